package unnamed;

import jvva.awt.Shape;

import net.runelite.api.GameObject;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.Renderable;
import net.runelite.api.WorldView;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

/**
 * A game object in the scene: one model covering the tiles x..endX by y..endY, listed on each of
 * those tiles. centerX and centerY are the fine position of its centre (128 units per tile), z its
 * height. tag, x and y are stored multiplied; read them through the getters.
 */
public final class GameObj implements GameObject {
	long tag;
	RenderableEntity model;
	int plane;
	int z;
	int centerX;
	int centerY;
	int x;
	int y;
	int endX;
	int endY;
	int orientation;
	/** The loader's info byte: type in bits 0-5, orientation in bits 6-7. */
	int flags;
	/** The last scene draw that drew this object, so an object on several tiles is drawn once. */
	int drawCycle;

	GameObj() {
	}

	public long getHash() {
		return this.tag * -2880859857278335301L;
	}

	public int getStartX() {
		return this.x * -57568011;
	}

	public int getStartY() {
		return this.y * -708340929;
	}

	public int getEndX() {
		return this.endX;
	}

	public int getEndY() {
		return this.endY;
	}

	@Override
	public int getId() {
		return (int) (this.getHash() >>> 20 & 4294967295L);
	}

	@Override
	public int getX() {
		return this.centerX;
	}

	@Override
	public int getY() {
		return this.centerY;
	}

	@Override
	public int getZ() {
		return this.z;
	}

	@Override
	public int getPlane() {
		return this.plane;
	}

	@Override
	public WorldView getWorldView() {
		return WorldViewImpl.forId(EntityVisibility.worldViewOf(this.getHash()));
	}

	@Override
	public LocalPoint getLocalLocation() {
		return new LocalPoint(this.centerX, this.centerY, EntityVisibility.worldViewOf(this.getHash()));
	}

	@Override
	public WorldPoint getWorldLocation() {
		return WorldPoint.fromScene(this.getWorldView(), this.getStartX() + (this.endX - this.getStartX()) / 2, this.getStartY() + (this.endY - this.getStartY()) / 2, this.plane);
	}

	@Override
	public Renderable getRenderable() {
		return this.model;
	}

	@Override
	public int getModelOrientation() {
		return this.orientation;
	}

	@Override
	public Point getSceneMinLocation() {
		return new Point(this.getStartX(), this.getStartY());
	}

	@Override
	public Shape getConvexHull() {
		return EntityVisibility.hullOf(this.model, this.orientation, this.centerX, this.centerY, this.z);
	}

	/**
	 * The item search's results (Base37Codec2.searchItems fills them, script opcodes 4210 to 4212
	 * read them): the matching ids, their count and the read position, the two ints stored scaled.
	 */
	static short[] resultIds;
	static int resultCount;
	static int cursor;
}
