/*
 * Connects one OsrsMobileRuntime to an OriginalMobilePanelController through a single shared
 * State. Script pre/post events, game-state changes, tick ends and listener-setter captures are
 * all forwarded to that controller. bind replaces the State and resets the previous controller.
 * Every entry point first fetches the State for its own runtime and does nothing when no runtime
 * or another runtime is bound. State also serves as the controller's Host: it reads private
 * runtime fields reflectively through Metadata, keeps the per-account preference store, and checks
 * cache scripts against SHA-256 hex digests before panel listeners are captured or transport runs.
 * Listener capture runs in two steps: captureListener before a setter executes and finishListener
 * after it.
 */
package unnamed;

import com.lanvitix.mobile.compat.LocalAccountStore;
import com.lanvitix.mobile.compat.OsrsMobileRuntime;
import com.lanvitix.mobile.compat.SceneScriptContext;
import com.lanvitix.mobile.panels.OriginalMobilePanelBindings;
import com.lanvitix.mobile.panels.OriginalMobilePanelController;
import com.lanvitix.mobile.panels.PanelPreferenceStore;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.IndexDataBase;
import net.runelite.api.ScriptEvent;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.ScriptPostFired;
import net.runelite.api.events.ScriptPreFired;
import net.runelite.api.widgets.Widget;

public final class Native629PanelBridge {
  /**
   * Only bind writes this, under the class lock. Being volatile, it lets lock-free readers on any
   * thread see the latest State.
   */
  private static volatile State current;

  private Native629PanelBridge() {}

  /**
   * Metadata makes each field accessible when it resolves it. An access failure still surfaces as
   * an unchecked IllegalStateException, so the Host callbacks that use this need not declare it.
   */
  private static Object read(Field field, OsrsMobileRuntime runtime) {
    try {
      return field.get(runtime);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException("Actual panel runtime field unavailable", e);
    }
  }

  /**
   * Only the exact runtime class is accepted, not a subclass. Rebinding the same runtime keeps the
   * existing controller state. Binding a different runtime first resets the old controller so it
   * keeps no panel state.
   */
  public static synchronized void bind(OsrsMobileRuntime runtime) {
    if (runtime == null || runtime.getClass() != OsrsMobileRuntime.class)
      throw new IllegalArgumentException("Actual native runtime required");
    if (current != null && current.runtime == runtime) return;
    if (current != null) current.controller.reset();
    current = new State(runtime);
  }

  /**
   * Reads the volatile field once, so the identity check and the returned value come from the same
   * snapshot.
   */
  private static State state(OsrsMobileRuntime runtime) {
    State value = current;
    return value == null || value.runtime != runtime ? null : value;
  }

  public static void event(OsrsMobileRuntime runtime, Object event) {
    State value = state(runtime);
    if (value == null) return;
    // The account is rebound only on the client thread, because bindAccount reads runtime fields
    // and may reset the controller.
    if (value.client.isClientThread()) value.bindAccount();
    if (event instanceof ScriptPreFired) {
      ScriptPreFired fired = (ScriptPreFired) event;
      ScriptEvent scriptEvent = fired.getScriptEvent();
      // A probe needs script 24992 with exactly two arguments, where the first repeats the id and
      // the second is a String. begin below still runs for every pre-fired script.
      if (fired.getScriptId() == 24992 && scriptEvent != null) {
        Object[] arguments = scriptEvent.getArguments();
        if (arguments != null && arguments.length == 2 &&
            Integer.valueOf(24992).equals(arguments[0]) && arguments[1] instanceof String)
          value.controller.probe((String) arguments[1]);
      }
      value.controller.begin(fired.getScriptId(), scriptEvent);
    } else if (event instanceof ScriptPostFired)
      value.controller.end(((ScriptPostFired) event).getScriptId());
    else if (event instanceof GameStateChanged) {
      GameState state = ((GameStateChanged) event).getGameState();
      // Clearing preferences here makes the next bindAccount rebuild the store, even when the
      // runtime still holds the same account token object.
      if (state == GameState.LOGIN_SCREEN || state == GameState.STARTING) {
        value.controller.reset();
        value.account = null;
        value.preferences = null;
        value.initializedPanel = null;
      }
    }
  }

