/*
 * Wraps the client's RuneLite `Callbacks` in a dynamic proxy so that every callback first updates
 * this runtime and then runs the original handler. The runtime also implements the many
 * `OsrsMobileVmCompat` backends that mobile scripts call for loot, tiles, entities, menus, HUD and
 * ground items. Posted events drive NPC and player binding, loot attribution, transport and HUD
 * readiness, and the account lifecycle. Deferred events, per-tick loot bookkeeping and saving are
 * flushed on the first client tick after a server tick. Menu-launched scripts find their clicked
 * entity or tile in `ThreadLocal`s that are set around `runScript`. The HUD, feedback, widget
 * selection, map-post and ground pieces arrive later through `install*` methods, so many paths
 * check them for null first.
 */
package com.lanvitix.mobile.compat;

import com.lanvitix.mobile.chat.NativeChatTimestampMode;
import com.lanvitix.mobile.chat.OriginalChatTimestamps;
import com.lanvitix.mobile.drawdistance.NativeDrawDistance;
import com.lanvitix.mobile.entities.EntityBackend;
import com.lanvitix.mobile.entities.RuneLiteEntityBackend;
import com.lanvitix.mobile.entitygroups.NpcGroupHighlights;
import com.lanvitix.mobile.entitytypes.TypeWideEntityHighlights;
import com.lanvitix.mobile.feedback.OriginalMobileFeedback;
import com.lanvitix.mobile.framerate.NativeFrameRateOptions;
import com.lanvitix.mobile.ground.GroundBackend;
import com.lanvitix.mobile.ground.GroundDataSource;
import com.lanvitix.mobile.ground.GroundEditAwareBackend;
import com.lanvitix.mobile.ground.NativeGroundFont;
import com.lanvitix.mobile.ground.RuneLiteGroundBackend;
import com.lanvitix.mobile.groundedit.OriginalGroundEditController;
import com.lanvitix.mobile.grounditems.OriginalObjStacks;
import com.lanvitix.mobile.input.OriginalMobileTapToDrop;
import com.lanvitix.mobile.market.LoopbackMarketProvider;
import com.lanvitix.mobile.market.OriginalMarketPrices;
import com.lanvitix.mobile.minimap.NativeMinimapZoom;
import com.lanvitix.mobile.sfx.NativeSfxFormat;
import com.lanvitix.mobile.startupnative.ObjTypeHighlights;
import com.lanvitix.mobile.startupnative.OriginalMinimapWheelPolicy;
import com.lanvitix.mobile.vectors.OriginalStringVectors;
import com.lanvitix.mobile.widgets.OriginalMapPostListeners;
import com.lanvitix.mobile.widgets.OriginalMobileWidgetOps;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.DecorativeObject;
import net.runelite.api.GameEngine;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.GroundObject;
import net.runelite.api.IndexDataBase;
import net.runelite.api.ItemComposition;
import net.runelite.api.NPC;
import net.runelite.api.NPCComposition;
import net.runelite.api.Player;
import net.runelite.api.ScriptEvent;
import net.runelite.api.Tile;
import net.runelite.api.TileItem;
import net.runelite.api.WallObject;
import net.runelite.api.WorldView;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.DecorativeObjectDespawned;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GroundObjectDespawned;
import net.runelite.api.events.ItemDespawned;
import net.runelite.api.events.ItemQuantityChanged;
import net.runelite.api.events.ItemSpawned;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.PlayerDespawned;
import net.runelite.api.events.PlayerSpawned;
import net.runelite.api.events.PostMenuSort;
import net.runelite.api.events.ScriptPostFired;
import net.runelite.api.events.ScriptPreFired;
import net.runelite.api.events.VarbitChanged;
import net.runelite.api.events.WallObjectDespawned;
import net.runelite.api.hooks.Callbacks;
import net.runelite.api.widgets.Widget;

import unnamed.Native629AccountOrbs;
import unnamed.Native629BuffBridge;
import unnamed.Native629PanelBridge;
import unnamed.Native629SettingsBridge;
import unnamed.Native629ZoomBounds;
import unnamed.NativeApprovedHudByteRecords;
import unnamed.NativeHudTransportScriptReader;

/**
 * One runtime serves one client/original-callbacks pair and is reached in two ways: as the proxy's
 * `InvocationHandler` and through the VM backend interfaces it implements. All mutable state here
 * is read and written from client callbacks without locking; only `attach` is synchronized.
 */
