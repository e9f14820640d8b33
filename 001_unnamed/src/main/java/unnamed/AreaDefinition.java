/*
 * Reads a flag byte and four signed bytes in the fixed order red, green, blue, alpha; every decode
 * variant keeps that order, and the execute and run variants overwrite all five target fields. The
 * static helpers fetch HealthBarDefinition entries through a slot-keyed LRU cache, queue a
 * one-byte packet, and read a settings flag.
 */
package unnamed;

/**
 * Sequence step holding an enabled flag and four colour bytes, which it copies onto a ArchiveHolder.
 */
public class AreaDefinition extends SequenceStep {

	static final int LAYER_COUNT = 3;

	public static WorldViewImpl topLevelWorldView;

	byte blue;

	byte red;

	byte alpha;

	byte green;

	boolean enabled;

	final AnimationSequence outer;

	/**
	 * Returns the cached HealthBarDefinition for slot, or else reads the slot's archive file,
	 * decodes it and caches it. A missing file still yields an empty definition, and that
	 * definition is cached, so later calls skip the archive. sortOrder must be below -1079335146;
	 * otherwise a cache hit, or a found file, throws IllegalStateException.
	 */
	public static HealthBarDefinition loadSettings(int slot, int sortOrder) {
		try {
			HealthBarDefinition itemDefinition = (HealthBarDefinition) LruCache.get(HealthBarDefinition.definitionCache, (long) slot);
			if (itemDefinition != null) {
				if (sortOrder >= -1079335146) {
					throw new IllegalStateException();
				} else {
					return itemDefinition;
				}
			} else {
				byte[] data = Archive.getFile(HealthBarDefinition.archive, 33, slot, -138984167);
				itemDefinition = new HealthBarDefinition();
				// id is stored multiplied by a constant, not as the raw slot.
				itemDefinition.id = slot * -829803881;
				if (data != null) {
					if (sortOrder >= -1079335146) {
						throw new IllegalStateException();
					}

					itemDefinition.decode(new PacketBuffer2(data), (byte) 21);
				}

				HealthBarDefinition.definitionCache.put(itemDefinition, (long) slot);
				return itemDefinition;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gr.aj()");
		}
	}

	AreaDefinition(AnimationSequence outer) {
		this.outer = outer;
	}

	@Override
	void decodeFields(PacketBuffer2 buf) {
		// Only a byte of exactly 1 means enabled; 0, 2 or 255 all mean off.
		this.enabled = PacketBuffer2.readUnsignedByte(buf, (byte) -17) == 1;
		this.red = buf.readByte(587875902);
		this.green = buf.readByte(587875902);
		this.blue = buf.readByte(587875902);
		this.alpha = buf.readByte(587875902);
	}

	@Override
	void decodeFieldsAlt(PacketBuffer2 buf) {
		this.enabled = PacketBuffer2.readUnsignedByte(buf, (byte) 43) == 1;
		this.red = buf.readByte(587875902);
		this.green = buf.readByte(587875902);
		this.blue = buf.readByte(587875902);
		this.alpha = buf.readByte(587875902);
	}

	/**
	 * Same layout as decodeFields. The guard throws only when the flag byte is 1 and check is at
	 * least 774071844, and in that case no colour bytes are read.
	 */
	@Override
	void decode(PacketBuffer2 buf, int check) {
		try {
			int opcode = PacketBuffer2.readUnsignedByte(buf, (byte) 65);
			boolean enabled = true;
			if (opcode == 1) {
				if (check >= 774071844) {
					throw new IllegalStateException();
				}
			} else {
				enabled = false;
			}

			this.enabled = enabled;
			this.red = buf.readByte(587875902);
			this.green = buf.readByte(587875902);
			this.blue = buf.readByte(587875902);
			this.alpha = buf.readByte(587875902);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gr.ap()");
		}
	}

	/**
	 * Copies all five fields unconditionally, replacing whatever an earlier step wrote.
	 */
	@Override
	void execute(ArchiveHolder writer) {
		writer.enabled = this.enabled;
		writer.red = this.red;
		writer.green = this.green;
		writer.blue = this.blue;
		writer.alpha = this.alpha;
	}

	@Override
	void run(ArchiveHolder writer, int check) {
		try {
			writer.enabled = this.enabled;
			writer.red = this.red;
			writer.green = this.green;
			writer.blue = this.blue;
			writer.alpha = this.alpha;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gr.aj()");
		}
	}

	@Override
	void runPlain(ArchiveHolder writer) {
		writer.enabled = this.enabled;
		writer.red = this.red;
		writer.green = this.green;
		writer.blue = this.blue;
		writer.alpha = this.alpha;
	}

	/**
	 * Builds a CATEGORY_70 packet on the current connection, writes one zero byte, and queues it
	 * on the packet writer; the argument is unused.
	 */
	static final void sendLogoutPacket(byte b) {
		try {
			Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_70, client.packetWriter.connection, (byte) -40);
			packet.buffer.writeByte(0, (byte) 29);
			client.packetWriter.queuePacket(packet, (byte) -128);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gr.of()");
		}
	}

	/** Whether the FPS overlay (content type 1336) is on in settings. */
	static boolean isEnabled(UserSettings settings, int guard) {
		return settings.displayFps;
	}
}
