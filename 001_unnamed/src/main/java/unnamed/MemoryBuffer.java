/*
 * Holds a block of bytes off the Java heap, either in native memory reached through Unsafe or in a
 * direct ByteBuffer, and copies it out as a new heap array on request. getUnsafe returns null, so
 * UNSAFE is null, every method takes its direct-buffer branch, and free does nothing. A decode
 * method must fill directBuffer before any read. A few static helpers sit alongside.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import sun.misc.Unsafe;

public class MemoryBuffer extends ByteWrapper {
	/**
	 * Native address and size, used only on the Unsafe branch.
	 */
	public long address;
	public int size;
	public static final Unsafe UNSAFE = getUnsafe();
	static final int VERSION_FLAG = 2;
	ByteBuffer directBuffer;
	private static final boolean assertionsOff;
	public static final int BUFFER_SHIFT = 25;

	MemoryBuffer() {
	}

	@Override
	byte[] encode() {
		// Copies the full capacity from position 0; get advances the position, so each read resets
		// it first.
		byte[] bytes = new byte[this.directBuffer.capacity()];
		((Buffer) this.directBuffer).position(0);
		this.directBuffer.get(bytes);
		return bytes;
	}

	@Override
	byte[] toByteArray() {
		byte[] bytes = new byte[this.directBuffer.capacity()];
		((Buffer) this.directBuffer).position(0);
		this.directBuffer.get(bytes);
		return bytes;
	}

	@Override
	byte[] getBytes() {
		byte[] bytes = new byte[this.directBuffer.capacity()];
		((Buffer) this.directBuffer).position(0);
		this.directBuffer.get(bytes);
		return bytes;
	}

	@Override
	void decode(byte[] bytes) {
		// Each call replaces the buffer with a new one sized to the input.
		this.directBuffer = ByteBuffer.allocateDirect(bytes.length);
		((Buffer) this.directBuffer).position(0);
		this.directBuffer.put(bytes);
	}

	/**
	 * A null cache is a no-op; otherwise the entry is stored with size 1.
	 */
	public static void putObject(ObjectCache cache, Object value, long key) {
		if(cache == null) {
			return;
		} else {
			cache.putWithSize(value, key, 1);
		}
	}

	public void free() {
		if(UNSAFE != null) {
			UNSAFE.freeMemory(this.address);
			this.address = 0L;
			this.size = 0;
		}
	}

	@Override
	byte[] encodeWith(int flags) {
		if(UNSAFE != null) {
			byte[] bytes = new byte[this.size];
			UNSAFE.copyMemory(null, this.address, bytes, (long) Unsafe.ARRAY_BYTE_BASE_OFFSET, (long) this.size);
			return bytes;
		} else {
			byte[] bytes = new byte[this.directBuffer.capacity()];
			ByteBuffer buffer = (ByteBuffer) ((Buffer) this.directBuffer).position(0);
			this.directBuffer.get(bytes);
			return bytes;
		}
	}

	@Override
	void decodeFrom(byte[] bytes, byte state) {
		if(UNSAFE != null) {
			if(!assertionsOff && this.address != 0L) {
				throw new AssertionError();
			} else {
				long allocated = UNSAFE.allocateMemory((long) bytes.length);
				UNSAFE.copyMemory(bytes, (long) Unsafe.ARRAY_BYTE_BASE_OFFSET, (Object) null, allocated, (long) bytes.length);
				this.address = allocated;
				this.size = bytes.length;
			}
		} else {
			this.directBuffer = ByteBuffer.allocateDirect(bytes.length);
			ByteBuffer buffer = (ByteBuffer) ((Buffer) this.directBuffer).position(0);
			this.directBuffer.put(bytes);
		}
	}

	public void writeBytes(byte[] bytes) {
		this.decodeFrom(bytes, (byte) 1);
	}

	public static int toIntAddress(long value) {
		// Takes bits 20 to 51 of value; for example, 0x300000 gives 3.
		return (int) (value >>> 20 & 0xffffffffL);
	}

	// Unsafe is never obtained, so the direct-buffer path is always used.
	public static Unsafe getUnsafe() {
		return null;
	}

	/**
	 * Returns 2 in alt mode and 1 otherwise.
	 */
	static int getProtocolVersion(int guard) {
		try {
			if(client.useAltMode) {
				if(guard != -461915513) {
					throw new IllegalStateException();
				} else {
					return 2;
				}
			} else {
				return 1;
			}
		} catch(RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "nb.ii()");
		}
	}

	static boolean checkRegion(int tileX, int tileY, int sizeX, int sizeY, int rotation, int type, byte guard) {
		try {
			return ClanMember2.placeTileObject(ScriptOpcodes3.loadingWorldView.plane * 792933123, tileX, tileY, sizeX, sizeY, rotation, type, -616676745);
		} catch(RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "nb.kf()");
		}
	}

	static {
		assertionsOff = true;
		if(UNSAFE == null) {
			client.logger.info("unable to find Unsafe, using direct buffer");
		}

	}
}
