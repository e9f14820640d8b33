/**
 * Decodes a block from a Buffer2: a long stamp, an int revision, then opcode-tagged effects. Each
 * effect is built by its type, reads its own settings and is appended to entries. The apply
 * methods check the stamp and revision against an Archive, run every effect's applyWithFlag in
 * list order, and then lower the archive's revision; a mismatch throws before any effect runs. The
 * constructor decodes at once. The several read and apply variants share this shape and differ in
 * their constants and flag checks.
 */
public class PacketStateBuilder {
	static final int codeSeven = 7;
	static final int codeSix = 6;
	static final int codeFour = 4;
	static final int codeTwo = 2;
	static final int codeFifteen = 15;
	static final int codeFive = 5;
	static final int codeThree = 3;
	static final int codeOne = 1;
	public static final int versionTag = 74;
	static final int limitFifty = 50;
	
	static PlayerActor stateCache;
	
	static Sprite[] effectTable;
	/**
	 * This value is stored multiplied by a constant; each comparison multiplies it again before
	 * matching it with the archive's revision.
	 */
	public int revision = 1839653745;
	/**
	 * Holds effects in decode order; the apply methods walk them from head to tail.
	 */
	CircularNodeList entries;
	/**
	 * Compared with archive.archiveStamp after both values are multiplied by their own constants.
	 */
	long stamp;

	/**
	 * The list must exist before decoding because readStateChecked appends to it. The value
	 * -1984923073 is below -1871091761, so none of readStateChecked's flag checks fire from here.
	 */
	public PacketStateBuilder(Buffer2 buffer) {
		this.entries = new CircularNodeList();
		this.readStateChecked(buffer, -1984923073);
	}

	/**
	 * Decodes into an existing builder and appends to any entries it already holds, so calling it
	 * twice gives one combined list.
	 */
	public static void readChildrenStatic(PacketStateBuilder builder, Buffer2 buffer) {
		if (builder == null) {
			builder.readState(buffer);
		}

		// Stamp and revision must be read before the opcode list because the effects follow them
		// in the buffer.
		builder.stamp = buffer.readLong(1519965846) * 404058562139803791L;
		builder.revision = Buffer2.readInt(buffer, 1687107415) * -1839653745;

		// Each opcode selects the effect type to read next; opcode 0 ends the list.
		for (int opcode = Buffer2.readUnsignedByte(buffer, (byte) -82); opcode != 0; opcode = Buffer2.readUnsignedByte(buffer, (byte) -1)) {
			Effect effect;
			if (3 == opcode) {
				effect = new Pathing(builder);
			} else if (opcode == 1) {
				effect = new ColorUtil(builder);
			} else if (opcode == 13) {
				effect = new ActiveHandler(builder);
			} else if (4 == opcode) {
				effect = new Defaults(builder);
			} else if (6 == opcode) {
				effect = new ScriptOpcodeHandler(builder);
			} else if (5 == opcode) {
				effect = new ValueEntry(builder);
			} else if (opcode == 2) {
				effect = new ModelSlot(builder);
			} else if (opcode == 7) {
				effect = new RotateEffect(builder);
			} else if (14 == opcode) {
				effect = new SettingEntry(builder);
			} else if (opcode == 8) {
				effect = new PositionState(builder);
			} else if (opcode == 9) {
				effect = new TimestampedValue(builder);
			} else if (10 == opcode) {
				effect = new NamedValueEntry(builder);
			} else if (11 == opcode) {
				effect = new ShiftEffect(builder);
			} else if (opcode == 12) {
				effect = new StringEntry(builder);
			} else {
				// Opcodes 1 to 15 each map to one effect type. Any other nonzero opcode throws a
				// RuntimeException with an empty message, and effects decoded before it stay
				// appended.
				if (opcode != 15) {
					throw new RuntimeException("");
				}

				effect = new ValueRecord(builder);
			}

			// Each effect reads its own fields right after its opcode, so the next unsigned byte
			// read is the next opcode or the terminating 0.
			effect.readSettingsChecked(buffer, -1141864252);
			builder.entries.addLastNode(effect);
		}

	}

