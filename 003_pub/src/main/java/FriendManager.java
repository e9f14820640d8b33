/*
 * Keeps the client's friend and ignore lists, both built from the same host object, and checks and
 * sends requests that change them. Each add or remove request builds a CacheKey3 from the name,
 * stops when the key reports no encoding, runs capacity, self and duplicate checks in a fixed
 * order, and then writes a packet holding a length byte and a C string through
 * client.packetWriter. Removals record client.friendListChangeCycle, then reset every player found
 * in each region and refresh each registry entry and the shared buffer, so views pick up the new
 * list. Pending login notices are pruned once they are more than five seconds old. Two unrelated
 * static helpers also live here: a tile terrain reader and a cached animation definition loader.
 */
import java.util.Iterator;

import net.runelite.api.Friend;
import net.runelite.api.Ignore;
import net.runelite.api.events.RemovedFriend;

public class FriendManager {

	public static final int MAX_IGNORES = 2048;
	static int[] intTable;
	/**
	 * Ignore list, created in the constructor from the same host as the friend list; the ignore
	 * checks and unignore methods below read and edit it.
	 */
	public final TileLoader ignores;
	/**
	 * Friend list; its pendingLogins queue feeds the pruning methods, and the add, remove and
	 * capacity checks read and edit it.
	 */
	public final FriendList friends;
	/**
	 * Passed into every CacheKey3 built from a name, so both lists compare keys built the same
	 * way.
	 */
	final LocaleCategory host;
	static final int STATE_LOADED = 2;
	/**
	 * Stored in scaled form: isLoaded and isReady multiply it by -127469585 and compare the
	 * product with 2, so assign only the raw values used in this class; resetLists sets 0, which
	 * never reads as ready.
	 */
	int state = 0;
	/**
	 * Builds both lists from the same host; neither list is replaced afterwards, since both fields
	 * are final.
	 */
	FriendManager(LocaleCategory host) {
		super();
		this.host = host;
		friends = new FriendList(host);
		ignores = new TileLoader(host);
	}

	// Reads the terrain data of one tile; tiles outside the region are read and discarded.
	static final void loadTerrain(Region region, Buffer2 buffer, int plane, int x, int y, int worldX, int worldY, int rotation, int check) {
		// Callers must pass a check value below -318219122; any other value makes the guards throw
		// or return before any array is written.
		try {
			int[][][] heights = region.tileHeights;
			byte[][][] settings = region.tileSettings;
			// Accepts a tile only for plane 0 to 3, x in [0, width - 1) and y in [0, depth - 1) of
			// the height grid, so the last row and column are never written; for a width of 105, x
			// runs from 0 to 103.
			if (plane >= 0) {
				if (check >= -318219122) {
					throw new IllegalStateException();
				}
				if (plane < 4) {
					if (check >= -318219122) {
						return;
					}
					if (x >= 0) {
						if (check >= -318219122) {
							throw new IllegalStateException();
						}
						if (x < heights[0].length - 1) {
							if (y >= 0) {
								if (check >= -318219122) {
									throw new IllegalStateException();
								}
								if (y < heights[0][0].length - 1) {
									if (check >= -318219122) {
										throw new IllegalStateException();
									}
									// Settings are cleared before parsing, so a tile whose stream
									// carries no settings opcode ends with 0.
									settings[plane][x][y] = 0;
									// Opcodes 0 and 1 end the tile; every other opcode writes one
									// field and the loop reads the next opcode.
									while (true) {
										int opcode = buffer.readUnsignedShort(-1113252567);
										if (opcode == 0) {
											if (check >= -318219122) {
												return;
											}
											if (plane == 0) {
												if (check >= -318219122) {
													throw new IllegalStateException();
												}
												// No stored height: derive one from noise
												int[] column = heights[0][x];
												// The world coordinates are shifted by fixed
												// offsets, and each octave below adds its own
												// offset, so the three noise samples differ.
												int noiseX = worldX + 932731;
												int noiseY = worldY + 556238;
												// Three octaves are summed: scale 4 at full weight,
												// scale 2 halved, scale 1 quartered, each centred by
												// subtracting 128 (subtraction binds before the
												// shift). The sum is multiplied by 0.3 and 35 is
												// added; if every sample returns 128, the height is
												// exactly 35.
												int height = (int) ((AmbientSound.bilinearInterpolate(45365 + noiseX, noiseY + 91923, 4, 20427667) - 128 +
														(AmbientSound.bilinearInterpolate(noiseX + 10294, noiseY + 37821, 2, 1285335217) - 128 >> 1) +
														(AmbientSound.bilinearInterpolate(noiseX, noiseY, 1, 1571113663) - 128 >> 2)) * 0.3) +
														35;
												// Clamps the noise height to 10 to 60, so stored
												// values range from -80 to -480.
												if (height < 10) {
													if (check >= -318219122) {
														return;
													}
													height = 10;
												} else if (height > 60) {
													if (check >= -318219122) {
														throw new IllegalStateException();
													}
													height = 60;
												}

												// Stored negated and times 8; a height of 35 becomes
												// -280.
												column[y] = -height * 8;
												return;
											}

											// With no stored height, an upper plane sits 240 below
											// the value of the plane beneath it, so the lower
											// plane must already be loaded.
											heights[plane][x][y] = heights[plane - 1][x][y] - 240;
											return;
										}

										// Opcode 1 carries an explicit height byte.
										if (opcode == 1) {
											int storedHeight = Buffer2.readUnsignedByte(buffer, (byte) 74);
											// A stored height of 1 is treated as 0.
											if (storedHeight == 1) {
												if (check >= -318219122) {
													throw new IllegalStateException();
												}
												storedHeight = 0;
											}

											if (plane == 0) {
												if (check >= -318219122) {
													return;
												}
												// On plane 0 the byte is absolute: a value of 5
												// gives -40.
												heights[0][x][y] = -storedHeight * 8;
												return;
											}

											// On upper planes the byte is relative: a lower value
											// of -280 and a byte of 30 give -520.
											heights[plane][x][y] = heights[plane - 1][x][y] - storedHeight * 8;
											return;
										}

										// Opcodes 2 to 49 carry an overlay id. The shape is
										// (opcode - 2) / 4 and the rotation is (opcode - 2 +
										// rotation) & 3; opcode 14 with rotation 1 gives shape 3
										// and rotation 1.
										if (opcode <= 49) {
											Browser.overlays[plane][x][y] = (short) buffer.readShort(1425607290);
											SceneTileShapes.shapes[plane][x][y] = (byte) ((opcode - 2) / 4);
											SceneTileRotations.rotations[plane][x][y] = (byte) (opcode - 2 + rotation & 3);
										} else if (opcode <= 81) {
											if (check >= -318219122) {
												return;
											}
											settings[plane][x][y] = (byte) (opcode - 49);
										} else {
											SceneTileUnderlays.underlays[plane][x][y] = (short) (opcode - 81);
										}
									}
								}
							}
						}
					}
				}
			}

			// Out-of-range tiles still consume their bytes, so the buffer stays aligned for the
			// next tile: 0 ends, 1 skips a byte and ends, 2 to 49 skip a short, and higher opcodes
			// carry no payload.
			while (true) {
				int opcode = buffer.readUnsignedShort(552173714);
				if (opcode == 0) {
					if (check >= -318219122) {
						return;
					}
					break;
				}
				if (1 == opcode) {
					if (check >= -318219122) {
						throw new IllegalStateException();
					}
					Buffer2.readUnsignedByte(buffer, (byte) 4);
					break;
				}
				if (opcode <= 49) {
					if (check >= -318219122) {
						throw new IllegalStateException();
					}
					buffer.readShort(2061305373);
				}
			}

			return;
		} catch (RuntimeException e) {
			// Runtime exceptions are rethrown through ExceptionWrapper with a fixed tag, the same
			// pattern every wrapped method here uses.
			throw ExceptionWrapper.wrap(e, "bb.aa(" + ')');
		}
	}

