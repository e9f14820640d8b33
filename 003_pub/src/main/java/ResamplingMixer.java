/*
 * Mixes a queue of FrameState streams into int sample buffers as an AbstractSampleSource. Each
 * output override first plays the faded-out sources held in mixBuffer. It then walks nodeQueue and
 * feeds each stream that mixer.shouldSkip does not reject, in runs bounded by that stream's x
 * counter, passing each run boundary to mixer.mixRemaining. For streams on a slot with flag bit 4
 * and a negative volume field, the chunk helpers track a 20-bit position per stream; at each wrap
 * they replace the Animation2, crossfade the old one out and store it in mixBuffer when isFinished
 * reports true. The skip and seek overrides run the same loop through advanceStreamSteps without
 * writing, and the class also carries static helpers for a paired quicksort, widget item script
 * opcodes, buffer release and minimap player points.
 */
import java.util.Iterator;

public class ResamplingMixer extends AbstractSampleSource {

   static Archive2 sharedCache;

   // Quicksorts keys[low..high], moving the matching values along with them.
   public static void sortByKey(int[] keys, int[] values, int low, int high, int check)
   {
      try {
         // Ranges of zero or one element (low >= high) end the recursion without touching either
         // array; the empty ranges produced by the recursive calls also stop here.
         if (low < high) {
            // A check equal to this constant makes the call throw instead of sorting; the
            // recursive calls below pass other values.
            if(check == -1921474818) {
               throw new IllegalStateException();
            } else {
               // The middle element becomes the pivot and is parked at high together with its
               // value, so the partition scan over low..high-1 never moves it.
               int mid = (low + high) / 2;
               int keyPivot = keys[mid];
               keys[mid] = keys[high];
               keys[high] = keyPivot;
               int valuePivot = values[mid];
               values[mid] = values[high];
               values[high] = valuePivot;
               // bias is 1 unless the pivot is Integer.MAX_VALUE, where pivot+1 would overflow.
               // With bias 1, odd indices compare against pivot+1, so keys equal to the pivot move
               // left only at odd positions and ties spread over both sides. For example, with
               // pivot 5 a 5 at index 3 moves left and a 5 at index 4 stays.
               int bias = keyPivot == 2147483647?0:1;
               int i = low;
               // store is the partition boundary: keys[low..store-1] are exactly the keys that
               // passed the comparison so far.
               int store = i;
               label64:
               while(true) {
                  while(true) {
                     if(i >= high) {
                        // When the scan reaches high, the pivot is swapped into store, its final
                        // sorted slot, with its value moved alongside. Both sides are then sorted
                        // recursively, and the labelled break ends the loops after this single
                        // pass.
                        keys[high] = keys[store];
                        keys[store] = keyPivot;
                        values[high] = values[store];
                        values[store] = valuePivot;
                        sortByKey(keys, values, low, store - 1, -2076474985);
                        sortByKey(keys, values, store + 1, high, -1674836882);
                        break label64;
                     }

                     if(check == -1921474818) {
                        throw new IllegalStateException();
                     }

                     // Each key that passes swaps into the boundary slot along with its value, so
                     // keys[k] and values[k] stay paired throughout.
                     if(keys[i] < (i & bias) + keyPivot) {
                        if(check == -1921474818) {
                           throw new IllegalStateException();
                        }

                        int tmpKey = keys[i];
                        keys[i] = keys[store];
                        keys[store] = tmpKey;
                        int tmpValue = values[i];
                        values[i] = values[store];
                        values[store] = tmpValue;
                        ++store;
                     }

                     ++i;
                  }
               }
            }
         }

      } catch (RuntimeException e) {
         // Any RuntimeException, including the forced IllegalStateException, leaves through
         // ExceptionWrapper.wrap with the method tag attached.
         throw ExceptionWrapper.wrap(e, "nm.aa(" + ')');
      }
   }

