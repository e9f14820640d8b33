/*
 * Each AmbientSound is a node in a world view's list that ties a rectangle of map cells to one
 * effect id and an optional set of background effect ids, taken from a MapSceneObject's sound
 * settings. The static update passes walk every world view's list and stop the streams of any
 * sound whose plane or owning entry does not match the listener. For each remaining sound they
 * measure the listener's distance to the rectangle, turn it into a volume, and start, re-level or
 * stop the two WaveStreams the node holds. Streams are added to and detached from
 * DistanceComparator.cachedHandle. The clear methods detach both streams before emptying the
 * lists, and the reload methods re-read the settings from the transformed config.
 */
package unnamed;

import net.runelite.api.AmbientSoundEffect;
import net.runelite.api.coords.LocalPoint;

/**
 * Instance fields are stored multiplied by a constant and read back through a fixed factor at each
 * use, so new reads or writes of a field must reuse the factor that the update pass uses for that
 * field.
 */
public final class AmbientSound extends LinkableNode implements AmbientSoundEffect {

	static final int DEFAULT_RANGE = 18;
	public static final int FADE_STEPS = 44;
	public static final int CLEAR_KEY = 1009;
	static SocketStream cache;
	/**
	 * Stream for soundEffectId, started by the update pass with mode -1 and re-leveled on later
	 * passes; null when nothing plays or after it is released.
	 */
	WaveStream primarySound;
	/**
	 * Stream for one background effect picked at random; the update pass clears this slot once the
	 * stream is no longer linked, which lets the delay timer count toward the next pick.
	 */
	WaveStream randomSound;
	final int sceneIndex;
	final int plane;
	/**
	 * The rectangle corners are in units of 128 per cell, and they pass through
	 * NodeFactory.resolveRenderable before any distance is measured.
	 */
	final int minX;
	final int minY;
	final int maxX;
	final int maxY;
	int soundEffectId;
	int maxRange;
	int minRange;
	int minRandomDelay;
	int maxRandomDelay;
	int[] backgroundSoundEffectIds;
	/**
	 * Kept only when the object has transforms, so that the reload methods have something to
	 * transform; otherwise it is null.
	 */
	final MapSceneObject config;
	/**
	 * While no background sound plays and the listener is in range, the update pass takes elapsed
	 * off this timer; a new background sound may start once it reaches zero or below.
	 */
	int randomDelayTimer;

	/**
	 * Example: cellX 10 with a config two cells wide gives minX from 10 << 7 = 1280 and maxX from
	 * (10 + 2) << 7 = 1536, before scaling. The inner range is reduced by one before the shift and
	 * floored at zero.
	 */
	AmbientSound(int sceneIndex, int plane, int cellX, int cellY, int variant, MapSceneObject config) {
		this.sceneIndex = sceneIndex * -194220031;
		this.plane = plane * 316111821;
		this.minX = (cellX << 7) * -569211555;
		this.minY = (cellY << 7) * -1602378791;
		int dx = config.sizeX * -1313509743;
		int dy = config.sizeY * 3692313;
		// rotated by 90 or 270 degrees: the footprint's sides swap
		if(variant == 1 || variant == 3) {
			dx = config.sizeY * 3692313;
			dy = config.sizeX * -1313509743;
		}
		this.maxX = (cellX + dx << 7) * 1916848909;
		this.maxY = (cellY + dy << 7) * -439525223;
		this.soundEffectId = config.ambientSoundId * 604993141 * 1383501137;
		this.maxRange = (config.soundRange * -170752953 << 7) * -1342939759;
		this.minRange = Math.max(config.soundInnerRange * -1722828763 - 1 << 7, 0) * -926539479;
		this.minRandomDelay = config.soundMinDelay * 1311063897 * -1270401919;
		this.maxRandomDelay = config.soundMaxDelay * 316223597 * -386279413;
		this.backgroundSoundEffectIds = config.soundEffectIds;
		if(config.transforms != null) {
			this.config = config;
		} else {
			this.config = null;
		}

		// Draws the first delay uniformly between the min and max delay, so 100 and 300 give a
		// value in [100, 300). Without background ids the timer stays at zero.
		if(backgroundSoundEffectIds != null) {
			this.randomDelayTimer = (minRandomDelay * 106761089 + (int)(Math.random() * (double)(maxRandomDelay * 86766499 - minRandomDelay * 106761089))) * -894351213;
		}

	}

