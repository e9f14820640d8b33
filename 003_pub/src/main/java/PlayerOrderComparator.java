/*
 * Orders PacketBufferNode entries by their index field for a Comparator, and when reverseOrder is
 * set it puts the entry matching client.localPlayerIndex ahead of all others. The comparison logic
 * appears in several instance and static variants, and compare(), the Comparator entry point,
 * delegates to compareNodes. The class also holds unrelated static helpers. These decrypt a Buffer
 * range in place with XTEA, post a log message, dispatch a menu action only when client and
 * ActionRules allow it, queue a text packet, and look up a widget's flag value. Most methods
 * rethrow RuntimeExceptions through ExceptionWrapper.imp with a short tag naming the method.
 */
import java.util.Comparator;

public class PlayerOrderComparator implements Comparator {
    static final int seedConstant = 1076101378;
    // when set, entries belonging to the local player are ordered first
    boolean reverseOrder;
    public static final int maxSlots = 8;
    static final int flagBits = 8;
    static final int maxLevel = 50;
    static final int sixValue = 6;
    static final int thirtyValue = 30;

    PlayerOrderComparator() {
    }

    /**
     * Keeps only the low seven bits, so the result is always in 0..127; for example 300 becomes
     * 300 & 127 = 44.
     */
    public static int lowSevenBits(long value) {
        return (int)(value >>> 0 & 127L);
    }

    /**
     * The second parameter is never read; the message is handed to SortHelper.logError together
     * with thirtyValue and an empty string.
     */
    static final void postMessage(String message, int unused) {
        try {
            SortHelper.logError(thirtyValue, "", message, (byte) 15);
        } catch (RuntimeException e) {
            // Wraps the failure with a tag so the failing method can be identified in the rethrown
            // exception.
            throw ExceptionWrapper.imp(e, "bn.ap(" + ')');
        }
    }

    // XTEA-decrypts the buffer contents between start and end in place
    public static void decryptXtea(Buffer buffer, int[] key, int start, int end) {
        // Remembers the caller's buffer position so it can be restored after decryption; the
        // position is then moved to start.
        int savedOffset = buffer.offset * -1275301079;
        buffer.offset = start * 1396955417;
        // Only whole 8-byte blocks are processed, and leftover bytes stay untouched; for example
        // start 0 and end 20 give 2 blocks, leaving the last 4 bytes encrypted.
        int blockCount = (end - start) / 8;

        for (int block = 0; block < blockCount; ++block) {
            // Each block is read as two 32-bit words, which advances the buffer position past the
            // block.
            int v0 = Buffer.readInt(buffer, 1687107415);
            int v1 = Buffer.readInt(buffer, 1687107415);
            int sum = -957401312;
            // The counter is decremented before the test, so the round body runs exactly 32 times
            // (rounds 31 down to 0) before the exit branch is taken.
            int rounds = 32;

            while (true) {
                --rounds;
                if (rounds < 0) {
                    // After the last round the position is moved back so the two decrypted words
                    // overwrite the block just read, leaving the position at the next block.
                    buffer.offset -= -1709258552;
                    buffer.writeInt(v0, (byte) 83);
                    buffer.writeInt(v1, (byte) 90);
                    break;
                }

                // The rounds undo encryption in reverse order: v1 first, using bits 11-12 of sum
                // to pick the key word, then sum is stepped, then v0, using the low two bits;
                // reordering these lines would not invert the cipher.
                v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + key[sum >>> 11 & 3];
                sum -= -1640531527;
                v0 -= (v1 << 4 ^ v1 >>> 5) + v1 ^ key[sum & 3] + sum;
            }
        }

        // Restores the position saved on entry, so the caller's read state is unaffected by the
        // decryption.
        buffer.offset = savedOffset * 1396955417;
    }

