package unnamed;

import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.runelite.api.hooks.DrawCallbacks;

/**
 * One scene load of a world view from the region tables a ConfigSnapshot captured. The client
 * thread polls it (start, isDone): it takes each region's terrain ("m") and loc ("l") files from
 * the map archive and waits for the locs' models; then the build runs on the load thread: terrain,
 * locs (through the loc loader's SceneGraph3) and lighting. Loads run one at a time, since the
 * build shares SceneTerrain's tables.
 */
final class SceneLoadTask {
	static final ExecutorService LOADER = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "scene-load");
		thread.setDaemon(true);
		return thread;
	});

	/** The map layout the load builds; the world view takes it. */
	static final class RegionData {
		int[][][] instanceTemplateChunks;
		boolean instance;
		int[] mapRegions;
	}

	final DrawCallbacks drawCallbacks;
	final WorldViewImpl region;
	final ConfigSnapshot config;
	final RegionData regionData = new RegionData();
	/** Captured when the load starts (plain values). */
	int plane, baseX, baseY, renderMode, lastLoadedId, capturedValue;
	Future<?> build;

	SceneLoadTask(Object context, int unused, WorldViewImpl region, ConfigSnapshot config) {
		this(null, context, region, config);
	}

	SceneLoadTask(DrawCallbacks drawCallbacks, Object context, WorldViewImpl region, ConfigSnapshot config) {
		this.drawCallbacks = drawCallbacks;
		this.region = region;
		this.config = config;
		regionData.instanceTemplateChunks = config.tiles;
		regionData.instance = config.flagB;
		regionData.mapRegions = config.regionIds;
	}

	void start() {
		poll();
	}

	boolean isDone() {
		return poll() && build.isDone();
	}

	/** Starts the build once every region file and loc model is held; true once it has started. */
	private boolean poll() {
		if (build != null) {
			return true;
		}
		boolean ready = true;
		for (int i = 0; i < config.regionIds.length; i++) {
			if (config.mapFileIds[i] != -1 && config.mapData[i] == null) {
				config.mapData[i] = ArchiveIndex.mapArchive.takeFile(config.mapFileIds[i], 0, null, (byte) 0);
			}
			if (config.landFileIds[i] != -1 && config.landData[i] == null) {
				config.landData[i] = ArchiveIndex.mapArchive.takeFile(config.landFileIds[i], 0, config.regionKeys[i], (byte) 0);
			}
			ready &= (config.mapFileIds[i] == -1 || config.mapData[i] != null) && (config.landFileIds[i] == -1 || config.landData[i] != null);
		}
		for (int i = 0; ready && i < config.regionIds.length; i++) {
			int x = regionData.instance ? 0 : (config.regionIds[i] >> 8) * 64 - baseX;
			int y = regionData.instance ? 0 : (config.regionIds[i] & 255) * 64 - baseY;
			ready = config.landData[i] == null || SceneTerrain.checkPlacedLocs(config.landData[i], x, y);
		}
		if (ready) {
			build = LOADER.submit(this::buildScene);
		}
		return ready;
	}

	private void buildScene() {
		WorldViewImpl world = region;
		CacheTables.initArrays((short) 0);
		SceneGraph3 graph = new SceneGraph3();
		graph.visibility = world.scene;
		graph.tileHeights = world.tileHeights;
		graph.tileIds = SceneTerrain.overlayIds;
		graph.tileFlags = SecureRandomTask.cachedTables;
		graph.blockHeights = SceneTerrain.tileShadows;
		if (world.isTopLevel()) {
			client.topLevelGraph = graph;
		} else {
			client.worldViewGraph = graph;
		}
		world.scene.clearScene();
		for (int p = 0; p < 4; p++) {
			world.collisionMaps[p].initCollisionFlags(-1440212202);
			for (int[] column : world.tileHeights[p]) {
				Arrays.fill(column, 0);
			}
			for (byte[] column : world.tileSettings[p]) {
				Arrays.fill(column, (byte) 0);
			}
		}
		int[] regions = regionData.mapRegions;
		byte[][] terrain = config.mapData;
		byte[][] locs = config.landData;
		if (!regionData.instance) {
			for (int i = 0; i < regions.length; i++) {
				if (terrain[i] != null) {
					SceneTerrain.loadLandscapeSmall(world, terrain[i], (regions[i] >> 8) * 64 - baseX, (regions[i] & 255) * 64 - baseY, baseX, baseY);
				}
			}
			for (int i = 0; i < regions.length; i++) {
				if (locs[i] != null) {
					SceneTerrain.addLocs(world, locs[i], (regions[i] >> 8) * 64 - baseX, (regions[i] & 255) * 64 - baseY);
				}
			}
		} else {
			int chunksX = Math.min(13, world.sizeX * 1099364355 / 8);
			int chunksY = Math.min(13, world.sizeY * 583189071 / 8);
			for (int p = 0; p < 4; p++) {
				for (int cx = 0; cx < chunksX; cx++) {
					for (int cy = 0; cy < chunksY; cy++) {
						// A template packs the source plane (bits 24-25), zone x (14-23), zone y (3-13)
						// and rotation (1-2), as the region packet reads them.
						int template = regionData.instanceTemplateChunks[p][cx][cy];
						int i = template == -1 ? -1 : indexOf(regions, (template >> 14 & 1023) / 8 << 8 | (template >> 3 & 2047) / 8);
						if (i == -1) {
							SceneTerrain.fillSlopeA(world.tileHeights, p, cx * 8, cy * 8);
							continue;
						}
						int srcPlane = template >> 24 & 3;
						int srcX = (template >> 14 & 7) * 8;
						int srcY = (template >> 3 & 7) * 8;
						int rotation = template >> 1 & 3;
						if (terrain[i] != null) {
							SceneTerrain.loadLocalLandscape(world, terrain[i], p, cx * 8, cy * 8, srcPlane, srcX, srcY, rotation, baseX, baseY);
						}
						if (locs[i] != null) {
							SceneTerrain.addLocsWithRotation(world, locs[i], p, cx * 8, cy * 8, srcPlane, srcX, srcY, rotation);
						}
					}
				}
			}
		}
		SceneTerrain.applyLightingA(world);
		SceneTerrain.clearSceneCaches();
	}

	private static int indexOf(int[] regions, int id) {
		for (int i = 0; i < regions.length; i++) {
			if (regions[i] == id) {
				return i;
			}
		}
		return -1;
	}

	/** On the client thread, for the top-level load: its region tables and layout become the current ones. */
	void apply() {
		config.apply();
		region.instanceTemplateChunks = regionData.instanceTemplateChunks;
		region.instance = regionData.instance;
		region.mapRegions = regionData.mapRegions;
	}

	/** On the client thread once done: a failed build is thrown here. */
	void finish() {
		try {
			build.get();
		} catch (InterruptedException | ExecutionException e) {
			throw new RuntimeException("scene load", e instanceof ExecutionException ? e.getCause() : e);
		}
	}
}
