/*
 * A world map element that pairs an id with a SpriteDef and caches the pixel size of the sprite
 * frame for its type, taken once in the constructor. id, width and height hold scaled values, and
 * each getter multiplies a stored field by a fixed constant. The Y, span and layer getters all
 * read width; the width, height, rotation, span-Y, Z and flags getters all read height.
 */
package unnamed;

public class LayerNode extends WorldMapElement {

	static final int PACK_SHIFT = 4;
	static final int MAX_LEVEL = 17;
	static final int MAX_ENTRIES = 72;
	final int id;
	final SpriteDef definition;
	final int width;
	final int height;

	LayerNode(Tile2 tileA, Tile2 tileB, int rawId, SpriteDef definition) {
		super(tileA, tileB);
		this.id = rawId * -762740715;
		this.definition = definition;
		// The frame lookup goes through getTypeId, which reads id, so id must be assigned before
		// this line; a missing frame leaves both sizes 0.
		Frame2 frame = ObjectDefinition.getCachedFrame(getTypeId(-2048972291), -424956973).getSpriteWithId(false, -440554555);
		if(frame != null) {
			this.width = frame.width * -1343465937;
			this.height = frame.height * -1860738039;
		} else {
			this.width = 0;
			this.height = 0;
		}
	}

	@Override
	public int getTypeId(int guard) {
		try {
			return id * -1554100419;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lo.aj()");
		}
	}

	@Override
	public int getId() {
		return id * -1554100419;
	}

	@Override
	SpriteDef getInfo() {
		return definition;
	}

	@Override
	SpriteDef getMapElement(int guard) {
		try {
			return definition;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lo.an()");
		}
	}

	@Override
	int getY() {
		return width * -1573211953;
	}

	@Override
	int getSpan(int guard) {
		try {
			return width * -1573211953;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lo.ai()");
		}
	}

	@Override
	int getLayer() {
		return width * -1573211953;
	}

	@Override
	int getWidth() {
		return height * -584619463;
	}

	@Override
	int getHeight() {
		return height * -584619463;
	}

	@Override
	int getRotation() {
		return height * -584619463;
	}

	@Override
	int getSpanY(int guard) {
		try {
			return height * -584619463;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lo.al()");
		}
	}

	@Override
	int getZ() {
		return height * -584619463;
	}

	@Override
	int getFlags() {
		return height * -584619463;
	}

	public static int packBits(int value, int shift, int high, byte guard) {
		try {
			// The shift binds tighter than the OR, so the table entry for high - shift + 1 is
			// moved up by shift bits and ORed onto value.
			return value | CacheTables.lookupTable(high - shift + 1, 1378985189) << shift;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lo.al()");
		}
	}

	public static boolean isEnabled(UserSettings settings) {
		return settings.musicEnabled;
	}

	public static int computeOffset(int level, int base, int guard) {
		// Subtraction binds tighter than the shift: level 0 gives base - 768 and level 2 gives
		// base - 1280.
		return base + (-3 - level << 8);
	}

}
