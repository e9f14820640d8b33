/*
 * Runs a background thread that takes URL load requests from a queue and reads each HTTP response
 * body into a UrlResource. The same class also holds static helpers: a quicksort over parallel
 * arrays, a sine-table lookup, a decoder for keyed int and string entries, and a script opcode
 * handler for login, chat and lookup operations. Callers hand over a UrlResource through
 * enqueueUrl, queueRequest, requestUrl or enqueueLoad, which append it and notify while holding
 * the fetcher's monitor. The worker in run polls under that same monitor and passes each resource
 * to the subclass's dispatch outside it. The read helpers fill payload and loadState, and setting
 * stopped, then notifying and joining, ends the worker.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Subclasses supply dispatch, the per-request step that the worker loops call. The rest of the
 * class is the queue, the thread, and shared connection and body-reading code that dispatch
 * implementations can call.
 */
public abstract class ResourceFetcher implements Runnable {

	/**
	 * The worker loop reads this both outside and inside the monitor. Volatile makes a true
	 * written by close or shutdown visible at the loop's top test without locking.
	 */
	volatile boolean stopped;
	/**
	 * FIFO of pending UrlResource requests. LinkedList is not thread-safe, so every add and poll
	 * in this class runs inside a block synchronized on the fetcher, the same monitor the worker
	 * waits on.
	 */
	Queue requests = new LinkedList();
	/**
	 * Runs this object's run method. The field initializers run before the constructor body, so
	 * requests already exists when the thread is started there.
	 */
	final Thread worker = new Thread(this);
	/**
	 * Holds the constructor argument times a constant. The User-Agent builders multiply this field
	 * by a second constant before sending it.
	 */
	int version;
	static final int RETRY_LIMIT = 9;
	static boolean active;

	/**
	 * Priority 1 is Thread.MIN_PRIORITY, so downloads give way to other runnable threads. The
	 * worker starts here and blocks on the monitor until the first request is queued.
	 */
	ResourceFetcher(int version) {
		this.worker.setPriority(1);
		this.worker.start();
		this.version = version * 1565793047;
	}

	/**
	 * Sorts buildIndex in ascending order over the inclusive range lo..hi and makes every swap in
	 * buildEndExclusive too, so each key keeps its paired int. The middle element is the pivot; it
	 * is moved to hi for a Lomuto partition, in which store marks the end of the prefix placed
	 * before the pivot. A range with lo >= hi, empty or holding one element, returns at once.
	 */
	public static void quickSort(long[] buildIndex, int[] buildEndExclusive, int lo, int hi, int check) {
		try {
			if (lo < hi) {
				if (1651476785 == check) {
					throw new IllegalStateException();
				}

				int scan = lo;
				int store = lo;
				int middle = (hi + lo) / 2;
				long pivot = buildIndex[middle];
				buildIndex[middle] = buildIndex[hi];
				buildIndex[hi] = pivot;
				int pivotValue = buildEndExclusive[middle];
				buildEndExclusive[middle] = buildEndExclusive[hi];
				buildEndExclusive[hi] = pivotValue;
				// Decides whether keys equal to the pivot may move left. With mask 1 the test
				// compares against pivot + (scan & 1), so ties go left at odd scan positions and
				// stay right at even ones, which spreads runs of duplicates over both sides.
				// Example: with pivot 5, a 5 at scan 3 passes (5 < 6) and a 5 at scan 2 does not
				// (5 < 5). For a pivot of Long.MAX_VALUE the mask is 0, because pivot + 1 would
				// wrap to Long.MIN_VALUE and nothing would pass.
				int limitedMask;

				if (Long.MAX_VALUE == pivot) {
					if (check == 1651476785) {
						throw new IllegalStateException();
					}

					limitedMask = 0;
				} else {
					limitedMask = 1;
				}

				while (scan < hi) {
					if (check == 1651476785) {
						return;
					}

					if (buildIndex[scan] < pivot + (limitedMask & scan)) {
						if (check == 1651476785) {
							return;
						}

						long swapKey = buildIndex[scan];

						buildIndex[scan] = buildIndex[store];
						buildIndex[store] = swapKey;
						int swapValue = buildEndExclusive[scan];

						buildEndExclusive[scan] = buildEndExclusive[store];
						buildEndExclusive[store] = swapValue;
						store += 1;
					}

					scan += 1;
				}

				// Moves the pivot from hi into store. Every index below store now holds a key that
				// the test placed before it, and the pivot's paired int moves with it.
				buildIndex[hi] = buildIndex[store];
				buildIndex[store] = pivot;
				buildEndExclusive[hi] = buildEndExclusive[store];
				buildEndExclusive[store] = pivotValue;
				// The pivot at store is now final. The left call ends just before it, and store is
				// incremented so the right call starts just after it. Neither recursive check
				// value matches the one that throws.
				quickSort(buildIndex, buildEndExclusive, lo, store - 1, -762741930);
				store += 1;
				quickSort(buildIndex, buildEndExclusive, store, hi, -1462678848);
			}

		} catch (RuntimeException e) {
			// A runtime failure during sorting, such as an index outside either array, is rethrown
			// wrapped with a fixed tag string.
			throw ExceptionWrapper.wrap(e, "es.ah(" + ')');
		}
	}

