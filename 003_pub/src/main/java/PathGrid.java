/**
 * Holds the working state for a grid search: a per-cell flags grid, a matching distances grid, and
 * two equal-length int arrays for nodes and queue costs. Their capacity comes from
 * Location.nextPowerOfTwo applied to a quarter of the cell count. The reset methods clear both
 * grids in one pass, and the many getters hand out the live arrays rather than copies. Alongside
 * these are static helpers: packing location fields into a long, quicksorting string keys with
 * parallel values, listing all ObjectType constants, and finding which segment an offset falls
 * into.
 */
public class PathGrid {

	static int seed;

	int originY;
	int originX;
	final int[][] flags;
	final int[][] distances;
	final int[] nodes;
	final int[] queueCosts;
	final int mask;

	PathGrid(int width, int height) {
		// The first index runs over the width argument and the second over height. So flags.length
		// is the width and flags[0].length is the height.
		this.flags = new int[width][height];
		this.distances = new int[width][height];
		// The node and cost arrays share one capacity, derived from width × height / 4; a 64×64
		// grid passes 1024. The mask keeps capacity − 1, stored through a multiplier.
		int capacity = Location.nextPowerOfTwo(height * width / 4, 1320740080);
		this.nodes = new int[capacity];
		this.queueCosts = new int[capacity];
		this.mask = (capacity - 1) * 121113153;
	}

	// Bit layout: x 0-6, y 7-13, kind 14-15, plane 16-18, removal flag 19, crc 20-51, cache id 52-63.
	public static long packFlags(int kind, int x, int y, int plane, boolean isRemoval, int crc, int cacheId, int guard) {
		// The crc is masked to 32 bits before shifting so that a negative int does not sign-extend
		// into the cache id bits. For kind 2, x 5, y 3 and plane 1, the low part is 32768 + 5 +
		// 384 + 65536 = 98693.
		long packed = (long)((kind & 3) << 14 | (x & 127) << 0 | (y & 127) << 7 | (plane & 7) << 16) | ((long)crc & 4294967295L) << 20 | ((long)cacheId & 4095L) << 52;
		if (isRemoval) {
			if (guard >= 1780631120) {
				try {
					throw new IllegalStateException();
				} catch (RuntimeException e) {
					throw ExceptionWrapper.wrap(e, "km.ac(" + ')');
				}
			}

			// 524288 is 1 << 19, the removal bit of the layout.
			packed |= 524288L;
		}

		return packed;
	}

