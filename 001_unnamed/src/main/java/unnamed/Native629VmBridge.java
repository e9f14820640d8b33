/*
 * Connects the client's script VM to a mobile compatibility backend through static entry points.
 * wrapCallbacks attaches a runtime session and installs widget selection, map post queue, minimap,
 * font, HUD and feedback hooks on it. It then publishes the session backend through
 * installVerifiedBackend and binds the input options to it. Later VM callbacks (map commits,
 * widget visits, HUD listener capture and finish, history queries, opcode execution) reach the
 * backend only when it is an OsrsMobileRuntime. A map committed before any backend exists is
 * parked and replayed on install, and the script stacks of unnamed.ScriptStack are read and
 * written by reflection.
 */
package unnamed;

import com.lanvitix.mobile.compat.NpcCreationCycles;
import com.lanvitix.mobile.compat.OriginalHudBindings;
import com.lanvitix.mobile.compat.OsrsMobileRuntime;
import com.lanvitix.mobile.compat.OsrsMobileVmCompat;
import com.lanvitix.mobile.feedback.NativeFeedbackFont;
import com.lanvitix.mobile.inputoption.NativeHapticOptions;
import com.lanvitix.mobile.inputoption.NativeLongPressTime;
import com.lanvitix.mobile.inputoption.NativeMinimenuOptions;
import com.lanvitix.mobile.inputoption.NativeUiScale;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.runelite.api.Client;
import net.runelite.api.WorldView;
import net.runelite.api.hooks.Callbacks;
import net.runelite.api.widgets.Widget;

/** Actual retained629 entrypoints for client and CS2 action lifecycle. */
public final class Native629VmBridge
{
	/**
	 * Stack sizes are held multiplied by a constant: reads multiply by the DECODE value and writes
	 * by the ENCODE value, so each pair must stay matched or the sizes come back wrong.
	 */
	private static final int OBJECT_DECODE = -486479365, OBJECT_ENCODE = 255965491;
	private static final int INT_DECODE = -1023999147, INT_ENCODE = -1071324675;
	/**
	 * cachedStackField fills these slots lazily, and only with a field that passed its
	 * declaring-class, type and static checks; volatile makes one thread's store visible to
	 * others, and a race at worst resolves the same field twice.
	 */
	private static volatile Field stackIntsMetadata;
	private static volatile Field stackObjectsMetadata;
	private static volatile Field stackObjectPointerMetadata;
	private static volatile Field stackIntPointerMetadata;
	/**
	 * cachedStackClass fills these, and cachedStackField compares owners to them by identity to
	 * pick a field slot.
	 */
	private static volatile Class<?> stackInterpreterMetadata;
	private static volatile Class<?> stackObjectOwnerMetadata;
	/**
	 * Null until installVerifiedBackend runs; most entry points forward only after an instanceof
	 * OsrsMobileRuntime test.
	 */
	private static volatile OsrsMobileVmCompat.Backend backend;
	/**
	 * Kept across wrapCallbacks calls as long as matches(api) holds for the new client, otherwise
	 * replaced.
	 */
	private static Native629FeedbackSource feedbackSource;
	/**
	 * Holds a map committed while no backend exists; installVerifiedBackend replays and clears it,
	 * and onMapWidgetUpdateFinished drops it.
	 */
	private static WorldView pendingMap;

	private Native629VmBridge() {}

	/**
	 * Snapshot taken by captureHudListener (current script, slot, widget) that finishHudListener
	 * checks against the script running at finish time.
	 */
	private static final class HudListenerToken
	{
		final int owner, slot;
		final Widget widget;

		HudListenerToken(int owner, int slot, Widget widget)
		{
			this.owner = owner;
			this.slot = slot;
			this.widget = widget;
		}
	}

