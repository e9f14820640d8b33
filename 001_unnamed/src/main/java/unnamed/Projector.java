/*
 * Moves terrain tile corners and model vertices from world space into camera space with
 * fixed-point yaw and pitch rotations, and moves single float points through project(). The
 * constructor fixes a camera origin and two angle indices and looks up the integer sines and
 * cosines that every integer path reads. The tile paths compute the four corners in turn, give up
 * at the first corner nearer than depth 50, and hand everything to drawTileQuad. The model paths
 * fill the shared static screen arrays of Model4 vertex by vertex, then call drawProjectedModel.
 * enqueue separately appends one entry to the parallel SoundQueue arrays.
 */
package unnamed;

import net.runelite.api.IntProjection;

/**
 * Implements IntProjection through project(); the other overrides fill GameState2's draw and
 * projection hooks with this camera's origin and angles.
 */
public class Projector extends GameState2 implements IntProjection {

   /**
    * Single result buffer returned by project(); each call overwrites all three slots, so a caller
    * must copy the values before projecting another point.
    */
   public final float[] projected;
   public static Projector instance;
   public static final int CAPACITY = 2048;
   static String text;
   /**
    * Float sine and cosine read only by project(). The constructor does not assign these or the
    * other float camera fields, and while they hold zero project() returns 0 in all three slots
    * for any point.
    */
   public float pitchSin;
   public float pitchCos;
   /**
    * Camera origin in world units, subtracted from every tile corner and vertex. It is stored
    * multiplied by one constant, and each read, as in getCameraX, multiplies it by a second
    * constant, so any new read or write must use the same pair.
    */
   int originX;
   int originY;
   int originZ;
   /**
    * Holds the constructor's u and v arguments, which also select the angle table entries; they
    * are passed on to the RenderableEntity calls beside the origin.
    */
   int tileX;
   int tileY;
   public float yawSin;
   public float yawCos;
   public float cameraX;
   public float cameraY;
   public float cameraZ;
   /**
    * Integer sines and cosines from Rasterizer2's tables, stored scaled like the origin; the
    * rotation code reads them as fixed point and shifts each product right by 16.
    */
   int pitchSinTable;
   int pitchCosTable;
   int yawSinTable;
   int yawCosTable;
   /**
    * Passed on as the mode and flag arguments of every RenderableEntity call.
    */
   int mode;
   int flags;
   public float offsetY;
   public float offsetZ;

   /**
    * Stores the origin and both angle indices, then looks up their sines and cosines once so that
    * every draw reuses them. u and v index Rasterizer2.sinTable and cosTable directly, so they
    * must lie inside those arrays or the constructor throws ArrayIndexOutOfBoundsException.
    */
   Projector(int x, int y, int z, int u, int v, int modeArg, int flagArg) {
      this.projected = new float[3];
      this.originX = x * 1591379151;
      this.originY = y * -74099515;
      this.originZ = z * -183281577;
      this.tileX = 1728780987 * u;
      this.tileY = 289819753 * v;
      // u selects the pitch pair and v the yaw pair; the tile and model code applies yaw first,
      // then pitch.
      this.pitchSinTable = -1191511193 * Rasterizer2.sinTable[u];
      this.pitchCosTable = 1435658867 * Rasterizer2.cosTable[u];
      this.yawSinTable = 66814753 * Rasterizer2.sinTable[v];
      this.yawCosTable = -2102639381 * Rasterizer2.cosTable[v];
      this.mode = modeArg * 665519007;
      this.flags = flagArg * -851062275;
   }

   /**
    * Forwards to drawMain with the stored tile indices, origin, mode and flags, and a false final
    * argument; drawFlat and drawShaded pass the same arguments, so the three differ only in which
    * hook the caller invokes.
    */
   @Override
   void drawSimple(RenderableEntity painter, int width, int x, int y, int z, long hash) {
      painter.drawMain(width, -920380813 * this.tileX, 1139016665 * this.tileY, x, y, z, this.originX * -139984337, this.originY * 593431053,
1644106599*originZ , hash, -1512744865 * this.mode, -616459435 * this.flags, false);
   }

   @Override
   void drawFlat(RenderableEntity outr, int width, int x, int y, int z, long hash) {
         outr.drawMain(width, -920380813 * this.tileX, 1139016665 * this.tileY, x, y, z, this.originX * -139984337, this.originY * 593431053, originZ * 1644106599, hash, mode * -1512744865, flags * -616459435, false);
   }

