/*
 * Defines five fixed modes, NONE through MAX with index 0 to 4, which report their index through
 * the Sized accessors. Static lookups fall back to NONE, and static helpers drive the camera and
 * the interface. The three findBy methods look up an id in the collection from
 * ObjectPool.getStates((byte)1) and never return null. updateCameraTargets sets the camera
 * position and then the look direction, either from tile targets or from scripted animations that
 * it advances after each read. processRegionSprites walks the client's component nodes and
 * refreshes components whose loaded group is not if3. addCannotIgnoreSelfMessage posts a fixed
 * chat message.
 */
package unnamed;

/**
 * Enumerated mode entry identified by an index.
 */
public class DisplayMode implements Sized
{

	static final int COUNT_A = 26;

	static final int COUNT_B = 21;

	static final int BUFFER_SIZE = 2048;
	static int cycleCounter;
	static int targetY;

	static final DisplayMode NONE;

	static final DisplayMode LOW;

	static final DisplayMode MEDIUM;

	static final DisplayMode HIGH;

	static final DisplayMode MAX;

	final int flagBits;

	/**
	 * Index/identifier within its collection.
	 */
	final int index;

	static {
		// The flags passed to each mode equal its id, 0 to 4.
		NONE = new DisplayMode(0, 0);
		LOW = new DisplayMode(1, 1);
		MEDIUM = new DisplayMode(2, 2);
		HIGH = new DisplayMode(3, 3);
		MAX = new DisplayMode(4, 4);
	}

	static final void addCannotIgnoreSelfMessage(int check) {
		try {
			ObjectSorter.addChatMessage(Constants2.homeRequest, 1217756772);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fo.an()");
		}
	}

	/**
	 * Both values are stored multiplied by constants; valueA, valueC and valueAByte read index
	 * back through another constant.
	 */
	DisplayMode(int flags, int id) {
		flagBits = flags * 56429535;
		index = id * -444054977;
	}

	/**
	 * findByIndex, findByValue and findByCode have the same body, and an unknown id gives NONE.
	 */
	static DisplayMode findByIndex(int id) {
		DisplayMode mode = (DisplayMode)AnimLoadThreadFactory.findById(ObjectPool.getStates((byte)1), id, (byte)1);
		return mode == null ? NONE : mode;
	}

	static DisplayMode findByValue(int id) {
		DisplayMode mode = (DisplayMode)AnimLoadThreadFactory.findById(ObjectPool.getStates((byte)1), id, (byte)1);
		return mode == null ? NONE : mode;
	}

	static DisplayMode findByCode(int id) {
		DisplayMode mode = (DisplayMode)AnimLoadThreadFactory.findById(ObjectPool.getStates((byte)1), id, (byte)1);
		return mode == null ? NONE : mode;
	}

	@Override
	public int valueA() {
		return index * -319902273;
	}

	@Override
	public int valueC() {
		return index * -319902273;
	}

	@Override
	public int valueAByte(byte check) {
		try {
			return index * -319902273;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fo.aj()");
		}
	}

