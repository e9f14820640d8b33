/**
 * Decodes indexed-colour sprite sheets from archive files and turns them into Sprite,
 * PaletteSprite or ClippedRenderer objects. A decodeSpriteSheet* method fills shared static
 * buffers: frame count, canvas size, palette, pixel indices, x offsets here, y offsets in
 * BitFields.spareInts, widths in Level3.counts and heights in Pathing.heights. A create* builder
 * or a ClippedRenderer then reads those buffers and sets every one of them to null. The load*
 * entry points fetch and prepare the data through other classes and return null when that step
 * fails. Because the buffers are static and cleared after each build, a decode must come directly
 * before each build.
 */
public class SpriteLoader {

	/**
	 * Per-frame x offsets, filled by a decoder. Its index matches the y-offset, width and height
	 * tables kept in the other classes.
	 */
	static int[] xOffsets;

	/**
	 * Canvas width as the decoder stored it. Builders multiply it by a constant before copying it
	 * into each frame.
	 */
	static int canvasWidth;

	/**
	 * Colour table for the current sheet. Entry 0 is never written, so it stays 0. Every other
	 * entry is non-zero.
	 */
	static int[] palette;

	/**
	 * One array of palette indices per frame, each width * height bytes in row-major order,
	 * whatever encoding the sheet used.
	 */
	static byte[][] pixelData;

	/**
	 * Frame count as stored. Every array length and loop bound uses it multiplied by the same
	 * constant.
	 */
	static int frameCount;

	/**
	 * Canvas height as stored. It is scaled by a constant when copied into frames.
	 */
	static int canvasHeight;

	/**
	 * Throws on every call, so the class can't be instantiated and only its static members are
	 * used.
	 */
	SpriteLoader() throws Throwable {
		throw new Error();
	}

	/**
	 * Needs two archives: the prepare step runs on container, and the extra file is then read from
	 * archive2 with the same group and file ids.
	 */
	public static ClippedRenderer loadIndexedSprite(Archive2 container, Archive2 archive2, int group, int file) {
		boolean loaded = PositionState.loadAndProcess(container, group, file, (byte) 34);
		if (!loaded) {
			return null;
		} else {
			// This read happens only after the prepare step succeeded, so the shared buffers are
			// already filled.
			byte[] data = Archive2.getFile(archive2, group, file, -138984167);
			ClippedRenderer renderer = null;
			// When the second file is missing, null is returned and the shared buffers are left
			// filled. The next decode overwrites them.
			if (data != null) {
				renderer = new ClippedRenderer(data, xOffsets, BitFields.spareInts, Level3.counts, Pathing.heights, palette, pixelData);
				// The renderer now holds its own references to these arrays. Nulling the statics
				// keeps a later call from reusing stale data.
				xOffsets = null;
				BitFields.spareInts = null;
				Level3.counts = null;
				Pathing.heights = null;
				palette = null;
				pixelData = null;
			}

			return renderer;
		}
	}

	/**
	 * Returns null if the prepare step fails. Otherwise it hands off to ClientState to build a
	 * single PaletteSprite.
	 */
	static PaletteSprite loadFrame(Archive2 container, int group, int file) {
		boolean loaded = PositionState.loadAndProcess(container, group, file, (byte) -65);
		if (!loaded) {
			return null;
		} else {
			return ClientState.buildPaletteSprite(-699949419);
		}
	}

	/**
	 * Same gate as loadFrame, but the result is the array that ScriptInterpreter.buildSlots
	 * builds.
	 */
	public static PaletteSprite[] loadFrames(Archive2 container, int group, int file) {
		boolean loaded = PositionState.loadAndProcess(container, group, file, (byte) 38);
		if (!loaded) {
			return null;
		} else {
			return ScriptInterpreter.buildSlots(175360467);
		}
	}

	/**
	 * Builds full-colour sprites, one per frame, from the buffers the prepare step filled.
	 */
	public static Sprite[] loadSpriteArray(Archive2 container, int group, int file) {
		boolean loaded = PositionState.loadAndProcess(container, group, file, (byte) -33);
		if (!loaded) {
			return null;
		} else {
			// Sized with the same scaled count as the decoder's tables, so indices 0 to length - 1
			// are valid in all of them.
			Sprite[] sprites = new Sprite[frameCount * -138984167];

			for (int i = 0; i < frameCount * -138984167; ++i) {
				Sprite sprite = new Sprite();
				sprites[i] = sprite;
				sprite.canvasWidth = canvasWidth * -2021921949;
				sprite.canvasHeight = canvasHeight * -1601557679;
				sprite.xOffset = xOffsets[i];
				sprite.yOffset = BitFields.spareInts[i];
				// Width and height come from the shared tables. A frame with either value 0 gets
				// an empty pixel array.
				sprite.width = Level3.counts[i];
				sprite.height = Pathing.heights[i];
				// Each index byte is masked with 255 so that byte -1 looks up palette[255] rather
				// than a negative slot. Index 0 gives colour 0.
				int size = sprite.width * sprite.height;
				byte[] indices = pixelData[i];
				sprite.pixels = new int[size];

				// Resolve palette indices to colours
				for (int j = 0; j < size; ++j) {
					sprite.pixels[j] = palette[indices[j] & 255];
				}
			}

			// Cleared after the loop, so a second build without a new decode would throw
			// NullPointerException.
			xOffsets = null;
			BitFields.spareInts = null;
			Level3.counts = null;
			Pathing.heights = null;
			palette = null;
			pixelData = null;
			return sprites;
		}
	}

