package unnamed;

import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.IntPredicate;

import jvva.awt.Dimension;

import net.runelite.api.BufferProvider;
import net.runelite.api.ChatLineBuffer;
import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.EnumComposition;
import net.runelite.api.GameState;
import net.runelite.api.HashTable;
import net.runelite.api.IndexDataBase;
import net.runelite.api.InventoryID;
import net.runelite.api.ItemComposition;
import net.runelite.api.ItemContainer;
import net.runelite.api.IterableHashTable;
import net.runelite.api.Menu;
import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;
import net.runelite.api.MessageNode;
import net.runelite.api.NPCComposition;
import net.runelite.api.Player;
import net.runelite.api.Preferences;
import net.runelite.api.Rasterizer;
import net.runelite.api.SpritePixels;
import net.runelite.api.Tile;
import net.runelite.api.WidgetNode;
import net.runelite.api.WorldView;
import net.runelite.api.clan.ClanRank;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.DecorativeObjectDespawned;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GroundObjectDespawned;
import net.runelite.api.events.PostMenuSort;
import net.runelite.api.events.VarbitChanged;
import net.runelite.api.events.WallObjectDespawned;
import net.runelite.api.hooks.Callbacks;
import net.runelite.api.hooks.DrawCallbacks;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetConfigNode;
import net.runelite.api.widgets.WidgetItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client's main class: the applet the app creates by name, the owner of the client-wide
 * statics, and the API's Client. GameClient runs the loop; this class supplies its steps: set-up,
 * the per-cycle step, drawing, resize and shutdown.
 */
public final class client extends GameClient implements Client, NameSource {
	public static int accountRights, accountState, activeFilterId, activeId, activeSlot, activeWidget,
		altAccountRights, altClientMode, animationCycle, baseWorldX, cameraDistance, cameraFocusX,
		cameraFocusY, cameraHeight, cameraMode, cameraOffset, cameraPitch, cameraShake, cameraSpeed,
		cameraState, cameraX, cameraY, cameraYaw, cameraZoom, carry, channelIndex, chatDisabled,
		chatEffectsMode, chatGroupId, chatMode, chatRefreshCycle, chatSuppressed, clickCount, clientCycle,
		clientMode, clientTick, clipMinX, clipMinY, currentId, currentLevel, currentRank,
		currentTypeFlags, currentWorldViewId, currentWorldX, cursorSlot, cycle, cycleCount, cycleDelta,
		cycleOffset, destinationX, destinationY, dragOffsetX, dragOffsetY, dragThreshold,
		drawDepth, durationBase, elapsedCycles, entityIndex, entityLimit, eventState, exchangeItem,
		exchangePrice, exchangeQuantity, exchangeStatus, excludedPlayerIndex, fb,
		flagBits, flags, focalLength, focusMode, focusX, focusY, focusZ, fontSize, frameCount,
		frameCounter, frameMark, frameRenderTarget, frameTime, frameTimeBase, friendsChangeCycle,
		gameCycle, gameState, gkCounter, highlightedPlayerIndex, hintCount, idleCounter, idleTicks,
		ignoredPlayerIndex, interactionSlot, interactionTarget, interactionType, interfaceState,
		itemSelectionState, lastDragX, lastDragY, limitedOption, loadingCount, loadStage, loadStageIndex,
		loadStageTotal, loadTicket, localGroupId, localPlayerId, localPlayerIndex, localRank, localRankAlt,
		localWorldX, localWorldXAlt, localWorldY, localX, localY, loginState, logoX, mapX, mapY,
		maskedOption, maxDisplayCount, me_2, menuMaxScroll, menuScroll, menuX, mg_2, minimapAngle,
		missingModels, ml_2, mode, modeValue, mouseCrossColor, mouseCrossState, mouseCrossX, mouseCrossY,
		mouseWheel, mouseX, mouseY, ms_2, nativeOptionValue, ne, npcUpdateCount, openInterfaceId,
		optionValue, overheadTextCount, overheadTextDrawX, overheadTextDrawY, packetCount, pc, pendingCount,
		pendingFlag, pendingId, pendingLocCount, pendingPoolSize, pitchFloor, platformId, playerCount,
		programCounter, queueCapacity, queueSize, referenceX, regionFlag, renderFlags,
		renderMode, repaintCounter, repaintMark, rootInterfaceId, runEnergy, savedAlternateValue,
		savedCurrentValue, sceneIndex, sceneState, sceneX, sceneY, screenX, screenY,
		scrollbarDarkColor, scrollbarLightColor, scrollbarThumbColor, scrollbarTrackColor, selectedCount,
		selectedIndex, selectedSpellChildIndex, selectedSpellItemId, selectedTarget, selectedX, selectedY,
		sessionCount, sessionState, soundVolume, stage, stateCode, submenuMaxScroll, submenuScroll,
		targetId, targetTimer, targetWorldX, te, tf, th_2, ti, tickCount, tickParity, tk, tm_2, tn, to, tp,
		ts, tw, un, version, viewAngle, viewHeight, viewportHeight, viewportWidth,
		viewportX, viewportY, viewportZoom, viewScale, viewWidth, volume, weight, widgetChild, widgetId,
		windowHeight, windowWidth, worldId, worldTime, worldViewId, zoom;
	public static long frameIntervalNanos, lastResetTime, resizeTime, savedLong, sessionTimestamp;
	public static boolean absoluteCameraHeight, activeWorld, adaptiveFrameTiming, busy, clientFlag,
		compactMode, debugMode, detachedCamera, dragActive, dragging, drawLocalPlayerLast, dynamicRegion,
		extraFlag, flagActive, flushEnabled, fullRedraw, fullReset, gameFocus, hasAccess,
		hasEntities, hasLoaded, hintActive, hintsEnabled, inputBlocked, inputEnabled, isPaused,
		isPrivateMode, isSpellSelected, ja_2, layoutChanged, loadingInProgress, loggedIn, loggingOut,
		lowDetail, lowMemory, members, membersWorld, menuOpen, minimenuOptionEnabled, musicPending, muted,
		networkError, offline, optionEnabled, overlayEnabled, pendingLoad, pendingRedraw, pendingScene,
		primaryFlag, redrawRequested, regionReady, regionsReady, resetPending, resizable, sceneDirty,
		sceneLoadPending, sceneLoadRequested, sceneReady, sceneTaskActive, scriptedCameraLook,
		scriptedCameraPosition, showCross, showInput, stateFlag, textInputActive, tq, tr_2, useAltMode;
	public static String lastMessage, playerName, playerPrefix, privateName, privateTarget, sd, searchQuery,
		selectedAction, selectedName, selectedSpellAction, selectedSpellActionName, selectedSpellName, sh;
	public static final boolean assertionsOff = true;
	public static ScriptCall activeCall;
	public static ObjectPool activeMenu;
	public static byte[] keyBlock;
	public static GridPathFinder pathFinder = new GridPathFinder();
	public static int[] pathBufferX = new int[50];
	public static int[] pathBufferY = new int[50];
	public static IntPredicate animationFilter;
	public static ComponentDef activeComponent;
	public static ComponentDef activeDialog;
	public static ComponentDef activeRegion;
	public static int[] baseLevels = new int[25];
	public static Object[] cachedModels = new Object[32];
	public static Object[] cachedSprites = new Object[32];
	public static CacheGroup[] cacheGroups = new CacheGroup[22];
	public static SegmentPath cameraPitchAnimation;
	public static BaseMetrics cameraPositionAnimation;
	public static SegmentPath cameraYawAnimation;
	public static String chatFilterText = "";
	public static boolean[] chatFlags = new boolean[8];
	public static String[] chatNames = new String[8];
	public static int[] chatOffsets = new int[8];
	public static ItemLookup chatRank;
	public static ArrayUtil[] clanChannels = new ArrayUtil[4];
	public static int[] clickHs = new int[100];
	public static int[] clickWs = new int[100];
	public static int[] clickXs = new int[100];
	public static int[] clickYs = new int[100];
	public static byte[] clientData;
	public static boolean[] componentDirty = new boolean[100];
	public static ChainedHashTable componentNodes = new ChainedHashTable(8);
	public static ComponentDef[] components;
	public static ComponentDef continueWidget;
	public static int[] currentLevels = new int[25];
	public static boolean[] dirtyFlags = new boolean[100];
	public static DrawCallbacks drawCallbacks;
	public static boolean[] drawFlagsArr = new boolean[100];
	public static LinkedQueue eventQueue = new LinkedQueue();
	public static int[] experiences = new int[25];
	public static PlayerAppearance exState;
	public static short fixedHeight = 320;
	public static short fixedWidth = 256;
	public static KeyInputHandler focusManager = new KeyInputHandler();
	public static boolean firstCheckboxChecked;
	public static ExpiringCache frame;
	public static GrandExchangeOfferImpl[] grandExchangeOffers = new GrandExchangeOfferImpl[8];
	public static ComponentDef hoverTarget;
	public static KeyInputBuffer keyboard;
	public static ChainedHashTable lastSubInterface;
	public static List loadStages;
	public static PlayerAppearance localAppearance;
	public static Logger logger = LoggerFactory.getLogger(client.class);
	public static LinkedQueue ma = new LinkedQueue();
	public static short maxHeight = 32767;
	public static short maxViewportRatio = 32767;
	public static short maxWidth = 32767;
	public static ChainedHashTable mb = new ChainedHashTable(8);
	public static MessageLine menu = new MessageLine(true);
	public static short minHeight = 1;
	public static short minViewportRatio = 1;
	public static short minWidth = 1;
	public static LinkedQueue mt = new LinkedQueue();
	public static int[] nj_2 = new int[128];
	public static LinkedQueue nk_2 = new LinkedQueue();
	public static LinkedQueue nl_2 = new LinkedQueue();
	public static int[] no_2 = new int[128];
	public static ChainedHashTable nodeTable = new ChainedHashTable(512);
	public static ExpiringCache npcCache;
	public static int[] npcUpdateIndices = new int[250];
	public static ObjectCache objectCache;
	public static int[][] overheadTextCharColors = new int[50][];
	public static int[] overheadTextColor = new int[50];
	public static int[] overheadTextColorTable;
	public static int[] overheadTextCycle = new int[50];
	public static int[] overheadTextEffect = new int[50];
	public static int[] overheadTextHalfWidth = new int[50];
	public static int[] overheadTextHeight = new int[50];
	public static String[] overheadTextMessage = new String[50];
	public static int[] overheadTextX = new int[50];
	public static int[] overheadTextY = new int[50];
	public static int[] overlayHealth = new int[50];
	public static int[] overlayHeights = new int[50];
	public static int[] overlayIcon = new int[50];
	public static int[] overlayMaxHealth = new int[50];
	public static String[] overlayName = new String[50];
	public static Map overlays = new HashMap();
	public static int[] overlayScale = new int[50];
	public static int[] overlayWidths = new int[50];
	public static int[] overlayX = new int[50];
	public static int[] overlayY = new int[50];
	public static NetworkManager packetWriter = new NetworkManager();
	public static int[] pendingLocIndices = new int[250];
	public static CircularList pendingMessages = new CircularList();
	public static CircularList pendingPools = new CircularList();
	public static ComponentDef pendingRefresh;
	public static CircularList pendingRequests = new CircularList();
	public static SceneLoadTask pendingSceneLoadTask;
	public static EntityManager playerIndexList = new EntityManager();
	public static boolean[] playerOptionPriority = new boolean[8];
	public static String[] playerOptions = new String[8];
	public static PlayerStats playerStat;
	public static CircularList primaryCache = new CircularList();
	public static Mode primaryMode;
	public static int[][][] primaryTiles;
	public static ItemLookup primaryWaveType;
	public static LinkedQueue projectiles = new LinkedQueue();
	public static LruCache recordTables = new LruCache(64);
	public static boolean[] rectDirty = new boolean[100];
	public static int[][][] regionTemplates = new int[4][13][13];
	public static boolean[] repaintFlags = new boolean[100];
	public static short scaleX = 256;
	public static short scaleY = 256;
	public static Object sceneContext;
	public static Object sceneLoadContext;
	public static SceneLoadTask sceneLoadTask;
	public static ComponentDef se_2;
	public static CircularList secondaryCache = new CircularList();
	public static Mode secondaryMode;
	public static int[][][] secondaryTiles;
	public static ItemLookup secondaryWaveType;
	public static ConfigType selectedConfig;
	public static PlayerAppearance settings;
	public static int[] shakeAmplitude = new int[5];
	public static int[] shakeCycle = new int[5];
	public static boolean[] shakeEnabled = new boolean[5];
	public static int[] shakeRandom = new int[5];
	public static int[] shakeSpeed = new int[5];
	/** Emptied by a reset (UrlHolder.resetAll); no file names its archive, so it has none (ArchiveCache takes a null one). */
	public static ArchiveCache sharedCache = new ArchiveCache(null, 0, null, null);
	public static int[] skillBoosts = new int[25];
	public static int[] skillLevels = new int[25];
	public static boolean[] slotFlags = new boolean[100];
	/** The world entity the camera is in, -1 for the top-level view: PlayerGroup culls there, CacheL places a view's entries on its own plane. */
	public static int cullOverride = 1511140419;
	public static ExpiringCache spriteCache = new ExpiringCache(10, ToggleState.DISABLED);
	public static ComponentDef st_2;
	public static TaskWorker taskWorker;
	public static ComponentDef tc;
	public static TextEditor textInput = new TextEditor();
	public static int[][][] tileData = new int[4][13][13];
	public static int[] tj = new int[32];
	public static SceneGraph3 topLevelGraph;
	public static int[] tv = new int[32];
	public static int[] tz_2 = new int[32];
	public static ScrollFrame uiPainter;
	public static int[] varValues = new int[4000];
	public static short viewportZoomHigh = 320;
	public static short viewportZoomLow = 256;
	public static SceneGraph3 worldViewGraph;
	public static LocManager worldViews = new LocManager();
	public static short zoomMax = 32767;
	public static short zoomMin = 1;

