/*
 * Wraps an int kept as a scaled product, and the three Sized accessors all multiply it by the same
 * constant, so for one instance each returns the same number. Four shared instances cover 0, 1, 2
 * and -1. Two unrelated static helpers sit alongside: one maps JVM type codes to Class objects,
 * the other renders counts for display.
 */
package unnamed;

public class FlagEnum implements Sized {

	@Override
	public int valueA() {
		return this.value * -1888819729;
	}

	@Override
	public int valueC() {
		return this.value * -1888819729;
	}

	@Override
	public int valueAByte(byte guard) {
		try {
			return this.value * -1888819729;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pb.aj()");
		}
	}

	FlagEnum(int value) {
		this.value = value * -269817585;
	}

	final int value;

	static Class classForName(String name, int guard) throws ClassNotFoundException {
		try {
			if (name.equals("B")) {
				if (guard == -293690967) {
					throw new IllegalStateException();
				}

				return Byte.TYPE;
			}

			if (name.equals("I")) {
				if (guard == -293690967) {
					throw new IllegalStateException();
				}

				return Integer.TYPE;
			}

			if (name.equals("S")) {
				if (guard == -293690967) {
					throw new IllegalStateException();
				}

				return Short.TYPE;
			}

			if (name.equals("J")) {
				if (guard == -293690967) {
					throw new IllegalStateException();
				}

				return Long.TYPE;
			}

			if (name.equals("Z")) {
				if (guard == -293690967) {
					throw new IllegalStateException();
				}

				return Boolean.TYPE;
			}

			if (name.equals("F")) {
				if (guard == -293690967) {
					throw new IllegalStateException();
				}

				return Float.TYPE;
			}

			if (name.equals("D")) {
				if (guard == -293690967) {
					throw new IllegalStateException();
				}

				return Double.TYPE;
			}

			if (name.equals("C")) {
				if (guard == -293690967) {
					throw new IllegalStateException();
				}

				return Character.TYPE;
			}

			if (name.equals("void")) {
				if (guard == -293690967) {
					throw new IllegalStateException();
				}

				return Void.TYPE;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pb.ai()");
		}

		return Class.forName(name);
	}

	/**
	 * Values below 999999999 print as decimal, negatives included, while 999999999 and above print
	 * as "*". On the decimal path a guard other than -210350458 throws IllegalStateException; the
	 * "*" path ignores the guard.
	 */
	static final String formatNumber(int value, int guard) {
		try {
			if (value < 999999999) {
				if (guard != -210350458) {
					throw new IllegalStateException();
				}

				return Integer.toString(value);
			}

			return "*";
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pb.mo()");
		}
	}

	public static final FlagEnum ZERO = new FlagEnum(0);
	public static final FlagEnum ONE = new FlagEnum(1);
	static final int TAG_3 = 3;
	public static final FlagEnum TWO = new FlagEnum(2);
	public static final FlagEnum MINUS_ONE = new FlagEnum(-1);
}
