/*
 * Runs script opcodes against the shared ScriptStack int and string stacks and draws or measures
 * map tiles. Each script handler returns 1 when it handled the opcode. executeOpcode first lets
 * Native629VmBridge.execute try the opcode and returns 2 for opcodes it does not recognise. The
 * map helpers do three jobs: they choose a coordinate for a rotation, blend tile corner heights,
 * and paint wall, object and floor-decoration marks into ScreenMode.screenInfo.pixels.
 * processPackets hands buffer opcodes to a MapSceneObject until a zero byte, and the PacketHolder
 * getters hand out a new AudioLineOutput per call. Runtime exceptions from most methods are
 * rethrown through ErrorWrapper.wrap with a short tag.
 */
package unnamed;

/**
 * Holds script opcode handlers and map helpers, and also serves as a PacketHolder whose stream
 * getters each build a new AudioLineOutput.
 */
public class ScriptOpcodes implements PacketHolder {
	public static final int OPCODE_GROUP_41 = 41;
	static final int ROTATION_FLAG_1 = 1;
	static final int OPCODE_GROUP_25 = 25;
	static final int ROTATION_MASK_4 = 4;
	public static final int OPCODE_GROUP_98 = 98;
	public static final int OPCODE_GROUP_101 = 101;
	public static final int FLAG_MAP_SIZE_1280 = 1280;
	public static final int TILE_SIDE_MODE_2 = 2;

	ScriptOpcodes() {
	}