    /**
     * Returns -1 without acting when client.actionsLocked is set or ActionRules.isAllowed rejects
     * the identifier and opcode pair. Otherwise it returns whatever
     * client.actionHandler.secureRandomFuture returns for the same arguments. On the rejected
     * paths, a guard at or below 1336478995 raises IllegalStateException instead of returning.
     */
    static final int runAction(String option, String target, int opcode, int arg0, int arg1, int arg2, int arg3, boolean flag, int identifier, int guard) {
        try {
            if (client.actionsLocked) {
                if (guard <= 1336478995) {
                    throw new IllegalStateException();
                }
                return -1;
            }
            if (!ActionRules.isAllowed(identifier, opcode, -1876225837)) {
                if (guard <= 1336478995) {
                    throw new IllegalStateException();
                }
                return -1;
            }
            return client.actionHandler.secureRandomFuture(option, target, opcode, arg0, arg1, arg2, arg3, flag, identifier, -832751536);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.imp(e, "bn.lf(" + ')');
        }
    }

    /**
     * Static form of the comparison. It returns 0 when the two scaled indices match, and with
     * reverseOrder set it puts the local player's entry first. Otherwise it gives 1 when first's
     * scaled index is at least second's and -1 when it is smaller. Its equality and local-player
     * checks scale the two sides with different multipliers.
     */
    public static int compareScrambled(PlayerOrderComparator comparator, PacketBufferNode first, PacketBufferNode second) {
        if (comparator == null) {
            return comparator.compareUnchecked(first, first);
        }
        if (second.index * 187006588 == first.index * 354738887) {
            return 0;
        }
        boolean reverseOrder = comparator.reverseOrder;
        int result = -1;
        if (reverseOrder) {
            if (first.index * 1449538329 == client.localPlayerIndex * -71837669) {
                return -1;
            }
            if (second.index * -320767348 == client.localPlayerIndex * 11803559) {
                return 1;
            }
        }
        return first.index * 1449538329 >= second.index * 1449538329 ? 1 : result;
    }

    /**
     * Same ordering as compareUnchecked, but takes the comparator explicitly and reads its
     * reverseOrder flag.
     */
    public static int compareStatic(PlayerOrderComparator comparator, PacketBufferNode first, PacketBufferNode second) {
        if (comparator == null) {
            comparator.compareUnchecked(first, first);
        }
        if (second.index * 1449538329 == first.index * 1449538329) {
            return 0;
        }
        boolean reverseOrder = comparator.reverseOrder;
        int result = -1;
        if (reverseOrder) {
            if (first.index * 1449538329 == client.localPlayerIndex * -71837669) {
                return -1;
            }
            if (second.index * 1449538329 == client.localPlayerIndex * -71837669) {
                return 1;
            }
        }
        return first.index * 1449538329 >= second.index * 1449538329 ? 1 : result;
    }

    static final void sendText(String text, byte guard) {
        try {
            if (text.equals("")) {
                if (guard <= 8) {
                    throw new IllegalStateException();
                }
                return;
            }
            OutgoingPacket packet = OutgoingPackets.create(ClientPacket.SEND_TEXT, client.packetWriter.isaacCipher, (byte) -11);
            packet.buffer.writeByte(StringUtil.encodedLength(text, -1145877511), (byte) 60);
            Buffer.writeString(packet.buffer, text, -1559098139);
            client.packetWriter.addNode(packet, (byte) -128);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.imp(e, "bn.oi(" + ')');
        }
    }

    static int getWidgetFlags(Widget widget, int guard) {
        try {
            FlagNode node = (FlagNode) NodeTable.get(client.widgetFlags, ((long) (widget.id * 171818037) << 32) + widget.childIndex * -744024149);
            if (node != null) {
                if (guard <= -607735159) {
                    throw new IllegalStateException();
                }
                return FlagNode.getValue(node, (byte) -71);
            }
            return FlagDefaults.resolve(widget.flags * 23408241, -1342978777);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.imp(e, "bn.oy(" + ')');
        }
    }

    public static void resetState(StateHolder holder) {
        if (holder == null) {
            holder.clear();
        }
        holder.state = -197418985;
    }

    /**
     * Casts both arguments to PacketBufferNode, so any other type fails with ClassCastException.
     * The guard passed differs from 16711935, so compareNodes returns normally.
     */
    public int compareRaw(Object first, Object second) {
        return compareNodes((PacketBufferNode) first, (PacketBufferNode) second, 1385242953);
    }