   @Override
   void drawShaded(RenderableEntity outr, int width, int x, int y, int z, long hash) {

         outr.drawMain(width, -920380813 * this.tileX, 1139016665 * this.tileY, x, y, z, this.originX * -139984337, this.originY * 593431053, originZ * 1644106599, hash, mode * -1512744865, flags * -616459435, false);

   }
   /**
    * Tests one terrain tile against the near limit and, only if all four corners pass, draws it
    * through drawTileQuad.
    */
   @Override
   void drawQuadA(EntityVisibility plane, TilePaint loader, int z, int tileX, int tileY) {
      // Tile corners are 128 units apart, because tileX << 7 is tileX * 128, so tile 3 starts at
      // 384 before the camera origin is subtracted. Corner 0 is (x0, y0), 1 is (x1, y0), 2 is (x1,
      // y1) and 3 is (x0, y1), walking round the tile.
      int x0 = (tileX << 7) - -139984337 * this.originX;
      int y0 = (tileY << 7) - 1644106599*originZ;
      int x1 = x0 + 128;
      int y1 = y0 + 128;
      // Heights are read in the same corner order, so tileX + 1 and tileY + 1 must also be valid
      // indices into tileHeights for this plane.
      int v0 = plane.tileHeights[z][tileX][tileY] - 593431053 * this.originY;
      int v1 = plane.tileHeights[z][tileX + 1][tileY] - 593431053 * this.originY;
      int v2 = plane.tileHeights[z][tileX + 1][tileY + 1] - this.originY * 593431053;
      int v3 = plane.tileHeights[z][tileX][tileY + 1] - 593431053 * originY;
      // Each corner is rotated by yaw, then pitch; the tile is skipped once a corner is too close
      int cos = this.yawCosTable;
      int sin = this.yawSinTable;
      // Products are fixed point, and >> 16 brings them back to world units: with getYawCos()
      // 65536 and getYawSin() 0, an x0 of 300 gives (65536 * 300) >> 16 = 300, so the corner is
      // left unrotated.
      int projectedX0 = cos * 1790591939 * x0 + sin * -2089172767 * y0 >> 16;
      int projectedY0 = cos * 1790591939 * y0 - sin * -2089172767 * x0 >> 16;
      cos = this.pitchCosTable;
      sin = this.pitchSinTable;
      // Pitch turns the height together with the yawed depth. projectedBottom is the
      // screen-vertical term and projectedZ the distance along the view axis.
      int projectedBottom0 = cos * 584927931 * v0 - sin * -765661097 * projectedY0 >> 16;
      int projectedZ0 = cos * 584927931 * projectedY0 + sin * -765661097 * v0 >> 16;
      // Depth 50 is the near limit. A corner at 49 drops the whole tile, because nothing is
      // clipped and drawTileQuad never receives a partial quad.
      if(projectedZ0 >= 50) {
         cos = this.yawCosTable;
         sin = this.yawSinTable;
         int projectedX1 = cos * 1790591939 * x1 + sin * -2089172767 * y0 >> 16;
         int projectedY1 = cos * 1790591939 * y0 - sin * -2089172767 * x1 >> 16;
         cos = this.pitchCosTable;
         sin = this.pitchSinTable;
         int projectedBottom1 = cos * 584927931 * v1 - sin * -765661097 * projectedY1 >> 16;
         int projectedZ1 = projectedY1 * (cos * 584927931) + sin * -765661097 * v1 >> 16;
         if(projectedZ1 >= 50) {
            cos = this.yawCosTable;
            sin = this.yawSinTable;
            int projectedX2 = cos * 1790591939 * x1 + sin * -2089172767 * y1 >> 16;
            int projectedY2 = cos * 1790591939 * y1 - sin * -2089172767 * x1 >> 16;
            cos = this.pitchCosTable;
            sin = this.pitchSinTable;
            int projectedBottom2 = cos * 584927931 * v2 - sin * -765661097 * projectedY2 >> 16;
            int projectedZ2 = projectedY2 * (cos * 584927931) + sin * -765661097 * v2 >> 16;
            if(projectedZ2 >= 50) {
               cos = this.yawCosTable;
               sin = this.yawSinTable;
               int projectedX3 = cos * 1790591939 * x0 + sin * -2089172767 * y1 >> 16;
               int projectedY3 = cos * 1790591939 * y1 - sin * -2089172767 * x0 >> 16;
               cos = this.pitchCosTable;
               sin = this.pitchSinTable;
               int projectedBottom3 = cos * 584927931 * v3 - sin * -765661097 * projectedY3 >> 16;
               int projectedZ3 = projectedY3 * (cos * 584927931) + sin * -765661097 * v3 >> 16;
               if(projectedZ3 >= 50) {
                  // Passes x, vertical term and depth for corners 0 to 3 in order. The byte -97 is
                  // shared with drawTileWithPaint, while drawQuadB, drawQuadC and drawQuadD pass
                  // -80, -89 and -25.
                  drawTileQuad(plane, loader, tileX, tileY, projectedX0, projectedX1, projectedX2, projectedX3, projectedBottom0, projectedBottom1, projectedBottom2, projectedBottom3, projectedZ0, projectedZ1, projectedZ2, projectedZ3, (byte) -97);
               }
            }
         }
      }   }