	/**
	 * Same steps as loadIndexedSprite: prepare container, read the matching file from archive2,
	 * and build a renderer only if that file exists.
	 */
	public static ClippedRenderer loadIndexedSpriteFromPair(Archive2 container, Archive2 archive2, int group, int file) {
		boolean loaded = PositionState.loadAndProcess(container, group, file, (byte) 24);
		if (!loaded) {
			return null;
		} else {
			byte[] data = Archive2.getFile(archive2, group, file, -138984167);
			ClippedRenderer renderer = null;
			if (data != null) {
				renderer = new ClippedRenderer(data, xOffsets, BitFields.spareInts, Level3.counts, Pathing.heights, palette, pixelData);
				xOffsets = null;
				BitFields.spareInts = null;
				Level3.counts = null;
				Pathing.heights = null;
				palette = null;
				pixelData = null;
			}

			return renderer;
		}
	}

	/**
	 * Same conversion as loadSpriteArray: each frame's palette indices become colours through
	 * palette.
	 */
	public static Sprite[] loadSpriteArrayFromIndex(Archive2 container, int group, int file) {
		boolean loaded = PositionState.loadAndProcess(container, group, file, (byte) -27);
		if (!loaded) {
			return null;
		} else {
			Sprite[] sprites = new Sprite[frameCount * -138984167];

			for (int i = 0; i < frameCount * -138984167; ++i) {
				Sprite sprite = new Sprite();
				sprites[i] = sprite;
				sprite.canvasWidth = canvasWidth * -2021921949;
				sprite.canvasHeight = canvasHeight * -1601557679;
				sprite.xOffset = xOffsets[i];
				sprite.yOffset = BitFields.spareInts[i];
				sprite.width = Level3.counts[i];
				sprite.height = Pathing.heights[i];
				int size = sprite.width * sprite.height;
				byte[] indices = pixelData[i];
				sprite.pixels = new int[size];

				// size is width * height, so for a 4 by 3 frame, 12 indices are looked up.
				for (int j = 0; j < size; ++j) {
					sprite.pixels[j] = palette[indices[j] & 255];
				}
			}

			// Reset once all frames are built, because every frame reads the same shared buffers.
			xOffsets = null;
			BitFields.spareInts = null;
			Level3.counts = null;
			Pathing.heights = null;
			palette = null;
			pixelData = null;
			return sprites;
		}
	}

	/**
	 * Single-frame loader. Null when preparation fails, otherwise the PaletteSprite that
	 * ClientState builds.
	 */
	static PaletteSprite loadFrameByIndex(Archive2 container, int group, int file) {
		boolean loaded = PositionState.loadAndProcess(container, group, file, (byte) 31);
		if (!loaded) {
			return null;
		} else {
			return ClientState.buildPaletteSprite(-699949419);
		}
	}

	/**
	 * Same path as loadFrame, with a different byte argument to the prepare call.
	 */
	static PaletteSprite loadFrameAlt(Archive2 container, int group, int file) {
		boolean loaded = PositionState.loadAndProcess(container, group, file, (byte) -77);
		if (!loaded) {
			return null;
		} else {
			return ClientState.buildPaletteSprite(-699949419);
		}
	}

	/**
	 * Array loader. Its result depends entirely on ScriptInterpreter.buildSlots once preparation
	 * succeeds.
	 */
	public static PaletteSprite[] loadFramesAlt(Archive2 container, int group, int file) {
		boolean loaded = PositionState.loadAndProcess(container, group, file, (byte) -77);
		if (!loaded) {
			return null;
		} else {
			return ScriptInterpreter.buildSlots(-290024256);
		}
	}

	/**
	 * Another full-colour array build. The Sprite pixel arrays are newly allocated, so they don't
	 * share the decoded index arrays.
	 */
	public static Sprite[] loadSpriteArrayAlt(Archive2 container, int group, int file) {
		boolean loaded = PositionState.loadAndProcess(container, group, file, (byte) 66);
		if (!loaded) {
			return null;
		} else {
			Sprite[] sprites = new Sprite[frameCount * -138984167];

			for (int i = 0; i < frameCount * -138984167; ++i) {
				Sprite sprite = new Sprite();
				sprites[i] = sprite;
				sprite.canvasWidth = canvasWidth * -2021921949;
				sprite.canvasHeight = canvasHeight * -1601557679;
				sprite.xOffset = xOffsets[i];
				sprite.yOffset = BitFields.spareInts[i];
				sprite.width = Level3.counts[i];
				sprite.height = Pathing.heights[i];
				int size = sprite.width * sprite.height;
				byte[] indices = pixelData[i];
				sprite.pixels = new int[size];

				for (int j = 0; j < size; ++j) {
					sprite.pixels[j] = palette[indices[j] & 255];
				}
			}

			xOffsets = null;
			BitFields.spareInts = null;
			Level3.counts = null;
			Pathing.heights = null;
			palette = null;
			pixelData = null;
			return sprites;
		}
	}

