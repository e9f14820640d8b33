/*
 * Holds two static helpers for a 3D scene and a script interpreter. isRegionFree decides whether a
 * tile or a rectangle of tiles on one plane passes the visibility tests of an EntityVisibility
 * map. It samples corner points in units of 128 per tile and reads the map's tileHeights,
 * drawnCycles and cycle. executeCommand runs script opcodes 3100 to 3189 against the shared
 * ScriptStack int and string stacks. It changes client settings, queues packets on
 * client.packetWriter, or pushes results back for the script that called it.
 */
package unnamed;

public class CommandDispatcher {

	/**
	 * Equal to 8388607, the low 23 bits set; maxCost holds the same value.
	 */
	public static final int maxValue = 0x7fffff;
	public static final int maxRetries = 10;
	static final int maxCost = 0x7fffff;
	static Sprite[] worldSelectStarSprites;
	static int[] mapFileIds;

	/**
	 * Any attempt to construct this class throws Error, so the class is used only through its
	 * static members.
	 */
	CommandDispatcher() throws Throwable {
		throw new Error();
	}

	/**
	 * Returns true only when every sampled point passes map.isHidden. A single tile must also pass
	 * EntityVisibility.isTileHidden, while a rectangle fails as soon as any of its tiles has a
	 * drawnCycles entry equal to -map.cycle.
	 */
	public static boolean isRegionFree(EntityVisibility map, int plane, int minX, int maxX, int minZ, int maxZ, int heightOffset) {
		if (map == null) {
			map.isHidden(plane, plane, plane);
		}
		// A region that is a single tile takes this path, where each of the four corners is tested
		// at its own height.
		if (minX == maxX && minZ == maxZ) {
			if (!EntityVisibility.isTileHidden(map, plane, minX, minZ)) {
				return false;
			}
			// Tiles are 128 units wide, and the corners are tested 1 unit inside each edge. For
			// minX = 3, baseX is 384 and the X samples are 385 and 511.
			int baseX = minX << 7;
			int baseZ = minZ << 7;
			// The height rows and columns minX + 1 and minZ + 1 are indexed, so tileHeights must
			// extend one past the tile on both axes.
			if (map.isHidden(baseX + 1, map.tileHeights[plane][minX][minZ] - heightOffset, baseZ + 1)
					&& map.isHidden(baseX + 127, map.tileHeights[plane][minX + 1][minZ] - heightOffset, baseZ + 1)
					&& map.isHidden(baseX + 127, map.tileHeights[plane][minX + 1][minZ + 1] - heightOffset,
							baseZ + 127)
					&& map.isHidden(baseX + 1, map.tileHeights[plane][minX][minZ + 1] - heightOffset, baseZ + 127)) {
				return true;
			} else {
				return false;
			}
		} else {
			// Both bounds are inclusive, so minX = 2 and maxX = 4 scan three columns.
			for (int i = minX; i <= maxX; i++) {
				for (int j = minZ; j <= maxZ; j++) {
					if (map.drawnCycles[plane][i][j] == -map.cycle) {
						return false;
					}
				}
			}

			// The Z start is offset by 2 rather than 1. For minX = 2 and minZ = 2 this gives
			// startX = 257 and startZ = 258.
			int startX = (minX << 7) + 1;
			int startZ = (minZ << 7) + 2;
			// All four corners of a rectangle share this one height, taken from tile (minX, minZ),
			// unlike the single-tile path.
			int height = map.tileHeights[plane][minX][minZ] - heightOffset;
			if (!map.isHidden(startX, height, startZ)) {
				return false;
			}

			// For maxX = 4 this is 511, the last unit before tile 4 begins at 512.
			int endX = (maxX << 7) - 1;
			if (!map.isHidden(endX, height, startZ)) {
				return false;
			}

			int endZ = (maxZ << 7) - 1;
			if (!map.isHidden(startX, height, endZ)) {
				return false;
			}

			if (!map.isHidden(endX, height, endZ)) {
				return false;
			}
			return true;
		}
	}