	/**
	 * Returns one of target or base, either unchanged or mirrored inside a 0..7 range, depending
	 * on the low two bits of rotation. Bit 0 of flags swaps width and height first. check must be
	 * 0 whenever the swap runs or rotation selects case 1 or 2, otherwise an IllegalStateException
	 * is thrown and wrapped.
	 */
	public static int rotateTileCoord(int target, int base, int rotation, int width, int height, int flags, byte check) {
		int mode = flags & 1;

		try {
			if (1 == mode) {
				if (0 != check) {
					throw new IllegalStateException();
				}

				// The three XORs swap width and height without a temporary; for example width 2
				// and height 3 become width 3 and height 2. After the swap, case 1 subtracts the
				// original height and case 2 the original width.
				width ^= height;
				height ^= width;
				width ^= height;
			}

			// mode is reused for the rotation case, and only the low two bits count, so rotation 5
			// acts like 1 and -1 acts like 3.
			mode = rotation & 3;
			if (mode == 0) {
				return base;
			} else if (1 == mode) {
				if (check != 0) {
					throw new IllegalStateException();
				} else {
					// Mirrors target so the far edge of a width-wide span lands where target was;
					// for example, target 2 and width 3 give 7 - 2 - 2 = 3.
					return 7 - target - (width - 1);
				}
			} else if (2 == mode) {
				if (check != 0) {
					throw new IllegalStateException();
				} else {
					// Same mirror on base using height; for example, base 0 and height 1 give 7.
					return 7 - base - (height - 1);
				}
			} else {
				// Case 3 returns target unmirrored, while case 0 returns base unmirrored.
				return target;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ax.ap(" + ')');
		}
	}

	@Override
	public AudioStream getPrimary() {
		// Every getter builds a fresh AudioLineOutput, so two calls never return the same object.
		return new AudioLineOutput();
	}

	@Override
	public AudioStream getSecondary() {
		return new AudioLineOutput();
	}

	@Override
	public AudioStream getTertiary() {
		return new AudioLineOutput();
	}

	@Override
	public AudioStream getByIndex(int index) {
		try {
			return new AudioLineOutput();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ax.ap(" + ')');
		}
	}

	/**
	 * Reads opcodes one unsigned byte at a time and hands each non-zero one to
	 * mapScene.decodeOpcode. A zero byte is the only exit from the loop, so the stream must end
	 * its opcode list with 0.
	 */
	public static void processPackets(MapSceneObject mapScene, PacketBuffer2 buffer) {
		if (mapScene == null) {
			// fails fast with a NullPointerException for a missing scene object
			mapScene.getMapSceneId();
		}

		while (true) {
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) -29);
			if (opcode == 0) {
				return;
			}

			// decodeOpcode reads its operands from the same buffer, so it must consume exactly
			// this opcode's operands; the next iteration reads the following opcode from wherever
			// the buffer was left.
			mapScene.decodeOpcode(buffer, opcode, (byte) -34);
		}
	}

	/**
	 * Consumes one string argument and writes one int result in both branches. When the scaled
	 * type equals 11, the result is def.lookup of that string. Otherwise objects must equal
	 * 1230215838 and the result is -1. It always returns 1 unless an exception is wrapped.
	 */
	static int runStringOpcode(ComponentDef def, int objects) {
		try {
			if (11 != def.type * -985509085) {
				if (objects != 1230215838) {
					throw new IllegalStateException();
				}

				// The string is discarded without being read, but the string stack still shrinks
				// by the same step as in the other branch, so both branches leave the stacks at
				// the same depth.
				ScriptStack.stringStackSize -= 255965491;
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
				return 1;
			} else {
				String arg = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
				// The lookup result overwrites the top int slot, so the caller sees one int in
				// place of the consumed string.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = def.lookup(arg, 2125431594);
				return 1;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ax.as(" + ')');
		}
	}

	/**
	 * Native629VmBridge.execute gets the first chance at every opcode; a non-zero answer returns 1
	 * without touching the stacks here. Opcodes 3903 to 3913 read fields of
	 * client.grandExchangeOffers[index]. Opcodes 3914 to 3918 sort AnimMaya.exchangeOffers, 3919
	 * counts its entries, 3920 to 3926 read one entry, and 3939 reports an exchangeable flag. Most
	 * branches require check == 1, but 3904, 3905, 3907 and 3910 run for any check. Unknown
	 * opcodes return 2.
	 */
	static int executeOpcode(int opcode, ScriptDefinition scriptDef, boolean nativeFlag, byte check) {
		if (Native629VmBridge.execute(opcode, nativeFlag) != 0) {
			return 1;
		} else {
			try {
				int value;
				if (3903 == opcode) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						// Pops the component index and then pushes the result into the slot it
						// freed. The index must be valid for client.grandExchangeOffers, or the exception
						// is wrapped.
						int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.grandExchangeOffers[index].isSellingChecked(1178336386);
						return 1;
					}
				} else if (opcode == 3904) {
					int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					// This branch has no check guard, so the item id is written whatever check
					// holds.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.grandExchangeOffers[index].itemId * -1452495885;
					return 1;
				} else if (3905 == opcode) {
					int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.grandExchangeOffers[index].price * -1391958347;
					return 1;
				} else if (3906 == opcode) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.grandExchangeOffers[index].totalQuantity * -1599847989;
						return 1;
					}
				} else if (opcode == 3907) {
					int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.grandExchangeOffers[index].quantitySold * -533272101;
					return 1;
				} else if (opcode == 3908) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.grandExchangeOffers[index].spent * -1416606845;
						return 1;
					}
				} else if (3910 == opcode) {
					int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					// The result is 1 only when getStatus returns 0; for example, status 2 writes
					// 0.
					value = client.grandExchangeOffers[index].getStatus(-712850993);
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = value == 0 ? 1 : 0;
					return 1;
				} else if (3911 == opcode) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						value = client.grandExchangeOffers[index].getStatus(91552745);
						int[] stack = ScriptStack.intStack;
						// The result slot is fixed before the status is mapped to 0 or 1, and the
						// value is stored into it afterwards.
						int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
						// Only status 2 gives 1 here; 3912 tests for status 5 and 3913 for status
						// 1, each writing 0 for any other status.
						if (2 == value) {
							if (check != 1) {
								throw new IllegalStateException();
							}

							value = 1;
						} else {
							value = 0;
						}

