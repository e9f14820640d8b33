/*
 * Decodes table rows from group 38 of an archive and caches them by id. loadById and its two twins
 * first look the id up in the shared cache. On a miss they fetch the file, decode it through
 * decodeAll, call dispatchReset and store the new row. decodeAll reads opcode bytes until 0 and
 * hands each to decodeField: opcode 3 fills per-slot value arrays with their column-type arrays,
 * and opcode 4 sets the table id. ArchiveHolder.archive must be set through setArchive before any
 * cache miss.
 */
import net.runelite.api.dbtable.DBRowConfig;

// Row of a database table, decoded from cache data and kept in an LRU cache by id
public class TableRowConfig extends LinkNode2 implements DBRowConfig {
	/**
	 * Shared by every loader variant, so a row decoded by one is returned by the others;
	 * constructed with 64 as its size argument.
	 */
	public static LruCache cache = new LruCache(64);
	/**
	 * Per slot, the value-type ids read for that slot's columns; it parallels objectData and is
	 * allocated together with it.
	 */
	int[][] intData;
	/**
	 * Per slot, a flat array of decoded values: with n column types and m entries, entry r column
	 * c sits at r*n + c. It stays null until opcode 3 is decoded.
	 */
	Object[][] objectData;
	/**
	 * Kept in an encoded form: decoders store the read value times 1438074833, so read it only
	 * through getTableID, which applies the paired multiplier.
	 */
	public int tableId = -1438074833;

	TableRowConfig() {
	}

	/**
	 * Same opcode 3 and 4 decoding as decodeField, except that opcode 4 reads through readIntValue
	 * instead of readVarIntFull; any RuntimeException is rethrown wrapped with a location tag.
	 */
	void decodeFieldChecked(Buffer2 buf, int i, int idx) {
		try {
			if (i == 3) {
				int count = Buffer2.readUnsignedByte(buf, (byte) -59);
				// Arrays are sized from the first count byte only; a later opcode 3 on the same
				// row reuses them, so its slot bytes must fit that first count or the store
				// throws.
				if (this.objectData == null) {
					if (idx <= -53317489) {
						throw new IllegalStateException();
					}

					this.objectData = new Object[count][];
					this.intData = new int[count][];
				}

				// Slot bytes repeat until the 255 terminator, and each slot carries its own
				// column-type list and value block.
				for (int rowId = Buffer2.readUnsignedByte(buf, (byte) 32); rowId != 255; rowId = Buffer2.readUnsignedByte(buf, (byte) -28)) {
					if (idx <= -53317489) {
						return;
					}

					int tupleIndex = Buffer2.readUnsignedByte(buf, (byte) -12);
					// One type id per column, each read as an unsigned smart value.
					int[] colz = new int[tupleIndex];

					for (int columnIdx = 0; columnIdx < tupleIndex; ++columnIdx) {
						if (idx <= -53317489) {
							throw new IllegalStateException();
						}

						colz[columnIdx] = Buffer2.readSmartUnsigned(buf, 1910102552);
					}

					Object[][] valz = this.objectData;
					int colCount = Buffer2.readSmartUnsigned(buf, 1761332735);
					// Example: 2 columns and 3 entries give 6 cells, and entry 1 column 0 lands at
					// index 2.
					Object[] valData = new Object[colCount * tupleIndex];

					for (int rowIdx = 0; rowIdx < colCount; ++rowIdx) {
						if (idx <= -53317489) {
							return;
						}

						for (int columnIdx = 0; columnIdx < tupleIndex; ++columnIdx) {
							if (idx <= -53317489) {
								throw new IllegalStateException();
							}

							// Each value's decoder is chosen by its column's type id, so the
							// stream must hold values in exactly entry-then-column order.
							valData[rowIdx * tupleIndex + columnIdx] = ValueTypes.forId(colz[columnIdx], (byte) 24).decodeValue(buf, (byte) 64);
						}
					}

					// A repeated slot byte overwrites that slot's earlier values and types.
					valz[rowId] = valData;
					this.intData[rowId] = colz;
				}
			} else if (4 == i) {
				if (idx <= -53317489) {
					return;
				}

				this.tableId = buf.readIntValue(-840700680) * 1438074833;
			}

		} catch (RuntimeException e) {
			throw ExceptionReporter.wrap(e, "va.al(" + ')');
		}
	}

	void onInit() {
	}

