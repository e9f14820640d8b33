/*
 * Reads AnimatedTexture definitions from group 0 of a source archive, indexed by file id, and
 * builds each texture's pixels on demand from a second archive using the current brightness and
 * load limit. Textures that serve pixels are added to the pending queue and marked loaded. A load
 * budget in loadCount counts down, and once it reaches zero each new load clears the pixels of a
 * node unlinked from pending. The progress methods report the percentage of sprite files that are
 * ready. The reset methods clear all cached pixels and restore the budget, and the refresh methods
 * animate only the textures marked loaded since the last pass.
 */
package unnamed;

import net.runelite.api.Texture;
import net.runelite.api.TextureProvider;

public class TextureLoader implements TileFlagQuery, TextureProvider {
	public static final int FULL_LOAD = 64;

	static final int MAX_STEP = 4;
	
	int baseCount;
	
	int loadCount;

	/**
	 * A slot is null for any id without a file; the pixel and format accessors check for this
	 * before use.
	 */
	AnimatedTexture[] textures;

	Archive archive;

	/**
	 * Stored scaled; readers multiply by 1645089557, and the isBlocked family compares the result
	 * with 64.
	 */
	int loadLimit;

	/**
	 * Holds textures that currently own pixel arrays; eviction takes nodes from here when the
	 * budget is spent.
	 */
	LinkedQueue pending = new LinkedQueue();

	double brightness;

	public void init(Archive source, Archive archive, int baseCount, double brightness, int loadLimit) {
		// Sets both counts to 128 from fixed values, so after construction the budget is 128
		// whatever count was passed.
		setBaseCount(128);
		setLoadCount(128);
	}
	
	public TextureLoader(Archive source, Archive archive, int count, double brightness, int loadLimit) {
		this.archive = archive;
		// These two assignments are overwritten when init runs at the end of the constructor.
		baseCount = count * -23416573;
		loadCount = count * -855919337;
		this.brightness = brightness;
		this.loadLimit = loadLimit * -272849859;
		int[] fileIds = source.getFileIds(0, (byte) 96);
		if (fileIds != null) {
			int fileCount = fileIds.length;
			// The array is sized by the file count but filled at the listed file ids.
			this.textures = new AnimatedTexture[source.getFileCount(0, -1621693112)];

			for (int index = 0; index < fileCount; ++index) {
				PacketBuffer2 buffer = new PacketBuffer2(Archive.getFile(source, 0, fileIds[index],
					-138984167));
				this.textures[fileIds[index]] = new AnimatedTexture(buffer);
			}
		} else {
			this.textures = new AnimatedTexture[0];
		}
		init(source, archive, count, brightness, loadLimit);

	}	

