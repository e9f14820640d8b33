/**
 * Runs the script opcodes 1700 to 1704 and 1707 to 1709 against a widget taken from one of two
 * shared caches. Arguments are popped from, and results pushed onto, the shared ScriptStack int
 * and string stacks. As an Effect, the class also carries one unsigned-short value: its read
 * methods take it from a Buffer2, and its apply methods pass it to Archive.applyInt. The other
 * statics are separate helpers. One eases three shared values toward targets, one draws a group of
 * components, one computes a facing toward the focus point relative to the camera, and one sets
 * hideUsername and schedules an update.
 */
public class ScriptOpcodeHandler extends Effect {

   static final String mainCacheIndexName = "main_file_cache.idx";
   public static final int FLAG_BIT_30 = 1073741824;
   final PacketStateBuilder owner;
   /**
    * Starts at a preset value, which stays in effect until one of the read methods overwrites it.
    */
   int storedValue = -318244653;


   ScriptOpcodeHandler(PacketStateBuilder owner) {
      this.owner = owner;
   }

   // Returns 1 when the opcode was handled here, 2 when it belongs elsewhere.
   static int executeOpcode(int opcode, ScriptData script, boolean ascii, int guard) {
      try {
         Widget widget;
         if(ascii) {
            widget = LinearSegment.sharedCache;
         } else {
            widget = CanonicalHuffman.sharedCache;
         }

         if(1700 == opcode) {
            if(guard >= 378013839) {
               throw new IllegalStateException();
            } else {
               ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.itemId * -876976075;
               return 1;
            }
         } else {
            int flag = 0;

            // 1701 pushes the item quantity only when the item id is not -1. With an id of -1 it
            // pushes 0 and never reads the quantity.
            if(1701 == opcode) {
               if(guard >= 378013839) {
                  throw new IllegalStateException();
               } else {
                  if(-1 != widget.itemId * -876976075) {
                     ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.itemQuantity * -756517917;
                  } else {
                     ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                  }

                  return 1;
               }
            } else if(opcode == 1702) {
               if(guard >= 378013839) {
                  throw new IllegalStateException();
               } else {
                  ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.childIndex * -744024149;
                  return 1;
               }
            } else if(1703 == opcode) {
               int paramId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
               TextDefinition definition = TaskScheduler.loadDefinition(paramId, (byte)8);
               if(definition.isSouthChecked(-1117656565)) {
                  if(guard >= 378013839) {
                     throw new IllegalStateException();
                  } else {
                     ScriptStack.stringStack[(GroupCounter.stringStackSize += 255965491) * -486479365 - 1] = widget.getStringParam(paramId, definition.text, -2015973166);
                     return 1;
                  }
               } else {
                  ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.getIntParam(paramId, definition.size * 116433547, (byte)92);
                  return 1;
               }
            } else if(1704 == opcode) {
               // 1704 pops twice. The first pop is the value, converted by Kind2.toParamValue. The
               // second is the param id it is stored under. The script must therefore push the id
               // before the value.
               Object paramValue = Kind2.toParamValue(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], -525825899);
               widget.setParam(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], paramValue, -175970997);
               return 1;
            } else if(opcode == 1707) {
               // The result slot is reserved before isActive is called. The slot then receives 1
               // when the widget is active and 0 otherwise.
               int[] stack = ScriptStack.intStack;
               int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
               if(widget.isActive(532478764)) {
                  if(guard >= 378013839) {
                     throw new IllegalStateException();
                  }

                  flag = 1;
               }

               stack[slot] = flag;
               return 1;
            } else if(opcode == 1708) {
               // 1708 and 1709 hand the work to SceneOps and BitReader, and whatever they return
               // becomes this method's result.
               if(guard >= 378013839) {
                  throw new IllegalStateException();
               } else {
                  return SceneOps.executeStringOp(widget, 1230215838);
               }
            } else if(opcode == 1709) {
               return BitReader.pushStringResult(widget, 277847933);
            } else {
               // Any other opcode leaves both stacks untouched and reports 2.
               return 2;
            }
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gj.ao(" + ')');
      }
   }

