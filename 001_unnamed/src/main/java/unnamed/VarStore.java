/*
 * Keeps client variables as a map from integer index to Integer or String values, with a
 * persistent flag per index read from config definitions when the store is built. Persistent
 * entries are serialized to one file opened through openStore: a version byte, an entry count,
 * then for each entry its key, a type byte and a value encoded by its ValueType. The loaders also
 * accept an older layout of ints followed by strings. Int setters on persistent indices set dirty,
 * and the periodic checks save once dirty and more than 60000 ms have passed since lastSaveTime.
 * Loads and saves that reach their end clear dirty.
 */
package unnamed;

import java.io.EOFException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.runelite.api.events.VarClientIntChanged;
import net.runelite.api.events.VarClientStrChanged;

public class VarStore
{

	/**
	 * Maps an index to a boxed Integer or a String. Both kinds share one key space, so putting a
	 * String at an index replaces any Integer there.
	 */
	Map values;

	/**
	 * Holds one flag per index below the count taken in the constructor. Only flagged indices are
	 * written by the savers and accepted by the loaders.
	 */
	boolean[] persistent;
	
	/**
	 * Set only by the int setters on a persistent index, and cleared at the end of each completed
	 * load or save. The auto-save checks read it, and string setters never touch it.
	 */
	boolean dirty;

	/**
	 * Stored in scaled form: it is written as the synced time times one constant and multiplied by
	 * another constant before being compared with the clock.
	 */
	long lastSaveTime;

	static CacheGroup instance;

	/**
	 * Names the store file. openStore and its variants pass the same literal directly.
	 */
	static final String STORE_NAME = "2";

	/**
	 * Highest version loadValues accepts, and the version byte writeAll puts in the header.
	 */
	static final int formatVersion = 2;

	VarStore()
	{
		this.dirty = false;
		// This count sizes the persistent array and bounds the definition loop below.
		int count = ConfigFactory.archive.getFileCount(19, -1798800951);
		this.values = new HashMap();
		this.persistent = new boolean[count];
		for (int i = 0; i < count; i++) {
			// The definition's dirty field decides whether index i survives saves and loads.
			ConfigFactory overlay = IntSetting.loadCachedDefinition(i, 1551333846);
			this.persistent[i] = overlay.dirty;
		}
		// Loading must come after persistent is filled, because each loader keeps only keys whose
		// flag is set. A guard of -51, below 1, lets loadFile decode the file.
		this.loadFile((byte) -51);
	}

	/**
	 * Removes the value at every index whose flag is false. Keys at or beyond persistent.length
	 * are never visited, so they stay in the map.
	 */
	void clearNonPersistent() {
		for (int i = 0; i < persistent.length; i++) {
			if (!persistent[i]) {
				values.remove(i);
			}
		}
	}

	/**
	 * Returns the element at index of the worldEntities list on the LocManager that getLastLoc
	 * returns for entities.
	 */
	public static MovingEntity getChild(LocManager entities, int index) {
		if (entities == null) {
			entities.getPrimaryEntry();
		}
		return (MovingEntity) LocManager.getLastLoc(entities, 931499253).worldEntities.get(index);
	}