	/**
	 * Null callbacks return null with no side effects, and a client that does not implement Client
	 * throws. Hooks go onto session.backend before installVerifiedBackend publishes it, and the
	 * option binders run after, so they receive the published backend. The caller gets the
	 * session's wrapped callbacks in place of its own.
	 */
	public static Callbacks wrapCallbacks(Object client, Callbacks callbacks)
	{
		if (callbacks == null)
		{
			return null;
		}
		if (!(client instanceof net.runelite.api.Client))
		{
			throw new IllegalStateException("Retained629 client does not implement owned Client API");
		}
		net.runelite.api.Client api=(net.runelite.api.Client)client;
		OsrsMobileRuntime.Session session=OsrsMobileRuntime.attach(api,callbacks);
		session.backend.installWidgetSelection(new Native629WidgetAccess());
		session.backend.installMapPostQueue(new Native629MapPostQueue(api),
				Native629VmBridge::mapHooksBound);
		session.backend.installMinimapIconHook(Native629VmBridge::minimapIconHooksBound);
		session.backend.installMinimapWheelHook(Native629VmBridge::minimapWheelHooksBound);
		session.backend.installFontHook(Native629VmBridge::fontHooksBound);
		session.backend.installHudPolicy(OriginalHudBindings.INSTANCE,
				Native629HudListenerSlots::get, Native629VmBridge::hudHooksBound);
		if (feedbackSource == null || !feedbackSource.matches(api))
		{
			feedbackSource = new Native629FeedbackSource(api);
		}
		session.backend.installFeedback(feedbackSource, new NativeFeedbackFont(api),
				feedbackSource::reset);
		installVerifiedBackend(session.backend);
		Callbacks wrapped=session.callbacks;
		NativeLongPressTime.bind(client,backend);
		NativeUiScale.bind(client,backend);
		NativeHapticOptions.bind(client,backend);
		NativeMinimenuOptions.bind(client,backend);
		return wrapped;
	}

	/**
	 * Each bound check returns true unconditionally; the map, minimap icon, minimap wheel, font
	 * and HUD ones are handed to the install calls in wrapCallbacks.
	 */
	public static boolean feedbackHooksBound()
	{
		return true;
	}

	public static boolean fontHooksBound()
	{
		return true;
	}

	public static boolean hudHooksBound()
	{
		return true;
	}

	public static boolean mapHooksBound()
	{
		return true;
	}

	public static boolean minimapIconHooksBound()
	{
		return true;
	}

	public static boolean minimapWheelHooksBound()
	{
		return true;
	}

	/**
	 * Icons are allowed when no OsrsMobileRuntime is installed, a null backend included; otherwise
	 * the runtime decides.
	 */
	public static boolean allowMinimapIcons()
	{
		return !(backend instanceof OsrsMobileRuntime) ||
				((OsrsMobileRuntime)backend).drawMinimapIcons();
	}

	/**
	 * Drawn only if the caller enables it and no runtime replaces it: enabled=true with
	 * replacesLegacyCross() true gives false, and enabled=false always gives false.
	 */
	public static boolean allowLegacyCross(boolean enabled)
	{
		return enabled && (!(backend instanceof OsrsMobileRuntime) ||
				!((OsrsMobileRuntime)backend).replacesLegacyCross());
	}

	/**
	 * The field is read once into a local so the null check and the call see the same source;
	 * invalid actions record nothing.
	 */
	public static void onActionFeedback(boolean valid, String actor, String target)
	{
		Native629FeedbackSource source=feedbackSource;
		if (valid && source != null)
		{
			source.capture(actor,target);
		}
	}

	/**
	 * A walk records empty actor and target strings.
	 */
	public static void onWalkFeedback()
	{
		Native629FeedbackSource source=feedbackSource;
		if (source != null)
		{
			source.capture("", "");
		}
	}

	public static void drawOriginalFeedback()
	{
		if (backend instanceof OsrsMobileRuntime)
		{
			((OsrsMobileRuntime)backend).drawOriginalFeedback();
		}
	}

	/**
	 * A non-WorldView argument throws before the backend is looked at. A runtime receives the map,
	 * a non-runtime backend throws, and with no backend the map is parked, a later commit
	 * overwriting an earlier one.
	 */
	public static void onMapCommitted(Object worldView)
	{
		if (!(worldView instanceof WorldView))
		{
			throw new IllegalStateException("Actual committed native WorldView required");
		}
		if (backend instanceof OsrsMobileRuntime)
		{
			((OsrsMobileRuntime)backend).mapCommitted((WorldView)worldView);
		}
		else if (backend != null)
		{
			throw new UnsupportedOperationException("Actual map-post runtime backend unavailable");
		}
		else
		{
			pendingMap=(WorldView)worldView;
		}
	}