	/**
	 * Camera position comes from the target tile when it is not scripted. In that case the ground
	 * height there, minus an offset, goes to smoothApproach. Otherwise x, y and height are taken
	 * from cameraPositionAnimation. A guarded branch throws IllegalStateException when check is at
	 * most 1315146115, except the position-animation branch, which returns instead.
	 */
	static final void updateCameraTargets(int check) {
		try {
			if (!client.scriptedCameraPosition) {
				if (check <= 1315146115) {
					throw new IllegalStateException();
				}

				int x = Tile2.scaleBy128Offset(ScriptStack.cameraX * 1781614849, 335596215);
				int y = Tile2.scaleBy128Offset(DisplayMode.cameraY * -2056924463, 1931189629);
				int height = ScriptOpcodes.interpolateHeight(AreaDefinition.topLevelWorldView, x, y, AreaDefinition.topLevelWorldView.plane * 792933123, (short)206) - NodeTree.instanceCount * 1525245415;
				CacheIndexState.smoothApproach(x, height, y, (byte)-75);
			} else if (client.cameraPositionAnimation != null) {
				if (check <= 1315146115) {
					return;
				}

				Point2.cameraX = client.cameraPositionAnimation.getValueAt(-2133851745) * -187577849;
				PfKeyComparator.cameraY = client.cameraPositionAnimation.getSlot(2145780228) * -2102784489;
				// With absolute height the animation value is the height itself; otherwise the
				// height is the ground height minus that value.
				if (client.absoluteCameraHeight) {
					UserSettings.cameraHeight = client.cameraPositionAnimation.readByte((byte)77) * 2002301257;
				} else {
					UserSettings.cameraHeight = (ScriptOpcodes.interpolateHeight(AreaDefinition.topLevelWorldView, Point2.cameraX * 1902216119, PfKeyComparator.cameraY * -113374809, AreaDefinition.topLevelWorldView.plane * 792933123, (short)206) - client.cameraPositionAnimation.readByte((byte)48)) * 2002301257;
				}

				// advance runs after the reads, so the next call reads the animation's next value.
				client.cameraPositionAnimation.advance(-2001608195);
			}

			if (!client.scriptedCameraLook) {
				if (check <= 1315146115) {
					throw new IllegalStateException();
				}

				int lookX = Tile2.scaleBy128Offset(RenderCache.tickCounter * -1994986839, 1142302636);
				int lookY = Tile2.scaleBy128Offset(targetY * 654382625, 870316269);
				int lookHeight = ScriptOpcodes.interpolateHeight(AreaDefinition.topLevelWorldView, lookX, lookY, AreaDefinition.topLevelWorldView.plane * 792933123, (short)206) - ArrayContainer.lookZ * -1033918905;
				int deltaX = lookX - Point2.cameraX * 1902216119;
				int deltaHeight = lookHeight - UserSettings.cameraHeight * 2037321977;
				int deltaY = lookY - PfKeyComparator.cameraY * -113374809;
				// distance is the horizontal length of the camera-to-target vector. pitch is atan2
				// of the height difference over that length.
				int distance = (int)Math.sqrt((double)(deltaX * deltaX + deltaY * deltaY));
				// 325.949 is 2048/(2π), so a full turn maps to 2048 units. For example, π/4
				// radians becomes 256.
				int pitch = (int)(Math.atan2((double)deltaHeight, (double)distance) * 325.9490051269531D);
				int yaw = (int)(Math.atan2((double)deltaX, (double)deltaY) * -325.9490051269531D);
				// Masking wraps negative angles into 0 to 2047, so -256 becomes 1792.
				pitch &= 2047;
				yaw &= 2047;
				MouseRecorder.adjustCamera(pitch, yaw, 191032108);
				// This early return means the yaw animation below is applied only when the look
				// direction is scripted.
				return;
			} else if (client.cameraPitchAnimation != null) {
				if (check <= 1315146115) {
					throw new IllegalStateException();
				}

				MapSquare.cameraPitch = client.cameraPitchAnimation.getValueAt(-316731460) * -1010782609;
				// The animated pitch is clamped to 128 to 383 before it is stored again.
				MapSquare.cameraPitch = Math.min(Math.max(MapSquare.cameraPitch * -53317489, 128), 383) * -1010782609;
				client.cameraPitchAnimation.advance(1728415487);
			}

			if (client.cameraYawAnimation != null) {
				if (check <= 1315146115) {
					throw new IllegalStateException();
				}

				// The animated yaw is masked to 0 to 2047.
				TextBuffer.cameraYaw = (client.cameraYawAnimation.getValueAt(664633931) & 2047) * -58812993;
				client.cameraYawAnimation.advance(924215232);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fo.il()");
		}

	}

	/**
	 * For each component node, widgetId gives a group id. Only groups that tryLoadModel reports as
	 * loaded are examined. The first non-null component's isIf3 decides the case. An empty or
	 * all-null group leaves enabled true, so nothing is refreshed. The method returns early when
	 * check is at most 1078880306.
	 */
	static void processRegionSprites(int check) {
		try {
			LinkableNode node = client.componentNodes.firstNode();

			for (WidgetNodeImpl holder = (WidgetNodeImpl)node; holder != null; holder = (WidgetNodeImpl)client.componentNodes.nextNode()) {
				if (check <= 1078880306) {
					return;
				}

				int groupId = holder.widgetId * -450283911;
				if (ModelStore.tryLoadModel(UserSettings.fontSprite, groupId, (byte)49)) {
					if (check <= 1078880306) {
						throw new IllegalStateException();
					}

					boolean enabled = true;
					ComponentDef[] components = UserSettings.fontSprite.models[groupId];

					int index;
					for (index = 0; index < components.length; ++index) {
						if (check <= 1078880306) {
							throw new IllegalStateException();
						}

						ComponentDef component = components[index];
						if (component != null) {
							enabled = component.isIf3;
							break;
						}
					}

					if (!enabled) {
						if (check <= 1078880306) {
							throw new IllegalStateException();
						}

						// index is reused to hold the node's hash, cast to int, which is used as
						// the component id to fetch.
						index = (int)holder.hash;
						ComponentDef target = UserSettings.fontSprite.getModel(index, (byte)-120);
						if (target != null) {
							if (check <= 1078880306) {
								return;
							}

							ModelRefresher.refreshComponent(target, 672024985);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fo.nt()");
		}

	}


	/** The scripted camera position's tile y (held scaled). */
	static int cameraY;
}
