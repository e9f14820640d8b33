/**
 * Provides static helpers for scene rendering and the script interpreter, and also acts as a
 * BufferFactory2 that hands out JavaSoundOutput audio devices. The script handlers pop operands
 * from the shared ScriptStack int and string stacks and push their results there; executeScriptOp
 * returns 1 for an opcode it handled and 2 for any other. interpolateHeight samples a Region's
 * height grid, drawTileDecorations paints one tile's wall, object and ground-decoration marks into
 * the shared WidgetType.screen pixel buffer, and readLocations streams opcodes from a Buffer2 into
 * a Glyphs definition. The rendering and script methods take a guard argument, and a wrong value
 * throws IllegalStateException. Those methods and createSized rethrow any RuntimeException through
 * RuntimeErrors.wrap with a fixed label.
 */
public class SceneOps implements BufferFactory2 {

  public static final int MAX_ENTRY_FLAGS = 1280;

  public static final int MODE_TWO = 2;

  public static final int OPCODE_CODE_41 = 41;

  static final int LAYER_MASK_FOUR = 4;

  public static final int OPCODE_CODE_98 = 98;

  static final int MODE_ONE = 1;

  static final int OPCODE_CODE_25 = 25;

  public static final int OPCODE_CODE_101 = 101;

  SceneOps() {
  }

  /**
   * Picks a coordinate by orientation: 0 returns y, 3 returns x, 1 returns 7 - x - (width - 1),
   * and 2 returns 7 - y - (height - 1), so the far edge of an object of that size lands on the
   * mirrored cell. When mirror is set, width and height are swapped first, which only changes the
   * result for orientations 1 and 2. Example: orientation 1, x 2, width 3 gives 7 - 2 - 2 = 3;
   * with mirror 1 and height 1, the swapped width is 1 and the result is 5.
   */
  public static int rotateTileIndex(int x, int y, int orientation, int width, int height, int mirror, byte guard) {
    try {
      // Only bit 0 of mirror and the low two bits of orientation count, so orientation 5 behaves
      // like 1 and mirror 2 like 0.
      mirror &= 0x1;
      if (1 == mirror) {
        // A nonzero guard throws on the mirrored path and in orientations 1 and 2; orientations 0
        // and 3 without mirroring return before any check.
        if (guard != 0) {
          throw new IllegalStateException();
        }
        int swap = width;
        width = height;
        height = swap;
      }
      orientation &= 0x3;
      if (orientation == 0) {
        return y;
      } else if (orientation == 1) {
        if (guard != 0) {
          throw new IllegalStateException();
        }
        return 7 - x - (width - 1);
      } else if (2 == orientation) {
        if (guard != 0) {
          throw new IllegalStateException();
        }
        return 7 - y - (height - 1);
      } else {
        return x;
      }
    } catch (RuntimeException e) {
      throw RuntimeErrors.wrap(e, "ax.ap(" + ')');
    }
  }

  /**
   * Pops the top string and, when the widget's scaled type equals 11, pushes
   * widget.indexOfText(text) onto the int stack. For any other type it still pops the string, so
   * the string stack shrinks by one either way, and it pushes -1. Only that other-type path checks
   * guard, which must be 1230215838. Both paths return 1.
   */
  static int executeStringOp(Widget widget, int guard) {
    try {
      if (11 != widget.type * -985509085) {
        if (guard != 1230215838) {
          throw new IllegalStateException();
        } else {
          ScriptStringState.stringStackSize -= 255965491;
          ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
          return 1;
        }
      } else {
        String text = (String) ScriptStack.stringStack[(ScriptStringState.stringStackSize -= 255965491) * -486479365];
        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.indexOfText(text, 2125431594);
        return 1;
      }
    } catch (RuntimeException e) {
      throw RuntimeErrors.wrap(e, "ax.as(" + ')');
    }
  }