	/**
	 * Looks up by names instead of ids. If the name pair is rejected, null comes back before any
	 * id lookup.
	 */
	public static PaletteSprite[] loadFramesByName(Archive2 container, String groupName, String fileName) {
		if (!container.isValidFileName(groupName, fileName, -227995280)) {
			return null;
		} else {
			// The group id found from groupName is then used to resolve fileName inside that
			// group.
			int groupId = container.getGroupId(groupName, (byte) -70);
			int file = container.getFileId(groupId, fileName, -716803910);
			return FrameGroupLoader.loadPaletteSprites(container, groupId, file, (byte) -127);
		}
	}

	/**
	 * Null on a failed prepare step. Otherwise a frame array comes from buildSlots.
	 */
	public static PaletteSprite[] loadFramesFromIndex(Archive2 container, int group, int file) {
		boolean loaded = PositionState.loadAndProcess(container, group, file, (byte) -18);
		if (!loaded) {
			return null;
		} else {
			return ScriptInterpreter.buildSlots(-846192341);
		}
	}

	/**
	 * Despite the name, it returns PaletteSprite objects through FrameGroupLoader, just like
	 * loadFramesByName.
	 */
	public static PaletteSprite[] loadSpriteArrayByName(Archive2 container, String groupName, String fileName) {
		if (!container.isValidFileName(groupName, fileName, -1159891275)) {
			return null;
		} else {
			int groupId = container.getGroupId(groupName, (byte) -45);
			int file = container.getFileId(groupId, fileName, -1541115080);
			return FrameGroupLoader.loadPaletteSprites(container, groupId, file, (byte) -127);
		}
	}

	/**
	 * Fetches one file and decodes it into the shared buffers through
	 * ExceptionWrapper.decodeSheet. It returns false only when the file is missing.
	 */
	static boolean prepareFrame(Archive2 container, int group, int file) {
		byte[] data = Archive2.getFile(container, group, file, -138984167);
		if (data == null) {
			return false;
		} else {
			ExceptionWrapper.decodeSheet(data, 1517681272);
			return true;
		}
	}

	/**
	 * Uses only frame 0 of the decoded sheet. Any further frames are dropped when the buffers are
	 * cleared.
	 */
	static Sprite createSpriteFromPalette() {
		Sprite sprite = new Sprite();
		sprite.canvasWidth = canvasWidth * -2021921949;
		sprite.canvasHeight = canvasHeight * -1601557679;
		// Fails with an exception if the sheet decoded zero frames, since every table then has
		// length 0.
		sprite.xOffset = xOffsets[0];
		sprite.yOffset = BitFields.spareInts[0];
		sprite.width = Level3.counts[0];
		sprite.height = Pathing.heights[0];
		int size = sprite.height * sprite.width;
		byte[] indices = pixelData[0];
		sprite.pixels = new int[size];

		// Each pixel becomes a colour value, so the result no longer depends on palette.
		for (int i = 0; i < size; ++i) {
			sprite.pixels[i] = palette[indices[i] & 255];
		}

		// Clearing here means each decode supports exactly one build.
		xOffsets = null;
		BitFields.spareInts = null;
		Level3.counts = null;
		Pathing.heights = null;
		palette = null;
		pixelData = null;
		return sprite;
	}

	/**
	 * Wraps frame 0 without converting its pixels. The frame shares the decoded index array and
	 * palette by reference.
	 */
	static PaletteSprite createFrameFromPalette() {
		PaletteSprite frame = new PaletteSprite();
		frame.canvasWidth = canvasWidth * -2021921949;
		frame.canvasHeight = canvasHeight * -1601557679;
		frame.xOffset = xOffsets[0];
		frame.yOffset = BitFields.spareInts[0];
		frame.width = Level3.counts[0];
		frame.height = Pathing.heights[0];
		// The palette array itself is shared. Changing an entry afterwards changes how this frame
		// maps its indices.
		frame.palette = palette;
		frame.pixels = pixelData[0];
		xOffsets = null;
		BitFields.spareInts = null;
		Level3.counts = null;
		Pathing.heights = null;
		palette = null;
		pixelData = null;
		return frame;
	}

