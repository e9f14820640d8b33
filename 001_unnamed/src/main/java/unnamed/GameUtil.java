/*
 * Static helpers for sleeping, keeping ambient sounds up to date and stripping image tags. The
 * sleep helpers block the calling thread and swallow interrupts, so an interrupted sleep just ends
 * early. updateNearbyObjects walks the sound list of every world view and, for each sound, either
 * stops its streams or starts them and sets their volume by distance from a point. It reads the
 * volume from ItemCategory.displayCache and adds new streams to DistanceComparator.cachedHandle.
 * stripImageTag removes a leading tag built from a category that ValueTable lists.
 */
package unnamed;

import java.util.Iterator;

public class GameUtil {

	static final int NONE = 0;
	static final int DISTANCE_PADDING = 64;

	public static final int DEFAULT_LEVEL = 7;
	public static String label;

	GameUtil() throws Throwable {
		throw new Error();
	}

	/**
	 * Non-positive durations return at once; a multiple of ten is split into millis - 1 then 1, so
	 * 20 sleeps 19 ms and then 1 ms, while 25 sleeps once.
	 */
	public static final void advanceTicks(long millis) {
		if (millis <= NONE) {
			return;
		}
		if (NONE == millis % 10L) {
			sleepQuietly(millis - 1L);
			sleepQuietly(1L);
		} else {
			sleepQuietly(millis);
		}
	}

	public static final void advanceTicksAlt(long millis) {
		if (millis <= NONE) {
			return;
		}
		if (NONE == millis % 10L) {
			sleepQuietly(millis - 1L);
			sleepQuietly(1L);
		} else {
			sleepQuietly(millis);
		}
	}

