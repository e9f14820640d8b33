package com.lanvitix.mobile.compat;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one answer of the local Hiscores service. Layout, big-endian: a 4-byte marker, the
 * profile type and api config the answer is for, the record, then a group flag byte; a 1 is
 * followed by the group total XP, a member count and per member a record, its level and its
 * contributed XP. A record is the name, overall rank and XP, then three counted lists: skills
 * (int id, int rank, long xp), bosses (int id, int rank, long kills) and named activities
 * (name, int rank, long value). Names are modified UTF-8. Nothing may follow.
 */
final class PublicHiscoresCodec {
    static final int MARKER = 0x53484931;

    private PublicHiscoresCodec() { }

    static OriginalHiscores.Snapshot read(InputStream stream, String name, int profileType, int apiConfig) throws IOException {
        DataInputStream input = new DataInputStream(stream);
        // An answer for another lookup than the one asked for is rejected, not shown.
        if (input.readInt() != MARKER || input.readInt() != profileType || input.readInt() != apiConfig)
            throw new IOException("Public Hiscores response schema differs");
        OriginalHiscores.Record primary = record(input);
        if (!primary.name.equalsIgnoreCase(name)) throw new IOException("Public Hiscores response names another player");
        OriginalHiscores.Group group = null;
        int flag = input.readUnsignedByte();
        if (flag == 1) {
            long totalXp = input.readLong();
            int count = count(input);
            Map<String, Integer> levels = new LinkedHashMap<>(); Map<String, Long> contributed = new LinkedHashMap<>();
            List<OriginalHiscores.Record> members = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                OriginalHiscores.Record member = record(input);
                members.add(member); put(levels, member.name, input.readInt()); put(contributed, member.name, input.readLong());
            }
            group = new OriginalHiscores.Group(totalXp, levels, contributed, members);
        } else if (flag != 0) throw new IOException("Invalid public Hiscores group flag");
        if (input.read() != -1) throw new IOException("Trailing public Hiscores data");
        return new OriginalHiscores.Snapshot(primary, group);
    }

    private static OriginalHiscores.Record record(DataInputStream input) throws IOException {
        String name = input.readUTF(); int rank = input.readInt(); long xp = input.readLong();
        Map<Integer, OriginalHiscores.Stat> skills = new LinkedHashMap<>(), bosses = new LinkedHashMap<>();
        Map<String, OriginalHiscores.Stat> named = new LinkedHashMap<>();
        for (int i = count(input); i > 0; i--) put(skills, input.readInt(), stat(input));
        for (int i = count(input); i > 0; i--) put(bosses, input.readInt(), stat(input));
        for (int i = count(input); i > 0; i--) put(named, input.readUTF(), stat(input));
        return new OriginalHiscores.Record(name, rank, xp, skills, bosses, named);
    }

    private static OriginalHiscores.Stat stat(DataInputStream input) throws IOException {
        return new OriginalHiscores.Stat(input.readInt(), input.readLong());
    }

    /** A repeated key rejects the whole answer, as a repeated price row does. */
    private static <K, V> void put(Map<K, V> map, K key, V value) throws IOException {
        if (map.put(key, value) != null) throw new IOException("Repeated public Hiscores entry");
    }

    private static int count(DataInputStream input) throws IOException {
        int count = input.readInt();
        if (count < 0) throw new IOException("Invalid public Hiscores count");
        return count;
    }
}
