/*
 * Decodes indexed-colour sprite files into shared static arrays, then turns those arrays into
 * Sprite, Frame2 or ClippedRasterizer objects. A decode method reads its header from the end of
 * the byte array and its pixel blocks from the start. It fills count, width, height, palette,
 * pixelData and xOffsets here, plus the y offset, width and height arrays held on BitPacker,
 * Level2 and EntryCodec. Each builder reads those arrays and then sets all six array fields to
 * null before returning, so one decode feeds one build, and a second build without a new decode
 * finds null arrays. The loader methods gate each build on a check and return null when it fails.
 */
package unnamed;

public class CacheHeader {
	/**
	 * One byte array per sprite holding palette indices, sized to that sprite's width times height
	 * and always filled in row-major order whatever storage mode was read; null after any build.
	 */
	static byte[][] pixelData;

	/**
	 * Per-sprite horizontal offsets from the tail header, indexed like pixelData; the matching y
	 * offset, width and height arrays live on BitPacker, Level2 and EntryCodec and are filled and
	 * cleared together with this one.
	 */
	static int[] xOffsets;

	/**
	 * Whole-set width read once per file; every write and read goes through the fixed multipliers
	 * shown, so new code reading it should copy an existing expression rather than use the field
	 * raw.
	 */
	static int width;

	/**
	 * Colour table indexed by unsigned pixel byte; a decode never writes entry 0, and Sprite
	 * objects keep a reference to this same array, so all sprites built from one decode share it.
	 */
	static int[] palette;

	/**
	 * Whole-set height, written and read through its own fixed multipliers in the same way as
	 * width.
	 */
	static int height;

	/**
	 * Number of sprites in the last decoded file, also kept through fixed multipliers; unlike the
	 * arrays, no build clears it, so it can outlive the data it describes.
	 */
	static int count;

	/**
	 * Any attempt to construct this class throws, so all use goes through the static members.
	 */
	CacheHeader() throws Throwable {
		throw new Error();
	}

	/**
	 * Returns null when loadVerified rejects the group and file pair, otherwise the Sprite array
	 * from ScriptOps.buildEntries; the B and C variants below differ only in the byte and int
	 * arguments passed.
	 */
	public static Sprite[] loadSpriteSetA(Archive archive, int groupId, int fileId) {
		return !PointState.loadVerified(archive, groupId, fileId, (byte) 38) ? null : ScriptOps
				.buildEntries(175360467);
	}

	public static Sprite[] loadSpriteSetB(Archive archive, int groupId, int fileId) {
		return !PointState.loadVerified(archive, groupId, fileId, (byte) -77) ? null
				: ScriptOps.buildEntries(-290024256);
	}

	public static Sprite[] loadSpriteSetC(Archive archive, int groupId, int fileId) {
		return !PointState.loadVerified(archive, groupId, fileId, (byte) -18) ? null
				: ScriptOps.buildEntries(-846192341);
	}

	/**
	 * Builds only the first sprite through createSingleSpriteB, so any further sprites in the file
	 * are dropped when that method clears the arrays; the B and C variants differ only in the byte
	 * handed to loadVerified.
	 */
	static Sprite loadSingleSpriteA(Archive archive, int groupId, int fileId) {
		return !PointState.loadVerified(archive, groupId, fileId, (byte) -65) ? null
				: CacheHeader.createSingleSpriteB();
	}

	static Sprite loadSingleSpriteB(Archive archive, int groupId, int fileId) {
		return !PointState.loadVerified(archive, groupId, fileId, (byte) 31) ? null
				: CacheHeader.createSingleSpriteB();
	}

	static Sprite loadSingleSpriteC(Archive archive, int groupId, int fileId) {
		return !PointState.loadVerified(archive, groupId, fileId, (byte) -77) ? null
				: CacheHeader.createSingleSpriteB();
	}