	/**
	 * Reads opcodes until a 0 byte and passes each to decodeField with a positive guard value, so
	 * no guard fires; decodeLoopAlt and decodeLoopB to E differ from this only in that value.
	 */
	void decodeLoop(Buffer2 buf) {
		int i;
		while ((i = Buffer2.readUnsignedByte(buf, (byte) 48)) != 0) {
			decodeField(this, buf, i, 1456072210);
		}

	}

	/**
	 * Delegates with a check value above the threshold, so a row with no data yields null instead
	 * of throwing.
	 */
	public Object[] getRowValues(int rowIndex) {
		return this.getColumnValues(rowIndex, 141433590);
	}

	/**
	 * Unguarded form of the opcode 3 and 4 decoding, with the same stream layout as decodeField
	 * and opcode 4 read through readVarIntFull.
	 */
	void decodeOpcode(Buffer2 buf, int i) {
		int tupleCountx;
		if (3 == i) {
			tupleCountx = Buffer2.readUnsignedByte(buf, (byte) 62);
			if (this.objectData == null) {
				this.objectData = new Object[tupleCountx][];
				this.intData = new int[tupleCountx][];
			}

			int tupleIndex;
			for (tupleIndex = Buffer2.readUnsignedByte(buf, (byte) 15); tupleIndex != -2057323663; tupleIndex = Buffer2.readUnsignedByte(buf, (byte) 14)) {
				int tupleCountyx = Buffer2.readUnsignedByte(buf, (byte) 23);
				int[] intArray = new int[tupleCountyx];

				for (int i1 = 0; i1 < tupleCountyx; ++i1) {
					intArray[i1] = Buffer2.readSmartUnsigned(buf, -1761383034);
				}

				Object[][] objectArray = this.objectData;
				int slot = tupleIndex;
				int valueCount = Buffer2.readSmartUnsigned(buf, -1333662350);
				Object[] objectArray1 = new Object[valueCount * tupleCountyx];

				for (int i2 = 0; i2 < valueCount; ++i2) {
					for (int i3 = 0; i3 < tupleCountyx; ++i3) {
						objectArray1[i2 * tupleCountyx + i3] = ValueTypes.forId(intArray[i3], (byte) 42).decodeValue(buf, (byte) 0);
					}
				}

				objectArray[slot] = objectArray1;
				this.intData[tupleIndex] = intArray;
			}
		} else if (4 == i) {
			this.tableId = buf.readVarIntFull(-48113297) * 1438074833;
		}

	}

	void onLoad() {
	}

	void decodeLoopAlt(Buffer2 buf) {
		int i;
		while ((i = Buffer2.readUnsignedByte(buf, (byte) -83)) != 0) {
			decodeField(this, buf, i, 25912130);
		}

	}

	void decodeLoopB(Buffer2 buf) {
		int i;
		while ((i = Buffer2.readUnsignedByte(buf, (byte) -54)) != 0) {
			decodeField(this, buf, i, 510779013);
		}

	}

	void decodeLoopC(Buffer2 buf) {
		int i;
		while ((i = Buffer2.readUnsignedByte(buf, (byte) 1)) != 0) {
			decodeField(this, buf, i, 1420269766);
		}

	}

	/**
	 * Returns the slot's flat value array itself, not a copy; an index outside the count read by
	 * opcode 3 throws and is rethrown wrapped.
	 */
	public Object[] getColumnValues(int rowIndex, int dump) {
		try {
			if (this.objectData == null) {
				// Only a check value at or below 90440814 turns a missing data array into an
				// error.
				if (dump <= 90440814) {
					throw new IllegalStateException();
				}

				return null;
			}

			return this.objectData[rowIndex];
		} catch (RuntimeException e) {
			throw ExceptionReporter.wrap(e, "va.ai(" + ')');
		}
	}