	/**
	 * Runs one pass over every world view's sound list for a listener at (x, y) on plane, where
	 * pathed is the listener's entry (null for none). Unlike updateSoundsFrom, this pass does not
	 * take 64 off the distance before the range test.
	 */
	static void updateSounds(MovingEntity pathed, int plane, int x, int y, int elapsed) {
		for(WorldViewImpl region : (Iterable<WorldViewImpl>) client.worldViews) {
			LinkableNode node = (region.getProjectilesChecked(-300656192)).first();
			while(true) {
				AmbientSound sound = (AmbientSound)node;
				if(sound == null) {
					break;
				}
				// A node with neither a main effect nor background ids is skipped, and it keeps
				// whatever streams it already holds.
				if(-1 != sound.soundEffectId * 635755441 || sound.backgroundSoundEffectIds != null) {
					MovingEntity soundPathed = client.worldViews.getEntryAt(sound.sceneIndex * -1131180031, 319536426);
					int soundPlane = sound.plane * -275650299;
					// A sound matches when it belongs to the listener's entry and sits on its
					// plane, or when the sound has no entry and both the listener's route Z and
					// getValueAt line up with the two planes. Any other pairing stops both
					// streams.
					int match = 1;
					if(soundPathed == pathed) {
						if(soundPlane != plane) {
							match = 0;
						}
					} else if(pathed != null && soundPathed == null) {
						if(pathed.route.getZChecked((byte)67) != plane || pathed.getValueAt(-92935439) != soundPlane) {
							match = 0;
						}
					} else {
						match = 0;
					}
					if(match == 0) {
						sound.releasePrimarySound(297001821);
						sound.stopRandomSoundChecked(567966176);
					} else {
						WorldViewImpl region1 = client.worldViews.getLocAt(sound.sceneIndex * -1131180031, (short)3211);
						// Both corners are resolved in the sound's own world view, and the
						// Vector3s are released right after their coordinates are copied, so they
						// must not be touched past that point.
						Vector3 bounds1 = NodeFactory.resolveRenderable(region1, sound.minX * -2085882123, sound.minY * -1842172823, (byte)-13);
						Vector3 bounds2 = NodeFactory.resolveRenderable(region1, sound.maxX * 1170668485, sound.maxY * 550171561, (byte)-62);
						int minX1 = (int)bounds1.x;
						int minY1 = (int)bounds1.y;
						int maxX1 = (int)bounds2.x;
						int maxY1 = (int)bounds2.y;
						Vector3.release(bounds1, -1827801042);
						Vector3.release(bounds2, -1921947907);
						// distance from the point to the sound's area
						int distance;
						if(x > maxX1) {
							distance = x - maxX1 + 0;
						} else if(x < minX1) {
							distance = minX1 - x + 0;
						} else {
							distance = 0;
						}

						if(y > maxY1) {
							distance += y - maxY1;
						} else if(y < minY1) {
							distance += minY1 - y;
						}
						// The distance adds the x gap to the y gap, with zero on an axis where the
						// point already lies within the bounds. Example: bounds x 640..1152 and y
						// 512..1024 with the point at (1000, 300) give 0 + 212 = 212.
						int clamped = Math.max(distance, 0);
						// If the sound is out of range, or the area volume is zero, the else
						// branch at the end stops both streams.
						if(clamped < sound.maxRange * 443155313 && ItemCategory.displayCache.getAreaVolume(1854878187) != 0) {
							int rangeStart = sound.minRange * 2091518745;
							int rangeEnd = sound.maxRange * 443155313;
							float fade = 1.0F;
							if(rangeStart < rangeEnd) {
								// The fade falls linearly from 1 at minRange to 0 at maxRange.
								// With maxRange 1280 and minRange 256, a distance of 900 gives
								// (1280 - 900) / 1024 ≈ 0.37, while 212 gives 1.04, which is
								// clamped to 1. When minRange is not below maxRange the fade stays
								// at 1.
								fade = Math.min(Math.max((float)(sound.maxRange * 443155313 - clamped) / (float)(sound.maxRange * 443155313 - sound.minRange * 2091518745), 0.0F), 1.0F);
							}
							// The volume is the fade times the area volume, truncated, so 0.37
							// times 100 gives 37.
							int volume = (int)(fade * (float)ItemCategory.displayCache.getAreaVolume(1854878187));
							if(sound.primarySound == null) {
								// A negative id means there is no main effect. A failed load
								// leaves the slot null, so the next pass tries again.
								if(sound.soundEffectId * 635755441 >= 0) {
									SoundEffect effect = SoundEffect.loadIndexed(CacheL.cachedSession, sound.soundEffectId * 635755441, 0);
									if(effect != null) {
										WaveStream anim = WaveStream.createScaled(SavedState.transferStatic(effect.renderDefaultC(), Point2.activeStream), 100, volume);
										anim.setMode(-1);
										DistanceComparator.cachedHandle.addSink(anim);
										sound.primarySound = anim;
									}
								}
							} else {
								sound.primarySound.setVolume(volume);
							}
							if(sound.randomSound == null) {
								// The decrement is written in stored form, scaled by the same
								// factor as the field, and it happens only while no background
								// stream exists.
								if(sound.backgroundSoundEffectIds != null && (sound.randomDelayTimer -= -894351213 * elapsed) * 2140607899 <= 0) {
									// Any index may be picked, and repeats are allowed. An empty
									// id array gives index 0 and throws at the array read.
									int index = (int)(Math.random() * (double)sound.backgroundSoundEffectIds.length);
									SoundEffect effect = SoundEffect.loadIndexed(CacheL.cachedSession, sound.backgroundSoundEffectIds[index], 0);
									if(effect != null) {
										WaveStream anim = WaveStream.createScaled(SavedState.transferStatic(effect.renderDefaultC(), Point2.activeStream), 100, volume);
										anim.setMode(0);
										DistanceComparator.cachedHandle.addSink(anim);
										sound.randomSound = anim;
										// The delay is redrawn only after a successful load. After
										// a failed load the timer stays at or below zero, so
										// another pick is tried on the next pass.
										sound.randomDelayTimer = (sound.minRandomDelay * 106761089 + (int)(Math.random() * (double)(sound.maxRandomDelay * 86766499 - sound.minRandomDelay * 106761089))) * -894351213;
									}
								}
							} else {
								sound.randomSound.setVolume(volume);
								// The volume is still set on the pass that finds the stream
								// unlinked. Clearing the slot then lets the timer resume counting.
								if(!sound.randomSound.isLinked()) {
									sound.randomSound = null;
								}
							}
						} else {
							sound.releasePrimarySound(771319973);
							sound.stopRandomSoundChecked(567966176);
						}
					}
				}
				node = (region.getProjectilesChecked(-2142272999)).next();
			}
		}
	}

