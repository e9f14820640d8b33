package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The world map the client keeps: the view that draws it.
 */
public class WorldMapManager {
	WorldMapView view;

	// The world map's state as its callers use it (WavThreadFactory.worldMap, the content type
	// 1400 component; no file creates one, AuthScheme clears it). The shown centre is in map
	// coordinates relative to the shown area's first region; offset is stored multiplied.
	HashMap areas = new HashMap();
	WorldMapArea area;
	int offsetX, offset;
	int plane, tileX, tileY;
	boolean current;
	int dragX = -1, dragY;
	HashSet members = new HashSet();
	boolean inverseFlag, notInverted;
	int stallTicks, state;
	IntStack2 buffer = new IntStack2(IntStack2.DEFAULT_SIZE);

	/** The shown centre, in map coordinates. */
	int getX(int guard) {
		return offsetX + WorldMapArea.getMinChunkX(area, guard) * 64;
	}

	int getY(byte guard) {
		return offset * -1380436465 + WorldMapArea.getMinChunkY(area, guard) * 64;
	}

	WorldMapArea getArea(int id, int guard) {
		return (WorldMapArea) areas.get(id);
	}

	/** Shows the area, centred on its middle. */
	void updateArea(WorldMapArea shown, int guard) {
		area = shown;
		offsetX = (WorldMapArea.getMaxChunkX(shown) - WorldMapArea.getMinChunkX(shown, guard) + 1) * 32;
		offset = (shown.getMaxChunkY() - WorldMapArea.getMinChunkY(shown, guard) + 1) * 32 * 1206515951;
		refresh(guard);
	}

	/**
	 * Centres the map on a world tile: in the shown area when it holds the tile, else in the first
	 * area that does.
	 */
	void configure(int plane, int x, int y) {
		WorldMapArea target = area;
		for (Iterator it = areas.values().iterator(); (target == null || WorldMapArea.findAreaDataAtStatic(target, plane, x, y, 1804150712) == null) && it.hasNext();) {
			target = (WorldMapArea) it.next();
		}
		int[] at = target == null ? null : WorldMapArea.findAreaDataAtStatic(target, plane, x, y, 1804150712);
		if (at != null) {
			area = target;
			offsetX = at[0] - WorldMapArea.getMinChunkX(target, 0) * 64;
			offset = (at[1] - WorldMapArea.getMinChunkY(target, 0) * 64) * 1206515951;
		}
	}

	/** Records the player's tile; centre also moves the map there. */
	void setPosition(int plane, int x, int y, boolean centre, int guard) {
		this.plane = plane;
		tileX = x;
		tileY = y;
		if (centre) configure(plane, x, y);
		refresh(guard);
	}

	/** current: the shown area holds the player's tile. */
	void refresh(int guard) {
		current = area != null && WorldMapArea.findAreaDataAtStatic(area, plane, tileX, tileY, 1804150712) != null;
	}

	/** With no area shown, shows the player's. */
	void validate() {
		if (area == null) configure(plane, tileX, tileY);
	}

	/** Shows no area. */
	void refresh() {
		area = null;
		current = false;
	}

	/** The region images are drawn with the old brightness: drops them. */
	void refresh(byte guard) {
		MapRegion.clearCache();
	}

	void setInverted(boolean invert) {
		notInverted = !invert;
	}

	/** Each cycle over the map component: a drag ends once the pointer is off the map. */
	void an(int mouseX, int mouseY, boolean hovered, int x, int y, int width, int height, byte guard) {
		if (!hovered) dragX = -1;
	}

	/** A held button drags the map; the press itself only anchors the drag. Map y grows upward. */
	static void wj(WorldMapManager map, int mouseX, int mouseY, boolean held, boolean clicked, byte guard) {
		if (held && !clicked && map.dragX >= 0 && map.area != null) {
			float zoom = map.view == null ? 1.0F : map.view.getWorldMapZoom();
			map.offsetX -= (int) ((mouseX - map.dragX) / zoom);
			map.offset += (int) ((mouseY - map.dragY) / zoom) * 1206515951;
		}
		map.dragX = held ? mouseX : -1;
		map.dragY = mouseY;
	}

	/** Adds the commands of the map icons under the mouse to the menu, as actions 1008 to 1012. */
	static void mg(WorldMapManager map, int x, int y, int width, int height, int mouseX, int mouseY, byte guard) {
		if (map.view == null || map.area == null) return;
		float zoom = map.view.getWorldMapZoom();
		int spanX = (int) (width / zoom), spanY = (int) (height / zoom);
		int minX = map.getX(0) - spanX / 2 - map.view.getBaseX(), minY = map.getY((byte) 0) - spanY / 2 - map.view.getBaseY();
		for (Object icon : map.view.getIconsInArea(minX, minY, minX + spanX, minY + spanY, x, y, width, height, mouseX, mouseY, 0)) {
			WorldMapElement element = (WorldMapElement) icon;
			int type = element.getTypeId(0);
			MapElementDefinition definition = ObjectDefinition.getCachedFrame(type, 0);
			for (int i = 0; definition.commands != null && i < 5 && i < definition.commands.length; ++i) {
				if (definition.commands[i] != null) {
					ObjectSorter.addEntryIfAllowed(definition.commands[i], definition.label == null ? "" : definition.label, 1008 + i, type,
							element.position.pack(1719340139), element.origin.pack(1719340139), -1, false, -1, 1349254021);
				}
			}
		}
	}

	/** A map icon's command: centres the map on the icon's world tile. */
	void menuAction(int action, int id, Tile2 position, Tile2 origin, byte guard) {
		configure(origin.plane * 719968039, origin.localX * 1137350719, origin.localY * -1165521101);
	}

	/**
	 * Content type 1400: the shown area around the centre at the view's zoom, the same window mg
	 * reads, its terrain and then its elements. The region images follow the brightness through
	 * refresh(byte), so it is not read here.
	 */
	static void drawPanel(WorldMapManager map, int x, int y, int width, int height, int cycle, double brightness) {
		if (map.view == null || map.area == null) return;
		float zoom = map.view.getWorldMapZoom();
		int spanX = (int) (width / zoom), spanY = (int) (height / zoom);
		int minX = map.getX(0) - spanX / 2 - map.view.getBaseX(), minY = map.getY((byte) 0) - spanY / 2 - map.view.getBaseY();
		WorldMapView.drawMapScaled(map.view, minX, minY, minX + spanX, minY + spanY, x, y, x + width, y + height, 0);
		map.view.drawMapWithSets(minX, minY, minX + spanX, minY + spanY, x, y, x + width, y + height, null, null, cycle, 1, false);
	}

	/** Content type 1401: the whole map's overview image, scaled into the component. */
	void drawOverview(int x, int y, int width, int height, byte guard) {
		if (view != null) WorldMapView.drawIcons(view, x, y, width, height, null, 0, 1, 0);
	}

	/** Set by PoolUtil.setEnabled (003 CacheUtil); helper-only, as inverseFlag. */
	boolean enabled;
}
