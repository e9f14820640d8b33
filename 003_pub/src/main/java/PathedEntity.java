/*
 * Tracks an entity that moves through a world view along a ten-slot waypoint queue and reports its
 * position, facing and bounds through the WorldEntity API. Walk requests push a destination whose
 * tile lies in 0..103 on both axes onto the queue head, and teleport to any other destination. The
 * step methods drive the movement interpolator from position toward waypoints[0] and adjust
 * stepCount when a segment ends. Flag setters switch the world view's render state between opaque
 * full opacity and translucent EPSILON opacity, which the opacity checks read back. Translation
 * helpers shift waypoints, position and interpolator bounds together, and the buildModel methods
 * turn position and facing into a transform matrix.
 */
import net.runelite.api.WorldEntity;
import net.runelite.api.WorldView;

public class PathedEntity extends LinkableNode implements SizedSource, WorldEntity
{

	/**
	 * These hold the byte values 2, 20 and 38, the same values the flag setters pass to tint.set
	 * as literals.
	 */
	static final byte SPEED_WALK = 2;
	static final byte SPEED_RUN = 20;
	static final byte SPEED_TURN = 38;
	/**
	 * Opacity written by the flag setters in their active branch; the opacity checks compare for
	 * exact float equality with this constant, so any other value, however close, reads as not
	 * set.
	 */
	static final float EPSILON = 0.01F;
	/**
	 * Dimension source for bounds: getBoundsX uses its width and computeOffsetX and getOffsetY use
	 * its height, so it must be assigned through setBuffer, applyBuffer or updateBuffer before
	 * those run.
	 */
	public SceneObjectDef buffer;
	/**
	 * Final, so teleports and translations overwrite it in place through copyFromChecked instead
	 * of replacing the object, and references held elsewhere stay current.
	 */
	public final WorldPosition position = new WorldPosition();
	/**
	 * Holds the constructor's id multiplied by -1232718515, not the raw id.
	 */
	public int id = 0;
	/**
	 * Newest destination sits at index 0; each slot's pool holds a position and its size field is
	 * stamped with a cycle when the slot is filled. Slots are only swapped, never reallocated, so
	 * every slot stays non-null after construction.
	 */
	StringLongSorter[] waypoints = new StringLongSorter[10];
	/**
	 * Every read in this class multiplies it by 89997183; a product of 0 means nothing is queued
	 * and the position getters fall back to position.
	 */
	int stepCount = 0;
	/**
	 * Read multiplied by 119478677; a product of -1 means no world view is attached, and the plane
	 * getters then use Defaults.DEFAULT_VALUES.
	 */
	public int worldViewId = 547591747;
	/**
	 * Only stored and returned by the facing setters and getters; the rotation in the buildModel
	 * methods comes from position.getFacing instead.
	 */
	Priority orientation;
	/**
	 * Set up by init when moving is false and stepped by advanceTo on each step call.
	 */
	Interpolator movement;
	/**
	 * True while the interpolator has been initialised for the current segment, so init runs once
	 * per segment; cleared when a segment completes and on teleport.
	 */
	boolean moving;
	/**
	 * Owning region whose renderState the flag setters mutate and whose base coordinates feed the
	 * bounds offsets.
	 */
	public Region worldView;

	/**
	 * All ten slots are allocated here so the queue methods can swap and write slots without null
	 * checks; the queue starts empty.
	 */
	public PathedEntity(int id, Region worldView) {
		this.orientation = Priority.ZERO;
		this.movement = new Tween();
		this.moving = false;
		this.id = id * -1232718515;
		this.worldView = worldView;
		this.stepCount = 0;

		for(int i = 0; i < 10; ++i) {
			this.waypoints[i] = new StringLongSorter();
		}

	}