	/**
	 * Logs Strings.genericNotice through PlayerOrderComparator.logMessage; sendBusyNotice and
	 * sendFullNotice make the same call with different int arguments.
	 */
	static final void sendLogoutNotice() {
		PlayerOrderComparator.logMessage(Strings.genericNotice, -648755076);
	}

	/**
	 * Logs the text as message type 30 with an empty name; sendGameMessage and sendServerMessage
	 * make the identical call.
	 */
	static final void sendChatMessage(String message) {
		SortHelper.logError(30, "", message, (byte) 15);
	}

    /**
     * Returns the cached definition if one exists; otherwise it loads file id from archive group
     * 16 of TaskWrapper.pending, decodes it when data is present and caches the result.
     */
    public static AnimDefs loadDefinition(int id, int check) {
        try {
            AnimDefs definition = (AnimDefs) DefinitionCache.lookup(AnimDefs.cache, id);
            if (definition != null) {
                if (check >= 1381051638) {
                    // Callers must pass a check below 1381051638, or even a cache hit throws.
                    throw new IllegalStateException();
                } else {
                    return definition;
                }
            } else {
                byte[] data = Archive2.takeFile(TaskWrapper.pending, 16, id, -138984167);
                definition = new AnimDefs();
                if (data != null) {
                    if (check >= 1381051638) {
                        throw new IllegalStateException();
                    }

                    definition.decode(new Buffer2(data), (byte) -5);
                }

                // The definition is cached even when no data was found, so a later lookup of a
                // missing id returns the undecoded default without fetching again.
                AnimDefs.cache.put(definition, id);
                return definition;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "bb.aj(" + ')');
        }
    }

	static final void sendGameMessage(String message) {
		SortHelper.logError(30, "", message, (byte) 15);
	}

	static final void sendBusyNotice() {
		PlayerOrderComparator.logMessage(Strings.genericNotice, 1205314522);
	}

	/**
	 * Appends Strings.noticeSuffix to the name before logging; sendIgnoreNotice builds the same
	 * text.
	 */
	static final void sendFriendNotice(String name) {
		PlayerOrderComparator.logMessage(name + Strings.noticeSuffix, 1740375249);
	}

	static final void sendServerMessage(String message) {
		SortHelper.logError(30, "", message, (byte) 15);
	}

	static final void sendIgnoreNotice(String name) {
		PlayerOrderComparator.logMessage(name + Strings.noticeSuffix, -212746366);
	}

	static final void sendFullNotice() {
		PlayerOrderComparator.logMessage(Strings.genericNotice, -1105805095);
	}

	/**
	 * The length byte is stringLength(name) + 1, unlike the removal packets, which write
	 * stringLength alone; the int value follows the C string, written with writeByteAdd128.
	 */
	static final void sendFriendPacket(String name, int value) {
		PooledBuffer packet = PacketBuilder.createBuffer(Level2.level8, client.packetWriter.cipher, (byte) 62);
		packet.codec.writeByte(FriendsChatState.stringLength(name, -444247425) + 1, (byte) 94);
		Buffer2.writeCString(packet.codec, name, -1559098139);
		packet.codec.writeByteAdd128(value, 1683063198);
		client.packetWriter.addPacket(packet, (byte) -128);
	}

	/**
	 * Same layout and the same Level2.level8 as sendFriendPacket; only the byte argument given to
	 * createBuffer differs.
	 */
	static final void sendIgnorePacket(String name, int value) {
		PooledBuffer packet = PacketBuilder.createBuffer(Level2.level8, client.packetWriter.cipher, (byte) 38);
		packet.codec.writeByte(FriendsChatState.stringLength(name, -1403647643) + 1, (byte) 53);
		Buffer2.writeCString(packet.codec, name, -1559098139);
		packet.codec.writeByteAdd128(value, 1683063198);
		client.packetWriter.addPacket(packet, (byte) -128);
	}