	/**
	 * A non-widget argument throws even when no runtime is installed; without a runtime a valid
	 * widget is ignored.
	 */
	public static void onMapWidgetVisit(Object widget)
	{
		if (!(widget instanceof Widget))
		{
			throw new IllegalStateException("Actual native widget update required");
		}
		if (backend instanceof OsrsMobileRuntime)
		{
			((OsrsMobileRuntime)backend).mapWidgetVisited((Widget)widget);
		}
	}

	public static void onActualScriptAbort()
	{
		if (backend instanceof OsrsMobileRuntime)
		{
			((OsrsMobileRuntime)backend).actualScriptAbort();
		}
	}

	/**
	 * With no backend at all, any parked map is discarded so installVerifiedBackend will not
	 * replay it; a non-runtime backend changes nothing.
	 */
	public static void onMapWidgetUpdateFinished()
	{
		if (backend instanceof OsrsMobileRuntime)
		{
			((OsrsMobileRuntime)backend).mapWidgetUpdateFinished();
		}
		else if (backend == null)
		{
			pendingMap=null;
		}
	}

	public static void captureNpcCreation(Object npc, int cycle)
	{
		NpcCreationCycles.capture(npc,cycle);
	}

	/**
	 * Only scripts 5030 and 5031 are captured, and only while the runtime admits the original
	 * mobile UI; otherwise null is returned, which finishHistoryQuery treats as nothing to finish.
	 * The runtime receives the int stack array and its decoded size.
	 */
	public static Object captureHistoryQuery(int script)
	{
		if ((script != 5030 && script != 5031) || !(backend
				instanceof OsrsMobileRuntime) ||
				!((OsrsMobileRuntime)backend).isOriginalMobileUiAdmitted())
		{
			return null;
		}
		try
		{
			Class<?> stack=Class.forName("unnamed.ScriptStack",false,
					Native629VmBridge.class.getClassLoader());
			return ((OsrsMobileRuntime)backend).captureHistoryQuery(script,
					(int[])field(stack,"intStack").get(null),
					field(stack,"intStackSize").getInt(null) * INT_DECODE);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(
					"Actual native history input ABI differs",e);
		}
	}

	/**
	 * Both class lookups name unnamed.ScriptStack; the runtime gets the string stack array and its
	 * decoded size.
	 */
	public static void finishHistoryQuery(int script, int component, Object query)
	{
		if (query == null || !(backend instanceof OsrsMobileRuntime) ||
				!((OsrsMobileRuntime)backend).isOriginalMobileUiAdmitted())
		{
			return;
		}
		try
		{
			ClassLoader loader=Native629VmBridge.class.getClassLoader();
			Class<?> stack=Class.forName("unnamed.ScriptStack",false,loader);
			Class<?> runtime=Class.forName("unnamed.ScriptStack",false,loader);
			((OsrsMobileRuntime)backend).finishHistoryQuery(script,component,
					query,(Object[])field(stack,"stringStack").get(null),
					field(runtime,"stringStackSize").getInt(null) * OBJECT_DECODE);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(
					"Actual native history output ABI differs",e);
		}
	}

	public static boolean isOriginalMobileHudActive(Object script, String id)
	{
		return backend instanceof OsrsMobileRuntime &&
				((OsrsMobileRuntime)backend).isOriginalMobileHudActive(script,id);
	}

	public static boolean isOriginalMobileHudLayoutPending(Object script, String id)
	{
		return backend instanceof OsrsMobileRuntime &&
				((OsrsMobileRuntime)backend).isOriginalMobileHudLayoutPending(
						script,id);
	}

