/*
 * Implements a RuneLite GraphicsObject: an animated effect at a position and level in a world
 * view, whose model comes from a cached definition and whose frames move forward with game cycles.
 * The constructor resolves the definition's sequence, marks the object done when there is none,
 * and posts GraphicsObjectCreated. advance moves the frame one step per cycle or by the sequence's
 * frame lengths, calling spawnWeightedEffect for each new frame and setting done at the end;
 * resolveModel then returns the current frame's model, or the frame -1 model once done. Static
 * helpers for actor animation changes, screen projection and pair sorting also live here.
 */
package unnamed;

import net.runelite.api.Animation;
import net.runelite.api.GraphicsObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.plugins.firstperson.FirstPersonCamera;

public final class WidgetLoader extends RenderableEntity implements GraphicsObject {

	public static final int PRIMARY_OFFSET = 46;
	public static final int SECONDARY_OFFSET = 49;
	static final int STEP = 5;

	/**
	 * The start cycle is cycle plus delay. The definition is looked up by the raw id argument, and
	 * its overlayId names the sequence; -1 as read leaves sequence null and sets done, so the
	 * advance methods, which all test done first, never read the missing sequence.
	 */
	WidgetLoader(WorldViewImpl plane, int id, int level, int x, int y, int z, int cycle, int delay) {
		this.done = false;
		this.animFrame = 0;
		this.elapsed = 0;
		this.plane = plane;
		this.id = -2144355323 * id;
		this.level = level * -745275733;
		this.x = x * -1624288195;
		this.y = y * 1675343525;
		this.z = z * -725922733;
		this.startCycle = (delay + cycle) * 2001094043;
		int sequenceId = ByteUtils.loadCachedEntry(id, (byte) -65).overlayId * 1901225809;
		if (-1 != sequenceId) {
			this.done = false;
			this.sequence = NpcReset.loadSeq(sequenceId, -1172227459);
		} else {
			// No sequence: the object is finished right away
			this.done = true;
		}
		// Posted last, so listeners see the id, position and done state already set.
		postCreated();
	}

	public WidgetLoader() {
	}

	/**
	 * Posts the event through the client's callbacks; the constructor calls it once for each new
	 * object.
	 */
	public void postCreated() {
		GraphicsObjectCreated graphicsObjectCreated = new GraphicsObjectCreated(this);
		ReflectionPacker.client.getCallbacks().post(graphicsObjectCreated);
	}

	/**
	 * Uses the frame -1 model once done, otherwise one chosen from the current frame.
	 */
	@Override
	protected final Model3 getAltModel() {
		LocType locType = ByteUtils.loadCachedEntry(995377309 * this.id, (byte) -126);
		Model3 model;
		if (!this.done) {
			model = locType.getModelWithRotation(this.animFrame * -1686411338, (byte) 69);
		} else {
			model = locType.getModelWithRotation(-1, (byte) -44);
		}

		return model == null ? null : model;
	}

	@Override
	protected final Model3 getBaseModel() {
		final LocType locType = ByteUtils.loadCachedEntry(this.id * 1625796813, (byte) -111);
		Model3 model;
		if (!this.done) {
			model = locType.getModelWithRotation(this.animFrame * 2096895730, (byte) -102);
		} else {
			model = locType.getModelWithRotation(-1, (byte) -16);
		}

		return model == null ? null : model;
	}