public final class OsrsMobileRuntime implements InvocationHandler, OsrsMobileVmCompat.LootBackend, OsrsMobileVmCompat.TileBackend,
        OsrsMobileVmCompat.StringVectorBackend, OsrsMobileVmCompat.HiscoresBackend, OsrsMobileVmCompat.MarketBackend,
        OsrsMobileVmCompat.EntityBackend, OsrsMobileVmCompat.MenuBackend, OsrsMobileVmCompat.SceneBackend,
        OsrsMobileVmCompat.WidgetBackend, OsrsMobileVmCompat.GroundSceneBackend, OsrsMobileVmCompat.MinimapBackend,
        OsrsMobileVmCompat.MinimapIconsBackend, OsrsMobileVmCompat.FrameRateBackend, OsrsMobileVmCompat.DrawDistanceBackend,
        OsrsMobileVmCompat.SfxFormatBackend, OsrsMobileVmCompat.TranslationsBackend, OsrsMobileVmCompat.DestinationBackend,
        OsrsMobileVmCompat.StartupNativeBackend, OsrsMobileVmCompat.OverlayBackend,
        OsrsMobileVmCompat.TypeHighlightBackend, OsrsMobileVmCompat.TimestampBackend,
        OsrsMobileVmCompat.EnhancedPlatformBackend, OsrsMobileVmCompat.MasterVolumeBackend,
        OsrsMobileVmCompat.FeedbackBackend, OsrsMobileVmCompat.InputBackend,
        OsrsMobileVmCompat.NpcMetadataBackend, OsrsMobileVmCompat.NpcGroupBackend, OsrsMobileVmCompat.NpcOverlayBackend {
    /**
     * Pairs the proxy `callbacks` with the runtime behind it; `attach` compares the stored
     * `client` and `original` to decide whether an existing session can be reused.
     */
    public static final class Session {
        public final Callbacks callbacks; public final OsrsMobileRuntime backend;
        private final Client client; private final Callbacks original;
        Session(OsrsMobileRuntime backend, Client client, Callbacks original) {
            this.backend = backend; this.client = client; this.original = original;
            // Every call made on this proxy lands in `backend.invoke`, which forwards to
            // `original` after its own handling.
            this.callbacks = (Callbacks) Proxy.newProxyInstance(Callbacks.class.getClassLoader(),
                    new Class<?>[] { Callbacks.class }, backend);
        }
    }
    /**
     * Records arguments 1 to 4 of a loot script at pre-fire time. `recordedByOriginalScript` is
     * set by `recordLoot` while the script runs, so the post-fire step does not record the same
     * drop a second time.
     */
    private static final class ServerLoot {
        final int npc; final int identifier; final int item; final int quantity; boolean recordedByOriginalScript;
        ServerLoot(int npc, int identifier, int item, int quantity) { this.npc = npc; this.identifier = identifier; this.item = item; this.quantity = quantity; }
    }
    /**
     * One session per process; a different client or a different original callbacks object
     * replaces it, together with all of its runtime state.
     */
    private static Session session;
    private final Client client; private final Callbacks original; private final OriginalTranslations translations;
    private final SceneScriptContext scenes;
    private final OriginalObjStacks objStacks; private final AnchoredWidgetOverlays overlays;
    private OriginalMobileWidgetOps widgets;
    private final NativeMinimapZoom minimap;
    private final OriginalMinimapIcons minimapIcons; private final ObjTypeHighlights objTypes;
    private final OriginalMinimapWheelPolicy wheelPolicy;
    private final RuneLiteEntityBackend entities;
    private final TypeWideEntityHighlights typeHighlights;
    private final NpcMetadata npcMetadata; private final NpcGroupHighlights npcGroups;
    private final HistoryQueries history; private final OriginalEntityStyleInitializer entityStyles;
    private final OriginalMobileReadiness readiness;
    private final OriginalMobileTransport transport;
    private final RuneLiteEntityMenuAdapter entityMenu;
    private final RuneLiteTileMenuAdapter menu; private final RuneLiteMinimenu minimenu;
    private final OriginalMobileTapToDrop tapToDrop;
    /**
     * These four are read from the parent side at construction; `hudProvidersReady` later requires
     * `platform`, `inputProfile` and `masterVolume` to report bound.
     */
    private final ParentInputProfile inputProfile = new ParentInputProfile();
    private final NativeChatTimestampMode timestamps = NativeChatTimestampMode.fromParent();
    private final ParentMobilePlatform platform = ParentMobilePlatform.fromParent();
    private final ParentMasterVolume masterVolume = ParentMasterVolume.fromParent();
    private final OriginalChatTimestamps chatStamps = new OriginalChatTimestamps(timestamps);
    private OriginalMobileFeedback feedback; private OriginalMobileFeedback.SnapshotSource feedbackSource;
    private BooleanSupplier fontHook;
    private BooleanSupplier minimapIconHook; private BooleanSupplier minimapWheelHook;
    private Runnable resetFeedbackSource; private boolean feedbackConfigured;
    private OriginalMobileHudController hud; private OriginalMobileHudReadbacks hudReadbacks;
    private OriginalMobileHudFeatures hudFeatures; private OriginalMobileHudGroundScripts hudGroundScripts;
    private OriginalGroundEditController groundEdit; private OriginalMapPostListeners mapPost;
    private BooleanSupplier hudNativeBindings; private String hudScopeSha;
    private String hudProviderFailure = "HUD-policy-not-bound";
    private boolean feedbackPopup; private OriginalMobileFeaturePreferences featurePreferences;
    private final OriginalStartupContext startupContext = new OriginalStartupContext();
    /**
     * Holds the last logged admission line, so `logAdmissionChanges` prints only when the
     * diagnostics text changes.
     */
    private Object startupAccountToken; private String lastDiagnostic;

    /**
     * Overwritten by `unavailable` each time full-UI provider readiness is evaluated, and appended
     * to the diagnostics line.
     */
    private String providerFailure = "not checked";
    /**
     * Scoped to one entity-menu script run. It is saved and restored around `runScript`, so a
     * nested entity script sees its own context and the outer one gets its context back
     * afterwards.
     */
    private final ThreadLocal<EntityClickContext> clickedEntity = new ThreadLocal<>();
    /**
     * NPCs that spawned before their creation cycle was known. Identity semantics keep distinct
     * NPC objects apart even if they compare equal; the set is retried at every `tickEnd` and
     * emptied on despawn or logout.
     */
    private final Set<NPC> pendingNpcBindings = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * `dirty` marks ledger or tile-mark changes that `saveAccount` has not yet written;
     * `accountKey` is null while no account is bound.
     */
    private SourceIndexedLootLedger loot = new SourceIndexedLootLedger(); private String accountKey; private boolean dirty;
    /**
     * Events from `postDeferred`, held in arrival order until the first `tick` that follows a
     * `serverTick`.
     */
    private final Deque<Object> deferred = new ArrayDeque<>();
    /**
     * Used as a stack: pre-fire pushes and post-fire pops the last entry, so nested loot scripts
     * each match their own arguments.
     */
    private final Deque<ServerLoot> scriptLoot = new ArrayDeque<>();
    /**
     * Ground items seen spawning during the current game tick, keyed by tile, so a player who dies
     * on that tile can be credited with them; cleared every game tick.
     */
    private final Map<WorldPoint, List<TileItem>> itemSpawns = new HashMap<>();
    /**
     * Tiles whose spawned items were already credited to a dying player this game tick; `add`
     * returning false stops a second credit for the same tile.
     */
    private final Set<WorldPoint> claimedPlayerTiles = new HashSet<>();
    private boolean gameTickPending;
    /**
     * Persisted marks as `coordinate:channel:stack` strings, and the stack part is always written
     * as 0 here.
     */
    private final Set<String> tileMarks = new HashSet<>();
    /**
     * Vector version at the last save; `saveAccount` also writes when this differs from the live
     * version, even if `dirty` is false.
     */
    private long savedVectorVersion;
    /**
     * Packed coordinate of the tile whose menu script is running; it is nested and restored the
     * same way as `clickedEntity`.
     */
    private final ThreadLocal<Integer> clickedTile = new ThreadLocal<>();
    /**
     * Result of the last `newSourceQuery`, which `sourceQueryGet` reads by slot.
     */
    private int[] sourceQuery = new int[0];
    private final OriginalStringVectors vectors = new OriginalStringVectors();
    private final OriginalHiscores hiscores = new OriginalHiscores(new LoopbackHiscoresProvider());
    private final OriginalMarketPrices market = new OriginalMarketPrices(
            new LoopbackMarketProvider());
    private LocalAccountStore store; private GroundBackend ground; private GroundDataSource groundData;
    private OriginalMobileGroundPreferences groundPreferences; private NativeFrameRateOptions frameRate;
    private NativeDrawDistance drawDistance; private NativeSfxFormat sfxFormat;
    private OriginalMobileWidgetOps.Selection widgetSelection; private OriginalDestination destination;

    /**
     * Builds every helper that needs only the client. The HUD, feedback, ground, widget selection
     * and map-post pieces are added later by install methods. Translations bound by an earlier
     * runtime are unbound first.
     */
    private OsrsMobileRuntime(Client client, Callbacks original) {
        this.client = client; this.original = original; OriginalTranslations.unbindCurrent();
        translations = new OriginalTranslations(((GameEngine) client)::isClientThread); scenes = new SceneScriptContext(client);
        // Routes ground-item stack selection into the scene script context, so a chosen stack item
        // becomes the script's current obj.
        OriginalObjStacks.ActiveItem active = new OriginalObjStacks.ActiveItem() {
            @Override public void select(TileItem item, Tile tile, WorldView view, int operation) {
                scenes.selectObj(item, tile, view, operation);
            }
            @Override public TileItem current() { return scenes.currentObj(); }
        };
        objStacks = new OriginalObjStacks(client, active); overlays = new AnchoredWidgetOverlays(client);
        // Starts with no widget selection and no map-post queue; `installWidgetSelection` and
        // `installMapPostQueue` rebuild this object once those exist.
        widgets = new OriginalMobileWidgetOps(client, null, overlays, null);
        minimap = new NativeMinimapZoom(client);
        minimapIcons = new OriginalMinimapIcons(client); objTypes = new ObjTypeHighlights(client);
        wheelPolicy = new OriginalMinimapWheelPolicy(client);
        entities = new RuneLiteEntityBackend(client, OriginalCoordinates::normalize);
        typeHighlights = new TypeWideEntityHighlights(client);
        npcMetadata = new NpcMetadata(client);
        npcGroups = new NpcGroupHighlights(client, npcMetadata::groupTargetKey, NpcCreationCycles::known,
                NpcCreationCycles::cycle);
        history = new HistoryQueries(client, chatStamps, this::isOriginalMobileUiAdmitted);
        // Entity styles may initialize only on the client thread and outside a running scene
        // script.
        entityStyles = new OriginalEntityStyleInitializer(client,
                () -> client.isClientThread() && !scenes.active(),
                "ca114b4a38af15dde51de1e790826de7010faff92183211a707969246be8bb9c");
        // Admission also depends on `fullUiProvidersReady`, which always records a reason and
        // returns false, so readiness cannot report providers as ready through that check.
        readiness = new OriginalMobileReadiness(client,
                "14624d60559193e03ee392d601ce69c3591e775fc69bcfd0a6466bc0186a9366",
                OriginalUiBindings.requiredOpcodes(),
                ((GameEngine) client)::isClientThread, this::fullUiProvidersReady);
        // The transport treats hotkeys and the full UI alike: both need cache admission and
        // initialized entity styles.
        transport = new OriginalMobileTransport(new OriginalMobileTransport.Endpoint() {
            @Override
            public boolean hotkeyProvidersReady() {
                return readiness.admitted() && entityStyles.initialized();
            }

            @Override
            public boolean fullUiReady() {
                return readiness.admitted() && entityStyles.initialized();
            }

            @Override public boolean scriptsVerified() { return transportScriptsVerified(); }

            @Override public boolean canInvokeScript() {
                return client.isClientThread() && !scenes.active();
            }

            // Returns four varps and one varbit. These are the same ids whose `VarbitChanged`
            // events call `transport.stateChanged` in `event`.
            @Override public int[] snapshot() {
                return new int[] {client.getVarpValue(4504), client.getVarpValue(4505),
                        client.getVarpValue(4506), client.getVarpValue(4507), client.getVarbitValue(13090)};
            }

            // A send made while another scene script is active, or off the client thread, throws
            // instead of starting a nested script run.
            @Override public void send(String json) {
                if (canInvokeScript()) client.runScript(24990, json);
                else throw new IllegalStateException("Nested CS2 transport invocation rejected");
            }
        }, "55442e8ccc83b084859cf8edf236b80844af474fc0a9f783f2354e836f91d259",
                "14624d60559193e03ee392d601ce69c3591e775fc69bcfd0a6466bc0186a9366");
        // Runs an entity menu script. The clicked entity is bound first, and a stale NPC throws
        // before any script runs. The context is then visible to VM calls through `clickedEntity`
        // for the duration of the run.
        entityMenu = new RuneLiteEntityMenuAdapter(client, (scriptId, context) -> {
            if (!client.isClientThread())
                throw new IllegalStateException("Native entity scripts require the client thread");
            bindEntity(context);
            EntityClickContext previous = clickedEntity.get(); clickedEntity.set(context);
            try { client.runScript(scriptId); } finally {
                if (previous == null) clickedEntity.remove(); else clickedEntity.set(previous);
            }
        });
        // Same scoping as the entity executor, using the tile coordinate packed by `pack`.
        menu = new RuneLiteTileMenuAdapter(client, (scriptId, coordinate) -> {
            if (!client.isClientThread())
                throw new IllegalStateException("Native tile scripts require the client thread");
            int packed = pack(coordinate);
            Integer previous = clickedTile.get(); clickedTile.set(packed);
            try { client.runScript(scriptId); } finally {
                if (previous == null) clickedTile.remove(); else clickedTile.set(previous);
            }
        });
        // Classifies a menu entry: the entity adapter's native type when it is non-negative,
        // otherwise 1 when the tile adapter owns the entry, otherwise -1.
        minimenu = new RuneLiteMinimenu(client, entry -> {
            int entityOperation = entityMenu.nativeType(entry);
            if (entityOperation >= 0) return entityOperation;
            return menu.owns(entry) ? 1 : -1;
        }, inputProfile);
        // Shift updates need an authenticated HUD frame, and inventory input needs the HUD to be
        // active for its compiled scope.
        tapToDrop = new OriginalMobileTapToDrop(client, new OriginalMobileTapToDrop.Admission() {
            @Override public boolean allowsOriginalShiftUpdate() { return hudAuthenticatedFrame(); }

            @Override public boolean allowsInventoryInput() {
                return hud != null && hud.active(client, hudScopeSha);
            }
        });
    }

    /**
     * Returns the same session when the same client and original callbacks are passed again. A
     * different client or original creates a fresh runtime, and all account and ledger state in
     * memory starts over.
     */
    public static synchronized Session attach(Client client, Callbacks original) {
        if (client == null || original == null) throw new IllegalArgumentException(
                "Original client/callbacks required");
        // Attaching with the session's own proxy returns the existing session.
        if (session != null && session.client == client && session.callbacks == original) return session;
        if (session == null || session.client != client || session.original != original)
            session = new Session(new OsrsMobileRuntime(client, original), client, original);
        return session;
    }

    /**
     * The runtime's handling runs before the original callback, except menu-sort handling, which
     * runs after it. A failure in the runtime's part aborts the HUD scripts, but the original
     * callback still runs. If the original also throws, its cause is rethrown with the runtime
     * failure attached as suppressed.
     */
    @Override public Object invoke(Object proxy, Method method, Object[] arguments) throws Throwable {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            // `Object` methods are answered from proxy identity, so the proxy can serve as a map
            // key without reaching the original callbacks.
            if (name.equals("equals")) return proxy == arguments[0];
            if (name.equals("hashCode")) return System.identityHashCode(proxy);
            if (name.equals("toString")) return "Korvane OSRS mobile callback adapter";
        }
        // A `PostMenuSort` is handled only after the original sort has run, so the tile and entity
        // menus rebuild from the sorted entries.
        boolean sortAfter = name.equals("post") && arguments != null && arguments.length == 1
                && arguments[0] instanceof PostMenuSort;
        Throwable callbackFailure = null;
        try {
            // Pending HUD feature initializers are pumped before the original `tickEnd`; the
            // regular pump happens after it.
            if (name.equals("tickEnd") && hudFeatures != null) hudFeatures.pumpPendingInitialized();
            if (name.equals("tick")) tapToDrop.beginClientTick();
            if (name.equals("post") && arguments != null && arguments.length == 1 && !sortAfter) event(arguments[0]);
            else if (name.equals("postDeferred") && arguments != null && arguments.length == 1)
                deferred.addLast(arguments[0]);
            else if (name.equals("serverTick")) gameTickPending = true;
            else if (name.equals("tick") && gameTickPending) {
                gameTickPending = false;
                while (!deferred.isEmpty()) event(deferred.removeFirst());
                loot.nextGameTick(); itemSpawns.clear(); claimedPlayerTiles.clear(); saveAccount();
            }
        } catch (Throwable failure) {
            // Both aborts run here as well as when the original fails, so a half-finished HUD
            // script state never carries into later callbacks.
            callbackFailure = failure;
            if (hud != null) hud.actualScriptAbort();
            if (hudFeatures != null) hudFeatures.abort();
        }
        Object result;
        // `method.invoke` wraps exceptions from the original, so the cause is unwrapped to give
        // callers the original exception type.
        try { result = method.invoke(original, arguments); }
        catch (InvocationTargetException failure) {
            if (hud != null) hud.actualScriptAbort();
            if (hudFeatures != null) hudFeatures.abort();
            if (callbackFailure != null) failure.getCause().addSuppressed(callbackFailure);
            throw failure.getCause();
        }
        // The runtime failure surfaces only after the original callback has completed normally.
        if (callbackFailure != null) throw callbackFailure;
        if (sortAfter) event(arguments[0]);
        // Ground rendering hooks follow the original draw callbacks, so they paint over the scene
        // and overheads the client has just drawn.
        if (ground != null) {
            if (name.equals("drawScene")) ground.afterScene();
            else if (name.equals("drawAboveOverheads")) ground.afterOverheads();
            else if (name.equals("tickEnd")) ground.refreshGroundItems();
        }
        if (name.equals("drawScene")) {
            entities.afterScene(); typeHighlights.afterScene(); objTypes.afterScene(); npcGroups.afterScene();
            overlays.afterScene();
        } else if (name.equals("drawAboveOverheads")) {
            entities.afterOverheads();
            typeHighlights.afterOverheads(); objTypes.afterOverheads(); npcGroups.afterOverheads();
        } else if (name.equals("tickEnd")) {
            // NPC binding runs before entity styles advance. Frame-rate and draw-distance options
            // are pumped only after cache admission; transport work and admission logging come
            // last.
            bindPendingNpcs(); entityStyles.advance(readiness.admitted());
            if (readiness.admitted()) { frameRate().pump(); drawDistance().pump(); }
            if (hudFeatures != null) hudFeatures.pump();
            if (hud != null) {
                hud.tickEnd(); Native629SettingsBridge.tickEnd(this);
                Native629BuffBridge.tickEnd(this); Native629AccountOrbs.tickEnd(this);
                Native629PanelBridge.tickEnd(this);
            }
            // Ground editing ticks only while the HUD is active for its own compiled scope.
            if (groundEdit != null && hud != null && hud.active(client, hudScopeSha)) groundEdit.tickEnd();
            transport.tickEnd();
            logAdmissionChanges();
        }
        return result;
    }

    /**
     * Dispatches one client event. The bridges see every event first, and ground-edit item
     * handling runs separately from the branch chain below, because `ItemSpawned` and
     * `ItemDespawned` also reach later branches.
     */
    private void event(Object event) {
        Native629SettingsBridge.lifecycle(this, event); Native629BuffBridge.lifecycle(this, event);
        Native629PanelBridge.lifecycle(this, event);
        if ((event instanceof ItemSpawned || event instanceof ItemDespawned
                || event instanceof ItemQuantityChanged) && groundEdit != null && hud != null
                && hud.active(client, hudScopeSha)) {
            if (event instanceof ItemSpawned) groundEdit.onItemSpawned((ItemSpawned) event);
            else if (event instanceof ItemDespawned)
                groundEdit.onItemDespawned((ItemDespawned) event);
            else groundEdit.onItemQuantityChanged((ItemQuantityChanged) event);
        }
        // Chat messages only have their timestamp captured; the `return` skips every other branch.
        if (event instanceof ChatMessage) { chatStamps.capture(((ChatMessage) event).getMessageNode()); return; }
        else if (event instanceof VarbitChanged) {
            VarbitChanged varbit = (VarbitChanged) event; int varpId = varbit.getVarpId();
            // `&&` binds tighter than `||`, so this reads as varp 4504 to 4507, varp 1021, or
            // varbit 13090.
            if (varpId >= 4504 && varpId <= 4507 || varpId == 1021 || varbit.getVarbitId() == 13090)
                transport.stateChanged();
            if (hud != null && (varpId >= 4504 && varpId <= 4507 || varpId == 1021)) hud.stateChanged();
            if (hudFeatures != null) hudFeatures.changedVarp(varpId);
        }
        else if (event instanceof MenuOptionClicked) {
            MenuOptionClicked click = (MenuOptionClicked) event;
            if (!click.isConsumed()) {
                // `param1 >>> 16` keeps the upper 16 bits of the widget id, its interface group.
                // When the HUD refuses the action, the click is consumed and the transport is
                // never told about it.
                if (hud != null && !hud.tryBeforeWidgetAction(click.getParam1() >>> 16)) {
                    click.consume(); return;
                }
                transport.beforeWidgetAction(click.getParam1() >>> 16);
            }
        }
        else if (event instanceof NpcSpawned) { NPC npc = ((NpcSpawned) event).getNpc(); pendingNpcBindings.add(npc);
                    if (NpcCreationCycles.known(npc)) bindNpc(npc); }
        else if (event instanceof NpcDespawned) { NPC npc = ((NpcDespawned) event).getNpc();
                    pendingNpcBindings.remove(npc);
                    // Clears every per-NPC record, so a later NPC reusing the same object or index
                    // starts without stale bindings or overlays.
                    entities.despawnNpc(npc); overlays.despawn(npc); NpcCreationCycles.forget(npc); }
        else if (event instanceof PlayerSpawned) { Player player = ((PlayerSpawned) event).getPlayer();
                    // Unnamed players are skipped, because entity bindings for players are keyed
                    // by name.
                    if (player.getName() != null) entities.bindPlayer(player.getName(), player); }
        else if (event instanceof ItemDespawned) entities.despawnObj(((ItemDespawned) event).getItem());
        else if (event instanceof GameObjectDespawned) { GameObject object = ((GameObjectDespawned) event).getGameObject();
                    entities.despawnLoc(object); overlays.despawn(object); }
        else if (event instanceof WallObjectDespawned) { WallObject object = ((WallObjectDespawned) event).getWallObject();
                    entities.despawnLoc(object); overlays.despawn(object); }
        else if (event instanceof DecorativeObjectDespawned) { DecorativeObject object =
                    ((DecorativeObjectDespawned) event).getDecorativeObject();
                    entities.despawnLoc(object); overlays.despawn(object); }
        else if (event instanceof GroundObjectDespawned) { GroundObject object = ((GroundObjectDespawned) event)
                    .getGroundObject(); entities.despawnLoc(object); overlays.despawn(object); }
        else if (event instanceof GameStateChanged) {
            // Disconnect, hop, login screen and startup all drop transient HUD, menu and
            // tap-to-drop state. Reconnecting or hopping also resets admission but keeps the
            // account. Only the login screen and startup wipe the account data held in memory.
            GameState state = ((GameStateChanged) event).getGameState();
            if (state == GameState.CONNECTION_LOST || state == GameState.HOPPING
                    || state == GameState.LOGIN_SCREEN || state == GameState.STARTING) {
                if (hud != null) hud.reset();
                if (hudFeatures != null) hudFeatures.reset();
                if (hudReadbacks != null) hudReadbacks.reset();
                menu.reset();
                entityMenu.reset(); tapToDrop.clear();
                if (groundEdit != null) groundEdit.reset();
            }
            // `LOGGED_IN` loads a new account or re-binds the current one; see `bindAccount`.
            if (state == GameState.LOGGED_IN) bindAccount();
            else if (state == GameState.CONNECTION_LOST || state == GameState.HOPPING) {
                readiness.reset(); transport.reset(); startupContext.reset(); startupAccountToken = null;
                translations.reset();
                if (resetFeedbackSource != null) resetFeedbackSource.run();
            }
            else if (state == GameState.LOADING) {
                // A map load restarts the tap-to-drop client tick and drops overlays, whose
                // anchors belong to the old scene.
                tapToDrop.beginClientTick();
                if (groundEdit != null) groundEdit.reset();
                overlays.reset();
                if (resetFeedbackSource != null) resetFeedbackSource.run();
            }
            else if (state == GameState.LOGIN_SCREEN || state == GameState.STARTING) {
                // Saving comes first, while `accountKey` still names the account whose ledger,
                // marks and vectors are about to be discarded.
                saveAccount(); if (groundPreferences != null) groundPreferences.reset();
                readiness.reset(); transport.reset(); startupContext.reset(); startupAccountToken = null;
                resetFeedback();
                entityStyles.reset(); accountKey = null;
                loot = new SourceIndexedLootLedger(); vectors.reset(); hiscores.resetAccount();
                chatStamps.reset();
                entities.reset(); typeHighlights.reset(); npcGroups.reset(); entityMenu.reset();
                overlays.reset();
                if (mapPost != null) mapPost.reset(); scenes.reset(); resetInputPolicies();
                pendingNpcBindings.clear(); NpcCreationCycles.reset();
                // `tileMarks` is empty here, so `restoreGroundMarks` clears all 32 channels in the
                // ground renderer.
                savedVectorVersion = vectors.persistentVersion(); tileMarks.clear(); if (ground != null) restoreGroundMarks();
                sourceQuery = new int[0]; scriptLoot.clear(); itemSpawns.clear(); deferred.clear(); dirty = false;
            }
        }
        else if (event instanceof PostMenuSort) { menu.rebuild(client.getSelectedSceneTile()); entityMenu.rebuild();
            if (ground != null) ground.filterMenuEntries(); tapToDrop.onPostMenuSort(); }
        else if (event instanceof ScriptPreFired) {
            ScriptPreFired prefired = (ScriptPreFired) event;
            if (prefired.getScriptEvent() != null) {
                Object[] arguments = prefired.getScriptEvent().getArguments();
                // The startup script's arguments are captured together with the current account
                // token, which `bindAccount` creates and logout or disconnect clears.
                if (prefired.getScriptId() == 876) {
                    if (!client.isClientThread())
                        throw new IllegalStateException("Actual startup event requires the client thread");
                    startupContext.capture(arguments, startupAccountToken);
                }
                // A two-argument call whose second argument is a string is passed to both the
                // transport and the HUD as a probe.
                if (prefired.getScriptId() == 24992 && arguments != null && arguments.length == 2
                        && arguments[1] instanceof String) {
                    transport.probe((String) arguments[1]);
                    if (hud != null) hud.probe((String) arguments[1]);
                }
            }
            // The account orbs bridge sees the event before `hud.begin`; the settings, buff, zoom
            // and panel bridges see it after.
            if (hud != null) {
                int scriptId = prefired.getScriptId();
                ScriptEvent scriptEvent = prefired.getScriptEvent();
                Native629AccountOrbs.event(this, event);
                hud.begin(scriptId, scriptEvent); Native629SettingsBridge.event(this, event);
                Native629BuffBridge.event(this, event); Native629ZoomBounds.beforeCamera(this, prefired);
                Native629PanelBridge.event(this, event);
            }
            // Scene scripts begin with the entity context of the menu click that launched them, if
            // there is one.
            scenes.begin(prefired.getScriptId(), prefired.getScriptEvent() != null,
                    clickedEntity.get());
            // Checks the argument layout before trusting it: at least five arguments, with
            // integers at indexes 1 to 4 taken as npc, identifier, item and quantity.
            if (OriginalScriptBindings.isNpcItemLoot(prefired.getScriptId())
                    && prefired.getScriptEvent() != null) {
                Object[] arguments = prefired.getScriptEvent().getArguments();
                if (arguments == null || arguments.length < 5)
                    throw new IllegalStateException("Original server-loot script argument ABI differs");
                for (int index = 1; index <= 4; index++) {
                    if (!(arguments[index] instanceof Integer))
                        throw new IllegalStateException("Original server-loot script argument is not an integer");
                }
                scriptLoot.addLast(new ServerLoot((Integer) arguments[1], (Integer) arguments[2],
                        (Integer) arguments[3], (Integer) arguments[4]));
            }
        } else if (event instanceof ScriptPostFired) {
            // Post-fire runs the bridges in a different order from pre-fire, and `hud.end` comes
            // last.
            if (hud != null) {
                int scriptId = ((ScriptPostFired) event).getScriptId();
                Native629PanelBridge.event(this, event); Native629SettingsBridge.event(this, event);
                Native629BuffBridge.event(this, event);
                Native629AccountOrbs.event(this, event); hud.end(scriptId);
            }
            scenes.end(((ScriptPostFired) event).getScriptId());
            // Completion of this script counts as a full UI install only once feedback has been
            // configured and its popup shown.
            if (((ScriptPostFired) event).getScriptId() == 25297 && feedbackConfigured
                    && feedbackPopup) {
                transport.observeFullUiInstall();
            }
            // Pops the innermost pending loot. A drop is recorded here only when the script did
            // not record it through `recordLoot` and varbit 14879 is not 1. The NPC's tag-stripped
            // name becomes the source, and empty names and the literal "null" are skipped.
            if (OriginalScriptBindings.isNpcItemLoot(((ScriptPostFired) event).getScriptId())
                    && !scriptLoot.isEmpty()) {
                ServerLoot server = scriptLoot.removeLast();
                if (!server.recordedByOriginalScript && client.getVarbitValue(14879) != 1) {
                    NPCComposition definition = client.getNpcDefinition(server.npc);
                    if (definition == null)
                        throw new IllegalStateException("Actual loot NPC definition unavailable");
                    String source = cleanName(definition.getName());
                    if (!source.isEmpty() && !source.equals("null")) {
                        loot.addOwnedEvent(source, server.item, server.quantity, server.identifier);
                        dirty = true;
                    }
                }
            }
        }
        else if (event instanceof ItemSpawned) { ItemSpawned spawned = (ItemSpawned) event;
            TileItem item = spawned.getItem(); WorldPoint point = spawned.getTile().getWorldLocation();
            if (item != null && point != null && item.getQuantity() > 0)
                itemSpawns.computeIfAbsent(point, unused -> new ArrayList<>()).add(item);
        } else if (event instanceof PlayerDespawned) { entities.despawnPlayer(((PlayerDespawned) event).getPlayer());
                if (client.getVarbitValue(14879) != 1 && !ignoredPlayerLootRegion()) { Player player
                        = ((PlayerDespawned) event).getPlayer();
                    if (player != null && player.getHealthRatio() == 0) { WorldPoint point = player.getWorldLocation();
                        List<TileItem> items = itemSpawns.get(point);
                        if (items != null && !items.isEmpty() && claimedPlayerTiles.add(point)) {
                            String source = cleanName(player.getName());
                            if (!source.isEmpty()) { for (TileItem item : items)
                                    loot.addOwnedEvent(source, item.getId(), item.getQuantity(), 0); dirty = true; } } } }
            }
    }
    /**
     * Binds under the NPC's uid and creation cycle, then removes it from the pending set.
     */
    private void bindNpc(NPC npc) {
        entities.bindNpc(EntityClickContext.npcUid(npc), NpcCreationCycles.cycle(npc), npc);
        pendingNpcBindings.remove(npc);
    }

    /**
     * Iterates over a copy, because `bindNpc` removes entries from the live set.
     */
    private void bindPendingNpcs() {
        for (NPC npc : new ArrayList<>(pendingNpcBindings))
            if (NpcCreationCycles.known(npc)) bindNpc(npc);
    }

    /**
     * Applies to whichever entity the click captured, checked in the order NPC, player, loc, obj.
     * For an NPC, the uid and creation cycle must still match the values captured with the menu;
     * otherwise the NPC has been replaced since, and the run is refused.
     */
    private void bindEntity(EntityClickContext click) {
        if (click.npc != null) {
            if (EntityClickContext.npcUid(click.npc) != click.npcUid
                    || NpcCreationCycles.cycle(click.npc) != click.npcCycle)
                throw new IllegalStateException("Stale NPC menu generation");
            bindNpc(click.npc);
        }
        else if (click.player != null) entities.bindPlayer(click.player.getName(), click.player);
        else if (click.loc != null) entities.bindLoc(click.loc.getId(), click.coordinate, click.loc);
        else if (click.obj != null) entities.bindObj(click.obj.getId(), click.coordinate,
                click.tile, click.obj);
    }

    /**
     * Valid only inside an entity-menu script run; any other call throws.
     */
    private EntityClickContext entityContext() {
        EntityClickContext context = clickedEntity.get();
        if (context == null) throw new UnsupportedOperationException(
                "No actual gclientclick entity context is scoped to this script");
        return context;
    }

    /**
     * A scene script's own selection takes precedence, and the menu click context is the fallback;
     * the loc, obj and player variants below follow the same rule.
     */
    private EntityClickContext npcContext() {
        return scenes.active() ? scenes.selectedNpc() : entityContext();
    }

    private EntityClickContext locContext() {
        return scenes.active() ? scenes.selectedLoc() : entityContext();
    }

    private EntityClickContext objContext() {
        return scenes.active() ? scenes.selectedObj() : entityContext();
    }

    private EntityClickContext playerContext() {
        return scenes.active() ? scenes.selectedPlayer() : entityContext();
    }

    @Override public EntityBackend entityHighlights() { return entities; }

    @Override public TypeWideEntityHighlights typeHighlights() { return typeHighlights; }

    @Override public NpcMetadata npcMetadata() { return npcMetadata; }

    @Override public NpcGroupHighlights npcGroups() { return npcGroups; }

    /**
     * Passes null to `activeName` when there is no context.
     */
    @Override public String activeNpcName() {
        EntityClickContext click = npcContext();
        return npcMetadata.activeName(click == null ? null : click.npc);
    }

    @Override public EntityClickContext overlayNpcContext() { return npcContext(); }

    @Override public NativeChatTimestampMode timestampMode() { return timestamps; }

    @Override public ParentMobilePlatform mobilePlatform() { return platform; }

    /**
     * Starts from 7 when the full UI is admitted, 1 when no HUD policy is installed, and otherwise
     * the HUD's own value. The panel bridge then transforms that value, followed by the buff
     * bridge.
     */
    @Override public int originalMobileClientType() {
        int base = isOriginalMobileUiAdmitted() ? 7
                : hud == null ? 1 : hud.clientType();
        return Native629BuffBridge.clientType(this,
                Native629PanelBridge.clientType(this, base));
    }

    @Override public ParentMasterVolume masterVolume() { return masterVolume; }

    /**
     * Installing the same source again keeps the existing renderer. A new source gets a new
     * renderer, and configuration must then be repeated before `useOriginalFeedback` can be true.
     */
    public void installFeedback(OriginalMobileFeedback.SnapshotSource source,
            OriginalMobileFeedback.FontSource font, Runnable reset) {
        if (source == null || font == null || reset == null) throw new IllegalArgumentException(
                "Actual native feedback providers required");
        if (feedbackSource == source && feedback != null) return;
        feedbackSource = source; resetFeedbackSource = reset;
        feedback = new OriginalMobileFeedback(client, source, font); feedbackConfigured = false;
    }

    /**
     * Marks feedback as configured, which `useOriginalFeedback` and script 25297's install
     * observation both require.
     */
    @Override public void configureFeedback(int sprite, int fadeMode) {
        if (feedback == null) throw new UnsupportedOperationException("Actual feedback renderer is not installed");
        feedback.configureSprite(sprite, fadeMode);
        feedbackConfigured = true;
    }

    /**
     * The visibility is mirrored into `feedbackPopup`, which the HUD readbacks and the install
     * observation read.
     */
    @Override public void showFeedbackPopup(boolean visible) {
        if (feedback == null) throw new UnsupportedOperationException("Actual feedback renderer is not installed");
        feedback.setPopup(visible);
        feedbackPopup = visible;
    }

    /**
     * Requires admission of either the full UI or the scoped HUD, plus a configured and available
     * renderer.
     */
    public boolean useOriginalFeedback() {
        return (isOriginalMobileUiAdmitted() || (hud != null
                && hud.active(client, hudScopeSha))) && feedbackConfigured && feedback != null
                && feedback.available();
    }

    public void drawOriginalFeedback() {
        if (useOriginalFeedback()) feedback.render();
    }

    /**
     * Also runs the installed source reset, so the renderer and its producer start over together.
     */
    private void resetFeedback() {
        if (feedback != null) feedback.reset();
        if (resetFeedbackSource != null) resetFeedbackSource.run();
        feedbackConfigured = false; feedbackPopup = false;
    }

    /**
     * Always reports false, and stores this reason in `providerFailure`.
     */
    private boolean fullUiProvidersReady() {
        return unavailable("complete-original876-startup-proof-pending");
    }

    private boolean unavailable(String reason) {
        providerFailure = reason;
        return false;
    }

    /**
     * Java evaluates the concatenation left to right, so `providers=` calls `fullUiProvidersReady`
     * before `reason=` is read, and the reason shown is the one that call just stored.
     */
    public String originalMobileUiDiagnostics() {
        return "proposal=14624d60559193e03ee392d601ce69c3591e775fc69bcfd0a6466bc0186a9366"
                + " required=442"
                + " providers=" + fullUiProvidersReady() + " reason=" + providerFailure
                + " cacheVerified=" + readiness.cacheVerified()
                + " feedbackConfigured=" + feedbackConfigured + " feedbackPopup=" + feedbackPopup
                + " " + entityStyles.diagnostics()
                + " " + startupContext.diagnostics()
                + " " + transport.diagnostics();
    }

    /**
     * Runs once per `tickEnd` and prints only when the combined UI and HUD diagnostics differ from
     * the last printed line.
     */
    private void logAdmissionChanges() {
        String diagnostics = originalMobileUiDiagnostics() + " " + originalMobileHudDiagnostics();
        if (!diagnostics.equals(lastDiagnostic)) {
            System.out.println("OSRS_MOBILE_ADMISSION " + diagnostics);
            lastDiagnostic = diagnostics;
        }
    }

    public boolean supportsOriginalMobileUi(String sourceSha, int[] required) {
        return readiness.supports(sourceSha, required);
    }

    public void originalMobileUiCacheAdmission(Object token, String sourceSha, boolean verified) {
        readiness.cacheAdmission(token, sourceSha, verified);
    }

    public boolean isOriginalMobileUiAdmitted() { return readiness.admitted(); }

    /**
     * Qualifies the policy and builds the HUD parts in dependency order: readbacks, features (only
     * with exactly four initializers), ground scripts (only when ground setup is positive), the
     * ground edit controller (only with ground scripts), then the controller itself. A second
     * install must carry the same scope hash, and it only re-binds the bridges.
     */
    public void installHudPolicy(OriginalMobileHudController.Policy builtPolicy,
            OriginalMobileHudWidgetRoots.ListenerAccess listeners, BooleanSupplier nativeHooksReady) {
        OriginalMobileHudController.Policy policy = OriginalHudTileQualification.qualify(builtPolicy);
        if (policy == null || listeners == null || nativeHooksReady == null)
            throw new NullPointerException("Actual core HUD policy and native hooks required");
        if (hud != null) {
            if (!policy.scopeSha().equals(hudScopeSha))
                throw new IllegalStateException("Cannot replace the compiled HUD policy on an attached client");
            Native629PanelBridge.bind(this);
            Native629SettingsBridge.bind(this); Native629BuffBridge.bind(this); return;
        }
        hudScopeSha = policy.scopeSha(); hudNativeBindings = nativeHooksReady;
        hudReadbacks = new OriginalMobileHudReadbacks(client, listeners,
                () -> feedbackConfigured && feedbackPopup && feedback != null
                        && feedback.available());
        int[] initializers = policy.featureInitializers();
        // With any other number of initializers `hudFeatures` stays null, and `hudProvidersReady`
        // then reports the missing initializers.
        if (initializers.length == 4)
            hudFeatures = new OriginalMobileHudFeatures(
                    ((GameEngine) client)::isClientThread,
                    () -> hud != null && hud.initializationObserved()
                            && hudReadbacks.layout(),
                    () -> !scenes.active(), new OriginalMobileHudFeatures.Executor() {
                        @Override public void run(Object[] arguments) { client.runScript(arguments); }

                        @Override public int varbit(int id) { return client.getVarbitValue(id); }
                    }, initializers[0],
                    initializers[1], initializers[2], initializers[3]);
        // Ground scripts may run only after the HUD has seen initialization, the layout is read
        // back and the features are initialized.
        if (policy.groundSetup() > 0) hudGroundScripts = new OriginalMobileHudGroundScripts(
                ((GameEngine) client)::isClientThread,
                () -> hud != null && hud.initializationObserved() && hudReadbacks.layout()
                        && hudFeatures != null && hudFeatures.initialized(),
                () -> !scenes.active(), arguments -> client.runScript(arguments),
                policy.groundSetup());
        if (hudGroundScripts != null) groundEdit = new OriginalGroundEditController(client, vectors,
                new OriginalGroundEditController.AuthenticatedScripts() {
                    @Override public boolean available() {
                        return hudNativeBindings != null && hudNativeBindings.getAsBoolean()
                                && policy.groundSetup() > 0;
                    }

                    @Override public int highlightCallback() { return policy.groundHighlight(); }

                    @Override public int ignoreCallback() { return policy.groundIgnore(); }

                    @Override public int p12Font() { return policy.groundFont(); }

                    @Override public int plusMinusSprite(int index) {
                        return policy.groundSprite(index);
                    }

                    @Override public boolean runSetup(int index) {
                        return hudGroundScripts.run(index);
                    }
                }, new OriginalGroundEditController.OverlayHost() {
                    @Override public boolean available() { return overlays.available(); }

                    // A negative packed coordinate means no root is registered for that operation,
                    // so null is returned.
                    @Override public Widget coordinateRoot(int operation) {
                        int packed = overlays.getCoord(operation, 0);
                        return packed < 0 ? null : overlays.root(packed);
                    }

                    @Override public void deleteCoordinate(int operation) {
                        overlays.deleteCoord(operation, 0);
                    }
                });
        // The lambdas in this host read `hud`, `hudFeatures` and `hudReadbacks` lazily, so they
        // see objects assigned after construction.
        hud = new OriginalMobileHudController(client, policy, new OriginalMobileHudController.Host() {
            @Override public boolean providersAvailable() { return hudProvidersReady(); }

            @Override public boolean scriptsVerified() { return hudTransportScriptsVerified(); }

            @Override public boolean canInvokeScript() {
                return client.isClientThread() && !scenes.active();
            }

            // The script id is ignored; completion is whatever the readbacks report.
            @Override public boolean initializerComplete(int scriptId) {
                return hudReadbacks.original901();
            }

            @Override public boolean layoutReady() {
                return hudReadbacks.layout() && hudFeatures != null
                        && hudFeatures.initialized();
            }

            @Override public void beginInstaller() {
                feedbackConfigured = false; feedbackPopup = false;
                if (hudFeatures != null) hudFeatures.reset();
            }

            @Override public void inputsRevoked() { tapToDrop.clear(); }

            @Override public void barOnLoadCompleted(Widget widget) {
                hudReadbacks.barOnLoadCompleted(widget);
            }

            // Same varps as the transport endpoint, but the fifth slot is fixed at 0 instead of
            // reading the varbit.
            @Override public int[] snapshot() {
                return new int[] {client.getVarpValue(4504), client.getVarpValue(4505),
                        client.getVarpValue(4506), client.getVarpValue(4507), 0};
            }

            @Override public void send(String json) {
                if (canInvokeScript()) client.runScript(24990, json);
                else throw new IllegalStateException(
                        "Nested core HUD transport invocation rejected");
            }

            // Accepts ground scripts and feature scripts first. Otherwise it accepts a
            // menu-launched root with no source and a single argument equal to its own id, but
            // only while the matching menu action is owned under the current operation generation:
            // 4762 with a clicked tile, or 25317 and 6689 with a clicked NPC.
            @Override public boolean featureRoot(int scriptId, ScriptEvent event) {
                if (hudGroundScripts != null && hudGroundScripts.allows(scriptId, event))
                    return true;
                if (hudFeatures == null) return false;
                if (hudFeatures.allows(scriptId, event)) return true;
                Object[] arguments = event.getArguments();
                if (event.getSource() != null || arguments == null || arguments.length != 1
                        || !Integer.valueOf(scriptId).equals(arguments[0])) return false;
                Object token = hudFeatures.operationGeneration();
                return scriptId == 4762 && clickedTile.get() != null
                        && menu.executingOwned(scriptId, token)
                        || (scriptId == 25317 || scriptId == 6689)
                                && clickedEntity.get() != null
                                && clickedEntity.get().npc != null
                                && entityMenu.executingOwned(scriptId, token);
            }

            // After script 24296 returns from op 2 with five arguments and 25 in the third, varp
            // 3416 is toggled. The varp array is written directly and the change queued, then the
            // features are told about varp 3416.
            @Override public void normalRootReturned(int scriptId, ScriptEvent event) {
                if (hudGroundScripts != null) hudGroundScripts.returned(scriptId, event);
                if (hudFeatures != null) hudFeatures.returned(scriptId, event);
                Object[] arguments = event.getArguments();
                if (scriptId == 24296 && event.getOp() == 2 && arguments != null
                        && arguments.length == 5 && Integer.valueOf(25).equals(arguments[2])) {
                    new OriginalMobileNpcVisibility(((GameEngine) client)::isClientThread,
                            new OriginalMobileNpcVisibility.Varp() {
                                @Override public int get() { return client.getVarpValue(3416); }

                                @Override public void set(int value) {
                                    client.getVarps()[3416] = value;
                                    client.queueChangedVarp(3416);
                                }
                            }).toggle();
                    if (hudFeatures != null) hudFeatures.changedVarp(3416);
                }
            }
        }, listeners);
        Native629PanelBridge.bind(this);
        Native629SettingsBridge.bind(this); Native629BuffBridge.bind(this);
    }

    /**
     * Checks run in a fixed order, and the first failure's reason is stored in
     * `hudProviderFailure`. `ground()` may build the renderer here as a side effect. Any runtime
     * or linkage error thrown by a binding becomes a reason string instead of propagating.
     */
    private boolean hudProvidersReady() {
        if (!OriginalHudCloseCallbackReadiness.clientReady(client)) {
            return hudUnavailable(OriginalHudCloseCallbackReadiness.failureReason(client));
        }
        // The HUD needs a logged-in client whose top-level interface is 601.
        if (client.getGameState() != GameState.LOGGED_IN || client.getTopLevelInterfaceId() != 601)
            return hudUnavailable("actual601-not-logged-in");
        try {
            if (hudFeatures == null)
                return hudUnavailable("source-admitted-Tile-NPC-feature-initializers-not-bound");
            if (hudNativeBindings == null || !hudNativeBindings.getAsBoolean())
                return hudUnavailable("actual-listener-abort-input-ground-contracts-not-bound");
            if (!platform.isBound()) return hudUnavailable("actual-Android-platform-input-not-bound");
            if (!inputProfile.isBound()) return hudUnavailable("actual-Android-platform-input-not-bound");
            if (!masterVolume.isBound())
                return hudUnavailable("actual-PCM-master-output-not-bound");
            if (widgetSelection == null || !widgetSelection.available())
                return hudUnavailable("actual-widget-selection-not-bound");
            if (feedback == null || !feedback.available())
                return hudUnavailable("actual-feedback-font-or-producer-not-bound");
            if (store == null || accountKey == null || groundPreferences == null
                        || !groundPreferences.bound() || featurePreferences == null
                        || !featurePreferences.bound())
                return hudUnavailable(
                                "account-Ground-Tile-NPC-input-preferences-not-restored");
            if (!npcGroups.isAccountBound() || !overlays.available())
                return hudUnavailable("actual-NPC-account-or-widget-host-not-bound");
            if (ground() == null || groundData == null)
                return hudUnavailable("actual-shared-Ground-vector-market-font-not-bound");
            if (groundEdit == null || !groundEdit.available())
                return hudUnavailable("actual-genuine-Ground-widget-script-provider-not-bound");
            hudProviderFailure = "none";
            return true;
        } catch (RuntimeException | LinkageError bindingFailure) {
            return hudUnavailable(bindingFailure.getClass().getSimpleName() + ":"
                    + bindingFailure.getMessage());
        }
    }

    private boolean hudUnavailable(String reason) {
        hudProviderFailure = reason;
        return false;
    }

    /**
     * A missing HUD policy counts as unsupported rather than failing.
     */
    public boolean supportsOriginalMobileHud(String sourceSha, int[] required) {
        return hud != null && hud.supports(sourceSha, required);
    }

    /**
     * An unverified admission without a policy is ignored; only a verified one throws.
     */
    public void originalMobileHudCacheAdmission(Object token, String sourceSha, boolean verified) {
        if (hud != null) hud.cacheAdmission(token, sourceSha, verified);
        else if (verified) throw new IllegalStateException("Actual HUD policy is not attached");
    }

    public boolean isOriginalMobileHudActive(Object token, String sourceSha) {
        return hud != null && hud.active(token, sourceSha);
    }

    public boolean isOriginalMobileHudLayoutPending(Object token, String sourceSha) {
        return hud != null && hud.layoutPending(token, sourceSha);
    }

    public String originalMobileHudDiagnostics() {
        return (hud == null ? "hudPolicy=unbound" : hud.diagnostics())
                + " hudProviderReason=" + hudProviderFailure
                + (hudFeatures == null ? "" : " " + hudFeatures.diagnostics());
    }

    /**
     * Aborts every bridge and HUD stage, then resets the scene context, so the next script starts
     * with no selection.
     */
    public void actualScriptAbort() {
        Native629AccountOrbs.abort(this);
        Native629BuffBridge.abort(this);
        Native629SettingsBridge.abort(this);
        Native629PanelBridge.abort(this);
        if (hud != null) hud.actualScriptAbort();
        if (hudFeatures != null) hudFeatures.abort();
        if (hudGroundScripts != null) hudGroundScripts.abort();
        scenes.reset();
    }

    public boolean hudAuthenticatedFrame() {
        return hud != null && hud.authenticatedFrame();
    }

    public Object actualClient() { return client; }

    @Override public boolean updateOriginalSimulatedShift(boolean pressed) {
        return tapToDrop.onOriginalSimulatedShift(pressed);
    }

    public int hudCurrentScript() { return hud == null ? -1 : hud.currentScript(); }

    public void actualHudListenerAssigned(int eventType, Widget parent, int propertiesHash, Object[] listener) {
        if (hud != null) hud.listenerAssigned(eventType, parent, propertiesHash, listener);
    }

    /**
     * The HUD needs two verified transport scripts; the full transport path below needs a third as
     * well.
     */
    private boolean hudTransportScriptsVerified() {
        IndexDataBase scripts = client.getIndex(12);
        return scripts != null && !scripts.isOverlayOutdated()
                && transportScript(scripts, 24990,
                        "875a7492e2c373f72f49e1de87553815e0409a3b7e4ecd6b4d425be2fff1a923")
                && transportScript(scripts, 24992,
                        "d23bffbb3c1946aad7100d32bdb5b3605f627be48a42b50379cba33169543d36");
    }

    private boolean transportScriptsVerified() {
        IndexDataBase scripts = client.getIndex(12);
        return scripts != null && !scripts.isOverlayOutdated()
                && transportScript(scripts, 24990,
                        "875a7492e2c373f72f49e1de87553815e0409a3b7e4ecd6b4d425be2fff1a923")
                && transportScript(scripts, 24992,
                        "d23bffbb3c1946aad7100d32bdb5b3605f627be48a42b50379cba33169543d36")
                && transportScript(scripts, 24994,
                        "96b7bd21c33bcbb86eca7dbc46de94296502b26f4b9f06c372eceecf3cc8fbec");
    }

    /**
     * Reads the script's bytes from the given index. The approved-records lookup answers first: a
     * negative result means no record, anything else is a verdict where nonzero means accepted.
     * Without a record, a lowercase hex SHA-256 of the bytes must equal the expected string.
     */
    private static boolean transportScript(IndexDataBase scripts, int scriptId, String expectedSha) {
        byte[] data = NativeHudTransportScriptReader.read(scripts, scriptId, 0);
        if (data == null) return false;
        try {
            int exact = NativeApprovedHudByteRecords.transport(scriptId, expectedSha, data);
            if (exact >= 0) return exact != 0;
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            StringBuilder sha = new StringBuilder(64);
            // Each byte becomes two lowercase hex digits, high nibble first; for example, byte
            // 0xA3 gives "a3".
            for (byte value : digest) {
                sha.append(Character.forDigit((value >>> 4) & 0xf, 16));
                sha.append(Character.forDigit(value & 0xf, 16));
            }
            return expectedSha.equals(sha.toString());
        } catch (NoSuchAlgorithmException failure) {
            // Every Java platform must provide SHA-256, so this failure is treated as impossible.
            throw new AssertionError(failure);
        }
    }

    public Object captureHistoryQuery(int operation, int[] arguments, int widgetSelectEvent) {
        return history.capture(operation, arguments, widgetSelectEvent);
    }

    public void finishHistoryQuery(int originalOperation, int mode, Object token,
            Object[] state, int canceled) {
        history.finish(originalOperation, mode, token, state, canceled);
    }

    @Override public RuneLiteMinimenu minimenu() { return minimenu; }

    @Override public OriginalMobileWidgetOps widgets() { return widgets; }

    @Override public OriginalObjStacks objStacks() { return objStacks; }

    /**
     * Requires the client thread, a widget selection and the overlay registry. An unknown overlay,
     * a negative index or an index past the children yields false; a hit selects that child as
     * anchor or target.
     */
    @Override public boolean findEntityChild(int overlayId, int childIndex, boolean anchor) {
        if (!client.isClientThread() || widgetSelection == null || !widgetSelection.available()
                || !overlays.available()) throw new UnsupportedOperationException(
                "Actual shared anchored widget registry/selection is unavailable");
        Widget root = overlays.root(overlayId); Widget child;
        if (root == null || childIndex < 0) child = null;
        else { Widget[] children = OriginalOverlayTree.children(root);
            child = children != null && childIndex < children.length ? children[childIndex] : null; }
        if (child == null) return false;
        widgetSelection.select(anchor, child); return true;
    }

    /**
     * The round-trip check rejects any type id whose mapped `ChatMessageType` carries a different
     * id.
     */
    @Override public void typedMessage(int type, String text) {
        if (!client.isClientThread() || text == null)
            throw new IllegalStateException("Typed chat requires the actual client thread/message");
        ChatMessageType actual = ChatMessageType.of(type);
        if (actual == null || actual.getType() != type)
            throw new UnsupportedOperationException(
                    "Actual chat type is not represented by the retained client API");
        client.addChatMessage(actual, "", text, null);
    }

    /**
     * Rebuilds the widget operations so they use this selection together with whatever map-post
     * queue exists.
     */
    public void installWidgetSelection(OriginalMobileWidgetOps.Selection selection) {
        if (selection == null || !selection.available())
            throw new IllegalArgumentException("Actual retained widget selectors required");
        widgetSelection = selection;
        widgets = new OriginalMobileWidgetOps(client, selection, overlays, mapPost);
    }

    /**
     * Only the first queue is installed; later calls are ignored.
     */
    public void installMapPostQueue(OriginalMapPostListeners.Queue queue,
            OriginalMapPostListeners.NativeHooks hooks) {
        if (mapPost != null) return;
        mapPost = new OriginalMapPostListeners(client, queue, hooks);
        widgets = new OriginalMobileWidgetOps(client, widgetSelection, overlays, mapPost);
    }

    public void mapCommitted(WorldView worldView) {
        if (mapPost == null)
            throw new UnsupportedOperationException("Actual map-post queue not installed");
        mapPost.mapCommitted(worldView);
    }

    public void mapWidgetVisited(Widget widget) {
        if (mapPost != null) mapPost.visit(widget);
    }

    public void mapWidgetUpdateFinished() {
        if (mapPost != null) mapPost.finishNativeUpdate();
    }

    @Override public NativeMinimapZoom minimapZoom() { return minimap; }

    @Override public OriginalMinimapIcons minimapIcons() { return minimapIcons; }

    /**
     * Built once from the client, on first use.
     */
    @Override public OriginalDestination destination() {
        if (destination == null) destination = OriginalDestination.fromRetained(client);
        return destination;
    }

    @Override public ObjTypeHighlights objTypes() { return objTypes; }

    @Override
    public OriginalMinimapWheelPolicy minimapWheelPolicy() { return wheelPolicy; }

    /**
     * Channels outside 0 to 31 are ignored. Stored keys are matched on their middle field; for
     * example, "123:5:0" is removed when channel 5 is cleared.
     */
    @Override public void clearTileHighlightChannel(int channel) {
        if (channel < 0 || channel >= 32) return;
        if (!client.isClientThread()) throw new IllegalStateException("Actual client thread required");
        ground().clearTileMarks(channel);
        for (Iterator<String> marks = tileMarks.iterator(); marks.hasNext(); )
            if (Integer.parseInt(marks.next().split(":")[1]) == channel) marks.remove();
        dirty = true;
    }

    /**
     * Fetched again whenever the current instance is missing or unbound; `drawDistance` and
     * `sfxFormat` below follow the same rule.
     */
    @Override
    public NativeFrameRateOptions frameRate() {
        if (frameRate == null || !frameRate.isBound())
            frameRate = NativeFrameRateOptions.fromAndroid(client);
        return frameRate;
    }

    @Override
    public NativeDrawDistance drawDistance() {
        if (drawDistance == null || !drawDistance.isBound())
            drawDistance = NativeDrawDistance.fromAndroid(client);
        return drawDistance;
    }

    @Override
    public NativeSfxFormat sfxFormat() {
        if (sfxFormat == null || !sfxFormat.isBound())
            sfxFormat = NativeSfxFormat.fromClient(client);
        return sfxFormat;
    }

    /**
     * Binds on every access, so the instance returned is always the bound one.
     */
    @Override
    public OriginalTranslations translations() {
        translations.bind(); return translations;
    }

    public void installFontHook(BooleanSupplier hook) {
        if (hook == null) throw new IllegalArgumentException("Actual font consumer hook required");
        fontHook = hook;
    }

    public void installMinimapIconHook(BooleanSupplier hook) {
        if (hook == null) throw new IllegalArgumentException("Actual icon consumer hook required");
        minimapIconHook = hook;
    }

    public void installMinimapWheelHook(BooleanSupplier hook) {
        if (hook == null) throw new IllegalArgumentException("Actual wheel consumer hook required");
        minimapWheelHook = hook;
    }

    public boolean drawMinimapIcons() {
        return minimapIcons.drawIcons();
    }

    /**
     * Resets the input-facing helpers, and resets frame rate and draw distance only when they are
     * bound.
     */
    private void resetInputPolicies() {
        tapToDrop.clear();
        NativeMinimapZoom.resetInputPolicy(); minimapIcons.reset(); translations.reset();
        wheelPolicy.reset(); objTypes.reset();
        if (frameRate != null && frameRate.isBound()) frameRate.reset();
        if (drawDistance != null && drawDistance.isBound()) drawDistance.reset();
    }

    @Override public AnchoredWidgetOverlays overlays() { return overlays; }

    @Override public EntityClickContext overlayLocContext() { return locContext(); }

    /**
     * An owned operation gets a generation token only in an authenticated HUD frame with features
     * present, for source 0 with op 1 and script 25317 or op 2 and script 6689; `featureRoot`
     * later checks that token.
     */
    @Override
    public void registerEntityOperation(int source, int operation, String text, int scriptId) {
        Object token = hudAuthenticatedFrame() && hudFeatures != null && source == 0
                && ((operation == 1 && scriptId == 25317)
                        || (operation == 2 && scriptId == 6689))
                ? hudFeatures.operationGeneration() : null;
        entityMenu.registerOwned(source, operation, text, scriptId, token);
    }
    @Override public void deleteEntityOperation(int source, int operation) {
        entityMenu.delete(source, operation);
    }

    /**
     * This and the next two return -1 when no NPC is in context.
     */
    @Override public int npcUid() {
        EntityClickContext click = npcContext();
        return click == null || click.npc == null ? -1 : EntityClickContext.npcUid(click.npc);
    }

    @Override public int npcCreationCycle() {
        EntityClickContext click = npcContext();
        return click == null || click.npc == null ? -1 : NpcCreationCycles.cycle(click.npc);
    }

    @Override public int npcType() {
        EntityClickContext click = npcContext();
        return click == null || click.npc == null ? -1 : click.npc.getId();
    }
    /**
     * Loc and obj lookups throw when nothing of that kind is selected, unlike the NPC lookups,
     * which return -1.
     */
    @Override public int locCoordinate() {
        EntityClickContext click = locContext(); if (click == null || click.loc == null)
            throw new UnsupportedOperationException("No actual Loc is selected in this script");
        return click.coordinate;
    }

    @Override public int locType() {
        EntityClickContext click = locContext(); if (click == null || click.loc == null)
            throw new UnsupportedOperationException("No actual Loc is selected in this script");
        return click.loc.getId();
    }

    @Override public int objCoordinate() {
        EntityClickContext click = objContext(); if (click == null || click.obj == null)
            throw new UnsupportedOperationException("No actual ground item is selected in this script");
        return click.coordinate;
    }

    @Override public int objType() {
        EntityClickContext click = objContext(); if (click == null || click.obj == null)
            throw new UnsupportedOperationException("No actual ground item is selected in this script");
        return click.obj.getId();
    }
    /**
     * Requires a selected player who also has a name.
     */
    @Override public String playerName() {
        EntityClickContext click = playerContext(); Player player = click == null
                ? null : click.player; if (player == null || player.getName() == null)
            throw new UnsupportedOperationException("No actual named player is selected in this script");
        return player.getName();
    }

    /**
     * A successful scene lookup also binds the entity, with the same stale-NPC check as a menu
     * click.
     */
    @Override public boolean findNpc(int uid) {
        boolean found = scenes.findNpc(uid);
        if (found) bindEntity(scenes.selectedNpc());
        return found;
    }

    @Override public boolean findLoc(int coordinate, int locId) {
        boolean found = scenes.findLoc(coordinate, locId);
        if (found) bindEntity(scenes.selectedLoc());
        return found;
    }

    @Override public boolean findTile(int coordinate) {
        return scenes.findTile(coordinate);
    }

    /**
     * Creates the store and the two preference objects on first use. The same account only
     * re-binds what is unbound and keeps a startup token. A new account saves the old one, resets
     * every account-scoped helper, then loads the profile's ledger, vectors and marks. Storage I/O
     * errors become `IllegalStateException`.
     */
    private void bindAccount() {
        try {
            if (store == null) store = LocalAccountStore.fromAndroid();
            if (groundPreferences == null) groundPreferences = new OriginalMobileGroundPreferences(
                    ((GameEngine) client)::isClientThread,
                    new OriginalMobileGroundPreferences.Varps() {
                        @Override public int get(int id) { return client.getVarpValue(id); }
                        @Override public void set(int id, int value) {
                            // Writes the varp array directly and queues the change, after
                            // bounds-checking the id against the array.
                            int[] varps = client.getVarps();
                            if (varps == null || id < 0 || id >= varps.length)
                                throw new IllegalStateException("Actual Ground varp array unavailable");
                            varps[id] = value; client.queueChangedVarp(id);
                        }
                    }, new OriginalMobileGroundPreferences.Files(store));
            if (featurePreferences == null) featurePreferences = new OriginalMobileFeaturePreferences(
                    ((GameEngine) client)::isClientThread,
                    new OriginalMobileFeaturePreferences.Varps() {
                        @Override public int get(int id) { return client.getVarpValue(id); }
                        @Override public void set(int id, int value) {
                            int[] varps = client.getVarps();
                            if (varps == null || id < 0 || id >= varps.length)
                                throw new IllegalStateException(
                                        "Actual feature varp array unavailable");
                            varps[id] = value; client.queueChangedVarp(id);
                        }
                    }, new OriginalMobileFeaturePreferences.Files(store));
            String next = store.accountKey(client.getUsername());
            // Repeated `LOGGED_IN` for the same account, such as after a reconnect, lands here and
            // keeps the data in memory.
            if (next.equals(accountKey)) {
                if (!groundPreferences.bound()) groundPreferences.bind(next);
                if (!featurePreferences.bound()) featurePreferences.bind(next);
                if (startupAccountToken == null) startupAccountToken = new Object();
                startupContext.bindAccount(startupAccountToken); return;
            }
            // `accountKey == null` tells the HUD and transport whether any account was bound
            // before this one.
            saveAccount(); if (hud != null) hud.accountBoundary(accountKey == null);
            if (hudFeatures != null) hudFeatures.reset();
            if (hudReadbacks != null) hudReadbacks.reset();
            groundPreferences.reset(); readiness.reset();
            transport.accountBoundary(accountKey == null);
            accountKey = null; resetFeedback(); resetInputPolicies(); entityStyles.reset();
            overlays.reset(); entities.reset(); typeHighlights.reset(); npcGroups.reset();
            chatStamps.reset();
            LocalAccountStore.Profile profile = store.load(next);
            loot = profile.loot; vectors.reset(); hiscores.resetAccount();
            // Records the restored version as saved, so an unchanged profile is not written back
            // on the next tick.
            vectors.restorePersistent(profile.vectors); savedVectorVersion = vectors.persistentVersion();
            tileMarks.clear(); tileMarks.addAll(profile.marks); sourceQuery = new int[0];
            scriptLoot.clear(); itemSpawns.clear(); accountKey = next; dirty = false;
            groundPreferences.bind(next); featurePreferences.reset(); featurePreferences.bind(next);
            startupAccountToken = new Object(); startupContext.bindAccount(startupAccountToken);
            npcGroups.bindAccount(next);
            // Applied to the renderer only if one exists; otherwise `installGroundBackend` applies
            // the marks when a renderer is installed.
            if (ground != null) restoreGroundMarks();
        } catch (IOException e) {
            throw new IllegalStateException("Local-test account compatibility storage unavailable", e);
        }
    }

    /**
     * Requires the client thread, and pushes the stored tile marks into the new renderer straight
     * away.
     */
    public void installGroundBackend(GroundBackend backend) {
        if (backend == null) throw new IllegalArgumentException("Actual Ground backend required");
        if (!client.isClientThread()) throw new IllegalStateException("Ground binding requires client thread");
        ground = backend; restoreGroundMarks();
    }

    /**
     * Vector matching always uses this runtime's vectors; prices and the ironman flag come from
     * the supplied source. Only the two concrete renderer types accept a data source. `ground()`
     * may first build the default renderer.
     */
    public void installGroundDataSource(final GroundDataSource data) {
        if (data == null) throw new IllegalArgumentException("Actual shared vectors/market source required");
        GroundBackend backend = ground();
        boolean owned = backend instanceof RuneLiteGroundBackend;
        if (!owned && !(backend instanceof GroundEditAwareBackend))
            throw new IllegalStateException("Ground data can only bind the concrete owned renderer");
        GroundDataSource adapted = new GroundDataSource() {
            @Override public boolean matchesVector(int itemId, String name, boolean fullWiki,
                    boolean groupIronman) {
                return vectors.contains(itemId, name, fullWiki, groupIronman);
            }

            @Override public MarketPrice marketPrice(int itemId) {
                return data.marketPrice(itemId);
            }

            @Override public boolean groupIronman() { return data.groupIronman(); }
        };
        groundData = adapted;
        if (owned) ((RuneLiteGroundBackend) backend).setDataSource(adapted);
        else ((GroundEditAwareBackend) backend).setDataSource(adapted);
    }

    /**
     * Builds the default renderer only when none exists, reading its font from the bundled asset.
     * The default data source uses local vectors and market prices, and reports `groupIronman` as
     * true when varbit 1777 is 4 or 5. A ground-edit-aware renderer is chosen if ground editing
     * exists at that moment.
     */
    private GroundBackend ground() {
        if (ground == null) try (InputStream asset = LocalAccountStore.openAndroidAsset(
                "osrs-mobile-ground/font495.bin")) {
            if (groundData == null) groundData = new GroundDataSource() {
                @Override public boolean matchesVector(int itemId, String name, boolean fullWiki,
                        boolean groupIronman) {
                    return vectors.contains(itemId, name, fullWiki, groupIronman);
                }
                @Override public MarketPrice marketPrice(int itemId) {
                    OriginalMarketPrices.Result result = market.value(itemId);
                    return new MarketPrice(result.state, result.value);
                }
                @Override public boolean groupIronman() {
                    int type = client.getVarbitValue(1777);
                    return type == 4 || type == 5;
                }
            };
            NativeGroundFont font = NativeGroundFont.read(asset);
            installGroundBackend(groundEdit == null
                    ? new RuneLiteGroundBackend(client, groundData, font)
                    : new GroundEditAwareBackend(client, groundData, font, groundEdit));
        } catch (IOException e) {
            throw new IllegalStateException("Actual original Ground font asset must be present in candidate APK", e);
        }
        return ground;
    }

    /**
     * Normalizes each stored mark: the first field is the coordinate, the second the channel, and
     * a nonzero third field is passed as the instance flag. Keys are rebuilt with stack 0, all 32
     * channels are cleared, and the normalized set is replayed. If normalizing changed the set, it
     * replaces the stored marks and sets `dirty`. A malformed entry throws.
     */
    private void restoreGroundMarks() {
        Set<String> current = new HashSet<>(); for (String mark : tileMarks) {
            String[] bits = mark.split(":"); if (bits.length != 3)
                throw new IllegalStateException("Invalid stored original tile mark");
            int coordinate = OriginalCoordinates.normalize(
                    Integer.parseInt(bits[0]), Integer.parseInt(bits[2]) != 0);
            int channel = Integer.parseInt(bits[1]);
            if (channel < 0 || channel > 31)
                throw new IllegalStateException("Invalid stored original tile mark channel");
            current.add(markKey(coordinate, channel, 0));
        }
        for (int channel = 0; channel < 32; channel++) ground.clearTileMarks(channel);
        for (String mark : current) { String[] bits = mark.split(":");
            ground.setTileMark(Integer.parseInt(bits[0]), Integer.parseInt(bits[1]), 0, true); }
        if (!tileMarks.equals(current)) { tileMarks.clear(); tileMarks.addAll(current); dirty = true; }
    }

    /**
     * Preferences are saved whenever they are bound. The ledger, marks and vectors are written
     * only when something is dirty or the vector version has moved, and a failed write throws.
     */
    private void saveAccount() {
        if (accountKey != null && featurePreferences != null && featurePreferences.bound()) {
            try { featurePreferences.save(); } catch (IOException e) {
                throw new IllegalStateException(
                        "Account Tile/NPC/input preferences were not saved", e);
            }
        }
        if (accountKey != null && groundPreferences != null && groundPreferences.bound()) {
            try { groundPreferences.save(); } catch (IOException e) {
                throw new IllegalStateException("Account Ground preferences were not saved", e);
            }
        }
        if (accountKey == null || (!dirty && savedVectorVersion == vectors.persistentVersion())) return;
        try { store.save(accountKey, loot, tileMarks, vectors.persistentSnapshot()); dirty = false;
            savedVectorVersion = vectors.persistentVersion(); } catch (IOException e) {
            throw new IllegalStateException("Local-test compatibility data was not saved", e);
        }
    }

    /**
     * Player-death loot is skipped when any currently loaded map region is in this fixed list.
     */
    private boolean ignoredPlayerLootRegion() {
        int[] regions = client.getMapRegions();
        if (regions == null) throw new IllegalStateException("Actual map-region context unavailable");
        for (int region : regions)
            if (region == 8493 || region == 8749 || region == 9005 || region == 13658
                    || region == 13659 || region == 13660 || region == 13914
                    || region == 13915 || region == 13916 || region == 13918
                    || region == 13919 || region == 13920 || region == 14174
                    || region == 14175 || region == 14176 || region == 14430
                    || region == 14431 || region == 14432) return true;
        return false;
    }

    /**
     * Packs plane into bits 28 and up, x into bits 14 to 27 and y into bits 0 to 13. Example:
     * plane 1, x 3200, y 3200 gives 268435456 + 52428800 + 3200 = 320867456. The round trip
     * through `WorldPoint.fromCoord` must reproduce the point.
     */
    public static int pack(WorldPoint p) { if (p == null || p.getX() < 0 || p.getX() > 16383 || p.getY() < 0
                || p.getY() > 16383 || p.getPlane() < 0 || p.getPlane() > 3)
            throw new IllegalArgumentException("Invalid native tile coordinate");
        int coordinate = (p.getPlane() << 28) | (p.getX() << 14) | p.getY();
        if (!WorldPoint.fromCoord(coordinate).equals(p))
            throw new IllegalStateException("Owned WorldPoint coordinate codec differs");
        return coordinate; }
    /**
     * Strips every `<...>` tag; for example, "<col=ff0000>Goblin</col>" becomes "Goblin". Null
     * becomes an empty string.
     */
    private static String cleanName(String value) { return value == null ? "" : value.replaceAll("<[^>]*>", ""); }
    private static String markKey(int coordinate, int channel, int stack) { return coordinate + ":" + channel + ":" + stack; }

    public SourceIndexedLootLedger ledger() { return loot; }

    @Override public OriginalStringVectors stringVectors() { return vectors; }

    @Override public OriginalHiscores hiscores() { return hiscores; }

    /**
     * Throws rather than guessing when the item definition is missing.
     */
    @Override public boolean itemTradeable(int itemId) {
        ItemComposition item = client.getItemDefinition(itemId);
        if (item == null)
            throw new IllegalStateException("Actual item definition unavailable for market tradeability");
        return item.isTradeable();
    }

    /**
     * Returns the lookup as a two-element array: state first, then value.
     */
    @Override public int[] marketPrice(int itemId) {
        OriginalMarketPrices.Result result = market.value(itemId);
        return new int[] {result.state, result.value};
    }

    /**
     * Only script 4762, registered in an authenticated HUD frame with features present, gets a
     * generation token.
     */
    @Override
    public void registerTileOperation(int slot, String text, int scriptId) {
        menu.registerOwnedTileOperation(slot, text, scriptId,
                hudAuthenticatedFrame() && hudFeatures != null && scriptId == 4762
                        ? hudFeatures.operationGeneration() : null);
    }
    @Override public void deleteTileOperation(int slot) { menu.deleteTileOperation(slot); }
    @Override public void configureTileHighlight(int channel, int rgb, int width, int alpha, int flags) {
        ground().configureTileHighlight(channel, rgb, width, alpha, flags);
    }
    @Override public void setMenuBlockMode(int kind, int mode) {
        ground().setMenuBlockMode(kind, mode);
    }
    /**
     * Valid only inside a tile-menu script run.
     */
    @Override public int tileCoordinate() { Integer value = clickedTile.get(); if (value == null)
        throw new UnsupportedOperationException("OSRS mobile VM opcode6950 has no actual gclientclicktile context");
        return value; }
    /**
     * Out-of-range channels are ignored. The coordinate is normalized for instances before it is
     * used both in the renderer and as the persisted key.
     */
    @Override public void setTileMark(int coordinate, int channel, int instance, boolean enabled) {
        if (channel < 0 || channel > 31) return;
        coordinate = OriginalCoordinates.normalize(coordinate, instance != 0);
        ground().setTileMark(coordinate, channel, 0, enabled);
        String key = markKey(coordinate, channel, 0);
        if (enabled) tileMarks.add(key); else tileMarks.remove(key);
        dirty = true;
    }
    /**
     * Channels outside 0 to 31 report false without touching the renderer.
     */
    @Override public boolean hasTileMark(int coordinate, int channel, int instance) {
        return channel >= 0 && channel < 32 && ground().hasTileMark(
                OriginalCoordinates.normalize(coordinate, instance != 0), channel, 0);
    }

    @Override public void addSource(String source, int category, int level, int ownerBits) {
        loot.addSource(source, category, level, ownerBits); dirty = true;
    }
    /**
     * While a loot script is running, the drop is stored as an owned event, and the innermost
     * pending entry is flagged so post-fire skips its own record. Outside one, the ledger's
     * ordinary `recordLoot` is used.
     */
    @Override public void recordLoot(String source, int itemId, int quantity, int ownerBits) {
        if (!scriptLoot.isEmpty()) loot.addOwnedEvent(source, itemId, quantity, ownerBits);
        else loot.recordLoot(source, itemId, quantity, ownerBits);
        if (!scriptLoot.isEmpty()) scriptLoot.peekLast().recordedByOriginalScript = true;
        dirty = true;
    }

    @Override public int sourceNameCount() { return loot.sourceNameCount(); }

    @Override public String sourceName(int sourceId) { return loot.sourceName(sourceId); }

    @Override public int sourceId(String source) { return loot.sourceId(source); }

    @Override public int sourceCount(String source) { return loot.sourceCount(source); }

    @Override public String sourceDropName(int dropId) { return loot.dropName(dropId); }

    /**
     * Rejects negative arguments and sort modes outside 0 to 3 with -1, leaving the previous query
     * intact. Modes 0 and 1 list sources by id or by newest change; 2 and 3 list drops the same
     * way. Example: 10 ids with offset 8 and count 5 give first 8, tail min(10, 13) = 10 and 2
     * rows; the long sum avoids int overflow for large counts.
     */
    @Override public int newSourceQuery(int reserved, int serverId, int sortMode) {
        if (reserved < 0 || serverId < 0 || sortMode < 0 || sortMode > 3) return -1;
        List<Integer> ids = new ArrayList<>();
        if (sortMode <= 1) {
            List<SourceIndexedLootLedger.Source> rows = loot.sourceRows();
            rows.sort(sortMode == 0 ? Comparator.comparingInt(
                            (SourceIndexedLootLedger.Source row) -> row.id)
                    : Comparator.comparingLong(
                            (SourceIndexedLootLedger.Source row) -> row.modified).reversed());
            for (SourceIndexedLootLedger.Source row : rows) ids.add(row.id);
        } else {
            List<SourceIndexedLootLedger.Drop> rows = loot.dropRows();
            rows.sort(sortMode == 2 ? Comparator.comparingInt(
                            (SourceIndexedLootLedger.Drop row) -> row.id)
                    : Comparator.comparingLong(
                            (SourceIndexedLootLedger.Drop row) -> row.modified).reversed());
            for (SourceIndexedLootLedger.Drop row : rows) ids.add(row.id);
        }
        // The first argument is the start offset, the second the number of rows.
        int first = Math.min(reserved, ids.size());
        int tail = (int) Math.min(ids.size(), (long) first + serverId);
        int count = tail - first;
        sourceQuery = new int[count];
        for (int i = 0; i < count; i++) sourceQuery[i] = ids.get(first + i);
        return count;
    }

    /**
     * Returns -1 for any slot outside the last query's result.
     */
    @Override public int sourceQueryGet(int slot) {
        return slot < 0 || slot >= sourceQuery.length ? -1 : sourceQuery[slot];
    }

    @Override public int getDropLimit() { return loot.getDropLimit(); }

    /**
     * Every ledger mutation below also sets `dirty`, so the next game-tick save writes it.
     */
    @Override public void setDropLimit(int limit) {
        loot.setDropLimit(limit); dirty = true;
    }

    @Override public int itemCountByName(String source) { return loot.itemCountByName(source); }

    @Override public int itemCountByDrop(int dropId) { return loot.itemCountByDrop(dropId); }

    @Override public int[] itemByName(String source, int rank) { return loot.itemByName(source, rank); }

    @Override public int[] itemByDrop(int dropId, int rank) { return loot.itemByDrop(dropId, rank); }

    @Override public void deleteByName(String source) { loot.deleteByName(source); dirty = true; }

    @Override public void deleteByDrop(int dropId) { loot.deleteByDrop(dropId); dirty = true; }

    /**
     * The item and source ignore lists are kept inside the ledger, so they are saved with it and
     * swapped on account change.
     */
    @Override public void ignoreLootAdd(String item) { loot.ignoreLootAdd(item); dirty = true; }
    @Override public void ignoreLootDelete(String item) { loot.ignoreLootDelete(item); dirty = true; }
    @Override public int ignoreLootCount() { return loot.ignoreLootCount(); }
    @Override public String ignoreLootGet(int index) { return loot.ignoreLootGet(index); }

    @Override public void ignoreSourceAdd(String source) { loot.ignoreSourceAdd(source); dirty = true; }
    @Override public void ignoreSourceDelete(String source) { loot.ignoreSourceDelete(source); dirty = true; }
    @Override public int ignoreSourceCount() { return loot.ignoreSourceCount(); }
    @Override public String ignoreSourceGet(int index) { return loot.ignoreSourceGet(index); }

    /**
     * Only consulted when original feedback is usable, which also guarantees `feedback` is
     * non-null.
     */
    public boolean replacesLegacyCross() { return useOriginalFeedback() && feedback.replacesLegacyCross(); }
}
