/**
 * Presents an IntKeyedMap through the Connection read methods. readInt, readUnsigned, readValue
 * and readValueAt all pass their key to getValueChecked with the fixed byte 16 and ignore any byte
 * argument. The public constructor wraps the given loader in a new IntObjectMap.
 */
public class ByteReaderAdapter implements Connection {
	public final IntKeyedMap input;

	public ByteReaderAdapter(ConfigTypeLoader loader) {
		this(new IntObjectMap(loader));
	}

	ByteReaderAdapter(IntObjectMap input) {
		this.input = input;
	}

	public static String[] fetchNames(ComponentRef ref) {
		try {
			if (ref == null) {
				ref.release();
			}

			return null;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public static int readValueAt(ByteReaderAdapter reader, int index, byte unused) {
		if (reader == null) reader.readValue(index, unused);
		try {
			return reader.input.getValueChecked(index, (byte)16);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ts.ap(" + ')');
		}
	}

	public int readInt(int key) {
		return this.input.getValueChecked(key, (byte)16);
	}

	public int readUnsigned(int key) {
		return this.input.getValueChecked(key, (byte)16);
	}

	public int readValue(int key, byte unused) {
		try {
			return this.input.getValueChecked(key, (byte)16);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ts.ap(" + ')');
		}
	}

	/**
	 * Casting to the erased type parameter T lets fetchNames rethrow any Throwable, checked ones
	 * included, without declaring or wrapping it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T)thrown;
	}
}