	/**
	 * Applies only when both the stamp and the revision match. Every effect then runs in list
	 * order, and archiveRevision is lowered by a constant, which changes the value that later
	 * revision checks compare against.
	 */
	public static void applyChildrenStatic(PacketStateBuilder builder, Archive archive) {
		if (archive.archiveStamp * 2512164053598525247L == builder.stamp * -1794407483040936337L && builder.revision * 761561711 == archive.archiveRevision * 620751083) {

			Effect effect;
			// Starts at pollHead and advances with nextNode until it returns null.
			for (LinkableNode node = builder.entries.pollHead(); node != null; node = builder.entries.nextNode()) {
				effect = (Effect) node;
				effect.applyWithFlag(archive, -1572789515);
			}

			// The decrement runs only after every effect has applied; if an effect throws,
			// archiveRevision keeps its old value.
			archive.archiveRevision -= 196116541;
		} else {
			// A stamp or revision mismatch throws here, before any effect touches the archive.
			throw new RuntimeException("");
		}
	}

	public static void readLimitStatic(LocalPlayer player, Buffer2 buffer, int opcode, int flag) {
		if (player == null) {
			player.refresh();
		}

		// Only opcode 1 reads anything, a medium value into player.limit. Any other opcode leaves
		// both the buffer and the player unchanged.
		if (1 == opcode) {
			player.limit = buffer.readMedium((byte) 53) * -1936937119;
		}

	}

	/**
	 * The check and apply are the same as in applyChildrenStatic, but this method uses its own
	 * revision multipliers and decrement.
	 */
	public void applyUpdate(Archive archive) {
		if (archive.archiveStamp * 2512164053598525247L == this.stamp * -1794407483040936337L && this.revision * 1222510489 == archive.archiveRevision * 499040907) {

			Effect effect;
			for (LinkableNode node = this.entries.pollHead(); node != null; node = this.entries.nextNode()) {
				effect = (Effect) node;
				effect.applyWithFlag(archive, -1572789515);
			}

			archive.archiveRevision -= 1994364798;
		} else {
			throw new RuntimeException("");
		}
	}

	/**
	 * The decode loop is the same as in readChildrenStatic, applied to this builder, but the
	 * revision is stored with a different multiplier.
	 */
	void readState(Buffer2 buffer) {
		this.stamp = buffer.readLong(1343080460) * 404058562139803791L;
		this.revision = Buffer2.readInt(buffer, 1687107415) * 1802502206;

		for (int opcode = Buffer2.readUnsignedByte(buffer, (byte) 21); opcode != 0; opcode = Buffer2.readUnsignedByte(buffer, (byte) 17)) {
			Effect effect;
			if (3 == opcode) {
				effect = new Pathing(this);
			} else if (opcode == 1) {
				effect = new ColorUtil(this);
			} else if (opcode == 13) {
				effect = new ActiveHandler(this);
			} else if (4 == opcode) {
				effect = new Defaults(this);
			} else if (6 == opcode) {
				effect = new ScriptOpcodeHandler(this);
			} else if (5 == opcode) {
				effect = new ValueEntry(this);
			} else if (opcode == 2) {
				effect = new ModelSlot(this);
			} else if (opcode == 7) {
				effect = new RotateEffect(this);
			} else if (14 == opcode) {
				effect = new SettingEntry(this);
			} else if (opcode == 8) {
				effect = new PositionState(this);
			} else if (opcode == 9) {
				effect = new TimestampedValue(this);
			} else if (10 == opcode) {
				effect = new NamedValueEntry(this);
			} else if (11 == opcode) {
				effect = new ShiftEffect(this);
			} else if (opcode == 12) {
				effect = new StringEntry(this);
			} else {
				if (opcode != 15) {
					throw new RuntimeException("");
				}

				effect = new ValueRecord(this);
			}

			effect.readSettingsChecked(buffer, -1499123666);
			this.entries.addLastNode(effect);
		}

	}

	/**
	 * Checks, applies and decrements in the same way as applyChildrenStatic, with a different
	 * decrement constant.
	 */
	public void applyRecord(Archive archive) {
		if (archive.archiveStamp * 2512164053598525247L == this.stamp * -1794407483040936337L && this.revision * 761561711 == archive.archiveRevision * 620751083) {

			Effect effect;
			for (LinkableNode node = this.entries.pollHead(); node != null; node = this.entries.nextNode()) {
				effect = (Effect) node;
				effect.applyWithFlag(archive, -1572789515);
			}

			archive.archiveRevision -= 227482684;
		} else {
			throw new RuntimeException("");
		}
	}

