/**
 * Moves a WorldPosition from a start frame to an end frame over a span of ticks. start, reset or
 * init primes both frames and times, and setOrigin and the setBounds pair shift both frames alike.
 * Each advance call then writes the position for a time and returns true once the span is over.
 * startTime and endTime are stored through one multiplier and read through another, so use only
 * the pairs shown here.
 */
public class Tween extends Interpolator {
	public static final int MAX_STEPS = 8;
	static final int DEFAULT_EASE = 1;
	public static final int EASE_ENTRY_ID = 51;
	static final int LOOP_FLAG = 1;
	static final int FRAME_OFFSET = client.frameOffsetBase * -1250041409 - 629482143;
	final WorldPosition startFrame = new WorldPosition();
	final WorldPosition endFrame = new WorldPosition();
	int startTime = 0;
	int endTime = 0;

	Tween() {
	}

	static void lerpPosition(WorldPosition a, WorldPosition b, float alpha, WorldPosition out) {
		// Clamps alpha to 0..1, moves x and z by the truncated fraction of their difference, and
		// turns facing along the shorter arc. Example: turning from 2000 to 100 gives (100 − 2000)
		// & 2047 = 148, so at t 0.5 it adds 74 rather than turning back 950.
		float t = Math.max(0.0F, Math.min(alpha, 1.0F));
		int dx = b.getXScaled(1429241870) - a.getXScaled(1093409487);
		int dz = b.getZ((byte) -25) - a.getZ((byte) -99);
		out.setXZRaw(
				a.getXScaled(1129123027) + (int) (dx * t),
				a.getZ((byte) -85) + (int) (dz * t),
				(byte) 6
		);
		int angle = a.getFacing((byte) -48);
		int delta = b.getFacing((byte) 86) - angle & 2047;
		// turn the shorter way around the 2048-unit circle
		if (delta > 1024) {
			delta -= 2048;
		}
		int facingDelta = (int) (delta * t);
		out.setFacing(a.getFacing((byte) -48) + facingDelta, (byte) 65);
	}

	public static void lerpFrame(WorldPosition a, WorldPosition b, float alpha, WorldPosition out) {
		float t = alpha;
		if (alpha < 0.0F) {
			t = 0.0F;
		}

		if (t > 1.0F) {
			t = 1.0F;
		}

		// Same as lerpPosition but on the raw x, z and facing fields, which are read and written
		// through fixed multipliers. The final & 2047 wraps facing, so 2000 plus 74 becomes 26.
		int dx = b.x * 732307795 - a.x * 732307795;
		int dz = b.z * -1276273555 - a.z * -1276273555;
		out.x = (a.x * 732307795 + (int) (dx * t)) * -1034761509;
		out.z = (a.z * -1276273555 + (int) (dz * t)) * -164180635;
		int angle = b.facing * 1903007061 - a.facing * 1903007061 & 2047;
		// turn the shorter way around the 2048-unit circle
		if (angle > 1024) {
			angle -= 2048;
		}

		int facingDelta = (int) (angle * t);
		out.facing = (a.facing * 1903007061 + facingDelta & 2047) * 1394982909;
	}

	public static float normalize(float value, int min, int max) {
		// Callers must keep max different from min; advanceTo calls it only when the start time is
		// before the end time.
		return (value - min) / (max - min);
	}

	@Override
	boolean advance(WorldPosition position, int currentTime, int maxFrames) {
		// An empty or inverted span, including the 0 and 0 before any priming, just copies
		// endFrame and reports done, which also avoids dividing by zero. Otherwise a start of 10,
		// an end of 20 and currentTime 15 give t 0.5; t is not clamped here.
		if (startTime * -795039625 >= endTime * 1909085059) {
			position.copyFromChecked(endFrame, 430585827);
			return true;
		} else {
			float t = (float) (currentTime - startTime * -795039625)
					/ (endTime * 1909085059 - startTime * -795039625);
			TimestampedValue.interpolatePosition(startFrame, endFrame, t, position, -1907252821);
			return t >= 1.0F;
		}
	}

	@Override
	boolean advanceTimed(WorldPosition position, int currentTime, int maxFrames) {
		if (startTime * -795039625 >= endTime * 1909085059) {
			position.copyFromChecked(endFrame, 121642475);
			return true;
		} else {
			float t = (float) (currentTime - startTime * -795039625)
					/ (endTime * 1909085059 - startTime * -795039625);
			TimestampedValue.interpolatePosition(startFrame, endFrame, t, position, -1643644122);
			return t >= 1.0F;
		}
	}

	@Override
	void setOrigin(int x, int z) {
		WorldPosition.translateChecked(startFrame, x, z, -403939663);
		WorldPosition.translateChecked(endFrame, x, z, -1577881779);
	}

	@Override
	void start(WorldPosition startPosition, StringLongSorter endFrames, int tick) {
		startFrame.copyFromChecked(startPosition, -1239407469);
		endFrame.copyFromChecked(endFrames.pool, -1287910868);
		// The span starts one tick before tick and ends at endFrames.size plus FRAME_OFFSET.
		startTime = (tick - 1) * -196759225;
		endTime = endFrames.size * -612487155 + FRAME_OFFSET * 1196486689;
	}

	@Override
	boolean advanceTo(WorldPosition position, int currentTime, int unused, int maxFrames) {
		if (startTime * -795039625 >= endTime * 1909085059) {
			position.copyFromSelf(endFrame);
			return true;
		} else {
			// Adds NanoTimer.interpolation to currentTime before normalizing; lerpFrame then
			// clamps t when placing the position.
			float t = normalize(
					(float) currentTime + (float) NanoTimer.interpolation,
					startTime * -795039625,
					endTime * 1909085059
			);
			lerpFrame(startFrame, endFrame, t, position);
			return t >= 1.0F;
		}
	}

	@Override
	void reset(WorldPosition startPosition, StringLongSorter endFrames, int tick) {
		startFrame.copyFromChecked(startPosition, 133843578);
		endFrame.copyFromChecked(endFrames.pool, 61175016);
		startTime = (tick - 1) * -196759225;
		endTime = endFrames.size * -612487155 + FRAME_OFFSET * 1196486689;
	}

	@Override
	void setBounds(int x, int z) {
		WorldPosition.translateChecked(startFrame, x, z, -1991184792);
		WorldPosition.translateChecked(endFrame, x, z, -1517812985);
	}

	@Override
	void setBoundsChecked(int x, int z, byte flag) {
		try {
			WorldPosition.translateChecked(startFrame, x, z, -657047389);
			WorldPosition.translateChecked(endFrame, x, z, -1496749398);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tq.an(" + ')');
		}
	}

	@Override
	void init(WorldPosition startPosition, StringLongSorter endFrames, int tick, byte flag) {
		try {
			startFrame.copyFromChecked(startPosition, 1821526418);
			endFrame.copyFromChecked(endFrames.pool, -1024464866);
			startTime = (tick - 1) * -196759225;
			endTime = endFrames.size * -612487155 + FRAME_OFFSET * 1196486689;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tq.ap(" + ')');
		}
	}
}
