/*
 * Groups static helpers that decode image bytes into a pixel frame, read a quantity from a cached
 * item container, order two world entries by one or two keys, rebuild MidiManager's command list,
 * and run a block of script opcodes. The opcode handler shares ScriptStack's int and string
 * stacks, popping arguments and pushing results in a fixed order that the calling script must
 * match. rebuildLayout shares MidiManager's queue, commands and tracks, so each track moves from
 * flagged to released across two calls. Each method that catches RuntimeException rethrows it
 * through ErrorWrapper.wrap with a short label.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import jvva.awt.Font;
import jvva.awt.image.BufferedImage;
import jvva.awt.image.PixelGrabber;

public class ScriptOpcodes2 {

	/**
	 * Has the low two bits set, giving the value 3.
	 */
	public static final int CODEC_FLAG = 0b00000011;
	/**
	 * Keeps the low three bits, so a masked value lies in 0..7.
	 */
	static final int SLOT_MASK = 0b00000111;
	static Font font;
	/**
	 * A shift by 5 multiplies or divides by 32.
	 */
	static final int BUFFER_SHIFT = 5;
	static final int LAYER_COUNT = 14;
	static int firstPort;

	static {
		// With the ImageIO disk cache off, ImageIO.read buffers stream input in memory instead of
		// in a temporary file.
		ImageIO.setUseCache(false);
	}

	/**
	 * Always throws, so the class is used only through its static members.
	 */
	ScriptOpcodes2() throws Throwable {
		throw new Error();
	}

	/**
	 * Returns a frame of width*height ARGB ints in row-major order. For a 3x2 image, the pixel at
	 * x=2, y=1 sits at index 1*3+2=5. Bytes that ImageIO can't read, an IOException or an
	 * interrupted grab all yield an empty 0x0 frame instead of an exception.
	 */
	public static final Frame2 decodeImage(byte[] bytes) {
		try {
			BufferedImage image;
			// ImageIO.read runs under the lock on the ImageIO class, so concurrent decodes wait
			// for one another.
			synchronized(ImageIO.class) {
				image = ImageIO.read(new ByteArrayInputStream(bytes));
			}
			// ImageIO.read returns null when no registered reader recognizes the bytes, and that
			// case falls through to the empty frame.
			if(null != image) {
				int width = image.getWidth(), height = image.getHeight();
				int[] pixels = new int[width * height];
				// With offset 0 and a scansize equal to width, the rows are packed with no gap
				// between them.
				PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
				// Blocks until every pixel has been copied into the array.
				grabber.grabPixels();
				return new Frame2(pixels, width, height);
			}
		}catch(IOException | InterruptedException e) {

		}
		return new Frame2(0, 0);
	}

	/**
	 * Looks up the container by id in ItemStorage.itemCaches and returns the quantity at slot. A
	 * missing container, a negative slot, or a slot at or past the array length gives 0; for a
	 * 28-slot container, slot 28 returns 0. A dummy at or below 70757019 makes each checked path
	 * throw IllegalStateException instead.
	 */
	static int getArrayElement(int containerId, int slot, int dummy) {
		try {
			ItemStorage storage = (ItemStorage)ChainedHashTable.findNodeIn(ItemStorage.itemCaches, containerId);
			if (storage == null) {
				if(dummy <= 70757019)
					throw new IllegalStateException();
				return 0;
			} else if (slot >= 0) {
				if(dummy <= 70757019)
					throw new IllegalStateException();
				if (slot < storage.itemQuantities.length) {
					return storage.itemQuantities[slot];
				}

				if(dummy <= 70757019)
					throw new IllegalStateException();
			}

			return 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bv.aj(" + ')');
		}
	}

	/**
	 * Returns at once when entries is empty. Otherwise it clears queued and pending commands, ages
	 * the tracks, filters the entries, and rebuilds MidiManager.commands only if the queue then
	 * holds something. Passing dummy 1953406005 makes the checked paths throw
	 * IllegalStateException.
	 */
	public static void rebuildLayout(ArrayList entries, int originX, int originY, int extentX, int extentY, boolean clearAll, int dummy) {
		try {
			if(entries.isEmpty()) {
				if(dummy == 1953406005)
					throw new IllegalStateException();
				return;
			}

			// Both lists are cleared before filtering, so no command from an earlier call survives
			// into the new plan.
			MidiManager.queue.clear();
			MidiManager.commands.clear();
			if (clearAll) {
				if(dummy == 1953406005)
					throw new IllegalStateException();
				// With clearAll, pending state is cleared through ComponentNode.clearPending and
				// the per-track aging below is skipped.
				ComponentNode.clearPending(-39130042);
			} else {
				// a track is marked on the first pass and released on the next one
				for (int index = 0; index < MidiManager.tracks.size(); ++index) {
					TrackState track = (TrackState)MidiManager.tracks.get(index);
					if (track == null) {
						// Removing an element shifts later tracks left, so index is stepped back
						// to visit the element now at this slot.
						MidiManager.tracks.remove(index);
						--index;
					} else if (!track.stopRequested) {
						track.stopRequested = true;
					} else {
						if(dummy == 1953406005)
							throw new IllegalStateException();
						// A positive use count is lowered once before the stream is stopped, reset
						// and set to level 0.
						if (track.stream.useCount * 100551355 > 0) {
							if(dummy == 1953406005)
								throw new IllegalStateException();
							track.stream.useCount -= 365521523;
						}

						track.stream.stop(354234421);
						track.stream.reset(-212984978);
						track.stream.setLevel(0, 332361070);
						// The released track leaves the list, and the index step back keeps the
						// next track from being skipped.
						MidiManager.tracks.remove(index);
						--index;
					}
				}
			}

			// Filtering runs after the track pass, and the queue check below depends on what the
			// queue holds once this returns.
			RsaKeys.filterEntries(entries, clearAll, 190228448);
			if(!MidiManager.queue.isEmpty()) {
				// The four arguments are stored on MidiManager and read back below: extentY feeds
				// the fade-in task, extentX the delay before the start, originY the fade-out task,
				// and originX the delay before that fade-out.
				MidiManager.originX = -1908901447 * originX;
				MidiManager.originY = 213656777 * originY;
				MidiManager.extentX = -1588644415 * extentX;
				MidiManager.extentY = 952045057 * extentY;
				// Reset and setup are always the first two commands of a rebuilt plan.
				MidiManager.commands.add(new ResetCommand(null));
				MidiManager.commands.add(new SetupCommand(null, SceneHelper.currentArchive, GameUi.sceneState, MidiManager.vorbisArchive));
				ArrayList startTasks = new ArrayList();
				// The start list holds one task, a song start wrapping a fade-in.
				startTasks.add(new StartSongTask(new FadeInTask(null, 0, true, MidiManager.extentY * -201002495)));
				// When tracks are still alive, the delayed start and a delayed fade-out that
				// clears the requests from PlayerActor.listEntries go into one
				// ConcurrentTaskGroup, so both proceed together. When no tracks remain, a plain
				// delay and then the start group are queued one after the other.
				if (!MidiManager.tracks.isEmpty()) {
					if(dummy == 1953406005)
						throw new IllegalStateException();
					ArrayList fadeTasks = new ArrayList();
					fadeTasks.add(new DelayFadeTask(new ConcurrentTaskGroup(null, startTasks), MidiManager.extentX * 274586177));
					ArrayList trackList = PlayerActor.listEntries((byte)-21);
					fadeTasks.add(new DelayFadeTask(new FadeOutTask(new ClearRequestTask(null, trackList), 0, false, MidiManager.originY * -1085459079), MidiManager.originX * -1560560503));
					MidiManager.commands.add(new ConcurrentTaskGroup(null, fadeTasks));
				} else {
					MidiManager.commands.add(new DelayFadeTask(null, MidiManager.extentX * 274586177));
					MidiManager.commands.add(new ConcurrentTaskGroup(null, startTasks));
				}

			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bv.an(" + ')');
		}
	}

	/**
	 * Returns the loader's state field scaled by a fixed multiplier, with no other side effect.
	 */
	public static int getIndex(ResourceLoader2 loader) {
		return loader.state * 211326051;
	}

	/**
	 * Compares by primaryKey first and negates a nonzero result when primaryDescending is set, so
	 * a raw 3 becomes -3. On a tie it returns 0 when secondaryKey is -1; otherwise it compares by
	 * secondaryKey and negates the result when secondaryDescending is set. A dummy other than
	 * 1095983329 makes the checked paths throw IllegalStateException.
	 */
	static int compareWithSign(WorldEntry first, WorldEntry second, int primaryKey, boolean primaryDescending, int secondaryKey, boolean secondaryDescending, int dummy) {
		try {
			int result = ColorUtils2.compareEntries(first, second, primaryKey, primaryDescending, -1100328681);
			if (result != 0) {
				if(dummy != 1095983329)
					throw new IllegalStateException();
				return primaryDescending ? -result : result;
			} else if (secondaryKey == -1) {
				if(dummy != 1095983329)
					throw new IllegalStateException();
				return 0;
			} else {
				int secondaryResult = ColorUtils2.compareEntries(first, second, secondaryKey, secondaryDescending, 1698848142);
				if(secondaryDescending == true && dummy != 1095983329)
					throw new IllegalStateException();
				return secondaryDescending ? -secondaryResult : secondaryResult;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bv.ac(" + ')');
		}
	}

	/**
	 * Returns 1 when an opcode is handled and 2 when no branch matches. Each opcode is tried first
	 * by the two native bridges, then by the fixed-value cases, then by the branches in the try
	 * block. Inside the try block, a dummy at or below 1634749657 makes the checked branches throw
	 * IllegalStateException.
	 */
	static int executeOpcode(int opcode, ScriptDefinition scriptDef, boolean vmFlag, int dummy) {
		// A nonzero answer from either bridge ends the call before any stack is touched.
		if (Native629SettingsBridge.execute(opcode) != 0) {
			return 1;
		} else if(Native629VmBridge.execute(opcode, vmFlag) != 0) {
			return 1;
		} else if(opcode == 6518) {
			// these opcodes answer with fixed values before the regular handlers below
			ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
			return 1;
		} else if(opcode == 6519) {
			ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
			return 1;
		} else if(opcode == 6524) {
			ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 100;
			return 1;
		} else if(opcode == 6525) {
			ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
			return 1;
		} else if(opcode == 6526) {
			ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
			return 1;
		} else {
			int value;
			try {
				if (6500 == opcode) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					// Pushes 1 when DefinitionLoader.tryLoadDefinitions succeeds, and 0 otherwise.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = DefinitionLoader.tryLoadDefinitions(-3407872) ? 1 : 0;
					return 1;
				} else if(opcode == 6501) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					// Pushes six values for the world from fetchDefault: id, typeFlags, the
					// activity string, location, playerCount and the address string. A null world
					// pushes -1, 0, "", 0, 0, "" instead, so a script always receives the same
					// four ints and two strings.
					WorldEntry world = ItemLookup.fetchDefault(-2122497663);
					if(world != null) {
						if(dummy <= 1634749657)
							throw new IllegalStateException();
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.id * -1876409233;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.typeFlags * 1101765481;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = world.activity;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.location * 674314283;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.playerCount * -608310465;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = world.address;
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
					}

					return 1;
				} else if(6502 == opcode) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					// Makes the same six pushes as 6501, for the world returned by
					// ObjectPool.nextState.
					WorldEntry world = ObjectPool.nextState(-880809566);
					if(world != null) {
						if(dummy <= 1634749657)
							throw new IllegalStateException();
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.id * -1876409233;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.typeFlags * 1101765481;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = world.activity;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.location * 674314283;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.playerCount * -608310465;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = world.address;
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
					}

					return 1;
				} else if(opcode == 6506) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					// Pops one int as a world id and scans the first worldCount entries of
					// DefinitionTable.worlds. The first entry with that id wins, and no match
					// pushes the -1 fallback set.
					value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					WorldEntry world = null;

					for(int index = 0; index < WorldEntry.worldCount * 642460741; ++index) {
						if(DefinitionTable.worlds[index].id * -1876409233 == value) {
							if(dummy <= 1634749657)
								throw new IllegalStateException();
							world = DefinitionTable.worlds[index];
							break;
						}
					}

					if(world != null) {
						if(dummy <= 1634749657)
							throw new IllegalStateException();
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.id * -1876409233;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.typeFlags * 1101765481;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = world.activity;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.location * 674314283;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.playerCount * -608310465;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = world.address;
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
					}

					return 1;
				} else if(opcode == 6507) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					// Pops four ints at once, from the lower slot up: the primary sort key, its
					// flag (1 means true, any other value false), the secondary key and its flag.
					// It then passes them to WorldEntry.sortWorldList.
					ScriptStack.intStackSize -= 9668596;
					value = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					boolean firstFlag = 1 == ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
					int secondValue = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
					boolean secondFlag = 1 == ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 3];
					if(secondFlag && dummy <= 1634749657)
						throw new IllegalStateException();
					WorldEntry.sortWorldList(value, firstFlag, secondValue, secondFlag);
					return 1;
				} else if(opcode == 6511) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					// Pops one int as a position in DefinitionTable.worlds. A position below 0 or
					// at or past worldCount pushes the fallback set, so with 10 worlds, position
					// 10 yields -1, 0, "", 0, 0, "".
					value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					WorldEntry world;
					if(value >= 0 && value < WorldEntry.worldCount * 642460741) {
						if(dummy <= 1634749657)
							throw new IllegalStateException();
						world = DefinitionTable.worlds[value];
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.id * -1876409233;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.typeFlags * 1101765481;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = world.activity;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.location * 674314283;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.playerCount * -608310465;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = world.address;
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
					}

					return 1;
				} else if(opcode == 6512) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					// Only the value 1 enables the overlay; any other popped value disables it.
					client.overlayEnabled = value == 1;
					return 1;
				} else if(6513 == opcode) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					// Pops two ints, with value at the lower slot and key just above it. The
					// definition for key picks the result type: when checkFlag holds, a string is
					// pushed using the definition's name; otherwise an int is pushed using its
					// scale.
					ScriptStack.intStackSize -= -2142649350;
					value = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int key = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
					ObjectDefinition2 definition = TaskWorker.getDefinition(key, (byte)8);
					if(definition.checkFlag(-1599570339)) {
						if(dummy <= 1634749657)
							throw new IllegalStateException();
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = SortComparator2.loadById(value, (byte)3).getString(key, definition.name, -1540643466);
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = SortComparator2.loadById(value, (byte)65).getInt(key, definition.scale * 116433547, -825806141);
					}

					return 1;
				} else if(opcode == 6514) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					// Same layout as the branch above, but resolved through the loc type.
					ScriptStack.intStackSize -= -2142649350;
					value = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int key = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
					ObjectDefinition2 defWrapper = TaskWorker.getDefinition(key, (byte)8);
					if(defWrapper.checkFlag(210055175)) {
						if(dummy <= 1634749657)
							throw new IllegalStateException();
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = MapSceneObject.forId(value).getString(key, defWrapper.name, (byte)111);
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = MapSceneObject.forId(value).getInt(key, defWrapper.scale * 116433547, 2115548433);
					}

					return 1;
				} else if(6515 == opcode) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					// Same layout, but resolved through the item loader.
					ScriptStack.intStackSize -= -2142649350;
					value = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int key = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
					ObjectDefinition2 definition = TaskWorker.getDefinition(key, (byte)8);
					if(definition.checkFlag(-283503934)) {
						if(dummy <= 1634749657)
							throw new IllegalStateException();
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = TilePaint.loadObjectDefinition(value, -2116963731).resolveString(key, definition.name, 71099086);
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = TilePaint.loadObjectDefinition(value, -2081189008).resolveInt(key, definition.scale * 116433547, 1601824715);
					}

					return 1;
				} else if(opcode == 6516) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					// Uses the same pop-and-push layout as the branches above, resolved through
					// ItemLayerImpl.lookupGroup.
					ScriptStack.intStackSize -= -2142649350;
					value = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int key = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
					ObjectDefinition2 definition = TaskWorker.getDefinition(key, (byte)8);
					if(definition.checkFlag(194663188)) {
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = ItemLayerImpl.lookupGroup(value, 2102457966).resolveString(key, definition.name, -1013723568);
					} else {
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = ItemLayerImpl.lookupGroup(value, 2102457966).resolveInt(key, definition.scale * 116433547, -2087359290);
					}

					return 1;
				} else if(6518 == opcode) {
					int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
					if(client.clientFlag && dummy <= 1634749657)
						throw new IllegalStateException();
					ScriptStack.intStack[slot] = client.clientFlag ? 1 : 0;
					return 1;
				} else if(6519 == opcode) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.worldTime * -2043107529;
					return 1;
				} else if(6520 == opcode) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					// Accepted with no change to either stack.
					return 1;
				} else if(opcode == 6521) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					return 1;
				} else if(opcode == 6522) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					// Discards one string argument and one int argument and pushes nothing.
					ScriptStack.stringStackSize -= 255965491;
					ScriptStack.intStackSize -= -1071324675;
					return 1;
				} else if(6523 == opcode) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					ScriptStack.stringStackSize -= 255965491;
					ScriptStack.intStackSize -= -1071324675;
					return 1;
				} else if(opcode == 6524) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
					return 1;
				} else if(6525 == opcode) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
					return 1;
				} else if(6526 == opcode) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
					return 1;
				} else if(opcode == 6527) {
					if(dummy <= 1634749657)
						throw new IllegalStateException();
					// Pushes client.fontSize, read through a fixed multiplier.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.fontSize * 1955317323;
					return 1;
				} else {
					// Any opcode outside the handled set returns 2 with both stacks untouched.
					return 2;
				}
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "bv.bk()");
			}
		}
	}

}
