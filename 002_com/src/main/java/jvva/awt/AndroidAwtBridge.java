/*
 * Routes drawing, overlay data, input and status between the AWT shim and an Android host, using
 * static state only. Drawing and overlay calls go to the installed Sink and are dropped while none
 * is set. Input goes first to the optional DirectInputSink and, if that declines, to the most
 * recently registered Component with a matching handler. Canvas size, safe-area and IME insets,
 * keyboard flags and the mobile run-assist toggle sit in volatile fields so any thread can read
 * them. The last status and error text are kept so a Sink installed later is brought up to date at
 * once.
 */
package jvva.awt;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridge between the AWT shim and the Android host: drawing, input dispatch
 * and status reporting.
 */
public final class AndroidAwtBridge {
	private static final String TAG = "LanvitixClient";
	/**
	 * The touch flags are distinct powers of two so they can be ORed into the flags argument of
	 * updateInterfaceTouchRegion, where a value of 0 means the region is not forwarded.
	 */
	public static final int INTERFACE_TOUCH_SURFACE = 1;
	public static final int INTERFACE_TOUCH_SCROLL_VERTICAL = 2;
	public static final int INTERFACE_TOUCH_SCROLL_HORIZONTAL = 4;
	public static final int INTERFACE_TOUCH_ITEM = 8;
	public static final int INTERFACE_TOUCH_MODAL = 16;
	public static final int INTERFACE_TOUCH_WORLD_MAP = 32;

	/**
	 * Each dispatch method returns true when it consumed the event; false makes the bridge fall
	 * back to a registered Component.
	 */
	public interface DirectInputSink {
		boolean dispatchKeyEvent(int action, int keyCode, char keyChar);

		boolean dispatchMouseEvent(int action, int canvasX, int canvasY, int button);

		boolean dispatchMouseWheelEvent(int canvasX, int canvasY, int wheelRotation);

		boolean dispatchNative160Action(int action);

		boolean isQuickPrayerSetupOpen();

		boolean retryTradeRequest(String playerName, int slotHint, int actionHint);

		/**
		 * A negative result is treated as an unknown run state by shouldUseMobileRunModifier.
		 */
		int getNativeRunEnabledState();
	}

	/**
	 * Every user copies this into a local before the null check, so a concurrent setSink(null)
	 * cannot clear it between the check and the call.
	 */
	private static volatile Sink sink;
	private static volatile DirectInputSink directInputSink;
	/**
	 * These are only reported by getSurfaceWidth and getSurfaceHeight while no Sink is installed.
	 */
	private static volatile int surfaceWidth = 765;
	private static volatile int surfaceHeight = 503;
	/**
	 * The defaults of 765 by 503 match the fallback that setCanvasSize applies to non-positive
	 * sizes.
	 */
	private static volatile int canvasWidth = 765;
	private static volatile int canvasHeight = 503;
	private static volatile int safeInsetLeft;
	private static volatile int safeInsetTop;
	private static volatile int safeInsetRight;
	private static volatile int safeInsetBottom;
	private static volatile boolean keyboardVisible;
	private static volatile int imeInsetBottom;
	private static volatile boolean physicalKeyboardPresent;
	private static volatile boolean lootTrackerEnabled;
	private static volatile boolean tileMarkersEnabled;
	/**
	 * Both are replayed to a newly installed Sink, and their getters return an empty string
	 * instead of null.
	 */
	private static volatile String lastStatus;
	private static volatile String lastError;
	/**
	 * Stays false until the first toggle, and until then shouldUseMobileRunModifier always answers
	 * false.
	 */
	private static volatile boolean mobileRunAssistInitialized;
	private static volatile boolean mobileRunAssistEnabled;
	private static volatile boolean forceMouseCtrlDown;

	private AndroidAwtBridge() {
	}

	/**
	 * Replays the stored status and then the stored error to the new sink, so a host that attaches
	 * after the client started still sees them; passing null detaches it and drawing becomes a
	 * no-op.
	 */
	public static void setSink(Sink nextSink) {
		sink = nextSink;
		if (nextSink != null) {
			if (lastStatus != null) {
				nextSink.reportClientStatus(lastStatus);
			}
			if (lastError != null) {
				nextSink.reportClientError(lastError);
			}
		}
	}

