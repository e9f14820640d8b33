/*
 * Holds the paint data for one scene tile and exposes it through RuneLite's SceneTilePaint
 * interface. That data is four corner colours, a texture, an rgb value, a flat flag, and buffer
 * offsets and a length that a renderer sets later. It also has two unrelated static helpers.
 * loadObjectDefinition builds an Item2 definition from the cache or the archive, links its
 * templates, strips restricted data on non-members worlds and caches the result. interpolate
 * blends two ints through a curve looked up in Rasterizer2.cosTable.
 */
package unnamed;

import net.runelite.api.SceneTilePaint;

public final class TilePaint implements SceneTilePaint {
	/**
	 * Starts true, but the constructor always overwrites it with flat_.
	 */
	boolean flat = true;
	int swColor;
	int seColor;
	int neColor;
	int nwColor;
	int texture;
	int rbg;
	/**
	 * These three are stored unencoded and change only through their setters.
	 */
	public int bufferLen;
	public int bufferOffset;
	public int uvBufferOffset;
	static final int MIN_DETAIL = 2;
	public static final int LOW_DETAIL_LEVEL = 22;
	static final int SIZE_LIMIT = 60;
	static final int MAX_LOD = 87;

	// Colours and texture are kept in encoded form and decoded by the getters.
	TilePaint(int swColor_, int seColor_, int neColor_, int nwColor_, int texture_, int rgb_, boolean flat_) {
		this.swColor = swColor_ * -1568883641;
		this.seColor = seColor_ * -2049319899;
		this.neColor = neColor_ * 344497591;
		this.nwColor = nwColor_ * -1797406193;
		this.texture = texture_ * -1388131407;
		this.rbg = rgb_ * -1984405983;
		this.flat = flat_;
	}

