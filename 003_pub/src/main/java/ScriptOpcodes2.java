/*
 * Runs a block of script opcodes and supplies a few static helpers for world ordering, container
 * counts, image decoding and music scheduling. runScriptOp reads its arguments from and writes its
 * results to the shared int stack in ScriptStack and the string stack, whose size lives in
 * AnimLoadThreadFactory.counter, and returns 1 when it handled the opcode or 2 when it did not.
 * rebuildLayout rebuilds the MidiManager state: it clears its active items and command list,
 * releases or resets channels, and then queues start, load, fade and delay commands. Most methods
 * take a trailing int that must match a fixed value, or certain paths throw IllegalStateException.
 * Each method that catches runtime failures rethrows them through ErrorReporter.wrap with a fixed
 * tag string.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import jvva.awt.Font;
import jvva.awt.image.BufferedImage;
import jvva.awt.image.PixelGrabber;

public class ScriptOpcodes2 {
     static int scriptDepth = 0;
     static Font defaultFont;
     public static final int TYPE_THREE = 3;
     static final int TYPE_FIVE = 5;
     static final int TYPE_SEVEN = 7;
     static final int TYPE_FOURTEEN = 14;

     /**
      * Orders two worlds by the key at firstOffset and falls back to the key at secondOffset on a
      * tie. A descending key flips the sign, so a raw difference of 3 with firstDescending true
      * returns -3. When the first keys tie and secondOffset is -1, the result is 0.
      */
     static int rangeDiff(WorldEntry first, WorldEntry second, int firstOffset, boolean firstDescending, int secondOffset, boolean secondDescending, int version) {
        try {
         int diff = MiscUtil.compareItems(first, second, firstOffset, firstDescending, -1100328681);
         if (diff != 0) {
            // The version is checked only once the first keys differ, so a tie skips this check.
            if (version != 1095983329) {
               throw new IllegalStateException();
            }
            if (firstDescending) {
               return -diff;
            } else {
               return diff;
            }
         } else if (secondOffset == -1) {
            if (version != 1095983329) {
               throw new IllegalStateException();
            }
            return 0;
         } else {
            // Tie on the first key: the second key decides, and secondDescending negates its
            // difference in the same way.
            diff = MiscUtil.compareItems(first, second, secondOffset, secondDescending, 1698848142);
            if (secondDescending) {
               if (version != 1095983329) {
                  throw new IllegalStateException();
               }
               return -diff;
            }
            return diff;
         }
        } catch (RuntimeException e) {
           throw ErrorReporter.wrap(e, "bv.ac(" + ')');
        }
      }
     /**
      * Returns the count stored at index in the cached container with this id, or 0 when the
      * container is absent, the index is negative or the index is past the end of itemCounts. Only
      * the missing-container and non-negative-index paths check the version.
      */
     static int getIndexedValue(int containerId, int index, int version) {
        try {
           ItemContainerStore container = (ItemContainerStore)TableLookup.get(ItemContainerStore.itemCache, containerId);
           if (container == null) {
              if (version <= 70757019) {
                 throw new IllegalStateException();
              }
              return 0;
           }
           if (index >= 0) {
              if (version <= 70757019) {
                 throw new IllegalStateException();
              }
              // With an itemCounts array of length 5, index 7 yields 0 rather than throwing.
              return index < container.itemCounts.length ? container.itemCounts[index] : 0;
           }
           return 0;
        } catch (RuntimeException e) {
           throw ErrorReporter.wrap(e, "bv.aj(" + ')');
        }
     }
     /**
      * Every instantiation fails with an Error, and all members shown here are static.
      */
     ScriptOpcodes2() throws Throwable {
        throw new Error();
     }

    static {
        // Runs once when the class loads. It stops ImageIO from using a disk cache file while
        // reading streams, so decodeImage works from memory.
        ImageIO.setUseCache(false);
    }

    /**
     * Decodes encoded image bytes into a Sprite of ARGB pixels stored row by row. Any data ImageIO
     * cannot read gives a 0 by 0 Sprite rather than an exception or null.
     */
    public static final Sprite decodeImage(byte[] data) {
        try {
            BufferedImage image;
            // Reads are serialised on the ImageIO class, so concurrent callers decode one at a
            // time.
            synchronized (ImageIO.class) {
                image = ImageIO.read(new ByteArrayInputStream(data));
            }
            if (image != null) {
                int w = image.getWidth();
                int h = image.getHeight();
                int[] pixels = new int[w * h];
                // The scansize is w with offset 0, so pixel (x, y) lands at pixels[y * w + x]. A 4
                // by 3 image fills all 12 slots.
                PixelGrabber grabber = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);
                grabber.grabPixels();
                return new Sprite(pixels, w, h);
            }
        } catch (IOException e) {
        } catch (InterruptedException e) {
        }
        // Reached when ImageIO returns null for an unrecognised format, or after either caught
        // exception.
        return new Sprite(0, 0);
    }

    /**
     * Rebuilds the music command queue from entries. An empty list returns at once and leaves
     * MidiManager untouched. Otherwise it clears the active items and commands, then releases
     * channels, either all at once through ZoneLoader when clear is set or by the two-pass marking
     * below. It then hands the entries to RsaKeys.partitionNodes and, if active items remain,
     * queues new commands built from the four timing arguments.
     */
    public static void rebuildLayout(ArrayList entries, int startTick, int endTick, int pitch, int duration, boolean clear, int version) {
       try {
        // An empty list with the matching version throws. Any other version just returns.
        if (entries.isEmpty()) {
           if (version == 1953406005) {
              throw new IllegalStateException();
           }
           return;
        } else {
           // Both lists are emptied before any new command is added, so commands from an earlier
           // call never mix with this call's commands.
           MidiManager.activeItems.clear();
           MidiManager.commands.clear();
           if (clear) {
            if (version == 1953406005) {
               throw new IllegalStateException();
            }
            // The clear flag skips the per-channel marking, and ZoneLoader.resetAll handles the
            // reset instead.
            ZoneLoader.resetAll(-39130042);
           } else {
              // items are released on the second pass after being marked
              for (int i = 0; i < MidiManager.channels.size(); i++) {
                 FadeItem item = (FadeItem)MidiManager.channels.get(i);
                 if (item == null) {
                    // Null slots are dropped. The i-- keeps the loop on the same index after
                    // remove shifts the later elements left.
                    MidiManager.channels.remove(i--);
                 } else if (!item.marked) {
                    // The first time a channel is seen it is only marked and kept. It is released
                    // only if it is still in the list when a later call reaches it.
                    item.marked = true;
                 } else {
                    if (version == 1953406005) {
                        throw new IllegalStateException();
                    }
                    // The stream's active count is lowered only while its scaled value is
                    // positive, so it never steps below zero through this path.
                    if (item.stream.activeCount * 100551355 > 0) {
                        if (version == 1953406005) {
                            throw new IllegalStateException();
                        }
                        item.stream.activeCount -= 365521523;
                    }
 
                    // The stream is stopped, reset and silenced with volume 0 before the channel
                    // leaves the list, so a removed channel is not left playing.
                    item.stream.stop(354234421);
                    item.stream.reset(-212984978);
                    item.stream.setVolume(0, 332361070);
                    MidiManager.channels.remove(i--);
                 }
              }
           }
           // The command building below runs only if this call leaves MidiManager.activeItems
           // non-empty.
           RsaKeys.partitionNodes(entries, clear, 190228448);
           if (MidiManager.activeItems.isEmpty()) {
              return;
           } else {
              // The four timing arguments are stored scaled in MidiManager fields. The task
              // constructors below read them back through matching multipliers.
              MidiManager.startTick = startTick * -1908901447;
              MidiManager.endTick = endTick * 213656777;
              MidiManager.pitch = pitch * -1588644415;
              MidiManager.duration = duration * 952045057;
              // The start command and the load command, which uses the default state, resource and
              // player, always head the new queue, ahead of any timed task.
              MidiManager.commands.add(new StartCommand(null));
              MidiManager.commands.add(new LoadCommand(null, Constants.defaultState, Defaults2.resource, MidiManager.player));
              
              ArrayList tasks = new ArrayList();
              // The song start is wrapped in a fade-in whose length comes from the stored duration
              // value.
              tasks.add(new StartSongTask(new FadeInTask(null, 0, true, MidiManager.duration * -201002495)));
              if (!MidiManager.channels.isEmpty()) {
                 if (version == 1953406005) {
                    throw new IllegalStateException();
                 }
                 ArrayList deferredTasks = new ArrayList();
                 // With channels still in the list, two delayed tasks are queued as one concurrent
                 // list. The song start is delayed by the value stored from pitch.
                 deferredTasks.add(new DelayFadeTask(new ConcurrentTaskList(null, tasks), MidiManager.pitch * 274586177));
                 ArrayList remainingEntries = PlayerActor.listEntries((byte) -21);
                 // The second task delays by the stored startTick value and then fades out over
                 // the stored endTick value. It then clears the entries that
                 // PlayerActor.listEntries returned at this moment.
                 deferredTasks.add(new DelayFadeTask(new FadeOutTask(new ClearRequestTask(null, remainingEntries), 0, false, MidiManager.endTick * -1085459079), MidiManager.startTick * -1560560503));
                 MidiManager.commands.add(new ConcurrentTaskList(null, deferredTasks));
              } else {
                 // With no channels left, a plain delay is queued, then the song-start tasks, each
                 // as its own command.
                 MidiManager.commands.add(new DelayFadeTask(null, MidiManager.pitch * 274586177));
                 MidiManager.commands.add(new ConcurrentTaskList(null, tasks));
              }
          }
        }
       } catch (RuntimeException e) {
          throw ErrorReporter.wrap(e, "bv.an(" + ')');
       }
     }

    /**
     * Handles one script opcode against the shared stacks and returns 1 if the opcode was handled
     * or 2 if it is not one of these. Every handled branch after the fixed-value block first
     * requires version above 1634749657, or it throws IllegalStateException.
     */
    static int runScriptOp(int opcode, ScriptData scriptNode, boolean secondCall, int version) {
        // these opcodes push fixed values before any other handling
        if (opcode == 6518) {
            // Push: the size field is adjusted first, and the scaled size minus one indexes the
            // newly claimed top slot, so 1 becomes the top int.
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
            return 1;
        }
        if (opcode == 6519) {
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
            return 1;
        }
        if (opcode == 6524) {
            // Opcode 6524 pushes 100 here, unlike the other early opcodes, which push 1.
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 100;
            return 1;
        }
        if (opcode == 6525) {
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
            return 1;
        }
        if (opcode == 6526) {
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
            return 1;
        }
        try {
        WorldEntry world;
        if (6500 == opcode) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            // Pushes 1 if ClientLoader.loadDefinitions reports true, otherwise 0.
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = ClientLoader.loadDefinitions(-3407872) ? 1 : 0;
            return 1;
        }
        if (opcode == 6501) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            // Pushes six values for the world returned by Mode.fromCode, in this order: int id,
            // int flags, string activity, int location, int playerCount, string address. Ints and
            // strings go to their separate stacks.
            WorldEntry currentWorld = Mode.fromCode(-2122497663);
            if (currentWorld != null) {
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = currentWorld.id * -1876409233;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = currentWorld.flags * 1101765481;
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = currentWorld.activity;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = currentWorld.location * 674314283;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = currentWorld.playerCount * -608310465;
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = currentWorld.address;
            } else {
                // With no world, the same six slots are filled with -1, 0, "", 0, 0 and "". A
                // script therefore always pops the same shape and can test for an id of -1.
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
            }
            return 1;
        }
        if (6502 == opcode) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            // Same six-value push as 6501, for the world returned by Loader.getSelectedWorld.
            world = Loader.getSelectedWorld(-880809566);
            if (world != null) {
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.id * -1876409233;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.flags * 1101765481;
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = world.activity;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.location * 674314283;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.playerCount * -608310465;
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = world.address;
            } else {
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
            }

            return 1;
        }
        if (opcode == 6506) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            // Pop: the size field moves back one step, and the scaled result indexes the slot just
            // released, which holds the requested world id.
            int targetWorldId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
            world = null;

            // looks the world up by its id
            for (int index = 0; index < WorldEntry.worldCount * 642460741; index++) {
                // A linear search over the first worldCount entries. The first entry with a
                // matching id wins, and no match falls through to the default values.
                if (ObjectPair.entries[index].id * -1876409233 == targetWorldId) {
                    world = ObjectPair.entries[index];
                    break;
                }
            }

            if (world != null) {
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.id * -1876409233;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.flags * 1101765481;
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = world.activity;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.location * 674314283;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = world.playerCount * -608310465;
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = world.address;
            } else {
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
            }

            return 1;
        }
        if (opcode == 6507) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            // Moves the int stack back so that the four slots read next, at offsets 0 to 3, are
            // the popped arguments, with the first-pushed value at offset 0.
            ScriptStack.intStackSize -= 9668596;
            int firstValue = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
            // A flag is true only when its slot holds exactly 1, so 2 or -1 count as false.
            boolean firstFlag = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1] == 1;
            int secondValue = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
            boolean secondFlag = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 3] == 1;
            Glyphs.process(firstValue, firstFlag, secondValue, secondFlag, 1767180444);
            return 1;
        }
        if (opcode == 6511) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            // The popped value is used as an array position, not matched against world ids as in
            // 6506.
            int targetWorldId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];

            // Positions outside 0 to worldCount - 1 push the default values instead of indexing
            // ObjectPair.entries, so position 5 with 5 worlds gives the defaults.
            if (targetWorldId >= 0 && targetWorldId < WorldEntry.worldCount * 642460741) {
                WorldEntry entryToUse = ObjectPair.entries[targetWorldId];
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = entryToUse.id * -1876409233;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = entryToUse.flags * 1101765481;
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = entryToUse.activity;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = entryToUse.location * 674314283;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = entryToUse.playerCount * -608310465;
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = entryToUse.address;
                return 1;
            }

            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
            ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
            ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";

            return 1;
        }
        if (opcode == 6512) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            // Pops one int. The option is set only when the int is exactly 1, and any other value
            // clears it.
            client.clientOption = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
            return 1;
        }
        if (6513 == opcode) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            // Pops two ints. Offset 0 is the object id, pushed first, and offset 1 is the param
            // id, pushed last.
            ScriptStack.intStackSize -= -2142649350;
            int objectId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
            int paramId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
            // The param definition decides the result type. isSouthChecked selects a string
            // result. Otherwise an int result is pushed, with the definition's text or size as the
            // default value.
            TextDefinition param = TaskScheduler.loadDefinition(paramId, (byte) 8);
            if (param.isSouthChecked(-1599570339)) {
                // A string param is read from the definition returned by
                // LevelComparator.loadFromCache, falling back to param.text when the object lacks
                // it.
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = LevelComparator.loadFromCache(objectId, (byte) 3).getStringParam(paramId, param.text, -1540643466);
            } else {
                // An int param falls back to the scaled param.size. Exactly one value is pushed,
                // on either the int stack or the string stack.
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = LevelComparator.loadFromCache(objectId, (byte) 65).getIntParam(paramId, param.size * 116433547, -825806141);
            }

            return 1;
        }
        if (opcode == 6514) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            ScriptStack.intStackSize -= -2142649350;
            int objectId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
            int paramId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
            TextDefinition param = TaskScheduler.loadDefinition(paramId, (byte) 8);
            if (param.isSouthChecked(210055175)) {
                // Same param lookup as 6513, but the object definition comes from FileStore.load.
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = FileStore.load(objectId, 1332889636).getStringParam(paramId, param.text, (byte) 111);
            } else {
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = FileStore.load(objectId, 1284952577).getIntParam(paramId, param.size * 116433547, 2115548433);
            }

            return 1;
        }
        if (6515 == opcode) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            ScriptStack.intStackSize -= -2142649350;
            int objectId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
            int paramId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
            TextDefinition param = TaskScheduler.loadDefinition(paramId, (byte) 8);
            if (param.isSouthChecked(-283503934)) {
                // Same param lookup, with the definition loaded by TilePaint.loadObjectDefinition.
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = TilePaint.loadObjectDefinition(objectId, -2116963731).getStringParam(paramId, param.text, 71099086);
            } else {
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = TilePaint.loadObjectDefinition(objectId, -2081189008).getIntParam(paramId, param.size * 116433547, 1601824715);
            }

            return 1;
        }
        if (6516 == opcode) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            ScriptStack.intStackSize -= -2142649350;
            int objectId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
            int paramId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
            TextDefinition param = TaskScheduler.loadDefinition(paramId, (byte) 8);
            if (param.isSouthChecked(194663188)) {
                // Same param lookup, with the definition from SceneObject.getDefinition.
                ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = SceneObject.getDefinition(objectId, 2102457966).getStringParam(paramId, param.text, -1013723568);
            } else {
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = SceneObject.getDefinition(objectId, 2102457966).getIntParam(paramId, param.size * 116433547, -2087359290);
            }

            return 1;
        }
        if (opcode == 6518) {
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (client.featureEnabled ? 1 : 0);
            return 1;
        }
        if (opcode == 6519) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.featureLevel * -2043107529;
            return 1;
        }
        if (opcode == 6520) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            // Recognised with no stack effect, so the caller still gets 1.
            return 1;
        }
        if (opcode == 6521) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            return 1;
        }
        if (opcode == 6522) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            // pops one string and one int
            AnimLoadThreadFactory.counter -= 255965491;
            // The popped string and int are discarded. Only the stack sizes change.
            ScriptStack.intStackSize -= -1071324675;
            return 1;
        }
        if (opcode == 6523) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            AnimLoadThreadFactory.counter -= 255965491;
            ScriptStack.intStackSize -= -1071324675;
            return 1;
        }
        if (opcode == 6524) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
            return 1;
        }
        if (opcode == 6525) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
            return 1;
        }
        if (opcode == 6526) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
            return 1;
        }
        if (opcode == 6527) {
            if (version <= 1634749657) {
                throw new IllegalStateException();
            }
            // Pushes the client's featureMode, read through its field multiplier.
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.featureMode * 1955317323;
            return 1;
        }
        // Any opcode not matched above reaches here, and the stacks are left unchanged.
        return 2;
        } catch (RuntimeException e) {
            // Runtime failures inside the handled opcodes, such as a stack index out of range, are
            // rethrown through ErrorReporter.wrap.
            throw ErrorReporter.wrap(e, "bv.bk(" + ')');
        }
    }

    /**
     * Returns the config's status field multiplied by a fixed constant. A null argument throws
     * NullPointerException.
     */
    public static int getCount(RemoteConfig num) {
        return num.status * 211326051;
    }
}