	/**
	 * The decode matches readChildrenStatic, using the same revision multiplier, for this builder.
	 */
	void readStateAlt(Buffer2 buffer) {
		this.stamp = buffer.readLong(1785999661) * 404058562139803791L;
		this.revision = Buffer2.readInt(buffer, 1687107415) * -1839653745;

		for (int opcode = Buffer2.readUnsignedByte(buffer, (byte) 54); opcode != 0; opcode = Buffer2.readUnsignedByte(buffer, (byte) 22)) {
			Effect effect;
			if (3 == opcode) {
				effect = new Pathing(this);
			} else if (opcode == 1) {
				effect = new ColorUtil(this);
			} else if (opcode == 13) {
				effect = new ActiveHandler(this);
			} else if (4 == opcode) {
				effect = new Defaults(this);
			} else if (6 == opcode) {
				effect = new ScriptOpcodeHandler(this);
			} else if (5 == opcode) {
				effect = new ValueEntry(this);
			} else if (opcode == 2) {
				effect = new ModelSlot(this);
			} else if (opcode == 7) {
				effect = new RotateEffect(this);
			} else if (14 == opcode) {
				effect = new SettingEntry(this);
			} else if (opcode == 8) {
				effect = new PositionState(this);
			} else if (opcode == 9) {
				effect = new TimestampedValue(this);
			} else if (10 == opcode) {
				effect = new NamedValueEntry(this);
			} else if (11 == opcode) {
				effect = new ShiftEffect(this);
			} else if (opcode == 12) {
				effect = new StringEntry(this);
			} else {
				if (opcode != 15) {
					throw new RuntimeException("");
				}

				effect = new ValueRecord(this);
			}

			effect.readSettingsChecked(buffer, -1094147119);
			this.entries.addLastNode(effect);
		}

	}

	/**
	 * A stamp mismatch throws first. With flag 1180961703 the method then returns without touching
	 * the archive; for other flags it checks the revision and applies. Every RuntimeException
	 * leaves wrapped with a context tag.
	 */
	public void applyChecked(Archive archive, int flag) {
		try {
			if (archive.archiveStamp * 2512164053598525247L != this.stamp * -1794407483040936337L) {
				throw new RuntimeException("");
			} else {
				if (flag == 1180961703) {
					return;
				}

				if (this.revision * 761561711 == archive.archiveRevision * 620751083) {

					Effect effect;
					for (LinkableNode node = this.entries.pollHead(); node != null; node = this.entries.nextNode()) {
						effect = (Effect) node;
						if (flag == 1180961703) {
							throw new IllegalStateException();
						}

						effect.applyWithFlag(archive, -1572789515);
					}

					// The decrement follows the loop, so a failure in any effect leaves
					// archiveRevision unchanged.
					archive.archiveRevision -= 196116541;
				} else {
					if (flag == 1180961703) {
						throw new IllegalStateException();
					}

					throw new RuntimeException("");
				}

			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "fp.aj(" + ')');
		}
	}

	/**
	 * This decode matches the others, but the revision is stored with the multiplier -1751006696.
	 */
	void readStateTwo(Buffer2 buffer) {
		this.stamp = buffer.readLong(1387842686) * 404058562139803791L;
		this.revision = Buffer2.readInt(buffer, 1687107415) * -1751006696;

		for (int opcode = Buffer2.readUnsignedByte(buffer, (byte) 44); opcode != 0; opcode = Buffer2.readUnsignedByte(buffer, (byte) -23)) {
			Effect effect;
			if (3 == opcode) {
				effect = new Pathing(this);
			} else if (opcode == 1) {
				effect = new ColorUtil(this);
			} else if (opcode == 13) {
				effect = new ActiveHandler(this);
			} else if (4 == opcode) {
				effect = new Defaults(this);
			} else if (6 == opcode) {
				effect = new ScriptOpcodeHandler(this);
			} else if (5 == opcode) {
				effect = new ValueEntry(this);
			} else if (opcode == 2) {
				effect = new ModelSlot(this);
			} else if (opcode == 7) {
				effect = new RotateEffect(this);
			} else if (14 == opcode) {
				effect = new SettingEntry(this);
			} else if (opcode == 8) {
				effect = new PositionState(this);
			} else if (opcode == 9) {
				effect = new TimestampedValue(this);
			} else if (10 == opcode) {
				effect = new NamedValueEntry(this);
			} else if (11 == opcode) {
				effect = new ShiftEffect(this);
			} else if (opcode == 12) {
				effect = new StringEntry(this);
			} else {
				if (opcode != 15) {
					throw new RuntimeException("");
				}

				effect = new ValueRecord(this);
			}

			effect.readSettingsChecked(buffer, -1862314440);
			this.entries.addLastNode(effect);
		}

	}

