/*
 * Base for scene objects drawn from a Model3 that a subclass supplies through getModelComponent.
 * Here getModelComponent returns null, so every draw call and getModel do nothing useful until a
 * subclass overrides it. Each draw method fetches that model, copies its height into modelHeight,
 * and then takes one of two renderer paths. One is drawAt, with sine and cosine looked up from
 * Rasterizer2's tables and a position made relative to the camera. The other is drawRenderable
 * with a Mat4.
 */
package unnamed;

import net.runelite.api.Model;
import net.runelite.api.Renderable;

public abstract class RenderableEntity extends SubLinkedNode implements Renderable {
   /**
    * Overwritten with the fetched model's height by each draw that finds a model, so it tracks the
    * last model drawn.
    */
   public int modelHeight = 1659164616;
   static ComponentDef[] modelCache;

   protected RenderableEntity() {
   }

   protected Model3 getAltModel() {
      return null;
   }

   protected Model3 getBaseModel() {
      return null;
   }

   /**
    * Sole model source for every draw path and for getCurrentModel; the byte argument differs per
    * caller and this base version ignores it.
    */
   protected Model3 getModelComponent(byte check) {
      return null;
   }

   /**
    * Camera-relative path: pitch and yaw index Rasterizer2's sine and cosine tables, so both must
    * lie within those tables, and x, y and z are offset by the camera position before drawAt.
    */
   void drawModel(int orientation, int pitch, int yaw, int x, int y, int z, int cameraX, int cameraY, int cameraZ, long tag, int extraFirst, int extraSecond, boolean extraFlag) {
      Model3 model = this.getModelComponent((byte)57);
      if(model != null) {
         // When the component is null the earlier height is left in place.
         this.modelHeight = model.modelHeight * 1;
         model.drawAt(orientation, Rasterizer2.sinTable[pitch], Rasterizer2.cosTable[pitch], Rasterizer2.sinTable[yaw], Rasterizer2.cosTable[yaw], x - cameraX, y - cameraY, z - cameraZ, tag);
      }

   }

   public Model getModel() {
      return this.getCurrentModel();
   }

   public int getModelHeight() {
      return this.modelHeight * -1985311067;
   }

   /**
    * Matrix path: the Mat4 and the raw coordinates go straight to drawRenderable, with no camera
    * subtraction.
    */
   void drawModelSimple(int orientation, Mat4 matrix, int x, int y, int z, long tag) {
      Model3 model = this.getModelComponent((byte)-64);
      if(model != null) {
         this.modelHeight = model.modelHeight * 1;
         model.drawRenderable(orientation, matrix, x, y, z, tag);
      }

   }

   /**
    * Same as the other matrix paths, but any RuntimeException is rethrown through ErrorWrapper
    * with a tag naming this method.
    */
   void drawRenderable(int orientation, Mat4 matrix, int x, int y, int z, long tag) {
      try {
         Model3 model = this.getModelComponent((byte)20);
         if(model != null) {
            this.modelHeight = model.modelHeight * 1;
            model.drawRenderable(orientation, matrix, x, y, z, tag);
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "jr.jk(" + ')');
      }
   }

   void drawLit(int orientation, Mat4 matrix, int x, int y, int z, long tag) {
      Model3 model = this.getModelComponent((byte)-13);
      if(model != null) {
         this.modelHeight = model.modelHeight * 1;
         model.drawRenderable(orientation, matrix, x, y, z, tag);
      }

   }

   void drawShadow(int orientation, int pitch, int yaw, int x, int y, int z, int cameraX, int cameraY, int cameraZ, long tag, int extraFirst, int extraSecond, boolean extraFlag) {
      Model3 model = this.getModelComponent((byte)-7);
      if(model != null) {
         this.modelHeight = model.modelHeight * 1;
         model.drawAt(orientation, Rasterizer2.sinTable[pitch], Rasterizer2.cosTable[pitch], Rasterizer2.sinTable[yaw], Rasterizer2.cosTable[yaw], x - cameraX, y - cameraY, z - cameraZ, tag);
      }

   }

   void drawMain(int orientation, int pitch, int yaw, int x, int y, int z, int cameraX, int cameraY, int cameraZ, long tag, int extraFirst, int extraSecond, boolean extraFlag) {
      try {
         Model3 model = this.getModelComponent((byte)-28);
         if(model != null) {
            this.modelHeight = model.modelHeight * 1;
            model.drawAt(orientation, Rasterizer2.sinTable[pitch], Rasterizer2.cosTable[pitch], Rasterizer2.sinTable[yaw], Rasterizer2.cosTable[yaw], x - cameraX, y - cameraY, z - cameraZ, tag);
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "jr.ed(" + ')');
      }
   }

   void drawLinked(int orientation, Mat4 matrix, int x, int y, int z, long tag) {
      Model3 model = this.getModelComponent((byte)-100);
      if(model != null) {
         this.modelHeight = model.modelHeight * 1;
         model.drawRenderable(orientation, matrix, x, y, z, tag);
      }

   }

   void drawSpan(int orientation, Mat4 matrix, int x, int y, int z, long tag) {
      Model3 model = this.getModelComponent((byte)18);
      if(model != null) {
         this.modelHeight = model.modelHeight * 1;
         model.drawRenderable(orientation, matrix, x, y, z, tag);
      }

   }

   /**
    * Public entry for the matrix path; it delegates to drawRenderable and so inherits that
    * method's error wrapping.
    */
   public void renderPublic(int orientation, Mat4 matrix, int x, int y, int z, long tag) {
      this.drawRenderable(orientation, matrix, x, y, z, tag);
   }

   public void renderPublicFull(int orientation, int pitch, int yaw, int x, int y, int z, int cameraX, int cameraY, int cameraZ, long tag, int extraFirst, int extraSecond, boolean extraFlag) {
      this.drawMain(orientation, pitch, yaw, x, y, z, cameraX, cameraY, cameraZ, tag, extraFirst, extraSecond, extraFlag);
   }

   public void setModelHeight(int height) {
      this.modelHeight = height * 877832493;
   }

   /**
    * Asks getModelComponent afresh on each call instead of returning a stored model.
    */
   public Model3 getCurrentModel() {
      return this.getModelComponent((byte)27);
   }
}
