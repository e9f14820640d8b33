/*
 * Advances every actor each tick and handles some scrollbar, drag and minimap input and drawing
 * for the client. updateAllActors walks each region's canvas tiles and passes each one to
 * updateActor. updateActor runs Actor.preUpdate, then turns the actor, steps its movement
 * animation, its spot animations and its main sequence, and ends with Actor.postUpdate. That work
 * shares actor fields, the region registry in client, WorldView.current and the pooled Bounds.
 * Separate static helpers release a dragged widget, drive a scrollbar from mouse buttons and the
 * wheel, draw a minimap sprite, record a redraw cycle and clear a bit range. The four Tile2
 * constants carry an index and a byte value; the byte is what the Measurable getters report.
 */
import java.util.Iterator;

import net.runelite.api.events.AnimationChanged;

public class Tile2 implements Measurable {

	static Thread thread;

	static final int MAX_FLAG_MASK = 49;

	/**
	 * Four shared instances, each built from a small index and a distinct byte value; values()
	 * returns all four.
	 */
	static final Tile2 NONE = new Tile2(0, (byte) 0);

	static final Tile2 NORTH = new Tile2(3, (byte) 1);

	static final Tile2 SOUTH = new Tile2(2, (byte) 2);

	static final Tile2 WEST = new Tile2(1, (byte) 3);

	/**
	 * Holds the constructor's index argument times a fixed multiplier, not the raw index.
	 */
	final int index;

	/**
	 * The byte given at construction; getWidth, getHeight and getScale all return it unchanged.
	 */
	final byte value;

	Tile2(int index, byte value) {
		this.index = index * 1464424491;
		this.value = value;
	}

	/**
	 * Builds a mask of width end - start + 1 from BitMath.lowMask, shifts it left by start, and
	 * clears those bits in value. If the mask is the low n bits, then start 2, end 4 and value
	 * 0xFF give mask 0b111 << 2 = 0x1C, so the result is 0xE3. Bits outside the range are kept.
	 * Any RuntimeException from the mask call is rethrown wrapped by ClientError.
	 */
	public static int clearBits(int value, int start, int end, int extra) {
		int mask;
		try {
			mask = BitMath.lowMask(end - start + 1, 1378985189);
		} catch (RuntimeException e) {
			throw ClientError.wrap(e, "ll.ai(" + ')');
		}
		return value & ~(mask << start);
	}

	/**
	 * Returns a new array on every call, in the order SOUTH, NORTH, NONE, WEST, so a caller can
	 * change it without touching the constants.
	 */
	static Tile2[] values() {
		return new Tile2[]{SOUTH, NORTH, NONE, WEST};
	}

	/**
	 * Builds the same four-element array in the same order as values(); the guard byte is not
	 * read.
	 */
	static Tile2[] valuesCopy(byte guard) {
		try {
			return new Tile2[]{SOUTH, NORTH, NONE, WEST};
		} catch (RuntimeException e) {
			throw ClientError.wrap(e, "ll.ap(" + ')');
		}
	}

	/**
	 * Widens client.timeMarker to long before multiplying, so the product is taken in 64-bit
	 * arithmetic.
	 */
	static long getTimeMarker(byte guard) {
		try {
			return 5028019790688935047L * ((long) client.timeMarker);
		} catch (RuntimeException e) {
			throw ClientError.wrap(e, "ll.hw(" + ')');
		}
	}

