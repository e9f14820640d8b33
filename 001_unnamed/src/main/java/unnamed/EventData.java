/*
 * Holds a frame index, frame count and frame delay for one ComponentDef, each stored multiplied by
 * a fixed constant, as a LinkableNode subclass. Three static helpers set script arguments, extract
 * packed bits and scale a stack size.
 */
package unnamed;

public class EventData extends LinkableNode {

	public static final int MODE_ACTIVE = 1;

	public static final int MODE_IDLE = 0;

	// Fields
	public int frameIndex;
	public int frameCount;
	public int frameDelay;
	public ComponentDef owner;

	public EventData(int frameIndex, int frameCount, int frameDelay, ComponentDef owner) {
		this.frameIndex = frameIndex * -1418057585;
		this.frameCount = frameCount * 1336478995;
		this.frameDelay = frameDelay * -2041744645;
		this.owner = owner;
	}

	public static void setArgs(ScriptCall call, Object[] args) {
		if (call == null) {
			call.getTypedKeyCode();
		}
		// Stores the array reference itself, so later changes to args show through call.arguments.
		call.arguments = args;
	}

	/**
	 * Reads one long from Geometry.packedBuffer and keeps bits 7 to 13; for a raw value of 16256
	 * the result is 127. A bad index or a fault reading the array is rethrown through
	 * ErrorWrapper.wrap.
	 */
	public static int getBitValue(int packedIndex, int bitShift) {
		long raw;
		try {
			raw = Geometry.packedBuffer[packedIndex];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ke.an(" + ')');
		}
		// Seven bits starting at bit 7
		return (int)(raw >>> 7 & 0x7FL);
	}

	public static int getRawIndex(IntStack stack) {
		return stack.size * -2040847243;
	}
}
