/*
 * Turns a compact track encoding into the bytes of a standard MIDI file, kept in encodedData. In
 * that encoding, event fields sit in separate columns and most values are stored as deltas. The
 * constructor reads the input in passes: it counts events by type from the status section, counts
 * controller numbers, and works out where each value column starts. It then writes the header and
 * one chunk per track. While writing, pendingMap gathers, for each patch, the notes started with a
 * nonzero velocity. The static decode methods fetch raw bytes from an Archive and build a track
 * from them.
 */
package unnamed;

public class SynthTrack extends LinkableNode {

	ChainedHashTable pendingMap = new ChainedHashTable(16);
	byte[] encodedData;

	// Rebuilds a standard MIDI file from the column-packed track encoding
	SynthTrack(PacketBuffer2 input) {
		// The last three bytes of the input give the track count and the time division. Output
		// starts at 14 header bytes plus 10 per track: each chunk's 8-byte marker and length, and
		// the two bytes after the end marker's 255.
		int noteOnCount = 0;
		int noteOffCount = 0;
		int controllerCount = 0;
		int pitchBendCount = 0;
		int channelPressureCount = 0;
		int keyPressureCount = 0;
		int programCount = 0;
		int tempoCount = 0;
		input.position = (input.data.length - 3) * 1396955417;
		int bitsOf = PacketBuffer2.readUnsignedByte(input, (byte) -94);
		int division = input.readUnsignedShort(-264452361);
		int outputLength = 14 + (bitsOf * 10);
		input.position = 0;
		// count the events of each type in the status byte section
		for (int track = 0; track < bitsOf; ++track) {
			int eventType = -1;
			do {
				int status = PacketBuffer2.readUnsignedByte(input, (byte) 35);
				if (status != eventType) {
					++outputLength;
				}
				eventType = status & 15;
				if (status == 7) {
					break;
				}
				// Status 23 marks a tempo change. Other statuses are typed by their low nibble,
				// and a nibble above 6 throws.
				if (status == 23) {
					++tempoCount;
				} else if (eventType == 0) {
					++noteOnCount;
				} else if (eventType == 1) {
					++noteOffCount;
				} else if (eventType == 2) {
					++controllerCount;
				} else if (eventType == 3) {
					++pitchBendCount;
				} else if (eventType == 4) {
					++channelPressureCount;
				} else if (eventType == 5) {
					++keyPressureCount;
				} else {
					if (eventType != 6) {
						throw new RuntimeException();
					}
					++programCount;
				}
			} while (true);
		}
		// Data bytes per event are five for tempo (meta type, length, three value bytes). They are
		// two for note, controller, pitch bend and key pressure events, and one for channel
		// pressure and program changes.
		outputLength += tempoCount * 5 + (noteOnCount + noteOffCount + controllerCount + pitchBendCount + keyPressureCount) * 2 + (channelPressureCount + programCount);
		int deltaStartRaw = input.position;
		int deltaStart = -1275301079 * deltaStartRaw;
		// Every event, plus each track's end marker, has one variable-length delta time. This loop
		// only skips the deltas to measure their byte span, since the output re-encodes them.
		int eventCount = bitsOf + tempoCount + controllerCount + noteOnCount + noteOffCount + pitchBendCount + channelPressureCount + keyPressureCount + programCount;
		for (int k = 0; k < eventCount; ++k) {
			input.readVarIntB((byte) 23);
		}
		int deltaEnd = -1275301079 * input.position;
		outputLength += deltaEnd - deltaStart;
		int controllerNumberOffset = -1275301079 * input.position;
		int controllerSum = 0;
		int switchCount = 0;
		int modWheelCount = 0;
		int volumeCount = 0;
		int panCount = 0;
		int nrpnLsbCount = 0;
		int rpnLsbCount = 0;
		int modWheelLsbCount = 0;
		int volumeLsbCount = 0;
		int panLsbCount = 0;
		int nrpnMsbCount = 0;
		int rpnMsbCount = 0;
		int otherControllerCount = 0;
		// count the values stored for each controller number
		for (int i = 0; i < controllerCount; ++i) {
			int delta = PacketBuffer2.readUnsignedByte(input, (byte) -41);
			controllerSum += delta;
			int controller = controllerSum & 127;
			if (controller == 0 || controller == 32) {
				++programCount;
			} else if (controller == 1) {
				++modWheelCount;
			} else if (controller == 33) {
				++modWheelLsbCount;
			} else if (controller == 7) {
				++volumeCount;
			} else if (controller == 39) {
				++volumeLsbCount;
			} else if (controller == 10) {
				++panCount;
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
			} else if (controller == 64 || controller == 65 || controller == 120 || controller == 121 || controller == 123) {
				++switchCount;
			} else {
				++otherControllerCount;
			}
		}
		// The value columns follow one another in this fixed order. Each offset marks where a
		// column starts, and the position then skips that column's length. The note column is
		// shared by note-on, note-off and key pressure events. Pitch bend has two columns, high
		// part first and low part later.
		int switchOffset = -1275301079 * input.position;
		input.position += switchCount * 1396955417;
		int keyPressureOffset = -1275301079 * input.position;
		input.position += keyPressureCount * 1396955417;
		int channelPressureOffset = -1275301079 * input.position;
		input.position += channelPressureCount * 1396955417;
		int pitchBendMsbOffset = -1275301079 * input.position;
		int rawPosition = input.position;
		input.position = rawPosition + pitchBendCount * 1396955417;
		int modWheelOffset = -1275301079 * input.position;
		input.position += modWheelCount * 1396955417;
		int volumeOffset = -1275301079 * input.position;
		input.position += volumeCount * 1396955417;
		int panOffset = -1275301079 * input.position;
		input.position += panCount * 1396955417;
		int noteOffset = -1275301079 * input.position;
		input.position += (noteOnCount + noteOffCount + keyPressureCount) * 1396955417;
		int noteOnVelocityOffset = -1275301079 * input.position;
		input.position += noteOnCount * 1396955417;
		int otherControllerOffset = -1275301079 * input.position;
		input.position += otherControllerCount * 1396955417;
		int noteOffVelocityOffset = -1275301079 * input.position;
		input.position += noteOffCount * 1396955417;
		int modWheelLsbOffset = -1275301079 * input.position;
		input.position += modWheelLsbCount * 1396955417;
		int volumeLsbOffset = -1275301079 * input.position;
		input.position += volumeLsbCount * 1396955417;
		int panLsbOffset = -1275301079 * input.position;
		input.position += panLsbCount * 1396955417;
		int programOffset = -1275301079 * input.position;
		input.position += programCount * 1396955417;
		int pitchBendLsbOffset = -1275301079 * input.position;
		input.position += pitchBendCount * 1396955417;
		int nrpnMsbOffset = -1275301079 * input.position;
		input.position += nrpnMsbCount * 1396955417;
		int nrpnLsbOffset = -1275301079 * input.position;
		input.position += nrpnLsbCount * 1396955417;
		int rpnMsbOffset = -1275301079 * input.position;
		input.position += rpnMsbCount * 1396955417;
		int rpnLsbOffset = -1275301079 * input.position;
		input.position += rpnLsbCount * 1396955417;
		// Tempo values are read three bytes per event from this offset.
		int tempoOffset = -1275301079 * input.position;
		input.position += tempoCount * -104101045;
		encodedData = new byte[outputLength];
		PacketBuffer2 output = new PacketBuffer2(encodedData);
		// Header chunk: marker, length 6, format 1 when there is more than one track and 0
		// otherwise, then track count and division.
		output.writeInt(1297377380, (byte) 13);
		output.writeInt(6, (byte) 53);
		output.writeShortOffset(bitsOf > 1 ? 1 : 0, (byte) 91);
		output.writeShortOffset(bitsOf, (byte) -56);
		output.writeShortOffset(division, (byte) -120);
		// Deltas are read from their section by position, while status bytes are read through
		// statusOffset from the start of the input.
		input.position = deltaStartRaw;
		int[] controllerValues = new int[128];
		int[] banks = new int[16];
		int[] patches = new int[16];
		// Channel 9 starts with bank 128, so its patch keys in pendingMap stay apart from bank-0
		// programs on other channels.
		patches[9] = 128;
		banks[9] = 128;
		int trackIndex = 0;
		// These running values are deltas decoded across all tracks and are not reset between
		// tracks; only time restarts per track.
		int currentController = 0;
		int statusOffset = 0;
		int channel = 0;
		int note = 0;
		int noteOnVelocity = 0;
		int noteOffVelocity = 0;
		int pitchBend = 0;
		int channelPressure = 0;
		int keyPressure = 0;
		while (trackIndex < bitsOf) {
			output.writeInt(1297379947, (byte) 125);
			// Skips the chunk length field. writeIntBack fills it in once the track's size,
			// counted from trackStart, is known.
			output.position += 1292854372;
			int trackStart = -1275301079 * output.position;
			int time = 0;
			int lastType = -1;
			do {
				int delta = input.readVarIntB((byte) 22);
				PacketBuffer2.writeVarIntSized(output, delta, -1649324184);
				time += delta;
				int status = input.data[statusOffset++] & 255;
				int type = status & 15;
				boolean statusChanged = status != lastType;
				// Status 7 ends the track with meta event 255, 47, 0. The 255 is left out when the
				// previous event was a tempo change, because its stored type is also 7.
				if (status == 7) {
					if (statusChanged) {
						output.writeByte(255, (byte) 94);
					}
					output.writeByte(47, (byte) 116);
					output.writeByte(0, (byte) 111);
					int trackLength = -1275301079 * output.position - trackStart;
					output.writeIntBack(trackLength, -1933433145);
					++trackIndex;
					break;
				}
				// Tempo meta event 255, 81, 3, followed by three bytes copied from the tempo
				// column.
				if (status == 23) {
					if (statusChanged) {
						output.writeByte(255, (byte) 108);
					}
					output.writeByte(81, (byte) 93);
					output.writeByte(3, (byte) 32);
					output.writeByte(input.data[tempoOffset], (byte) 22);
					output.writeByte(input.data[tempoOffset + 1], (byte) 30);
					output.writeByte(input.data[tempoOffset + 2], (byte) 92);
					lastType = type;
					tempoOffset += 3;
				} else {
					// The high nibble is XORed into the current channel. For example, channel 0
					// with status 0x30 gives channel 3, so a note-on there writes status 147.
					channel ^= status >> 4;
					int param;
					if (type == 0) {
						if (statusChanged) {
							output.writeByte(144 + channel, (byte) 117);
						}
						note += input.data[noteOffset];
						noteOnVelocity += input.data[noteOnVelocityOffset++];
						param = note & 127;
						int velocity = noteOnVelocity & 127;
						output.writeByte(param, (byte) 104);
						output.writeByte(velocity, (byte) 8);
						// Only a note-on with velocity above 0 is recorded in pendingMap, under
						// the channel's current patch. The set is created with the current time
						// when that patch is first seen.
						if (velocity > 0) {
							int patch = patches[channel];
							AsciiSet notes = (AsciiSet) ChainedHashTable.findNodeIn(this.pendingMap, patch);
							if (notes == null) {
								notes = new AsciiSet(time);
								this.pendingMap.addNode(notes, patch);
							}
							notes.bits.set(param);
						}
						++noteOffset;
					} else if (type == 1) {
						if (statusChanged) {
							output.writeByte(128 + channel, (byte) 30);
						}
						note += input.data[noteOffset];
						noteOffVelocity += input.data[noteOffVelocityOffset];
						output.writeByte(note & 127, (byte) 108);
						output.writeByte(noteOffVelocity & 127, (byte) 61);
						++noteOffset;
						++noteOffVelocityOffset;
					} else if (type == 2) {
						if (statusChanged) {
							output.writeByte(176 + channel, (byte) 82);
						}
						int controllerDelta = input.data[controllerNumberOffset++];
						currentController += controllerDelta;
						param = (currentController &= 127);
						output.writeByte(currentController, (byte) 75);
						int valueDelta;
						if (param == 0 || param == 32) {
							valueDelta = input.data[programOffset++];
						} else if (param == 1) {
							valueDelta = input.data[modWheelOffset++];
						} else if (param == 33) {
							valueDelta = input.data[modWheelLsbOffset++];
						} else if (param == 7) {
							valueDelta = input.data[volumeOffset++];
						} else if (param == 39) {
							valueDelta = input.data[volumeLsbOffset++];
						} else if (param == 10) {
							valueDelta = input.data[panOffset++];
						} else if (param == 42) {
							valueDelta = input.data[panLsbOffset++];
						} else if (param == 99) {
							valueDelta = input.data[nrpnMsbOffset++];
						} else if (param == 98) {
							valueDelta = input.data[nrpnLsbOffset++];
						} else if (param == 101) {
							valueDelta = input.data[rpnMsbOffset++];
						} else if (param == 100) {
							valueDelta = input.data[rpnLsbOffset++];
						} else if (param == 64 || param == 65 || param == 120 || param == 121 || param == 123) {
							valueDelta = input.data[switchOffset++];
						} else {
							valueDelta = input.data[otherControllerOffset++];
						}
						// Controller values are running sums modulo 128, kept per controller
						// number and shared across all channels.
						controllerValues[param] = (valueDelta + controllerValues[param]);
						controllerValues[param] &= 127;
						output.writeByte(controllerValues[param], (byte) 43);
						// controllers 0 and 32 select the bank used by later program changes
						if (param == 0) {
							// Controller 0 fills bits 14 to 20 of the channel's bank and
							// controller 32 fills bits 7 to 13. With values 1 and 0, a later
							// program 5 gives patch 16384 + 5 = 16389.
							banks[channel] = (banks[channel] & -2080769) + (controllerValues[param] << 14);
						}
						if (param == 32) {
							banks[channel] = (banks[channel] & -16257) + (controllerValues[param] << 7);
						}
					} else if (type == 3) {
						if (statusChanged) {
							output.writeByte(224 + channel, (byte) 88);
						}
						// The low and high columns form a 14-bit delta. The sum is written as its
						// low 7 bits, then the next 7 bits.
						pitchBend += input.data[pitchBendLsbOffset] + (input.data[pitchBendMsbOffset] << 7);
						output.writeByte(pitchBend & 127, (byte) 24);
						output.writeByte(pitchBend >> 7 & 127, (byte) 57);
						++pitchBendLsbOffset;
						++pitchBendMsbOffset;
					} else if (type == 4) {
						if (statusChanged) {
							output.writeByte(208 + channel, (byte) 85);
						}
						channelPressure += input.data[channelPressureOffset++];
						output.writeByte(channelPressure & 127, (byte) 29);
					} else if (type == 5) {
						if (statusChanged) {
							output.writeByte(160 + channel, (byte) 111);
						}
						note += input.data[noteOffset++];
						keyPressure += input.data[keyPressureOffset];
						output.writeByte(note & 127, (byte) 11);
						output.writeByte(keyPressure & 127, (byte) 16);
						++keyPressureOffset;
					} else {
						if (type != 6) {
							throw new RuntimeException();
						}
						if (statusChanged) {
							output.writeByte(192 + channel, (byte) 93);
						}
						// Program bytes are written as stored, not as deltas, and the channel's
						// patch becomes bank plus program.
						int program = input.data[programOffset];
						patches[channel] = banks[channel] + program;
						output.writeByte(program, (byte) 78);
						++programOffset;
					}
					lastType = type;
				}
			} while (true);
		}
	}

	public static LinkedNode wrapIterable(NodeList container) {
		if (container == null) {
			container.iterator();
		}
		return NodeList.nextNode(container, null);
	}

	public static SynthTrack decodeA(Archive loader, int group, int file) {
		// Returns null when the archive gives no bytes for that group and file; otherwise it
		// decodes the bytes into a new track.
		byte[] encoded = Archive.getFile(loader, group, file, -138984167);
		return encoded == null ? null : new SynthTrack(new PacketBuffer2(encoded));
	}

	public static SynthTrack decodeB(Archive loader, int group, int file) {
		byte[] encoded = Archive.getFile(loader, group, file, -138984167);
		return encoded == null ? null : new SynthTrack(new PacketBuffer2(encoded));
	}

	public static SynthTrack decodeC(Archive loader, int group, int file) {
		byte[] encoded = Archive.getFile(loader, group, file, -138984167);
		return encoded == null ? null : new SynthTrack(new PacketBuffer2(encoded));
	}

}
