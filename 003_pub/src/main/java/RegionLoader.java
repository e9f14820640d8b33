/*
 * Loads sound tracks from one archive and index entries from another, keeping both in a single
 * cache keyed by group and file, and also parses a map-region packet into the shared region id,
 * file id and key arrays. Most index-based lookups pick archive coordinates the same way: if the
 * archive has exactly one group, the index is a file inside group 0; otherwise the index names a
 * group that must hold exactly one file, read as file 0, and any other file count throws. Track
 * loads can charge their sample count against a caller's one-element budget array. Two static
 * helpers sit beside these: an ASCII letter-or-digit test and a pass that stamps an index onto
 * queued fade items.
 */
import java.util.ArrayList;

public class RegionLoader {

	/**
	 * Fixed in the static block to 5, which makes regionBits 5 * 2 + 4 = 14.
	 */
	static final int regionShift;

	static final int regionBits;

	static CacheGroup sharedState;

	/**
	 * Holds track holders and index-entry holders side by side; computeKey keeps the two kinds
	 * apart by flipping bit 32 on index-store keys.
	 */
	CacheLookup cache;

	/**
	 * Read by SoundEffect.fromBuffer when a track is not cached.
	 */
	Archive2 dataStore;

	/**
	 * Read by EntryLoader.load when an index entry is not cached.
	 */
	Archive2 indexStore;

	static {
		regionShift = 5;
		regionBits = regionShift * 2 + 4;
	}

	public RegionLoader(Archive2 dataStore, Archive2 indexStore) {
		cache = new CacheLookup(256);
		cache = new CacheLookup(256);
		this.dataStore = dataStore;
		this.indexStore = indexStore;
	}

	/**
	 * True only for ASCII '0'-'9', 'A'-'Z' and 'a'-'z'. For '_' (95) the digit test fails, it is
	 * at least 'A' but above 'Z', and below 'a', so the result is false.
	 */
	public static boolean isAlphanumeric(char c, int guard) {
		try {
			if (c >= '0') {
				if (guard >= 2054867171) {
					throw new IllegalStateException();
				}

				if (c <= '9') {
					return true;
				}

				if (guard >= 2054867171) {
					throw new IllegalStateException();
				}
			}

			if (c >= 'A') {
				if (guard >= 2054867171) {
					throw new IllegalStateException();
				}

				if (c <= 'Z') {
					return true;
				}
			}

			if (c < 'a') {
				return false;
			}

			if (guard >= 2054867171) {
				throw new IllegalStateException();
			}

			return c <= 'z';
		} catch (RuntimeException e) {
			throw ErrorHandler.wrap(e, "dz.ag()");
		}
	}