	public static void setDirectInputSink(DirectInputSink nextDirectInputSink) {
		directInputSink = nextDirectInputSink;
	}

	/**
	 * Stored without checks; the values are only read while no Sink is installed.
	 */
	public static void setSize(int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
	}

	/**
	 * A non-positive dimension falls back to its default, so setCanvasSize(0, 600) gives 765 by
	 * 600.
	 */
	public static void setCanvasSize(int width, int height) {
		canvasWidth = width > 0 ? width : 765;
		canvasHeight = height > 0 ? height : 503;
	}

	/**
	 * Stores the safe-area insets, clamped to zero.
	 * Returns true when any of the values changed.
	 */
	public static boolean setSafeInsets(int left, int top, int right, int bottom) {
		int safeLeft = Math.max(0, left);
		int safeTop = Math.max(0, top);
		int safeRight = Math.max(0, right);
		int safeBottom = Math.max(0, bottom);
		// Compared before storing so the caller can skip relayout; after (0,0,0,0), a call with
		// (-5,0,0,0) clamps to the same values and returns false.
		boolean changed = safeInsetLeft != safeLeft
				|| safeInsetTop != safeTop
				|| safeInsetRight != safeRight
				|| safeInsetBottom != safeBottom;
		safeInsetLeft = safeLeft;
		safeInsetTop = safeTop;
		safeInsetRight = safeRight;
		safeInsetBottom = safeBottom;
		return changed;
	}

	public static int getSafeInsetLeft() {
		return safeInsetLeft;
	}

	public static int getSafeInsetTop() {
		return safeInsetTop;
	}

	public static int getSafeInsetRight() {
		return safeInsetRight;
	}

	public static int getSafeInsetBottom() {
		return safeInsetBottom;
	}

	/**
	 * Formatted as left,top,right,bottom, for example "0,24,0,48".
	 */
	public static String safeInsetsSummary() {
		return safeInsetLeft + "," + safeInsetTop + "," + safeInsetRight + "," + safeInsetBottom;
	}

	public static void setKeyboardVisible(boolean visible) {
		keyboardVisible = visible;
	}

	public static boolean isKeyboardVisible() {
		return keyboardVisible;
	}

	public static void setImeInsetBottom(int insetBottom) {
		// Negative insets are stored as 0.
		imeInsetBottom = Math.max(0, insetBottom);
	}

	public static int getImeInsetBottom() {
		return imeInsetBottom;
	}

	public static void setPhysicalKeyboardPresent(boolean present) {
		physicalKeyboardPresent = present;
	}

	public static boolean isPhysicalKeyboardPresent() {
		return physicalKeyboardPresent;
	}

	public static void setLootTrackerEnabled(boolean enabled) {
		lootTrackerEnabled = enabled;
	}

	public static boolean isLootTrackerEnabled() {
		return lootTrackerEnabled;
	}

	public static void setTileMarkersEnabled(boolean enabled) {
		tileMarkersEnabled = enabled;
	}

	public static boolean isTileMarkersEnabled() {
		return tileMarkersEnabled;
	}

	/**
	 * Ordered from oldest to newest registration, and every lookup scans from the end so the
	 * newest match wins; access is guarded by the list's own monitor.
	 */
	private static final List<Component> inputComponents = new ArrayList<Component>();

	static void registerInputComponent(Component component) {
		if (component == null) {
			return;
		}
		synchronized (inputComponents) {
			// Removing before adding moves a re-registered component to the end, so it never
			// appears twice and becomes the preferred target.
			inputComponents.remove(component);
			inputComponents.add(component);
		}
	}

	/**
	 * Returns false only when the direct sink declines (or is absent) and no registered component
	 * has mouse handlers.
	 */
	public static boolean dispatchMouseEvent(int action, int canvasX, int canvasY, int button) {
		DirectInputSink nextDirectInputSink = directInputSink;
		if (nextDirectInputSink != null
				&& nextDirectInputSink.dispatchMouseEvent(action, canvasX, canvasY, button)) {
			return true;
		}
		Component component = findInputComponent();
		if (component == null) {
			return false;
		}
		component.dispatchAndroidMouseEvent(action, canvasX, canvasY, button);
		return true;
	}