   /**
    * Same corner walk and near test as drawQuadA; only the byte handed to drawTileQuad differs.
    */
   @Override
   void drawQuadB(EntityVisibility plane, TilePaint loader, int z, int tileX, int tileY) {
      int x0 = (tileX << 7) - -139984337 * this.originX;
      int y0 = (tileY << 7) - 1644106599*originZ;
      int x1 = x0 + 128;
      int y1 = y0 + 128;
      int v0 = plane.tileHeights[z][tileX][tileY] - 593431053 * this.originY;
      int v1 = plane.tileHeights[z][tileX + 1][tileY] - 593431053 * this.originY;
      int v2 = plane.tileHeights[z][tileX + 1][tileY + 1] - this.originY * 593431053;
      int v3 = plane.tileHeights[z][tileX][tileY + 1] - 593431053 * originY;
      int cos = this.yawCosTable;
      int sin = this.yawSinTable;
      int projectedX0 = cos * 1790591939 * x0 + sin * -2089172767 * y0 >> 16;
      int projectedY0 = cos * 1790591939 * y0 - sin * -2089172767 * x0 >> 16;
      cos = this.pitchCosTable;
      sin = this.pitchSinTable;
      int projectedBottom0 = cos * 584927931 * v0 - sin * -765661097 * projectedY0 >> 16;
      int projectedZ0 = cos * 584927931 * projectedY0 + sin * -765661097 * v0 >> 16;
      // Corners are tested as soon as they are computed, so a tile whose first corner fails costs
      // one rotation rather than four.
      if(projectedZ0 >= 50) {
         cos = this.yawCosTable;
         sin = this.yawSinTable;
         int projectedX1 = cos * 1790591939 * x1 + sin * -2089172767 * y0 >> 16;
         int projectedY1 = cos * 1790591939 * y0 - sin * -2089172767 * x1 >> 16;
         cos = this.pitchCosTable;
         sin = this.pitchSinTable;
         int projectedBottom1 = cos * 584927931 * v1 - sin * -765661097 * projectedY1 >> 16;
         int projectedZ1 = projectedY1 * (cos * 584927931) + sin * -765661097 * v1 >> 16;
         if(projectedZ1 >= 50) {
            cos = this.yawCosTable;
            sin = this.yawSinTable;
            int projectedX2 = cos * 1790591939 * x1 + sin * -2089172767 * y1 >> 16;
            int projectedY2 = cos * 1790591939 * y1 - sin * -2089172767 * x1 >> 16;
            cos = this.pitchCosTable;
            sin = this.pitchSinTable;
            int projectedBottom2 = cos * 584927931 * v2 - sin * -765661097 * projectedY2 >> 16;
            int projectedZ2 = projectedY2 * (cos * 584927931) + sin * -765661097 * v2 >> 16;
            if(projectedZ2 >= 50) {
               cos = this.yawCosTable;
               sin = this.yawSinTable;
               int projectedX3 = cos * 1790591939 * x0 + sin * -2089172767 * y1 >> 16;
               int projectedY3 = cos * 1790591939 * y1 - sin * -2089172767 * x0 >> 16;
               cos = this.pitchCosTable;
               sin = this.pitchSinTable;
               int projectedBottom3 = cos * 584927931 * v3 - sin * -765661097 * projectedY3 >> 16;
               int projectedZ3 = projectedY3 * (cos * 584927931) + sin * -765661097 * v3 >> 16;
               if(projectedZ3 >= 50) {
                  drawTileQuad(plane, loader, tileX, tileY, projectedX0, projectedX1, projectedX2, projectedX3, projectedBottom0, projectedBottom1, projectedBottom2, projectedBottom3, projectedZ0, projectedZ1, projectedZ2, projectedZ3, (byte) -80);
               }
            }
         }
      }   }

