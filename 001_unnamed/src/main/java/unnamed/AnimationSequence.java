/*
 * Decodes a record from a PacketBuffer2 into a key, a revision and an ordered list of steps, then
 * later replays those steps against an ArchiveHolder whose key and revision match. Decoding reads
 * a long key and an int revision, then loops over type bytes until it reads a zero byte. Each byte
 * from 1 to 15 picks a SequenceStep subclass built with the owning sequence; that step reads its
 * own fields from the same buffer and is appended to the list. Applying compares key and revision
 * with the holder's, runs the steps in list order and then changes the holder's revision, or
 * throws when they differ. A separate static helper redraws the item layer of one scene tile from
 * its ground item queue.
 */
package unnamed;

public class AnimationSequence {

	static final int STEP_SCALE = 7;
	static final int STEP_GROUP = 6;
	static final int STEP_FRAME = 4;
	static final int STEP_BRANCH = 2;
	static final int STEP_END = 15;
	static final int STEP_FADE = 5;
	static final int STEP_MOVE = 3;
	static final int STEP_DELAY = 1;
	public static final int FORMAT_VERSION = 74;
	static final int MAX_DEPTH = 50;
	static PlayerActor localPlayer;
	static Frame2[] workerTables;

	long key;
	public int revision;
	/**
	 * Holds steps in the order their records appeared in the buffer. The decode methods append to
	 * it, and the apply methods walk it from the front with getFirstNode and then pollFirst.
	 */
	CircularList steps;

	/**
	 * The list must exist before readSteps runs, since each decoded step is appended to it. The
	 * guard passed here is below the threshold readSteps tests, so its guard checks never fire.
	 * The revision set on the line above is replaced by the decoded one.
	 */
	public AnimationSequence(PacketBuffer2 buffer) {
		this.revision = 1839653745;
		this.steps = new CircularList();
		this.readSteps(buffer, -1984923073);
	}

	/**
	 * Static form of decodeFields that fills an existing sequence. The list is not cleared, so
	 * decoding into a sequence that already holds steps adds the new steps after the old ones.
	 */
	public static void decodeInto(AnimationSequence sequence, PacketBuffer2 buffer) {
		if (sequence == null) {
			sequence.decodeFields(buffer);
		}

		// Key and revision come first in the record, before any type byte. They are stored
		// multiplied by fixed constants, and the apply methods multiply again before comparing, so
		// the stored form decides whether a holder matches.
		sequence.key = buffer.readLong(1519965846) * 404058562139803791L;
		sequence.revision = PacketBuffer2.readInt(buffer, 1687107415) * -1839653745;
		// Step records follow until a zero type byte.
		for (int stepType = PacketBuffer2.readUnsignedByte(buffer, (byte) -82); stepType != 0; stepType = PacketBuffer2.readUnsignedByte(buffer, (byte) -1)) {
			SequenceStep step;
			if (3 == stepType) {
				step = new EntryCodec(sequence);
			} else if (stepType == 1) {
				step = new ChatMessage2(sequence);
			} else if (stepType == 13) {
				step = new CacheFileEntry(sequence);
			} else if (4 == stepType) {
				step = new AreaDefinition(sequence);
			} else if (6 == stepType) {
				step = new CacheIndexState(sequence);
			} else if (5 == stepType) {
				step = new IntSetting(sequence);
			} else if (stepType == 2) {
				step = new PopulatedText(sequence);
			} else if (stepType == 7) {
				step = new ScaleStep(sequence);
			} else if (14 == stepType) {
				step = new PanelState(sequence);
			} else if (stepType == 8) {
				step = new PointState(sequence);
			} else if (stepType == 9) {
				step = new TimedPositionState(sequence);
			} else if (10 == stepType) {
				step = new NamedState(sequence);
			} else if (11 == stepType) {
				step = new TransformStep(sequence);
			} else if (stepType == 12) {
				step = new TextState(sequence);
			} else {
				if (stepType != 15) {
					throw new RuntimeException("");
				}

				step = new ConfigEntry(sequence);
			}

			// The step has to read its fields before the next type byte is read, because its data
			// sits between the two type bytes. Building the wrong subclass would shift every later
			// read.
			step.decode(buffer, -1141864252);
			sequence.steps.appendNode(step);
		}
	}