	/**
	 * Blends smoothHeight at the four cells around (x, y): two interpolations along x by the low
	 * bits of x, then one along y by the low bits of y. The size must be a power of two because
	 * the fraction comes from masking with size - 1; for example, size 128 and x 200 give cell 1
	 * and fraction 72. The last parameter is not read.
	 */
	static final int bilinearInterpolate(int x, int y, int size, int unused) {
		try {
			int tileX = x / size;
			int mask = size - 1;
			int fracX = x & mask;
			int tileY = y / size;
			int h00 = FileStoreConfig.smoothHeight(tileX, tileY, -1240432889);
			int tileX1 = tileX + 1;
			int h10 = FileStoreConfig.smoothHeight(tileX1, tileY, -1240432889);
			int tileY1 = tileY + 1;
			int h01 = FileStoreConfig.smoothHeight(tileX, tileY1, -1240432889);
			int h11 = FileStoreConfig.smoothHeight(tileX1, tileY1, -1240432889);
			return TilePaint.interpolate(TilePaint.interpolate(h00, h10, fracX, size, (byte)-59), TilePaint.interpolate(h01, h11, fracX, size, (byte)-73), y & mask, size, (byte)-2);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bu.af(" + ')');
		}
	}

	/**
	 * Detaches both streams of every node, then empties each world view's list. Clearing happens
	 * after the walk, so the walk runs over a list that is still intact. resetAllSounds,
	 * clearAllSounds and stopAllSounds do exactly the same.
	 */
	static void releaseAllSounds() {
		for(WorldViewImpl region : (Iterable<WorldViewImpl>) client.worldViews) {
			LinkableNode node = (region.getProjectilesChecked(589791139)).first();
			while(true) {
				AmbientSound sound = (AmbientSound)node;
				if(sound == null) {
					break;
				}
				sound.releasePrimarySound(1093809934);
				sound.stopRandomSoundChecked(567966176);
				node = (region.getProjectilesChecked(-1459077089)).next();
			}
			region.getProjectilesChecked(-363103063).clear();
		}
	}

	// quicksort of the keys, moving the values along with them
	public static void sortByKey(String[] keys, int[] values, int lo, int hi, int guard) {
		// A guard at or below -1905907060 makes the call return or throw; the recursive calls pass
		// positive guards.
		if(lo < hi) {
			if(guard <= -1905907060) {
				return;
			}
			try {
				int mid = (lo + hi) / 2;
				String pivot = keys[mid];
				keys[mid] = keys[hi];
				keys[hi] = pivot;
				int pivotValue = values[mid];
				values[mid] = values[hi];
				values[hi] = pivotValue;
				int scan = lo;
				int store = scan;
				while(scan < hi) {
					IllegalStateException e;
					if(guard <= -1905907060) {
						e = new IllegalStateException();
						throw e;
					}
					if(pivot != null) {
						if(guard <= -1905907060) {
							throw new IllegalStateException();
						}

						if(keys[scan] == null) {
							scan++;
							continue;
						}

						if(guard <= -1905907060) {
							e = new IllegalStateException();
							throw e;
						}

						// Keys greater than the pivot stay right. A key equal to the pivot moves
						// left only at an odd scan position, which splits runs of equal keys
						// between the two sides. Null keys stay right, and a null pivot moves
						// every element left.
						if(keys[scan].compareTo(pivot) >= (scan & 1)) {
							scan++;
							continue;
						}
						if(guard <= -1905907060) {
							throw new IllegalStateException();
						}
					}
					String swapKey = keys[scan];
					keys[scan] = keys[store];
					keys[store] = swapKey;
					int swapValue = values[scan];
					values[scan] = values[store];
					values[store] = swapValue;
					store++;
					scan++;
				}
				// Moves the pivot into slot store, which is its final place, then sorts each side
				// without it.
				keys[hi] = keys[store];
				keys[store] = pivot;
				values[hi] = values[store];
				values[store] = pivotValue;
				sortByKey(keys, values, lo, store - 1, 1184372130);
				store++;
				sortByKey(keys, values, store, hi, 2031112965);
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "bu.ai(" + ')');
			}
		}
	}

