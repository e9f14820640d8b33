/*
 * Static helpers for a script interpreter. The main one, executeOp, handles a block of opcodes
 * that read and change the friend list, the ignore list and a shared channel buffer kept in
 * ParamMapUtils.sharedBuffer. It takes its arguments from the shared ScriptStack int and string
 * stacks and leaves its results on them. Each handled opcode returns 1, and any other opcode
 * returns 2 so a caller can try another handler. Alongside it, buildSlots turns the sprite
 * loader's shared arrays into PaletteSprite objects and then clears those arrays, removeSubtree
 * clears a widget and its matching descendants from a root widget's child slots, and two lookups
 * scan Measurable arrays for a matching value. Runtime failures in buildSlots, executeOp and
 * removeSubtree are rethrown through ExceptionWrapper.wrap with a label for the method.
 */
import java.util.HashMap;

public class ScriptInterpreter {
   static final int STACK_LIMIT = 3;

   static {
      new HashMap();
   }

   /**
    * Constructing an instance throws Error, so everything in this class is reached through its
    * static members.
    */
   ScriptInterpreter() throws Throwable {
      throw new Error();
   }

   /**
    * Builds one PaletteSprite per loaded sprite from parallel arrays in SpriteBuffer,
    * SpriteOffsetTable, SpriteWidthTable and SpriteHeightTable, which must all have been filled
    * for the same count before the call. Offsets, sizes and pixels come from each sprite's own
    * index, while the palette is shared. When guard is at or below -1802867321 and the count is
    * non-zero, the first loop pass throws IllegalStateException, which the catch wraps like any
    * other RuntimeException.
    */
   static PaletteSprite[] buildSlots(int guard) {
      try {
         // The length is the loader's stored count multiplied by a fixed constant. The loop bound
         // uses the same product, so every slot of the returned array gets filled.
         PaletteSprite[] sprites = new PaletteSprite[SpriteBuffer.spriteCount * -138984167];
         for(int index = 0; index < SpriteBuffer.spriteCount * -138984167; ++index) {
            if(guard <= -1802867321) {
               throw new IllegalStateException();
            }

            PaletteSprite sprite = new PaletteSprite();
            sprites[index] = sprite;
            // Full width and height come from the loader's shared maximum values, so every sprite
            // in the result carries the same pair.
            sprite.fullWidth = SpriteBuffer.maxWidth * -2021921949;
            sprite.fullHeight = SpriteBuffer.maxHeight * -1601557679;
            sprite.xOffset = SpriteBuffer.xOffsets[index];
            sprite.yOffset = SpriteOffsetTable.yOffsets[index];
            sprite.width = SpriteWidthTable.widths[index];
            sprite.height = SpriteHeightTable.heights[index];
            // Assigning the array reference does not copy it, so all sprites in the result share
            // one palette array.
            sprite.palette = SpriteBuffer.palette;
            sprite.pixels = SpriteBuffer.pixels[index];
         }

         // the loader's shared arrays are released once copied into the sprites
         SpriteBuffer.xOffsets = null;
         // Because these arrays are set to null, a second call with a non-zero count fails with a
         // NullPointerException on the first array read unless the loader has filled them again.
         // The catch below wraps that exception.
         SpriteOffsetTable.yOffsets = null;
         SpriteWidthTable.widths = null;
         SpriteHeightTable.heights = null;
         SpriteBuffer.palette = null;
         SpriteBuffer.pixels = null;
         return sprites;
      } catch (RuntimeException e) {
         // Any RuntimeException is rethrown as whatever ExceptionWrapper.wrap returns, tagged with
         // this method's label. This includes the guard's IllegalStateException and an index error
         // when one table is shorter than the count.
         throw ExceptionWrapper.wrap(e, "qo.ag(" + ')');
      }
   }

   /**
    * Scans the array linearly and returns the first entry whose getScale value, queried with
    * argument 73, equals id. With duplicates the lowest index wins, and an empty array or no match
    * gives null. A null element makes the call throw NullPointerException.
    */
   public static Measurable findById(Measurable[] entries, int id) {
      for(int index = 0; index < entries.length; ++index) {
         Measurable entry = entries[index];
         if(id == entry.getScale((byte)73)) {
            return entry;
         }
      }

      return null;
   }