  /**
   * Only GameStateChanged passes through, so script events delivered here are dropped.
   */
  public static void lifecycle(OsrsMobileRuntime runtime, Object event) {
    if (event instanceof GameStateChanged) event(runtime, event);
  }

  /**
   * bindAccount itself returns early off the client thread, so only the controller tick runs
   * there.
   */
  public static void tickEnd(OsrsMobileRuntime runtime) {
    State value = state(runtime);
    if (value != null) {
      value.bindAccount();
      value.controller.tickEnd();
    }
  }

  /**
   * Only a base of 1 is replaced. For example, base 1 with a bound State returns the controller's
   * value, while base 2 or no State returns base unchanged.
   */
  public static int clientType(OsrsMobileRuntime runtime, int base) {
    State value = state(runtime);
    return base == 1 && value != null ? value.controller.clientType() : base;
  }

  /**
   * Failure is signalled only inside an authenticated frame; outside one, this does nothing.
   */
  public static void abort(OsrsMobileRuntime runtime) {
    State value = state(runtime);
    if (value != null && value.controller.authenticatedFrame()) value.controller.fail();
  }

  /**
   * The given client must be the very instance the bound State wraps. The overload below skips
   * that check.
   */
  public static boolean supports(Object client, String command, int[] arguments) {
    State value = current;
    return value != null && value.client == client && value.controller.supports(command, arguments);
  }

  public static boolean supports(String command, int[] arguments) {
    State value = current;
    return value != null && value.controller.supports(command, arguments);
  }

  /**
   * With no State, granting admission is an error, while revoking it is silently accepted.
   */
  public static void cacheAdmission(Object client, String command, boolean admission) {
    State value = current;
    if (value == null) {
      if (admission) throw new IllegalStateException("Actual panel runtime is not attached");
      return;
    }
    value.controller.cacheAdmission(client, command, admission);
  }

  public static boolean active(Object client, String script) {
    State value = current;
    return value != null && value.controller.active(client, script);
  }

  public static String diagnostics() {
    State value = current;
    return value == null ? "panelsRuntime=unbound" : value.controller.diagnostics();
  }

  /**
   * Slots 1436 and 1438 are read from the component's script state; every other slot is read
   * through Native629HudListenerSlots.
   */
  private static Object[] listener(Widget widget, int type) {
    if (type == 1436 || type == 1438) return Native629PanelInputListeners.get(widget, type);
    return Native629HudListenerSlots.get(widget, type);
  }

  /**
   * Used when both the core and the panel capture produced tokens, so finishBoth can hand each one
   * back to its own finisher.
   */
  private static final class ListenerPair {
    final Object core;
    final Object panel;

    ListenerPair(Object core, Object panel) {
      this.core = core;
      this.panel = panel;
    }
  }

  /**
   * Snapshot taken before the setter runs. finishListener compares state and owner against the
   * current values to drop tokens that have gone stale.
   */
  private static final class ListenerToken {
    final State state;
    final int owner;
    final int slot;
    final Widget widget;

    ListenerToken(State state, int owner, int slot, Widget widget) {
      this.state = state;
      this.owner = owner;
      this.slot = slot;
      this.widget = widget;
    }
  }

  /**
   * The core capture always runs. When the panel capture yields null, the bare core token is
   * returned and finishBoth passes it straight to the core finisher.
   */
  public static Object captureBoth(int slot, boolean dot) {
    Object core = Native629VmBridge.captureHudListener(slot, dot);
    Object panel = captureListener(slot, dot);
    return panel == null ? core : new ListenerPair(core, panel);
  }

