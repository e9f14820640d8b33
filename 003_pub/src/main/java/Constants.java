/**
 * Holds two shared static references and a helper that tests a segment against a CameraRay, using
 * the ray's own target. The constructor throws, so no instance can be created.
 */
@ObfuscatedName("fd")
@Implements("Constants")
public class Constants {
   @ObfuscatedName("al")
   @Export("defaultState")
   public static Archive2 defaultState;
   @ObfuscatedName("ap")
   static int[] sharedInts;
   @ObfuscatedName("cq")
   @Export("NO_VALUE")
   static final int NO_VALUE = 0;

   Constants() throws Throwable {
      throw new Error();
   }

   @ObfuscatedName("pb")
   public static boolean testIntersection(CameraRay ray, int x1, int y1, int x2, int y2, boolean flag) {
      return ray.intersects(ray.target, x1, y1, x2, y2, flag);
   }
}