	/**
	 * Returns the node's value for key, or fallback when there is no such node. A null group
	 * returns fallback unless flag is -1662306876; with that flag the method throws a wrapped
	 * IllegalStateException.
	 */
	static int lookupInt(IndexedHashTable group, int key, int fallback, int flag) {
		RuntimeException e;
		if(group != null) {
			try {
				IntegerValueNode node = (IntegerValueNode)group.findNode(key);
				if(node == null) {
					return fallback;
				}
				return node.value;
			} catch (RuntimeException e1) {
				e = e1;
			}
		} else {
			if(flag != -1662306876) {
				return fallback;
			}
			try {
				throw new IllegalStateException();
			} catch (RuntimeException e1) {
				e = e1;
			}
		}
		throw ErrorWrapper.wrap(e, "bu.aj(" + ')');
	}

	static void resetAllSounds() {
		for(WorldViewImpl region : (Iterable<WorldViewImpl>) client.worldViews) {
			LinkableNode node = (region.getProjectilesChecked(-1581195209)).first();
			while(true) {
				AmbientSound sound = (AmbientSound)node;
				if(sound == null) {
					break;
				}

				sound.releasePrimarySound(-717677986);
				sound.stopRandomSoundChecked(567966176);
				node = (region.getProjectilesChecked(1518198093)).next();
			}
			region.getProjectilesChecked(-67083326).clear();
		}
	}