	/**
	 * Builds one PaletteSprite per decoded frame. All frames point at the same palette array.
	 */
	static PaletteSprite[] createFramesFromPalette() {
		PaletteSprite[] frames = new PaletteSprite[frameCount * -138984167];

		for (int i = 0; i < frameCount * -138984167; ++i) {
			PaletteSprite frame = new PaletteSprite();
			frames[i] = frame;
			frame.canvasWidth = canvasWidth * -2021921949;
			frame.canvasHeight = canvasHeight * -1601557679;
			frame.xOffset = xOffsets[i];
			frame.yOffset = BitFields.spareInts[i];
			frame.width = Level3.counts[i];
			frame.height = Pathing.heights[i];
			frame.palette = palette;
			// Each frame takes its own index array from pixelData, so frames don't overlap.
			frame.pixels = pixelData[i];
		}

		xOffsets = null;
		BitFields.spareInts = null;
		Level3.counts = null;
		Pathing.heights = null;
		palette = null;
		pixelData = null;
		return frames;
	}

	/**
	 * Same as createFrameFromPalette: frame 0 only, with palette and indices shared.
	 */
	static PaletteSprite createFrameFromCache() {
		PaletteSprite frame = new PaletteSprite();
		frame.canvasWidth = canvasWidth * -2021921949;
		frame.canvasHeight = canvasHeight * -1601557679;
		frame.xOffset = xOffsets[0];
		frame.yOffset = BitFields.spareInts[0];
		frame.width = Level3.counts[0];
		frame.height = Pathing.heights[0];
		frame.palette = palette;
		frame.pixels = pixelData[0];
		xOffsets = null;
		BitFields.spareInts = null;
		Level3.counts = null;
		Pathing.heights = null;
		palette = null;
		pixelData = null;
		return frame;
	}

	/**
	 * Full-colour version built from frame 0 only. The rest of the sheet is discarded.
	 */
	static Sprite createSpriteFromCache() {
		Sprite sprite = new Sprite();
		sprite.canvasWidth = canvasWidth * -2021921949;
		sprite.canvasHeight = canvasHeight * -1601557679;
		sprite.xOffset = xOffsets[0];
		sprite.yOffset = BitFields.spareInts[0];
		sprite.width = Level3.counts[0];
		sprite.height = Pathing.heights[0];
		int size = sprite.height * sprite.width;
		byte[] indices = pixelData[0];
		sprite.pixels = new int[size];

		for (int i = 0; i < size; ++i) {
			sprite.pixels[i] = palette[indices[i] & 255];
		}

		xOffsets = null;
		BitFields.spareInts = null;
		Level3.counts = null;
		Pathing.heights = null;
		palette = null;
		pixelData = null;
		return sprite;
	}

	public static PaletteSprite loadFrameById(Archive2 container, int file) {
		// Reads a file by a single id, with no group argument.
		byte[] data = Archive2.getFileFlat(container, file, -302317206);
		boolean decoded;
		if (data == null) {
			decoded = false;
		} else {
			ExceptionWrapper.decodeSheet(data, 1517681272);
			decoded = true;
		}
		if (!decoded) {
			return null;
		} else {
			// Builds from the buffers this method just filled.
			return ClientState.buildPaletteSprite(-699949419);
		}
	}

	/**
	 * Frame 0 wrapped as a PaletteSprite, then the shared state is cleared.
	 */
	static PaletteSprite createFrameFromSheet() {
		PaletteSprite frame = new PaletteSprite();
		frame.canvasWidth = canvasWidth * -2021921949;
		frame.canvasHeight = canvasHeight * -1601557679;
		frame.xOffset = xOffsets[0];
		frame.yOffset = BitFields.spareInts[0];
		frame.width = Level3.counts[0];
		frame.height = Pathing.heights[0];
		frame.palette = palette;
		frame.pixels = pixelData[0];
		xOffsets = null;
		BitFields.spareInts = null;
		Level3.counts = null;
		Pathing.heights = null;
		palette = null;
		pixelData = null;
		return frame;
	}

