/*
 * Loads table row configurations by id from group 38 of a shared archive, caching each result in
 * an LRU cache. A lookup checks the cache, fetches the file, and decodes it as a stream of opcodes
 * ending in 0, then stores it. Opcode 3 fills parallel per-row arrays of column types and decoded
 * cells, and opcode 4 sets the table id. Callers read rows back as flat arrays of cells through
 * getRow or getValues.
 */
package unnamed;

import net.runelite.api.dbtable.DBRowConfig;

public class RowConfig extends LinkedNode implements DBRowConfig
{
	/**
	 * Shared by all three lookups, keyed by the row id widened to long, and built with a size
	 * argument of 64.
	 */
	public static LruCache cache = new LruCache(64);

	RowConfig()
	{
		// tableId is kept in scaled form: writes multiply by one constant and getTableID
		// multiplies by another, so any new assignment must use the same scaling.
		this.tableId = -1438074833;
	}

	/**
	 * Both setters write the static archive field that the lookups read, so one must run before
	 * the first cache miss.
	 */
	public static void setCacheSource(Archive archive)
	{
		IdValueCodec.configArchive = archive;
	}

	public static void setCacheSourceAlt(Archive archive)
	{
		IdValueCodec.configArchive = archive;
	}

	/**
	 * On a miss it reads file id from group 38. When the payload is null it still caches an
	 * undecoded config whose values are null, so later lookups of that id return it from the cache
	 * without reading the archive again.
	 */
	public static RowConfig getRowConfig(int id)
	{
		RowConfig cached = (RowConfig)LruCache.get(cache, (long)id);
		if (cached != null)
		{
			return cached;
		}

		byte[] payload = Archive.getFile(IdValueCodec.configArchive, 38, id, -138984167);
		cached = new RowConfig();
		if (payload != null)
		{
			// A variant of 30 is above 1, so reaching the 0 terminator returns normally instead of
			// throwing.
			cached.decodeFieldsD(new PacketBuffer2(payload), (byte)30);
		}

		prepare(cached, (byte)-33);
		cache.put(cached, (long)id);
		return cached;
	}

	/**
	 * Same flow as getRowConfig; only the byte arguments passed to decodeFieldsD and prepare
	 * differ.
	 */
	public static RowConfig fetchRowConfig(int id)
	{
		RowConfig cached = (RowConfig)LruCache.get(cache, (long)id);
		if (cached != null)
		{
			return cached;
		}

		byte[] payload = Archive.getFile(IdValueCodec.configArchive, 38, id, -138984167);
		cached = new RowConfig();
		if (payload != null)
		{
			cached.decodeFieldsD(new PacketBuffer2(payload), (byte)41);
		}

		prepare(cached, (byte)-17);
		cache.put(cached, (long)id);
		return cached;
	}

	/**
	 * Same flow as getRowConfig, with byte arguments 85 and -103.
	 */
	public static RowConfig findRowConfig(int id)
	{
		RowConfig cached = (RowConfig)LruCache.get(cache, (long)id);
		if (cached != null)
		{
			return cached;
		}

		byte[] payload = Archive.getFile(IdValueCodec.configArchive, 38, id, -138984167);
		cached = new RowConfig();
		if (payload != null)
		{
			cached.decodeFieldsD(new PacketBuffer2(payload), (byte)85);
		}

		prepare(cached, (byte)-103);
		cache.put(cached, (long)id);
		return cached;
	}

	/**
	 * Feeds opcodes to decodeField until a 0 byte. The B to G variants differ only in the int
	 * passed as check, and every one of those values is above the threshold decodeField tests, so
	 * none of its guard branches fire.
	 */
	void decodeFieldsA(PacketBuffer2 buffer)
	{
		while (true)
		{
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)48);
			if (opcode == 0)
			{
				return;
			}