	/**
	 * Checks, applies and decrements in the same way as applyChildrenStatic.
	 */
	public void applyPatch(Archive archive) {
		if (archive.archiveStamp * 2512164053598525247L == this.stamp * -1794407483040936337L && this.revision * 761561711 == archive.archiveRevision * 620751083) {

			Effect effect;
			for (LinkableNode node = this.entries.pollHead(); node != null; node = this.entries.nextNode()) {
				effect = (Effect) node;
				effect.applyWithFlag(archive, -1572789515);
			}

			archive.archiveRevision -= 196116541;
		} else {
			throw new RuntimeException("");
		}
	}

	/**
	 * With a flag below -1871091761 the decode is ordinary. At or above it, a non-empty list
	 * throws IllegalStateException at the first opcode, which the wrapper rethrows. An empty list,
	 * whose first opcode is 0, never reaches the check.
	 */
	void readStateChecked(Buffer2 buffer, int flag) {
		try {
			this.stamp = buffer.readLong(1367831947) * 404058562139803791L;
			this.revision = Buffer2.readInt(buffer, 1687107415) * -1839653745;

			for (int opcode = Buffer2.readUnsignedByte(buffer, (byte) -53); opcode != 0; opcode = Buffer2.readUnsignedByte(buffer, (byte) 49)) {
				if (flag >= -1871091761) {
					throw new IllegalStateException();
				}

				Effect effect;
				if (3 == opcode) {
					if (flag >= -1871091761) {
						throw new IllegalStateException();
					}

					effect = new Pathing(this);
				} else if (opcode == 1) {
					if (flag >= -1871091761) {
						throw new IllegalStateException();
					}

					effect = new ColorUtil(this);
				} else if (opcode == 13) {
					if (flag >= -1871091761) {
						throw new IllegalStateException();
					}

					effect = new ActiveHandler(this);
				} else if (4 == opcode) {
					if (flag >= -1871091761) {
						throw new IllegalStateException();
					}

					effect = new Defaults(this);
				} else if (6 == opcode) {
					if (flag >= -1871091761) {
						throw new IllegalStateException();
					}

					effect = new ScriptOpcodeHandler(this);
				} else if (5 == opcode) {
					if (flag >= -1871091761) {
						throw new IllegalStateException();
					}

					effect = new ValueEntry(this);
				} else if (opcode == 2) {
					if (flag >= -1871091761) {
						return;
					}

					effect = new ModelSlot(this);
				} else if (opcode == 7) {
					if (flag >= -1871091761) {
						throw new IllegalStateException();
					}

					effect = new RotateEffect(this);
				} else if (14 == opcode) {
					if (flag >= -1871091761) {
						return;
					}

					effect = new SettingEntry(this);
				} else if (opcode == 8) {
					if (flag >= -1871091761) {
						throw new IllegalStateException();
					}

					effect = new PositionState(this);
				} else if (opcode == 9) {
					if (flag >= -1871091761) {
						throw new IllegalStateException();
					}

					effect = new TimestampedValue(this);
				} else if (10 == opcode) {
					if (flag >= -1871091761) {
						throw new IllegalStateException();
					}

					effect = new NamedValueEntry(this);
				} else if (11 == opcode) {
					if (flag >= -1871091761) {
						throw new IllegalStateException();
					}

					effect = new ShiftEffect(this);
				} else if (opcode == 12) {
					if (flag >= -1871091761) {
						throw new IllegalStateException();
					}

					effect = new StringEntry(this);
				} else {
					if (opcode != 15) {
						throw new RuntimeException("");
					}

					effect = new ValueRecord(this);
				}

				// The settings are read before the append, so an effect that fails partway through
				// its own read is never added to entries.
				effect.readSettingsChecked(buffer, -1635342078);
				this.entries.addLastNode(effect);
			}

		} catch (RuntimeException e) {
			// Every RuntimeException, including the empty-message one for an unknown opcode, is
			// rethrown wrapped with a context tag.
			throw ExceptionWrapper.wrap(e, "fp.ap(" + ')');
		}
	}
}