	/**
	 * Reads the sheet from both ends. Metadata is taken from the tail backwards, then pixel data
	 * is read from offset 0 forwards.
	 */
	static void decodeSpriteSheet(byte[] data) {
		Buffer2 buffer = new Buffer2(data);
		// The frame count is stored in the last two bytes
		buffer.position = (data.length - 2) * 1396955417;
		// The stored count is scaled, and every table below is sized with the matching factor.
		frameCount = buffer.readUnsignedShort(716700247) * -824424663;
		xOffsets = new int[frameCount * -138984167];
		BitFields.spareInts = new int[frameCount * -138984167];
		Level3.counts = new int[frameCount * -138984167];
		Pathing.heights = new int[frameCount * -138984167];
		pixelData = new byte[frameCount * -138984167][];
		var_unused_guard:
		;
		// Jumps back to the header. The seven bytes cover the two-byte width and height, the
		// one-byte palette size and the two-byte count.
		buffer.position = (data.length - 7 - frameCount * -1111873336) * 1396955417;
		canvasWidth = buffer.readUnsignedShort(-1399172658) * 460648011;
		canvasHeight = buffer.readUnsignedShort(-1880260366) * -52822607;
		// Stored minus one, so a stored 0 gives a palette of 1 entry (only index 0), and 255 gives
		// 256 entries.
		int paletteSize = (Buffer2.readUnsignedByte(buffer, (byte) 80) & 255) + 1;

		int i;
		// The four tables are read in a fixed order, so this read order must match the file
		// layout: x offsets, y offsets, widths, heights.
		for (i = 0; i < frameCount * -138984167; ++i) {
			xOffsets[i] = buffer.readUnsignedShort(-1525693430);
		}

		for (i = 0; i < frameCount * -138984167; ++i) {
			BitFields.spareInts[i] = buffer.readUnsignedShort(1844597788);
		}

		for (i = 0; i < frameCount * -138984167; ++i) {
			Level3.counts[i] = buffer.readUnsignedShort(513116971);
		}

		for (i = 0; i < frameCount * -138984167; ++i) {
			Pathing.heights[i] = buffer.readUnsignedShort(852374232);
		}

		// The palette comes just before the header, at 3 bytes per colour. For a stored size of 3
		// (4 entries), it starts 9 bytes before the header.
		buffer.position = (data.length - 7 - frameCount * -1111873336 - (paletteSize - 1) * 3) * 1396955417;
		palette = new int[paletteSize];

		// Index 0 stays transparent; black entries become 1
		for (i = 1; i < paletteSize; ++i) {
			palette[i] = buffer.readMedium((byte) 51);
			if (palette[i] == 0) {
				palette[i] = 1;
			}
		}

		// Pixel data starts at offset 0. Each frame is a one-byte encoding flag followed by width
		// * height index bytes.
		buffer.position = 0;

		// Widths and heights must already be read, because they fix how many bytes each frame
		// uses.
		for (i = 0; i < frameCount * -138984167; ++i) {
			int width = Level3.counts[i];
			int height = Pathing.heights[i];
			int size = width * height;
			byte[] pixels = new byte[size];
			pixelData[i] = pixels;
			// 0 means the indices are stored row by row and 1 means column by column. Any other
			// value reads no index bytes and leaves the frame all index 0.
			int encoding = Buffer2.readUnsignedByte(buffer, (byte) 61);
			int j;
			if (encoding == 0) {
				for (j = 0; j < size; ++j) {
					pixels[j] = buffer.readByte(587875902);
				}
			} else if (1 == encoding) {
				// Column-major pixel order
				for (int k = 0; k < width; ++k) {
					for (j = 0; j < height; ++j) {
						// The bytes are transposed into row-major order. For width 3 and height 2,
						// the reads fill slots 0, 3, 1, 4, 2, 5.
						pixels[width * j + k] = buffer.readByte(587875902);
					}
				}
			}
		}
	}

	/**
	 * Resolves the group and file by name, then lets ObjectCache decode the sprites. Null if the
	 * names are rejected.
	 */
	public static Sprite[] loadSpriteArrayFromGroup(Archive2 groupA, String groupName, String fileName) {
		if (!groupA.isValidFileName(groupName, fileName, 280241491)) {
			return null;
		} else {
			int groupId = groupA.getGroupId(groupName, (byte) -69);
			int file = groupA.getFileId(groupId, fileName, -1646424696);
			return ObjectCache.decodeSprites(groupA, groupId, file, -2101255168);
		}
	}

	/**
	 * One PaletteSprite per frame, with the palette and each frame's index array shared by
	 * reference.
	 */
	static PaletteSprite[] createFramesFromSheet() {
		PaletteSprite[] frames = new PaletteSprite[frameCount * -138984167];

		for (int i = 0; i < frameCount * -138984167; ++i) {
			PaletteSprite frame = new PaletteSprite();
			frames[i] = frame;
			frame.canvasWidth = canvasWidth * -2021921949;
			frame.canvasHeight = canvasHeight * -1601557679;
			frame.xOffset = xOffsets[i];
			frame.yOffset = BitFields.spareInts[i];
			frame.width = Level3.counts[i];
			frame.height = Pathing.heights[i];
			frame.palette = palette;
			frame.pixels = pixelData[i];
		}

		xOffsets = null;
		BitFields.spareInts = null;
		Level3.counts = null;
		Pathing.heights = null;
		palette = null;
		pixelData = null;
		return frames;
	}

	/**
	 * Frame 0 converted to colours, with the same lookup and masking as the other full-colour
	 * builders.
	 */
	static Sprite createSpriteFromSheet() {
		Sprite sprite = new Sprite();
		sprite.canvasWidth = canvasWidth * -2021921949;
		sprite.canvasHeight = canvasHeight * -1601557679;
		sprite.xOffset = xOffsets[0];
		sprite.yOffset = BitFields.spareInts[0];
		sprite.width = Level3.counts[0];
		sprite.height = Pathing.heights[0];
		int size = sprite.height * sprite.width;
		byte[] indices = pixelData[0];
		sprite.pixels = new int[size];

		for (int i = 0; i < size; ++i) {
			sprite.pixels[i] = palette[indices[i] & 255];
		}

		xOffsets = null;
		BitFields.spareInts = null;
		Level3.counts = null;
		Pathing.heights = null;
		palette = null;
		pixelData = null;
		return sprite;
	}

