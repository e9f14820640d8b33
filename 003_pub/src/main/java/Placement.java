/**
 * A linkable node that records a tile X, a tile Y and a plane, each stored multiplied by its own
 * constant, together with a Widget definition. Its static helpers read a 7-bit field from
 * SceneCulling.packedCache and set a message's arguments.
 */
public class Placement extends LinkableNode {
	public static final int KIND_PRIMARY = 1;

	public static final int KIND_NONE = 0;

	public int tileX;

	public int tileY;

	public int plane;

	public Widget definition;

	public Placement(int tileX, int tileY, int plane, Widget definition) {
		this.tileX = -1418057585 * tileX;
		this.tileY = 1336478995 * tileY;
		this.plane = -2041744645 * plane;
		this.definition = definition;
	}

	public static int getIndex(int index, int dummy) {
		try {
			// Takes bits 7 to 13 of the cached long, so the result is always 0 to 127; for
			// example, an entry of 16256 gives 127. An index outside the array surfaces as a
			// wrapped RuntimeException.
			return (int) (SceneCulling.packedCache[index] >>> 7 & 0x7fL);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "ke.an(" + ')');
		}
	}

	public static void setArguments(Message message, Object[] arguments) {
		if (message == null)
			message.getTypedKeyCode();
		message.arguments = arguments;
	}

	public static int getSpan(IntStack stack) {
		return -2040847243 * stack.size;
	}

}