   /**
    * Does the same work as drawQuadA, with early returns instead of nesting. Any runtime failure,
    * such as an out-of-range tileHeights index, is rethrown through ErrorWrapper.wrap tagged
    * ju.aj().
    */
   @Override
   void drawQuadC(EntityVisibility scene, TilePaint loader, int plane, int x, int y, byte disableBlend) {
      try {
         // worldX is x * 128, the tile's starting edge before the origin is subtracted.
         int worldX = x << 7;
         int x0 = worldX - -139984337 * this.originX;
         int y0 = (y << 7) - originZ * 1644106599;
         int x1 = x0 + 128;
         int y1 = y0 + 128;
         int v0 = scene.tileHeights[plane][x][y] - 593431053 * this.originY;
         int v1 = scene.tileHeights[plane][x + 1][y] - 593431053 * this.originY;
         int v2 = scene.tileHeights[plane][x + 1][y + 1] - this.originY * 593431053;
         int v3 = scene.tileHeights[plane][x][y + 1] - 593431053 * originY;
         int cos = this.yawCosTable;
         int sin = this.yawSinTable;
         int projectedX0 = cos * 1790591939 * x0 + sin * -2089172767 * y0 >> 16;
         int projectedY0 = cos * 1790591939 * y0 - sin * -2089172767 * x0 >> 16;
         cos = this.pitchCosTable;
         sin = this.pitchSinTable;
         int projectedBottom0 = cos * 584927931 * v0 - sin * -765661097 * projectedY0 >> 16;
         int projectedZ0 = cos * 584927931 * projectedY0 + sin * -765661097 * v0 >> 16;
         // When corner 0 or corner 2 is too near and disableBlend is 10 or less,
         // IllegalStateException is thrown and then wrapped by the catch below. A too-near corner
         // 1 or 3 only returns, and with disableBlend above 10 every too-near corner just returns.
         if(projectedZ0 < 50) {
            if (disableBlend <= 10) throw new IllegalStateException();
            return;
         }

         cos = this.yawCosTable;
         sin = this.yawSinTable;
         int projectedX1 = cos * 1790591939 * x1 + sin * -2089172767 * y0 >> 16;
         int projectedY1 = cos * 1790591939 * y0 - sin * -2089172767 * x1 >> 16;
         cos = this.pitchCosTable;
         sin = this.pitchSinTable;
         int projectedBottom1 = cos * 584927931 * v1 - sin * -765661097 * projectedY1 >> 16;
         int projectedZ1 = cos * 584927931 * projectedY1 + sin * -765661097 * v1 >> 16;
         if(projectedZ1 < 50) {
            return;
         }

         cos = this.yawCosTable;
         sin = this.yawSinTable;
         int projectedX2 = cos * 1790591939 * x1 + sin * -2089172767 * y1 >> 16;
         int projectedY2 = cos * 1790591939 * y1 - sin * -2089172767 * x1 >> 16;
         cos = this.pitchCosTable;
         sin = this.pitchSinTable;
         int projectedBottom2 = cos * 584927931 * v2 - sin * -765661097 * projectedY2 >> 16;
         int projectedZ2 = cos * 584927931 * projectedY2 + sin * -765661097 * v2 >> 16;
         if(projectedZ2 < 50) {
            if (disableBlend <= 10)throw new IllegalStateException();
            return;
         }

         cos = this.yawCosTable;
         sin = this.yawSinTable;
         int projectedX3 = cos * 1790591939 * x0 + sin * -2089172767 * y1 >> 16;
         int projectedY3 = cos * 1790591939 * y1 - sin * -2089172767 * x0 >> 16;
         cos = this.pitchCosTable;
         sin = this.pitchSinTable;
         int projectedBottom3 = cos * 584927931 * v3 - sin * -765661097 * projectedY3 >> 16;
         int projectedZ3 = cos * 584927931 * projectedY3 + sin * -765661097 * v3 >> 16;
         if(projectedZ3 < 50) {

            return;
         }

         // Reached only when all four depths are at least 50.
         drawTileQuad(scene, loader, x, y, projectedX0, projectedX1, projectedX2, projectedX3, projectedBottom0, projectedBottom1, projectedBottom2, projectedBottom3, projectedZ0, projectedZ1, projectedZ2, projectedZ3, (byte) -89);
         return;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ju.aj()");
      }
   }

   /**
    * Identical corner walk to drawQuadA; drawTileQuad receives -25.
    */
   @Override
   void drawQuadD(EntityVisibility plane, TilePaint loader, int z, int tileX, int tileY) {
      int x0 = (tileX << 7) - -139984337 * this.originX;
      int y0 = (tileY << 7) - 1644106599*originZ;
      int x1 = x0 + 128;
      int y1 = y0 + 128;
      int v0 = plane.tileHeights[z][tileX][tileY] - 593431053 * this.originY;
      int v1 = plane.tileHeights[z][tileX + 1][tileY] - 593431053 * this.originY;
      int v2 = plane.tileHeights[z][tileX + 1][tileY + 1] - this.originY * 593431053;
      int v3 = plane.tileHeights[z][tileX][tileY + 1] - 593431053 * originY;
      int cos = this.yawCosTable;
      int sin = this.yawSinTable;
      int projectedX0 = cos * 1790591939 * x0 + sin * -2089172767 * y0 >> 16;
      int projectedY0 = cos * 1790591939 * y0 - sin * -2089172767 * x0 >> 16;
      cos = this.pitchCosTable;
      sin = this.pitchSinTable;
      int projectedBottom0 = cos * 584927931 * v0 - sin * -765661097 * projectedY0 >> 16;
      int projectedZ0 = cos * 584927931 * projectedY0 + sin * -765661097 * v0 >> 16;
      if(projectedZ0 >= 50) {
         cos = this.yawCosTable;
         sin = this.yawSinTable;
         int projectedX1 = cos * 1790591939 * x1 + sin * -2089172767 * y0 >> 16;
         int projectedY1 = cos * 1790591939 * y0 - sin * -2089172767 * x1 >> 16;
         cos = this.pitchCosTable;
         sin = this.pitchSinTable;
         int projectedBottom1 = cos * 584927931 * v1 - sin * -765661097 * projectedY1 >> 16;
         int projectedZ1 = cos * 584927931 * projectedY1 + sin * -765661097 * v1 >> 16;
         if(projectedZ1 >= 50) {
            cos = this.yawCosTable;
            sin = this.yawSinTable;
            int projectedX2 = cos * 1790591939 * x1 + sin * -2089172767 * y1 >> 16;
            int projectedY2 = cos * 1790591939 * y1 - sin * -2089172767 * x1 >> 16;
            cos = this.pitchCosTable;
            sin = this.pitchSinTable;
            int projectedBottom2 = cos * 584927931 * v2 - sin * -765661097 * projectedY2 >> 16;
            int projectedZ2 = cos * 584927931 * projectedY2 + sin * -765661097 * v2 >> 16;
            if(projectedZ2 >= 50) {
               cos = this.yawCosTable;
               sin = this.yawSinTable;
               int projectedX3 = cos * 1790591939 * x0 + sin * -2089172767 * y1 >> 16;
               int projectedY3 = cos * 1790591939 * y1 - sin * -2089172767 * x0 >> 16;
               cos = this.pitchCosTable;
               sin = this.pitchSinTable;
               int projectedBottom3 = cos * 584927931 * v3 - sin * -765661097 * projectedY3 >> 16;
               int projectedZ3 = cos * 584927931 * projectedY3 + sin * -765661097 * v3 >> 16;
               if(projectedZ3 >= 50) {
                  drawTileQuad(plane, loader, tileX, tileY, projectedX0, projectedX1, projectedX2, projectedX3, projectedBottom0, projectedBottom1, projectedBottom2, projectedBottom3, projectedZ0, projectedZ1, projectedZ2, projectedZ3, (byte) -25);
               }
            }
         }
      }

   }