  public static void finishBoth(int slot, Object token) {
    if (token instanceof ListenerPair) {
      ListenerPair pair = (ListenerPair) token;
      Native629VmBridge.finishHudListener(slot, pair.core);
      finishListener(slot, pair.panel);
    } else Native629VmBridge.finishHudListener(slot, token);
  }

  public static Object captureListener(int slot, boolean dot) {
    State value = current;
    if (value == null || !value.controller.authenticatedFrame()) return null;
    // Slots from 2000 up are the explicit-widget form and map down by 1000, so 2407 becomes base
    // 1407.
    int base = slot >= 2000 ? slot - 1000 : slot;
    // Accepted bases are 1400 through 1431 except 1413, plus 1436 and 1438. For example, 1413 or
    // 2413 returns null.
    if (!((base >= 1400 && base <= 1431 && base != 1413) || base == 1436 || base == 1438))
      return null;
    // From here on, a mismatch throws instead of returning null. The active script must be the
    // controller's current script, the program counter must be in range and point at an
    // instruction equal to the raw slot, and that script's hash must verify.
    int owner = value.controller.currentScript();
    if (ScriptStack.activeScript == null || ScriptStack.activeScript.getHash() != owner ||
        ScriptStack.pc < 0 ||
        ScriptStack.pc >= ScriptStack.activeScript.getInstructions().length ||
        ScriptStack.activeScript.getInstructions()[ScriptStack.pc] != slot ||
        !value.scriptVerified(owner))
      throw new IllegalStateException("Actual panel setter/source/PC differs");
    Widget selected;
    if (slot >= 2000) {
      // the stored count is scrambled by a multiplier
      int count = ScriptStack.intStackSize * -1023999147;
      // The widget id is read at count - 1. A count of 0, or one past the array length, would
      // index outside the stack, so it is rejected first.
      if (ScriptStack.intStack == null || count < 1 ||
          count > ScriptStack.intStack.length)
        throw new IllegalStateException("Actual panel explicit-widget stack unavailable");
      selected = value.client.getWidget(ScriptStack.intStack[count - 1]);
    }
    else selected = dot ? value.client.getScriptDotWidget() : value.client.getScriptActiveWidget();
    // With no target widget, no token is produced, and finishListener has nothing to report.
    return selected == null ? null : new ListenerToken(value, owner, base, selected);
  }

  /**
   * Acts only for a slot argument of 1 and a ListenerToken. The token is dropped if the State was
   * replaced, the authenticated frame ended, or another script became current. Otherwise, the
   * listener now stored on the widget is reported.
   */
  public static void finishListener(int slot, Object token) {
    if (slot != 1 || !(token instanceof ListenerToken)) return;
    ListenerToken listener = (ListenerToken) token;
    if (current != listener.state || !listener.state.controller.authenticatedFrame() ||
        listener.state.controller.currentScript() != listener.owner) return;
    listener.state.controller.listenerAssigned(
        listener.owner, listener.widget, listener.slot, listener(listener.widget, listener.slot));
  }