	/**
	 * Same layout and dispatch as decodeInto, filling this sequence.
	 */
	void decodeFields(PacketBuffer2 buffer) {
		this.key = buffer.readLong(1343080460) * 404058562139803791L;
		this.revision = PacketBuffer2.readInt(buffer, 1687107415) * -1839653745;
		for (int stepType = PacketBuffer2.readUnsignedByte(buffer, (byte) 21); stepType != 0; stepType = PacketBuffer2.readUnsignedByte(buffer, (byte) 17)) {
			SequenceStep step;
			if (stepType == 3) {
				step = new EntryCodec(this);
			} else if (stepType == 1) {
				step = new ChatMessage2(this);
			} else if (stepType == 13) {
				step = new CacheFileEntry(this);
			} else if (stepType == 4) {
				step = new AreaDefinition(this);
			} else if (stepType == 6) {
				step = new CacheIndexState(this);
			} else if (stepType == 5) {
				step = new IntSetting(this);
			} else if (stepType == 2) {
				step = new PopulatedText(this);
			} else if (stepType == 7) {
				step = new ScaleStep(this);
			} else if (stepType == 14) {
				step = new PanelState(this);
			} else if (stepType == 8) {
				step = new PointState(this);
			} else if (stepType == 9) {
				step = new TimedPositionState(this);
			} else if (stepType == 10) {
				step = new NamedState(this);
			} else if (stepType == 11) {
				step = new TransformStep(this);
			} else if (stepType == 12) {
				step = new TextState(this);
			} else {
				if (stepType != 15) {
					throw new RuntimeException("");
				}

				step = new ConfigEntry(this);
			}

			step.decode(buffer, -1499123666);
			this.steps.appendNode(step);
		}

	}

	/**
	 * Reads the same record layout as decodeFields; only the values handed to the buffer reads
	 * differ.
	 */
	void readStepsAlt(PacketBuffer2 buffer) {
		this.key = buffer.readLong(1785999661) * 404058562139803791L;
		this.revision = PacketBuffer2.readInt(buffer, 1687107415) * -1839653745;
		for (int stepType = PacketBuffer2.readUnsignedByte(buffer, (byte) 54); stepType != 0; stepType = PacketBuffer2.readUnsignedByte(buffer, (byte) 22)) {
			SequenceStep step;
			if (stepType == 3) {
				step = new EntryCodec(this);
			} else if (stepType == 1) {
				step = new ChatMessage2(this);
			} else if (stepType == 13) {
				step = new CacheFileEntry(this);
			} else if (stepType == 4) {
				step = new AreaDefinition(this);
			} else if (stepType == 6) {
				step = new CacheIndexState(this);
			} else if (stepType == 5) {
				step = new IntSetting(this);
			} else if (stepType == 2) {
				step = new PopulatedText(this);
			} else if (stepType == 7) {
				step = new ScaleStep(this);
			} else if (stepType == 14) {
				step = new PanelState(this);
			} else if (stepType == 8) {
				step = new PointState(this);
			} else if (stepType == 9) {
				step = new TimedPositionState(this);
			} else if (stepType == 10) {
				step = new NamedState(this);
			} else if (stepType == 11) {
				step = new TransformStep(this);
			} else if (stepType == 12) {
				step = new TextState(this);
			} else {
				if (stepType != 15) {
					throw new RuntimeException("");
				}

				step = new ConfigEntry(this);
			}

			step.decode(buffer, -1094147119);
			this.steps.appendNode(step);
		}

	}

	/**
	 * Reads the same record layout as decodeFields and readStepsAlt.
	 */
	void readStepsAlt2(PacketBuffer2 buffer) {
		this.key = buffer.readLong(1387842686) * 404058562139803791L;
		this.revision = PacketBuffer2.readInt(buffer, 1687107415) * -1839653745;
		for (int stepType = PacketBuffer2.readUnsignedByte(buffer, (byte) 44); stepType != 0; stepType = PacketBuffer2.readUnsignedByte(buffer, (byte) -23)) {
			SequenceStep step;
			if (stepType == 3) {
				step = new EntryCodec(this);
			} else if (stepType == 1) {
				step = new ChatMessage2(this);
			} else if (stepType == 13) {
				step = new CacheFileEntry(this);
			} else if (stepType == 4) {
				step = new AreaDefinition(this);
			} else if (stepType == 6) {
				step = new CacheIndexState(this);
			} else if (stepType == 5) {
				step = new IntSetting(this);
			} else if (stepType == 2) {
				step = new PopulatedText(this);
			} else if (stepType == 7) {
				step = new ScaleStep(this);
			} else if (stepType == 14) {
				step = new PanelState(this);
			} else if (stepType == 8) {
				step = new PointState(this);
			} else if (stepType == 9) {
				step = new TimedPositionState(this);
			} else if (stepType == 10) {
				step = new NamedState(this);
			} else if (stepType == 11) {
				step = new TransformStep(this);
			} else if (stepType == 12) {
				step = new TextState(this);
			} else {
				if (stepType != 15) {
					throw new RuntimeException("");
				}

				step = new ConfigEntry(this);
			}

			step.decode(buffer, -1862314440);
			this.steps.appendNode(step);
		}

	}