	/**
	 * Multi-frame PaletteSprite builder. It reads the same shared tables and resets them at the
	 * end.
	 */
	static PaletteSprite[] createFramesFromCacheBulk() {
		PaletteSprite[] frames = new PaletteSprite[frameCount * -138984167];

		for (int i = 0; i < frameCount * -138984167; ++i) {
			PaletteSprite frame = new PaletteSprite();
			frames[i] = frame;
			frame.canvasWidth = canvasWidth * -2021921949;
			frame.canvasHeight = canvasHeight * -1601557679;
			frame.xOffset = xOffsets[i];
			frame.yOffset = BitFields.spareInts[i];
			frame.width = Level3.counts[i];
			frame.height = Pathing.heights[i];
			frame.palette = palette;
			frame.pixels = pixelData[i];
		}

		xOffsets = null;
		BitFields.spareInts = null;
		Level3.counts = null;
		Pathing.heights = null;
		palette = null;
		pixelData = null;
		return frames;
	}

	/**
	 * Frame array build. It needs a decode to have run first, or the null tables throw.
	 */
	static PaletteSprite[] createFramesFromCacheAlt() {
		PaletteSprite[] frames = new PaletteSprite[frameCount * -138984167];

		for (int i = 0; i < frameCount * -138984167; ++i) {
			PaletteSprite frame = new PaletteSprite();
			frames[i] = frame;
			frame.canvasWidth = canvasWidth * -2021921949;
			frame.canvasHeight = canvasHeight * -1601557679;
			frame.xOffset = xOffsets[i];
			frame.yOffset = BitFields.spareInts[i];
			frame.width = Level3.counts[i];
			frame.height = Pathing.heights[i];
			frame.palette = palette;
			frame.pixels = pixelData[i];
		}

		xOffsets = null;
		BitFields.spareInts = null;
		Level3.counts = null;
		Pathing.heights = null;
		palette = null;
		pixelData = null;
		return frames;
	}

	/**
	 * Decodes the same layout as decodeSpriteSheet and replaces every shared buffer, including the
	 * tables held in other classes.
	 */
	static void decodeSpriteSheetAlt(byte[] data) {
		Buffer2 buffer = new Buffer2(data);
		// The last two bytes hold the frame count.
		buffer.position = (data.length - 2) * 1396955417;
		frameCount = buffer.readUnsignedShort(2026411344) * -824424663;
		xOffsets = new int[frameCount * -138984167];
		BitFields.spareInts = new int[frameCount * -138984167];
		Level3.counts = new int[frameCount * -138984167];
		Pathing.heights = new int[frameCount * -138984167];
		pixelData = new byte[frameCount * -138984167][];
		// The header is read after the tables are allocated, because its position depends on the
		// frame count.
		buffer.position = (data.length - 7 - frameCount * -1111873336) * 1396955417;
		canvasWidth = buffer.readUnsignedShort(-1012289447) * 460648011;
		canvasHeight = buffer.readUnsignedShort(-1811226930) * -52822607;
		int paletteSize = (Buffer2.readUnsignedByte(buffer, (byte) 113) & 255) + 1;

		int i;
		for (i = 0; i < frameCount * -138984167; ++i) {
			xOffsets[i] = buffer.readUnsignedShort(-777398525);
		}

		for (i = 0; i < frameCount * -138984167; ++i) {
			BitFields.spareInts[i] = buffer.readUnsignedShort(-379887934);
		}

		for (i = 0; i < frameCount * -138984167; ++i) {
			Level3.counts[i] = buffer.readUnsignedShort(198857815);
		}

		for (i = 0; i < frameCount * -138984167; ++i) {
			Pathing.heights[i] = buffer.readUnsignedShort(704412043);
		}

		// The palette is located from paletteSize, so the size byte must be read before this jump.
		buffer.position = (data.length - 7 - frameCount * -1111873336 - (paletteSize - 1) * 3) * 1396955417;
		palette = new int[paletteSize];

		// Slot 0 is skipped so it stays 0. A stored colour of 0 is changed to 1 so it can't
		// collide with that value.
		for (i = 1; i < paletteSize; ++i) {
			palette[i] = buffer.readMedium((byte) 79);
			if (palette[i] == 0) {
				palette[i] = 1;
			}
		}

		buffer.position = 0;

		for (i = 0; i < frameCount * -138984167; ++i) {
			int width = Level3.counts[i];
			int height = Pathing.heights[i];
			int size = width * height;
			byte[] pixels = new byte[size];
			pixelData[i] = pixels;
			int encoding = Buffer2.readUnsignedByte(buffer, (byte) 47);
			int j;
			// Row-major case: indices are copied straight in file order.
			if (encoding == 0) {
				for (j = 0; j < size; ++j) {
					pixels[j] = buffer.readByte(587875902);
				}
			} else if (1 == encoding) {
				for (int k = 0; k < width; ++k) {
					for (j = 0; j < height; ++j) {
						pixels[width * j + k] = buffer.readByte(587875902);
					}
				}
			}
		}
	}

