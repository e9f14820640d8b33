package unnamed;

import net.runelite.api.IndexDataBase;

/**
 * The archive base class of CacheGroup: an archive's reference table, its groups and their files.
 * CacheGroup puts a group's packed bytes in files (the store's container, as Decompressor reads
 * it) and this class unpacks them on demand. The guard arguments of the obfuscated callers are
 * not read.
 *
 * No file in the tree reads or writes the reference table past its format byte and version, nor
 * the inside of a group, so both use the plainest layout that serves the callers:
 * - reference table, after the format (5 to 7) and, from format 6, the version: a byte that is 1
 *   when name hashes follow the ids, a u16 group count, then per group a u16 group id, [int name
 *   hash], int crc, int version, u16 file count, and per file a u16 file id, [int name hash];
 * - an unpacked group of one file is that file; otherwise each file in table order as an int
 *   length and its bytes.
 * Names are hashed lowercased with SkillReset.hashString.
 */
public abstract class Archive implements IndexDataBase {
    /** The gzip inflater Decompressor shares, locking on it. */
    static final GzipInflater gzip = new GzipInflater();
    /** The archive whose group 3 holds the NPC definitions (EntityDefinition, FloorItem). */
    static Archive configArchive;
    /** Drop a group's packed bytes once they are unpacked. */
    final boolean releaseGroups;
    /** Drop a file once it is taken. */
    final boolean releaseFiles;
    /** The group ids, in table order. */
    int[] groupIds;
    /** Group name hash to group id. */
    IntHashIndex nameIndex;
    /** By group id: checksum and version of the packed group, and its file slots (highest file id + 1). */
    int[] crcs;
    int[] versions;
    int[] fileCounts;
    /** By group id: its file ids in table order (null when the table lists no such group), and file name hash to file id. */
    int[][] fileIds;
    IntHashIndex[] fileNameIndexes;
    /** By group id: the packed group (byte[] or ByteWrapper), and its unpacked files by file id. */
    Object[] files;
    Object[][] fileSubs;

    Archive(boolean releaseGroups, boolean releaseFiles) {
        this.releaseGroups = releaseGroups;
        this.releaseFiles = releaseFiles;
    }

