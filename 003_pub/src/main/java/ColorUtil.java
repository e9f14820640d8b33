/**
 * Mixes color helpers, a chat-menu builder and a small record decoder. The record part reads an
 * optional long timestamp and a string from a buffer, then writes the pair into an Archive keyed
 * by the scaled-back timestamp, so a read must come before any of the apply or store calls.
 * hslToRgb converts HSL fractions to a packed RGB int. drawChatLine builds a player's
 * name-and-level label and queues menu requests for it, each with a priority chosen from client
 * modes, team numbers and per-slot settings.
 */
@ObfuscatedName("fe")
public class ColorUtil extends Effect {

   @ObfuscatedName("ac")
   public static final int TAG_MAX = 8;

   @ObfuscatedName("al")
   static final int TAG_MIN = 7;

   @ObfuscatedName("ap")
   @Export("timestamp")
   long timestamp;

   @ObfuscatedName("aj")
   String text;

   final PacketStateBuilder owner;

   @ObfuscatedName("ci")
   public static final int TAG_HEIGHT = 82;

   @ObfuscatedName("bp")
   static int sharedCount;

   ColorUtil(PacketStateBuilder owner) {
      // The timestamp keeps this preset scaled value whenever a read finds the 255 marker and
      // skips the long.
      this.timestamp = 703408428279702213L;
      this.text = null;
      this.owner = owner;
   }

   // Converts hue, saturation and lightness in [0, 1] to a packed 24-bit RGB value.
   @ObfuscatedName("ap")
   public static final int hslToRgb(double hue, double saturation, double lightness) {
      double red = lightness;
      double green = lightness;
      double blue = lightness;
      // Zero saturation gives grey: all three channels stay at the lightness value.
      if(saturation != 0.0D) {
         double high;
         if(lightness < 0.5D) {
            // These are the upper and lower channel bounds of HSL; for lightness 0.25 and
            // saturation 0.5, high is 0.375 and low is 0.125.
            high = (saturation + 1.0D) * lightness;
         } else {
            high = lightness + saturation - saturation * lightness;
         }

         double low = 2.0D * lightness - high;
         // Red is sampled a third of the way ahead on the hue circle and blue a third behind; both
         // are wrapped back into the range 0 to 1.
         double redHue = 0.3333333333333333D + hue;
         if(redHue > 1.0D) {
            redHue -= 1.0D;
         }

         double blueHue = hue - 0.3333333333333333D;
         if(blueHue < 0.0D) {
            blueHue += 1.0D;
         }

         // Each channel follows the same piecewise ramp: it rises from low to high over the first
         // sixth, holds high until one half, falls back to low by two thirds, and stays low after
         // that.
         if(6.0D * redHue < 1.0D) {
            red = low + 6.0D * (high - low) * redHue;
         } else if(2.0D * redHue < 1.0D) {
            red = high;
         } else if(redHue * 3.0D < 2.0D) {
            red = low + (high - low) * (0.6666666666666666D - redHue) * 6.0D;
         } else {
            red = low;
         }

         if(hue * 6.0D < 1.0D) {
            green = low + 6.0D * (high - low) * hue;
         } else if(2.0D * hue < 1.0D) {
            green = high;
         } else if(hue * 3.0D < 2.0D) {
            green = low + (high - low) * (0.6666666666666666D - hue) * 6.0D;
         } else {
            green = low;
         }

         if(6.0D * blueHue < 1.0D) {
            blue = low + 6.0D * (high - low) * blueHue;
         } else if(2.0D * blueHue < 1.0D) {
            blue = high;
         } else if(blueHue * 3.0D < 2.0D) {
            blue = low + (0.6666666666666666D - blueHue) * (high - low) * 6.0D;
         } else {
            blue = low;
         }
      }

      // Continuing the example, hue 0 with saturation 0.5 and lightness 0.25 gives red 0.375 and
      // green and blue 0.125, which scale to 96, 32 and 32.
      double scaledRed = red * 256.0D;
      double scaledGreen = green * 256.0D;
      double scaledBlue = blue * 256.0D;
      // Red goes in bits 16 to 23, green in bits 8 to 15 and blue in the low byte, so the example
      // packs to 0x602020.
      return (int)scaledBlue + ((int)scaledRed << 16) + ((int)scaledGreen << 8);
   }

