/*
 * Holds shared state for entity placement: entityCache, emptied by both clear methods here and by
 * LocType.clearLocCache, and updatePlayer. updatePlayer places one moving entity into its view's
 * scene at the entity's interpolated height. When that placement succeeds and the entity is not
 * moving, it then places the local player, npcs, the other players and queued graphics in that
 * order.
 */
package unnamed;

public class PlayerUpdate extends LinkedNode {

	public static final int playerSlots = 15;

	static final int maxSteps = 34;

	static final int maxDistance = 7680;

	static final int defaultRange = 128;

	/**
	 * Cache of up to 64 entries; nothing in this class adds to it.
	 */
	static LruCache entityCache = new LruCache(64);

	/**
	 * Always throws Error, so the class is used only through its static members.
	 */
	PlayerUpdate() throws Throwable {
		throw new Error();
	}

	public static void clearCache() {
		entityCache.clear();
	}

	public static void clearCacheAll() {
		entityCache.clear();
	}

	/**
	 * Any RuntimeException is rethrown wrapped through ErrorWrapper.wrap.
	 */
	static void updatePlayer(WorldViewImpl view, MovingEntity entity, boolean moving, byte dummy) {
		try {
			boolean flag;
			// flag is true only when the entity's tile is enabled and the entity is not moving.
			if (entity.tile.enabled) {
				if (dummy >= 14) {
					throw new IllegalStateException();
				}

				if (!moving) {
					if (dummy >= 14) {
						throw new IllegalStateException();
					}

					flag = true;
				} else {
					flag = false;
				}
			} else {
				flag = false;
			}

			// Coordinates are shifted right by 7 before packing, so 640 becomes tile 5; the packed
			// key carries the flag, kind 4 and world and view ids.
			long packed = PathGrid.packFlags(entity.getValueAt(1380827961), entity.getValueOf(-2083366624) >> 7, entity.getIndexOf((byte) -66) >> 7, 4, flag, entity.worldIndex * -638841979, view.id * -139155621, -1077612941);
			entity.route.setZFromInt(ScriptOpcodes.interpolateHeight(view, entity.getValueOf(-2040900040), entity.getIndexOf((byte) 64), view.plane * 792933123, (short) 206), -1858390628);
			entity.worldView.scene.cycle = client.cycle * -195102339;
			entity.setMoving(moving, (byte) 29);
			// The follow-up passes run only when addEntity reports success, dummy is below 14 and
			// the entity is not moving.
			if (view.scene.addEntity(view.plane * 792933123, entity.getValueOf(-2040068540), entity.getIndexOf((byte) -61), entity.getRouteDelay(-2129373747), 60, entity.worldView.scene, entity.getStance((short) 29186), packed, false) && dummy < 14 && !moving) {
				if (dummy >= 14) {
					throw new IllegalStateException();
				}

				ToolReset.updateActor(entity.worldView, -193316470);
				WorldViewImpl localView = entity.worldView;
				// The local player is placed first and only when its index is non-negative and
				// present in the view.
				if (1658742543 * client.localPlayerIndex >= 0) {
					if (localView.players.getNode(client.localPlayerIndex * 1658742543) != null) {
						Position.updateEntityMovement(localView, client.localPlayerIndex * 1658742543, false, 250024176);
					}
				}

				Position.addNpcsToScene(entity.worldView, true, (byte) 5);
				WorldViewImpl playersView = entity.worldView;

				int count = client.playerIndexList.activeCount * -2126448481;
				int[] indices = client.playerIndexList.activeIndices;

				// Every active player except the local player and the excluded index is placed in
				// this pass.
				for (int index = 0; index < count; ++index) {
					if (dummy >= 14) {
						throw new IllegalStateException();
					}

					if (indices[index] != 1658742543 * client.localPlayerIndex) {
						if (dummy >= 14) {
							throw new IllegalStateException();
						}

						if (1658742543 * client.excludedPlayerIndex != indices[index]) {
							Position.updateEntityMovement(playersView, indices[index], true, 250024176);
						}
					}
				}

				Position.addNpcsToScene(entity.worldView, false, (byte) 5);
				WorldViewImpl objectsView = entity.worldView;

				// Each queued graphic on the view's plane is either kept for later, advanced and
				// drawn, or removed; graphics on other planes are removed.
				for (WidgetLoader loader = (WidgetLoader) objectsView.graphicsQueue.first(); loader != null && dummy < 14; loader = (WidgetLoader) objectsView.graphicsQueue.next()) {
					if (loader.level * -1342436349 == objectsView.plane * 792933123) {
						if (dummy >= 14) {
							throw new IllegalStateException();
						}

						if (!loader.done) {
							// Graphics whose start cycle is still ahead stay queued untouched.
							if (client.cycle * -195102339 < loader.startCycle * 1242994835) {
								continue;
							}

							if (dummy >= 14) {
								throw new IllegalStateException();
							}

							// Advancing can finish the graphic; a finished one is unlinked instead
							// of being added to the scene.
							loader.advanceCycles(client.cycleDelta * 1608579381, 65536);
							if (loader.done) {
								StartSongTask.unlinkNode(loader);
								continue;
							}

							objectsView.scene.addEntity(loader.level * -1342436349, loader.x * 970777365, loader.y * -164806355, loader.z * -1188767781, 60, loader, 0, -1L, false);
							continue;
						}

						if (dummy >= 14) {
							return;
						}
					}

					// Reached for graphics on another plane and for ones already done when
					// visited.
					StartSongTask.unlinkNode(loader);
				}

			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hq.jy()");
		}
	}

	public static void initArchive(Archive archive) {
	}
}
