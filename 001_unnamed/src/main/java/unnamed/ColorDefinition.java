/*
 * Converts a packed RGB value, decoded into animationId by opcode 1 of a zero-terminated opcode
 * stream, into hue, saturation, lightness and chroma fields that the getters read back through
 * multipliers. A shared archive and a 64-entry LRU cache are held statically and cleared by
 * several equivalent methods. Static helpers compute the axis-aligned box around a rotated
 * rectangle and decode npc updates in three steps. readNpcMovement and readNewNpcs read bit-packed
 * movement and new npcs, and both queue indices in client.npcUpdateIndices. readActorUpdates then
 * walks that queue and reads byte-aligned mask blocks for each npc.
 */
package unnamed;

import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.NpcSpawned;

public class ColorDefinition extends LinkedNode {
   /**
    * Set by either setPalette or setSharedPalette; both write this same field, so the last call
    * wins.
    */
   public static Archive palette;
   /**
    * Shared LRU of 64 entries; each clear method below empties it completely, and none removes a
    * single entry.
    */
   public static LruCache cache = new LruCache(64);
   public int chroma;
   public int lightness;
   public int hue;
   public int saturation;
   static ComponentDef scene;
   int animationId = 0;
   public static void setPalette(Archive archive) {
      palette = archive;
   }

   public static void setSharedPalette(Archive archive) {
      palette = archive;
   }

   /**
    * The five clear methods do the same thing, so any of them may be called.
    */
   public static void clearCache() {
      cache.clear();
   }

   public static void flushCache() {
      cache.clear();
   }

   public static void resetCache() {
      cache.clear();
   }

   public static void emptyCache() {
      cache.clear();
   }

   public static void purgeCache() {
      cache.clear();
   }

   /**
    * Passes animationId, read through its multiplier, to fromRgb as a packed colour; fromRgb keeps
    * only the low 24 bits, with blue in the low byte, then green, then red.
    */
   public static void recomputeFromAnimation(ColorDefinition definition) {
      definition.fromRgb(definition.animationId * -1348062047, (byte)9);
   }

   /**
    * Same conversion on this instance; 91 is above 2, so none of fromRgb's guarded return or throw
    * branches fire.
    */
   public void refreshColor() {
      this.fromRgb(this.animationId * -1348062047, (byte)91);
   }

