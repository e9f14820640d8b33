/**
 * Holds a Level reference plus static helpers. They insert one PackedArray into another, classify
 * int codes, clear a texture's pixels, forward three ints to the active scene and pick an id for
 * an entity relative to the local player.
 */
public final class LocRegistry {
	static final String ACCESS_TOKEN_KEY = "JX_ACCESS_TOKEN";
	static IndexCache cache;
	int capacity;
	int length;
	int flags;
	int slot;
	final Level level;

	LocRegistry(Level level) {
		this.level = level;
	}

	/**
	 * Inserts all of source into target at index. index must lie in 0..target.size, or
	 * RuntimeException is thrown, and an empty source changes nothing. Capacity grows first; then
	 * the tail moves right by source.size before source is copied in, because copying first would
	 * overwrite the tail. For target size 5, source size 2 and index 3, elements 3..4 move to 5..6
	 * and source lands at 3..4.
	 */
	public static void appendBuffer(PackedArray target, PackedArray source, int index, int dummy) {
		try {
			OpcodeTypes.runScript(target, (byte) -65);
			DelayFadeTask.checkState(source, target.type, false, -849953069);
			if (index < 0) {
				throw new RuntimeException();
			}

			if (dummy != 1694522883) {
				throw new IllegalStateException();
			}

			if (index > target.size * 935110769) {
				if (dummy != 1694522883) {
					throw new IllegalStateException();
				}

				throw new RuntimeException();
			}

			if (source.size * 935110769 == 0) {
				if (dummy != 1694522883) {
					throw new IllegalStateException();
				}

				return;
			}

			target.ensureCapacityChecked(source.size * 935110769 + target.size * 935110769, (short) 1402);
			if (index < target.size * 935110769) {
				if (dummy != 1694522883) {
					throw new IllegalStateException();
				}

				ArrayShifter.copy(target, index, target, source.size * 935110769 + index, target.size * 935110769 - index, 349085922);
			}

			ArrayShifter.copy(source, 0, target, index, source.size * 935110769, 545355840);
			target.size += source.size * 1;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "lx.ao(" + ')');
		}
	}

	/**
	 * True for 14, 15 and 44 through 51, so 47 gives true and 43 false; a dummy of 0 throws for
	 * any value but 14.
	 */
	static final boolean isSpecial(int value, byte dummy) {
		if (value != 14) {
			try {
				if (dummy == 0) {
					throw new IllegalStateException();
				}
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e, "lx.ap(" + ')');
			}

			if (value == 15) {
				return true;
			} else {
				try {
					if (dummy == 0) {
						throw new IllegalStateException();
					}

					if (value >= 44 && dummy != 0 && value <= 51) {
						return true;
					} else {
						return false;
					}
				} catch (RuntimeException e) {
					throw ExceptionWrapper.wrap(e, "lx.ap(" + ')');
				}
			}
		} else {
			return true;
		}
	}

	public static void clearTarget(AnimatedTexture texture) {
		if (texture == null) {
			texture.clearAux();
		} else {
			// For a non-null texture, drops its pixel array.
			texture.pixels = null;
		}

	}

	static final void sendMessage(int first, int second, int third, int dummy) {
		try {
			Link.send(GameState2.activeScene, first, second, third, 1982762488);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "lx.kz(" + ')');
		}
	}

	/**
	 * Returns region's id when worldId is the local index, and entity's buffer id when the local
	 * index is -1. Otherwise, if the local player's entity has a worldView id equal to its buffer
	 * id, it returns getValueAt for worldId -1 and entity's buffer id for any other worldId. If
	 * those ids differ, it returns -1.
	 */
	static int findSlotIndex(int worldId, PathedEntity entity, Region region, int dummy) {
		try {
			if (client.localIndex * 1992130453 == worldId) {
				if (dummy <= -1711876757) {
					throw new IllegalStateException();
				}

				return region.id * 792933123;
			}

			if (client.localIndex * 1992130453 == -1) {
				return entity.buffer.getId((byte) 53);
			}

			PathedEntity current = client.localPlayer.getEntity(-1854710878);
			if (current.worldView.id * 792933123 == current.buffer.getId((byte) 50)) {
				if (dummy <= -1711876757) {
					throw new IllegalStateException();
				}

				if (-1 == worldId) {
					if (dummy > -1711876757) {
						return current.getValueAt(946642751);
					}

					throw new IllegalStateException();
				}

				return entity.buffer.getId((byte) 74);
			} else {
				return -1;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "lx.mx(" + ')');
		}
	}
}
