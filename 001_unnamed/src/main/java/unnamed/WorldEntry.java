/*
 * Holds one entry of the server world list, plus the static code that fetches, decodes, sorts and
 * walks that list. loadWorldList and its two copies poll one shared request in
 * Point2.worldListRequest. When it finishes, they decode the response into DefinitionTable.worlds
 * and sort it by the current sortKeys and sortDirections; setSortOrder reorders those keys and
 * sorts again. A second sorter family (sortWorldList, sortWorldRange, compareWorlds, compareByKey)
 * orders the same array by a primary and an optional secondary key, and listIndex walks the array
 * after a reset. Numeric fields are only written and read through fixed multipliers, so any new
 * direct access must reuse the constants that the accessors and the loader already use.
 */
package unnamed;

import java.net.URL;
import java.util.EnumSet;
import java.util.Iterator;

import net.runelite.api.World;
import net.runelite.api.WorldType;
import net.runelite.api.events.WorldListLoad;

/**
 * Each instance carries one world's id, type bitmask, address, activity text, location, player
 * count and its position in the received list; the isFlagSet methods each test a single
 * ClientFlags bit of typeFlags.
 */
public class WorldEntry implements World {
	/**
	 * Cursor for previousWorld and nextWorld; the resetAndTakeWorld methods set it back to zero.
	 */
	static int listIndex = 0;
	/**
	 * Number of entries decoded by the last successful load, kept in multiplied form; it bounds
	 * both the decode loop and the cursor walk.
	 */
	static int worldCount = 0;
	static final int FIELD_ZERO = 0;

	/**
	 * Activity text from the list. compareByKey calls equals on it and treats the exact string "-"
	 * specially, so it must be non-null before sorting by key 3.
	 */
	String activity;
	static final int FIELD_TWO = 2;
	static final int FIELD_ONE = 1;
	static int[] underlayCounts;
	static final int FIELD_THREE = 3;
	String address;  // server address
	public static final int FIELD_NINETEEN = 19;
	static final int HASH_SEED = 1076101603;
	static Sampler worldListCache;
	/**
	 * Direction for each sort key, paired by index with sortKeys: 1 sorts that key ascending and 0
	 * descending in quickSortWorlds.
	 */
	static int[] sortDirections = {1, 1, 1, 1};
	/**
	 * Key priority for quickSortWorlds: 1 player count, 2 list index, 3 the FLAG_1 bit, any other
	 * value id. Earlier keys decide first and later ones only break ties.
	 */
	static int[] sortKeys = {0, 1, 2, 3};
	/**
	 * Decoded as a signed short; a count of -1 gets special placement in both sorters.
	 */
	int playerCount;
	int typeFlags;  // bitmask of world types
	String text;
	int id;
	/**
	 * Position at which the entry arrived in the response, recorded before sorting, so sort key 2
	 * can restore the received order.
	 */
	int index = 0;
	/**
	 * Decoded as an unsigned byte; compareByKey compares it under key 2.
	 */
	int location;

	WorldEntry() {
	}