  /**
   * Reads file 0 of group id; missing bytes fail the check. A non-negative approved-record result
   * decides directly, with nonzero meaning match. A negative result falls back to comparing
   * digests.
   */
  private static boolean hash(IndexDataBase index, int id, String expected) {
    byte[] source = NativeHudTransportScriptReader.read(index, id, 0);
    if (source == null) return false;
    try {
      int approved = NativeApprovedHudByteRecords.transport(id, expected, source);
      if (approved >= 0) return approved != 0;
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      StringBuilder actual = new StringBuilder(64);
      byte[] hash = digest.digest(source);
      // Each byte becomes two lowercase hex digits, high nibble first; for example, 0xA3 becomes
      // "a3". The 64-character result must equal expected exactly.
      for (byte value : hash)
        actual.append(Character.forDigit((value & 0xFF) >>> 4, 16))
            .append(Character.forDigit(value & 15, 16));
      return expected.contentEquals(actual);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Constant true, so this term never blocks providersAvailable.
   */
  public static boolean hooksBound() {
    return true;
  }

  /**
   * Controller host for one runtime. account, preferences and initializedPanel are always cleared
   * together before an account is rebound.
   */
  private static final class State implements OriginalMobilePanelController.Host {
    /**
     * The counters below change only while this flag is true.
     */
    private static volatile boolean diagnosticEnabled;

    private long diagnosticCoreCalls;
    private long diagnosticCoreFalse;
    private long diagnosticProviderCalls;
    private long diagnosticProviderFalse;
    private String diagnosticLastFailure;

    /**
     * Source 0 counts core checks, and any other value counts provider checks. Each false result
     * also records a summary, and any Throwable while building it is recorded as
     * DIAGNOSTIC_UNAVAILABLE.
     */
    private void diagnosticRecord(boolean result, int source) {
      if (source == 0) {
        diagnosticCoreCalls++;
        if (!result) diagnosticCoreFalse++;
      } else {
        diagnosticProviderCalls++;
        if (!result) diagnosticProviderFalse++;
      }
      if (!result) {
        try {
          diagnosticLastFailure = diagnosticFailure(runtime, source);
        } catch (Throwable ignored) {
          diagnosticLastFailure = "DIAGNOSTIC_UNAVAILABLE";
        }
      }
    }

    /**
     * The declared field type must be exactly type or this throws. A null owner yields null.
     */
    private static Object diagnosticField(Object object, String name, Class<?> type)
        throws Exception {
      if (object == null) return null;
      Field field = object.getClass().getDeclaredField(name);
      if (field.getType() != type) throw new IllegalStateException("Diagnostic field ABI");
      field.setAccessible(true);
      return field.get(object);
    }

    /**
     * The declared type must have the given name, and a non-null value must be exactly that class,
     * loaded by the owner's class loader.
     */
    private static Object diagnosticOwner(Object object, String name, String owner)
        throws Exception {
      if (object == null) return null;
      Field field = object.getClass().getDeclaredField(name);
      if (!field.getType().getName().equals(owner))
        throw new IllegalStateException("Diagnostic owner ABI");
      field.setAccessible(true);
      Object value = field.get(object);
      if (value != null && (value.getClass() != field.getType() ||
          value.getClass().getClassLoader() != object.getClass().getClassLoader()))
        throw new IllegalStateException("Diagnostic owner identity");
      return value;
    }

    /**
     * Gives "-" when the owner is missing, "1" only for true, and "0" otherwise.
     */
    private static String diagnosticFlag(Object object, String field) throws Exception {
      return object == null ? "-" :
          Boolean.TRUE.equals(diagnosticField(object, field, Boolean.TYPE)) ? "1" : "0";
    }

    /**
     * Expects exactly four flags; for example, {true, false, false, true} gives "1001". Any other
     * length throws.
     */
    private static String diagnosticBits(Object object, String field) throws Exception {
      boolean[] value = (boolean[]) diagnosticField(object, field, boolean[].class);
      if (value == null) return "-";
      if (value.length != 4) throw new IllegalStateException("Diagnostic four feature ABI");
      return new StringBuilder()
          .append(value[0] ? '1' : '0').append(value[1] ? '1' : '0')
          .append(value[2] ? '1' : '0').append(value[3] ? '1' : '0')
          .toString();
    }

    /**
     * null becomes ABSENT, listed strings pass through unchanged, and anything else becomes OTHER.
     * This keeps arbitrary text out of the summary.
     */
    private static String diagnosticReason(String failure) {
      if (failure == null) return "ABSENT";
      boolean safe = failure.equals("none") || failure.equals("actual601-not-logged-in") ||
          failure.equals("source-admitted-Tile-NPC-feature-initializers-not-bound") ||
          failure.equals("actual-listener-abort-input-ground-contracts-not-bound") ||
          failure.equals("actual-Android-platform-input-not-bound") ||
          failure.equals("actual-PCM-master-output-not-bound") ||
          failure.equals("actual-widget-selection-not-bound") ||
          failure.equals("actual-feedback-font-or-producer-not-bound") ||
          failure.equals("account-Ground-Tile-NPC-input-preferences-not-restored") ||
          failure.equals("actual-NPC-account-or-widget-host-not-bound") ||
          failure.equals("actual-shared-Ground-vector-market-font-not-bound") ||
          failure.equals("actual-genuine-Ground-widget-script-provider-not-bound");
      return safe ? failure : "OTHER";
    }

    /**
     * Walks runtime to hud to transport and readiness, plus hudFeatures. The six transport flags,
     * then the two feedback flags, are appended with no separators, as in
     * "transport=000100,feedback=10".
     */
    private static String diagnosticFailure(Object runtime, int source) throws Exception {
      if (runtime == null || !runtime.getClass().getName().equals(
          "com.lanvitix.mobile.compat.OsrsMobileRuntime"))
        throw new IllegalStateException("Diagnostic exact runtime");
      Object hud = diagnosticOwner(
          runtime, "hud", "com.lanvitix.mobile.compat.OriginalMobileHudController");
      Object features = diagnosticOwner(
          runtime, "hudFeatures", "com.lanvitix.mobile.compat.OriginalMobileHudFeatures");
      Object transport = diagnosticOwner(
          hud, "transport", "com.lanvitix.mobile.compat.OriginalMobileHudTransport");
      Object readiness = diagnosticOwner(
          hud, "readiness", "com.lanvitix.mobile.compat.OriginalMobileReadiness");
      return new StringBuilder()
          .append(source == 0 ? "CORE_FALSE" : "PROVIDERS_FALSE")
          .append(",reason=")
          .append(diagnosticReason((String) diagnosticField(
              runtime, "hudProviderFailure", String.class)))
          .append(",featureFailed=")
          .append(diagnosticFlag(features, "failed"))
          .append(",completed=").append(diagnosticBits(features, "completed"))
          .append(",dirty=").append(diagnosticBits(features, "dirty"))
          .append(",hudCache=").append(diagnosticFlag(readiness, "cacheAdmitted"))
          .append(",transport=").append(diagnosticFlag(transport, "failed"))
          .append(diagnosticFlag(transport, "revokeRequested"))
          .append(diagnosticFlag(transport, "preparedSent"))
          .append(diagnosticFlag(transport, "layoutProbe"))
          .append(diagnosticFlag(transport, "original901Observed"))
          .append(diagnosticFlag(transport, "installerObserved"))
          .append(",feedback=").append(diagnosticFlag(runtime, "feedbackConfigured"))
          .append(diagnosticFlag(runtime, "feedbackPopup"))
          .toString();
    }

    final OsrsMobileRuntime runtime;
    final Client client;
    final OriginalMobilePanelController controller;

    /**
     * Compared by identity with the runtime's current startup token.
     */
    Object account;

    /**
     * Non-null only while an account is bound.
     */
    PanelPreferenceStore preferences;

    /**
     * Set once a mounted panel's onLoad readback passes; cleared on revocation or reset.
     */
    Widget initializedPanel;

    State(OsrsMobileRuntime runtime) {
      this.runtime = runtime;
      this.client = (Client) runtime.actualClient();
      this.controller =
          new OriginalMobilePanelController(
              client,
              OriginalMobilePanelBindings.INSTANCE,
              this,
              (widget, slot) -> Native629PanelBridge.listener(widget, slot));
    }

    void bindAccount() {
      if (!client.isClientThread()) return;
      Object value = read(Metadata.ACCOUNT, runtime);
      // If the token object is unchanged and a store exists, there is nothing to rebind.
      if (value == account && preferences != null) return;
      // Everything is cleared before the new account is checked. A missing token, a non-String
      // key, a missing store or an IOException therefore leaves the State unbound rather than
      // holding the previous account.
      controller.reset();
      account = null;
      preferences = null;
      initializedPanel = null;
      Object key = read(Metadata.KEY, runtime);
      Object storeValue = read(Metadata.STORE, runtime);
      if (value == null || !(key instanceof String) || !(storeValue instanceof LocalAccountStore)) return;
      try {
        preferences =
            new PanelPreferenceStore(
                ((LocalAccountStore) storeValue).featurePreferencesFile((String) key));
        account = value;
      } catch (IOException e) {
        throw new IllegalStateException("Actual private panel preference store unavailable", e);
      }
    }

    /**
     * Returns null as soon as the runtime holds a different token object, until bindAccount
     * catches up.
     */
    @Override
    public Object accountIdentity() {
      return account != null && account == read(Metadata.ACCOUNT, runtime) ? account : null;
    }

    @Override
    public boolean clientThread() {
      return client.isClientThread();
    }

    @Override
    public boolean coreHudActive() {
      // A scope that is not a String counts as inactive.
      Object scope = read(Metadata.HUD_SCOPE, runtime);
      boolean result =
          scope instanceof String
              && runtime.isOriginalMobileHudActive(client, (String) scope);
      if (diagnosticEnabled) diagnosticRecord(result, 0);
      return result;
    }

    @Override
    public boolean providersAvailable() {
      // The checks short-circuit, and the hash-based scriptsVerified comes last, so digests are
      // computed only when every cheaper condition already holds.
      boolean result =
          hooksBound()
              && client.isClientThread()
              && client.getGameState() == GameState.LOGGED_IN
              && client.getTopLevelInterfaceId() == 601
              && accountIdentity() != null
              && preferences != null
              && scriptsVerified();
      if (diagnosticEnabled) diagnosticRecord(result, 1);
      return result;
    }

    @Override
    public boolean scriptsVerified() {
      // Both transport scripts must match, and an outdated overlay fails before any hashing.
      IndexDataBase index = client.getIndex(12);
      return index != null
          && !index.isOverlayOutdated()
          && hash(
              index,
              24990,
              "875a7492e2c373f72f49e1de87553815e0409a3b7e4ecd6b4d425be2fff1a923")
          && hash(
              index,
              24992,
              "d23bffbb3c1946aad7100d32bdb5b3605f627be48a42b50379cba33169543d36");
    }

    @Override
    public boolean canSend() {
      Object scenes = read(Metadata.SCENES, runtime);
      // Sending needs the client thread and a scene context that is present and not currently
      // active.
      return client.isClientThread()
          && scenes instanceof SceneScriptContext
          && !((SceneScriptContext) scenes).active();
    }

    @Override
    public void send(String json) {
      // Re-checks canSend so a rejected send throws instead of being silently dropped.
      if (!canSend()) throw new IllegalStateException("Nested panel transport rejected");
      client.runScript(24990, json);
    }

    @Override
    public boolean scriptVerified(int script) {
      // A script with no expected hash is never verified.
      String expected = OriginalMobilePanelScriptHashes.get(script);
      IndexDataBase index = client.getIndex(12);
      return expected != null
          && index != null
          && !index.isOverlayOutdated()
          && hash(index, script, expected);
    }

    @Override
    public boolean preferenceReady() {
      // Ready means the live varbit equals the stored desired value.
      return preferences != null && client.getVarbitValue(13981) == preferences.desired();
    }

    @Override
    public boolean preferenceRestoreNeeded() {
      // Without a store, this throws rather than reporting that no restore is needed.
      if (preferences == null)
        throw new IllegalStateException("Actual saved panel preference unavailable");
      return !preferenceReady();
    }

    @Override
    public void preferenceReturned() {
      // The varbit is read back and must equal the desired value before it is persisted.
      if (!preferenceReady())
        throw new IllegalStateException("Actual panel preference restore readback differs");
      try {
        preferences.saveKnown(client.getVarbitValue(13981));
      } catch (IOException e) {
        throw new IllegalStateException("Cannot retain actual panel preference", e);
      }
    }

    @Override
    public void preferenceChanged() {
      if (preferences == null)
        throw new IllegalStateException("Actual panel preference store unavailable");
      try {
        // Persists whatever the varbit now holds, without comparing it to the desired value.
        preferences.saveKnown(client.getVarbitValue(13981));
      } catch (IOException e) {
        throw new IllegalStateException("Cannot retain actual changed panel preference", e);
      }
    }

    @Override
    public boolean coreLifecycleRoot(int script, ScriptEvent event) {
      // Requires the runtime's authenticated frame with the same current script.
      if (!runtime.hudAuthenticatedFrame() || runtime.hudCurrentScript() != script ||
          event == null) return false;
      Widget screen =
          client.getWidget(601, 0);
      // The root must carry packed id 601 << 16 and a negative index. A non-null event source must
      // be that root itself.
      if (screen == null || screen.getId() != (601 << 16) ||
          screen.getIndex() >= 0 ||
          (event.getSource() != null && event.getSource() != screen)) return false;
      // Scripts 25054, 25055 and 25056 map to slots 1407, 1424 and 1427. Any other script yields
      // -1 and fails.
      int slot =
          script == 25054 ? 1407 :
          script == 25055 ? 1424 : script == 25056 ? 1427 : -1;
      if (slot < 0) return false;
      Object[] callback =
          slot == 1407 ? screen.getOnVarTransmitListener() :
          Native629HudListenerSlots.get(screen, slot);
      // The arguments must be the very array stored on the root, not a copy, and must hold exactly
      // these three values.
      return event.getArguments() == callback &&
          Arrays.equals(callback, new Object[] {
              Integer.valueOf(script), Integer.valueOf(-2147483645), Integer.valueOf(40019)
            });
    }

    @Override
    public boolean popoutLayoutReady() {
      // The container must have packed id 5166 << 16, be recognised by the controller, and have
      // its preference ready.
      Widget container =
          client.getWidget(5166, 0);
      if (container == null || container.getId() != (5166 << 16) ||
          !controller.actual(container) || !preferenceReady()) return false;
      Widget button =
          client.getWidget(5166, 36);
      int mode = client.getVarbitValue(13981);
      // In mode 0 the container must be hidden. In any other mode, the button must carry exactly
      // the single op argument 24460, and child 37 must exist with a child array.
      return mode == 0 ? container.isHidden() : button != null &&
          Arrays.equals(button.getOnOpListener(), new Object[] {Integer.valueOf(24460)}) &&
          client.getWidget(5166, 37) != null &&
          client.getWidget(5166, 37).getChildren() != null;
    }

    @Override
    public boolean xpLoginReady() {
      return client.getVarcIntValue(565) == 1;
    }

    @Override
    public void panelOnLoadReturned(Widget panel) {
      // The panel must belong to the controller and be the same instance the client currently
      // returns for its id.
      if (!controller.actual(panel) || panel != client.getWidget(panel.getId()))
        throw new IllegalStateException("Actual mounted panel onLoad readback differs");
      initializedPanel = panel;
    }

    @Override
    public void inputsRevoked() {
      initializedPanel = null;
    }

  }

  /**
   * Resolves each runtime field once, when this class initialises. A missing field or a type
   * mismatch throws there, so the first use surfaces an ExceptionInInitializerError.
   */
  private static final class Metadata {
    static final Field ACCOUNT = field("startupAccountToken", Object.class);
    static final Field KEY = field("accountKey", String.class);

    static final Field STORE = field("store", LocalAccountStore.class);

    static final Field SCENES = field("scenes", SceneScriptContext.class);

    static final Field HUD_SCOPE = field("hudScopeSha", String.class);

    private static Field field(String name, Class<?> type) {
      try {
        // Only fields declared directly on OsrsMobileRuntime are found, and the declared type must
        // match exactly.
        Field field = OsrsMobileRuntime.class.getDeclaredField(name);
        if (field.getType() != type)
          throw new IllegalStateException("Actual panel runtime ABI differs");
        field.setAccessible(true);
        return field;
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Actual panel runtime ABI unavailable", e);
      }
    }
  }
}