  /**
   * Dispatches player, list and definition queries by opcode. Each handled opcode pops its
   * operands, pushes its result and returns 1. Any opcode not handled, including 3909 and 3927
   * through 3938, returns 2 with both stacks untouched. Where guard is checked it must be 1;
   * opcodes 3904, 3905, 3907 and 3910 never check it.
   */
  static int executeScriptOp(int opcode, ScriptData inv, boolean mode, byte guard) {
    try {
      if (3903 == opcode) {
        if (guard != 1) {
          throw new IllegalStateException();
        }
        // Pops a player index and pushes the player's value in its place, so the stack depth ends
        // where it started. client.players[index] must be non-null, or the exception is wrapped by
        // the catch below.
        int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.players[index].getValue(1178336386);
        return 1;
      } else if (opcode == 3904) {
        int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        // Each field read multiplies by the constant that field always uses (id, mask and rank
        // reuse the same ones in 3924-3926), so any new read of these fields must use the same
        // multiplier.
        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.players[index].id * -1452495885;
        return 1;
      } else if (3905 == opcode) {
        int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.players[index].mask * -1391958347;
        return 1;
      } else if (3906 == opcode) {
        if (guard != 1) {
          throw new IllegalStateException();
        }
        int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.players[index].rank * -1599847989;
        return 1;
      } else if (opcode == 3907) {
        int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.players[index].location * -533272101;
        return 1;
      } else if (opcode == 3908) {
        if (guard != 1) {
          throw new IllegalStateException();
        }
        int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.players[index].activity * -1416606845;
        return 1;
      } else if (3910 == opcode) {
        int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        // Opcodes 3910 through 3913 turn getType into a 0 or 1 flag: 3910 tests for type 0, 3911
        // for 2, 3912 for 5 and 3913 for 1.
        int type = client.players[index].getType(-712850993);
        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = type == 0 ? 1 : 0;
        return 1;
      } else if (3911 == opcode) {
        if (guard != 1) {
          throw new IllegalStateException();
        }
        int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        int type = client.players[index].getType(91552745);
        int[] stack = ScriptStack.intStack;
        int[] target = stack;
        // The push slot is taken before the type test, so both branches write to the same
        // position.
        int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
        if (2 == type) {
          if (guard != 1) {
            throw new IllegalStateException();
          } else {
            target[slot] = 1;
            return 1;
          }
        } else {
          target[slot] = 0;
          return 1;
        }
      } else if (opcode == 3912) {
        if (guard != 1) {
          throw new IllegalStateException();
        }
        int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        int type = client.players[index].getType(2051167540);
        int[] stack = ScriptStack.intStack;
        int[] target = stack;
        int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
        if (5 == type) {
          if (guard != 1) {
            throw new IllegalStateException();
          }
          target[slot] = 1;
          return 1;
        } else {
          target[slot] = 0;
          return 1;
        }
      } else if (3913 == opcode) {
        if (guard != 1) {
          throw new IllegalStateException();
        } else {
          int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
          int type = client.players[index].getType(-539539801);
          int[] stack = ScriptStack.intStack;
          int[] target = stack;
          int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
          if (1 == type) {
            if (guard != 1) {
              throw new IllegalStateException();
            }
            target[slot] = 1;
            return 1;
          } else {
            target[slot] = 0;
            return 1;
          }
        }
      } else if (3914 == opcode) {
        if (guard != 1) {
          throw new IllegalStateException();
        } else {
          // Opcodes 3914, 3915, 3917 and 3918 pop a flag that is true only for 1, and re-sort
          // AnimMaya.scratch with rankOrder, levelOrder, defaultOrder or nameOrder respectively.
          // When scratch is null the flag is still popped and nothing is pushed.
          boolean ascending = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
          if (AnimMaya.scratch != null) {
            if (guard != 1) {
              throw new IllegalStateException();
            }
            AnimMaya.scratch.sort(SortedList.rankOrder, ascending, 362770844);
          }
          return 1;
        }
      } else if (opcode == 3915) {
        if (guard != 1) {
          throw new IllegalStateException();
        } else {
          boolean ascending = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
          if (AnimMaya.scratch != null) {
            if (guard != 1) {
              throw new IllegalStateException();
            }
            AnimMaya.scratch.sort(SortedList.levelOrder, ascending, 2134930459);
          }
          return 1;
        }
      } else if (opcode == 3916) {
        if (guard != 1) {
          throw new IllegalStateException();
        } else {
          // pops two values at once
          int base = (ScriptStack.intStackSize -= -2142649350) * -1023999147;
          int[] stack = ScriptStack.intStack;
          // base is the lower of the two popped slots. The value at base sets the direction passed
          // to sort, and the one above it is stored in client.customOrder.ascending, which stays
          // set on that shared comparator after the call. With no scratch list, customOrder is
          // left unchanged.
          boolean ascending = 1 == stack[base];
          if (guard != 1) {
            throw new IllegalStateException();
          } else {
            boolean secondaryAscending = stack[base + 1] == 1;
            if (AnimMaya.scratch != null) {
              if (guard != 1) {
                throw new IllegalStateException();
              }
              client.customOrder.ascending = secondaryAscending;
              AnimMaya.scratch.sort(client.customOrder, ascending, 600643415);
            }
            return 1;
          }
        }
      } else if (opcode == 3917) {
        if (guard != 1) {
          throw new IllegalStateException();
        } else {
          boolean ascending = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
          if (AnimMaya.scratch != null) {
            if (guard != 1) {
              throw new IllegalStateException();
            }
            AnimMaya.scratch.sort(SortedList.defaultOrder, ascending, 2090055815);
          }
          return 1;
        }
      } else if (opcode == 3918) {
        if (guard != 1) {
          throw new IllegalStateException();
        } else {
          boolean ascending = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
          if (AnimMaya.scratch != null) {
            if (guard != 1) {
              throw new IllegalStateException();
            }
            AnimMaya.scratch.sort(SortedList.nameOrder, ascending, 1055881130);
          }
          return 1;
        }
      } else if (3919 == opcode) {
        if (guard != 1) {
          throw new IllegalStateException();
        } else {
          int[] stack = ScriptStack.intStack;
          // 3919 pushes without popping: the entry count of scratch, or 0 when scratch is null.
          int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
          if (AnimMaya.scratch == null) {
            if (guard != 1) {
              throw new IllegalStateException();
            }
            stack[slot] = 0;
          } else {
            stack[slot] = AnimMaya.scratch.entries.size();
          }
          return 1;
        }
      } else if (opcode == 3920) {
        if (guard != 1) {
          throw new IllegalStateException();
        } else {
          // Opcodes 3920 through 3926 pop an index and read the TradeRecord at that position in
          // scratch.entries. They need a non-null scratch and an index the list holds; any failure
          // is wrapped by the catch.
          int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
          TradeRecord record = (TradeRecord) AnimMaya.scratch.entries.get(index);
          ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = record.slot * 1449538329;
          return 1;
        }
      } else if (opcode == 3921) {
        if (guard != 1) {
          throw new IllegalStateException();
        } else {
          int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
          TradeRecord record = (TradeRecord) AnimMaya.scratch.entries.get(index);
          // 3921 and 3922 take the index from the int stack but push their name onto the string
          // stack.
          ScriptStack.stringStack[(ScriptStringState.stringStackSize += 255965491) * -486479365 - 1] = TradeRecord.nameOf(record, 1204656455);
          return 1;
        }
      } else if (3922 == opcode) {
        if (guard != 1) {
          throw new IllegalStateException();
        } else {
          int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
          TradeRecord record = (TradeRecord) AnimMaya.scratch.entries.get(index);
          ScriptStack.stringStack[(ScriptStringState.stringStackSize += 255965491) * -486479365 - 1] = record.getDisplayName((byte) -112);
          return 1;
        }
      } else if (opcode == 3923) {
        if (guard != 1) {
          throw new IllegalStateException();
        } else {
          int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
          TradeRecord record = (TradeRecord) AnimMaya.scratch.entries.get(index);
          // Takes the current timestamp and subtracts two stored timestamps to get the elapsed
          // time for this record. The record's stored time is read through its own multiplier.
          long elapsed = GameUtil.nextTimestamp((byte) -59) - Point2.timestamp * -8488376298118017843L - record.timestamp * -749291582553735905L;
          // 3600000, 60000 and 1000 are the milliseconds in an hour, a minute and a second; hours
          // are taken off first, then minutes, then seconds.
          int hours = (int) (elapsed / 3600000L);
          long remainder = elapsed - 3600000 * hours;
          int minutes = (int) (remainder / 60000L);
          int seconds = (int) ((remainder - 60000 * minutes) / 1000L);
          // After the first string, concatenation runs left to right, so minutes / 10 and minutes
          // % 10 append two digits instead of adding; hours is not padded. Example: elapsed
          // 3,725,000 gives 1 hour, 125,000 left, 2 minutes and 5 seconds, shown as 1:02:05.
          String time = hours + ":" + minutes / 10 + minutes % 10 + ":" + seconds / 10 + seconds % 10;
          ScriptStack.stringStack[(ScriptStringState.stringStackSize += 255965491) * -486479365 - 1] = time;
          return 1;
        }
      } else if (opcode == 3924) {
        if (guard != 1) {
          throw new IllegalStateException();
        } else {
          int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
          TradeRecord record = (TradeRecord) AnimMaya.scratch.entries.get(index);
          // 3924 to 3926 read rank, mask and id from the record's offer, using the same
          // multipliers as the player reads above.
          ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = record.offer.rank * -1599847989;
          return 1;
        }
      } else if (opcode == 3925) {
        if (guard != 1) {
          throw new IllegalStateException();
        } else {
          int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
          TradeRecord record = (TradeRecord) AnimMaya.scratch.entries.get(index);
          ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = record.offer.mask * -1391958347;
          return 1;
        }
      } else if (opcode == 3926) {
        if (guard != 1) {
          throw new IllegalStateException();
        } else {
          int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
          TradeRecord record = (TradeRecord) AnimMaya.scratch.entries.get(index);
          ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = record.offer.id * -1452495885;
          return 1;
        }
      } else if (3939 == opcode) {
        if (guard != 1) {
          throw new IllegalStateException();
        } else {
          int id = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
          // 3939 pops an id, loads its definition through TilePaint.loadObjectDefinition, and
          // pushes 1 when it is enabled, else 0.
          ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = TilePaint.loadObjectDefinition(id, -2088376627).enabled ? 1 : 0;
          return 1;
        }
      } else {
        return 2;
      }
    } catch (RuntimeException e) {
      throw RuntimeErrors.wrap(e, "ax.bt(" + ')');
    }
  }