   @ObfuscatedName("ap")
   public static int packColor(int high, int low, int unused) {
      // The third argument is ignored. Because the two values are added, a low value above 255
      // carries into the high part; for example, high 1 and low 2 give 258.
      return (high << 8) + low;
   }

   @ObfuscatedName("cl")
   public static boolean isReadyToAct(TextCursor cursor, int index) {
      // True when the scroll offset is 2, or when it is 1 and either the text is disabled or index
      // is not one less than the scaled-back end.
      return TextLayout.getScrollOffset(cursor.text, -1074436534) == 2 || TextLayout.getScrollOffset(cursor.text, -1074436534) == 1 && (!cursor.text.enabled || 277099519 * cursor.end - 1 != index);
   }

   @ObfuscatedName("mp")
   static final void drawChatLine(PlayerActor player, int identifier, int argument1, int argument2, int argument3, byte guard) {
      // Nothing is queued unless the player is visible on screen.
      if(CameraRay.isVisibleOnScreen(player, false)) {
         try {
            // Skips the player who is currently selected, and adds nothing once the chat history
            // holds 400 or more entries.
            if(1658742543 * client.selectedIndex != player.playerIndex * -133638623 && client.chatHistory.size * -1865588633 < 400) {
               String label;
               // With no head icon, the label shows the combat level colored by how it compares
               // with the local player's level; otherwise it shows the head-icon value under a
               // different label.
               if(0 == player.headIconIndex * -747621259) {
                  label = player.options[0] + player.definition + player.options[1] + LevelColors.colorForDelta(player.combatLevel * -569942195, PacketStateBuilder.stateCache.combatLevel * -569942195, -346950824) + " " + ColorTags.PAREN_OPEN + Strings.LEVEL_PREFIX + player.combatLevel * -569942195 + ColorTags.PAREN_CLOSE + player.options[2];
               } else {
                  label = player.options[0] + player.definition + player.options[1] + " " + ColorTags.PAREN_OPEN + Strings.LEVEL_LABEL + player.headIconIndex * -747621259 + ColorTags.PAREN_CLOSE + player.options[2];
               }

               // Chat mode 1 queues a single request of type 14 under the local player's name.
               // Private chat queues type 15 only while bit 8 of Transform.counter is set.
               // Otherwise every named option slot is queued, from slot 7 down to slot 0.
               if(1 == client.chatMode * 1538387369) {
                  PlayerOrderComparator.queueRequest(Strings.CHAT_LABEL, client.playerName + " " + ColorTags.ARROW + " " + LevelFormat.colorTag(16777215, 128598371) + label, 14, identifier, argument1, argument2, -1, false, argument3, 1894960746);
               } else if(client.privateChat) {
                  if(8 == (8 & Transform.counter * -805103121)) {
                     PlayerOrderComparator.queueRequest(client.privateChannel, client.privateName + " " + ColorTags.ARROW + " " + LevelFormat.colorTag(16777215, 128598371) + label, 15, identifier, argument1, argument2, -1, false, argument3, 2099500297);
                  }
               } else {
                  for(int index = 7; index >= 0; --index) {
                     if(client.optionNames[index] != null) {
                        int priority;
                        // In the slot matching SELF_NAME, friend mode THREE drops the option. Mode
                        // ONE gives priority 2000, as does mode ZERO when the target's level is
                        // higher.
                        if(client.optionNames[index].equalsIgnoreCase(Strings.SELF_NAME)) {
                           if(Mode.THREE == client.friendMode) {
                              continue;
                           }

                           priority = 0;
                           if(Mode.ONE == client.friendMode || client.friendMode == Mode.ZERO && player.combatLevel * -569942195 > PacketStateBuilder.stateCache.combatLevel * -569942195) {
                              priority = 2000;
                           }

                           // When both players have a non-zero team, the team test replaces the
                           // level rule: the same team gives 2000 and a different team gives 0.
                           // Without teams, mode FOUR raises friends to 2000.
                           if(PacketStateBuilder.stateCache.team * 2133757471 != 0 && player.team * 2133757471 != 0) {
                              if(PacketStateBuilder.stateCache.team * 2133757471 == player.team * 2133757471) {
                                 priority = 2000;
                              } else {
                                 priority = 0;
                              }
                           } else if(client.friendMode == Mode.FOUR && player.isFriend((byte)7)) {
                              priority = 2000;
                           }
                        } else if(client.optionEnabled[index]) {
                           priority = 2000;
                        } else {
                           priority = 0;
                        }

                        // The slot's offset is added to the chosen priority; for example, 2000
                        // plus an offset of 5 queues at 2005.
                        int offsetPriority = priority + client.optionOffsets[index];
                        PlayerOrderComparator.queueRequest(client.optionNames[index], LevelFormat.colorTag(16777215, 128598371) + label, offsetPriority, identifier, argument1, argument2, -1, false, argument3, 1432181521);
                     }
                  }
               }

               // Only the first history entry of type 23 gets the new label; the break stops the
               // loop there.
               for(int index = 0; index < client.chatHistory.size * -1865588633; ++index) {
                  if(23 == client.chatHistory.types[index]) {
                     client.chatHistory.messages[index] = LevelFormat.colorTag(16777215, 128598371) + label;
                     break;
                  }
               }
            }

         } catch (RuntimeException exception) {
            throw ExceptionWrapper.wrap(exception, "fe.mp(" + ')');
         }
      }
   }