	/**
	 * Forwards a trade request retry to the direct input sink, if one is installed.
	 */
	public static boolean retryTradeRequest(String playerName, int slotHint, int actionHint) {
		DirectInputSink nextDirectInputSink = directInputSink;
		// Returns false when no direct sink is installed.
		return nextDirectInputSink != null && nextDirectInputSink.retryTradeRequest(playerName, slotHint, actionHint);
	}

	/**
	 * The build-menu index is passed through as the action; false when no direct sink is
	 * installed.
	 */
	public static boolean dispatchNative160Action(int buildMenuIndex) {
		DirectInputSink nextDirectInputSink = directInputSink;
		return nextDirectInputSink != null && nextDirectInputSink.dispatchNative160Action(buildMenuIndex);
	}

	public static int getNativeRunEnabledState() {
		DirectInputSink nextDirectInputSink = directInputSink;
		// -1 stands for an unknown state when no direct sink is installed.
		return nextDirectInputSink == null ? -1 : nextDirectInputSink.getNativeRunEnabledState();
	}

	public static boolean toggleMobileRunAssist(int nativeRunEnabledState) {
		// Later calls ignore the argument and just flip. Example: first call with state 1 seeds
		// true and flips to false; a first call with -1 flips the default false to true.
		if (!mobileRunAssistInitialized && nativeRunEnabledState >= 0) {
			// On the first toggle, start from the engine's reported run state.
			mobileRunAssistEnabled = nativeRunEnabledState != 0;
		}
		mobileRunAssistEnabled = !mobileRunAssistEnabled;
		mobileRunAssistInitialized = true;
		return mobileRunAssistEnabled;
	}

	public static boolean shouldUseMobileRunModifier() {
		if (!mobileRunAssistInitialized) {
			return false;
		}
		int nativeRunEnabledState = getNativeRunEnabledState();
		if (nativeRunEnabledState < 0) {
			return mobileRunAssistEnabled;
		}
		// The modifier is needed only when the wanted state differs from the engine's: assist on
		// with engine state 0 gives true, with state 1 gives false.
		return mobileRunAssistEnabled != (nativeRunEnabledState != 0);
	}

	public static boolean isMobileRunAssistEnabled() {
		return mobileRunAssistEnabled;
	}

	public static boolean isMobileRunAssistInitialized() {
		return mobileRunAssistInitialized;
	}

	/**
	 * Only stored here; the bridge itself never reads it.
	 */
	public static void setForceMouseCtrlDown(boolean newValue) {
		forceMouseCtrlDown = newValue;
	}

	public static boolean isForceMouseCtrlDown() {
		return forceMouseCtrlDown;
	}

	public static boolean isQuickPrayerSetupOpen() {
		DirectInputSink nextDirectInputSink = directInputSink;
		return nextDirectInputSink != null && nextDirectInputSink.isQuickPrayerSetupOpen();
	}

	/**
	 * Same fallback order as mouse events, but the component must have wheel handlers.
	 */
	public static boolean dispatchMouseWheelEvent(int canvasX, int canvasY, int wheelRotation) {
		DirectInputSink nextDirectInputSink = directInputSink;
		if (nextDirectInputSink != null
				&& nextDirectInputSink.dispatchMouseWheelEvent(canvasX, canvasY, wheelRotation)) {
			return true;
		}
		Component component = findWheelInputComponent();
		if (component == null) {
			return false;
		}
		component.dispatchAndroidMouseWheelEvent(canvasX, canvasY, wheelRotation);
		return true;
	}

	public static void updateInterfaceTouchRegion(long packed, int layer, int canvasX, int canvasY, int width,
			int height, int flags) {
		Sink nextSink = sink;
		// Regions with a non-positive width or height, or with no flags, are dropped before they
		// reach the sink.
		if (nextSink == null || width <= 0 || height <= 0 || flags == 0) {
			return;
		}
		nextSink.updateInterfaceTouchRegion(packed, layer, canvasX, canvasY, width, height, flags);
	}

	/**
	 * Marks the start of a batch of touch regions; the matching endInterfaceTouchRegions call
	 * passes a generation value to the sink as well.
	 */
	public static void beginInterfaceTouchRegions(long generation, int canvasWidth, int canvasHeight) {
		Sink nextSink = sink;
		if (nextSink != null) {
			nextSink.beginInterfaceTouchRegions(generation, canvasWidth, canvasHeight);
		}
	}