   /**
    * Runs the conversion with check 82; a RuntimeException comes back wrapped by ErrorWrapper.wrap
    * with the tag hw.an().
    */
   public void applyAnimation(int check) {
      try {
         this.fromRgb(this.animationId * -1348062047, (byte)82);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "hw.an()");
      }
   }

   public void restoreColor() {
      this.fromRgb(this.animationId * -1348062047, (byte)33);
   }

   /**
    * Reads one-byte opcodes until a 0 terminator, handing each to decodeOp. On the terminator a
    * check of 1 or less throws instead of stopping, so callers must pass more than 1;
    * decodeDefault passes 126.
    */
   public void decodeFrames(PacketBuffer2 buffer, int id, byte check) {
      try {
         while(true) {
            int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)-64);
            if(opcode == 0) {
               if(check <= 1) {
                  throw new IllegalStateException();
               }
               break;
            }

            // decodeOp reads the payload before the loop takes the next opcode byte, so each
            // payload must be fully consumed there.
            decodeOp(this, buffer, opcode, id, (byte)-12);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "hw.ai()");
      }
   }

   /**
    * Same loop as decodeFrames without the terminator check; a stream that starts with 0 returns
    * at once and leaves every field untouched.
    */
   public void decodeOps(PacketBuffer2 buffer, int id) {
      while(true) {
         int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)-9);
         if(opcode == 0) {
            return;
         }

         decodeOp(this, buffer, opcode, id, (byte)-53);
      }
   }

   /**
    * Identical to decodeOps apart from the check byte handed to decodeOp; both stop at the first 0
    * byte.
    */
   public void decodeTail(PacketBuffer2 buffer, int id) {
      while(true) {
         int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)-54);
         if(opcode == 0) {
            return;
         }

         decodeOp(this, buffer, opcode, id, (byte)-28);
      }
   }

   /**
    * Opcode 1 reads a three-byte medium into animationId; any other opcode changes nothing here. A
    * check of 0 throws before the read, and every caller in this class passes a nonzero check.
    */
   public static void decodeOp(ColorDefinition definition, PacketBuffer2 buffer, int opcode, int id, byte check) {
      if(definition == null) {
         definition.decodeField(buffer, opcode, opcode, check);
      } else {
         if(1 == opcode) {
            try {
               if(check == 0) {
                  throw new IllegalStateException();
               }

               definition.animationId = buffer.readMedium((byte)61) * -1936937119;
            } catch (RuntimeException e) {
               throw ErrorWrapper.wrap(e, "hw.al()");
            }
         }

      }
   }

   /**
    * Opcode 1 handler that reads a zigzag-encoded int instead of a medium; the two forms consume
    * different byte counts, so the handler must match how the stream was written.
    */
   void decodeField(PacketBuffer2 buffer, int opcode, int id, byte check) {
      if(1 == opcode) {
         try {
            if(check == 0) {
               throw new IllegalStateException();
            }

            this.animationId = buffer.readZigZagInt((byte)61) * -1936937119;
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "hw.al()");
         }
      }

   }

   /**
    * Medium-reading opcode 1 handler with no check; the id argument has no effect.
    */
   void decodeIndex(PacketBuffer2 buffer, int opcode, int id) {
      if(1 == opcode) {
         this.animationId = buffer.readMedium((byte)99) * -1936937119;
      }

   }

   /**
    * Converts packed RGB to HSL. Each channel is divided by 256, so 255 becomes 0.996 and white
    * never reaches lightness 1.0. Lightness is the mean of the smallest and largest channel. Below
    * lightness 0.5, saturation is (max-min)/(max+min); from 0.5 up, it is (max-min)/(2-max-min).
    * Hue is counted in sixths from whichever channel is largest.
    */
   void fromRgb(int rgb, byte check) {
      double red = (double)(rgb >> 16 & 255) / 256.0D;
      double green = (double)(rgb >> 8 & 255) / 256.0D;
      double blue = (double)(rgb & 255) / 256.0D;
      double min;
      if(green < red) {
         min = green;
      } else {
         min = red;
      }

      if(blue < min) {
         // With check at 2 or less, this and the other guarded branches return early or throw.
         // Every caller here passes 9, 33, 82 or 91, so the full conversion runs.
         if(check <= 2) {
            return;
         }

         min = blue;
      }

      try {
         double max;
         if(green > red) {
            if(check <= 2) {
               throw new IllegalStateException();
            }

            max = green;
         } else {
            max = red;
         }

         if(blue > max) {
            if(check <= 2) {
               return;
            }

            max = blue;
         }

         // Pure red 0xFF0000 gives red 0.996, green and blue 0: min 0, max 0.996, lightness 0.498,
         // saturation 0.996/0.996 = 1.0, hue 0.
         double sum = min + max;
         double light = sum / 2.0D;
         double hueSixths = 0.0D;
         double sat;
         // Equal channels mean a grey: saturation and hue stay 0, which skips the divisions by
         // max-min that would be zero.
         if(min != max) {
            // Saturation is first set for the dark half and then overwritten for the light half,
            // so only one formula ends up applying; lightness of exactly 0.5 uses the second.
            if(light < 0.5D) {
               if(check <= 2) {
                  throw new IllegalStateException();
               }

               sat = (max - min) / sum;
            } else {
               sat = 0.0D;
            }

            if(light >= 0.5D) {
               if(check <= 2) {
                  throw new IllegalStateException();
               }

               sat = (max - min) / (2.0D - max - min);
            }

            // Ties go to red first, then green: for 0xFFFF00 the red formula gives (0.996-0)/0.996
            // = 1 sixth. A red-dominant colour with blue above green gives a negative hue, such as
            // 0xFF0080 with (0-0.5)/0.996 = -0.502 sixths, and it is not wrapped.
            if(red == max) {
               if(check <= 2) {
                  throw new IllegalStateException();
               }

               hueSixths = (green - blue) / (max - min);
            } else if(max == green) {
               if(check <= 2) {
                  throw new IllegalStateException();
               }

               hueSixths = (blue - red) / (max - min) + 2.0D;
            } else if(max == blue) {
               hueSixths = (red - green) / (max - min) + 4.0D;
            }
         } else {
            sat = 0.0D;
         }

         // Hue becomes a fraction of a turn and is later multiplied by chroma, not by a fixed
         // range.
         double hueFraction = hueSixths / 6.0D;
         // Saturation and lightness are truncated to steps of 1/256; full saturation gives 256,
         // which the upper clamp below replaces with a fixed stored value.
         int saturationValue = (int)(sat * 256.0D);
         this.saturation = 248459081 * saturationValue;
         int lightnessValue = (int)(256.0D * light);
         this.lightness = 1787494949 * lightnessValue;
         // Channels between 0 and 1 make both values non-negative. Of these clamps, only the
         // saturation upper one is reached, for example by pure red's 256.
         if(saturationValue < 0) {
            if(check <= 2) {
               return;
            }

            this.saturation = 0;
         } else if(saturationValue > 255) {
            if(check <= 2) {
               throw new IllegalStateException();
            }

            this.saturation = -1067443785;
         }

         if(lightnessValue < 0) {
            if(check <= 2) {
               return;
            }

            this.lightness = 0;
         } else if(lightnessValue > 255) {
            if(check <= 2) {
               throw new IllegalStateException();
            }

            this.lightness = 544678619;
         }

         // Chroma is 512·L·S at or below half lightness and 512·(1-L)·S above it. For pure red,
         // 0.498 × 1.0 × 512 truncates to 255.
         if(light > 0.5D) {
            if(check <= 2) {
               throw new IllegalStateException();
            }

            this.chroma = (int)((1.0D - light) * sat * 512.0D) * -42975795;
         } else {
            this.chroma = (int)(light * sat * 512.0D) * -42975795;
         }

         // The test reads chroma through the same product getChroma returns. A result below 1, as
         // for any grey, is replaced by a fixed stored value before hue uses it.
         if(this.chroma * 669447941 < 1) {
            this.chroma = -42975795;
         }

         // Hue is kept in chroma units: chroma times the hue fraction, truncated. Yellow 0xFFFF00
         // has chroma 255 and fraction 1/6, giving 42.
         this.hue = (int)(this.chroma * 669447941 * hueFraction) * 1575842979;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "hw.ac()");
      }
   }

   /**
    * Returns the axis-aligned box around a rectangle turned by the position's orientation. The
    * offset pair is rotated with the two orientation-derived factors named sin and cos and added
    * to the position to give the centre. Two half-diagonals, A and B, are rotated the same way,
    * and the four corners are the centre plus and minus each. Width and height count both end
    * cells, so corners from 10 to 16 give width 7.
    */
   public static Context3 projectBounds(Position position, RotatedBounds bounds, int check) {
      try {
         int halfWidth = bounds.offsetX * 1660990085;
         int boundB = bounds.offsetY * 1776427703;
         int boundC = bounds.halfWidth * -1259741417;
         int halfHeight = bounds.halfHeight * -416978369;
         int orientation = position.getOrientationChecked((byte)-20);
         int x = position.getXChecked(1839997984);
         int y = position.getYChecked2((byte)-31);
         double sin = UserSettings.fixedPointValue(orientation, (byte)53);
         double cos = FixedPointEffect.fixedToDouble(orientation, 1812748088);
         int centerX = x + (int)(sin * (double)halfWidth - cos * (double)boundB);
         int centerY = y + (int)((double)halfWidth * cos + (double)boundB * sin);
         // With sin 0, cos 1, zero offsets, boundC 2 and halfHeight 3, corner A is (-3, 2) and
         // corner B is (3, -2). The corners then span the centre ±3 in x and ±2 in y, a 7 by 5
         // box.
         int cornerAX = (int)((double)boundC * sin - cos * (double)halfHeight);
         int cornerAY = (int)((double)boundC * cos + (double)halfHeight * sin);
         int cornerBX = (int)(cos * (double)halfHeight + (double)boundC * sin);
         int cornerBY = (int)((double)halfHeight * sin - (double)boundC * cos);
         int x1 = centerX - cornerAX;
         int y1 = centerY + cornerAY;
         int x2 = cornerBX + centerX;
         int y2 = cornerBY + centerY;
         int x3 = cornerAX + centerX;
         int y3 = centerY - cornerAY;
         int x4 = centerX - cornerBX;
         int y4 = centerY - cornerBY;
         // After rotation any corner can be the extreme one, so all four are compared on each
         // axis.
         int minX = Math.min(x1, Math.min(x2, Math.min(x3, x4)));
         int maxX = Math.max(x1, Math.max(x2, Math.max(x3, x4)));
         int minY = Math.min(y1, Math.min(y2, Math.min(y3, y4)));
         int maxY = Math.max(y1, Math.max(y2, Math.max(y3, y4)));
         return Context3.create(minX, minY, maxX - minX + 1, maxY - minY + 1, -1376096067);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "hw.aj()");
      }
   }

   /**
    * Same RGB-to-HSL steps as fromRgb, without the check guards or exception wrapping. The stored
    * fields and the clamp tests use different constants from fromRgb, and the clamps compare
    * scaled products rather than the raw step counts.
    */
   void fromRgbLegacy(int rgb) {
      double red = (double)(rgb >> 16 & 255) / 256.0D;
      double green = (double)(rgb >> 8 & 255) / 256.0D;
      double blue = (double)(rgb & 255) / 256.0D;
      double min;
      if(green < red) {
         min = green;
      } else {
         min = red;
      }

      if(blue < min) {
         min = blue;
      }

      double max;
      if(green > red) {
         max = green;
      } else {
         max = red;
      }

      if(blue > max) {
         max = blue;
      }

      double sum = min + max;
      double light = sum / 2.0D;
      double hueSixths = 0.0D;
      double sat;
      if(min != max) {
         if(light < 0.5D) {
            sat = (max - min) / sum;
         } else {
            sat = 0.0D;
         }

         if(light >= 0.5D) {
            sat = (max - min) / (2.0D - max - min);
         }

         if(red == max) {
            hueSixths = (green - blue) / (max - min);
         } else if(max == green) {
            hueSixths = (blue - red) / (max - min) + 2.0D;
         } else if(max == blue) {
            hueSixths = (red - green) / (max - min) + 4.0D;
         }
      } else {
         sat = 0.0D;
      }

      double hueFraction = hueSixths / 6.0D;
      int saturationValue = (int)(sat * 256.0D);
      this.saturation = 1207614740 * saturationValue;
      int lightnessValue = (int)(256.0D * light);
      this.lightness = 11973442 * lightnessValue;
      if(-2009149324 * saturationValue < 0) {
         this.saturation = 0;
      } else if(saturationValue * 1802708532 > 255) {
         this.saturation = 207860087;
      }

      if(lightnessValue * 1086518682 < 0) {
         this.lightness = 0;
      } else if(lightnessValue * 1086518682 > 255) {
         this.lightness = 323879780;
      }

      if(light > 0.5D) {
         this.chroma = (int)((1.0D - light) * sat * 512.0D) * -42975795;
      } else {
         this.chroma = (int)(512.0D * (light * sat)) * -42975795;
      }

      if(this.chroma * 669447941 < 1) {
         this.chroma = -824797647;
      }

      this.hue = (int)(this.chroma * 1347741921 * hueFraction) * 1920956397;
   }

   /**
    * Returns the component's appearance field as is; a null component throws NullPointerException.
    */
   public static PlayerAppearance getTarget(ComponentDef component) {
      return component.appearance;
   }

   /**
    * Reads the byte-aligned mask blocks for each npc index queued in client.npcUpdateIndices by
    * readNpcMovement and readNewNpcs. Each npc starts with a flag byte whose bits select blocks.
    * The blocks are read in a fixed order that must match the sender, because each one consumes
    * its own bytes and a skipped or reordered read shifts every later field. Any RuntimeException
    * is rethrown wrapped with a tag.
    */
   static final void readActorUpdates(WorldViewImpl holder, PacketBuffer2 packet, byte check) {
      int index = 0;

      try {
         for(; index < client.npcUpdateCount * -2025025225; ++index) {
            if(check == 2) {
               throw new IllegalStateException();
            }

            int npcIndex = client.npcUpdateIndices[index];
            Npc npc = (Npc)holder.npcs.getNode(npcIndex);
            // Bit 64 adds a second flag byte in bits 8 to 15, and bit 2048, which lies in that
            // second byte, adds a third in bits 16 to 23. First byte 64 with second byte 8 gives
            // 2112, which has 2048 set, so a third byte follows.
            int flags = PacketBuffer2.readUnsignedByte(packet, (byte)-19);
            if((flags & 64) != 0) {
               if(check == 2) {
                  throw new IllegalStateException();
               }

               flags += PacketBuffer2.readUnsignedByte(packet, (byte)-43) << 8;
            }

            if((flags & 2048) != 0) {
               if(check == 2) {
                  throw new IllegalStateException();
               }

               flags += PacketBuffer2.readUnsignedByte(packet, (byte)-47) << 16;
            }

            if((flags & 256) != 0) {
               if(check == 2) {
                  throw new IllegalStateException();
               }

               // Tint start and end arrive as offsets from the current client cycle and are stored
               // as absolute cycles. The four bytes after them each use a different read method
               // and must stay in this order.
               npc.tintStart = (client.cycle * -195102339 + PacketBuffer2.readShortMixedFrom(packet, (byte)7)) * 311526297;
               npc.tintEnd = (client.cycle * -195102339 + PacketBuffer2.readShortMixedFrom(packet, (byte)7)) * 1282535379;
               byte overrideHue = packet.readByte(587875902);
               byte overrideSaturation = PacketBuffer2.readNegByteFrom(packet, -406316118);
               byte overrideLightness = packet.readNegByte(1295167329);
               byte overrideAmount = (byte)packet.readUByteNeg(-1261706633);
               npc.tint.setValues(overrideHue, overrideSaturation, overrideLightness, overrideAmount);
            }

            if((flags & 2) != 0) {
               // Bit 2 carries hitsplats and then health bars in one block; the health bar count
               // is read even when the hitsplat count is 0.
               int hitsplatCount = PacketBuffer2.readUByteNegFrom(packet, -499234783);
               if(hitsplatCount > 0) {
                  if(check == 2) {
                     throw new IllegalStateException();
                  }

                  for(int i = 0; i < hitsplatCount; ++i) {
                     if(check == 2) {
                        return;
                     }

                     int hitsplatType = PacketBuffer2.readSmartUnsigned(packet, -1380066535);
                     int hitsplatValue;
                     int secondaryType;
                     int secondaryValue;
                     // Type 32767 switches to the long form: type, value, a second type and a
                     // second value. Type 32766 is a hitsplat with every value set to -1. Any
                     // other type is followed only by its value, and a delay closes each entry in
                     // every form.
                     if(32767 == hitsplatType) {
                        if(check == 2) {
                           throw new IllegalStateException();
                        }

                        hitsplatType = PacketBuffer2.readSmartUnsigned(packet, -1124971489);
                        hitsplatValue = PacketBuffer2.readSmartUnsigned(packet, -1278434195);
                        secondaryType = PacketBuffer2.readSmartUnsigned(packet, 988866952);
                        secondaryValue = PacketBuffer2.readSmartUnsigned(packet, 1605057764);
                     } else if(hitsplatType != 32766) {
                        if(check == 2) {
                           throw new IllegalStateException();
                        }

                        hitsplatValue = PacketBuffer2.readSmartUnsigned(packet, -1731151898);
                        secondaryType = -1;
                        secondaryValue = -1;
                     } else {
                        hitsplatValue = -1;
                        secondaryType = -1;
                        secondaryValue = -1;
                        hitsplatType = -1;
                     }

                     int hitsplatDelay = PacketBuffer2.readSmartUnsigned(packet, -960407098);
                     npc.addHitsplat(hitsplatType, hitsplatValue, secondaryType, secondaryValue, client.cycle * -195102339, hitsplatDelay, -1309791025);
                  }
               }

               int healthBarCount = PacketBuffer2.readUnsignedByte(packet, (byte)-49);
               if(healthBarCount > 0) {
                  if(check == 2) {
                     throw new IllegalStateException();
                  }

                  for(int i = 0; i < healthBarCount; ++i) {
                     if(check == 2) {
                        throw new IllegalStateException();
                     }

                     int barId = PacketBuffer2.readSmartUnsigned(packet, -902964584);
                     // Cycles of 32767 removes the bar with that id and reads nothing more.
                     // Otherwise a delay and a start fill follow, and an end fill is read only
                     // when cycles is above 0; with 0 cycles the bar starts and ends at the same
                     // fill.
                     int barCycles = PacketBuffer2.readSmartUnsigned(packet, -1884734595);
                     if(barCycles != 32767) {
                        if(check == 2) {
                           throw new IllegalStateException();
                        }

                        int barDelay = PacketBuffer2.readSmartUnsigned(packet, 2075064620);
                        int barStartFill = PacketBuffer2.readUnsignedByte(packet, (byte)58);
                        int barEndFill;
                        if(barCycles > 0) {
                           if(check == 2) {
                              return;
                           }

                           barEndFill = PacketBuffer2.readUnsignedByte(packet, (byte)-2);
                        } else {
                           barEndFill = barStartFill;
                        }

                        npc.addHealthBar(barId, client.cycle * -195102339, barCycles, barDelay, barStartFill, barEndFill, (byte)80);
                     } else {
                        npc.removeHealthBar(barId, 894843679);
                     }
                  }
               }
            }

            if((32768 & flags) != 0) {
               if(check == 2) {
                  throw new IllegalStateException();
               }

               // Bit 32768 replaces the interacting index with a mixed-order int.
               npc.interactingIndex = PacketBuffer2.readIntMixedFrom(packet) * -41149225;
            }

            if((131072 & flags) != 0) {
               if(check == 2) {
                  throw new IllegalStateException();
               }

               // Bit 131072 sets a facing direction and whether to snap to it. Bit 128 later
               // writes the same two fields, so when both bits are set the later block wins.
               npc.faceDirection = PacketBuffer2.readShortMixedFrom(packet, (byte)7) * -171962123;
               npc.snapFacing = packet.readUByteNeg(-780670008) == 1;
            }

            if((flags & 512) != 0) {
               if(check == 2) {
                  return;
               }

               // Primary-sequence override. Bit 1 of this byte clears the override and nothing
               // else is read; otherwise bits 2, 4, 8 and 16 select models, recolours, retextures
               // and a replace byte, and each absent part stays null.
               int overrideFlags = packet.readUByteMinus128(-388191261);
               if((overrideFlags & 1) == 1) {
                  if(check == 2) {
                     throw new IllegalStateException();
                  }

                  npc.clearPrimarySequence((byte)5);
               } else {
                  int[] models;
                  if(2 == (overrideFlags & 2)) {
                     if(check == 2) {
                        return;
                     }

                     int count = PacketBuffer2.readUByteNegFrom(packet, -499234783);
                     models = new int[count];

                     for(int i = 0; i < count; ++i) {
                        if(check == 2) {
                           throw new IllegalStateException();
                        }

                        int model = packet.readUnsignedShort(-423114896);
                        // 65535 marks an empty model slot and is stored as -1.
                        if(65535 == model) {
                           model = -1;
                        }

                        models[i] = model;
                     }
                  } else {
                     models = null;
                  }

                  short[] recolors;
                  if((overrideFlags & 4) == 4) {
                     if(check == 2) {
                        throw new IllegalStateException();
                     }

                     int length;
                     // The recolour and retexture counts are not sent. They come from the
                     // definition in effect when this block runs, before any bit 8 change later in
                     // the same update, and a definition without a list reads zero entries.
                     if(npc.definition.recolors != null) {
                        if(check == 2) {
                           throw new IllegalStateException();
                        }

                        length = npc.definition.recolors.length;
                     } else {
                        length = 0;
                     }

                     recolors = new short[length];

                     for(int i = 0; i < length; ++i) {
                        if(check == 2) {
                           throw new IllegalStateException();
                        }

                        recolors[i] = (short)packet.readShortB(1835463653);
                     }
                  } else {
                     recolors = null;
                  }

                  short[] retextures;
                  if(8 == (overrideFlags & 8)) {
                     if(check == 2) {
                        throw new IllegalStateException();
                     }

                     int length;
                     if(npc.definition.retextures != null) {
                        if(check == 2) {
                           return;
                        }

                        length = npc.definition.retextures.length;
                     } else {
                        length = 0;
                     }

                     retextures = new short[length];

                     for(int i = 0; i < length; ++i) {
                        if(check == 2) {
                           throw new IllegalStateException();
                        }

                        retextures[i] = (short)packet.readShortB(1835463653);
                     }
                  } else {
                     retextures = null;
                  }

                  boolean replace;
                  if((overrideFlags & 16) != 0) {
                     if(PacketBuffer2.readUnsignedByte(packet, (byte)9) == 1) {
                        if(check == 2) {
                           throw new IllegalStateException();
                        }

                        replace = true;
                     } else {
                        replace = false;
                     }
                  } else {
                     replace = false;
                  }

                  // Each override takes its key from a shared counter that is bumped on every
                  // call, so successive overrides get different keys.
                  long sequenceKey = (Npc.primarySequenceCounter += 578249957) * 1459075309 - 1;
                  npc.setPrimarySequence(new Context2(sequenceKey, models, recolors, retextures, replace), 379500147);
               }
            }

            // Bit 4 is read and dropped: a short and an int are consumed only so that the blocks
            // after it start at the right byte.
            if((flags & 4) != 0) {
               PacketBuffer2.readShortMixedFrom(packet, (byte)7);
               PacketBuffer2.readInt(packet, 1687107415);
            }

            if((65536 & flags) != 0) {
               if(check == 2) {
                  throw new IllegalStateException();
               }

               // Bit 65536: a mask of 0 clears all slots. Otherwise each of the eight mask bits
               // says whether that slot gets an int id and a short value, and unset slots are -1;
               // mask 5 fills slots 0 and 2.
               int slotMask = packet.readUByteMinus128(-388191261);
               if(slotMask == 0) {
                  if(check == 2) {
                     throw new IllegalStateException();
                  }

                  npc.clearIconSlots((byte)-108);
               } else {
                  int[] slotIds = new int[8];
                  short[] slotValues = new short[8];

                  for(int i = 0; i < 8; ++i) {
                     if(check == 2) {
                        throw new IllegalStateException();
                     }

                     if((1 << i & slotMask) != 0) {
                        slotIds[i] = packet.readIntMixedC(-1706312198);
                        slotValues[i] = (short)packet.readUShortSubB();
                     } else {
                        slotIds[i] = -1;
                        slotValues[i] = -1;
                     }
                  }

                  npc.setIconSlots(slotIds, slotValues, 1121487031);
               }
            }

            if((flags & 1024) != 0) {
               if(check == 2) {
                  throw new IllegalStateException();
               }

               // Bit 1024 sets the overhead text from a string read in the alternate string form.
               npc.setOverheadText(packet.readJStringAlt((byte) -84), (byte)0);
            }

            if((8192 & flags) != 0) {
               if(check == 2) {
                  return;
               }

               // Secondary-sequence override, laid out like the bit 512 block but with different
               // read methods for the count, recolours, retextures and replace byte, so the two
               // blocks are not interchangeable.
               int overrideFlags = PacketBuffer2.readUByteNegFrom(packet, -499234783);
               if((overrideFlags & 1) == 1) {
                  npc.clearSecondarySequence(1771493466);
               } else {
                  int[] models;
                  if((overrideFlags & 2) == 2) {
                     if(check == 2) {
                        throw new IllegalStateException();
                     }

                     int count = PacketBuffer2.readUnsignedByte(packet, (byte)44);
                     models = new int[count];

                     for(int i = 0; i < count; ++i) {
                        if(check == 2) {
                           throw new IllegalStateException();
                        }

                        int model = packet.readUnsignedShort(-610118003);
                        if(65535 == model) {
                           if(check == 2) {
                              throw new IllegalStateException();
                           }

                           model = -1;
                        }

                        models[i] = model;
                     }
                  } else {
                     models = null;
                  }

                  short[] recolors;
                  if(4 == (overrideFlags & 4)) {
                     if(check == 2) {
                        throw new IllegalStateException();
                     }

                     int length;
                     if(npc.definition.recolors != null) {
                        if(check == 2) {
                           throw new IllegalStateException();
                        }

                        length = npc.definition.recolors.length;
                     } else {
                        length = 0;
                     }

                     recolors = new short[length];

                     for(int i = 0; i < length; ++i) {
                        recolors[i] = (short)PacketBuffer2.readShortMixedFrom(packet, (byte)-102);
                     }
                  } else {
                     recolors = null;
                  }

                  short[] retextures;
                  if(8 == (overrideFlags & 8)) {
                     if(check == 2) {
                        throw new IllegalStateException();
                     }

                     int length;
                     if(npc.definition.retextures != null) {
                        if(check == 2) {
                           throw new IllegalStateException();
                        }

                        length = npc.definition.retextures.length;
                     } else {
                        length = 0;
                     }

                     retextures = new short[length];

                     for(int i = 0; i < length; ++i) {
                        retextures[i] = (short)PacketBuffer2.readShortMixedFrom(packet, (byte)7);
                     }
                  } else {
                     retextures = null;
                  }

                  boolean replace;
                  if((overrideFlags & 16) != 0) {
                     if(check == 2) {
                        throw new IllegalStateException();
                     }

                     if(packet.readUByteMinus128(-388191261) == 1) {
                        if(check == 2) {
                           throw new IllegalStateException();
                        }

                        replace = true;
                     } else {
                        replace = false;
                     }
                  } else {
                     replace = false;
                  }

                  long sequenceKey = (Npc.secondarySequenceCounter += 478203001) * 880008649 - 1;
                  npc.setSecondarySequence(new Context2(sequenceKey, models, recolors, retextures, replace), 1576632536);
               }
            }

            if((128 & flags) != 0) {
               if(check == 2) {
                  return;
               }

               // Bit 128: a direction, an offset stored in faceY and an instant byte, where only
               // the value 1 snaps.
               int direction = PacketBuffer2.readShortMixedFrom(packet, (byte)7);
               int directionOffset = packet.readShortB(1835463653);
               boolean instant;
               if(PacketBuffer2.readUByteNegFrom(packet, -499234783) == 1) {
                  if(check == 2) {
                     return;
                  }

                  instant = true;
               } else {
                  instant = false;
               }

               npc.snapFacing = instant;
               npc.faceDirection = direction * 18793211;
               npc.faceY = directionOffset * 400806497;
            }

            sequenceUpdate: {
               // Bit 32 starts a sequence, with 65535 meaning none, plus a start delay. Restarting
               // the current sequence follows its restartMode: 1 resets frame, cycle, delay and
               // loop count, 2 resets only the loop count, and any other mode changes nothing. A
               // different sequence replaces the current one unless its frameDelay is lower.
               if((32 & flags) != 0) {
                  if(check == 2) {
                     throw new IllegalStateException();
                  }

                  int sequence = packet.readUnsignedShort(603078532);
                  if(65535 == sequence) {
                     if(check == 2) {
                        throw new IllegalStateException();
                     }

                     sequence = -1;
                  }

                  int delay = PacketBuffer2.readUByteNegFrom(packet, -499234783);
                  if(npc.animation * -211433003 == sequence) {
                     if(check == 2) {
                        throw new IllegalStateException();
                     }

                     if(sequence != -1) {
                        int replayMode = NpcReset.loadSeq(sequence, -1339264200).restartMode * -56769107;
                        if(1 == replayMode) {
                           if(check == 2) {
                              return;
                           }

                           npc.animationFrame = 0;
                           npc.animationFrameCycle = 0;
                           npc.animationDelay = delay * -359428513;
                           npc.animationLoopCount = 0;
                        }

                        if(replayMode == 2) {
                           if(check == 2) {
                              return;
                           }

                           npc.animationLoopCount = 0;
                        }
                        break sequenceUpdate;
                     }
                  }

                  if(-1 != sequence) {
                     if(check == 2) {
                        throw new IllegalStateException();
                     }

                     if(-1 != npc.animation * -211433003) {
                        if(check == 2) {
                           throw new IllegalStateException();
                        }

                        if(NpcReset.loadSeq(sequence, -94239163).frameDelay * -1915224377 < NpcReset.loadSeq(npc.animation * -211433003, 320483409).frameDelay * -1915224377) {
                           break sequenceUpdate;
                        }
                     }
                  }

                  npc.animation = sequence * 1356408701;
                  animationEvent: {
                     // Setting the sequence posts AnimationChanged, or sets bit 2 of pendingEvents
                     // while events are deferred; npc ids 8615 to 8622 skip both.
                     if(npc instanceof Npc) {
                        // these ids never report animation changes
                        switch(npc.getId()) {
                        case 8615:
                        case 8616:
                        case 8617:
                        case 8618:
                        case 8619:
                        case 8620:
                        case 8621:
                        case 8622:
                           break animationEvent;
                        default:
                           break;
                        }
                     }

                     if(Actor.eventsDeferred) {
                        ((Actor)npc).pendingEvents |= 2;
                     } else {
                        AnimationChanged animation = new AnimationChanged();
                        animation.setActor(npc);
                        ReflectionPacker.client.getCallbacks().post(animation);
                     }
                  }

                  // Frame state is reset and the path length recorded, also when the sequence
                  // becomes -1.
                  npc.animationFrame = 0;
                  npc.animationFrameCycle = 0;
                  npc.animationDelay = delay * -359428513;
                  npc.animationLoopCount = 0;
                  npc.animationPathLength = npc.pathLength * 1733454383;
               }
            }

            if((8 & flags) != 0) {
               // Bit 8 changes the definition. The npc is notified with the new type while the old
               // one is still set, then the field is replaced and copyConfig runs.
               Container2 definition = SortComparator2.loadById(packet.readUnsignedShort(-1779049333), (byte)-62);
               npc.onDefinitionChanged(definition);
               npc.definition = definition;
               ModelTable.copyConfig(npc, -1484773006);
            }

            if((16 & flags) != 0) {
               if(check == 2) {
                  throw new IllegalStateException();
               }

               // Bit 16: a short for the low 16 bits and a byte for bits 16 to 23 make a 24-bit
               // target index. 16777215 means no target and is replaced by a fixed stored value,
               // and onTargetChanged fires after each write, up to three times.
               npc.targetIndex = packet.readUnsignedShort(1215435930) * -1833220833;
               ((Actor)npc).onTargetChanged(-1);
               npc.targetIndex += (packet.readUByteMinus128(-388191261) << 16) * -1833220833;
               ((Actor)npc).onTargetChanged(-1);
               if(16777215 == npc.targetIndex * 1814951647) {
                  npc.targetIndex = 1833220833;
                  ((Actor)npc).onTargetChanged(-1);
               }
            }

            if((262144 & flags) != 0) {
               if(check == 2) {
                  throw new IllegalStateException();
               }

               // Bit 262144: each set bit of this 15-bit mask brings an explicit sequence id, in
               // this order: idle, turn left, turn right, walk, walk back, walk left, walk right,
               // run, run back, run left, run right, crawl, crawl back, crawl left, crawl right.
               // Each clear bit takes the default from the current definition, so mask 9 sends
               // idle and walk only.
               int sequenceMask = packet.readUShortSubB();
               int idle;
               if((sequenceMask & 1) != 0) {
                  if(check == 2) {
                     throw new IllegalStateException();
                  }

                  idle = packet.readUnsignedShort(-568260082);
               } else {
                  idle = npc.definition.idleSequence * -1523007705;
               }

               npc.idleAnimation = idle * -1287053905;
               int turnLeft;
               if((sequenceMask & 2) != 0) {
                  if(check == 2) {
                     throw new IllegalStateException();
                  }

                  turnLeft = packet.readUnsignedShort(1499086328);
               } else {
                  turnLeft = npc.definition.turnLeftSequence * 460772513;
               }

               npc.turnLeftAnimation = turnLeft * -2094026025;
               int turnRight;
               if((sequenceMask & 4) != 0) {
                  if(check == 2) {
                     throw new IllegalStateException();
                  }

                  turnRight = PacketBuffer2.readShortMixedFrom(packet, (byte)-25);
               } else {
                  turnRight = npc.definition.turnRightSequence * 423887139;
               }

               npc.turnRightAnimation = turnRight * 68021463;
               int walk;
               if((sequenceMask & 8) != 0) {
                  if(check == 2) {
                     throw new IllegalStateException();
                  }

                  walk = PacketBuffer2.readShortMixedFrom(packet, (byte)7);
               } else {
                  walk = npc.definition.walkSequence * 885355689;
               }

               npc.walkAnimation = walk * 1916411367;
               npc.walkBackAnimation = ((sequenceMask & 16) != 0 ? packet.readUnsignedShort(458879651) : npc.definition.walkBackSequence * 1008827151) * -1335740209;
               int walkLeft;
               if((sequenceMask & 32) != 0) {
                  if(check == 2) {
                     throw new IllegalStateException();
                  }

                  walkLeft = packet.readShortB(1835463653);
               } else {
                  walkLeft = npc.definition.walkLeftSequence * 1769941051;
               }

               npc.walkLeftAnimation = walkLeft * -1924926237;
               npc.walkRightAnimation = ((sequenceMask & 64) != 0 ? packet.readUnsignedShort(-1982715630) : npc.definition.walkRightSequence * 1595158801) * 1828184433;
               int run;
               if((sequenceMask & 128) != 0) {
                  if(check == 2) {
                     throw new IllegalStateException();
                  }

                  run = packet.readUnsignedShort(775491052);
               } else {
                  run = npc.definition.runSequence * -638182201;
               }

               npc.runAnimation = run * -600170855;
               int runBack;
               if((sequenceMask & 256) != 0) {
                  if(check == 2) {
                     throw new IllegalStateException();
                  }

                  runBack = PacketBuffer2.readShortMixedFrom(packet, (byte)-66);
               } else {
                  runBack = npc.definition.runBackSequence * 1799836063;
               }

               npc.runBackAnimation = runBack * -913112555;
               int runLeft;
               if((sequenceMask & 512) != 0) {
                  if(check == 2) {
                     return;
                  }

                  runLeft = PacketBuffer2.readShortMixedFrom(packet, (byte)7);
               } else {
                  runLeft = npc.definition.runLeftSequence * 626333513;
               }

               npc.runLeftAnimation = runLeft * -772892509;
               int runRight;
               if((sequenceMask & 1024) != 0) {
                  if(check == 2) {
                     return;
                  }

                  runRight = packet.readShortB(1835463653);
               } else {
                  runRight = npc.definition.runRightSequence * 892926549;
               }

               npc.runRightAnimation = runRight * -2069215031;
               int crawl;
               if((sequenceMask & 2048) != 0) {
                  if(check == 2) {
                     throw new IllegalStateException();
                  }

                  crawl = PacketBuffer2.readShortMixedFrom(packet, (byte)-74);
               } else {
                  crawl = npc.definition.crawlSequence * -1556805093;
               }

               npc.crawlAnimation = crawl * 1707403863;
               int crawlBack;
               if((sequenceMask & 4096) != 0) {
                  if(check == 2) {
                     throw new IllegalStateException();
                  }

                  crawlBack = packet.readUnsignedShort(-878359649);
               } else {
                  crawlBack = npc.definition.crawlBackSequence * -1214612727;
               }

               npc.crawlBackAnimation = crawlBack * 891223519;
               int crawlLeft;
               if((sequenceMask & 8192) != 0) {
                  if(check == 2) {
                     throw new IllegalStateException();
                  }

                  crawlLeft = packet.readShortB(1835463653);
               } else {
                  crawlLeft = npc.definition.crawlLeftSequence * 2147369047;
               }

               npc.crawlLeftAnimation = crawlLeft * -2114428445;
               int crawlRight;
               if((sequenceMask & 16384) != 0) {
                  if(check == 2) {
                     throw new IllegalStateException();
                  }

                  crawlRight = PacketBuffer2.readShortMixedFrom(packet, (byte)-83);
               } else {
                  crawlRight = npc.definition.crawlRightSequence * -1125472619;
               }

               npc.crawlRightAnimation = crawlRight * -2131787863;
            }

            if((4096 & flags) != 0) {
               if(check == 2) {
                  return;
               }

               // Bit 4096: forced movement. Start and end offsets are relative to the npc's first
               // path tile, start and end cycles are relative to the current cycle, and a
               // direction follows. The path is then cleared, and the offsets are made absolute
               // with pathX[0] and pathY[0].
               npc.forceMoveStartX = packet.readByteC() * -1643730949;
               npc.forceMoveStartY = packet.readByteC() * -118396605;
               npc.forceMoveEndX = packet.readByte(587875902) * -564038629;
               npc.forceMoveEndY = packet.readNegByte(-264684320) * -725903449;
               npc.forceMoveStartCycle = (PacketBuffer2.readShortMixedFrom(packet, (byte)-97) + client.cycle * -195102339) * 2018593475;
               npc.forceMoveEndCycle = (PacketBuffer2.readShortMixedFrom(packet, (byte)7) + client.cycle * -195102339) * -1868692141;
               npc.forceMoveDirection = packet.readUnsignedShort(1565573175) * 746086611;
               npc.pathLength = 0;
               npc.animationPathLength = 0;
               npc.forceMoveStartX += npc.pathX[0] * -1643730949;
               npc.forceMoveStartY += npc.pathY[0] * -118396605;
               npc.forceMoveEndX += npc.pathX[0] * -564038629;
               npc.forceMoveEndY += npc.pathY[0] * -725903449;
            }

            if((524288 & flags) != 0) {
               if(check == 2) {
                  return;
               }

               // Bit 524288: a count of spot animations, each a slot, an id and an int split into
               // its high and low 16 bits. 327780 gives 5 and 100, and a set top bit makes the
               // signed high part negative.
               int spotAnimationCount = PacketBuffer2.readUByteNegFrom(packet, -499234783);

               for(int i = 0; i < spotAnimationCount; ++i) {
                  if(check == 2) {
                     return;
                  }

                  int slot = packet.readUByteMinus128(-388191261);
                  int spotAnimationId = packet.readUnsignedShort(985646757);
                  int packed = packet.readIntMixedF((byte) 0);
                  npc.addSpotAnimation(slot, spotAnimationId, packed >> 16, packed & 65535, -773202161);
               }
            }

            if((flags & 1) != 0) {
               if(check == 2) {
                  throw new IllegalStateException();
               }

               // Bit 1 sets a name override and fires onNameChanged before the override state is
               // written.
               npc.nameOverride = packet.readJStringAlt((byte) -84);
               ((Actor)npc).onNameChanged(-1);
               npc.nameOverrideState = -2096504140;
            }

            if((16384 & flags) != 0) {
               if(check == 2) {
                  return;
               }

               // Bit 16384 sets the move speed from one byte.
               npc.setMoveSpeed(PacketBuffer2.readUByteNegFrom(packet, -499234783), (byte)22);
            }
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "hw.ln()");
      }
   }

   public void decodeDefault(PacketBuffer2 buffer, int id) {
      this.decodeFrames(buffer, id, (byte)126);
   }

   public int getHue() {
      return this.hue * -634986741;
   }

   public int getSaturation() {
      return this.saturation * -1484197127;
   }

   public int getLightness() {
      return this.lightness * 1152862637;
   }

   public int getChroma() {
      return this.chroma * 669447941;
   }

   public void resetAnimation() {
      this.applyAnimation(-2093127817);
   }

   /**
    * First part of the npc update: the npcs already in view, in npcIndices order. No reader or
    * writer of this part is in the tree, so the layout is the plainest the callers need, in bits:
    * the number of listed npcs that stay (8); for each, 0 (1) for no change, or 1 (1) and a kind
    * (2): 0 masks follow, 1 a walk step (direction 3) and 2 a run of two (direction 3 twice), each
    * then a masks bit (1), and 3 removed. Npcs past the count are removed too. A removed npc is
    * listed in pendingLocIndices with pendingRemoval set; one with masks in npcUpdateIndices.
    */
   static final void readNpcMovement(WorldViewImpl view, BitPacketBuffer buffer, byte check) {
      buffer.markBitPos(0);
      int kept = buffer.readBits(8, 0);
      int listed = view.npcIndices.readSize((short)0);
      // The current list is copied because npcIndices is reset and rebuilt within this same loop,
      // keeping the surviving npcs in their old order.
      int[] old = new int[listed];
      for(int i = 0; i < listed; ++i) {
         old[i] = view.npcIndices.getChecked(i, (byte)0);
      }
      view.npcIndices.resetChecked(0);
      for(int i = 0; i < listed; ++i) {
         Npc npc = (Npc)view.npcs.getNode(old[i]);
         // Entries past kept read no bits and count as removed, so with kept 2 and three listed
         // the third npc is removed without touching the buffer. A 0 bit gives kind -1: no steps
         // are taken and no masks bit is read.
         int kind = i >= kept ? 3 : buffer.readBits(1, 0) == 0 ? -1 : buffer.readBits(2, 0);
         if(kind == 3) {
            npc.pendingRemoval = true;
            // The removed npc is not pushed back, so it leaves npcIndices. Its node stays in
            // view.npcs, and readNewNpcs clears pendingRemoval if the npc re-enters.
            client.pendingLocIndices[(client.pendingLocCount += -1803633187) * 675119733 - 1] = old[i];
            continue;
         }
         view.npcIndices.push(old[i]);
         // Kind 1 takes one step and kind 2 takes two, each a 3-bit direction looked up in STEP_X
         // and STEP_Y from the npc's first path tile. Kind 1 steps pass FORWARD and kind 2 steps
         // pass ALTERNATE.
         for(int step = 0; step < kind; ++step) {
            int direction = buffer.readBits(3, 0);
            Actor.addPathStep(npc, npc.pathX[0] + STEP_X[direction], npc.pathY[0] + STEP_Y[direction], kind == 1 ? Direction.FORWARD : Direction.ALTERNATE, 0);
         }
         // Kind 0 queues the npc for mask blocks without reading a bit; kinds 1 and 2 read a masks
         // bit after their steps.
         if(kind == 0 || kind > 0 && buffer.readBits(1, 0) == 1) {
            client.npcUpdateIndices[(client.npcUpdateCount += 1023538311) * -2025025225 - 1] = old[i];
         }
      }
   }

   /** The tile step of directions 0 to 7: south-west, south, south-east, west, east, north-west, north, north-east. */
   static final int[] STEP_X = {-1, 0, 1, -1, 1, -1, 0, 1};
   /**
    * Direction 2 moves x by +1 and y by -1; direction 6 moves y by +1 only.
    */
   static final int[] STEP_Y = {-1, -1, -1, 0, 0, 1, 1, 1};

   /**
    * Second part of the npc update, the npcs entering the view, in the same plain bit layout:
    * repeated until an index of 65535, index (16), type (14), local tile x and y in the view
    * (8 each when large, 7 otherwise) and a masks bit (1); then the buffer is aligned to a byte.
    */
   static final void readNewNpcs(WorldViewImpl view, boolean large, BitPacketBuffer buffer, byte check) {
      // An index not yet in view.npcs gets a new Npc. It is registered in the table and announced
      // with NpcSpawned before its type and tile are read.
      for(int index; (index = buffer.readBits(16, 0)) != 65535;) {
         Npc npc = (Npc)view.npcs.getNode(index);
         if(npc == null) {
            npc = new Npc();
            npc.index = index * 1872244193;
            npc.worldView = view;
            NodeHashTable.putNodeStatic(view.npcs, npc, index);
            Native629VmBridge.captureNpcCreation(npc, client.cycle * -195102339);
            client.post(new NpcSpawned(npc));
         }
         // Clearing the flag keeps an npc that readNpcMovement marked as removed earlier in the
         // same update.
         npc.pendingRemoval = false;
         view.npcIndices.push(index);
         Container2 type = SortComparator2.loadById(buffer.readBits(14, 0), (byte)0);
         // onDefinitionChanged runs only when the type object differs, and before the field is
         // replaced.
         if(npc.definition != type) {
            npc.onDefinitionChanged(type);
         }
         npc.definition = type;
         npc.size = type.size * 1827590503 * -109177065;
         // Large views send 8-bit tile coordinates, 0 to 255; others send 7-bit ones, 0 to 127.
         int bits = large ? 8 : 7;
         npc.placeAt(buffer.readBits(bits, 0), buffer.readBits(bits, 0), 0);
         if(buffer.readBits(1, 0) == 1) {
            client.npcUpdateIndices[(client.npcUpdateCount += 1023538311) * -2025025225 - 1] = index;
         }
      }
      // Aligning to the next byte lets byte reads continue from a whole byte after these bit
      // fields.
      BitPacketBuffer.alignToByteAt(buffer, 0);
   }
}