	/**
	 * The constructor uses this method. With guard at or above -1871091761, the first nonzero type
	 * byte ends decoding with an IllegalStateException after key and revision are already set,
	 * while a record whose first type byte is zero still decodes with no steps. For example, guard
	 * 0 on a record with one step throws, but guard -1984923073 decodes it.
	 */
	void readSteps(PacketBuffer2 buffer, int guard) {
		try {
			this.key = buffer.readLong(1367831947) * 404058562139803791L;
			this.revision = PacketBuffer2.readInt(buffer, 1687107415) * -1839653745;
			for (int stepType = PacketBuffer2.readUnsignedByte(buffer, (byte) -53); stepType != 0; stepType = PacketBuffer2.readUnsignedByte(buffer, (byte) 49)) {
				if (guard >= -1871091761) {
					throw new IllegalStateException();
				}

				SequenceStep step;
				if (3 == stepType) {
					if (guard >= -1871091761) {
						throw new IllegalStateException();
					}

					step = new EntryCodec(this);
				} else if (stepType == 1) {
					if (guard >= -1871091761) {
						throw new IllegalStateException();
					}

					step = new ChatMessage2(this);
				} else if (stepType == 13) {
					if (guard >= -1871091761) {
						throw new IllegalStateException();
					}

					step = new CacheFileEntry(this);
				} else if (4 == stepType) {
					if (guard >= -1871091761) {
						throw new IllegalStateException();
					}

					step = new AreaDefinition(this);
				} else if (6 == stepType) {
					if (guard >= -1871091761) {
						throw new IllegalStateException();
					}

					step = new CacheIndexState(this);
				} else if (5 == stepType) {
					if (guard >= -1871091761) {
						throw new IllegalStateException();
					}

					step = new IntSetting(this);
				} else if (stepType == 2) {
					if (guard >= -1871091761) {
						return;
					}

					step = new PopulatedText(this);
				} else if (stepType == 7) {
					if (guard >= -1871091761) {
						throw new IllegalStateException();
					}

					step = new ScaleStep(this);
				} else if (14 == stepType) {
					if (guard >= -1871091761) {
						return;
					}

					step = new PanelState(this);
				} else if (stepType == 8) {
					if (guard >= -1871091761) {
						throw new IllegalStateException();
					}

					step = new PointState(this);
				} else if (stepType == 9) {
					if (guard >= -1871091761) {
						throw new IllegalStateException();
					}

					step = new TimedPositionState(this);
				} else if (10 == stepType) {
					if (guard >= -1871091761) {
						throw new IllegalStateException();
					}

					step = new NamedState(this);
				} else if (11 == stepType) {
					if (guard >= -1871091761) {
						throw new IllegalStateException();
					}

					step = new TransformStep(this);
				} else if (stepType == 12) {
					if (guard >= -1871091761) {
						throw new IllegalStateException();
					}

					step = new TextState(this);
				} else {
					if (stepType != 15) {
						throw new RuntimeException("");
					}

					step = new ConfigEntry(this);
				}

				step.decode(buffer, -1635342078);
				this.steps.appendNode(step);
			}

		} catch (RuntimeException e) {
			// Every RuntimeException from the reads, from a step's decode or from the unknown-type
			// check leaves through ErrorWrapper.wrap with this method's tag.
			throw ErrorWrapper.wrap(e, "fp.ap()");
		}
	}

	/**
	 * Only opcode 1 reads anything, taking a medium value from the buffer into animationId. Every
	 * other opcode leaves both the buffer position and the state unchanged.
	 */
	public static void readHeaderField(ColorDefinition state, PacketBuffer2 buffer, int opcode, int flag) {
		if (state == null) {
			state.refreshColor();
		}

		if (1 == opcode) {
			state.animationId = buffer.readMedium((byte) 53) * -1936937119;
		}

	}

	/**
	 * Static form of applyAll. Key and revision are compared as products with fixed multipliers
	 * rather than directly, with the usual long and int overflow. Only when both match are the
	 * steps run; otherwise a RuntimeException with an empty message is thrown before any step
	 * touches the holder.
	 */
	public static void applyTo(AnimationSequence sequence, ArchiveHolder holder) {
		if (holder.key * 2512164053598525247L == sequence.key * -1794407483040936337L && 761561711 * sequence.revision == holder.revision * 620751083) {
			for (SequenceStep step = (SequenceStep)sequence.steps.getFirstNode(); step != null; step = (SequenceStep)sequence.steps.pollFirst()) {
				step.run(holder, -1572789515);
			}

			// The holder's revision changes only after the loop finishes, so a step that throws
			// leaves it as it was.
			holder.revision -= 196116541;
		} else {
			throw new RuntimeException("");
		}
	}