  /**
   * Returns the ground height at a point by bilinear interpolation over the four corner heights of
   * its tile. A tile spans 128 units: x >> 7 and y >> 7 pick the tile and the low seven bits give
   * the fraction. A tile that is negative or past the bounds of region.tileSettings[0] returns 0.
   * A negative tileX returns before guard is checked; every later path needs guard 206 or throws.
   */
  static final int interpolateHeight(Region region, int x, int y, int plane, short guard) {
    int tileX = x >> 7;
    int tileY = y >> 7;
    if (tileX < 0) {
      return 0;
    } else {
      try {
        if (guard == 206) {
          if (tileY < 0) {
            return 0;
          } else if (guard == 206) {
            if (tileX < region.tileSettings[0].length) {
              if (guard != 206) {
                throw new IllegalStateException();
              } else if (tileY < region.tileSettings[0][0].length) {
                // When the tile's setting at index 1 has the value-2 bit set, the height comes
                // from the plane above. Only planes below 3 are raised, so plane never goes past
                // 3.
                if (plane < 3) {
                  if (guard != 206) {
                    throw new IllegalStateException();
                  } else if ((region.tileSettings[1][tileX][tileY] & 0x2) == 2) {
                    if (guard != 206) {
                      throw new IllegalStateException();
                    } else {
                      plane++;
                    }
                  }
                }
                int fracX = x & 0x7F;
                int fracY = y & 0x7F;
                // Interpolates along x on rows tileY and tileY + 1, then blends the two rows along
                // y; each >> 7 divides by 128. Because it reads at tileX + 1 and tileY + 1,
                // tileHeights must reach one tile past the bounds checked above. Example: fracX
                // 64, fracY 0, heights 0 at tileX and -128 at tileX + 1 give (64 * -128 + 64 * 0)
                // >> 7 = -64, then -64 * 128 >> 7 = -64.
                return (fracX * region.tileHeights[plane][tileX + 1][tileY] + (128 - fracX) * region.tileHeights[plane][tileX][tileY] >> 7) * (128 - fracY) + (fracX * region.tileHeights[plane][tileX + 1][tileY + 1] + (128 - fracX) * region.tileHeights[plane][tileX][tileY + 1] >> 7) * fracY >> 7;
              } else if (guard != 206) {
                throw new IllegalStateException();
              } else {
                return 0;
              }
            } else {
              return 0;
            }
          } else {
            throw new IllegalStateException();
          }
        } else {
          throw new IllegalStateException();
        }
      } catch (RuntimeException e) {
        throw RuntimeErrors.wrap(e, "ax.jn(" + ')');
      }
    }
  }