	/**
	 * Stores the same raw state value as the instance method reset.
	 */
	public static void resetState(FriendManager manager, byte check) {
		if (manager == null) {
			manager.reset(check);
		}
		try {
			manager.state = -799074545;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.ac(" + ')');
		}
	}

	/**
	 * Returns true when the friend list is at capacity. Otherwise the check must be -837725278;
	 * under 200 entries it returns false, and at 200 or more it returns true unless the scaled
	 * account type equals 1. With 150 friends it returns false.
	 */
	public static boolean canSendMessage(FriendManager manager, int check) {
		if(manager == null) {
			manager.isFriendSlotFree(check);
		}

		try {
			if(!manager.friends.isAtCapacity(-2045087471)) {
				if(check != -837725278) {
					throw new IllegalStateException();
				} else if(manager.friends.size(1168630001) < 200) {
					return false;
				} else {
					if(check != -837725278) {
						throw new IllegalStateException();
					} else {
						return 1 != client.accountType * 16308607;
					}
				}
			} else {
				return true;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.ad(" + ')');
		}
	}

	/**
	 * Static form of addFriendServer: it first posts a RemovedFriend event for any matching entry,
	 * then removes the name from the friend list. The check must be 2, or the method returns or
	 * throws partway through.
	 */
	public static void addFriend(FriendManager manager, String name, byte check) {
		if(manager == null) {
			manager.addFriendServer(name, check);
			return;
		}

		manager.removeFriendByName(name);
		try {
			CacheKey3 key;
			if(name != null) {
				key = new CacheKey3(name, manager.host);
				if(!key.hasEncoded(-695518234)) {
					if(check != 2) {
						throw new IllegalStateException();
					}

					return;
				}

				// The removal packet is sent only when an entry was actually removed, but the
				// player and registry refresh below runs either way.
				if(manager.friends.removeByName(key, (byte) 116)) {
					if(check != 2) {
						return;
					}

					// Records the current cycle in the same scaled form as the counter, so readers
					// of friendListChangeCycle can see that the list changed this cycle.
					client.friendListChangeCycle = client.cycleCount * 985790435;
					PooledBuffer packet = PacketBuilder.createBuffer(Level2.level3, client.packetWriter.cipher, (byte) -43);
					packet.codec.writeByte(FriendsChatState.stringLength(name, -1517833487), (byte) 118);
					Buffer2.writeCString(packet.codec, name, -1559098139);
					client.packetWriter.addPacket(packet, (byte) -128);
				}

				// Every player in every region is reset, so anything shown for a player whose
				// friend status changed is rebuilt.
				Iterator regionIterator = client.regions.iterator();

				while(regionIterator.hasNext()) {
					if(check != 2) {
						return;
					}

					Region region = (Region) regionIterator.next();

					// The loop bound is the scaled count times -2126448481, and each index is
					// looked up in the region's player table; empty slots come back null and are
					// skipped.
					for(int i = 0; i < client.playerIndices.count * -2126448481; ++i) {
						PlayerActor player = (PlayerActor) region.players.get(client.playerIndices.indices[i]);
						if(player != null) {
							if(check != 2) {
								throw new IllegalStateException();
							}

							player.resetAttackStateAlt(-1049399256);
						}
					}
				}

				Iterator entryIterator = ObjectRegistry.entries.iterator();

				while(entryIterator.hasNext()) {
					if(check != 2) {
						throw new IllegalStateException();
					}

					RegistryEntry entry = (RegistryEntry) entryIterator.next();
					entry.refresh(-56499387);
				}

				// The shared buffer may be absent, so it is refreshed only when set.
				if(ParamMapUtils.sharedBuffer != null) {
					ParamMapUtils.sharedBuffer.refresh((byte) -2);
				}

				return;
			}

			// A null name with check 2 returns quietly; any other check throws.
			if(check == 2) {
				return;
			}

			throw new IllegalStateException();
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.az(" + ')');
		}
	}

	/**
	 * Sends an ignore-add packet (Level2.level75) after the checks pass, in this order: full
	 * ignore list, own name, already ignored, already a friend. Each failure logs a message or
	 * refreshes the layout and returns without sending.
	 */
	public static void tryAddFriend(FriendManager manager, String name) {
		if(manager == null) {
			manager.addIgnoreRequest(name);
			return;
		}

		if (name == null) {
			return;
		}

		CacheKey3 key = new CacheKey3(name, manager.host);
		if (!key.hasEncoded(-778806405)) {
			return;
		}

		if (manager.isIgnoreListFull(-416139525)) {
			PlayerOrderComparator.logMessage(Strings.ignoreListFull, 253145737);
			return;
		}

		// Adding your own name refreshes the layout instead of printing a message.
		if (PacketStateBuilder.stateCache.username.equals(key)) {
			DrawLevel.refreshLayout(-1316136223);
			return;
		}

		if (isIgnoreListed(manager, key, 342185015)) {
			PlayerOrderComparator.logMessage(name + Strings.alreadyIgnoredSuffix, 1216793796);
			return;
		}

		if (manager.isFriendOrSelfCheck(key, false, -959197532)) {
			PlayerOrderComparator.logMessage(Strings.alreadyFriendPrefix + name + Strings.alreadyFriendSuffix, 1156432462);
			return;
		}

		PooledBuffer packet = PacketBuilder.createBuffer(Level2.level75, client.packetWriter.cipher, (byte) -64);
		packet.codec.writeByte(FriendsChatState.stringLength(name, -938237272), (byte) 8);
		Buffer2.writeCString(packet.codec, name, -1559098139);
		client.packetWriter.addPacket(packet, (byte) -128);
	}

	/**
	 * Linear map: value 10 gives 630, and value 0 gives 600.
	 */
	static int scaleValue(int value, byte check) {
		return 600 + value * 3;
	}

	/**
	 * Static form of applyFriendList that uses the plain iterators and refresh calls. The check
	 * must be -882546654 or the method stops partway; the friend updates and the state write
	 * happen before the first check.
	 */
	public static void loadFriends(FriendManager manager, Buffer2 buffer, int length, int check) {
		if (manager == null) {
			manager.applyFriendList(buffer, length, length);
			return;
		}

		try {
			// Updates are applied before the state is set, so isReady can only change once the new
			// list is in place.
			FriendList.applyFriendUpdatesChecked(manager.friends, buffer, length, -1327791768);
			manager.state = -1598149090;
			Iterator regionIterator = client.regions.iterator();

			while (regionIterator.hasNext()) {
				if (check != -882546654) {
					return;
				}

				Region region = (Region) regionIterator.next();

				for (int i = 0; i < client.playerIndices.count * -2126448481; ++i) {
					if (check != -882546654) {
						throw new IllegalStateException();
					}

					PlayerActor player = (PlayerActor) region.players.get(client.playerIndices.indices[i]);
					if (player != null) {
						if (check != -882546654) {
							return;
						}

						player.resetAttackStateAlt(-1896611838);
					}
				}
			}

			Iterator entryIterator = ObjectRegistry.entries.iterator();

			while (entryIterator.hasNext()) {
				if (check != -882546654) {
					throw new IllegalStateException();
				}

				RegistryEntry entry = (RegistryEntry) entryIterator.next();
				entry.refresh(-480321233);
			}

			if (ParamMapUtils.sharedBuffer != null) {
				if (check != -882546654) {
					throw new IllegalStateException();
				}

				ParamMapUtils.sharedBuffer.refresh((byte) 5);
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.aa(" + ')');
		}
	}

	/**
	 * Same rule as canSendMessage, with no check argument.
	 */
	public static boolean isFriendListBusy(FriendManager manager) {
		return manager.friends.isAtCapacity(-2045087471) || manager.friends.size(1168630001) >= 200 && 1 != client.accountType * 16308607;
	}

	/**
	 * Returns false for a null key; otherwise it reports whether the ignore list holds the name.
	 * hasIgnore computes the same result.
	 */
	public static boolean containsIgnore(FriendManager manager, CacheKey3 key) {
		if(manager == null) {
			manager.getIgnoreList();
		}

		return key == null?false:(manager.ignores.hasName(key, -133638623)?true:false);
	}

	public static boolean hasIgnore(FriendManager manager, CacheKey3 key) {
		if(manager == null) {
			manager.pruneMessagesTimed();
		}

		return key == null?false:(manager.ignores.hasName(key, -133638623)?true:false);
	}

	/**
	 * Removes the name from the friend list, sends the removal packet when something was removed,
	 * and then refreshes players, registry entries and the shared buffer, the same work as
	 * removeFriend.
	 */
	public static void addIgnore(FriendManager manager, String name) {
		CacheKey3 key;
		if(manager == null) {
			manager.getIgnoreList();
		}

		if(name == null) {
			return;
		}

		key = new CacheKey3(name, manager.host);
		if(!key.hasEncoded(-1834829024)) {
			return;
		}

		if(manager.friends.removeByName(key, (byte) 73)) {
			client.friendListChangeCycle = client.cycleCount * 985790435;
			PooledBuffer packet = PacketBuilder.createBuffer(Level2.level3, client.packetWriter.cipher, (byte) 50);
			packet.codec.writeByte(FriendsChatState.stringLength(name, -1107473066), (byte) 11);
			Buffer2.writeCString(packet.codec, name, -1559098139);
			client.packetWriter.addPacket(packet, (byte) -128);
		}

		Iterator regionIterator = client.regions.iterator();

		while(regionIterator.hasNext()) {
			Region region = (Region) regionIterator.next();

			for(int i = 0; i < client.playerIndices.count * -2126448481; ++i) {
				PlayerActor player = (PlayerActor) region.players.get(client.playerIndices.indices[i]);
				if(player != null) {
					player.resetAttackStateAlt(-137056089);
				}
			}
		}

		Iterator entryIterator = ObjectRegistry.entries.iterator();

		while(entryIterator.hasNext()) {
			RegistryEntry entry = (RegistryEntry) entryIterator.next();
			entry.refresh(880167182);
		}

		if(ParamMapUtils.sharedBuffer != null) {
			ParamMapUtils.sharedBuffer.refresh((byte) 13);
		}
	}

	/**
	 * True only when an entry exists for the key and reports itself active; a listed but inactive
	 * entry gives false.
	 */
	public static boolean isFriend(FriendManager manager, CacheKey3 key) {
		FriendEntry entry = (FriendEntry) NameableStore.findEntryStrict(manager.friends, key, (byte) 8);
		return entry != null && entry.isActive(446402877)?true:false;
	}

	public static void removeFriend(FriendManager manager, String name) {
		CacheKey3 key;
		if (manager == null) {
			manager.removeIgnoreRequest(name);
			return;
		}

		if (name == null) {
			return;
		}

		key = new CacheKey3(name, manager.host);
		if (!key.hasEncoded(-1904141733)) {
			return;
		}

		if (manager.friends.removeByName(key, (byte) 62)) {
			client.friendListChangeCycle = client.cycleCount * 985790435;
			PooledBuffer packet = PacketBuilder.createBuffer(Level2.level3, client.packetWriter.cipher, (byte) -18);
			packet.codec.writeByte(FriendsChatState.stringLength(name, -1265375398), (byte) 110);
			Buffer2.writeCString(packet.codec, name, -1559098139);
			client.packetWriter.addPacket(packet, (byte) -128);
		}

		Iterator regionIterator = client.regions.iterator();

		while (regionIterator.hasNext()) {
			Region region = (Region) regionIterator.next();

			for (int i = 0; i < client.playerIndices.count * -2126448481; ++i) {
				PlayerActor player = (PlayerActor) region.players.get(client.playerIndices.indices[i]);
				if (player != null) {
					player.resetAttackStateAlt(-1458436697);
				}
			}
		}

		Iterator entryIterator = ObjectRegistry.entries.iterator();

		while (entryIterator.hasNext()) {
			RegistryEntry entry = (RegistryEntry) entryIterator.next();
			entry.refresh(954255305);
		}

		if (ParamMapUtils.sharedBuffer != null) {
			ParamMapUtils.sharedBuffer.refresh((byte) -45);
		}
	}

	/**
	 * The player's own username counts as a match before the friend list is searched;
	 * includeOffline is passed through to containsName.
	 */
	public static boolean isFriendOrSelf(FriendManager manager, CacheKey3 key, boolean includeOffline) {
		if(manager == null) {
			manager.isFriendsReady();
		}

		return key == null?false:(key.equals(PacketStateBuilder.stateCache.username)?true:(manager.friends.containsName(key, includeOffline, -2014433353)?true:false));
	}

	/**
	 * The check must be 342185015; a null key returns false under that check and throws under any
	 * other.
	 */
	public static boolean isIgnoreListed(FriendManager manager, CacheKey3 key, int check) {
		if (manager == null) {
			manager.isIgnoreListedCheck(key, check);
		}

		try {
			if (key == null) {
				if (check == 342185015) {
					return false;
				}

				throw new IllegalStateException();
			}

			if (manager.ignores.hasName(key, -133638623)) {
				if (check != 342185015) {
					throw new IllegalStateException();
				}

				return true;
			}

			return false;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.au(" + ')');
		}
	}

	/**
	 * Applies friend updates from the next length bytes of the buffer, stores the state, then
	 * refreshes every player, registry entry and the shared buffer. Unlike loadFriends, it
	 * iterates with createIterator and cachedIndices and calls entry.reset.
	 */
	final void applyFriendList(Buffer2 buffer, int length, int check) {
		try {
			FriendList.applyFriendUpdatesChecked(friends, buffer, length, -1327791768);
			state = -1598149090;
			Iterator regionIterator = client.regions.createIterator();

			while (regionIterator.hasNext()) {
				if (check != -882546654) {
					return;
				}

				Region region = (Region) regionIterator.next();

				for (int i = 0; i < client.playerIndices.count * -2126448481; ++i) {
					if (check != -882546654) {
						throw new IllegalStateException();
					}

					PlayerActor player = (PlayerActor) region.players.lookup(client.playerIndices.cachedIndices[i]);
					if (player != null) {
						if (check != -882546654) {
							return;
						}

						player.resetAttackStateAlt(-1896611838);
					}
				}
			}

			Iterator entryIterator = ObjectRegistry.entries.createIterator();

			while (entryIterator.hasNext()) {
				if (check != -882546654) {
					throw new IllegalStateException();
				}

				RegistryEntry entry = (RegistryEntry) entryIterator.next();
				entry.reset(-480321233);
			}

			if (ParamMapUtils.sharedBuffer != null) {
				if (check != -882546654) {
					throw new IllegalStateException();
				}

				ParamMapUtils.sharedBuffer.refresh((byte) 5);
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.aa(" + ')');
		}
	}

	/**
	 * Writes the same raw state value as resetState.
	 */
	final void reset(byte check) {
		try {
			state = -799074545;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.ac(" + ')');
		}
	}

	/**
	 * Same rule as canSendMessage, except the final test reads client.accountStatus instead of
	 * client.accountType.
	 */
	final boolean isFriendSlotFree(int check) {
		try {
			if(!friends.isAtCapacity(-2045087471)) {
				if(check != -837725278) {
					throw new IllegalStateException();
				} else if(friends.size(1168630001) < 200) {
					return false;
				} else {
					if(check != -837725278) {
						throw new IllegalStateException();
					} else {
						return 1 != client.accountStatus * 16308607;
					}
				}
			} else {
				return true;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.ad(" + ')');
		}
	}

	/**
	 * Instance form of tryAddFriend with the same checks and the same ignore-add packet; the check
	 * must be 1885040757, and with any other value the already-ignored case returns without a
	 * message.
	 */
	final void addFriendInternal(String name, int check) {
		try {
			if (name == null) {
				return;
			}

			CacheKey3 key = new CacheKey3(name, host);
			if (!key.hasEncoded(-1495265641)) {
				return;
			}

			if (isIgnoreListFull(-108336913)) {
				if (check != 1885040757) {
					throw new IllegalStateException();
				}

				PlayerOrderComparator.logMessage(Strings.ignoreListFull, -962270207);
				return;
			}

			if (PacketStateBuilder.stateCache.username.equals(key)) {
				if (check != 1885040757) {
					throw new IllegalStateException();
				}

				DrawLevel.refreshLayout(-1316136223);
				return;
			}

			if (isIgnoreListed(this, key, 342185015)) {
				if (check != 1885040757) {
					return;
				}

				PlayerOrderComparator.logMessage(name + Strings.alreadyIgnoredSuffix, 25568921);
				return;
			}

			if (isFriendOrSelfCheck(key, false, 794066316)) {
				if (check != 1885040757) {
					throw new IllegalStateException();
				}

				PlayerOrderComparator.logMessage(Strings.alreadyFriendPrefix + name + Strings.alreadyFriendSuffix, -845423188);
				return;
			}

			PooledBuffer packet = PacketBuilder.createBuffer(Level2.level75, client.packetWriter.cipher, (byte) 1);
			packet.codec.writeByte(FriendsChatState.stringLength(name, -1251242120), (byte) 56);
			Buffer2.writeCString(packet.codec, name, -1559098139);
			client.packetWriter.addPacket(packet, (byte) -128);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.af(" + ')');
		}
	}

	/**
	 * Here the value -759385146 is the one that throws, on a null key and on any match; callers
	 * such as checkFriend pass other values and get a normal result.
	 */
	final boolean isFriendOrSelfCheck(CacheKey3 key, boolean includeOffline, int check) {
		try {
			if (key == null) {
				if (check != -759385146) {
					return false;
				}

				throw new IllegalStateException();
			}

			if (key.equals(PacketStateBuilder.stateCache.username)) {
				if (check == -759385146) {
					throw new IllegalStateException();
				}

				return true;
			}

			if (friends.containsName(key, includeOffline, -1856088668)) {
				if (check == -759385146) {
					throw new IllegalStateException();
				}

				return true;
			}

			return false;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.ag(" + ')');
		}
	}

	/**
	 * Clears both lists and sets the state to 0, so isReady and isLoaded report false until a new
	 * state is stored.
	 */
	final void resetLists(int check) {
		try {
			state = 0;
			friends.clear(546766375);
			ignores.clear(993776962);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.ah(" + ')');
		}
	}

	/**
	 * The ignore limit is 100 entries, half the friend limit; 809285864 is the check value that
	 * throws here.
	 */
	final boolean isIgnoreListFull(int check) {
		try {
			if(!ignores.isAtCapacity(-2045087471)) {
				if(check != 809285864) {
					if(ignores.size(1168630001) < 100) {
						return false;
					} else if(check != 809285864) {
						return 1 != client.accountType * 16308607;
					} else {
						throw new IllegalStateException();
					}
				} else {
					throw new IllegalStateException();
				}
			} else {
				return true;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.ak(" + ')');
		}
	}

	/**
	 * When the state reads as 2, the check must be above 13 or the call throws; 14 works.
	 */
	boolean isLoaded(byte check) {
		try {
			if (state * -127469585 == 2) {
				if (check <= 13) {
					throw new IllegalStateException();
				}

				return true;
			}

			return false;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.al(" + ')');
		}
	}

	/**
	 * Walks pendingLogins from the head. An entry with a positive status logs the logged-in suffix
	 * and one with status 0 logs the logged-out suffix, while a negative status is dropped
	 * silently. The check must be -1563531332.
	 */
	final void removeExpiredEntries(int check) {
		try {
			LinkNode node = NodeDeque.takeHeadNode(friends.pendingLogins);

			while(true) {
				FriendPendingLogin pendingLogin = (FriendPendingLogin) node;
				if(pendingLogin == null) {
					return;
				}

				if(check != -1563531332) {
					throw new IllegalStateException();
				}

				// Entries older than five seconds are announced and dropped
				if(pendingLogin.timestamp * 35294047 < GameUtil.nextTimestamp((byte) -31) / 1000L - 5L) {
					if(pendingLogin.status > 0) {
						if(check != -1563531332) {
							throw new IllegalStateException();
						}

						SortHelper.logError(5, "", pendingLogin.displayName + Strings.loggedInSuffix, (byte) 15);
					}

					if(pendingLogin.status == 0) {
						if(check != -1563531332) {
							return;
						}

						SortHelper.logError(5, "", pendingLogin.displayName + Strings.loggedOutSuffix, (byte) 15);
					}

					// The entry is unlinked before the walk advances, and advanceNode continues
					// from the deque's own position.
					pendingLogin.unlinkThird();
				}

				node = friends.pendingLogins.advanceNode();
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.am(" + ')');
		}
	}

	/**
	 * Friend-add flow with messages, in order: list full, own name, already a friend (which calls
	 * UrlResource.dispatchPath), ignored, and otherwise a Level2.level68 add packet. The check
	 * must be above -1321823879.
	 */
	final void addFriendWithMessage(String name, int check) {
		try {
			CacheKey3 key;
			if (name == null) {
				if (check <= -1321823879) {
					throw new IllegalStateException();
				}
			} else {
				key = new CacheKey3(name, host);
				if (!key.hasEncoded(-1065511061)) {
					if (check <= -1321823879) {
						return;
					}
				} else if (canSendMessage(this, -837725278)) {
					if (check <= -1321823879) {
						throw new IllegalStateException();
					}

					PlayerOrderComparator.logMessage(Strings.friendListFull, 182018814);
				} else if (PacketStateBuilder.stateCache.username.equals(key)) {
					if (check <= -1321823879) {
						return;
					}

					PlayerOrderComparator.logMessage(Strings.cannotAddSelf, -1135458109);
				} else if (isFriendOrSelfCheck(key, false, -81147072)) {
					if (check <= -1321823879) {
						throw new IllegalStateException();
					}

					UrlResource.dispatchPath(name, -1109877326);
				} else if (isIgnoreListed(this, key, 342185015)) {
					if (check <= -1321823879) {
						throw new IllegalStateException();
					}

					PlayerOrderComparator.logMessage(Strings.ignoredPrefix + name + Strings.ignoredSuffix, 1492022139);
				} else {
					PooledBuffer packet = PacketBuilder.createBuffer(Level2.level68, client.packetWriter.cipher, (byte) 21);
					packet.codec.writeByte(FriendsChatState.stringLength(name, -1393551473), (byte) 116);
					Buffer2.writeCString(packet.codec, name, -1559098139);
					client.packetWriter.addPacket(packet, (byte) -128);
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.ar(" + ')');
		}
	}

	/**
	 * Any check except 10936752 works; that value throws whenever an entry exists.
	 */
	final boolean isFriendListed(CacheKey3 key, int check) {
		try {
			FriendEntry entry = (FriendEntry) NameableStore.findEntryStrict(friends, key, (byte) 2);
			if (entry != null) {
				if (check != 10936752) {
					if (!entry.isActive(446402877)) {
						return false;
					}

					if (check != 10936752) {
						return true;
					}
				}

				throw new IllegalStateException();
			}

			return false;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.at(" + ')');
		}
	}

	/**
	 * Same logic and check value as the static isIgnoreListed.
	 */
	final boolean isIgnoreListedCheck(CacheKey3 key, int check) {
		try {
			if (key == null) {
				if (check == 342185015) {
					return false;
				}

				throw new IllegalStateException();
			}

			if (ignores.hasName(key, -133638623)) {
				if (check != 342185015) {
					throw new IllegalStateException();
				}

				return true;
			}

			return false;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.au(" + ')');
		}
	}

	/**
	 * Posts the RemovedFriend event for any matching ignore entry first, then removes the name
	 * from the ignore list. The Level2.level42 packet is sent only when something was removed and
	 * notifyServer is true.
	 */
	public final void setFriendNote(String name, boolean notifyServer, int check) {
		this.unignore(name, notifyServer);
		if (name == null) {
			return;
		}

		try {
			CacheKey3 key = new CacheKey3(name, this.host);
			if (key.hasEncoded(-769024777)) {
				if (this.ignores.removeByName(key, (byte) 111)) {
					client.friendListChangeCycle = client.cycleCount * 985790435;
					if (notifyServer) {
						PooledBuffer packet = PacketBuilder.createBuffer(Level2.level42, client.packetWriter.cipher, (byte) 36);
						packet.codec.writeByte(FriendsChatState.stringLength(name, -1930272293), (byte) 61);
						Buffer2.writeCString(packet.codec, name, -1559098139);
						client.packetWriter.addPacket(packet, (byte) -128);
					}
				}

				// The change notice fires whenever the key is encoded, even when nothing was
				// removed.
				SineTable.notifyListChanged(368561288);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.aw(" + ')');
		}
	}

	/**
	 * The event for the friend entry is posted before the list changes, so listeners still see the
	 * entry. The check must be 2 for the refresh work to finish.
	 */
	final void addFriendServer(String name, byte check) {
		removeFriendByName(name);
		try {
			CacheKey3 key;
			if (name != null) {
				key = new CacheKey3(name, host);
				if (!key.hasEncoded(-695518234)) {
					if (check != 2) {
						throw new IllegalStateException();
					}

					return;
				}

				if (friends.removeByName(key, (byte) 116)) {
					if (check != 2) {
						return;
					}

					client.friendListChangeCycle = client.cycleCount * 985790435;
					PooledBuffer packet = PacketBuilder.createBuffer(Level2.level3, client.packetWriter.cipher, (byte) -43);
					// This variant writes the length with writeByte, like the other removal packets.
					packet.codec.writeByte(FriendsChatState.stringLength(name, -1517833487), (byte) 118);
					Buffer2.writeCString(packet.codec, name, -1559098139);
					client.packetWriter.addPacket(packet, (byte) -128);
				}

				// This variant walks regions with nodeIterator and players with size, ids and
				// find, and updates each registry entry rather than refreshing it.
				Iterator regionIterator = client.regions.nodeIterator();

				while (regionIterator.hasNext()) {
					if (check != 2) {
						return;
					}

					Region region = (Region) regionIterator.next();

					for (int i = 0; i < client.playerIndices.size * -2126448481; ++i) {
						PlayerActor player = (PlayerActor) region.players.find(client.playerIndices.ids[i]);
						if (player != null) {
							if (check != 2) {
								throw new IllegalStateException();
							}

							player.resetAttackStateAlt(-1049399256);
						}
					}
				}

				Iterator entryIterator = ObjectRegistry.entries.iterator();

				while (entryIterator.hasNext()) {
					if (check != 2) {
						throw new IllegalStateException();
					}

					RegistryEntry entry = (RegistryEntry) entryIterator.next();
					entry.update(-56499387);
				}

				if (ParamMapUtils.sharedBuffer != null) {
					ParamMapUtils.sharedBuffer.refresh((byte) -2);
				}
			} else if (check != 2) {
				throw new IllegalStateException();
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bb.az(" + ')');
		}
	}

	/**
	 * Same rule as isFriendsFull: at capacity, or 200 or more entries unless the scaled account
	 * type equals 1.
	 */
	final boolean isFriendOverflow() {
		return friends.isAtCapacity(-2045087471) || friends.size(1168630001) >= 200 && 1 != client.accountType * 16308607;
	}

	/**
	 * Same flow as addFriendWithMessage without a check argument; the full-list test comes before
	 * the self test, so a full list reports full even for your own name.
	 */
	final void addFriendRequest(String name) {
		if (name == null) {
			return;
		}

		CacheKey3 key = new CacheKey3(name, host);
		if (!key.hasEncoded(-1264350945)) {
			return;
		}

		if (canSendMessage(this, -837725278)) {
			PlayerOrderComparator.logMessage(Strings.friendListFull, 1766393518);
			return;
		}

		if (PacketStateBuilder.stateCache.username.equals(key)) {
			PlayerOrderComparator.logMessage(Strings.cannotAddSelf, -1168481377);
			return;
		}

		if (isFriendOrSelfCheck(key, false, 1369271877)) {
			UrlResource.dispatchPath(name, -1579420170);
			return;
		}

		if (isIgnoreListed(this, key, 342185015)) {
			PlayerOrderComparator.logMessage(Strings.ignoredPrefix + name + Strings.ignoredSuffix, 1881532358);
			return;
		}

		PooledBuffer packet = PacketBuilder.createBuffer(Level2.level68, client.packetWriter.cipher, (byte) 3);
		packet.codec.writeByte(FriendsChatState.stringLength(name, -497320009), (byte) 60);
		Buffer2.writeCString(packet.codec, name, -1559098139);
		client.packetWriter.addPacket(packet, (byte) -128);
	}

	/**
	 * Null-safe ignore lookup, with the same result as containsIgnore.
	 */
	final boolean isIgnoredTarget(CacheKey3 key) {
		return key == null ? false : (ignores.hasName(key, -133638623) ? true : false);
	}

	final boolean isFriendsFull() {
		return friends.isAtCapacity(-2045087471) || friends.size(1168630001) >= 200 && 1 != client.accountType * 16308607;
	}

	/**
	 * Stores a raw state value; compare it with 2 through isReady rather than reading it directly.
	 */
	final void markDirty() {
		state = 1881394906;
	}

	/**
	 * Ignore limit is 100 unless the scaled account type equals 1; isIgnoreBusy, isFriendsBusy and
	 * isFriendsReady evaluate the same expression on the ignore list.
	 */
	final boolean isIgnoreFull() {
		return ignores.isAtCapacity(-2045087471) || ignores.size(1168630001) >= 100 && 1 != client.accountType * 16308607;
	}

	/**
	 * Same test as isLoaded without the check guard.
	 */
	boolean isReady() {
		return state * -127469585 == 2;
	}

	/**
	 * Same pruning as removeExpiredEntries without the check guard; pruneMessagesAll and
	 * pruneMessagesTimed repeat this loop.
	 */
	final void pruneMessages() {
		LinkNode node = NodeDeque.takeHeadNode(friends.pendingLogins);

		while (true) {
			FriendPendingLogin pendingLogin = (FriendPendingLogin) node;
			if (pendingLogin == null) {
				return;
			}

			if (pendingLogin.timestamp * 35294047 < GameUtil.nextTimestamp((byte) -33) / 1000L - 5L) {
				if (pendingLogin.status > 0) {
					SortHelper.logError(5, "", pendingLogin.displayName + Strings.loggedInSuffix, (byte) 15);
				}

				if (pendingLogin.status == 0) {
					SortHelper.logError(5, "", pendingLogin.displayName + Strings.loggedOutSuffix, (byte) 15);
				}

				pendingLogin.unlinkThird();
			}

			node = friends.pendingLogins.advanceNode();
		}
	}

	/**
	 * Runs the friend-add checks and sends the Level2.level68 friend-add packet, matching
	 * addFriendRequest and addIgnoreRemote.
	 */
	final void addIgnoreRequest(String name) {
		if (name == null) {
			return;
		}

		CacheKey3 key = new CacheKey3(name, host);
		if (!key.hasEncoded(-2082833148)) {
			return;
		}

		if (canSendMessage(this, -837725278)) {
			PlayerOrderComparator.logMessage(Strings.friendListFull, -718037238);
			return;
		}

		if (PacketStateBuilder.stateCache.username.equals(key)) {
			PlayerOrderComparator.logMessage(Strings.cannotAddSelf, 738289630);
			return;
		}

		if (isFriendOrSelfCheck(key, false, -1341892071)) {
			UrlResource.dispatchPath(name, 1257860618);
			return;
		}

		if (isIgnoreListed(this, key, 342185015)) {
			PlayerOrderComparator.logMessage(Strings.ignoredPrefix + name + Strings.ignoredSuffix, 1147421698);
			return;
		}

		PooledBuffer packet = PacketBuilder.createBuffer(Level2.level68, client.packetWriter.cipher, (byte) 84);
		packet.codec.writeByte(FriendsChatState.stringLength(name, -1597922603), (byte) 123);
		Buffer2.writeCString(packet.codec, name, -1559098139);
		client.packetWriter.addPacket(packet, (byte) -128);
	}

	/**
	 * Own username first, then the friend list, with includeOffline passed through; a null key
	 * gives false.
	 */
	final boolean isFriendTarget(CacheKey3 key, boolean includeOffline) {
		return key == null ? false : (key.equals(PacketStateBuilder.stateCache.username) ? true : (friends.containsName(key, includeOffline, -1486200720) ? true : false));
	}

	/**
	 * Same removal and refresh sequence as removeFriend, with the refresh running whether or not
	 * an entry was removed.
	 */
	final void removeFriendRequest(String name) {
		if (name == null) {
			return;
		}

		CacheKey3 key = new CacheKey3(name, host);
		if (!key.hasEncoded(-1396129814)) {
			return;
		}

		if (friends.removeByName(key, (byte) 80)) {
			client.friendListChangeCycle = client.cycleCount * 985790435;
			PooledBuffer packet = PacketBuilder.createBuffer(Level2.level3, client.packetWriter.cipher, (byte) 31);
			packet.codec.writeByte(FriendsChatState.stringLength(name, -2022619479), (byte) 61);
			Buffer2.writeCString(packet.codec, name, -1559098139);
			client.packetWriter.addPacket(packet, (byte) -128);
		}

		Iterator regionIterator = client.regions.iterator();

		while (regionIterator.hasNext()) {
			Region region = (Region) regionIterator.next();

			for (int i = 0; i < client.playerIndices.count * -2126448481; ++i) {
				PlayerActor player = (PlayerActor) region.players.get(client.playerIndices.indices[i]);
				if (player != null) {
					player.resetAttackStateAlt(-550320623);
				}
			}
		}

		Iterator entryIterator = ObjectRegistry.entries.iterator();

		while (entryIterator.hasNext()) {
			RegistryEntry entry = (RegistryEntry) entryIterator.next();
			entry.refresh(-1031939240);
		}

		if (ParamMapUtils.sharedBuffer != null) {
			ParamMapUtils.sharedBuffer.refresh((byte) -7);
		}
	}

	final void pruneMessagesAll() {
		LinkNode node = NodeDeque.takeHeadNode(friends.pendingLogins);

		while (true) {
			FriendPendingLogin pendingLogin = (FriendPendingLogin) node;
			if (pendingLogin == null) {
				return;
			}

			if (pendingLogin.timestamp * 35294047 < GameUtil.nextTimestamp((byte) -33) / 1000L - 5L) {
				if (pendingLogin.status > 0) {
					SortHelper.logError(5, "", pendingLogin.displayName + Strings.loggedInSuffix, (byte) 15);
				}

				if (pendingLogin.status == 0) {
					SortHelper.logError(5, "", pendingLogin.displayName + Strings.loggedOutSuffix, (byte) 15);
				}

				pendingLogin.unlinkThird();
			}

			node = friends.pendingLogins.advanceNode();
		}
	}

	final boolean isIgnoreBusy() {
		return ignores.isAtCapacity(-2045087471) || ignores.size(1168630001) >= 100 && 1 != client.accountType * 16308607;
	}

	final void addIgnoreRemote(String name) {
		if (name == null) {
			return;
		}

		CacheKey3 key = new CacheKey3(name, host);
		if (!key.hasEncoded(-1891859032)) {
			return;
		}

		if (canSendMessage(this, -837725278)) {
			PlayerOrderComparator.logMessage(Strings.friendListFull, -1143180927);
			return;
		}

		if (PacketStateBuilder.stateCache.username.equals(key)) {
			PlayerOrderComparator.logMessage(Strings.cannotAddSelf, -363765056);
			return;
		}

		if (isFriendOrSelfCheck(key, false, -1118485957)) {
			UrlResource.dispatchPath(name, -733756872);
			return;
		}

		if (isIgnoreListed(this, key, 342185015)) {
			PlayerOrderComparator.logMessage(Strings.ignoredPrefix + name + Strings.ignoredSuffix, 2036576551);
			return;
		}

		PooledBuffer packet = PacketBuilder.createBuffer(Level2.level68, client.packetWriter.cipher, (byte) -48);
		packet.codec.writeByte(FriendsChatState.stringLength(name, -342390909), (byte) 18);
		Buffer2.writeCString(packet.codec, name, -1559098139);
		client.packetWriter.addPacket(packet, (byte) -128);
	}

	final void pruneMessagesTimed() {
		LinkNode node = NodeDeque.takeHeadNode(friends.pendingLogins);

		while (true) {
			FriendPendingLogin pendingLogin = (FriendPendingLogin) node;
			if (pendingLogin == null) {
				return;
			}

			if (pendingLogin.timestamp * 35294047 < GameUtil.nextTimestamp((byte) -37) / 1000L - 5L) {
				if (pendingLogin.status > 0) {
					SortHelper.logError(5, "", pendingLogin.displayName + Strings.loggedInSuffix, (byte) 15);
				}

				if (pendingLogin.status == 0) {
					SortHelper.logError(5, "", pendingLogin.displayName + Strings.loggedOutSuffix, (byte) 15);
				}

				pendingLogin.unlinkThird();
			}

			node = friends.pendingLogins.advanceNode();
		}
	}

	final boolean isFriendsBusy() {
		return ignores.isAtCapacity(-2045087471) || ignores.size(1168630001) >= 100 && 1 != client.accountType * 16308607;
	}

	final boolean isFriendsReady() {
		return ignores.isAtCapacity(-2045087471) || ignores.size(1168630001) >= 100 && 1 != client.accountType * 16308607;
	}

	/**
	 * Removes the name from the ignore list and sends Level2.level42 only when notifyServer is
	 * true; setIgnoreName does the same, and neither posts a removal event.
	 */
	public final void setFriendName(String name, boolean notifyServer) {
		if (name == null) {
			return;
		}

		CacheKey3 key = new CacheKey3(name, this.host);
		if (!key.hasEncoded(-2120754274)) {
			return;
		}

		if (ignores.removeByName(key, (byte) 64)) {
			client.friendListChangeCycle = client.cycleCount * 985790435;
			if (notifyServer) {
				PooledBuffer packet = PacketBuilder.createBuffer(Level2.level42, client.packetWriter.cipher, (byte) -124);
				packet.codec.writeByte(FriendsChatState.stringLength(name, -1257317738), (byte) 126);
				Buffer2.writeCString(packet.codec, name, -1559098139);
				client.packetWriter.addPacket(packet, (byte) -128);
			}
		}

		SineTable.notifyListChanged(368561288);
	}

	public final void setIgnoreName(String name, boolean notifyServer) {
		if (name == null) {
			return;
		}

		CacheKey3 key = new CacheKey3(name, this.host);
		if (!key.hasEncoded(-1355492726)) {
			return;
		}

		if (ignores.removeByName(key, (byte) 30)) {
			client.friendListChangeCycle = client.cycleCount * 985790435;
			if (notifyServer) {
				PooledBuffer packet = PacketBuilder.createBuffer(Level2.level42, client.packetWriter.cipher, (byte) 58);
				packet.codec.writeByte(FriendsChatState.stringLength(name, -1591453976), (byte) 22);
				Buffer2.writeCString(packet.codec, name, -1559098139);
				client.packetWriter.addPacket(packet, (byte) -128);
			}
		}

		SineTable.notifyListChanged(368561288);
	}

	/**
	 * Only posts a RemovedFriend event for the ignore entry found by name; it does not change the
	 * list.
	 */
	public void unignore(String name, boolean notifyServer) {
		Ignore ignore = (Ignore) getIgnoreList().findByName(name);
		if (ignore != null) {
			ClassLoaderUtil.client.getCallbacks().post(new RemovedFriend(ignore));
		}
	}

	final boolean isFriendLocal(CacheKey3 key) {
		FriendEntry entry = (FriendEntry) NameableStore.findEntryStrict(friends, key, (byte) -28);
		return entry != null && entry.isActive(446402877) ? true : false;
	}

	/**
	 * Despite its name, this method removes from the friend list and sends the friend removal
	 * packet, then runs the same refresh sequence.
	 */
	final void removeIgnoreRequest(String name) {
		if (name == null) {
			return;
		}

		CacheKey3 key = new CacheKey3(name, host);
		if (!key.hasEncoded(-1975917615)) {
			return;
		}

		if (friends.removeByName(key, (byte) 29)) {
			client.friendListChangeCycle = client.cycleCount * 985790435;
			PooledBuffer packet = PacketBuilder.createBuffer(Level2.level3, client.packetWriter.cipher, (byte) 58);
			packet.codec.writeByte(FriendsChatState.stringLength(name, -462877708), (byte) 22);
			Buffer2.writeCString(packet.codec, name, -1559098139);
			client.packetWriter.addPacket(packet, (byte) -128);
		}

		Iterator regionIterator = client.regions.iterator();

		while (regionIterator.hasNext()) {
			Region region = (Region) regionIterator.next();

			for (int i = 0; i < client.playerIndices.count * -2126448481; ++i) {
				PlayerActor player = (PlayerActor) region.players.get(client.playerIndices.indices[i]);
				if (player != null) {
					player.resetAttackStateAlt(-19975987);
				}
			}
		}

		Iterator entryIterator = ObjectRegistry.entries.iterator();

		while(entryIterator.hasNext()) {
			RegistryEntry entry = (RegistryEntry) entryIterator.next();
			entry.refresh(1303966040);
		}

		if (ParamMapUtils.sharedBuffer != null) {
			ParamMapUtils.sharedBuffer.refresh((byte) 63);
		}
	}

	public TileLoader getIgnoreList() {
		return ignores;
	}

	/**
	 * Posts RemovedFriend for a matching friend entry and leaves the list unchanged; the callers
	 * perform the actual removal afterwards.
	 */
	public void removeFriendByName(String name) {
		Friend friend = (Friend) getFriendList().findByName(name);
		if(friend != null) {
			ClassLoaderUtil.client.getCallbacks().post(new RemovedFriend(friend));
		}
	}

	/**
	 * Passes the check value that isIgnoreListed requires, so outside callers need no check
	 * argument.
	 */
	public boolean isIgnored(CacheKey3 key) {
		return isIgnoreListed(this, key, 342185015);
	}

	public FriendList getFriendList() {
		return friends;
	}

	/**
	 * Passes a value other than the one isFriendOrSelfCheck throws on, so the result is a plain
	 * own-name or friend-list match.
	 */
	public boolean checkFriend(CacheKey3 key, boolean includeOffline) {
		return isFriendOrSelfCheck(key, includeOffline, -1457044852);
	}
}