	// Returns 1 when the opcode was handled here, 2 when it is not one of these opcodes.
	static int executeCommand(int opcode, ScriptDefinition script, boolean alternate, byte guard) {
		// Native629VmBridge.execute is tried first, and any nonzero result reports the opcode as
		// handled without running the branches below. In many branches, a guard value of 8 throws
		// IllegalStateException, and the catch below passes that to ErrorWrapper.wrap like any
		// other RuntimeException. Each branch pops its inputs from ScriptStack, reading at the
		// adjusted size. It pushes any result by adjusting the size the other way and writing one
		// slot below it.
		if (Native629VmBridge.execute(opcode, alternate) != 0) {
			return 1;
		} else {
			try {
				if (opcode == 3100) {
					if (guard == 8) throw new IllegalStateException();
					// The message is the popped string. The other arguments to addChatMessage are
					// fixed.
					ArraySorter.addChatMessage(0, "", (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], (byte) 15);
					return 1;
				}

				if (opcode == 3101) {
					if (guard == 8) throw new IllegalStateException();
					ScriptStack.intStackSize -= -2142649350;
					// Reads two consecutive int slots from the adjusted position and passes them
					// to setAnimation for the local player in that order.
					WidgetLoader.setAnimation(
							AnimationSequence.localPlayer,
							ScriptStack.intStack[ScriptStack.intStackSize * -1023999147],
							ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1],
							(byte) 82
					);
					return 1;
				}

				if (3103 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// While ScriptStack.busy is set, nothing changes, but the opcode still counts
					// as handled.
					if (!ScriptStack.busy) {
						if (guard == 8) throw new IllegalStateException();
						ScriptStack.resumeRequested = true;
					}

					return 1;
				}

				if (3104 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					String text = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
					int value = 0;
					// Text that fails isValidInteger, including empty text, sends 0. Only valid
					// text is converted, through findLineEnd.
					if (Flags2.isValidInteger(text, 1950879734)) {
						if (guard == 8) throw new IllegalStateException();
						value = ScaleStep.findLineEnd(text, -159611109);
					}

					Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_57, client.packetWriter.connection, (byte) -57);
					packet.buffer.writeInt(value, (byte) 33);
					client.packetWriter.queuePacket(packet, (byte) -128);
					return 1;
				}

				if (3105 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					String text = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
					Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_38, client.packetWriter.connection, (byte) 61);
					// The length prefix is text.length() + 1, so "hello" is prefixed with 6.
					packet.buffer.writeByte(text.length() + 1, (byte) 121);
					PacketBuffer2.writeCString(packet.buffer, text, -1559098139);
					client.packetWriter.queuePacket(packet, (byte) -128);
					return 1;
				}