	/**
	 * Adds the array's int data into a long so a large sum does not wrap at the int range;
	 * DelayFadeTask.checkState is called with INTEGER before the raw data is read. For data {5, 7,
	 * 9} with size 3 the result is 21.
	 */
	public static long sumStream(PackedArray array, int check) {
		try {
			ValueType type = ValueType.INTEGER;
			DelayFadeTask.checkState(array, type, false, -702687302);
			int[] data = array.getIntData((byte) -103);
			int size = array.getSize((byte) -108);
			long sum = 0L;

			for(int i = 0; i < size; ++i) {
				// The test sits inside the loop, so an empty array returns 0 even when check is
				// out of range.
				if (check >= 301226944) {
					throw new IllegalStateException();
				}

				sum += (long)data[i];
			}

			return sum;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.ak(" + ')');
		}
	}

	// Shifts the waypoint queue back by one and stores the new destination at its head.
	public static void pushWaypoint(PathedEntity entity, WorldPosition worldPosition, int dx, int dy, int check) {

		if (entity == null) {
			entity.walkPath(worldPosition, dx, dx, dx);
		}
		try {
			// The count is adjusted only while its product with 89997183 is below 9; once it
			// reaches 9 the count stays put and the shift below still starts from that index.
			if (entity.stepCount * 89997183 < 9) {
				// check must equal 139898017 or the call throws; every walk method in this class
				// passes exactly that value.
				if (check != 139898017) {
					throw new IllegalStateException();
				}

				entity.stepCount -= 939360129;
			}


			// Adjacent swaps carry the slot at the current index down to 0 while every earlier
			// entry moves one place later; that slot is then reused for the new destination.
			for (int idx = entity.stepCount*89997183; idx > 0; --idx) {
				if (check != 139898017) {
					throw new IllegalStateException();
				}

				StringLongSorter tmp = entity.waypoints[idx];
				entity.waypoints[idx] = entity.waypoints[idx - 1];
				entity.waypoints[idx - 1] = tmp;
			}

			// The reused slot's position is overwritten in place and stamped with client.cycle
			// multiplied by -691647429.
			entity.waypoints[0].pool.copyFromChecked(worldPosition, 1978570685);
			entity.waypoints[0].size = client.cycle * -691647429;


		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.ak(" + ')');
		}
	}

	/**
	 * Shifts the whole path by (destX, destY): all ten waypoint slots, not only the queued ones,
	 * then the position and the interpolator bounds.
	 */
	public static void renderAll(PathedEntity entity, int destX, int destY) {

		if (entity == null) {
			entity.isFacingOk();
		}
		for (int i2 = 0; i2 < entity.waypoints.length; ++i2) {
			WorldPosition worldPosition = entity.waypoints[i2].pool;
			WorldPosition.translateChecked(worldPosition, destX, destY, -1506408628);
		}

		// The position and the interpolator bounds take the same delta as the waypoints so the
		// current segment stays aligned with the shifted queue.
		WorldPosition.translateChecked(entity.position, destX, destY, -1710059284);
		entity.movement.setBoundsChecked(destX, destY, (byte)-12);
	}

	/**
	 * True exactly when the render state's opacity equals EPSILON, as left by setFrozen,
	 * setLocked, setMoving or setBusy called with true; the 1.0 written by their false branches
	 * gives false. Throws when the opacity matches and x is at or above 1913728463.
	 */
	public static boolean isStationary(PathedEntity pathedEntity, int x) {

		if (pathedEntity == null) {
			pathedEntity.isWalkingFlag(x);
		}


		try {
			boolean stationary = pathedEntity.worldView.renderState.opacity == EPSILON;
			if (stationary) {
				if (x >= 1913728463) {
					throw new IllegalStateException();
				}

				return true;
			} else {
				return false;
			}
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.an(" + ')');
		}
	}

	/**
	 * Same translation as renderAll, differing only in the constants passed to the helpers.
	 */
	public static void drawAll(PathedEntity pathedEntity, int destX, int destY) {
		if (pathedEntity == null) {
			pathedEntity.drawFrameAlt(destX, destX);
		}

		for (int i2 = 0; i2 < pathedEntity.waypoints.length; ++i2) {
			WorldPosition waypoint = pathedEntity.waypoints[i2].pool;
			WorldPosition.translateChecked(waypoint, destX, destY, -664234251);
		}

		WorldPosition.translateChecked(pathedEntity.position, destX, destY, -659242166);
		pathedEntity.movement.setBoundsChecked(destX, destY, (byte)-120);
	}

	/**
	 * Translates waypoints, position and interpolator bounds by (destX, destY); x must be above
	 * -575395902, or the loop throws at its first slot.
	 */
	public static void drawAllChecked(PathedEntity pathedEntity, int destX, int destY, int x) {
		if (pathedEntity == null) {
			pathedEntity.drawAt(destX, destX, destX);
			return;
		}

		try {
			for (int i2 = 0; i2 < pathedEntity.waypoints.length; ++i2) {
				if (x <= -575395902) {
					throw new IllegalStateException();
				}

				WorldPosition waypoint = pathedEntity.waypoints[i2].pool;
				WorldPosition.translateChecked(waypoint, destX, destY, -214277242);
			}

			WorldPosition.translateChecked(pathedEntity.position, destX, destY, -1308190463);
			pathedEntity.movement.setBoundsChecked(destX, destY, (byte)-112);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.ar(" + ')');
		}
	}

	/**
	 * Stores the buffer and copies its width and height into the render state as floats; setBuffer
	 * writes elevation and heightOffset instead, so pick the one whose render-state fields should
	 * follow the buffer.
	 */
	public static void applyBuffer(PathedEntity pathedEntity, SceneObjectDef buffer, int check) {
		if (pathedEntity == null) {
			pathedEntity.setBuffer(buffer, check);
		}

		try {
			pathedEntity.buffer = buffer;
			pathedEntity.worldView.renderState.width = ((float)buffer.getWidthChecked((byte)7));
			pathedEntity.worldView.renderState.height = ((float)buffer.getHeight(-1606857825));
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.aa(" + ')');
		}
	}

	/**
	 * baseY multiplied by -1330605120 plus the buffer height; the buildModel methods use it as the
	 * Z offset beside getBoundsX. Needs buffer to be set.
	 */
	public static int computeOffsetX(PathedEntity pathedEntity, int check) {
		if (pathedEntity == null) {
			pathedEntity.getOffsetY(check);
		}

		try {
			return pathedEntity.worldView.baseY * -1330605120 + pathedEntity.buffer.getHeight(1124342620);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.au(" + ')');
		}
	}

	/**
	 * Another copy of the path translation, behaving like renderAll.
	 */
	public static void drawAllAt(PathedEntity pathedEntity, int destX, int destY) {

		if (pathedEntity == null) {
			pathedEntity.getY2();
		}

		for (int idx = 0; idx < pathedEntity.waypoints.length; ++idx) {
			WorldPosition worldPosition = pathedEntity.waypoints[idx].pool;
			WorldPosition.translateChecked(worldPosition, destX, destY, -893463150);
		}

		WorldPosition.translateChecked(pathedEntity.position, destX, destY, -1071734512);
		pathedEntity.movement.setBoundsChecked(destX, destY, (byte)-78);
	}

	/**
	 * The heightOffset written here does not last past the next flag setter, since each of them
	 * writes heightOffset in both branches.
	 */
	public void setBuffer(SceneObjectDef buffer, int check) {
		try {
			this.buffer = buffer;
			this.worldView.renderState.elevation = ((float)buffer.getElevation((byte)7));
			this.worldView.renderState.heightOffset = ((float)buffer.getHeight(-1606857825));
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.aa(" + ')');
		}
	}

	/**
	 * Each call first copies the world view's plane, multiplied by 792933123, into the render
	 * state. false restores opaque rendering at full opacity with zero height offset and a reset
	 * tint; true switches to translucent EPSILON opacity with a fixed height offset and a tint,
	 * which the opacity checks then report as true.
	 */
	public void setFrozen(boolean frozen) {
		this.worldView.renderState.plane = this.worldView.plane * 792933123;
		if (!frozen) {
			this.worldView.renderState.opaque = true;
			this.worldView.renderState.heightOffset = 0.0F;
			this.worldView.renderState.opacity = 1.0F;
			this.worldView.renderState.tint.reset();
		} else {
			this.worldView.renderState.opaque = false;
			// setLocked and setMoving use -1200.0F here; this branch uses its own constant offset.
			this.worldView.renderState.heightOffset = ((float)-268389863);
			this.worldView.renderState.opacity = EPSILON;
			this.worldView.renderState.tint.set((byte)38, (byte)2, (byte)20, (byte)669882549);
		}

	}

	/**
	 * Returns position when nothing is queued and waypoints[0].pool otherwise; getPosition,
	 * getActualPosition and getTargetPosition make the same choice. The object itself is returned,
	 * so a caller that changes it changes the entity.
	 */
	public WorldPosition getCurrentPosition(int check) {
		try {
			return this.stepCount * 89997183 == 0 ? this.position : this.waypoints[0].pool;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.ac(" + ')');
		}
	}

	/**
	 * Queues the destination only when both tile coordinates lie in 0..103: tileX 50 with tileZ
	 * 103 is queued, while tileZ 104 or tileX -1 falls through to teleportTo. check must be above
	 * -866284755, or it throws once tileX is non-negative.
	 */
	public final void walkTo(WorldPosition destination, int check) {
		try {
			int tileX = WorldPosition.getTileX(destination, (byte)2);
			int tileZ = WorldPosition.getTileZ(destination, (byte)3);
			if (tileX >= 0) {
				if (check <= -866284755) {
					throw new IllegalStateException();
				}

				if (tileX < 104) {
					if (check <= -866284755) {
						return;
					}

					if (tileZ >= 0) {
						if (check <= -866284755) {
							throw new IllegalStateException();
						}

						if (tileZ < 104) {
							// Absolute differences from the current queue head, e.g. destination x
							// 3200 against a head at 3195 gives 5.
							int dx = destination.getXScaled(1792591988) - this.waypoints[0].pool.getXScaled(1884774566);
							int dz = destination.getZ((byte)-15) - this.waypoints[0].pool.getZ((byte)0);
							pushWaypoint(this, destination, Math.abs(dx), Math.abs(dz), 139898017);
							return;
						}

						if (check <= -866284755) {
							throw new IllegalStateException();
						}
					}
				}
			}

			// Out-of-range tiles end here, so the entity jumps to the destination and the queue is
			// cleared in one step.
			this.teleportTo(destination, -1309737626);
		} catch (RuntimeException exception) {{{
			throw ExceptionWrapper.wrap(exception, "tr.ad(" + ')');
		}}}
	}

	/**
	 * Same pattern as setFrozen; the locked branch uses a -1200 height offset with EPSILON
	 * opacity.
	 */
	public void setLocked(boolean locked) {
		this.worldView.renderState.plane = this.worldView.plane * 792933123;
		if (!locked) {
			this.worldView.renderState.opaque = true;
			this.worldView.renderState.heightOffset = 0.0F;
			this.worldView.renderState.opacity = 1.0F;
			this.worldView.renderState.tint.reset();
		} else {
			this.worldView.renderState.opaque = false;
			this.worldView.renderState.heightOffset = -1200.0F;
			this.worldView.renderState.opacity = EPSILON;
			this.worldView.renderState.tint.set((byte)400519815, (byte)2, (byte)20, (byte)127);
		}

	}

	// Places the entity directly at the destination and clears any queued path.
	public void teleportTo(WorldPosition destination, int check) {
		// Writing the head slot matters because walk requests measure their deltas from
		// waypoints[0] and a step call with an empty queue teleports to it again, so a stale head
		// would snap the entity back.
		try {
			this.position.copyFromChecked(destination, -974007501);
			this.waypoints[0].pool.copyFromChecked(destination, 1118409040);
			this.stepCount = 0;
			// Clearing moving makes the next step call re-initialise the interpolator.
			this.moving = false;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.af(" + ')');
		}
	}

	/**
	 * baseX multiplied by 1639841984 plus the buffer width; the buildModel methods pair it with
	 * computeOffsetX, and getHeightOffset returns the same value.
	 */
	public int getBoundsX(int check) {
		try {
			return this.worldView.baseX * 1639841984 + this.buffer.getWidthChecked((byte)7);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.ag(" + ')');
		}
	}

	/**
	 * Only stores the value; nothing else in this class reacts to it.
	 */
	public void setOrientation(Priority orientation, int check) {
		try {
			this.orientation = orientation;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.ah(" + ')');
		}
	}

	/**
	 * Returns position.getY; getX2, getY2 and getCoordX return the same reading.
	 */
	public int getMoveX(int check) {
		try {
			return this.position.getY((byte)-19);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.ai(" + ')');
		}
	}

	/**
	 * Like setFrozen but guarded: with moving true and check equal to 7 it throws before the
	 * render state changes, though the plane has already been copied.
	 */
	public void setMoving(boolean moving, byte check) {
		try {
			this.worldView.renderState.plane = this.worldView.plane * 792933123;
			if (!moving) {
				this.worldView.renderState.opaque = true;
				this.worldView.renderState.heightOffset = 0.0F;
				this.worldView.renderState.opacity = 1.0F;
				this.worldView.renderState.tint.reset();
			} else {
				if (check == 7) {
					throw new IllegalStateException();
				}

				this.worldView.renderState.opaque = false;
				this.worldView.renderState.heightOffset = -1200.0F;
				this.worldView.renderState.opacity = EPSILON;
				this.worldView.renderState.tint.set((byte)38, (byte)2, (byte)20, (byte)127);
			}

		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.aj(" + ')');
		}
	}

	/**
	 * Instance form of pushWaypoint's queue insertion with the same 139898017 requirement, but the
	 * slot is stamped from client.gameCycle instead of client.cycle.
	 */
	void walkPath(WorldPosition pos, int dx, int dy, int check) {
		try {
			if (this.stepCount * 89997183 < 9) {
				if (check != 139898017) {
					throw new IllegalStateException();
				}

				this.stepCount -= 939360129;
			}

			for(int idx = this.stepCount * 89997183; idx > 0; --idx) {
				if (check != 139898017) {
					throw new IllegalStateException();
				}

				StringLongSorter tmp = this.waypoints[idx];
				this.waypoints[idx] = this.waypoints[idx - 1];
				this.waypoints[idx - 1] = tmp;
			}

			this.waypoints[0].pool.copyFromChecked(pos, 1978570685);
			this.waypoints[0].size = client.gameCycle * -691647429;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.ak(" + ')');
		}
	}

	/**
	 * Returns the position's facing, the value the buildModel methods turn into a rotation angle;
	 * getDirection reads it too.
	 */
	public int getStepsTaken(short scale) {
		try {
			return this.position.getFacing((byte)31);
		} catch (RuntimeException exception) {{{
			throw ExceptionWrapper.wrap(exception, "tr.al(" + ')');
		}}}
	}

	public Priority getOrientation(short scale) {
		try {
			return this.orientation;
		} catch (RuntimeException exception) {{{
			throw ExceptionWrapper.wrap(exception, "tr.am(" + ')');
		}}}
	}

	/**
	 * Same EPSILON-equality test as isStationary, with the same 1913728463 limit on check.
	 */
	public boolean isWalkingFlag(int check) {
		try {
			boolean walking = this.worldView.renderState.opacity == EPSILON;
			if (walking) {
				if (check >= 1913728463) {
					throw new IllegalStateException();
				}

				return true;
			} else {
				return false;
			}
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.an(" + ')');
		}
	}

	/**
	 * Looks up the attached world view by id and returns its plane multiplied by 792933123; with a
	 * -1 id product or no region found it returns the default plane instead. getValueAt,
	 * getPlaneScaled and getHeight run the same lookup.
	 */
	@Override
	public int getX() {
		if (-1 != this.worldViewId * 119478677) {
			Region region = client.worldViews.get(this.worldViewId * 119478677, (short)3211);
			if (region != null) {
				return region.plane * 792933123;
			}
		}

		return Defaults.DEFAULT_VALUES.plane * 792933123;
	}

	/**
	 * Throws when a world view id is set and check equals Integer.MAX_VALUE; getDefaultValue
	 * passes 1537061280, which avoids that.
	 */
	@Override
	public int getValueAt(int check) {
		try {
			if (-1 != this.worldViewId * 119478677) {
				if (check == Integer.MAX_VALUE) {
					throw new IllegalStateException();
				}

				Region region = client.worldViews.get(this.worldViewId * 119478677, (short)3211);
				if (region != null) {
					if (check == Integer.MAX_VALUE) {
						throw new IllegalStateException();
					}

					return region.plane * 792933123;
				}
			}

			return Defaults.DEFAULT_VALUES.plane * 792933123;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.ap(" + ')');
		}
	}

	/**
	 * True only while a flag setter has left opacity at EPSILON.
	 */
	public boolean isAtTarget() {
		return this.worldView.renderState.opacity == EPSILON;
	}

	/**
	 * Instance form of drawAllChecked with the same -575395902 limit on check.
	 */
	public void drawAt(int x, int y, int check) {
		try {
			for(int i = 0; i < this.waypoints.length; ++i) {
				if (check <= -575395902) {
					throw new IllegalStateException();
				}

				WorldPosition waypoint = this.waypoints[i].pool;
				WorldPosition.translateChecked(waypoint, x, y, -214277242);
			}

			WorldPosition.translateChecked(this.position, x, y, -1308190463);
			this.movement.setBoundsChecked(x, y, (byte)-112);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.ar(" + ')');
		}
	}

	@Override
	public int getPlaneScaled() {
		if (-1 != this.worldViewId * 119478677) {
			Region region = client.worldViews.get(this.worldViewId * 119478677, (short)3211);
			if (region != null) {
				return region.plane * 792933123;
			}
		}

		return Defaults.DEFAULT_VALUES.plane * 792933123;
	}

	/**
	 * Builds the pose from facing and position, inverts it, maps (x, 0, y) through the inverse and
	 * then adds the getBoundsX and computeOffsetX offsets; buildModelAt runs the other way,
	 * subtracting the offsets first and using the pose without inversion.
	 */
	public Bounds buildModel(int x, int y, int check) {
		try {
			ValueTriple triple = new ValueTriple();
			Matrix4 matrix = Operand.acquire(37391482);
			// Facing is masked to 11 bits and scaled to radians: facing 512 is 512/2048 of a turn,
			// 0.25 × 2π ≈ 1.571, and 2560 masks down to the same 512.
			triple.position.setRotation((float)((float)(this.position.getFacing((byte)-69) & 2047) / 2048.0F * 6.283185307179586), 0.0F, 0.0F, -307946876);
			// Only X and Z come from the position; the vertical component is 0, as is the Y of the
			// point projected below.
			triple.scale.setTranslation(((float)this.position.getXScaled(1723392735)), 0.0F, ((float)this.position.getZ((byte)-30)), 415585644);
			matrix.setFromPosePart(triple, -1535061877);
			matrix.invertInPlace(1505125459);
			triple.reset(244869042);
			Bounds bounds = matrix.projectPoint((float)x, 0.0F, (float)y, 493556372);
			float offsetX = ((float)this.getBoundsX(-588989341));
			float offsetZ = ((float)computeOffsetX(this, -89026353));
			bounds.translate(offsetX, 0.0F, offsetZ, -1023999147);
			// Pairs the Operand.acquire above; the bounds are computed before this call.
			matrix.release(-809013032);
			return bounds;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.at(" + ')');
		}
	}

	/**
	 * Same formula as computeOffsetX but built from originY instead of baseY.
	 */
	public int getOffsetY(int check) {
		try {
			return this.worldView.originY * -1330605120 + this.buffer.getHeight(1124342620);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.au(" + ')');
		}
	}

	/**
	 * Same on/off pattern as setFrozen; the busy branch uses a large positive height offset rather
	 * than -1200.
	 */
	public void setBusy(boolean busy) {
		this.worldView.renderState.plane = this.worldView.plane * 792933123;
		if (!busy) {
			this.worldView.renderState.opaque = true;
			this.worldView.renderState.heightOffset = 0.0F;
			this.worldView.renderState.opacity = 1.0F;
			this.worldView.renderState.tint.reset();
		} else {
			this.worldView.renderState.opaque = false;
			this.worldView.renderState.heightOffset = 507118920;
			this.worldView.renderState.opacity = EPSILON;
			this.worldView.renderState.tint.set((byte)38, (byte)2, (byte)20, (byte)127);
		}

	}

	/**
	 * The input point is first shifted by subtracting getBoundsX and computeOffsetX, e.g. x 700
	 * with an X offset of 640 gives 60, then projected through the pose without inversion.
	 */
	public Bounds buildModelAt(int x, int y, byte check) {
		try {
			ValueTriple triple = new ValueTriple();
			Matrix4 matrix = Operand.acquire(-1473246040);
			{
				triple.position.setRotation((float)((float)(this.position.getFacing((byte)30) & 2047) / 2048.0F * 6.283185307179586), 0.0F, 0.0F, -495368862);
				triple.scale.setTranslation(((float)this.position.getXScaled(1478890872)), 0.0F, ((float)this.position.getZ((byte)-26)), 1974343419);
				int localX = x - this.getBoundsX(-1023739192);
				int localZ = y - computeOffsetX(this, -679812455);
				matrix.setFromPosePart(triple, 1453735347);
				triple.reset(805917751);
				Bounds bounds = matrix.projectPoint(localX, 0.0F, localZ, 292154950);
				matrix.release(776678911);
				return bounds;
			}
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.aw(" + ')');
		}
	}

	/**
	 * Same world view plane lookup as getX.
	 */
	@Override
	public int getHeight() {
		if (-1 != this.worldViewId * 119478677) {
			Region region = client.worldViews.get(this.worldViewId * 119478677, (short)3211);
			if (region != null) {
				return region.plane * 792933123;
			}
		}

		return Defaults.DEFAULT_VALUES.plane * 792933123;
	}

	/**
	 * Same EPSILON opacity test as isAtTarget.
	 */
	public boolean isFacingOk() {
		return this.worldView.renderState.opacity == EPSILON;
	}

	public final void tick(int diff1, int diff2) {}

	/**
	 * getWidthScaled, getHeightScaled and getDepthScaled each return computeOffsetX's formula:
	 * baseY multiplied by -1330605120 plus the buffer height.
	 */
	public int getWidthScaled()
	{
		return this.worldView.baseY * -1330605120 + this.buffer.getHeight(36100216);
	}

	public int getHeightScaled()
	{
		return this.worldView.baseY * -1330605120 + this.buffer.getHeight(1404587551);
	}

	public void assignOrientation(Priority orientation) {
		this.orientation = orientation;
	}

	/**
	 * Same choice as getCurrentPosition, without exception wrapping.
	 */
	public WorldPosition getPosition()
	{
		return this.stepCount * 89997183 == 0 ? this.position : this.waypoints[0].pool;
	}

	public Priority getOrientationValue()
	{
		return this.orientation;
	}

	public int getDepthScaled()
	{
		return this.worldView.baseY * -1330605120 + this.buffer.getHeight(-1543088810);
	}

	/**
	 * Same tile test as walkTo written as one condition: any coordinate outside 0..103 teleports
	 * and returns early, otherwise the destination is queued with absolute deltas from
	 * waypoints[0].
	 */
	public final void walkToChecked(WorldPosition destination)
	{
		int x = WorldPosition.getTileX(destination, (byte)2);
		int y = WorldPosition.getTileZ(destination, (byte)3);
		if (x < 0 || x >= 104 || y < 0 || y >= 104)
		{
			this.teleportTo(destination, -1309737626);
			return;
		}

		int dx = destination.getXScaled(801435106) - this.waypoints[0].pool.getXScaled(1401219512);
		int dy = destination.getZ((byte)-112) - this.waypoints[0].pool.getZ((byte)-45);
		pushWaypoint(this, destination, Math.abs(dx), Math.abs(dy), 139898017);
	}

	public int getX2()
	{
		return this.position.getY((byte)-82);
	}

	public Priority getFacing()
	{
		return this.orientation;
	}

	public int getY2()
	{
		return this.position.getY((byte)-46);
	}

	public WorldPosition getActualPosition()
	{
		return this.stepCount * 89997183 == 0 ? this.position : this.waypoints[0].pool;
	}

	public int getHeightOffset()
	{
		return this.worldView.baseX * 1639841984 + this.buffer.getWidthChecked((byte)7);
	}

	/**
	 * Same behaviour as walkToChecked, with the in-range case tested first.
	 */
	public final void walkToSafe(WorldPosition target)
	{
		int tx = WorldPosition.getTileX(target, (byte)2);
		int tz = WorldPosition.getTileZ(target, (byte)3);
		if (tx >= 0 && tx < 104 && tz >= 0 && tz < 104)
		{
			int dx = target.getXScaled(1016190333) - this.waypoints[0].pool.getXScaled(992236987);
			int dz = target.getZ((byte)-52) - this.waypoints[0].pool.getZ((byte)-88);
			pushWaypoint(this, target, Math.abs(dx), Math.abs(dz), 139898017);
		}
		else
		{
			this.teleportTo(target, -1309737626);
		}
	}

	public WorldPosition getTargetPosition()
	{
		return this.stepCount * 89997183 == 0 ? this.position : this.waypoints[0].pool;
	}

	/**
	 * Path translation in instance form, with no check argument.
	 */
	public void drawAllSelf(int x, int y)
	{
		for (int i = 0; i < this.waypoints.length; ++i)
		{
			WorldPosition pos = this.waypoints[i].pool;
			WorldPosition.translateChecked(pos, x, y, -259966248);
		}
		WorldPosition.translateChecked(this.position, x, y, -278672331);
		this.movement.setBoundsChecked(x, y, (byte)-23);
	}

	public void setFacing(Priority dir)
	{
		this.orientation = dir;
	}

	public void setFacingAlt(Priority dir)
	{
		this.orientation = dir;
	}

	public int getDirection()
	{
		return this.position.getFacing((byte)57);
	}

	/**
	 * Same effect as applyBuffer; a null buffer fails when its width is read, after the field has
	 * already been assigned.
	 */
	public void updateBuffer(SceneObjectDef buffer)
	{
		this.buffer = buffer;
		this.worldView.renderState.width = (float) buffer.getWidthChecked((byte)7);
		this.worldView.renderState.height = (float) buffer.getHeight(-688424445);
	}

	public int getCoordX()
	{
		return this.position.getY((byte)-62);
	}

	/**
	 * drawFrame and drawFrameAlt translate all path state the same way as drawAllSelf.
	 */
	public void drawFrame(int x, int y)
	{
		for (int i = 0; i < this.waypoints.length; ++i)
		{
			WorldPosition pos = this.waypoints[i].pool;
			WorldPosition.translateChecked(pos, x, y, -839319174);
		}
		WorldPosition.translateChecked(this.position, x, y, -2048817960);
		this.movement.setBoundsChecked(x, y, (byte)-113);
	}

	public void drawFrameAlt(int x, int y)
	{
		for (int i = 0; i < this.waypoints.length; ++i)
		{
			WorldPosition pos = this.waypoints[i].pool;
			WorldPosition.translateChecked(pos, x, y, -259966248);
		}
		WorldPosition.translateChecked(this.position, x, y, -278672331);
		this.movement.setBoundsChecked(x, y, (byte)-23);
	}

	/**
	 * Equivalent of teleportTo without wrapping: the queue empties and the next step call
	 * re-initialises the interpolator.
	 */
	public void resetTo(WorldPosition destination)
	{
		this.position.copyFromChecked(destination, -582973248);
		this.waypoints[0].pool.copyFromChecked(destination, -366912694);
		this.stepCount = 0;
		this.moving = false;
	}

	/**
	 * Returns the position's Z; getDefaultMode, getTop and getDepth give the same value.
	 */
	@Override
	public int getModeFor(byte value)
	{
		try {
			return this.position.getZ((byte)-120);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.cb(" + ')');
		}
	}

	// Advances along the queued path; a finished segment is popped from the queue.
	public final void stepPath(final int current)
	{
		// With nothing queued the entity is snapped back to the head waypoint, which also clears
		// moving.
		if (this.stepCount * 89997183 == 0)
		{
			teleportTo(this.waypoints[0].pool, -1309737626);
		}
		else
		{
			// The interpolator is set up once per segment, from the current position to the head
			// slot at time current; later calls only advance it.
			if (!this.moving)
			{
				this.movement.init(this.position, this.waypoints[0], current, (byte)-2);
				this.moving = true;
			}
			// advanceTo receives the position, the time and the queued count; a true result
			// adjusts stepCount and clears moving so the next call starts the following segment.
			if (this.movement.advanceTo(this.position, current, this.stepCount * 89997183, 1625521959))
			{
				stepCount -= -939360129;
				this.moving = false;
			}
		}
	}

	/**
	 * Passes 1537061280, not Integer.MAX_VALUE, so getValueAt does not throw.
	 */
	@Override
	public int getDefaultValue() {
		return getValueAt(1537061280);
	}

	/**
	 * Copy of buildModelAt without wrapping: subtract the offsets, then project through the pose.
	 */
	public Bounds buildModelSlot(int x, int y) {
		ValueTriple triple = new ValueTriple();
		Matrix4 matrix = Operand.acquire(-1221811234);
		// The angle is built in two steps here but matches the others: facing & 2047 over 2048,
		// times 2π.
		float rot = (float) (position.getFacing((byte)-114) & 2047) / 2048.0F;
		rot *= 6.283185307179586;
		triple.position.setRotation(rot, 0.0F, 0.0F, -1295023845);
		triple.scale.setTranslation((float) position.getXScaled(1368552316), 0.0F, (float) position.getZ((byte)-76), 146554794);
		int matX = x - getBoundsX(-1855352011);
		int matY = y - computeOffsetX(this, 133742967);
		matrix.setFromPosePart(triple, 611303713);
		triple.reset(1026295369);
		Bounds bounds = matrix.projectPoint(matX, 0.0F, matY, -1369698543);
		matrix.release(1807672077);
		return bounds;
	}

	/**
	 * Same computation as buildModelSlot.
	 */
	public Bounds buildModelSlotAlt(int x, int y) {
		ValueTriple triple = new ValueTriple();
		Matrix4 matrix = Operand.acquire(65897234);
		float rot = (float) (position.getFacing((byte)11) & 2047) / 2048.0F;
		rot *= 6.283185307179586;
		triple.position.setRotation(rot, 0.0F, 0.0F, -891321992);
		triple.scale.setTranslation((float) position.getXScaled(1435970816), 0.0F, (float) position.getZ((byte)-84), 2120777702);
		int matX = x - getBoundsX(-564774914);
		int matY = y - computeOffsetX(this, 383937210);
		matrix.setFromPosePart(triple, 1816563925);
		triple.reset(-1500067289);
		Bounds bounds = matrix.projectPoint(matX, 0.0F, matY, 246662733);
		matrix.release(1501231154);
		return bounds;
	}

	/**
	 * Same tile test and queue-or-teleport choice as walkToChecked.
	 */
	public final void walkToChecked2(WorldPosition destination) {
		int tx = WorldPosition.getTileX(destination, (byte)2);
		int tz = WorldPosition.getTileZ(destination, (byte)3);
		if (tx >= 0 && tx < 104 && tz >= 0 && tz < 104) {
			int dx = destination.getXScaled(1178095348) - this.waypoints[0].pool.getXScaled(1656737278);
			int dz = destination.getZ((byte)-127) - this.waypoints[0].pool.getZ((byte)-123);
			pushWaypoint(this, destination, Math.abs(dx), Math.abs(dz), 139898017);
		} else {
			teleportTo(destination, -1309737626);
		}
	}

	/**
	 * stepPathAlt and stepPathFinal follow the same segment logic as stepPath.
	 */
	public final void stepPathAlt(final int current) {
		if (this.stepCount * 89997183 == 0) {
			teleportTo(this.waypoints[0].pool, -1309737626);
		} else {
			if (!this.moving) {
				this.movement.init(this.position, this.waypoints[0], current, (byte) -95);
				this.moving = true;
			}
			if (this.movement.advanceTo(this.position, current, this.stepCount * 89997183, 1682434257)) {
				stepCount -= -939360129;
				this.moving = false;
			}
		}
	}

	public final void stepPathFinal(final int current) {
		if (this.stepCount*89997183 == 0) {
			teleportTo(this.waypoints[0].pool, -1309737626);
		} else {
			if (!this.moving) {
				this.movement.init(this.position, this.waypoints[0], current, (byte) -76);
				this.moving = true;
			}
			if (this.movement.advanceTo(this.position, current, this.stepCount * 89997183, 1731191931)) {
				stepCount -= -939360129;
				this.moving = false;
			}
		}
	}

	/**
	 * Queue insertion like walkPath but without a check argument, so no guard can throw; the slot
	 * is stamped from client.cycle.
	 */
	void prependWaypoint(WorldPosition entity, int dx, int dy) {
		if (this.stepCount * 89997183 < 9) {
			this.stepCount -= 939360129;
		}

		for(int idx = this.stepCount * 89997183; idx > 0; --idx) {
			StringLongSorter tmp = this.waypoints[idx];
			this.waypoints[idx] = this.waypoints[idx - 1];
			this.waypoints[idx - 1] = tmp;
		}

		this.waypoints[0].pool.copyFromChecked(entity, -1190358136);
		this.waypoints[0].size = client.cycle * -691647429;
	}

	/**
	 * Same insertion as prependWaypoint.
	 */
	void prependWaypointAlt(WorldPosition entity, int dx, int dy) {
		if (this.stepCount * 89997183 < 9) {
			this.stepCount -= 939360129;
		}
		for(int idx = this.stepCount * 89997183; idx > 0; --idx) {
			StringLongSorter tmp = this.waypoints[idx];
			this.waypoints[idx] = this.waypoints[idx - 1];
			this.waypoints[idx - 1] = tmp;
		}

		this.waypoints[0].pool.copyFromChecked(entity, 1526914220);
		this.waypoints[0].size = client.cycle * -691647429;
	}

	/**
	 * Returns the position's scaled X; getDefaultValueFor, getLeft, getRight, getBottom, getCount
	 * and getIndex return the same.
	 */
	@Override
	public int getValueFor(int check) {
		try {
			return this.position.getXScaled(1034937463);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.cv(" + ')');
		}
	}

	/**
	 * Copy of buildModel without wrapping: invert the pose, project the point, then add the
	 * offsets.
	 */
	public Bounds buildModelRot(int x, int y) {
		ValueTriple triple = new ValueTriple();
		Matrix4 matrix = Operand.acquire(-1662329606);
		float rot = (float) (position.getFacing((byte)-6) & 2047) / 2048.0F;
		rot *= 6.283185307179586;
		triple.position.setRotation(rot, 0.0F, 0.0F, -1050741970);
		triple.scale.setTranslation((float) position.getXScaled(1825912667), 0.0F, (float) position.getZ((byte)-29), -97275146);
		matrix.setFromPosePart(triple, 1631227840);
		matrix.invertInPlace(1215961230);
		triple.reset(1668325917);
		Bounds bounds = matrix.projectPoint(x, 0.0F, y, -235471241);
		bounds.translate((float) getBoundsX(-2068285587), 0.0F, (float) computeOffsetX(this, -920028601), -1023999147);
		matrix.release(-2036950240);
		return bounds;
	}

	/**
	 * Same computation as buildModelRot.
	 */
	public Bounds buildModelRotAlt(int x, int y) {
		ValueTriple triple = new ValueTriple();
		Matrix4 matrix = Operand.acquire(1089574816);
		float rot = (float) (position.getFacing((byte)27) & 2047) / 2048.0F;
		rot *= 6.283185307179586;
		triple.position.setRotation(rot, 0.0F, 0.0F, -1791974966);
		triple.scale.setTranslation((float) position.getXScaled(1124300121), 0.0F, (float) position.getZ((byte)-15), 913186675);
		matrix.setFromPosePart(triple, 1213536595);
		matrix.invertInPlace(916837026);
		triple.reset(-2070034597);
		Bounds bounds = matrix.projectPoint(x, 0.0F, y, -527025660);
		bounds.translate((float) getBoundsX(-1901464800), 0.0F, (float) computeOffsetX(this, -1146833871), -1023999147);
		matrix.release(-144861460);
		return bounds;
	}

	/**
	 * Same tile test and queue-or-teleport choice as walkToChecked.
	 */
	public final void walkToChecked3(WorldPosition destination) {
		int tx = WorldPosition.getTileX(destination, (byte)2);
		int tz = WorldPosition.getTileZ(destination, (byte)3);
		if (tx >= 0 && tx < 104 && tz >= 0 && tz < 104) {
			int dx = destination.getXScaled(1695880216) - this.waypoints[0].pool.getXScaled(1861595748);
			int dz = destination.getZ((byte)-68) - this.waypoints[0].pool.getZ((byte)-16);
			pushWaypoint(this, destination, Math.abs(dx), Math.abs(dz), 139898017);
		} else {
			teleportTo(destination, -1309737626);
		}
	}

	/**
	 * Same computation as buildModelRot.
	 */
	public Bounds buildModelRotSecond(int x, int y) {
		ValueTriple triple = new ValueTriple();
		Matrix4 matrix = Operand.acquire(-1768191816);
		float rot = (float) (position.getFacing((byte)-72) & 2047) / 2048.0F;
		rot *= 6.283185307179586;
		triple.position.setRotation(rot, 0.0F, 0.0F, -845507346);
		triple.scale.setTranslation((float) position.getXScaled(1421238534), 0.0F, (float) position.getZ((byte)-23), 1900228233);
		matrix.setFromPosePart(triple, -1475912959);
		matrix.invertInPlace(1430826021);
		triple.reset(1558439028);
		Bounds bounds = matrix.projectPoint(x, 0.0F, y, -870861328);
		bounds.translate((float) getBoundsX(-469047791), 0.0F, (float) computeOffsetX(this, 999242049), -1023999147);
		matrix.release(-1955307899);
		return bounds;
	}

	@Override
	public int getTop()
	{
		return this.position.getZ((byte)-127);
	}

	@Override
	public int getBottom()
	{
		return this.position.getXScaled(921478526);
	}

	@Override
	public int getLeft()
	{
		return this.position.getXScaled(1214876276);
	}

	@Override
	public int getRight()
	{
		return this.position.getXScaled(996891187);
	}

	@Override
	public int getCount()
	{
		return this.position.getXScaled(2013660313);
	}

	@Override
	public int getIndex()
	{
		return this.position.getXScaled(1421056564);
	}

	@Override
	public int getDepth()
	{
		return this.position.getZ((byte)-18);
	}

	/**
	 * Exposes the owning region as the API's WorldView; getRegion returns the same field.
	 */
	public WorldView getWorldView() {
		return getRegion();
	}
	
	public Region getRegion() {
		return worldView;
	}

	@Override
	public int getDefaultValueFor() {
		return getValueFor(-2121730630);
	}

	/**
	 * The raw position.x is multiplied by 732307795 in int arithmetic, so the product can wrap
	 * before it is widened to float.
	 */
	@Override
	public float getScaleX() {
		return position.x * 732307795;
	}

	/**
	 * Delegates to buildModelAt with a fixed check byte.
	 */
	public Bounds buildModelDefault(int x, int y) {
		return buildModelAt(x, y, (byte) 106);
	}

	/**
	 * Same segment logic as stepPath, with runtime failures wrapped under a location tag.
	 */
	public void stepPathTimed(int current) {
		try {
			if (this.stepCount * 89997183 == 0) {
				this.teleportTo(this.waypoints[0].pool, -1309737626);
			} else {
				if (!this.moving) {
					this.movement.init(this.position, this.waypoints[0], current, (byte)-111);
					this.moving = true;
				}

				if (this.movement.advanceTo(this.position, current, this.stepCount * 89997183, 1653046752)) {
					this.stepCount -= -939360129;
					this.moving = false;
				}
			}
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "tr.az(" + ')');
		}
	}

	/**
	 * -107951070 is above -575395902, so drawAllChecked's loop guard does not throw here.
	 */
	public void drawAllSimple(int dx, int dy)
	{
		drawAllChecked(this, dx, dy, -107951070);
	}

	/**
	 * Same int-then-float conversion as getScaleX, using position.z and -1276273555.
	 */
	@Override
	public float getScaleY() {
		return position.z*-1276273555;
	}

	/**
	 * Goes through getModeFor, so it returns the position's Z.
	 */
	@Override
	public int getDefaultMode() {
		return getModeFor((byte)-71);
	}

}