	/**
	 * Masking with 16383 keeps the index in 0..16383 for any int, negatives included. For example,
	 * -1 maps to 16383 and 16384 wraps to 0. The check argument is not read.
	 */
	public static int tableEntry(int latcellY, int check) {
		try {
			return TrigLarge.SIN_TABLE[latcellY & 16383];
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "es.an(" + ')');
		}
	}

	/**
	 * Reads a count byte, then that many records. Each record is a flag byte, a key from
	 * readMedium and a value, and each is added to node under its key. When node is null, a new
	 * ItemGroup is sized from the count by Location.nextPowerOfTwo. A non-null node is filled in
	 * place, keeping its earlier entries, and returned. A count of 0 returns node unchanged, or an
	 * empty new group.
	 */
	static final ItemGroup decodeEntries(Buffer2 buffer, ItemGroup node, int check) {
		try {
			int length = Buffer2.readUnsignedByte(buffer, (byte) -53);

			if (node == null) {
				int capacity = Location.nextPowerOfTwo(length, -634112531);

				node = new ItemGroup(capacity);
			}

			for (int index = 0; index < length; ++index) {
				if (check <= -54313126) {
					throw new IllegalStateException();
				}

				// Only a flag of exactly 1 selects a string value; any other flag, such as 0 or 2,
				// selects an int. Flag, key, value is the order in the stream, so reordering these
				// reads would misalign every later record.
				boolean type = Buffer2.readUnsignedByte(buffer, (byte) 16) == 1;

				int key = buffer.readMedium((byte) 41);
				LinkableNode entry;

				if (type) {
					if (check <= -54313126) {
						throw new IllegalStateException();
					}

					String value = buffer.readJStringAlt((byte) 70);

					entry = new ObjectNode(value);
				} else {
					int value = Buffer2.readInt(buffer, 1687107415);

					entry = new IntNode(value);
				}

				node.add(entry, key);
			}

			return node;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "es.ap(" + ')');
		}
	}

	/**
	 * Handles script opcodes from 5000 to 5031 against ScriptStack. Int arguments are popped
	 * through intStackPointer, strings through AnimLoadThreadFactory.counter, and results are
	 * pushed back. Both pointers are stored scaled: each access multiplies by a constant to get
	 * the real index, and each push or pop shifts the stored value by a matching step. Returns 1
	 * for a handled opcode and 2 for any other type, such as 5006 or 5024. The op and state
	 * arguments are not read.
	 */
	static int executeScriptOp(int type, ScriptData op, boolean state, byte check) {
		try {
			// pushed for an entry that is neither enabled nor hidden keeps this value
			int status = 2;

			if (5000 == type) {
				if (check <= 2) {
					throw new IllegalStateException();
				}

				// 5000 pushes the current login type, converted from its stored form.
				ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = client.loginType * 1218523195;
				return 1;
			} else {
				Projector entry;

				if (type == 5001) {
					if (check <= 2) {
						throw new IllegalStateException();
					}

					// Moves the pointer down past three ints in one step. They are then read at
					// offsets 0, 1 and 2 in push order: login type, registry id, session id.
					ScriptStack.intStackPointer -= 1080993271;
					int loginType = ScriptStack.intStack[ScriptStack.intStackPointer * -1023999147];

					client.loginType = loginType * -1929238285;
					RegistryState.sharedRegistry = RotateEffect.findEntryById(ScriptStack.intStack[ScriptStack.intStackPointer * -1023999147 + 1], (byte) -75);
					// An id that matches no entry falls back to RegistryDefaults.ONE, so
					// sharedRegistry is not null when its code is written into the packet below.
					if (RegistryState.sharedRegistry == null) {
						if (check <= 2) {
							throw new IllegalStateException();
						}

						RegistryState.sharedRegistry = RegistryDefaults.ONE;
					}

					client.sessionId = ScriptStack.intStack[ScriptStack.intStackPointer * -1023999147 + 2] * 795506427;
					// The packet body is three bytes in this order: login type, registry code,
					// session id.
					PooledBuffer packet = PacketBuilder.createBuffer(OutgoingPackets.level74, client.connection.cipher, (byte) -25);

					packet.codec.writeByte(client.loginType * 1218523195, (byte) 86);
					packet.codec.writeByte(RegistryState.sharedRegistry.code * -2086882757, (byte) 72);
					packet.codec.writeByte(client.sessionId * -839048141, (byte) 59);
					client.connection.send(packet, (byte) -128);
					return 1;
				} else if (type == 5002) {
					if (check <= 2) {
						throw new IllegalStateException();
					}

					// 5002 pops one string and two ints. The first int sits at the lowered pointer
					// and the second in the slot above it.
					String text = (String) ScriptStack.stringStack[(AnimLoadThreadFactory.counter -= 255965491) * -486479365];
					int firstArg = ScriptStack.intStack[(ScriptStack.intStackPointer -= -2142649350) * -1023999147];
					int secondArg = ScriptStack.intStack[ScriptStack.intStackPointer * -1023999147 + 1];
					PooledBuffer packet = PacketBuilder.createBuffer(OutgoingPackets.level36, client.connection.cipher, (byte) -1);

					// The leading byte is stringLength(text) plus 2, the 2 matching the two
					// argument bytes written after the string. The first argument goes out reduced
					// by 1, so a script value of 1 is sent as 0.
					packet.codec.writeByte(FriendsChatState.stringLength(text, -420521584) + 2, (byte) 81);
					Buffer2.writeCString(packet.codec, text, -1559098139);
					packet.codec.writeByte(firstArg - 1, (byte) 27);
					packet.codec.writeByte(secondArg, (byte) 11);
					client.connection.send(packet, (byte) -128);
					return 1;
				} else {
					if (5003 == type) {
						if (check <= 2) {
							throw new IllegalStateException();
						}

						// Pops two ints as lookup keys. The found and missing branches push the
						// same shape, two ints, three strings and one int, so scripts can pop the
						// result without first asking whether the entry exists.
						entry = ClientLoader.lookupEntry(ScriptStack.intStack[(ScriptStack.intStackPointer -= -2142649350) * -1023999147], ScriptStack.intStack[ScriptStack.intStackPointer * -1023999147 + 1], (byte) 66);
						if (entry != null) {
							if (check <= 2) {
								throw new IllegalStateException();
							}

							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = entry.value * 1352901255;
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = entry.index * -370937945;
							// Each string push moves counter first and then fills the slot. A null
							// field is stored as an empty string, so this branch puts no null on
							// the string stack.
							int slot = (AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1;
							String name;
							if (null != entry.name) {
								if (check <= 2) {
									throw new IllegalStateException();
								}

								name = entry.name;
							} else {
								name = "";
							}
							ScriptStack.stringStack[slot] = name;
							slot = (AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1;
							String label;
							if (null != entry.label) {
								if (check <= 2) {
									throw new IllegalStateException();
								}

								label = entry.label;
							} else {
								label = "";
							}
							ScriptStack.stringStack[slot] = label;
							slot = (AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1;
							String text = "";
							if (null != entry.text) {
								if (check <= 2) {
									throw new IllegalStateException();
								}

								text = entry.text;
							}
							ScriptStack.stringStack[slot] = text;
							// The status slot is reserved before the tests. It gets 1 for an
							// enabled entry, keeps 2 for a hidden one and gets 0 otherwise.
							// Example: an entry that is both enabled and hidden gets 1, because
							// isEnabled is tested first.
							slot = (ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1;
							if (Projector.isEnabled(entry, (byte) 13)) {
								if (check <= 2) {
									throw new IllegalStateException();
								}

								status = 1;
							} else if (entry.isHidden(2146226873)) {
								if (check <= 2) {
									throw new IllegalStateException();
								}
							} else {
								status = 0;
							}
							ScriptStack.intStack[slot] = status;
						} else {
							// No entry found: -1 takes the place of the value, followed by
							// placeholders in the same layout as the found branch.
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = -1;
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = 0;
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = 0;
						}

						return 1;
					} else if (5004 == type) {
						if (check <= 2) {
							throw new IllegalStateException();
						}

						// 5004 looks up by one popped id and pushes entry.key where 5003 pushes
						// entry.value. The rest of the pushed layout is the same.
						entry = RegionMapData.lookupEntry(ScriptStack.intStack[(ScriptStack.intStackPointer -= -1071324675) * -1023999147], (byte) 72);
						if (entry != null) {
							if (check <= 2) {
								throw new IllegalStateException();
							}

							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = entry.key * -742473955;
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = entry.index * -370937945;
							int slot = (AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1;
							String name;
							if (null != entry.name) {
								if (check <= 2) {
									throw new IllegalStateException();
								}

								name = entry.name;
							} else {
								name = "";
							}
							ScriptStack.stringStack[slot] = name;
							slot = (AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1;
							String label;
							if (null != entry.label) {
								if (check <= 2) {
									throw new IllegalStateException();
								}

								label = entry.label;
							} else {
								label = "";
							}
							ScriptStack.stringStack[slot] = label;
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = null != entry.text ? entry.text : "";
							slot = (ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1;
							if (Projector.isEnabled(entry, (byte) -29)) {
								if (check <= 2) {
									throw new IllegalStateException();
								}

								status = 1;
							} else if (entry.isHidden(2146322918)) {
								if (check <= 2) {
									throw new IllegalStateException();
								}
							} else {
								status = 0;
							}
							ScriptStack.intStack[slot] = status;
						} else {
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = -1;
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = 0;
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = 0;
						}

						return 1;
					} else if (5005 == type) {
						// 5005 pushes the current registry code, or -1 while no registry has been
						// set.
						if (RegistryState.sharedRegistry == null) {
							if (check <= 2) {
								throw new IllegalStateException();
							}

							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = -1;
						} else {
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = RegistryState.sharedRegistry.code * -2086882757;
						}

						return 1;
					} else if (5008 == type) {
						if (check <= 2) {
							throw new IllegalStateException();
						}

						// 5008 pops a message and one int and sends them as a chat message of
						// Config.chatType. The argument that 5010 takes from the stack is fixed at
						// -1 here.
						String message = (String) ScriptStack.stringStack[(AnimLoadThreadFactory.counter -= 255965491) * -486479365];
						PooledBuffer packet = CircularArc.encodeChatMessage(ScriptStack.intStack[(ScriptStack.intStackPointer -= -1071324675) * -1023999147], message, Config.chatType, -1, -745180121);

						client.connection.send(packet, (byte) -128);
						return 1;
					} else if (5009 == type) {
						if (check <= 2) {
							throw new IllegalStateException();
						}

						// Moves the string counter down past two strings at once. The
						// earlier-pushed one is at the new counter and the later one in the slot
						// above.
						AnimLoadThreadFactory.counter -= 511930982;
						String firstText = (String) ScriptStack.stringStack[AnimLoadThreadFactory.counter * -486479365];
						String secondText = (String) ScriptStack.stringStack[AnimLoadThreadFactory.counter * -486479365 + 1];
						PooledBuffer packet = PacketBuilder.createBuffer(OutgoingPackets.level50, client.connection.cipher, (byte) -31);
						// Writes a 0 placeholder for the length field and records the position
						// after it. Both strings are then written, and writeShortLength gets the
						// number of bytes written since start. Example: a 12-byte body passes 12.
						// Because start is taken after the placeholder, the count excludes the
						// length field itself.
						packet.codec.writeShortOffset(0, (byte) 8);
						int start = packet.codec.position * -1275301079;

						Buffer2.writeCString(packet.codec, firstText, -1559098139);
						ScanlineEncoder.encodeLatin1Into(packet.codec, secondText, (byte) 76);
						packet.codec.writeShortLength(packet.codec.position * -1275301079 - start, (byte) 113);
						client.connection.send(packet, (byte) -128);
						return 1;
					} else if (5010 == type) {
						if (check <= 2) {
							throw new IllegalStateException();
						}

						String message = (String) ScriptStack.stringStack[(AnimLoadThreadFactory.counter -= 255965491) * -486479365];
						// 5010 differs from 5008 only in popping a second int, which replaces the
						// fixed -1 argument.
						int firstArg = ScriptStack.intStack[(ScriptStack.intStackPointer -= -2142649350) * -1023999147];
						int secondArg = ScriptStack.intStack[ScriptStack.intStackPointer * -1023999147 + 1];
						PooledBuffer packet = CircularArc.encodeChatMessage(firstArg, message, Config.chatType, secondArg, -745180121);

						client.connection.send(packet, (byte) -128);
						return 1;
					} else if (5015 == type) {
						if (check <= 2) {
							throw new IllegalStateException();
						}

						// The default is an empty string, kept unless both stateCache and its
						// codeFour are set, so a string is always pushed.
						String name = "";

						if (null != PacketStateBuilder.stateCache) {
							if (check <= 2) {
								throw new IllegalStateException();
							}

							if (null != PacketStateBuilder.stateCache.codeFour) {
								if (check <= 2) {
									throw new IllegalStateException();
								}

								name = CacheKey3.nameOf(PacketStateBuilder.stateCache.codeFour, 411835733);
							}
						}

						ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = name;
						return 1;
					} else if (type == 5016) {
						if (check <= 2) {
							throw new IllegalStateException();
						}

						// 5016 pushes the session id stored by opcode 5001, converted from its
						// stored form.
						ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = client.sessionId * -839048141;
						return 1;
					} else if (5017 == type) {
						if (check <= 2) {
							throw new IllegalStateException();
						}

						// 5017, 5018 and 5019 each pop one int and push one int, each from a
						// different lookup.
						int index = ScriptStack.intStack[(ScriptStack.intStackPointer -= -1071324675) * -1023999147];

						ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = CameraState.lookup(index, (byte) 1);
						return 1;
					} else if (type == 5018) {
						if (check <= 2) {
							throw new IllegalStateException();
						}

						int index = ScriptStack.intStack[(ScriptStack.intStackPointer -= -1071324675) * -1023999147];

						ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = Operand.getSlotIndex(index, (byte) -2);
						return 1;
					} else if (type == 5019) {
						int index = ScriptStack.intStack[(ScriptStack.intStackPointer -= -1071324675) * -1023999147];

						ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = SettingEntry.lookupIndex(index, 958330632);
						return 1;
					} else if (type == 5020) {
						if (check <= 2) {
							throw new IllegalStateException();
						}

						String text = (String) ScriptStack.stringStack[(AnimLoadThreadFactory.counter -= 255965491) * -486479365];

						// 5020 pops a string and passes it to ErrorResult.report; nothing is
						// pushed.
						ErrorResult.report(text, (short) 18606);
						return 1;
					} else if (5021 == type) {
						if (check <= 2) {
							throw new IllegalStateException();
						}

						String text = (String) ScriptStack.stringStack[(AnimLoadThreadFactory.counter -= 255965491) * -486479365];

						// toLowerCase without a locale uses the default locale. trim then drops
						// leading and trailing characters up to U+0020. 5022 pushes the value back
						// exactly as stored here.
						client.searchText = text.toLowerCase().trim();
						return 1;
					} else if (type == 5022) {
						if (check <= 2) {
							throw new IllegalStateException();
						}

						ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = client.searchText;
						return 1;
					} else if (5023 == type) {
						if (check <= 2) {
							throw new IllegalStateException();
						}

						String text = (String) ScriptStack.stringStack[(AnimLoadThreadFactory.counter -= 255965491) * -486479365];

						// 5023 pops a string and prints it to standard output.
						System.out.println(text);
						return 1;
					} else if (type == 5030) {
						if (check <= 2) {
							throw new IllegalStateException();
						}

						// 5030 looks up like 5003 but pushes a longer result: value, index, name,
						// label, text, status, then an extra empty string and 0. That is four ints
						// and four strings in both branches.
						int first = ScriptStack.intStack[(ScriptStack.intStackPointer -= -2142649350) * -1023999147];
						int second = ScriptStack.intStack[ScriptStack.intStackPointer * -1023999147 + 1];
						Projector found = ClientLoader.lookupEntry(first, second, (byte) -55);

						if (null != found) {
							if (check <= 2) {
								throw new IllegalStateException();
							}

							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = found.value * 1352901255;
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = found.index * -370937945;
							int slot = (AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1;
							String name;
							if (null != found.name) {
								if (check <= 2) {
									throw new IllegalStateException();
								}

								name = found.name;
							} else {
								name = "";
							}
							ScriptStack.stringStack[slot] = name;
							slot = (AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1;
							String label;
							if (null != found.label) {
								if (check <= 2) {
									throw new IllegalStateException();
								}

								label = found.label;
							} else {
								label = "";
							}
							ScriptStack.stringStack[slot] = label;
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = null != found.text ? found.text : "";
							slot = (ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1;
							if (Projector.isEnabled(found, (byte) -4)) {
								if (check <= 2) {
									throw new IllegalStateException();
								}

								status = 1;
							} else if (!found.isHidden(2147354182)) {
								status = 0;
							} else if (check <= 2) {
								throw new IllegalStateException();
							}
							ScriptStack.intStack[slot] = status;
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = 0;
						} else {
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = -1;
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = 0;
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = 0;
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = 0;
						}

						return 1;
					} else if (5031 == type) {
						if (check <= 2) {
							throw new IllegalStateException();
						}

						// 5031 is the single-id form of 5030. It pushes key instead of value, with
						// the same eight-item layout.
						int id = ScriptStack.intStack[(ScriptStack.intStackPointer -= -1071324675) * -1023999147];
						Projector found = RegionMapData.lookupEntry(id, (byte) 31);

						if (null != found) {
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = found.key * -742473955;
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = found.index * -370937945;
							int slot = (AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1;
							String name;
							if (null != found.name) {
								if (check <= 2) {
									throw new IllegalStateException();
								}

								name = found.name;
							} else {
								name = "";
							}
							ScriptStack.stringStack[slot] = name;
							slot = (AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1;
							String label;
							if (null != found.label) {
								if (check <= 2) {
									throw new IllegalStateException();
								}

								label = found.label;
							} else {
								label = "";
							}
							ScriptStack.stringStack[slot] = label;
							slot = (AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1;
							String text;
							if (null != found.text) {
								if (check <= 2) {
									throw new IllegalStateException();
								}

								text = found.text;
							} else {
								text = "";
							}
							ScriptStack.stringStack[slot] = text;
							slot = (ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1;
							if (Projector.isEnabled(found, (byte) -90)) {
								if (check <= 2) {
									throw new IllegalStateException();
								}

								status = 1;
							} else if (!found.isHidden(2146984781)) {
								status = 0;
							} else if (check <= 2) {
								throw new IllegalStateException();
							}
							ScriptStack.intStack[slot] = status;
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = 0;
						} else {
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = -1;
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = 0;
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = 0;
							ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
							ScriptStack.intStack[(ScriptStack.intStackPointer -= 1071324675) * -1023999147 - 1] = 0;
						}

						return 1;
					} else {
						// Nothing has been popped on this path, so the caller can hand the same
						// stack to another handler.
						return 2;
					}
				}
			}
		} catch (RuntimeException e) {
			// A runtime failure, such as a stack index out of range, is rethrown wrapped with a
			// fixed tag string.
			throw ExceptionWrapper.wrap(e, "es.bc(" + ')');
		}
	}

	/**
	 * Reads the connection's whole body into resource.payload and records the response status in
	 * loadState. With a known Content-Length it reads exactly that many bytes. readFully throws
	 * EOFException if the stream ends early, which lands in the IOException branch and leaves
	 * payload null.
	 */
	public static void fetchBody(ResourceFetcher fetcher, URLConnection connection, UrlResource resource) {
        if (null == fetcher) {
            fetcher.readResponse(connection, resource);
        }

        DataInputStream stream = null;
        // a completed read stores the status with a different multiplier than a failed one
        int multiplier = 1986590091;

        try {
            byte[] body;

            try {
                int contentLength = connection.getContentLength();

                stream = new DataInputStream(connection.getInputStream());
                // getContentLength returns -1 when the length is unknown. The body is then read in
                // chunks and grown by copying: each chunk makes a new array of the old length plus
                // the bytes read. Example: chunks of 300 and 200 bytes give arrays of 300, then
                // 500.
                if (contentLength < 0) {
                    body = new byte[0];

                    byte[] chunk = GameShell.loadResource(5000, (byte) 58);

                    int read;

                    // read returns -1 only at end of stream. It may return 0, which adds an empty
                    // copy step and keeps looping.
                    for (read = stream.read(chunk); read > -1; read = stream.read(chunk)) {
                        byte[] grown = new byte[read + body.length];

                        System.arraycopy(body, 0, grown, 0, body.length);
                        System.arraycopy(chunk, 0, grown, body.length, read);
                        body = grown;
                    }

                    // Returns the chunk buffer obtained from GameShell.loadResource to BufferPool
                    // once the stream is exhausted.
                    BufferPool.release(chunk, 1196147180);
                } else {
                    body = new byte[contentLength];
                    stream.readFully(body);
                }

                resource.payload = body;
                multiplier = 1599285636;
            } catch (IOException e) {
                resource.payload = null;
            }
        } finally {
            // Runs after success and failure alike, so loadState is set even when payload is null.
            // The status comes from getResponseCode2, which falls back to a default when there is
            // no HTTP code.
            resource.loadState = fetcher.getResponseCode2(connection, -614165280) * multiplier;
        }

        // The stream is closed only after loadState is set. A close failure is ignored, since
        // payload has already been assigned.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                ;
            }
        }

    }

	/**
	 * Performs the same body read as fetchBody. Both outcomes assign their own multiplier before
	 * the finally block encodes the status.
	 */
	public static void fetchBodyWithCode(ResourceFetcher fetcher, URLConnection connection, UrlResource resource) {
        if (null == fetcher) {
            fetcher.configureConnection(connection);
        }

        DataInputStream stream = null;
        // a completed read and a failed one store the status with different multipliers
        int multiplier = 1986590091;

        try {
            byte[] body;

            try {
                int contentLength = connection.getContentLength();

                stream = new DataInputStream(connection.getInputStream());
                if (contentLength < 0) {
                    body = new byte[0];

                    byte[] chunk = GameShell.loadResource(5000, (byte) 58);

                    int read;

                    for (read = stream.read(chunk); read > -1; read = stream.read(chunk)) {
                        byte[] grown = new byte[read + body.length];

                        System.arraycopy(body, 0, grown, 0, body.length);
                        System.arraycopy(chunk, 0, grown, body.length, read);
                        body = grown;
                    }

                    BufferPool.release(chunk, 1196147180);
                } else {
                    body = new byte[contentLength];
                    stream.readFully(body);
                }

                resource.payload = body;
                multiplier = -1764900180;
            } catch (IOException e) {
                resource.payload = null;
                multiplier = 649238958;
            }
        } finally {
            resource.loadState = fetcher.getResponseCode2(connection, -614165280) * multiplier;
        }

        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                ;
            }
        }

    }

	/**
	 * Returns the HTTP status code. For a null connection, a non-HTTP connection or a
	 * getResponseCode that throws, it returns a default derived from UrlResource.unsetMarkerAlt.
	 * getResponseCode itself returns -1 when the response is not valid HTTP.
	 */
	public static int getStatusCodeStatic(ResourceFetcher fetcher, URLConnection connection) {
        if (null == fetcher) {
            fetcher.configureConnection(connection);
        }

        int status = UrlResource.unsetMarkerAlt * 542409307;

        HttpURLConnection http;

        try {
            if (connection != null && connection instanceof HttpURLConnection) {
                http = (HttpURLConnection) connection;
                status = http.getResponseCode();
            }
        } catch (IOException e) {
            ;
        }

        return status;
    }

	/**
	 * Static form of enqueueUrl; arg2 is not read. The resource comes back at once, before any
	 * download, and the worker fills payload and loadState later.
	 */
	public static UrlResource enqueueLoad(ResourceFetcher fetcher, URL file, int arg2) {
		if (fetcher == null) {
			return fetcher.enqueueUrl(file, arg2);
		}

		try {
			UrlResource resource = new UrlResource(file);

			// The worker waits on the fetcher's monitor, so the add and the notify happen while
			// holding it. Calling notify without owning the monitor throws
			// IllegalMonitorStateException.
			synchronized (fetcher) {
				fetcher.requests.add(resource);
				fetcher.notify();
				return resource;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "es.al(" + ')');
		}
	}

	/**
	 * Sets stopped, wakes the worker and waits for it to finish its current request and leave the
	 * loop. The worker tests stopped under the monitor before waiting, and notify needs that
	 * monitor, so the wake-up cannot fall between that test and the wait.
	 */
	public static void shutdownAndJoin(ResourceFetcher fetcher, byte check) {
		if (fetcher == null) {
			fetcher.close(check);
		}

		try {
			fetcher.stopped = true;

			try {
				synchronized (fetcher) {
					fetcher.notify();
				}

				// If the calling thread is interrupted, join ends early and the interrupt is
				// swallowed, so the worker may still be running when this returns.
				fetcher.worker.join();
			} catch (InterruptedException e) {
				;
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "es.ac(" + ')');
		}
	}

	/**
	 * Same stop, wake and join sequence as shutdownAndJoin, but exceptions are not wrapped.
	 */
	public static void shutdown(ResourceFetcher fetcher) {
		if (fetcher == null) {
			fetcher.runLoop();
		}

		fetcher.stopped = true;

		try {
			synchronized (fetcher) {
				fetcher.notify();
			}

			fetcher.worker.join();
		} catch (InterruptedException e) {
			;
		}

	}

	/**
	 * Subclass hook that receives one resource and may throw IOException.
	 */
	abstract void handleLoad(UrlResource resource) throws IOException;

	/**
	 * Instance form of shutdownAndJoin; check is not read. On a normal return, the worker thread
	 * has ended.
	 */
	public void close(byte check) {
		try {
			this.stopped = true;

			try {
				synchronized (this) {
					this.notify();
				}

				this.worker.join();
			} catch (InterruptedException e) {
				;
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "es.ac(" + ')');
		}
	}

	/**
	 * Prepares a connection before it is read. It sets 5000 ms connect and read timeouts, so a
	 * stalled server surfaces as an IOException in the read helpers. It also turns off cached
	 * responses, sends Connection: close so the connection is not reused, and builds a User-Agent
	 * ending in version times a constant. It must run before connecting, because
	 * setRequestProperty throws IllegalStateException once connected.
	 */
	void configureConnection(URLConnection connection) {
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		connection.setUseCaches(false);
		connection.setRequestProperty("Connection", "close");
		connection.setRequestProperty("User-Agent", "OldSchoolRuneScape/" + this.version * -1823159129);
	}

	/**
	 * Instance form of the body read; GameShell.loadResource gets a different first argument here
	 * than in the static forms. An exception other than IOException still sets loadState in
	 * finally before propagating.
	 */
	void readResponse(URLConnection connection, UrlResource resource) {
        DataInputStream stream = null;
        // a completed read and a failed one store the status with different multipliers
        int multiplier = 1986590091;

        try {
            byte[] body;

            try {
                int contentLength = connection.getContentLength();

                stream = new DataInputStream(connection.getInputStream());
                if (contentLength < 0) {
                    body = new byte[0];

                    byte[] chunk = GameShell.loadResource(-1634120508, (byte) 58);

                    int read;

                    for (read = stream.read(chunk); read > -1; read = stream.read(chunk)) {
                        byte[] grown = new byte[body.length + read];

                        System.arraycopy(body, 0, grown, 0, body.length);
                        System.arraycopy(chunk, 0, grown, body.length, read);
                        body = grown;
                    }

                    BufferPool.release(chunk, 1196147180);
                } else {
                    body = new byte[contentLength];
                    stream.readFully(body);
                }

                resource.payload = body;
                multiplier = 1965038959;
            } catch (IOException e) {
                resource.payload = null;
                multiplier = -1691564369;
            }
        } finally {
            resource.loadState = this.getResponseCode2(connection, -614165280) * multiplier;
        }

        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                ;
            }
        }

    }

	/**
	 * Uses the same multiplier for the status whatever the read outcome, so a null payload is the
	 * only sign that the body read failed.
	 */
	void readResponseFinally(URLConnection connection, UrlResource resource) {
		DataInputStream stream = null;

		byte[] body;

		try {
			int contentLength = connection.getContentLength();

			stream = new DataInputStream(connection.getInputStream());
			if (contentLength >= 0) {
				body = new byte[contentLength];
				stream.readFully(body);
			} else {
				body = new byte[0];

				byte[] chunk = GameShell.loadResource(5000, (byte) 58);

				int read;

				for (read = stream.read(chunk); read > -1; read = stream.read(chunk)) {
					byte[] grown = new byte[read + body.length];

					System.arraycopy(body, 0, grown, 0, body.length);
					System.arraycopy(chunk, 0, grown, body.length, read);
					body = grown;
				}

				BufferPool.release(chunk, 1196147180);
			}

			resource.payload = body;
		} catch (IOException e) {
			resource.payload = null;
		} finally {
			resource.loadState = this.getResponseCode2(connection, -614165280) * 1986590091;
		}

		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				;
			}
		}

	}

	/**
	 * Instance twin of getStatusCodeStatic. The read helpers call getResponseCode2 instead.
	 */
	int getStatusCode(URLConnection connection) {
		int status = UrlResource.unsetMarkerAlt * 542409307;

		HttpURLConnection http;

		try {
			if (connection != null && connection instanceof HttpURLConnection) {
				http = (HttpURLConnection) connection;
				status = http.getResponseCode();
			}
		} catch (IOException e) {
			;
		}

		return status;
	}

	/**
	 * Subclass hook that receives one resource and may throw IOException.
	 */
	abstract void handleResult(UrlResource resource) throws IOException;

	/**
	 * Like readResponseBody, but loadState is set explicitly on both paths, which has the effect
	 * of a finally block. The catch of Throwable sets it and rethrows, and the normal path sets it
	 * afterwards.
	 */
	void readResponseSafe(URLConnection connection, UrlResource resource, byte check) {
		DataInputStream stream = null;

		try {
			try {
				byte[] body;

				try {
					int contentLength = connection.getContentLength();

					stream = new DataInputStream(connection.getInputStream());
					if (contentLength >= 0) {
						if (check != 64) {
							return;
						}

						body = new byte[contentLength];
						stream.readFully(body);
					} else {
						body = new byte[0];

						byte[] chunk = GameShell.loadResource(5000, (byte) 58);

						int read;

						for (read = stream.read(chunk); read > -1; read = stream.read(chunk)) {
							if (check != 64) {
								throw new IllegalStateException();
							}

							byte[] grown = new byte[read + body.length];

							System.arraycopy(body, 0, grown, 0, body.length);
							System.arraycopy(chunk, 0, grown, body.length, read);
							body = grown;
						}

						BufferPool.release(chunk, 1196147180);
					}

					resource.payload = body;
				} catch (IOException e) {
					resource.payload = null;
				}
			} catch (Throwable e) {
				resource.loadState = this.getResponseCode2(connection, -614165280) * 1986590091;
				// Rethrows the original exception. The outer catch wraps it only if it is a
				// RuntimeException.
				throw e;
			}

			resource.loadState = this.getResponseCode2(connection, -614165280) * 1986590091;

			if (null != stream) {
				if (check != 64) {
					throw new IllegalStateException();
				}

				try {
					stream.close();
				} catch (IOException e) {
					;
				}
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "es.ai(" + ')');
		}
	}

	/**
	 * The status lookup used by every read helper here. It returns the unset default unless
	 * connection is an HttpURLConnection whose getResponseCode succeeds, and an IOException leaves
	 * the default in place.
	 */
	int getResponseCode2(URLConnection connection, int check) {
		try {
			int status = UrlResource.unsetMarkerAlt * 542409307;
			HttpURLConnection http;

			if (connection != null) {
				if (check != -614165280) {
					throw new IllegalStateException();
				}

				try {
					if (connection instanceof HttpURLConnection) {
						if (check != -614165280) {
							throw new IllegalStateException();
						}

						http = (HttpURLConnection) connection;
						status = http.getResponseCode();
					}
				} catch (IOException e) {
					;
				}
			}

			return status;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "es.aj(" + ')');
		}
	}

	/**
	 * Unlike fetchBody, the multiplier set up front here is the one kept for a completed read.
	 */
	void readResponseLength(URLConnection connection, UrlResource resource) {
        int multiplier = 1986590091;
        DataInputStream stream = null;

        try {
            byte[] body;

            try {
                int contentLength = connection.getContentLength();

                stream = new DataInputStream(connection.getInputStream());
                if (contentLength < 0) {
                    body = new byte[0];

                    byte[] chunk = GameShell.loadResource(-235765734, (byte) 58);

                    int read;

                    for (read = stream.read(chunk); read > -1; read = stream.read(chunk)) {
                        byte[] grown = new byte[read + body.length];

                        System.arraycopy(body, 0, grown, 0, body.length);
                        System.arraycopy(chunk, 0, grown, body.length, read);
                        body = grown;
                    }

                    BufferPool.release(chunk, 1196147180);
                } else {
                    body = new byte[contentLength];
                    stream.readFully(body);
                }

                resource.payload = body;
            } catch (IOException e) {
                resource.payload = null;
                // a failed read stores the status with a different multiplier
                multiplier = -1434590893;
            }
        } finally {
            resource.loadState = this.getResponseCode2(connection, -614165280) * multiplier;
        }

        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                ;
            }
        }

    }

	/**
	 * arg2 is not read. The returned resource is filled later by whichever loop polls it.
	 */
	public UrlResource enqueueUrl(URL file, int arg2) {
		try {
			UrlResource resource = new UrlResource(file);

			synchronized (this) {
				this.requests.add(resource);
				this.notify();
				return resource;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "es.al(" + ')');
		}
	}

	/**
	 * Subclass hook that receives one resource and may throw IOException.
	 */
	abstract void handleError(UrlResource resource) throws IOException;

	/**
	 * Applies the same settings as configureConnection. A RuntimeException, such as the
	 * IllegalStateException from setting a header on an already connected connection, is rethrown
	 * wrapped.
	 */
	void configureConnectionSafe(URLConnection connection, int check) {
		try {
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setUseCaches(false);
			connection.setRequestProperty("Connection", "close");
			connection.setRequestProperty("User-Agent", "OldSchoolRuneScape/" + this.version * -1823159129);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "es.an(" + ')');
		}
	}

	/**
	 * Same as enqueueUrl, without the extra argument or exception wrapping.
	 */
	public UrlResource queueRequest(URL file) {
		UrlResource resource = new UrlResource(file);

		synchronized (this) {
			this.requests.add(resource);
			this.notify();
			return resource;
		}
	}

	/**
	 * The worker loops call this for each dequeued resource, outside the monitor. An exception it
	 * throws is logged, and the loop goes on with the next request.
	 */
	abstract void dispatch(UrlResource resource, byte check) throws IOException;

	/**
	 * Despite its name, it also sets caching and both headers, exactly as configureConnection
	 * does.
	 */
	void configureTimeouts(URLConnection connection) {
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		connection.setUseCaches(false);
		connection.setRequestProperty("Connection", "close");
		connection.setRequestProperty("User-Agent", "OldSchoolRuneScape/" + this.version * -1823159129);
	}

	/**
	 * Same as queueRequest.
	 */
	public UrlResource requestUrl(URL file) {
        UrlResource resource = new UrlResource(file);

        synchronized (this) {
            this.requests.add(resource);
            this.notify();
            return resource;
        }
    }

	/**
	 * Same as readResponseFinally: one multiplier for every outcome.
	 */
	void readResponseBody(URLConnection connection, UrlResource resource) {
		DataInputStream stream = null;

		byte[] body;

		try {
			int contentLength = connection.getContentLength();

			stream = new DataInputStream(connection.getInputStream());
			if (contentLength >= 0) {
				body = new byte[contentLength];
				stream.readFully(body);
			} else {
				body = new byte[0];

				byte[] chunk = GameShell.loadResource(5000, (byte) 58);

				int read;

				for (read = stream.read(chunk); read > -1; read = stream.read(chunk)) {
					byte[] grown = new byte[read + body.length];

					System.arraycopy(body, 0, grown, 0, body.length);
					System.arraycopy(chunk, 0, grown, body.length, read);
					body = grown;
				}

				BufferPool.release(chunk, 1196147180);
			}

			resource.payload = body;
		} catch (IOException e) {
			resource.payload = null;
		} finally {
			resource.loadState = this.getResponseCode2(connection, -614165280) * 1986590091;
		}

		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				;
			}
		}

	}

	/**
	 * Runs the request loop on the calling thread and returns once stopped is set. If the worker
	 * thread is also running, both take from the same queue. Each request still goes to only one
	 * of them, because poll happens under the monitor.
	 */
	public void runLoop() {
		while (!this.stopped) {
			try {
				UrlResource resource;

				synchronized (this) {
					// poll returns null on an empty queue instead of throwing.
					resource = (UrlResource) this.requests.poll();
					if (resource == null) {
						try {
							if (!this.stopped) {
								// Testing stopped under the monitor means a shutdown that set it
								// earlier is seen here. A shutdown that sets it later must take
								// the monitor to notify, which it can only do once wait has
								// released it.
								this.wait();
							}
						} catch (InterruptedException e) {
							;
						}
						// After any wake-up, whether from notify or spurious, continue goes back
						// to the stopped test and polls again, so an empty queue just leads to
						// another wait.
						continue;
					}
				}

				// Runs outside the synchronized block, so enqueue calls are not blocked while a
				// download is in progress.
				this.dispatch(resource, (byte) -27);
			} catch (Exception e) {
				// Any Exception from dispatch, checked or not, is logged, and the loop continues
				// with the next request. An Error ends the loop.
				BitUtils2.logError(null, e, (byte) 74);
			}
		}

	}

	/**
	 * Thread body of worker. It runs the same loop as runLoop but passes a different check byte to
	 * dispatch.
	 */
	@Override
	public void run() {
		try {
			while (!this.stopped) {
				try {
					UrlResource resource;

					synchronized (this) {
						resource = (UrlResource) this.requests.poll();
						if (resource == null) {
							try {
								if (!this.stopped) {
									this.wait();
								}
							} catch (InterruptedException e) {
								;
							}
							continue;
						}
					}

					this.dispatch(resource, (byte) 0);
				} catch (Exception e) {
					BitUtils2.logError(null, e, (byte) 74);
				}
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "es.run(" + ')');
		}
	}

	/**
	 * A third copy of the loop, differing only in the check byte passed to dispatch.
	 */
	public void runLoopAlt() {
		while (!this.stopped) {
			try {
				UrlResource resource;

				synchronized (this) {
					resource = (UrlResource) this.requests.poll();
					if (resource == null) {
						try {
							if (!this.stopped) {
								this.wait();
							}
						} catch (InterruptedException e) {
							;
						}
						continue;
					}
				}

				this.dispatch(resource, (byte) 98);
			} catch (Exception e) {
				BitUtils2.logError(null, e, (byte) 74);
			}
		}

	}

}