    /**
     * Follows the same steps as compareUnchecked, but scales the index and localPlayerIndex by
     * different multipliers on some sides, so its results can differ from the other variants.
     */
    int compareAlt(PacketBufferNode first, PacketBufferNode second) {
        if (second.index * -2131691563 == first.index * 1449538329) {
            return 0;
        }
        boolean reverseOrder = this.reverseOrder;
        int result = -1;
        if (reverseOrder) {
            if (first.index * 1449538329 == client.localPlayerIndex * 1560673190) {
                return -1;
            }
            if (second.index * 1449538329 == client.localPlayerIndex * -71837669) {
                return 1;
            }
        }
        return first.index * 1449538329 >= second.index * -482218630 ? 1 : result;
    }

    /**
     * Plain comparison without exception wrapping. For example, with reverseOrder set and first
     * being the local player it returns -1 even if first's index is larger, so that entry sorts to
     * the front of an ascending order.
     */
    int compareUnchecked(PacketBufferNode first, PacketBufferNode second) {
        if (second.index * 1449538329 == first.index * 1449538329) {
            return 0;
        }
        boolean reverseOrder = this.reverseOrder;
        int result = -1;
        if (reverseOrder) {
            if (first.index * 1449538329 == client.localPlayerIndex * -71837669) {
                return -1;
            }
            if (second.index * 1449538329 == client.localPlayerIndex * -71837669) {
                return 1;
            }
        }
        return first.index * 1449538329 >= second.index * 1449538329 ? 1 : result;
    }

    /**
     * Same delegation as compareRaw with a different guard value; neither guard is 16711935, so
     * neither path throws.
     */
    public int compareAny(Object first, Object second) {
        return compareNodes((PacketBufferNode) first, (PacketBufferNode) second, -2136927249);
    }

    /**
     * Identical logic to compareUnchecked.
     */
    int compareSimple(PacketBufferNode first, PacketBufferNode second) {
        if (second.index * 1449538329 == first.index * 1449538329) {
            return 0;
        }
        boolean reverseOrder = this.reverseOrder;
        int result = -1;
        if (reverseOrder) {
            if (first.index * 1449538329 == client.localPlayerIndex * -71837669) {
                return -1;
            }
            if (second.index * 1449538329 == client.localPlayerIndex * -71837669) {
                return 1;
            }
        }
        return first.index * 1449538329 >= second.index * 1449538329 ? 1 : result;
    }

    /**
     * Central comparison used by compare. Equal scaled indices give 0; with reverseOrder, the
     * local player's entry is ordered first on either side. Otherwise it returns -1 when first is
     * smaller and 1 when it is larger. A guard of exactly 16711935 makes every path except the
     * final "first is larger" case raise IllegalStateException.
     */
    int compareNodes(PacketBufferNode first, PacketBufferNode second, int guard) {
        try {
            if (second.index * 1449538329 == first.index * 1449538329) {
                if (guard == 16711935) {
                    throw new IllegalStateException();
                }
                return 0;
            }
            boolean reverseOrder = this.reverseOrder;
            int result = -1;
            if (reverseOrder) {
                if (guard == 16711935) {
                    throw new IllegalStateException();
                }
                if (first.index * 1449538329 == client.localPlayerIndex * -71837669) {
                    if (guard == 16711935) {
                        throw new IllegalStateException();
                    }
                    return -1;
                }
                if (second.index * 1449538329 == client.localPlayerIndex * -71837669) {
                    if (guard == 16711935) {
                        throw new IllegalStateException();
                    }
                    return 1;
                }
            }
            // Equal indices already returned 0 above, so reaching the else branch means first is
            // strictly larger and the result becomes 1.
            if (first.index * 1449538329 < second.index * 1449538329) {
                if (guard == 16711935) {
                    throw new IllegalStateException();
                }
            } else {
                result = 1;
            }
            return result;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.imp(e, "bn.ap(" + ')');
        }
    }

    @Override
    public int compare(Object first, Object second) {
        try {
            return this.compareNodes((PacketBufferNode) first, (PacketBufferNode) second, 819275693);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.imp(e, "bn.compare(" + ')');
        }
    }

    @Override
    public boolean equals(Object other) {
        try {
            return super.equals(other);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.imp(e, "bn.equals(" + ')');
        }
    }

    /**
     * Same identity-based equality as equals, without the exception wrapping.
     */
    public boolean equalsFirst(Object other) {
        return super.equals(other);
    }

    /**
     * Also identity-based, with no wrapping.
     */
    public boolean equalsSecond(Object other) {
        return super.equals(other);
    }
}