  /**
   * Paints the map marks for scene tile (x, y, z) into WidgetType.screen.pixels in three passes:
   * wall, game object, then ground decoration, skipping any pass whose tag is 0. Each tile is a
   * 4-by-4 pixel block; y picks the column and z the row, counted down from 103 so a larger z is
   * drawn higher. Any guard check ends the method, by return or by exception, when guard is 3128;
   * other values let drawing go on.
   */
  static final void drawTileDecorations(int x, int y, int z, int altColour, int colour, short guard) {
    try {
      // Draws whatever scene is stored in Defaults.DEFAULT_VALUES at call time.
      Scene scene = Defaults.DEFAULT_VALUES.scene;
      long tag = scene.getWallTag(x, y, z);
      boolean notInteractive = false;
      int config;
      boolean plain;
      if (0L != tag) {
        config = scene.getObjectConfig(x, y, z, tag);
        // Bits 6-7 of config give the rotation (0-3) and bits 0-4 the type.
        int rotation = config >> 6 & 3;
        int type = config & 0x1F;
        if (tag != 0L) {
          if (guard == 3128) {
            // With guard 3128, any tile that has a wall returns here, so neither later pass runs
            // for it.
            return;
          }
          plain = true;
        } else {
          plain = false;
        }
        if (plain) {
          boolean interactive;
          // Bit 19 of the tag picks the colour: clear keeps colour, set switches to altColour.
          if (1 == (int) (tag >>> 19 & 1L)) {
            if (guard == 3128) {
              throw new IllegalStateException();
            }
            interactive = true;
          } else {
            interactive = false;
          }
          if (!interactive) {
            if (guard == 3128) {
              throw new IllegalStateException();
            }
            plain = true;
          } else {
            plain = false;
          }
        }
        if (plain) {
          if (guard == 3128) {
            throw new IllegalStateException();
          }
        } else {
          colour = altColour;
        }
        int[] pixels = WidgetType.screen.pixels;
        // Each +512 moves one pixel row down, so 2048 is one 4-row tile. 24624 is 48 * 512 + 48,
        // the same 48-pixel margin that sprite positions add. Example: y 0, z 103 gives offset
        // 24624, the pixel at column 48, row 48.
        int offsetX = y * 4;
        int offset = (103 - z) * 2048 + (offsetX + 24624);
        // The definition id comes from the tag through NativeByteBuffer.extractPageIndex. A scaled
        // mapSceneIndex of -1 selects the line drawing below. A null entry in Opcode.tiles draws
        // nothing.
        int id = NativeByteBuffer.extractPageIndex(tag);
        Glyphs definition = FileStore.load(id, 377893275);
        if (-1 != definition.mapSceneIndex * 471018605) {
          if (guard == 3128) {
            throw new IllegalStateException();
          }
          PaletteSprite sprite = Opcode.tiles[definition.mapSceneIndex * 471018605];
          if (sprite != null) {
            if (guard == 3128) {
              return;
            }
            // Half the difference between the footprint extent and the sprite size centres the
            // sprite. drawY is measured from row 104 - z less the object's height, so a multi-tile
            // object reaches up from this tile.
            int centerX = (-959071676 * definition.sizeX - sprite.width) / 2;
            int centerY = (definition.sizeY * 14769252 - sprite.height) / 2;
            int drawX = offsetX + 48;
            int drawY = 48 + (104 - z - definition.sizeY * 3692313) * 4;
            PaletteSprite.drawClipped(sprite, drawX + centerX, centerY + drawY);
          }
        } else {
          // straight walls (types 0 and 2) draw along the rotation's edge
          boolean straight = true;
          if (type != 0) {
            if (guard == 3128) {
              throw new IllegalStateException();
            }
            if (2 != type) {
              straight = false;
            } else if (guard == 3128) {
              return;
            }
          }
          // Edge lines by rotation, 4 pixels each: 0 is the left column, 1 the top row, 2 the
          // right column, 3 the bottom row.
          if (straight) {
            if (rotation == 0) {
              pixels[offset] = colour;
              pixels[offset + 512] = colour;
              pixels[offset + 1024] = colour;
              pixels[offset + 1536] = colour;
            } else if (rotation == 1) {
              if (guard == 3128) {
                throw new IllegalStateException();
              }
              pixels[offset] = colour;
              pixels[offset + 1] = colour;
              pixels[offset + 2] = colour;
              pixels[offset + 3] = colour;
            } else if (2 == rotation) {
              int edge = offset + 3;
              pixels[edge] = colour;
              pixels[edge + 512] = colour;
              pixels[edge + 1024] = colour;
              pixels[edge + 1536] = colour;
            } else if (rotation == 3) {
              if (guard == 3128) {
                throw new IllegalStateException();
              }
              int edge = offset + 1536;
              pixels[edge] = colour;
              pixels[edge + 1] = colour;
              pixels[edge + 2] = colour;
              pixels[edge + 3] = colour;
            }
          }
          // Type 3 marks only a corner pixel: rotation 0 top-left, 1 top-right, 2 bottom-right, 3
          // bottom-left.
          if (3 == type) {
            if (guard == 3128) {
              throw new IllegalStateException();
            }
            if (rotation == 0) {
              pixels[offset] = colour;
            } else if (rotation == 1) {
              pixels[offset + 3] = colour;
            } else if (rotation == 2) {
              if (guard == 3128) {
                throw new IllegalStateException();
              }
              pixels[offset + 3 + 1536] = colour;
            } else if (3 == rotation) {
              if (guard == 3128) {
                throw new IllegalStateException();
              }
              pixels[offset + 1536] = colour;
            }
          }
          // Type 2 adds a second edge to the one drawn above, making an L: rotation 0 gives left
          // plus top, 1 top plus right, 2 right plus bottom, 3 bottom plus left. The offset
          // changes here stay in this block, because the later passes compute their own offset.
          if (type == 2) {
            if (guard == 3128) {
              throw new IllegalStateException();
            }
            if (3 == rotation) {
              if (guard == 3128) {
                throw new IllegalStateException();
              }
              pixels[offset] = colour;
              pixels[offset + 512] = colour;
              pixels[offset + 1024] = colour;
              offset += 1536;
              pixels[offset] = colour;
            } else if (rotation == 0) {
              if (guard == 3128) {
                throw new IllegalStateException();
              }
              pixels[offset] = colour;
              pixels[offset + 1] = colour;
              pixels[offset + 2] = colour;
              offset += 3;
              pixels[offset] = colour;
            } else if (rotation == 1) {
              if (guard == 3128) {
                throw new IllegalStateException();
              }
              offset += 3;
              pixels[offset] = colour;
              pixels[offset + 512] = colour;
              pixels[offset + 1024] = colour;
              pixels[offset + 1536] = colour;
            } else if (2 == rotation) {
              if (guard == 3128) {
                throw new IllegalStateException();
              }
              offset += 1536;
              pixels[offset] = colour;
              pixels[offset + 1] = colour;
              pixels[offset + 2] = colour;
              pixels[offset + 3] = colour;
            }
          }
        }
      }
      // The game-object pass reuses tag and config; its sprite is placed the same way as in the
      // wall pass.
      tag = scene.getGameObjectTag(x, y, z);
      if (tag != 0L) {
        if (guard == 3128) {
          throw new IllegalStateException();
        }
        config = scene.getObjectConfig(x, y, z, tag);
        int rotation = config >> 6 & 3;
        int type = config & 0x1F;
        int id = NativeByteBuffer.extractPageIndex(tag);
        Glyphs definition = FileStore.load(id, 356465213);
        if (definition.mapSceneIndex * 471018605 != -1) {
          if (guard == 3128) {
            throw new IllegalStateException();
          }
          PaletteSprite sprite = Opcode.tiles[definition.mapSceneIndex * 471018605];
          if (sprite != null) {
            if (guard == 3128) {
              throw new IllegalStateException();
            }
            int drawX = (definition.sizeX * -959071676 - sprite.width) / 2 + (y * 4 + 48);
            int drawY = (definition.sizeY * 14769252 - sprite.height) / 2 + ((104 - z - definition.sizeY * 3692313) * 4 + 48);
            PaletteSprite.drawClipped(sprite, drawX, drawY);
          }
        } else if (type == 9) {
          if (guard == 3128) {
            throw new IllegalStateException();
          }
          if (0L != tag) {
            if (guard == 3128) {
              throw new IllegalStateException();
            }
            plain = true;
          } else {
            plain = false;
          }
          if (plain) {
            if (guard == 3128) {
              throw new IllegalStateException();
            }
            boolean interactive;
            if ((int) (tag >>> 19 & 1L) == 1) {
              if (guard == 3128) {
                throw new IllegalStateException();
              }
              interactive = true;
            } else {
              interactive = false;
            }
            if (!interactive) {
              if (guard == 3128) {
                throw new IllegalStateException();
              }
              // notInteractive starts false and is set only here, so plain ends true exactly when
              // bit 19 is clear.
              notInteractive = true;
            }
            plain = notInteractive;
          }
          int wallColour;
          if (plain) {
            if (guard == 3128) {
              throw new IllegalStateException();
            }
            wallColour = 15597568;
          } else {
            wallColour = 15658734;
          }
          int[] pixels = WidgetType.screen.pixels;
          int offset = y * 4 + 24624 + (103 - z) * 2048;
          // rotations 1 and 3 use the other diagonal
          boolean otherDiagonal = false;
          if (rotation != 0) {
            if (guard == 3128) {
              throw new IllegalStateException();
            }
            // Rotations 1 and 3 step one row down and one column right per pixel, from the
            // top-left to the bottom-right.
            if (rotation != 2) {
              pixels[offset] = wallColour;
              pixels[offset + 512 + 1] = wallColour;
              pixels[offset + 1024 + 2] = wallColour;
              offset += 1536;
              pixels[offset + 3] = wallColour;
              otherDiagonal = true;
            } else if (guard == 3128) {
              throw new IllegalStateException();
            }
          }
          // Rotations 0 and 2 run from the bottom-left pixel up to the top-right one.
          if (!otherDiagonal) {
            pixels[offset + 1536] = wallColour;
            pixels[offset + 1024 + 1] = wallColour;
            pixels[offset + 512 + 2] = wallColour;
            offset += 3;
            pixels[offset] = wallColour;
          }
        }
      }
      // Ground decorations are drawn only when they have a map-scene sprite; there is no line
      // fallback.
      tag = scene.getGroundDecorationTag(x, y, z);
      if (0L != tag) {
        int id = NativeByteBuffer.extractPageIndex(tag);
        Glyphs definition = FileStore.load(id, 1520692330);
        if (-1 != definition.mapSceneIndex * 471018605) {
          if (guard == 3128) {
            return;
          }
          PaletteSprite sprite = Opcode.tiles[definition.mapSceneIndex * 471018605];
          if (sprite != null) {
            if (guard == 3128) {
              throw new IllegalStateException();
            }
            int centerX = (-959071676 * definition.sizeX - sprite.width) / 2;
            int drawX = 48 + 4 * y + centerX;
            int drawY = (definition.sizeY * 14769252 - sprite.height) / 2;
            drawY += 48 + (104 - z - definition.sizeY * 3692313) * 4;
            PaletteSprite.drawClipped(sprite, drawX, drawY);
          }
        }
      }
    } catch (RuntimeException e) {
      throw RuntimeErrors.wrap(e, "ax.kw(" + ')');
    }
  }