	/**
	 * Quicksorts keys in place over the inclusive range start..end and moves each value with its
	 * key, so the two arrays stay aligned. The middle element is swapped to the end as the pivot.
	 * Elements that go before the pivot are swapped down to partitionIndex, and at the end the
	 * pivot is swapped into that slot. For keys b, a, c the pivot is a, both others stay right,
	 * and the result is a, c, b before the right half is sorted.
	 */
	public static void sortPairs(String[] keys, Object[] values, int start, int end, int guard) {
		if (start < end) {
			try {
				int pivotIndex = (end + start) / 2;
				String pivotKey = keys[pivotIndex];
				keys[pivotIndex] = keys[end];
				keys[end] = pivotKey;
				Object pivotValue = values[pivotIndex];
				values[pivotIndex] = values[end];
				values[end] = pivotValue;
				int current = start;
				int partitionIndex = start;

				while(true) {
					if (current >= end) {
						keys[end] = keys[partitionIndex];
						keys[partitionIndex] = pivotKey;
						values[end] = values[partitionIndex];
						values[partitionIndex] = pivotValue;
						// Both recursive calls pass guards below -61771572, so the guard checks
						// never fire inside the recursion.
						sortPairs(keys, values, start, partitionIndex - 1, -1848173811);
						sortPairs(keys, values, partitionIndex + 1, end, -1547748514);
						break;
					}

					// When the pivot key is null, every element in the range is swapped to the
					// left side, and the pivot ends at the end of the range. When the pivot is
					// non-null, null keys stay to its right.
					if (pivotKey != null) {
						if (guard >= -61771572) {
							throw new IllegalStateException();
						}

						if (keys[current] == null) {
							++current;
							continue;
						}

						if (guard >= -61771572) {
							throw new IllegalStateException();
						}

						// A key stays right when it compares at or above the pivot at an even
						// index, but only strictly above it at an odd index. Keys equal to the
						// pivot are thus split between both sides.
						if (keys[current].compareTo(pivotKey) >= (current & 1)) {
							++current;
							continue;
						}

						if (guard >= -61771572) {
							throw new IllegalStateException();
						}
					}

					String swapKey = keys[current];
					keys[current] = keys[partitionIndex];
					keys[partitionIndex] = swapKey;
					Object swapValue = values[current];
					values[current] = values[partitionIndex];
					values[partitionIndex] = swapValue;
					++partitionIndex;
					++current;
				}
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e, "km.ac(" + ')');
			}
		}

	}

	public static ObjectType[] allTypes(int guard) {
		try {
			// Builds a new array of the 137 constants TYPE_0 to TYPE_136 on each call, so a caller
			// can change its copy without touching other callers.
			return new ObjectType[]{ObjectType.TYPE_0, ObjectType.TYPE_1, ObjectType.TYPE_2, ObjectType.TYPE_3, ObjectType.TYPE_4, ObjectType.TYPE_5, ObjectType.TYPE_6, ObjectType.TYPE_7, ObjectType.TYPE_8, ObjectType.TYPE_9, ObjectType.TYPE_10, ObjectType.TYPE_11, ObjectType.TYPE_12, ObjectType.TYPE_13, ObjectType.TYPE_14, ObjectType.TYPE_15, ObjectType.TYPE_16, ObjectType.TYPE_17, ObjectType.TYPE_18, ObjectType.TYPE_19, ObjectType.TYPE_20, ObjectType.TYPE_21, ObjectType.TYPE_22, ObjectType.TYPE_23, ObjectType.TYPE_24, ObjectType.TYPE_25, ObjectType.TYPE_26, ObjectType.TYPE_27, ObjectType.TYPE_28, ObjectType.TYPE_29, ObjectType.TYPE_30, ObjectType.TYPE_31, ObjectType.TYPE_32, ObjectType.TYPE_33, ObjectType.TYPE_34, ObjectType.TYPE_35, ObjectType.TYPE_36, ObjectType.TYPE_37, ObjectType.TYPE_38, ObjectType.TYPE_39, ObjectType.TYPE_40, ObjectType.TYPE_41, ObjectType.TYPE_42, ObjectType.TYPE_43, ObjectType.TYPE_44, ObjectType.TYPE_45, ObjectType.TYPE_46, ObjectType.TYPE_47, ObjectType.TYPE_48, ObjectType.TYPE_49, ObjectType.TYPE_50, ObjectType.TYPE_51, ObjectType.TYPE_52, ObjectType.TYPE_53, ObjectType.TYPE_54, ObjectType.TYPE_55, ObjectType.TYPE_56, ObjectType.TYPE_57, ObjectType.TYPE_58, ObjectType.TYPE_59, ObjectType.TYPE_60, ObjectType.TYPE_61, ObjectType.TYPE_62, ObjectType.TYPE_63, ObjectType.TYPE_64, ObjectType.TYPE_65, ObjectType.TYPE_66, ObjectType.TYPE_67, ObjectType.TYPE_68, ObjectType.TYPE_69, ObjectType.TYPE_70, ObjectType.TYPE_71, ObjectType.TYPE_72, ObjectType.TYPE_73, ObjectType.TYPE_74, ObjectType.TYPE_75, ObjectType.TYPE_76, ObjectType.TYPE_77, ObjectType.TYPE_78, ObjectType.TYPE_79, ObjectType.TYPE_80, ObjectType.TYPE_81, ObjectType.TYPE_82, ObjectType.TYPE_83, ObjectType.TYPE_84, ObjectType.TYPE_85, ObjectType.TYPE_86, ObjectType.TYPE_87, ObjectType.TYPE_88, ObjectType.TYPE_89, ObjectType.TYPE_90, ObjectType.TYPE_91, ObjectType.TYPE_92, ObjectType.TYPE_93, ObjectType.TYPE_94, ObjectType.TYPE_95, ObjectType.TYPE_96, ObjectType.TYPE_97, ObjectType.TYPE_98, ObjectType.TYPE_99, ObjectType.TYPE_100, ObjectType.TYPE_101, ObjectType.TYPE_102, ObjectType.TYPE_103, ObjectType.TYPE_104, ObjectType.TYPE_105, ObjectType.TYPE_106, ObjectType.TYPE_107, ObjectType.TYPE_108, ObjectType.TYPE_109, ObjectType.TYPE_110, ObjectType.TYPE_111, ObjectType.TYPE_112, ObjectType.TYPE_113, ObjectType.TYPE_114, ObjectType.TYPE_115, ObjectType.TYPE_116, ObjectType.TYPE_117, ObjectType.TYPE_118, ObjectType.TYPE_119, ObjectType.TYPE_120, ObjectType.TYPE_121, ObjectType.TYPE_122, ObjectType.TYPE_123, ObjectType.TYPE_124, ObjectType.TYPE_125, ObjectType.TYPE_126, ObjectType.TYPE_127, ObjectType.TYPE_128, ObjectType.TYPE_129, ObjectType.TYPE_130, ObjectType.TYPE_131, ObjectType.TYPE_132, ObjectType.TYPE_133, ObjectType.TYPE_134, ObjectType.TYPE_135, ObjectType.TYPE_136};
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "km.ap(" + ')');
		}
	}

	/**
	 * Treats the integer data as consecutive segment lengths and returns the index of the segment
	 * containing value. For sizes 3, 5, 2 and value 6, the first segment leaves 3, which is below
	 * 5, so the result is 1. A negative value, or one at or beyond the total length, gives -1.
	 */
	public static int findIndex(PackedArray array, int value, int guard) {
		try {
			DelayFadeTask.checkState(array, ValueType.INTEGER, false, -960161742);
			if (value >= 0) {
				if (guard == -132541142) {
					throw new IllegalStateException();
				} else {
					int[] sizes = array.getIntData((byte)-47);
					int count = array.getSize((byte)-48);

					for(int i = 0; i < count; ++i) {
						if (guard == -132541142) {
							throw new IllegalStateException();
						}

						if (value < sizes[i]) {
							return i;
						}

						value -= sizes[i];
					}

					return -1;
				}
			} else {
				return -1;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "km.az(" + ')');
		}
	}

	public static int[][] flagsOf(PathGrid pathGrid, int guard) {
		if (pathGrid == null) {
			pathGrid.getFlags(guard);
		}

		try {
			return pathGrid.flags;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "km.aa(" + ')');
		}
	}

	public static int maskOf(PathGrid grid, int guard) {
		if (grid == null) {
			grid.getMaskChecked(guard);
		}

		try {
			return grid.mask * 558695873;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "km.au(" + ')');
		}
	}

	/**
	 * Returns the live flags array, so writes through it change this grid.
	 */
	int[][] getFlags(int guard) {
		try {
			return this.flags;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "km.aa(" + ')');
		}
	}

	int[][] getFlagGrid() {
		return this.flags;
	}

	/**
	 * Returns the first dimension, which is the constructor's width argument.
	 */
	int getRowCount(byte guard) {
		try {
			return this.flags.length;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "km.al(" + ')');
		}
	}

	/**
	 * Clears every flag to 0 and sets every distance to 99999999 in the same pass, keeping each
	 * cell's flag and distance in step.
	 */
	void reset() {
		for(int i = 0; i < this.flags.length; ++i) {
			for(int j = 0; j < this.flags[i].length; ++j) {
				this.flags[i][j] = 0;
				this.distances[i][j] = 99999999;
			}
		}

	}

	/**
	 * Reads originX through the same multiplier as getOriginX, getSize and getTotal, so all four
	 * return the same value.
	 */
	int getCount() {
		return this.originX * 2081998313;
	}

	/**
	 * Writes origin X and Y through the constants shared with setOriginChecked and
	 * setOriginUnchecked. Readers use different constants, so any new writer must use these.
	 */
	void setOrigin(int x, int y) {
		this.originX = x * 2124440153;
		this.originY = y * -1441316467;
	}

	int[] getNodes(int guard) {
		try {
			return this.nodes;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "km.ah(" + ')');
		}
	}

	int[] getQueueCosts(int guard) {
		try {
			return this.queueCosts;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "km.ag(" + ')');
		}
	}

	int getOriginY(int guard) {
		try {
			return this.originY * -1747261115;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "km.ai(" + ')');
		}
	}

	void setOriginChecked(int x, int y, int guard) {
		try {
			this.originX = 2124440153 * x;
			this.originY = -1441316467 * y;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "km.aj(" + ')');
		}
	}

	void setOriginUnchecked(int x, int y) {
		this.originX = x * 2124440153;
		this.originY = y * -1441316467;
	}

	/**
	 * Reads the second dimension through row 0, so a grid built with width 0 throws instead of
	 * returning the height.
	 */
	int getColumnCount(byte guard) {
		try {
			return this.flags[0].length;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "km.ac(" + ')');
		}
	}

	int[][] getDistances(int guard) {
		try {
			return this.distances;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "km.am(" + ')');
		}
	}

	int getOriginX(int guard) {
		try {
			return this.originX * 2081998313;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "km.an(" + ')');
		}
	}

	int getSize() {
		return this.originX * 2081998313;
	}

	/**
	 * Clears the same cells as reset, but the loop throws if guard equals -709016940, and every
	 * failure is rethrown through ExceptionWrapper.wrap.
	 */
	void resetChecked(int guard) {
		try {
			for(int i = 0; i < this.flags.length; ++i) {
				if (guard == -709016940) {
					throw new IllegalStateException();
				}

				for(int j = 0; j < this.flags[i].length; ++j) {
					if (guard == -709016940) {
						throw new IllegalStateException();
					}

					this.flags[i][j] = 0;
					this.distances[i][j] = 99999999;
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "km.ap(" + ')');
		}
	}

	/**
	 * Returns the same array as getFlags, not a copy, so changes through it reach this grid.
	 */
	int[][] getFlagGridCopy() {
		return this.flags;
	}

	void resetAll() {
		for(int i = 0; i < this.flags.length; ++i) {
			for(int j = 0; j < this.flags[i].length; ++j) {
				this.flags[i][j] = 0;
				this.distances[i][j] = 99999999;
			}
		}

	}

	int getScaledY() {
		return this.originY * -1747261115;
	}

	int getScaledMask() {
		return this.mask * 558695873;
	}

	/**
	 * Returns capacity − 1 only when the stored mask is read through this multiplier, shared with
	 * getScaledMask and maskOf.
	 */
	int getMaskChecked(int guard) {
		try {
			return this.mask * 558695873;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "km.au(" + ')');
		}
	}

	/**
	 * Returns flags[0].length, which is the constructor's height argument, while getHeight returns
	 * the width argument.
	 */
	int getWidth() {
		return this.flags[0].length;
	}

	int getHeight() {
		return this.flags.length;
	}

	int getTotal() {
		return this.originX * 2081998313;
	}

	/**
	 * Returns the live distances array, not a copy, as every distance and flag getter below also
	 * does.
	 */
	int[][] getDistancesCopy() {
		return this.distances;
	}

	int getWidthB() {
		return this.flags[0].length;
	}

	int getHeightB() {
		return this.flags.length;
	}

	int[][] getDistancesB() {
		return this.distances;
	}

	int[] getQueueCostsB() {
		return this.queueCosts;
	}

	int[][] getFlagGridB() {
		return this.flags;
	}

	int[][] getDistancesC() {
		return this.distances;
	}

	int[] getNodesB() {
		return this.nodes;
	}

	int[][] getFlagGridC() {
		return this.flags;
	}

	int[] getQueueCostsC() {
		return this.queueCosts;
	}

	int[][] getFlagGridD() {
		return this.flags;
	}

	int[][] getDistancesD() {
		return this.distances;
	}

}