   @ObfuscatedName("ac")
   @Override
   void read(Buffer2 buffer) {
      // A marker byte of 255 means no timestamp follows. Any other value moves the position back
      // before the long is read.
      if(Buffer2.readUnsignedByte(buffer, (byte)26) != 255) {
         buffer.position = buffer.position - 1396955417;
         this.timestamp = buffer.readLong(1407561406) * -703408428279702213L;
      }

      // The string is read in both cases, after any timestamp.
      this.text = buffer.readNullableStringAlt((byte)-26);
   }

   @ObfuscatedName("ai")
   @Override
   void apply(Archive archive) {
      // The stored timestamp is scaled back before use as the key; the 0 argument is passed
      // unchanged on every write path.
      archive.put(3986657128780362739L * this.timestamp, this.text, 0, -460392841);
   }

   @ObfuscatedName("aj")
   @Override
   void applyTo(Archive archive, int guard) {
      try {
         archive.put(3986657128780362739L * this.timestamp, this.text, 0, 1118505887);
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fe.aj(" + ')');
      }
   }

   @ObfuscatedName("al")
   @Override
   void parse(Buffer2 buffer) {
      if(Buffer2.readUnsignedByte(buffer, (byte)102) != 255) {
         buffer.position = buffer.position - 1396955417;
         this.timestamp = buffer.readLong(1858349021) * -703408428279702213L;
      }

      this.text = buffer.readNullableStringAlt((byte)64);
   }

   @ObfuscatedName("an")
   @Override
   void store(Archive archive) {
      archive.put(3986657128780362739L * this.timestamp, this.text, 0, 1269937038);
   }

   @ObfuscatedName("ap")
   @Override
   void decode(Buffer2 buffer, int guard) {
      try {
         if(Buffer2.readUnsignedByte(buffer, (byte)1) != 255) {
            if(guard >= 774071844) {
               throw new IllegalStateException();
            }

            buffer.position = buffer.position - 1396955417;
            this.timestamp = buffer.readLong(1780081304) * -703408428279702213L;
         }

         this.text = buffer.readNullableStringAlt((byte)-42);
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fe.ap(" + ')');
      }
   }
}