	/**
	 * Writes the scaled index into every non-null queued item, then hands the raw index to the
	 * first item's target only when that target reports ready and the item is not locked,
	 * recording it as appliedIndex. An empty queue does nothing.
	 */
	public static void applyIndex(int index, int guard) {
		try {
			if (!FadeQueue.items.isEmpty()) {
				if (guard == -1191174189) {
					throw new IllegalStateException();
				}

				for (FadeItem item : (ArrayList<FadeItem>) FadeQueue.items) {
					if (item == null) {
						continue;
					}

					// kept multiplied by a constant
					item.storedIndex = -1471545367 * index;
				}

				FadeItem first = (FadeItem) FadeQueue.items.get(0);
				if (first != null && first.target != null) {
					if (guard == -1191174189) {
						return;
					}

					if (first.target.isReady(-2142649350)) {
						if (guard == -1191174189) {
							throw new IllegalStateException();
						}

						if (!first.locked) {
							if (guard == -1191174189) {
								throw new IllegalStateException();
							}

							first.target.apply(index, -1508078496);
							first.appliedIndex = index;
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorHandler.wrap(e, "dz.ai()");
		}
	}

	public static void clearBuffer(EntityGroup group) {
		group.entries.clear();
	}

	/**
	 * Resets the widget first, then registers an action handler and a state sender, both built
	 * around the widget, under the widget's key.
	 */
	static void initLoader(Widget widget, int guard) {
		try {
			widget.reset(1531839620);
			EventRegistry.setActionHandler(Widget.getKey(widget, 765111122), new ItemActionHandler(widget), (byte) -18);
			EventRegistry.setStateSender(Widget.getKey(widget, 387459732), new ItemStateSender(widget), -268200157);
		} catch (RuntimeException e) {
			throw ErrorHandler.wrap(e, "dz.ct()");
		}
	}

	/**
	 * Track lookup with no budget, using the usual group-or-file selection in getRegionInternal.
	 */
	public static SoundTrack fetchRegion(RegionLoader loader, int file, short guard) {
		if (loader == null) {
			loader.getRegionByShort(file, guard);
		}

		try {
			return loader.getRegionInternal(file, null, (byte) 112);
		} catch (RuntimeException e) {
			throw ErrorHandler.wrap(e, "dz.al()");
		}
	}

	/**
	 * A cache hit is returned whatever the budget. The budget is checked only before decoding, so
	 * one load can overshoot: with budget[0] = 100 and a 300-sample track the budget drops to
	 * -200, and later uncached requests return null while cached ones still succeed.
	 */
	public static SoundTrack fetchCachedRegion(RegionLoader loader, int group, int file, int[] budget) {
		if (loader == null) {
			loader.getLocatorAt(group);
		}

		long key = loader.computeKey(group, file, false, (byte) 60);
		LazyHolder holder = (LazyHolder) CacheLookup.get(loader.cache, key);
		if (holder != null) {
			return LazyHolder.getLocked(holder, (byte) -60);
		} else if (budget != null && budget[0] <= 0) {
			return null;
		} else {
			SoundEffect effect = SoundEffect.fromBuffer(loader.dataStore, group, file);
			if (effect == null) {
				return null;
			} else {
				SoundTrack track = effect.toSoundUnsigned();
				loader.cache.put(new LazyHolder(track), key);
				if (budget != null) {
					budget[0] -= track.shorts.length;
				}

				return track;
			}
		}
	}

	/**
	 * Index-store lookup with the usual rule: one group means (0, index), otherwise (index, 0) if
	 * that group holds exactly one file.
	 */
	public static LazyHolder fetchLocal(RegionLoader loader, int index) {
		if (loader.indexStore.getGroupCount((byte) 113) == 1) {
			return loader.loadLocator(0, index, 1683270197);
		} else if (loader.indexStore.getFileCount(index, -1900348139) != 1) {
			throw new RuntimeException();
		} else {
			return loader.loadLocator(index, 0, 1483832803);
		}
	}

	/**
	 * Both paths fill the shared region arrays. The fixed path covers the region grid around a
	 * center; the dynamic path collects the distinct regions named by a 4 x 13 x 13 chunk
	 * template. Each path then hands the center to RegionBuilder.loadRegion, and the client hooks
	 * run before and after.
	 */
	static final void loadMapRegions(boolean dynamic, BitBuffer buffer, int guard) {
		client.beforeRegionLoad(dynamic, buffer);
		try {
			client.dynamicRegion = dynamic;
			int count = 0;
			if (!client.dynamicRegion) {
				buffer.prepareRead(1970919917);
				int centerX = BufferReader.readRegionX(buffer, (byte) -122);
				int centerY = BufferReader.readRegionY(buffer, -1039715526);
				int regionCount = buffer.readShortValue(-1639929020);
				// Replaced on every packet with four key ints per region, read in packet order.
				ErrorHandler.regionKeys = new int[regionCount][4];

				for (int region = 0; region < regionCount; ++region) {
					if (guard >= -455214408) {
						throw new IllegalStateException();
					}

					for (int part = 0; part < 4; ++part) {
						if (guard >= -455214408) {
							throw new IllegalStateException();
						}

						ErrorHandler.regionKeys[region][part] = BufferReader.readKey(buffer, 1687107415);
					}
				}

				// Sized to the packet's region count; the two byte arrays start with null entries.
				RegionIds.values = new int[regionCount];
				MapFileIds.values = new int[regionCount];
				LandscapeFileIds.values = new int[regionCount];
				MapData.values = new byte[regionCount][];
				LandscapeData.values = new byte[regionCount][];

				// Covers regions from (center - 6) / 8 to (center + 6) / 8 on each axis. With
				// centerX = 3200 that is 399 to 400, so at most a 2 x 2 grid, and regionCount must
				// be at least the number of grid cells or the stores below overflow the arrays.
				for (int regionX = (centerX - 6) / 8; regionX <= (centerX + 6) / 8; ++regionX) {
					for (int regionY = (centerY - 6) / 8; regionY <= (centerY + 6) / 8; ++regionY) {
						if (guard >= -455214408) {
							throw new IllegalStateException();
						}

						// Packs x into the high byte: region (400, 401) gives 400 * 256 + 401 =
						// 102801.
						RegionIds.values[count] = (regionX << 8) + regionY;
						MapFileIds.values[count] = Archives.mapArchive.getGroupId("m" + regionX + "_" + regionY, (byte) -108);
						LandscapeFileIds.values[count] = Archives.mapArchive.getGroupId("l" + regionX + "_" + regionY, (byte) -111);
						++count;
					}
				}

				RegionBuilder.loadRegion(centerX, centerY, true, (short) -20427);
			} else {
				int flag;
				// A byte of 1 sets the flag; loadRegion later receives flag == 0.
				if (buffer.readByteValue(-677480771) == 1) {
					if (guard >= -455214408) {
						throw new IllegalStateException();
					}

					flag = 1;
				} else {
					flag = 0;
				}

				int centerX = BufferReader.readRegionX(buffer, (byte) -46);
				int centerY = buffer.readShortValue(-781975485);
				int regionCount = buffer.readShortValue(1421064821);
				// The template bits must be read between startBitAccess and endBitAccess; the key
				// reads that follow are byte-level again.
				buffer.startBitAccess(2033271208);

				// 4 planes of 13x13 template chunks, -1 where no chunk is sent
				for (int plane = 0; plane < 4; ++plane) {
					if (guard >= -455214408) {
						throw new IllegalStateException();
					}

					for (int x = 0; x < 13; ++x) {
						if (guard >= -455214408) {
							client.afterRegionLoad(dynamic, buffer);
							return;
						}

						for (int y = 0; y < 13; ++y) {
							if (guard >= -455214408) {
								throw new IllegalStateException();
							}

							// One presence bit per chunk; only present chunks carry a 26-bit
							// value.
							if (buffer.readBits(1, 14815408) == 1) {
								if (guard >= -455214408) {
									throw new IllegalStateException();
								}

								client.templateChunks[plane][x][y] = buffer.readBits(26, -1926454446);
							} else {
								client.templateChunks[plane][x][y] = -1;
							}
						}
					}
				}

				BitBuffer.endBitAccess(buffer, 1653139943);
				ErrorHandler.regionKeys = new int[regionCount][4];

				for (int region = 0; region < regionCount; ++region) {
					if (guard >= -455214408) {
						client.afterRegionLoad(dynamic, buffer);
						return;
					}

					for (int part = 0; part < 4; ++part) {
						if (guard >= -455214408) {
							throw new IllegalStateException();
						}

						ErrorHandler.regionKeys[region][part] = BufferReader.readKey(buffer, 1687107415);
					}
				}

				RegionIds.values = new int[regionCount];
				MapFileIds.values = new int[regionCount];
				LandscapeFileIds.values = new int[regionCount];
				MapData.values = new byte[regionCount][];
				LandscapeData.values = new byte[regionCount][];

				for (int plane = 0; plane < 4; ++plane) {
					if (guard >= -455214408) {
						throw new IllegalStateException();
					}

					for (int x = 0; x < 13; ++x) {
						if (guard >= -455214408) {
							throw new IllegalStateException();
						}

						for (int y = 0; y < 13; ++y) {
							if (guard >= -455214408) {
								throw new IllegalStateException();
							}

							int chunk = client.templateChunks[plane][x][y];
							if (-1 != chunk) {
								int chunkX = ChunkCoordX.decode(chunk, -2105783114);
								// Region coordinates are chunk coordinates divided by 8: chunkX =
								// 400, chunkY = 401 gives (50 << 8) + 50 = 12850.
								int regionId = ChunkCoordY.decode(chunk, (short) 11992) / 8 + (chunkX / 8 << 8);
								int index = 0;

								// skip regions that were already added
								while (index < count) {
									if (regionId != RegionIds.values[index]) {
										++index;
										continue;
									}

									if (guard >= -455214408) {
										client.afterRegionLoad(dynamic, buffer);
										return;
									}

									// Marking the id -1 makes the store below skip it, so each
									// region is recorded once, in the order first met.
									regionId = -1;
									break;
								}

								if (regionId != -1) {
									if (guard >= -455214408) {
										throw new IllegalStateException();
									}

									RegionIds.values[count] = regionId;
									// Unpacks the low 8 bits of each coordinate, so 12850 gives
									// regionX 50 and regionY 50, which name the map and landscape
									// groups.
									int regionX = regionId >> 8 & 255;
									int regionY = regionId & 255;
									MapFileIds.values[count] = Archives.mapArchive.getGroupId("m" + regionX + "_" + regionY, (byte) -100);
									LandscapeFileIds.values[count] = Archives.mapArchive.getGroupId("l" + regionX + "_" + regionY, (byte) -124);
									++count;
								}
							}
						}
					}
				}

				RegionBuilder.loadRegion(centerX, centerY, flag == 0, (short) -11770);
			}

			client.afterRegionLoad(dynamic, buffer);
		} catch (RuntimeException e) {
			throw ErrorHandler.wrap(e, "dz.jo()");
		}
	}

	/**
	 * Same selection as getRegionInternal, but it passes the caller's budget on to loadRegionData.
	 */
	public static SoundTrack fetchRegionData(RegionLoader loader, int index, int[] budget) {
		if (loader.dataStore.getGroupCount((byte) 117) == 1) {
			return loader.loadRegionData(0, index, budget, (byte) -73);
		} else if (loader.dataStore.getFileCount(index, -1810954695) != 1) {
			throw new RuntimeException();
		} else {
			return loader.loadRegionData(index, 0, budget, (byte) -84);
		}
	}

	// cache key for a group/file pair; index store entries get bit 32 set
	long computeKey(int group, int file, boolean fromIndexStore, byte guard) {
		// Because ^ binds tighter than |, this is group << 16 OR (file XOR a mix of group bits).
		// For group 1, file 2 the mix is 16, so the key is 65536 | 18 = 65554.
		long key = (long) (group << 16 | file ^ (group << 4 & 65535 | group >> 12));
		if (fromIndexStore) {
			if (guard > 33) {
				// 4294967296L is 1L << 32, so index-store keys never collide with data-store keys
				// for the same pair: 65554 becomes 4295032850.
				return key ^ 4294967296L;
			}

			throw ErrorHandler.wrap(new IllegalStateException(), "dz.ac()");
		} else {
			return key;
		}
	}

	/**
	 * Same selection and budget handling as fetchRegionData, on this instance.
	 */
	SoundTrack getRegionData(int index, int[] budget) {
		if (this.dataStore.getGroupCount((byte) 67) == 1) {
			return this.loadRegionData(0, index, budget, (byte) -87);
		} else if (this.dataStore.getFileCount(index, -2017682790) != 1) {
			throw new RuntimeException();
		} else {
			return this.loadRegionData(index, 0, budget, (byte) -82);
		}
	}

	/**
	 * No budget, so a decoded track is always returned unless the archive lacks it.
	 */
	public SoundTrack getRegion(int index) {
		return this.getRegionInternal(index, null, (byte) 58);
	}

	/**
	 * Same selection and budget handling as getRegionData.
	 */
	SoundTrack getRegionFromBuffer(int index, int[] budget) {
		if (this.dataStore.getGroupCount((byte) 116) == 1) {
			return this.loadRegionData(0, index, budget, (byte) -56);
		} else if (this.dataStore.getFileCount(index, -1809333153) != 1) {
			throw new RuntimeException();
		} else {
			return this.loadRegionData(index, 0, budget, (byte) -111);
		}
	}

	/**
	 * Same selection and budget handling as getRegionData.
	 */
	SoundTrack getRegionBytes(int index, int[] budget) {
		if (this.dataStore.getGroupCount((byte) 40) == 1) {
			return this.loadRegionData(0, index, budget, (byte) -72);
		} else if (this.dataStore.getFileCount(index, -1625545176) != 1) {
			throw new RuntimeException();
		} else {
			return this.loadRegionData(index, 0, budget, (byte) -89);
		}
	}

	/**
	 * A missing entry yields a fresh empty holder that is not cached, so the next call tries the
	 * load again.
	 */
	LazyHolder getLocator(int group, int file) {
		long key = this.computeKey(group, file, true, (byte) 84);
		LazyHolder holder = (LazyHolder) CacheLookup.get(this.cache, key);
		if (holder != null) {
			return holder;
		} else {
			EntryLoader entry = EntryLoader.load(this.indexStore, group, file);
			if (entry == null) {
				return new LazyHolder();
			} else {
				LazyHolder created = new LazyHolder(entry);
				this.cache.put(created, key);
				return created;
			}
		}
	}

	/**
	 * Same selection rule as getLocatorAt, with failures wrapped by ErrorHandler.
	 */
	public LazyHolder getLocatorOrThrow(int index, int guard) {
		try {
			if (this.indexStore.getGroupCount((byte) 106) == 1) {
				return this.loadLocator(0, index, -276516117);
			} else if (this.indexStore.getFileCount(index, -1761962798) != 1) {
				throw new RuntimeException();
			} else if (guard <= -1666636495) {
				throw new IllegalStateException();
			} else {
				return this.loadLocator(index, 0, -128382549);
			}
		} catch (RuntimeException e) {
			throw ErrorHandler.wrap(e, "dz.ai()");
		}
	}

	/**
	 * Cache-first load from the index store; a missing entry gives an uncached empty holder, while
	 * a found entry is cached under its bit-32 key.
	 */
	LazyHolder loadLocator(int group, int file, int guard) {
		try {
			long key = this.computeKey(group, file, true, (byte) 74);
			LazyHolder holder = (LazyHolder) CacheLookup.get(this.cache, key);
			if (holder != null) {
				if (guard <= -1965157989) {
					throw new IllegalStateException();
				}

				return holder;
			} else {
				EntryLoader entry = EntryLoader.load(this.indexStore, group, file);
				if (entry == null) {
					if (guard <= -1965157989) {
						throw new IllegalStateException();
					}

					return new LazyHolder();
				} else {
					LazyHolder created = new LazyHolder(entry);
					this.cache.put(created, key);
					return created;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorHandler.wrap(e, "dz.aj()");
		}
	}

	/**
	 * Index-store lookup by the usual one-group or one-file-per-group rule.
	 */
	public LazyHolder getLocatorAt(int index) {
		if (this.indexStore.getGroupCount((byte) 39) == 1) {
			return this.loadLocator(0, index, 1717060441);
		} else if (this.indexStore.getFileCount(index, -1726312960) != 1) {
			throw new RuntimeException();
		} else {
			return this.loadLocator(index, 0, -931252974);
		}
	}

	/**
	 * Like getRegion, but a failure is wrapped by ErrorHandler.
	 */
	public SoundTrack getRegionByShort(int index, short guard) {
		try {
			return this.getRegionInternal(index, null, (byte) 112);
		} catch (RuntimeException e) {
			throw ErrorHandler.wrap(e, "dz.al()");
		}
	}

	/**
	 * Same cache-first lookup as getLocator.
	 */
	LazyHolder findLocator(int group, int file) {
		long key = this.computeKey(group, file, true, (byte) 54);
		LazyHolder holder = (LazyHolder) CacheLookup.get(this.cache, key);
		if (holder != null) {
			return holder;
		} else {
			EntryLoader entry = EntryLoader.load(this.indexStore, group, file);
			if (entry == null) {
				return new LazyHolder();
			} else {
				LazyHolder created = new LazyHolder(entry);
				this.cache.put(created, key);
				return created;
			}
		}
	}

	/**
	 * Chooses (0, index) or (index, 0) by the archive's group count and passes the budget through
	 * to loadRegionData.
	 */
	SoundTrack getRegionInternal(int index, int[] budget, byte guard) {
		try {
			if (this.dataStore.getGroupCount((byte) 7) == 1) {
				if (guard <= 50) {
					throw new IllegalStateException();
				}

				return this.loadRegionData(0, index, budget, (byte) -90);
			} else if (this.dataStore.getFileCount(index, -1840561223) != 1) {
				throw new RuntimeException();
			} else {
				if (guard <= 50) {
					throw new IllegalStateException();
				}

				return this.loadRegionData(index, 0, budget, (byte) -55);
			}
		} catch (RuntimeException e) {
			throw ErrorHandler.wrap(e, "dz.an()");
		}
	}

	/**
	 * A cached track is returned through LazyHolder.getLocked without touching the budget.
	 * Otherwise a budget at zero or below returns null before any decoding, and a decoded track is
	 * cached and its sample count subtracted. A missing effect returns null and caches nothing.
	 */
	SoundTrack loadRegionData(int group, int file, int[] budget, byte guard) {
		try {
			long key = this.computeKey(group, file, false, (byte) 64);
			LazyHolder holder = (LazyHolder) CacheLookup.get(this.cache, key);
			if (holder != null) {
				if (guard >= 0) {
					throw new IllegalStateException();
				}

				return LazyHolder.getLocked(holder, (byte) -105);
			}

			if (budget != null) {
				if (guard >= 0) {
					throw new IllegalStateException();
				}

				if (budget[0] <= 0) {
					if (guard >= 0) {
						throw new IllegalStateException();
					}

					return null;
				}
			}

			SoundEffect effect = SoundEffect.fromBuffer(this.dataStore, group, file);
			if (effect != null) {
				SoundTrack track = effect.toSoundUnsigned();
				this.cache.put(new LazyHolder(track), key);
				if (budget != null) {
					budget[0] -= track.shorts.length;
				}

				return track;
			}

			if (guard >= 0) {
				throw new IllegalStateException();
			}

			return null;
		} catch (RuntimeException e) {
			throw ErrorHandler.wrap(e, "dz.ap()");
		}
	}

	/**
	 * Same selection and budget handling as getRegionData.
	 */
	SoundTrack getRegionCopy(int index, int[] budget) {
		if (this.dataStore.getGroupCount((byte) 3) == 1) {
			return this.loadRegionData(0, index, budget, (byte) -73);
		} else if (this.dataStore.getFileCount(index, -2076665248) != 1) {
			throw new RuntimeException();
		} else {
			return this.loadRegionData(index, 0, budget, (byte) -114);
		}
	}

	/**
	 * Another unbudgeted entry point to getRegionInternal.
	 */
	public SoundTrack getRegionQuick(int index) {
		return this.getRegionInternal(index, null, (byte) 72);
	}

	/**
	 * Same index-store selection as getLocatorAt.
	 */
	public LazyHolder getLocatorById(int index) {
		if (this.indexStore.getGroupCount((byte) 25) == 1) {
			return this.loadLocator(0, index, -1152507775);
		} else if (this.indexStore.getFileCount(index, -1664523606) != 1) {
			throw new RuntimeException();
		} else {
			return this.loadLocator(index, 0, 626256216);
		}
	}

	/**
	 * Same index-store selection as getLocatorAt.
	 */
	public LazyHolder getLocatorByIndex(int index) {
		if (this.indexStore.getGroupCount((byte) 81) == 1) {
			return this.loadLocator(0, index, -1635220090);
		} else if (this.indexStore.getFileCount(index, -1913266233) != 1) {
			throw new RuntimeException();
		} else {
			return this.loadLocator(index, 0, 2029615654);
		}
	}
}
