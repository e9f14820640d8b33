/**
 * Fades one chosen item's volume down to zero, one step per tick. The constructor picks a FadeItem
 * by index from either MidiManager.activeItems or MidiManager.channels and stores the duration
 * multiplied by a constant. Each tick method sets the target's fading flag and lowers its volume
 * by the starting volume divided by the duration. It then clamps the volume at zero and pushes the
 * truncated value to the player. The tick methods return false while the fade continues and true
 * once it is done, when there is no target or player, or after an error. Two unrelated static
 * helpers sit alongside: a masked-bit computation and a bit-driven code-tree decoder.
 */
public class FadeOutTask extends Task {
   /**
    * Stays null when the index is negative or past the end of the chosen list, and every tick
    * method then returns true at once.
    */
   FadeItem target = null;
   // stored obfuscated; the real value is duration * 736120137
   int duration = 0;

   public FadeOutTask(Task parent, int index, boolean fromActive, int durationSeconds) {
      super(parent);
      this.name = "FadeOutTask";
      // A negative index returns before the duration line, so the duration also stays 0.
      if(index < 0) {
         return;
      }

      // The list element must be a FadeItem, or the cast throws ClassCastException.
      if(fromActive && index < MidiManager.activeItems.size()) {
         this.target = (FadeItem) MidiManager.activeItems.get(index);
      } else if(!fromActive && index < MidiManager.channels.size()) {
         this.target = (FadeItem) MidiManager.channels.get(index);
      }

      // The stored field is this product; every read multiplies it by 736120137 before use.
      this.duration = durationSeconds * -1273875207;
   }