						stack[slot] = value;
						return 1;
					}
				} else if (opcode == 3912) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						value = client.grandExchangeOffers[index].getStatus(2051167540);
						int[] stack = ScriptStack.intStack;
						int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
						if (5 == value) {
							if (check != 1) {
								throw new IllegalStateException();
							}

							value = 1;
						} else {
							value = 0;
						}

						stack[slot] = value;
						return 1;
					}
				} else if (3913 == opcode) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						value = client.grandExchangeOffers[index].getStatus(-539539801);
						int[] stack = ScriptStack.intStack;
						int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
						if (1 == value) {
							if (check != 1) {
								throw new IllegalStateException();
							}

							value = 1;
						} else {
							value = 0;
						}

						stack[slot] = value;
						return 1;
					}
				} else if (3914 == opcode) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						// Any popped value other than 1 counts as false. The value is popped even
						// when exchangeOffers is null, so the stack stays consistent, but then nothing
						// is changed.
						value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						if (value == 1) {
							value = 1;
						} else {
							value = 0;
						}

						if (AnimMaya.exchangeOffers != null) {
							if (check != 1) {
								throw new IllegalStateException();
							}

							// The flag passed to sortPlayers is the popped value reduced to true
							// only when it was exactly 1; 3915, 3917 and 3918 do the same with
							// levelOrder, defaultOrder and scoreOrder.
							AnimMaya.exchangeOffers.sortPlayers(PlayerList.rankOrder, 0 != value, 362770844);
						}

						return 1;
					}
				} else if (opcode == 3915) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						if (value == 1) {
							value = 1;
						} else {
							value = 0;
						}

						if (AnimMaya.exchangeOffers != null) {
							if (check != 1) {
								throw new IllegalStateException();
							}

							AnimMaya.exchangeOffers.sortPlayers(PlayerList.levelOrder, 0 != value, 2134930459);
						}

						return 1;
					}
				} else if (opcode == 3916) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						// pops two values at once
						ScriptStack.intStackSize -= -2142649350;
						boolean first;
						// The lower of the two popped slots selects the flag passed to sortPlayers,
						// and the upper one sets customOrder.reversed.
						if (1 == ScriptStack.intStack[ScriptStack.intStackSize * -1023999147]) {
							if (check != 1) {
								throw new IllegalStateException();
							}

							first = true;
						} else {
							first = false;
						}

						// The upper of the two popped slots is read by adding 1 to the lower
						// slot's index.
						if (ScriptStack.intStack[1 + ScriptStack.intStackSize * -1023999147] == 1) {
							if (check != 1) {
								throw new IllegalStateException();
							}

							value = 1;
						} else {
							value = 0;
						}

						if (AnimMaya.exchangeOffers != null) {
							if (check != 1) {
								throw new IllegalStateException();
							}

							// reversed is assigned before sortPlayers is called, so it sees the new
							// value.
							client.customOrder.reversed = 0 != value;
							AnimMaya.exchangeOffers.sortPlayers(client.customOrder, first, 600643415);
						}

						return 1;
					}
				} else if (opcode == 3917) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						if (value == 1) {
							value = 1;
						} else {
							value = 0;
						}

						if (AnimMaya.exchangeOffers != null) {
							if (check != 1) {
								throw new IllegalStateException();
							}

							AnimMaya.exchangeOffers.sortPlayers(PlayerList.defaultOrder, 0 != value, 2090055815);
						}

						return 1;
					}
				} else if (opcode == 3918) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						if (value == 1) {
							value = 1;
						} else {
							value = 0;
						}

						if (AnimMaya.exchangeOffers != null) {
							if (check != 1) {
								throw new IllegalStateException();
							}

							AnimMaya.exchangeOffers.sortPlayers(PlayerList.scoreOrder, 0 != value, 1055881130);
						}

						return 1;
					}
				} else if (3919 == opcode) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						int[] stack = ScriptStack.intStack;
						// No index is read for this opcode; only the result slot is written.
						int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
						// With no exchangeOffers the count is 0, so a script can check the count
						// before indexing entries.
						if (AnimMaya.exchangeOffers == null) {
							if (check != 1) {
								throw new IllegalStateException();
							}

							value = 0;
						} else {
							value = AnimMaya.exchangeOffers.players.size();
						}

						stack[slot] = value;
						return 1;
					}
				} else if (opcode == 3920) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						// Opcodes 3920 to 3926 index entries directly. exchangeOffers must be non-null
						// and the popped index in range, or the failure is wrapped and rethrown.
						PendingEntry entry = (PendingEntry) AnimMaya.exchangeOffers.players.get(value);
						// Writes the entry's id, scaled by its multiplier, into the int slot that
						// the index occupied.
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = entry.id * 1449538329;
						return 1;
					}
				} else if (opcode == 3921) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						PendingEntry entry = (PendingEntry) AnimMaya.exchangeOffers.players.get(value);
						// The int index is consumed and the result goes onto the string stack, so
						// the int stack shrinks while the string stack grows by one.
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = PendingEntry.nameOf(entry, 1204656455);
						return 1;
					}
				} else if (3922 == opcode) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						PendingEntry entry = (PendingEntry) AnimMaya.exchangeOffers.players.get(value);
						// Writes the entry's label from getLabelSafe onto the string stack, the
						// same way 3921 writes the name.
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = entry.getLabelSafe((byte) -112);
						return 1;
					}
				} else if (opcode == 3923) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						PendingEntry entry = (PendingEntry) AnimMaya.exchangeOffers.players.get(value);
						// Elapsed time is the synced clock minus a moment derived from
						// Point2.lastTime and the entry's stamp.
						long now = ClientUtils3.syncedTimeMillis((byte) -59);
						long modifiedMs = -8488376298118017843L * Point2.lastTime + -749291582553735905L * entry.stamp;
						long elapsed = now - modifiedMs;
						// formatted as h:mm:ss
						int hours = (int) (elapsed / 3600000L);
						elapsed -= 3600000 * hours;
						int minutes = (int) (elapsed / 60000L);
						elapsed -= 60000 * minutes;
						int seconds = (int) (elapsed / 1000L);
						// String concatenation appends the tens and units digits separately, so
						// minutes and seconds are zero-padded; the example above becomes
						// "1:02:05". Hours are not padded and are not capped at 24.
						String formattedTime = hours + ":" + minutes / 10 + minutes % 10 + ":" + seconds
								/ 10 + seconds % 10;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = formattedTime;
						return 1;
					}
				} else if (opcode == 3924) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						PendingEntry entry = (PendingEntry) AnimMaya.exchangeOffers.players.get(value);
						// The 3924 to 3926 branches read through entry.offer, so each entry must
						// carry an offer object.
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = entry.offer.totalQuantity * -1599847989;
						return 1;
					}
				} else if (opcode == 3925) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						PendingEntry entry = (PendingEntry) AnimMaya.exchangeOffers.players.get(value);
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = entry.offer.price * -1391958347;
						return 1;
					}
				} else if (opcode == 3926) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						PendingEntry entry = (PendingEntry) AnimMaya.exchangeOffers.players.get(value);
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = entry.offer.itemId * -1452495885;
						return 1;
					}
				} else if (3939 == opcode) {
					if (check != 1) {
						throw new IllegalStateException();
					} else {
						value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
						// Loads the definition for the popped id and writes 1 when its
						// exchangeable flag is set, else 0.
						boolean loaded = TilePaint.loadObjectDefinition(value, -2088376627).exchangeable;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = loaded ? 1 : 0;
						return 1;
					}
				} else {
					// Returning 2 tells the caller that no branch here handled the opcode; the
					// stacks are left untouched.
					return 2;
				}
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "ax.bt(" + ')');
			}
		}
	}

	/**
	 * Returns the ground height at a point measured in 1/128ths of a tile, blending the four
	 * corner heights of the tile that holds the point. Points off the grid return 0, and scope
	 * must be 206 for a point on the grid. Corners at tileX + 1 and tileY + 1 are read, so
	 * tileHeights must extend one entry past the tileSettings bounds checked here.
	 */
	static final int interpolateHeight(WorldViewImpl worldView, int x, int y, int level, short scope) {
		// Shifting right by 7 divides by 128, so x = 300 lies on tile 2 at offset 44 within it.
		int tileX = x >> 7;
		int tileY = y >> 7;
		if (tileX >= 0) {
			try {
				// A negative tileY returns 0 here when scope is 206; with any other scope the next
				// test throws.
				if (scope == 206) {
					if (tileY < 0) {
						return 0;
					}
				}

				if (scope != 206) {
					throw new IllegalStateException();
				} else if (tileX < worldView.tileSettings[0].length) {
					if (scope != 206) {
						throw new IllegalStateException();
					} else if (tileY >= worldView.tileSettings[0][0].length) {
						if (scope != 206) {
							throw new IllegalStateException();
						} else {
							return 0;
						}
					} else {
						// Only levels below 3 are raised, so level never goes past 3.
						if (level < 3) {
							if (scope != 206) {
								throw new IllegalStateException();
							}

							// bridge tiles take their height from the level above
							if ((worldView.tileSettings[1][tileX][tileY] & 2) == 2) {
								if (scope != 206) {
									throw new IllegalStateException();
								}

								++level;
							}
						}

						// The low seven bits give the position inside the tile, from 0 to 127.
						int fracX = x & 127;
						int fracY = y & 127;
						// Interpolates along x on the tileY edge, then weights the result by the
						// distance from the far edge in y. For example, corner heights 0 and 100
						// with fracX 64 give 50, and with fracY 0 the row is 50 * 128 = 6400.
						int lowerRow = (worldView.tileHeights[level][tileX + 1][tileY] * fracX
								+ worldView.tileHeights[level][tileX][tileY] * (128 - fracX) >> 7) * (128 - fracY);
						int upperRow = (worldView.tileHeights[level][tileX + 1][tileY + 1] * fracX
								+ worldView.tileHeights[level][tileX][tileY + 1] * (128 - fracX) >> 7) * fracY;
						// The second shift removes the y weighting; continuing the example,
						// upperRow is 0 and 6400 >> 7 gives 50.
						return upperRow + lowerRow >> 7;
					}
				} else {
					return 0;
				}
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "ax.jn(" + ')');
			}
		} else {
			return 0;
		}
	}

	/**
	 * Paints one tile's marks into the 512-pixel-wide screen buffer in three passes: the wall tag,
	 * the game object tag, then the floor decoration tag. Each pass draws the tile's map scene
	 * sprite when it has one. Without a sprite, walls are drawn as 4-pixel lines and shape-9
	 * objects as a diagonal. colorOverride 3128 makes several branches return early and others
	 * throw.
	 */
	static final void drawTileDecor(int tileX, int x, int tileY, int colour, int drawColour, short colorOverride) {
		try {
			EntityVisibility entityVisibility = AreaDefinition.topLevelWorldView.scene;
			long locFlags = entityVisibility.getWallTag(tileX, x, tileY);
			int highlight = 0;
			if (0L != locFlags) {
				int locInfo = entityVisibility.getObjectFlags(tileX, x, tileY, locFlags);
				// Bits 6 and 7 of the object flags hold the rotation (0 to 3), and the low five
				// bits hold the shape.
				int rotation = locInfo >> 6 & 3;
				int shape = locInfo & 31;
				int highlighted;
				if (locFlags != 0L) {
					if (colorOverride == 3128) {
						return;
					}

					highlighted = 1;
				} else {
					highlighted = 0;
				}

				if (highlighted != 0) {
					int flagBit;
					// Bit 19 of the wall tag selects the colour. When it is clear, the wall keeps
					// drawColour; when it is set, drawColour is replaced by colour further down.
					if ((int) (locFlags >>> 19 & 1L) == 1) {
						if (colorOverride == 3128) {
							throw new IllegalStateException();
						}

						flagBit = 1;
					} else {
						flagBit = 0;
					}

					if (flagBit == 0) {
						if (colorOverride == 3128) {
							throw new IllegalStateException();
						}

						highlighted = 1;
					} else {
						highlighted = 0;
					}
				}

				if (highlighted != 0) {
					if (colorOverride == 3128) {
						throw new IllegalStateException();
					}
				} else {
					drawColour = colour;
				}

				int[] pixels = ScreenMode.screenInfo.pixels;
				// Each tile covers 4 pixels across. Rows lie 512 pixels apart, as the +512 steps
				// below show, so a tile is 2048 pixels down the buffer.
				int pixelX = x * 4;
				// 24624 equals 48 * 512 + 48, the same 48-pixel margin the sprite calls add. Tiles
				// are flipped vertically by 103 - tileY, so tileY 103 lands on the top row of the
				// map.
				int pixelIndex = (103 - tileY) * 2048 + (pixelX + 24624);
				MapSceneObject mapScene = MapSceneObject.forId(MemoryBuffer.toIntAddress(locFlags));
				if (-1 != mapScene.mapSceneId * 471018605) {
					if (colorOverride == 3128) {
						throw new IllegalStateException();
					}

					Sprite sprite = LanvitixMapsceneSprites.get(OpCode2.slots,
							471018605 * mapScene.mapSceneId);
					if (null != sprite) {
						if (colorOverride == 3128) {
							return;
						}

						// Offsets centre the sprite over the object's footprint by halving the
						// difference between the footprint size and the sprite size.
						int xOffset = (mapScene.sizeX * -959071676 - sprite.width2) / 2;
						int yOffset = (mapScene.sizeY * 14769252 - sprite.height2) / 2;
						pixelX += 48;
						Sprite.drawSprite(sprite, pixelX + xOffset, yOffset
								+ ((104 - tileY - mapScene.sizeY * 3692313) * 4 + 48));
					}
				} else {
					fullSide:
					{
						// Shapes 0 and 2 fall through to draw one full side. Every other shape
						// leaves the labelled block, skipping the side.
						if (shape != 0) {
							if (colorOverride == 3128) {
								throw new IllegalStateException();
							}

							if (2 != shape) {
								break fullSide;
							}

							if (colorOverride == 3128) {
								return;
							}
						}

						// Each rotation colours a different 4-pixel side: 0 the left column, 1 the
						// top row, 2 the right column (+3) and 3 the bottom row (+1536 onward).
						if (rotation == 0) {
							pixels[pixelIndex] = drawColour;
							pixels[pixelIndex + 512] = drawColour;
							pixels[pixelIndex + 1024] = drawColour;
							pixels[pixelIndex + 1536] = drawColour;
						} else if (rotation == 1) {
							if (colorOverride == 3128) {
								throw new IllegalStateException();
							}

							pixels[pixelIndex] = drawColour;
							pixels[pixelIndex + 1] = drawColour;
							pixels[pixelIndex + 2] = drawColour;
							pixels[pixelIndex + 3] = drawColour;
						} else if (2 == rotation) {
							pixels[pixelIndex + 3] = drawColour;
							pixels[pixelIndex + 515] = drawColour;
							pixels[pixelIndex + 1027] = drawColour;
							pixels[pixelIndex + 1539] = drawColour;
						} else if (rotation == 3) {
							if (colorOverride == 3128) {
								throw new IllegalStateException();
							}

							pixels[pixelIndex + 1536] = drawColour;
							pixels[pixelIndex + 1537] = drawColour;
							pixels[pixelIndex + 1538] = drawColour;
							pixels[pixelIndex + 1539] = drawColour;
						}
					}

					// Shape 3 colours a single corner pixel, moving clockwise from top-left as
					// rotation goes from 0 to 3.
					if (3 == shape) {
						if (colorOverride == 3128) {
							throw new IllegalStateException();
						}

						if (rotation == 0) {
							pixels[pixelIndex] = drawColour;
						} else if (rotation == 1) {
							pixels[pixelIndex + 3] = drawColour;
						} else if (rotation == 2) {
							if (colorOverride == 3128) {
								throw new IllegalStateException();
							}

							pixels[pixelIndex + 1539] = drawColour;
						} else if (3 == rotation) {
							if (colorOverride == 3128) {
								throw new IllegalStateException();
							}

							pixels[pixelIndex + 1536] = drawColour;
						}
					}

					// Shape 2 adds a second side next to the one drawn above, giving an L-shaped
					// corner; for example, rotation 0 draws the left column then the top row.
					if (shape == 2) {
						if (colorOverride == 3128) {
							throw new IllegalStateException();
						}

						if (3 == rotation) {
							if (colorOverride == 3128) {
								throw new IllegalStateException();
							}

							pixels[pixelIndex] = drawColour;
							pixels[pixelIndex + 512] = drawColour;
							pixels[pixelIndex + 1024] = drawColour;
							pixelIndex += 1536;
							pixels[pixelIndex] = drawColour;
						} else if (rotation == 0) {
							if (colorOverride == 3128) {
								throw new IllegalStateException();
							}

							pixels[pixelIndex] = drawColour;
							pixels[pixelIndex + 1] = drawColour;
							pixels[pixelIndex + 2] = drawColour;
							pixelIndex += 3;
							pixels[pixelIndex] = drawColour;
						} else if (rotation == 1) {
							if (colorOverride == 3128) {
								throw new IllegalStateException();
							}

							pixels[pixelIndex + 3] = drawColour;
							pixels[pixelIndex + 515] = drawColour;
							pixels[pixelIndex + 1027] = drawColour;
							pixelIndex += 1539;
							pixels[pixelIndex] = drawColour;
						} else if (2 == rotation) {
							if (colorOverride == 3128) {
								throw new IllegalStateException();
							}

							pixels[pixelIndex + 1536] = drawColour;
							pixels[pixelIndex + 1537] = drawColour;
							pixels[pixelIndex + 1538] = drawColour;
							pixelIndex += 1539;
							pixels[pixelIndex] = drawColour;
						}
					}
				}
			}

			// The game object pass reads its own tag and flags, so it runs whether or not the wall
			// pass drew anything.
			long groundFlags = entityVisibility.getGameObjectTag(tileX, x, tileY);
			ground:
			{
				if (groundFlags != 0L) {
					if (colorOverride == 3128) {
						throw new IllegalStateException();
					}

					int locInfo = entityVisibility.getObjectFlags(tileX, x, tileY, groundFlags);
					int rotation = locInfo >> 6 & 3;
					int shape = locInfo & 31;
					MapSceneObject mapScene = MapSceneObject.forId(MemoryBuffer.toIntAddress(groundFlags));
					if (mapScene.mapSceneId * 471018605 != -1) {
						if (colorOverride == 3128) {
							throw new IllegalStateException();
						}

						Sprite sprite = LanvitixMapsceneSprites.get(OpCode2.slots,
								471018605 * mapScene.mapSceneId);
						if (null != sprite) {
							if (colorOverride == 3128) {
								throw new IllegalStateException();
							}

							Sprite.drawSprite(sprite, (mapScene.sizeX * -959071676 - sprite.width2) / 2 + (x * 4 + 48),
									(mapScene.sizeY * 14769252 - sprite.height2) / 2
											+ ((104 - tileY - mapScene.sizeY * 3692313) * 4 + 48));
						}
					} else if (shape == 9) {
						if (colorOverride == 3128) {
							throw new IllegalStateException();
						}

						int highlighted;
						if (0L != groundFlags) {
							if (colorOverride == 3128) {
								throw new IllegalStateException();
							}

							highlighted = 1;
						} else {
							highlighted = 0;
						}

						if (highlighted != 0) {
							if (colorOverride == 3128) {
								throw new IllegalStateException();
							}

							int flagBit;
							// As with walls, a clear bit 19 marks the object as highlighted.
							// highlight starts at 0, so a set bit leaves the object unhighlighted.
							if ((int) (groundFlags >>> 19 & 1L) == 1) {
								if (colorOverride == 3128) {
									throw new IllegalStateException();
								}

								flagBit = 1;
							} else {
								flagBit = 0;
							}

							if (flagBit == 0) {
								if (colorOverride == 3128) {
									throw new IllegalStateException();
								}

								highlight = 1;
							}

							highlighted = highlight;
						}

						int lineColour;
						if (highlighted != 0) {
							if (colorOverride == 3128) {
								throw new IllegalStateException();
							}

							// The highlighted state picks the first of two fixed line colours;
							// these ignore colour and drawColour.
							lineColour = 15597568;
						} else {
							lineColour = 15658734;
						}

						int[] pixels = ScreenMode.screenInfo.pixels;
						int pixelIndex = x * 4 + 24624 + (103 - tileY) * 2048;
						// diagonal line across the tile
						if (rotation != 0) {
							if (colorOverride == 3128) {
								throw new IllegalStateException();
							}

							if (rotation != 2) {
								pixels[pixelIndex] = lineColour;
								pixels[pixelIndex + 513] = lineColour;
								pixels[pixelIndex + 1026] = lineColour;
								pixelIndex = pixelIndex + 1539;
								pixels[pixelIndex] = lineColour;
								break ground;
							}

							if (colorOverride == 3128) {
								throw new IllegalStateException();
							}
						}

						pixels[pixelIndex + 1536] = lineColour;
						pixels[pixelIndex + 1025] = lineColour;
						pixels[pixelIndex + 514] = lineColour;
						pixelIndex += 3;
						pixels[pixelIndex] = lineColour;
					}
				}
			}

			// Floor decorations are drawn only as a sprite; without one, or when colorOverride is
			// 3128, nothing is drawn for them.
			long decorFlags = entityVisibility.getFloorDecorationTag(tileX, x, tileY);
			if (0L != decorFlags) {
				MapSceneObject mapScene = MapSceneObject.forId(MemoryBuffer.toIntAddress(decorFlags));
				if (mapScene.mapSceneId * 471018605 != -1 && colorOverride != 3128) {
					Sprite sprite = LanvitixMapsceneSprites.get(OpCode2.slots,
							471018605 * mapScene.mapSceneId);
					if (null != sprite) {
						if (colorOverride == 3128) {
							throw new IllegalStateException();
						}

						Sprite.drawSprite(sprite, x * 4 + 48 + (mapScene.sizeX * -959071676 - sprite.width2) / 2,
								(mapScene.sizeY * 14769252 - sprite.height2) / 2
										+ ((104 - tileY - mapScene.sizeY * 3692313) * 4 + 48));
						return;
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ax.kw(" + ')');
		}
	}
}