	/**
	 * Unlike Sprite, each Frame2 gets its own int array with every palette index already replaced
	 * by its colour, so the result no longer refers to palette or pixelData. The method relies on
	 * the static arrays being filled whenever loadVerified returns true, and each per-sprite array
	 * must hold at least count entries.
	 */
	public static Frame2[] loadFrameArrayA(Archive archive, int groupId, int fileId) {
		if (!PointState.loadVerified(archive, groupId, fileId, (byte) -33)) {
			return null;
		}
		// A decoded count of zero gives an empty array; the loop then never touches the per-sprite
		// arrays.
		Frame2[] frames = (new Frame2[count * -138984167]);
		for (int idx = 0; idx < count * -138984167; idx++) {
			Frame2 frame = frames[idx] = new Frame2();
			frame.maxWidth = width * -2021921949;
			frame.maxHeight = height * -1601557679;
			frame.offsetX = xOffsets[idx];
			frame.offsetY = BitPacker.spriteYOffsets[idx];
			frame.width = Level2.spriteWidths[idx];
			frame.height = EntryCodec.spriteHeights[idx];
			// Equals the length the decode gave pixelData[idx], which keeps the copy loop in
			// bounds; for example a 3 by 2 sprite yields six pixels.
			int area = frame.width * frame.height;
			byte[] pixels = pixelData[idx];
			frame.pixels = new int[area];
			// expand palette indices to RGB values
			for (int p = 0; p < area; p++) {
				// The mask turns a signed byte back into 0..255, so byte -1 reads palette[255]; an
				// index at or above the palette length throws ArrayIndexOutOfBoundsException.
				frame.pixels[p] = palette[pixels[p] & 0xff];
			}
		}
		// Clearing releases the decoded data and marks it consumed; the frames do not need it any
		// more because their colours were copied above.
		xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return frames;
	}

	/**
	 * Same steps as loadFrameArrayA; only the byte handed to loadVerified differs.
	 */
	public static Frame2[] loadFrameArrayB(Archive archive, int groupId, int fileId) {
		if (!PointState.loadVerified(archive, groupId, fileId, (byte) -27)) {
			return null;
		}
		Frame2[] frames = (new Frame2[count * -138984167]);
		for (int idx = 0; idx < count * -138984167; idx++) {
			Frame2 frame = frames[idx] = new Frame2();
			frame.maxWidth = width * -2021921949;
			frame.maxHeight = height * -1601557679;
			frame.offsetX = xOffsets[idx];
			frame.offsetY = BitPacker.spriteYOffsets[idx];
			frame.width = Level2.spriteWidths[idx];
			frame.height = EntryCodec.spriteHeights[idx];
			int area = frame.width * frame.height;
			byte[] pixels = pixelData[idx];
			frame.pixels = new int[area];
			for (int p = 0; p < area; p++) {
				frame.pixels[p] = palette[pixels[p] & 0xff];
			}
		}
		xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return frames;
	}

	/**
	 * Same steps as loadFrameArrayA; only the byte handed to loadVerified differs.
	 */
	public static Frame2[] loadFrameArrayC(Archive archive, int groupId, int fileId) {
		if (!PointState.loadVerified(archive, groupId, fileId, (byte) 66)) {
			return null;
		}
		Frame2[] frames = (new Frame2[count * -138984167]);
		for (int idx = 0; idx < count * -138984167; idx++) {
			Frame2 frame = frames[idx] = new Frame2();
			frame.maxWidth = width * -2021921949;
			frame.maxHeight = height * -1601557679;
			frame.offsetX = xOffsets[idx];
			frame.offsetY = BitPacker.spriteYOffsets[idx];
			frame.width = Level2.spriteWidths[idx];
			frame.height = EntryCodec.spriteHeights[idx];
			int area = frame.width * frame.height;
			byte[] pixels = pixelData[idx];
			frame.pixels = new int[area];
			for (int p = 0; p < area; p++) {
				frame.pixels[p] = palette[pixels[p] & 0xff];
			}
		}
		xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return frames;
	}

	/**
	 * Uses two archives: archive is checked through loadVerified, then the raw file at the same
	 * group and file ids is read from dataArchive and handed, with all six decoded arrays, to the
	 * ClippedRasterizer constructor. Returns null if either step fails.
	 */
	public static ClippedRasterizer loadSpriteFromArchive(Archive archive, Archive dataArchive, int groupId, int fileId) {
		if (!PointState.loadVerified(archive, groupId, fileId, (byte) 34)) {
			return null;
		}
		byte[] bytes = Archive.getFile(dataArchive, groupId, fileId, -138984167);
		if (bytes == null) {
			return null;
		}
		// Nulling the static fields afterwards does not touch the array objects already passed
		// here; it only stops other code from reaching them through these fields.
		ClippedRasterizer rasterizer = new ClippedRasterizer(bytes, xOffsets, BitPacker.spriteYOffsets, Level2.spriteWidths, EntryCodec.spriteHeights, palette, pixelData);
		xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return rasterizer;
	}

	/**
	 * Same path as loadSpriteFromArchive; only the byte handed to loadVerified differs.
	 */
	public static ClippedRasterizer loadSpriteFromArchiveAlt(Archive archive, Archive dataArchive, int groupId, int fileId) {
		if (!PointState.loadVerified(archive, groupId, fileId, (byte) 24)) {
			return null;
		}
		byte[] bytes = Archive.getFile(dataArchive, groupId, fileId, -138984167);
		if (bytes == null) {
			return null;
		}
		ClippedRasterizer rasterizer = new ClippedRasterizer(bytes, xOffsets, BitPacker.spriteYOffsets, Level2.spriteWidths, EntryCodec.spriteHeights, palette, pixelData);
		xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return rasterizer;
	}

