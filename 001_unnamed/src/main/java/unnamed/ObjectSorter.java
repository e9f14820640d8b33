/*
 * Orders PendingEntry objects as a Comparator. It also holds static helpers that queue a chat
 * message, add a menu entry when input and filters allow, send a text packet, read a component's
 * model count, and decrypt buffer blocks in place. The Comparator methods compare, compareObjects
 * and compareReverse all end in compareEntries. Equal scaled ids give 0. When reversed is set, the
 * entry whose scaled id matches client.activeId sorts first; otherwise entries sort ascending by
 * scaled id. The only instance state is the reversed flag, read during each comparison, and most
 * methods rethrow runtime failures through ErrorWrapper.wrap with a short tag.
 */
package unnamed;

import java.util.Comparator;

public class ObjectSorter implements Comparator {

    static final int SEED_MAGIC = 1076101378;

    public static final int ACTION_LIMIT = 8;
    static final int ATTR_CAP = 8;
    static final int WAIT_TICKS = 50;
    static final int MAX_RETRIES = 6;
    static final int DEFAULT_TIMEOUT = 30;

    /**
     * When true, the entry matching client.activeId is placed ahead of the other before falling
     * back to id order.
     */
    boolean reversed;

    /**
     * Forwards the message to ArraySorter.addChatMessage with a fixed type of 30 and an empty
     * second string; the guard parameter is not read.
     */
    static final void addChatMessage(String message, int guard) {
        try {
            ArraySorter.addChatMessage(30, "", message, (byte) 15);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "bn.ap(" + ')');
        }
    }

    // Decrypts the 8-byte blocks between start and end in place
    public static void decipherBuffer(PacketBuffer2 buffer, int[] keys, int start, int end) {
        // The caller's position is saved here and restored after the loop, so decryption leaves
        // the cursor where it was.
        int savedPosition = buffer.position;
        buffer.position = start * 1396955417;
        // Only whole 8-byte blocks are processed, so a shorter tail is left untouched: start 0 and
        // end 20 give 2 blocks, and the last 4 bytes stay as they were. If end is not above start,
        // blocks is at most zero and the loop does nothing.
        int blocks = (end - start) / 8;
        for (int i = 0; i < blocks; ++i) {
            // Each block is read as two ints, the two halves that the rounds work on.
            int v0 = PacketBuffer2.readInt(buffer, 1687107415);
            int v1 = PacketBuffer2.readInt(buffer, 1687107415);
            int delta = -957401312;
            int rounds = 32;
            // Runs 32 rounds of the XTEA decryption pattern. The running sum starts at its final
            // value and steps back each round, v1 is undone before v0, and each half picks its key
            // word from two bits of the sum.
            while (rounds-- > 0) {
                v1 -= v0 + (v0 << 4 ^ v0 >>> 5) ^ keys[delta >>> 11 & 0x3] + delta;
                delta -= -1640531527;
                v0 -= v1 + (v1 << 4 ^ v1 >>> 5) ^ keys[delta & 0x3] + delta;
            }
            // The position is adjusted before writing, so the two decrypted words replace the
            // block just read; this is what makes the operation in place.
            buffer.position -= -1709258552;
            buffer.writeInt(v0, (byte) 83);
            buffer.writeInt(v1, (byte) 90);
        }
        buffer.position = savedPosition;
    }

    public static void resetState(WorldMapManager node) {
        if (node == null) {
            node.refresh();
        }
        // Overwrites state with a fixed constant, discarding any earlier value.
        node.state = -197418985;
    }

    /**
     * Returns -1 without touching the menu when client input is blocked or NodeCache.passesFilters
     * rejects the identifier and opcode. Otherwise it returns whatever client.menu.insert returns
     * for these arguments. A guard at or below 1336478995 turns those -1 cases into an
     * IllegalStateException.
     */
    static final int addEntryIfAllowed(String option, String target, int opcode, int arg0, int arg1, int arg2, int arg3, boolean flag, int identifier, int guard) {
        try {
            if (client.inputBlocked) {
                if (guard <= 1336478995) {
                    throw new IllegalStateException();
                }
                return -1;
            }
            if (!NodeCache.passesFilters(identifier, opcode, -1876225837)) {
                if (guard <= 1336478995) {
                    throw new IllegalStateException();
                }
                return -1;
            }
            return client.menu.insert(option, target, opcode, arg0, arg1, arg2, arg3, flag, identifier, -832751536);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "bn.lf(" + ')');
        }
    }

    /**
     * An empty string sends nothing. Any other text becomes one queued packet whose body is a size
     * byte from FriendsChatSession.sizeOf, followed by the text written with writeCString.
     */
    static final void sendText(String text, byte guard) {
        try {
            if (text.equals("")) {
                if (guard <= 8) {
                    throw new IllegalStateException();
                }
                return;
            }
            // Opcode 98 (variable byte size, unused elsewhere) is chosen here, the tree gives none.
            Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_98, client.packetWriter.connection, (byte) -11);
            packet.buffer.writeByte(FriendsChatSession.sizeOf(text, -1145877511), (byte) 60);
            PacketBuffer2.writeCString(packet.buffer, text, -1559098139);
            client.packetWriter.queuePacket(packet, (byte) -128);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "bn.oi(" + ')');
        }
    }

    /**
     * Looks up per-component state in client.nodeTable and, when present, returns its stored
     * value; otherwise it falls back to TileOverlays.countFor on the component's flags.
     */
    static int getModelCount(ComponentDef component, int guard) {
        try {
            // The key puts the scaled id in the upper 32 bits and adds the scaled index. Because
            // the index product is an int widened with sign extension, a negative low part
            // subtracts one from the upper half of the key.
            ComponentState node = (ComponentState) ChainedHashTable.findNodeIn(client.nodeTable, ((long) (component.id * 171818037) << 32) + component.index * -744024149);
            if (node != null) {
                if (guard <= -607735159) {
                    throw new IllegalStateException();
                }
                return ComponentState.getStateValue(node, -71);
            } else {
                return TileOverlays.countFor(component.flags * 23408241, -1342978777);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "bn.oy(" + ')');
        }
    }

    ObjectSorter() {
    }

    public static int compareWithFlags(ObjectSorter sorter, PendingEntry first, PendingEntry second) {
        if (sorter == null) {
            return sorter.compareDefault(first, first);
        } else if (second.id * 187006588 == first.id * 354738887) {
            return 0;
        } else if (sorter.reversed) {
            if (first.id * 1449538329 == client.activeId * -71837669) {
                return -1;
            }

            if (second.id * -320767348 == client.activeId * 11803559) {
                return 1;
            }
        }

        return first.id * 1449538329 < second.id * 1449538329 ? -1 : 1;
    }

    /**
     * Applies the same ordering as compareDefault, as a static method that takes the sorter
     * explicitly.
     */
    public static int compareFlagged(ObjectSorter sorter, PendingEntry first, PendingEntry second) {
        if (sorter == null) {
            sorter.compareDefault(first, first);
        }

        if (second.id * 1449538329 == first.id * 1449538329) {
            return 0;
        } else {
            if (sorter.reversed) {
                if (first.id * 1449538329 == client.activeId * -71837669) {
                    return -1;
                }

                if (second.id * 1449538329 == client.activeId * -71837669) {
                    return 1;
                }
            }

            return first.id * 1449538329 < second.id * 1449538329 ? -1 : 1;
        }
    }

    int compareOrdered(PendingEntry first, PendingEntry second) {
        if (second.id * -2131691563 == first.id * 1449538329) {
            return 0;
        } else {
            if (this.reversed) {
                if (first.id * 1449538329 == client.activeId * 1560673190) {
                    return -1;
                }

                if (second.id * 1449538329 == client.activeId * -71837669) {
                    return 1;
                }
            }

            return first.id * 1449538329 < second.id * -482218630 ? -1 : 1;
        }
    }

    /**
     * The result is 0 only when the scaled ids match; otherwise it is -1 or 1. With reversed
     * false, scaled ids 5 and 9 give -1 and swapped give 1. With reversed true and first matching
     * client.activeId, the result is -1 even if first's scaled id is larger.
     */
    int compareDefault(PendingEntry first, PendingEntry second) {
        if (second.id * 1449538329 == first.id * 1449538329) {
            return 0;
        } else {
            if (this.reversed) {
                if (first.id * 1449538329 == client.activeId * -71837669) {
                    return -1;
                }

                if (second.id * 1449538329 == client.activeId * -71837669) {
                    return 1;
                }
            }

            return first.id * 1449538329 < second.id * 1449538329 ? -1 : 1;
        }
    }

    int compareAscending(PendingEntry first, PendingEntry second) {
        if (second.id * 1449538329 == first.id * 1449538329) {
            return 0;
        } else {
            if (this.reversed) {
                if (first.id * 1449538329 == client.activeId * -71837669) {
                    return -1;
                }

                if (second.id * 1449538329 == client.activeId * -71837669) {
                    return 1;
                }
            }

            return first.id * 1449538329 < second.id * 1449538329 ? -1 : 1;
        }
    }

    /**
     * Its ordering matches compareDefault. It throws IllegalStateException at each decision when
     * guard equals 16711935; the three callers in this class pass other values, so from them these
     * branches only return. Any RuntimeException, such as from a null entry, is rethrown wrapped.
     */
    int compareEntries(PendingEntry first, PendingEntry second, int guard) {
        try {
            if (second.id * 1449538329 == first.id * 1449538329) {
                if (guard == 16711935) {
                    throw new IllegalStateException();
                }
                return 0;
            } else {
                if (this.reversed) {
                    if (guard == 16711935) {
                        throw new IllegalStateException();
                    }
                    if (first.id * 1449538329 == client.activeId * -71837669) {
                        if (guard == 16711935) {
                            throw new IllegalStateException();
                        }
                        return -1;
                    }

                    if (second.id * 1449538329 == client.activeId * -71837669) {
                        if (guard == 16711935) {
                            throw new IllegalStateException();
                        }
                        return 1;
                    }
                }

                if (first.id * 1449538329 < second.id * 1449538329) {
                    if (guard == 16711935) {
                        throw new IllegalStateException();
                    }
                    return -1;
                }
                return 1;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "bn.ap(" + ')');
        }
    }

    /**
     * Gives the same order as compare, since it calls compareEntries with a guard that does not
     * equal 16711935.
     */
    public int compareObjects(Object first, Object second) {
        return this.compareEntries((PendingEntry) first, (PendingEntry) second, 1385242953);
    }

    /**
     * Gives the same order as compare, not a reversed one, because it calls compareEntries with a
     * non-triggering guard.
     */
    public int compareReverse(Object first, Object second) {
        return this.compareEntries((PendingEntry) first, (PendingEntry) second, -2136927249);
    }

    /**
     * A non-PendingEntry argument fails the cast inside the try, so it comes out through
     * ErrorWrapper.wrap rather than as a bare ClassCastException.
     */
    @Override
    public int compare(Object first, Object second) {
        try {
            return this.compareEntries((PendingEntry) first, (PendingEntry) second, 819275693);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "bn.compare(" + ')');
        }
    }

    @Override
    public boolean equals(Object other) {
        try {
            return super.equals(other);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "bn.equals(" + ')');
        }
    }

    public boolean identityEquals(Object value) {
        return super.equals(value);
    }

    public boolean sameAs(Object value) {
        return super.equals(value);
    }

    /**
     * Keeps the low 7 bits, so the result is in 0..127; for example, 300 gives 44 and -1 gives
     * 127.
     */
    public static int lowBits(long value) {
        return (int) (value & 0x7FL);
    }
}
