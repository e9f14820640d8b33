/**
 * Fixed-point sine and cosine lookup over a circle split into 16384 steps with values scaled by
 * 16384, plus helpers that turn a y, x pair into a step index and a step index into radians. The
 * tables are filled once in the static initializer and only read afterwards. Every accessor masks
 * its argument with LENGTH - 1, so any int, negative ones included, wraps into 0..16383. It also
 * holds processPending, which walks a region's pending object changes and hands each due one to
 * client.applyObjectChange.
 */
public class TrigLarge {
	static final int SIZE = 16384;
	static final int LENGTH = 16384;
	/**
	 * Entry i holds sin(i * 2π / 16384) times 16384, truncated toward zero, so index 4096 gives
	 * 16384 and index 8192 gives 0.
	 */
	static final int[] SIN_TABLE = new int[LENGTH];
	static final int[] COS_TABLE = new int[LENGTH];

	static {
		for (int i = 0; i < LENGTH; i++) {
			double radians = i * (2 * Math.PI / LENGTH);
			SIN_TABLE[i] = (int) (Math.sin(radians) * SIZE);
			COS_TABLE[i] = (int) (Math.cos(radians) * SIZE);
		}

	}

	/**
	 * Construction always throws, so the class is used only through its static members.
	 */
	TrigLarge() throws Throwable {
		throw new Error();
	}

	public static int angleOf(int y, int x) {
		// The atan2 result is multiplied by a factor, rounded and masked into 0..16383: y = 1, x =
		// 0 gives π/2, which scales to 4096; y = 0, x = -1 gives π, which scales to 8192; y = -1,
		// x = 0 gives -4096, masked to 12288.
		return (int) Math.round(Math.atan2(y, x) * 2607.5945876176133) & (LENGTH - 1);
	}

	public static float toRadians(int angle) {
		// Masks first, so -1 becomes 16383, then multiplies by 2π / 16384; 4096 maps to π/2 before
		// the cast to float.
		return (float) ((float) (angle & (LENGTH - 1)) * (2 * Math.PI / LENGTH));
	}

	public static int sin(int angle) {
		return SIN_TABLE[angle & (LENGTH - 1)];
	}

	public static int cos(int angle) {
		return COS_TABLE[angle & (LENGTH - 1)];
	}

	public static int angleBetween(int y, int x) {
		return (int) Math.round(Math.atan2(y, x) * 2607.5945876176133) & (LENGTH - 1);
	}

	public static int angleTo(int y, int x) {
		return (int) Math.round(Math.atan2(y, x) * 2607.5945876176133) & (LENGTH - 1);
	}

	public static int cosMasked(int angle) {
		return COS_TABLE[angle & (LENGTH - 1)];
	}

	public static float toRadiansChecked(int angle) {
		return (float) ((float) (angle & (LENGTH - 1)) * (2 * Math.PI / LENGTH));
	}

	public static int angleFrom(int y, int x) {
		return (int) Math.round(Math.atan2(y, x) * 2607.5945876176133) & (LENGTH - 1);
	}

	public static int sinWrap(int angle) {
		return SIN_TABLE[angle & (LENGTH - 1)];
	}

	public static int sinClamp(int angle) {
		return SIN_TABLE[angle & (LENGTH - 1)];
	}

	public static int cosWrap(int angle) {
		return COS_TABLE[angle & (LENGTH - 1)];
	}

