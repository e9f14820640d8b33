package unnamed;

/**
 * An animated or transforming loc in the scene. Its model is built from the loc's definition (or
 * the definition it transforms to) on every draw, posed at the sequence's current frame. A new
 * LocModel that replaces one playing the same sequence carries on from its frame.
 */
public class LocModel extends RenderableEntity {
	WorldViewImpl world;
	/** The scene this loc was added to, when the loader sets it. */
	EntityVisibility visibility;
	int id;
	int type;
	int orientation;
	int plane;
	int x;
	int y;
	AnimationSequence2 sequence;
	int frame;
	/** The client cycle at which the current frame began. */
	int frameCycle;

	LocModel(WorldViewImpl world, int id, int type, int orientation, int plane, int x, int y, int animation, boolean randomStart, RenderableEntity previous) {
		this.world = world;
		this.id = id;
		this.type = type;
		this.orientation = orientation;
		this.plane = plane;
		this.x = x;
		this.y = y;
		if (animation != -1) {
			this.sequence = AnimationSequence2.getSequence(animation);
			this.frame = 0;
			this.frameCycle = client.cycle * -195102339 - 1;
			if (previous instanceof LocModel && ((LocModel) previous).sequence == this.sequence) {
				this.frame = ((LocModel) previous).frame;
				this.frameCycle = ((LocModel) previous).frameCycle;
			} else if (randomStart && this.sequence.frameLengths != null && this.sequence.getNumFrames() > 1) {
				this.frame = (int) (Math.random() * this.sequence.getNumFrames());
				this.frameCycle -= (int) (Math.random() * this.sequence.frameLengths[this.frame]);
			}
		}
	}

	/** Moves to the frame the client cycle has reached; a sequence that ends without a loop step stops. */
	void advance() {
		int elapsed = client.cycle * -195102339 - this.frameCycle;
		int frames = this.sequence.frameLengths == null ? 0 : this.sequence.getNumFrames();
		while (this.sequence != null && frames > 0 && elapsed > this.sequence.frameLengths[this.frame]) {
			elapsed -= this.sequence.frameLengths[this.frame];
			this.frameCycle += this.sequence.frameLengths[this.frame];
			if (++this.frame >= frames) {
				int step = this.sequence.getFrameStep();
				if (step <= 0 || step > frames) {
					this.sequence = null;
					this.frame = 0;
				} else {
					this.frame -= step;
				}
			}
		}
	}

	@Override
	protected Model3 getModelComponent(byte check) {
		if (this.sequence != null) {
			this.advance();
		}
		MapSceneObject loc = MapSceneObject.forId(this.id);
		if (loc.transforms != null) {
			loc = MapSceneObject.transform(loc, (byte) 0);
		}
		if (loc == null) {
			return null;
		}
		int sizeX = loc.sizeX * -1313509743;
		int sizeY = loc.sizeY * 3692313;
		if (this.orientation == 1 || this.orientation == 3) {
			int swap = sizeX;
			sizeX = sizeY;
			sizeY = swap;
		}
		int[][] heights = this.world.tileHeights[this.plane];
		int x0 = Math.min(this.x + (sizeX >> 1), heights.length - 1), x1 = Math.min(this.x + (sizeX + 1 >> 1), heights.length - 1);
		int y0 = Math.min(this.y + (sizeY >> 1), heights[0].length - 1), y1 = Math.min(this.y + (sizeY + 1 >> 1), heights[0].length - 1);
		int height = heights[x0][y0] + heights[x1][y0] + heights[x0][y1] + heights[x1][y1] >> 2;
		RenderableEntity renderable = loc.getRenderable(this.type, this.orientation, heights, (this.x << 7) + (sizeX << 6), height, (this.y << 7) + (sizeY << 6), (byte) 0);
		Model3 model = renderable instanceof Model3 ? (Model3) renderable : renderable == null ? null : renderable.getModelComponent(check);
		if (model != null && this.sequence != null) {
			model = this.sequence.buildTransformRotatedInst(model, this.frame, this.orientation);
		}
		return model;
	}
}