   /**
    * Transforms each vertex into camera space and screen space, writing into Model4's static
    * arrays at the vertex index, then asks drawProjectedModel to draw. The first vertex nearer
    * than 50 ends the method, so drawProjectedModel is skipped and entries already written for
    * earlier vertices stay in the static arrays.
    */
   @Override
   void projectVertices(EntityVisibility plane, Model4 model, int count, int mode) {
      // vertexCount comes from verticesX alone, so verticesY, verticesZ and the Model4 output
      // arrays must hold at least that many entries.
      int vertexCount = model.verticesX.length;

      for (int i = 0; i < vertexCount; ++i) {
         // Same origin subtraction as for tiles, but here y is the height axis and z the ground
         // axis, so yaw turns x and z.
         int x = model.verticesX[i] - -139984337 * this.originX;
         int y = model.verticesY[i] - 593431053 * this.originY;
         int z = model.verticesZ[i] - 1644106599*this.originZ;

         // pitchX is x after yaw and pitchZ is the yawed depth, both reduced from fixed point by
         // >> 16.
         int pitchX = this.yawCosTable * 1790591939 * x + this.yawSinTable * -2089172767 * z >> 16;
         int pitchZ = this.yawCosTable * 1790591939 * z - this.yawSinTable * -2089172767 * x >> 16;

         // Pitch mixes the height y with pitchZ; rollY becomes the screen-vertical term and depth
         // the divisor used below.
         int rollY = this.pitchCosTable * 584927931 * y - this.pitchSinTable * -765661097 * pitchZ >> 16;
         int depth = this.pitchCosTable * 584927931 * pitchZ + this.pitchSinTable * -765661097 * y >> 16;

         // Requiring a depth of at least 50 also keeps the divisions below away from zero.
         if (depth < 50) {
            return;
         }

         // View-space values are stored only for models with face textures; for other models those
         // slots keep whatever an earlier model wrote.
         if (model.faceTextures != null) {
            Model4.viewX[i] = pitchX;
            Model4.viewY[i] = rollY;
            Model4.viewZ[i] = depth;
         }

         // The screen offset grows with zoom and shrinks with depth: pitchX -200, zoom 256 and
         // depth 400 give -51200 / 400 = -128, left of centre.
         Model4.screenX[i] = Rasterizer2.getCenterX() + pitchX * Rasterizer2.getZoom() / depth;
         Model4.screenY[i] = Rasterizer2.getCenterY() + rollY * Rasterizer2.getZoom() / depth;
         // screenZ holds computeScale of the depth, not the raw depth.
         Model4.screenZ[i] = EntityManager.computeScale(depth, 438565293);
      }

      // Only reached when every vertex passed the depth test.
      drawProjectedModel(plane, model, count, mode, -891174508);
   }