   public static String getName(EntityAnimator entity) {
      return entity == null?null:entity.name;
   }

   // Moves each value toward its target by a rate-scaled step, stopping at the target.
   static final void smoothTowardTargets(int ambientLevel, int zoom, int fillRate, byte guard) {
      // Point2.counter moves toward ambientLevel, UserSettings.cacheIndex toward zoom, and
      // OfferComparator.callbackDepth toward fillRate, each compared after its multiplier. Each
      // step is gap × MapChunk.saveCount / 1000 + ValueEntry.pendingCount. Example: counter 100,
      // target 600, saveCount 200, pendingCount 5 gives 100 + (200 × 500 / 1000 + 5) = 205. The
      // division is integer division, so for a small gap the proportional part can drop to 0 and
      // only pendingCount moves the value.
      try {
         if(Point2.counter * 1902216119 < ambientLevel) {
            Point2.counter += (MapChunk.saveCount * 474088695 * (ambientLevel - Point2.counter * 1902216119) / 1000 + ValueEntry.pendingCount * -734235235) * -187577849;
            if(Point2.counter * 1902216119 > ambientLevel) {
               if(guard >= 6) {
                  return;
               }

               Point2.counter = ambientLevel * -187577849;
            }
         }

         if(Point2.counter * 1902216119 > ambientLevel) {
            if(guard >= 6) {
               throw new IllegalStateException();
            }

            Point2.counter -= (MapChunk.saveCount * 474088695 * (Point2.counter * 1902216119 - ambientLevel) / 1000 + ValueEntry.pendingCount * -734235235) * -187577849;
            if(Point2.counter * 1902216119 < ambientLevel) {
               if(guard >= 6) {
                  throw new IllegalStateException();
               }

               Point2.counter = ambientLevel * -187577849;
            }
         }

         if(UserSettings.cacheIndex * 2037321977 < zoom) {
            if(guard >= 6) {
               throw new IllegalStateException();
            }

            UserSettings.cacheIndex += (MapChunk.saveCount * 474088695 * (zoom - UserSettings.cacheIndex * 2037321977) / 1000 + ValueEntry.pendingCount * -734235235) * 2002301257;
            if(UserSettings.cacheIndex * 2037321977 > zoom) {
               if(guard >= 6) {
                  throw new IllegalStateException();
               }

               UserSettings.cacheIndex = zoom * 2002301257;
            }
         }

         if(UserSettings.cacheIndex * 2037321977 > zoom) {
            if(guard >= 6) {
               throw new IllegalStateException();
            }

            UserSettings.cacheIndex -= (MapChunk.saveCount * 474088695 * (UserSettings.cacheIndex * 2037321977 - zoom) / 1000 + ValueEntry.pendingCount * -734235235) * 2002301257;
            if(UserSettings.cacheIndex * 2037321977 < zoom) {
               if(guard >= 6) {
                  throw new IllegalStateException();
               }

               UserSettings.cacheIndex = zoom * 2002301257;
            }
         }

         if(OfferComparator.callbackDepth * -113374809 < fillRate) {
            if(guard >= 6) {
               throw new IllegalStateException();
            }

            OfferComparator.callbackDepth += (MapChunk.saveCount * 474088695 * (fillRate - OfferComparator.callbackDepth * -113374809) / 1000 + ValueEntry.pendingCount * -734235235) * -2102784489;
            if(OfferComparator.callbackDepth * -113374809 > fillRate) {
               if(guard >= 6) {
                  return;
               }

               OfferComparator.callbackDepth = fillRate * -2102784489;
            }
         }

         if(OfferComparator.callbackDepth * -113374809 > fillRate) {
            if(guard >= 6) {
               return;
            }

            OfferComparator.callbackDepth -= (MapChunk.saveCount * 474088695 * (OfferComparator.callbackDepth * -113374809 - fillRate) / 1000 + ValueEntry.pendingCount * -734235235) * -2102784489;
            if(OfferComparator.callbackDepth * -113374809 < fillRate) {
               OfferComparator.callbackDepth = fillRate * -2102784489;
            }
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gj.im(" + ')');
      }
   }

   static final void renderScene(int x, int y, int plane, int xCenter, int yCenter, int xMultiplier, int yMultiplier, int guard) {
      // The start and end hooks bracket both normal exits.
      client.onRenderStart(x, y, plane, xCenter, yCenter, xMultiplier, yMultiplier);

      try {
         // If group x of UserSettings.fontSprite cannot be loaded, the method ends without
         // drawing. Otherwise it draws every definition in that group, from index 0 to the last.
         if(!ConfigStore.loadGroupSafe(UserSettings.fontSprite, x, (byte)67)) {
            if(guard >= -1684225001) {
               client.onRenderEnd(x, y, plane, xCenter, yCenter, xMultiplier, yMultiplier);
               return;
            }

            client.onRenderEnd(x, y, plane, xCenter, yCenter, xMultiplier, yMultiplier);
            return;
         }

         MapAlignment.drawComponents(UserSettings.fontSprite.definitions[x], 0, UserSettings.fontSprite.definitions[x].length - 1, -1, -1, y, plane, xCenter, yCenter, xMultiplier, yMultiplier, (byte)-4);
         client.onRenderEnd(x, y, plane, xCenter, yCenter, xMultiplier, yMultiplier);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gj.mu(" + ')');
      }
   }

   static int computeFacing(int baseX, int baseZ, WidgetData data, byte guard) {
      try {
         // The centre is the base point plus half of data's X and Z extents. For example, baseX 10
         // with an X extent of 4 gives a centre X of 12.
         int centerX = baseX + data.baseX * 1125397623 / 2;
         int centerZ = baseZ + data.baseZ * 2137417273 / 2;
         int deltaX = GameState.focusX * -41687009 - centerX;
         int deltaZ = GameState.focusZ * -1952176513 - centerZ;
         // The angle to the focus point minus the camera yaw is masked with 2047. This keeps it in
         // 0..2047 even when the yaw is larger than the angle, and the masked value is then
         // quantized.
         return ResourceBuilder.quantizeAngle(IndexedPriorityQueue.angle(deltaZ, deltaX, (byte)-33) - client.cameraYaw * -822079937 & 2047, -845589785);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gj.ns(" + ')');
      }
   }

   public static void setEnabled(UserSettings userSettings, boolean hidden) {
      if(userSettings == null) {
         userSettings.getDisplayModeLevel();
      }

      userSettings.hideUsername = hidden;
      ObjectRegistry.scheduleUpdate(-83752932);
   }

   @Override
   void readParams(Buffer2 buffer) {
      // The value is read as an unsigned short, so before its multiplier it lies in 0..65535.
      this.storedValue = buffer.readUnsignedShort(-219372053) * 318244653;
   }

   @Override
   void applyToTarget(Archive archive) {
      archive.applyInt(684515493 * this.storedValue, (byte)-13);
   }

   @Override
   void applyWithFlag(Archive archive, int guard) {
      try {
         archive.applyInt(684515493 * this.storedValue, (byte)-44);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gj.aj(" + ')');
      }
   }

   @Override
   void readSettings(Buffer2 buffer) {
      this.storedValue = buffer.readUnsignedShort(-1398582599) * 318244653;
   }

   @Override
   void applyToState(Archive archive) {
      archive.applyInt(684515493 * this.storedValue, (byte)15);
   }

   @Override
   void readSettingsChecked(Buffer2 buffer, int guard) {
      try {
         this.storedValue = buffer.readUnsignedShort(-592887215) * 318244653;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gj.ap(" + ')');
      }
   }
}