	/**
	 * Raw ids of 2000 or more are lowered by 1000 and take the widget id from the top of the int
	 * stack; lower ids use the script's dot or active widget. Slots must lie in 1400..1431
	 * excluding 1413: rawId 2405 gives slot 1405 (kept), 1413 is rejected and 2500 gives 1500 (out
	 * of range). Returns null without an authenticated HUD frame or widget.
	 */
	public static Object captureHudListener(int rawId, boolean dot)
	{
		Object backend=Native629VmBridge.backend;
		if (!(backend instanceof OsrsMobileRuntime))
		{
			return null;
		}
		OsrsMobileRuntime runtime=(OsrsMobileRuntime)backend;
		if (!runtime.hudAuthenticatedFrame())
		{
			return null;
		}
		int slot=rawId >= 2000 ? rawId - 1000 : rawId;
		if (slot < 1400 || slot > 1431 || slot == 1413)
		{
			return null;
		}
		try
		{
			Client actual=(Client)runtime.actualClient();
			final Widget widget;
			if (rawId >= 2000)
			{
				Class<?> stack=cachedStackClass("unnamed.ScriptStack",false,
						Native629VmBridge.class.getClassLoader());
				// The top value is read at index size-1 and not popped, since the size is never
				// written back here.
				int pointer=cachedStackField(stack,"intStackSize").getInt(null) *
						INT_DECODE;
				int[] values=(int[])cachedStackField(stack,"intStack").get(null);
				// A size of 0 or one past the array length throws rather than reading outside the
				// stack.
				if (pointer < 1 || pointer > values.length)
				{
					throw new IllegalStateException(
							"Actual listener component stack underflow");
				}
				widget=actual.getWidget(values[pointer - 1]);
			}
			else
			{
				widget=dot ? actual.getScriptDotWidget() :
						actual.getScriptActiveWidget();
			}
			return widget == null ? null : new HudListenerToken(
					runtime.hudCurrentScript(),slot,widget);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(
					"Actual native listener stack differs",e);
		}
	}

	/**
	 * Only operation 1 is recorded, and only while the capturing script is still current and its
	 * id is non-negative, so a token finished in a different script is ignored.
	 */
	public static void finishHudListener(int operation, Object token)
	{
		if (operation != 1 || !(token instanceof HudListenerToken) ||
				!(backend instanceof OsrsMobileRuntime))
		{
			return;
		}
		HudListenerToken handle=(HudListenerToken)token;
		OsrsMobileRuntime runtime=(OsrsMobileRuntime)backend;
		if (runtime.hudCurrentScript() != handle.owner || handle.owner < 0)
		{
			return;
		}
		Native629HudListenerCompatibility.assigned(runtime,handle.owner,
				handle.widget,handle.slot,
				Native629HudListenerSlots.get(handle.widget,handle.slot));
	}

	public static boolean supportsOriginalMobileUi(String id, int[] arguments)
	{
		return backend instanceof OsrsMobileRuntime &&
				((OsrsMobileRuntime)backend).supportsOriginalMobileUi(
						id,arguments);
	}

	/**
	 * A valid admission with no runtime attached throws; an invalid one is ignored.
	 */
	public static void onOriginalMobileUiCacheAdmission(Object index, String id,
			boolean valid)
	{
		if (backend instanceof OsrsMobileRuntime)
		{
			((OsrsMobileRuntime)backend).originalMobileUiCacheAdmission(
					index,id,valid);
		}
		else if (valid)
		{
			throw new IllegalStateException(
					"Actual original mobile backend is not attached");
		}
	}

	/**
	 * Without a runtime a fixed diagnostic string reports the backend as unattached.
	 */
	public static String originalMobileUiDiagnostics()
	{
		return backend instanceof OsrsMobileRuntime ?
				((OsrsMobileRuntime)backend).originalMobileUiDiagnostics() :
				"backend=unattached cacheVerified=false";
	}

	public static boolean supportsOriginalMobileHud(String id,
			int[] arguments)
	{
		return backend instanceof OsrsMobileRuntime &&
				((OsrsMobileRuntime)backend).supportsOriginalMobileHud(
						id,arguments);
	}

	public static void onOriginalMobileHudCacheAdmission(Object index,
			String id, boolean valid)
	{
		if (backend instanceof OsrsMobileRuntime)
		{
			((OsrsMobileRuntime)backend).originalMobileHudCacheAdmission(
					index,id,valid);
		}
		else if (valid)
		{
			throw new IllegalStateException(
					"Actual HUD runtime is not attached");
		}
	}

