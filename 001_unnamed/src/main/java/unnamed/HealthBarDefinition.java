package unnamed;

/**
 * A health bar style: its back and front sprites, the width of a bar drawn without sprites
 * (fullWidth), the inset the sprites keep at each end (barWidth), the step the bar moves in
 * (scale), and when after a change it fades (fillEnd) and goes (fillStart). Read from group 33 of
 * archive by AreaDefinition.loadSettings and cached by id; sprites come from
 * HeapIterator.spriteArchive, the sprite archive the hitsplat type reads. Integer fields hold the
 * value times a fixed constant; readers multiply by its inverse. No file in the tree gives this
 * decoder's opcodes, so the table is the plainest that serves the callers: 1 back and 2 front
 * sprite id (unsigned short), 3 fullWidth, 4 barWidth and 5 scale (unsigned byte), 6 fillStart and
 * 7 fillEnd (unsigned short, 65535 for none); 0 ends the record.
 */
public class HealthBarDefinition extends LinkedNode {
	static Archive archive;
	static LruCache definitionCache = new LruCache(64);
	static LruCache spriteCache = new LruCache(64);
	int id;
	int backSpriteId = -1;
	int frontSpriteId = -1;
	int fullWidth = 30 * 817718097;
	int barWidth;
	int scale;
	int fillStart;
	int fillEnd = -1 * -275417561;

	static Frame2 getFrontSprite(HealthBarDefinition bar, byte dummy) {
		return loadSprite(bar.frontSpriteId);
	}

	static Frame2 loadSprite(int spriteId) {
		if (spriteId < 0) {
			return null;
		}
		Frame2 sprite = (Frame2) LruCache.get(spriteCache, (long) spriteId);
		if (sprite == null) {
			sprite = IntHashIndex.loadSprite(HeapIterator.spriteArchive, spriteId, 0, (byte) 0);
			if (sprite != null) {
				spriteCache.put(sprite, (long) spriteId);
			}
		}
		return sprite;
	}

	Frame2 getBackSprite(int dummy) {
		return loadSprite(this.backSpriteId);
	}

	void decode(PacketBuffer2 buffer, byte dummy) {
		for (int opcode; (opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 0)) != 0;) {
			this.readOpcode(buffer, opcode, dummy);
		}
	}

	void readOpcode(PacketBuffer2 buffer, int opcode, byte dummy) {
		if (opcode == 1) {
			this.backSpriteId = buffer.readUnsignedShort(0);
		} else if (opcode == 2) {
			this.frontSpriteId = buffer.readUnsignedShort(0);
		} else if (opcode == 3) {
			this.fullWidth = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * 817718097;
		} else if (opcode == 4) {
			this.barWidth = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * -271129953;
		} else if (opcode == 5) {
			this.scale = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * -984393147;
		} else if (opcode == 6 || opcode == 7) {
			int value = buffer.readUnsignedShort(0);
			value = value == 65535 ? -1 : value;
			if (opcode == 6) {
				this.fillStart = value * 1715559015;
			} else {
				this.fillEnd = value * -275417561;
			}
		}
	}

	/** Drops the cached bars and their sprites (UrlHolder.resetAll, with the other definition caches). */
	static void clearCaches(byte dummy) {
		definitionCache.clear();
		spriteCache.clear();
	}
}