	/** Reads the game port ColorUtils.applyWorld stores in TerrainProjector.gamePort. */
	static final int PORT_DECODE = 910210817;
	/**
	 * The revision the client passes to ConnectionOpener (AuthScheme) and the update-server
	 * service byte, as the server stand-in reads them.
	 */
	static final int REVISION = 231, SERVICE_UPDATE = 5;
	/** The widget items drawn between beginViewDraw and endViewDraw. */
	static final List<WidgetItem> widgetItems = new ArrayList<>();
	static final Map<Integer, Object> varcs = new HashMap<>();
	static final Map<Integer, ChatLineBuffer> chatLineMap = new HashMap<>();
	static final IndexedHashTable messages = new IndexedHashTable(1024);
	static final ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

	/** The update-server connection while it is being opened, and the stream once it is. */
	static final ServiceOpening updateOpening = new ServiceOpening("update server", (byte) SERVICE_UPDATE,
			(byte) (REVISION >> 24), (byte) (REVISION >> 16), (byte) (REVISION >> 8), (byte) REVISION);
	static SocketStream updateStream;
	/** The update link closed after the title opened: processCycle reopens it. */
	static boolean updateLinkLost;
	static int loadPercent;

	/** Passed to ConnectionOpener (AuthScheme); whether its requests default to https. */
	public boolean serverHost;
	/** The API's view of the 2D raster the client draws into. */
	static final Rasterizer RASTERIZER = new Rasterizer() {
		@Override public int[] getPixels() { return Rasterizer3.pixels; }
		@Override public int getWidth() { return Rasterizer3.width; }
		@Override public int getHeight() { return Rasterizer3.height; }

		@Override
		public void setDrawRegion(int left, int top, int right, int bottom) {
			Rasterizer3.setClip(left, top, right, bottom);
		}
	};
	/** Runs its tasks on the client thread, at the start of the next cycle. */
	public final Executor executor = pendingTasks::add;
	static Callbacks callbacks;

	public client() {
		ReflectionPacker.client = this;
	}

	@Override
	public void init() {
		Ticker.handles = HandleTable.FIRST;
		startClient(765, 503, REVISION, 0, (short) 0);
	}

	public Callbacks getCallbacks() {
		return callbacks;
	}

	public void setCallbacks(Callbacks hooks) {
		callbacks = hooks;
	}

	public Callbacks getEventHooks() {
		return callbacks;
	}

	// ---- GameClient's steps ----