	/**
	 * Resolves names to ids only after hasEntry confirms the pair, then delegates to
	 * loadSpriteSetA; the group id is resolved first because getFileId needs it.
	 */
	public static Sprite[] loadSpriteSetByName(Archive archive, String groupName, String fileName) {
		if (!archive.hasEntry(groupName, fileName, -227995280)) {
			return null;
		}
		int groupId = archive.getGroupId(groupName, (byte) -70);
		return CacheHeader.loadSpriteSetA(archive, groupId, archive.getFileId(groupId, fileName, -716803910));
	}

	/**
	 * Same path as loadSpriteSetByName and also ends in loadSpriteSetA; only the int and byte
	 * arguments differ.
	 */
	public static Sprite[] loadSpriteSetByNameAlt(Archive archive, String groupName, String fileName) {
		if (!archive.hasEntry(groupName, fileName, -1159891275)) {
			return null;
		}
		int groupId = archive.getGroupId(groupName, (byte) -45);
		return CacheHeader.loadSpriteSetA(archive, groupId, archive.getFileId(groupId, fileName, -1541115080));
	}

	/**
	 * Name-based front end that hands the resolved ids to ExpiringCache.decodeFrames rather than
	 * to the local frame builders.
	 */
	public static Frame2[] loadFramesByName(Archive archive, String groupName, String fileName) {
		if (!archive.hasEntry(groupName, fileName, 280241491)) {
			return null;
		}
		int groupId = archive.getGroupId(groupName, (byte) -69);
		return ExpiringCache.decodeFrames(archive, groupId, archive.getFileId(groupId, fileName, -1646424696), -2101255168);
	}

	/**
	 * Same as loadFramesByName apart from the int and byte arguments.
	 */
	public static Frame2[] loadFramesByNameAlt(Archive archive, String groupName, String fileName) {
		if (!archive.hasEntry(groupName, fileName, -1734779206)) {
			return null;
		}
		int groupId = archive.getGroupId(groupName, (byte) -57);
		return ExpiringCache.decodeFrames(archive, groupId, archive.getFileId(groupId, fileName, -1401533266), 292203073);
	}

	/**
	 * Looks a file up by a single index instead of a group and file pair, decodes it with
	 * decodeSpritesB and keeps only the first sprite; returns null when the archive gives no
	 * bytes.
	 */
	public static Sprite loadSingleSpriteFromIndex(Archive archive, int index) {
		byte[] bytes = Archive.getFile(archive, index, -302317206);
		if (bytes == null) {
			return null;
		}
		CacheHeader.decodeSpritesB(bytes);
		return CacheHeader.createSingleSpriteB();
	}

	/**
	 * Same as loadSingleSpriteFromIndex; only the int passed to getFile differs.
	 */
	public static Sprite loadSingleSpriteFromIndexAlt(Archive archive, int index) {
		byte[] bytes = Archive.getFile(archive, index, 854723473);
		if (bytes == null) {
			return null;
		}
		CacheHeader.decodeSpritesB(bytes);
		return CacheHeader.createSingleSpriteB();
	}

	/**
	 * Wraps each decoded sprite without copying: pixels2 is the decoded index array and palette is
	 * the shared table, so changing a colour through one sprite changes it for every sprite of the
	 * same decode. It must run after a decode, and the static arrays are null afterwards.
	 */
	static Sprite[] createSpriteArrayA() {
		Sprite[] sprites = (new Sprite[count * -138984167]);
		for (int i = 0; i < count * -138984167; i++) {
			Sprite sprite = sprites[i] = new Sprite();
			sprite.originalWidth = width * -2021921949;
			sprite.originalHeight = height * -1601557679;
			sprite.offsetX = xOffsets[i];
			sprite.offsetY = BitPacker.spriteYOffsets[i];
			sprite.width2 = Level2.spriteWidths[i];
			sprite.height2 = EntryCodec.spriteHeights[i];
			sprite.palette = palette;
			sprite.pixels2 = pixelData[i];
		}
		xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return sprites;
	}