	/**
	 * Replaces ReflectionPacker.cache with a new CircularList; the argument is not read.
	 */
	public static void initialise(int i) {
		try {
			ReflectionPacker.cache = new CircularList();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bu.ap(" + ')');
		}
	}

	/**
	 * Same pass as updateSounds, except that the distance is reduced before the range test.
	 */
	static void updateSoundsFrom(MovingEntity pathed, int plane, int x, int y, int elapsed) {
		for(WorldViewImpl region : (Iterable<WorldViewImpl>)client.worldViews) {
			LinkableNode node = (region.getProjectilesChecked(-1925882604)).first();
			while(true) {
				AmbientSound sound = (AmbientSound) node;
				if(sound == null) {
					break;
				}
				if(-1 != sound.soundEffectId * 635755441 || sound.backgroundSoundEffectIds != null) {
					MovingEntity soundPathed = client.worldViews.getEntryAt(sound.sceneIndex * -1131180031, 319536426);
					int soundPlane = sound.plane * -275650299;
					int match = 1;
					if(soundPathed == pathed) {
						if(soundPlane != plane) {
							match = 0;
						}
					} else if(pathed != null && soundPathed == null) {
						if(pathed.route.getZChecked((byte)14) != plane || pathed.getValueAt(-1156610920) != soundPlane) {
							match = 0;
						}
					} else {
						match = 0;
					}
					if(match == 0) {
						sound.releasePrimarySound(1755737405);
						sound.stopRandomSoundChecked(567966176);
					} else {
						WorldViewImpl region1 = client.worldViews.getLocAt(sound.sceneIndex * -1131180031, (short)3211);
						Vector3 bounds1 = NodeFactory.resolveRenderable(region1, sound.minX * -2085882123, sound.minY * -1842172823, (byte)-125);
						Vector3 bounds2 = NodeFactory.resolveRenderable(region1, sound.maxX * 1170668485, sound.maxY * 550171561, (byte)-85);
						int minX1 = (int)bounds1.x;
						int minY1 = (int)bounds1.y;
						int maxX1 = (int)bounds2.x;
						int maxY1 = (int)bounds2.y;
						Vector3.release(bounds1, -1839400690);
						Vector3.release(bounds2, -2081128613);
						// distance from the point to the sound's area
						int distance;
						if(x > maxX1) {
							distance = x - maxX1 + 0;
						} else if(x < minX1) {
							distance = minX1 - x + 0;
						} else {
							distance = 0;
						}
						if(y > maxY1) {
							distance += y - maxY1;
						} else if(y < minY1) {
							distance += minY1 - y;
						}
						// Taking 64 off means a listener within 64 units of the rectangle counts
						// as inside it: a gap of 212 becomes 148, and a gap of 40 becomes 0 after
						// the clamp.
						distance -= 64;
						int clamped = Math.max(distance, 0);
						if(clamped < sound.maxRange * 443155313 && ItemCategory.displayCache.getAreaVolume(1854878187) != 0) {
							int rangeStart = sound.minRange * 2091518745;
							int rangeEnd = sound.maxRange * 443155313;
							float fade = 1.0F;
							if(rangeStart < rangeEnd) {
								fade = Math.min(Math.max((float)(sound.maxRange * 443155313 - clamped) / (float)(sound.maxRange * 443155313 - sound.minRange * 2091518745), 0.0F), 1.0F);
							}
							int volume = (int)(fade * (float)ItemCategory.displayCache.getAreaVolume(1854878187));
							if(sound.primarySound == null) {
								if(sound.soundEffectId * 635755441 >= 0) {
									SoundEffect effect = SoundEffect.loadIndexed(CacheL.cachedSession, sound.soundEffectId * 635755441, 0);
									if(effect != null) {
										WaveStream anim = WaveStream.createScaled(SavedState.transferStatic(effect.renderDefaultC(), Point2.activeStream), 100, volume);
										anim.setMode(-1);
										DistanceComparator.cachedHandle.addSink(anim);
										sound.primarySound = anim;
									}
								}
							} else {
								sound.primarySound.setVolume(volume);
							}
							if(sound.randomSound == null) {
								if(sound.backgroundSoundEffectIds != null && (sound.randomDelayTimer -= -894351213 * elapsed) * 2140607899 <= 0) {
									int index = (int)(Math.random() * (double)sound.backgroundSoundEffectIds.length);
									SoundEffect effect = SoundEffect.loadIndexed(CacheL.cachedSession, sound.backgroundSoundEffectIds[index], 0);
									if(effect != null) {
										WaveStream anim = WaveStream.createScaled(SavedState.transferStatic(effect.renderDefaultC(), Point2.activeStream), 100, volume);
										anim.setMode(0);
										DistanceComparator.cachedHandle.addSink(anim);
										sound.randomSound = anim;
										sound.randomDelayTimer = (sound.minRandomDelay * 106761089 + (int)(Math.random() * (double)(sound.maxRandomDelay * 86766499 - sound.minRandomDelay * 106761089))) * -894351213;
									}
								}
							} else {
								sound.randomSound.setVolume(volume);
								if(!sound.randomSound.isLinked()) {
									sound.randomSound = null;
								}
							}
						} else {
							sound.releasePrimarySound(135224585);
							sound.stopRandomSoundChecked(567966176);
						}
					}
				}
				node = (region.getProjectilesChecked(1540245772)).next();
			}
		}
	}

	static void clearAllSounds() {
		for(WorldViewImpl region : (Iterable<WorldViewImpl>) client.worldViews) {
			LinkableNode node = (region.getProjectilesChecked(-1584568634)).first();
			while(true) {
				AmbientSound sound = (AmbientSound)node;
				if(sound == null) {
					break;
				}
				sound.releasePrimarySound(-325818278);
				sound.stopRandomSoundChecked(567966176);
				node = (region.getProjectilesChecked(1204505709)).next();
			}
			region.getProjectilesChecked(-882118258).clear();
		}
	}

	static void stopAllSounds() {
		for(WorldViewImpl region : (Iterable<WorldViewImpl>) client.worldViews) {
			LinkableNode node = (region.getProjectilesChecked(-1614483022)).first();
			while(true) {
				AmbientSound sound = (AmbientSound)node;
				if(sound == null) {
					break;
				}
				sound.releasePrimarySound(-626030614);
				sound.stopRandomSoundChecked(567966176);
				node = (region.getProjectilesChecked(-1894968121)).next();
			}
			region.getProjectilesChecked(-386447885).clear();
		}
	}

	/**
	 * Returns the outer range, read through the same factor that the update pass uses.
	 */
	public static int getRange(AmbientSound sound, int i) {
		if(sound == null) {
			sound.getSoundIdScaled(i);
		}

		try {
			return sound.maxRange * 443155313;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bu.ar(" + ')');
		}
	}

	/**
	 * Re-reads the settings of the given sound from its transformed config, or zeroes them when
	 * the transform yields null; resetConfig does the same on this.
	 */
	public static void refreshConfig(AmbientSound sound) {
		if(sound == null) {
			sound.releaseRandomKeepRef();
		}
		int previousSoundId = sound.soundEffectId * 635755441;
		MapSceneObject glyphs = MapSceneObject.transform(sound.config, (byte) 0);
		if(glyphs != null) {
			sound.soundEffectId = glyphs.ambientSoundId * 17886213;
			sound.maxRange = Tile2.scaleBy128(glyphs.soundRange * -170752953, (byte) 1) * -1342939759;
			sound.minRange = Tile2.scaleBy128(glyphs.soundInnerRange * -1722828763, (byte) 1) * -926539479;
			sound.minRandomDelay = glyphs.soundMinDelay * 391249881;
			sound.maxRandomDelay = glyphs.soundMaxDelay * -231338833;
			sound.backgroundSoundEffectIds = glyphs.soundEffectIds;
		} else {
			sound.soundEffectId = -1383501137;
			sound.maxRange = 0;
			sound.minRange = 0;
			sound.minRandomDelay = 0;
			sound.maxRandomDelay = 0;
			sound.backgroundSoundEffectIds = null;
		}

		// Only the main stream is released, and only when the effect id changed. A background
		// stream keeps playing while the ids and delays beneath it are replaced.
		if(sound.soundEffectId * 635755441 != previousSoundId) {
			sound.releasePrimarySound(-31143426);
		}
	}

	int getMaxX(byte b) {
		try {
			return maxX * 1170668485;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bu.am(" + ')');
		}
	}

	void releaseRandomSound() {
		if(randomSound != null) {
			DistanceComparator.cachedHandle.detach(randomSound);
			randomSound = null;
		}
	}

	int getSoundEffect(int i) {
		try {
			return soundEffectId * 635755441;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bu.ac(" + ')');
		}
	}

	int getMinX(byte b) {
		try {
			return minX * -2085882123;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bu.aa(" + ')');
		}
	}

	int getMaxY(int i) {
		try {
			return maxY * 550171561;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bu.ag(" + ')');
		}
	}

	int getMinY(int i) {
		try {
			return minY * -1842172823;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bu.ah(" + ')');
		}
	}

	/**
	 * An argument at or below -778949732 returns without detaching. Every call in this class
	 * passes a larger value, so the stream is detached and the slot cleared.
	 */
	void releasePrimarySound(int i) {
		try {
			if(primarySound != null) {
				if(i <= -778949732) {
					return;
				}
				DistanceComparator.cachedHandle.detach(primarySound);
				primarySound = null;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bu.ai(" + ')');
		}
	}

	/**
	 * Any argument other than 567966176 throws while a background stream exists; every call here
	 * passes that value.
	 */
	void stopRandomSoundChecked(int i) {
		try {
			if(randomSound != null) {
				if(i != 567966176) {
					throw new IllegalStateException();
				}
				DistanceComparator.cachedHandle.detach(randomSound);
				randomSound = null;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bu.al(" + ')');
		}
	}

	/**
	 * Returns minRange, read through the factor the update pass uses for it.
	 */
	int getMaxRange(byte b) {
		try {
			return minRange * 2091518745;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bu.ad(" + ')');
		}
	}

	/**
	 * When the transform yields settings, an argument of 7 throws; refreshSoundState passes -51.
	 * When the transform yields null, the effect id is set to a fixed stored value and all ranges,
	 * delays and ids are cleared.
	 */
	void reloadConfig(byte b) {
		try {
			int previousSoundId = soundEffectId * 635755441;
			MapSceneObject glyphs = MapSceneObject.transform(config, (byte)0);
			if(glyphs != null) {
				if(b == 7) {
					throw new IllegalStateException();
				}
				soundEffectId = glyphs.ambientSoundId * 17886213;
				maxRange = Tile2.scaleBy128(glyphs.soundRange * -170752953, (byte) 1) * -1342939759;
				minRange = Tile2.scaleBy128(glyphs.soundInnerRange * -1722828763, (byte) 1) * -926539479;
				minRandomDelay = glyphs.soundMinDelay * 391249881;
				maxRandomDelay = glyphs.soundMaxDelay * -231338833;
				backgroundSoundEffectIds = glyphs.soundEffectIds;
			} else {
				soundEffectId = -1383501137;
				maxRange = 0;
				minRange = 0;
				minRandomDelay = 0;
				maxRandomDelay = 0;
				backgroundSoundEffectIds = null;
			}
			if(soundEffectId * 635755441 != previousSoundId) {
				releasePrimarySound(-760509835);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bu.an(" + ')');
		}
	}

	void releaseRandomKeepRef() {
		if(randomSound != null) {
			DistanceComparator.cachedHandle.detach(randomSound);
			primarySound = null;
		}
	}

	int getSoundId() {
		return soundEffectId * 635755441;
	}

	int getSoundIdScaled(int i) {
		try {
			return soundEffectId * 635755441;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bu.ar(" + ')');
		}
	}

	void stopPrimarySound() {
		if(primarySound != null) {
			DistanceComparator.cachedHandle.detach(primarySound);
			primarySound = null;
		}
	}

	int getPlaneRaw(int i) {
		try {
			return plane * -275650299;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bu.au(" + ')');
		}
	}

	/**
	 * Same reload as refreshConfig, on this instance.
	 */
	void resetConfig() {
		int previousSoundId = soundEffectId * 635755441;
		MapSceneObject glyphs = MapSceneObject.transform(config, (byte)0);
		if(glyphs != null) {
			soundEffectId = glyphs.ambientSoundId * 17886213;
			maxRange = Tile2.scaleBy128(glyphs.soundRange * -170752953, (byte) 1) * -1342939759;
			minRange = Tile2.scaleBy128(glyphs.soundInnerRange * -1722828763, (byte) 1) * -926539479;
			minRandomDelay = glyphs.soundMinDelay * 391249881;
			maxRandomDelay = glyphs.soundMaxDelay * -231338833;
			backgroundSoundEffectIds = glyphs.soundEffectIds;
		} else {
			soundEffectId = -1383501137;
			maxRange = 0;
			minRange = 0;
			minRandomDelay = 0;
			maxRandomDelay = 0;
			backgroundSoundEffectIds = null;
		}
		// As in the other reloads, the main stream restarts only when the effect id changed; the
		// next update pass loads the new id.
		if(soundEffectId * 635755441 != previousSoundId) {
			releasePrimarySound(1458432488);
		}
	}

	void stopRandomSound() {
		if(randomSound != null) {
			DistanceComparator.cachedHandle.detach(randomSound);
			randomSound = null;
		}
	}

	int getMinXRaw() {
		return minX * -2085882123;
	}

	int getMinXScaled() {
		return minX * -532556653;
	}

	int getMaxRangeScaled() {
		return maxRange * -296222467;
	}

	int getPlaneScaled() {
		return plane * -275650299;
	}

	int getMaxRangeAlt() {
		return maxRange * -1903459137;
	}

	int getMaxXScaled() {
		return maxX * 1170668485;
	}

	int getPlaneAlt() {
		return plane * -275650299;
	}

	int getMaxRangeB() {
		return maxRange * 443155313;
	}

	int getMaxYScaled() {
		return maxY * 550171561;
	}

	int getMinYScaled() {
		return minY * -1842172823;
	}

	int getMinRangeScaled() {
		return minRange * 2091518745;
	}

	int getMaxRangeC() {
		return maxRange * 104705728;
	}

	int getPlaneB() {
		return plane * -275650299;
	}

	int getMinRangeB() {
		return minRange * 2091518745;
	}

	int getMinYB() {
		return minY * -1842172823;
	}

	int getMinXB() {
		return minX * -1308867911;
	}

	int getMinRangeC() {
		return minRange * 2091518745;
	}

	int getMinRangeD() {
		return minRange * 2091518745;
	}

	/**
	 * Detaches only the main stream; the background stream is left for resetSoundState or the
	 * clear methods.
	 */
	public void disposeSound() {
		releasePrimarySound(1434439585);
	}

	public int[] getBackgroundSoundEffectIds() {
		return backgroundSoundEffectIds;
	}

	/**
	 * The point is tagged with the world view id of AnimationSequence.stateCache, not with
	 * anything stored on this emitter.
	 */
	public LocalPoint getMaxPosition() {
		return new LocalPoint(maxX * 1170668485, maxY * 550171561, AnimationSequence.localPlayer.worldView.id * -139155621);
	}

	/**
	 * Pairs with getMaxPosition. The coordinates are in the same 128-per-cell units the
	 * constructor stored, and the world view id comes from the local player.
	 */
	public LocalPoint getMinPosition() {
		return new LocalPoint(minX * -2085882123, minY * -1842172823, AnimationSequence.localPlayer.worldView.id * -139155621);
	}

	public int getPlane() {
		return plane * -275650299;
	}

	public int getSoundEffectId() {
		return soundEffectId * 635755441;
	}

	/**
	 * Stops only the background stream, passing the value that stopRandomSoundChecked requires.
	 */
	public void resetSoundState() {
		stopRandomSoundChecked(567966176);
	}

	/**
	 * Reloads through reloadConfig with -51, which passes its check against 7; the main stream
	 * restarts only if the effect id changes.
	 */
	public void refreshSoundState() {
		reloadConfig((byte) -51);
	}
}