	@Override
	protected void setUp(int state) {
		RestClient.worldListUrl = getParameter("17");
		world = new WorldEntry();
		world.address = getCodeBase().getHost();
		ColorUtils.applyWorld(world, 0);
		attachInputListeners(0);
		initKeyTable(-1889896251);
		initClipboard(0);
		keyboard = new KeyInputBuffer();
		registerListener(keyboard, 0, (byte) 0);
		registerListener(focusManager, 1, (byte) 0);
		// The frame buffer keeps a depth mask (GameClient.setFullscreen), which the scene's rasterizer tests against.
		setFullscreen(true, (byte) 0);
		taskWorker = new TaskWorker();
		AreaDefinition.topLevelWorldView = LocManager.addLoc(worldViews, 104, 104, 0);
		pathFinder.reset(0);
		openInterfaceId = -1907545195;
		ItemCategory.displayCache = new UserSettings();
		ScriptOpcodes3.fetcher = new OnDemandFetcher();
		PointState.urlRequestLoader = new ConnectionOpener(serverHost, REVISION);
		try {
			FileStoreConfig.initCacheDirectories("oldschool", CacheUtil.label, Ticker.handles.path, 0, 25, (byte) 104);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		BitPacker.indexStore = new FileStore(255, FileStoreConfig.mainDataFile, FileStoreConfig.mainIndexCache, 750000);
		ClientState.loadingText = Constants2.TEXT_LOADING;
		setGameState(0);
	}

	@Override
	protected void processCycle(byte state) {
		for (Runnable task; (task = pendingTasks.poll()) != null; ) {
			task.run();
		}
		cycle += -582481963;
		// The entities' per-cycle count (Position: one entity per tile centre each cycle, the overhead text's blink).
		gameCycle += -1692021011;
		if (callbacks != null) {
			callbacks.tick();
		}
		KeyFocusHandler.dispatchQueuedEventsStatic(inputManager, 0);
		Point2.resetCounters(0);
		int stage = gameState * 2062449695;
		// After a reported failure the load is not retried; the app shows the error.
		if ((stage == 0 || stage == 5) && !errorReported) {
			loadStep();
		} else if (stage == 20) {
			loginStep();
		} else if (stage == 25) {
			loadScene();
		} else if (stage == 30) {
			gameCycle();
		}
		titleInput(stage);
		RequestPump.handOverCompleted();
		// readResponses reads only while requests are out; an idle stream that closed (the server,
		// or the stream's own read timeout) shows when it is asked what it holds. Before the title
		// that is the connect error; after it the link reopens as loadStep opened it, and the fetcher
		// sends its unanswered requests again (attachConnection); an unreachable server is the error.
		if (updateStream != null && (!ScriptOpcodes3.fetcher.readResponses((byte) 0) || updateStreamClosed())) {
			updateStream = null;
			updateLinkLost = stage >= 10;
			if (!updateLinkLost) {
				reportErrorWithPage(this, "connect", (byte) 0);
			}
		}
		if (updateLinkLost && !errorReported) {
			try {
				SocketStream stream = updateOpening.step();
				if (stream != null) {
					OnDemandFetcher.attachConnection(ScriptOpcodes3.fetcher, stream, true);
					updateStream = stream;
					updateLinkLost = false;
				}
			} catch (java.io.IOException e) {
				reportErrorWithPage(this, "connect", (byte) 0);
			}
		}
		if (callbacks != null) {
			callbacks.tickEnd();
		}
	}

	/**
	 * Opens the update-server connection the way the stand-in reads it (service byte, then the
	 * revision, answered by a status byte), hands it to the request handler, then waits for the
	 * archives the title screen needs.
	 */
	private void loadStep() {
		try {
			if (updateStream == null) {
				SocketStream stream = updateOpening.step();
				if (stream == null) {
					return;
				}
				OnDemandFetcher.attachConnection(ScriptOpcodes3.fetcher, stream, true);
				updateStream = stream;
				setGameState(5);
				loadPercent = 20;
			}
			if (cacheGroups[0] == null) {
				for (int i = 0; i < cacheGroups.length; i++) {
					cacheGroups[i] = FrameLoader.createPanel(i, false, true, false, false, 0);
				}
			}
			// A group is at 100 once its reference table is in and checked against the local store.
			int progress = 0;
			for (CacheGroup group : cacheGroups) {
				progress += group.getProgressCapped();
			}
			progress /= cacheGroups.length;
			loadPercent = 20 + progress * 80 / 100;
			// The title screen starts once its files are in; until then the client sits loading.
			if (progress >= 100 && titleFilesReady() && configsReady()) {
				// The definition loaders' archives: configs 2 (each reads its own group), sprites 8, scripts 12. The tree
				// gives no id for models, frames, skeletons, keyframe animations, fonts or the title music; chosen here: 7, 0,
				// 1, 19, 13, 6.
				CacheGroup configs = cacheGroups[2], models = cacheGroups[7];
				CurveLoadJob.setTables(configs, models, 0);
				LinkedEntry.setSharedPair(configs, models, 0);
				Overlay.setArchive(configs);
				ObjectDefinition.setArchive(configs);
				ObjectDefinition2.setArchive(configs);
				ColorDefinition.setPalette(configs);
				RowConfig.setCacheSource(configs);
				NpcReset.setArchive(configs);
				AnimationSequence2.initStores(configs, cacheGroups[0], cacheGroups[19], cacheGroups[1]);
				MapSceneObject.archive = configs;
				MapSceneObject.modelArchive = models;
				VarbitDefinition.archive = configs;
				Archive.configArchive = configs;
				ClientUtils2.pendingItems = models;
				FrameAvailability.archive = configs;
				StructType.configArchive = configs;
				HealthBarDefinition.archive = configs;
				LocType.locArchive = configs;
				LocType.modelArchive = models;
				ConfigFactory.archive = configs;
				CacheableDefinition.sourceLoader = configs;
				SignComparator.store = configs;
				HeapIterator.spriteArchive = cacheGroups[8];
				ObjectDefinition3.archive = cacheGroups[13];
				ModelCache2.cacheStore = cacheGroups[13];
				TrigTables2048.source = cacheGroups[12];
				// The region files (m and l groups by name) that the region rebuild names; chosen here: 5.
				ArchiveIndex.mapArchive = cacheGroups[5];
				PfKeyComparator.spriteArchive = cacheGroups[8];
				Category2.sharedPool = cacheGroups[6];
				overlays = new ResourceResolver(cacheGroups[8], cacheGroups[13]).resolveArray(FONTS);
				FriendEntry.font = (ClippedRasterizer) overlays.get(TITLE_FONT);
				SceneTile.plainFont = RegionBounds.plainFont = ChatPacketBuilder.plainFont = (ClippedRasterizer) overlays.get(ContextKey.plainFontKey);
				// Interfaces 3 with their models, sprites and fonts; no file names an archive for the extras, which the store may lack.
				UserSettings.fontSprite = new ModelStore(cacheGroups[3], models, cacheGroups[8], cacheGroups[13], null);
				ScriptOpcodes3.configLoader = new ConfigLoader();
				ClientUtils.initTitleScreen(cacheGroups[10], cacheGroups[8], ScriptOpcodes3.configLoader, false, 0, 0);
				MapElementDefinition.load(cacheGroups[2], cacheGroups[8]);
				// The scene's textures: group 0 of the texture archive (chosen here: 9), pixels from the sprites; then the
				// brightness setting builds the colour palette (Point2.tickAll).
				Rasterizer2.setDrawTarget(new TextureLoader(cacheGroups[9], cacheGroups[8], 20,
						UserSettings.getVolumeScaleOf(ItemCategory.displayCache, (byte) 37), lowMemory ? 64 : 128));
				Point2.tickAll(UserSettings.getVolumeScaleOf(ItemCategory.displayCache, (byte) 37));
				setGameState(10);
			}
		} catch (java.io.IOException e) {
			logger.warn("update server", e);
			reportErrorWithPage(this, "connect", (byte) 0);
		}
	}

	static boolean updateStreamClosed() {
		try {
			updateStream.available();
			return false;
		} catch (java.io.IOException e) {
			return true;
		}
	}

	/** The sprites ClientUtils.initTitleScreen reads from the sprite archive, by group name. */
	static final String[] TITLE_SPRITES = {"logo", "titlebox", "titlebutton", "titlebutton_large", "play_now_text",
		"titlebutton_wide42,1", "runes", "title_mute", "options_radio_buttons,0", "options_radio_buttons,2",
		"options_radio_buttons,4", "options_radio_buttons,6"};

	/**
	 * The fonts the client draws with, each a glyph sprite set in the sprite archive (8) and its
	 * metrics in the font archive (13) under the same group id: the title's (FriendEntry.font) and
	 * the overhead names' (p12_full), which also serves the other font fields.
	 */
	static final ContextKey TITLE_FONT = new ContextKey("b12_full");
	static final ContextKey[] FONTS = {TITLE_FONT, ContextKey.plainFontKey};

	/** True once the title background, sprites and fonts are in; requests those still missing. */
	static boolean titleFilesReady() {
		boolean ready = cacheGroups[10].checkName("title.jpg", "", 0);
		for (String name : TITLE_SPRITES) {
			ready &= cacheGroups[8].checkName(name, "", 0);
		}
		for (ContextKey font : FONTS) {
			ready &= cacheGroups[8].checkName(font.name, "", 0) & cacheGroups[13].checkName(font.name, "", 0);
		}
		return ready;
	}

	/**
	 * True once every group of the config archive (2) is in; requests those still missing. The
	 * definition loaders read it at once and keep what they read (an absent floor stays black).
	 */
	static boolean configsReady() {
		boolean ready = true;
		for (int group : cacheGroups[2].groupIds) {
			ready &= Archive.hasGroup(cacheGroups[2], group, 0);
		}
		return ready;
	}

	/** Stores the new state and posts GameStateChanged, as the API's listeners expect. */
	static void setGameState(int state) {
		if (state == gameState * 2062449695) {
			return;
		}
		gameState = state * 260177887;
		ReflectionPacker.client.needsRedraw = true;
		post(new GameStateChanged(ReflectionPacker.client.getGameState()));
	}

	@Override
	protected void renderGame(boolean full, int index) {
		int stage = gameState * 2062449695;
		InputState.drawn = true;
		if (stage < 10) {
			drawLoadingBar(loadPercent, ClientState.loadingText, full, false, 0);
		} else {
			RequestPump.activeLoader.drawDefault();
			if (stage == 30) {
				drawGame();
			} else if (stage != 25) {
				StartSongTask.drawSongScreen(FriendEntry.font, FriendEntry.font, FriendEntry.font, 0);
			}
			if (callbacks != null) {
				callbacks.drawScene();
				callbacks.drawAboveOverheads();
			}
			RequestPump.activeLoader.drawLine(0, 0, -1599847989);
		}
		if (callbacks != null) {
			callbacks.frame();
		}
	}

	@Override
	protected void onResize(byte state) {
		onFrameWidthChanged(-1);
		onFrameHeightChanged(-1);
	}

	@Override
	protected void shutdownHook(int state) {
		if (updateStream != null) {
			updateStream.close();
			updateStream = null;
		}
		if (taskWorker != null) {
			taskWorker.stop(0);
		}
	}

	@Override
	protected void stopAfter(short state) {
		ReflectionPacker.client = null;
	}

	@Override protected void onResizeB() { onResize((byte) 0); }
	@Override protected void onResizeC() { onResize((byte) 0); }
	@Override protected void onResizeD() { onResize((byte) 0); }
	@Override protected void stopAfterB() { stopAfter((short) 0); }
	@Override protected void stopAfterC() { stopAfter((short) 0); }
	@Override protected void stopAfterD() { stopAfter((short) 0); }
	@Override protected void shutdownHookB() { shutdownHook(0); }
	@Override protected void shutdownHookC() { shutdownHook(0); }
	@Override protected void shutdownHookD() { shutdownHook(0); }
	@Override protected void setUpB() { setUp(0); }
	@Override protected void setUpC() { setUp(0); }
	@Override protected void setUpD() { setUp(0); }
	@Override protected void renderGameB(boolean full) { renderGame(full, 0); }
	@Override protected void renderGameC(boolean full) { renderGame(full, 0); }
	@Override protected void processCycleB() { processCycle((byte) 0); }
	@Override protected void processCycleC() { processCycle((byte) 0); }
	@Override public void onStartAbstract() { start(); }
	@Override public void onStopAbstract() { stop(); }

	// ---- instance methods the client classes call through the holder ----

	/** Sends the task's packet on the packet writer (RenderCache.submitTask). */
	static void sendPacket(PacketBuffer2 buffer) {
		Packet packet = new Packet();
		packet.buffer = (BitPacketBuffer) buffer;
		packetWriter.queuePacket(packet, (byte) -128);
	}

	void restart(byte state) {
		updateStream = null;
		cacheGroups[0] = null;
		setGameState(0);
	}

	public boolean isStretchedEnabled() {
		return false;
	}

	public Dimension getStretchedDimensions() {
		return getRealDimensions();
	}

	public Dimension getRealDimensions() {
		return new Dimension(frameWidth * -250679513, frameHeight * -1725306701);
	}

	public void invalidateStretching(boolean resize) {
	}

	public void resize(int width, int height, byte state) {
		setCanvasSize(this, width, height);
	}

	public int getLoginState() {
		return gameState * 2062449695;
	}

	public int getCurrentLoginField() {
		return ClientState.focusedField * -1097018047;
	}

	public FrameLoader getFrames(int id) {
		return AnimationSequence2.loadModelRaw(id);
	}

	public WorldEntry[] getWorldList() {
		return DefinitionTable.worlds;
	}

	public MapSceneObject getObjectDefinition(int id) {
		return MapSceneObject.forId(id);
	}

	public WorldMapView getMapOverview() {
		return WorldMapArea.mapSource.view;
	}

	/** The loaded components of an interface group, or null while it cannot be loaded or the archive lacks it. */
	public ComponentDef[] getInterfaceGroup(int groupId) {
		ModelStore store = UserSettings.fontSprite;
		return store != null && store.indexArchive.getFileIds(groupId, (byte) 0) != null && ModelStore.tryLoadModel(store, groupId, (byte) 0) ? store.models[groupId] : null;
	}

	/** The component a packed id names, or null while the interfaces are not loaded or the archive lacks it. */
	public ComponentDef findComponent(int id) {
		ComponentDef[] group = getInterfaceGroup(id >> 16);
		return group == null || (id & 0xffff) >= group.length ? null : group[id & 0xffff];
	}

	// ---- static hooks the client classes call ----

	/**
	 * Field and method hooks: the API has no event for these changes, but for an interface group
	 * loaded (resetSlot, WidgetLoaded) or closed (markRemoved, WidgetClosed).
	 */
	static void onFrameWidthChanged(int index) { }
	static void onFrameHeightChanged(int index) { }
	static void onIndexChanged(int index) { }
	static void onSoundQueued(int index) { }
	static void onWorkerCreated(int index) { }
	static void onWorldChanged() { }
	static void setCursor(int index) { }
	static void setSelectedIndex(int index) { }
	static void resetSelection(int index) { }
	static void resetState(int index) { }
	static void refreshScene(int index) { }
	static void resetCamera(int index) { }
	static void clearPlayerOption(int index) { }
	static void clearHighlights(int index) { }
	static void resetSprites(int index) { }
	static void resetGrandExchangeOffer(int index) { }
	static void resetSlot(int slot) {
		post(new net.runelite.api.events.WidgetLoaded(slot));
	}

	static void resetConfig(int index) { }
	static void resetScroll(int index) { }
	static void clearCaches(int index) { }
	static void releaseResources() { }
	static void updateDisplayMode(int index) { }
	static void resetClient() { }

	static void markRemoved(WidgetNodeImpl holder, boolean removeEntry) {
		post(new net.runelite.api.events.WidgetClosed(holder.getId()));
	}

	static void xa(ComponentDef[] components, int from, int to, int x, int y, int clipLeft, int clipTop,
			int clipRight, int clipBottom, int offsetX, int offsetY) { }
	static void prepareDraw(ComponentDef[] components, int from, int to, int groupId, int targetId, int minX,
			int minY, int maxX, int maxY, int scrollX, int scrollY, int depth) { }
	static void beforeSceneUpdate(WorldViewImpl view, boolean full, BitPacketBuffer buffer) { }
	static void afterSceneUpdate(WorldViewImpl view, boolean full, BitPacketBuffer buffer) { }
	static void beginRegionLoad(WorldViewImpl view, BitPacketBuffer buffer) { }
	static void beginRegionLoad(boolean dynamic, BitPacketBuffer buffer) { }
	static void endRegionLoad(boolean dynamic, BitPacketBuffer buffer) { }
	static void finishRegionLoad(WorldViewImpl view, BitPacketBuffer buffer) { }

	/** Varp hooks: listeners get VarbitChanged with the varp and no varbit. */
	static void onVarpChanged(int varp) {
		post(new VarbitChanged(varp, -1));
	}

	static void onBitsChanged(int varp) {
		onVarpChanged(varp);
	}

	static void resetVarp(int varp) {
		onVarpChanged(varp);
	}

	static void post(Object event) {
		if (callbacks != null) {
			callbacks.post(event);
		}
	}

	/** Interface views: the items drawn between the two calls go to drawInterface. */
	static void beginViewDraw(int id, int x, int y, int width, int height, int offsetX, int offsetY) {
		widgetItems.clear();
	}

	static void endViewDraw(int id, int x, int y, int width, int height, int offsetX, int offsetY) {
		if (callbacks != null) {
			callbacks.drawInterface(id, widgetItems);
		}
	}

	/** The end of each EntryCodec.drawEntities pass (on every return), as prepareDraw is its start. */
	static void drawFallback(ComponentDef[] components, int from, int to, int groupId, int targetId, int minX,
			int minY, int maxX, int maxY, int scrollX, int scrollY, int depth) { }

	/** Fills the viewport area before the scene is drawn into it (PlayerGroup). */
	static void markDirty(int x, int y, int width, int height, int color) {
		Rasterizer3.fillRect(x, y, width, height, color);
	}

	static void drawAlpha(int[] pixels, int offset, int color, int alpha) {
		pixels[offset] = color;
	}

	/** Mouse position and hit test used by the interface input pass (ArchiveIndex). */
	static int if__2() {
		return InputState.mouseX * -41687009;
	}

	static int wi() {
		return InputState.mouseY * -1952176513;
	}

	static boolean cl(int left, int top, int right, int bottom) {
		int x = if__2();
		int y = wi();
		return x >= left && y >= top && x < right && y < bottom;
	}

	static boolean hasFlag(int flag) {
		return (flagBits * 364389501 & flag) != 0;
	}

	static String getEnvironmentVariable(String name) {
		return System.getenv(name);
	}

	static void handleError(Throwable error) {
		logger.warn("client error", error);
	}

	static ClanRank toClanRank(byte rank) {
		return ClanRank.valueOf(rank);
	}

	/** Viewport size set by ClientUtils3: stored and the viewport redrawn at the new size. */
	static void resizeViewport(int width, int height) {
		viewportWidth = width * -1297907727;
		viewportHeight = height * -1716364763;
		ReflectionPacker.client.needsRedraw = true;
	}

	static boolean hasSession(Object state, int guard) {
		return packetWriter.getChannel() != null;
	}

	/** Runs a script call; the interpreter posts ScriptPreFired and ScriptPostFired once per run (WidgetRenderer.run). */
	static void dispatch(ScriptCall call) {
		PfKeyComparator.runCallback(call, 500000, 475000, (byte) -44);
	}

	/** Looks up the menu entry a click names (MenuAction2.handleMenuClick). */
	static Entry findMenuEntry(MessageLine menu, int param0, int param1, int action, int id,
			int itemId, int worldViewId, String option, String target) {
		for (int i = menu.count * -1865588633 - 1; i >= 0; i--) {
			if (menu.opcodes[i] == action && menu.identifiers[i] == id && menu.params0[i] == param0
					&& menu.params1[i] == param1 && menu.itemIds[i] == itemId
					&& menu.worldViewIds[i] == worldViewId && option.equals(menu.options[i])
					&& target.equals(menu.targets[i])) {
				return menu.entry(i);
			}
		}
		return null;
	}

	/** Scene-object tags: the location, type, id and world view packed as the scene reads them. */
	static long computeTag(int plane, int x, int y, int type, boolean interactive, int id, int worldViewId) {
		return x & 127 | (y & 127) << 7 | (plane & 3) << 14 | (type & 7L) << 16 | (interactive ? 1L : 0L) << 19
				| (id & 0xFFFFFFFFL) << 20 | (worldViewId & 4095L) << 52;
	}

	static void finishSceneLoad(SceneLoadTask task) {
		task.finish();
		if (task.region.isTopLevel()) {
			Minimap.build();
		}
		Native629VmBridge.onMapCommitted(task.region);
	}

	static void applySceneLoad(SceneLoadTask task) {
		task.apply();
	}

	// ---- the API's Client ----

	@Override
	public GameState getGameState() {
		switch (gameState * 2062449695) {
			case 0: case 5: return GameState.STARTING;
			case 10: case 50: return GameState.LOGIN_SCREEN;
			case 11: return GameState.LOGIN_SCREEN_AUTHENTICATOR;
			case 20: return GameState.LOGGING_IN;
			case 25: return GameState.LOADING;
			case 30: return GameState.LOGGED_IN;
			case 40: return GameState.CONNECTION_LOST;
			case 45: return GameState.HOPPING;
			default: return GameState.UNKNOWN;
		}
	}

	@Override public int getLoginIndex() { return ClientState.screenIndex * -63164875; }
	@Override public String getUsername() { return ClientState.username; }
	@Override public int getCanvasWidth() { return frameWidth * -250679513; }
	@Override public int getCanvasHeight() { return frameHeight * -1725306701; }
	@Override public boolean isResized() { return resizable; }
	@Override public boolean isGpu() { return drawCallbacks != null; }
	@Override public void setUnlockedFps(boolean unlocked) { adaptiveFrameTiming = unlocked; }
	@Override public void setUnlockedFpsTarget(int fps) { frameIntervalNanos = fps > 0 ? 1000000000L / fps : 0L; }
	@Override public BufferProvider getBufferProvider() { return RequestPump.activeLoader; }
	@Override public Rasterizer getRasterizer() { return RASTERIZER; }
	@Override public Preferences getPreferences() { return ItemCategory.displayCache; }
	@Override public IndexDataBase getIndex(int id) { return cacheGroups[id]; }
	@Override public IndexDataBase getIndexSprites() { return cacheGroups[8]; }

	@Override
	public SpritePixels[] getSprites(IndexDataBase source, int archiveId, int fileId) {
		return CacheHeader.loadFrameArrayA((Archive) source, archiveId, fileId);
	}

	@Override public int getGameCycle() { return cycle * -195102339; }
	@Override public int getTickCount() { return tickCount * 985790435; }
	@Override public int getMouseCurrentButton() { return InputState.mouseButton * -1444120391; }
	@Override public boolean isKeyPressed(int keyCode) { return keyboard.isHeld(keyCode, 0); }
	@Override public int getTopLevelInterfaceId() { return openInterfaceId * 905001027; }
	@Override public HashTable<WidgetNode> getComponentTable() { return componentNodes; }
	@Override public HashTable<WidgetConfigNode> getWidgetFlags() { return nodeTable; }

	@Override
	public Widget getWidget(int id) {
		return findComponent(id);
	}

	@Override
	public Widget getWidget(int groupId, int childId) {
		return findComponent(groupId << 16 | childId);
	}

	@Override public Widget getScriptActiveWidget() { return HuffmanCoder.sharedCache; }
	@Override public Widget getScriptDotWidget() { return LinePath.component; }
	@Override public boolean isWidgetSelected() { return isSpellSelected; }
	@Override public boolean isDraggingWidget() { return dragging; }
	@Override public Widget getDraggedWidget() { return se_2; }
	@Override public Widget getDraggedOnWidget() { return tc; }
	@Override public void setDraggedOnWidget(Widget widget) { tc = (ComponentDef) widget; }

	@Override
	public int getVarcIntValue(int varc) {
		Object value = varcs.get(varc);
		return value instanceof Integer ? (Integer) value : 0;
	}

	@Override
	public void setVarcIntValue(int varc, int value) {
		varcs.put(varc, value);
	}

	@Override
	public String getVarcStrValue(int varc) {
		Object value = varcs.get(varc);
		return value instanceof String ? (String) value : "";
	}

	@Override public Map<Integer, Object> getVarcMap() { return varcs; }
	@Override public int getVarbitValue(int varbit) { return VarBits.lookupBits(varbit, 0); }
	@Override public int getVarpValue(int varp) { return BitPacker.bitStore[varp]; }
	@Override public int[] getVarps() { return BitPacker.bitStore; }
	@Override public void queueChangedVarp(int varp) { onVarpChanged(varp); }
	@Override public EnumComposition getEnum(int id) { return WorldEntry.lookupCachedEntry(id, (byte) 0); }
	@Override public ItemComposition getItemDefinition(int id) { return TilePaint.loadObjectDefinition(id, -2070429021); }
	@Override public NPCComposition getNpcDefinition(int id) { return SortComparator2.loadById(id, (byte) 0); }

	@Override
	public ItemContainer getItemContainer(InventoryID inventory) {
		return (ItemStorage) ChainedHashTable.findNodeIn(ItemStorage.itemCaches, inventory.getId());
	}

	@Override public Player getLocalPlayer() { return AnimationSequence.localPlayer; }
	@Override public WorldView getTopLevelWorldView() { return AreaDefinition.topLevelWorldView; }
	@Override public WorldView getWorldView(int id) { return WorldViewImpl.forId(id); }
	@Override public int[] getMapRegions() { return AreaDefinition.topLevelWorldView.mapRegions; }
	@Override public Tile getSelectedSceneTile() { return AreaDefinition.topLevelWorldView.getSelectedSceneTile(); }
	@Override public int getCameraX() { return cameraX * -625832873; }
	@Override public int getCameraY() { return cameraY * 2087472901; }
	@Override public int getCameraZ() { return cameraHeight * 1220971317; }
	@Override public int getCameraPitch() { return cameraPitch * 583344695; }
	@Override public int getCameraYaw() { return cameraYaw * -822079937; }
	@Override public int getScale() { return viewScale * 1865554487; }
	@Override public int getViewportXOffset() { return viewportX * -974710557; }
	@Override public int getViewportYOffset() { return viewportY * -134624175; }
	@Override public int getViewportWidth() { return viewportWidth * -8548079; }
	@Override public int getViewportHeight() { return viewportHeight * 819474861; }
	@Override public boolean isMinimapZoom() { return hintsEnabled; }
	@Override public void setMinimapZoom(boolean enabled) { hintsEnabled = enabled; }
	@Override public double getMinimapZoom() { return zoom * -822079937 / 4.0; }
	@Override public void setMinimapZoom(double value) { zoom = (int) (value * 4.0) * -1047469633; }
	@Override public boolean isMenuOpen() { return menuOpen; }
	@Override public int getMenuX() { return menuX * 905001027; }
	@Override public int getMenuY() { return menu.y * 724523633; }
	@Override public int getMenuWidth() { return menu.width; }
	@Override public int getMenuHeight() { return menu.height * 616023513; }
	@Override public Menu getMenu() { return menu; }
	@Override public MenuEntry[] getMenuEntries() { return menu.getMenuEntries(); }

	@Override
	public void setMenuEntries(MenuEntry[] entries) {
		menu.setMenuEntries(entries);
	}

	@Override
	public void menuAction(int param0, int param1, MenuAction action, int identifier, int itemId, String option,
			String target) {
		MenuAction2.handleMenuClick(param0, param1, action.getId(), identifier, itemId, -1, option, target, -1, -1,
				(byte) 0);
	}

	@Override public IterableHashTable<MessageNode> getMessages() { return messages; }
	@Override public Map<Integer, ChatLineBuffer> getChatLineMap() { return chatLineMap; }

	@Override
	public void addChatMessage(ChatMessageType type, String name, String message, String sender) {
		addMessage(type.getType(), name, message, sender);
	}

	/** A message of the given type into its buffer (a game or chat message the server sends, too), then ChatMessage. */
	static void addMessage(int type, String name, String message, String sender) {
		ChatMessageBuffer buffer = (ChatMessageBuffer) chatLineMap.computeIfAbsent(type, key -> new ChatMessageBuffer());
		ChatLine line = ChatMessageBuffer.insertMessage(buffer, type, name, message, sender);
		// The client's messages (getMessages) by id; a reused line leaves its old place first (insertMessage).
		messages.put(line, line.getId());
		post(new ChatMessage(line));
	}

	@Override
	public void runScript(Object... args) {
		ScriptCall call = createScriptEvent(args);
		dispatch(call);
	}

	@Override
	public ScriptCall createScriptEvent(Object... args) {
		ScriptCall call = new ScriptCall();
		call.arguments = args;
		return call;
	}

	@Override public int[] getIntStack() { return ScriptStack.intStack; }
	@Override public int getIntStackSize() { return ScriptStack.intStackSize * -1023999147; }
	@Override public void setIntStackSize(int size) { ScriptStack.intStackSize = size * -1071324675; }

	/**
	 * The renderable the loc loader places for a loc of type def: its model for shape modelType
	 * turned by modelOrientation, centred at fine (worldX, worldY) at height and following the
	 * ground heights.
	 */
	static RenderableEntity createLocPainter(EntityVisibility scene, EntityVisibility visibility, MapSceneObject def, int[][] heights, int type, int orientation,
			int modelType, int modelOrientation, int plane, int x, int y, int worldX, int height, int worldY) {
		return def.getRenderable(modelType, modelOrientation, heights, worldX, height, worldY, (byte) 0);
	}

	/** Queues a projectile for the scene draw; it flies from startCycle to endCycle. */
	public Projectile spawnProjectile(int id, int plane, int startX, int startY, int startZ, int startCycle, int endCycle, int slope, int startOffset, int endHeight, net.runelite.api.Actor target, int targetX, int targetY) {
		Projectile projectile = new Projectile(id, plane, startX, startY, startZ, startCycle, endCycle, slope, startOffset, endHeight, target, targetX, targetY);
		projectiles.add(projectile);
		return projectile;
	}

	/** The order the script sorts the trade list by (ScriptOpcodes 3916); reversed puts the active world first. */
	static ObjectSorter customOrder = new ObjectSorter();

	/** Lays a widget out again after a script moved or resized it (ModelStore's setposition/setsize opcodes). */
	void refreshWidget(ComponentDef widget, byte guard) {
		widget.revalidate();
	}

	/** The world the client connects to, set at start (Layer/Matrix.hasWorld). */
	WorldEntry world;

	/** Launcher credentials the environment passes: an access token, a refresh token (ToolReset.refreshInput). */
	boolean isOnline(int guard) {
		return getEnvironmentVariable(CacheL.ACCESS_TOKEN_KEY) != null;
	}

	boolean isPending(byte guard) {
		return getEnvironmentVariable(FlagTable.REFRESH_TOKEN_KEY) != null;
	}

	/**
	 * A queued loc change (TrigTables): the loc in one layer of the tile (0 wall, 1 wall decoration,
	 * 2 game object, 3 floor decoration) leaves the scene (its despawn event posted), its collision and its sound, and loc id
	 * (-1 for none) of the given type and orientation is placed instead. The lit scene keeps its
	 * shadows and occluders, so the loc loader gets scratch tables for the one plane.
	 */
	static void applyAction(WorldViewImpl world, int plane, int layer, int x, int y, int id, int orientation,
			int type, int unused, int guard) {
		EntityVisibility scene = world.scene;
		int collisionPlane = (world.tileSettings[1][x][y] & 2) == 2 ? plane - 1 : plane;
		CollisionMap2 collision = collisionPlane >= 0 ? world.collisionMaps[collisionPlane] : null;
		boolean inBounds = x > 0 && y > 0 && x < 103 && y < 103 && collision != null;
		long tag = layer == 0 ? scene.getWallTag(plane, x, y) : layer == 1 ? scene.getDecorationTag(plane, x, y)
				: layer == 2 ? scene.getGameObjectTag(plane, x, y) : scene.getFloorDecorationTag(plane, x, y);
		if (tag != 0L) {
			int flags = scene.getObjectFlags(plane, x, y, tag);
			int oldType = flags & 63, oldOrientation = flags >> 6 & 3;
			MapSceneObject old = MapSceneObject.forId((int) (tag >>> 20));
			boolean clips = old.clipType * 128986749 != 0 && inBounds;
			SceneTile tile = scene.tiles[plane][x][y];
			if (layer == 0) {
				post(new WallObjectDespawned(tile.wall));
				tile.wall = null;
				if (clips) {
					collision.clearWallFlags(x, y, oldType, oldOrientation, old.blocksProjectile, 0);
				}
			} else if (layer == 1) {
				post(new DecorativeObjectDespawned(tile.decorative));
				tile.decorative = null;
			} else if (layer == 2) {
				GameObj object = scene.getGameObject(plane, x, y);
				post(new GameObjectDespawned(object));
				scene.removeObject(object);
				if (clips) {
					collision.clearFlagArea(x, y, old.sizeX * -1313509743, old.sizeY * 3692313, oldOrientation, old.blocksProjectile);
				}
			} else {
				post(new GroundObjectDespawned(tile.groundObject));
				tile.groundObject = null;
				if (old.clipType * 128986749 == 1 && inBounds) {
					CollisionMap2.clearBlockedObject(collision, x, y);
				}
			}
			world.removeFirstMatch(plane, x, y, old, oldOrientation);
		}
		if (id != -1) {
			int sizeX = world.sizeX * 1099364355 + 1, sizeY = world.sizeY * 583189071 + 1;
			SceneGraph3 graph = new SceneGraph3();
			graph.visibility = scene;
			graph.tileHeights = world.tileHeights;
			graph.tileIds = new short[4][][];
			graph.tileFlags = new int[4][][];
			graph.blockHeights = new byte[4][][];
			graph.tileIds[plane] = new short[sizeX][sizeY];
			graph.tileFlags[plane] = new int[sizeX][sizeY];
			graph.blockHeights[plane] = new byte[sizeX][sizeY];
			if (world.isTopLevel()) {
				topLevelGraph = graph;
			} else {
				worldViewGraph = graph;
			}
			ItemSceneTask.addLocToScene(world, plane, x, y, id, orientation, type, collision, guard);
		}
	}

	/** The camera a detached camera places (PlayerGroup.renderScene): fine x and y, and pitch; its height is RegionLoader.loadCounter. */
	public static int detachedCameraX, detachedCameraY, detachedCameraPitch;

	/** Draw the scene with the depth-buffer rasterizer (Rasterizer2.setHardwareMode) rather than the software one. */
	boolean renderFlag;

	/** The login's render mode (TransformDefinition.initClientState). */
	public static RenderMode loginRenderMode;

	// ---- the steps after the title screen ----

	/** The login service byte the world's server answers with a status byte, as the server stand-in reads it. */
	static final int SERVICE_LOGIN = 6;
	/** The login connection while it is being opened. */
	static final ServiceOpening loginOpening = new ServiceOpening("login server", (byte) SERVICE_LOGIN);

	/** The login's answers besides success (0): a wrong password, an unknown name. */
	static final int LOGIN_WRONG_PASSWORD = 1, LOGIN_UNKNOWN_NAME = 2;
	/** The login's stream once the service accepted it, the proof-of-work challenge it sent, and the answer's code (-1 until read). */
	static SocketStream loginStream;
	static PacketBuffer2 loginChallenge;
	static int loginCode = -1;
	/** The four ISAAC seeds the login block carries (null until it is sent), and their source, seeded while the service opens. */
	static int[] loginSeeds;
	static AsyncRandomSource loginRandom;

	/**
	 * Game state 20 (TransformDefinition.initClientState starts it): opens the login service on the
	 * world's address, answers its proof-of-work challenge with the login block (sendLogin), then
	 * reads the answer. Success (code 0, then the local player's index) seeds both directions'
	 * ciphers, starts the session's record (playerStat, which a lost connection stamps), makes the
	 * stream the game connection and resets the client into the game
	 * (ClientUtils2.resetClientState); a wrong password or an unknown name returns to the login
	 * form with the invalid-credentials lines; any other code, or no connection, with the refusal.
	 */
	private void loginStep() {
		try {
			if (loginStream == null) {
				if (loginRandom == null) {
					loginRandom = new AsyncRandomSource();
				}
				loginStream = loginOpening.step();
				return;
			}
			SocketStream stream = loginStream;
			if (loginSeeds == null) {
				if (loginChallenge == null && stream.hasData(1)) {
					loginChallenge = new PacketBuffer2(new byte[stream.readByte()]);
				}
				if (loginChallenge != null && stream.hasData(loginChallenge.data.length)) {
					stream.readFully(loginChallenge.data, 0, loginChallenge.data.length);
					sendLogin(stream);
				}
				return;
			}
			if (loginCode < 0 && stream.hasData(1)) {
				loginCode = stream.readByte();
			}
			if (loginCode == 0 && stream.hasData(2)) {
				localPlayerIndex = (stream.readByte() << 8 | stream.readByte()) * -2001885201;
				packetWriter.connection = new IsaacRandom(loginSeeds);
				packetWriter.cache.setKeyStream(loginSeeds);
				playerStat = new PlayerStats();
				endLogin();
				LocType.setChannel(packetWriter, stream);
				ClientUtils2.resetClientState(-1062153465);
			} else if (loginCode > 0) {
				int code = loginCode;
				stream.close();
				endLogin();
				if (code == LOGIN_WRONG_PASSWORD || code == LOGIN_UNKNOWN_NAME) {
					ClientConfig.setCredentials(Constants2.loginInvalidLine1, Constants2.loginInvalidLine2, "", 0);
				} else {
					ClientConfig.setCredentials(Constants2.TEXT_NOTICE2_LINE1, Constants2.TEXT_NOTICE2_LINE2,
							Constants2.TEXT_NOTICE2_LINE3, 0);
				}
				setGameState(10);
			}
		} catch (java.io.IOException e) {
			logger.info("login: {}", e.getMessage());
			if (loginStream != null) {
				loginStream.close();
			}
			endLogin();
			ClientConfig.setCredentials(Constants2.TEXT_NOTICE2_LINE1, Constants2.TEXT_NOTICE2_LINE2,
					Constants2.TEXT_NOTICE2_LINE3, 0);
			setGameState(10);
		}
	}

	/**
	 * The login block, after the proof of work's nonce (SampleCounter) is found: its length, the
	 * revision, the nonce, then the RSA block (a 1, the four seeds from the random source, the typed
	 * name and password) sealed with the rsaModulus parameter's modulus (else RsaKeys'), then the
	 * client data (ThreadSortComparator.writeClientData) under XTEA keyed by the seeds.
	 */
	private void sendLogin(SocketStream stream) throws java.io.IOException {
		java.security.SecureRandom random = AsyncRandomSource.randomOf(loginRandom);
		AsyncRandomSource.stopAndClear(loginRandom, 0);
		loginRandom = null;
		int[] seeds = {random.nextInt(), random.nextInt(), random.nextInt(), random.nextInt()};
		PacketBuffer2 rsa = new PacketBuffer2(new byte[300]);
		rsa.writeByte(1, (byte) 0);
		for (int seed : seeds) {
			rsa.writeInt(seed, (byte) 0);
		}
		rsa.writeCStringChecked(ClientState.username, 0);
		rsa.writeCStringChecked(ClientState.password, 0);
		String modulus = getParameter("rsaModulus");
		rsa.encryptRsa(RsaKeys.RSA_EXPONENT, modulus == null ? RsaKeys.RSA_MODULUS : new java.math.BigInteger(modulus, 16), (byte) 0);
		PacketBuffer2 data = new PacketBuffer2(new byte[24]);
		ThreadSortComparator.writeClientData(data, 1544993783);
		data.encryptXtea(seeds, 0, 24, -1295859271);
		PacketBuffer2 login = new PacketBuffer2(new byte[400]);
		int rsaLength = rsa.position * -1275301079;
		login.writeShortOffset(4 + 8 + rsaLength + 24, (byte) 0);
		login.writeInt(REVISION, (byte) 0);
		new SampleCounter().encode(loginChallenge, login);
		login.writeBytesArray(rsa.data, 0, rsaLength, -1941343682);
		login.writeBytesArray(data.data, 0, 24, -1941343682);
		stream.writeAll(login.data, 0, login.position * -1275301079);
		loginSeeds = seeds;
	}

	/** Clears the login's state for the next login. */
	private static void endLogin() {
		loginStream = null;
		loginChallenge = null;
		loginCode = -1;
		loginSeeds = null;
	}

	/**
	 * Game state 25: the scene load RenderMode.setMapRegions requests; LockedSlot.processLoadingState
	 * starts it and polls it, and once it is applied with no other load requested the game resumes.
	 */
	private void loadScene() {
		if (sceneLoadTask == null && !sceneLoadRequested) {
			return;
		}
		boolean start = sceneLoadTask == null;
		LockedSlot.processLoadingState(0);
		if (start) {
			sceneLoadRequested = false;
		} else if (sceneLoadTask == null && !sceneLoadRequested) {
			setGameState(30);
		}
	}

	/**
	 * Game state 30: the server's packets (readPackets; a region rebuild, a logout or a lost connection ends
	 * the cycle), the queued loc changes, the mouse wheel, the interface pass over the root
	 * interface (its component events and the scripts it queued run after it), and what is queued
	 * goes out, with the idle packet every 50 cycles (NodeTree.sendPendingPacket).
	 */
	private void gameCycle() {
		readPackets();
		if (gameState * 2062449695 != 30) {
			return;
		}
		BaseComponent.flushPendingEvents(0);
		sampleWheel();
		if (!menuOpen) {
			DefinitionTable.resetSessionState((byte) 1);
		}
		dragStep();
		for (Object actor : AreaDefinition.topLevelWorldView.players) {
			stepPath((Actor) actor);
		}
		for (Object actor : AreaDefinition.topLevelWorldView.npcs) {
			stepPath((Actor) actor);
		}
		followCamera();
		int root = openInterfaceId * 905001027;
		if (root != -1) {
			// The root's components take their sizes and places against the canvas (IntSetting.drawSprite lays a group out).
			IntSetting.drawSprite(root, getCanvasWidth(), getCanvasHeight(), false, -889772609);
			CacheIndexState.updateView(root, 0, 0, getCanvasWidth(), getCanvasHeight(), 0, 0, -1908803879);
			Native629VmBridge.onMapWidgetUpdateFinished();
		}
		menuStep();
		walkStep();
		for (LinkableNode event; (event = nk_2.first()) != null; ) {
			event.unlink();
			ChatLine.processClick((EventData) event, -1042849476);
		}
		runQueued(nl_2);
		runQueued(ma);
		runQueued(mt);
		NodeTree.sendPendingPacket(false, 266942547);
	}

	/**
	 * An actor with queued steps (Actor.addPathStep: the newest at 0) walks toward the oldest
	 * one's tile, 4 fine units a cycle on each axis (a tile a server tick), and drops it there.
	 */
	static void stepPath(Actor actor) {
		int last = actor.pathLength - 1;
		if (last < 0) {
			return;
		}
		int half = actor.size * 1972277415 * 64;
		int dx = actor.pathX[last] * 128 + half - actor.x * 1601824715, dy = actor.pathY[last] * 128 + half - actor.y * -1516248195;
		actor.x += Math.max(-4, Math.min(4, dx)) * 923895267;
		actor.y += Math.max(-4, Math.min(4, dy)) * 39972309;
		if (Math.abs(dx) <= 4 && Math.abs(dy) <= 4) {
			actor.pathLength = last;
		}
	}

	/**
	 * The camera PlayerGroup.renderScene draws from looks at the local player (its focus: x
	 * SignComparator.cameraTargetX, height PathGrid.cameraTargetHeight, y focusZ; the scene drawn around localX,
	 * localY) from a pitch of at least 128, the lowest MouseRecorder.adjustCamera allows.
	 */
	static void followCamera() {
		PlayerActor player = AnimationSequence.localPlayer;
		if (player != null) {
			int x = player.x * 1601824715, y = player.y * -1516248195;
			SignComparator.cameraTargetX = x * 149599997;
			focusZ = y * 545456423;
			localX = x * 458039143;
			localY = y * -70965811;
			PathGrid.cameraTargetHeight = ScriptOpcodes.interpolateHeight(AreaDefinition.topLevelWorldView, x, y,
					AreaDefinition.topLevelWorldView.plane * 792933123, (short) 206) * 1002931469;
		}
		if (cameraPitch * 583344695 < 128) {
			cameraPitch = 128 * 1754674055;
		}
	}

	// ---- the game connection's packets ----

	/** The server's packets by id: ScriptOpcode's table, each with its size (-1 and -2: a byte or short length first). */
	static final ScriptOpcode[] SERVER_PACKETS = ScriptOpcode.valuesList();

	/**
	 * Each cycle of game state 30, while it lasts: the server's packets that have arrived whole.
	 * The opcode is read through the incoming keyed buffer (NetworkManager.cache), its size from
	 * SERVER_PACKETS, the body into the same buffer (bytesSent its length, stream the packet
	 * type, primaryOutput and secondaryOutput the two before), then its handler (handlePacket).
	 * A failed read is the lost connection (NpcReset.resetView: game state 40).
	 */
	private void readPackets() {
		try {
			while (gameState * 2062449695 == 30 && packetWriter.getChannel() != null && readPacket(packetWriter, packetWriter.getChannel())) {
			}
		} catch (java.io.IOException e) {
			logger.info("game connection: {}", e.getMessage());
			NpcReset.resetView((byte) 0);
		}
	}

	/** Reads one packet once it is whole and handles it; false while it is still arriving. */
	private boolean readPacket(NetworkManager net, SocketStream stream) throws java.io.IOException {
		BitPacketBuffer in = net.cache;
		if (net.pending == null) {
			if (!stream.hasData(1)) {
				return false;
			}
			stream.readFully(in.data, 0, 1);
			in.position = 0;
			net.pending = SERVER_PACKETS[in.readUnsignedByteKeyed(0)];
			net.bytesSent = net.pending.operand * -1430198149 * 202917935;
		}
		int size = net.bytesSent * -59638065;
		if (size < 0) {
			if (!stream.hasData(-size)) {
				return false;
			}
			stream.readFully(in.data, 0, -size);
			size = size == -1 ? in.data[0] & 255 : (in.data[0] & 255) << 8 | in.data[1] & 255;
			net.bytesSent = size * 202917935;
		}
		if (!stream.hasData(size)) {
			return false;
		}
		stream.readFully(in.data, 0, size);
		in.position = 0;
		net.secondaryOutput = net.primaryOutput;
		net.primaryOutput = net.stream;
		net.stream = net.pending;
		net.pending = null;
		handlePacket(net.stream.code * -2131371087, in, size);
		return true;
	}

	/** One packet's handler, by the id the README lists for it. */
	private void handlePacket(int id, BitPacketBuffer in, int size) {
		WorldViewImpl view = AreaDefinition.topLevelWorldView;
		switch (id) {
			case 1: case 5: RegionLoader2.loadMapRegions(id == 5, in, -455214409); break;
			case 6: SampleMixer.loadRegions(view, in, 0); break;
			case 12: playerIndexList.readLocalPlayer(in); break;
			case 18:
				playerIndexList.readPlayerUpdate(in, size, (byte) 9);
				if (callbacks != null) {
					callbacks.serverTick();
				}
				break;
			case 20: case 23: Point2.rebuildScene(view, id == 23, in, 0); break;
			case 27: FriendsChatManager2.applyFriendsUpdate(Actor.friendManager, in, size, -882546654); break;
			case 28:
				if (ParamMapUtils.friendsChat == null) {
					ParamMapUtils.friendsChat = new FriendsChatSession(ChainedComparator.owner, this);
				}
				ParamMapUtils.friendsChat.readFull(in);
				break;
			case 15: PcmStreamRenderer.clearHintState(this, packetWriter); break;
			case 31: clanChannels[PacketBuffer2.readUnsignedByte(in, (byte) 0)] = new ArrayUtil(in); break;
			case 33: ArrayUtil.readState(clanChannels[PacketBuffer2.readUnsignedByte(in, (byte) 0)], in); break;
			case 35: AnimMaya.exchangeOffers = new PlayerList(in, false); break;
			case 116: grandExchangeOffers[PacketBuffer2.readUnsignedByte(in, (byte) 0)] = new GrandExchangeOfferImpl(in, false); break;
			case 37: ItemStorage.readContainer(in); break;
			case 4: ItemStorage.clearContainer(in.readUnsignedShort(-1950192431)); break;
			case 8: TrigTables.queueLocChange(view, in); break;
			case 42: TerrainProjector.readMemberTable(in, size, (byte) 0); break;
			case 7: {
				WidgetNodeImpl node = (WidgetNodeImpl) ChainedHashTable.findNodeIn(componentNodes, PacketBuffer2.readInt(in, 1687107415));
				if (node != null) {
					CookieState.removeSprite(node, true, (byte) 0);
				}
				break;
			}
			case 21: Ticker.dispatch(PacketBuffer2.readUnsignedByte(in, (byte) 0), 0); break;
			case 16: openInterface(in.readUnsignedShort(-1950192431)); break;
			case 2: openSubInterface(in); break;
			case 0: case 34: BitPacker.readVarp(in, id == 34); break;
			case 30: {
				int type = PacketBuffer2.readUnsignedByte(in, (byte) 0);
				String name = in.readCString(0);
				addMessage(type, name, in.readCString(0), null);
				break;
			}
			case 29: case 44: case 48: case 130: {
				int plane = PacketBuffer2.readUnsignedByte(in, (byte) 0), x = PacketBuffer2.readUnsignedByte(in, (byte) 0),
						y = PacketBuffer2.readUnsignedByte(in, (byte) 0), item = in.readUnsignedShort(-1950192431),
						quantity = PacketBuffer2.readInt(in, 1687107415);
				if (id == 130) {
					int mask = PacketBuffer2.readUnsignedByte(in, (byte) 0), visible = in.readUnsignedShort(-1950192431),
							despawn = in.readUnsignedShort(-1950192431), ownership = PacketBuffer2.readUnsignedByte(in, (byte) 0);
					SceneCoordinates.spawnLocation(plane, x, y, item, quantity, mask, visible, despawn, ownership,
							PacketBuffer2.readUnsignedByte(in, (byte) 0) == 1, 1866450658);
				} else if (id == 44) {
					SceneUtils.removeEntry(plane, x, y, item, quantity, -1259741418);
				} else if (id == 29) {
					ConnectionOpener.updateGroundItemQuantity(plane, x, y, item, quantity, PacketBuffer2.readInt(in, 1687107415), 313395296);
				} else if (id == 48) {
					short recolour = (short) in.readUnsignedShort(-1950192431);
					int recolourIndex = in.readByte(587875902);
					short retexture = (short) in.readUnsignedShort(-1950192431);
					int retextureIndex = in.readByte(587875902);
					ClientUtils.updateLocObject(plane, x, y, item, quantity, recolour, recolourIndex, retexture, retextureIndex,
							PacketBuffer2.readUnsignedByte(in, (byte) 0), (byte) 1);
				}
			}
		}
	}

	/** The top-level interface the server opens (openInterfaceId), then WidgetLoaded. */
	static void openInterface(int group) {
		openInterfaceId = group * 1907545195;
		resetSlot(group);
	}

	/** A sub-interface the server opens: its group in the parent component (a WidgetNodeImpl in componentNodes), then WidgetLoaded. */
	static void openSubInterface(PacketBuffer2 buffer) {
		int parent = PacketBuffer2.readInt(buffer, 1687107415), group = buffer.readUnsignedShort(-1950192431);
		WidgetNodeImpl node = new WidgetNodeImpl();
		node.widgetId = group * 1125340105;
		node.modalMode = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * 632648691;
		componentNodes.addNode(node, parent);
		resetSlot(group);
	}

	/** The friends chat's own name (its NameSource): the local player's. */
	@Override
	public PlayerName getSelfName() {
		return AnimationSequence.localPlayer == null ? null : AnimationSequence.localPlayer.name;
	}

	@Override
	public PlayerName getNameFor(byte flag) {
		return getSelfName();
	}

	/**
	 * The wheel turned since the last cycle, for the interface pass; with the minimap zoom on and
	 * the wheel allowed to reach it, it also steps the zoom (within 2 to 8, as NativeMinimapZoom.set).
	 */
	private void sampleWheel() {
		int rotation = getMouseWheel(this).sample(0);
		mouseWheel = rotation * -861536797;
		if (rotation != 0 && isMinimapZoom() && com.lanvitix.mobile.startupnative.OriginalMinimapWheelPolicy.allowWheel()) {
			setMinimapZoom(Math.max(2.0, Math.min(8.0,
					getMinimapZoom() + com.lanvitix.mobile.minimap.NativeMinimapZoom.wheelDelta(rotation))));
		}
	}

	/** Runs the script calls a pass queued, oldest first. */
	private static void runQueued(LinkedQueue queue) {
		for (LinkableNode call; (call = queue.first()) != null; ) {
			call.unlink();
			dispatch((ScriptCall) call);
		}
	}

	/**
	 * In game: the root interface drawn from the top (GroupDefinition.renderRegion); its viewport
	 * component draws the scene (PlayerGroup.renderScene). The click rectangles start over.
	 */
	private void drawGame() {
		int root = openInterfaceId * 905001027;
		clickCount = 0;
		if (root != -1) {
			GroupDefinition.renderRegion(root, 0, 0, getCanvasWidth(), getCanvasHeight(), 0, 0, -1, 1720191634);
		}
		drawCross();
		if (menuOpen) {
			menu.draw();
		}
	}

	// ---- the minimenu ----

	/**
	 * After the interface pass has added the cycle's entries (on a menu DefinitionTable.resetSessionState
	 * left with Cancel). With the menu closed, the features see the finished menu (PostMenuSort),
	 * then a right click (the surface's long press) opens it and a left click runs its top entry
	 * (one on a drag candidate, se_2, is the drag step's, on release).
	 * With it open, the row under the pointer is the hovered one, and a click runs the row it is
	 * on, as chosen from the open menu, then closes it.
	 */
	static void menuStep() {
		int raw = Native629MinimenuLayout.rawRow();
		int button = InputState.lastButton * 795827763;
		int x = InputState.lastPressedX * -1116192787, y = InputState.lastPressedY * -2083547213;
		if (menuOpen) {
			com.lanvitix.mobile.inputoption.NativeHapticOptions.hover(menu,
					menu.entryAt(InputState.mouseX * -41687009, InputState.mouseY * -1952176513, raw));
			if (button != 0) {
				runEntry(menu.entryAt(x, y, raw), x, y);
				menuOpen = false;
			}
			return;
		}
		post(new PostMenuSort());
		if (button == 2) {
			openMenu(x, y, raw);
		} else if (button == 1 && se_2 == null) {
			runEntry(menu.count * -1865588633 - 1, x, y);
		}
	}

	/**
	 * Opens the menu at (x, y): sized to its entries in the client's font and rows, centred on x,
	 * its top where the layout asks (y itself unless a start option is set), inside the frame.
	 */
	static void openMenu(int x, int y, int raw) {
		menu.measure(null);
		menu.x = Math.max(0, Math.min(x - menu.width / 2, frameWidth * -250679513 - menu.width));
		menuX = menu.x * 1907545195;
		menu.y = Math.max(0, Math.min(Native629MinimenuLayout.requestedY(menu, y, raw),
				frameHeight * -1725306701 - menu.height * 616023513)) * -1252972911;
		menuOpen = true;
		com.lanvitix.mobile.inputoption.NativeHapticOptions.opened(ReflectionPacker.client);
	}

	/** Runs menu entry index (none when negative), clicked at (x, y): copied out of the menu, then handled. */
	static void runEntry(int index, int x, int y) {
		if (index >= 0) {
			TextReset.copyMenuAction(index, (byte) 0);
			CookieState.applyMenuClick(ClientConfig.current, x, y, 0);
		}
	}

	// ---- the title screen's input ----

	/** A title button's size: the box StartSongTask.drawSongScreen writes a button's label into. */
	static final int TITLE_BUTTON_WIDTH = 144, TITLE_BUTTON_HEIGHT = 40;

	/**
	 * The title states drawSongScreen draws (10, 11, 50): a left click on the shown screen's
	 * buttons, then, on the credentials screen (login index 2), the keys typed since the last cycle.
	 */
	private static void titleInput(int stage) {
		if (stage != 10 && stage != 11 && stage != 50) {
			return;
		}
		if (InputState.lastButton * 795827763 == 1) {
			titleClick(ClientState.screenIndex * -63164875, InputState.lastPressedX * -1116192787,
					InputState.lastPressedY * -2083547213);
		}
		KeyInputBuffer.resetBuffers(keyboard, 0);
		while (keyboard.nextEvent((byte) 2)) {
			if (ClientState.screenIndex * -63164875 == 2 && gameState * 2062449695 == stage) {
				credentialKey(keyboard.lastCode * 131148493, keyboard.lastChar);
			}
		}
	}

	/**
	 * Screen 0: the existing-user button, as the app's credential prompt drives it (a world's
	 * notice first, else the credentials). Screen 1: continue to the credentials, or cancel.
	 * Screen 2: login, cancel, or a click on the name's or the password's line focuses it.
	 */
	private static void titleClick(int screen, int x, int y) {
		int panel = ClientState.panelX * 1117025431, centre = MapLayerData.loginContentX * -1682981537;
		if (screen == 0 && onTitleButton(x, y, panel + 187, 271)) {
			if (IntStack.applyClientState((byte) 36)) {
				MouseRecorder.syncFlag(805476268);
			} else {
				ClientState.openCredentials(true, 0);
			}
		} else if (screen == 1 && onTitleButton(x, y, panel + 27, 301)) {
			ClientState.openCredentials(false, 0);
		} else if (screen == 1 && onTitleButton(x, y, panel + 187, 301) || screen == 2 && onTitleButton(x, y, centre + 7, 301)) {
			ItemActionHandler.setScreenIndex(0, (byte) 0);
		} else if (screen == 2 && onTitleButton(x, y, centre - 153, 301)) {
			startLogin();
		} else if (screen == 2 && y >= 241 && y < 271 && x >= centre - 110 && x < centre + 130) {
			// From the label to the end of the 200-pixel text; the name's baseline is 253, the password's 268.
			ClientState.focusedField = (y < 256 ? 0 : 1) * -1974289727;
		}
	}

	private static boolean onTitleButton(int x, int y, int left, int top) {
		return x >= left && x < left + TITLE_BUTTON_WIDTH && y >= top && y < top + TITLE_BUTTON_HEIGHT;
	}

	/**
	 * One key on the credentials screen: Tab, or Enter on the name, moves to the other field; Enter
	 * on the password logs in; Backspace (key 85) drops the focused field's last character, and a
	 * typed character (key -1) is added to it.
	 */
	private static void credentialKey(int code, char key) {
		boolean name = ClientState.focusedField * -1097018047 == 0;
		if (key == '\t' || code == 84 && name) {
			ClientState.focusedField = (name ? 1 : 0) * -1974289727;
		} else if (code == 84) {
			startLogin();
		} else if (name) {
			ClientState.username = typed(ClientState.username, code, key);
		} else {
			ClientState.password = typed(ClientState.password, code, key);
		}
	}

	private static String typed(String text, int code, char key) {
		if (code == 85) {
			return text.isEmpty() ? text : text.substring(0, text.length() - 1);
		}
		return code == -1 && key >= ' ' && key != 127 ? text + key : text;
	}

	/**
	 * Starts the login (game state 20). The typed name is the key initClientState looks up in the
	 * display settings: that map holds up to ten entries under lowercased names, one per account.
	 */
	private static void startLogin() {
		ClientState.displayOption = ClientState.username;
		TransformDefinition.initClientState((byte) 0);
	}

	// ---- the widget drag ----

	/** Pixels the pointer moves from the press, and cycles the button is held, before a drag starts. */
	static final int DRAG_DEAD_ZONE = 5, DRAG_DEAD_TIME = 5;

	/**
	 * Before the interface pass: the drag of the component the last pass pressed
	 * (CurveLoadRangeTask.enterScene, se_2). While the button is held the cycles are counted
	 * (SlotComparator.sortCounter); past the dead time, once the pointer left the dead zone, the
	 * drag starts and the component's onDrag runs each cycle. On release a drag runs its
	 * onDragComplete with the widget it is over (tc, none if null); a press that never became one
	 * is a click on the menu entry copied at the press. The pass finds tc and st_2 anew.
	 */
	static void dragStep() {
		ComponentDef dragged = se_2;
		if (dragged != null) {
			int x = InputState.mouseX * -41687009, y = InputState.mouseY * -1952176513;
			int pressX = InputState.lastPressedX * -1116192787, pressY = InputState.lastPressedY * -2083547213;
			if (InputState.mouseButton * -1444120391 == 1) {
				SlotComparator.sortCounter += 1005392017;
				if (!dragging && SlotComparator.sortCounter * 2105061489 > DRAG_DEAD_TIME
						&& (Math.abs(x - pressX) > DRAG_DEAD_ZONE || Math.abs(y - pressY) > DRAG_DEAD_ZONE)) {
					dragging = true;
				}
				if (dragging) {
					runDragListener(dragged.onDrag, dragged, null, x, y);
				}
			} else {
				se_2 = null;
				st_2 = null;
				if (dragging) {
					dragging = false;
					runDragListener(dragged.onDragComplete, dragged, tc, x, y);
				} else {
					CookieState.applyMenuClick(ClientConfig.current, pressX, pressY, 0);
				}
			}
		}
		tc = null;
		tr_2 = false;
		com.lanvitix.mobile.inputoption.NativeHapticOptions.drag(ReflectionPacker.client);
	}

	/** Runs a drag listener at once, the pointer given relative to where the pass drew the component. */
	private static void runDragListener(Object[] listener, ComponentDef source, ComponentDef target, int x, int y) {
		if (listener != null) {
			ScriptCall call = new ScriptCall();
			call.source = source;
			call.target = target;
			call.mouseX = (x - tn * 1616415687) * 361162191;
			call.mouseY = (y - te * -2111595511) * 1313018897;
			call.arguments = listener;
			dispatch(call);
		}
	}

	// ---- the walk and the click cross ----

	/** Game cycles a click cross shows for (the original feedback's shortest cross, OriginalMobileFeedback.crossDuration). */
	static final int CROSS_CYCLES = 20;

	/**
	 * Each game cycle: the click cross ages (showCross while it lasts), then a tile a walk click
	 * selected on the top-level scene (Walk here, EntityVisibility.walkTo/walkViewport, or a minimap
	 * click) is routed from the local player (pathFinder, as PlayerActor.moveTo routes), the route is
	 * sent, its end becomes the destination and the walk (yellow, type 1) cross is set at the click.
	 * The walk packet: opcode 91 (variable byte size, unused elsewhere) is chosen here, the tree
	 * gives none: the length, the run key (82) held as one byte, then each waypoint's world x and y.
	 */
	static void walkStep() {
		mouseCrossState = Math.min(mouseCrossState + 1, CROSS_CYCLES);
		showCross = mouseCrossColor * -1542697407 != 0 && mouseCrossState < CROSS_CYCLES;
		WorldViewImpl view = AreaDefinition.topLevelWorldView;
		PlayerActor player = AnimationSequence.localPlayer;
		if (view == null || view.scene.selectedTileX == -1) {
			return;
		}
		int x = view.scene.selectedTileX, y = view.scene.selectedTileY;
		view.scene.selectedTileX = view.scene.selectedTileY = -1;
		int steps = player == null ? -1 : pathFinder.findPath(player.pathX[0], player.pathY[0], player.size * 1972277415,
				CookieState.createDestination(x, y, (byte) 0), view.collisionMaps[view.plane * 792933123], true,
				pathBufferX, pathBufferY, (byte) 0);
		if (steps < 1) {
			return;
		}
		Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_91, packetWriter.connection, (byte) 0);
		packet.buffer.writeByte(1 + 4 * steps, (byte) 0);
		packet.buffer.writeByte(keyboard.isHeld(82, -611286777) ? 1 : 0, (byte) 0);
		for (int i = 0; i < steps; i++) {
			packet.buffer.writeShortOffset(view.baseX * -714035305 + pathBufferX[i], (byte) 0);
			packet.buffer.writeShortOffset(view.baseY * 1634749657 + pathBufferY[i], (byte) 0);
		}
		packetWriter.queuePacket(packet, (byte) -128);
		destinationX = pathBufferX[steps - 1] * -105151203;
		destinationY = pathBufferY[steps - 1] * 889496383;
		mouseCrossX = InputState.lastPressedX * -1116192787 * 1615407459;
		mouseCrossY = InputState.lastPressedY * -2083547213 * 143282957;
		mouseCrossColor = 289063361;
		mouseCrossState = 0;
		showCross = true;
		Native629VmBridge.onWalkFeedback();
	}