	/**
	 * Identical to createSpriteArrayA, including the clearing of every static array.
	 */
	static Sprite[] createSpriteArrayB() {
		Sprite[] sprites = (new Sprite[count * -138984167]);
		for (int i = 0; i < count * -138984167; i++) {
			Sprite sprite = sprites[i] = new Sprite();
			sprite.originalWidth = width * -2021921949;
			sprite.originalHeight = height * -1601557679;
			sprite.offsetX = xOffsets[i];
			sprite.offsetY = BitPacker.spriteYOffsets[i];
			sprite.width2 = Level2.spriteWidths[i];
			sprite.height2 = EntryCodec.spriteHeights[i];
			sprite.palette = palette;
			sprite.pixels2 = pixelData[i];
		}
		xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return sprites;
	}

	/**
	 * Identical to createSpriteArrayA, including the clearing of every static array.
	 */
	static Sprite[] createSpriteArrayC() {
		Sprite[] sprites = (new Sprite[count * -138984167]);
		for (int i = 0; i < count * -138984167; i++) {
			Sprite sprite = sprites[i] = new Sprite();
			sprite.originalWidth = width * -2021921949;
			sprite.originalHeight = height * -1601557679;
			sprite.offsetX = xOffsets[i];
			sprite.offsetY = BitPacker.spriteYOffsets[i];
			sprite.width2 = Level2.spriteWidths[i];
			sprite.height2 = EntryCodec.spriteHeights[i];
			sprite.palette = palette;
			sprite.pixels2 = pixelData[i];
		}
		xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return sprites;
	}

	/**
	 * Identical to createSpriteArrayA, including the clearing of every static array.
	 */
	static Sprite[] createSpriteArrayD() {
		Sprite[] sprites = (new Sprite[count * -138984167]);
		for (int i = 0; i < count * -138984167; i++) {
			Sprite sprite = sprites[i] = new Sprite();
			sprite.originalWidth = width * -2021921949;
			sprite.originalHeight = height * -1601557679;
			sprite.offsetX = xOffsets[i];
			sprite.offsetY = BitPacker.spriteYOffsets[i];
			sprite.width2 = Level2.spriteWidths[i];
			sprite.height2 = EntryCodec.spriteHeights[i];
			sprite.palette = palette;
			sprite.pixels2 = pixelData[i];
		}
		xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return sprites;
	}

	/**
	 * Identical to createSpriteArrayA, including the clearing of every static array.
	 */
	static Sprite[] createSpriteArrayE() {
		Sprite[] sprites = (new Sprite[count * -138984167]);
		for (int i = 0; i < count * -138984167; i++) {
			Sprite sprite = sprites[i] = new Sprite();
			sprite.originalWidth = width * -2021921949;
			sprite.originalHeight = height * -1601557679;
			sprite.offsetX = xOffsets[i];
			sprite.offsetY = BitPacker.spriteYOffsets[i];
			sprite.width2 = Level2.spriteWidths[i];
			sprite.height2 = EntryCodec.spriteHeights[i];
			sprite.palette = palette;
			sprite.pixels2 = pixelData[i];
		}
		xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return sprites;
	}

	/**
	 * Reads only index 0, so the decoded file must hold at least one sprite, or xOffsets[0]
	 * throws; any further sprites are discarded by the clearing below.
	 */
	static Sprite createSingleSpriteA() {
		Sprite sprite = new Sprite();
		sprite.originalWidth = width * -2021921949;
		sprite.originalHeight = height * -1601557679;
		sprite.offsetX = xOffsets[0];
		sprite.offsetY = BitPacker.spriteYOffsets[0];
		sprite.width2 = Level2.spriteWidths[0];
		sprite.height2 = EntryCodec.spriteHeights[0];
		sprite.palette = palette;
		sprite.pixels2 = pixelData[0];
		xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return sprite;
	}

	/**
	 * Same as createSingleSpriteA; this is the variant called by loadSingleSpriteA, B and C and by
	 * both index loaders.
	 */
	static Sprite createSingleSpriteB() {
		Sprite sprite = new Sprite();
		sprite.originalWidth = width * -2021921949;
		sprite.originalHeight = height * -1601557679;
		sprite.offsetX = xOffsets[0];
		sprite.offsetY = BitPacker.spriteYOffsets[0];
		sprite.width2 = Level2.spriteWidths[0];
		sprite.height2 = EntryCodec.spriteHeights[0];
		sprite.palette = palette;
		sprite.pixels2 = pixelData[0];
		xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return sprite;
	}

	/**
	 * Same as createSingleSpriteA.
	 */
	static Sprite createSingleSpriteC() {
		Sprite sprite = new Sprite();
		sprite.originalWidth = width * -2021921949;
		sprite.originalHeight = height * -1601557679;
		sprite.offsetX = xOffsets[0];
		sprite.offsetY = BitPacker.spriteYOffsets[0];
		sprite.width2 = Level2.spriteWidths[0];
		sprite.height2 = EntryCodec.spriteHeights[0];
		sprite.palette = palette;
		sprite.pixels2 = pixelData[0];
		xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return sprite;
	}

