/*
 * Keeps the player's friend entries in a keyed node cache and turns friend-list packet data into
 * entry updates. Each reader loops over records until the buffer position reaches end. It matches
 * each record to an entry by previous name, and on a rename by the new name as well, then rewrites
 * the keys, world, rank and flags. World changes are queued in pendingLogins. The counter field is
 * shared by all four readers and supplies the worldY value for each world change, and each reader
 * sorts the list after its loop. The lookup helpers report whether a name is present and,
 * optionally, whether it has a nonzero world.
 */
package unnamed;

import net.runelite.api.Deque;
import net.runelite.api.FriendContainer;

public class FriendList extends NodeCache implements FriendContainer {
    public static final int MAX_ENTRIES = 200;
    /**
     * Passed to the cache constructor. The readers stop creating new entries once countWithFlag
     * reports 400, the same number.
     */
    static final int DEFAULT_CAPACITY = 400;

    /**
     * Holds queued name and world changes seen while reading packets. Readers append to it and
     * unlink an older record for the same name when the two cancel out.
     */
    public NodeDeque pendingLogins;
    /**
     * Shared by every reader call on this list. Each world change subtracts a constant from it and
     * derives the entry's new worldY from the result, so successive changes get different values.
     */
    int counter;

    final LabelStyle owner;

    /**
     * Starts with an empty pendingLogins deque and counter at its fixed starting value. Every
     * PlayerName built by the readers is tied to owner.
     */
    public FriendList(LabelStyle owner) {
        super(DEFAULT_CAPACITY);
        this.pendingLogins = new NodeDeque();
        this.counter = -1638656985;
        this.owner = owner;
    }

    /**
     * These factory overrides let the cache create FriendEntry nodes and arrays. Every variant
     * ignores its extra flag or guard argument.
     */
    @Override
    Node2 newNode() {
        return new FriendEntry();
    }

    @Override
    Node2 newNodeQuiet() {
        return new FriendEntry();
    }