	/**
	 * The click cross while it shows and the mobile feedback does not replace it: no cross sprites
	 * are loaded, so an X in the type's colour (1 walk yellow, 2 action red) that shrinks as it ages.
	 */
	static void drawCross() {
		if (Native629VmBridge.allowLegacyCross(showCross)) {
			int x = mouseCrossX * -999186357, y = mouseCrossY * 1550627781, r = 8 - mouseCrossState * 6 / CROSS_CYCLES;
			int colour = mouseCrossColor * -1542697407 == 1 ? 0xFFFF00 : 0xFF0000;
			Rasterizer3.drawLine(x - r, y - r, x + r, y + r, colour);
			Rasterizer3.drawLine(x - r, y + r, x + r, y - r, colour);
		}
	}

	/**
	 * Opens a service on the world's address the way the game server stand-in reads it: the
	 * socket, then the opening bytes, then one status byte, 0 when the service is accepted.
	 */
	static final class ServiceOpening {
		private final String name;
		private final byte[] hello;
		private QueueNode connect;
		private SocketStream stream;

		ServiceOpening(String name, byte... hello) {
			this.name = name;
			this.hello = hello;
		}

		/** The accepted stream, or null while it is still opening; throws when unreachable or refused. */
		SocketStream step() throws java.io.IOException {
			try {
				if (stream == null) {
					if (connect == null) {
						connect = taskWorker.openSocket(SceneJsonParser.worldAddress, TerrainProjector.gamePort * PORT_DECODE);
					}
					if (connect.state == 2) {
						throw new java.io.IOException(name + " unreachable");
					}
					if (connect.state != 1) {
						return null;
					}
					stream = SocketStream.openStream((Socket) connect.payload, 40000, 5000);
					connect = null;
					stream.writeAll(hello, 0, hello.length);
				}
				if (stream.available() < 1) {
					return null;
				}
				SocketStream opened = stream;
				boolean refused = opened.readByte() != 0;
				stream = null;
				if (refused) {
					opened.close();
					throw new java.io.IOException(name + " refused");
				}
				return opened;
			} catch (java.io.IOException e) {
				connect = null;
				if (stream != null) {
					stream.close();
				}
				stream = null;
				throw e;
			}
		}
	}
}