	/**
	 * Same as createSingleSpriteA.
	 */
	static Sprite createSingleSpriteD() {
		Sprite sprite = new Sprite();
		sprite.originalWidth = width * -2021921949;
		sprite.originalHeight = height * -1601557679;
		sprite.offsetX = xOffsets[0];
		sprite.offsetY = BitPacker.spriteYOffsets[0];
		sprite.width2 = Level2.spriteWidths[0];
		sprite.height2 = EntryCodec.spriteHeights[0];
		sprite.palette = palette;
		sprite.pixels2 = pixelData[0];
		xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return sprite;
	}

	/**
	 * Converts only the first decoded sprite into a Frame2 with expanded colours; it has the same
	 * at-least-one-sprite precondition as createSingleSpriteA.
	 */
	static Frame2 createFrameA() {
		Frame2 frame = new Frame2();
		frame.maxWidth = width * -2021921949;
		frame.maxHeight = height * -1601557679;
		// The local copy shadows the field, which is why the clearing below has to qualify it as
		// CacheHeader.xOffsets.
		int[] xOffsets = CacheHeader.xOffsets;
		// p does double duty: it is 0 while the first sprite's metadata is picked, then the same
		// variable counts pixels in the loop, which works only because both uses start at 0.
		int p = 0;
		frame.offsetX = xOffsets[p];
		frame.offsetY = BitPacker.spriteYOffsets[p];
		frame.width = Level2.spriteWidths[p];
		frame.height = EntryCodec.spriteHeights[p];
		int area = frame.height * frame.width;
		byte[] pixels = pixelData[p];
		frame.pixels = new int[area];
		for (; p < area; p++) {
			frame.pixels[p] = palette[pixels[p] & 0xff];
		}
		CacheHeader.xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return frame;
	}

	/**
	 * Same as createFrameA, including the reuse of p and the shadowed xOffsets.
	 */
	static Frame2 createFrameB() {
		Frame2 frame = new Frame2();
		frame.maxWidth = width * -2021921949;
		frame.maxHeight = height * -1601557679;
		int[] xOffsets = CacheHeader.xOffsets;
		int p = 0;
		frame.offsetX = xOffsets[p];
		frame.offsetY = BitPacker.spriteYOffsets[p];
		frame.width = Level2.spriteWidths[p];
		frame.height = EntryCodec.spriteHeights[p];
		int area = frame.height * frame.width;
		byte[] pixels = pixelData[p];
		frame.pixels = new int[area];
		for (; p < area; p++) {
			frame.pixels[p] = palette[pixels[p] & 0xff];
		}
		CacheHeader.xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return frame;
	}

	/**
	 * Same as createFrameA, including the reuse of p and the shadowed xOffsets.
	 */
	static Frame2 createFrameC() {
		Frame2 frame = new Frame2();
		frame.maxWidth = width * -2021921949;
		frame.maxHeight = height * -1601557679;
		int[] xOffsets = CacheHeader.xOffsets;
		int p = 0;
		frame.offsetX = xOffsets[p];
		frame.offsetY = BitPacker.spriteYOffsets[p];
		frame.width = Level2.spriteWidths[p];
		frame.height = EntryCodec.spriteHeights[p];
		int area = frame.height * frame.width;
		byte[] pixels = pixelData[p];
		frame.pixels = new int[area];
		for (; p < area; p++) {
			frame.pixels[p] = palette[pixels[p] & 0xff];
		}
		CacheHeader.xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return frame;
	}

	/**
	 * Same as createFrameA, including the reuse of p and the shadowed xOffsets.
	 */
	static Frame2 createFrameD() {
		Frame2 frame = new Frame2();
		frame.maxWidth = width * -2021921949;
		frame.maxHeight = height * -1601557679;
		int[] xOffsets = CacheHeader.xOffsets;
		int p = 0;
		frame.offsetX = xOffsets[p];
		frame.offsetY = BitPacker.spriteYOffsets[p];
		frame.width = Level2.spriteWidths[p];
		frame.height = EntryCodec.spriteHeights[p];
		int area = frame.height * frame.width;
		byte[] pixels = pixelData[p];
		frame.pixels = new int[area];
		for (; p < area; p++) {
			frame.pixels[p] = palette[pixels[p] & 0xff];
		}
		CacheHeader.xOffsets = null;
		BitPacker.spriteYOffsets = null;
		Level2.spriteWidths = null;
		EntryCodec.spriteHeights = null;
		palette = null;
		pixelData = null;
		return frame;
	}