	/**
	 * Reads the whole store file into values, then clears dirty.
	 */
	public static void loadValues(VarStore store) {
		if (store == null) {
			store.isModified();
		}

		AccessFile stream = store.openStore(false, 2023706791);
		try {
			int length = (int) stream.length(-1551339124);
			byte[] bytes = new byte[length];

			int offset = 0;
			// Repeats reads because one read may return fewer bytes than asked. A -1 before length
			// is reached raises EOFException, which the outer catch swallows.
			while (offset < length) {
				int read = stream.read(bytes, offset, length - offset, (byte) -117);
				if (read == -1) {
					throw new EOFException();
				}
				offset += read;
			}

			PacketBuffer2 buffer = new PacketBuffer2(bytes);
			// An empty file returns here before any version byte. This return and the next one
			// still close the file in finally, but they skip the dirty reset at the end.
			if (buffer.data.length - buffer.position * -1275301079 < 1) {
				return;
			}

			int version = PacketBuffer2.readUnsignedByte(buffer, (byte) -27);
			// Versions above formatVersion are ignored, so a file written in a newer format loads
			// nothing.
			if (version < 0 || version > formatVersion) {
				return;
			}

			// The version 2 layout is an unsigned short count, then per entry an unsigned short
			// key, a type byte and a value decoded by the matching ValueType.
			if (version >= 2) {
				int count = buffer.readUnsignedShort(193470360);
				for (int i = 0; i < count; i++) {
					int key = buffer.readUnsignedShort(1985117773);
					int typeId = PacketBuffer2.readUnsignedByte(buffer, (byte) -15);
					ValueType type = (ValueType) AnimLoadThreadFactory.findById(ValueType.valuesChecked(1680339782), typeId, (byte) 1);
					Object value = type.decodeWithFlag(buffer, (byte) 45);
					// Entries with non-persistent or out-of-range keys are still decoded, so the
					// buffer position lands on the next entry, and are then dropped.
					if (key >= 0 && key < store.persistent.length && store.persistent[key]) {
						store.values.put(key, value);
					}
				}
			} else {
				// The older layout holds int entries only, as key and 4-byte value pairs, followed
				// by a separate block of string entries.
				int count = buffer.readUnsignedShort(-1985997286);
				for (int i = 0; i < count; i++) {
					int key = buffer.readUnsignedShort(-370352913);
					int value = PacketBuffer2.readInt(buffer, 1687107415);
					if (key >= 0 && key < store.persistent.length && store.persistent[key]) {
						store.values.put(key, value);
					}
				}

				// Strings in older files are read only to advance the buffer and are never stored.
				int stringCount = buffer.readUnsignedShort(1784403596);
				for (int i = 0; i < stringCount; i++) {
					buffer.readUnsignedShort(1275381565);
					buffer.readJStringAlt((byte) -18);
				}
			}
		} catch (Exception ignored) {
		} finally {
			try {
				stream.closeFile(1300026252);
			} catch (Exception ignored) {
			}
		}
		// Any read or decode exception ends the load but keeps the entries already put, and dirty
		// is still cleared here.
		store.dirty = false;
	}

	/**
	 * Writes every persistent entry in the version 2 layout, then resets dirty and records the
	 * save time. mode must be 95 once any entry is visited. Otherwise the IllegalStateException is
	 * swallowed by the inner catch, nothing is written, and the flags below are still reset.
	 */
	void saveFile(byte mode) {
		try {
			AccessFile stream = this.openStore(true, 2023706791);
			try {
				PacketBuffer2 buffer;
				{
					// The size is computed in a first pass so the buffer is allocated once: 3
					// header bytes, 3 per entry for key and type, plus 4 for an Integer or sizeOf
					// for a String. For example, one Integer and one String with sizeOf 6 give 3 +
					// 7 + 9 = 19.
					int length = 3;
					int count = 0;

					{
						Iterator iterator = this.values.entrySet().iterator();
						while (iterator.hasNext()) {
							Map.Entry entry = (Map.Entry) iterator.next();
							int key = (Integer) entry.getKey();
							if (this.persistent[key]) {
								if (mode != 95) throw new IllegalStateException();
								Object value = entry.getValue();
								length += 3;
								if (value instanceof Integer) {
									if (mode != 95) throw new IllegalStateException();
									length += 4;
								} else if (value instanceof String) {
									if (mode != 95) throw new IllegalStateException();
									length += FriendsChatSession.sizeOf((String) value, -627052889);
								}
								count++;
							}
						}
					}

					buffer = new PacketBuffer2(length);
					buffer.writeByte(2, (byte) 76);
					buffer.writeShortOffset(count, (byte) 86);

					{
						// The second pass walks the same map in the same order, so count matches
						// the entries written. The map must not change between the two passes.
						Iterator iterator = this.values.entrySet().iterator();
						while (iterator.hasNext()) {
							if (mode != 95) throw new IllegalStateException();
							Map.Entry entry = (Map.Entry) iterator.next();
							int key = (Integer) entry.getKey();
							if (this.persistent[key]) {
								if (mode != 95) throw new IllegalStateException();
								buffer.writeShortOffset(key, (byte) -89);
								Object value = entry.getValue();
								// The type byte comes from the ValueType matching the value's
								// class, and the loaders read it back to choose the decoder.
								buffer.writeByte(ValueType.findByClass(value.getClass(), 504676340).index * -1372458551, (byte) 53);

								ValueType type = ValueType.findByClass(value.getClass(), 1603394127);
								if (type == null) {
									if (mode == 95) throw new IllegalArgumentException();
									return;
								}
								type.codec.writeWithFlag(value, buffer, 872276318);
							}
						}
					}
				}

				// Only the bytes up to the buffer's position are written, not the whole allocated
				// array.
				stream.writeChecked(buffer.data, 0, buffer.position * -1275301079, -1289081157);
			} catch (Exception ignored) {
			} finally {
				try {
					stream.closeFile(1276046037);
				} catch (Exception ignored) {
				}
			}
			this.dirty = false;
			this.lastSaveTime = ClientUtils3.syncedTimeMillis((byte) -13) * 4203131292593906425L;
		} catch (RuntimeException e) {
			// RuntimeExceptions from opening the file fall outside the inner try and are rethrown
			// wrapped.
			throw ErrorWrapper.wrap(e, "di.aa(" + ')');
		}
	}

