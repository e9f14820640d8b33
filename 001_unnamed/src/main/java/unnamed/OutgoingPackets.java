/*
 * Restarts the selected track states of MidiManager and sends a script packet for a component. All
 * members are static, and the constructor always throws. Restarting resets each selected state,
 * points it at the given archive and target level, and hands the whole batch to
 * ScriptOpcodes2.rebuildLayout together with the MidiManager bounds. Sending looks up a child
 * component and checks bit 23 of its computed flags. Only when that bit is set does it write a
 * header and the script arguments into a packet queued on client.packetWriter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class OutgoingPackets extends LinkedNode {
    static Sprite unusedBuffer;
    static LruCache cache = new LruCache(64);

    OutgoingPackets() throws Throwable {
        throw new Error();
    }

    public static void clearScriptCache() {
        cache.clear();
    }

    public static void clearPacketCache() {
        cache.clear();
    }

    public static void clearSceneCache() {
        cache.clear();
    }

    public static void restartSelectedTracks(Archive archive, int i, byte b) {
        try {
            // With nothing selected the method returns before building a list, so rebuildLayout is
            // not called.
            if (MidiManager.selected.isEmpty()) {
                return;
            } else {
                ArrayList list = new ArrayList();
                Iterator iterator = MidiManager.selected.iterator();

                while (iterator.hasNext()) {
                    // A b of 12 throws on the first selected state, before any state has been
                    // changed.
                    if (b == 12) {
                        throw new IllegalStateException();
                    }

                    TrackState state = (TrackState) iterator.next();
                    // Every state has its done, started, fading and stop flags cleared and its
                    // level set to 0 before it is collected. All states share the same archive and
                    // target level.
                    state.done = false;
                    state.started = false;
                    state.fading = false;
                    state.stopRequested = false;
                    state.archive = archive;
                    state.targetLevel = i * -1471545367;
                    state.level = 0.0F;
                    list.add(state);
                }

                // Called once with the whole batch after the loop, not once per state.
                ScriptOpcodes2.rebuildLayout(list, MidiManager.originX * -1560560503, MidiManager.originY * -1085459079, MidiManager.extentX * 274586177, MidiManager.extentY * -201002495, false, 1476265596);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "hg.ah()");
        }
    }

    static void sendScriptPacket(int packedId, int extra, int key, int value, Object[] args, byte flag) {
        try {
            // The lookup runs before the flag check. A flag other than 8 therefore throws only
            // after the component is fetched, and a missing component sends nothing.
            ComponentDef child = ModelStore.getChildModel(UserSettings.fontSprite, packedId, extra, (byte) 109);
            if (flag != 8) {
                throw new IllegalStateException();
            }
            if (child == null) {
                return;
            }

            if (flag == 8) {
                // Bit 23 of the computed flags gates the send. Flags of 0x800000 pass; flags with
                // that bit clear return without building a packet.
                if ((Projection2.computeEntityFlags(child, 1213224984) >> 23 & 1) != 0) {
                    Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_9, client.packetWriter.connection, (byte) -16);
                    packet.buffer.writeShortOffset(0, (byte) 87);
                    // The position is taken after the leading short. The value written at the end
                    // therefore covers extra, packedId, key, value and every argument, but not
                    // that first short.
                    int sizePos = packet.buffer.position * -1275301079;
                    packet.buffer.writeShortOffset(extra, (byte) -72);
                    packet.buffer.writeIntLEAlt(packedId, (byte) -60);
                    packet.buffer.writeShortAdd(key, -797100921);
                    packet.buffer.writeIntLEAlt(value, (byte) -11);

                    // Each argument is written by its runtime type: Integer as zig-zag, String,
                    // TypedArray as a smart count followed by its elements, and null as a single
                    // 0 byte. Any other type writes nothing, so it leaves no trace in the payload.
                    for (int i = 0; i < args.length; i++) {
                        if (flag != 8) {
                            return;
                        }

                        Object arg = args[i];
                        if (arg instanceof Integer) {
                            if (flag != 8) {
                                return;
                            }

                            packet.buffer.writeSmart((Integer) arg, (byte) 7);
                        } else if (arg instanceof String) {
                            PacketBuffer2.writeCString(packet.buffer, (String) arg, -1559098139);
                        } else if (arg instanceof TypedArray) {
                            if (flag != 8) {
                                throw new IllegalStateException();
                            }

                            TypedArray buffer = (TypedArray) arg;
                            int length = buffer.getSize((byte) -118);
                            packet.buffer.writeSmart(length, (byte) 110);
                            int j;
                            if (ValueType.INTEGER_TYPE == buffer.type) {
                                if (flag != 8) {
                                    throw new IllegalStateException();
                                }

                                int[] values = buffer.getIntArray((byte) -118);

                                for (j = 0; j < length; j++) {
                                    if (flag != 8) {
                                        return;
                                    }

                                    packet.buffer.writeSmart(values[j], (byte) 7);
                                }
                            } else {
                                // Non-integer arrays are written as strings, with each element
                                // cast to String. An element of another type throws
                                // ClassCastException, which comes out wrapped with hg.lr().
                                Object[] values = buffer.getObjectArray((short) 3204);

                                for (j = 0; j < length; j++) {
                                    PacketBuffer2.writeCString(packet.buffer, (String) values[j], -1559098139);
                                }
                            }
                        } else if (arg == null) {
                            if (flag != 8) {
                                throw new IllegalStateException();
                            }

                            packet.buffer.writeByte(0, (byte) 75);
                        }
                    }

                    // Written only after every argument, as the position now minus sizePos. The
                    // packet is queued only after this value is written.
                    packet.buffer.writeByte128(packet.buffer.position * -1275301079 - sizePos, (byte) 52);
                    client.packetWriter.queuePacket(packet, (byte) -128);
                    return;
                }

                return;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "hg.lr()");
        }
    }
}