    /** Decodes the reference table (packed, as the store keeps it). */
    void applyData(byte[] data, int guard) {
        PacketBuffer2 buffer = new PacketBuffer2(Decompressor.decompress(data, guard));
        if (PacketBuffer2.readUnsignedByte(buffer, (byte) 0) >= 6) {
            PacketBuffer2.readInt(buffer, 1687107415);
        }
        boolean named = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) == 1;
        int count = buffer.readUnsignedShort(0);
        int[] names = new int[count];
        int[] crc = new int[count];
        int[] version = new int[count];
        int[][] ids = new int[count][];
        int[][] fileNames = new int[count][];
        int size = 0;
        groupIds = new int[count];
        for (int i = 0; i < count; i++) {
            groupIds[i] = buffer.readUnsignedShort(0);
            size = Math.max(size, groupIds[i] + 1);
            names[i] = named ? PacketBuffer2.readInt(buffer, 1687107415) : 0;
            crc[i] = PacketBuffer2.readInt(buffer, 1687107415);
            version[i] = PacketBuffer2.readInt(buffer, 1687107415);
            ids[i] = new int[buffer.readUnsignedShort(0)];
            fileNames[i] = new int[ids[i].length];
            for (int j = 0; j < ids[i].length; j++) {
                ids[i][j] = buffer.readUnsignedShort(0);
                fileNames[i][j] = named ? PacketBuffer2.readInt(buffer, 1687107415) : 0;
            }
        }
        crcs = new int[size];
        versions = new int[size];
        fileCounts = new int[size];
        fileIds = new int[size][];
        fileNameIndexes = new IntHashIndex[size];
        files = new Object[size];
        fileSubs = new Object[size][];
        int[] groupNames = new int[size];
        for (int i = 0; i < count; i++) {
            int group = groupIds[i];
            crcs[group] = crc[i];
            versions[group] = version[i];
            fileIds[group] = ids[i];
            groupNames[group] = names[i];
            for (int id : ids[i]) {
                fileCounts[group] = Math.max(fileCounts[group], id + 1);
            }
            int[] byId = new int[fileCounts[group]];
            for (int j = 0; j < ids[i].length; j++) {
                byId[ids[i][j]] = fileNames[i][j];
            }
            fileNameIndexes[group] = named ? new IntHashIndex(byId) : null;
        }
        nameIndex = named ? new IntHashIndex(groupNames) : null;
    }

    /** Splits the held packed group into its files, keeping files already unpacked. */
    void unpack(int group) {
        int[] ids = fileIds[group];
        byte[] data = Decompressor.decompress(ByteWrapper.toBytes(files[group], false), 0);
        if (releaseGroups) {
            files[group] = null;
        }
        Object[] unpacked = fileSubs[group];
        if (unpacked == null) {
            unpacked = fileSubs[group] = new Object[fileCounts[group]];
        }
        if (ids.length == 1) {
            if (unpacked[ids[0]] == null) {
                unpacked[ids[0]] = data;
            }
            return;
        }
        PacketBuffer2 buffer = new PacketBuffer2(data);
        for (int id : ids) {
            byte[] file = new byte[PacketBuffer2.readInt(buffer, 1687107415)];
            buffer.readBytesB(file, 0, file.length);
            if (unpacked[id] == null) {
                unpacked[id] = file;
            }
        }
    }

    /** True once the file is unpacked. A group not held is requested; false while it is missing. */
    boolean hasFile(int group, int file, int guard) {
        if (files == null || group < 0 || group >= files.length || file < 0 || file >= fileCounts[group]) {
            return false;
        }
        if (fileSubs[group] != null && fileSubs[group][file] != null) {
            return true;
        }
        if (files[group] == null) {
            requestFileNow(group);
            if (files[group] == null) {
                return false;
            }
        }
        unpack(group);
        return fileSubs[group][file] != null;
    }

    /** The file's bytes, kept for later reads; null while it is missing. */
    byte[] peekFile(int group, int file, int guard) {
        return hasFile(group, file, guard) ? (byte[]) fileSubs[group][file] : null;
    }

    /** The file's bytes, dropped from memory when releaseFiles; null while it is missing. */
    byte[] takeFile(int group, int file, int[] keys, byte guard) {
        if (!hasFile(group, file, 0)) {
            return null;
        }
        byte[] data = (byte[]) fileSubs[group][file];
        if (releaseFiles) {
            fileSubs[group][file] = null;
        }
        return data;
    }

    public static byte[] getFile(Archive archive, int group, int file, int guard) {
        return archive.takeFile(group, file, null, (byte) 0);
    }

    public byte[] readGroupFile(int group, int file) {
        return takeFile(group, file, null, (byte) 0);
    }

    /** Takes a file by group and file name; null when either name is not in the table. */
    public byte[] getFile(String group, String file, int guard) {
        int groupId = getGroupId(group, (byte) 0);
        int fileId = getFileId(groupId, file, 0);
        return fileId < 0 ? null : takeFile(groupId, fileId, null, (byte) 0);
    }

    /**
     * A single id names the file of that id in group 0 when the archive has one group, and
     * otherwise the group of that id, which must hold one file. Packed as group << 16 | file.
     */
    int flatKey(int id) {
        if (files.length == 1) {
            return id;
        }
        if (fileCounts[id] == 1) {
            return id << 16;
        }
        throw new RuntimeException();
    }

    public static byte[] getFile(Archive archive, int id, int guard) {
        int key = archive.flatKey(id);
        return archive.takeFile(key >>> 16, key & 0xffff, null, (byte) 0);
    }

    public static byte[] findEntry(Archive archive, int id, int guard) {
        int key = archive.flatKey(id);
        return archive.peekFile(key >>> 16, key & 0xffff, guard);
    }

    public static boolean isFileReady(Archive archive, int id, byte guard) {
        int key = archive.flatKey(id);
        return archive.hasFile(key >>> 16, key & 0xffff, guard);
    }

    /** True once the group's files can be read, or when it has none; requests a listed group not held. */
    public static boolean hasGroup(Archive archive, int group, int guard) {
        int[] ids = archive.fileIds[group];
        if (ids == null) {
            return false;
        }
        if (ids.length == 0 || archive.files[group] != null || archive.fileSubs[group] != null) {
            return true;
        }
        archive.requestFileNow(group);
        return archive.files[group] != null;
    }

    public boolean hasEntry(String group, String file, int guard) {
        int groupId = getGroupId(group, (byte) 0);
        return groupId >= 0 && getFileId(groupId, file, 0) >= 0;
    }

    public int getGroupId(String name, byte guard) {
        return nameIndex == null ? -1 : nameIndex.getValue(SkillReset.hashString(name.toLowerCase(), (byte) 0));
    }

    public int getFileId(int group, String name, int guard) {
        return group < 0 || fileNameIndexes[group] == null ? -1 : fileNameIndexes[group].getValue(SkillReset.hashString(name.toLowerCase(), (byte) 0));
    }

    /** Group slots: the highest group id + 1. */
    public int getGroupCount(byte guard) {
        return files.length;
    }

    public int getFileCount(int group, int guard) {
        return fileCounts[group];
    }

    /** The group's file ids; null when the table does not list the group. */
    public int[] getFileIds(int group, byte guard) {
        return files == null || group < 0 || group >= files.length ? null : fileIds[group];
    }

    /** The packed group, null while it is not held. */
    Object lookupFiles(int group, byte guard) {
        return files[group];
    }

    public void discardGroup(int group, int guard) {
        files[group] = null;
        fileSubs[group] = null;
    }

    public void clearGroups(int guard) {
        for (int i = 0; i < files.length; i++) {
            files[i] = null;
        }
    }

    public void clearFiles(int guard) {
        for (int i = 0; i < fileSubs.length; i++) {
            fileSubs[i] = null;
        }
    }

    void logError(String message, byte guard) {
        client.logger.warn(message);
    }

    @Override
    public boolean isOverlayOutdated() {
        // No overlay replaces this archive's files.
        return false;
    }

    @Override
    public int[] getFileIds(int group) {
        return getFileIds(group, (byte) 0);
    }

    @Override
    public byte[] loadData(int group, int file) {
        return readGroupFile(group, file);
    }

    abstract void markStale(int group);

    abstract void markStaleChecked(int group, byte guard);

    abstract void markNeeded(int group);

    abstract void markUnneeded(int group);

    /** Brings the group's packed bytes into files: at once from the store when held there, else from the fetcher. */
    abstract void requestFile(int group, short guard);

    abstract void requestFileNow(int group);

    abstract void requestFileLater(int group);

    abstract void requestFileDeferred(int group);

    abstract int getFileProgress(int group, int guard);

    abstract int getFileStatus(int group);

    abstract int getFileStatusAlt(int group);

    abstract int getFileStatusAlt2(int group);

    abstract int getFileStatusAlt3(int group);

    /** True once the named file of the named group is unpacked; requests the group while it is missing. */
    public boolean checkName(String group, String file, int guard) {
        int groupId = getGroupId(group, (byte) 0);
        return hasFile(groupId, getFileId(groupId, file, 0), guard);
    }
}