	public static String originalMobileHudDiagnostics()
	{
		return backend instanceof OsrsMobileRuntime ?
				((OsrsMobileRuntime)backend).originalMobileHudDiagnostics() :
				"hudPolicy=unbound hudCacheVerified=false";
	}

	/**
	 * Settings, buffs and panels go to their own bridges whether or not a backend is installed.
	 */
	public static boolean isOriginalMobileSettingsActive(Object index,
			String id)
	{
		return Native629SettingsBridge.active(index,id);
	}

	public static boolean isOriginalMobileBuffsActive(Object index, String id)
	{
		return Native629BuffBridge.active(index,id);
	}

	public static boolean isOriginalMobilePanelsActive(Object index, String id)
	{
		return Native629PanelBridge.active(index,id);
	}

	public static boolean supportsOriginalMobileSettings(Object index,
			String id, int[] arguments)
	{
		return Native629SettingsBridge.supports(index,id,arguments);
	}

	public static boolean supportsOriginalMobileBuffs(Object index, String id,
			int[] arguments)
	{
		return Native629BuffBridge.supports(index,id,arguments);
	}

	public static boolean supportsOriginalMobilePanels(String id,
			int[] arguments)
	{
		return Native629PanelBridge.supports(id,arguments);
	}

	public static void onOriginalMobileSettingsCacheAdmission(Object index,
			String id, boolean valid)
	{
		Native629SettingsBridge.cacheAdmission(index,id,valid);
	}

	public static void onOriginalMobileBuffsCacheAdmission(Object index,
			String id, boolean valid)
	{
		Native629BuffBridge.cacheAdmission(index,id,valid);
	}

	public static void onOriginalMobilePanelsCacheAdmission(Object index,
			String id, boolean valid)
	{
		Native629PanelBridge.cacheAdmission(index,id,valid);
	}

	public static String originalMobileSettingsDiagnostics()
	{
		return Native629SettingsBridge.diagnostics();
	}

	public static String originalMobileBuffsDiagnostics()
	{
		return Native629BuffBridge.diagnostics();
	}

	public static String originalMobilePanelsDiagnostics()
	{
		return Native629PanelBridge.diagnostics();
	}

	/**
	 * Null is rejected. The backend is stored first, then a runtime replays a parked map once and
	 * clears it; a non-runtime backend leaves the parked map in place.
	 */
	public static void installVerifiedBackend(OsrsMobileVmCompat.Backend backend)
	{
		if (backend == null)
		{
			throw new IllegalArgumentException("A real action backend is required");
		}
		Native629VmBridge.backend=backend;
		if (backend instanceof OsrsMobileRuntime)
		{
			WorldView map=pendingMap;
			if (map != null)
			{
				((OsrsMobileRuntime)backend).mapCommitted(map);
				pendingMap=null;
			}
		}
	}

	public static int execute(int opcode)
	{
		return execute(opcode,false);
	}