    @Override
    Node2 newNodeWithFlag(byte flag) {
        try {
            return new FriendEntry();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "sb.ap()");
        }
    }

    @Override
    Node2[] newNodeArray(int size) {
        return new FriendEntry[size];
    }

    @Override
    Node2[] newNodeArrayQuiet(int size) {
        return new FriendEntry[size];
    }

    @Override
    Node2[] newElements(int size, int guard) {
        try {
            return new FriendEntry[size];
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "sb.aj()");
        }
    }

    /**
     * False when no entry has the name. With requireWorld set, the entry's worldX times the
     * constant must also be nonzero. Without it, any found entry gives true.
     */
    public static boolean isLoadedIn(FriendList list, PlayerName name, boolean requireWorld) {
        if(list == null) {
            return list.isLoaded(name, requireWorld);
        } else {
            FriendEntry entry = (FriendEntry)lookupChecked(list, name, (byte)19);
            return entry == null ? false : !requireWorld || entry.worldX * -654684761 != 0;
        }
    }

    public boolean isLoaded(PlayerName name, boolean requireWorld) {
        FriendEntry entry = (FriendEntry)lookupChecked(this, name, (byte)17);
        return entry == null ? false : !requireWorld || entry.worldX * -654684761 != 0;
    }

    /**
     * Gives the same answer as isLoaded, except that a guard at or above the constant throws
     * before any false result and before the requireWorld check. A found entry with requireWorld
     * false returns true whatever the guard.
     */
    public boolean isLoadedChecked(PlayerName name, boolean requireWorld, int guard) {
        try {
            FriendEntry entry = (FriendEntry)lookupChecked(this, name, (byte)-11);
            if(entry == null) {
                if(guard >= -1444596273) {
                    throw new IllegalStateException();
                }

                return false;
            }

            if(requireWorld) {
                if(guard >= -1444596273) {
                    throw new IllegalStateException();
                }

                if(0 == -654684761 * entry.worldX) {
                    if(guard >= -1444596273) {
                        throw new IllegalStateException();
                    }

                    return false;
                }
            }

            return true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "sb.an()");
        }
    }

    /**
     * Same rule as isLoaded; only the flag byte passed to lookupChecked differs.
     */
    public boolean isLoadedFlag(PlayerName name, boolean requireWorld) {
        FriendEntry entry = (FriendEntry)lookupChecked(this, name, (byte)74);
        return entry == null ? false : !requireWorld || 0 != -654684761 * entry.worldX;
    }

    /**
     * Each record is laid out as follows: a rename byte (1 means renamed), the previous name, the
     * name, an unsigned short world, a rank byte and a flags byte. For a world above 0, a string,
     * a byte and an int follow and are discarded, and every record ends with one more discarded
     * string. The loop runs while position times its constant is below end, so end is an absolute
     * buffer position, not a length.
     */
    public static void readEntriesInto(FriendList list, PacketBuffer2 buffer, int end) {
        if(list == null) {
            list.newNodeArrayQuiet(end);
        }

        while(buffer.position * -1275301079 < end) {
            boolean renamed = PacketBuffer2.readUnsignedByte(buffer,(byte) -114) == 1;
            PlayerName previousName = new PlayerName(buffer.readCString((byte) 71), list.owner);
            PlayerName name = new PlayerName(buffer.readCString((byte) -40), list.owner);
            int world = buffer.readUnsignedShort(1634925065);
            int chatFlag = PacketBuffer2.readUnsignedByte(buffer,(byte) 62);
            int flags = PacketBuffer2.readUnsignedByte(buffer,(byte) 57);
            // Bit 1 gives online and bit 0 gives favorite. For example, flags 3 sets both, flags 2
            // sets only online, and flags 0 clears both.
            boolean online = (flags & 2) != 0;
            boolean favorite = (flags & 1) != 0;
            // These extra fields exist only for a nonzero world. They must still be consumed so
            // the next record starts at the right byte.
            if(world > 0) {
                buffer.readCString((byte) 16);
                PacketBuffer2.readUnsignedByte(buffer,(byte) 24);
                PacketBuffer2.readInt(buffer, 1687107415);
            }

            buffer.readCString((byte) 71);
            // A previous name without plain text ends the whole read with IllegalStateException.
            // Records already applied stay changed and the list is not sorted.
            if(!previousName.hasPlainText(-1532633398)) {
                throw new IllegalStateException();
            }

            FriendEntry entry = (FriendEntry)list.getByKey(previousName, -2097744308);
            // On a rename, an entry already stored under the new name is reconciled. If both
            // lookups found different entries, the one under the new name is removed so only one
            // entry stays. If only the new name matched, that entry is updated instead.
            if(renamed) {
                FriendEntry renamedEntry = (FriendEntry)list.getByKey(name, -957955194);
                if(null != renamedEntry) {
                    if(entry == renamedEntry) {
                        ;
                    } else if(entry != null) {
                        list.removeNode(renamedEntry, (byte)41);
                    } else {
                        entry = renamedEntry;
                    }
                }
            }

            if(entry != null) {
                // Rekeys the existing entry with both names, so later lookups by the current name
                // find it.
                list.putNode(entry, previousName, name, 883528265);
                // A changed world is checked against pending records for the same name. A pending
                // record with the opposite status cancels out: going online (world nonzero)
                // removes a pending offline (0) record, and going offline removes a pending online
                // record. In either case nothing new is queued. For example, pending (name, 0)
                // followed by world 301 removes the pending record, while pending (name, 302)
                // followed by world 301 leaves it and queues (name, 301).
                if(world != entry.worldX * -654684761) {
                    boolean addPending = true;

                    for(PendingLoginEntry pending = (PendingLoginEntry)NodeDeque.pollLastAlt3(list.pendingLogins); pending != null; pending = (PendingLoginEntry)list.pendingLogins.nextNodeMember()) {
                        if(pending.username.equals(previousName)) {
                            if(0 != world && 0 == pending.world) {
                                pending.unlinkNode();
                            } else {
                                if(0 != world || 0 == pending.world) {
                                    continue;
                                }

                                pending.unlinkNode();
                            }

                            addPending = false;
                        }
                    }

                    if(addPending) {
                        list.pendingLogins.addToEndAlt(new PendingLoginEntry(previousName, world));
                    }
                }
            } else {
                // A new name is created only while the count is below 400. When the list is full
                // the record is skipped, but its bytes have already been read, so parsing stays in
                // step.
                if(list.countWithFlag(1168630001) >= 400) {
                    continue;
                }

                entry = (FriendEntry) list.createNodeWithKeys(previousName, name, (byte)40);
            }

            // Runs for new and existing entries whenever the stored world differs. The counter is
            // decremented and worldY is derived from it. If the old stored world reads as -1 and
            // the new world is 0, worldY is negated. The new world is then stored through its own
            // constant.
            if(world != entry.worldX * -654684761) {
                entry.worldY = ((list.counter -= 1638656985) * -730326121 - 1) * -1995466197;
                if(-1 == entry.worldX * -654684761 && 0 == world) {
                    entry.worldY = -entry.worldY;
                }

                entry.worldX = world * 1241614871;
            }

            // Rank and the two flags are written for every record, even when the world did not
            // change.
            entry.rank = chatFlag * 633256399;
            entry.online = online;
            entry.favorite = favorite;
        }

        // Sorts once, after all records have been applied.
        sortStatic(list, 1510389710);
    }

    /**
     * Uses the same record layout and update rules as readEntriesInto, with runtime failures
     * rethrown through ErrorWrapper. Any guard at or above the constant throws as soon as a record
     * is about to be read, so with such a guard only an empty range reaches the sort.
     */
    public static void readEntriesStatic(FriendList list, PacketBuffer2 buffer, int end, int guard) {
        if(list == null) {
            list.readEntries(buffer, end, end);
        }

        try {
            while(buffer.position * -1275301079 < end) {
                if(guard >= 1554209507) {
                    throw new IllegalStateException();
                }

                boolean renamed = PacketBuffer2.readUnsignedByte(buffer, (byte) -38) == 1;
                PlayerName previousName = new PlayerName(buffer.readCString((byte) 4), list.owner);
                PlayerName name = new PlayerName(buffer.readCString((byte) -11), list.owner);
                int world = buffer.readUnsignedShort(-1950192431);
                int chatFlag = PacketBuffer2.readUnsignedByte(buffer,(byte) -5);
                int flags = PacketBuffer2.readUnsignedByte(buffer,(byte) 24);
                boolean online;
                if((flags & 2) != 0) {
                    if(guard >= 1554209507) {
                        return;
                    }

                    online = true;
                } else {
                    online = false;
                }

                boolean favorite;
                if((flags & 1) != 0) {
                    if(guard >= 1554209507) {
                        throw new IllegalStateException();
                    }

                    favorite = true;
                } else {
                    favorite = false;
                }

                if(world > 0) {
                    buffer.readCString((byte) 66);
                    PacketBuffer2.readUnsignedByte(buffer,(byte) 22);
                    PacketBuffer2.readInt(buffer, 1687107415);
                }

                buffer.readCString((byte) -35);
                if(guard >= 1554209507) {
                    throw new IllegalStateException();
                }

                if(!previousName.hasPlainText(-841021864)) {
                    if(guard >= 1554209507) {
                        throw new IllegalStateException();
                    }

                    throw new IllegalStateException();
                }

                FriendEntry entry = (FriendEntry)list.getByKey(previousName, -1739373224);
                if(renamed) {
                    FriendEntry renamedEntry = (FriendEntry)list.getByKey(name, -1946899501);
                    if(renamedEntry != null) {
                        if(guard >= 1554209507) {
                            throw new IllegalStateException();
                        }

                        if(entry != renamedEntry) {
                            if(guard >= 1554209507) {
                                throw new IllegalStateException();
                            }

                            if(entry != null) {
                                if(guard >= 1554209507) {
                                    throw new IllegalStateException();
                                }

                                list.removeNode(renamedEntry, (byte)27);
                            } else {
                                entry = renamedEntry;
                            }
                        }
                    }
                }

                if(entry != null) {
                    if(guard >= 1554209507) {
                        throw new IllegalStateException();
                    }

                    list.putNode(entry, previousName, name, 33017802);
                    if(world != entry.worldX * -654684761) {
                        if(guard >= 1554209507) {
                            throw new IllegalStateException();
                        }

                        boolean addPending = true;

                        for(PendingLoginEntry pending = (PendingLoginEntry)NodeDeque.pollLastAlt3(list.pendingLogins); pending != null; pending = (PendingLoginEntry)list.pendingLogins.nextNodeMember()) {
                            if(guard >= 1554209507) {
                                throw new IllegalStateException();
                            }

                            if(pending.username.equals(previousName)) {
                                if(guard >= 1554209507) {
                                    throw new IllegalStateException();
                                }

                                // Applies the same cancel rule as readEntriesInto, with the
                                // branches reversed: an unchanged-status pending record is
                                // skipped, and an opposite one is unlinked.
                                if(0 == world || 0 != pending.world) {
                                    if(world != 0) {
                                        continue;
                                    }

                                    if(guard >= 1554209507) {
                                        throw new IllegalStateException();
                                    }

                                    if(0 == pending.world) {
                                        continue;
                                    }

                                    if(guard >= 1554209507) {
                                        throw new IllegalStateException();
                                    }

                                    pending.unlinkNode();
                                } else {
                                    if(guard >= 1554209507) {
                                        throw new IllegalStateException();
                                    }

                                    pending.unlinkNode();
                                }

                                addPending = false;
                            }
                        }

                        if(addPending) {
                            if(guard >= 1554209507) {
                                throw new IllegalStateException();
                            }

                            list.pendingLogins.addToEndAlt(new PendingLoginEntry(previousName, world));
                        }
                    }
                } else {
                    // A full list skips the record here too. The guard check after it returns
                    // early without sorting.
                    if(list.countWithFlag(1168630001) >= 400) {
                        continue;
                    }

                    if(guard >= 1554209507) {
                        return;
                    }

                    entry = (FriendEntry)list.createNodeWithKeys(previousName, name, (byte)44);
                }

                if(world != entry.worldX * -654684761) {
                    if(guard >= 1554209507) {
                        throw new IllegalStateException();
                    }

                    entry.worldY = ((list.counter -= 1638656985) * -730326121 - 1) * -1995466197;
                    if(-1 == entry.worldX * -654684761) {
                        if(guard >= 1554209507) {
                            throw new IllegalStateException();
                        }

                        if(0 == world) {
                            if(guard >= 1554209507) {
                                return;
                            }

                            entry.worldY = -entry.worldY;
                        }
                    }

                    entry.worldX = world * 1241614871;
                }

                entry.rank = chatFlag * 633256399;
                entry.online = online;
                entry.favorite = favorite;
            }

            sortStatic(list, 1282251053);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "sb.am()");
        }
    }

    /**
     * Follows the readEntriesStatic flow with a few differences. The previous name and the
     * world-specific string are read with readJStringAlt. Lookups use getByAltKey. Cancelled
     * pending records are removed with unlink or clearLinks depending on the branch. New pending
     * records are appended with addToEnd.
     */
    public void readEntries(PacketBuffer2 buffer, int end, int guard) {
        try {
            while(buffer.position * -1275301079 < end) {
                if(guard >= 1554209507) {
                    throw new IllegalStateException();
                }

                boolean renamed = PacketBuffer2.readUnsignedByte(buffer, (byte) -38) == 1;
                // The previous name here comes from readJStringAlt, while the new name and
                // trailing string still use readCString. The two reads must match the packet's
                // encoding for the record boundaries to line up.
                PlayerName previousName = new PlayerName(buffer.readJStringAlt((byte) -84), this.owner);
                PlayerName name = new PlayerName(buffer.readCString((byte) -11), this.owner);
                int world = buffer.readUnsignedShort(-1950192431);
                int chatFlag = PacketBuffer2.readUnsignedByte(buffer,(byte) -5);
                int flags = PacketBuffer2.readUnsignedByte(buffer,(byte) 24);
                boolean online;
                if((flags & 2) != 0) {
                    if(guard >= 1554209507) {
                        return;
                    }

                    online = true;
                } else {
                    online = false;
                }

                boolean favorite;
                if((flags & 1) != 0) {
                    if(guard >= 1554209507) {
                        throw new IllegalStateException();
                    }

                    favorite = true;
                } else {
                    favorite = false;
                }

                if(world > 0) {
                    buffer.readJStringAlt((byte) -84);
                    PacketBuffer2.readUnsignedByte(buffer,(byte) 22);
                    PacketBuffer2.readInt(buffer, 1687107415);
                }

                buffer.readCString((byte) -35);
                if(guard >= 1554209507) {
                    throw new IllegalStateException();
                }

                if(!previousName.hasPlainText(-841021864)) {
                    if(guard >= 1554209507) {
                        throw new IllegalStateException();
                    }

                    throw new IllegalStateException();
                }

                // Both the previous-name and renamed-name lookups go through getByAltKey, not
                // getByKey as in the other readers.
                FriendEntry entry = (FriendEntry)this.getByAltKey(previousName, -1739373224);
                if(renamed) {
                    FriendEntry renamedEntry = (FriendEntry)this.getByAltKey(name, -1946899501);
                    if(renamedEntry != null) {
                        if(guard >= 1554209507) {
                            throw new IllegalStateException();
                        }

                        if(entry != renamedEntry) {
                            if(guard >= 1554209507) {
                                throw new IllegalStateException();
                            }

                            if(entry != null) {
                                if(guard >= 1554209507) {
                                    throw new IllegalStateException();
                                }

                                this.removeNode(renamedEntry, (byte)27);
                            } else {
                                entry = renamedEntry;
                            }
                        }
                    }
                }

                if(entry != null) {
                    if(guard >= 1554209507) {
                        throw new IllegalStateException();
                    }

                    this.putNode(entry, previousName, name,33017802);
                    // World in worldX and order value in worldY, as in the other readers.
                    if(world != ((ChatPlayerEntry) entry).worldX * -654684761) {
                        if(guard >= 1554209507) {
                            throw new IllegalStateException();
                        }

                        boolean addPending = true;

                        // Matches names with contentEquals, unlike the other readers.
                        for(PendingLoginEntry pending = (PendingLoginEntry)NodeDeque.pollLastAlt3(this.pendingLogins); pending != null; pending = (PendingLoginEntry)this.pendingLogins.nextNodeMember()) {
                            if(guard >= 1554209507) {
                                throw new IllegalStateException();
                            }

                            if(pending.username.contentEquals(previousName)) {
                                if(guard >= 1554209507) {
                                    throw new IllegalStateException();
                                }

                                // A change to world 0 against a pending nonzero record is
                                // unlinked. A pending 0 record met by a nonzero world takes the
                                // else branch below, which uses clearLinks.
                                if(0 == world || 0 != pending.world) {
                                    if(world != 0) {
                                        continue;
                                    }

                                    if(guard >= 1554209507) {
                                        throw new IllegalStateException();
                                    }

                                    if(0 == pending.world) {
                                        continue;
                                    }

                                    if(guard >= 1554209507) {
                                        throw new IllegalStateException();
                                    }

                                    ((Link) pending).unlink();
                                } else {
                                    if(guard >= 1554209507) {
                                        throw new IllegalStateException();
                                    }

                                    ((Link) pending).clearLinks();
                                }

                                addPending = false;
                            }
                        }

                        if(addPending) {
                            if(guard >= 1554209507) {
                                throw new IllegalStateException();
                            }

                            // Uses addToEnd, while the other readers use addToEndAlt.
                            this.pendingLogins.addToEnd(new PendingLoginEntry(previousName, world));
                        }
                    }
                } else {
                    if(this.countWithFlag(1168630001) >= 400) {
                        continue;
                    }

                    if(guard >= 1554209507) {
                        return;
                    }

                    entry = (FriendEntry)this.createNodeWithKeys(previousName, name, (byte)44);
                }

                if(world != ((ChatPlayerEntry) entry).worldX * -654684761) {
                    if(guard >= 1554209507) {
                        throw new IllegalStateException();
                    }

                    ((ChatPlayerEntry) entry).worldY = ((this.counter -= 1638656985) * -730326121 - 1) * -1995466197;
                    if(-1 == ((ChatPlayerEntry) entry).worldX * -654684761) {
                        if(guard >= 1554209507) {
                            throw new IllegalStateException();
                        }

                        if(0 == world) {
                            if(guard >= 1554209507) {
                                return;
                            }

                            ((ChatPlayerEntry) entry).worldY = -((ChatPlayerEntry) entry).worldY;
                        }
                    }

                    ((ChatPlayerEntry) entry).worldX = world * 1241614871;
                }

                ((ChatPlayerEntry) entry).rank = chatFlag * 633256399;
                entry.online = online;
                entry.favorite = favorite;
            }

            // Sorting happens only if the loop finishes without an early return or throw.
            sortStatic(this, 1282251053);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "sb.am()");
        }
    }

    /**
     * Uses the record handling of readEntriesInto, applied to this list and without guard checks.
     */
    public void readEntriesSimple(PacketBuffer2 buffer, int end) {
        while(buffer.position * -1275301079 < end) {
            boolean renamed = PacketBuffer2.readUnsignedByte(buffer,(byte) 3) == 1;
            PlayerName previousName = new PlayerName(buffer.readCString((byte) -22), this.owner);
            PlayerName name = new PlayerName(buffer.readCString((byte) 5), this.owner);
            int world = buffer.readUnsignedShort(1629915914);
            int chatFlag = PacketBuffer2.readUnsignedByte(buffer,(byte) -52);
            int flags = PacketBuffer2.readUnsignedByte(buffer,(byte) 116);
            boolean online = (flags & 2) != 0;
            boolean favorite = (flags & 1) != 0;
            if(world > 0) {
                buffer.readCString((byte) -29);
                PacketBuffer2.readUnsignedByte(buffer,(byte) -3);
                PacketBuffer2.readInt(buffer, 1687107415);
            }

            buffer.readCString((byte) 20);
            if(!previousName.hasPlainText(-1170807075)) {
                throw new IllegalStateException();
            }

            FriendEntry entry = (FriendEntry)this.getByKey(previousName, -1170028259);
            if(renamed) {
                FriendEntry renamedEntry = (FriendEntry)this.getByKey(name, -1574404941);
                // A single condition covers the duplicate case: nothing happens when both lookups
                // return the same entry or the new name is absent.
                if(renamedEntry != null && entry != renamedEntry) {
                    if(entry != null) {
                        this.removeNode(renamedEntry, (byte)94);
                    } else {
                        entry = renamedEntry;
                    }
                }
            }

            if(entry != null) {
                this.putNode(entry, previousName, name, 1880529224);
                if(world != entry.worldX * -654684761) {
                    boolean addPending = true;

                    for(PendingLoginEntry pending = (PendingLoginEntry)NodeDeque.pollLastAlt3(this.pendingLogins); pending != null; pending = (PendingLoginEntry)this.pendingLogins.nextNodeMember()) {
                        if(pending.username.equals(previousName)) {
                            if(0 != world && 0 == pending.world) {
                                pending.unlinkNode();
                            } else {
                                if(0 != world || 0 == pending.world) {
                                    continue;
                                }

                                pending.unlinkNode();
                            }

                            addPending = false;
                        }
                    }

                    if(addPending) {
                        this.pendingLogins.addToEndAlt(new PendingLoginEntry(previousName, world));
                    }
                }
            } else {
                // New entries are only made below 400 entries; otherwise the already-read record
                // is dropped.
                if(this.countWithFlag(1168630001) >= 400) {
                    continue;
                }

                entry = (FriendEntry)this.createNodeWithKeys(previousName, name, (byte)82);
            }

            if(world != entry.worldX * -654684761) {
                entry.worldY = ((this.counter -= 1638656985) * -730326121 - 1) * -1995466197;
                if(-1 == entry.worldX * -654684761 && 0 == world) {
                    entry.worldY = -entry.worldY;
                }

                entry.worldX = world * 1241614871;
            }

            entry.rank = chatFlag * 633256399;
            entry.online = online;
            entry.favorite = favorite;
        }

        // Sorts after the last record, as the other readers do.
        sortStatic(this, -917501411);
    }

    // Moves each channel of the first colour towards the second by step/64.
    static int blendColor(int from, int to, int step, byte guard) {
        int red = from >> 16 & 255;
        int green = from >> 8 & 255;
        int blue = from & 255;
        int toGreen = to >> 8 & 255;
        int toBlue = to & 255;
        // Each delta is (target − source + 1) × step, divided by 64 with truncation toward zero
        // and added to the source channel. The result is then masked to 8 bits. For example, red
        // 0x10 toward 0x30 with step 16 gives (0x30 − 0x10 + 1) × 16 = 528, 528 / 64 = 8, and 0x10
        // + 8 = 0x18.
        int redDelta = (to >> 16 & 255) - red + 1;
        int greenDelta = (toGreen - green + 1) * step;
        int blueDelta = (toBlue - blue + 1) * step;

        int result;
        try {
            int newRed = red + redDelta * step / 64 & 255;
            int newGreen = greenDelta / 64 + green & 255;
            result = blueDelta / 64 + blue & 255 | newRed << 16 | newGreen << 8;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "sb.aj()");
        }

        return result;
    }

    /**
     * Returns the sound's plane field multiplied by its constant.
     */
    public static int readCount(AmbientSound sound) {
        return sound.plane * -275650299;
    }

    /**
     * Returns the list's own deque object, so changes made through it affect this list's pending
     * records.
     */
    public Deque getPendingLogins() {
        return this.pendingLogins;
    }
}