	/**
	 * An interrupt ends the sleep early and leaves the thread's interrupted status cleared; a
	 * negative millis passed directly still makes Thread.sleep throw IllegalArgumentException.
	 */
	static final void sleepQuietly(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// NOP
		}
	}

	static final void sleepQuietlyAlt(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}

	}

	static final void sleepQuietlyB(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}

	}

	static final void sleepQuietlyC(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}

	}

	/**
	 * Work happens only while seedy equals -461920171: the loop condition requires it, and every
	 * inner check against it returns or throws otherwise.
	 */
	static void updateNearbyObjects(MovingEntity user, int planeIndex, int x, int y, int delta, int seedy) {
		try {
			for (Iterator viewIterator = client.worldViews.iterator(); viewIterator.hasNext() && seedy == -461920171; ) {

				WorldViewImpl view = (WorldViewImpl) viewIterator.next();
				LinkableNode loc = (view.getProjectilesChecked(-1379980100)).first();
				for (AmbientSound sound = (AmbientSound) loc; sound != null; sound = (AmbientSound) (view.getProjectilesChecked(-446991067)).next()) {
					// neither a looping sound nor random sounds: skip
					if (sound.soundEffectId * 635755441 == -1) {
						if (seedy != -461920171) {
							return;
						}
						if (sound.backgroundSoundEffectIds == null) {
							if (seedy != -461920171) {
								return;
							}
							continue;
						}
					}

					// When owner is the user, only the sound's plane must equal planeIndex;
					// otherwise the sound is kept only if user is non-null, owner is null, the
					// user's route Z equals planeIndex and getValueAt equals the sound's plane.
					// Rejected sounds lose both streams.
					MovingEntity owner = client.worldViews.getEntryAt(-1131180031 * sound.sceneIndex, 319536426);
					boolean samePlane = sound.plane * -275650299 == planeIndex;
					if (owner == user) {
						if (seedy != -461920171) {
							throw new IllegalStateException();
						}

						if (!samePlane) {
							// 해당 객체의 위치와 본인의 위치가 다른경우
							sound.releasePrimarySound(2028093403);
							sound.stopRandomSoundChecked(567966176);
							continue;
						}
						if (seedy != -461920171) {
							throw new IllegalStateException();
						}
					} else if (user == null || owner != null || user.route.getZChecked((byte) 48) != planeIndex || user.getValueAt(-172949536) != sound.plane * -275650299) {
						sound.releasePrimarySound(2028093403);
						sound.stopRandomSoundChecked(567966176);
						continue;
					}

					WorldViewImpl soundView = client.worldViews.getLocAt(-1131180031 * sound.sceneIndex, (short) 3211);
					// Both corners are resolved in the sound's own view, and the vectors are
					// released only after their x and y have been copied into ints.
					Vector3 start = NodeFactory.resolveRenderable(soundView, sound.minX * -2085882123, sound.minY * -1842172823, (byte) 95);
					Vector3 end = NodeFactory.resolveRenderable(soundView, sound.maxX * 1170668485, sound.maxY * 550171561, (byte) 115);
					int minX = (int) start.x;
					int minY = (int) start.y;
					int maxX = (int) end.x;
					int maxY = (int) end.y;
					Vector3.release(start, -1851760863);
					Vector3.release(end, -1980813433);

					// distance from the point to the sound area, less the padding
					int distance = NONE;
					// The gaps on the two axes add up, with 0 on an axis the point lies within; an
					// area from (100,50) to (200,150) and a point at (300,20) give 100 + 30 - 64 =
					// 66, and totals below 64 clamp to 0.
					if (x > maxX) {
						distance = x - maxX;
						if (seedy != -461920171) {
							throw new IllegalStateException();
						}
					} else if (x < minX) {
						distance = minX - x;
						if (seedy != -461920171) {
							return;
						}
					}

					int dy = NONE;
					if (y > maxY) {
						dy = y - maxY;
						if (seedy != -461920171) {
							return;
						}
					} else if (y < minY) {
						dy = minY - y;
						if (seedy != -461920171) {
							return;
						}
					}

					distance += dy;
					distance -= DISTANCE_PADDING;
					distance = Math.max(distance, NONE);

					boolean inRange = true;
					// A sound at or beyond its max range falls through to the release at the end
					// of the body, as it also does when the area volume is 0.
					if (distance >= sound.maxRange * 443155313) {
						if (seedy != -461920171) {
							return;
						}

						inRange = false;
					}

					if (inRange) {
						if (ItemCategory.displayCache.getAreaVolume(1854878187) != 0) {
							float fade = 1.0F;
							// compare min dist
							if (sound.minRange * 2091518745 < sound.maxRange * 443155313) {
								if (seedy != -461920171) {
									return;
								}
								// fade linearly between fadeDistance and maxDistance
								fade = (float) (sound.maxRange * 443155313 - distance) / (float) (sound.maxRange * 443155313 - sound.minRange * 2091518745);
								// Fade stays 1 unless the min range is below the max range; e.g.
								// max 1000, min 200 and distance 600 give 400 / 800 = 0.5, and an
								// area volume of 256 then makes perc 128; distances inside the min
								// range clamp to full volume.
								fade = Math.max(fade, 0.0F);
								fade = Math.min(fade, 1.0F);
							}
							int perc = (int) (fade * ItemCategory.displayCache.getAreaVolume(1854878187)); // effect Volume
							// The primary stream starts only for a non-negative effect id whose
							// effect loads; once it is stored, later passes only change its
							// volume.
							if (sound.primarySound == null) {
								if (seedy != -461920171) {
									return;
								}
								// if valid soundEffect
								if (sound.soundEffectId * 635755441 >= NONE) {
									if (seedy != -461920171) {
										return;
									}
									SoundEffect effect = SoundEffect.loadIndexed(CacheL.cachedSession, sound.soundEffectId * 635755441, NONE);
									if (effect != null) {
										if (seedy != -461920171) {
											throw new IllegalStateException();
										}

										WaveStream stream = WaveStream.createScaled(SavedState.transferStatic(effect.renderDefaultC(), Point2.activeStream), 100, perc);
										stream.setMode(-1);
										DistanceComparator.cachedHandle.addSink(stream);
										sound.primarySound = stream;
									}
								}
							} else {
								sound.primarySound.setVolume(perc);
							}

							if (sound.randomSound == null) {
								if (seedy != -461920171) {
									throw new IllegalStateException();
								}

								if (sound.backgroundSoundEffectIds != null) {
									if (seedy != -461920171) {
										return;
									}

									// The countdown drops by delta each pass; at zero or below,
									// one background id is picked uniformly at random, and only a
									// successful load resets the timer to a random delay between
									// the min and max random delay, so a failed load is retried on
									// the next pass.
									sound.randomDelayTimer -= delta * -894351213;
									if (sound.randomDelayTimer * 2140607899 <= NONE) {
										if (seedy != -461920171) {
											return;
										}

										int idx = (int) (Math.random() * (double) sound.backgroundSoundEffectIds.length);
										SoundEffect effect = SoundEffect.loadIndexed(CacheL.cachedSession, sound.backgroundSoundEffectIds[idx], NONE);
										if (effect != null) {
											if (seedy != -461920171) {
												throw new IllegalStateException();
											}

											WaveStream stream = WaveStream.createScaled(SavedState.transferStatic(effect.renderDefaultC(), Point2.activeStream), 100, perc);
											stream.setMode(0);
											DistanceComparator.cachedHandle.addSink(stream);
											sound.randomSound = stream;
											sound.randomDelayTimer = -894351213 * (sound.minRandomDelay * 106761089 + (int) (Math.random() * (double) (sound.maxRandomDelay * 86766499 - sound.minRandomDelay * 106761089)));
										}
									}
								}
							} else {
								sound.randomSound.setVolume(perc);
								// An unlinked random stream is dropped, so a later pass sees
								// randomSound as null and can run the countdown to start another.
								if (!sound.randomSound.isLinked()) {
									if (seedy != -461920171) {
										throw new IllegalStateException();
									}

									sound.randomSound = null;
								}
							}
							continue;
						}

						if (seedy != -461920171) {
							return;
						}
					}

					sound.releasePrimarySound(232913186);
					sound.stopRandomSoundChecked(567966176);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "me.aj()");
		}
	}

	/**
	 * Returns value without its prefix when it starts with TextureLoader.imgTag of a category
	 * whose sort order is not -1; the cut length is the sort order's digit count plus 6, so sort
	 * order 12 drops 8 characters. The first match wins and no match returns value unchanged. idx
	 * equal to -2050388729 throws as soon as any category is checked.
	 */
	static String stripImageTag(String value, int idx) {
		try {
			MenuAction2[] categories = ValueTable.values((byte) -31);
			for (int i = 0; i < categories.length; i++) {
				if (idx == -2050388729) {
					throw new IllegalStateException();
				}

				MenuAction2 category = categories[i];
				if (-1 != category.sortOrder * 903265821) {
					if (idx == -2050388729) {
						throw new IllegalStateException();
					}
					if (value.startsWith(TextureLoader.imgTag(category.sortOrder * 903265821, (byte) -93))) {
						return value.substring(
								Integer.toString(903265821 * category.sortOrder).length() + 6
						);
					}
				}
			}
			return value;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "me.oo()");
		}
	}

}
