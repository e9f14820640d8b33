package unnamed;

/**
 * The login screen's state: the title layout offsets, the screen shown, the typed credentials
 * and the message lines, the world selector and the loading bar. The int fields hold encoded
 * values; callers multiply them by the field's key.
 */
public final class ClientState {
	static int xOffset, panelX, screenIndex, loadingPercent, focusedField, focusedBox, bottomLinkMode,
		messageVariant, stateValue, scrollColumn, maxScrollColumn, hoveredWorldIndex;
	static boolean sidePanelActive, firstCheckboxHovered, secondCheckboxHovered, toggleEnabled, titleVisible,
		showLoginBox, redrawPending, worldSelectorOpen;
	static String loadingText = "", messageLine1 = "", messageLine2 = "", messageLine3 = "", screenHeader = "",
		statusText = "", noticeHeader = "", noticeLine1 = "", noticeLine2 = "", noticeLine3 = "", path;
	static String username = "", password = "";
	/** The preference key that picks the login render mode. */
	static String displayOption;
	static String[] boxValues = new String[8];
	static String[] dateParts = new String[8];
	static Sprite bannerSprite, largeButtonSprite;
	static Sprite[] arrowSprites;

	private ClientState() {
	}

	/** The signed-in account's user id and user hash (script ops 1130 and 1151); -1 until a login gives them. */
	static long userId = -1L, userHash = -1L;

	/** Opens the credentials screen (login index 2); clear empties the typed name and password first. */
	static void openCredentials(boolean clear, int guard) {
		if (clear) {
			username = "";
			password = "";
		}
		ItemActionHandler.setScreenIndex(2, (byte) 0);
	}
}
