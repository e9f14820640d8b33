/*
 * Defines one constant per bit of an int, from 1 up to the sign bit, each an instance of a Sized
 * type. The constructor stores the flag multiplied by a constant. All three Sized accessors return
 * bits multiplied by a second constant, so they always agree. A static helper derives a value from
 * the shared client menu count.
 */
package unnamed;

public class ClientFlags implements Sized {

	public static final ClientFlags FLAG_1 = new ClientFlags(1);
	public static final ClientFlags FLAG_2 = new ClientFlags(2);
	public static final ClientFlags FLAG_4 = new ClientFlags(4);

	public static final ClientFlags FLAG_8 = new ClientFlags(8);
	static final ClientFlags FLAG_16 = new ClientFlags(16);
	static final ClientFlags FLAG_32 = new ClientFlags(32);

	static final ClientFlags FLAG_64 = new ClientFlags(64, true);
	static final ClientFlags FLAG_128 = new ClientFlags(128);

	public static final ClientFlags FLAG_256 = new ClientFlags(256, true);

	static final ClientFlags FLAG_512 = new ClientFlags(512);
	public static final ClientFlags FLAG_1024 = new ClientFlags(1024);
	static final ClientFlags FLAG_2048 = new ClientFlags(2048);
	static final ClientFlags FLAG_4096 = new ClientFlags(4096);
	static final ClientFlags FLAG_8192 = new ClientFlags(8192);
	static final ClientFlags FLAG_16384 = new ClientFlags(16384);
	static final ClientFlags FLAG_32768 = new ClientFlags(32768);
	public static final ClientFlags FLAG_65536 = new ClientFlags(65536);

	static final ClientFlags FLAG_131072 = new ClientFlags(131072);
	static final ClientFlags FLAG_262144 = new ClientFlags(262144);
	static final ClientFlags FLAG_524288 = new ClientFlags(524288);
	static final ClientFlags FLAG_1048576 = new ClientFlags(1048576);
	static final ClientFlags FLAG_2097152 = new ClientFlags(2097152);
	static final ClientFlags FLAG_4194304 = new ClientFlags(4194304);
	static final ClientFlags FLAG_8388608 = new ClientFlags(8388608);
	static final ClientFlags FLAG_16777216 = new ClientFlags(16777216);
	public static final ClientFlags FLAG_33554432 = new ClientFlags(33554432);
	static final ClientFlags FLAG_67108864 = new ClientFlags(67108864, true);

	public static final ClientFlags FLAG_134217728 = new ClientFlags(134217728);
	static final ClientFlags FLAG_268435456 = new ClientFlags(268435456);

	public static final ClientFlags FLAG_536870912 = new ClientFlags(536870912, true);
	public static final ClientFlags FLAG_1073741824 = new ClientFlags(1073741824, true);
	/**
	 * Integer.MIN_VALUE has only bit 31 set, so this flag is negative when read as an int.
	 */
	static final ClientFlags FLAG_SIGN = new ClientFlags(Integer.MIN_VALUE);
	/**
	 * Holds the product computed in the constructor, not the flag itself; read it through the
	 * accessors.
	 */
	final int bits;

	ClientFlags(final int flags, final boolean marked) {
		// Java int multiplication wraps on overflow, so the stored product can differ in sign and
		// size from the flag.
		bits = flags * -1642319189;
	}

	ClientFlags(final int flag) {
		this(flag, false);
	}

	@Override
	public int valueA() {
		return bits * -1077790717;
	}

	@Override
	public int valueC() {
		return bits * -1077790717;
	}

	@Override
	public int valueAByte(final byte by) {
		try {
			return bits * -1077790717;
		} catch (final RuntimeException e) {	throw ErrorWrapper.wrap(e, "vl.aj()");	}	}

	static final int getClientFlagsMask(final int key_right) {
		try {
			// The count is multiplied by a constant before one is subtracted, so a count of 0
			// yields -1.
			return (client.menu.count * -1865588633) - 1;
		}
		catch (final RuntimeException e) {	throw ErrorWrapper.wrap(e, "vl.lt()");	}	}	}