	/**
	 * Counts down the region's pending object changes and applies those that are due.
	 *
	 * @param region the region holding the pending changes
	 * @param flag   check value
	 */
	static final void processPending(region region, int flag) {
		// A flag equal to 1100859011 makes the method return or throw at several checks; any other
		// flag runs the full pass below.
		try {
			// Walks pendingChanges with LinkedLists.first and next, unlinking finished nodes as it
			// goes; a node skipped by continue stays in the list for a later call.
			for (TokenConfig config = (TokenConfig) LinkedLists.first(region.pendingChanges); config != null; config = (TokenConfig) LinkedLists.next(region.pendingChanges)) {
				if (flag == 1100859011) return;
				// The spawn delay is read through a multiplier; while it reads positive the field
				// is stepped once per call, and the change is applied on the call where it reads
				// zero.
				if (config.spawnDelay * 1567800059 > 0) {
					config.spawnDelay -= 1028800563;
				}
				if (config.spawnDelay * 1567800059 == 0) {
					if (flag == 1100859011) throw new IllegalStateException();
					// A negative new id skips the definition check and goes straight to
					// applyObjectChange.
					if (config.newId * 1164039879 >= 0) {
						int objectId = config.newId * 1164039879;
						int objectType = config.newType * -968275809;

						Glyphs def = FileStore.getDefinition(objectId, 264960282);
						// Types are folded before asking the definition: 11 becomes 10 and 5
						// through 8 become 4, so type 7 is checked as 4, while the unfolded type
						// is still what applyObjectChange receives.
						if (objectType == 11) {
							if (flag == 1100859011) throw new IllegalStateException();
							objectType = 10;
						}

						if (objectType >= 5) {
							if (flag == 1100859011) return;
							if (objectType <= 8) {
								if (flag == 1100859011) throw new IllegalStateException();
								objectType = 4;
							}
						}
						// If the definition does not accept the folded type, the node is left
						// pending and the loop moves on.
						if (!def.supportsType(objectType, 1192098449)) {
							continue;
						}
					}
					client.applyObjectChange(region, config.plane * -1209225183, config.layer * 2100731413, config.x * 55581095, config.y * -1626548053, config.newId * 1164039879,
							config.newOrientation * -166971769, config.newType * -968275809, config.extraData * -99312829, -1029185959);
					// Once applied the node is removed, so the new object is placed only once.
					StartSongTask.unlinkNode(config);
				} else {
					// Nodes not yet due to spawn count down a separate restore delay; the old
					// object is put back only when that delay reads zero and x and y both lie in
					// 1..102.
					if (config.restoreDelay * -1217862617 > 0) {
						config.restoreDelay -= -744076393;
					}
					if (config.restoreDelay * -1217862617 == 0 && config.x * 55581095 >= 1) {
						if (flag == 1100859011) throw new IllegalStateException();
						if (config.y * -1626548053 >= 1) {
							if (flag == 1100859011) return;
							if (config.x * 55581095 <= 102 && config.y * -1626548053 <= 102) {
								if (flag == 1100859011) throw new IllegalStateException();
								if (config.oldId * 895143665 >= 0) {
									int objectId = config.oldId * 895143665;
									int objectType = config.oldType * 762403611;

									Glyphs def = FileStore.getDefinition(objectId, 1934858791);
									if (11 == objectType) {
										objectType = 10;
									}

									if (objectType >= 5) {
										if (flag == 1100859011) throw new IllegalStateException();
										if (objectType <= 8) {
											if (flag == 1100859011) throw new IllegalStateException();
											objectType = 4;
										}
									}

									if (!def.supportsType(objectType, 170463887)) {
										if (flag == 1100859011) throw new IllegalStateException();
										continue;
									}
								}
								client.applyObjectChange(region, config.plane * -1209225183, config.layer * 2100731413, config.x * 55581095, config.y * -1626548053, config.oldId * 895143665,
										config.oldOrientation * -1823725945, config.oldType * 762403611, config.extraData * -99312829, -1029185959);
								config.restoreDelay = 744076393;
								// The node is dropped when old and new ids are both -1, or when
								// ids, orientation and type all match, since then old and new do
								// not differ.
								if (config.oldId * 895143665 == config.newId * 1164039879) {
									if (flag == 1100859011) throw new IllegalStateException();
									if (-1 == config.newId * 1164039879) {
										StartSongTask.unlinkNode(config);
										continue;
									}
								}
								if (config.newId * 1164039879 == config.oldId * 895143665) {
									if (flag == 1100859011) return;
									if (config.newOrientation * -166971769 == config.oldOrientation * -1823725945 && config.oldType * 762403611 == config.newType * -968275809) {
										if (flag == 1100859011) return;
										StartSongTask.unlinkNode(config);
									}
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException exception) {
			throw ErrorTracer.wrap(exception, "ur.kj(" + ')');
		}
	}

}