	/**
	 * Returns false only when the archive has no bytes for this pair. Otherwise the bytes are
	 * passed to decodeSpritesB and true is returned.
	 */
	static boolean checkArchiveEntry(Archive archive, int groupId, int fileId) {
		byte[] bytes = Archive.getFile(archive, groupId, fileId, -138984167);
		if (bytes == null) {
			return false;
		}
		CacheHeader.decodeSpritesB(bytes);
		return true;
	}

	/**
	 * Same behaviour as checkArchiveEntry, including the decodeSpritesB call that overwrites all
	 * shared state.
	 */
	static boolean checkArchiveEntryAlt(Archive archive, int groupId, int fileId) {
		byte[] bytes = Archive.getFile(archive, groupId, fileId, -138984167);
		if (bytes == null) {
			return false;
		}
		CacheHeader.decodeSpritesB(bytes);
		return true;
	}

	// The sprite header is read from the end of the data; pixel blocks start at offset 0.
	static void decodeSpritesA(byte[] data) {
		// The tail is laid out, in read order, as width, height and a flags byte, then count x
		// offsets, y offsets, widths and heights as unsigned shorts, with the count itself in the
		// last two bytes. The palette sits just before that block at three bytes per entry, and
		// pixel blocks run from offset 0.
		PacketBuffer2 buffer = new PacketBuffer2(data);
		buffer.position = (data.length - 2) * 1396955417;
		// This local is the raw sprite count; xOffsets and spriteYOffsets are sized from it, while
		// the other arrays are sized from the stored field.
		int count = buffer.readUnsignedShort(716700247);
		CacheHeader.count = -824424663 * count;
		xOffsets = new int[count];
		BitPacker.spriteYOffsets = new int[count];
		Level2.spriteWidths = new int[CacheHeader.count * -138984167];
		EntryCodec.spriteHeights = new int[CacheHeader.count * -138984167];
		int spriteCount = CacheHeader.count;
		pixelData = (new byte[spriteCount * -138984167][]);
		buffer.position = (data.length - 7 - spriteCount * -1111873336) * 1396955417;
		width = buffer.readUnsignedShort(-1399172658) * 460648011;
		height = buffer.readUnsignedShort(-1880260366) * -52822607;
		// The mask keeps the byte in 0..255, so the palette holds 1 to 256 slots; for example,
		// flags 2 gives paletteSize 3, and two colours are read into slots 1 and 2.
		int flags = PacketBuffer2.readUnsignedByte(buffer, (byte) 80) & 0xff;
		int paletteSize = flags + 1;
		for (int k = 0; k < CacheHeader.count * -138984167; k++) {
			xOffsets[k] = buffer.readUnsignedShort(-1525693430);
		}
		for (int k = 0; k < CacheHeader.count * -138984167; k++) {
			BitPacker.spriteYOffsets[k] = buffer.readUnsignedShort(1844597788);
		}
		for (int k = 0; k < CacheHeader.count * -138984167; k++) {
			Level2.spriteWidths[k] = buffer.readUnsignedShort(513116971);
		}
		int k = 0;
		for (; k < CacheHeader.count * -138984167; k++) {
			EntryCodec.spriteHeights[k] = buffer.readUnsignedShort(852374232);
		}
		// The palette start lies flags three-byte entries before the header block, which matches
		// the readMedium calls below.
		buffer.position = (data.length - 7 - CacheHeader.count * -1111873336 - flags * 3) * 1396955417;
		palette = new int[paletteSize];
		// index 0 stays transparent; a black entry becomes 1 so it is not treated as transparent
		for (int j = 1; j < paletteSize; j++) {
			palette[j] = buffer.readMedium((byte) 51);
			if (palette[j] == 0) {
				palette[j] = 1;
			}
		}
		// Pixel blocks follow each other from 0 with no stored lengths; each block's size comes
		// from the width and height already read, so the header has to be parsed first.
		buffer.position = 0;
		for (int f = 0; f < CacheHeader.count * -138984167; f++) {
			int w = Level2.spriteWidths[f];
			int h = EntryCodec.spriteHeights[f];
			int area = w * h;
			byte[] framePixels = new byte[area];
			pixelData[f] = framePixels;
			// mode 0: row-major pixels, mode 1: column-major pixels
			int mode = PacketBuffer2.readUnsignedByte(buffer, (byte) 61);
			// Any mode other than 0 or 1 leaves that block all zero and reads no further bytes for
			// it.
			if (mode == 0) {
				for (int x = 0; x < area; x++) {
					framePixels[x] = buffer.readByte(587875902);
				}
			} else if (1 == mode) {
				// Worked column-major case: with w 2 and h 3 the bytes land at indices 0, 2, 4 and
				// then 1, 3, 5, so pixelData ends up row-major either way.
				for (int x = 0; x < w; x++) {
					for (int y = 0; y < h; y++) {
						framePixels[w * y + x] = buffer.readByte(587875902);
					}
				}
			}
		}
	}

