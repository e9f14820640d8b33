/*
 * Holds one entry of the server world list and keeps the shared list state: the entries array in
 * ObjectPair.entries, worldCount, an iteration cursor and the current sort keys. The loaders poll
 * a world list download kept in Point2.cache: the first call queues it, and a later call parses
 * the bytes into new entries and sorts them with the current keys. Sort-order changes move one
 * column to the front and re-sort through ItemStateSender.sortByKeys, while the two-key range
 * sorts compare through ScriptOpcodes2.rangeDiff and recurse through GameShell.sortLoadedEntries.
 * Per-world flag tests all AND the decoded flags field with a BitFlag mask, and the World getters
 * and setters convert fields to and from their stored form. The class also carries scene position
 * lookup, BoundsDepth loading, array reversal and a queue count read.
 */
import java.net.URL;
import java.util.EnumSet;
import java.util.Iterator;

import net.runelite.api.World;
import net.runelite.api.WorldType;
import net.runelite.api.events.WorldListLoad;

public class WorldEntry implements World {
    /**
     * These codes match the branches of the four-key partition sorts: 0 compares id, 1 player
     * count, 2 list index and 3 the hasAttribute flag.
     */
    static final int SORT_BY_ID = 0;
    static final int SORT_BY_INDEX = 2;
    static final int SORT_BY_PLAYER_COUNT = 1;
    static int[] scratchValues;
    static final int SORT_BY_FLAG = 3;
    public static final int RESERVED_CODE = 19;
    static final int ENCODED_KEY = 1076101603;
    static SharedState sharedState;
    /**
     * Number of worlds from the last successful parse, kept in stored form; the iteration methods
     * stop when the cursor reaches it.
     */
    static int worldCount = 0;
    /**
     * Cursor for nextListedWorld, advanceWorld and followingWorld; the reset methods set it to
     * zero.
     */
    static int listPosition = 0;
    // Sort order of the world list: columns by priority and their directions
    static int[] sortDirections = {1, 1, 1, 1};
    /**
     * Index i of sortColumns and sortDirections describes one sort key; changeSortOrder replaces
     * both arrays rather than editing them in place.
     */
    static int[] sortColumns = {0, 1, 2, 3};
    // Numeric fields are stored scaled; the getters multiply them back
    int playerCount;
    String address;
    String activity;
    /**
     * World type bits in stored form; every flag test decodes them before masking.
     */
    int flags;
    String extraText;
    int id;
    /**
     * Position of the record in the downloaded list, so sorting on column 2 restores the server's
     * order.
     */
    int index;
    int location;

    WorldEntry() {}

    /**
     * Moves the chosen column to the front with the new direction and keeps the other three in
     * their previous relative order with their previous directions. Example: columns {0,1,2,3} and
     * column 2 give {2,0,1,3}. The column must already be among the four, or the copy loop would
     * try to fill a fifth slot, and the list must be loaded because its length is read.
     */
    static void changeSortOrder(int column, int direction) {
        int[] columns = new int[4];
        int[] directions = new int[4];
        int i = 0;
        columns[0] = column;
        directions[0] = direction;
        int next = 1;
        for (; i < 4; i++) {
            if (column != sortColumns[i]) {
                columns[next] = sortColumns[i];
                directions[next] = sortDirections[i];
                next++;
            }
        }
        sortColumns = columns;
        sortDirections = directions;
        // The whole list, 0 to length-1, is re-sorted at once so the display follows the new key
        // order.
        ItemStateSender.sortByKeys(ObjectPair.entries, 0, ObjectPair.entries.length - 1, sortColumns, sortDirections, 1821660914);
    }

