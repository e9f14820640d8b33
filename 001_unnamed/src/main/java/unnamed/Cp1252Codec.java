/*
 * Converts text between Java chars and single-byte Windows-1252 bytes, and also runs one per-tick
 * scene update for the game client. The codec part offers printable-character tests, range
 * encoders that write into a caller's byte array, single-char encoders and decoders that build a
 * String, each in several copies with the same behavior. CP1252_HIGH_CHARS maps bytes 128–159 to
 * chars and is read by the decoders and printable tests, while the encoders hard-code the reverse
 * mapping, so the two must be kept in step. The codec methods keep no state and need no call
 * order; processClientTick instead reads and writes static fields of client and of the top-level
 * world view.
 */
package unnamed;

public class Cp1252Codec {

	static final int BIT_8 = 8;
	static final int BIT_4 = 4;
	static final int BIT_2 = 2;
	/**
	 * Index i holds the char for byte 128 + i, so the 32 entries cover bytes 128–159, and '\0'
	 * marks the five bytes with no character. Decoders turn those holes into '?', and the
	 * printable tests reject char 0 before searching so a hole never counts as a match.
	 */
	public static final char[] CP1252_HIGH_CHARS = {'\u20ac', '\0', '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021', '\u02c6', '\u2030', '\u0160', '\u2039', '\u0152', '\0', '\u017d', '\0',
			'\0', '\u2018', '\u2019', '\u201c', '\u201d', '\u2022', '\u2013', '\u2014', '\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', '\0', '\u017e', '\u0178'};

	/**
	 * Always throws Error, so no instance can be made through this constructor; every member is
	 * used statically.
	 */
	Cp1252Codec() throws Throwable {
		throw new Error();
	}

	public static boolean isPrintableChar(char c) {
		if (c >= ' ' && c < 127 || c > 127 && c < 160 || c > 160 && c <= 255) {
			return true;
		} else if (c == 0) {
			return false;
		} else {
			char[] table = CP1252_HIGH_CHARS;
			int i = 0;

			for (int length = table.length; i < length; ++i) {
				char entry = table[i];
				if (entry == c) {
					return true;
				}
			}

			return false;
		}
	}

