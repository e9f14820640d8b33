package unnamed;

import net.runelite.api.Actor;
import net.runelite.api.coords.LocalPoint;

/**
 * A graphic that flies from a start point to its target (an actor, or a fixed local point when it
 * has none) between its start and end cycles, drawn in the top-level world view. It appears
 * startOffset units along the way, leaves at the slope angle and lands endHeight above the
 * target's ground, its height following a parabola. The graphic's animation loops while it flies.
 * plane, startCycle, endCycle and orientation are kept in the multiplied form the scene draw reads.
 */
public final class Projectile extends RenderableEntity implements net.runelite.api.Projectile {
	final int id;
	int plane;
	final int startX;
	final int startY;
	final int startZ;
	int startCycle;
	int endCycle;
	final int slope;
	final int startOffset;
	final int endHeight;
	final Actor target;
	final int targetX;
	final int targetY;
	boolean moving;
	double x;
	double y;
	double z;
	double speedX;
	double speedY;
	double speedZ;
	double accelZ;
	int orientation;
	AnimationSequence2 sequence;
	int frame;
	int frameCycle;

	Projectile(int id, int plane, int startX, int startY, int startZ, int startCycle, int endCycle, int slope, int startOffset, int endHeight, Actor target, int targetX, int targetY) {
		this.id = id;
		this.plane = plane * 1298218413;
		this.startX = startX;
		this.startY = startY;
		this.startZ = startZ;
		this.startCycle = startCycle * 1283171007;
		this.endCycle = endCycle * 606103595;
		this.slope = slope;
		this.startOffset = startOffset;
		this.endHeight = endHeight;
		this.target = target;
		this.targetX = targetX;
		this.targetY = targetY;
		int sequenceId = ByteUtils.loadCachedEntry(id, (byte) -65).overlayId * 1901225809;
		this.sequence = sequenceId == -1 ? null : NpcReset.loadSeq(sequenceId, -1172227459);
	}

	/**
	 * Aims at where the target is now, so the remaining cycles up to endCycle bring the projectile
	 * there, then moves it on by elapsed cycles. The context argument is not used.
	 */
	void update(Object context, int cycle, int elapsed, int unused) {
		int tx = this.targetX;
		int ty = this.targetY;
		LocalPoint point = this.target == null ? null : this.target.getLocalLocation();
		if (point != null) {
			tx = point.getX();
			ty = point.getY();
		}
		int tz = ScriptOpcodes.interpolateHeight(AreaDefinition.topLevelWorldView, tx, ty, this.plane * 1760636453, (short) 206) - this.endHeight;
		double remaining = this.endCycle * -1528490365 + 1 - cycle;
		if (!this.moving) {
			double dx = tx - this.startX;
			double dy = ty - this.startY;
			double distance = Math.sqrt(dx * dx + dy * dy);
			this.x = this.startX + (distance == 0 ? 0 : dx * this.startOffset / distance);
			this.y = this.startY + (distance == 0 ? 0 : dy * this.startOffset / distance);
			this.z = this.startZ;
		}
		this.speedX = (tx - this.x) / remaining;
		this.speedY = (ty - this.y) / remaining;
		if (!this.moving) {
			// Heights grow downwards, so a positive slope sends it up.
			this.speedZ = -Math.sqrt(this.speedX * this.speedX + this.speedY * this.speedY) * Math.tan(this.slope * 0.02454369);
			this.moving = true;
		}
		this.accelZ = 2.0 * (tz - this.z - this.speedZ * remaining) / (remaining * remaining);
		this.x += this.speedX * elapsed;
		this.y += this.speedY * elapsed;
		this.z += this.speedZ * elapsed + 0.5 * this.accelZ * elapsed * elapsed;
		this.speedZ += this.accelZ * elapsed;
		this.orientation = ((int) (Math.atan2(this.speedX, this.speedY) * 325.949) + 1024 & 2047) * 1117063771;
		if (this.sequence != null) {
			if (this.sequence.hasFrames((byte) 25)) {
				this.frame = (this.frame + elapsed) % Math.max(1, this.sequence.getSequenceLength(-749342072));
			} else {
				for (this.frameCycle += elapsed; this.frameCycle > this.sequence.frameLengths[this.frame]; ) {
					this.frameCycle -= this.sequence.frameLengths[this.frame];
					this.frame = (this.frame + 1) % this.sequence.frameLengths.length;
				}
			}
		}
	}

	@Override
	protected Model3 getModelComponent(byte check) {
		return ByteUtils.loadCachedEntry(this.id, (byte) -65).getModelWithRotation(this.sequence == null ? -1 : this.frame, (byte) 0);
	}
}
