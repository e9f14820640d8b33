/*
 * Runs one group of script instructions against a shared integer stack and string stack, reading
 * client fields and coordinates, and also keeps a synchronized cache of TimeZone objects.
 * executeOpcode first lets Native629VmBridge try the opcode, and only when that returns 0 does it
 * match the opcode against its own branches. Each branch moves ScriptStack.intStackSize by a fixed
 * step and reads or writes slots computed from it. The time-zone cache is created, and the
 * Europe/London zone is placed in it, when the class loads.
 */
package unnamed;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public final class ScriptOpcodes3 {
	static WorldViewImpl loadingWorldView;
	static Level2 level;
	static CacheGroup cacheGroup;
	static OnDemandFetcher fetcher;
	static int tickCounter;
	static ConfigLoader configLoader;
	public static final int CALENDAR_ID = 11745;
	public static final long MILLIS_PER_DAY = 86400000L;
	public static final int BUFFER_SIZE = 512 ;
	public static final int BUFFER_LIMIT = 65 ;
	static final HashMap timeZoneCache ;
	static {
		// The map must be assigned before the next line, because getTimeZoneChecked synchronizes
		// on it and a null map would throw NullPointerException during class loading.
		timeZoneCache = new HashMap();
		// Guard -104 is below 7, so this lookup cannot throw; the returned Calendar is discarded,
		// and the London zone is left in the cache.
		Calendar.getInstance(getTimeZoneChecked("Europe/London", (byte) -104));
	}

	static TimeZone getTimeZone(String id) {
			HashMap cache = timeZoneCache;
			// Lookup and insert happen under the same lock, so two threads that miss the same id
			// cannot both insert it; TimeZone.getTimeZone returns GMT for an unknown id, and that
			// GMT zone is then cached under the unknown id.
			synchronized(cache) {
				TimeZone zone = (TimeZone)cache.get(id);
				if(zone == null) {
					zone = TimeZone.getTimeZone(id);
					cache.put(id, zone);
				}
	
				return zone;
			}
		}

	static TimeZone getTimeZoneChecked(String id, byte guard) {
		try {
			HashMap cache = timeZoneCache;
			synchronized(cache) {
				TimeZone zone = (TimeZone)cache.get(id);
				if(zone == null) {
					// The guard is only checked on a cache miss, so an id that is already cached
					// is returned whatever the guard value.
					if(guard >= 7) {
						throw new IllegalStateException();
					}

					zone = TimeZone.getTimeZone(id);
					cache.put(id, zone);
				}

				return zone;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "mw.ap()");
		}
	}

	static final int MONTHS_PER_YEAR = 12 ;

	ScriptOpcodes3() throws Throwable {
		throw new Error();
	}

	// Handles opcodes 3300-3333; returns 1 when handled, 2 otherwise.
	static int executeOpcode(int opcode, ScriptDefinition script, boolean bridgeFlag, int guard) {
		// Native629VmBridge gets the first chance, and any nonzero result counts as handled so
		// none of the branches below run; this call sits outside the try block, so its exceptions
		// are not wrapped.
		if(Native629VmBridge.execute(opcode, bridgeFlag) != 0) {
			return 1;
		} else {
			try {
				if(3300 == opcode) {
					// A push adds one fixed step to intStackSize and writes to the slot one below
					// the new size times -1023999147; a pop subtracts the step and reads at the
					// new size times the same multiplier, and the branches below follow this
					// pattern.
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = -195102339 * client.cycle;
					return 1;
				}

				if(opcode == 3301) {
					// Most branches throw IllegalStateException when guard equals -714294190;
					// 3300, 3307, 3314, 3324, 3331 and 3332 never check it, and 3316 checks it
					// only when the count is at least 2.
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					// -2142649350 is exactly twice -1071324675, so this drops two slots; first is
					// read at the new base and second at base plus one, and pushing the result
					// leaves one value in place of the two.
					ScriptStack.intStackSize -= -2142649350;
					int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int second = ScriptStack.intStack[1 + -1023999147 * ScriptStack.intStackSize];
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = StartSongTask.lookupValue(first, second, -338961815);
					return 1;
				}

				if(opcode == 3302) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					ScriptStack.intStackSize -= -2142649350;
					int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int second = ScriptStack.intStack[1 + ScriptStack.intStackSize * -1023999147];
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = ScriptOpcodes2.getArrayElement(first, second, 616480864);
					return 1;
				}

				if(3303 == opcode) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					ScriptStack.intStackSize -= -2142649350;
					int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int second = ScriptStack.intStack[1 + -1023999147 * ScriptStack.intStackSize];
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = FormatException.countItem(first, second, -1183707887);
					return 1;
				}

				if(3304 == opcode) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					// Pops an id and pushes the cost field of its ObjectDefinition, scaled by
					// -1935930757.
					int id = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = -1935930757 * ObjectDefinition.getDefinition(id).cost;
					return 1;
				}

				if(3305 == opcode) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					// An index outside client.baseLevels throws ArrayIndexOutOfBoundsException,
					// which the catch below wraps; 3306, 3307 and 3332 index their arrays the same
					// way.
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = client.baseLevels[index];
					return 1;
				}

				if(3306 == opcode) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = client.currentLevels[index];
					return 1;
				}

				if(3307 == opcode) {
					int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = client.experiences[index];
					return 1;
				}

				if(opcode == 3308) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					// The plane comes from the world view, and the two position parts are the
					// local player's scaled coordinates shifted right by 7 added to the world
					// view's base X and base Y; for example, a scaled value of 6400 contributes
					// 50.
					int x = 792933123 * AreaDefinition.topLevelWorldView.plane;
					int y = AreaDefinition.topLevelWorldView.baseX * -714035305 + (AnimationSequence.localPlayer.x * 1601824715 >> 7);
					int z = (AnimationSequence.localPlayer.y * -1516248195 >> 7) + AreaDefinition.topLevelWorldView.baseY * 1634749657;
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = Tile2.packCoords(x, y, z, 1894277494);
					return 1;
				}

				if(opcode == 3309) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					// 3309 to 3311 each pop one packed value and push one component read back out
					// of it by a Tile2 extractor.
					int packed = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = Tile2.extractXAlt(packed, -825282933);
					return 1;
				}

				if(opcode == 3310) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					int packed = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = Tile2.extractPlane(packed, (short) 20496);
					return 1;
				}

				if(3311 == opcode) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					int packed = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = Tile2.extractY(packed, -1032160004);
					return 1;
				}

				if(opcode == 3312) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					int[] stack = ScriptStack.intStack;
					// The slot is reserved before the flag is read, so the push always happens;
					// the value written is 1 when client.flagActive is true and 0 otherwise.
					int slot = (ScriptStack.intStackSize += -1071324675) * -1023999147 - 1;
					byte value;
					if(client.flagActive) {
						if (guard == -714294190) {
							throw new IllegalStateException();
						}

						value = 1;
					} else {
						value = 0;
					}

					stack[slot] = value;
					return 1;
				}

				if(3313 == opcode) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					ScriptStack.intStackSize -= -2142649350;
					// 3313 to 3315 repeat 3301 to 3303 but add 32768 to the first operand before
					// the call, so a first value of 5 becomes 32773.
					int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147] + 32768;
					int second = ScriptStack.intStack[1 + -1023999147 * ScriptStack.intStackSize];
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = StartSongTask.lookupValue(first, second, -1071237142);
					return 1;
				}

				if(3314 == opcode) {
					ScriptStack.intStackSize -= -2142649350;
					int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147] + 32768;
					int second = ScriptStack.intStack[1 + -1023999147 * ScriptStack.intStackSize];
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = ScriptOpcodes2.getArrayElement(first, second, 234910550);
					return 1;
				}

				if(3315 == opcode) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					ScriptStack.intStackSize -= -2142649350;
					int first = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147] + 32768;
					int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = FormatException.countItem(first, second, 277401445);
					return 1;
				}

				if(opcode == 3316) {
					// Counts below 2 are pushed as 0, so a count of 1 and a count of 0 look the
					// same to the script.
					if(1237270805 * client.pendingCount >= 2) {
						if (guard == -714294190) {
							throw new IllegalStateException();
						}

						ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = client.pendingCount * 1237270805;
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = 0;
					}

					return 1;
				}

				if(opcode == 3317) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = -432999495 * client.cameraX;
					return 1;
				}

				if(opcode == 3318) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = -71837669 * client.cameraY;
					return 1;
				}

				if(3321 == opcode) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					// Unlike 3331, which pushes the same product undivided, this divides by 100
					// with truncation, so a product of 250 pushes 2.
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = client.volume * 1650076865 / 100;
					return 1;
				}

				if(opcode == 3322) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = client.soundVolume * -1129974461;
					return 1;
				}

				if(3323 == opcode) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					if(client.isPaused) {
						if (guard == -714294190) {
							throw new IllegalStateException();
						}

						ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = 1;
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = 0;
					}

					return 1;
				}

				if(3324 == opcode) {
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = client.runEnergy * 1852607271;
					return 1;
				}

				if(3325 == opcode) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					// 9668596 equals four times -1071324675 wrapped to 32 bits, so four values are
					// popped; the third, second and fourth are passed to Tile2.packCoords in that
					// order, and the first is added to the packed result.
					ScriptStack.intStackSize -= 9668596;
					int offset = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int second = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
					int third = ScriptStack.intStack[2 + -1023999147 * ScriptStack.intStackSize];
					int fourth = ScriptStack.intStack[3 + ScriptStack.intStackSize * -1023999147];
					int packed = Tile2.packCoords(third, second, fourth, 2003523200);
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = offset + packed;
					return 1;
				}

				if(opcode == 3326) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = 1885040757 * client.cameraZoom;
					return 1;
				}

				if(opcode == 3327) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = 1917232339 * client.cameraSpeed;
					return 1;
				}

				if(3331 == opcode) {
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = 1650076865 * client.volume;
					return 1;
				}

				if(3332 == opcode) {
					int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					ScriptStack.intStack[(ScriptStack.intStackSize += -1071324675) * -1023999147 - 1] = client.skillBoosts[index];
					return 1;
				}

				if(3333 == opcode) {
					if (guard == -714294190) {
						throw new IllegalStateException();
					}

					// The string stack has its own step and multiplier, kept apart from the
					// integer stack's size.
					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = client.lastMessage;
					return 1;
				}
			} catch (RuntimeException e) {
				// Any RuntimeException from a branch, such as a bad array index, is rethrown
				// through ErrorWrapper.wrap with this method's tag.
				throw ErrorWrapper.wrap(e, "mw.bm()");
			}

			// Reached for opcodes that no branch matches, including 3319, 3320 and 3328 to 3330,
			// which lie inside the range but have no branch here.
			return 2;
		}
	}
}
