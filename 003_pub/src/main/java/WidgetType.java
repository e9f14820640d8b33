/**
 * Defines eight widget types, each with an id and a parameter, and indexes them by id. The static
 * block fills a 33-slot table, so ids from 14 to 32 fit and unused slots stay null. refreshView
 * repaints the base screen.
 */
public class WidgetType implements IndexedEnum {
   static final int MAX_LEVEL = 30;
   static Sampler renderer;
   static Sprite screen;
   public static final WidgetType NONE;
   public static final WidgetType TYPE_B;
   public static final WidgetType TYPE_C;
   public static final WidgetType TYPE_D;
   public static final WidgetType TYPE_E;
   public static final WidgetType TYPE_F;
   static final WidgetType TYPE_G;
   public static final WidgetType TYPE_H;
   static final WidgetType[] byId;
   public final int id;
   public final int param;

   static {
      NONE = new WidgetType(14, 0);
      TYPE_B = new WidgetType(15, 20);
      TYPE_C = new WidgetType(16, -2);
      TYPE_D = new WidgetType(18, -2);
      TYPE_E = new WidgetType(19, -2);
      TYPE_F = new WidgetType(21, 37);
      TYPE_G = new WidgetType(27, 0);
      TYPE_H = new WidgetType(32, 66);
      byId = new WidgetType[33];
      WidgetType[] arr = new WidgetType[]{TYPE_B, TYPE_D, TYPE_H, TYPE_E, TYPE_F, TYPE_C, TYPE_G, NONE};

      for(int i = 0; i < 8; ++i) {
         // The source array's order does not matter, because each type lands in the slot given by
         // its own id.
         byId[arr[i].id * -648932871] = arr[i];
      }

   }

   WidgetType(int i, int i1) {
      this.id = i * 244834377;
      this.param = i1 * -1430638571;
   }

   static void refreshView(byte flag) {
      try {
         // In game state 34 the screen manager refreshes first; a flag of 5 or less makes this
         // path throw instead.
         if (ClientState.gameState * -63164875 == 34) {
            if (flag <= 5) {
               throw new IllegalStateException();
            }

            ScreenManager.refresh(false, 1691441793);
         }

         ClientState.needsRedraw = false;
         // The whole raster is filled with black before the cached widgets are drawn, so nothing
         // from the previous frame shows through.
         Rasterizer2D.fillRectOpaque(0, 0, Rasterizer2D.width, Rasterizer2D.height, 0);
         WidgetNodeImpl.widgetCache.drawAt(ClientState.canvasOffsetX * -558458943, 0);
         Sprite cached = ItemIndexComparator.sharedCache;
         int centerX = ClientState.canvasOffsetX * -558458943 + 382;
         // Centres the sprite 382 pixels right of the canvas offset at y 18; for example, a width
         // of 100 puts its left edge at the offset plus 332.
         SpriteRenderer.drawTransparentSprite(StringSplitter.helper, centerX - StringSplitter.helper.width / 2, 18);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "mo.ax(" + ')');
      }
   }
}
