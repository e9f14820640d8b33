/**
 * Map helpers: shutdownExecutor stops and detaches a loader's executor, and drawMapMarker draws a
 * sprite at an offset rotated by the current map angle. Offsets farther than 80 units are skipped,
 * those beyond 50 units are drawn clipped through the widget's row tables, and nearer ones are
 * drawn directly. Any exception while drawing is wrapped and then caught by the outer handler and
 * dropped, so a failed marker draws nothing and reports nothing.
 */
public class MapRenderer {
    static final int LIMIT_FIFTY = 50;
    public static final int ONE = 1;
    public static final int ZERO = 0;
    static final int LIMIT_600 = 600;

    MapRenderer() throws Throwable {
        throw new Error();
    }

    public static void shutdownExecutor(ClientLoader loader) {
        loader.executor.shutdown();
        // The field is cleared after shutdown, so later code sees null rather than a stopped
        // executor.
        loader.executor = null;
    }

    static final void drawMapMarker(int worldX, int worldZ, int centerX, int centerZ, Sprite sprite, WidgetData data, int unused) {
        if (sprite != null) {
            try {
                try {
                    // The mask keeps the angle in 0 to 2047, matching the range used to index the
                    // sine and cosine tables.
                    int angle = 2047 & client.mapAngle * -822079937;
                    int distSq = centerX * centerX + centerZ * centerZ;
                    // 6400 is 80 squared, so markers more than 80 units from the centre are not
                    // drawn.
                    if (distSq <= 6400) {
                        int sin = Rasterizer2.sineTable[angle];
                        int cos = Rasterizer2.cosineTable[angle];
                        // rotate the offset by the map angle (16.16 fixed point)
                        int rotatedX = centerZ * sin + centerX * cos >> 16;
                        int rotatedY = cos * centerZ - sin * centerX >> 16;
                        // 2500 is 50 squared; for example centerX 60 and centerZ 0 give 3600, so
                        // that marker takes the clipped path.
                        if (distSq > 2500) {
                            // The sprite is centred on the widget midpoint plus the rotated
                            // offset, while worldX and worldZ are passed separately along with the
                            // row tables that bound the drawing.
                            sprite.drawMasked(data.width * 1125397623 / 2 + rotatedX - sprite.width / 2, data.height * 2137417273 / 2 - rotatedY - sprite.height / 2, worldX, worldZ, data.width * 1125397623, 2137417273 * data.height, data.rowStarts, data.rowWidths);
                        } else {
                            // In the near case worldX and worldZ are added directly to the
                            // position and no row tables are used.
                            sprite.drawAt(data.width * 1125397623 / 2 + worldX + rotatedX - sprite.width / 2, data.height * 2137417273 / 2 + worldZ - rotatedY - sprite.height / 2);
                        }
                    }
                } catch (RuntimeException e) {
                    throw ExceptionWrapper.wrap(e, "ot.nc(" + ')');
                }
            } catch (Exception e) {
            }

        }
    }
}
