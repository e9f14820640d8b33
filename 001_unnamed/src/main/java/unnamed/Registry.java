/*
 * Loads lookup tables from one archive file and answers lookups by table index and key; each table
 * maps a decoded key to a list of integers. load fills tables and maps in step, so index i in one
 * matches index i in the other. All lookups clamp a negative index to 0. The static helpers act on
 * other types: one sets a cursor's list and resets it, one fetches a cached model, and one moves
 * the geometry cursor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Registry extends LinkedNode {
	public static final int FLAG_NONE = 0;
	static final int FLAG_DEFAULT = 0;
	ValueType[] tables;
	List maps;

	public static void assignField(NodeCursor cursor, CircularList newValue) {
		if (cursor == null) {
			return;
		} else {
			cursor.list = newValue;
			NodeCursor.resetCursor(cursor);
		}
	}

	public Registry(Archive loader, int tableId, int keyId) {
		// This form reads file keyId + 1, while the two-argument form reads file 0.
		byte[] data = Archive.getFile(loader, tableId, keyId + 1, -138984167);
		this.load(new PacketBuffer2(data), (byte) 23);
	}

	public Registry(Archive loader, int tableId) {
		byte[] data = Archive.getFile(loader, tableId, 0, -138984167);
		this.load(new PacketBuffer2(data), (byte) 1);
	}

	void load(PacketBuffer2 buffer, byte flag){
		try {
			// The layout is a varint table count, then per table an unsigned type byte and a
			// varint entry count. Each entry is a key in that type's format, followed by a varint
			// count and that many varint values.
			int tableCount = buffer.readVarIntFull(-942852111);
			this.tables = new ValueType[tableCount];
			this.maps = new ArrayList(tableCount);

			for (int i = 0; i < tableCount; i++) {
				this.tables[i] = (ValueType) AnimLoadThreadFactory.findById(ValueType.valuesChecked(1979800517), PacketBuffer2.readUnsignedByte(buffer, (byte) 40), (byte) 1);

				int entryCount = buffer.readVarIntFull(79621350);
				Map map = new HashMap(entryCount);

				while (entryCount-- > 0) {
					if (flag <= 0){
						throw new IllegalStateException();
					}

					// Key decoding depends on the table's type, so entries must be read strictly
					// in order.
					Object key = this.tables[i].decodeWithFlag(buffer, (byte) 70);
					int valueCount = buffer.readVarIntFull(-1429786982);
					List values = new ArrayList();

					while (valueCount-- > 0) {
						int value = buffer.readVarIntFull(-788558609);
						values.add(value);
					}

					// A repeated key replaces the earlier list.
					map.put(key, values);
				}

				this.maps.add(i, map);
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vu.ap()");
		}
	}


	public List getValues(Object key, int tableIndex, byte flag) {
		try {
			if (tableIndex < 0) {
				if (flag == 8) {
					throw new IllegalStateException();
				}

				tableIndex = 0;
			}

			// Returns null for an absent key; an index past the table count throws
			// IndexOutOfBoundsException, which is then wrapped.
			return (List) ((Map) this.maps.get(tableIndex)).get(key);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vu.aj()");
		}
	}

	public List getList(Object key, int tableIndex) {
		int safeTable = tableIndex < 0 ? 0 : tableIndex;
		return (List) ((Map) this.maps.get(safeTable)).get(key);
	}

	public List findList(Object key, int tableIndex) {
		int safeTable = tableIndex < 0 ? 0 : tableIndex;
		return (List) ((Map) this.maps.get(safeTable)).get(key);
	}

	public List lookupList(Object key, int tableIndex) {
		int safeTable = tableIndex < 0 ? 0 : tableIndex;
		return (List) ((Map) this.maps.get(safeTable)).get(key);
	}

	public static Registry of(int marker) {
		return ModelCache2.getModel(marker, -1158963920);
	}


	public static final void configure(int x, int y, int unused) {
		try {
			Geometry.cursorX = x * -465122195;
			Geometry.cursorY = y * -783343559;
			Geometry.dirty = true;
			Geometry.writeIndex = 0;
			Geometry.suspended = false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vu.aa()");
		}
	}
}
