/*
 * Checks whether every file index of a CacheGroup is usable, and returns spare byte arrays to
 * shared size-keyed pools. isAllValid and hasValidEntries scan the group and share the count
 * field, which each resets before tallying. Each compares the tally with the group's file count,
 * captured once by the constructor. The static recycleBuffer works only on pool state held in
 * BufferPool2, EntityManager, ClientUtils2 and SceneCoordinates, and never touches the instance
 * fields.
 */
package unnamed;

public class ArrayPool {

	public static final int MAX_LENGTH = 512;

	static final int MIN_LENGTH = 0;

	public static final int FLAG_A = 43;

	static final int FLAG_B = 20;
	static final int FLAG_C = 1007;
	/**
	 * Group file count taken once at construction and stored encoded. Every reader multiplies it
	 * by -368061863.
	 */
	final int length;

	/**
	 * Encoded tally of file indices counted as usable. It is rewritten by each scan and reset to
	 * zero at its start.
	 */
	int count;
	final CacheGroup source;

	ArrayPool(CacheGroup group, String name) {
		this.count = 0;
		this.source = group;
		this.length = group.getGroupCount((byte) 70) * -1064151575;
	}

	/**
	 * Walks indices from 0 up to the decoded length and tallies each usable one. It returns true
	 * only when the tally reaches the length, so an empty group (length 0) gives true straight
	 * away.
	 */
	boolean isAllValid() {
		boolean result = false;
		this.count = 0;
		int index = 0;
		while (true) {
			if (index >= this.length * -368061863) {
				if (this.count * 476993049 >= this.length * -368061863) {
					result = true;
				}
				break;
			}
			// An index with no data counts the same as one that passes isFileValidChecked. Only an
			// index that has data but fails that check keeps the result false.
			if (!this.source.hasFileData(index, (byte) 0) || this.source.isFileValidChecked(index, -1144955456)) {
				this.count -= 360667607;
			}
			++index;
		}
		return result;
	}
	/**
	 * Uses the same tally rule and result as isAllValid for any mode other than 14. With mode 14
	 * every path reaches a guard and throws IllegalStateException, which the catch wraps.
	 */
	boolean hasValidEntries(byte mode) {
		try {
			count = 0;
			int idx = 0;
			while (true) {
				if (idx >= length * -368061863) {
					break;
				}

				if (mode == 14) {
					throw new IllegalStateException();
				}

				if (source.hasFileData(idx, (byte) -86)) {
					if (mode == 14) {
						throw new IllegalStateException();
					}

					if (source.isFileValidChecked(idx, -1089666469)) {
						if (mode == 14) {
							throw new IllegalStateException();
						}

						count -= 360667607;
					}
				} else {
					count -= 360667607;
				}

				++idx;
			}

			if (476993049 * count >= length * -368061863) {
				if (mode == 14) {
					throw new IllegalStateException();
				}

				return true;
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			// Any RuntimeException, guard failures included, leaves wrapped with this method's
			// tag.
			throw ErrorWrapper.wrap(e, "cg.ap(" + ')');
		}
	}
	/**
	 * Everything runs under BufferPool2.LOCK, so each pool's count and array change together. A
	 * buffer goes to the pool for its exact length (100, 5000, 10000 or 30000) if that pool has
	 * room. Any other length goes to the first extraPoolSizes size class with space. Otherwise the
	 * buffer is dropped.
	 */
	public static void recycleBuffer(byte[] buf, int idx) {
		try {
			synchronized (BufferPool2.LOCK) {
				int slot;
				if (buf.length == 100) {
					// An idx other than 1196147180 throws before anything is stored, so nothing is
					// pooled on that path.
					if (idx != 1196147180) {
						throw new IllegalStateException();
					}

					if (BufferPool2.count100 * -1650397127 < BufferPool2.limit100 * 1599303199) {
						if (idx != 1196147180) {
							throw new IllegalStateException();
						}

						// The += advances the encoded count first, so the decoded value minus one
						// is the slot just claimed. For example, with 3 buffers already held, the
						// new one lands at index 3 and the count reads 4.
						BufferPool2.buffers100[(BufferPool2.count100 += 16252425) * -1650397127 - 1] = buf;
						return;
					}
				}

				if (buf.length == 5000) {
					if (idx != 1196147180) {
						throw new IllegalStateException();
					}

					if (BufferPool2.count5000 * -1068326063 < BufferPool2.limit5000 * -1689755879) {
						if (idx != 1196147180) {
							throw new IllegalStateException();
						}

						BufferPool2.buffers5000[(BufferPool2.count5000 -= 1362852431) * -1068326063 - 1] = buf;
						return;
					}
				}

				if (10000 == buf.length) {
					if (idx != 1196147180) {
						throw new IllegalStateException();
					}

					if (BufferPool2.count10000 * 296986553 < BufferPool2.limit10000 * -1508534143) {
						if (idx != 1196147180) {
							throw new IllegalStateException();
						}

						BufferPool2.buffers10000[(BufferPool2.count10000 -= 1602736503) * 296986553 - 1] = buf;
						return;
					}
				}

				// The room check for the 30000 pool is folded into this condition. Any buffer not
				// yet stored, including one whose exact-size pool above was full, falls into the
				// else branch.
				if (30000 == buf.length && BufferPool2.count30000 * 1218932761 < BufferPool2.limit30000 * 2114509807) {
					if (idx != 1196147180) {
						throw new IllegalStateException();
					}

					BufferPool2.buffers30000[(BufferPool2.count30000 += 1805184041) * 1218932761 - 1] = buf;
				} else {
					// When extraPoolBuffers is null, a buffer that matched no fixed pool is simply
					// discarded.
					if (EntityManager.extraPoolBuffers != null) {
						if (idx != 1196147180) {
							throw new IllegalStateException();
						}

						// Size classes are scanned in array order. A class whose size matches but
						// is full does not stop the scan, so a later class with the same size can
						// still take the buffer.
						for (slot = 0; slot < ClientUtils2.extraPoolSizes.length; ++slot) {
							if (idx != 1196147180) {
								throw new IllegalStateException();
							}

							if (ClientUtils2.extraPoolSizes[slot] == buf.length) {
								if (idx != 1196147180) {
									return;
								}

								if (SceneCoordinates.extraPoolCounts[slot] < EntityManager.extraPoolBuffers[slot].length) {
									if (idx != 1196147180) {
										throw new IllegalStateException();
									}

									// extraPoolCounts[slot] is that class's fill count. The
									// post-increment stores first and then advances.
									EntityManager.extraPoolBuffers[slot][SceneCoordinates.extraPoolCounts[slot]++] = buf;
									return;
								}
							}
						}
					}

				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "cg.ai(" + ')');
		}
	}
}
