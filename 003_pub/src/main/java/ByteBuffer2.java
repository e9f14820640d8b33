/**
 * Holds buffer position fields that the shown code never touches, plus static helpers: one returns
 * all Kind2 constants and one empties a shared cache map under its lock.
 */
public class ByteBuffer2 {

	// Fields
	static final int LEVEL = 2;
	int readPos;
	int writePos;
	int capacity;
	int limit;
	byte[] data;
	int markPos;
	int pending;
	int count;
	byte[] scratch;

	// Constructor
	ByteBuffer2() {
	}

	// Static methods
	public static Kind2[] valuesForCode(byte b) {
		try {
			// Each call builds a new array of all seventeen constants, whatever b holds.
			return new Kind2[] { Kind2.FIRST, Kind2.SECOND, Kind2.THIRD, Kind2.FOURTH, Kind2.FIFTH, Kind2.SIXTH,
					Kind2.SEVENTH, Kind2.EIGHTH, Kind2.NINTH, Kind2.TENTH, Kind2.ELEVENTH, Kind2.TWELFTH,
					Kind2.THIRTEENTH, Kind2.FOURTEENTH, Kind2.FIFTEENTH, Kind2.SIXTEENTH, Kind2.SEVENTEENTH };
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, new StringBuilder().append("mu.ap(").append(')').toString());
		}
	}

	static final void reset(byte b) {
	}

	public static void flush(ResourceCache3 cache) {
		// Locking cache.entries keeps other code that synchronizes on the same object from seeing
		// it partly cleared.
		synchronized (cache.entries) {
			cache.entries.clear();
		}
	}
}