	/**
	 * Returns the cached definition for id when present, otherwise builds one. Every guarded
	 * branch throws IllegalStateException unless guard is below -2061873402, and each recursive
	 * call passes a value below that bound.
	 */
	public static Item2 loadObjectDefinition(int id, int guard) {
		try {
			Item2 def = (Item2) LruCache.get(Item2.cache, (long) id);
			if (def != null) {
				if (guard >= -2061873402)
					throw new IllegalStateException();
				return def;
			} else {
				// A missing file still yields a definition: decode is skipped, but postDecode and
				// the later steps still run on the default fields.
				byte[] data = Archive.getFile(Item2.archive, 10, id, -138984167);
				def = new Item2();
				def.id = id * -1892598515;
				if (data != null) {
					if (guard >= -2061873402)
						throw new IllegalStateException();
					Item2.decode(def, new PacketBuffer2(data), (byte) 32);
				}
				def.postDecode((short) -22760);
				// Each link of -1 means no template. Otherwise both the linked definition and its
				// paired item definition are loaded first, through this same method, so they end
				// up cached too.
				if (-1 != def.noteLink * -1422682627) {
					if (guard >= -2061873402)
						throw new IllegalStateException();
					def.applyFirstTemplate(loadObjectDefinition(def.noteLink * -1422682627, -2105152718),
							loadObjectDefinition(def.noteItemId * -1514200885, -2063048686), -153514255);
				}
				if (-1 != def.stubLink * -901362915) {
					if (guard >= -2061873402)
						throw new IllegalStateException();
					def.applySecondTemplate(loadObjectDefinition(def.stubLink * -901362915, -2062220303),
							loadObjectDefinition(def.stubItemId * -1831816829, -2111663959), (byte) -117);
				}
				if (-1 != def.extraLink * 802093423) {
					if (guard >= -2061873402)
						throw new IllegalStateException();
					def.applyThirdTemplate(loadObjectDefinition(def.extraLink * 802093423, -2088974591),
							loadObjectDefinition(def.extraItemId * 1059633187, -2083832488), -278634524);
				}
				// On a non-members world, a restricted definition is stripped down before it is
				// cached.
				if (!Item2.membersWorld) {
					if (guard >= -2061873402)
						throw new IllegalStateException();
					if (def.restricted) {
						if (guard >= -2061873402)
							throw new IllegalStateException();
						// The suffix is added only when none of the three template links is set.
						// The description, actions and price below are reset either way.
						if (-1 == def.noteLink * -1422682627 && -1 == def.stubLink * -901362915) {
							if (guard >= -2061873402)
								throw new IllegalStateException();
							if (def.extraLink * 802093423 == -1) {
								if (guard >= -2061873402)
									throw new IllegalStateException();
								def.name = def.name + Strings.restrictedSuffix;
							}
						}
						def.description = Strings.restrictedText;
						def.usable = false;
						for (int index = 0; index < def.groundActions.length; index++) {
							if (guard >= -2061873402)
								throw new IllegalStateException();
							def.groundActions[index] = null;
						}
						// Every action slot except index 4 is cleared, together with the matching
						// subActions slot when that array exists.
						for (int index = 0; index < def.actions.length; index++) {
							if (guard >= -2061873402)
								throw new IllegalStateException();
							if (4 != index) {
								if (guard >= -2061873402)
									throw new IllegalStateException();
								if (def.subActions != null) {
									if (guard >= -2061873402)
										throw new IllegalStateException();
									def.subActions[index] = null;
								}
								def.actions[index] = null;
							}
						}
						def.actionIndex = -1858268810;
						def.price = 0;
						if (def.params != null) {
							if (guard >= -2061873402)
								throw new IllegalStateException();
							boolean keptAny = false;
							// Drops each param whose key resolves to a definition that is not
							// visible. If none survive, params becomes null rather than an empty
							// table.
							for (LinkableNode node = def.params.firstNode(); node != null; node = def.params.nextNode()) {
								if (!ObjectDefinition2.getDefinition((int) node.hash).visible) {
									if (guard >= -2061873402)
										throw new IllegalStateException();
									StartSongTask.unlinkNode(node);
								} else
									keptAny = true;
							}
							if (!keptAny)
								def.params = null;
						}
					}
				}
				// Stored only after every adjustment, so later cache hits return the adjusted
				// definition.
				Item2.cache.put(def, (long) id);
				return def;
			}
		} catch (RuntimeException runtimeexception) {
			// Any runtime failure, including one from a recursive load, is rethrown wrapped with
			// this method's tag.
			throw ErrorWrapper.wrap(runtimeexception, "kb.aj(" + ')');
		}
	}

	// Blends between start and end using the curve table.
	static final int interpolate(int start, int end, int distance, int maxDistance, byte guard) {
		int c;
		try {
			// Scales distance into 0..1024 of the table. A maxDistance of 0 throws
			// ArithmeticException, which gets wrapped.
			c = Rasterizer2.cosTable[1024 * distance / maxDistance];
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "kb.ak(" + ')');
		}
		// Shift binds looser than minus, so weight = (65536 - c) / 2. With c = 0, weight = 32768
		// and start 100, end 300 give 150 + 50 = 200.
		int weight = 65536 - c >> 1;
		return (end * weight >> 16) + (start * (65536 - weight) >> 16);
	}

	public int getBufferLen() {
		return this.bufferLen;
	}

	public int getBufferOffset() {
		return this.bufferOffset;
	}

	public int getNeColor() {
		return this.neColor * 1088016391;
	}

	public int getNwColor() {
		return this.nwColor * -1295061777;
	}

	public int getRBG() {
		return this.rbg * 319464929;
	}

	public int getSeColor() {
		return this.seColor * -530915411;
	}

	public int getSwColor() {
		return this.swColor * 263466359;
	}

	public int getTexture() {
		return this.texture * -862806703;
	}

	public int getUvBufferOffset() {
		return this.uvBufferOffset;
	}

	public boolean isFlat() {
		return this.flat;
	}

	public void setBufferLen(int bufferLength) {
		this.bufferLen = bufferLength;
	}

	public void setBufferOffset(int bufferOffset) {
		this.bufferOffset = bufferOffset;
	}

	public void setUvBufferOffset(int uvBufferOffset) {
		this.uvBufferOffset = uvBufferOffset;
	}
}