	public static boolean isPrintableCharSet(char c) {
		if (c >= ' ' && c < 127 || c > 127 && c < 160 || c > 160 && c <= 255) {
			return true;
		} else if (c == 0) {
			return false;
		} else {
			char[] table = CP1252_HIGH_CHARS;
			int i = 0;

			for (int length = table.length; i < length; ++i) {
				char entry = table[i];
				if (entry == c) {
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Same logic as isPrintableChar; 160 fails the range test and is not in the table, so it gives
	 * false.
	 */
	public static boolean isPrintableCp1252(char c) {
		if (c >= ' ' && c < 127 || c > 127 && c < 160 || c > 160 && c <= 255) {
			return true;
		} else if (c == 0) {
			return false;
		} else {
			char[] table = CP1252_HIGH_CHARS;
			int i = 0;

			for (int length = table.length; i < length; ++i) {
				char entry = table[i];
				if (entry == c) {
					return true;
				}
			}

			return false;
		}
	}

	public static boolean isCp1252Printable(char c) {
		if (c >= ' ' && c < 127 || c > 127 && c < 160 || c > 160 && c <= 255) {
			return true;
		} else if (c == 0) {
			return false;
		} else {
			char[] table = CP1252_HIGH_CHARS;
			int i = 0;

			for (int length = table.length; i < length; ++i) {
				char entry = table[i];
				if (entry == c) {
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Same logic as isPrintableChar; a control char such as 9 gives false.
	 */
	public static boolean isPrintableGlyph(char c) {
		if (c >= ' ' && c < 127 || c > 127 && c < 160 || c > 160 && c <= 255) {
			return true;
		} else if (c == 0) {
			return false;
		} else {
			char[] table = CP1252_HIGH_CHARS;
			int i = 0;

			for (int length = table.length; i < length; ++i) {
				char entry = table[i];
				if (entry == c) {
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Same logic as isPrintableChar; 'A' passes the first range and gives true without a scan.
	 */
	public static boolean isPrintableText(char c) {
		if (c >= ' ' && c < 127 || c > 127 && c < 160 || c > 160 && c <= 255) {
			return true;
		} else if (c == 0) {
			return false;
		} else {
			char[] table = CP1252_HIGH_CHARS;
			int i = 0;

			for (int length = table.length; i < length; ++i) {
				char entry = table[i];
				if (entry == c) {
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Returns the titlecase form of c except for 181 and 402, which come back unchanged;
	 * Character.toTitleCase would turn them into U+039C and U+0191, which the encoders here do not
	 * map, so they would end up as '?'.
	 */
	static char toTitleCaseChar(char c) {
		return c != 181 && c != 402 ? (char)Character.toTitleCase(c) : c;
	}

	static char toTitleCaseSafe(char c) {
		return c != 181 && c != 402 ? (char)Character.toTitleCase(c) : c;
	}

	/**
	 * Encodes chars start to end - 1 of sequence into dest from offset on, one byte per char, and
	 * returns end - start. dest needs room for offset + (end - start) bytes, or an
	 * ArrayIndexOutOfBoundsException stops the loop with the earlier bytes already written; if end
	 * < start the loop does nothing and the negative length is returned.
	 */
	public static int writeCp1252Range(CharSequence sequence, int start, int end, byte[] dest, int offset) {
		int length = end - start;

		for (int i = 0; i < length; ++i) {
			char c = sequence.charAt(i + start);
			// Chars 1–127 skip this branch and are copied as they are; char 0 enters it through c
			// <= 0 and, matching nothing, is written as '?'.
			if (c <= 0 || c >= 128) {
				// 160–255 have the same values in Latin-1 and Windows-1252, so the low byte is
				// stored directly; as a signed byte 233 becomes -23.
				if (c >= 160 && c <= 255) {
					dest[i + offset] = (byte)c;
				} else if (8364 == c) {
					dest[i + offset] = -128;
				} else if (c == 8218) {
					dest[offset + i] = -126;
				} else if (402 == c) {
					dest[i + offset] = -125;
				} else if (8222 == c) {
					dest[i + offset] = -124;
				} else if (c == 8230) {
					dest[offset + i] = -123;
				} else if (8224 == c) {
					dest[offset + i] = -122;
				} else if (c == 8225) {
					dest[offset + i] = -121;
				} else if (710 == c) {
					dest[i + offset] = -120;
				} else if (c == 8240) {
					dest[i + offset] = -119;
				} else if (c == 352) {
					dest[i + offset] = -118;
				} else if (8249 == c) {
					dest[i + offset] = -117;
				} else if (338 == c) {
					dest[offset + i] = -116;
				} else if (381 == c) {
					dest[i + offset] = -114;
				} else if (c == 8216) {
					dest[i + offset] = -111;
				} else if (c == 8217) {
					dest[offset + i] = -110;
				} else if (c == 8220) {
					dest[offset + i] = -109;
				} else if (c == 8221) {
					dest[offset + i] = -108;
				} else if (8226 == c) {
					dest[i + offset] = -107;
				} else if (c == 8211) {
					dest[i + offset] = -106;
				} else if (8212 == c) {
					dest[i + offset] = -105;
				} else if (c == 732) {
					dest[i + offset] = -104;
				} else if (c == 8482) {
					dest[offset + i] = -103;
				} else if (c == 353) {
					dest[i + offset] = -102;
				} else if (8250 == c) {
					dest[i + offset] = -101;
				} else if (c == 339) {
					dest[i + offset] = -100;
				} else if (382 == c) {
					dest[offset + i] = -98;
				} else if (376 == c) {
					dest[i + offset] = -97;
				} else {
					// Everything not handled above becomes '?' (63): char 0, chars 128–159 and any
					// other char above 255, so output stays one byte per char.
					dest[offset + i] = 63;
				}
			} else {
				dest[i + offset] = (byte)c;
			}
		}

		return length;
	}

	public static int writeCp1252Chars(CharSequence sequence, int start, int end, byte[] dest, int offset) {
		int length = end - start;

		for (int i = 0; i < length; ++i) {
			char c = sequence.charAt(i + start);
			if (c <= 0 || c >= 128) {
				if (c >= 160 && c <= 255) {
					dest[i + offset] = (byte)c;
				} else if (8364 == c) {
					dest[i + offset] = -128;
				} else if (c == 8218) {
					dest[offset + i] = -126;
				} else if (402 == c) {
					dest[i + offset] = -125;
				} else if (8222 == c) {
					dest[i + offset] = -124;
				} else if (c == 8230) {
					dest[offset + i] = -123;
				} else if (8224 == c) {
					dest[offset + i] = -122;
				} else if (c == 8225) {
					dest[offset + i] = -121;
				} else if (710 == c) {
					dest[i + offset] = -120;
				} else if (c == 8240) {
					dest[i + offset] = -119;
				} else if (c == 352) {
					dest[i + offset] = -118;
				} else if (8249 == c) {
					dest[i + offset] = -117;
				} else if (338 == c) {
					dest[offset + i] = -116;
				} else if (381 == c) {
					dest[i + offset] = -114;
				} else if (c == 8216) {
					dest[i + offset] = -111;
				} else if (c == 8217) {
					dest[i + offset] = -110;
				} else if (c == 8220) {
					dest[offset + i] = -109;
				} else if (c == 8221) {
					dest[offset + i] = -108;
				} else if (8226 == c) {
					dest[i + offset] = -107;
				} else if (c == 8211) {
					dest[i + offset] = -106;
				} else if (8212 == c) {
					dest[i + offset] = -105;
				} else if (c == 732) {
					dest[i + offset] = -104;
				} else if (c == 8482) {
					dest[offset + i] = -103;
				} else if (c == 353) {
					dest[i + offset] = -102;
				} else if (8250 == c) {
					dest[offset + i] = -101;
				} else if (c == 339) {
					dest[offset + i] = -100;
				} else if (382 == c) {
					dest[offset + i] = -98;
				} else if (376 == c) {
					dest[i + offset] = -97;
				} else {
					dest[i + offset] = 63;
				}
			} else {
				dest[i + offset] = (byte)c;
			}
		}

		return length;
	}

	public static String decodeCp1252(byte[] bytes, int offset, int length) {
		char[] chars = new char[length];
		int count = 0;

		for (int i = 0; i < length; ++i) {
			// Masking with 255 turns the signed byte into 0–255, so -128 becomes 128 and later
			// indexes the table at 0.
			int value = bytes[offset + i] & 255;
			if (value != 0) {
				// Only bytes 128–159 go through the table; 1–127 and 160–255 become the char with
				// the same value.
				if (value >= 128 && value < 160) {
					char[] table = CP1252_HIGH_CHARS;
					int index = value + -128;
					value = table[index];
					// A table hole gives 0 here; it is replaced with '?' so a byte such as 0x81
					// decodes to '?' instead of a NUL char.
					if (value == 0) {
						value = 63;
					}
				}

				chars[count++] = (char)value;
			}
		}

		// Only the first count chars are used, leaving out the space of the dropped zero bytes.
		return new String(chars, 0, count);
	}

	public static String decodeCp1252Wide(byte[] bytes, int offset, int length) {
		char[] chars = new char[length];
		int count = 0;

		for (int i = 0; i < length; ++i) {
			int value = bytes[offset + i] & 255;
			if (value != 0) {
				if (value >= 128 && value < 160) {
					char[] table = CP1252_HIGH_CHARS;
					int index = value + -128;
					value = table[index];
					if (value == 0) {
						value = 63;
					}
				}

				chars[count++] = (char)value;
			}
		}

		return new String(chars, 0, count);
	}

	/**
	 * Same decoding again; value - 128 here equals value + -128 in the other copies.
	 */
	public static String decodeCp1252Table(byte[] bytes, int offset, int length) {
		char[] chars = new char[length];
		int count = 0;

		for (int i = 0; i < length; ++i) {
			int value = bytes[offset + i] & 255;
			if (value != 0) {
				if (value >= 128 && value < 160) {
					char[] table = CP1252_HIGH_CHARS;
					int index = value - 128;
					value = table[index];
					if (value == 0) {
						value = 63;
					}
				}

				chars[count++] = (char)value;
			}
		}

		return new String(chars, 0, count);
	}

	// Adds the current cycle's players, projectiles and graphics objects to the scene;
	// the guard value has to be 366.
	static final void processClientTick(short guard) {
		// Any RuntimeException from the tick, including the IllegalStateException from the guard
		// checks, goes to ErrorWrapper.wrap and whatever that returns is thrown.
		try {
			client.cycleOffset -= 1692021011;
			AreaDefinition.topLevelWorldView.scene.cycle = client.cycle * -195102339;
			// Compares the destination X with the local player's x shifted right by 7, that is
			// divided by 128; destinationX is reset to 0 only when Y matches as well.
			if (client.destinationX * 1610442037 == AnimationSequence.localPlayer.x * 1601824715 >> 7) {
				// A wrong guard here returns quietly, skipping the rest of the tick; most later
				// checks throw IllegalStateException, but those in the local-player and graphics
				// sections also return.
				if (guard != 366) {
					return;
				}
				if (AnimationSequence.localPlayer.y * -1516248195 >> 7 == client.destinationY * 1200409791) {
					if (guard != 366) {
						throw new IllegalStateException();
					}
					client.destinationX = 0;
				}
			}
			// Runs before any entity is added to the scene this tick.
			EntityVisibility.prepare(AreaDefinition.topLevelWorldView, -1109800401);
			WorldViewImpl worldView = AreaDefinition.topLevelWorldView;
			// A negative result skips the marker; otherwise it indexes the menu's opcode and
			// identifier arrays.
			int targetIndex = ClientFlags.getClientFlagsMask(-1644953953);
			if (worldView == AreaDefinition.topLevelWorldView) {
				if (guard != 366) {
					throw new IllegalStateException();
				}
				if (targetIndex >= 0) {
					if (guard != 366) {
						throw new IllegalStateException();
					}
					// Only menu opcode 60 adds the marker model.
					if (60 == client.menu.opcodes[targetIndex]) {
						if (guard != 366) {
							throw new IllegalStateException();
						}
						// angle is the identifier times 128, so identifier 4 gives 512; the same
						// value feeds FixedPointEffect.fixedToDouble, PointBox.sineTable and the
						// model rotation in addEntity.
						int angle = client.menu.identifiers[targetIndex] * 128;
						RenderableEntity model = markerModel;
						// The distance never drops below 384: if the scaled camera distance is
						// 1800, 2000 - 1800 = 200 and 384 is used.
						int distance = Math.max(384, 2000 - client.cameraDistance * -546427286);
						int cameraX = client.cameraX * -625832873;
						double sin = FixedPointEffect.fixedToDouble(angle, 1823407610);
						double dist = distance;
						// x and y are offset from the camera position by dist times each helper's
						// result; the sineTable value is divided by 65536.0 before the multiply,
						// the fixedToDouble result is used unscaled.
						int x = cameraX - (int) (sin * dist);
						int y = client.cameraY * 2087472901 - (int) (PointBox.sineTable(angle, 794047741) / 65536.0 * dist);
						// The tag packs the plane, the marker's x and y shifted right by 7 and the
						// world view id.
						long tag = PathGrid.packFlags(worldView.plane * 792933123, x >> 7, y >> 7, 5, false, -1,
								worldView.id * -139155621, -570469037);
						// The marker is placed at the camera's height, with the tag built above.
						worldView.scene.addEntity(worldView.plane * 792933123, x, y, client.cameraHeight * 1220971317, 60,
								model, angle, tag, false);
					}
				}
			}
			ToolReset.updateActor(AreaDefinition.topLevelWorldView, 49180846);
			WorldViewImpl playerWorldView = AreaDefinition.topLevelWorldView;
			// The local player is moved here with false, apart from the other players, which the
			// loop below moves with true.
			if (client.localPlayerIndex * 1658742543 >= 0) {
				if (guard != 366) {
					return;
				}
				// A local player index with no node in the players table is not moved.
				if (playerWorldView.players.getNode(client.localPlayerIndex * 1658742543) != null) {
					if (guard != 366) {
						throw new IllegalStateException();
					}
					Position.updateEntityMovement(playerWorldView, client.localPlayerIndex * 1658742543, false, 250024176);
				}
			}
			// Tile-object passes TWO and ZERO and the first NPC pass run after the local player
			// and before the other players; pass ONE runs last, after graphics objects.
			Ticker.refresh(AreaDefinition.topLevelWorldView, 663652645);
			SceneTile.processTileObjects(AreaDefinition.topLevelWorldView, Code.TWO, (byte) -52);
			SceneTile.processTileObjects(AreaDefinition.topLevelWorldView, Code.ZERO, (byte) 18);
			Position.addNpcsToScene(AreaDefinition.topLevelWorldView, true, (byte) 5);
			WorldViewImpl otherPlayersWorldView = AreaDefinition.topLevelWorldView;
			// Walks count entries of the active index list, skipping the local player, already
			// handled, and the slot in ignoredPlayerIndex.
			int count = client.playerIndexList.activeCount * -2126448481;
			int[] indices = client.playerIndexList.activeIndices;
			for (int index = 0; index < count; index++) {
				if (guard != 366) {
					throw new IllegalStateException();
				}
				if (client.localPlayerIndex * 1658742543 != indices[index]) {
					if (guard != 366) {
						throw new IllegalStateException();
					}
					int ignoredIndex = client.ignoredPlayerIndex * 1658742543;
					int playerIndex = indices[index];
					if (ignoredIndex != playerIndex) {
						Position.updateEntityMovement(otherPlayersWorldView, playerIndex, true, 250024176);
					}
				}
			}
			// Second NPC pass, with false, after all players.
			Position.addNpcsToScene(AreaDefinition.topLevelWorldView, false, (byte) 5);
			for (Projectile projectile = (Projectile) client.projectiles.first(); projectile != null;
					projectile = (Projectile) client.projectiles.next()) {
				if (guard != 366) {
					throw new IllegalStateException();
				}
				// A projectile past its end cycle is unlinked from client.projectiles; one whose
				// start cycle lies ahead stays in the list untouched, so with cycle 100, start 120
				// and end 150 nothing happens to it this tick.
				if (client.cycle * -195102339 > projectile.endCycle * -1528490365) {
					if (guard != 366) {
						throw new IllegalStateException();
					}
					projectile.unlink();
				} else if (client.cycle * -195102339 >= projectile.startCycle * 599838015) {
					// A started projectile is advanced by the elapsed cycles before it is added to
					// the scene at its new position and orientation.
					projectile.update(client.sceneContext, client.cycle * -195102339, client.elapsedCycles * 1608579381,
							38345978);
					AreaDefinition.topLevelWorldView.scene.addEntity(projectile.plane * 1760636453, (int) projectile.x,
							(int) projectile.y, (int) projectile.z, 60, projectile, projectile.orientation * 2065503699, -1L,
							false);
				}
			}
			WorldViewImpl graphicsWorldView = AreaDefinition.topLevelWorldView;
			WidgetLoader graphicsObject = (WidgetLoader) graphicsWorldView.graphicsQueue.first();
			for (; graphicsObject != null;
					graphicsObject = (WidgetLoader) graphicsWorldView.graphicsQueue.next()) {
				if (guard != 366) {
					throw new IllegalStateException();
				}
				// Graphics objects on another plane than the world view's skip this block and
				// reach the unlink below, so they leave the queue.
				if (graphicsWorldView.plane * 792933123 == graphicsObject.level * -1342436349) {
					if (guard != 366) {
						return;
					}
					// An object not yet done whose start cycle lies ahead is kept by the continue
					// below without being drawn.
					if (!graphicsObject.done) {
						if (client.cycle * -195102339 >= graphicsObject.startCycle * 1242994835) {
							if (guard != 366) {
								throw new IllegalStateException();
							}
							// Advancing can finish the object; a finished one is unlinked at once
							// and not added to the scene.
							graphicsObject.advanceCycles(client.elapsedCycles * 1608579381, 65536);
							if (graphicsObject.done) {
								if (guard != 366) {
									throw new IllegalStateException();
								}
								StartSongTask.unlinkNode(graphicsObject);
								continue;
							}
							graphicsWorldView.scene.addEntity(graphicsObject.level * -1342436349,
									graphicsObject.x * 970777365, graphicsObject.y * -164806355,
									graphicsObject.z * -1188767781, 60, graphicsObject, 0, -1L, false);
						}
						continue;
					}
					if (guard != 366) {
						throw new IllegalStateException();
					}
				}
				// Reached for objects on another plane and for ones that were already done when
				// this pass reached them.
				StartSongTask.unlinkNode(graphicsObject);
			}
			SceneTile.processTileObjects(AreaDefinition.topLevelWorldView, Code.ONE, (byte) -16);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "");
		}
	}

	/**
	 * Same mapping as writeCp1252Range for one char: 1–127 and 160–255 are cast directly, the 27
	 * listed chars get 128 plus their table index, and anything else, char 0 included, gives '?'
	 * (63).
	 */
	public static byte encodeCharCp1252(char c) {
		// True only for chars outside both 1–127 and 160–255; 0 passes because of c <= 0.
		if ((c <= 0 || c >= 128) && (c < 160 || c > 255)) {
			if (c == '\u20ac') {
				return (byte) -128;
			} else if (c == '\u201a') {
				return (byte) -126;
			} else if (c == '\u0192') {
				return (byte) -125;
			} else if (c == '\u201e') {
				return (byte) -124;
			} else if (c == '\u2026') {
				return (byte) -123;
			} else if (c == '\u2020') {
				return (byte) -122;
			} else if (c == '\u2021') {
				return (byte) -121;
			} else if (c == '\u02c6') {
				return (byte) -120;
			} else if (c == '\u2030') {
				return (byte) -119;
			} else if (c == '\u0160') {
				return (byte) -118;
			} else if (c == '\u2039') {
				return (byte) -117;
			} else if (c == '\u0152') {
				return (byte) -116;
			} else if (c == '\u017d') {
				return (byte) -114;
			} else if (c == '\u2018') {
				return (byte) -111;
			} else if (c == '\u2019') {
				return (byte) -110;
			} else if (c == '\u201c') {
				return (byte) -109;
			} else if (c == '\u201d') {
				return (byte) -108;
			} else if (c == '\u2022') {
				return (byte) -107;
			} else if (c == '\u2013') {
				return (byte) -106;
			} else if (c == '\u2014') {
				return (byte) -105;
			} else if (c == '\u02dc') {
				return (byte) -104;
			} else if (c == '\u2122') {
				return (byte) -103;
			} else if (c == '\u0161') {
				return (byte) -102;
			} else if (c == '\u203a') {
				return (byte) -101;
			} else if (c == '\u0153') {
				return (byte) -100;
			} else if (c == '\u017e') {
				return (byte) -98;
			} else if (c == '\u0178') {
				return (byte) -97;
			} else {
				return (byte) '?';
			}
		} else {
			// The cast keeps the low 8 bits, so 255 gives -1.
			return (byte) c;
		}
	}

	public static byte encodeCharCp1252Table(char c) {
		byte answer = 63;

		if (c > 0 && c < 128 || c >= 160 && c <= 255) {
			answer = (byte) c;
		} else if (c == '\u20ac') {
			answer = -128;
		} else if (c == '\u201a') {
			answer = -126;
		} else if (c == '\u0192') {
			answer = -125;
		} else if (c == '\u201e') {
			answer = -124;
		} else if (c == '\u2026') {
			answer = -123;
		} else if (c == '\u2020') {
			answer = -122;
		} else if (c == '\u2021') {
			answer = -121;
		} else if (c == '\u02c6') {
			answer = -120;
		} else if (c == '\u2030') {
			answer = -119;
		} else if (c == '\u0160') {
			answer = -118;
		} else if (c == '\u2039') {
			answer = -117;
		} else if (c == '\u0152') {
			answer = -116;
		} else if (c == '\u017d') {
			answer = -114;
		} else if (c == '\u2018') {
			answer = -111;
		} else if (c == '\u2019') {
			answer = -110;
		} else if (c == '\u201c') {
			answer = -109;
		} else if (c == '\u201d') {
			answer = -108;
		} else if (c == '\u2022') {
			answer = -107;
		} else if (c == '\u2013') {
			answer = -106;
		} else if (c == '\u2014') {
			answer = -105;
		} else if (c == '\u02dc') {
			answer = -104;
		} else if (c == '\u2122') {
			answer = -103;
		} else if (c == '\u0161') {
			answer = -102;
		} else if (c == '\u203a') {
			answer = -101;
		} else if (c == '\u0153') {
			answer = -100;
		} else if (c == '\u017e') {
			answer = -98;
		} else if (c == '\u0178') {
			answer = -97;
		}

		return answer;
	}

	/**
	 * Returns exactly what encodeCharCp1252Table returns.
	 */
	public static byte encodeCharCp1252Delegate(char c) {
		return encodeCharCp1252Table(c);
	}

	public static byte encodeCharCp1252Lookup(char c) {
		byte answer = 63;

		if (c > 0 && c < 128 || c >= 160 && c <= 255) {
			answer = (byte) c;
		} else if (c == '\u20ac') { // 8364
			answer = -128;
		} else if (c == '\u201a') { // 8218
			answer = -126;
		} else if (c == '\u0192') { // 402
			answer = -125;
		} else if (c == '\u201e') { // 8222
			answer = -124;
		} else if (c == '\u2026') { // 8230
			answer = -123;
		} else if (c == '\u2020') { // 8224
			answer = -122;
		} else if (c == '\u2021') { // 8225
			answer = -121;
		} else if (c == '\u02c6') { // 710
			answer = -120;
		} else if (c == '\u2030') { // 8240
			answer = -119;
		} else if (c == '\u0160') { // 352
			answer = -118;
		} else if (c == '\u2039') { // 8249
			answer = -117;
		} else if (c == '\u0152') { // 338
			answer = -116;
		} else if (c == '\u017d') { // 381
			answer = -114;
		} else if (c == '\u2018') { // 8216
			answer = -111;
		} else if (c == '\u2019') { // 8217
			answer = -110;
		} else if (c == '\u201c') { // 8220
			answer = -109;
		} else if (c == '\u201d') { // 8221
			answer = -108;
		} else if (c == '\u2022') { // 8226
			answer = -107;
		} else if (c == '\u2013') { // 8211
			answer = -106;
		} else if (c == '\u2014') { // 8212
			answer = -105;
		} else if (c == '\u02dc') { // 732
			answer = -104;
		} else if (c == '\u2122') { // 8482
			answer = -103;
		} else if (c == '\u0161') { // 353
			answer = -102;
		} else if (c == '\u203a') { // 8250
			answer = -101;
		} else if (c == '\u0153') { // 339
			answer = -100;
		} else if (c == '\u017e') { // 382
			answer = -98;
		} else if (c == '\u0178') { // 376
			answer = -97;
		}

		return answer;
	}

	// Throws when given null; otherwise always returns false.
	public static boolean probeNullHandle(ComponentRef e) {
		try {
			if (e == null) {
				e.startHandshake();
			}
			return false;
		} catch (Throwable thrown) {
			// Any Throwable from the try block, checked or not, is rethrown unchanged through
			// sneakyThrow, so no throws clause is needed.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Rethrows thrown as it is: the cast to T is erased at runtime and T is inferred as an
	 * unchecked type at the call site, so a checked exception passes without being declared. It
	 * never returns; the RuntimeException return type only lets callers write throw sneakyThrow(x)
	 * so the compiler sees that path end.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/** The marker processClientTick puts around the camera for a menu entry of type 60; no file loads it, and the scene skips a null model. */
	static RenderableEntity markerModel;
}