	/**
	 * Static copy of saveFile acting on store, with the same size pass and the same mode rule. The
	 * periodic checks call it with mode 95.
	 */
	public static void save(VarStore store, byte mode) {
		if (store == null) {
			store.saveFile(mode);
			return;
		}

		try {
			AccessFile stream = store.openStore(true, 2023706791);
			try {
				PacketBuffer2 buffer;
				{
					int length = 3;
					int count = 0;

					{
						Iterator iterator = store.values.entrySet().iterator();
						while (iterator.hasNext()) {
							Map.Entry entry = (Map.Entry) iterator.next();
							int key = (Integer) entry.getKey();
							if (store.persistent[key]) {
								if (mode != 95) throw new IllegalStateException();
								Object value = entry.getValue();
								length += 3;
								if (value instanceof Integer) {
									if (mode != 95) throw new IllegalStateException();
									length += 4;
								} else if (value instanceof String) {
									if (mode != 95) throw new IllegalStateException();
									length += FriendsChatSession.sizeOf((String) value, -627052889);
								}
								count++;
							}
						}
					}

					buffer = new PacketBuffer2(length);
					buffer.writeByte(2, (byte) 76);
					buffer.writeShortOffset(count, (byte) 86);

					{
						Iterator iterator = store.values.entrySet().iterator();
						while (iterator.hasNext()) {
							if (mode != 95) throw new IllegalStateException();
							Map.Entry entry = (Map.Entry) iterator.next();
							int key = (Integer) entry.getKey();
							if (store.persistent[key]) {
								if (mode != 95) throw new IllegalStateException();
								buffer.writeShortOffset(key, (byte) -89);
								Object value = entry.getValue();
								buffer.writeByte(ValueType.findByClass(value.getClass(), 504676340).index * -1372458551, (byte) 53);

								ValueType type = ValueType.findByClass(value.getClass(), 1603394127);
								if (type == null) {
									if (mode == 95) throw new IllegalArgumentException();
									return;
								}
								type.codec.writeWithFlag(value, buffer, 872276318);
							}
						}
					}
				}

				// Only the bytes up to the buffer's position are written.
				stream.writeChecked(buffer.data, 0, buffer.position * -1275301079, -1289081157);
			} catch (Exception ignored) {
			} finally {
				try {
					stream.closeFile(1276046037);
				} catch (Exception ignored) {
				}
			}
			store.dirty = false;
			store.lastSaveTime = ClientUtils3.syncedTimeMillis((byte) -13) * 4203131292593906425L;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "di.aa(" + ')');
		}
	}

	/**
	 * Decodes the same layouts as loadFile, with mode in place of guard. A mode of 1 or more
	 * returns before the first read of a non-empty file.
	 */
	void loadFromDisk(byte mode) {
		try {
			AccessFile stream = this.openStore(false, 2023706791);
			try {
				int length = (int) stream.length(-1888776514);
				byte[] bytes = new byte[length];

				int offset = 0;
				while (offset < length) {
					if (mode >= 1) return;
					int read = stream.read(bytes, offset, length - offset, (byte) -105);
					if (read == -1) {
						if (mode >= 1) throw new IllegalStateException();
						throw new EOFException();
					}
					offset += read;
				}

				PacketBuffer2 buffer = new PacketBuffer2(bytes);
				if (buffer.data.length - buffer.position * -1275301079 < 1) {
					if (mode >= 1) return;
					return;
				}

				int version = PacketBuffer2.readUnsignedByte(buffer, (byte) 52);
				if (version < 0) {
					return;
				}

				if (mode >= 1) throw new IllegalStateException();
				if (version > 2) {
					return;
				}

				if (version >= 2) {
					if (mode >= 1) return;
					int count = buffer.readUnsignedShort(-1232952693);
					for (int i = 0; i < count; i++) {
						if (mode >= 1) throw new IllegalStateException();
						int key = buffer.readUnsignedShort(1206813234);
						int typeId = PacketBuffer2.readUnsignedByte(buffer, (byte) 10);
						ValueType type = (ValueType) AnimLoadThreadFactory.findById(ValueType.valuesChecked(2019748820), typeId, (byte) 1);
						Object value = type.decodeWithFlag(buffer, (byte) 3);
						if (key >= 0) {
							if (mode < 1) {
								if (key < this.persistent.length) {
									if (mode < 1) {
										if (this.persistent[key]) {
											if (mode < 1) {
												this.values.put(key, value);
											} else {
												throw new IllegalStateException();
											}
										}
									} else {
										throw new IllegalStateException();
									}
								}
							} else {
								throw new IllegalStateException();
							}
						}
					}
				} else {
					int count = buffer.readUnsignedShort(1544758616);
					for (int i = 0; i < count; i++) {
						if (mode >= 1) throw new IllegalStateException();
						int key = buffer.readUnsignedShort(1406416273);
						int value = PacketBuffer2.readInt(buffer, 1687107415);
						if (key >= 0) {
							if (mode >= 1) return;
							if (key < this.persistent.length) {
								if (mode >= 1) return;
								if (this.persistent[key]) {
									if (mode >= 1) throw new IllegalStateException();
									this.values.put(key, value);
								}
							}
						}
					}

					int stringCount = buffer.readUnsignedShort(-2102533375);
					for (int i = 0; i < stringCount; i++) {
						if (mode >= 1) return;
						buffer.readUnsignedShort(-1582103074);
						buffer.readJStringAlt((byte) -107);
					}
				}
			} catch (Exception ignored) {
			} finally {
				try {
					stream.closeFile(1959495181);
				} catch (Exception ignored) {
				}
			}
			this.dirty = false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "di.am(" + ')');
		}
	}

	/**
	 * Returns the String at index, or an empty string when the index is absent or holds an
	 * Integer. check must be 436597820 when a String is found.
	 */
	String getStringChecked(int index, int check) {
		try {
			Object value = this.values.get(index);
			if (value instanceof String) {
				if (check != 436597820) throw new IllegalStateException();
				return (String) value;
			}
			return "";
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "di.ai(" + ')');
		}
	}

	/**
	 * Returns -1 when the index is absent or holds a String, so a stored -1 cannot be told apart
	 * from no value. check must be 1330141377 when an Integer is found.
	 */
	int getIntChecked(int index, int check) {
		try {
			Object value = this.values.get(index);
			if (value instanceof Integer) {
				if (check != 1330141377) throw new IllegalStateException();
				return (Integer) value;
			}
			return -1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "di.aj(" + ')');
		}
	}

	/**
	 * Returns the live map rather than a copy, so changes made through it never set dirty.
	 */
	public Map getValues() {
		return values;
	}

	boolean hasPending() {
		return this.dirty;
	}

	/**
	 * Never sets dirty, so a string change alone does not start a save. A persistent string is
	 * still written by the next save that some other change triggers.
	 */
	void setStringQuiet(int index, String value) {
		this.values.put(index, value);
	}

	/**
	 * The put happens before the flag lookup, so an index at or past persistent.length is stored
	 * and then throws ArrayIndexOutOfBoundsException.
	 */
	void setIntQuiet(int index, int value) {
		this.values.put(index, value);
		if (this.persistent[index]) {
			this.dirty = true;
		}
	}

	// Saves once the store is dirty and the last save is over a minute old.
	public static void saveIfDue(VarStore store) {
		if (store.dirty && store.lastSaveTime * 6209705347131227977L < ClientUtils3.syncedTimeMillis((byte) -116) - 60000L) {
			save(store, (byte) 95);
		}
	}

	/**
	 * Static form of checkSave, applying the same one-minute rule as saveIfDue.
	 */
	public static void saveIfStale(VarStore store, int guard) {
		if (store == null) {
			store.checkSave(guard);
		}

		try {
			if (store.dirty) {
				// Whenever the store is dirty, guard must be below -486479365. Otherwise a wrapped
				// IllegalStateException propagates.
				if (guard >= -486479365) {
					throw new IllegalStateException();
				}

				if (store.lastSaveTime * 6209705347131227977L < ClientUtils3.syncedTimeMillis((byte) -7) - 60000L) {
					if (guard >= -486479365) {
						throw new IllegalStateException();
					}

					save(store, (byte) 95);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "di.ah(" + ')');
		}
	}

	/**
	 * Static form of clearNonPersistent.
	 */
	public static void clearTransient(VarStore store, byte guard) {
		if (store == null) {
			store.loadFromDisk(guard);
		}

		try {
			for (int i = 0; i < store.persistent.length; i++) {
				// Only a guard above 1 clears anything. Otherwise the method returns before the
				// first index.
				if (guard <= 1) {
					return;
				}

				if (!store.persistent[i]) {
					if (guard <= 1) {
						throw new IllegalStateException();
					}

					store.values.remove(i);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "di.al(" + ')');
		}
	}

	/**
	 * isModified, isDirty, hasUnsavedChanges, hasPending and isDirtyFlag all return the same dirty
	 * field.
	 */
	boolean isModified() {
		return this.dirty;
	}

	boolean isDirty() {
		return this.dirty;
	}

	boolean hasUnsavedChanges() {
		return this.dirty;
	}

	/**
	 * Writes the same layout as saveFile without any mode check, taking the version byte from
	 * formatVersion. Any exception after the file is opened is swallowed, and dirty and
	 * lastSaveTime are reset whether or not the write succeeded.
	 */
	void writeAll() {
		AccessFile stream = this.openStore(true, 2023706791);
	
		try {
			PacketBuffer2 buffer;
			{
				int length = 3;
				int count = 0;

				for (Map.Entry entry : (Set<Map.Entry>) this.values.entrySet()) {
					int key = (Integer) entry.getKey();
					if (this.persistent[key]) {
						Object value = entry.getValue();

						length += 3;
						if (value instanceof Integer) {
							length += 4; // 4-byte int
						} else if (value instanceof String) {
							length += FriendsChatSession.sizeOf((String) value, -1185020328);
						}
						count++;
					}
				}

				buffer = new PacketBuffer2(length);
				buffer.writeByte(formatVersion, (byte) 41);
				buffer.writeShortOffset(count, (byte) 31);

				for (Map.Entry entry : (Set<Map.Entry>) this.values.entrySet()) {
					int key = (Integer) entry.getKey();
					if (this.persistent[key]) {
						buffer.writeShortOffset(key, (byte) 43);
						Object value = entry.getValue();
						buffer.writeByte(ValueType.findByClass(value.getClass(), 1534114939).index * -1372458551, (byte) 112);

						ValueType type = ValueType.findByClass(value.getClass(), 1964968484);
						if (type == null) {
							throw new IllegalArgumentException();
						}
						type.codec.writeWithFlag(value, buffer, -192803693);
					}
				}
			}

			stream.writeChecked(buffer.data, 0, buffer.position * -1275301079, 148440390);
		} catch (Exception ignored) {
		} finally {
			try {
				stream.closeFile(1722422720);
			} catch (Exception ignored) {
			}
		}
		this.dirty = false;
		this.lastSaveTime = ClientUtils3.syncedTimeMillis((byte) -121) * 4203131292593906425L;
	}

	/**
	 * getStringOrEmpty, getStringSafe and getString behave alike: each returns the String at
	 * index, or an empty string otherwise.
	 */
	String getStringOrEmpty(int index) {
		Object value = this.values.get(index);
		if (value instanceof String) {
			return (String) value;
		}
		return "";
	}

	/**
	 * Like setStringQuiet, this leaves dirty unchanged and posts no event.
	 */
	void putString(int index, String value) {
		this.values.put(index, value);
	}

	String getStringSafe(int index) {
		Object value = this.values.get(index);
		if (value instanceof String) {
			return (String) value;
		}
		return "";
	}

	/**
	 * Returns the Integer at index, or -1 otherwise. A null store throws NullPointerException.
	 */
	public static int getInt(VarStore store, int index) {
		Object value = store.values.get(index);
		if (value instanceof Integer) {
			return (Integer) value;
		} else {
			return -1;
		}
	}

	String getString(int index) {
		Object value = this.values.get(index);
		if (value instanceof String) {
			return (String) value;
		} else {
			return "";
		}
	}

	/**
	 * Opens the file named as STORE_NAME under the store root. write true opens it for writing.
	 * version is not used.
	 */
	AccessFile openStore(boolean write, int version) {
		try {
			return FileStore.openFile("2", Ticker.handles.path, write, (byte) -39);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "di.ac(" + ')');
		}
	}

	/**
	 * Applies the same one-minute rule as saveIfDue. autoSaveCheck and saveIfDueAlt repeat it.
	 */
	void autoSaveTick() {
		if (this.dirty && this.lastSaveTime * 6209705347131227977L < ClientUtils3.syncedTimeMillis((byte) -71) - 60000L) {
			this.save(this, (byte) 95);
		}
	}

	/**
	 * guard is not read. The string event is posted after the put, and dirty is left unchanged.
	 */
	void setStringAndNotify(int index, String value, int guard) {
		try {
			this.values.put(index, value);
			this.notifyStrChanged(index, value);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "di.an(" + ')');
		}
	}

	/**
	 * guard must be 5 for a persistent index. The event is posted after the put, so listeners that
	 * read the store see the new value.
	 */
	void setInt(int index, int value, byte guard) {
		try {
			this.values.put(index, value);
			if (this.persistent[index]) {
				if (guard != 5) {
					throw new IllegalStateException();
				}

				this.dirty = true;
			}
			this.notifyIntChanged(index, value);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "di.ap(" + ')');
		}
	}
	
	/**
	 * The event carries only the index, so listeners must read the value back from the store.
	 */
	public void notifyStrChanged(int index, String value) {
		ReflectionPacker.client.getCallbacks().post(new VarClientStrChanged(index));
	}

	/**
	 * Opens the same file as openStore, but RuntimeExceptions are not wrapped. openStoreFile and
	 * openStoreHandle differ only in the byte argument they pass.
	 */
	AccessFile openStoreWrite(boolean write) {
		return FileStore.openFile("2", Ticker.handles.path, write, (byte) -21);
	}

	AccessFile openStoreFile(boolean write) {
		return FileStore.openFile("2", Ticker.handles.path, write, (byte) 15);
	}

	AccessFile openStoreHandle(boolean write) {
		return FileStore.openFile("2", Ticker.handles.path, write, (byte) 3);
	}

	/**
	 * Decodes the same layouts as loadValues. guard must be below 1, or a non-empty file loads
	 * nothing.
	 */
	void loadFile(byte guard) {
		try {
			AccessFile stream = this.openStore(false, 2023706791);
			try {
				int length = (int) stream.length(-1888776514);
				byte[] bytes = new byte[length];

				int offset = 0;
				while (offset < length) {
					if (guard >= 1) return;
					int read = stream.read(bytes, offset, length - offset, (byte) -105);
					if (read == -1) {
						if (guard >= 1) throw new IllegalStateException();
						throw new EOFException();
					}
					offset += read;
				}

				PacketBuffer2 buffer = new PacketBuffer2(bytes);
				if (buffer.data.length - buffer.position * -1275301079 < 1) {
					if (guard >= 1) return;
					return;
				}

				int version = PacketBuffer2.readUnsignedByte(buffer, (byte) 52);
				if (version < 0) {
					return;
				}

				if (guard >= 1) throw new IllegalStateException();
				if (version > 2) {
					return;
				}

				if (version >= 2) {
					if (guard >= 1) return;
					int count = buffer.readUnsignedShort(-1232952693);
					for (int i = 0; i < count; i++) {
						if (guard >= 1) throw new IllegalStateException();
						int key = buffer.readUnsignedShort(1206813234);
						int typeId = PacketBuffer2.readUnsignedByte(buffer, (byte) 10);
						ValueType type = (ValueType) AnimLoadThreadFactory.findById(ValueType.valuesChecked(2019748820), typeId, (byte) 1);
						Object value = type.decodeWithFlag(buffer, (byte) 3);
						if (key >= 0) {
							if (guard < 1) {
								if (key < this.persistent.length) {
									if (guard < 1) {
										if (this.persistent[key]) {
											if (guard < 1) {
												this.values.put(key, value);
											} else {
												throw new IllegalStateException();
											}
										}
									} else {
										throw new IllegalStateException();
									}
								}
							} else {
								throw new IllegalStateException();
							}
						}
					}
				} else {
					int count = buffer.readUnsignedShort(1544758616);
					for (int i = 0; i < count; i++) {
						if (guard >= 1) throw new IllegalStateException();
						int key = buffer.readUnsignedShort(1406416273);
						int value = PacketBuffer2.readInt(buffer, 1687107415);
						if (key >= 0) {
							if (guard >= 1) return;
							if (key < this.persistent.length) {
								if (guard >= 1) return;
								if (this.persistent[key]) {
									if (guard >= 1) throw new IllegalStateException();
									this.values.put(key, value);
								}
							}
						}
					}

					int stringCount = buffer.readUnsignedShort(-2102533375);
					for (int i = 0; i < stringCount; i++) {
						if (guard >= 1) return;
						buffer.readUnsignedShort(-1582103074);
						buffer.readJStringAlt((byte) -107);
					}
				}
			} catch (Exception ignored) {
			} finally {
				try {
					stream.closeFile(1959495181);
				} catch (Exception ignored) {
				}
			}
			this.dirty = false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "di.am(" + ')');
		}
	}

	/**
	 * Instance form of saveIfStale with the same guard rule.
	 */
	void checkSave(int guard) {
		try {
			if (this.dirty) {
				if (guard >= -486479365) {
					throw new IllegalStateException();
				}

				if (this.lastSaveTime * 6209705347131227977L < ClientUtils3.syncedTimeMillis((byte) -7) - 60000L) {
					// Whenever the store is dirty, guard must be below -486479365. Otherwise a
					// wrapped IllegalStateException propagates.
					if (guard >= -486479365) {
						throw new IllegalStateException();
					}

					this.save(this, (byte) 95);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "di.ah(" + ')');
		}
	}

	/**
	 * As with the string event, only the index is posted, so the value must already be in the map.
	 */
	public void notifyIntChanged(int index, int value) {
		ReflectionPacker.client.getCallbacks().post(new VarClientIntChanged(index));
	}

	/**
	 * guard is not read.
	 */
	boolean isDirtyFlag(byte guard) {
		try {
			return this.dirty;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "di.ag(" + ')');
		}
	}

	void autoSaveCheck() {
		if (this.dirty && this.lastSaveTime * 6209705347131227977L < ClientUtils3.syncedTimeMillis((byte) -79) - 60000L) {
			this.save(this, (byte) 95);
		}
	}

	void saveIfDueAlt() {
		if (this.dirty && this.lastSaveTime * 6209705347131227977L < ClientUtils3.syncedTimeMillis((byte) -26) - 60000L) {
			this.save(this, (byte) 95);
		}
	}
}
