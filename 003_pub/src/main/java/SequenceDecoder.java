/**
 * Converts a compact, column-stored music stream into the bytes of a MIDI file held in decoded,
 * and records in cache which note numbers each program sounds. The constructor makes two passes
 * over the input. The first counts events by kind to size the output and to find where each value
 * column starts. The second rewrites the events one by one, reading status bytes, deltas and each
 * column through its own cursor. The three static loaders fetch an archive entry and decode it,
 * returning null when the entry is absent.
 */
public class SequenceDecoder extends LinkableNode {
   byte[] decoded;
   CacheLookup cache;

   // Expands the packed, stream-ordered event data into a standard MIDI file.
   SequenceDecoder(Buffer2 input) {
      // Input layout: status bytes from the start, then one delta varint per status byte, then
      // controller-number bytes, then value columns in the order skipped below, ending in a 3-byte
      // trailer.
      this.cache = new CacheLookup(16);
      // The trailer is the last 3 bytes: an unsigned byte of track count, then an unsigned short
      // time division.
      input.position = (input.data.length - 3) * 1396955417;
      int trackCount = Buffer2.readUnsignedByte(input, (byte)-94);
      int division = input.readUnsignedShort(-264452361);
      // 14 bytes of file header plus 10 per track: 8 for the track marker and length, and 2 for
      // the end-of-track bytes that follow its 255 prefix.
      int size = trackCount * 10 + 14;
      input.position = 0;
      int tracksRead = 0;
      int tempoCount = 0;
      int noteOnCount = 0;
      int noteOffCount = 0;
      int controllerCount = 0;
      int pitchBendCount = 0;
      int keyPressureCount = 0;
      int channelPressureCount = 0;
      int programChangeCount = 0;

      // First pass: one status byte per event, whose low nibble is the kind; status 7 ends a track
      // and status 23 is a tempo event.
      while(tracksRead < trackCount) {
         int type = -1;

         while(true) {
            int status = Buffer2.readUnsignedByte(input, (byte)35);
            // A status that differs from the previous kind costs one output status byte, while a
            // repeat reuses running status; the second pass makes the same test through newStatus.
            if (status != type) {
               ++size;
            }

            type = status & 15;
            if (status == 7) {
               ++tracksRead;
               break;
            }

            if (status == 23) {
               ++tempoCount;
            } else if (type == 0) {
               ++noteOnCount;
            } else if (type == 1) {
               ++noteOffCount;
            } else if (type == 2) {
               ++controllerCount;
            } else if (type == 3) {
               ++pitchBendCount;
            } else if (type == 4) {
               ++channelPressureCount;
            } else if (type == 5) {
               ++keyPressureCount;
            } else {
               if (type != 6) {
                  throw new RuntimeException();
               }

               ++programChangeCount;
            }
         }
      }

      // Two data bytes each for note on, note off, controller, pitch bend and key pressure; one
      // for channel pressure and program change; each tempo event adds the 5 bytes after its 255.
      size += (noteOffCount + noteOnCount + controllerCount + pitchBendCount + keyPressureCount) * 2;
      size += channelPressureCount + programChangeCount;
      size += tempoCount * 5;
      // The size treats each delta as taking as many output bytes as it took in the input, so the
      // byte span of the delta varints is added straight on.
      int deltaStart = input.position * -1275301079;
      // One delta precedes every status byte, track ends included, so this is the number of
      // varints to skip.
      int eventCount = tracksRead + tempoCount + (noteOffCount + noteOnCount + controllerCount + pitchBendCount + keyPressureCount + channelPressureCount) + programChangeCount;

      for(int i = 0; i < eventCount; ++i) {
         input.readVarIntB((byte)23);
      }

      int deltaEnd = input.position * -1275301079;
      size += deltaEnd - deltaStart;
      int controllerNumberPos = input.position * -1275301079;
      int switchCount = 0;
      int modulationMsbCount = 0;
      int volumeMsbCount = 0;
      int modulationLsbCount = 0;
      int volumeLsbCount = 0;
      int panMsbCount = 0;
      int panLsbCount = 0;
      int otherControllerCount = 0;
      int nrpnMsbCount = 0;
      int nrpnLsbCount = 0;
      int rpnMsbCount = 0;
      int rpnLsbCount = 0;
      int controller = 0;

      // Controller numbers are delta-coded mod 128: after controller 7, a byte of 3 means
      // controller 10. Counting by number sizes each value column.
      for(int i = 0; i < controllerCount; ++i) {
         controller = controller + Buffer2.readUnsignedByte(input, (byte)-41) & 127;
         if (controller != 0 && controller != 32) {
            if (controller == 1) {
               ++modulationMsbCount;
            } else if (controller == 33) {
               ++modulationLsbCount;
            } else if (controller == 7) {
               ++volumeMsbCount;
            } else if (controller == 39) {
               ++volumeLsbCount;
            } else if (controller == 10) {
               ++panMsbCount;
            } else if (controller == 42) {
               ++panLsbCount;
            } else if (controller == 99) {
               ++nrpnMsbCount;
            } else if (controller == 98) {
               ++nrpnLsbCount;
            } else if (controller == 101) {
               ++rpnMsbCount;
            } else if (controller == 100) {
               ++rpnLsbCount;
            } else if (controller != 64 && controller != '\u0041' && controller != 120 && controller != 121 && controller != 123) {
               ++otherControllerCount;
            } else {
               ++switchCount;
            }
         } else {
            // Bank select MSB and LSB (0 and 32) take their values from the program-change column,
            // so programChangeCount grows only here, after eventCount and size were fixed.
            ++programChangeCount;
         }
      }

      // Each column start is recorded and the position then skips that column's length, so
      // changing a count or this order moves every later column.
      int switchPos = input.position * -1275301079;
      input.position += switchCount * 1396955417;
      int keyPressurePos = input.position * -1275301079;
      input.position += keyPressureCount * 1396955417;
      int channelPressurePos = input.position * -1275301079;
      input.position += channelPressureCount * 1396955417;
      int pitchBendMsbPos = input.position * -1275301079;
      input.position += pitchBendCount * 1396955417;
      int modulationMsbPos = input.position * -1275301079;
      input.position += modulationMsbCount * 1396955417;
      int volumeMsbPos = input.position * -1275301079;
      input.position += volumeMsbCount * 1396955417;
      int panMsbPos = input.position * -1275301079;
      input.position += panMsbCount * 1396955417;
      int notePos = input.position * -1275301079;
      // Note numbers for note on, note off and key pressure share one column, read in event order.
      input.position += (noteOnCount + noteOffCount + keyPressureCount) * 1396955417;
      int noteOnVelocityPos = input.position * -1275301079;
      input.position += noteOnCount * 1396955417;
      int otherControllerPos = input.position * -1275301079;
      input.position += otherControllerCount * 1396955417;
      int noteOffVelocityPos = input.position * -1275301079;
      input.position += noteOffCount * 1396955417;
      int modulationLsbPos = input.position * -1275301079;
      input.position += modulationLsbCount * 1396955417;
      int volumeLsbPos = input.position * -1275301079;
      input.position += volumeLsbCount * 1396955417;
      int panLsbPos = input.position * -1275301079;
      input.position += panLsbCount * 1396955417;
      int programChangePos = input.position * -1275301079;
      input.position += programChangeCount * 1396955417;
      int pitchBendLsbPos = input.position * -1275301079;
      input.position += pitchBendCount * 1396955417;
      int nrpnMsbPos = input.position * -1275301079;
      input.position += nrpnMsbCount * 1396955417;
      int nrpnLsbPos = input.position * -1275301079;
      input.position += nrpnLsbCount * 1396955417;
      int rpnMsbPos = input.position * -1275301079;
      input.position += rpnMsbCount * 1396955417;
      int rpnLsbPos = input.position * -1275301079;
      input.position += rpnLsbCount * 1396955417;
      int tempoPos = input.position * -1275301079;
      // Tempo entries hold 3 bytes each, copied to the output unchanged.
      input.position += tempoCount * -104101045;
      // The array is allocated once from size, so every byte the second pass writes must have been
      // counted above.
      this.decoded = new byte[size];
      Buffer2 output = new Buffer2(this.decoded);
      // Header: a chunk tag, length 6, format 1 when there is more than one track and 0 otherwise,
      // the track count and the division, 14 bytes in all.
      output.writeInt(1297377380, (byte)13);
      output.writeInt(6, (byte)53);
      output.writeShortOffset(trackCount > 1 ? 1 : 0, (byte)91);
      output.writeShortOffset(trackCount, (byte)-56);
      output.writeShortOffset(division, (byte)-120);
      // Second pass: input.position walks the delta varints while statusPos walks the status bytes
      // from offset 0.
      input.position = deltaStart * 1396955417;
      int[] controllerValues = new int[128];
      int[] channelBanks = new int[16];
      int[] channelPrograms = new int[16];
      // Channel 9 starts with bank and program 128, so its notes are keyed apart from programs
      // 0-127, and its program changes also give 128 and up unless a bank select there clears bits
      // 7-13.
      channelPrograms[9] = 128;
      channelBanks[9] = 128;
      int tracksWritten = 0;
      int currentController = 0;
      int statusPos = 0;
      int channel = 0;
      int note = 0;
      int noteOnVelocity = 0;
      int noteOffVelocity = 0;
      int pitchBend = 0;
      int channelPressure = 0;
      int keyPressure = 0;

      while(tracksWritten < trackCount) {
         output.writeInt(1297379947, (byte)125);
         // trackStart is taken after this gap, and at track end writeIntBack is passed the number
         // of bytes written since then.
         output.position += 1292854372;
         int trackStart = output.position * -1275301079;
         int time = 0;
         int lastType = -1;

         while(true) {
            int delta = input.readVarIntB((byte)22);
            Buffer2.writeVarIntSized(output, delta, -1649324184);
            time += delta;
            // Status bytes are read through their own cursor, not through input.position.
            int status = input.data[statusPos++] & 255;
            int type = status & 15;
            boolean newStatus = status != lastType;
            if (status == 7) {
               if (newStatus) {
                  output.writeByte(255, (byte)94);
               }

               output.writeByte(47, (byte)116);
               output.writeByte(0, (byte)111);
               output.writeIntBack(output.position * -1275301079 - trackStart, -1933433145);
               ++tracksWritten;
               break;
            }

            if (status == 23) {
               if (newStatus) {
                  output.writeByte(255, (byte)108);
               }

               output.writeByte(81, (byte)93);
               output.writeByte(3, (byte)32);
               byte value = input.data[tempoPos++];
               output.writeByte(value, (byte)22);
               value = input.data[tempoPos++];
               output.writeByte(value, (byte)30);
               value = input.data[tempoPos++];
               output.writeByte(value, (byte)92);
            } else {
               // The high nibble toggles channel bits: status 0x10 on channel 0 gives a note on
               // for channel 1, and another 0x10 flips it back.
               channel ^= status >> 4;
               if (type == 0) {
                  if (newStatus) {
                     output.writeByte(channel + 144, (byte)117);
                  }

                  // Note and velocity values are running deltas kept across events, and & 127
                  // keeps them in MIDI data range; note 60 plus delta -2 gives 58.
                  note += input.data[notePos++];
                  noteOnVelocity += input.data[noteOnVelocityPos++];
                  int noteValue = note & 127;
                  output.writeByte(noteValue, (byte)104);
                  int velocity = noteOnVelocity & 127;
                  output.writeByte(velocity, (byte)8);
                  if (velocity > 0) {
                     // remember which notes each channel program plays
                     int program = channelPrograms[channel];
                     CacheLookup table = this.cache;
                     long key = (long)program;
                     StringSplitter notes = (StringSplitter) CacheLookup.lookup(table, key);
                     if (notes == null) {
                        // A new entry is built with the time of the first note with velocity above
                        // zero for that program; later notes only set more bits.
                        notes = new StringSplitter(time);
                        this.cache.put(notes, key);
                     }

                     notes.bits.set(noteValue);
                  }
               } else if (type == 1) {
                  if (newStatus) {
                     output.writeByte(channel + 128, (byte)30);
                  }

                  note += input.data[notePos++];
                  noteOffVelocity += input.data[noteOffVelocityPos++];
                  output.writeByte(note & 127, (byte)108);
                  output.writeByte(noteOffVelocity & 127, (byte)61);
               } else if (type == 2) {
                  if (newStatus) {
                     output.writeByte(channel + 176, (byte)82);
                  }

                  // The same running delta as the counting pass, so each column read here matches
                  // the count made for it.
                  currentController = currentController + input.data[controllerNumberPos++] & 127;
                  output.writeByte(currentController, (byte)75);
                  byte value;
                  if (currentController != 0 && currentController != 32) {
                     if (currentController == 1) {
                        value = input.data[modulationMsbPos++];
                     } else if (currentController == 33) {
                        value = input.data[modulationLsbPos++];
                     } else if (currentController == 7) {
                        value = input.data[volumeMsbPos++];
                     } else if (currentController == 39) {
                        value = input.data[volumeLsbPos++];
                     } else if (currentController == 10) {
                        value = input.data[panMsbPos++];
                     } else if (currentController == 42) {
                        value = input.data[panLsbPos++];
                     } else if (currentController == 99) {
                        value = input.data[nrpnMsbPos++];
                     } else if (currentController == 98) {
                        value = input.data[nrpnLsbPos++];
                     } else if (currentController == 101) {
                        value = input.data[rpnMsbPos++];
                     } else if (currentController == 100) {
                        value = input.data[rpnLsbPos++];
                     } else if (currentController != 64 && currentController != '\u0041' && currentController != 120 && currentController != 121 && currentController != 123) {
                        value = input.data[otherControllerPos++];
                     } else {
                        value = input.data[switchPos++];
                     }
                  } else {
                     value = input.data[programChangePos++];
                  }

                  // Values add up per controller number only, not per channel, since
                  // controllerValues is indexed by controller alone.
                  int controllerValue = (controllerValues[currentController] = value + controllerValues[currentController]) & 127;
                  output.writeByte(controllerValue, (byte)43);
                  if (currentController == 0) {
                     // Bank MSB fills bits 14-20 and LSB bits 7-13 of the channel's bank word,
                     // each mask clearing only its own 7 bits first; MSB 1 and LSB 2 give 16384 +
                     // 256 = 16640.
                     channelBanks[channel] = (channelBanks[channel] & -2080769) + (controllerValue << 14);
                  }

                  if (currentController == 32) {
                     channelBanks[channel] = (channelBanks[channel] & -16257) + (controllerValue << 7);
                  }
               } else if (type == 3) {
                  if (newStatus) {
                     output.writeByte(channel + 224, (byte)88);
                  }

                  // Pitch bend is a 14-bit running sum of the LSB delta plus the MSB delta shifted
                  // by 7, written as low 7 bits then high 7.
                  pitchBend = pitchBend + input.data[pitchBendLsbPos++] + (input.data[pitchBendMsbPos++] << 7);
                  output.writeByte(pitchBend & 127, (byte)24);
                  output.writeByte(pitchBend >> 7 & 127, (byte)57);
               } else if (type == 4) {
                  if (newStatus) {
                     output.writeByte(channel + 208, (byte)85);
                  }

                  channelPressure += input.data[channelPressurePos++];
                  output.writeByte(channelPressure & 127, (byte)29);
               } else if (type == 5) {
                  if (newStatus) {
                     output.writeByte(channel + 160, (byte)111);
                  }

                  note += input.data[notePos++];
                  keyPressure += input.data[keyPressurePos++];
                  output.writeByte(note & 127, (byte)11);
                  output.writeByte(keyPressure & 127, (byte)16);
               } else {
                  if (type != 6) {
                     throw new RuntimeException();
                  }

                  if (newStatus) {
                     output.writeByte(channel + 192, (byte)93);
                  }

                  byte program = input.data[programChangePos++];
                  // The stored program adds the channel's bank word, so bank MSB 1 with program 5
                  // keys the note cache as 16389.
                  channelPrograms[channel] = channelBanks[channel] + program;
                  output.writeByte(program, (byte)78);
               }
            }

            // The kind, not the full status, is kept, so the next comparison matches the one the
            // counting pass made.
            lastType = type;
         }
      }

   }

   public static SequenceDecoder loadModel(Archive2 archive, int group, int file) {
      byte[] data = Archive2.fetchArchive(archive, group, file, -138984167);
      // A missing archive entry yields null rather than a decoder; loadAnimation and loadSequence
      // take the same steps.
      return null == data ? null : new SequenceDecoder(new Buffer2(data));
   }

   public static SequenceDecoder loadAnimation(Archive2 archive, int group, int file) {
      byte[] data = Archive2.fetchArchive(archive, group, file, -138984167);
      return null == data ? null : new SequenceDecoder(new Buffer2(data));
   }

   public static SequenceDecoder loadSequence(Archive2 archive, int group, int file) {
      byte[] data = Archive2.fetchArchive(archive, group, file, -138984167);
      return null == data ? null : new SequenceDecoder(new Buffer2(data));
   }

   public static LinkNode2 wrapList(NodeList list) {
      if (list == null) {
         list.iterator();
      }

      // Returns whatever NodeList.advanceCursorTo gives for this list with a null target.
      return NodeList.advanceCursorTo(list, null);
   }
}