	/**
	 * Returns the FrameAvailability for entryId from its LRU cache, or reads entryId from
	 * FrameAvailability.archive, decodes it and caches it. Runtime failures are rethrown wrapped
	 * by ErrorWrapper.
	 */
	public static FrameAvailability lookupCachedEntry(int entryId, byte check) {
		try {
			FrameAvailability entry = (FrameAvailability)LruCache.get(FrameAvailability.cache, (long)entryId);
			if(entry != null) {
				if(check != 0) {
					throw new IllegalStateException();
				} else {
					return entry;
				}
			} else {
				byte[] data = Archive.getFile(FrameAvailability.archive, 8, entryId, -138984167);
				entry = new FrameAvailability();
				if(data != null) {
					entry.decode(new PacketBuffer2(data), -1088034478);
				}

				// The entry is cached even when the archive returned no data, so later lookups for
				// that id get the undecoded default without reading the archive again.
				FrameAvailability.cache.put(entry, (long)entryId);
				return entry;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bg.ap(" + ')');
		}
	}

	/**
	 * Returns the queue's size field scaled by a fixed multiplier, with no other masking.
	 */
	public static int getRawFlagValue(PriorityQueue2 queue) {
		return queue.size * -1820102004;
	}

	// Starts the world list request, or decodes and sorts the list once the response is ready.
	static boolean loadWorldList() {
		try {
			if(Point2.worldListRequest == null) {
				Point2.worldListRequest = UrlRequestLoader.submitRequest(PointState.urlRequestLoader, new URL(RestClient.worldListUrl), -68895220);
			} else if(UrlHolder.isStateChanged(Point2.worldListRequest, -1749424834)) {
				// Response layout: one int that is read and discarded, an unsigned short count,
				// then per world an unsigned short id, an int type bitmask, two C strings
				// (address, then activity), an unsigned byte location and a signed short player
				// count.
				byte[] data = Point2.worldListRequest.getDataSafe(1338917757);
				PacketBuffer2 buffer = new PacketBuffer2(data);
				PacketBuffer2.readInt(buffer, 1687107415);
				int count = buffer.readUnsignedShort(2111530084);
				worldCount = 163776141 * count;
				// The array is replaced outright, so WorldEntry references held elsewhere keep
				// pointing at entries of the old list.
				DefinitionTable.worlds = new WorldEntry[count];

				for(int i = 0; i < worldCount * 642460741; ++i) {
					DefinitionTable.worlds[i] = new WorldEntry();
					DefinitionTable.worlds[i].id = buffer.readUnsignedShort(-1832232290) * 1184471695;
					DefinitionTable.worlds[i].typeFlags = PacketBuffer2.readInt(buffer, 1687107415) * -1729452839;
					DefinitionTable.worlds[i].address = buffer.readCString((byte) 42);
					DefinitionTable.worlds[i].activity = buffer.readCString((byte) 103);
					DefinitionTable.worlds[i].location = PacketBuffer2.readUnsignedByte(buffer, (byte) -9) * 1100859011;
					DefinitionTable.worlds[i].playerCount = buffer.readShort(1900750038) * 1690272959;
					// index records arrival order before the sort below rearranges the array.
					DefinitionTable.worlds[i].index = i * -139077335;
				}

				// Sorting by the current sortKeys means a list reloaded after setSortOrder keeps
				// the order the user last chose.
				ItemSceneTask.sortWorldsByKeys(DefinitionTable.worlds, 0, DefinitionTable.worlds.length - 1, sortKeys, sortDirections, 1821660914);
				// Clearing the request lets the next call start a fresh download.
				Point2.worldListRequest = null;
				return true;
			}
		} catch (Exception e) {
			// Any exception, including a malformed URL, drops the request, so the next call
			// resubmits rather than polling a failed one.
			e.printStackTrace();
			Point2.worldListRequest = null;
		}

		return false;
	}

	/**
	 * Same polling and decoding steps as loadWorldList. All three loaders share
	 * Point2.worldListRequest, so a request started by one of them is finished by whichever is
	 * called next.
	 */
	static boolean loadWorldListAlt() {
		try {
			if(Point2.worldListRequest == null) {
				Point2.worldListRequest = UrlRequestLoader.submitRequest(PointState.urlRequestLoader, new URL(RestClient.worldListUrl), 1727876556);
			} else if(UrlHolder.isStateChanged(Point2.worldListRequest, -1441554637)) {
				byte[] data = Point2.worldListRequest.getDataSafe(-312745281);
				PacketBuffer2 buffer = new PacketBuffer2(data);
				PacketBuffer2.readInt(buffer, 1687107415);
				int count = buffer.readUnsignedShort(-1132051677);
				worldCount = 163776141 * count;
				DefinitionTable.worlds = new WorldEntry[count];

				for(int i = 0; i < worldCount * 642460741; ++i) {
					DefinitionTable.worlds[i] = new WorldEntry();
					DefinitionTable.worlds[i].id = buffer.readUnsignedShort(1428313706) * 1184471695;
					DefinitionTable.worlds[i].typeFlags = PacketBuffer2.readInt(buffer, 1687107415) * -1729452839;
					DefinitionTable.worlds[i].address = buffer.readCString((byte) -97);
					DefinitionTable.worlds[i].activity = buffer.readCString((byte) -54);
					DefinitionTable.worlds[i].location = PacketBuffer2.readUnsignedByte(buffer, (byte) -42) * 1100859011;
					DefinitionTable.worlds[i].playerCount = buffer.readShort(1173978667) * 1690272959;
					DefinitionTable.worlds[i].index = i * -139077335;
				}

				ItemSceneTask.sortWorldsByKeys(DefinitionTable.worlds, 0, DefinitionTable.worlds.length - 1, sortKeys, sortDirections, 1821660914);
				Point2.worldListRequest = null;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Point2.worldListRequest = null;
		}

		return false;
	}

	/**
	 * Third copy of the loader, with identical steps and the same shared request slot.
	 */
	static boolean loadWorldListFallback() {
		try {
			if(Point2.worldListRequest == null) {
				Point2.worldListRequest = UrlRequestLoader.submitRequest(PointState.urlRequestLoader, new URL(RestClient.worldListUrl), -430953733);
			} else if(UrlHolder.isStateChanged(Point2.worldListRequest, -91791685)) {
				byte[] data = Point2.worldListRequest.getDataSafe(832916007);
				PacketBuffer2 buffer = new PacketBuffer2(data);
				PacketBuffer2.readInt(buffer, 1687107415);
				int count = buffer.readUnsignedShort(-1651500679);
				worldCount = 163776141 * count;
				DefinitionTable.worlds = new WorldEntry[count];

				for(int i = 0; i < worldCount * 642460741; ++i) {
					DefinitionTable.worlds[i] = new WorldEntry();
					DefinitionTable.worlds[i].id = buffer.readUnsignedShort(57846468) * 1184471695;
					DefinitionTable.worlds[i].typeFlags = PacketBuffer2.readInt(buffer, 1687107415) * -1729452839;
					DefinitionTable.worlds[i].address = buffer.readCString((byte) 14);
					DefinitionTable.worlds[i].activity = buffer.readCString((byte) 83);
					DefinitionTable.worlds[i].location = PacketBuffer2.readUnsignedByte(buffer, (byte) 38) * 1100859011;
					DefinitionTable.worlds[i].playerCount = buffer.readShort(-733467677) * 1690272959;
					DefinitionTable.worlds[i].index = i * -139077335;
				}

				ItemSceneTask.sortWorldsByKeys(DefinitionTable.worlds, 0, DefinitionTable.worlds.length - 1, sortKeys, sortDirections, 1821660914);
				Point2.worldListRequest = null;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Point2.worldListRequest = null;
		}

		return false;
	}

	// Moves the given key to the front of the sort order and re-sorts the list.
	static void setSortOrder(int key, int direction) {
		// Worked example: with keys {0,1,2,3} and directions {1,1,1,1}, setSortOrder(2, 0) yields
		// keys {2,0,1,3} and directions {0,1,1,1}. The other keys keep their relative order and
		// their own directions.
		int[] newKeys = new int[4];
		int[] newDirections = new int[4];
		newKeys[0] = key;
		newDirections[0] = direction;
		int next = 1;

		// key must already be one of the four sortKeys values. Otherwise all four are copied, the
		// fourth copy writes index 4 of newKeys, and an ArrayIndexOutOfBoundsException is thrown.
		for(int i = 0; i < 4; ++i) {
			if(key != sortKeys[i]) {
				newKeys[next] = sortKeys[i];
				newDirections[next] = sortDirections[i];
				++next;
			}
		}

		sortKeys = newKeys;
		sortDirections = newDirections;
		// Requires a loaded list, because DefinitionTable.worlds.length is read without a null
		// check.
		ItemSceneTask.sortWorldsByKeys(DefinitionTable.worlds, 0, DefinitionTable.worlds.length - 1, sortKeys, sortDirections, 1821660914);
	}

	/**
	 * Identical to setSortOrder.
	 */
	static void setSortOrderAlt(int key, int direction) {
		int[] newKeys = new int[4];
		int[] newDirections = new int[4];
		newKeys[0] = key;
		newDirections[0] = direction;
		int next = 1;

		for(int i = 0; i < 4; ++i) {
			if(key != sortKeys[i]) {
				newKeys[next] = sortKeys[i];
				newDirections[next] = sortDirections[i];
				++next;
			}
		}

		sortKeys = newKeys;
		sortDirections = newDirections;
		ItemSceneTask.sortWorldsByKeys(DefinitionTable.worlds, 0, DefinitionTable.worlds.length - 1, sortKeys, sortDirections, 1821660914);
	}

	// Quicksort over several keys; equal values fall through to the next key.
	static void quickSortWorlds(WorldEntry[] worlds, int low, int high, int[] keys, int[] directions) {
		// Hoare-style partition: the middle element is swapped to low and used as pivot. right
		// scans down and left scans up, and out-of-place pairs are swapped until the cursors
		// cross.
		if(low < high) {
			int left = low - 1;
			int right = high + 1;
			// Worked example with ids [3,1,2] and default keys, all ascending: the pivot id 1 is
			// swapped to the front, giving [1,3,2]. right skips 2 and 3 and stops on the pivot at
			// 0, and left stops there too. The ranges [0,0] and [1,2] are sorted next.
			int mid = (low + high) / 2;
			WorldEntry pivot = worlds[mid];
			worlds[mid] = worlds[low];
			worlds[low] = pivot;

			while(true) {
				while(left < right) {
					// Right scan: keeps moving down while the element belongs after the pivot,
					// meaning a higher value on the first differing key when that key's direction
					// is 1, or a lower value when it is 0.
					boolean scanning = true;

					do {
						--right;

						label119:
						for(int k = 0; k < 4; ++k) {
							int key = keys[k];
							int value;
							int pivotValue;
							if(key == 2) {
								value = worlds[right].index * -1101409511;
								pivotValue = pivot.index * -1101409511;
							} else if(key == 1) {
								value = worlds[right].playerCount * -608310465;
								pivotValue = pivot.playerCount * -608310465;
								// A count of -1 becomes 2001 only in ascending order. Such worlds
								// therefore land last in both directions, as long as real counts
								// stay below 2001.
								if(value == -1 && directions[k] == 1) {
									value = 2001;
								}

								if(-1 == pivotValue && 1 == directions[k]) {
									pivotValue = 2001;
								}
							} else if(key == 3) {
								value = isFlagSetStatic(worlds[right], 1044169593) ? 1 : 0;
								pivotValue = isFlagSetStatic(pivot, -352944051) ? 1 : 0;
							} else {
								value = worlds[right].id * -1876409233;
								pivotValue = pivot.id * -1876409233;
							}

							// The first key on which the element and the pivot differ decides the
							// comparison; later keys are not consulted.
							if(value != pivotValue) {
								if(1 != directions[k] || value <= pivotValue) {
									int direction = directions[k];
									if(direction != 0 || value >= pivotValue) {
										scanning = false;
									}
								}
								break label119;
							}

							// Equality on all four keys counts as equal to the pivot and stops the
							// scan. Because the pivot starts at low, the first right scan cannot
							// run below low.
							if(3 == k) {
								scanning = false;
							}
						}
					} while(scanning);

					scanning = true;

					// Left scan: moves up while the element belongs before the pivot, using the
					// mirror of the right scan's test.
					do {
						++left;

						label93:
						for(int k = 0; k < 4; ++k) {
							int key = keys[k];
							int value;
							int pivotValue;
							if(key == 2) {
								value = worlds[left].index * -1101409511;
								pivotValue = pivot.index * -1101409511;
							} else if(1 == key) {
								value = worlds[left].playerCount * -608310465;
								pivotValue = pivot.playerCount * -608310465;
								if(value == -1 && directions[k] == 1) {
									value = 2001;
								}

								if(-1 == pivotValue && 1 == directions[k]) {
									pivotValue = 2001;
								}
							} else if(key == 3) {
								value = isFlagSetStatic(worlds[left], -1043393159) ? 1 : 0;
								pivotValue = isFlagSetStatic(pivot, 371019755) ? 1 : 0;
							} else {
								value = worlds[left].id * -1876409233;
								pivotValue = pivot.id * -1876409233;
							}

							if(pivotValue != value) {
								int direction = directions[k];
								if((direction != 1 || value >= pivotValue) && (direction != 0 || value <= pivotValue)) {
									scanning = false;
								}
								break label93;
							}

							if(3 == k) {
								scanning = false;
							}
						}
					} while(scanning);

					// Swaps only while the cursors have not crossed; once they cross, right marks
					// the split.
					if(left < right) {
						WorldEntry swap = worlds[left];
						worlds[left] = worlds[right];
						worlds[right] = swap;
					}
				}

				// Recurses on [low, right] and [right+1, high] through
				// ItemSceneTask.sortWorldsByKeys, the entry point the loaders and setSortOrder
				// also use. As usual with Hoare partitioning, the pivot is not fixed in its final
				// slot here.
				ItemSceneTask.sortWorldsByKeys(worlds, low, right, keys, directions, 1821660914);
				ItemSceneTask.sortWorldsByKeys(worlds, right + 1, high, keys, directions, 1821660914);
				break;
			}
		}

	}

	/**
	 * Identical to quickSortWorlds.
	 */
	static void quickSortWorldsAlt(WorldEntry[] worlds, int low, int high, int[] keys, int[] directions) {
		if(low < high) {
			int left = low - 1;
			int right = high + 1;
			int mid = (low + high) / 2;
			WorldEntry pivot = worlds[mid];
			worlds[mid] = worlds[low];
			worlds[low] = pivot;

			while(true) {
				while(left < right) {
					boolean scanning = true;

					do {
						--right;

						label119:
						for(int k = 0; k < 4; ++k) {
							int key = keys[k];
							int value;
							int pivotValue;
							if(key == 2) {
								value = worlds[right].index * -1101409511;
								pivotValue = pivot.index * -1101409511;
							} else if(key == 1) {
								value = worlds[right].playerCount * -608310465;
								pivotValue = pivot.playerCount * -608310465;
								if(value == -1 && directions[k] == 1) {
									value = 2001;
								}

								if(-1 == pivotValue && 1 == directions[k]) {
									pivotValue = 2001;
								}
							} else if(key == 3) {
								value = isFlagSetStatic(worlds[right], 914575869) ? 1 : 0;
								pivotValue = isFlagSetStatic(pivot, 643332751) ? 1 : 0;
							} else {
								value = worlds[right].id * -1876409233;
								pivotValue = -1876409233 * pivot.id;
							}

							if(value != pivotValue) {
								if(1 != directions[k] || value <= pivotValue) {
									int direction = directions[k];
									if(direction != 0 || value >= pivotValue) {
										scanning = false;
									}
								}
								break label119;
							}

							if(3 == k) {
								scanning = false;
							}
						}
					} while(scanning);

					scanning = true;

					do {
						++left;

						label94:
						for(int k = 0; k < 4; ++k) {
							int key = keys[k];
							int value;
							int pivotValue;
							if(key == 2) {
								value = worlds[left].index * -1101409511;
								pivotValue = pivot.index * -1101409511;
							} else if(1 == key) {
								value = worlds[left].playerCount * -608310465;
								pivotValue = pivot.playerCount * -608310465;
								if(value == -1 && directions[k] == 1) {
									value = 2001;
								}

								if(-1 == pivotValue && 1 == directions[k]) {
									pivotValue = 2001;
								}
							} else if(key == 3) {
								value = isFlagSetStatic(worlds[left], -1894446303) ? 1 : 0;
								pivotValue = isFlagSetStatic(pivot, -1289290207) ? 1 : 0;
							} else {
								value = worlds[left].id * -1876409233;
								pivotValue = pivot.id * -1876409233;
							}

							if(pivotValue != value) {
								int direction = directions[k];
								if((direction != 1 || value >= pivotValue) && (direction != 0 || value <= pivotValue)) {
									scanning = false;
								}
								break label94;
							}

							if(3 == k) {
								scanning = false;
							}
						}
					} while(scanning);

					if(left < right) {
						WorldEntry swap = worlds[left];
						worlds[left] = worlds[right];
						worlds[right] = swap;
					}
				}

				ItemSceneTask.sortWorldsByKeys(worlds, low, right, keys, directions, 1821660914);
				ItemSceneTask.sortWorldsByKeys(worlds, right + 1, high, keys, directions, 1821660914);
				break;
			}
		}

	}

	// Resolves a position for an actor target (player if <= 0, else npc), falling back to the given tile.
	static Vector3 buildWorldObjectModel(int targetId, int worldX, int worldY, int plane, LocManager locManager, int check) {
		try {
			// MapLayerData.isNonZero decides whether targetId names an actor. If it does not, or
			// the actor lookup finds nothing, the method falls back to the worldX/worldY tile.
			boolean isActor = MapLayerData.isNonZero(targetId, (short) 11423);
			Vector3 position = null;
			WorldViewImpl view;
			if(isActor) {
				if(check == 465567670) {
					throw new IllegalStateException();
				}

				Actor actor;
				if(targetId <= 0) {
					// Example: targetId -1 gives player index 0, and -5 gives 4.
					int playerIndex = -targetId - 1;
					Iterator iterator = locManager.iterator();

					// Uses the first view that holds this player and whose id does not read as -1.
					// If none qualifies, the last view from getLastLoc is used, and the actor
					// lookup there may return null.
					while(true) {
						if(iterator.hasNext()) {
							view = (WorldViewImpl)iterator.next();
							if((PlayerActor)view.players.getNode(playerIndex) == null) {
								continue;
							}

							if(check == 465567670) {
								throw new IllegalStateException();
							}

							if(-1 == view.id * -139155621) {
								continue;
							}

							if(check == 465567670) {
								throw new IllegalStateException();
							}
						} else {
							view = LocManager.getLastLoc(locManager, 232654292);
						}

						actor = WorldViewImpl.getActorOrNull(view, playerIndex, 1134018446);
						break;
					}
				} else {
					// The npc path takes its view from ArrayRotator.findByKey and reads the npc
					// node there directly. A missing npc leaves position null, which triggers the
					// tile fallback.
					int npcIndex = Quaternion.decrement(targetId, -1467820326);
					view = ArrayRotator.findByKey(npcIndex, locManager);
					actor = (Actor)view.npcs.getNode(npcIndex);
				}

				if(actor != null) {
					if(check == 465567670) {
						throw new IllegalStateException();
					}

					// x and z come from the actor's tile in the view where it was found; y is
					// filled in later for every path.
					Tile2 tile = actor.getTile(view, -1382608674);
					position = ObjectPool.takeFromPool(877155179);
					position.x = tile.localX * 1137350719;
					position.z = tile.localY * -1165521101;
				}
			} else {
				view = null;
			}

			// Reached for non-actor targets and for actors that were not found.
			if(position == null) {
				if(check == 465567670) {
					throw new IllegalStateException();
				}

				// Converts world coordinates to coordinates local to the view that contains them
				// by subtracting that view's base.
				view = locManager.findLocAt(worldX, worldY, (byte) 114);
				int localX = worldX - view.baseX * -714035305;
				int localY = worldY - view.baseY * 1634749657;
				// If the last view holds a moving world entity keyed by this view's id, the point
				// is transformed through it. Otherwise the scaled local coordinates are used, with
				// y set to 0 for now.
				MovingEntity entity = (MovingEntity)LocManager.getLastLoc(locManager, -1928347911).worldEntities.findNode(view.id * -139155621);
				if(entity != null) {
					position = entity.buildRenderTransform(Tile2.scaleBy128Offset(localX, 307352228), Tile2.scaleBy128Offset(localY, 916641789), (byte) -78);
				} else {
					position = PlayerGroup.obtainVector(Tile2.scaleBy128Offset(localX, -331046119), 0.0F, Tile2.scaleBy128Offset(localY, -222158988), 2097876107);
				}
			}

			// y is computed last, from the chosen view, the final x and z, and the plane, so the
			// actor path and the tile path get it the same way.
			position.y = LazyResource.getSpriteSpan(view, (int) position.x, (int) position.z, plane, (byte) -119);
			return position;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bg.am(" + ')');
		}
	}

	/**
	 * Sorts the whole of DefinitionTable.worlds by a primary and an optional secondary key through
	 * GameClient.sortWorlds. Does nothing while no list is loaded.
	 */
	static void sortWorldList(int primaryKey, boolean primaryDescending, int secondaryKey, boolean secondaryDescending) {
		if(DefinitionTable.worlds != null) {
			GameClient.sortWorlds(0, DefinitionTable.worlds.length - 1, primaryKey, primaryDescending, secondaryKey, secondaryDescending, (byte) -45);
		}

	}

	/**
	 * Lomuto-style quicksort: the middle entry is swapped to high as pivot, and entries comparing
	 * at or below it through ScriptOpcodes2.compareWithSign are gathered at the front. The pivot
	 * is then placed at store, its final position, and each side is sorted.
	 */
	static void sortWorldRange(int low, int high, int primaryKey, boolean primaryDescending, int secondaryKey, boolean secondaryDescending) {
		if(low < high) {
			int mid = (low + high) / 2;
			WorldEntry pivot = DefinitionTable.worlds[mid];
			DefinitionTable.worlds[mid] = DefinitionTable.worlds[high];
			DefinitionTable.worlds[high] = pivot;
			// Example, if compareWithSign orders by ascending id, with ids [5,2,8,1]: pivot id 2
			// is swapped to high, giving [5,1,8,2]. Only id 1 qualifies, so store ends at 1, the
			// array becomes [1,2,8,5], and the ranges [0,0] and [2,3] are sorted next.
			int store = low;

			int i;
			WorldEntry swap;
			for(i = low; i < high; ++i) {
				if(ScriptOpcodes2.compareWithSign(DefinitionTable.worlds[i], pivot, primaryKey, primaryDescending, secondaryKey, secondaryDescending, 1095983329) <= 0) {
					swap = DefinitionTable.worlds[i];
					DefinitionTable.worlds[i] = DefinitionTable.worlds[store];
					DefinitionTable.worlds[store] = swap;
					++store;
				}
			}

			// Moving worlds[store] into high before writing the pivot keeps every entry: the first
			// entry not below the pivot takes the pivot's old slot.
			DefinitionTable.worlds[high] = DefinitionTable.worlds[store];
			DefinitionTable.worlds[store] = pivot;
			GameClient.sortWorlds(low, store - 1, primaryKey, primaryDescending, secondaryKey, secondaryDescending, (byte) -58);
			GameClient.sortWorlds(store + 1, high, primaryKey, primaryDescending, secondaryKey, secondaryDescending, (byte) -43);
		}

	}

	/**
	 * Identical to sortWorldRange.
	 */
	static void sortWorldRangeAlt(int low, int high, int primaryKey, boolean primaryDescending, int secondaryKey, boolean secondaryDescending) {
		if(low < high) {
			int mid = (low + high) / 2;
			WorldEntry pivot = DefinitionTable.worlds[mid];
			DefinitionTable.worlds[mid] = DefinitionTable.worlds[high];
			DefinitionTable.worlds[high] = pivot;
			int store = low;

			int i;
			WorldEntry swap;
			for(i = low; i < high; ++i) {
				if(ScriptOpcodes2.compareWithSign(DefinitionTable.worlds[i], pivot, primaryKey, primaryDescending, secondaryKey, secondaryDescending, 1095983329) <= 0) {
					swap = DefinitionTable.worlds[i];
					DefinitionTable.worlds[i] = DefinitionTable.worlds[store];
					DefinitionTable.worlds[store] = swap;
					++store;
				}
			}

			DefinitionTable.worlds[high] = DefinitionTable.worlds[store];
			DefinitionTable.worlds[store] = pivot;
			GameClient.sortWorlds(low, store - 1, primaryKey, primaryDescending, secondaryKey, secondaryDescending, (byte) -89);
			GameClient.sortWorlds(store + 1, high, primaryKey, primaryDescending, secondaryKey, secondaryDescending, (byte) -114);
		}

	}

	/**
	 * Identical to sortWorldRange.
	 */
	static void sortWorldRangeFallback(int low, int high, int primaryKey, boolean primaryDescending, int secondaryKey, boolean secondaryDescending) {
		if(low < high) {
			int mid = (low + high) / 2;
			WorldEntry pivot = DefinitionTable.worlds[mid];
			DefinitionTable.worlds[mid] = DefinitionTable.worlds[high];
			DefinitionTable.worlds[high] = pivot;
			int store = low;

			int i;
			WorldEntry swap;
			for(i = low; i < high; ++i) {
				if(ScriptOpcodes2.compareWithSign(DefinitionTable.worlds[i], pivot, primaryKey, primaryDescending, secondaryKey, secondaryDescending, 1095983329) <= 0) {
					swap = DefinitionTable.worlds[i];
					DefinitionTable.worlds[i] = DefinitionTable.worlds[store];
					DefinitionTable.worlds[store] = swap;
					++store;
				}
			}

			DefinitionTable.worlds[high] = DefinitionTable.worlds[store];
			DefinitionTable.worlds[store] = pivot;
			GameClient.sortWorlds(low, store - 1, primaryKey, primaryDescending, secondaryKey, secondaryDescending, (byte) -109);
			GameClient.sortWorlds(store + 1, high, primaryKey, primaryDescending, secondaryKey, secondaryDescending, (byte) -25);
		}

	}

	/**
	 * Compares by the primary key first, negated when primaryDescending. On a tie, a secondaryKey
	 * of -1 means no tie-break and returns 0; otherwise the secondary result is negated when
	 * secondaryDescending. The descending flags are also passed into ColorUtils2.compareEntries,
	 * so the key comparison itself may depend on direction.
	 */
	static int compareWorlds(WorldEntry first, WorldEntry second, int primaryKey, boolean primaryDescending, int secondaryKey, boolean secondaryDescending) {
		int result = ColorUtils2.compareEntries(first, second, primaryKey, primaryDescending, 1089467595);
		if(result != 0) {
			if(primaryDescending) {
				return -result;
			} else {
				return result;
			}
		} else if(secondaryKey == -1) {
			return 0;
		} else {
			result = ColorUtils2.compareEntries(first, second, secondaryKey, secondaryDescending, 1793222197);
			return secondaryDescending ? -result : result;
		}
	}

	/**
	 * Gives the same result as compareWorlds; nothing in it reverses the order.
	 */
	static int compareWorldsReverse(WorldEntry first, WorldEntry second, int primaryKey, boolean primaryDescending, int secondaryKey, boolean secondaryDescending) {
		int result = ColorUtils2.compareEntries(first, second, primaryKey, primaryDescending, -1538900314);
		if(result != 0) {
			if(primaryDescending) {
				return -result;
			} else {
				return result;
			}
		} else if(secondaryKey == -1) {
			return 0;
		} else {
			result = ColorUtils2.compareEntries(first, second, secondaryKey, secondaryDescending, 1074715100);
			return secondaryDescending ? -result : result;
		}
	}

	/**
	 * Returns negative, zero or positive when first comes before, equals, or comes after second in
	 * ascending order of key. Callers apply the descending sign themselves, as compareWorlds does
	 * with its results.
	 */
	static int compareByKey(WorldEntry first, WorldEntry second, int key, boolean descending) {
		if(1 == key) {
			int firstCount = first.playerCount * -608310465;
			int secondCount = second.playerCount * -608310465;
			// In ascending order a count of -1 becomes 2001, so it sorts after counts up to 2000.
			// Example: 50 against -1 gives 50 - 2001 = -1951, so 50 comes first. In descending
			// order -1 is already the smallest value, so after the caller negates it also lands
			// last.
			if(!descending) {
				if(firstCount == -1) {
					firstCount = 2001;
				}

				if(-1 == secondCount) {
					secondCount = 2001;
				}
			}

			return firstCount - secondCount;
		} else if(2 == key) {
			return first.location * 674314283 - second.location * 674314283;
		} else if(key == 3) {
			// Entries whose activity is exactly "-" go after the others. The result is 1 when
			// first is "-" in ascending order, flipped to -1 in descending so that a caller
			// negating for descending still puts them last. Two "-" entries compare equal, and all
			// other activities use String.compareTo.
			if(first.activity.equals("-")) {
				if(second.activity.equals("-")) {
					return 0;
				} else {
					return descending ? -1 : 1;
				}
			} else if(second.activity.equals("-")) {
				return descending ? 1 : -1;
			} else {
				return first.activity.compareTo(second.activity);
			}
		} else if(key == 4) {
			// Keys 4 to 7 each test one type bit: FLAG_8, FLAG_2, FLAG_4 and FLAG_1 in that order.
			// An entry with the bit set compares greater, so in ascending order flagged worlds
			// follow unflagged ones.
			if(first.isFlagSetO(1123239682)) {
				if(second.isFlagSetO(-1665470801)) {
					return 0;
				} else {
					return 1;
				}
			} else if(second.isFlagSetO(-753900697)) {
				return -1;
			} else {
				return 0;
			}
		} else if(key == 5) {
			if(isFlagSetG(first, -577972889)) {
				if(isFlagSetG(second, -1542527740)) {
					return 0;
				} else {
					return 1;
				}
			} else if(isFlagSetG(second, -1358825292)) {
				return -1;
			} else {
				return 0;
			}
		} else if(6 == key) {
			if(first.isFlagSetL(2004348249)) {
				if(second.isFlagSetL(2004348249)) {
					return 0;
				} else {
					return 1;
				}
			} else if(second.isFlagSetL(2004348249)) {
				return -1;
			} else {
				return 0;
			}
		} else if(7 == key) {
			if(isFlagSetStatic(first, -536975316)) {
				if(isFlagSetStatic(second, -812107854)) {
					return 0;
				} else {
					return 1;
				}
			} else if(isFlagSetStatic(second, -2118317303)) {
				return -1;
			} else {
				return 0;
			}
		} else {
			// Key 0 and any unrecognised key fall back to id difference. Ids from the loader are
			// unsigned shorts, so the subtraction cannot overflow for them.
			return first.id * -1876409233 - second.id * -1876409233;
		}
	}

	/**
	 * Rewinds listIndex to the start and returns whatever ObjectPool.nextState yields; the other
	 * three reset methods are identical.
	 */
	static WorldEntry resetAndTakeWorld() {
		listIndex = 0;
		return ObjectPool.nextState(-880809566);
	}

	static WorldEntry resetAndTakeWorldAlt() {
		listIndex = 0;
		return ObjectPool.nextState(-880809566);
	}

	static WorldEntry resetAndTakeWorldFallback() {
		listIndex = 0;
		return ObjectPool.nextState(-880809566);
	}

	static WorldEntry resetAndTakeWorldLast() {
		listIndex = 0;
		return ObjectPool.nextState(-880809566);
	}

	/**
	 * Updates listIndex before indexing and returns the element one slot below the updated cursor,
	 * so repeated calls walk forward from the start. Returns null once the cursor is no longer
	 * below worldCount. Despite its name, it moves the same way as nextWorld.
	 */
	static WorldEntry previousWorld() {
		return listIndex * 2061487393 < worldCount * 642460741?DefinitionTable.worlds[(listIndex -= -89126625) * 2061487393 - 1]:null;
	}

	/**
	 * Identical to previousWorld.
	 */
	static WorldEntry nextWorld() {
		return listIndex * 2061487393 < worldCount * 642460741?DefinitionTable.worlds[(listIndex -= -89126625) * 2061487393 - 1]:null;
	}

	static WorldEntry nextWorldAlt() {
		return listIndex * 2061487393 < worldCount * 642460741?DefinitionTable.worlds[(listIndex -= -89126625) * 2061487393 - 1]:null;
	}

	/**
	 * Tests the FLAG_1 bit of typeFlags; quickSortWorlds uses it as sort key 3 and compareByKey as
	 * key 7.
	 */
	public static boolean isFlagSetStatic(WorldEntry world, int check) {
		if(world == null) {
			return world.isFlagSetH(check);
		} else {
			try {
				int mask = ClientFlags.FLAG_1.valueAByte((byte) 65);
				return (world.typeFlags * 1101765481 & mask) != 0;
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "bg.ag(" + ')');
			}
		}
	}

	/**
	 * Instance form of the FLAG_1 test.
	 */
	boolean isFlagSetA() {
		return (ClientFlags.FLAG_1.valueAByte((byte) 33) & typeFlags * 1101765481) != 0;
	}

	/**
	 * Tests the FLAG_65536 bit of typeFlags.
	 */
	public static boolean isFlagSetB(WorldEntry world) {
		if(world == null) {
			return world.isFlagSetE();
		} else {
			int mask = ClientFlags.FLAG_65536.valueAByte((byte) 122);
			return (world.typeFlags * 1101765481 & mask) != 0;
		}
	}

	boolean isFlagSetC(int check) {
		try {
			if((ClientFlags.FLAG_65536.valueAByte((byte) 14) & typeFlags * 1101765481) != 0) {
				if(check >= -1069455212) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bg.au(" + ')');
		}
	}

	boolean isFlagSetD(int check) {
		try {
			if((ClientFlags.FLAG_65536.valueAByte((byte) 14) & typeFlags * 1101765481) != 0) {
				if(check >= -1069455212) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bg.au(" + ')');
		}
	}

	/**
	 * Each parameterless isFlagSet method masks typeFlags, read through the getter's multiplier,
	 * with one ClientFlags value; E, J, K and R all test FLAG_2.
	 */
	boolean isFlagSetE() {
		return (ClientFlags.FLAG_2.valueAByte((byte) 122) & typeFlags * 1101765481) != 0;
	}

	boolean isFlagSetF() {
		return (ClientFlags.FLAG_65536.valueAByte((byte) 18) & typeFlags * 1101765481) != 0;
	}

	/**
	 * Tests the FLAG_2 bit; compareByKey uses it as sort key 5.
	 */
	public static boolean isFlagSetG(WorldEntry world, int check) {
		if(world == null) {
			world.isFlagSetI(check);
		}

		try {
			int mask = ClientFlags.FLAG_2.valueAByte((byte) 117);
			if((world.typeFlags * 1101765481 & mask) != 0) {
				if(check >= 1636601361) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bg.ar(" + ')');
		}
	}

	boolean isFlagSetH(int check) {
		try {
			if((ClientFlags.FLAG_2.valueAByte((byte) 117) & typeFlags * 1101765481) != 0) {
				if(check >= 1636601361) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bg.ar(" + ')');
		}
	}

	/**
	 * Tests FLAG_1048576, not the FLAG_2 bit that G and H test.
	 */
	boolean isFlagSetI(int check) {
		try {
			if((ClientFlags.FLAG_1048576.valueAByte((byte) 117) & typeFlags * 1101765481) != 0) {
				if(check >= 1636601361) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bg.ar(" + ')');
		}
	}

	boolean isFlagSetJ() {
		return (ClientFlags.FLAG_2.valueAByte((byte) 55) & typeFlags * 1101765481) != 0;
	}

	boolean isFlagSetK() {
		return (ClientFlags.FLAG_2.valueAByte((byte) 111) & typeFlags * 1101765481) != 0;
	}

	/**
	 * Tests FLAG_4; compareByKey relies on it for sort key 6.
	 */
	boolean isFlagSetL(int check) {
		try {
			if((ClientFlags.FLAG_4.valueAByte((byte) 126) & typeFlags * 1101765481) != 0) {
				if(check != 2004348249) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bg.ad(" + ')');
		}
	}

	boolean isFlagSetM() {
		return (ClientFlags.FLAG_4.valueAByte((byte) 46) & typeFlags * 1101765481) != 0;
	}

	/**
	 * Tests the FLAG_8 bit of the given entry.
	 */
	public static boolean isFlagSetN(WorldEntry world) {
		if(world == null) {
			world.isFlagSetR();
		}

		int mask = ClientFlags.FLAG_8.valueAByte((byte) 127);
		return (world.typeFlags * 1101765481 & mask) != 0;
	}

	/**
	 * Tests FLAG_8; compareByKey relies on it for sort key 4.
	 */
	boolean isFlagSetO(int check) {
		try {
			if((ClientFlags.FLAG_8.valueAByte((byte) 31) & typeFlags * 1101765481) != 0) {
				if(check >= 1322370227) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bg.af(" + ')');
		}
	}

	boolean isFlagSetP() {
		return (ClientFlags.FLAG_8.valueAByte((byte) 121) & typeFlags * 1101765481) != 0;
	}

	boolean isFlagSetQ() {
		return (ClientFlags.FLAG_8.valueAByte((byte) 73) & typeFlags * 1101765481) != 0;
	}

	boolean isFlagSetR() {
		return (ClientFlags.FLAG_2.valueAByte((byte) 127) & typeFlags * 1101765481) != 0;
	}

	/**
	 * Tests the FLAG_33554432 bit of the given entry.
	 */
	public static boolean isFlagSetS(WorldEntry world) {
		if(world == null) {
			return world.isFlagSetQ();
		} else {
			int mask = ClientFlags.FLAG_33554432.valueAByte((byte) 115);
			return (world.typeFlags * 1101765481 & mask) != 0;
		}
	}

	boolean isFlagSetT(int check) {
		try {
			if((ClientFlags.FLAG_33554432.valueAByte((byte) 23) & typeFlags * 1101765481) != 0) {
				if(check != -1010782609) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bg.ak(" + ')');
		}
	}

	boolean isFlagSetU() {
		return (ClientFlags.FLAG_33554432.valueAByte((byte) 103) & typeFlags * 1101765481) != 0;
	}

	boolean isFlagSetV() {
		return (ClientFlags.FLAG_33554432.valueAByte((byte) 10) & typeFlags * 1101765481) != 0;
	}

	boolean isFlagSetW() {
		return (ClientFlags.FLAG_33554432.valueAByte((byte) 45) & typeFlags * 1101765481) != 0;
	}

	/**
	 * Tests the FLAG_4194304 bit of the given entry.
	 */
	public static boolean isFlagSetX(WorldEntry world, int check) {
		if(world == null) {
			return world.isFlagSetD(check);
		} else {
			try {
				int mask = ClientFlags.FLAG_4194304.valueAByte((byte) 46);
				if((world.typeFlags * 1101765481 & mask) != 0) {
					if(check != 831723289) {
						throw new IllegalStateException();
					} else {
						return true;
					}
				} else {
					return false;
				}
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "bg.az(" + ')');
			}
		}
	}

	boolean isFlagSetY() {
		return (ClientFlags.FLAG_4194304.valueAByte((byte) 108) & typeFlags * 1101765481) != 0;
	}

	boolean isFlagSetZ() {
		return (ClientFlags.FLAG_4194304.valueAByte((byte) 85) & typeFlags * 1101765481) != 0;
	}

	/**
	 * Tests the FLAG_1048576 bit.
	 */
	boolean isFlagSetAa(byte check) {
		try {
			if((ClientFlags.FLAG_1048576.valueAByte((byte) 118) & typeFlags * 1101765481) != 0) {
				if(check <= 1) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bg.aw(" + ')');
		}
	}

	boolean isFlagSetAb() {
		return (ClientFlags.FLAG_1048576.valueAByte((byte) 84) & typeFlags * 1101765481) != 0;
	}

	boolean isFlagSetAc() {
		return (ClientFlags.FLAG_1048576.valueAByte((byte) 119) & typeFlags * 1101765481) != 0;
	}

	/**
	 * Tests the FLAG_16 bit.
	 */
	boolean isFlagSetAd(int check) {
		try {
			if((ClientFlags.FLAG_16.valueAByte((byte) 42) & typeFlags * 1101765481) != 0) {
				if(check != -1191091695) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bg.at(" + ')');
		}
	}

	boolean isFlagSetAe() {
		return (ClientFlags.FLAG_16.valueAByte((byte) 38) & typeFlags * 1101765481) != 0;
	}

	boolean isFlagSetAf() {
		return (ClientFlags.FLAG_16.valueAByte((byte) 8) & typeFlags * 1101765481) != 0;
	}

	/**
	 * Tests the FLAG_16384 bit.
	 */
	boolean isFlagSetAg(int check) {
		try {
			if((ClientFlags.FLAG_16384.valueAByte((byte) 50) & typeFlags * 1101765481) != 0) {
				if(check == -923342165) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bg.ae(" + ')');
		}
	}

	boolean isFlagSetAh() {
		return (ClientFlags.FLAG_16384.valueAByte((byte) 27) & typeFlags * 1101765481) != 0;
	}

	boolean isFlagSetAi() {
		return (ClientFlags.FLAG_16384.valueAByte((byte) 92) & typeFlags * 1101765481) != 0;
	}

	/**
	 * Reverses array[start..end] in place, end inclusive, swapping from both ends toward the
	 * middle. For [a,b,c,d] with 0 and 3 the result is [d,c,b,a]; start >= end leaves the array
	 * untouched.
	 */
	static void reverseArray(Object[] array, int start, int end, byte check) {
		try {
			while(start < end) {
				if(check >= 20) {
					throw new IllegalStateException();
				}

				Object swap = array[start];
				array[start] = array[end];
				array[end] = swap;
				++start;
				--end;
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bg.bx(" + ')');
		}
	}

	/**
	 * Converts the EnumSet to a bitmask and stores it through setTypeMask, so typeFlags keeps the
	 * multiplied form the loader writes.
	 */
	public void setTypes(EnumSet types) {
		this.setTypeMask(WorldType.toMask(types));
	}

	// Posts a WorldListLoad event when this entry is the last one of the client's world list.
	public void postWorldListLoad(int unused) {
		// When called for every entry, the identity check on the last element makes the event fire
		// once per list; a missing or empty list posts nothing.
		WorldEntry[] worlds = ReflectionPacker.client.getWorldList();
		if (worlds != null && worlds.length > 0 && worlds[worlds.length - 1] == this) {
			final WorldListLoad event = new WorldListLoad(worlds);
			ReflectionPacker.client.getCallbacks().post(event);
		}
	}

	/**
	 * Builds the EnumSet from the mask that getTypeMask returns.
	 */
	public EnumSet getTypes() {
		return WorldType.fromMask(this.getTypeMask());
	}

	/**
	 * Every read of typeFlags in this class uses this same multiplier, including all the isFlagSet
	 * tests.
	 */
	public int getTypeMask() {
		return this.typeFlags * 1101765481;
	}

	public String getActivity() {
		return this.activity;
	}

	public String getAddress() {
		return this.address;
	}

	@Override
	public int getId() {
		// Uses the same id multiplier as both sorters, so getId agrees with the ordering by id.
		return this.id * -1876409233;
	}

	public int getIndex() {
		// Same multiplier that quickSortWorlds uses for sort key 2.
		return this.index * -1101409511;
	}

	public int getLocation() {
		// Same multiplier that compareByKey uses for key 2.
		return this.location * 674314283;
	}

	public int getPlayerCount() {
		// Same multiplier as the player-count comparisons in both sorters.
		return this.playerCount * -608310465;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setId(int id) {
		// Writes with the multiplier loadWorldList uses for id, so entries built either way read
		// back alike.
		this.id = id * 1184471695;
	}

	public void setIndex(int index) {
		// Matches the multiplier the loader uses when recording arrival order.
		this.index = index * -139077335;
	}

	public void setLocation(int location) {
		// Matches the loader's write multiplier for location.
		this.location = location * 1100859011;
	}

	public void setPlayerCount(int playerCount) {
		// Matches the loader's write multiplier for player count.
		this.playerCount = playerCount * 1690272959;
	}

	public void setTypeMask(int mask) {
		// Matches the loader's write multiplier for the type bitmask.
		this.typeFlags = mask * -1729452839;
	}
}