   /**
    * Same per-vertex work as projectVertices, plus a guard. Any guard at or above -1071324675
    * throws IllegalStateException on the first vertex, while projectModel passes -1298388971 and
    * so proceeds. A model with no vertices never enters the loop and is drawn without the guard
    * being tested. Runtime failures are rewrapped with ju.an().
    */
   @Override
   void projectVerticesChecked(EntityVisibility scene, Model4 model, int count, int mode, int guard) {
      try {
         int vertexCount = model.verticesX.length;

         for (int i = 0; i < vertexCount; ++i) {
            if (guard >= -1071324675) {
               throw new IllegalStateException();
            }

                  int x = model.verticesX[i] - -139984337 * this.originX;
                  int y = model.verticesY[i] - 593431053 * this.originY;
                  int z = model.verticesZ[i] - 1644106599*this.originZ;

                  int pitchX = this.yawCosTable * 1790591939 * x + this.yawSinTable * -2089172767 * z >> 16;
                  int pitchZ = this.yawCosTable * 1790591939 * z - this.yawSinTable * -2089172767 * x >> 16;

                  int rollY = this.pitchCosTable * 584927931 * y - this.pitchSinTable * -765661097 * pitchZ >> 16;
                  int depth = this.pitchCosTable * 584927931 * pitchZ + this.pitchSinTable * -765661097 * y >> 16;

                  if (depth < 50) {
                     if (guard >= -1071324675)
                     throw new IllegalStateException();

                     return;
                  }

                  if (model.faceTextures != null) {
                     if (guard >= -1071324675) throw new IllegalStateException();
                     Model4.viewX[i] = pitchX;
                     Model4.viewY[i] = rollY;
                     Model4.viewZ[i] = depth;
                  }

                  Model4.screenX[i] = Rasterizer2.getCenterX() + pitchX * Rasterizer2.getZoom() / depth;
                  Model4.screenY[i] = Rasterizer2.getCenterY() + rollY * Rasterizer2.getZoom() / depth;
                Model4.screenZ[i] = EntityManager.computeScale(depth, 438565293);

         }

         // drawProjectedModel receives 48038634 here; each projection variant passes its own
         // constant.
         drawProjectedModel(scene, model, count, mode, 48038634);

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ju.an()");
      }
   }

   /**
    * Same projection loop as projectVertices; only the constant given to drawProjectedModel
    * differs (-146095621).
    */
   @Override
   void projectVerticesNear(EntityVisibility plane, Model4 model, int count, int mode) {
      int vertexCount = model.verticesX.length;

      for (int i = 0; i < vertexCount; ++i) {
         int x = model.verticesX[i] - -139984337 * this.originX;
         int y = model.verticesY[i] - 593431053 * this.originY;
         int z = model.verticesZ[i] - 1644106599*this.originZ;

         int pitchX = this.yawCosTable * 1790591939 * x + this.yawSinTable * -2089172767 * z >> 16;
         int pitchZ = this.yawCosTable * 1790591939 * z - this.yawSinTable * -2089172767 * x >> 16;

         int rollY = this.pitchCosTable * 584927931 * y - this.pitchSinTable * -765661097 * pitchZ >> 16;
         int depth = this.pitchCosTable * 584927931 * pitchZ + this.pitchSinTable * -765661097 * y >> 16;

         // As in projectVertices, the first vertex with a depth under 50 ends the method and
         // nothing is drawn.
         if (depth < 50) {
            return;
         }

         if (model.faceTextures != null) {
            Model4.viewX[i] = pitchX;
            Model4.viewY[i] = rollY;
            Model4.viewZ[i] = depth;
         }

         // Perspective divide truncates toward zero. With pitchX 100, getZoom 512 and depth
         // 1000, the offset is 51200 / 1000 = 51.
         Model4.screenX[i] = Rasterizer2.getCenterX() + pitchX * Rasterizer2.getZoom() / depth;
         Model4.screenY[i] = Rasterizer2.getCenterY() + rollY * Rasterizer2.getZoom() / depth;
         Model4.screenZ[i] = EntityManager.computeScale(depth, 438565293);
      }

      drawProjectedModel(plane, model, count, mode, -146095621);
   }

   /**
    * Same projection loop again, passing 93728054 to drawProjectedModel.
    */
   @Override
   void projectVerticesFar(EntityVisibility plane, Model4 model, int count, int mode) {
      int vertexCount = model.verticesX.length;

      for (int i = 0; i < vertexCount; ++i) {
         int x = model.verticesX[i] - -139984337 * this.originX;
         int y = model.verticesY[i] - 593431053 * this.originY;
         int z = model.verticesZ[i] - 1644106599*this.originZ;

         int pitchX = this.yawCosTable * 1790591939 * x + this.yawSinTable * -2089172767 * z >> 16;
         int pitchZ = this.yawCosTable * 1790591939 * z - this.yawSinTable * -2089172767 * x >> 16;

         int rollY = this.pitchCosTable * 584927931 * y - this.pitchSinTable * -765661097 * pitchZ >> 16;
         int depth = this.pitchCosTable * 584927931 * pitchZ + this.pitchSinTable * -765661097 * y >> 16;

         if (depth < 50) {
            return;
         }

         if (model.faceTextures != null) {
            Model4.viewX[i] = pitchX;
            Model4.viewY[i] = rollY;
            Model4.viewZ[i] = depth;
         }

         Model4.screenX[i] = Rasterizer2.getCenterX() + pitchX * Rasterizer2.getZoom() / depth;
         Model4.screenY[i] = Rasterizer2.getCenterY() + rollY * Rasterizer2.getZoom() / depth;
         Model4.screenZ[i] = EntityManager.computeScale(depth, 438565293);
      }

      drawProjectedModel(plane, model, count, mode, 93728054);
   }

