/*
 * Represents a tile's item layer, holding up to three renderable entities (top, middle, bottom)
 * and exposing them through the RuneLite ItemLayer and TileObject interfaces. Coordinates, height,
 * the id and the world view id are read from stored fields through the getters at the bottom,
 * never directly. The location and geometry methods turn those values into a LocalPoint or
 * WorldPoint and pass it, with the shared client, to Perspective. A static lookup also loads
 * StructType entries through an LRU cache and announces each newly tagged one with an event.
 */
package unnamed;

import jvva.awt.Graphics2D;
import jvva.awt.Polygon;
import jvva.awt.Shape;
import jvva.awt.geom.Area;

import net.runelite.api.GameObject;
import net.runelite.api.ItemLayer;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.Renderable;
import net.runelite.api.TileObject;
import net.runelite.api.WorldView;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.PostStructComposition;

public final class ItemLayerImpl implements ItemLayer, TileObject {
	static final int FLAG_A = 13;
	static final int FLAG_B = 4;
	public static final int FLAG_C = 9;
	public static final int FLAG_D = 7;
	long hash;
	RenderableEntity middle;
	RenderableEntity top;
	int x;
	RenderableEntity bottom;
	int height;
	int y;
	int z;
	public int plane;

	ItemLayerImpl() {
	}

	// The world view id lives in the top 12 bits of the hash; 4095 means none.
	public int getWorldViewId() {
		int worldViewId = (int)(this.getHash() >> 52 & 4095L);
		if (worldViewId == 4095L) {
			return -1;
		}
		return worldViewId;
	}

	public Polygon getCanvasTilePoly() {
		int sizeX = 1;
		int sizeY = 1;
		// A GameObject covers the tiles from start to end inclusive, so startX 10 and endX 11
		// gives sizeX 2; any other object keeps a 1x1 footprint.
		if ((Object) this instanceof GameObject) {
			GameObj gameObject = (GameObj)(GameObject)(Object)this;
			sizeX = gameObject.getEndX() - gameObject.getStartX() + 1;
			sizeY = gameObject.getEndY() - gameObject.getStartY() + 1;
		}

		return Perspective.getCanvasTileAreaPoly(ReflectionPacker.client, this.getLocalLocation(), sizeX, sizeY, this.getPlane(), 0);
	}

	@Override
	public WorldPoint getWorldLocation() {
		if ((Object) this instanceof GameObject) {
			GameObj gameObject = (GameObj)(GameObject)(Object)this;
			int startX = gameObject.getStartX();
			int startY = gameObject.getStartY();
			int width = gameObject.getEndX() - startX;
			int length = gameObject.getEndY() - startY;
			// Integer division picks the centre tile: startX 10 and endX 13 give width 3 and x 11.
			// This branch works in scene coordinates, while the other branch works in local
			// coordinates.
			return WorldPoint.fromScene(ReflectionPacker.client, startX + width / 2, startY + length / 2, this.getPlane());
		} else {
			return WorldPoint.fromLocal(ReflectionPacker.client, this.getX(), this.getY(), this.getPlane());
		}
	}

	public static StructType lookupGroup(int id, int unused) {
		StructType group;
		try {
			// On a cache miss, file id of group 34 is read from the config archive. Null data
			// still yields a finished, cached StructType that is left undecoded, so later lookups
			// for that id skip the archive.
			group = (StructType)LruCache.get(StructType.cache, (long)id);
			if (group == null) {
				byte[] data = Archive.getFile(StructType.configArchive, 34, id, -138984167);
				group = new StructType();
				if (data != null) {
					StructType.decodeFrom(group, new PacketBuffer2(data), -1994852952);
				}

				group.finishLoad(-1708629111);
				StructType.cache.put(group, (long)id);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jc.ap()");
		}

		// An id of -1 marks a struct not yet tagged. It receives the requested id and is posted to
		// the client callbacks as a PostStructComposition event.
		if (group.getId() == -1) {
			group.id = id;
			PostStructComposition event = new PostStructComposition();
			event.setStructComposition(group);
			ReflectionPacker.client.getCallbacks().post(event);
		}

		return group;
	}

	public Shape getClickbox() {
		Area area = new Area();
		// The current model of each painter adds its clickbox, computed at z minus height, to the
		// union. A null painter, model or clickbox is skipped, so with none the result is an empty
		// Area.
		RenderableEntity[] painters = new RenderableEntity[]{this.getTopPainter(), this.getMiddlePainter(), this.getBottomPainter()};

		for (RenderableEntity painter : painters) {
			if (painter != null) {
				Model3 model = painter.getCurrentModel();
				if (model != null) {
					Shape clickbox = Perspective.getClickbox(ReflectionPacker.client, model, 0, this.getX(), this.getY(), this.getZ() - this.getHeight());
					if (clickbox != null) {
						area.add(new Area(clickbox));
					}
				}
			}
		}

		return area;
	}

	@Override
	public int getPlane() {
		return this.plane;
	}

	public Point getCanvasTextLocation(Graphics2D graphics, String text, int zOffset) {
		return Perspective.getCanvasTextLocation(ReflectionPacker.client, graphics, this.getLocalLocation(), text, zOffset);
	}

	@Override
	public Renderable getMiddle() {
		return this.getMiddlePainter();
	}

	@Override
	public Renderable getTop() {
		return this.getTopPainter();
	}

	public void setPlane(int plane) {
		this.plane = plane;
	}

	@Override
	public Renderable getBottom() {
		return this.getBottomPainter();
	}

	@Override
	public int getId() {
		// The unsigned shift and 32-bit mask take bits 20 to 51 of the hash, below the world view
		// id bits.
		return (int)(this.getHash() >>> 20 & 4294967295L);
	}

	public Point getCanvasLocation(int zOffset) {
		return Perspective.localToCanvas(ReflectionPacker.client, this.getLocalLocation(), this.getPlane(), zOffset);
	}

	public Point getMinimapLocation() {
		return Perspective.localToMinimap(ReflectionPacker.client, this.getLocalLocation());
	}

	@Override
	public WorldView getWorldView() {
		return this.getWorldViewImpl();
	}

	public Point getCanvasLocation() {
		byte zOffset = 0;
		Point location = this.getCanvasLocation(zOffset);
		return location;
	}

	public WorldViewImpl getWorldViewImpl() {
		// When the hash holds no world view, -1 is passed to the lookup.
		return WorldViewImpl.forId(this.getWorldViewId());
	}

	@Override
	public LocalPoint getLocalLocation() {
		// The point is tagged with the world view id, which may be -1.
		return new LocalPoint(this.getX(), this.getY(), this.getWorldViewId());
	}

	public RenderableEntity getBottomPainter() {
		return this.bottom;
	}

	// Stored values are encoded; the multipliers decode them.
	public long getHash() {
		return this.hash * 3036212681244980719L;
	}

	@Override
	public int getHeight() {
		return this.height * 314893951;
	}

	@Override
	public int getX() {
		return this.x * -279066337;
	}

	@Override
	public int getY() {
		return this.y * -1950426147;
	}

	@Override
	public int getZ() {
		return this.z * 1432977343;
	}

	public RenderableEntity getMiddlePainter() {
		return this.middle;
	}

	public RenderableEntity getTopPainter() {
		return this.top;
	}
}