   /**
    * Runs one widget script opcode and returns 1 when it handled it. After adjustment, opcodes
    * 1200, 1201, 1202, 1205, 1207, 1208, 1209, 1210 and 1212 are handled, and any other opcode
    * returns 2. A check other than 255 makes most paths throw IllegalStateException, which the
    * catch wraps.
    */
   static int runScriptCommand(int opcode, ScriptData script, boolean primary, short check) {
      try {
         Widget widget;
         // Opcodes 2000 and above target a widget whose id is read from the script stack and are
         // folded onto the 1000-range handlers; for example, 2201 runs the 1201 branch. Lower
         // opcodes use one of two shared widgets, chosen by primary.
         if(opcode >= 2000) {
            opcode -= 1000;
            widget = UserSettings.fontSprite.getWidget(ScriptStack.stack[(ScriptStack.stackTop += -1071324675) * -1023999147], (byte) -58);
         } else {
            if(primary) {
               if(check != 255) {
                  throw new IllegalStateException();
               }

               widget = LinearSegment.sharedCache;
            } else {
               widget = CanonicalHuffman.sharedCache;
            }
         }

         // The widget is marked as updated before any field changes, including for opcodes that
         // end up returning 2.
         ComponentState.markUpdated(widget, 690905080);
         int flagged = 0;
         IllegalStateException error;
         // 1200 and 1205 go straight to the item setup further down. 1212 also reaches it, through
         // the check that follows the other branches.
         if(opcode != 1200 && opcode != 1205) {
            if(check != 255) {
               error = new IllegalStateException();
               throw error;
            }

            if(1212 != opcode) {
               if(opcode == 1201) {
                  if(check != 255) {
                     throw new IllegalStateException();
                  }

                  // 1201 sets a kind marker and takes the value from the script stack.
                  widget.valueKind = -1274216374;
                  widget.valueData = ScriptStack.stack[(ScriptStack.stackTop += -1071324675) * -1023999147] * 1554705435;
                  return 1;
               }

               if(opcode == 1202) {
                  if(check != 255) {
                     throw new IllegalStateException();
                  }

                  widget.valueKind = 236159087;
                  // 1202 uses the same value slot but reads its value from the packet state
                  // instead of the stack.
                  widget.valueData = PacketStateBuilder.stateCache.state.readValue((short) 30525) * 1554705435;
                  return 1;
               }

               if(opcode == 1207) {
                  boolean flagValue;
                  label196: {
                     // Only a stack value of exactly 1 gives true; any other value gives false.
                     if(ScriptStack.stack[(ScriptStack.stackTop += -1071324675) * -1023999147] == 1) {
                        if(check != 255) {
                           throw new IllegalStateException();
                        }

                        flagValue = true;
                        break label196;
                     }

                     flagValue = false;
                  }

                  widget.applyFlag(PacketStateBuilder.stateCache.state, flagValue, (byte) 0);
                  return 1;
               }

               if(1208 == opcode) {
                  int valueA = ScriptStack.stack[(ScriptStack.stackTop += -1071324675) * -1023999147];
                  // 1208, 1209 and 1210 need a handler on the widget. Without one they throw a
                  // RuntimeException with an empty message, which the catch below wraps.
                  if(widget.handler == null) {
                     if(check != 255) {
                        throw new IllegalStateException();
                     }

                     throw new RuntimeException("");
                  } else {
                     widget.handler.setIndex(valueA, (byte) -93);
                     return 1;
                  }
               }

               if(1209 == opcode) {
                  if(check != 255) {
                     throw new IllegalStateException();
                  } else {
                     ScriptStack.stackTop += -2142649350;
                     // valueA and valueB come from two adjacent stack slots, lower slot first.
                     int valueA = ScriptStack.stack[ScriptStack.stackTop * -1023999147];
                     int valueB = ScriptStack.stack[ScriptStack.stackTop * -1023999147 + 1];
                     if(widget.handler == null) {
                        if(check != 255) {
                           throw new IllegalStateException();
                        }

                        throw new RuntimeException("");
                     } else {
                        widget.handler.setPair(valueA, valueB, (byte) 23);
                        return 1;
                     }
                  }
               }

               if(opcode == 1210) {
                  if(check != 255) {
                     throw new IllegalStateException();
                  }

                  int valueA = ScriptStack.stack[(ScriptStack.stackTop += -1071324675) * -1023999147];
                  if(widget.handler == null) {
                     if(check != 255) {
                        throw new IllegalStateException();
                     }

                     throw new RuntimeException("");
                  }

                  // The handler receives the packet state's current slot index together with the
                  // stack value.
                  widget.handler.setSlot(PacketStateBuilder.stateCache.state.slotIndex * 557987011, valueA, (byte) -109);
                  return 1;
               }

               // Unhandled opcodes return 2, leaving the widget changed only by the update mark.
               return 2;
            }

            if(check != 255) {
               error = new IllegalStateException();
               throw error;
            }
         }

         // The item path reads an item id and a count from two adjacent stack slots. It then loads
         // the definition for that id and copies its six model values into the widget's five color
         // fields and textColor.
         ScriptStack.stackTop += -2142649350;
         int valueA = ScriptStack.stack[ScriptStack.stackTop * -1023999147];
         int valueB = ScriptStack.stack[ScriptStack.stackTop * -1023999147 + 1];
         widget.itemId = 601074205 * valueA;
         widget.itemCount = valueB * -292787765;
         ConfigEntry entry = TilePaint.loadObjectDefinition(valueA, -2141821504);
         widget.colorA = entry.modelA * -576225549;
         widget.colorB = entry.modelB * 696150441;
         widget.colorC = entry.modelC * -572521637;
         widget.colorD = entry.modelD * 2041016851;
         widget.colorE = entry.modelE * -1761878595;
         widget.textColor = entry.modelF * 1510551997;
         // 1205 clears flags. 1200 and 1212 choose between two flag values, taking the second when
         // the opcode is 1212 or when the definition's scaled flag equals 1.
         if(1205 != opcode) {
            int forced = 1212 == opcode?1:0;
            if(1 == entry.flag * -309978589) {
               if(check != 255) {
                  error = new IllegalStateException();
                  throw error;
               }

               flagged = 1;
            }

            if((forced | flagged) == 0) {
               widget.flags = 377935158;
            } else {
               if(check != 255) {
                  error = new IllegalStateException();
                  throw error;
               }

               widget.flags = -1958516069;
            }
         } else {
            if(check != 255) {
               throw new IllegalStateException();
            }

            widget.flags = 0;
         }

         // textColor is recomputed as a quotient by cacheCount when that is positive, otherwise by
         // cacheMax when that is positive. If neither is positive, the value copied from the
         // definition stays; integer division truncates toward zero.
         if(widget.cacheCount * 1687014423 > 0) {
            if(check != 255) {
               throw new IllegalStateException();
            }

            widget.textColor = widget.textColor * 2141293792 / (widget.cacheCount * 1687014423) * -196391081;
         } else if(widget.cacheMax * 1276950699 > 0) {
            if(check != 255) {
               throw new IllegalStateException();
            }

            widget.textColor = widget.textColor * 2141293792 / (widget.cacheMax * 1276950699) * -196391081;
         }

         return 1;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "nm.ad(" + ')');
      }
   }

   public static boolean releaseSound(client client, OutgoingBuffer out) {
      if(client == null) {
         client.getCameraPitch();
      }

      // The large buffer goes back to ParamMapUtils.sharedBuffer only when that pool exists. The
      // viewport reset and the clearing of currentBuffer happen either way, and a completed call
      // returns true.
      if(ParamMapUtils.sharedBuffer != null) {
         ParamMapUtils.sharedBuffer.release(out.largeBuffer, 1543806564);
      }

      ComponentList.resetViewport(-221981670);
      out.currentBuffer = null;
      return true;
   }

   /**
    * Skips length output samples of one stream. Streams without flag bit 4 on their slot, or with
    * a non-negative volume field, skip their source directly. Otherwise the 20-bit position in
    * height moves by step per sample; if the skip crosses a wrap, a fresh Animation2 replaces the
    * source and only the samples past the wrap are skipped on it.
    */
   public static void advanceStream(ResamplingMixer resampler, FrameState stream, int length) {
      if((resampler.mixer.flags[stream.timer * 1968669737] & 4) != 0 && stream.volume * -2063857771 < 0) {
         // step is the per-sample position increment: the slot's size divided by
         // LevelComparator.priority. A zero priority, or a step of zero on the next line, throws
         // ArithmeticException.
         int step = resampler.mixer.sizes[stream.timer * 1968669737] / (LevelComparator.priority * 2085681499);
         // budget is the number of samples until the position passes 2^20, rounded up: (step +
         // 0xFFFFF - pos) / step. For example, step 0x40000 at position 0x80000 gives 0xBFFFF /
         // 0x40000 = 2.
         int budget = (step + 1048575 - stream.height * -1474220555) / step;
         // Only the low 20 bits are kept, so a skip spanning several wraps restarts the source
         // once. Continuing the example with length 5: (0x80000 + 5 * 0x40000) & 0xFFFFF =
         // 0xC0000.
         stream.height = (0xfffff & stream.height * -1474220555 + length * step) * -918923683;
         if(budget <= length) {
            // Mode 0 rebuilds the source with the old source count. Other modes pass a count of 0
            // and let rewindStream reposition the stream, telling it whether the sound's end index
            // for startTime is negative.
            if(resampler.mixer.modes[stream.timer * 1968669737] == 0) {
               stream.animation = Animation2.create(stream.transform, stream.animation.getSourceOffset(), stream.animation.getSourceCount(), stream.animation.getSourceLength());
            } else {
               stream.animation = Animation2.create(stream.transform, stream.animation.getSourceOffset(), 0, stream.animation.getSourceLength());
               resampler.mixer.rewindStream(stream, stream.sound.endIndex[stream.startTime * -1408115263] < 0, 1746515813);
            }

            // A negative end index for the current startTime sets the new source's rate to -1.
            if(stream.sound.endIndex[stream.startTime * -1408115263] < 0) {
               stream.animation.setRate(-1);
            }

            // Only the samples past the last wrap are skipped on the new source, computed as
            // position / step; in the example, 0xC0000 / 0x40000 = 3.
            length = stream.height * -1474220555 / step;
         }
      }

      stream.animation.skipSamples(length);
   }

   static void drawMinimapIcons(int check) {
      try {
         // Nothing happens until Transform.shared exists.
         if(Transform.shared != null) {
            if(check <= -399280744) {
               throw new IllegalStateException();
            }

            // The refresh cycle is recorded and the shared point list is reset before the player
            // points are appended.
            client.iconRefreshCycle = client.currentCycle * -11304261;
            Transform.shared.reset(-988852815);
            Iterator iterator = Defaults.DEFAULT_VALUES.players.iterator();

            while(iterator.hasNext()) {
               if(check <= -399280744) {
                  return;
               }

               PlayerActor player = (PlayerActor)iterator.next();
               // Each player adds one point at the base coordinate plus its world coordinate
               // shifted right by 7, which is floor division by 128; for example, 6464 >> 7 = 50.
               LightRenderer.appendPointSafe(Transform.shared, Defaults.DEFAULT_VALUES.baseX * -714035305 + (player.worldX * 1601824715 >> 7), Defaults.DEFAULT_VALUES.baseY * 1634749657 + (player.worldY * -1516248195 >> 7), -815412750);
            }
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "nm.ob(" + ')');
      }
   }


   /**
    * Holds outgoing sources still fading after a wrap. Every mixing pass fills from it first, and
    * the skip passes trim it by the same length.
    */
   Cache mixBuffer;
   /**
    * Queue of FrameState streams visited in order by the mixing, skipping and child-walk methods.
    */
   RequestQueue nodeQueue;
   /**
    * Supplies per-slot flags, sizes and modes, plus the shouldSkip, rewindStream and mixRemaining
    * steps applied to each stream.
    */
   StreamMixer mixer;

   /**
    * Starts with an empty stream queue and an empty fade cache; streams are mixed only after they
    * are added to nodeQueue.
    */
   ResamplingMixer(StreamMixer mixer) {
      this.nodeQueue = new RequestQueue();
      this.mixBuffer = new Cache();
      this.mixer = mixer;
   }

   // The stream position is a 20-bit fraction; each wrap restarts the sample and fades out the old one.
   public static void mixStreamChunk(ResamplingMixer resampler, FrameState stream, int[] out, int offset, int length, int total) {
      // Streams without flag bit 4 or with a non-negative volume field skip the loop and write
      // length samples directly at the end.
      if((resampler.mixer.flags[stream.timer * 1968669737] & 4) != 0 && stream.volume * -2063857771 < 0) {
         int step = resampler.mixer.sizes[stream.timer * 1968669737] / (LevelComparator.priority * 2085681499);

         while(true) {
            // chunk is the number of output samples before the position passes 2^20, rounded up.
            // For example, step 0x20000 from position 0xF0000 gives (0x20000 + 0xFFFFF - 0xF0000)
            // / 0x20000 = 1.
            int chunk = (1048575 + step - stream.height * -1474220555) / step;
            // If the wrap lies beyond this request, the position just advances by step * length
            // and the remaining samples are written after the loop.
            if(chunk > length) {
               stream.height += step * length * -918923683;
               break;
            }

            // The current source plays up to the wrap, then the position drops by 2^20 so it stays
            // within 0..2^20-1 for the next round.
            stream.animation.writeSamples(out, offset, chunk);
            offset += chunk;
            length -= chunk;
            stream.height += (chunk * step - 1048576) * -918923683;
            // span is the crossfade length: one hundredth of the priority rate, capped at
            // 262144/step. For example, priority 22050 with step 2048 gives min(220, 128) = 128.
            int span = LevelComparator.priority * 2085681499 / 100;
            int limit = 262144 / step;
            if(limit < span) {
               span = limit;
            }

            // anim keeps the outgoing source while stream.animation is replaced, so both sources
            // can be mixed over the overlap.
            Animation2 anim = stream.animation;
            if(resampler.mixer.modes[stream.timer * 1968669737] == 0) {
               stream.animation = Animation2.create(stream.transform, anim.getSourceOffset(), anim.getSourceCount(), anim.getSourceLength());
            } else {
               stream.animation = Animation2.create(stream.transform, anim.getSourceOffset(), 0, anim.getSourceLength());
               resampler.mixer.rewindStream(stream, stream.sound.endIndex[stream.startTime * -1408115263] < 0, 1746515813);
               // Outside mode 0, the new source gets a window of span samples and the old source
               // count.
               stream.animation.setWindow(span, anim.getSourceCount());
            }

            if(stream.sound.endIndex[stream.startTime * -1408115263] < 0) {
               stream.animation.setRate(-1);
            }

            // The old source is delayed by span and written through to the end of the whole buffer
            // (total - offset samples), overlapping the new source. If isFinished then reports
            // true, it goes into mixBuffer, which later passes fill from first.
            anim.setDelay(span);
            anim.writeSamples(out, offset, total - offset);
            if(Animation2.isFinished(anim)) {
               resampler.mixBuffer.store(anim);
            }
         }
      }

      // After the loop, the current source writes whatever remains before the next wrap.
      stream.animation.writeSamples(out, offset, length);
   }

   /**
    * Performs the same steps as advanceStream on the same fields, with no exception wrapping.
    */
   public static void skipStreamSamples(ResamplingMixer resampler, FrameState stream, int length) {
      if((resampler.mixer.flags[stream.timer * 1968669737] & 4) != 0 && stream.volume * -2063857771 < 0) {
         int step = resampler.mixer.sizes[stream.timer * 1968669737] / (LevelComparator.priority * 2085681499);
         int budget = (step + 1048575 - stream.height * -1474220555) / step;
         stream.height = (0xfffff & stream.height * -1474220555 + length * step) * -918923683;
         if(budget <= length) {
            if(resampler.mixer.modes[stream.timer * 1968669737] == 0) {
               stream.animation = Animation2.create(stream.transform, stream.animation.getSourceOffset(), stream.animation.getSourceCount(), stream.animation.getSourceLength());
            } else {
               stream.animation = Animation2.create(stream.transform, stream.animation.getSourceOffset(), 0, stream.animation.getSourceLength());
               resampler.mixer.rewindStream(stream, stream.sound.endIndex[stream.startTime * -1408115263] < 0, 1746515813);
            }

            if(stream.sound.endIndex[stream.startTime * -1408115263] < 0) {
               stream.animation.setRate(-1);
            }

            length = stream.height * -1474220555 / step;
         }
      }

      stream.animation.skipSamples(length);
   }
   public static void mixStreamSamples(ResamplingMixer resampler, FrameState stream, int[] out, int offset, int length, int end, int check)
   {
      if(resampler == null) {
         resampler.mixSampleBlock(stream, out, offset, offset, offset, offset);
      }

      try {
         // Follows the same algorithm as mixStreamChunk and is the helper every mixing override
         // here calls. end bounds how far the outgoing source is written, and a check other than
         // 1355104735 throws before any output on the resampling path.
         if((resampler.mixer.flags[stream.timer * 1968669737] & 4) != 0 && stream.volume * -2063857771 < 0) {
            IllegalStateException error;
            if(check != 1355104735) {
               error = new IllegalStateException();
               throw error;
            } else {
               int step = resampler.mixer.sizes[stream.timer * 1968669737] / (LevelComparator.priority * 2085681499);

               while(true) {
                  int chunk = (1048575 + step - stream.height * -1474220555) / step;
                  if(chunk > length) {
                     if(check != 1355104735) {
                        throw new IllegalStateException();
                     }

                     stream.height += step * length * -918923683;
                     // The remaining samples are written here followed by a return, because the
                     // direct write sits in the else branch and would not run after the loop.
                     stream.animation.writeSamples(out, offset, length);
                     return;
                  }

                  stream.animation.writeSamples(out, offset, chunk);
                  offset += chunk;
                  length -= chunk;
                  stream.height += (chunk * step - 1048576) * -918923683;
                  int span = LevelComparator.priority * 2085681499 / 100;
                  int limit = 262144 / step;
                  if(limit < span) {
                     if(check != 1355104735) {
                        throw new IllegalStateException();
                     }

                     span = limit;
                  }

                  Animation2 anim = stream.animation;
                  if(resampler.mixer.modes[stream.timer * 1968669737] == 0) {
                     if(check != 1355104735) {
                        error = new IllegalStateException();
                        throw error;
                     }

                     stream.animation = Animation2.create(stream.transform, anim.getSourceOffset(), anim.getSourceCount(), anim.getSourceLength());
                  } else {
                     stream.animation = Animation2.create(stream.transform, anim.getSourceOffset(), 0, anim.getSourceLength());
                     // looping records whether the sound's end index is negative and is what
                     // rewindStream receives.
                     boolean looping = false;
                     if(stream.sound.endIndex[stream.startTime * -1408115263] < 0) {
                        if(check != 1355104735) {
                           throw new IllegalStateException();
                        }

                        looping = true;
                     }

                     resampler.mixer.rewindStream(stream, looping, 1746515813);
                     stream.animation.setWindow(span, anim.getSourceCount());
                  }

                  if(stream.sound.endIndex[stream.startTime * -1408115263] < 0) {
                     if(check != 1355104735) {
                        throw new IllegalStateException();
                     }

                     stream.animation.setRate(-1);
                  }

                  anim.setDelay(span);
                  anim.writeSamples(out, offset, end - offset);
                  if(Animation2.isFinished(anim)) {
                     if(check != 1355104735) {
                        throw new IllegalStateException();
                     }

                     resampler.mixBuffer.store(anim);
                  }
               }
            }
         } else {
            // Streams outside the resampling case write length samples straight from their source.
            stream.animation.writeSamples(out, offset, length);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "nm.ap(" + ')');
      }
   }

   @Override
   protected AbstractSampleSource getNextNode2() {
      // Moves nodeQueue on past streams that have no animation and returns the next stream's
      // source, or null once the queue runs out. copyNode and getRightChild start this walk from
      // the first node.
      try {
         FrameState camera;
         do {
            camera = (FrameState) RequestQueue.nextNode(this.nodeQueue);
            if(camera == null) {
               return null;
            }
         } while (camera.animation == null);

         return camera.animation;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "nm.aa(" + ')');
      }
   }

   @Override
   protected AbstractSampleSource getPrevNode() {
      // Performs the same walk as getNextNode2, continuing from the queue's current node.
      FrameState stream;
      do {
         stream = (FrameState) RequestQueue.nextNode(this.nodeQueue);
         if (stream == null) {
            return null;
         }
      } while(stream.animation == null);

      return stream.animation;
   }

   @Override
   protected AbstractSampleSource copyNode() {
      try {
         // Returns the first stream's source. If the first stream has no animation, the walk
         // continues through getNextNode2, and an empty queue gives null.
         FrameState stream = (FrameState) RequestQueue.firstNode(this.nodeQueue);
         return stream == null?null:(stream.animation != null?stream.animation:this.getNextNode2());
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "nm.ac(" + ')');
      }
   }

   @Override
   protected void readSamples(int[] out, int offset, int length) {
      // Sources faded out in earlier passes are played from mixBuffer first, and each live stream
      // then adds its own samples.
      this.mixBuffer.fill(out, offset, length);

      for(FrameState stream = (FrameState)RequestQueue.firstNode(this.nodeQueue); stream != null; stream = (FrameState)RequestQueue.nextNode(this.nodeQueue)) {
         // Streams that shouldSkip reports are neither mixed nor advanced in this pass.
         if(!this.mixer.shouldSkip(stream, (byte)101)) {
            int position = offset;
            int remaining = length;

            while(true) {
               // stream.x bounds the run until the stream's next event. If the whole request fits,
               // the stream is mixed in one call and x is charged for those samples.
               if(remaining <= stream.x * -1638674219) {
                  mixStreamSamples(this, stream, out, position, remaining, position + remaining, 1355104735);
                  stream.x -= 92989565 * remaining;
                  break;
               }

               // Otherwise x samples are mixed up to the event, the cursor moves past them, and
               // mixRemaining handles the boundary. A true result ends this stream's turn; false
               // loops again. For example, with x 100 and length 256, 100 samples are mixed and
               // 156 remain.
               int chunk = stream.x * -1638674219;
               mixStreamSamples(this, stream, out, position, chunk, remaining + position, 1355104735);
               position += stream.x * -1638674219;
               remaining -= stream.x * -1638674219;
               if(this.mixer.mixRemaining(stream, out, position, remaining, 1766732307)) {
                  break;
               }
            }
         }
      }

   }

   /**
    * Follows the same wrap and skip steps as advanceStream, applied to this instance's mixer.
    */
   void advanceStreamPosition(FrameState stream, int length) {
      if((this.mixer.flags[stream.timer * 1968669737] & 4) != 0 && stream.volume * -2063857771 < 0) {
         int step = this.mixer.sizes[stream.timer * 212040867] / (LevelComparator.priority * 2085681499);
         int budget = (1048575 + step - stream.height * 593494963) / step;
         stream.height = (stream.height * -1474220555 + length * step & 0xB1514ABD) * -918923683;
         if(budget <= length) {
            if(this.mixer.modes[stream.timer * 1968669737] == 0) {
               stream.animation = Animation2.create(stream.transform, ((Animation2)stream.animation).getSourceOffset(), ((Animation2)stream.animation).getSourceCount(), ((Animation2)stream.animation).getSourceLength());
            } else {
               stream.animation = Animation2.create(stream.transform, ((Animation2)stream.animation).getSourceOffset(), 0, ((Animation2)stream.animation).getSourceLength());
               this.mixer.rewindStream(stream, stream.sound.endIndex[stream.startTime * 1780938930] < 0, 1746515813);
            }

            if(stream.sound.endIndex[stream.startTime * 1693986898] < 0) {
               stream.animation.setRate(-1);
            }

            length = stream.height * -1474220555 / step;
         }
      }

      stream.animation.skipSamples(length);
   }

   /**
    * Skip variant used by skipSamples and seek, with the same wrap handling as advanceStream. A
    * check other than 23067036 throws, or at the two end-index tests returns without skipping any
    * samples.
    */
   void advanceStreamSteps(FrameState stream, int steps, int check) {
      try {
         if((this.mixer.flags[stream.timer * 1968669737] & 4) != 0) {
            if(check != 23067036) {
               throw new IllegalStateException();
            }

            if(stream.volume * -2063857771 < 0) {
               if(check != 23067036) {
                  throw new IllegalStateException();
               }

               int step = this.mixer.sizes[stream.timer * 1968669737] / (LevelComparator.priority * 2085681499);
               int budget = (step + 1048575 - stream.height * -1474220555) / step;
               stream.height = (0xFFFFF & stream.height * -1474220555 + steps * step) * -918923683;
               if(budget <= steps) {
                  if(check != 23067036) {
                     throw new IllegalStateException();
                  }

                  if(this.mixer.modes[stream.timer * 1968669737] == 0) {
                     if(check != 23067036) {
                        throw new IllegalStateException();
                     }

                     stream.animation = Animation2.create(stream.transform, ((Animation2)stream.animation).getSourceOffset(), ((Animation2)stream.animation).getSourceCount(), ((Animation2)stream.animation).getSourceLength());
                  } else {
                     stream.animation = Animation2.create(stream.transform, ((Animation2)stream.animation).getSourceOffset(), 0, ((Animation2)stream.animation).getSourceLength());
                     boolean looping = false;
                     if(stream.sound.endIndex[stream.startTime * -1408115263] < 0) {
                        if(check != 23067036) {
                           return;
                        }

                        looping = true;
                     }

                     this.mixer.rewindStream(stream, looping, 1746515813);
                  }

                  if(stream.sound.endIndex[stream.startTime * -1408115263] < 0) {
                     if(check != 23067036) {
                        return;
                     }

                     stream.animation.setRate(-1);
                  }

                  steps = stream.height * -1474220555 / step;
               }
            }
         }

         stream.animation.skipSamples(steps);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "nm.aj(" + ')');
      }
   }

   @Override
   protected int getLength() {
      // The mixer reports zero here, and likewise for position and offset.
      return 0;
   }

   void mixSampleBlock(FrameState stream, int[] out, int offset, int length, int end, int check) {
      try {
         if((this.mixer.modeFlags[stream.timer * 1968669737] & 4) != 0 && stream.width * -2063857771 < 0) {
            IllegalStateException error;
            if(check != 1355104735) {
               error = new IllegalStateException();
               throw error;
            } else {
               int step = this.mixer.lengths[stream.height * 1968669737] / (LevelComparator.priority * 2085681499);

               while(true) {
                  int chunk = (1048575 + step - stream.timer * -1474220555) / step;
                  if(chunk > length) {
                     if(check != 1355104735) {
                        throw new IllegalStateException();
                     }

                     stream.cursor = stream.endTime + step * length * -918923683;
                     stream.animation.writeSamples(out, offset, length);
                     return;
                  }
                  ((AbstractSampleSource)stream.animation).readSamples(out, offset, chunk);

                  offset += chunk;
                  length -= chunk;
                  stream.width = stream.widthBase + (chunk * step - 1048576) * -918923683;
                  int span = LevelComparator.priority * 2085681499 / 100;
                  int limit = 262144 / step;
                  if(limit < span) {
                     if(check != 1355104735) {
                        throw new IllegalStateException();
                     }

                     span = limit;
                  }

                  Animation2 anim = stream.animation;
                  if(this.mixer.loopModes[stream.slot * 1968669737] == 0) {
                     if(check != 1355104735) {
                        error = new IllegalStateException();
                        throw error;
                     }

                     stream.animation = Animation2.createAlt(stream.transform, anim.getSourceOffsetAlt(), anim.getSourceCountAlt(), anim.getSourceOffset());
                  } else {
                     stream.animation = Animation2.createWithSpan(stream.transform, anim.getSourceOffsetAlt(), 0, anim.getSourceLengthAlt());
                     boolean looping = false;
                     if(stream.sound.endIndex[stream.cursor * -1408115263] < 0) {
                        if(check != 1355104735) {
                           throw new IllegalStateException();
                        }

                        looping = true;
                     }

                     this.mixer.rewindStream(stream, looping, 1746515813);
                     stream.animation.setSpan(span, anim.getSourceOffset());
                  }

                  if(stream.sound.endIndex[stream.meter * -1408115263] < 0) {
                     if(check != 1355104735) {
                        throw new IllegalStateException();
                     }

                     stream.animation.setRateAlt(-1);
                  }

                  anim.advanceAlt(span);
                  anim.mixInto(out, offset, end - offset);
                  if(Animation2.isFinished(anim)) {
                     if(check != 1355104735) {
                        throw new IllegalStateException();
                     }

                     this.mixBuffer.store(anim);
                  }
               }
            }
         } else {
            stream.animation.writeSamples(out, offset, length);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "nm.ap(" + ')');
      }
   }

   @Override
   protected AbstractSampleSource getLeftChild() {
      FrameState stream;
      do {
         stream = (FrameState)RequestQueue.nextNode(this.nodeQueue);
         if(stream == null) {
            return null;
         }
      } while (stream.animation == null);

      return stream.animation;
   }

   @Override
   protected AbstractSampleSource getRightChild() {
      // Same start of the walk as copyNode, without exception wrapping.
      FrameState stream = (FrameState) RequestQueue.firstNode(this.nodeQueue);
      return stream == null?null:(stream.animation != null?stream.animation:this.getNextNode2());
   }

   @Override
   protected void skipSamples(int length) {
      try {
         // Drops length samples from the faded sources in mixBuffer, then advances each live
         // stream by the same amount without producing output.
         this.mixBuffer.trim(length);

         FrameState stream;
         for(stream = (FrameState) RequestQueue.firstNode(this.nodeQueue); stream != null; stream = (FrameState)RequestQueue.nextNode(this.nodeQueue)) {
            if(!this.mixer.shouldSkip(stream, (byte) 6)) {
               int remaining = length;

               do {
                  // Runs are bounded by x as in readSamples. mixRemaining gets a null buffer and
                  // offset 0 because nothing is written, and the loop repeats while it returns
                  // false.
                  if(remaining <= stream.x * -1638674219) {
                     this.advanceStreamSteps(stream, remaining, 23067036);
                     stream.x -= remaining * 92989565;
                     break;
                  }

                  this.advanceStreamSteps(stream, stream.x * -1638674219, 23067036);
                  remaining -= stream.x * -1638674219;
               } while(!this.mixer.mixRemaining(stream, null, 0, remaining, 1318605471));
            }
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "nm.au(" + ')');
      }
   }

   @Override
   protected AbstractSampleSource getParentNode() {
      FrameState stream;
      do {
         stream = (FrameState)RequestQueue.nextNode(this.nodeQueue);
         if(stream == null) {
            return null;
         }
      } while (stream.animation == null);

      return stream.animation;
   }

   @Override
   protected int getPosition() {
      return 0;
   }

   @Override
   protected int getOffset() {
      return 0;
   }

   @Override
   protected void mixInto(int[] out, int offset, int length) {
      // Uses the same mixing pass as readSamples, differing only in the arguments given to
      // shouldSkip and mixRemaining.
      this.mixBuffer.fill(out, offset, length);

      for(FrameState stream = (FrameState)RequestQueue.firstNode(this.nodeQueue); stream != null; stream = (FrameState)RequestQueue.nextNode(this.nodeQueue)) {
         if(!this.mixer.shouldSkip(stream, (byte) 22)) {
            int position = offset;
            int remaining = length;

            while(true) {
               if(remaining <= stream.x * -1638674219) {
                  mixStreamSamples(this, stream, out, position, remaining, position + remaining, 1355104735);
                  stream.x -= 92989565 * remaining;
                  break;
               }

               int chunk = stream.x * -1638674219;
               mixStreamSamples(this, stream, out, position, chunk, remaining + position, 1355104735);
               position += stream.x * -1638674219;
               remaining -= stream.x * -1638674219;
               if(this.mixer.mixRemaining(stream, out, position, remaining, 899786310)) {
                  break;
               }
            }
         }
      }

   }

   @Override
   protected void fillBuffer(int[] out, int offset, int length) {
      // Uses the same mixing pass as readSamples, fading sources first and then each live stream
      // in x-bounded runs.
      this.mixBuffer.fill(out, offset, length);

      for(FrameState stream = (FrameState)RequestQueue.firstNode(this.nodeQueue); stream != null; stream = (FrameState)RequestQueue.nextNode(this.nodeQueue)) {
         if(!this.mixer.shouldSkip(stream, (byte) 105)) {
            int position = offset;
            int remaining = length;

            while(true) {
               if(remaining <= stream.x * -1638674219) {
                  mixStreamSamples(this, stream, out, position, remaining, position + remaining, 1355104735);
                  stream.x -= 92989565 * remaining;
                  break;
               }

               int chunk = stream.x * -1638674219;
               mixStreamSamples(this, stream, out, position, chunk, remaining + position, 1355104735);
               position += stream.x * -1638674219;
               remaining -= stream.x * -1638674219;
               if(this.mixer.mixRemaining(stream, out, position, remaining, -810640719)) {
                  break;
               }
            }
         }
      }

   }

   @Override
   protected void seek(int length) {
      // Follows the same skip pass as skipSamples, without the exception wrapping.
      this.mixBuffer.trim(length);

      FrameState stream;
      for(stream = (FrameState) RequestQueue.firstNode(this.nodeQueue); stream != null; stream = (FrameState)RequestQueue.nextNode(this.nodeQueue)) {
         if(!this.mixer.shouldSkip(stream, (byte) 30)) {
            int remaining = length;

            do {
               if(remaining <= stream.x * -1638674219) {
                  this.advanceStreamSteps(stream, remaining, 23067036);
                  stream.x -= remaining * 92989565;
                  break;
               }

               this.advanceStreamSteps(stream, stream.x * -1638674219, 23067036);
               remaining -= stream.x * -1638674219;
            } while(!this.mixer.mixRemaining(stream, null, 0, remaining, -2112301551));
         }
      }

   }

   @Override
   protected void writeSamples(int[] out, int offset, int length) {
      try {
         // Uses the same mixing pass as readSamples, with any RuntimeException wrapped under this
         // method's tag.
         this.mixBuffer.fill(out, offset, length);

         for(FrameState stream = (FrameState)RequestQueue.firstNode(this.nodeQueue); stream != null; stream = (FrameState)RequestQueue.nextNode(this.nodeQueue)) {
            if(!this.mixer.shouldSkip(stream, (byte) 85)) {
               int position = offset;
               int remaining = length;

               while(true) {
                  if(remaining <= stream.x * -1638674219) {
                     mixStreamSamples(this, stream, out, position, remaining, position + remaining, 1355104735);
                     stream.x -= 92989565 * remaining;
                     break;
                  }

                  int chunk = stream.x * -1638674219;
                  mixStreamSamples(this, stream, out, position, chunk, remaining + position, 1355104735);
                  position += stream.x * -1638674219;
                  remaining -= stream.x * -1638674219;
                  if(this.mixer.mixRemaining(stream, out, position, remaining, -1155467481)) {
                     break;
                  }
               }
            }
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "nm.ah(" + ')');
      }
   }
}
