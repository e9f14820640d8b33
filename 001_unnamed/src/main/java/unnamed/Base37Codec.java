/*
 * Turns a base-37 long back into text and queues a one-byte value as an outgoing packet. The
 * shared ZERO and ONE instances store their argument multiplied by a constant.
 */
package unnamed;

public class Base37Codec {

	static String cachedName;

	static final Base37Codec ZERO = new Base37Codec(0);
	static final Base37Codec ONE = new Base37Codec(1);

	final int value;

	Base37Codec(int value) {
		this.value = value * -1185481789;
	}

	// Decodes a base-37 encoded name; returns null for values out of range or not validly encoded.
	public static String decodeBase37(long nameLong) {
		StringBuilder builder;
		if (nameLong > 0L && nameLong < 6582952005840035281L) {
			try {
				// A multiple of 37 has a zero lowest digit, so the text would end with
				// alphabet[0], and it is rejected. For example, 74 returns null, while 38 gives
				// alphabet[1] twice.
				if (nameLong % 37L == 0L) return null;

				int length = 0;

				// This counts the digits only to size the builder. For 38 the loop runs 38 to 1 to
				// 0, giving a length of 2.
				for (long remaining = nameLong; 0L != remaining; remaining /= 37L) ++length;

				builder = new StringBuilder(length);
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "lb.aj()");
			}

			while (true) {
				try {
					// Digits are appended low end first, so the builder is reversed once the value
					// reaches zero.
					if (nameLong == 0L) return builder.reverse().toString();
				} catch (RuntimeException e) {
					throw ErrorWrapper.wrap(e, "lb.aj()");
				}

				long quotient = nameLong / 37L;

				try {
					char digit = Base37Codec2.alphabet[(int) (nameLong - 37L * quotient)];
					builder.append(digit);
				} catch (RuntimeException e) {
					throw ErrorWrapper.wrap(e, "lb.aj()");
				}

				nameLong = quotient;
			}
		} else {
			return null;
		}
	}

	static void sendValue(int value, int id) {
		try {
			// The packet is built on the packet writer's current connection, then one byte holding
			// the low bits of value is written before the packet is queued.
			Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_32, client.packetWriter.connection, (byte) 53);
			packet.buffer.writeByte(value, (byte) 36);
			client.packetWriter.queuePacket(packet, (byte) -128);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lb.ik()");
		}
	}

}