			decodeField(this, buffer, opcode, 1456072210);
		}
	}

	void decodeFieldsB(PacketBuffer2 buffer)
	{
		while (true)
		{
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)-83);
			if (opcode == 0)
			{
				return;
			}

			decodeField(this, buffer, opcode, 25912130);
		}
	}

	void decodeFieldsC(PacketBuffer2 buffer)
	{
		while (true)
		{
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)-54);
			if (opcode == 0)
			{
				return;
			}

			decodeField(this, buffer, opcode, 510779013);
		}
	}

	/**
	 * Rethrows runtime exceptions wrapped with a tag. Reaching the terminator throws
	 * IllegalStateException only when variant is 1 or less; the three lookups pass 30, 41 and 85.
	 */
	void decodeFieldsD(PacketBuffer2 buffer, byte variant)
	{
		try
		{
			while (true)
			{
				int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)25);
				if (opcode == 0)
				{
					if (variant <= 1)
					{
						throw new IllegalStateException();
					}

					return;
				}

				decodeField(this, buffer, opcode, 1631846637);
			}
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "va.an()");
		}
	}

	void decodeFieldsE(PacketBuffer2 buffer)
	{
		while (true)
		{
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)1);
			if (opcode == 0)
			{
				return;
			}

			decodeField(this, buffer, opcode, 1420269766);
		}
	}

	void decodeFieldsF(PacketBuffer2 buffer)
	{
		while (true)
		{
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)82);
			if (opcode == 0)
			{
				return;
			}

			decodeField(this, buffer, opcode, 172544305);
		}
	}

	void decodeFieldsG(PacketBuffer2 buffer)
	{
		while (true)
		{
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)55);
			if (opcode == 0)
			{
				return;
			}

			decodeField(this, buffer, opcode, 1879833501);
		}
	}

	/**
	 * Returns null when no opcode 3 block has been decoded, unless check is 90440814 or less,
	 * which throws instead. A rowId outside the arrays raises ArrayIndexOutOfBoundsException,
	 * which is rethrown wrapped.
	 */
	public Object[] getRowValues(int rowId, int check)
	{
		try
		{
			Object[][] rows = this.values;
			if (rows == null)
			{
				if (check <= 90440814)
				{
					throw new IllegalStateException();
				}

				return null;
			}

			return rows[rowId];
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "va.ai()");
		}
	}

	/**
	 * Yields null both when nothing was decoded and when the row id was never filled by an opcode
	 * 3 block.
	 */
	public Object[] getRow(int rowId)
	{
		if (this.values == null)
		{
			return null;
		}

		return this.values[rowId];
	}

	/**
	 * Opcode 3 starts with a row-count byte, which sizes both arrays only if they do not yet
	 * exist, so a later block reuses them. Row ids follow until 255. Each row gives a column
	 * count, one type per column, and an entry count, then the cells entry by entry. Opcode 4
	 * reads a var int into tableId in scaled form. Any other opcode is ignored and consumes
	 * nothing.
	 */
	public static void decodeField(RowConfig config, PacketBuffer2 buffer, int opcode, int check)
	{
		if (config == null)
		{
			config.decodeFieldInstance(buffer, opcode, opcode);
			return;
		}

		try
		{
			if (opcode == 3)
			{
				int rowCount = PacketBuffer2.readUnsignedByte(buffer, (byte)-59);
				if (config.values == null)
				{
					if (check <= -53317489)
					{
						throw new IllegalStateException();
					}

					config.values = new Object[rowCount][];
					config.columnTypes = new int[rowCount][];
				}

				// Every row id read must be below the first block's row count, or the stores after
				// the cell loop throw, and the exception is rethrown wrapped.
				for (int row = PacketBuffer2.readUnsignedByte(buffer, (byte)32); row != 255 && check > -53317489; row = PacketBuffer2.readUnsignedByte(buffer, (byte)-28))
				{
					int columnCount = PacketBuffer2.readUnsignedByte(buffer, (byte)-12);
					int[] types = new int[columnCount];
					for (int column = 0; column < columnCount; ++column)
					{
						if (check <= -53317489)
						{
							throw new IllegalStateException();
						}

						types[column] = PacketBuffer2.readSmartUnsigned(buffer, 1910102552);
					}

					Object[][] rows = config.values;
					int entryCount = PacketBuffer2.readSmartUnsigned(buffer, 1761332735);
					// Cells are stored entry-major. For example, 2 columns and 3 entries give 6
					// cells, and entry 1, column 0 lands at index 1*2+0 = 2.
					Object[] cells = new Object[entryCount * columnCount];
					for (int entry = 0; entry < entryCount; ++entry)
					{
						if (check <= -53317489)
						{
							return;
						}

						for (int column = 0; column < columnCount; ++column)
						{
							if (check <= -53317489)
							{
								throw new IllegalStateException();
							}

							// Each column's type picks the decoder for its cells, so the types
							// must be read before any cell.
							cells[entry * columnCount + column] = Constants.toKind(types[column], (byte)24).decodeWithFlag(buffer, (byte)64);
						}
					}

					// A row id that appears twice keeps only its last cells and types.
					rows[row] = cells;
					config.columnTypes[row] = types;
				}

				return;
			}

			if (4 == opcode && check > -53317489)
			{
				config.tableId = buffer.readVarIntFull(-840700680) * 1438074833;
			}
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "va.al()");
		}
	}

	/**
	 * Decodes the same layout as decodeField, using the same guard threshold on variant, but
	 * opcode 4 reads an unsigned short rather than a var int.
	 */
	void decodeFieldInstance(PacketBuffer2 buffer, int opcode, int variant)
	{
		try
		{
			if (opcode == 3)
			{
				int rowCount = PacketBuffer2.readUnsignedByte(buffer, (byte)-59);
				if (this.values == null)
				{
					if (variant <= -53317489)
					{
						throw new IllegalStateException();
					}

					this.values = new Object[rowCount][];
					this.columnTypes = new int[rowCount][];
				}

				for (int row = PacketBuffer2.readUnsignedByte(buffer, (byte)32); row != 255 && variant > -53317489; row = PacketBuffer2.readUnsignedByte(buffer, (byte)-28))
				{
					int columnCount = PacketBuffer2.readUnsignedByte(buffer, (byte)-12);
					int[] types = new int[columnCount];
					for (int column = 0; column < columnCount; ++column)
					{
						if (variant <= -53317489)
						{
							throw new IllegalStateException();
						}

						types[column] = PacketBuffer2.readSmartUnsigned(buffer, 1910102552);
					}

					Object[][] rows = this.values;
					int entryCount = PacketBuffer2.readSmartUnsigned(buffer, 1761332735);
					Object[] cells = new Object[entryCount * columnCount];
					for (int entry = 0; entry < entryCount; ++entry)
					{
						if (variant <= -53317489)
						{
							return;
						}

						for (int column = 0; column < columnCount; ++column)
						{
							if (variant <= -53317489)
							{
								throw new IllegalStateException();
							}

							cells[entry * columnCount + column] = Constants.toKind(types[column], (byte)24).decodeWithFlag(buffer, (byte)64);
						}
					}

					rows[row] = cells;
					this.columnTypes[row] = types;
				}

				return;
			}

			if (4 == opcode && variant > -53317489)
			{
				this.tableId = buffer.readUnsignedShort(-840700680) * 1438074833;
			}
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "va.al()");
		}
	}

	/**
	 * Decodes the same opcode 3 and 4 layout as decodeField, without guard arguments or exception
	 * wrapping. Its row loop compares against its own terminator constant rather than 255.
	 */
	void decodeInstance(PacketBuffer2 buffer, int opcode)
	{
		if (opcode == 3)
		{
			int rowCount = PacketBuffer2.readUnsignedByte(buffer, (byte)62);
			if (this.values == null)
			{
				this.values = new Object[rowCount][];
				this.columnTypes = new int[rowCount][];
			}

			int row = PacketBuffer2.readUnsignedByte(buffer, (byte)15);

			while (row != -2057323663)
			{
				int columnCount = PacketBuffer2.readUnsignedByte(buffer, (byte)23);
				int[] types = new int[columnCount];

				for (int column = 0; column < columnCount; ++column)
				{
					types[column] = PacketBuffer2.readSmartUnsigned(buffer, -1761383034);
				}

				Object[][] rows = this.values;
				int entryCount = PacketBuffer2.readSmartUnsigned(buffer, -1333662350);
				Object[] cells = new Object[entryCount * columnCount];

				for (int entry = 0; entry < entryCount; ++entry)
				{
					for (int column = 0; column < columnCount; ++column)
					{
						cells[entry * columnCount + column] = Constants.toKind(types[column], (byte)42).decodeWithFlag(buffer, (byte)0);
					}
				}

				rows[row] = cells;
				this.columnTypes[row] = types;
				row = PacketBuffer2.readUnsignedByte(buffer, (byte)14);
			}
		}
		else if (4 == opcode)
		{
			this.tableId = buffer.readVarIntFull(-48113297) * 1438074833;
		}
	}

	/**
	 * Another unguarded decoder of the same layout, with a different terminator constant in its
	 * row loop.
	 */
	void decodeLegacy(PacketBuffer2 buffer, int opcode)
	{
		if (opcode == 3)
		{
			int rowCount = PacketBuffer2.readUnsignedByte(buffer, (byte)99);
			if (this.values == null)
			{
				this.values = new Object[rowCount][];
				this.columnTypes = new int[rowCount][];
			}

			int row = PacketBuffer2.readUnsignedByte(buffer, (byte)36);

			while (row != 1808353193)
			{
				int columnCount = PacketBuffer2.readUnsignedByte(buffer, (byte)-43);
				int[] types = new int[columnCount];

				for (int column = 0; column < columnCount; ++column)
				{
					types[column] = PacketBuffer2.readSmartUnsigned(buffer, -1798675821);
				}

				Object[][] rows = this.values;
				int entryCount = PacketBuffer2.readSmartUnsigned(buffer, -544156669);
				Object[] cells = new Object[entryCount * columnCount];

				for (int entry = 0; entry < entryCount; ++entry)
				{
					for (int column = 0; column < columnCount; ++column)
					{
						cells[entry * columnCount + column] = Constants.toKind(types[column], (byte)36).decodeWithFlag(buffer, (byte)22);
					}
				}

				rows[row] = cells;
				this.columnTypes[row] = types;
				row = PacketBuffer2.readUnsignedByte(buffer, (byte)27);
			}
		}
		else if (4 == opcode)
		{
			this.tableId = buffer.readVarIntFull(-1224542862) * 1438074833;
		}
	}

	/**
	 * Returns 1 when the native bridge reports it handled the opcode, or when opcode 7108 is
	 * served here, and returns 2 otherwise. For 7108 it pushes 1 or 0 for IntSetting.isLoggedIn
	 * onto the int script stack at a slot derived from the scaled stack size. A check other than 6
	 * throws, and the exception is rethrown wrapped.
	 */
	static int handleOpcode(int opcode, ScriptDefinition script, boolean flag, byte check) {
		if (Native629VmBridge.execute(opcode, flag) != 0) {
			return 1;
		}
		if (opcode == 7108) {
			try {
				if (check != 6) {
					throw new IllegalStateException();
				}
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = IntSetting.isLoggedIn(-629609218) ? 1 : 0;
				return 1;
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "va.cr()");
			}
		}
		return 2;
	}

	public static void prepare(RowConfig config, byte variant) {
		if (null == config) {
			config.onPrepare(variant);
		}
	}

	/**
	 * Empty lifecycle hooks that add no behaviour in this class.
	 */
	void onLoad() {
	}

	void onPrepare(byte variant) {
	}

	/**
	 * Passes a check above getRowValues' threshold, so a config without values yields null rather
	 * than an exception.
	 */
	public Object[] getValues(int id) {
		return this.getRowValues(id, 141433590);
	}

	void onReset() {
	}

	void onCreate() {
	}

	void onRelease() {
	}

	/**
	 * Applies the second multiplier to the scaled field to produce the id reported through
	 * DBRowConfig.
	 */
	public int getTableID()
	{
		return this.tableId * -1548193487;
	}

	public int tableId;
	/**
	 * Both arrays are indexed by row id: columnTypes[row] holds that row's column types, and
	 * values[row] holds its entry-major cells.
	 */
	int[][] columnTypes;
	Object[][] values;
}