   /**
    * Rotates a float point by the float yaw and pitch fields. There is no perspective divide and
    * no near test, so every point gets a result.
    */
   @Override
   public float[] project(float x, float y, float z) {
      // Moves the point into camera space and rotates it by yaw, then pitch
      float localX = x - this.cameraX;
      float localY = y - this.cameraY;
      float localZ = z - this.cameraZ;
      // Yaw turns x and z: with yawCos 0 and yawSin 1, localX 5 and localZ 7 give projectedX 7 and
      // projectedY -5.
      float projectedX = this.yawCos * localX + this.yawSin * localZ;
      float projectedY = -this.yawSin * localX + this.yawCos * localZ;
      // Index 1 receives the pitched height term and index 2 the pitched depth, matching rollY and
      // depth in the integer model path.
      float depth = this.pitchCos * localY - this.pitchSin * projectedY;
      float projectedZ = this.pitchSin * localY + this.pitchCos * projectedY;
      this.projected[0] = projectedX;
      this.projected[1] = depth;
      this.projected[2] = projectedZ;
      return this.projected;
   }

   /**
    * Writes one sound into the parallel SoundQueue arrays at the slot selected by soundCount,
    * clears that slot's sound object to null, moves soundCount on by a fixed step and then calls
    * client.onSoundQueued(-1). An index past the arrays' length raises
    * ArrayIndexOutOfBoundsException, which the catch rewraps with ju.aj().
    */
   static void enqueue(int soundId, int delay, int plane, int x, int y, int volume, int radius, int range, boolean looping, int guard) {
      try {

            // Every write uses the same index expression, so all eight arrays describe one sound
            // at one slot; the counter changes only after all of them are written.
            SoundQueue.soundIds[SoundQueue.soundCount * -1562287111] = soundId;
            SoundQueue.soundObjects[SoundQueue.soundCount * -1562287111] = null;
            // Packs plane into bits 16 and up, x into bits 8 to 15 and y into the low byte: plane
            // 1, x 2 and y 3 give 65536 + 512 + 3 = 66051. An x or y of 256 or more spills into
            // the next field.
            SoundQueue.soundPositions[-1562287111 * SoundQueue.soundCount] = (x << 8) + (plane << 16) + y;
            SoundQueue.soundDelays[-1562287111 * SoundQueue.soundCount] = delay;
            SoundQueue.soundRadii[-1562287111 * SoundQueue.soundCount] = radius;
            SoundQueue.soundRanges[-1562287111 * SoundQueue.soundCount] = range;
            SoundQueue.soundVolumes[-1562287111 * SoundQueue.soundCount] = volume;
            SoundQueue.soundLooping[-1562287111 * SoundQueue.soundCount] = looping;
            SoundQueue.soundCount -= 1454248375;

      // The callback runs after the counter has been updated.
      client.onSoundQueued(-1);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ju.aj()");
      }
   }