   /**
    * Uses the same scan as findById but queries getScale with argument 28, so the two methods can
    * match different values of the same entries. The first match is returned, and no match returns
    * null.
    */
   public static Measurable findByAltId(Measurable[] entries, int id) {
      for(int index = 0; index < entries.length; ++index) {
         Measurable entry = entries[index];
         if(id == entry.getScale((byte)28)) {
            return entry;
         }
      }

      return null;
   }

   // Friend, ignore and chat channel opcodes; returns 2 when the opcode is not handled here.
   static int executeOp(int opcode, ScriptData script, boolean flag, int guard) {
      // Arguments are read from ScriptStack.intStack and ScriptStack.stringStack, and results are
      // written back to them. The int pointer is ScriptStack.intSp and the string pointer is
      // SpriteLoader.counter; both are scaled values that are updated and then multiplied to give
      // a slot. Writes use the updated product minus one and reads use the product itself, and
      // each read form reverses the matching write form's update. With guard above -1275301079
      // every guard term inside a condition is true, so those conditions reduce to their other
      // terms.
      try {
         // Opcode 3600 writes one int: -2 when the manager's scaled state is 0, -1 when it is 1,
         // otherwise the number of friends. Example: a state reading 2 with five friends writes 5.
         if (opcode == 3600) {
            if (guard <= -1275301079) {
               throw new IllegalStateException();
            } else if (Actor.friendManager.state * -127469585 == 0) {
               ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = -2;
               return 1;
            } else {
               if (1 == Actor.friendManager.state * -127469585) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  }

                  ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = -1;
               } else {
                  ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = Actor.friendManager.friends.count(1168630001);
               }

               return 1;
            }
         } else {
            // The incoming flag is discarded for every opcode except 3600, so from here it starts
            // false. Opcodes such as 3632 and 3646 set it to true only when their read argument is
            // 1, then pass it to a comparator's constructor.
            flag = false;
            if (3601 == opcode) {
               if (guard <= -1275301079) {
                  throw new IllegalStateException();
               } else {
                  // Opcode 3601 reads a friend index. If the list is not loaded, or the index is
                  // negative or at or past the count, it writes two empty strings, so the script
                  // gets two results either way. Example: with three friends, index 3 takes the
                  // empty-string path.
                  int index = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147];
                  if (!Actor.friendManager.isLoaded((byte)15) || guard > -1275301079 && (index < 0 || guard > -1275301079 && index >= Actor.friendManager.friends.count(1168630001))) {
                     ScriptStack.stringStack[(SpriteLoader.counter += 255965491) * -486479365 - 1] = "";
                     ScriptStack.stringStack[(SpriteLoader.counter += 255965491) * -486479365 - 1] = "";
                     return 1;
                  } else {
                     if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     } else {
                        // The entry is cast to FriendEntry. Its display name is written first and
                        // its world label second, so a following string read takes the label
                        // before the name.
                        FriendEntry friend = (FriendEntry)Actor.friendManager.friends.getAt(index, (byte)26);
                        ScriptStack.stringStack[(SpriteLoader.counter += 255965491) * -486479365 - 1] = friend.getDisplayName(1945780872);
                        ScriptStack.stringStack[(SpriteLoader.counter += 255965491) * -486479365 - 1] = friend.getWorldLabel((byte)0);
                        return 1;
                     }
                  }
               }
            } else if (3602 == opcode) {
               if (guard <= -1275301079) {
                  throw new IllegalStateException();
               } else {
                  // Opcode 3602 uses the same bounds rule as 3601 but writes 0 on failure. On
                  // success it writes the entry's scaled worldId read through a PlayerPosition
                  // cast, so a friend entry of another type raises a ClassCastException that the
                  // outer catch wraps.
                  int index = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147];
                  if (!Actor.friendManager.isLoaded((byte)86) || guard > -1275301079 && (index < 0 || guard > -1275301079 && index >= Actor.friendManager.friends.count(1168630001))) {
                     ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = 0;
                     return 1;
                  } else {
                     ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = ((PlayerPosition)Actor.friendManager.friends.getAt(index, (byte)-80)).worldId * -654684761;
                     return 1;
                  }
               }
            } else if (3603 == opcode) {
               if (guard <= -1275301079) {
                  throw new IllegalStateException();
               } else {
                  // Opcode 3603 checks loading first and the index range second, and writes 0 if
                  // either fails. On success it writes the entry's scaled plane field.
                  int index = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147];
                  if (!Actor.friendManager.isLoaded((byte)73)) {
                     ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = 0;
                     return 1;
                  } else if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else if (index < 0 || index >= Actor.friendManager.friends.count(1168630001)) {
                     ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = 0;
                     return 1;
                  } else {
                     ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = ((PlayerPosition)Actor.friendManager.friends.getAt(index, (byte)-6)).plane * -727339729;
                     return 1;
                  }
               }
            } else if (3604 == opcode) {
               // Opcode 3604 reads a string and an int and passes both to
               // ScriptOpcodes.sendStringPacket without writing a result. Java evaluates arguments
               // left to right, so the string pointer moves before the int pointer. This branch
               // has no guard check.
               ScriptOpcodes.sendStringPacket((String)ScriptStack.stringStack[(SpriteLoader.counter -= 255965491) * -486479365], ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147], -1283027464);
               return 1;
            } else if (opcode == 3605) {
               if (guard <= -1275301079) {
                  throw new IllegalStateException();
               } else {
                  // Opcode 3605 reads one name and passes it to addFriendWithMessage on the shared
                  // manager. Nothing is written back, so the script's string stack only loses that
                  // argument.
                  String name = (String)ScriptStack.stringStack[(SpriteLoader.counter -= 255965491) * -486479365];
                  Actor.friendManager.addFriendWithMessage(name, 2125369599);
                  return 1;
               }
            } else if (3606 == opcode) {
               // Unlike 3605, opcode 3606 passes the name through the static
               // FriendManager.addFriend together with the shared manager, and it has no guard
               // check.
               String name = (String)ScriptStack.stringStack[(SpriteLoader.counter -= 255965491) * -486479365];
               FriendManager.addFriend(Actor.friendManager, name, (byte)2);
               return 1;
            } else if (opcode == 3607) {
               if (guard <= -1275301079) {
                  throw new IllegalStateException();
               } else {
                  // Opcode 3607 passes the read name to addFriendInternal on the shared manager
                  // and writes nothing.
                  String name = (String)ScriptStack.stringStack[(SpriteLoader.counter -= 255965491) * -486479365];
                  Actor.friendManager.addFriendInternal(name, 1885040757);
                  return 1;
               }
            } else if (opcode == 3608) {
               // Opcode 3608 calls setFriendNote with the read name and true. This branch has no
               // guard check.
               String name = (String)ScriptStack.stringStack[(SpriteLoader.counter -= 255965491) * -486479365];
               Actor.friendManager.setFriendNote(name, true, 1304379155);
               return 1;
            } else if (3609 == opcode) {
               if (guard <= -1275301079) {
                  throw new IllegalStateException();
               } else {
                  // Opcode 3609 runs the read name through GameUtil2.stripTag, wraps it in a
                  // CacheKey3 of kind NAME_KIND for the lookup, and writes the boolean result as 1
                  // or 0.
                  String name = GameUtil2.stripTag((String)ScriptStack.stringStack[(SpriteLoader.counter -= 255965491) * -486479365], 1479444493);
                  ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = Actor.friendManager.isFriendOrSelfCheck(new CacheKey3(name, AbstractComparator.NAME_KIND), false, -1457044852)?1:0;
                  return 1;
               }
            } else if (opcode == 3611) {
               if (guard <= -1275301079) {
                  throw new IllegalStateException();
               } else {
                  // This opcode and the later ones that read ParamMapUtils.sharedBuffer treat null
                  // as "no buffer". They either write a default, which is an empty string or 0, or
                  // skip their call, but they still read their arguments, so the script's stacks
                  // stay in step either way.
                  if (ParamMapUtils.sharedBuffer != null) {
                     ScriptStack.stringStack[(SpriteLoader.counter += 255965491) * -486479365 - 1] = ParamMapUtils.sharedBuffer.name;
                  } else {
                     ScriptStack.stringStack[(SpriteLoader.counter += 255965491) * -486479365 - 1] = "";
                  }

                  return 1;
               }
            } else if (opcode == 3612) {
               if (guard <= -1275301079) {
                  throw new IllegalStateException();
               } else {
                  if (ParamMapUtils.sharedBuffer != null) {
                     if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     }

                     // Opcode 3612 writes the buffer's entry count, or 0 when there is no buffer.
                     ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = ParamMapUtils.sharedBuffer.count(1168630001);
                  } else {
                     ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = 0;
                  }

                  return 1;
               }
            } else if (opcode == 3613) {
               if (guard <= -1275301079) {
                  throw new IllegalStateException();
               } else {
                  // Opcode 3613 reads an index. When a buffer exists and the index is below its
                  // count, it writes CacheKey3.nameOf applied to that entry's key; otherwise it
                  // writes an empty string. Example: with a count of 4, index 4 writes an empty
                  // string.
                  int index = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147];
                  if (ParamMapUtils.sharedBuffer != null && (guard > -1275301079 && index < ParamMapUtils.sharedBuffer.count(1168630001) || guard <= -1275301079)) {
                     if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     } else {
                        ScriptStack.stringStack[(SpriteLoader.counter += 255965491) * -486479365 - 1] = CacheKey3.nameOf(ParamMapUtils.sharedBuffer.getAt(index, (byte)98).getKey(-1880710456), -132242171);
                        return 1;
                     }
                  } else {
                     ScriptStack.stringStack[(SpriteLoader.counter += 255965491) * -486479365 - 1] = "";
                     return 1;
                  }
               }
            } else if (3614 == opcode) {
               if (guard <= -1275301079) {
                  throw new IllegalStateException();
               } else {
                  // Opcode 3614 writes the entry's getWorldId result. It writes 0 instead when
                  // there is no buffer or the index is at or past the count.
                  int index = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147];
                  if (ParamMapUtils.sharedBuffer == null) {
                     ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = 0;
                     return 1;
                  } else {
                     if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     }

                     if (index >= ParamMapUtils.sharedBuffer.count(1168630001)) {
                        ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = 0;
                        return 1;
                     } else if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     } else {
                        ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = ((PlayerPosition)ParamMapUtils.sharedBuffer.getAt(index, (byte)90)).getWorldId(509173942);
                        return 1;
                     }
                  }
               }
            } else if (3615 == opcode) {
               if (guard <= -1275301079) {
                  throw new IllegalStateException();
               } else {
                  // Opcode 3615 applies the same null and count tests as 3614, folded into one
                  // condition, and writes the entry's scaled plane on success.
                  int index = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147];
                  if (ParamMapUtils.sharedBuffer == null || guard > -1275301079 && index >= ParamMapUtils.sharedBuffer.count(1168630001) || guard <= -1275301079) {
                     ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = 0;
                     return 1;
                  } else {
                     ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = ((PlayerPosition)ParamMapUtils.sharedBuffer.getAt(index, (byte)31)).plane * -727339729;
                     return 1;
                  }
               }
            } else if (opcode == 3616) {
               if (guard <= -1275301079) {
                  throw new IllegalStateException();
               } else {
                  // Opcode 3616 computes the target slot before checking the buffer, so one slot
                  // is written either way: 0 without a buffer, or the buffer's mode field with
                  // one.
                  int[] stack = ScriptStack.intStack;
                  int slot = (ScriptStack.intSp -= 1071324675) * -1023999147 - 1;
                  int value = 0;
                  if (ParamMapUtils.sharedBuffer != null) {
                     if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     }

                     value = ParamMapUtils.sharedBuffer.mode;
                  }

                  stack[slot] = value;
                  return 1;
               }
            } else if (3617 == opcode) {
               if (guard <= -1275301079) {
                  throw new IllegalStateException();
               } else {
                  // Opcode 3617 reads one message and passes it to StartSongTask.sendChatMessage.
                  // Nothing is written back.
                  String message = (String)ScriptStack.stringStack[(SpriteLoader.counter -= 255965491) * -486479365];
                  StartSongTask.sendChatMessage(message, 367865029);
                  return 1;
               }
            } else {
               if (opcode == 3618) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     int[] stack = ScriptStack.intStack;
                     int slot = (ScriptStack.intSp -= 1071324675) * -1023999147 - 1;
                     int value = 0;
                     if (ParamMapUtils.sharedBuffer != null) {
                        if (guard <= -1275301079) {
                           throw new IllegalStateException();
                        }

                        // Opcode 3618 follows the same pattern as 3616, but the written value is
                        // the buffer's level field multiplied by a fixed constant.
                        value = ParamMapUtils.sharedBuffer.level * 1806065849;
                     }

                     stack[slot] = value;
                     return 1;
                  }
               } else if (opcode == 3619) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     // Opcode 3619 passes the read name to PlayerOrderComparator.sendNameRequest
                     // and writes no result.
                     String name = (String)ScriptStack.stringStack[(SpriteLoader.counter -= 255965491) * -486479365];
                     PlayerOrderComparator.sendNameRequest(name, (byte)78);
                     return 1;
                  }
               } else if (opcode == 3620) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     // Opcode 3620 takes no arguments and writes nothing; it only calls
                     // Defaults.applyDefaults.
                     Defaults.applyDefaults((byte)86);
                     return 1;
                  }
               } else if (3621 == opcode) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     // Opcode 3621 is the ignore-list counterpart of 3600, with a two-way split:
                     // -1 when the manager is not loaded, otherwise the ignore count.
                     if (!Actor.friendManager.isLoaded((byte)110)) {
                        if (guard <= -1275301079) {
                           throw new IllegalStateException();
                        }

                        ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = -1;
                     } else {
                        ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = Actor.friendManager.ignores.count(1168630001);
                     }

                     return 1;
                  }
               } else if (3622 == opcode) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     // Opcode 3622 is the ignore-list counterpart of 3601. It uses the same bounds
                     // rule and the same two string writes, with the entry read as SortableKey.
                     int index = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147];
                     if (!Actor.friendManager.isLoaded((byte)107) || guard > -1275301079 && (index < 0 || guard > -1275301079 && index >= Actor.friendManager.ignores.count(1168630001))) {
                        ScriptStack.stringStack[(SpriteLoader.counter += 255965491) * -486479365 - 1] = "";
                        ScriptStack.stringStack[(SpriteLoader.counter += 255965491) * -486479365 - 1] = "";
                        return 1;
                     } else if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     } else {
                        SortableKey ignored = (SortableKey)Actor.friendManager.ignores.getAt(index, (byte)-60);
                        ScriptStack.stringStack[(SpriteLoader.counter += 255965491) * -486479365 - 1] = ignored.getDisplayName(959287126);
                        ScriptStack.stringStack[(SpriteLoader.counter += 255965491) * -486479365 - 1] = ignored.getWorldLabel((byte)0);
                        return 1;
                     }
                  }
               } else if (opcode == 3623) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     // Opcode 3623 normalises the name as 3609 does, then checks it against the
                     // ignore list with FriendManager.isIgnoreListed and writes 1 or 0.
                     String name = GameUtil2.stripTag((String)ScriptStack.stringStack[(SpriteLoader.counter -= 255965491) * -486479365], 500531362);
                     ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = FriendManager.isIgnoreListed(Actor.friendManager, new CacheKey3(name, AbstractComparator.NAME_KIND), 342185015)?1:0;
                     return 1;
                  }
               } else if (opcode == 3624) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     // Opcode 3624 writes 1 only when a buffer exists, the index is below its
                     // count, and that entry's key equals the expected key held in
                     // PacketStateBuilder.stateCache; any failed test writes 0. The && chain stops
                     // at the first false term, so getAt is not reached with a null buffer or an
                     // index at or past the count.
                     int index = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147];
                     if (ParamMapUtils.sharedBuffer != null && (guard > -1275301079 && index < ParamMapUtils.sharedBuffer.count(1168630001) || guard <= -1275301079) && ParamMapUtils.sharedBuffer.getAt(index, (byte)18).getKey(-1022949596).equals(PacketStateBuilder.stateCache.expectedKey)) {
                        if (guard <= -1275301079) {
                           throw new IllegalStateException();
                        } else {
                           ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = 1;
                           return 1;
                        }
                     } else {
                        ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = 0;
                        return 1;
                     }
                  }
               } else if (opcode == 3625) {
                  // Opcode 3625 takes no arguments. It writes the buffer's label, or an empty
                  // string when the buffer or the label is null, so the string stack gets no null
                  // from this opcode.
                  if (ParamMapUtils.sharedBuffer != null && (guard > -1275301079 && ParamMapUtils.sharedBuffer.label != null || guard <= -1275301079)) {
                     if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     } else {
                        ScriptStack.stringStack[(SpriteLoader.counter += 255965491) * -486479365 - 1] = ParamMapUtils.sharedBuffer.label;
                        return 1;
                     }
                  } else {
                     ScriptStack.stringStack[(SpriteLoader.counter += 255965491) * -486479365 - 1] = "";
                     return 1;
                  }
               } else if (opcode == 3626) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     int index = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147];
                     if (ParamMapUtils.sharedBuffer == null) {
                        ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = 0;
                        return 1;
                     } else {
                        if (guard <= -1275301079) {
                           throw new IllegalStateException();
                        }

                        if (index >= ParamMapUtils.sharedBuffer.count(1168630001)) {
                           ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = 0;
                           return 1;
                        } else if (guard <= -1275301079) {
                           throw new IllegalStateException();
                        } else {
                           // Opcode 3626 applies the same null and count tests as 3614, then
                           // writes 1 or 0 from FriendsChatEntry.isMemberEntry on the entry at the
                           // read index.
                           ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = FriendsChatEntry.isMemberEntry((FriendsChatEntry)ParamMapUtils.sharedBuffer.getAt(index, (byte)17), 968316764)?1:0;
                           return 1;
                        }
                     }
                  }
               } else if (3627 == opcode) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     int index = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147];
                     // Opcode 3627's condition short-circuits: a null buffer or an index at or
                     // past the count writes 0 before the entry is cast to FriendsChatEntry.
                     // Otherwise the written value is 1 exactly when isActiveEntry returns true.
                     if (ParamMapUtils.sharedBuffer == null || guard > -1275301079 && index >= ParamMapUtils.sharedBuffer.count(1168630001) || !((FriendsChatEntry)ParamMapUtils.sharedBuffer.getAt(index, (byte)-51)).isActiveEntry(-1547196927)) {
                        ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = 0;
                        return 1;
                     } else {
                        ScriptStack.intStack[(ScriptStack.intSp -= 1071324675) * -1023999147 - 1] = 1;
                        return 1;
                     }
                  }
               } else if (3628 == opcode) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     // Opcodes 3628 to 3639 and 3656 act on the friend list. Opcode 3628 calls
                     // resetComparator. The following opcodes each read an int and pass
                     // setComparator a new comparator built with true when that int is 1. Opcode
                     // 3639 hands the list to NameableStore.sortEntries.
                     Actor.friendManager.friends.resetComparator(1968745721);
                     return 1;
                  }
               } else if (3629 == opcode) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     // Any read value other than 1, including 0 and 2, gives false.
                     boolean sortFlag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                     Actor.friendManager.friends.setComparator(new Sorter(sortFlag), 2087328952);
                     return 1;
                  }
               } else if (opcode == 3630) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     boolean sortFlag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                     Actor.friendManager.friends.setComparator(new ScriptRunner(sortFlag), 1328872467);
                     return 1;
                  }
               } else if (3631 == opcode) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     boolean sortFlag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                     Actor.friendManager.friends.setComparator(new LevelComparator(sortFlag), -1889247086);
                     return 1;
                  }
               } else if (3632 == opcode) {
                  // Opcode 3632 uses the flag variable, which is false here from the reset above.
                  // The comparator therefore gets true only when the read value is 1, the same
                  // outcome as the neighbouring opcodes.
                  if (ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1) {
                     if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     }

                     flag = true;
                  }

                  Actor.friendManager.friends.setComparator(new ItemIndexComparator(flag), -2017781909);
                  return 1;
               } else if (opcode == 3633) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     boolean sortFlag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                     Actor.friendManager.friends.setComparator(new OrderComparator(sortFlag), -443416871);
                     return 1;
                  }
               } else if (opcode == 3634) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     boolean sortFlag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                     Actor.friendManager.friends.setComparator(new FlagComparator(sortFlag), -84450337);
                     return 1;
                  }
               } else if (opcode == 3635) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     boolean sortFlag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                     Actor.friendManager.friends.setComparator(new PriorityComparator(sortFlag), -161110036);
                     return 1;
                  }
               } else if (3636 == opcode) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     boolean sortFlag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                     Actor.friendManager.friends.setComparator(new ScanlineEncoder(sortFlag), 1238757795);
                     return 1;
                  }
               } else if (3637 == opcode) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     boolean sortFlag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                     Actor.friendManager.friends.setComparator(new ItemRankComparator(sortFlag), 1317155022);
                     return 1;
                  }
               } else if (3638 == opcode) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     boolean sortFlag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                     Actor.friendManager.friends.setComparator(new SlotComparator(sortFlag), 1766869664);
                     return 1;
                  }
               } else if (3639 == opcode) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     // Opcode 3639 takes no arguments and writes nothing; it passes the friend
                     // list to NameableStore.sortEntries.
                     NameableStore.sortEntries(Actor.friendManager.friends, 757080140);
                     return 1;
                  }
               } else if (opcode == 3640) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     // Opcodes 3640 to 3643 repeat this pattern for the ignore list: reset, the
                     // Sorter and ScriptRunner comparators, then sortEntries.
                     Actor.friendManager.ignores.resetComparator(1869276676);
                     return 1;
                  }
               } else if (opcode == 3641) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     boolean sortFlag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                     Actor.friendManager.ignores.setComparator(new Sorter(sortFlag), -1078847367);
                     return 1;
                  }
               } else if (opcode == 3642) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     boolean sortFlag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                     Actor.friendManager.ignores.setComparator(new ScriptRunner(sortFlag), 942161973);
                     return 1;
                  }
               } else if (3643 == opcode) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     NameableStore.sortEntries(Actor.friendManager.ignores, 1291725596);
                     return 1;
                  }
               } else if (3644 == opcode) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     // Opcodes 3644 to 3655 and 3657 apply the same reset, comparator and sort
                     // steps to the shared buffer. When the buffer is null the call is skipped.
                     if (ParamMapUtils.sharedBuffer != null) {
                        if (guard <= -1275301079) {
                           throw new IllegalStateException();
                        }

                        ParamMapUtils.sharedBuffer.resetComparator(1824203010);
                     }

                     return 1;
                  }
               } else if (opcode == 3645) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     // The flag is assigned from the read value before the null check, so the
                     // argument is consumed whether or not a buffer exists.
                     flag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                     if (ParamMapUtils.sharedBuffer != null) {
                        if (guard <= -1275301079) {
                           throw new IllegalStateException();
                        }

                        ParamMapUtils.sharedBuffer.setComparator(new Sorter(flag), -2070932948);
                     }

                     return 1;
                  }
               } else if (opcode == 3646) {
                  // Opcode 3646 relies on the flag being false from the reset above, so it becomes
                  // true only when the read value is 1.
                  if (ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1) {
                     if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     }

                     flag = true;
                  }

                  if (ParamMapUtils.sharedBuffer != null) {
                     if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     }

                     ParamMapUtils.sharedBuffer.setComparator(new ScriptRunner(flag), -764426735);
                  }

                  return 1;
               } else if (opcode == 3647) {
                  if (ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1) {
                     if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     }

                     flag = true;
                  }

                  if (ParamMapUtils.sharedBuffer != null) {
                     if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     }

                     ParamMapUtils.sharedBuffer.setComparator(new LevelComparator(flag), 533456058);
                  }

                  return 1;
               } else if (3648 == opcode) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     flag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                     if (ParamMapUtils.sharedBuffer != null) {
                        ParamMapUtils.sharedBuffer.setComparator(new ItemIndexComparator(flag), -746477055);
                     }

                     return 1;
                  }
               } else if (opcode == 3649) {
                  if (ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1) {
                     if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     }

                     flag = true;
                  }

                  if (ParamMapUtils.sharedBuffer != null) {
                     if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     }

                     ParamMapUtils.sharedBuffer.setComparator(new OrderComparator(flag), 1348202203);
                  }

                  return 1;
               } else if (3650 == opcode) {
                  flag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                  if (ParamMapUtils.sharedBuffer != null) {
                     if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     }

                     ParamMapUtils.sharedBuffer.setComparator(new FlagComparator(flag), 1266415806);
                  }

                  return 1;
               } else if (opcode == 3651) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     flag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                     if (ParamMapUtils.sharedBuffer != null) {
                        if (guard <= -1275301079) {
                           throw new IllegalStateException();
                        }

                        ParamMapUtils.sharedBuffer.setComparator(new PriorityComparator(flag), -1767858052);
                     }

                     return 1;
                  }
               } else if (3652 == opcode) {
                  flag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                  if (ParamMapUtils.sharedBuffer != null) {
                     ParamMapUtils.sharedBuffer.setComparator(new ScanlineEncoder(flag), 2072633275);
                  }

                  return 1;
               } else if (opcode == 3653) {
                  if (ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1) {
                     if (guard <= -1275301079) {
                        throw new IllegalStateException();
                     }

                     flag = true;
                  }

                  // For opcode 3653 with no buffer, the method returns 1 right after the argument
                  // is read, matching the skip used by the neighbouring opcodes.
                  if (ParamMapUtils.sharedBuffer == null) {
                     return 1;
                  } else if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     ParamMapUtils.sharedBuffer.setComparator(new ItemRankComparator(flag), 1065629968);
                     return 1;
                  }
               } else if (3654 == opcode) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     flag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                     if (ParamMapUtils.sharedBuffer != null) {
                        if (guard <= -1275301079) {
                           throw new IllegalStateException();
                        }

                        ParamMapUtils.sharedBuffer.setComparator(new SlotComparator(flag), 1096276990);
                     }

                     return 1;
                  }
               } else if (opcode == 3655) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     if (ParamMapUtils.sharedBuffer != null) {
                        if (guard <= -1275301079) {
                           throw new IllegalStateException();
                        }

                        NameableStore.sortEntries(ParamMapUtils.sharedBuffer, -1943582883);
                     }

                     return 1;
                  }
               } else if (opcode == 3656) {
                  if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     flag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                     // Opcode 3656 builds a SpriteOrder comparator for the friend list from the
                     // read flag; opcode 3657 below does the same for the shared buffer.
                     Actor.friendManager.friends.setComparator(new SpriteOrder(flag), -822732065);
                     return 1;
                  }
               } else if (3657 != opcode) {
                  // Every opcode not matched in this chain reaches this point and returns 2
                  // without touching either stack. That includes 3610, which has no branch, and
                  // anything outside 3600 to 3657.
                  return 2;
               } else if (guard <= -1275301079) {
                  throw new IllegalStateException();
               } else {
                  flag = ScriptStack.intStack[(ScriptStack.intSp -= -1071324675) * -1023999147] == 1;
                  if (ParamMapUtils.sharedBuffer == null) {
                     return 1;
                  } else if (guard <= -1275301079) {
                     throw new IllegalStateException();
                  } else {
                     ParamMapUtils.sharedBuffer.setComparator(new SpriteOrder(flag), 317326821);
                     return 1;
                  }
               }
            }
         }
      } catch (RuntimeException e) {
         // Any RuntimeException from a handler is wrapped with this method's label and rethrown.
         // Examples are a ClassCastException from an entry of an unexpected type or an index error
         // on the stacks.
         throw ExceptionWrapper.wrap(e, "qo.bw(" + ')');
      }
   }

   /**
    * Clears widget's slot in root.childSlots. When widget's scaled childCount is 0, it first walks
    * the slots from firstChild to lastChild and recursively removes every child whose parentIndex
    * equals widget's childIndex, so the children's own subtrees go too. Recursive calls pass guard
    * 43, so the throw and early returns tied to guard 0 can only fire in the outer call. Example:
    * with childIndex 2 and slots 5 to 7, where only slot 6 has parentIndex 2, slot 6's subtree is
    * cleared and then slot 2.
    */
   static void removeSubtree(Widget widget, Widget root, byte guard) {
      try {
         if(widget.childCount * -985509085 == 0) {
            // Both range ends are inclusive. If the first slot is above the last, the loop is
            // skipped and only the widget's own slot is cleared.
            for(int slot = widget.firstChild * -1093557263; slot <= widget.lastChild * -603567659; ++slot) {
               if(guard == 0) {
                  throw new IllegalStateException();
               }

               Widget child = root.childSlots[slot];
               if(child != null) {
                  if(guard == 0) {
                     return;
                  }

                  // Widgets in the range that belong to another parent are left in place.
                  if(widget.childIndex * -744024149 == child.parentIndex * -1883874225) {
                     if(guard == 0) {
                        return;
                     }

                     removeSubtree(child, root, (byte)43);
                  }
               }
            }
         }

         // The widget's own slot is cleared after its children. It is also cleared when childCount
         // is non-zero, in which case no child is visited.
         root.childSlots[widget.childIndex * -744024149] = null;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "qo.cf(" + ')');
      }
   }

   /**
    * Sets friendState to BufferMode.PRIMARY on the given player. A null player is ignored rather
    * than raising an exception.
    */
   public static void resetState(PlayerActor player) {
      if(player != null) {
         player.friendState = BufferMode.PRIMARY;
      } else {
         return;
      }

   }

   /**
    * Returns the holder's stored value multiplied by a fixed constant. A null holder throws
    * NullPointerException.
    */
   public static int getHolderValue(ValueHolder holder) {
      return holder.value * -1069406477;
   }

}
