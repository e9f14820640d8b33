/*
 * Presents a floor decoration, filled in by EntityVisibility.addFloorDecoration, through the API's
 * GroundObject view. Its id and world view are both cut from the decoded tag. Its location, world
 * location and clickbox come from the fine x, y centre, z and plane.
 */
package unnamed;

import jvva.awt.Shape;

import net.runelite.api.GroundObject;
import net.runelite.api.Renderable;
import net.runelite.api.WorldView;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

/**
 * A floor decoration: one model lying on a tile, centred at (x, y). tag is stored multiplied;
 * read it through getHash.
 */
public final class Drawing implements GroundObject {
	long tag;
	RenderableEntity model;
	int plane;
	int x;
	int y;
	int z;
	int flags;

	Drawing() {
	}

	public long getHash() {
		return this.tag * 4010746377285225209L;
	}

	@Override
	public int getId() {
		// The id is bits 20 to 51 of the decoded tag; the world view id sits above them, in bits
		// 52 to 63.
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
		// A tag carrying world view 4095 gives -1 here.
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
	public Shape getConvexHull() {
		// Orientation 0, since a floor decoration stores none; null when there is no model to
		// outline.
		return EntityVisibility.hullOf(this.model, 0, this.x, this.y, this.z);
	}
}
