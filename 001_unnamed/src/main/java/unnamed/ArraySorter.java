/*
 * Orders PendingEntry objects by their id field, and sorts a typed key array in place, optionally
 * moving a parallel value array along with it. compare, compareKeyObjects and compareKeyObjectsAlt
 * all cast both arguments to PendingEntry and call compareKeysChecked with the same guard value.
 * sortArrayByKeys picks a sorter from the key type (integer, long or string) and the value type
 * (none, integer, long, or anything else, which is read as objects). addChatMessage forwards its
 * first three arguments to RenderCache.addEntry, with null as the fourth. Every failure is
 * rethrown through ErrorWrapper.wrap with a short tag.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;

final class ArraySorter implements Comparator {
	static void addChatMessage(int type, String name, String message, byte guard) {
		try {
			RenderCache.addEntry(type, name, message, null);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pl.aj()");
		}
	}

	/**
	 * Both ids get the same multiplication before comparing, so equal stored ids always give 0. A
	 * guard other than the one every caller here passes throws on the less and equal paths; the
	 * greater path returns 1 without checking it.
	 */
	int compareKeysChecked(PendingEntry first, PendingEntry second, int guard) {
		try {
			if (first.id * 1449538329 < second.id * 1449538329) {
				if (guard != -1768089583) {
					throw new IllegalStateException();
				}
				return -1;
			}
			if (second.id * 1449538329 == first.id * 1449538329) {
				if (guard != -1768089583) {
					throw new IllegalStateException();
				}
				return 0;
			}
			return 1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pl.ap()");
		}
	}

	public int compareKeyObjects(final Object o, final Object o1) {
		return this.compareKeysChecked((PendingEntry) o, (PendingEntry) o1, -1768089583);
	}

	public int compareKeyObjectsAlt(final Object o, final Object o1) {
		return this.compareKeysChecked((PendingEntry) o, (PendingEntry) o1, -1768089583);
	}

	@Override
	public int compare(final Object o, final Object o1) {
		try {
			// An argument that is not a PendingEntry fails the cast with ClassCastException, which
			// is wrapped and rethrown like any other failure.
			return this.compareKeysChecked((PendingEntry) o, (PendingEntry) o1, -1768089583);
		} catch (final RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pl.compare()");
		}
	}

	@Override
	public boolean equals(final Object o) {
		try {
			// Equality is object identity, which stays consistent with the inherited hashCode.
			return this.identityEquals(o);
		} catch (final RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pl.equals()");
		}
	}

	public boolean identityEquals(final Object o) {
		return super.equals(o);
	}

	public boolean identityEqualsAlt(final Object o) {
		return super.equals(o);
	}

	public static boolean hasTarget(Task handle) {
		return handle.next != null;
	}

	/**
	 * A null keys array does nothing, and a size of 0 or 1 returns before any dispatch. n comes
	 * from keys alone; a values array shorter than n throws, and only indices 0 to n - 1 of either
	 * array take part in the sort.
	 */
	public static void sortArrayByKeys(TypedArray keys, TypedArray values, int guard) {
		if (keys != null) {
			try {
				if (guard != -1071324675) {
					throw new IllegalStateException();
				}
				if (keys.getSize((byte) -83) <= 1) {
					if (guard != -1071324675) {
						throw new IllegalStateException();
					}
					return;
				}
				TileTypes.dispatch(keys, (byte) -16);
				if (values != null) {
					if (guard != -1071324675) {
						return;
					}
					TileTypes.dispatch(values, (byte) -66);
				}
				final int n = keys.getSize((byte) -77);
				if (values != null && values.getSize((byte) -77) < n) {
					if (guard != -1071324675) {
						throw new IllegalStateException();
					}
					throw new RuntimeException();
				}
				// Integer keys with no values still go through the pair sorter, with
				// ArrayOps.SCRATCH_INTS as the partner array.
				if (keys.type == ValueType.INTEGER_TYPE) {
					if (guard != -1071324675) {
						throw new IllegalStateException();
					}
					if (values == null) {
						final int[] integers = keys.getIntArray((byte) -24);
						final int[] array = ArrayOps.SCRATCH_INTS;
						PcmStreamRenderer.quickSortPairs(integers, array, 0, n - 1, -1346032126);
					} else if (values.type == ValueType.INTEGER_TYPE) {
						if (guard == -1071324675) {
							PcmStreamRenderer.quickSortPairs(keys.getIntArray((byte) -126), values.getIntArray((byte) -88), 0, n - 1, 1224786728);
						}
					} else if (ValueType.LONG_TYPE == values.type) {
						if (guard != -1071324675) {
							throw new IllegalStateException();
						}
						TextState.quickSortPaired(keys.getIntArray((byte) -70), values.getLongArray(1381599073), 0, n - 1, -406051341);
					} else {
						SocketStream.sortIntsWithObjects(keys.getIntArray((byte) -84), values.getObjectArray((short) 3204), 0, n - 1, (byte) 60);
					}
				} else if (ValueType.LONG_TYPE == keys.type) {
					if (values == null) {
						if (guard != -1071324675) {
							throw new IllegalStateException();
						}
						final long[] longs = keys.getLongArray(1291371752);
						Arrays.sort(longs, 0, n);
					} else if (ValueType.INTEGER_TYPE == values.type) {
						UrlRequestLoader.quickSortPairs(keys.getLongArray(1359975785), values.getIntArray((byte) -122), 0, n - 1, 1549978929);
					} else if (ValueType.LONG_TYPE == values.type) {
						if (guard != -1071324675) {
							throw new IllegalStateException();
						}
						FileStore.sortLongs(keys.getLongArray(1431812968), values.getLongArray(1777130671), 0, n - 1, 229157582);
					} else {
						ComponentNode.sortByKey(keys.getLongArray(2103301344), values.getObjectArray((short) 3204), 0, n - 1, -301953778);
					}
				} else {
					// Any key type other than integer, long or string throws here, and the catch
					// wraps it.
					if (ValueType.STRING_TYPE != keys.type) {
						throw new RuntimeException();
					}
					if (guard != -1071324675) {
						throw new IllegalStateException();
					}
					if (values == null) {
						if (guard != -1071324675) {
							throw new IllegalStateException();
						}
						// String keys on their own sort in String natural order.
						Arrays.sort(keys.getObjectArray((short) 3204), 0, n);
					} else if (values.type == ValueType.INTEGER_TYPE) {
						if (guard != -1071324675) {
							throw new IllegalStateException();
						}
						AmbientSound.sortByKey((String[]) keys.getObjectArray((short) 3204), values.getIntArray((byte) -67), 0, n - 1, 209767292);
					} else if (values.type == ValueType.LONG_TYPE) {
						if (guard != -1071324675) {
							throw new IllegalStateException();
						}
						PairSorter.sortPairs((String[]) keys.getObjectArray((short) 3204), values.getLongArray(1473317054), 0, n - 1, 64932614);
					} else {
						PathGrid.sortPairs((String[]) keys.getObjectArray((short) 3204), values.getObjectArray((short) 3204), 0, n - 1, -1027036201);
					}
				}
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "pl.ad()");
			}
		}
	}

}