   /**
    * Works like drawQuadA for tiles whose heights sit at an extended offset. When
    * client.drawCallbacks is set, it calls drawScenePaint before drawTileQuad.
    */
   @Override
   public void drawTileWithPaint(EntityVisibility plane, TilePaint loader, int z, int tileX, int tileY) {
      // Heights are looked up in scene coordinates, the corner positions use the tile coordinates
      int sceneX = tileX + plane.extendedOffset;
      int sceneY = tileY + plane.extendedOffset;
      // Corner positions use tile coordinates without extendedOffset, so both spaces must share the
      // same camera origin.
      int x0 = (tileX << 7) - -139984337 * this.originX;
      int y0 = (tileY << 7) - 1644106599*originZ;
      int x1 = x0 + 128;
      int y1 = y0 + 128;
      // sceneX + 1 and sceneY + 1 must stay inside tileHeights once the offset is added.
      int v0 = plane.tileHeights[z][sceneX][sceneY] - 593431053 * this.originY;
      int v1 = plane.tileHeights[z][sceneX + 1][sceneY] - 593431053 * this.originY;
      int v2 = plane.tileHeights[z][sceneX + 1][sceneY + 1] - this.originY * 593431053;
      int v3 = plane.tileHeights[z][sceneX][sceneY + 1] - 593431053 * originY;
      int cos = this.yawCosTable;
      int sin = this.yawSinTable;
      int projectedX0 = cos * 1790591939 * x0 + sin * -2089172767 * y0 >> 16;
      int projectedY0 = cos * 1790591939 * y0 - sin * -2089172767 * x0 >> 16;
      cos = this.pitchCosTable;
      sin = this.pitchSinTable;
      int projectedBottom0 = cos * 584927931 * v0 - sin * -765661097 * projectedY0 >> 16;
      int projectedZ0 = cos * 584927931 * projectedY0 + sin * -765661097 * v0 >> 16;
      if(projectedZ0 >= 50) {
         cos = this.yawCosTable;
         sin = this.yawSinTable;
         int projectedX1 = cos * 1790591939 * x1 + sin * -2089172767 * y0 >> 16;
         int projectedY1 = cos * 1790591939 * y0 - sin * -2089172767 * x1 >> 16;
         cos = this.pitchCosTable;
         sin = this.pitchSinTable;
         int projectedBottom1 = cos * 584927931 * v1 - sin * -765661097 * projectedY1 >> 16;
         int projectedZ1 = cos * 584927931 * projectedY1 + sin * -765661097 * v1 >> 16;
         if(projectedZ1 >= 50) {
            cos = this.yawCosTable;
            sin = this.yawSinTable;
            int projectedX2 = cos * 1790591939 * x1 + sin * -2089172767 * y1 >> 16;
            int projectedY2 = cos * 1790591939 * y1 - sin * -2089172767 * x1 >> 16;
            cos = this.pitchCosTable;
            sin = this.pitchSinTable;
            int projectedBottom2 = cos * 584927931 * v2 - sin * -765661097 * projectedY2 >> 16;
            int projectedZ2 = cos * 584927931 * projectedY2 + sin * -765661097 * v2 >> 16;
            if(projectedZ2 >= 50) {
               cos = this.yawCosTable;
               sin = this.yawSinTable;
               int projectedX3 = cos * 1790591939 * x0 + sin * -2089172767 * y1 >> 16;
               int projectedY3 = cos * 1790591939 * y1 - sin * -2089172767 * x0 >> 16;
               cos = this.pitchCosTable;
               sin = this.pitchSinTable;
               int projectedBottom3 = cos * 584927931 * v3 - sin * -765661097 * projectedY3 >> 16;
               int projectedZ3 = cos * 584927931 * projectedY3 + sin * -765661097 * v3 >> 16;
               if(projectedZ3 >= 50) {
                  // The callback fires only after all four corners pass the depth test, and it
                  // receives the tile coordinates without the offset. drawTileQuad runs afterwards
                  // whether or not a callback is set.
                  if(client.drawCallbacks != null) {
                     client.drawCallbacks.drawScenePaint(plane, loader, z, tileX, tileY);
                  }

                  drawTileQuad(plane, loader, tileX, tileY, projectedX0, projectedX1, projectedX2, projectedX3, projectedBottom0, projectedBottom1, projectedBottom2, projectedBottom3, projectedZ0, projectedZ1, projectedZ2, projectedZ3, (byte) -97);
               }
            }
         }
      }   }

   /**
    * Returns the fixed-point yaw cosine exactly as the rotation code multiplies it, so outside
    * code can repeat the tile and vertex transforms; getPitchCos, getYawSin and getPitchSin do the
    * same for their values.
    */
   public int getYawCos() {
      return yawCosTable * 1790591939;
   }

   public int getPitchCos() {
      return pitchCosTable * 584927931;
   }

   /**
    * When (client.renderFlags & 17) == 1, meaning bit 1 set and bit 16 clear, drawing goes to
    * client.drawCallbacks.draw with null as its second argument. Otherwise renderPublicFull
    * receives the same arguments drawSimple gives drawMain. Flags 1 take the callback, while 17 or
    * 0 take renderPublicFull.
    */
   @Override
   void drawWithEffects(RenderableEntity outr, int width, int x, int y, int z, long hash) {
      {
         if((client.renderFlags & 17) == 1) {
            client.drawCallbacks.draw(this, null, outr, width, x, y, z, hash);
         } else {
            outr.renderPublicFull(width, -920380813 * this.tileX, 1139016665 * this.tileY, x, y, z, this.originX * -139984337, this.originY * 593431053, 1644106599*originZ, hash, -1512744865 * this.mode, -616459435 * this.flags, false);
         }
      }
   }

   /**
    * Camera origin axes as the draw code subtracts them: getCameraX from x, getCameraY from
    * heights and getCameraZ from the ground axis.
    */
   public int getCameraZ() {
      return originZ * 1644106599;
   }

   public int getCameraY() {
      return originY * 593431053;
   }

   public int getCameraX() {
      return originX * -139984337;
   }

   public int getYawSin() {
      return -2089172767 * this.yawSinTable;
   }

   public int getPitchSin() {
      return -765661097 * this.pitchSinTable;
   }

   /**
    * Public entry that runs the checked vertex path with a guard below its threshold, so the guard
    * never raises IllegalStateException on this route.
    */
   @Override
   public void projectModel(EntityVisibility plane, Model4 model, int count, int mode) {
      projectVerticesChecked(plane, model, count, mode, -1298388971);
   }

   /** The 2000-colour ramp VarBits.fillPalette builds. */
   static int[] palette;
}