	/**
	 * Single full-colour sprite from frame 0. The builder allocates its own pixel array.
	 */
	static Sprite createSpriteFromCacheAlt() {
		Sprite sprite = new Sprite();
		sprite.canvasWidth = canvasWidth * -2021921949;
		sprite.canvasHeight = canvasHeight * -1601557679;
		sprite.xOffset = xOffsets[0];
		sprite.yOffset = BitFields.spareInts[0];
		sprite.width = Level3.counts[0];
		sprite.height = Pathing.heights[0];
		int size = sprite.height * sprite.width;
		byte[] indices = pixelData[0];
		sprite.pixels = new int[size];

		for (int i = 0; i < size; ++i) {
			sprite.pixels[i] = palette[indices[i] & 255];
		}

		xOffsets = null;
		BitFields.spareInts = null;
		Level3.counts = null;
		Pathing.heights = null;
		palette = null;
		pixelData = null;
		return sprite;
	}

	/**
	 * Wraps frame 0 for palette-based drawing and clears the shared buffers.
	 */
	static PaletteSprite createFrameFromCacheAlt() {
		PaletteSprite frame = new PaletteSprite();
		frame.canvasWidth = canvasWidth * -2021921949;
		frame.canvasHeight = canvasHeight * -1601557679;
		frame.xOffset = xOffsets[0];
		frame.yOffset = BitFields.spareInts[0];
		frame.width = Level3.counts[0];
		frame.height = Pathing.heights[0];
		frame.palette = palette;
		frame.pixels = pixelData[0];
		xOffsets = null;
		BitFields.spareInts = null;
		Level3.counts = null;
		Pathing.heights = null;
		palette = null;
		pixelData = null;
		return frame;
	}

	/**
	 * Fetches a file by group and file id, decodes it into the shared buffers, and reports whether
	 * the file existed.
	 */
	static boolean prepareFrameAlt(Archive2 container, int group, int file) {
		byte[] data = Archive2.getFile(container, group, file, -138984167);
		if (data == null) {
			return false;
		} else {
			ExceptionWrapper.decodeSheet(data, 1517681272);
			return true;
		}
	}

	/**
	 * Single-id fetch, decode, then a PaletteSprite from ClientState. Null when the file is
	 * missing.
	 */
	public static PaletteSprite loadFrameFromArchive(Archive2 container, int file) {
		byte[] data = Archive2.getFileFlat(container, file, 854723473);
		boolean decoded;
		if (data == null) {
			decoded = false;
		} else {
			ExceptionWrapper.decodeSheet(data, 1517681272);
			decoded = true;
		}
		if (!decoded) {
			return null;
		} else {
			return ClientState.buildPaletteSprite(-699949419);
		}
	}

	/**
	 * Builds every decoded frame as a PaletteSprite, all sharing one palette.
	 */
	static PaletteSprite[] createFramesFromCacheAlt2() {
		PaletteSprite[] frames = new PaletteSprite[frameCount * -138984167];

		for (int i = 0; i < frameCount * -138984167; ++i) {
			PaletteSprite frame = new PaletteSprite();
			frames[i] = frame;
			frame.canvasWidth = canvasWidth * -2021921949;
			frame.canvasHeight = canvasHeight * -1601557679;
			frame.xOffset = xOffsets[i];
			frame.yOffset = BitFields.spareInts[i];
			frame.width = Level3.counts[i];
			frame.height = Pathing.heights[i];
			frame.palette = palette;
			frame.pixels = pixelData[i];
		}

		xOffsets = null;
		BitFields.spareInts = null;
		Level3.counts = null;
		Pathing.heights = null;
		palette = null;
		pixelData = null;
		return frames;
	}

	/**
	 * Name-based lookup like loadSpriteArrayFromGroup. The final decode is left to
	 * ObjectCache.decodeSprites.
	 */
	public static Sprite[] loadSpriteArrayFromGroupAlt(Archive2 groupA, String groupName, String fileName) {
		if (!groupA.isValidFileName(groupName, fileName, -1734779206)) {
			return null;
		} else {
			int groupId = groupA.getGroupId(groupName, (byte) -57);
			int file = groupA.getFileId(groupId, fileName, -1401533266);
			return ObjectCache.decodeSprites(groupA, groupId, file, 292203073);
		}
	}