	/**
	 * Finalizes the touch regions begun by {@link #beginInterfaceTouchRegions(long, int, int)}.
	 */
	public static void endInterfaceTouchRegions(long generation) {
		Sink nextSink = sink;
		if (nextSink != null) {
			nextSink.endInterfaceTouchRegions(generation);
		}
	}

	/**
	 * The fallback component is one with key handlers if any, otherwise one with mouse handlers.
	 */
	public static boolean dispatchKeyEvent(int action, int keyCode, char keyChar) {
		DirectInputSink nextDirectInputSink = directInputSink;
		if (nextDirectInputSink != null && nextDirectInputSink.dispatchKeyEvent(action, keyCode, keyChar)) {
			return true;
		}
		Component component = findKeyInputComponent();
		if (component == null) {
			return false;
		}
		component.dispatchAndroidKeyEvent(action, keyCode, keyChar);
		return true;
	}

	/**
	 * Reports the canvas size from setCanvasSize, not the surface size.
	 */
	public static int getWidth() {
		return canvasWidth;
	}

	public static int getHeight() {
		return canvasHeight;
	}

	public static int getSurfaceWidth() {
		Sink nextSink = sink;
		// An installed sink is asked each time; the stored size is only a fallback.
		return nextSink == null ? surfaceWidth : nextSink.getSurfaceWidth();
	}

	public static int getSurfaceHeight() {
		Sink nextSink = sink;
		return nextSink == null ? surfaceHeight : nextSink.getSurfaceHeight();
	}

	public static String getLastStatus() {
		return lastStatus == null ? "" : lastStatus;
	}

	public static String getLastError() {
		return lastError == null ? "" : lastError;
	}
	/**
	 * Only the stored error is cleared, so a later setSink will not replay it; the stored status
	 * is kept.
	 */
	public static void clearLastError() {
		lastError = null;
	}

	private static Component findInputComponent() {
		synchronized (inputComponents) {
			for (int i = inputComponents.size() - 1; i >= 0; i--) {
				Component component = inputComponents.get(i);
				if (component.hasAndroidMouseHandlers()) {
					return component;
				}
			}
		}
		return null;
	}

	private static Component findWheelInputComponent() {
		synchronized (inputComponents) {
			for (int i = inputComponents.size() - 1; i >= 0; i--) {
				Component component = inputComponents.get(i);
				if (component.hasAndroidWheelHandlers()) {
					return component;
				}
			}
		}
		return null;
	}

	/**
	 * The second pass lets a component with only mouse handlers still receive key events when no
	 * component has key handlers.
	 */
	private static Component findKeyInputComponent() {
		synchronized (inputComponents) {
			for (int i = inputComponents.size() - 1; i >= 0; i--) {
				Component component = inputComponents.get(i);
				if (component.hasAndroidKeyHandlers()) {
					return component;
				}
			}
			for (int i = inputComponents.size() - 1; i >= 0; i--) {
				Component component = inputComponents.get(i);
				if (component.hasAndroidMouseHandlers()) {
					return component;
				}
			}
		}
		return null;
	}

	static void fillRect(int x, int y, int width, int height, Color color) {
		Sink nextSink = sink;
		if (nextSink != null) {
			// Color.getRGB always has alpha 0xff, so the sink receives opaque ARGB; a null color
			// throws only while a sink is installed.
			nextSink.fillRect(x, y, width, height, color.getRGB());
		}
	}

	static void drawRect(int x, int y, int width, int height, Color color) {
		Sink nextSink = sink;
		if (nextSink != null) {
			nextSink.drawRect(x, y, width, height, color.getRGB());
		}
	}

	static void drawString(String text, int x, int y, Color color) {
		Sink nextSink = sink;
		if (nextSink != null) {
			// Text is rewritten by mobileFriendlyText before it is drawn.
			nextSink.drawString(mobileFriendlyText(text), x, y, color.getRGB());
		}
	}

	/**
	 * Unlike drawString, the rgb value is passed as given, so its alpha byte is not forced.
	 */
	public static void drawDebugString(String text, int x, int y, int rgb) {
		Sink nextSink = sink;
		if (nextSink != null) {
			nextSink.drawString(mobileFriendlyText(text), x, y, rgb);
		}
	}

