/*
 * Fetches LocType entries through an LRU cache, decoding one from archive group 13 on a miss. Also
 * sorts the filled part of a NodeCache, clears component nodes after queuing a packet, and packs
 * two ints into one with an 8-bit shift. Each method that catches RuntimeException rethrows it
 * through ErrorWrapper.wrap, tagged with a label string.
 */
package unnamed;

import java.util.Arrays;

public class ByteUtils {
	public static final int SHIFT_A = 11;
	public static final int SHIFT_B = 8;
	public static final int CODE_NEG = -2;
	public static final int CODE_SEVEN = 7;
	public static final int CODE_SIXTEEN = 16;
	static final int CODE_MINUS_THREE = -3;

	ByteUtils() throws Throwable {
		throw new Error();
	}

	/**
	 * Looks in LocType.locCache first. On a miss it builds a new LocType, decodes it only when the
	 * archive returned data, and caches it even when no data was found. Later calls then hit the
	 * cache for as long as the entry stays there. A cache hit is returned only for a negative
	 * guard; otherwise it throws.
	 */
	public static LocType loadCachedEntry(int id, byte guard) {
		try {
			LocType entry = (LocType) LruCache.get(LocType.locCache, (long) id);
			if (entry != null) {
				if (guard >= 0) {
					throw new IllegalStateException();
				} else {
					return entry;
				}
			} else {
				byte[] data = Archive.getFile(LocType.locArchive, 13, id, -138984167);
				entry = new LocType();
				entry.uid = id * -2136873263;
				if (data != null) {
					if (guard >= 0) {
						throw new IllegalStateException();
					}

					LocType.decodeLoc(entry, new PacketBuffer2(data), 124018297);
				}

				LocType.locCache.put(entry, (long) id);
				return entry;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ol.ap(" + ')');
		}
	}

	/**
	 * Sorts only the first count entries, with count read through its scaling constant. Slots past
	 * count are left in place. When no comparator is set, natural ordering is used.
	 */
	public static void sortBuffer(NodeCache cache) {
		if (cache.comparator == null) {
			Arrays.sort(cache.elements, 0, cache.count * 1334426563);
		} else {
			Arrays.sort(cache.elements, 0, cache.count * 1334426563, cache.comparator);
		}

	}

	/**
	 * Queues the packet first, then keeps ScriptStack.busy set for the whole sweep over
	 * client.componentNodes. Nodes whose scaled modalMode is 0 or 3 go to removeSprite; nodes with
	 * any other mode are kept. A pending refresh is handled after the sweep.
	 */
	static final void updateClientState(int guard) {
		try {
			Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_54, client.packetWriter.connection, (byte) -38);
			client.packetWriter.queuePacket(packet, (byte) -128);
			ScriptStack.busy = true;

			for (WidgetNodeImpl holder = (WidgetNodeImpl) client.componentNodes.firstNode(); holder != null; holder = (WidgetNodeImpl) client.componentNodes.nextNode()) {
				if (guard >= 642285296) {
					throw new IllegalStateException();
				}

				if (0 != holder.modalMode * -2106237637) {
					if (guard >= 642285296) {
						throw new IllegalStateException();
					}

					if (holder.modalMode * -2106237637 == 3) {
						if (guard >= 642285296) {
							throw new IllegalStateException();
						}

						CookieState.removeSprite(holder, true, (byte) 0);
					}
				} else {
					CookieState.removeSprite(holder, true, (byte) 0);
				}
			}

			if (client.pendingRefresh != null) {
				if (guard >= 642285296) {
					throw new IllegalStateException();
				}

				ModelRefresher.refreshComponent(client.pendingRefresh, 2044936738);
				// Cleared right after use, so the same pending component is refreshed only once.
				client.pendingRefresh = null;
			}

			ScriptStack.busy = false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ol.nb(" + ')');
		}
	}

	public static int packReverse(int high, int low) {
		return low + (1124824980 - high << 8);
	}

	public static int packPair(int high, int low) {
		// Puts high above the low byte: high 2 and low 5 give 517. Low is added rather than
		// masked, so a low outside 0..255 spills into high's bits.
		return (high << 8) + low;
	}

	public static int packReverseNeg(int high, int low) {
		// Same layout, but with -3 - high as the upper part. For example, high 0 and low 5 give
		// -768 + 5 = -763.
		return low + (-3 - high << 8);
	}

	public static int packPairAlt(int high, int low) {
		return (high << 8) + low;
	}
}