	// The guard arguments are opaque checks; an unexpected value throws or returns early.
	static final void updateAllActors(int guard) {
		// Visits each region in client.regions and, inside it, each entry of that region's
		// canvasTiles; null entries are skipped.
		try {
			for (Region region : (Iterable<Region>) client.regions) {
				Iterator iterator = region.canvasTiles.iterator();

				while (iterator.hasNext()) {
					if (guard != -987936070) {
						throw new IllegalStateException();
					}

					CanvasTile tile = (CanvasTile) iterator.next();
					if (tile != null) {
						if (guard != -987936070) {
							throw new IllegalStateException();
						}

						// Passes the tile's definition size as the size argument. The byte guard
						// 59 is above 24, so none of updateActor's early exits or throws on guard
						// <= 24 are taken from this path.
						updateActor(region, tile, 1827590503 * tile.definition.size, (byte) 59);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ClientError.wrap(e, "ll.in(" + ')');
		}
	}

	// Turns the actor toward its target or destination, then advances its movement, spot and sequence animations.
	static final void updateActor(Region region, Actor actor, int size, byte guard) {
		// Runs before the try block, so a failure in preUpdate reaches the caller unwrapped. On
		// the normal path, postUpdate at the end pairs with this call; most early returns also
		// call postUpdate first.
		Actor.preUpdate(region, actor, size);

		try {
			// Facing an interaction target runs only when the value read from interactTarget is
			// not -1.
			if (-1 != actor.interactTarget * 1814951647) {
				if (guard <= 24) {
					throw new IllegalStateException();
				}

				Region targetRegion;
				Actor target;
				// Values of 65536 and above select a player: the player index is the value minus
				// 65536, for example 65540 gives index 4.
				if (actor.interactTarget * 1814951647 >= 65536) {
					int playerIndex = actor.interactTarget * 1814951647 - 65536;
					EntityRegistry regions = client.regions;
					Iterator iterator = regions.iterator();

					// Searches the regions for one whose players table holds that index and whose
					// id is not -1. If none matches, the loop falls back to the primary region.
					// The player is then read from whichever region was chosen, so it may still be
					// null.
					while (true) {
						if (iterator.hasNext()) {
							if (guard <= 24) {
								throw new IllegalStateException();
							}

							targetRegion = (Region) iterator.next();
							if (null == targetRegion.players.get(playerIndex)) {
								continue;
							}

							if (guard <= 24) {
								throw new IllegalStateException();
							}

							if (targetRegion.id * -139155621 == -1) {
								continue;
							}

							if (guard <= 24) {
								Actor.postUpdate(region, actor, size);
								return;
							}
						} else {
							targetRegion = EntityRegistry.getPrimary(regions, -612502515);
						}

						target = (Actor) targetRegion.players.get(playerIndex);
						break;
					}
				} else {
					// Values below 65536 are looked up in the canvasTiles of the region that
					// Widget.findRegion returns for that value.
					targetRegion = Widget.findRegion(actor.interactTarget * 1814951647, client.regions, -1332034168);
					target = (Actor) targetRegion.canvasTiles.get(actor.interactTarget * 1814951647);
				}

				if (null != target) {
					if (guard <= 24) {
						Actor.postUpdate(region, actor, size);
						return;
					}

					// origin and destination come from Bounds pools, and every one obtained in
					// this block is handed back with Bounds.release after dx and dz are read.
					Bounds origin = EntityGroup.acquire(1601824715 * actor.worldX, 0.0F, actor.worldZ * -1516248195, 1494711366);
					Bounds destination;
					// When the two regions differ, the target's position is mapped into the
					// actor's frame. If the actor's region id is -1, only the target view's
					// toParent is used. If the target's is -1, only the actor view's toLocal is
					// used. Otherwise the point goes through toParent and then toLocal, and the
					// intermediate point is released.
					if (-139155621 * targetRegion.id != region.id * -139155621) {
						if (guard <= 24) {
							throw new IllegalStateException();
						}

						if (-1 == region.id * -139155621) {
							if (guard <= 24) {
								Actor.postUpdate(region, actor, size);
								return;
							}

							destination = ((PathedEntity) WorldView.current.children.get(targetRegion.id * -139155621)).toParent(target.worldX * 1601824715, target.worldZ * -1516248195, (byte) 19);
						} else if (-1 == -139155621 * targetRegion.id) {
							destination = ((PathedEntity) WorldView.current.children.get(region.id * -139155621)).toLocal(target.worldX * 1601824715, target.worldZ * -1516248195, -1496178706);
						} else {
							PathedEntity targetView = (PathedEntity) WorldView.current.children.get(-139155621 * targetRegion.id);
							PathedEntity actorView = (PathedEntity) WorldView.current.children.get(-139155621 * region.id);
							Bounds parentPoint = targetView.toParent(target.worldX * 1601824715, target.worldZ * -1516248195, (byte) 3);
							destination = actorView.toLocal((int) parentPoint.x, (int) parentPoint.z, -1252775472);
							Bounds.release(parentPoint, -2057678928);
						}
					} else {
						destination = EntityGroup.acquire(target.worldX * 1601824715, 0.0F, target.worldZ * -1516248195, 1625823491);
					}

					// dx and dz run from target to actor. The facing is set only when at least one
					// of them is non-zero, so an actor standing on its target keeps its facing.
					int dx = (int) (origin.x - destination.x);
					int dz = (int) (origin.z - destination.z);
					if (dx == 0) {
						if (dz != 0) {
							if (guard <= 24) {
								throw new IllegalStateException();
							}

							// atan2 returns radians, and 325.949... is 1024/π, so a full turn maps
							// to 2048 units; & 2047 wraps the result into 0..2047. For example, dx
							// = 0 with a positive dz gives 0, and a positive dx with dz = 0 gives
							// 512.
							actor.facing = ((int) (Math.atan2(dx, dz) * 325.94932345220167) & 2047) * -816745515;
						}
					} else {
						actor.facing = ((int) (Math.atan2(dx, dz) * 325.94932345220167) & 2047) * -816745515;
					}

					Bounds.release(origin, -2097048079);
					Bounds.release(destination, -1948286651);
				} else if (actor.pendingFace) {
					// When the target is gone and pendingFace is set, interactTarget is
					// overwritten, resetInteraction(-1) runs and the flag is cleared, so this
					// happens once.
					actor.interactTarget = 1833220833;
					actor.resetInteraction(-1);
					actor.pendingFace = false;
				}
			}

			faceDestination:
			{
				// When stunTicks is non-zero and stunDuration is 0 or less, the whole
				// face-destination step is skipped, including clearFaceDestination.
				if (actor.stunTicks * -164506973 != 0) {
					if (actor.stunDuration * 686084937 <= 0) {
						break faceDestination;
					}

					if (guard <= 24) {
						throw new IllegalStateException();
					}
				}

				int orientation;

				orientationResolved:
				{
					// A destination is used only when both destX and destZ are set (not -1). If
					// only destX is set, the code falls through to faceTarget.
					if (actor.destX * -315295693 != -1) {
						if (guard <= 24) {
							Actor.postUpdate(region, actor, size);
							return;
						}

						if (-1 != actor.destZ * 623399329) {
							if (guard <= 24) {
								throw new IllegalStateException();
							}

							// Makes the destination relative to WorldView.current's base and
							// converts it with Coords.toFine, so it can be subtracted from the
							// actor's worldX and worldZ.
							int localX = Coords.toFine(actor.destX * -315295693 - WorldView.current.baseX * -714035305, -1505990509);
							int localZ = Coords.toFine(actor.destZ * 623399329 - WorldView.current.baseZ * 1634749657, -1241109746);
							int dx = 1601824715 * actor.worldX - localX;
							int dz = actor.worldZ * -1516248195 - localZ;
							// A destination on the actor's own position yields -1, so no facing is
							// set from it.
							if (0 == dx) {
								if (guard <= 24) {
									throw new IllegalStateException();
								}

								if (dz == 0) {
									orientation = -1;
									break orientationResolved;
								}

								if (guard <= 24) {
									throw new IllegalStateException();
								}
							}

							orientation = (int) (Math.atan2(dx, dz) * 325.94932345220167) & 2047;
							break orientationResolved;
						}
					}

					// Without a usable destination, faceTarget is taken as the orientation, or -1
					// when it is unset.
					if (actor.faceTarget * 867179357 != -1) {
						orientation = actor.faceTarget * 867179357;
					} else {
						orientation = -1;
					}
				}

				// A resolved orientation becomes the new facing. With smoothTurn set,
				// currentFacing is copied at once as well, so the turn step below finds no
				// difference to close.
				if (-1 != orientation) {
					if (guard <= 24) {
						Actor.postUpdate(region, actor, size);
						return;
					}

					actor.facing = -816745515 * orientation;
					if (actor.smoothTurn) {
						actor.currentFacing = 1359372717 * actor.facing;
					}
				}

				// Called whether or not an orientation was found, so a pending destination or
				// faceTarget is used only once.
				actor.clearFaceDestination(1709280748);
			}

			// delta is how far facing is ahead of currentFacing, wrapped to 0..2047. For example,
			// facing 100 and current 1900 give (100 - 1900) & 2047 = 248.
			int delta = -1721356931 * actor.facing - -375352047 * actor.currentFacing & 2047;
			if (0 != delta) {
				if (guard <= 24) {
					throw new IllegalStateException();
				}

				actor.turnCounter += 367718377;
				int direction;
				// A delta above 1024 means the shorter way is the negative direction; 1024 itself
				// turns positive. The example delta of 248 turns positive.
				if (delta > 1024) {
					direction = -1;
				} else {
					direction = 1;
				}

				actor.currentFacing += actor.turnSpeed * -928035651 * direction * 317520881;
				int turning;
				// If the remaining gap is smaller than one turnSpeed step in either direction
				// (delta < turnSpeed, or delta > 2048 - turnSpeed), currentFacing snaps to facing
				// and turning is 0. Otherwise the step is kept and turning is 1.
				if (delta >= -928035651 * actor.turnSpeed) {
					if (guard <= 24) {
						throw new IllegalStateException();
					}

					if (delta <= 2048 - -928035651 * actor.turnSpeed) {
						turning = 1;
					} else {
						actor.currentFacing = actor.facing * 1359372717;
						turning = 0;
					}
				} else {
					actor.currentFacing = actor.facing * 1359372717;
					turning = 0;
				}

				turnAnimation:
				{
					// A turning animation is chosen only when turnSpeed is positive and animation
					// equals animationPending.
					if (actor.turnSpeed * -928035651 > 0 && -1236863861 * actor.animation == actor.animationPending * -2042472113) {
						if (guard <= 24) {
							throw new IllegalStateException();
						}

						// While turnCounter is 25 or less and this step snapped to the target, the
						// animation is left as it is.
						if (actor.turnCounter * -1778984871 <= 25) {
							if (guard <= 24) {
								throw new IllegalStateException();
							}

							if (turning == 0) {
								break turnAnimation;
							}

							if (guard <= 24) {
								Actor.postUpdate(region, actor, size);
								return;
							}
						}

						// A negative turn uses walkAnimation when it is set. A positive turn uses
						// idleAnimation, or defaultAnimation when idleAnimation is -1. A negative
						// turn with no walkAnimation also falls back to defaultAnimation.
						if (direction == -1 && actor.walkAnimation * 1386438887 != -1) {
							if (guard <= 24) {
								Actor.postUpdate(region, actor, size);
								return;
							}

							actor.animation = -1815436139 * actor.walkAnimation;
						} else if (1 == direction) {
							if (guard <= 24) {
								throw new IllegalStateException();
							}

							if (-1 != actor.idleAnimation * 1051182823) {
								actor.animation = actor.idleAnimation * 343316117;
							} else {
								actor.animation = actor.defaultAnimation * -663494299;
							}
						} else {
							actor.animation = -663494299 * actor.defaultAnimation;
						}
					}
				}

				// Wraps currentFacing back into 0..2047, because the step above can push it below
				// 0 or past 2047.
				actor.currentFacing = (-375352047 * actor.currentFacing & 2047) * 317520881;
			} else {
				// Facing already matches, so a pending face is cleared here and turnCounter is
				// reset.
				if (actor.pendingFace) {
					actor.interactTarget = 1833220833;
					actor.resetInteraction(-1);
					actor.pendingFace = false;
				}

				actor.turnCounter = 0;
			}

			// moved is cleared every tick; only the frame-based main sequence further down sets it
			// again, from affectsMovement.
			actor.moved = false;
			movementAnimation:
			{
				// Steps the movement animation. If the definition is missing, or it is neither
				// skeletal nor has frameIds, animation is overwritten with a fixed value instead.
				if (-1 != actor.animation * -1236863861) {
					if (guard <= 24) {
						throw new IllegalStateException();
					}

					SequenceDefinition sequence = SequenceLoader.load(actor.animation * -1236863861, 1865435939);
					if (sequence != null) {
						if (guard <= 24) {
							throw new IllegalStateException();
						}

						if (!sequence.isSkeletal((byte) -28)) {
							if (guard <= 24) {
								throw new IllegalStateException();
							}

							// Frame-based path: frameCounter counts ticks within the current
							// frame. When it exceeds frameLengths[frameIndex], frameCounter is
							// reset, frameIndex advances and that frame's sounds play.
							if (sequence.frameIds != null) {
								if (guard <= 24) {
									throw new IllegalStateException();
								}

								actor.frameCounter += 1217127127;
								if (actor.frameIndex * 1378985189 < sequence.frameIds.length) {
									if (guard <= 24) {
										throw new IllegalStateException();
									}

									if (actor.frameCounter * 552743143 > sequence.frameLengths[1378985189 * actor.frameIndex]) {
										actor.frameCounter = 1217127127;
										actor.frameIndex += 852719853;
										int frame = actor.frameIndex * 1378985189;
										int x = actor.worldX * 1601824715;
										int z = -1516248195 * actor.worldZ;
										boolean local;
										// The local flag given to playFrameSounds is true only
										// when this actor is PacketStateBuilder.stateCache.
										if (PacketStateBuilder.stateCache == actor) {
											if (guard <= 24) {
												throw new IllegalStateException();
											}

											local = true;
										} else {
											local = false;
										}

										LevelTier.playFrameSounds(region, sequence, frame, x, z, local, -1728566992);
									}
								}

								// When frameIndex passes the last frame and frameStep is positive,
								// frameIndex steps back by frameStep to loop. With countLoops set,
								// frameRepeat is also incremented. All three counters reset to 0
								// when the new index falls outside the frame range or frameRepeat
								// reaches maxLoops.
								if (actor.frameIndex * 1378985189 >= sequence.frameIds.length) {
									if (sequence.frameStep * 1840097905 > 0) {
										if (guard <= 24) {
											Actor.postUpdate(region, actor, size);
											return;
										}

										actor.frameIndex -= 2127479453 * sequence.frameStep;
										if (sequence.countLoops) {
											actor.frameRepeat += 1865629439;
										}

										if (actor.frameIndex * 1378985189 >= 0) {
											if (guard <= 24) {
												throw new IllegalStateException();
											}

											if (actor.frameIndex * 1378985189 < sequence.frameIds.length) {
												if (guard <= 24) {
													throw new IllegalStateException();
												}

												if (sequence.countLoops) {
													if (guard <= 24) {
														throw new IllegalStateException();
													}

													if (actor.frameRepeat * -1471430401 >= 956126653 * sequence.maxLoops) {
														if (guard <= 24) {
															Actor.postUpdate(region, actor, size);
															return;
														}

														actor.frameCounter = 0;
														actor.frameIndex = 0;
														actor.frameRepeat = 0;
													}
												}
											} else {
												actor.frameCounter = 0;
												actor.frameIndex = 0;
												actor.frameRepeat = 0;
											}
										} else {
											actor.frameCounter = 0;
											actor.frameIndex = 0;
											actor.frameRepeat = 0;
										}
									} else {
										// With no positive frameStep, the animation restarts at
										// frame 0, and frameRepeat is left as it is.
										actor.frameCounter = 0;
										actor.frameIndex = 0;
									}

									// After any wrap or reset, the sounds for the new current
									// frame play, so frame 0 is heard again on restart.
									int frame = actor.frameIndex * 1378985189;
									int x = actor.worldX * 1601824715;
									int z = actor.worldZ * -1516248195;
									boolean local;
									if (PacketStateBuilder.stateCache == actor) {
										if (guard <= 24) {
											throw new IllegalStateException();
										}

										local = true;
									} else {
										local = false;
									}

									LevelTier.playFrameSounds(region, sequence, frame, x, z, local, -1728566992);
								}

								break movementAnimation;
							}
						}

						// Skeletal path: frameIndex advances by one every tick with no per-frame
						// length, and is compared with getSkeletalFrameCount instead of frameIds.
						if (sequence.isSkeletal((byte) -29)) {
							if (guard <= 24) {
								throw new IllegalStateException();
							}

							actor.frameIndex += 852719853;
							int frameCount = sequence.getSkeletalFrameCount(-749342072);
							if (actor.frameIndex * 1378985189 < frameCount) {
								if (guard <= 24) {
									throw new IllegalStateException();
								}

								LevelTier.playFrameSounds(region, sequence, 1378985189 * actor.frameIndex, actor.worldX * 1601824715, actor.worldZ * -1516248195, actor == PacketStateBuilder.stateCache, -1728566992);
							} else {
								// Past the skeletal frame count, the same frameStep and maxLoops
								// loop rules as the frame-based path apply, and then the new
								// frame's sounds play.
								if (sequence.frameStep * 1840097905 > 0) {
									if (guard <= 24) {
										Actor.postUpdate(region, actor, size);
										return;
									}

									actor.frameIndex -= 2127479453 * sequence.frameStep;
									if (sequence.countLoops) {
										if (guard <= 24) {
											throw new IllegalStateException();
										}

										actor.frameRepeat += 1865629439;
									}

									if (actor.frameIndex * 1378985189 >= 0) {
										if (guard <= 24) {
											throw new IllegalStateException();
										}

										if (actor.frameIndex * 1378985189 < frameCount) {
											if (sequence.countLoops) {
												if (guard <= 24) {
													throw new IllegalStateException();
												}

												if (actor.frameRepeat * -1471430401 >= 956126653 * sequence.maxLoops) {
													if (guard <= 24) {
														throw new IllegalStateException();
													}

													actor.frameIndex = 0;
													actor.frameCounter = 0;
													actor.frameRepeat = 0;
												}
											}
										} else {
											actor.frameIndex = 0;
											actor.frameCounter = 0;
											actor.frameRepeat = 0;
										}
									} else {
										actor.frameIndex = 0;
										actor.frameCounter = 0;
										actor.frameRepeat = 0;
									}
								} else {
									actor.frameCounter = 0;
									actor.frameIndex = 0;
								}

								int frame = actor.frameIndex * 1378985189;
								int x = actor.worldX * 1601824715;
								int z = actor.worldZ * -1516248195;
								boolean local;
								if (PacketStateBuilder.stateCache == actor) {
									if (guard <= 24) {
										Actor.postUpdate(region, actor, size);
										return;
									}

									local = true;
								} else {
									local = false;
								}

								LevelTier.playFrameSounds(region, sequence, frame, x, z, local, -1728566992);
							}
						} else {
							actor.animation = -2080035619;
						}
					} else {
						actor.animation = -2080035619;
					}
				}
			}

			// Iterates a queue of spot animations; each one is advanced or removed in place.
			QueueIterator spotIterator = new QueueIterator(actor.getSpotAnimations(1951948890));

			for (SpotAnimation spot = (SpotAnimation) spotIterator.first(); spot != null; spot = (SpotAnimation) spotIterator.next()) {
				if (guard <= 24) {
					throw new IllegalStateException();
				}

				// A spot is processed only when its id is set and client.cycle has reached the
				// value held in spot.width; until then it is neither advanced nor removed.
				if (spot.id * 265841997 != -1 && client.cycle * -195102339 >= spot.width * -986443177) {
					int sequenceId = LegacyHelpers.loadDefinition(spot.id * 265841997, (byte) -27).sequenceId * 1901225809;
					// A spot whose definition has no sequence is removed at once, and spotTicks is
					// decreased with it; every removal below pairs the same way.
					if (sequenceId == -1) {
						if (guard <= 24) {
							Actor.postUpdate(region, actor, size);
							return;
						}

						StartSongTask.remove(spot);
						actor.spotTicks -= 797963795;
					} else {
						// Clamps a negative spot frame to 0 before it is used as an index into
						// frameLengths.
						spot.frame = Math.max(spot.frame * 779185927, 0) * -144781641;
						SequenceDefinition sequence = SequenceLoader.load(sequenceId, 2118737561);
						if (null != sequence.frameIds) {
							if (guard <= 24) {
								throw new IllegalStateException();
							}

							if (!sequence.isSkeletal((byte) 22)) {
								// spot.cycle counts ticks within the frame, in the same way as
								// frameCounter above. The spot moves to the next frame when cycle
								// exceeds that frame's length, and is removed once frame passes
								// the end; spot animations do not loop.
								spot.cycle -= 1959761595;
								if (spot.frame * 779185927 < sequence.frameIds.length && spot.cycle * 539345293 > sequence.frameLengths[spot.frame * 779185927]) {
									if (guard <= 24) {
										throw new IllegalStateException();
									}

									spot.cycle = -1959761595;
									spot.frame -= 144781641;
									int frame = spot.frame * 779185927;
									int x = actor.worldX * 1601824715;
									int z = actor.worldZ * -1516248195;
									boolean local;
									if (actor == PacketStateBuilder.stateCache) {
										if (guard <= 24) {
											throw new IllegalStateException();
										}

										local = true;
									} else {
										local = false;
									}

									LevelTier.playFrameSounds(region, sequence, frame, x, z, local, -1728566992);
								}

								if (spot.frame * 779185927 >= sequence.frameIds.length) {
									if (guard <= 24) {
										Actor.postUpdate(region, actor, size);
										return;
									}

									StartSongTask.remove(spot);
									actor.spotTicks -= 797963795;
								}
								// The frame-based case has been handled, so the skeletal checks
								// below are skipped for this spot.
								continue;
							}
						}

						// Skeletal spots advance one frame per tick and are removed at the
						// skeletal frame count. A spot with neither frames nor a skeleton is
						// removed.
						if (sequence.isSkeletal((byte) -38)) {
							if (guard <= 24) {
								throw new IllegalStateException();
							}

							spot.frame -= 144781641;
							int frameCount = sequence.getSkeletalFrameCount(-749342072);
							if (spot.frame * 779185927 < frameCount) {
								if (guard <= 24) {
									Actor.postUpdate(region, actor, size);
									return;
								}

								int frame = spot.frame * 779185927;
								int x = actor.worldX * 1601824715;
								int z = actor.worldZ * -1516248195;
								boolean local;
								if (PacketStateBuilder.stateCache == actor) {
									if (guard <= 24) {
										throw new IllegalStateException();
									}

									local = true;
								} else {
									local = false;
								}

								LevelTier.playFrameSounds(region, sequence, frame, x, z, local, -1728566992);
							} else {
								StartSongTask.remove(spot);
								actor.spotTicks -= 797963795;
							}
						} else {
							StartSongTask.remove(spot);
							actor.spotTicks -= 797963795;
						}
					}
				}
			}

			// Stall rule for the main sequence: seqDelay is 1 or less, the sequence's
			// transitionFrame is 1, delayTicks is positive, and client.cycle is at or after
			// startTime but past endTime.
			if (actor.seqId * -211433003 != -1) {
				if (guard <= 24) {
					Actor.postUpdate(region, actor, size);
					return;
				}

				if (actor.seqDelay * -797422177 <= 1) {
					if (guard <= 24) {
						throw new IllegalStateException();
					}

					if (1 == SequenceLoader.load(actor.seqId * -211433003, 111830969).transitionFrame * 443579069) {
						if (guard <= 24) {
							throw new IllegalStateException();
						}

						if (actor.delayTicks * 1766204877 > 0) {
							if (guard <= 24) {
								throw new IllegalStateException();
							}

							// When the stall applies, seqDelay is reassigned and the method ends
							// here through postUpdate. The sequence step and the seqDelay
							// countdown below are both skipped.
							if (actor.startTime * 1495414251 <= client.cycle * -195102339 && actor.endTime * 483952347 < client.cycle * -195102339) {
								actor.seqDelay = -359428513;
								Actor.postUpdate(region, actor, size);
								return;
							}
						}
					}
				}
			}

			sequenceUpdate:
			{
				// The main sequence advances only when seqId is set and seqDelay is exactly 0; the
				// countdown at the end lowers seqDelay toward 0.
				if (actor.seqId * -211433003 != -1 && actor.seqDelay * -797422177 == 0) {
					if (guard <= 24) {
						throw new IllegalStateException();
					}

					SequenceDefinition sequence = SequenceLoader.load(-211433003 * actor.seqId, 364246112);
					if (null != sequence) {
						if (guard <= 24) {
							throw new IllegalStateException();
						}

						if (!sequence.isSkeletal((byte) 61)) {
							if (guard <= 24) {
								Actor.postUpdate(region, actor, size);
								return;
							}

							if (null != sequence.frameIds) {
								if (guard <= 24) {
									throw new IllegalStateException();
								}

								// Uses seqCounter and seqIndex in the same way as the movement
								// animation's counters, playing sounds on each frame change.
								actor.seqCounter -= 555969961;
								if (actor.seqIndex * 1610883401 < sequence.frameIds.length) {
									if (guard <= 24) {
										throw new IllegalStateException();
									}

									if (actor.seqCounter * 2061138279 > sequence.frameLengths[1610883401 * actor.seqIndex]) {
										if (guard <= 24) {
											throw new IllegalStateException();
										}

										actor.seqCounter = -555969961;
										actor.seqIndex -= 1145134855;
										int frame = actor.seqIndex * 1610883401;
										int x = actor.worldX * 1601824715;
										int z = actor.worldZ * -1516248195;
										boolean local;
										if (PacketStateBuilder.stateCache == actor) {
											if (guard <= 24) {
												throw new IllegalStateException();
											}

											local = true;
										} else {
											local = false;
										}

										LevelTier.playFrameSounds(region, sequence, frame, x, z, local, -1728566992);
									}
								}

								frameAdvance:
								{
									if (actor.seqIndex * 1610883401 >= sequence.frameIds.length) {
										if (guard <= 24) {
											throw new IllegalStateException();
										}

										// Unlike the movement animation, every wrap past the end
										// increments seqRepeat whatever countLoops says. Reaching
										// maxLoops ends the sequence.
										actor.seqIndex -= sequence.frameStep * 1129277417;
										actor.seqRepeat += 887223933;
										if (actor.seqRepeat * 1358410453 >= 956126653 * sequence.maxLoops) {
											if (guard <= 24) {
												throw new IllegalStateException();
											}

											actor.seqId = -1356408701;
											// Ids 8615-8622 skip the animation-end notification.
											if (actor instanceof CanvasTile) {
												switch (((CanvasTile) actor).getId()) {
													case 8615:
													case 8616:
													case 8617:
													case 8618:
													case 8619:
													case 8620:
													case 8621:
													case 8622:
														break frameAdvance;
													default:
														break;
												}
											}

											// Ending a sequence clears seqId and then announces
											// it. With Actor.deferAnimationEvents set, only bit 2
											// of flags is set; otherwise an AnimationChanged for
											// this actor is posted at once through the client
											// callbacks.
											if (Actor.deferAnimationEvents) {
												actor.flags |= 2;
											} else {
												AnimationChanged changed = new AnimationChanged();
												changed.setActor(actor);
												Hooks.client.getCallbacks().post(changed);
											}
										} else {
											// If the stepped-back index lies inside the frames,
											// its sounds play and the sequence continues. An index
											// outside the range ends the sequence instead.
											if (actor.seqIndex * 1610883401 >= 0) {
												if (actor.seqIndex * 1610883401 < sequence.frameIds.length) {
													int frame = actor.seqIndex * 1610883401;
													int x = actor.worldX * 1601824715;
													int z = actor.worldZ * -1516248195;
													boolean local;
													if (PacketStateBuilder.stateCache == actor) {
														if (guard <= 24) {
															throw new IllegalStateException();
														}

														local = true;
													} else {
														local = false;
													}

													LevelTier.playFrameSounds(region, sequence, frame, x, z, local, -1728566992);
													break frameAdvance;
												}

												if (guard <= 24) {
													throw new IllegalStateException();
												}
											}

											actor.seqId = -1356408701;
											if (actor instanceof CanvasTile) {
												switch (((CanvasTile) actor).getId()) {
													case 8615:
													case 8616:
													case 8617:
													case 8618:
													case 8619:
													case 8620:
													case 8621:
													case 8622:
														break frameAdvance;
													default:
														break;
												}
											}

											if (Actor.deferAnimationEvents) {
												actor.flags |= 2;
											} else {
												AnimationChanged changed = new AnimationChanged();
												changed.setActor(actor);
												Hooks.client.getCallbacks().post(changed);
											}
										}
									}
								}

								// Set only on the frame-based path; skeletal and ended sequences
								// leave moved false from the earlier reset.
								actor.moved = sequence.affectsMovement;
								break sequenceUpdate;
							}
						}

						// Skeletal sequences advance seqIndex by one frame per tick and use the
						// same wrap, loop-limit and end rules against getSkeletalFrameCount.
						if (sequence.isSkeletal((byte) -2)) {
							if (guard <= 24) {
								throw new IllegalStateException();
							}

							actor.seqIndex -= 1145134855;
							int frameCount = sequence.getSkeletalFrameCount(-749342072);
							if (actor.seqIndex * 1610883401 < frameCount) {
								int frame = actor.seqIndex * 1610883401;
								int x = actor.worldX * 1601824715;
								int z = -1516248195 * actor.worldZ;
								boolean local;
								if (PacketStateBuilder.stateCache == actor) {
									if (guard <= 24) {
										Actor.postUpdate(region, actor, size);
										return;
									}

									local = true;
								} else {
									local = false;
								}

								LevelTier.playFrameSounds(region, sequence, frame, x, z, local, -1728566992);
							} else {
								actor.seqIndex -= sequence.frameStep * 1129277417;
								actor.seqRepeat += 887223933;
								if (actor.seqRepeat * 1358410453 >= sequence.maxLoops * 956126653) {
									if (guard <= 24) {
										throw new IllegalStateException();
									}

									actor.seqId = -1356408701;
									if (actor instanceof CanvasTile) {
										switch (((CanvasTile) actor).getId()) {
											case 8615:
											case 8616:
											case 8617:
											case 8618:
											case 8619:
											case 8620:
											case 8621:
											case 8622:
												break sequenceUpdate;
											default:
												break;
										}
									}

									if (Actor.deferAnimationEvents) {
										actor.flags |= 2;
									} else {
										AnimationChanged changed = new AnimationChanged();
										changed.setActor(actor);
										Hooks.client.getCallbacks().post(changed);
									}
								} else {
									if (actor.seqIndex * 1610883401 >= 0) {
										if (guard <= 24) {
											throw new IllegalStateException();
										}

										if (actor.seqIndex * 1610883401 < frameCount) {
											int frame = 1610883401 * actor.seqIndex;
											int x = actor.worldX * 1601824715;
											int z = actor.worldZ * -1516248195;
											boolean local;
											if (PacketStateBuilder.stateCache == actor) {
												if (guard <= 24) {
													throw new IllegalStateException();
												}

												local = true;
											} else {
												local = false;
											}

											LevelTier.playFrameSounds(region, sequence, frame, x, z, local, -1728566992);
											break sequenceUpdate;
										}

										if (guard <= 24) {
											throw new IllegalStateException();
										}
									}

									actor.seqId = -1356408701;
									if (actor instanceof CanvasTile) {
										switch (((CanvasTile) actor).getId()) {
											case 8615:
											case 8616:
											case 8617:
											case 8618:
											case 8619:
											case 8620:
											case 8621:
											case 8622:
												break sequenceUpdate;
											default:
												break;
										}
									}

									if (Actor.deferAnimationEvents) {
										actor.flags |= 2;
									} else {
										AnimationChanged changed = new AnimationChanged();
										changed.setActor(actor);
										Hooks.client.getCallbacks().post(changed);
									}
								}
							}
						} else {
							// A sequence with neither frameIds nor a skeleton ends on its first
							// step, and the same notification rules apply.
							actor.seqId = -1356408701;
							if (actor instanceof CanvasTile) {
								switch (((CanvasTile) actor).getId()) {
									case 8615:
									case 8616:
									case 8617:
									case 8618:
									case 8619:
									case 8620:
									case 8621:
									case 8622:
										break sequenceUpdate;
									default:
										break;
								}
							}

							if (Actor.deferAnimationEvents) {
								actor.flags |= 2;
							} else {
								AnimationChanged changed = new AnimationChanged();
								changed.setActor(actor);
								Hooks.client.getCallbacks().post(changed);
							}
						}
					} else {
						// A missing definition also ends the sequence at once.
						actor.seqId = -1356408701;
						if (actor instanceof CanvasTile) {
							switch (((CanvasTile) actor).getId()) {
								case 8615:
								case 8616:
								case 8617:
								case 8618:
								case 8619:
								case 8620:
								case 8621:
								case 8622:
									break sequenceUpdate;
								default:
									break;
							}
						}

						if (Actor.deferAnimationEvents) {
							actor.flags |= 2;
						} else {
							AnimationChanged changed = new AnimationChanged();
							changed.setActor(actor);
							Hooks.client.getCallbacks().post(changed);
						}
					}
				}
			}

			// Counts seqDelay down by one step per tick while it is positive; the sequence step
			// above waits until it reaches 0.
			if (actor.seqDelay * -797422177 > 0) {
				if (guard <= 24) {
					throw new IllegalStateException();
				}

				actor.seqDelay -= -359428513;
			}

			Actor.postUpdate(region, actor, size);
		} catch (RuntimeException e) {
			throw ClientError.wrap(e, "ll.it(" + ')');
		}
	}

	/**
	 * Passes index to the actor's updateIndex when an actor is given. The result depends only on
	 * the index: true for 2048 and above, for example 2047 gives false and 2048 gives true.
	 */
	public static boolean isPlayerIndex(PlayerActor playerActor, int index) {
		if (null != playerActor) {
			playerActor.updateIndex(index);
		}

		return index >= 2048;
	}

	static void handleLoginState(byte guard) {
		try {
			// Does nothing unless a widget drag is in progress.
			if (!client.draggingWidget) {
				if (guard == 1) {
					throw new IllegalStateException();
				}

			} else {
				// Finds the dragged child from DragState.widgetId and client.dragChildIndex in the
				// loaded interfaces.
				Widget widget = NetUtil.getDefinitionChild(UserSettings.interfaces, 2100281859 * DragState.widgetId, -1805685543 * client.dragChildIndex, (byte) 86);
				if (null != widget) {
					if (guard == 1) {
						throw new IllegalStateException();
					}

					// When that child has a drag-complete listener, a Message carrying the widget
					// and its listener is queued on EventQueue2 rather than run here.
					if (null != widget.dragCompleteListener) {
						Message event = new Message();
						event.widget = widget;
						event.listener = widget.dragCompleteListener;
						EventQueue2.enqueue(event, 518781276);
					}
				}

				// The drag state is cleared and the widget is marked updated whether or not the
				// child was found.
				client.dragTarget = -2045547479;
				client.draggingWidget = false;
				ComponentState.markUpdated(widget, 723659252);
			}
		} catch (RuntimeException e) {
			throw ClientError.wrap(e, "ll.lb(" + ')');
		}
	}

	/**
	 * Handles mouse input for a vertical scrollbar whose left edge is x and top is y, 16 pixels
	 * wide and height tall, scrolling content scrollHeight tall. Arrows sit in the top and bottom
	 * 16 pixels, with the track between them. Wheel rotation is handled afterwards.
	 */
	static final void handleViewportClick(Widget widget, int x, int y, int height, int scrollHeight, int mouseX, int mouseY, int guard) {
		try {
			// scrollDragMargin is non-zero only when the previous call was dragging the track,
			// which widens the horizontal hit area so the drag continues when the pointer drifts
			// sideways. scrollDragActive is then cleared, and only a track hit sets it again.
			if (client.scrollDragActive) {
				if (guard <= -436353948) {
					throw new IllegalStateException();
				}

				client.scrollDragMargin = -523318112;
			} else {
				client.scrollDragMargin = 0;
			}

			client.scrollDragActive = false;
			buttonHandled:
			{
				// Button input is handled for mouseButton 1, or for 4 when
				// ClientLoader.oneMouseButton is false; any other button goes straight to the
				// wheel check.
				if (1 != GameState.mouseButton * -1444120391) {
					if (guard <= -436353948) {
						return;
					}

					if (ClientLoader.oneMouseButton || 4 != GameState.mouseButton * -1444120391) {
						break buttonHandled;
					}

					if (guard <= -436353948) {
						return;
					}
				}

				// A press in the top 16x16 square moves scrollY one step one way; a press in the
				// bottom 16x16 square moves it the same amount the other way.
				if (mouseX >= x && mouseX < 16 + x) {
					if (guard <= -436353948) {
						throw new IllegalStateException();
					}

					if (mouseY >= y && mouseY < y + 16) {
						if (guard <= -436353948) {
							throw new IllegalStateException();
						}

						widget.scrollY -= -1523331788;
						ComponentState.markUpdated(widget, -861269366);
						break buttonHandled;
					}
				}

				if (mouseX >= x) {
					if (guard <= -436353948) {
						throw new IllegalStateException();
					}

					if (mouseX < 16 + x) {
						if (guard <= -436353948) {
							return;
						}

						if (mouseY >= y + height - 16 && mouseY < y + height) {
							widget.scrollY -= 1523331788;
							ComponentState.markUpdated(widget, 1732340126);
							break buttonHandled;
						}
					}
				}

				// Track hits are tested between the arrows, horizontally within the scrollbar
				// widened by the drag margin.
				if (mouseX >= x - 777014125 * client.scrollDragMargin) {
					if (guard <= -436353948) {
						throw new IllegalStateException();
					}

					if (mouseX < 16 + x + 777014125 * client.scrollDragMargin) {
						if (guard <= -436353948) {
							return;
						}

						if (mouseY >= y + 16) {
							if (guard <= -436353948) {
								throw new IllegalStateException();
							}

							if (mouseY < y + height - 16) {
								if (guard <= -436353948) {
									return;
								}

								// The track is the height minus both 16-pixel arrows. The thumb is
								// drawn in proportion to the visible fraction of the content, but
								// never shorter than 8.
								int trackLength = height - 32;
								int thumbLength = trackLength * height / scrollHeight;
								if (thumbLength < 8) {
									if (guard <= -436353948) {
										return;
									}

									thumbLength = 8;
								}

								// Centres the thumb on the pointer and maps its offset on the
								// track to 0..(scrollHeight - height). For height 100 and
								// scrollHeight 400: track 68, thumb 17, so the travel is 51.
								// mouseY = y + 24 gives 0, and mouseY = y + 75 gives (75 - 24) *
								// 300 / 51 = 300, the end of the content.
								widget.scrollY = (mouseY - y - 16 - thumbLength / 2) * (scrollHeight - height) / (trackLength - thumbLength) * -380832947;
								ComponentState.markUpdated(widget, 1560686089);
								client.scrollDragActive = true;
							}
						}
					}
				}
			}

			// The wheel scrolls only while the pointer is at or after x minus the widget's width,
			// left of x + 16, and between y and y + height inclusive.
			if (client.mouseWheelRotation * -1851707445 != 0) {
				if (guard <= -436353948) {
					return;
				}

				if (mouseX >= x - widget.width * -1805166981) {
					if (guard <= -436353948) {
						throw new IllegalStateException();
					}

					if (mouseY >= y) {
						if (guard > -436353948) {
							if (mouseX >= 16 + x) {
								return;
							}

							if (guard > -436353948) {
								if (mouseY > y + height) {
									return;
								}

								if (guard > -436353948) {
									// scrollY moves by the wheel rotation itself, so a larger
									// rotation scrolls further.
									widget.scrollY += client.mouseWheelRotation * -233046109;
									ComponentState.markUpdated(widget, 1312207853);
									return;
								}

								throw new IllegalStateException();
							}

							throw new IllegalStateException();
						}

						throw new IllegalStateException();
					}
				}
			}

		} catch (RuntimeException e) {
			throw ClientError.wrap(e, "ll.mk(" + ')');
		}
	}

	/**
	 * Draws the sprite data for widget at (x, y). The primary argument is not read.
	 */
	static final void drawMinimapIcon(Widget widget, int x, int y, int primary, int paintOrder) {
		try {
			// Nothing is drawn when the widget has no sprite data.
			WidgetData data = Widget.getSprite(widget, UserSettings.interfaces, false, -705806057);
			if (data == null) {
				if (paintOrder == -1071324675) {
					throw new IllegalStateException();
				}

			} else {
				// When minimapState is below 3, the data is drawn through the shared buffer as a
				// 25x25 area, rotated by cameraYaw at scale 256 and clipped by its starts and
				// spans rows.
				if (client.minimapState * -1166867281 < 3) {
					if (paintOrder == -1071324675) {
						throw new IllegalStateException();
					}

					IterationHelper.sharedBuffer.drawMasked(x, y, data.baseX * 1125397623, data.baseZ * 2137417273, 25, 25, client.cameraYaw * -822079937, 256, data.starts, data.spans);
				} else {
					// Otherwise the same starts and spans rows are filled with colour 0, leaving
					// the sprite out.
					Rasterizer2D.fillSpans(x, y, 0, data.starts, data.spans);
				}

			}
		} catch (RuntimeException e) {
			throw ClientError.wrap(e, "ll.nn(" + ')');
		}
	}

	static final void markRedraw(short guard) {
		try {
			// Copies renderCycle into lastRedraw and sets NetUtil.initialized; the guard argument
			// is not read.
			client.lastRedraw = client.renderCycle * 1113570345;
			NetUtil.initialized = true;
		} catch (RuntimeException e) {
			throw ClientError.wrap(e, "ll.od(" + ')');
		}
	}

	/**
	 * Width, height and scale all report the byte value, sign-extended to int, so the four
	 * constants measure as their bytes.
	 */
	@Override
	public int getWidth() {
		return this.value;
	}

	@Override
	public int getHeight() {
		return this.value;
	}

	@Override
	public int getScale(byte guard) {
		try {
			return this.value;
		} catch (RuntimeException e) {
			throw ClientError.wrap(e, "ll.aj(" + ')');
		}
	}
}