	/**
	 * Examples: ("Take", "Coins") gives "Take Coins", (null, "Coins") gives "Coins", ("Take", "")
	 * gives "Take", and (null, null) gives "".
	 */
	public static String menuEntryText(String operation, String target) {
		if (operation == null) {
			operation = "";
		}
		if (target == null || target.isEmpty()) {
			return operation;
		}
		if (operation.isEmpty()) {
			return target;
		}
		StringBuilder entry = new StringBuilder(operation.length() + target.length() + 1);
		entry.append(operation).append(' ').append(target);
		return entry.toString();
	}

	public static String mobileFriendlyText(String text) {
		if (text == null || text.isEmpty()) {
			return text;
		}
		// Rules are case-insensitive, any whitespace run matches, and they apply in order: "Click
		// to continue" skips the second rule, which has already run, and ends as "Tap to
		// continue". Null or empty text is returned unchanged.
		return text
				.replaceAll("(?i)click\\s+here\\s+to\\s+continue", "Tap here to continue")
				.replaceAll("(?i)tap\\s+to\\s+continue", "Tap here to continue")
				.replaceAll("(?i)click\\s+to\\s+continue", "Tap to continue")
				.replaceAll("(?i)click\\s+here", "Tap here")
				.replaceAll("(?i)start\\s+chatting", "Tap to chat")
				.replaceAll("(?i)right-click", "Long press")
				.replaceAll("(?i)left-click", "Tap");
	}

	static void drawImage(Image image, int x, int y) {
		Sink nextSink = sink;
		if (nextSink != null) {
			nextSink.drawImage(image, x, y);
		}
	}

	public static void drawPixels(int[] pixels, int width, int height) {
		Sink nextSink = sink;
		if (nextSink != null) {
			// The array is handed to the sink as it is.
			nextSink.drawPixels(pixels, width, height);
		}
	}

	public static void drawInterface(int interfaceId) {
		Sink nextSink = sink;
		if (nextSink != null) {
			nextSink.drawInterface(interfaceId);
		}
	}

	public static void updateGroundItems(String[] names, int[] values, int[] worldX, int[] worldY, int count) {
		Sink nextSink = sink;
		if (nextSink != null) {
			nextSink.updateGroundItems(names, values, worldX, worldY, count);
		}
	}

	public static void updatePlayerNames(String[] names, int[] canvasX, int[] canvasY, int[] colors, int count) {
		Sink nextSink = sink;
		if (nextSink != null) {
			nextSink.updatePlayerNames(names, canvasX, canvasY, colors, count);
		}
	}

	public static void updateLootTracker(String[] names, int[] quantities, int[] prices, int count, long totalValue) {
		Sink nextSink = sink;
		if (nextSink != null) {
			nextSink.updateLootTracker(names, quantities, prices, count, totalValue);
		}
	}

	public static void updateTileMarkers(int[] screenX, int[] screenY, int[] screenZ, int[] colors, int count) {
		Sink nextSink = sink;
		if (nextSink != null) {
			nextSink.updateTileMarkers(screenX, screenY, screenZ, colors, count);
		}
	}

	public static boolean openExternalUrl(String url) {
		Sink nextSink = sink;
		// Without a sink the skip is recorded as the client status and the call returns false;
		// otherwise the sink's result is returned.
		if (nextSink == null) {
			reportClientStatus("External link skipped: Android surface unavailable");
			return false;
		}
		return nextSink.openExternalUrl(url);
	}

	public static void reportClientStatus(String status) {
		// Stored even when null or empty, which also stops replay of the previous status; only
		// non-empty text is logged, but any value is forwarded.
		lastStatus = status;
		if (status != null && !status.isEmpty()) {
			Log.i(TAG, status);
		}
		Sink nextSink = sink;
		if (nextSink != null) {
			nextSink.reportClientStatus(status);
		}
	}