				if (opcode == 3106) {
					String text = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
					Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_55, client.packetWriter.connection, (byte) -6);
					// Uses the same layout as the previous opcode, but the packet comes from
					// CATEGORY_55.
					packet.buffer.writeByte(text.length() + 1, (byte) 75);
					PacketBuffer2.writeCString(packet.buffer, text, -1559098139);
					client.packetWriter.queuePacket(packet, (byte) -128);
					return 1;
				}

				if (3107 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// Java evaluates arguments left to right, so the int is popped before the
					// string.
					NetworkManager.sendFriendMessage(
							ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147],
							(String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365],
							-2138041936
					);
					return 1;
				}

				if (3108 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// Three consecutive int slots are read here: two coordinates and the index
					// passed to fontSprite.getModel.
					ScriptStack.intStackSize -= 1080993271;
					int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
					int entryIndex = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
					CurveLoadRangeTask.enterScene(UserSettings.fontSprite.getModel(entryIndex, (byte) 43), first, second, 1740390752);
					return 1;
				}

				if (opcode == 3109) {
					if (guard == 8) throw new IllegalStateException();
					ScriptStack.intStackSize -= -2142649350;
					int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
					// This is like 3108, but the entry comes from LinePath.component when alternate is
					// set and from HuffmanCoder.sharedCache otherwise.
					CurveLoadRangeTask.enterScene(alternate ? LinePath.component : HuffmanCoder.sharedCache, first, second, 732857843);
					return 1;
				}

				if (opcode == 3110) {
					if (guard == 8) throw new IllegalStateException();
					boolean loaded = false;
					// Only a value of exactly 1 sets the flag, and any other value, such as 0 or
					// 2, leaves it false. The other toggles below treat the popped value the same
					// way.
					if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1 ? true : false) {
						if (guard == 8) throw new IllegalStateException();
						loaded = true;
					}

					DefinitionLoader.loaded = loaded;
					return 1;
				}

				if (opcode == 3111) {
					if (guard == 8) throw new IllegalStateException();
					// Pushes 1 when areRoofsHidden reports true and 0 otherwise.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = ItemCategory.displayCache
							.areRoofsHidden(-1071324675)
							? 1
							: 0;
					return 1;
				}

				if (3112 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					ItemCategory.displayCache.setRoofsHidden(
							ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1 ? true : false,
							-606366659
					);
					return 1;
				}

				if (opcode == 3113) {
					if (guard == 8) throw new IllegalStateException();
					String text = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
					boolean flag = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
					// The string is popped before the int flag. The "openjs" label and the
					// trailing false are fixed for every call.
					Catalog.openBrowser(text, flag, "openjs", false, -1820640402);
					return 1;
				}

				if (3115 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					int value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_61, client.packetWriter.connection, (byte) -82);
					// The popped int is written through writeShortOffset, so only what that writer
					// keeps of the value is sent.
					packet.buffer.writeShortOffset(value, (byte) 7);
					client.packetWriter.queuePacket(packet, (byte) -128);
					return 1;
				}

				if (3116 == opcode) {
					// Pops one int and then two strings from consecutive slots. Both are consumed
					// even when the length checks below return early.
					int value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					ScriptStack.stringStackSize -= 511930982;
					String firstText = (String) ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365];
					String secondText = (String) ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 1];
					// Text longer than 500 characters in either string drops the whole request
					// without sending anything, yet still reports it as handled.
					if (firstText.length() > 500) {
						if (guard == 8) throw new IllegalStateException();
						return 1;
					}

					if (secondText.length() > 500) {
						if (guard == 8) throw new IllegalStateException();
						return 1;
					}

					Packet packet = ChunkFactory.createLoader(
							ItemCategory.CATEGORY_95, client.packetWriter.connection, (byte) -9
					);
					// The + 1 between the two sizes sits where the writeByteRev byte sits between
					// the two strings in the body.
					packet.buffer.writeShortOffset(FriendsChatSession.sizeOf(firstText, -1350421339) + 1
							+ FriendsChatSession.sizeOf(secondText, -518622628), (byte) 82);
					PacketBuffer2.writeCString(packet.buffer, firstText, -1559098139);
					packet.buffer.writeByteRev(value, -510742828);
					PacketBuffer2.writeCString(packet.buffer, secondText, -1559098139);
					client.packetWriter.queuePacket(packet, (byte) -128);
					return 1;
				}

				if (3117 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// Discards one int argument without using it.
					ScriptStack.intStackSize -= -1071324675;
					return 1;
				}

				if (opcode == 3118) {
					boolean hintsEnabled = false;
					if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
						if (guard == 8) throw new IllegalStateException();
						hintsEnabled = true;
					}

					client.hintsEnabled = hintsEnabled;
					return 1;
				}

				if (3119 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					client.compactMode = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1
							? true
							: false;
					return 1;
				}

				if (opcode == 3120) {
					if (guard == 8) throw new IllegalStateException();
					if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
						if (guard == 8) throw new IllegalStateException();
						// flagBits is multiplied by one constant to read it and by another to
						// store it. Between those steps, bit 0 is set with | 1 or cleared with &
						// -2, which keeps every other bit.
						client.flagBits = (client.flagBits * 364389501 | 1) * -1424657195;
					} else {
						client.flagBits = (client.flagBits * 364389501 & -2) * -1424657195;
					}

					return 1;
				}

				if (3121 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
						if (guard == 8) throw new IllegalStateException();
						// Same pattern for bit 1, where -3 clears only that bit.
						client.flagBits = (client.flagBits * 364389501 | 2) * -1424657195;
					} else {
						client.flagBits = (client.flagBits * 364389501 & -3) * -1424657195;
					}

					return 1;
				}

				if (3122 == opcode) {
					if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
						if (guard == 8) throw new IllegalStateException();
						// Same pattern for bit 2, where -5 clears only that bit.
						client.flagBits = (client.flagBits * 364389501 | 4) * -1424657195;
					} else {
						client.flagBits = (client.flagBits * 364389501 & -5) * -1424657195;
					}

					return 1;
				}

				if (opcode == 3123) {
					if (guard == 8) throw new IllegalStateException();
					if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
						if (guard == 8) throw new IllegalStateException();
						// Same pattern for bit 3, where -9 clears only that bit.
						client.flagBits = (client.flagBits * 364389501 | 8) * -1424657195;
					} else {
						client.flagBits = (client.flagBits * 364389501 & -9) * -1424657195;
					}

					return 1;
				}

				if (opcode == 3124) {
					// Zero stays zero under any multiplier, so this clears every bit.
					client.flagBits = 0;
					return 1;
				}

				if (3125 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					client.muted = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
					return 1;
				}

				if (opcode == 3126) {
					if (guard == 8) throw new IllegalStateException();
					client.gameFocus = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
					return 1;
				}

				if (3127 == opcode) {
					boolean enabled = false;
					if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
						if (guard == 8) throw new IllegalStateException();
						enabled = true;
					}

					// The popped value becomes a boolean, true only for 1, before being passed to
					// setClientFlag.
					DistanceComparator.setClientFlag(enabled, (byte) -65);
					return 1;
				}

				if (3128 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// Pushes 1 for a members world and 0 otherwise.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = QueueWorker
							.isMembersWorld((byte) 1)
							? 1
							: 0;
					return 1;
				}

				if (opcode == 3129) {
					if (guard == 8) throw new IllegalStateException();
					ScriptStack.intStackSize -= -2142649350;
					// Two consecutive int slots are read, and each is multiplied by its own
					// constant before being stored.
					client.mouseX = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147] * -109403469;
					client.mouseY = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1] * -1961765195;
					return 1;
				}

				if (3130 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// Discards two int arguments without using them.
					ScriptStack.intStackSize -= -2142649350;
					return 1;
				}

				if (opcode == 3131) {
					if (guard == 8) throw new IllegalStateException();
					ScriptStack.intStackSize -= -1071324675;
					return 1;
				}

				if (3132 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// Pushes frame width and then height, each multiplied by its own constant, so
					// the height ends on top.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = GameClient
							.frameWidth
					* -250679513;
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = GameClient
							.frameHeight
					* -1725306701;
					return 1;
				}

				if (opcode == 3133) {
					if (guard == 8) throw new IllegalStateException();
					ScriptStack.intStackSize -= -1071324675;
					return 1;
				}

				if (opcode == 3134) {
					if (guard == 8) throw new IllegalStateException();
					return 1;
				}

				if (3135 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					ScriptStack.intStackSize -= -2142649350;
					return 1;
				}

				if (3136 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// Opcodes 3136 and 3140 store the same mode constant, and 3137 and 3139 store
					// others. modeValue is set only by 3136, 3137 and 3140, and 3138 and 3139
					// leave it unchanged.
					client.mode = -1591539233;
					client.modeValue = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147]
					* 790950243;
					return 1;
				}

				if (opcode == 3137) {
					if (guard == 8) throw new IllegalStateException();
					client.mode = 370629610;
					client.modeValue = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147]
					* 790950243;
					return 1;
				}

				if (opcode == 3138) {
					client.mode = 0;
					return 1;
				}

				if (opcode == 3139) {
					if (guard == 8) throw new IllegalStateException();
					client.mode = -1962168843;
					return 1;
				}

				if (3140 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					client.mode = -1591539233;
					// The id comes from LinePath.component when alternate is set and from
					// HuffmanCoder.sharedCache otherwise. It is then scaled twice before being
					// stored.
					client.modeValue = (alternate
					? LinePath.component.id * 171818037
					: HuffmanCoder.sharedCache.id * 171818037) * 790950243;
					return 1;
				}

				if (opcode == 3141) {
					boolean visible = false;
					if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
						if (guard == 8) throw new IllegalStateException();
						visible = true;
					}

					// Passes true to setHideUsername only when the popped value is 1.
					ItemCategory.displayCache.setHideUsername(visible, -635078107);
					return 1;
				}

				if (opcode == 3142) {
					if (guard == 8) throw new IllegalStateException();
					// Pushes 1 when hidesUsernameOf reports true and 0 otherwise.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = UserSettings
							.hidesUsernameOf(ItemCategory.displayCache, (byte) 123)
							? 1
							: 0;
					return 1;
				}

				if (3143 == opcode) {
					boolean inputEnabled = false;
					if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
						if (guard == 8) throw new IllegalStateException();
						inputEnabled = true;
					}

					client.inputEnabled = inputEnabled;
					// When the popped value is anything but 1, input is disabled and
					// displayCache.assignUsername is called as well.
					if (!inputEnabled) {
						if (guard == 8) throw new IllegalStateException();
						ItemCategory.displayCache.assignUsername("", (byte) 0);
					}

					return 1;
				}

				if (3144 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// Pushes the flag that the previous opcode sets, as 1 or 0.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.inputEnabled
							? 1
							: 0;
					return 1;
				}

				if (3145 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					return 1;
				}

				if (opcode == 3146) {
					if (guard == 8) throw new IllegalStateException();
					// The != binds tighter than ?:, so this passes false for a popped 1 and true
					// for any other value. A popped 0 gives true.
					ItemCategory.displayCache.setAreaSoundOnCopy(
							ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1 ? false : true != false,
							(byte) -111
					);
					return 1;
				}

				if (opcode == 3147) {
					if (guard == 8) throw new IllegalStateException();
					// The result is inverted, so it pushes 0 when area sound is enabled and 1 when
					// it is not.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = UserSettings
							.isAreaSoundEnabledOf(ItemCategory.displayCache, (byte) 73)
					? 0
					: 1;
					return 1;
				}

				if (opcode == 3148) {
					return 1;
				}

				if (3149 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// Opcodes 3149 to 3152 each push a constant 0 without reading anything.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (3150 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (3151 == opcode) {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (opcode == 3152) {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (3153 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// Pushes ClientState.stateValue after multiplying it by a constant.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = ClientState.stateValue
					* 1787117131;
					return 1;
				}

				if (opcode == 3154) {
					if (guard == 8) throw new IllegalStateException();
					// Pushes whatever computeProgress returns.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = ComponentNode
							.computeProgress(-1785959251);
					return 1;
				}

				if (3155 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// Discards one string argument without using it.
					ScriptStack.stringStackSize -= 255965491;
					return 1;
				}

				if (opcode == 3156) {
					if (guard == 8) throw new IllegalStateException();
					return 1;
				}

				if (3157 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// Discards two int arguments without using them.
					ScriptStack.intStackSize -= -2142649350;
					return 1;
				}

				if (opcode == 3158) {
					if (guard == 8) throw new IllegalStateException();
					// Opcodes 3158 to 3160 each push a constant 0.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (3159 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (3160 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (3161 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// Discards one int argument and then pushes 0. Opcodes 3162 and 3165 do the
					// same.
					ScriptStack.intStackSize -= -1071324675;
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (3162 == opcode) {
					ScriptStack.intStackSize -= -1071324675;
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (3163 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// Discards one string argument and pushes 0 onto the int stack.
					ScriptStack.stringStackSize -= 255965491;
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (opcode == 3164) {
					if (guard == 8) throw new IllegalStateException();
					ScriptStack.intStackSize -= -1071324675;
					// Discards one int argument and pushes one empty string.
					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
					return 1;
				}

				if (3165 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					ScriptStack.intStackSize -= -1071324675;
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (opcode == 3166) {
					if (guard == 8) throw new IllegalStateException();
					// Discards two int arguments and pushes 0. Opcode 3167 does the same.
					ScriptStack.intStackSize -= -2142649350;
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (3167 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					ScriptStack.intStackSize -= -2142649350;
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (opcode == 3168) {
					if (guard == 8) throw new IllegalStateException();
					// Discards two int arguments and pushes nine empty strings, so the string
					// stack needs room for nine more entries.
					ScriptStack.intStackSize -= -2142649350;
					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
					return 1;
				}

				if (3169 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					return 1;
				}

				if (opcode == 3170) {
					if (guard == 8) throw new IllegalStateException();
					// Opcodes 3170 and 3171 each push a constant 0.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (opcode == 3171) {
					if (guard == 8) throw new IllegalStateException();
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (3172 == opcode) {
					// Discards one int argument without using it.
					ScriptStack.intStackSize -= -1071324675;
					return 1;
				}

				if (opcode == 3173) {
					if (guard == 8) throw new IllegalStateException();
					// Discards one int argument and pushes 0.
					ScriptStack.intStackSize -= -1071324675;
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (3174 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// Discards one int argument without using it.
					ScriptStack.intStackSize -= -1071324675;
					return 1;
				}

				if (opcode == 3175) {
					// Pushes a constant 0.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
					return 1;
				}

				if (opcode == 3176) {
					if (guard == 8) throw new IllegalStateException();
					return 1;
				}

				if (3177 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					return 1;
				}

				if (opcode == 3178) {
					// Opcodes 3178 and 3180 each discard one string argument.
					ScriptStack.stringStackSize -= 255965491;
					return 1;
				}

				if (opcode == 3179) {
					return 1;
				}

				if (3180 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					ScriptStack.stringStackSize -= 255965491;
					return 1;
				}

				if (opcode == 3181) {
					if (guard == 8) throw new IllegalStateException();
					// The popped int goes straight to applyVolume, with no range check here.
					GameUi.applyVolume(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], -800417842);
					return 1;
				}

				if (opcode == 3182) {
					if (guard == 8) throw new IllegalStateException();
					// Pushes whatever computeOffset returns.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = ObjectDefinition3
							.computeOffset(650338321);
					return 1;
				}

				if (opcode == 3185) {
					if (guard == 8) throw new IllegalStateException();
					int mode = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					// The popped int is passed to setAmbientVolume unchanged.
					ItemCategory.displayCache.setAmbientVolume(mode, -1808719243);
					return 1;
				}

				if (3186 == opcode) {
					if (guard == 8) throw new IllegalStateException();
					// Reads the level from displayCache and pushes it.
					int mode = ItemCategory.displayCache.getAmbientLevel(-819637604);
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = mode;
					return 1;
				}

				if (opcode == 3189) {
					if (guard == 8) throw new IllegalStateException();
					// The popped int is passed to setCursorState unchanged.
					GameCanvas
							.setCursorState(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], -1410406466);
					return 1;
				}

				// Reached by every opcode without a branch above. This includes numbers inside the
				// range, such as 3102, 3114, 3183, 3184, 3187 and 3188.
				return 2;
			} catch (RuntimeException e) {
				// Any RuntimeException from a branch, including the guard's IllegalStateException,
				// is rethrown as whatever ErrorWrapper.wrap returns, tagged with a fixed label.
				throw ErrorWrapper.wrap(e, "mc.bv()");
			}
		}
	}
}
