/**
 * Base for a tree of sample-producing nodes with an active switch. The four final render methods
 * share one rule: an active node writes samples into the caller's buffer, and an inactive one only
 * skips them. Subclasses supply navigation, seeking and buffer I/O through the abstract methods.
 */
public abstract class AbstractSampleSource extends LinkableNode {
	AbstractSampleSource parentNode;
	BaseBuffer owner;
	int sampleCount;
	/**
	 * Volatile so a flag set from another thread is seen by the next render call, which reads it
	 * once per call.
	 */
	volatile boolean active;

	protected AbstractSampleSource() {
		this.active = true;
	}

	public static int computeLength(ValueHolder holder) {
		// Dereferences a null holder so it fails right away
		if (holder == null) {
			holder.validate();
		}

		// Each of the eight strings adds its char count plus 2, and a fixed 39 is added once. For
		// example, eight 4-char strings give 8 * 6 + 39 = 87.
		int length = 2 + holder.name.length();
		length += 39;
		length += 2 + holder.version.length();
		length += 2 + holder.vendor.length();
		length += 2 + holder.model.length();
		length += 2 + holder.platform.length();
		length += 2 + holder.locale.length();
		length += 2 + holder.driver.length();
		length += 2 + holder.extra.length();
		return length;
	}

	public static boolean isAbsent(Element element, int key) {
		return !element.keys.contains(key);
	}

	protected abstract AbstractSampleSource getParentNode();

	protected abstract AbstractSampleSource getLeftChild();

	protected abstract int getPosition();

	protected abstract AbstractSampleSource getRightChild();

	protected abstract void seek(int position);

	protected abstract AbstractSampleSource getNextNode();

	protected abstract void skipSamples(int count);

	protected abstract void fillBuffer(int[] buffer, int offset, int count);

	protected abstract void mixInto(int[] buffer, int offset, int count);

	protected abstract int getOffset();

	protected abstract int getLength();

	protected abstract void writeSamples(int[] buffer, int offset, int count);

	protected abstract AbstractSampleSource copyNode();

	protected abstract AbstractSampleSource getPrevNode();

	protected abstract void readSamples(int[] buffer, int offset, int count);

	int getMaxVolume() {
		return 255;
	}

	int getDefaultRate() {
		return 400005868;
	}

	final void renderBlock(int[] buffer, int offset, int count) {
		// An inactive node still calls skipSamples(count), so its position moves by the block
		// length and nothing is written into the buffer.
		if (this.active) {
			this.writeSamples(buffer, offset, count);
		} else {
			this.skipSamples(count);
		}
	}

	final void renderBlockAlt(int[] buffer, int offset, int count) {
		if (this.active) {
			this.writeSamples(buffer, offset, count);
		} else {
			this.skipSamples(count);
		}
	}

	final void renderSegment(int[] buffer, int offset, int count) {
		if (this.active) {
			this.writeSamples(buffer, offset, count);
		} else {
			this.skipSamples(count);
		}
	}

	final void renderChunk(int[] buffer, int offset, int count) {
		if (this.active) {
			this.writeSamples(buffer, offset, count);
		} else {
			this.skipSamples(count);
		}
	}
}