    // Resolves the scene position of an entity, or of the given coordinates when no entity is found
    static Vec3 resolvePosition(int entityId, int x, int y, int plane, SceneCollection scenes, int check) {
        try {
            // Only ids that EntityIds.isEntityId accepts are resolved as entities; other ids go
            // straight to the coordinate fallback below.
            boolean isEntity = EntityIds.isEntityId(entityId, (short) 11423);
            Vec3 position = null;
            Scene scene;
            if (isEntity) {
                if (check == 465567670) {
                    throw new IllegalStateException();
                }
                Entity entity;
                // Ids of zero and below name minor entities at index -id-1, so -1 gives index 0
                // and -5 gives index 4; positive ids are decoded by IdCodec into a major-entity
                // index.
                if ((entityId > 0 ? 1 : 0) == 0) {
                    int entityIndex = -entityId - 1;
                    // Picks the first scene whose minor table holds this index and whose id is not
                    // -1; when no scene matches, the top-level scene is used instead.
                    Iterator iterator = scenes.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            scene = (Scene) iterator.next();
                            if ((EntityEntry) scene.minorEntities.get(entityIndex) == null) {
                                continue;
                            }
                            if (check == 465567670) {
                                throw new IllegalStateException();
                            }
                            if (-1 == scene.id * -139155621) {
                                continue;
                            }
                            if (check == 465567670) {
                                throw new IllegalStateException();
                            }
                        } else {
                            scene = SceneCollection.getTopLevel(scenes, 232654292);
                        }
                        // The entity is read from whichever scene the search settled on, and may
                        // still be null.
                        entity = Scene.getEntity(scene, entityIndex, 1134018446);
                        break;
                    }
                } else {
                    int index = IdCodec.decodeIndex(entityId, -1467820326);
                    // SceneLookup chooses the scene for a major index, and the entity comes from
                    // that scene's major table.
                    scene = SceneLookup.findScene(index, scenes, -1332034168);
                    entity = (Entity) scene.majorEntities.get(index);
                }
                if (entity != null) {
                    if (check == 465567670) {
                        throw new IllegalStateException();
                    }
                    // The entity's point within its scene supplies x and z; y is filled in once,
                    // at the end, for both paths.
                    ScenePoint point = entity.getLocation(scene, -1382608674);
                    position = SharedFactory.createVec3(877155179);
                    position.x = point.x * 1137350719;
                    position.z = point.y * -1165521101;
                }
            } else {
                scene = null;
            }
            // Fallback when no entity was resolved: the scene containing (x, y) is chosen and the
            // coordinates are made local by subtracting that scene's base.
            if (position == null) {
                if (check == 465567670) {
                    throw new IllegalStateException();
                }
                scene = scenes.sceneAt(x, y, (byte) 114);
                int localX = x - scene.baseX * -714035305;
                int localY = y - scene.baseY * 1634749657;
                // When the top-level scene tracks this scene as a sub-scene, that sub-scene
                // converts the local point into world space; otherwise the local point is used as
                // is with y 0.
                SceneEntity sceneEntity = (SceneEntity) SceneCollection.getTopLevel(scenes, -1928347911).subScenes.lookup(scene.id * -139155621);
                if (sceneEntity != null) {
                    position = sceneEntity.toWorldPosition(ScenePoint.toPrecise(localX, 307352228), ScenePoint.toPrecise(localY, 916641789), (byte) -78);
                } else {
                    position = Vec3Factory.create(ScenePoint.toPrecise(localX, -331046119), 0.0F, ScenePoint.toPrecise(localY, -222158988), 2097876107);
                }
            }
            // Height always comes from the scene, x, z and plane, replacing whatever y the
            // position had before.
            position.y = HeightCalc.getHeight(scene, (int) position.x, (int) position.z, plane, (byte) -119);
            return position;
        } catch (RuntimeException e) {
            // Runtime errors are rethrown wrapped, with a short tag naming the method added.
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("bg.am(").append(')').toString());
        }
    }

    /**
     * Drives the download one step per call: the first call queues the world list URL and returns
     * false, later calls return false until the UrlResource.isPendingFor check passes, then parse,
     * sort and return true. Any exception, such as a malformed URL or a truncated buffer, is
     * printed, clears the request so the next call starts a fresh download, and yields false.
     */
    static boolean loadWorldList() {
        try {
            if (Point2.cache == null) {
                Point2.cache = ResourceFetcher.enqueueLoad(PositionState.sharedCache, new URL(Account.worldListUrl), -68895220);
            } else if (UrlResource.isPendingFor(Point2.cache, -1749424834)) {
                byte[] data = Point2.cache.getBuffer(1338917757);
                Buffer2 buffer = new Buffer2(data);
                // The leading int is read only to step past it; nothing uses its value.
                Buffer2.readInt(buffer, 1687107415);
                // The count is an unsigned short, so a list holds at most 65535 worlds.
                worldCount = buffer.readUnsignedShort(2111530084) * 163776141;
                // A new array replaces the old list, so references to the previous entries stay
                // valid but are no longer part of it.
                ObjectPair.entries = new WorldEntry[worldCount * 642460741];
                for (int i = 0; i < worldCount * 642460741; i++) {
                    WorldEntry[] entries = ObjectPair.entries;
                    WorldEntry world = new WorldEntry();
                    entries[i] = world;
                    // Each record is read in a fixed order: unsigned short id, int flags, address
                    // string, activity string, unsigned byte location, signed short player count;
                    // reading out of order would misalign every later record.
                    world.id = buffer.readUnsignedShort(-1832232290) * 1184471695;
                    world.flags = Buffer2.readInt(buffer, 1687107415) * -1729452839;
                    world.address = buffer.readJStringAlt((byte) 42);
                    world.activity = buffer.readJStringAlt((byte) 103);
                    world.location = Buffer2.readUnsignedByte(buffer, (byte) -9) * 1100859011;
                    // The count is signed, so -1 can arrive; the sorts treat -1 specially.
                    world.playerCount = buffer.readShort(1900750038) * 1690272959;
                    world.index = -139077335 * i;
                }
                // The list is sorted with the current keys before the request is dropped, so the
                // next call starts a new download.
                ItemStateSender.sortByKeys(ObjectPair.entries, 0, ObjectPair.entries.length - 1, sortColumns, sortDirections, 1821660914);
                Point2.cache = null;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Point2.cache = null;
        }
        return false;
    }

    /**
     * Returns the cached BoundsDepth for id, or reads file id from group 8 of BoundsDepth.archive,
     * decodes it and caches it under the same key. When the file is missing, a default undecoded
     * object is cached and returned, so later calls get it from the cache without reading the
     * archive again.
     */
    public static BoundsDepth loadBoundsDepth(int id, byte check) {
        try {
            LruCache cache = BoundsDepth.cache;
            long key = id;
            BoundsDepth cached = (BoundsDepth) LruCache.get(cache, key);
            if (cached != null) {
                if (check != 0) {
                    throw new IllegalStateException();
                }
                return cached;
            }
            byte[] data = Archive2.loadFile(BoundsDepth.archive, 8, id, -138984167);
            BoundsDepth loaded = new BoundsDepth();
            if (data != null) {
                loaded.decode(new Buffer2(data), -1088034478);
            }
            BoundsDepth.cache.put(loaded, key);
            return loaded;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("bg.ap(").append(')').toString());
        }
    }

    /**
     * Hoare-style quicksort of worlds[low..high] on four keys, where columns[k] names the field
     * compared at priority k and directions[k] is 1 for ascending and 0 for descending. The middle
     * element is swapped to low first, so it also bounds the right-hand scan.
     */
    static void quickSortWorlds(WorldEntry[] worlds, int low, int high, int[] columns, int[] directions) {
        if (low < high) {
            int left = low - 1;
            int right = high + 1;
            // For low 3 and high 8 the pivot is taken from index 5.
            int middle = (low + high) / 2;
            WorldEntry pivot = worlds[middle];
            worlds[middle] = worlds[low];
            worlds[low] = pivot;
            while (left < right) {
                int moveRight = 1;
                do {
                    right--;
                    int column = 0;
                    while (column < 4) {
                        int value;
                        int pivotValue;
                        if (columns[column] == 2) {
                            value = worlds[right].index * -1101409511;
                            pivotValue = pivot.index * -1101409511;
                        } else if (columns[column] == 1) {
                            value = worlds[right].playerCount * -608310465;
                            pivotValue = pivot.playerCount * -608310465;
                            // In ascending order a count of -1 is compared as 2001, so those
                            // worlds come after every count below 2001 instead of first.
                            if (value == -1 && directions[column] == 1) {
                                value = 2001;
                            }
                            if (-1 == pivotValue && 1 == directions[column]) {
                                pivotValue = 2001;
                            }
                        } else if (columns[column] == 3) {
                            if (hasAttribute(worlds[right], 1044169593)) {
                                value = 1;
                            } else {
                                value = 0;
                            }
                            if (hasAttribute(pivot, -352944051)) {
                                pivotValue = 1;
                            } else {
                                pivotValue = 0;
                            }
                        } else {
                            value = worlds[right].id * -1876409233;
                            pivotValue = pivot.id * -1876409233;
                        }
                        // Equal values pass the decision to the next column; when all four are
                        // equal the scan stops, so equal entries get swapped and ties do not drive
                        // the scan to one end.
                        if (value == pivotValue) {
                            if (3 == column) {
                                moveRight = 0;
                            }
                            column++;
                            continue;
                        }
                        // The right scan keeps moving only while this world strictly belongs after
                        // the pivot in the column's direction.
                        if ((1 != directions[column] || value <= pivotValue) && (directions[column] != 0 || value >= pivotValue)) {
                            moveRight = 0;
                        }
                        break;
                    }
                } while (moveRight != 0);
                int moveLeft = 1;
                do {
                    left++;
                    int column = 0;
                    while (column < 4) {
                        int value;
                        int pivotValue;
                        if (columns[column] == 2) {
                            value = worlds[left].index * -1101409511;
                            pivotValue = pivot.index * -1101409511;
                        } else if (1 == columns[column]) {
                            value = worlds[left].playerCount * -608310465;
                            pivotValue = pivot.playerCount * -608310465;
                            // Same -1 to 2001 rule as in the right scan, so both scans rank
                            // entries identically.
                            if (value == -1 && directions[column] == 1) {
                                value = 2001;
                            }
                            if (-1 == pivotValue && 1 == directions[column]) {
                                pivotValue = 2001;
                            }
                        } else if (columns[column] == 3) {
                            if (hasAttribute(worlds[left], -1043393159)) {
                                value = 1;
                            } else {
                                value = 0;
                            }
                            if (hasAttribute(pivot, 371019755)) {
                                pivotValue = 1;
                            } else {
                                pivotValue = 0;
                            }
                        } else {
                            value = worlds[left].id * -1876409233;
                            pivotValue = pivot.id * -1876409233;
                        }
                        if (pivotValue == value) {
                            if (3 == column) {
                                moveLeft = 0;
                            }
                            column++;
                            continue;
                        }
                        // The left scan keeps moving only while this world strictly belongs before
                        // the pivot in the column's direction.
                        if ((directions[column] != 1 || value >= pivotValue) && (directions[column] != 0 || value <= pivotValue)) {
                            moveLeft = 0;
                        }
                        break;
                    }
                } while (moveLeft != 0);
                // Both scans stopped on entries on the wrong side, so they are exchanged; once the
                // indices cross, right marks the end of the lower part.
                if (left < right) {
                    WorldEntry swap = worlds[left];
                    worlds[left] = worlds[right];
                    worlds[right] = swap;
                }
            }
            // Recursion goes through ItemStateSender.sortByKeys on [low, right] and [right+1,
            // high], the same entry point the loaders and changeSortOrder use.
            ItemStateSender.sortByKeys(worlds, low, right, columns, directions, 1821660914);
            ItemStateSender.sortByKeys(worlds, right + 1, high, columns, directions, 1821660914);
        }
    }

    /**
     * Same one-step-per-call download, record layout and sort as loadWorldList; they share the
     * request in Point2.cache, so a download queued by one is finished by whichever of them runs
     * next.
     */
    static boolean fetchWorldList() {
        try {
            if (Point2.cache == null) {
                Point2.cache = ResourceFetcher.enqueueLoad(PositionState.sharedCache, new URL(Account.worldListUrl), 1727876556);
            } else if (UrlResource.isPendingFor(Point2.cache, -1441554637)) {
                byte[] data = Point2.cache.getBuffer(-312745281);
                Buffer2 buffer = new Buffer2(data);
                // The leading int is skipped here as well.
                Buffer2.readInt(buffer, 1687107415);
                worldCount = buffer.readUnsignedShort(-1132051677) * 163776141;
                ObjectPair.entries = new WorldEntry[worldCount * 642460741];
                for (int i = 0; i < worldCount * 642460741; i++) {
                    WorldEntry[] entries = ObjectPair.entries;
                    WorldEntry world = new WorldEntry();
                    entries[i] = world;
                    // Records follow the same order as in loadWorldList: id, flags, address,
                    // activity, location, player count.
                    world.id = buffer.readUnsignedShort(1428313706) * 1184471695;
                    world.flags = Buffer2.readInt(buffer, 1687107415) * -1729452839;
                    world.address = buffer.readJStringAlt((byte) -97);
                    world.activity = buffer.readJStringAlt((byte) -54);
                    world.location = Buffer2.readUnsignedByte(buffer, (byte) -42) * 1100859011;
                    world.playerCount = buffer.readShort(1173978667) * 1690272959;
                    world.index = -139077335 * i;
                }
                ItemStateSender.sortByKeys(ObjectPair.entries, 0, ObjectPair.entries.length - 1, sortColumns, sortDirections, 1821660914);
                Point2.cache = null;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Point2.cache = null;
        }
        return false;
    }

    /**
     * Another copy of the polling load: same shared request, same record order, same sort, and
     * false with the request cleared on any exception.
     */
    static boolean readWorldList() {
        try {
            if (Point2.cache == null) {
                Point2.cache = ResourceFetcher.enqueueLoad(PositionState.sharedCache, new URL(Account.worldListUrl), -430953733);
            } else if (UrlResource.isPendingFor(Point2.cache, -91791685)) {
                byte[] data = Point2.cache.getBuffer(832916007);
                Buffer2 buffer = new Buffer2(data);
                Buffer2.readInt(buffer, 1687107415);
                worldCount = buffer.readUnsignedShort(-1651500679) * 163776141;
                // The parsed list replaces ObjectPair.entries as a whole.
                ObjectPair.entries = new WorldEntry[worldCount * 642460741];
                for (int i = 0; i < worldCount * 642460741; i++) {
                    WorldEntry[] entries = ObjectPair.entries;
                    WorldEntry world = new WorldEntry();
                    entries[i] = world;
                    world.id = buffer.readUnsignedShort(57846468) * 1184471695;
                    world.flags = Buffer2.readInt(buffer, 1687107415) * -1729452839;
                    world.address = buffer.readJStringAlt((byte) 14);
                    world.activity = buffer.readJStringAlt((byte) 83);
                    world.location = Buffer2.readUnsignedByte(buffer, (byte) 38) * 1100859011;
                    world.playerCount = buffer.readShort(-733467677) * 1690272959;
                    world.index = -139077335 * i;
                }
                ItemStateSender.sortByKeys(ObjectPair.entries, 0, ObjectPair.entries.length - 1, sortColumns, sortDirections, 1821660914);
                Point2.cache = null;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Point2.cache = null;
        }
        return false;
    }

    /**
     * Same reordering as changeSortOrder: the chosen column goes first, the others keep their
     * order and directions, and the whole list is re-sorted.
     */
    static void changeWorldSortOrder(int column, int direction) {
        int[] columns = new int[4];
        int[] directions = new int[4];
        int i = 0;
        columns[0] = column;
        directions[0] = direction;
        int next = 1;
        for (; i < 4; i++) {
            if (column != sortColumns[i]) {
                columns[next] = sortColumns[i];
                directions[next] = sortDirections[i];
                next++;
            }
        }
        sortColumns = columns;
        sortDirections = directions;
        ItemStateSender.sortByKeys(ObjectPair.entries, 0, ObjectPair.entries.length - 1, sortColumns, sortDirections, 1821660914);
    }

    /**
     * Same four-key Hoare partition as quickSortWorlds, with the same -1 player count rule and
     * recursion through ItemStateSender.sortByKeys.
     */
    static void quickSortWorldsVariant(WorldEntry[] worlds, int low, int high, int[] columns, int[] directions) {
        if (low < high) {
            int left = low - 1;
            int right = high + 1;
            int middle = (low + high) / 2;
            WorldEntry pivot = worlds[middle];
            worlds[middle] = worlds[low];
            worlds[low] = pivot;
            while (left < right) {
                int moveRight = 1;
                do {
                    right--;
                    int column = 0;
                    while (column < 4) {
                        int value;
                        int pivotValue;
                        if (columns[column] == 2) {
                            value = worlds[right].index * -1101409511;
                            pivotValue = pivot.index * -1101409511;
                        } else if (columns[column] == 1) {
                            value = worlds[right].playerCount * -608310465;
                            pivotValue = pivot.playerCount * -608310465;
                            // In ascending order -1 counts rank as 2001, matching the left scan
                            // below.
                            if (value == -1 && directions[column] == 1) {
                                value = 2001;
                            }
                            if (-1 == pivotValue && 1 == directions[column]) {
                                pivotValue = 2001;
                            }
                        } else if (columns[column] == 3) {
                            if (hasAttribute(worlds[right], 914575869)) {
                                value = 1;
                            } else {
                                value = 0;
                            }
                            if (hasAttribute(pivot, 643332751)) {
                                pivotValue = 1;
                            } else {
                                pivotValue = 0;
                            }
                        } else {
                            value = worlds[right].id * -1876409233;
                            pivotValue = -1876409233 * pivot.id;
                        }
                        // A full four-column tie stops the scan so equal entries are swapped.
                        if (value == pivotValue) {
                            if (3 == column) {
                                moveRight = 0;
                            }
                            column++;
                            continue;
                        }
                        if ((1 != directions[column] || value <= pivotValue) && (directions[column] != 0 || value >= pivotValue)) {
                            moveRight = 0;
                        }
                        break;
                    }
                } while (moveRight != 0);
                int moveLeft = 1;
                do {
                    left++;
                    int column = 0;
                    while (column < 4) {
                        int value;
                        int pivotValue;
                        if (columns[column] == 2) {
                            value = worlds[left].index * -1101409511;
                            pivotValue = pivot.index * -1101409511;
                        } else if (1 == columns[column]) {
                            value = worlds[left].playerCount * -608310465;
                            pivotValue = pivot.playerCount * -608310465;
                            if (value == -1 && directions[column] == 1) {
                                value = 2001;
                            }
                            if (-1 == pivotValue && 1 == directions[column]) {
                                pivotValue = 2001;
                            }
                        } else if (columns[column] == 3) {
                            if (hasAttribute(worlds[left], -1894446303)) {
                                value = 1;
                            } else {
                                value = 0;
                            }
                            // The pivot's flag becomes 1 or 0, as in the right scan.
                            pivotValue = hasAttribute(pivot, -1289290207) ? 1 : 0;
                        } else {
                            value = worlds[left].id * -1876409233;
                            pivotValue = pivot.id * -1876409233;
                        }
                        if (pivotValue == value) {
                            if (3 == column) {
                                moveLeft = 0;
                            }
                            column++;
                            continue;
                        }
                        if ((directions[column] != 1 || value >= pivotValue) && (directions[column] != 0 || value <= pivotValue)) {
                            moveLeft = 0;
                        }
                        break;
                    }
                } while (moveLeft != 0);
                // Entries on the wrong sides are exchanged until the scans cross.
                if (left < right) {
                    WorldEntry swap = worlds[left];
                    worlds[left] = worlds[right];
                    worlds[right] = swap;
                }
            }
            ItemStateSender.sortByKeys(worlds, low, right, columns, directions, 1821660914);
            ItemStateSender.sortByKeys(worlds, right + 1, high, columns, directions, 1821660914);
        }
    }

    /**
     * Sorts the whole loaded list by a primary column and a second column through
     * GameShell.sortLoadedEntries; before any list has loaded it does nothing.
     */
    static void sortWorldList(int column, boolean reversed, int secondColumn, boolean secondReversed) {
        if (ObjectPair.entries != null) {
            GameShell.sortLoadedEntries(0, ObjectPair.entries.length - 1, column, reversed, secondColumn, secondReversed, (byte) -45);
        }
    }

    /**
     * Returns the entry under the cursor and moves the cursor forward, or null once the cursor
     * reaches worldCount. The cursor is updated first, so the element read is at the new decoded
     * position minus one.
     */
    static WorldEntry nextListedWorld() {
        if (listPosition * 2061487393 < worldCount * 642460741) {
            return ObjectPair.entries[(listPosition -= -89126625) * 2061487393 - 1];
        }
        return null;
    }

    /**
     * Resets the cursor to the start of the list before asking SharedFactory.nextWorld for an
     * entry.
     */
    static WorldEntry firstWorld() {
        listPosition = 0;
        return SharedFactory.nextWorld(-880809566);
    }

    /**
     * Same reset-then-fetch as firstWorld.
     */
    static WorldEntry restartWorlds() {
        listPosition = 0;
        return SharedFactory.nextWorld(-880809566);
    }

    /**
     * Lomuto quicksort over ObjectPair.entries[low..high]: the middle entry becomes the pivot at
     * high, each entry that ScriptOpcodes2.rangeDiff rates at or before the pivot is swapped into
     * the front block, and the pivot then goes just after that block. Example: low 0 and high 4
     * take the pivot from index 2.
     */
    static void sortWorldRange(int low, int high, int column, boolean reversed, int secondColumn, boolean secondReversed) {
        if (low < high) {
            int middle = (low + high) / 2;
            WorldEntry pivot = ObjectPair.entries[middle];
            ObjectPair.entries[middle] = ObjectPair.entries[high];
            ObjectPair.entries[high] = pivot;
            int i = low;
            int store = i;
            for (; i < high; i++) {
                if (ScriptOpcodes2.rangeDiff(ObjectPair.entries[i], pivot, column, reversed, secondColumn, secondReversed, 1095983329) <= 0) {
                    WorldEntry swap = ObjectPair.entries[i];
                    ObjectPair.entries[i] = ObjectPair.entries[store];
                    ObjectPair.entries[store] = swap;
                    store++;
                }
            }
            // store is the first slot after the front block; placing the pivot there fixes its
            // final position, so both recursive ranges leave it out.
            ObjectPair.entries[high] = ObjectPair.entries[store];
            ObjectPair.entries[store] = pivot;
            GameShell.sortLoadedEntries(low, store - 1, column, reversed, secondColumn, secondReversed, (byte) -58);
            GameShell.sortLoadedEntries(store + 1, high, column, reversed, secondColumn, secondReversed, (byte) -43);
        }
    }

    /**
     * Same step as nextListedWorld: returns the entry under the cursor and moves on, or null at
     * the end of the list.
     */
    static WorldEntry advanceWorld() {
        if (listPosition * 2061487393 < worldCount * 642460741) {
            return ObjectPair.entries[(listPosition -= -89126625) * 2061487393 - 1];
        }
        return null;
    }

    public static boolean hasAttribute(WorldEntry world, int check) {
        if (world == null) {
            return world.checkBit2AgainstPlayerCount(check);
        }
        try {
            // Reads the BIT_1 mask; quickSortWorlds uses this test as key 3 and compareByColumn
            // uses it for column 7.
            int mask = BitFlag.BIT_1.getScale((byte) 65);
            return (world.flags * 1101765481 & mask) != 0;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("bg.ag(").append(')').toString());
        }
    }

    /**
     * Same Lomuto partition as sortWorldRange: the pivot moves to high, entries rated at or before
     * it collect at the front, and the pivot settles at store before the two sides recurse.
     */
    static void partitionWorlds(int low, int high, int column, boolean reversed, int secondColumn, boolean secondReversed) {
        if (low < high) {
            int middle = (low + high) / 2;
            WorldEntry pivot = ObjectPair.entries[middle];
            ObjectPair.entries[middle] = ObjectPair.entries[high];
            ObjectPair.entries[high] = pivot;
            int i = low;
            int store = i;
            for (; i < high; i++) {
                if (ScriptOpcodes2.rangeDiff(ObjectPair.entries[i], pivot, column, reversed, secondColumn, secondReversed, 1095983329) <= 0) {
                    WorldEntry swap = ObjectPair.entries[i];
                    ObjectPair.entries[i] = ObjectPair.entries[store];
                    ObjectPair.entries[store] = swap;
                    store++;
                }
            }
            ObjectPair.entries[high] = ObjectPair.entries[store];
            ObjectPair.entries[store] = pivot;
            GameShell.sortLoadedEntries(low, store - 1, column, reversed, secondColumn, secondReversed, (byte) -89);
            GameShell.sortLoadedEntries(store + 1, high, column, reversed, secondColumn, secondReversed, (byte) -114);
        }
    }

    /**
     * Compares two worlds on one column and returns a negative, zero or positive value: 1 player
     * count, 2 location, 3 activity, 4 to 7 one flag each, and any other column the id. reversed
     * changes only where -1 counts and "-" activities land; the final direction is applied by
     * callers.
     */
    static int compareByColumn(WorldEntry first, WorldEntry second, int column, boolean reversed) {
        int result = -1;
        if (1 == column) {
            int firstCount = first.playerCount * -608310465;
            int secondCount = second.playerCount * -608310465;
            // When not reversed, -1 counts become 2001 so they follow counts below 2001; when
            // reversed they stay -1.
            if (!reversed) {
                if (firstCount == -1) {
                    firstCount = 2001;
                }
                if (-1 == secondCount) {
                    secondCount = 2001;
                }
            }
            return firstCount - secondCount;
        }
        if (2 == column) {
            // Location difference; values from the loaders are unsigned bytes, so it stays within
            // 255 either way.
            return first.location * 674314283 - second.location * 674314283;
        }
        if (column == 3) {
            // An activity of "-" sorts after other text when not reversed and before it when
            // reversed; two "-" values are equal, and other text compares lexically with
            // String.compareTo.
            if (first.activity.equals("-")) {
                if (second.activity.equals("-")) {
                    return 0;
                }
                return !reversed ? 1 : result;
            }
            if (second.activity.equals("-")) {
                return reversed ? 1 : result;
            }
            return first.activity.compareTo(second.activity);
        }
        // For the flag columns result starts at -1: it stays -1 when only the second world has the
        // flag, becomes 1 when only the first has it, and 0 when both or neither, so flagged
        // worlds sort after unflagged ones.
        if (column == 4) {
            if (first.hasBit8(1123239682)) {
                if (second.hasBit8(-1665470801)) {
                    result = 0;
                } else {
                    result = 1;
                }
            } else if (!second.hasBit8(-753900697)) {
                result = 0;
            }
            return result;
        }
        if (column == 5) {
            // Column 5 tests BIT_2 through worldHasBit2, with the same -1, 0, 1 outcomes.
            if (worldHasBit2(first, -577972889)) {
                if (worldHasBit2(second, -1542527740)) {
                    result = 0;
                } else {
                    result = 1;
                }
            } else if (!worldHasBit2(second, -1358825292)) {
                result = 0;
            }
            return result;
        }
        if (6 == column) {
            // Column 6 passes the one check value that hasOptionFlag accepts when the flag is set.
            if (first.hasOptionFlag(2004348249)) {
                if (second.hasOptionFlag(2004348249)) {
                    result = 0;
                } else {
                    result = 1;
                }
            } else if (!second.hasOptionFlag(2004348249)) {
                result = 0;
            }
            return result;
        }
        if (7 == column) {
            if (hasAttribute(first, -536975316)) {
                if (hasAttribute(second, -812107854)) {
                    result = 0;
                } else {
                    result = 1;
                }
            } else if (!hasAttribute(second, -2118317303)) {
                result = 0;
            }
            return result;
        }
        // Id difference; ids from the loaders are unsigned shorts, so the subtraction fits in an
        // int.
        return first.id * -1876409233 - second.id * -1876409233;
    }

    /**
     * Same reset-then-fetch as firstWorld.
     */
    static WorldEntry beginWorldIteration() {
        listPosition = 0;
        return SharedFactory.nextWorld(-880809566);
    }

    /**
     * Compares on the primary column through MiscUtil.compareItems and negates the result when
     * reversed; only a tie falls through to the second column, and a secondColumn of -1 means
     * there is no tiebreak. Example: a primary result of 3 with reversed true returns -3.
     */
    static int compareWorlds(WorldEntry first, WorldEntry second, int column, boolean reversed, int secondColumn, boolean secondReversed) {
        int primary = MiscUtil.compareItems(first, second, column, reversed, 1089467595);
        if (primary != 0) {
            if (reversed) {
                return -primary;
            }
            return primary;
        }
        if (secondColumn == -1) {
            return 0;
        }
        // The second column's result is negated by its own flag, independent of the primary
        // direction.
        int secondary = MiscUtil.compareItems(first, second, secondColumn, secondReversed, 1793222197);
        if (secondReversed) {
            return -secondary;
        }
        return secondary;
    }

    /**
     * Same cursor step as nextListedWorld, returning null at the end of the list.
     */
    static WorldEntry followingWorld() {
        if (listPosition * 2061487393 < worldCount * 642460741) {
            return ObjectPair.entries[(listPosition -= -89126625) * 2061487393 - 1];
        }
        return null;
    }

    /**
     * Same two-stage comparison as compareWorlds: primary column with its direction, then the
     * second column only on a tie, and 0 when secondColumn is -1.
     */
    static int compareWorldsWithTiebreak(WorldEntry first, WorldEntry second, int column, boolean reversed, int secondColumn, boolean secondReversed) {
        int primary = MiscUtil.compareItems(first, second, column, reversed, -1538900314);
        if (primary != 0) {
            if (reversed) {
                return -primary;
            }
            return primary;
        }
        if (secondColumn == -1) {
            return 0;
        }
        int secondary = MiscUtil.compareItems(first, second, secondColumn, secondReversed, 1074715100);
        if (secondReversed) {
            return -secondary;
        }
        return secondary;
    }

    /**
     * Same reset-then-fetch as firstWorld.
     */
    static WorldEntry resetWorldIteration() {
        listPosition = 0;
        return SharedFactory.nextWorld(-880809566);
    }

    /**
     * Same Lomuto partition and recursion as sortWorldRange, over the shared ObjectPair.entries
     * array.
     */
    static void quickSortRange(int low, int high, int column, boolean reversed, int secondColumn, boolean secondReversed) {
        if (low < high) {
            int middle = (low + high) / 2;
            WorldEntry pivot = ObjectPair.entries[middle];
            ObjectPair.entries[middle] = ObjectPair.entries[high];
            ObjectPair.entries[high] = pivot;
            int i = low;
            int store = i;
            for (; i < high; i++) {
                if (ScriptOpcodes2.rangeDiff(ObjectPair.entries[i], pivot, column, reversed, secondColumn, secondReversed, 1095983329) <= 0) {
                    WorldEntry swap = ObjectPair.entries[i];
                    ObjectPair.entries[i] = ObjectPair.entries[store];
                    ObjectPair.entries[store] = swap;
                    store++;
                }
            }
            ObjectPair.entries[high] = ObjectPair.entries[store];
            ObjectPair.entries[store] = pivot;
            GameShell.sortLoadedEntries(low, store - 1, column, reversed, secondColumn, secondReversed, (byte) -109);
            GameShell.sortLoadedEntries(store + 1, high, column, reversed, secondColumn, secondReversed, (byte) -25);
        }
    }

    /**
     * Reverses values[start..end] in place, both ends inclusive, swapping from the outside in;
     * start at or past end leaves the array as it is. Example: start 1 and end 4 swap 1 with 4,
     * then 2 with 3.
     */
    static void reverseArray(Object[] values, int start, int end, byte check) {
        while (start < end) {
            try {
                if (check >= 20) {
                    throw new IllegalStateException();
                }
                Object swap = values[start];
                values[start] = values[end];
                values[end] = swap;
                start++;
                end--;
            } catch (RuntimeException e) {
                throw ExceptionWrapper.wrap(e, new StringBuilder().append("bg.bx(").append(')').toString());
            }
        }
    }

    public static boolean worldHasBit536870912(WorldEntry world) {
        if (world == null) {
            return world.isBit8Set();
        }
        // A set BIT_536870912 bit in the decoded flags makes this true.
        int mask = BitFlag.BIT_536870912.getScale((byte) 115);
        return (world.flags * 1101765481 & mask) != 0;
    }

    public static boolean worldHasDisplayFlag(WorldEntry world) {
        if (world == null) {
            return world.checkBit2();
        }
        // Same mask test using DISPLAY_FLAG.
        int mask = BitFlag.DISPLAY_FLAG.getScale((byte) 122);
        return (world.flags * 1101765481 & mask) != 0;
    }

    public static boolean worldHasBit2(WorldEntry world, int check) {
        if (world == null) {
            world.hasAccessFlag(check);
        }
        try {
            // compareByColumn uses this BIT_2 test for column 5.
            int mask = BitFlag.BIT_2.getScale((byte) 117);
            boolean set;
            if ((world.flags * 1101765481 & mask) != 0) {
                if (check >= 1636601361) {
                    throw new IllegalStateException();
                }
                set = true;
            } else {
                set = false;
            }
            return set;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("bg.ar(").append(')').toString());
        }
    }

    public static boolean worldHasBit8(WorldEntry world) {
        if (world == null) {
            world.bit2Enabled();
        }
        // Same mask test using BIT_8.
        int mask = BitFlag.BIT_8.getScale((byte) 127);
        return (world.flags * 1101765481 & mask) != 0;
    }

    public static boolean worldHasMarkerFlag(WorldEntry world, int check) {
        if (world == null) {
            return world.isDisplayFlagged(check);
        }
        try {
            // Same mask test using MARKER_FLAG; a set flag gives true only for the one accepted
            // check value.
            int mask = BitFlag.MARKER_FLAG.getScale((byte) 46);
            boolean set;
            if ((world.flags * 1101765481 & mask) != 0) {
                if (check != 831723289) {
                    throw new IllegalStateException();
                }
                set = true;
            } else {
                set = false;
            }
            return set;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("bg.az(").append(')').toString());
        }
    }

    /**
     * Returns the queue's count field converted from its stored form.
     */
    public static int queueCount(IndexedPriorityQueue queue) {
        return queue.count * -1820102004;
    }

    boolean hasOptionFlag(int check) {
        try {
            boolean set;
            // OPTION_FLAG test used by compareByColumn for column 6.
            if ((BitFlag.OPTION_FLAG.getScale((byte) 126) & flags * 1101765481) != 0) {
                if (check != 2004348249) {
                    throw new IllegalStateException();
                }
                set = true;
            } else {
                set = false;
            }
            return set;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("bg.ad(").append(')').toString());
        }
    }

    boolean hasBit134217728(int check) {
        try {
            boolean set;
            // BIT_134217728 test; a set bit gives true for every check value except the rejected
            // one.
            if ((BitFlag.BIT_134217728.getScale((byte) 50) & flags * 1101765481) != 0) {
                if (check == -923342165) {
                    throw new IllegalStateException();
                }
                set = true;
            } else {
                set = false;
            }
            return set;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("bg.ae(").append(')').toString());
        }
    }

    boolean hasBit8(int check) {
        try {
            boolean set;
            // BIT_8 test used by compareByColumn for column 4.
            if ((BitFlag.BIT_8.getScale((byte) 31) & flags * 1101765481) != 0) {
                if (check >= 1322370227) {
                    throw new IllegalStateException();
                }
                set = true;
            } else {
                set = false;
            }
            return set;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("bg.af(").append(')').toString());
        }
    }

    boolean checkBit2AgainstPlayerCount(int check) {
        try {
            boolean set;
            // Same BIT_2 test as worldHasBit2, as an instance method.
            if ((BitFlag.BIT_2.getScale((byte) 117) & flags * 1101765481) != 0) {
                if (check >= 1636601361) {
                    throw new IllegalStateException();
                }
                set = true;
            } else {
                set = false;
            }
            return set;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("bg.ar(").append(')').toString());
        }
    }

    boolean hasBit536870912(int check) {
        try {
            boolean set;
            if ((BitFlag.BIT_536870912.getScale((byte) 23) & flags * 1101765481) != 0) {
                if (check != -1010782609) {
                    throw new IllegalStateException();
                }
                set = true;
            } else {
                set = false;
            }
            return set;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("bg.ak(").append(')').toString());
        }
    }

    boolean hasAccessFlag(int check) {
        try {
            boolean set;
            // ACCESS_FLAG test; a set flag gives true only when check is below the limit.
            if ((BitFlag.ACCESS_FLAG.getScale((byte) 117) & flags * 1101765481) != 0) {
                if (check >= 1636601361) {
                    throw new IllegalStateException();
                }
                set = true;
            } else {
                set = false;
            }
            return set;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("bg.ar(").append(')').toString());
        }
    }

    boolean hasBit256(int check) {
        try {
            boolean set;
            // BIT_256 test that accepts a single check value when the bit is set.
            if ((BitFlag.BIT_256.getScale((byte) 42) & flags * 1101765481) != 0) {
                if (check != -1191091695) {
                    throw new IllegalStateException();
                }
                set = true;
            } else {
                set = false;
            }
            return set;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("bg.at(").append(')').toString());
        }
    }

    boolean hasDisplayFlag(int check) {
        try {
            boolean set;
            // DISPLAY_FLAG test; isDisplayFlagged below runs the same steps.
            if ((BitFlag.DISPLAY_FLAG.getScale((byte) 14) & flags * 1101765481) != 0) {
                if (check >= -1069455212) {
                    throw new IllegalStateException();
                }
                set = true;
            } else {
                set = false;
            }
            return set;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("bg.au(").append(')').toString());
        }
    }

    boolean isAccessFlagged(byte check) {
        try {
            boolean set;
            // Here set is assigned before the check, so a set flag with check at 1 or below leaves
            // through the wrapped exception.
            if ((BitFlag.ACCESS_FLAG.getScale((byte) 118) & flags * 1101765481) != 0) {
                set = true;
                if (check <= 1) {
                    throw new IllegalStateException();
                }
            } else {
                set = false;
            }
            return set;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("bg.aw(").append(')').toString());
        }
    }

    boolean isDisplayFlagged(int check) {
        try {
            boolean set;
            if ((BitFlag.DISPLAY_FLAG.getScale((byte) 14) & flags * 1101765481) != 0) {
                if (check >= -1069455212) {
                    throw new IllegalStateException();
                }
                set = true;
            } else {
                set = false;
            }
            return set;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("bg.au(").append(')').toString());
        }
    }

    /**
     * Each of these tests decodes flags and ANDs it with one BitFlag mask; several read the same
     * mask, such as BIT_2 in four of them, and differ only in the byte passed to getScale.
     */
    boolean testBit2() {
        return (BitFlag.BIT_2.getScale((byte) 55) & flags * 1101765481) != 0;
    }

    boolean checkBit2() {
        return (BitFlag.BIT_2.getScale((byte) 122) & flags * 1101765481) != 0;
    }

    boolean isBit2Set() {
        return (BitFlag.BIT_2.getScale((byte) 111) & flags * 1101765481) != 0;
    }

    boolean testBit536870912() {
        return (BitFlag.BIT_536870912.getScale((byte) 103) & flags * 1101765481) != 0;
    }

    boolean isDisplayFlagSet() {
        return (BitFlag.DISPLAY_FLAG.getScale((byte) 18) & flags * 1101765481) != 0;
    }

    boolean checkBit536870912() {
        return (BitFlag.BIT_536870912.getScale((byte) 10) & flags * 1101765481) != 0;
    }

    boolean checkBit8() {
        return (BitFlag.BIT_8.getScale((byte) 121) & flags * 1101765481) != 0;
    }

    boolean testBit1() {
        return (BitFlag.BIT_1.getScale((byte) 33) & flags * 1101765481) != 0;
    }

    boolean isOptionFlagSet() {
        return (BitFlag.OPTION_FLAG.getScale((byte) 46) & flags * 1101765481) != 0;
    }

    boolean isBit8Set() {
        return (BitFlag.BIT_8.getScale((byte) 73) & flags * 1101765481) != 0;
    }

    boolean bit2Enabled() {
        return (BitFlag.BIT_2.getScale((byte) 127) & flags * 1101765481) != 0;
    }

    boolean testMarkerFlag() {
        return (BitFlag.MARKER_FLAG.getScale((byte) 108) & flags * 1101765481) != 0;
    }

    boolean testBit256() {
        return (BitFlag.BIT_256.getScale((byte) 38) & flags * 1101765481) != 0;
    }

    boolean checkBit134217728() {
        return (BitFlag.BIT_134217728.getScale((byte) 27) & flags * 1101765481) != 0;
    }

    boolean isBit134217728Set() {
        return (BitFlag.BIT_134217728.getScale((byte) 92) & flags * 1101765481) != 0;
    }

    boolean isBit536870912Set() {
        return (BitFlag.BIT_536870912.getScale((byte) 45) & flags * 1101765481) != 0;
    }

    boolean isBit256Set() {
        return (BitFlag.BIT_256.getScale((byte) 8) & flags * 1101765481) != 0;
    }

    boolean checkAccessFlag() {
        return (BitFlag.ACCESS_FLAG.getScale((byte) 84) & flags * 1101765481) != 0;
    }

    boolean isAccessFlagSet() {
        return (BitFlag.ACCESS_FLAG.getScale((byte) 119) & flags * 1101765481) != 0;
    }

    boolean isMarkerFlagSet() {
        return (BitFlag.MARKER_FLAG.getScale((byte) 85) & flags * 1101765481) != 0;
    }

    /**
     * Decoded flag bits; getTypes maps them to WorldType values and setFlagMask stores the
     * reverse.
     */
    public int getFlagMask() {
        return flags * 1101765481;
    }

    public String getActivity() {
        return activity;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int getId() {
        // Each World getter returns the decoded value, pairing with the setter below that stores
        // the same field.
        return id * -1876409233;
    }

    public int getIndex() {
        return index * -1101409511;
    }

    public int getLocation() {
        return location * 674314283;
    }

    public int getPlayerCount() {
        return playerCount * -608310465;
    }

    public EnumSet getTypes() {
        // Built from the same decoded bits the flag tests read, so the type set and those tests
        // agree.
        return WorldType.fromMask(getFlagMask());
    }

    // Posts the list-loaded event once the last world of the list is reached
    public void postWorldListLoad(int value) {
        // Only the entry that sits last in the client's world list posts WorldListLoad, so a full
        // list leads to one event that carries every world.
        WorldEntry[] worlds = ClientHolder.client.getWorldList();
        if (worlds != null && worlds.length > 0 && worlds[worlds.length - 1] == this) {
            WorldListLoad load = new WorldListLoad(worlds);
            ClientHolder.client.getCallbacks().post(load);
        }
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(int value) {
        // Stores the id in the form getId and the sorts decode.
        id = value * 1184471695;
    }

    public void setIndex(int value) {
        index = value * -139077335;
    }

    public void setLocation(int value) {
        location = value * 1100859011;
    }

    public void setPlayerCount(int value) {
        playerCount = value * 1690272959;
    }

    public void setTypes(EnumSet set) {
        // Goes through setFlagMask so the flags keep their stored form.
        setFlagMask(WorldType.toMask(set));
    }

    public void setFlagMask(int value) {
        // Stores the mask in the form every flag test decodes.
        flags = value * -1729452839;
    }
}