	public static void reportClientError(String status, Throwable throwable) {
		StringBuilder error = new StringBuilder(status == null ? "Client thread error" : status);
		for (Throwable cursor = throwable; cursor != null; cursor = cursor.getCause()) {
			error.append(" / ").append(cursor.getClass().getSimpleName());
			if (cursor.getMessage() != null) {
				error.append(": ").append(cursor.getMessage());
			}
			StackTraceElement[] stackTrace = cursor.getStackTrace();
			if (stackTrace != null && stackTrace.length > 0) {
				StackTraceElement frame = stackTrace[0];
				error.append(" @ ").append(frame.getClassName()).append(".").append(frame.getMethodName());
				// Negative line numbers are left out.
				if (frame.getLineNumber() >= 0) {
					error.append(":").append(frame.getLineNumber());
				}
			}
		}
		String message = error.toString();
		// Such an error becomes a status instead: a stored error of the same kind is cleared, and
		// nothing is logged as an error or sent to the sink's error callback.
		if (isTransientClientMouseBoundsError(message, throwable)) {
			if (isTransientClientMouseBoundsError(lastError, null)) {
				lastError = null;
			}
			reportClientStatus("Client skipped transient mouse bounds error: vc.an");
			return;
		}
		lastError = message;
		Log.e(TAG, message, throwable);
		Sink nextSink = sink;
		if (nextSink != null) {
			nextSink.reportClientError(message);
		}
	}

	private static boolean isTransientClientMouseBoundsError(String message, Throwable throwable) {
		// Text starting with this prefix is never treated as transient.
		if (message != null && message.startsWith("Original client thread crashed")) {
			return false;
		}
		// Any RuntimeException in the chain whose top frame is method an of class vc (bare or
		// ending in .vc) and whose message holds coordinates qualifies; otherwise the message text
		// itself is checked.
		for (Throwable cursor = throwable; cursor != null; cursor = cursor.getCause()) {
			if (!(cursor instanceof RuntimeException)) {
				continue;
			}
			StackTraceElement[] stackTrace = cursor.getStackTrace();
			StackTraceElement frame = stackTrace == null || stackTrace.length == 0 ? null : stackTrace[0];
			String className = frame == null ? null : frame.getClassName();
			String methodName = frame == null ? null : frame.getMethodName();
			String cursorMessage = cursor.getMessage();
			if (("vc".equals(className) || className != null && className.endsWith(".vc"))
					&& "an".equals(methodName)
					&& isNumericCoordinateMessage(cursorMessage)) {
				return true;
			}
		}
		return message != null
				&& message.contains("RuntimeException")
				&& message.contains("@ vc.an")
				&& isNumericCoordinateMessage(message);
	}

	private static boolean isNumericCoordinateMessage(String value) {
		// Needs at least three whitespace-separated integers not joined to other digits: "12 -3
		// 40" matches, "12 40" does not.
		return value != null && value.matches(".*(^|\\D)-?\\d+(\\s+-?\\d+){2,}(\\D|$).*");
	}

	public static Sink currentPixelSink() {
		// Returns the installed Sink as is, which may be null.
		return sink;
	}

	/**
	 * Implemented by the Android host; rgb arguments are packed ints, and its surface size
	 * overrides the sizes stored in the bridge.
	 */
	public interface Sink {
		void fillRect(int x, int y, int width, int height, int rgb);

		void drawRect(int x, int y, int width, int height, int rgb);

		void drawString(String value, int x, int y, int rgb);

		void drawImage(Image image, int x, int y);

		void drawPixels(int[] pixels, int width, int height);

		void drawInterface(int uid);

		void updateGroundItems(String[] names, int[] values, int[] worldX, int[] worldY, int count);

		void updatePlayerNames(String[] names, int[] canvasX, int[] canvasY, int[] colors, int count);

		void updateLootTracker(String[] names, int[] quantities, int[] prices, int count, long totalValue);

		void updateTileMarkers(int[] screenX, int[] screenY, int[] screenZ, int[] colors, int count);

		boolean openExternalUrl(String url);

		void reportClientStatus(String status);

		void reportClientError(String status);

		void updateInterfaceTouchRegion(long packed, int layer, int canvasX, int canvasY, int width, int height,
				int flags);

		void beginInterfaceTouchRegions(long generation, int canvasWidth, int canvasHeight);

		void endInterfaceTouchRegions(long generation);

		int getSurfaceWidth();

		int getSurfaceHeight();
	}
}