	/**
	 * Sorts both arrays as pairs, ordered by key, over indices 0 to keys.length - 1.
	 */
	public static void sortByKey(final String[] keys, final short[] values, int unused) {
		try {
			PairSortUtils.quicksortStringShortPairs(keys, values, 0, keys.length - 1);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "br.ap()");
		}
	}

    /**
     * The sequence as a RuneLite Animation; null when the definition names none.
     */
    public Animation getAnimation() {
        return this.getSequence();
    }

    final void advanceVariantA(int cycles) {
        if (!this.done) {
            this.elapsed += cycles * 841378609;
            if (this.sequence.hasFrames((byte) -9)) {
                this.animFrame += cycles * 164547821;
                if (this.animFrame * -513314587 >= this.sequence.getSequenceLength(-749342072)) {
                    this.done = true;
                } else {
                    LevelTier.spawnWeightedEffect(this.plane, this.sequence, this.animFrame * 1173956559, this.x * 970777365, this.y * -164806355, false, -1728566992);
                }

            } else {
                while (this.elapsed * -1393685745 > this.sequence.frameLengths[this.animFrame * -2041016043]) {
                    this.elapsed -= this.sequence.frameLengths[this.animFrame * -513314587] * -1554310950;
                    this.animFrame -= 554884264;
                    if (this.animFrame * -926991506 < this.sequence.packedFrameModels.length) {
                        LevelTier.spawnWeightedEffect(this.plane, this.sequence, this.animFrame * 357098191, this.x * 970777365, this.y * -164806355, false, -1728566992);
                    } else {
                        this.done = true;
                        break;
                    }
                }

            }
        }
    }

	/**
	 * After done is set this index may sit at or past the last frame.
	 */
	public int getAnimationFrame() {
		return this.animFrame * -513314587;
	}

	public int getId() {
		return 1625796813 * this.id;
	}

	/**
	 * The same stepping as advance, without the exception wrapping.
	 */
	final void advanceVariantB(int cycles) {
		if (!this.done) {
			this.elapsed += cycles * 1278575599;
			if (this.sequence.hasFrames((byte) 25)) {
				this.animFrame += cycles * 164547821;
				if (this.animFrame * -513314587 >= this.sequence.getSequenceLength(-749342072)) {
					this.done = true;
					return;
				}

				LevelTier.spawnWeightedEffect(this.plane, this.sequence, this.animFrame * -513314587, this.x * 970777365, this.y * -164806355, false, -1728566992);
			} else {
				while (this.elapsed * -1393685745 > this.sequence.frameLengths[this.animFrame * -513314587]) {
					this.elapsed -= this.sequence.frameLengths[this.animFrame * -513314587] * 1278575599;
					this.animFrame += 164547821;
					if (this.animFrame * -513314587 >= this.sequence.packedFrameModels.length) {
						this.done = true;
						break;
					}

					LevelTier.spawnWeightedEffect(this.plane, this.sequence, this.animFrame * -513314587, this.x * 970777365, this.y * -164806355, false, -1728566992);
				}

			}
		}
	}

	public static CacheA getCache(ResourceLoader2 loader) {
		return loader.config;
	}

	/**
	 * Applies an animation to an actor. With a check above 3: replaying the current id follows the
	 * sequence's restart mode instead of starting over, and a different id replaces a running one
	 * only when its frameDelay is not lower, so frameDelay acts as a priority. With a check of 3
	 * or less every path returns early except clearing a running animation with -1.
	 */
	static void setAnimation(final Actor actor, final int animationId, final int startCycle, final byte check) {
		try {
			if (animationId == actor.animation * -211433003) {
				if (check <= 3) {
					return;
				}
				if (-1 != animationId) {
					if (check <= 3) {
						throw new IllegalStateException();
					}
					// Same animation again: restart or resume it as the sequence says
					int restartMode = NpcReset.loadSeq(animationId, 1969842241).restartMode * -56769107;
					// Mode 1 rewinds frame, frame cycle, delay and loop count; mode 2 only clears
					// the loop count; any other mode leaves the running animation as it is.
					if (restartMode == 1) {
						if (check <= 3) {
							throw new IllegalStateException();
						}
						actor.animationFrame = 0;
						actor.animationFrameCycle = 0;
						actor.animationDelay = startCycle * -359428513;
						actor.animationLoopCount = 0;
					}
					if (restartMode == 2) {
						actor.animationLoopCount = 0;
						return;
					}
					return;
				}
			}
			if (animationId != -1) {
				if (check <= 3) {
					return;
				}
				if (actor.animation * -211433003 != -1) {
					if (check <= 3) {
						throw new IllegalStateException();
					}
					// A lower frameDelay than the running animation's drops the request. Example:
					// running delay 5, new delay 3 returns here; new delay 5 or 7 goes on and
					// replaces it.
					if (NpcReset.loadSeq(animationId, 2134383106).frameDelay * -1915224377 < NpcReset.loadSeq(actor.animation * -211433003, 1287161714).frameDelay * -1915224377
							|| check <= 3) {
						return;
					}
				}
			}
			// Stored before any event is posted, so a listener reads the new animation.
			actor.animation = animationId * 1356408701;
			label68:
			{
				// These ids get no animation-changed notification
				if ((Object) actor instanceof Npc) {
					switch (((Npc) (Object) actor).getId()) {
						case 8615:
						case 8616:
						case 8617:
						case 8618:
						case 8619:
						case 8620:
						case 8621:
						case 8622:
							break label68;
						default:
							break;
					}
				}

				// While events are deferred, bit 2 of pendingEvents records the change instead of
				// posting it now; the NPC ids above skip both.
				if (Actor.eventsDeferred) {
					actor.pendingEvents |= 2;
				} else {
					AnimationChanged animationChanged = new AnimationChanged();
					animationChanged.setActor(actor);
					ReflectionPacker.client.getCallbacks().post(animationChanged);
				}
			}

			// Every applied change restarts playback at frame 0, with the start cycle as delay,
			// and copies the actor's current path length.
			actor.animationFrame = 0;
			actor.animationFrameCycle = 0;
			actor.animationDelay = startCycle * -359428513;
			actor.animationLoopCount = 0;
			actor.animationPathLength = actor.pathLength * 1733454383;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "br.ic()");
		}
	}

	/**
	 * Built from getX and getY rather than the stored fields, together with the owning world view.
	 */
	public LocalPoint getLocation() {
		return new LocalPoint(this.getX(), this.getY(), this.plane);
	}

	/**
	 * Adds the cycles to elapsed, then steps in one of two modes. When hasFrames is false the loop
	 * spends elapsed time frame by frame: while it exceeds the current frame's length, that length
	 * is taken off and the frame moves on, so one call can pass several frames. Example with two
	 * frames of lengths 3 and 4 and nothing elapsed: advance(5) passes frame 0 and leaves 2 on
	 * frame 1; advance(3) then gives 5, above 4, reaching frame 2 and setting done. When hasFrames
	 * is true the frame index grows by the cycle count.
	 */
	public void advance(int cycles) {
		try {
			if (this.done) {
				return;
			}

			this.elapsed += cycles * 1278575599;
			if (!this.sequence.hasFrames((byte) -103)) {
				while (this.elapsed * -1393685745 > this.sequence.frameLengths[this.animFrame * -513314587]) {
					this.elapsed -= this.sequence.frameLengths[this.animFrame * -513314587] * 1278575599;
					this.animFrame += 164547821;
					// Each frame reached inside the sequence gets a spawnWeightedEffect call at
					// the object's x and y; stepping past the last frame ends the object instead.
					if (this.animFrame * -513314587 < this.sequence.packedFrameModels.length) {
						LevelTier.spawnWeightedEffect(this.plane, this.sequence, this.animFrame * -513314587, this.x * 970777365, this.y * -164806355, false, -1728566992);
					} else {
						this.done = true;
						break;
					}
				}
			} else {
				this.animFrame += cycles * 164547821;
				// In this mode the end is getSequenceLength, not the length of the frame table.
				if (this.animFrame * -513314587 >= this.sequence.getSequenceLength(-749342072)) {
					this.done = true;
				} else {
					LevelTier.spawnWeightedEffect(this.plane, this.sequence, this.animFrame * -513314587, this.x * 970777365, this.y * -164806355, false, -1728566992);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "br.ap()");
		}
	}

	/**
	 * The second argument is ignored.
	 */
	final void advanceCycles(int cycles, int unused) {
		advance(cycles);
	}

	public int getStartCycle() {
		return this.startCycle * 1242994835;
	}

	public static void advanceLoader(WidgetLoader loader, int cycles) {
		if (loader == null) {
			loader.postCreated();
		}

		// The same stepping as advance, applied to the given loader.
		if (!loader.done) {
			loader.elapsed += cycles * 1278575599;
			if (loader.sequence.hasFrames((byte) 93)) {
				loader.animFrame += cycles * 164547821;
				if (loader.animFrame * -513314587 >= loader.sequence.getSequenceLength(-749342072)) {
					loader.done = true;
					return;
				}

				LevelTier.spawnWeightedEffect(loader.plane, loader.sequence, loader.animFrame * -513314587, loader.x * 970777365, loader.y * -164806355, false, -1728566992);
				return;
			}
			while (loader.elapsed * -1393685745 > loader.sequence.frameLengths[loader.animFrame * -513314587]) {
				loader.elapsed -= loader.sequence.frameLengths[loader.animFrame * -513314587] * 1278575599;
				loader.animFrame += 164547821;
				if (loader.animFrame * -513314587 >= loader.sequence.packedFrameModels.length) {
					loader.done = true;
					return;
				}

				LevelTier.spawnWeightedEffect(loader.plane, loader.sequence, loader.animFrame * -513314587, loader.x * 970777365, loader.y * -164806355, false, -1728566992);
			}
		}
	}

	/**
	 * Setting true halts advancing and switches the models to frame -1.
	 */
	public void setFinished(boolean flag) {
		this.done = flag;
	}

	public void setY(int y) {
		this.y = y * 1675343525;
	}

	/**
	 * Projects a scene point to the screen, writing client.screenX and screenY rather than
	 * returning them. x and y must each lie within 128 to 13056 inclusive; the height is
	 * interpolateHeight at (heightX, heightY) on the world view's plane, minus heightOffset. While
	 * the first-person camera is active the same math runs against that camera instead.
	 */
	static void projectPoint(WorldViewImpl worldView, int x, int y, int heightX, int heightY, int heightOffset, byte check) {

		if (FirstPersonCamera.isActive()) {
			lanvitixProjectEye(worldView, x, y, heightX, heightY, heightOffset, check);
			return;
		}

		try {
			if (x >= 128) {
				if (check != 0) {
					throw new IllegalStateException();
				}
				if (13056 >= x) {
					if (check != 0) {
						throw new IllegalStateException();
					}
					if (y >= 128) {
						if (check != 0) {
							throw new IllegalStateException();
						}
						if (13056 >= y) {
							int height = ScriptOpcodes.interpolateHeight(worldView, heightX, heightY, 792933123 * worldView.plane, (short) 206) - heightOffset;
							// Offsets from the camera are rotated by yaw in the ground plane and
							// then by pitch, each product shifted right by 16 after multiplying by
							// the table values.
							int dx = x - Point2.cameraX * 1902216119;
							int dz = height - UserSettings.cameraHeight * 2037321977;
							int dy = y - PfKeyComparator.cameraY * -113374809;
							int pitchSin = Rasterizer2.sinTable[MapSquare.cameraPitch * -53317489];
							int pitchCos = Rasterizer2.cosTable[MapSquare.cameraPitch * -53317489];
							int yawSin = Rasterizer2.sinTable[TextBuffer.cameraYaw * -120825281];
							int yawCos = Rasterizer2.cosTable[TextBuffer.cameraYaw * -120825281];
							int rotatedX = yawCos * dx + dy * yawSin >> 16;
							int rotatedY = dy * yawCos - yawSin * dx >> 16;
							int projectedY = pitchCos * dz - pitchSin * rotatedY >> 16;
							int depth = pitchSin * dz + rotatedY * pitchCos >> 16;
							// Points too close to or behind the camera get no screen position
							if (depth >= 50) {
								if (check != 0) {
									throw new IllegalStateException();
								}
								// Perspective divide around the view centre: with focal length
								// 512, view width 512, rotatedX 100 and depth 200 as read, screen
								// x is 100 * 512 / 200 + 256 = 512.
								client.screenX = (rotatedX * (client.focalLength * 1874270005) / depth + client.viewWidth * -8548079 / 2)
										* 585743957;
								client.screenY = (client.viewHeight * 819474861 / 2 + client.focalLength * 1874270005 * projectedY / depth)
										* 1643822369;
								return;
							}
							// The miss value is -1 stored through the same multipliers as a hit.
							client.screenX = -585743957;
							client.screenY = -1643822369;
							return;
						}
						if (check != 0) {
							throw new IllegalStateException();
						}
					}
				}
			}
			// Reached when x or y lies outside 128 to 13056, for example x = 100.
			client.screenX = -585743957;
			client.screenY = -1643822369;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "br.jh()");
		}
	}

	/**
	 * The same bounds, rotation and depth cut-off as projectPoint, but the camera position, angles
	 * and scale come from FirstPersonCamera; errors carry the same site name.
	 */
	private static void lanvitixProjectEye(WorldViewImpl worldView, int x, int y, int heightX, int heightY, int heightOffset, byte check) {
		try {
			if (x >= 128) {
				if (check != 0) {
					throw new IllegalStateException();
				}
				if (13056 >= x) {
					if (check != 0) {
						throw new IllegalStateException();
					}
					if (y >= 128) {
						if (check != 0) {
							throw new IllegalStateException();
						}
						if (13056 >= y) {
							int height = ScriptOpcodes.interpolateHeight(worldView, heightX, heightY, 792933123 * worldView.plane, (short) 206) - heightOffset;
							int dx = x - FirstPersonCamera.getSceneCameraX();
							int dz = height - FirstPersonCamera.getSceneCameraZ();
							int dy = y - FirstPersonCamera.getSceneCameraY();
							int pitchSin = Rasterizer2.sinTable[FirstPersonCamera.getSceneCameraPitch()];
							int pitchCos = Rasterizer2.cosTable[FirstPersonCamera.getSceneCameraPitch()];
							int yawSin = Rasterizer2.sinTable[FirstPersonCamera.getSceneCameraYaw()];
							int yawCos = Rasterizer2.cosTable[FirstPersonCamera.getSceneCameraYaw()];
							int rotatedX = yawCos * dx + dy * yawSin >> 16;
							int rotatedY = dy * yawCos - yawSin * dx >> 16;
							int projectedY = pitchCos * dz - pitchSin * rotatedY >> 16;
							int depth = pitchSin * dz + rotatedY * pitchCos >> 16;
							if (depth >= 50) {
								if (check != 0) {
									throw new IllegalStateException();
								}
								client.screenX = (rotatedX * FirstPersonCamera.getSceneScale() / depth + client.viewWidth * -8548079 / 2)
										* 585743957;
								client.screenY = (client.viewHeight * 819474861 / 2 + FirstPersonCamera.getSceneScale() * projectedY / depth)
										* 1643822369;
								return;
							}
							client.screenX = -585743957;
							client.screenY = -1643822369;
							return;
						}
						if (check != 0) {
							throw new IllegalStateException();
						}
					}
				}
			}
			client.screenX = -585743957;
			client.screenY = -1643822369;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "br.jh()");
		}
	}

	/**
	 * Delegates to resolveModel; the byte is ignored.
	 */
	@Override
	protected final Model3 getModelComponent(final byte unused) {
		return this.resolveModel();
	}

	/**
	 * Loads the definition for this object's id on each call and asks for the current frame's
	 * model, or frame -1 once done; a null model passes through as null.
	 */
	public Model3 resolveModel() {
		Model3 model;
		try {
			LocType locType = ByteUtils.loadCachedEntry(1625796813 * this.id, (byte) -51);
			if (!this.done) {
				model = locType.getModelWithRotation(this.animFrame * -513314587, (byte) -1);
			} else {
				model = locType.getModelWithRotation(-1, (byte) 41);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "br.aj()");
		}

		return model == null ? null : model;
	}

	public int getLevel() {
		return -1342436349 * this.level;
	}

	public void setX(int x) {
		this.x = x * -1624288195;
	}

	public int getY() {
		return -164806355 * this.y;
	}

	public int getZ() {
		return this.z * -1188767781;
	}

	public int getX() {
		return 970777365 * this.x;
	}

	public boolean finished() {
		return this.done;
	}

	/**
	 * Null when the definition names no sequence, in which case done is set from the start.
	 */
	AnimationSequence2 sequence;

	int id;

	int level;

	int x;

	int y;

	int z;

	/**
	 * Cycle plus delay from the constructor; getStartCycle returns it.
	 */
	int startCycle;

	/**
	 * Current frame index; it counts cycles or frames by length, depending on hasFrames.
	 */
	int animFrame;

	/**
	 * Time spent on the current frame, read only when hasFrames is false.
	 */
	int elapsed;

	boolean done;

	/**
	 * The owning world view, passed to spawnWeightedEffect and getLocation.
	 */
	WorldViewImpl plane;


	public AnimationSequence2 getSequence() {
		return this.sequence;
	}
}