	/**
	 * Same steps as decodeOpcode; only the constants passed to the buffer reads differ.
	 */
	void decodeOpcodeAlt(Buffer2 buf, int i) {
		int tupleCountx;
		if (3 == i) {
			tupleCountx = Buffer2.readUnsignedByte(buf, (byte) 99);
			if (this.objectData == null) {
				this.objectData = new Object[tupleCountx][];
				this.intData = new int[tupleCountx][];
			}

			int tupleIndex;
			for (tupleIndex = Buffer2.readUnsignedByte(buf, (byte) 36); tupleIndex != 1808353193; tupleIndex = Buffer2.readUnsignedByte(buf, (byte) 27)) {
				int tupleCountyx = Buffer2.readUnsignedByte(buf, (byte) -43);
				int[] intArray = new int[tupleCountyx];

				for (int i1 = 0; i1 < tupleCountyx; ++i1) {
					intArray[i1] = Buffer2.readSmartUnsigned(buf, -1798675821);
				}

				Object[][] objectArray = this.objectData;
				int slot = tupleIndex;
				int valueCount = Buffer2.readSmartUnsigned(buf, -544156669);
				Object[] objectArray1 = new Object[valueCount * tupleCountyx];

				for (int i2 = 0; i2 < valueCount; ++i2) {
					for (int i3 = 0; i3 < tupleCountyx; ++i3) {
						objectArray1[i2 * tupleCountyx + i3] = ValueTypes.forId(intArray[i3], (byte) 36).decodeValue(buf, (byte) 22);
					}
				}

				objectArray[slot] = objectArray1;
				this.intData[tupleIndex] = intArray;
			}
		} else if (4 == i) {
			this.tableId = buf.readVarIntFull(-1224542862) * 1438074833;
		}

	}

	void decodeLoopD(Buffer2 buf) {
		int i;
		while ((i = Buffer2.readUnsignedByte(buf, (byte) 82)) != 0) {
			decodeField(this, buf, i, 172544305);
		}

	}

	void onReset(byte b) {
	}

	void onExit() {
	}

	void onFinish() {
	}

	void decodeLoopE(Buffer2 buf) {
		int i;
		while ((i = Buffer2.readUnsignedByte(buf, (byte) 55)) != 0) {
			decodeField(this, buf, i, 1879833501);
		}

	}

	/**
	 * Must run before any cache miss, because every loader reads ArchiveHolder.archive to fetch
	 * row files.
	 */
	public static void setArchive(Archive2 archive) {
		ArchiveHolder.archive = archive;
	}

	/**
	 * Returns the cached row when present. A miss builds, caches and returns a new row even when
	 * getFile gives null; such a row has no data, so getRowValues and getValueAt return null.
	 */
	public static TableRowConfig loadById(int id) {
		TableRowConfig cacheVal = (TableRowConfig) LruCache.lookup(cache, id);
		if (cacheVal != null) {
			return cacheVal;
		} else {
			// Fetches file id from group 38; a null result skips decoding and leaves the row
			// empty.
			byte[] data = Archive2.getFile(ArchiveHolder.archive, 38, id, -138984167);
			TableRowConfig newVal = new TableRowConfig();
			if (data != null) {
				newVal.decodeAll(new Buffer2(data), (byte) 30);
			}

			dispatchReset(newVal, (byte) -33);
			// Cached under id, so later lookups by any loader variant return this same instance.
			cache.put(newVal, id);
			return newVal;
		}
	}

	/**
	 * Same steps as loadById; only the bytes passed to decodeAll and dispatchReset differ.
	 */
	public static TableRowConfig loadByIdAlt(int id) {
		TableRowConfig cacheVal = (TableRowConfig) LruCache.lookup(cache, id);
		if (cacheVal != null) {
			return cacheVal;
		} else {
			byte[] data = Archive2.getFile(ArchiveHolder.archive, 38, id, -138984167);
			TableRowConfig newVal = new TableRowConfig();
			if (data != null) {
				newVal.decodeAll(new Buffer2(data), (byte) 41);
			}

			dispatchReset(newVal, (byte) -17);
			cache.put(newVal, id);
			return newVal;
		}
	}

	/**
	 * Same effect as setArchive.
	 */
	public static void setArchiveAlt(Archive2 archive) {
		ArchiveHolder.archive = archive;
	}

	/**
	 * Same steps as loadById; only the bytes passed to decodeAll and dispatchReset differ.
	 */
	public static TableRowConfig loadByIdCopy(int id) {
		TableRowConfig cacheVal = (TableRowConfig) LruCache.lookup(cache, id);
		if (cacheVal != null) {
			return cacheVal;
		} else {
			byte[] data = Archive2.getFile(ArchiveHolder.archive, 38, id, -138984167);
			TableRowConfig newVal = new TableRowConfig();
			if (data != null) {
				newVal.decodeAll(new Buffer2(data), (byte) 85);
			}

			dispatchReset(newVal, (byte) -103);
			cache.put(newVal, id);
			return newVal;
		}
	}

