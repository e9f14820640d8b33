/*
 * Stores five position fields in multiplied form and provides two client helpers.
 * allComponentsReady walks client.loadStages from the saved client.loadStageIndex. It moves that
 * index past each stage whose hasValidEntries is true, so a later call resumes where the last one
 * stopped. sendInterfaceAction picks a channel, checks the member index and queues a packet
 * through client.packetWriter.
 */
package unnamed;

public class PositionState2 {
	static final int MAX_BUFFER = 4096;

	static SoundEngine cachedRegion;

	public int offsetX = 0;

	/**
	 * The default equals the constructor's stored form of an offsetY of 1.
	 */
	public int offsetY = -1906538903;

	public int width = 0;

	public int height = 0;

	public int depth = 0;

	/**
	 * Each field holds its argument times a fixed int constant, wrapping on overflow, so a stored
	 * field is not the plain argument.
	 */
	PositionState2(int offsetX, int offsetY, int width, int height, int depth) {
		this.offsetX = offsetX * -1580662861;
		this.offsetY = offsetY * -1906538903;
		this.width = width * 1784184685;
		this.height = height * -316301617;
		this.depth = depth * -47686175;
	}

	static boolean allComponentsReady(byte guard) {
		try {
			// With no stage list, everything counts as ready.
			if (client.loadStages == null) {
				return true;
			} else if (client.loadStageIndex * 2034510043 < client.loadStages.size()) {
				// Stops at the first stage without valid entries and returns false, leaving the
				// index on that stage so the next call checks it again. A guard of 5 or less
				// throws instead of returning a result.
				while (client.loadStageIndex * 2034510043 < client.loadStages.size()) {
					if (guard <= 5) {
						throw new IllegalStateException();
					}

					if (!((ArrayPool) client.loadStages.get(client.loadStageIndex * 2034510043)).hasValidEntries((byte) -75)) {
						if (guard <= 5) {
							throw new IllegalStateException();
						}

						return false;
					}

					client.loadStageIndex += 413373267;
				}

				return true;
			} else {
				if (guard <= 5) {
					throw new IllegalStateException();
				}

				return true;
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ia.hs(" + ')');
		}
	}

	/**
	 * A negative channelIndex selects FlagTable.configStore instead of client.clanChannels. A packet
	 * is sent only for an in-range member whose rank is -1; every other case returns without
	 * sending.
	 */
	static final void sendInterfaceAction(int channelIndex, int memberIndex, int guard) {
		try {
			ArrayUtil channel;
			if (channelIndex >= 0) {
				if (guard <= -837646423) {
					throw new IllegalStateException();
				}

				channel = client.clanChannels[channelIndex];
			} else {
				channel = FlagTable.shared;
			}

			// A null channel or a negative member index returns without sending, and so does an
			// index at or past getMemberCountChecked.
			if (channel != null && memberIndex >= 0) {
				if (guard <= -837646423) {
					throw new IllegalStateException();
				}

				if (memberIndex < channel.getMemberCountChecked((byte) -75)) {
					ClanMember2 member = (ClanMember2) channel.members.get(memberIndex);
					if (member.rankId != -1) {
						if (guard <= -837646423) {
							throw new IllegalStateException();
						}

						return;
					}

					String name = PlayerName.rawTextOf(member.memberInfo, 1363775063);
					Packet buffer = ChunkFactory.createLoader(ItemCategory.CATEGORY_22, client.packetWriter.connection, (byte) 27);
					// payload size: string length plus the two index fields
					buffer.buffer.writeByte(3 + FriendsChatSession.sizeOf(name, -464378745), (byte) 88);
					buffer.buffer.writeByte(channelIndex, (byte) 11);
					buffer.buffer.writeShortOffset(memberIndex, (byte) -12);
					PacketBuffer2.writeCString(buffer.buffer, name, -1559098139);
					client.packetWriter.queuePacket(buffer, (byte) -128);
					return;
				}

				if (guard <= -837646423) {
					return;
				}
			}

		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ia.ov(" + ')');
		}
	}
}