  /**
   * Fills a definition from a byte stream. Each unsigned byte read is an opcode, and 0 ends the
   * loop. Any other value goes to glyphs.decodeOpcode, which must consume that opcode's operands
   * from the same buffer so that the next byte read is the next opcode.
   */
  public static void readLocations(Glyphs glyphs, Buffer2 buffer) {
    if (glyphs == null) {
      glyphs.getMapSceneId();
    }

    int opcode;
    do {
      opcode = Buffer2.readUnsignedByte(buffer, (byte) -29);
      if (opcode == 0) {
        return;
      }

      glyphs.decodeOpcode(buffer, opcode, (byte) -34);
    } while (true);
  }

  /**
   * Each factory method creates a new JavaSoundOutput per call, so each caller gets its own
   * instance.
   */
  @Override
  public AudioDevice createPrimary() {
    return new JavaSoundOutput();
  }

  @Override
  public AudioDevice createSecondary() {
    return new JavaSoundOutput();
  }

  @Override
  public AudioDevice createTertiary() {
    return new JavaSoundOutput();
  }

  @Override
  public AudioDevice createSized(int size) {
    // A RuntimeException thrown while building the device is rethrown through RuntimeErrors.wrap
    // with a fixed label.
    try {
      return new JavaSoundOutput();
    } catch (RuntimeException e) {
      throw RuntimeErrors.wrap(e, "ax.ap(" + ')');
    }
  }
}