	/**
	 * Same check-and-run as applyAll.
	 */
	public void apply(ArchiveHolder holder) {
		if (holder.key * 2512164053598525247L == this.key * -1794407483040936337L && 761561711 * this.revision == holder.revision * 620751083) {
			for (SequenceStep step = (SequenceStep)this.steps.getFirstNode(); step != null; step = (SequenceStep)this.steps.pollFirst()) {
				step.run(holder, -1572789515);
			}

			holder.revision -= 196116541;
		} else {
			throw new RuntimeException("");
		}
	}

	/**
	 * Same check-and-run as applyAll.
	 */
	public void applyChecked(ArchiveHolder holder) {
		if (holder.key * 2512164053598525247L == this.key * -1794407483040936337L && 761561711 * this.revision == holder.revision * 620751083) {
			for (SequenceStep step = (SequenceStep)this.steps.getFirstNode(); step != null; step = (SequenceStep)this.steps.pollFirst()) {
				step.run(holder, -1572789515);
			}

			holder.revision -= 196116541;
		} else {
			throw new RuntimeException("");
		}
	}

	/**
	 * Works like applyAll but adds a guard. When the keys match and guard equals 1180961703, it
	 * returns at once without checking the revision or running any step. A key mismatch throws
	 * whatever the guard, and every RuntimeException is passed through ErrorWrapper.wrap.
	 */
	public void applyGuarded(ArchiveHolder holder, int guard) {
		try {
			if (holder.key * 2512164053598525247L == this.key * -1794407483040936337L) {
				if (guard == 1180961703) {
					return;
				}

				if (this.revision * 761561711 == holder.revision * 620751083) {
					for (SequenceStep step = (SequenceStep)this.steps.getFirstNode(); step != null; step = (SequenceStep)this.steps.pollFirst()) {
						if (guard == 1180961703) {
							throw new IllegalStateException();
						}

						step.run(holder, -1572789515);
					}

					holder.revision -= 196116541;
					return;
				}

				if (guard == 1180961703) {
					throw new IllegalStateException();
				}
			}

			throw new RuntimeException("");
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fp.aj()");
		}
	}

	/**
	 * applyTo, apply and applyChecked repeat this check, loop and revision update line for line,
	 * and applyGuarded differs only by its guard and the error wrapping.
	 */
	public void applyAll(ArchiveHolder holder) {
		if (holder.key * 2512164053598525247L == this.key * -1794407483040936337L && 761561711 * this.revision == holder.revision * 620751083) {
			for (SequenceStep step = (SequenceStep)this.steps.getFirstNode(); step != null; step = (SequenceStep)this.steps.pollFirst()) {
				step.run(holder, -1572789515);
			}

			holder.revision -= 196116541;
		} else {
			throw new RuntimeException("");
		}
	}

	/**
	 * Shows the ground items queued at (plane, x, y) of view on its scene tile, the first three of
	 * the pile from bottom to top; an empty pile leaves the tile without an item layer.
	 */
	static void updateGroundPile(WorldViewImpl view, int plane, int x, int y) {
		LinkedQueue pile = view.groundQueues[plane][x][y];
		FloorItem bottom = pile == null ? null : (FloorItem) pile.first();
		if (bottom == null) {
			view.scene.removeItemLayer(plane, x, y);
			return;
		}
		// The second and third items are read only while the queue keeps yielding them. top stays
		// null when middle is null, so a one-item pile never calls next a second time.
		FloorItem middle = (FloorItem) pile.next();
		FloorItem top = middle == null ? null : (FloorItem) pile.next();
		int[][] heights = view.tileHeights[plane];
		// The item layer sits at the mean height of the tile's four corners, summed and shifted
		// right by two; corners 10, 12, 14 and 16 give 52 >> 2 = 13. x + 1 and y + 1 index the
		// neighbouring corners, so the height grid has to extend one past the tile.
		int z = heights[x][y] + heights[x + 1][y] + heights[x][y + 1] + heights[x + 1][y + 1] >> 2;
		// The tag is built from the same plane and coordinates, with 3 as its fourth argument and
		// the view id as its last.
		view.scene.addItemLayer(plane, x, y, z, bottom, client.computeTag(plane, x, y, 3, false, 0, view.id * -139155621), middle, top);
	}
}
