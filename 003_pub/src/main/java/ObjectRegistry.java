/*
 * Keeps registry entries reachable three ways. groupsByKey maps a key to the EntryGroup that
 * creates and counts that key's entries, entries indexes every entry by its decoded id, and
 * linkSentinel chains entries as they are added. addEntry and addEntryQuiet write to all three and
 * stamp client.lastEntryCycle. The get, find and fetch methods read entries by id, the link
 * methods step through the chain, and the count methods ask a group. Other static members step a
 * seed counter, test a model's bounds against the pick ray, and pass a buffer to the client
 * executor.
 */
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ObjectRegistry {

	static final int defaultSlot = 57;

	static Sprite[] slots;

	static int counter;

	final static Map groupsByKey = new HashMap();
	final static ItemGroup entries = new ItemGroup(1024);

	final static NodeList linkSentinel = new NodeList();

	static int seedCounter = 0;

	/**
	 * Always throws, so the class is used only through its static members.
	 */
	ObjectRegistry() throws Throwable {
		throw new Error();
	}

	static RegistryEntry getEntry(int key) {
		return (RegistryEntry) entries.get(key);
	}

	static int nextSeed() {
		return (seedCounter += 420335422) * -1396666983 - 1;
	}

	/**
	 * The group for key is created on first use and reused for later calls with the same key. The
	 * entry is indexed under its own decoded id, which need not equal key. It is also appended to
	 * the linkSentinel chain so the link lookups see it.
	 */
	static void addEntry(int key, String first, String second, String third) {
		EntryGroup group = (EntryGroup) groupsByKey.get(key);
		if (group == null) {
			group = new EntryGroup();
			groupsByKey.put(key, group);
		}

		RegistryEntry entry = group.createEntry(key, first, second, third, (byte) 67);
		entries.put(entry, entry.id * 1352901255);
		linkSentinel.append(entry);
		client.lastEntryCycle = client.cycleCounter * -1928589072;
	}

	/**
	 * Forwards to EntryDispatcher.dispatch with a null third string. registerNamed,
	 * registerOptional and registerFallback do the same and differ only in the final int they
	 * pass.
	 */
	static void registerLabel(int key, String first, String second) {
		EntryDispatcher.dispatch(key, first, second, null, 547095905);
	}

	// Tests the model's bounding box against the current pick ray (separating-axis checks).
	static boolean withinBounds(Model3 model, int index, int x, int y, int z, int guard) {
		try {
			// The box is taken from the model for index and shifted by (x, y, z).
			BoundingBox box = Model3.getBoundingBox(model, index);
			int centerX = box.centerX * 513748147 + x;
			int centerY = y + box.centerY * 934249539;
			int centerZ = z + box.centerZ * -391804225;
			int extentX = box.extentX * 834848893;
			int extentY = box.extentY * 1653333789;
			int extentZ = box.extentZ * -1902189619;
			// Offsets from the box centre to the ray origin held in RayOriginX, RayOriginY and
			// RayOriginZ.
			int offsetX = RayOriginX.cachedCount * -1768702051 - centerX;
			int offsetY = -centerY + RayOriginY.bitCountA * 1605146791;
			int offsetZ = RayOriginZ.counter * 1911563409 - centerZ;
			// Per-axis rejection: the ray misses when the offset on one axis exceeds the extent
			// plus the ray's absolute direction on that axis. Each rejection returns false only
			// for guard below -12696633 and throws otherwise.
			if (Math.abs(offsetX) > RayAbsDirX.sessionCounter * -450013719 + extentX) {
				if (guard < -12696633) {
					return false;
				} else {
					throw new IllegalStateException();
				}
			} else if (Math.abs(offsetY) > RayAbsDirY.instances * 1877000185 + extentY) {
				if (guard < -12696633) {
					return false;
				} else {
					throw new IllegalStateException();
				}
			} else if (Math.abs(offsetZ) > RayAbsDirZ.absDirZ * 1600536679 + extentZ) {
				if (guard < -12696633) {
					return false;
				} else {
					throw new IllegalStateException();
				}
			} else if (Math.abs(offsetZ * (RegistryEntry.dirY * -1200949965) - (RayDirZ.dirZ * -1618932575) * offsetY) > RayAbsDirZ.absDirZ * 1600536679 * extentY + RayAbsDirY.instances * 1877000185 * extentZ) {
				if (guard < -12696633) {
					return false;
				} else {
					throw new IllegalStateException();
				}
			} else if (Math.abs((RayDirZ.dirZ * -1618932575) * offsetX - offsetZ * (RayDirX.dirX * -887356757)) > RayAbsDirZ.absDirZ * 1600536679 * extentX + extentZ * (RayAbsDirX.sessionCounter * -450013719)) {
				if (guard < -12696633) {
					return false;
				} else {
					throw new IllegalStateException();
				}
			} else if (Math.abs(offsetY * (RayDirX.dirX * -887356757) - (RegistryEntry.dirY * -1200949965) * offsetX) > (RayAbsDirX.sessionCounter * -450013719) * extentY + extentX * (RayAbsDirY.instances * 1877000185)) {
				if (guard < -12696633) {
					return false;
				} else {
					throw new IllegalStateException();
				}
			} else {
				return true;
			}
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "dp.af(" + ')');
		}
	}

	static int previousSeed() {
		return (seedCounter -= 414288215) * -1396666983 - 1;
	}

	static void registerNamed(int key, String first, String second) {
		EntryDispatcher.dispatch(key, first, second, null, 891312397);
	}

	/**
	 * An entry must already have been added under key, since the group from groupsByKey is used
	 * without a null check.
	 */
	static RegistryEntry getByGroup(int key, int index) {
		return ((EntryGroup) groupsByKey.get(key)).getEntry(index, (byte) 116);
	}

	/**
	 * The buffer is taken on the calling thread, and processBuffer runs on it later from the
	 * client executor.
	 */
	static void scheduleUpdate(int guard) {
		Buffer2 buffer = ClientInstance.client.bufferSource().snapshot();
		ClientInstance.client.executor.execute(() -> {
			client.processBuffer(buffer);
		});
	}

	public static void setPrimarySource(Archive2 archive, int guard) {
		try {
			SharedArchive.archive = archive;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "dp.ap(" + ')');
		}
	}

	static RegistryEntry lookupEntry(int key) {
		return (RegistryEntry) entries.get(key);
	}

	static int previousSeedAlt() {
		return (seedCounter -= 414288215) * -1901033016 - 1;
	}

	static RegistryEntry fetchEntry(int key) {
		return (RegistryEntry) entries.get(key);
	}

	static void addEntryQuiet(int key, String first, String second, String third) {
		EntryGroup group = (EntryGroup) groupsByKey.get(key);
		if (group == null) {
			group = new EntryGroup();
			groupsByKey.put(key, group);
		}

		RegistryEntry entry = group.createEntry(key, first, second, third, (byte) 77);
		entries.put(entry, entry.id * 1352901255);
		linkSentinel.append(entry);
		client.lastEntryCycle = client.cycleCounter * -638657840;
	}

	static int previousSeedAlt2() {
		return (seedCounter -= 414288215) * -1396666983 - 1;
	}

	static RegistryEntry getGroupEntry(int key, int index) {
		return ((EntryGroup) groupsByKey.get(key)).getEntry(index, (byte) 110);
	}

	static void registerOptional(int key, String first, String second) {
		EntryDispatcher.dispatch(key, first, second, null, 104731035);
	}

	static RegistryEntry findEntry(int key) {
		return (RegistryEntry) entries.get(key);
	}

	/**
	 * Returns 0 for a key that never had an entry added; otherwise the group's own size.
	 */
	static int countGroup(int key) {
		EntryGroup group = (EntryGroup) groupsByKey.get(key);
		if (group == null) {
			return 0;
		} else {
			return group.size((byte) -75);
		}
	}

	static void registerFallback(int key, String first, String second) {
		EntryDispatcher.dispatch(key, first, second, null, -1441908891);
	}

	static int countGroupAlt(int key) {
		EntryGroup group = (EntryGroup) groupsByKey.get(key);
		if (group == null) {
			return 0;
		} else {
			return group.size((byte) -28);
		}
	}

	/**
	 * Returns -1 for an unknown id, or for the first entry of the chain, whose previous is the
	 * sentinel; otherwise it returns the neighbour's decoded id. nextLinkId does the same towards
	 * the following entry.
	 */
	static int previousLinkId(int key) {
		RegistryEntry entry = (RegistryEntry) entries.get(key);
		if (entry == null) {
			return -1;
		} else if (entry.previous == linkSentinel.sentinel) {
			return -1;
		} else {
			return ((RegistryEntry) entry.previous).id * 1352901255;
		}
	}

	static int nextLinkId(int key) {
		RegistryEntry entry = (RegistryEntry) entries.get(key);
		if (entry == null) {
			return -1;
		} else if (linkSentinel.sentinel == entry.next) {
			return -1;
		} else {
			return ((RegistryEntry) entry.next).id * 1352901255;
		}
	}

	/**
	 * Calls reset on every entry in the id index. clearAllFlags and refreshAllFlags walk the same
	 * entries and differ only in the int passed to reset.
	 */
	static void resetAllFlags() {
		Iterator iterator = entries.iterator();

		while (iterator.hasNext()) {
			RegistryEntry entry = (RegistryEntry) iterator.next();
			entry.reset(1163771778);
		}

	}

	static int countGroupOther(int key) {
		EntryGroup group = (EntryGroup) groupsByKey.get(key);
		if (group == null) {
			return 0;
		} else {
			return group.size((byte) -31);
		}
	}

	static int previousLinkIdAlt(int key) {
		RegistryEntry entry = (RegistryEntry) entries.get(key);
		if (entry == null) {
			return -1;
		} else if (entry.previous == linkSentinel.sentinel) {
			return -1;
		} else {
			return ((RegistryEntry) entry.previous).id * 1352901255;
		}
	}

	static int nextLinkIdAlt(int key) {
		RegistryEntry entry = (RegistryEntry) entries.get(key);
		if (entry == null) {
			return -1;
		} else if (linkSentinel.sentinel == entry.next) {
			return -1;
		} else {
			return ((RegistryEntry) entry.next).id * 1352901255;
		}
	}

	static void clearAllFlags() {
		Iterator iterator = entries.iterator();

		while (iterator.hasNext()) {
			RegistryEntry entry = (RegistryEntry) iterator.next();
			entry.reset(-1052474507);
		}

	}

	static void refreshAllFlags() {
		Iterator iterator = entries.iterator();

		while (iterator.hasNext()) {
			RegistryEntry entry = (RegistryEntry) iterator.next();
			entry.reset(642223690);
		}

	}

	static int nextLinkIdWide(int key) {
		RegistryEntry entry = (RegistryEntry) entries.get(key);
		if (entry == null) {
			return -1;
		} else if (linkSentinel.sentinel == entry.next) {
			return -1;
		} else {
			return ((RegistryEntry) entry.next).id * 1352901255;
		}
	}

	static int countGroupWide(int key) {
		EntryGroup group = (EntryGroup) groupsByKey.get(key);
		if (group == null) {
			return 0;
		} else {
			return group.size((byte) -114);
		}
	}

	static public int getCollectionSize(AmbientSound sound) {
		if (sound == null) {
			return sound.computeSize();
		}
		return sound.size * 550171561;
	}
}