   /**
    * Multiplication binds tighter than &, so the mask is scaled first, then ANDed with input, then
    * 1 is subtracted; zero masked bits give -1.
    */
   public static int maskIndex(int input, int byteIndex) {
      try {
         return (input & BitUtils2.LOW_NIBBLE_MASK * 1109838611) - 1;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "rm.an(" + ')');
      }
   }

   public static int decodeSymbol(CodeTree tree, BitReader reader) {
      if(tree == null) {
         // deliberately dereferences null to raise a NullPointerException
         tree.validate();
      }

      // walk the tree until a leaf (negative entry) is reached
      int nodeIndex;
      // The loop body is empty because the update clause does the walk: a non-negative entry is an
      // inner node, a 1 bit jumps to links[node] and a 0 bit steps to node + 1. With links {2, -1,
      // -3}, bit 1 reaches node 2 and gives symbol 2, while bit 0 reaches node 1 and gives symbol
      // 0.
      for(nodeIndex = 0; tree.links[nodeIndex] >= 0; nodeIndex = reader.readBitChecked(1796802777) != 0?tree.links[nodeIndex]:nodeIndex + 1) {
         ;
      }

      // Leaves store -(symbol + 1), so ~ turns -1 into 0 and -3 into 2.
      return ~tree.links[nodeIndex];
   }

   @Override
   public boolean tickFadeOut() {
      if(target != null && target.player != null) {
         target.fading = true;

         try {
            if(this.target.volume > 0.0F && this.target.player.isPlaying(-2142649350)) {
               float step;
               // A zero duration yields step 0, which the next subtraction swaps for the full
               // starting volume, so the item drops to zero in one tick instead of dividing by
               // zero.
               if(this.duration * 736120137 == 0) {
                  step = (float)(this.duration * 736120137);
               } else {
                  step = (float)(this.target.startVolume * 1553516633) / (float)(this.duration * 736120137);
               }

               // Worked case: starting volume 100 and duration 4 give step 25, so the volume goes
               // 100, 75, 50, 25, 0, and the call after that sees 0 and finishes.
               this.target.volume -= 0.0F == step?(float)(this.target.startVolume * 1553516633):step;
               // The step can overshoot, as with 5 - 25 = -20, so the volume is clamped to 0.
               if(this.target.volume < 0.0F) {
                  this.target.volume = 0.0F;
               }

               // The int cast drops the fraction, so 12.7 is sent as 12.
               this.target.player.setVolume((int)this.target.volume, -851507675);
               return false;
            }
         } catch (Exception e) {
            // The task ends on any exception, and the fading flag is still true on this path.
            this.reportError(e.getMessage(), (byte)-50);
            return true;
         }

         // Reached once the volume is already 0 or the player has stopped, which ends the fade.
         target.fading = false;
         return true;
      } else {
         return true;
      }
   }

   @Override
   public boolean tickFadeOutAlt() {
      if(target != null && target.player != null) {
         target.fading = true;

         try {
            if(this.target.volume > 0.0F && this.target.player.isPlaying(-2142649350)) {
               float step;
               if(this.duration * 736120137 == 0) {
                  step = (float)(this.duration * 736120137);
               } else {
                  step = (float)(this.target.startVolume * 1553516633) / (float)(this.duration * 736120137);
               }

               this.target.volume -= 0.0F == step?(float)(this.target.startVolume * 1553516633):step;
               if(this.target.volume < 0.0F) {
                  this.target.volume = 0.0F;
               }

               this.target.player.setVolume((int)this.target.volume, 681747514);
               return false;
            }
         } catch (Exception e) {
            this.reportError(e.getMessage(), (byte)-44);
            return true;
         }

         target.fading = false;
         return true;
      } else {
         return true;
      }
   }

   @Override
   public boolean tickFadeOutLate() {
      if(target != null && target.player != null) {
         target.fading = true;

         try {
            if(this.target.volume > 0.0F && this.target.player.isPlaying(-2142649350)) {
               float step;
               if(this.duration * 736120137 == 0) {
                  step = (float)(this.duration * 736120137);
               } else {
                  step = (float)(this.target.startVolume * 1553516633) / (float)(this.duration * 736120137);
               }

               this.target.volume -= 0.0F == step?(float)(this.target.startVolume * 1553516633):step;
               if(this.target.volume < 0.0F) {
                  this.target.volume = 0.0F;
               }

               this.target.player.setVolume((int)this.target.volume, -1317916395);
               return false;
            }
         } catch (Exception e) {
            this.reportError(e.getMessage(), (byte)-85);
            return true;
         }

         target.fading = false;
         return true;
      } else {
         return true;
      }
   }

   @Override
   public boolean tickFadeOutChecked(int token) {
      try {
         if(this.target != null) {
            IllegalStateException error;
            if(token != 1822823713) {
               error = new IllegalStateException();
               throw error;
            } else if(this.target.player != null) {
               this.target.fading = true;

               try {
                  if(this.target.volume > 0.0F) {
                     if(token != 1822823713) {
                        error = new IllegalStateException();
                        throw error;
                     }

                     if(this.target.player.isPlaying(-2142649350)) {
                        if(token != 1822823713) {
                           error = new IllegalStateException();
                           throw error;
                        }

                        float step;
                        if(this.duration * 736120137 == 0) {
                           if(token != 1822823713) {
                              throw new IllegalStateException();
                           }

                           step = (float)(this.duration * 736120137);
                        } else {
                           step = (float)(this.target.startVolume * 1553516633) / (float)(this.duration * 736120137);
                        }

                        // The volume is read into a local and written back as previous minus step,
                        // which matches the compound subtraction in the other variants.
                        FadeItem item = this.target;
                        float previous = item.volume;
                        if(0.0F == step) {
                           if(token != 1822823713) {
                              throw new IllegalStateException();
                           }

                           step = (float)(this.target.startVolume * 1553516633);
                        }

                        item.volume = previous - step;
                        if(this.target.volume < 0.0F) {
                           if(token != 1822823713) {
                              throw new IllegalStateException();
                           }

                           this.target.volume = 0.0F;
                        }

                        this.target.player.setVolume((int)this.target.volume, -58312255);
                        return false;
                     }
                  }
               } catch (Exception e) {
                  this.reportError(e.getMessage(), (byte)-62);
                  return true;
               }

               this.target.fading = false;
               return true;
            } else if(token == 1822823713) {
               return true;
            } else {
               error = new IllegalStateException();
               throw error;
            }
         } else {
            return true;
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "rm.ap(" + ')');
      }
   }
}
