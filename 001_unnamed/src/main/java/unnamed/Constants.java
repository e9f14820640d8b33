/*
 * Holds small int constants and a few static helpers. toKind maps an index through
 * ValueType.kindCodes to a ValueType constant. stopTrack zeroes GameClient.stopTime for the active
 * instance. dispatchCommand reports whether the native bridge handled an opcode.
 */
package unnamed;

public class Constants {

	static final int SIZE_LIMIT = 24;

	static final int TYPE_NONE = 0;

	static final int TYPE_A = 1;

	static final int TYPE_B = 3;

	static final int TYPE_C = 3;

	static ResourceResolver sharedBuffer;

	/**
	 * Throws on every call, so no instance can be made.
	 */
	Constants() throws Throwable {
		throw new Error();
	}

	public static ValueType toKind(int kindIndex, byte dummy) {
		try {
			// Code 1 maps to integer, 2 to string and 3 to long. Any other code gives null, and an
			// index outside kindCodes throws, with the exception wrapped.
			int code = ValueType.kindCodes[kindIndex];
			if(1 == code) {
				if(dummy <= 1) {
					throw new IllegalStateException();
				}

				return ValueType.INTEGER_TYPE;
			} else {
				if(code == 2) {
					return ValueType.STRING_TYPE;
				}
				if(3 == code) {
					if(dummy <= 1) {
						throw new IllegalStateException();
					}
					return ValueType.LONG_TYPE;
				}
				return null;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kz.aj()");
		}
	}

	public static void stopTrack(GameClient game) {
		if (game == null) {
			return;
		}
		// Only the active instance, and only while not shutting down, resets stopTime.
		if (game != GameClient.activeInstance || GameClient.shuttingDown) {
			return;
		} else {
			GameClient.stopTime = 0L;
		}
	}

	static int dispatchCommand(int opcode, ScriptDefinition script, boolean flag, byte dummy) {
		// Returns 1 when the bridge reports a nonzero result, otherwise 2.
		return (Native629VmBridge.execute(opcode, flag)) != 0 ? 1 : 2;
	}
}