	/**
	 * Same format and steps as decodeSpritesA; this variant is the one used by checkArchiveEntry,
	 * checkArchiveEntryAlt and both index loaders.
	 */
	static void decodeSpritesB(byte[] data) {
		PacketBuffer2 buffer = new PacketBuffer2(data);
		buffer.position = (data.length - 2) * 1396955417;
		int count = buffer.readUnsignedShort(2026411344);
		CacheHeader.count = -824424663 * count;
		xOffsets = new int[count];
		BitPacker.spriteYOffsets = new int[count];
		Level2.spriteWidths = new int[CacheHeader.count * -138984167];
		EntryCodec.spriteHeights = new int[CacheHeader.count * -138984167];
		int spriteCount = CacheHeader.count;
		pixelData = (new byte[spriteCount * -138984167][]);
		buffer.position = (data.length - 7 - spriteCount * -1111873336) * 1396955417;
		width = buffer.readUnsignedShort(-1012289447) * 460648011;
		height = buffer.readUnsignedShort(-1811226930) * -52822607;
		int flags = PacketBuffer2.readUnsignedByte(buffer, (byte) 113) & 0xff;
		int paletteSize = flags + 1;
		for (int k = 0; k < CacheHeader.count * -138984167; k++) {
			xOffsets[k] = buffer.readUnsignedShort(-777398525);
		}
		for (int k = 0; k < CacheHeader.count * -138984167; k++) {
			BitPacker.spriteYOffsets[k] = buffer.readUnsignedShort(-379887934);
		}
		for (int k = 0; k < CacheHeader.count * -138984167; k++) {
			Level2.spriteWidths[k] = buffer.readUnsignedShort(198857815);
		}
		int k = 0;
		for (; k < CacheHeader.count * -138984167; k++) {
			EntryCodec.spriteHeights[k] = buffer.readUnsignedShort(704412043);
		}
		buffer.position = (data.length - 7 - CacheHeader.count * -1111873336 - flags * 3) * 1396955417;
		palette = new int[paletteSize];
		for (int j = 1; j < paletteSize; j++) {
			palette[j] = buffer.readMedium((byte) 79);
			if (palette[j] == 0) {
				palette[j] = 1;
			}
		}
		buffer.position = 0;
		for (int f = 0; f < CacheHeader.count * -138984167; f++) {
			int w = Level2.spriteWidths[f];
			int h = EntryCodec.spriteHeights[f];
			int area = w * h;
			byte[] framePixels = new byte[area];
			pixelData[f] = framePixels;
			int mode = PacketBuffer2.readUnsignedByte(buffer, (byte) 47);
			if (mode == 0) {
				for (int x = 0; x < area; x++) {
					framePixels[x] = buffer.readByte(587875902);
				}
			} else if (1 == mode) {
				for (int x = 0; x < w; x++) {
					for (int y = 0; y < h; y++) {
						framePixels[w * y + x] = buffer.readByte(587875902);
					}
				}
			}
		}
	}