	/**
	 * Returns ready * 100 / total over the sprite ids of all non-null textures. For example,
	 * textures with 2, 2 and 4 sprites give a total of 8, and 6 ready files yield 75. An empty
	 * array gives 100, while textures with no sprites give 0.
	 */
	public static int computeProgress(TextureLoader loader, int guard) {
		if (loader == null) {
			return loader.getPercentFor(guard);
		}
		try {
			AnimatedTexture[] textures = loader.textures;
			if (textures.length == 0) {
				return 100;
			} else {
				int total = 0;
				int ready = 0;

				for (int index = 0; index < textures.length; ++index) {
					// A guard at or below -1847033810 throws, and the exception is wrapped by the
					// catch below.
					if (guard <= -1847033810) {
						throw new IllegalStateException();
					}

					AnimatedTexture texture = textures[index];
					if (texture != null) {
						if (guard <= -1847033810) {
							throw new IllegalStateException();
						}

						if (texture.spriteIds != null) {
							total += texture.spriteIds.length;
							int[] spriteIds = texture.spriteIds;

							for (int spriteIndex = 0; spriteIndex < spriteIds.length; ++spriteIndex) {
								int spriteId = spriteIds[spriteIndex];
								if (Archive.isFileReady(loader.archive, spriteId,
									(byte) 0)) {
									if (guard <= -1847033810) {
										throw new IllegalStateException();
									}

									++ready;
								}
							}
						}
					}
				}

				if (total == 0) {
					if (guard <= -1847033810) {
						throw new IllegalStateException();
					} else {
						return 0;
					}
				} else {
					return ready * 100 / total;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jv.ap()");
		}
	}

	/**
	 * Uses the same calculation as computeProgress, with no guard and no error wrapping.
	 */
	public int getCompletion() {
		AnimatedTexture[] textures = this.textures;
		if (textures.length == 0) {
			return 100;
		} else {
			int total = 0;
			int ready = 0;

			for (int index = 0; index < textures.length; ++index) {
				AnimatedTexture texture = textures[index];
				if (texture != null && texture.spriteIds != null) {
					total += texture.spriteIds.length;
					int[] spriteIds = texture.spriteIds;

					for (int spriteIndex = 0; spriteIndex < spriteIds.length; ++spriteIndex) {
						int spriteId = spriteIds[spriteIndex];
						if (Archive.isFileReady(this.archive, spriteId, (byte) 56)) {
							++ready;
						}
					}
				}
			}

			if (total == 0) {
				return 0;
			} else {
				return ready * 100 / total;
			}
		}
	}

	public int getReadyPercent() {
		AnimatedTexture[] textures = this.textures;
		if (textures.length == 0) {
			return 100;
		} else {
			int total = 0;
			int ready = 0;

			for (int index = 0; index < textures.length; ++index) {
				AnimatedTexture texture = textures[index];
				if (texture != null && texture.spriteIds != null) {
					total += texture.spriteIds.length;
					int[] spriteIds = texture.spriteIds;

					for (int spriteIndex = 0; spriteIndex < spriteIds.length; ++spriteIndex) {
						int spriteId = spriteIds[spriteIndex];
						if (Archive.isFileReady(this.archive, spriteId, (byte) 21)) {
							++ready;
						}
					}
				}
			}

			if (total == 0) {
				return 0;
			} else {
				return ready * 100 / total;
			}
		}
	}

	public int getPercentFor(int guard) {
		try {
			AnimatedTexture[] textures = this.textures;
			if (textures.length == 0) {
				return 100;
			} else {
				int total = 0;
				int ready = 0;

				for (int index = 0; index < textures.length; ++index) {
					if (guard <= -1847033810) {
						throw new IllegalStateException();
					}

					AnimatedTexture texture = textures[index];
					if (texture != null) {
						if (guard <= -1847033810) {
							throw new IllegalStateException();
						}

						if (texture.spriteIds != null) {
							total += texture.spriteIds.length;
							int[] spriteIds = texture.spriteIds;

							for (int spriteIndex = 0; spriteIndex < spriteIds.length; ++spriteIndex) {
								int spriteId = spriteIds[spriteIndex];
								if (Archive.isFileReady(this.archive, spriteId, (byte) 0)) {
									if (guard <= -1847033810) {
										throw new IllegalStateException();
									}

									++ready;
								}
							}
						}
					}
				}

				if (total == 0) {
					if (guard <= -1847033810) {
						throw new IllegalStateException();
					} else {
						return 0;
					}
				} else {
					return ready * 100 / total;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jv.ap()");
		}
	}

	public int getFlaggedPercent() {
		AnimatedTexture[] textures = this.textures;
		if (textures.length == 0) {
			return 100;
		} else {
			int total = 0;
			int ready = 0;

			for (int index = 0; index < textures.length; ++index) {
				AnimatedTexture texture = textures[index];
				if (texture != null && texture.spriteIds != null) {
					total += texture.spriteIds.length;
					int[] spriteIds = texture.spriteIds;

					for (int spriteIndex = 0; spriteIndex < spriteIds.length; ++spriteIndex) {
						int spriteId = spriteIds[spriteIndex];
						if (Archive.isFileReady(this.archive, spriteId, (byte) -63)) {
							++ready;
						}
					}
				}
			}

			if (total == 0) {
				return 0;
			} else {
				return ready * 100 / total;
			}
		}
	}

	/**
	 * Changing brightness clears every cached pixel array through resetWith, so later loads
	 * rebuild the pixels with the new value.
	 */
	public static void applyBrightness(TextureLoader loader, double brightness) {
		if (loader == null) {
			loader.setBrightnessAndRebuild(brightness);
		}
		try {
			loader.brightness = brightness;
			loader.resetWith(997416188);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jv.aj()");
		}
	}

	public void setBrightnessValue(double brightness) {
		this.brightness = brightness;
		resetWith(-369283316);
	}

	/**
	 * Records the brightness and resets baseCount from a constant without clearing pixels that are
	 * already loaded.
	 */
	public void setBrightnessAndRebuild(double brightness) {
		this.brightness = brightness;
		setBaseCount(248564921);
	}

	public void setBrightnessAndClear(double brightness) {
		this.brightness = brightness;
		resetWith(679352911);
	}

	public void setBrightnessAndFlush(double brightness) {
		this.brightness = brightness;
		resetWith(-942698017);
	}

	/**
	 * Serves the pixels for id. Cached pixels are returned directly; otherwise loadPixels is tried
	 * and null is returned if it fails. The id must be within the textures array.
	 */
	@Override
	public int[] getRange(int id, int guard) {
		try {
			AnimatedTexture texture = this.textures[id];
			if (texture != null) {
				if (guard <= -1071324675) {
					throw new IllegalStateException();
				}

				// Re-adding the texture and setting loaded lets the next refresh pass animate it.
				if (texture.pixels != null) {
					if (guard <= -1071324675) {
						throw new IllegalStateException();
					}

					this.pending.add(texture);
					texture.loaded = true;
					return texture.pixels;
				}

				// The pixels are built from the archive with the current brightness and the scaled
				// load limit.
				if (texture.loadPixels(this.brightness,
					this.loadLimit * 1645089557, this.archive)) {
					if (guard <= -1071324675) {
						throw new IllegalStateException();
					}

					// once the load budget is used up, the oldest cached texture gives up its pixels
					if (1690358439 * this.loadCount == 0) {
						if (guard <= -1071324675) {
							throw new IllegalStateException();
						}

						CacheL.clearField((AnimatedTexture) DefinitionLoader.unlinkNode(this.pending));
					} else {
						// Subtracting the same multiplier that setLoadCount applies takes one unit
						// off the stored budget.
						this.loadCount -= -855919337;
					}
					this.pending.add(texture);

					texture.loaded = true;
					return texture.pixels;
				}
			}

			return null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jv.an()");
		}
	}

	/**
	 * Follows the same cache, load and budget steps as getRange, without a guard or error
	 * wrapping.
	 */
	@Override
	public int[] getRow(int id) {
		AnimatedTexture texture = this.textures[id];
		if (texture != null) {
			if (texture.pixels != null) {
				this.pending.add(texture);
				texture.loaded = true;
				return texture.pixels;
			}

			if (texture.loadPixels(this.brightness, this.loadLimit * 1645089557,
				this.archive)) {
				if (-1151384267 * this.loadCount == 0) {
					CacheL
						.clearField((AnimatedTexture) DefinitionLoader.unlinkNode(this.pending));
				} else {
					this.loadCount -= -855919337;
				}
				this.pending.add(texture);

				texture.loaded = true;
				return texture.pixels;
			}
		}

		return null;
	}

	@Override
	public int[] getColumn(int id) {
		AnimatedTexture texture = this.textures[id];
		if (texture != null) {
			if (texture.pixels != null) {
				this.pending.add(texture);
				texture.loaded = true;
				return texture.pixels;
			}

			if (texture.loadPixels(this.brightness, this.loadLimit * 1645089557,
				this.archive)) {
				if (1690358439 * this.loadCount == 0) {
					CacheL
						.clearField((AnimatedTexture) DefinitionLoader.unlinkNode(this.pending));
				} else {
					this.loadCount -= -855919337;
				}
				this.pending.add(texture);

				texture.loaded = true;
				return texture.pixels;
			}
		}
		return null;
	}

	@Override
	public int[] getSlice(int id) {
		AnimatedTexture texture = this.textures[id];
		if (texture != null) {
			if (texture.pixels != null) {
				this.pending.add(texture);
				texture.loaded = true;
				return texture.pixels;
			}

			if (texture.loadPixels(this.brightness, this.loadLimit * 1645089557,
				this.archive)) {
				if (1690358439 * this.loadCount == 0) {
					CacheL
						.clearField((AnimatedTexture) DefinitionLoader.unlinkNode(this.pending));
				} else {
					this.loadCount -= -855919337;
				}
				this.pending.add(texture);

				texture.loaded = true;
				return texture.pixels;
			}

		}

		return null;
	}

	@Override
	public int getCount(int id) {
		AnimatedTexture texture = this.textures[id];
		return texture != null ? texture.pixelFormat : 0;
	}

	@Override
	public int getValueAt(int x, int v) {
		try {
			AnimatedTexture texture = this.textures[x];
			if (texture != null) {
				// Callers in this class pass values above this bound, for example
				// getDefaultColor's 1205864267, so they never throw here.
				if (v <= -1080238852) {
					throw new IllegalStateException();
				} else {
					return texture.pixelFormat;
				}
			} else {
				return 0;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jv.ai()");
		}
	}

	@Override
	public int getSize(int id) {
		AnimatedTexture texture = this.textures[id];
		return texture != null ? texture.pixelFormat : 0;
	}

	/**
	 * Precondition: textures[id] must be non-null, because there is no null check before the field
	 * read.
	 */
	@Override
	public boolean hasFlag(int id, int flag) {
		try {
			return this.textures[id].transparent;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jv.al()");
		}
	}

	@Override
	public boolean isEdge(int id) {
		return this.textures[id].transparent;
	}

	@Override
	public boolean isActive(int id) {
		return this.textures[id].transparent;
	}

	/**
	 * Returns true only when the scaled load limit reads back as 64.
	 */
	@Override
	public boolean isBlocked(int id) {
		return 64 == this.loadLimit * 1645089557;
	}

	@Override
	public boolean isBlockedAt(int id, int guard) {
		try {
			if (64 == this.loadLimit * 1645089557) {
				// This guard value throws only when the limit is 64; every other guard returns
				// true.
				if (guard == 298246320) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jv.ac()");
		}
	}

	@Override
	public boolean isSet(int id) {
		return 64 == this.loadLimit * 1645089557;
	}

	/**
	 * Builds an inline image tag; for example, id 5 gives "<img=5>".
	 */
	static String imgTag(int id, byte flag) {
		try {
			return "<img=" + id + ">";
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jv.ap()");
		}
	}


	/**
	 * Clears every texture's pixels, replaces pending with an empty queue, and derives loadCount
	 * from baseCount. The same steps appear in reset, resetWith and clearTextures.
	 */
	public static void resetStatic(TextureLoader loader) {
		if (loader == null) {
			loader.getBrightness();
		}

		for (int index = 0; index < loader.textures.length; ++index) {
			AnimatedTexture texture = loader.textures[index];
			if (texture != null) {
				CacheL.clearField(texture);
			}
		}

		loader.pending = new LinkedQueue();
		loader.loadCount = loader.baseCount * -1246835363;
	}

	public void reset() {
		for (int index = 0; index < this.textures.length; ++index) {
			AnimatedTexture texture = this.textures[index];
			if (texture != null) {
				CacheL.clearField(texture);
			}
		}

		this.pending = new LinkedQueue();
		this.loadCount = this.baseCount * -1246835363;
	}

	public void resetWith(int guard) {
		try {
			for (int index = 0; index < this.textures.length; ++index) {
				// A guard of 1041602304 or more throws before any texture is cleared; the
				// brightness setters pass smaller values.
				if (guard >= 1041602304) {
					throw new IllegalStateException();
				}

				AnimatedTexture texture = this.textures[index];
				if (texture != null) {
					if (guard >= 1041602304) {
						throw new IllegalStateException();
					}

					CacheL.clearField(texture);
				}
			}

			this.pending = new LinkedQueue();
			this.loadCount = this.baseCount * -1246835363;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jv.aa()");
		}
	}

	public void clearTextures() {
		for (int index = 0; index < this.textures.length; ++index) {
			AnimatedTexture texture = this.textures[index];
			if (texture != null) {
				CacheL.clearField(texture);
			}
		}

		this.pending = new LinkedQueue();
		this.loadCount = this.baseCount * -1246835363;
	}

	/**
	 * Advances only the textures with a nonzero animationDirection that were marked loaded since
	 * the last pass, then clears that mark. Because of this, unused textures do not animate. The
	 * overhead callback runs after the loop.
	 */
	public void refreshAll(int cycle, byte guard) {
		try {
			for (int index = 0; index < this.textures.length; ++index) {
				if (guard <= 32) {
					throw new IllegalStateException();
				}

				AnimatedTexture texture = this.textures[index];
				if (texture != null) {
					if (guard <= 32) {
						this.drawOverheads(cycle);
						return;
					}

					if (texture.animationDirection != 0) {
						if (guard <= 32) {
							this.drawOverheads(cycle);
							return;
						}

						if (texture.loaded) {
							if (guard <= 32) {
								throw new IllegalStateException();
							}

							texture.animateScrollSmallRows(cycle);

							texture.loaded = false;
						}
					}
				}
			}

			this.drawOverheads(cycle);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jv.am()");
		}
	}

	public static void refreshStatic(TextureLoader loader, int cycle) {
		if (loader == null) {
			loader.refreshTextures(cycle);
			return;
		}

		for (int index = 0; index < loader.textures.length; ++index) {
			AnimatedTexture texture = loader.textures[index];

			if (texture != null && texture.animationDirection != 0) {
				if (texture.loaded) {
					texture.animateScrollSmallRows(cycle);

					texture.loaded = false;
				}
			}
		}

	}

	public void refreshTextures(int cycle) {
		for (int index = 0; index < this.textures.length; ++index) {
			AnimatedTexture texture = this.textures[index];
			if (texture != null && texture.animationDirection != 0) {
				if (texture.loaded) {
					texture.animateScrollSmall(cycle);

					texture.loaded = false;
				}
			}
		}

	}

	/**
	 * Calls the client's callbacks hook drawAboveOverheads; the cycle argument is not used.
	 */
	public void drawOverheads(int cycle) {
		ReflectionPacker.client.getCallbacks().drawAboveOverheads();
	}

	public Texture[] getTextures() {
		return getTextureArray();
	}

	public void setBaseCount(int count) {
		this.baseCount = count * -23416573;
	}

	public double getBrightness() {
		return brightness;
	}

	public int getDefaultColor(int id) {
		return this.getValueAt(id, 1205864267);
	}

	/**
	 * Passes a guard above getRange's bound, so the call follows the normal cache and load path.
	 */
	public int[] load(int id) {
		return this.getRange(id, 1086905002);
	}

	public void setBrightness(double brightness) {
		// Routes through the static helper, so a brightness change also clears all cached pixels.
		applyBrightness(this, brightness);
	}

	public void setLoadCount(int count) {
		this.loadCount = count * -855919337;
	}

	public AnimatedTexture[] getTextureArray() {
		return this.textures;
	}


}
