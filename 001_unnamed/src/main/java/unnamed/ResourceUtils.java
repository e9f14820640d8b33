/*
 * Quantizes angles into sixteen sectors, loads a ClippedRasterizer from a verified archive entry
 * and the sprite tables held in static fields, and resets an NPC's primary sequence.
 */
package unnamed;

public class ResourceUtils {
	public static final int SHIFT_FIVE = 5;
	public static final int THIRTY = 30;
	public static final int NINE = 9;
	public static final int THREE = 3;
	public static final int TWO = 2;
	public static final int ZERO = 0;
	public static final int NINETY_NINE = 99;
	public static final int NINETY_ONE = 91;
	static final int SHIFT_FIVE_PRIV = 5;
	static final int MAGIC_CONSTANT = 1076101624;
	static long lastTime;

	ResourceUtils() throws Throwable {
		throw new Error();
	}

	/**
	 * Maps an angle in 0..2047 to one of 16 sectors of 128. Adding 64 (half a sector) rounds to
	 * the nearest sector, and & 2047 wraps the result. For example, 2000 becomes 2064 & 2047 = 16,
	 * which is sector 0, and 100 becomes 164, which is sector 1.
	 */
	public static int quantizeAngle(int angle, int guard) {
		try {
			return (angle + 64 & 2047) / 128;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "om.ac(" + ')');
		}
	}

	/**
	 * Returns null if the index entry fails verification or the data file is missing. Otherwise it
	 * builds the rasterizer from the data and the static sprite tables, then sets those tables to
	 * null.
	 */
	public static ClippedRasterizer loadArchive(Archive indexArchive, Archive dataArchive, int group, int file, byte guard) {
		try {
			boolean loaded = PointState.loadVerified(indexArchive, group, file, (byte) -55);
			if (!loaded) {
				if (guard != 1) {
					throw new IllegalStateException();
				}

				return null;
			}

			byte[] data = Archive.getFile(dataArchive, group, file, -138984167);
			if (data == null) {
				return null;
			}

			ClippedRasterizer rasterizer = new ClippedRasterizer(data, CacheHeader.xOffsets, BitPacker.spriteYOffsets, Level2.spriteWidths, EntryCodec.spriteHeights, CacheHeader.palette, CacheHeader.pixelData);
			CacheHeader.xOffsets = null;
			BitPacker.spriteYOffsets = null;
			Level2.spriteWidths = null;
			EntryCodec.spriteHeights = null;
			CacheHeader.palette = null;
			CacheHeader.pixelData = null;
			return rasterizer;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "om.al(" + ')');
		}
	}

	public static void clearState(Npc entity) {
		if (entity == null) {
			entity.clearPrimarySequence((byte) 0);
		}

		entity.primarySequence = null;
	}
}
