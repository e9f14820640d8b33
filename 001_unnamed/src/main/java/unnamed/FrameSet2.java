/*
 * Decodes one frame file into parallel arrays of entries: frameTotal is read as an unsigned byte,
 * then come one flag byte per position and then the argument values. Each position with a nonzero
 * flag becomes an entry, sometimes preceded by an inserted type-0 entry, with types taken from the
 * ModelTable's ids. Bits 1, 2 and 4 of the flag choose which of three arguments are read instead
 * of defaulted. Entries are staged in the static 500-slot shared arrays, which every instance
 * reuses while it is built, so more than 500 entries throw. They are then copied into arrays sized
 * to the entry count.
 */
package unnamed;

import jvva.awt.event.WindowEvent;

public class FrameSet2 {
    int frameCount;
    int[] opIndices;
    int[] argA;
    int[] argB;
    int[] argC;
    ModelTable group;
    boolean hasLoop;
    static int[] sharedOps = new int[500];
    static int[] sharedArgA = new int[500];
    static int[] sharedArgB = new int[500];
    static int[] sharedArgC = new int[500];

    FrameSet2(byte[] data, ModelTable modelTable) {
        int lastIndex = -1;
        this.frameCount = -1;
        int copyIndex = 0;
        this.hasLoop = false;
        this.group = modelTable;
        // Both streams read the same bytes: opStream walks the flag bytes and argStream the
        // argument values behind them.
        PacketBuffer2 opStream = new PacketBuffer2(data);
        PacketBuffer2 argStream = new PacketBuffer2(data);
        opStream.position = -1501056462;
        int frameTotal = PacketBuffer2.readUnsignedByte(opStream, (byte) 39);
        // Argument values follow the per-frame flag bytes.
        argStream.position = (opStream.position * -1275301079 + frameTotal) * 1396955417;
        int outIndex = 0;
        for (int frame = 0; frame < frameTotal; frame++) {
            int flags = PacketBuffer2.readUnsignedByte(opStream, (byte) -8);
            if (flags > 0) {
                // Before the entry for a position with a nonzero type, the nearest earlier type-0
                // position after the last emitted one is added with zero arguments. Example: the
                // last emitted position is 2 and the types at 5, 4 and 3 are 1, 0 and 0; the loop
                // checks 5, finds 0 at 4, emits 4 and stops.
                if (this.group.ids[frame] != 0) {
                    for (int k = frame - 1; k > lastIndex; k--) {
                        if (this.group.ids[k] == 0) {
                            sharedOps[outIndex] = k;
                            sharedArgA[outIndex] = 0;
                            sharedArgB[outIndex] = 0;
                            sharedArgC[outIndex] = 0;
                            outIndex++;
                            break;
                        }
                    }
                }
                sharedOps[outIndex] = frame;
                // Absent arguments default to 128 for type 3 and 0 otherwise. Flags 5 on a type-3
                // position read A and C from argStream and set B to 128.
                int fallback = this.group.ids[frame] == 3 ? 128 : 0;
                if ((flags & 1) != 0) {
                    sharedArgA[outIndex] = argStream.readSmartUnsignedAlt(-1257753909);
                } else {
                    sharedArgA[outIndex] = fallback;
                }
                if ((flags & 2) != 0) {
                    sharedArgB[outIndex] = argStream.readSmartUnsignedAlt(-1478794778);
                } else {
                    sharedArgB[outIndex] = fallback;
                }
                if ((flags & 4) != 0) {
                    sharedArgC[outIndex] = argStream.readSmartUnsignedAlt(-1033496913);
                } else {
                    sharedArgC[outIndex] = fallback;
                }
                outIndex++;
                // Any entry of type 5 sets hasLoop, which FrameLoader reports.
                if (this.group.ids[frame] == 5) {
                    this.hasLoop = true;
                }
                lastIndex = frame;
            }
        }
        // If argStream's final position disagrees with data.length, the file is rejected with a
        // bare RuntimeException before any field arrays are made.
        if (argStream.position * -1275301079 != data.length) {
            throw new RuntimeException();
        }
        this.frameCount = outIndex;
        this.opIndices = new int[outIndex];
        this.argA = new int[outIndex];
        this.argB = new int[outIndex];
        this.argC = new int[outIndex];
        while (copyIndex < outIndex) {
            this.opIndices[copyIndex] = sharedOps[copyIndex];
            this.argA[copyIndex] = sharedArgA[copyIndex];
            this.argB[copyIndex] = sharedArgB[copyIndex];
            this.argC[copyIndex] = sharedArgC[copyIndex];
            copyIndex++;
        }
        opStream.position = argStream.position;
    }

    /**
     * A null client is ignored; otherwise the event goes to onWindowNoopL.
     */
    public static void dispatchWindowEvent(GameClient gameClient, WindowEvent event) {
        if (gameClient != null) {
            gameClient.onWindowNoopL(event);
        }
    }
}
