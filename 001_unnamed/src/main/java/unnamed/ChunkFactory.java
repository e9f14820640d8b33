/*
 * Builds outgoing packets. A pooled Packet is bound to a source, given a buffer sized from the
 * source's slot limit, keyed with an ISAAC cipher and started with the source index byte. allModes
 * returns a new array of fourteen Tier constants in fixed order on each call.
 */
package unnamed;

public class ChunkFactory implements ChunkSource {

	public static final int LARGE_SIZE = 25;

	public static final int NONE = 0;

	static final int MIN_SIZE = LARGE_SIZE;

	public static final int BUFFER_CAP = 112;

	static final int SMALL_TAG = 2;

	public static Tier[] allModes(int dummy) {
		try {
			return new Tier[]{Tier.TIER_ONE, Tier.TIER_TWO, Tier.TIER_THREE, Tier.TIER_FOUR, Tier.TIER_FIVE,
				Tier.TIER_SIX, Tier.TIER_SEVEN, Tier.TIER_EIGHT, Tier.TIER_NINE, Tier.TIER_TEN, Tier.TIER_ELEVEN,
				Tier.TIER_TWELVE, Tier.TIER_THIRTEEN, Tier.TIER_FOURTEEN};
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ff.ap()");
		}
	}

	/**
	 * -1 and -2 are tested before the upper bounds because any negative value would also pass the
	 * at-most-18 test. For example, a size index of 50 fails the at-most-18 test, passes the
	 * at-most-98 test and gets a 100-byte buffer, while anything above 98 gets 260.
	 */
	public static Packet createLoader(ItemCategory source, IsaacRandom random, byte dummy) {
		try {
			Packet packet = SizeTier.pollPooled((byte) 117);
			packet.source = source;
			packet.sizeIndex = source.slotLimit * 12056767;
			if (packet.sizeIndex * -559764159 == -1) {
				if (dummy == 8) {
					throw new IllegalStateException();
				}

				packet.buffer = new BitPacketBuffer(260);
			} else if (packet.sizeIndex * -559764159 == -2) {
				if (dummy == 8) {
					throw new IllegalStateException();
				}

				packet.buffer = new BitPacketBuffer(10000);
			} else if (packet.sizeIndex * -559764159 <= 18) {
				if (dummy == 8) {
					throw new IllegalStateException();
				}

				packet.buffer = new BitPacketBuffer(20);
			} else if (packet.sizeIndex * -559764159 <= 98) {
				if (dummy == 8) {
					throw new IllegalStateException();
				}

				packet.buffer = new BitPacketBuffer(100);
			} else {
				packet.buffer = new BitPacketBuffer(260);
			}

			packet.buffer.setIsaac(random, -1661646364);
			BitPacketBuffer.writeByteStatic(packet.buffer, source.index * -1436688485, (byte) 47);
			packet.flags = 0;
			return packet;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ff.aj()");
		}
	}

}
