package unnamed;

/**
 * Every client method catches its runtime failures and rethrows them through wrap with its own id
 * ("class.method("). The first wrap keeps the original throwable as the cause; each method the
 * failure passes through adds its id to the message, so the message lists the ids from the
 * failing method outwards.
 */
public class ErrorWrapper extends RuntimeException {
	/**
	 * The four key ints per region of the last primary map load, in region order.
	 */
	static int[][] regionKeys;
	String message;

	ErrorWrapper(Throwable cause, String message) {
		super(cause);
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public static ErrorWrapper wrap(Throwable error, String id) {
		if (error instanceof ErrorWrapper) {
			ErrorWrapper wrapper = (ErrorWrapper) error;
			wrapper.message = wrapper.message + ' ' + id;
			return wrapper;
		}
		return new ErrorWrapper(error, id);
	}

	// The low 12 bits of a packed id; ChunkUtils.chunkIndex gives the bits above them.
	static int wrapInt(int packed, int guard) {
		return packed & 4095;
	}

	/** The local player's name, set each time the local player's appearance is decoded. */
	static String localPlayerName;
}