	/**
	 * Opcodes outside the compatibility scope return 0 and leave the stacks untouched.
	 */
	public static int execute(int opcode, boolean active)
	{
		if (!OsrsMobileVmCompat.isScoped(opcode))
		{
			return 0;
		}
		// With no backend, only opcodes 3127, 3212 through 3215, 6519 and those marked inert go
		// through; any other scoped opcode throws.
		if (backend == null && opcode != 3127 && opcode != 3212 &&
				opcode != 3213 && opcode != 3214 && opcode != 3215 &&
				opcode != 6519 && !OsrsMobileVmCompat.isOriginalAndroidInert(opcode))
		{
			throw new UnsupportedOperationException("OSRS mobile VM opcode " +
					opcode + ": no verified runtime action backend installed; " +
					"candidate is not gameplay-ready");
		}
		try
		{
			ClassLoader loader=Native629VmBridge.class.getClassLoader();
			Class<?> stack=cachedStackClass("unnamed.ScriptStack",false,loader);
			Class<?> interpreter=cachedStackClass("unnamed.ScriptStack",false,loader);
			Field ints=cachedStackField(stack,"intStack");
			Field pointer=cachedStackField(stack,"intStackSize");
			Field objects=cachedStackField(stack,"stringStack");
			Field activeObject=cachedStackField(interpreter,"stringStackSize");

			// The snapshot shares the live arrays and carries decoded sizes; executeOrDelegate
			// pushes and pops by editing the arrays and moving compat.intSize and
			// compat.objectSize.
			OsrsMobileVmCompat.Stack compat=new OsrsMobileVmCompat.Stack(
					(int[])ints.get(null),
					pointer.getInt(null) * INT_DECODE,
					(Object[])objects.get(null),
					activeObject.getInt(null) * OBJECT_DECODE);
			int handled=Native629MinimenuLayout.executeOrDelegate(
					opcode,compat,backend,active);
			if (opcode == 3127 && handled == 1)
			{
				client.minimenuOptionEnabled =
						((int[])ints.get(null))[compat.intSize] == 1;
			}
			// After a normal return both sizes are re-encoded and stored, even when handled is 0.
			pointer.setInt(null,compat.intSize * INT_ENCODE);
			activeObject.setInt(null,compat.objectSize * OBJECT_ENCODE);
			return handled;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Retained629 CS2 stack ABI differs " +
					"from pinned input",e);
		}
	}

	/**
	 * Initializing lookups and other loaders bypass the cache; an uninitialized lookup of
	 * unnamed.ScriptStack through this class's own loader is cached in stackInterpreterMetadata
	 * after its first call.
	 */
	private static Class<?> cachedStackClass(String name, boolean initialize,
			ClassLoader loader) throws ClassNotFoundException
	{
		if (initialize || loader != Native629VmBridge.class.getClassLoader())
		{
			return Class.forName(name,initialize,loader);
		}
		if ("unnamed.ScriptStack".equals(name))
		{
			Class<?> type=stackInterpreterMetadata;
			return type == null ? (stackInterpreterMetadata=Class.forName(
					name,false,loader)) : type;
		}
		if ("unnamed.ScriptStack".equals(name))
		{
			Class<?> type=stackObjectOwnerMetadata;
			return type == null ? (stackObjectOwnerMetadata=Class.forName(
					name,false,loader)) : type;
		}
		return Class.forName(name,false,loader);
	}

	/**
	 * kind picks the cache slot: 1 intStack, 2 intStackSize and 3 stringStack for the
	 * stackInterpreterMetadata owner, 4 stringStackSize for the stackObjectOwnerMetadata owner,
	 * and 0 means no caching.
	 */
	private static Field cachedStackField(Class<?> owner, String name)
			throws NoSuchFieldException
	{
		int kind=0;
		Field cached=null;
		if (owner != null && owner == stackInterpreterMetadata)
		{
			if ("intStack".equals(name))
			{
				kind=1;
				cached=stackIntsMetadata;
			}
			else if ("intStackSize".equals(name))
			{
				kind=2;
				cached=stackIntPointerMetadata;
			}
			else if ("stringStack".equals(name))
			{
				kind=3;
				cached=stackObjectsMetadata;
			}
		}
		else if (owner != null && owner == stackObjectOwnerMetadata &&
				"stringStackSize".equals(name))
		{
			kind=4;
			cached=stackObjectPointerMetadata;
		}
		// A cached field is marked accessible again before it is returned.
		if (cached != null)
		{
			cached.setAccessible(true);
			return cached;
		}
		// A fresh field is cached only if declared on owner, static and of the expected type
		// (int[] for kind 1, Object[] for kind 3, int otherwise); a failing field is still
		// returned, just looked up again on every call.
		Field found=field(owner,name);
		Class<?> expected=kind == 1 ? int[].class :
				kind == 3 ? Object[].class : int.class;
		if (kind != 0 && found.getDeclaringClass() == owner &&
				found.getType() == expected &&
				Modifier.isStatic(found.getModifiers()))
		{
			if (kind == 1) stackIntsMetadata=found;
			else if (kind == 2) stackIntPointerMetadata=found;
			else if (kind == 3) stackObjectsMetadata=found;
			else stackObjectPointerMetadata=found;
		}
		return found;
	}

	/**
	 * Only fields declared on owner itself are found, with access checks suppressed; a missing one
	 * raises NoSuchFieldException to the caller.
	 */
	private static Field field(Class<?> owner, String name) throws NoSuchFieldException
	{
		Field field=owner.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