	/**
	 * Same tail-first layout: count, then header, tables and palette read backwards from the end,
	 * then pixels forwards from offset 0.
	 */
	static void decodeSpriteSheetBulk(byte[] data) {
		Buffer2 buffer = new Buffer2(data);
		buffer.position = (data.length - 2) * 1396955417;
		frameCount = buffer.readUnsignedShort(412582099) * -824424663;
		xOffsets = new int[frameCount * -138984167];
		BitFields.spareInts = new int[frameCount * -138984167];
		Level3.counts = new int[frameCount * -138984167];
		Pathing.heights = new int[frameCount * -138984167];
		pixelData = new byte[frameCount * -138984167][];
		buffer.position = (data.length - 7 - frameCount * -1111873336) * 1396955417;
		canvasWidth = buffer.readUnsignedShort(-1821256852) * 460648011;
		canvasHeight = buffer.readUnsignedShort(-2024391123) * -52822607;
		int paletteSize = (Buffer2.readUnsignedByte(buffer, (byte) -70) & 255) + 1;

		int i;
		for (i = 0; i < frameCount * -138984167; ++i) {
			xOffsets[i] = buffer.readUnsignedShort(195265870);
		}

		for (i = 0; i < frameCount * -138984167; ++i) {
			BitFields.spareInts[i] = buffer.readUnsignedShort(1026424668);
		}

		for (i = 0; i < frameCount * -138984167; ++i) {
			Level3.counts[i] = buffer.readUnsignedShort(-637503068);
		}

		for (i = 0; i < frameCount * -138984167; ++i) {
			Pathing.heights[i] = buffer.readUnsignedShort(1691739964);
		}

		buffer.position = (data.length - 7 - frameCount * -1111873336 - (paletteSize - 1) * 3) * 1396955417;
		palette = new int[paletteSize];

		for (i = 1; i < paletteSize; ++i) {
			// Each palette entry is a three-byte value. Zero is changed to 1 so that only index 0
			// yields 0.
			palette[i] = buffer.readMedium((byte) 116);
			if (palette[i] == 0) {
				palette[i] = 1;
			}
		}

		buffer.position = 0;

		for (i = 0; i < frameCount * -138984167; ++i) {
			int width = Level3.counts[i];
			int height = Pathing.heights[i];
			int size = width * height;
			byte[] pixels = new byte[size];
			pixelData[i] = pixels;
			// Each frame starts with its encoding flag, immediately after the previous frame's
			// index bytes.
			int encoding = Buffer2.readUnsignedByte(buffer, (byte) -16);
			int j;
			if (encoding == 0) {
				for (j = 0; j < size; ++j) {
					pixels[j] = buffer.readByte(587875902);
				}
			} else if (1 == encoding) {
				for (int k = 0; k < width; ++k) {
					for (j = 0; j < height; ++j) {
						pixels[width * j + k] = buffer.readByte(587875902);
					}
				}
			}
		}
	}

	/**
	 * Another full decoder for the same format. Frames with encoding 1 are transposed so that
	 * pixelData is always row-major.
	 */
	static void decodeSpriteSheetFull(byte[] data) {
		Buffer2 buffer = new Buffer2(data);
		buffer.position = (data.length - 2) * 1396955417;
		frameCount = buffer.readUnsignedShort(-753701088) * -824424663;
		xOffsets = new int[frameCount * -138984167];
		BitFields.spareInts = new int[frameCount * -138984167];
		Level3.counts = new int[frameCount * -138984167];
		Pathing.heights = new int[frameCount * -138984167];
		pixelData = new byte[frameCount * -138984167][];
		buffer.position = (data.length - 7 - frameCount * -1111873336) * 1396955417;
		canvasWidth = buffer.readUnsignedShort(1699614521) * 460648011;
		canvasHeight = buffer.readUnsignedShort(-1700600887) * -52822607;
		int paletteSize = (Buffer2.readUnsignedByte(buffer, (byte) 45) & 255) + 1;

		int i;
		for (i = 0; i < frameCount * -138984167; ++i) {
			xOffsets[i] = buffer.readUnsignedShort(-1729300669);
		}

		for (i = 0; i < frameCount * -138984167; ++i) {
			BitFields.spareInts[i] = buffer.readUnsignedShort(-384968938);
		}

		for (i = 0; i < frameCount * -138984167; ++i) {
			Level3.counts[i] = buffer.readUnsignedShort(1038521107);
		}

		for (i = 0; i < frameCount * -138984167; ++i) {
			Pathing.heights[i] = buffer.readUnsignedShort(1952622883);
		}

		// The palette ends where the header begins, so its start moves back 3 bytes for each entry
		// after index 0.
		buffer.position = (data.length - 7 - frameCount * -1111873336 - (paletteSize - 1) * 3) * 1396955417;
		palette = new int[paletteSize];

		for (i = 1; i < paletteSize; ++i) {
			palette[i] = buffer.readMedium((byte) 63);
			if (palette[i] == 0) {
				palette[i] = 1;
			}
		}

		buffer.position = 0;

		// Frames are read in table order, so frame i's bytes follow all earlier frames' bytes.
		for (i = 0; i < frameCount * -138984167; ++i) {
			int width = Level3.counts[i];
			int height = Pathing.heights[i];
			int size = width * height;
			byte[] pixels = new byte[size];
			pixelData[i] = pixels;
			int encoding = Buffer2.readUnsignedByte(buffer, (byte) -30);
			int j;
			if (encoding == 0) {
				for (j = 0; j < size; ++j) {
					pixels[j] = buffer.readByte(587875902);
				}
			} else if (1 == encoding) {
				for (int k = 0; k < width; ++k) {
					for (j = 0; j < height; ++j) {
						pixels[width * j + k] = buffer.readByte(587875902);
					}
				}
			}
		}
	}
}
