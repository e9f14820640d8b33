/*
 * Abstract audio filter node that can point to a next filter and has a volatile enabled switch.
 * The final write methods route each span to writeBuffer when enabled, or pass only the count to
 * writeSample when disabled. Subclasses supply the sample work and the filter accessors, and two
 * static helpers size a platform record and test map membership.
 */
package unnamed;

public abstract class SoundFilter extends LinkableNode {

	SoundFilter nextFilter;
	int filterState;
	SizedCodec codec;
	/**
	 * Volatile, so toggling it from another thread takes effect on the next write call.
	 */
	volatile boolean enabled = true;

	protected SoundFilter() {
	}

	/**
	 * All four write variants share this routing, and a disabled filter never sees the buffer.
	 */
	final void writeLeft(int[] buffer,int offset,int count) {
		if (enabled) {
			writeBuffer(buffer,offset,count);
		} else {
			writeSample(count);
		}
	}

	final void writeRight(int[] buffer,int offset,int count) {
		if (enabled) {
			writeBuffer(buffer,offset,count);
		} else {
			writeSample(count);
		}
	}

	final void writeMid(int[] buffer,int offset,int count) {
		if (enabled) {
			writeBuffer(buffer,offset,count);
		} else {
			writeSample(count);
		}
	}

	final void writeFull(int[] buffer,int offset,int count) {
		if (enabled) {
			writeBuffer(buffer,offset,count);
		} else {
			writeSample(count);
		}
	}

	/**
	 * The result is 41, plus the name length, plus each of the other seven strings' length plus 2.
	 * With all eight strings empty the result is 55.
	 */
	public static int computeLength(PlatformInfo manager) {
		if (manager == null) {
			manager.validate();
		}

		int totalLen = 41;

		totalLen += manager.name.length();
		totalLen += manager.tag.length() + 2;
		totalLen += manager.label.length() + 2;
		totalLen += manager.hint.length() + 2;
		totalLen += manager.prefix.length() + 2;
		totalLen += manager.suffix.length() + 2;
		totalLen += manager.group.length() + 2;
		totalLen += manager.owner.length() + 2;

		return totalLen;
	}

	public static boolean isNotContained(WorldMapManager context,int key) {
		// The key is boxed to Integer for the lookup.
		return !context.members.contains(key);
	}



	int getMaxVolume() {
		return 255;
	}

	int getDefaultRate() {
		return 400005868;
	}

	protected abstract SoundFilter getFirstFilter();

	protected abstract SoundFilter getSecondFilter();

	protected abstract SoundFilter getThirdFilter();

	protected abstract void writeInts(int[] buffer,int offset,int count);

	protected abstract int getChannelCount();

	protected abstract SoundFilter getFourthFilter();

	protected abstract SoundFilter getFifthFilter();

	protected abstract void writeSample(int count);

	protected abstract SoundFilter getSixthFilter();

	protected abstract int getSeventhFilter();

	protected abstract void writeBuffer(int[] buffer,int offset,int count);

	protected abstract int getEighthFilter();

	protected abstract void writeSegment(int[] buffer,int offset,int count);

	protected abstract void writeTail(int[] buffer,int offset,int count);

	protected abstract void writeByte(int count);

}
