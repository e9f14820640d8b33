/**
 * Contract for codecs that read a value from a Buffer2 and write one back, in plain and
 * flag-taking forms. writeShort stores the low 16 bits big-endian, advancing position once per
 * byte; copyIfKeyMatches sets the state's own rank when the entry's key matches.
 */
public interface ObjectCodec {
    static void copyIfKeyMatches(FriendsChatState state, FriendsChatEntry entry) {
        if (state == null) {
            state.updateOwnRankFor(entry);
        } else if (entry.getKey(-89469810).equals(state.nameSource.getKey((byte) 65))) {
            state.ownRank = entry.rank * 1166145831;
        }

    }

    static void writeShort(Buffer2 buffer, int value) {
        if(buffer == null) {
            buffer.writeIntMixedE(value);
        }

        buffer.data[(buffer.position += 1396955417) * -1275301079 - 1] = (byte)(value >> 8);
        buffer.data[(buffer.position += 1396955417) * -1275301079 - 1] = (byte)value;
    }

    Object read(Buffer2 buffer);

    Object readTyped(Buffer2 buffer, byte flag);

    Object readDefault(Buffer2 buffer);

    void write(Object value, Buffer2 buffer);

    void writeTyped(Object value, Buffer2 buffer, int flag);
}
