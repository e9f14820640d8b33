/*
 * Defines a fixed set of eight screen modes, each with a code and an offset that are stored scaled
 * by constants. The static block places each mode in STATES_BY_CODE at its code, so a mode can be
 * found by its numeric code. resetScene leaves screen 34 for the credentials screen if needed,
 * then redraws the title background.
 */
package unnamed;

public class ScreenMode implements Selectable {
    static final int DEFAULT_SIZE = 30;

    static MouseRecorder sceneState;

    static Frame2 screenInfo;

    public static final ScreenMode STATE_IDLE = new ScreenMode(14, 0);

    public static final ScreenMode STATE_BATTLE = new ScreenMode(15, 20);

    public static final ScreenMode STATE_SHOP = new ScreenMode(16, -2);

    public static final ScreenMode STATE_MENU = new ScreenMode(18, -2);

    public static final ScreenMode STATE_ROAM = new ScreenMode(19, -2);

    public static final ScreenMode STATE_SPLASH = new ScreenMode(21, 37);

    static final ScreenMode STATE_LOAD = new ScreenMode(27, 0);

    public static final ScreenMode STATE_OVER = new ScreenMode(32, 66);

    /**
     * Sized 33 so the highest code in use, 32, fits at its own index.
     */
    static final ScreenMode[] STATES_BY_CODE = new ScreenMode[33];

    public final int code;

    public final int offset;

    static {
        ScreenMode[] cached = new ScreenMode[]{STATE_BATTLE, STATE_MENU, STATE_OVER, STATE_ROAM, STATE_SPLASH, STATE_SHOP, STATE_LOAD, STATE_IDLE};

        // The count of 8 matches the cached array, which lists every mode constant once.
        for (int i = 0; i < 8; ++i) {
            ScreenMode state = cached[i];
            STATES_BY_CODE[-648932871 * state.code] = state;
        }

    }

    ScreenMode(int code, int offset) {
        this.code = 244834377 * code;
        this.offset = -1430638571 * offset;
    }

    static void resetScene(byte b) {
        try {
            if (ClientState.screenIndex * -63164875 == 34) {
                // On screen 34 a b of 5 or less throws, so callers pass a larger value.
                if (b <= 5) {
                    throw new IllegalStateException();
                }

                // Screen 34 is left for the credentials screen, typed text kept.
                ClientState.openCredentials(false, 1691441793);
            }

            ClientState.redrawPending = false;
            // Fills the whole raster with colour 0 before the title sprites are drawn over it.
            Rasterizer3.fillRectOpaque(0, 0, Rasterizer3.width, Rasterizer3.height, 0);
            WidgetNodeImpl.leftTitleSprite.drawAt(ClientState.xOffset * -558458943, 0);
            SpriteSizeComparator.rightTitleSprite.drawAt(-558458943 * ClientState.xOffset + 382, 0);
            // The logo is centred on x offset + 382 at y 18; with a scaled x offset of 0 and a
            // width2 of 100 it is drawn at x 332.
            Sprite.drawSprite(AsciiSet.logoSprite, -558458943 * ClientState.xOffset + 382 - AsciiSet.logoSprite.width2 / 2, 18);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mo.ax()");
        }
    }
}
