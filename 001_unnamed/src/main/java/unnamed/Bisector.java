package unnamed;

import jvva.awt.Shape;

import net.runelite.api.DecorativeObject;
import net.runelite.api.Renderable;
import net.runelite.api.WorldView;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

/**
 * A wall decoration: one or two models on a tile, drawn moved by (xOffset, yOffset) from the
 * tile centre (x, y) so they sit on the face of the wall. tag is stored multiplied; read it
 * through getHash.
 */
public final class Bisector implements DecorativeObject {
	long tag;
	RenderableEntity model;
	RenderableEntity secondModel;
	int plane;
	int x;
	int y;
	int z;
	int xOffset;
	int yOffset;
	int orientation;
	int orientation2;
	int flags;

	Bisector() {
	}

	public long getHash() {
		return this.tag * -7395594187873777427L;
	}

	@Override
	public int getId() {
		return (int) (this.getHash() >>> 20 & 4294967295L);
	}

	@Override
	public int getX() {
		return this.x;
	}

	@Override
	public int getY() {
		return this.y;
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
		return new LocalPoint(this.x, this.y, EntityVisibility.worldViewOf(this.getHash()));
	}

	@Override
	public WorldPoint getWorldLocation() {
		return WorldPoint.fromLocal(this.getWorldView(), this.x, this.y, this.plane);
	}

	@Override
	public Renderable getRenderable() {
		return this.model;
	}

	@Override
	public Renderable getRenderable2() {
		return this.secondModel;
	}

	@Override
	public Shape getConvexHull() {
		return EntityVisibility.hullOf(this.model, 0, this.x + this.xOffset, this.y + this.yOffset, this.z);
	}

	@Override
	public Shape getConvexHull2() {
		return EntityVisibility.hullOf(this.secondModel, 0, this.x, this.y, this.z);
	}
}