	/**
	 * Same as decodeSpritesA; each call replaces every static array and count, so decoding a
	 * second file before building from the first loses the first.
	 */
	static void decodeSpritesC(byte[] data) {
		PacketBuffer2 buffer = new PacketBuffer2(data);
		buffer.position = (data.length - 2) * 1396955417;
		int count = buffer.readUnsignedShort(412582099);
		CacheHeader.count = -824424663 * count;
		xOffsets = new int[count];
		BitPacker.spriteYOffsets = new int[count];
		Level2.spriteWidths = new int[CacheHeader.count * -138984167];
		EntryCodec.spriteHeights = new int[CacheHeader.count * -138984167];
		int spriteCount = CacheHeader.count;
		pixelData = (new byte[spriteCount * -138984167][]);
		buffer.position = (data.length - 7 - spriteCount * -1111873336) * 1396955417;
		width = buffer.readUnsignedShort(-1821256852) * 460648011;
		height = buffer.readUnsignedShort(-2024391123) * -52822607;
		int flags = PacketBuffer2.readUnsignedByte(buffer, (byte) -70) & 0xff;
		int paletteSize = flags + 1;
		for (int k = 0; k < CacheHeader.count * -138984167; k++) {
			xOffsets[k] = buffer.readUnsignedShort(195265870);
		}
		for (int k = 0; k < CacheHeader.count * -138984167; k++) {
			BitPacker.spriteYOffsets[k] = buffer.readUnsignedShort(1026424668);
		}
		for (int k = 0; k < CacheHeader.count * -138984167; k++) {
			Level2.spriteWidths[k] = buffer.readUnsignedShort(-637503068);
		}
		int k = 0;
		for (; k < CacheHeader.count * -138984167; k++) {
			EntryCodec.spriteHeights[k] = buffer.readUnsignedShort(1691739964);
		}
		buffer.position = (data.length - 7 - CacheHeader.count * -1111873336 - flags * 3) * 1396955417;
		palette = new int[paletteSize];
		for (int j = 1; j < paletteSize; j++) {
			palette[j] = buffer.readMedium((byte) 116);
			if (palette[j] == 0) {
				palette[j] = 1;
			}
		}
		buffer.position = 0;
		for (int f = 0; f < CacheHeader.count * -138984167; f++) {
			int w = Level2.spriteWidths[f];
			int h = EntryCodec.spriteHeights[f];
			int area = w * h;
			byte[] framePixels = new byte[area];
			pixelData[f] = framePixels;
			int mode = PacketBuffer2.readUnsignedByte(buffer, (byte) -16);
			if (mode == 0) {
				for (int x = 0; x < area; x++) {
					framePixels[x] = buffer.readByte(587875902);
				}
			} else if (1 == mode) {
				for (int x = 0; x < w; x++) {
					for (int y = 0; y < h; y++) {
						framePixels[w * y + x] = buffer.readByte(587875902);
					}
				}
			}
		}
	}

	/**
	 * Same as decodeSpritesA; each call replaces every static array and count, so decoding a
	 * second file before building from the first loses the first.
	 */
	static void decodeSpritesD(byte[] data) {
		PacketBuffer2 buffer = new PacketBuffer2(data);
		buffer.position = (data.length - 2) * 1396955417;
		int count = buffer.readUnsignedShort(-753701088);
		CacheHeader.count = -824424663 * count;
		xOffsets = new int[count];
		BitPacker.spriteYOffsets = new int[count];
		Level2.spriteWidths = new int[CacheHeader.count * -138984167];
		EntryCodec.spriteHeights = new int[CacheHeader.count * -138984167];
		int spriteCount = CacheHeader.count;
		pixelData = (new byte[spriteCount * -138984167][]);
		buffer.position = (data.length - 7 - spriteCount * -1111873336) * 1396955417;
		width = buffer.readUnsignedShort(1699614521) * 460648011;
		height = buffer.readUnsignedShort(-1700600887) * -52822607;
		int flags = PacketBuffer2.readUnsignedByte(buffer, (byte) 45) & 0xff;
		int paletteSize = flags + 1;
		for (int k = 0; k < CacheHeader.count * -138984167; k++) {
			xOffsets[k] = buffer.readUnsignedShort(-1729300669);
		}
		for (int k = 0; k < CacheHeader.count * -138984167; k++) {
			BitPacker.spriteYOffsets[k] = buffer.readUnsignedShort(-384968938);
		}
		for (int k = 0; k < CacheHeader.count * -138984167; k++) {
			Level2.spriteWidths[k] = buffer.readUnsignedShort(1038521107);
		}
		int k = 0;
		for (; k < CacheHeader.count * -138984167; k++) {
			EntryCodec.spriteHeights[k] = buffer.readUnsignedShort(1952622883);
		}
		buffer.position = (data.length - 7 - CacheHeader.count * -1111873336 - flags * 3) * 1396955417;
		palette = new int[paletteSize];
		for (int j = 1; j < paletteSize; j++) {
			palette[j] = buffer.readMedium((byte) 63);
			if (palette[j] == 0) {
				palette[j] = 1;
			}
		}
		buffer.position = 0;
		for (int f = 0; f < CacheHeader.count * -138984167; f++) {
			int w = Level2.spriteWidths[f];
			int h = EntryCodec.spriteHeights[f];
			int area = w * h;
			byte[] framePixels = new byte[area];
			pixelData[f] = framePixels;
			int mode = PacketBuffer2.readUnsignedByte(buffer, (byte) -30);
			if (mode == 0) {
				for (int x = 0; x < area; x++) {
					framePixels[x] = buffer.readByte(587875902);
				}
			} else if (1 == mode) {
				for (int x = 0; x < w; x++) {
					for (int y = 0; y < h; y++) {
						framePixels[w * y + x] = buffer.readByte(587875902);
					}
				}
			}
		}
	}
}
