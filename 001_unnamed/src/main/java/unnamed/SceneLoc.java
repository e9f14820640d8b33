package unnamed;

import jvva.awt.Shape;

import net.runelite.api.Renderable;
import net.runelite.api.WallObject;
import net.runelite.api.WorldView;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

/**
 * A wall on a tile edge: one model, or two for a corner. orientation and orientation2 are the
 * edge bits of each model (1, 2, 4, 8 for the four edges, 16..128 for corners). x and y are the
 * fine position of the tile centre. tag is stored multiplied; read it through getHash.
 */
public final class SceneLoc implements WallObject {
	long tag;
	RenderableEntity model;
	RenderableEntity secondModel;
	int plane;
	int x;
	int y;
	int z;
	int orientation;
	int orientation2;
	int flags;

	SceneLoc() {
	}

	public long getHash() {
		return this.tag * 2401494802445669407L;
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
	public Renderable getRenderable1() {
		return this.model;
	}

	@Override
	public Renderable getRenderable2() {
		return this.secondModel;
	}

	@Override
	public Shape getConvexHull() {
		return EntityVisibility.hullOf(this.model, 0, this.x, this.y, this.z);
	}

	@Override
	public Shape getConvexHull2() {
		return EntityVisibility.hullOf(this.secondModel, 0, this.x, this.y, this.z);
	}
}