	// Pushes 1 onto the script int stack if the flag is set, else 0
	static int executeOp(int opcode, ScriptData script, boolean flag, byte b) {
		// Only opcode 7108 is handled, returning 1; every other opcode returns 2 without touching
		// the stack. A b other than 6 throws, and the exception is rethrown wrapped.
		if (opcode == 7108) {
			try {
				if (b != 6) {
					throw new IllegalStateException();
				}

				ScriptState.intStack[(ScriptState.intStackSize -= 1071324675) * -1023999147 - 1] = FlagUtil.isSet(-629609218) ? 1 : 0;
				return 1;
			} catch (RuntimeException e) {
				throw ExceptionReporter.wrap(e, "va.cr(" + ')');
			}
		} else {
			return 2;
		}
	}

	public static void dispatchReset(TableRowConfig row, byte b) {
		if (row == null) {
			row.onReset(b);
		}
	}

	/**
	 * Decodes one opcode: 3 reads a slot table, 4 reads the table id, and any other opcode reads
	 * nothing. An idx at or below -53317489 aborts or throws at each guard; every caller shown
	 * passes a larger value.
	 */
	public static void decodeField(TableRowConfig row, Buffer2 buf, int i, int idx) {
		if (row == null) {
			row.decodeFieldChecked(buf, i, i);
		} else {
			try {
				if (i == 3) {
					int count = Buffer2.readUnsignedByte(buf, (byte) -59);
					if (row.objectData == null) {
						if (idx <= -53317489) {
							throw new IllegalStateException();
						}

						row.objectData = new Object[count][];
						row.intData = new int[count][];
					}

					// Example stream after the count byte: slot 0, 1 column, its type t, 2
					// entries, two values of type t, then 255 ends the list.
					for (int rowId = Buffer2.readUnsignedByte(buf, (byte) 32); rowId != 255; rowId = Buffer2.readUnsignedByte(buf, (byte) -28)) {
						if (idx <= -53317489) {
							return;
						}

						int tupleIndex = Buffer2.readUnsignedByte(buf, (byte) -12);
						int[] intArray = new int[tupleIndex];

						for (int i1 = 0; i1 < tupleIndex; ++i1) {
							if (idx <= -53317489) {
								throw new IllegalStateException();
							}

							intArray[i1] = Buffer2.readSmartUnsigned(buf, 1910102552);
						}

						Object[][] objectArray = row.objectData;
						int valueCount = Buffer2.readSmartUnsigned(buf, 1761332735);
						Object[] objectArray1 = new Object[valueCount * tupleIndex];

						for (int valueIdx = 0; valueIdx < valueCount; ++valueIdx) {
							if (idx <= -53317489) {
								return;
							}

							for (int j = 0; j < tupleIndex; ++j) {
								if (idx <= -53317489) {
									throw new IllegalStateException();
								}

								objectArray1[valueIdx * tupleIndex + j] = ValueTypes.forId(intArray[j], (byte) 24).decodeValue(buf, (byte) 64);
							}
						}

						// Values and types go under the same slot, so value r*n+c pairs with type
						// intData[slot][c].
						objectArray[rowId] = objectArray1;
						row.intData[rowId] = intArray;
					}
				} else if (4 == i) {
					if (idx <= -53317489) {
						return;
					}

					// Stored in encoded form, read back through getTableID.
					row.tableId = buf.readVarIntFull(-840700680) * 1438074833;
				}

			} catch (RuntimeException e) {
				throw ExceptionReporter.wrap(e, "va.al(" + ')');
			}
		}
	}

	/**
	 * Reads opcode bytes until 0 and decodes each; every caller shown passes a b above 1, so the
	 * terminator returns normally.
	 */
	void decodeAll(Buffer2 buf, byte b) {
		try {
			while (true) {
				int opcode = Buffer2.readUnsignedByte(buf, (byte) 25);
				if (opcode == 0) {
					// With b at 1 or less, even a well-formed stream throws at its terminator.
					if (b <= 1) {
						throw new IllegalStateException();
					}
					return;
				}

				decodeField(this, buf, opcode, 1631846637);
			}
		} catch (RuntimeException e) {
			throw ExceptionReporter.wrap(e, "va.an(" + ')');
		}
	}

	/**
	 * Applies the read-side multiplier to the encoded field set by opcode 4.
	 */
	public int getTableID() {
		return this.tableId * -1548193487;
	}

	/**
	 * Like getColumnValues, but without the check parameter or exception wrapping; returns null
	 * when no opcode 3 was decoded.
	 */
	public Object[] getValueAt(int i) {
		return this.objectData == null ? null : this.objectData[i];
	}
}
