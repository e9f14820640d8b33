/**
 * Holds network and buffer constants and a static Level4 registry. getStateCount returns an area's
 * bounds count multiplied by a constant, and drawRegion passes its arguments to the ray's
 * checkRegion together with the ray's own region. The constructor throws.
 */
public class RegionUtil {
  public static final int PORT_ID = 1402;

  public static final int LOGIN_TIMEOUT = 5000;

  public static final int MAX_BUFFER = 40000;

  public static final int CHUNK_SIZE = 105;

  static Level4 sharedRegistry;

  public static int getStateCount(WorldMapArea area) { return area.bounds.count * 719968039; }

  public static boolean drawRegion(CameraRay ray, int a, int y1,
				   int x1, int x2, boolean bool) {
    if (null == ray)
        ray.update(a, a, a, a, bool);
    return ray.checkRegion(ray.region, a, y1, x1, x2, bool);
  }

  RegionUtil() throws Throwable {
    throw new Error();
  }
}
