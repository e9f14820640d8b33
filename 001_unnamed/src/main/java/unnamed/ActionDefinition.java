/*
 * Decodes an optional name followed by two signed bytes from a PacketBuffer2 and copies them onto
 * an ArrayUtil as name, minRank and kickRank; it also hosts static client helpers. Every decode
 * variant reads the name first and reads the rest only when the name is non-null, so a null name
 * consumes just the string. applyConfig reacts to a changed config slot in a fixed order: it
 * notifies the client, calls DisplayMode.processRegionSprites, reloads config on each world view's
 * AmbientSound entries, and then maps the slot's stored value to one setting. Which setting is
 * chosen depends on the slot definition's scaled count.
 */
package unnamed;

import java.util.Iterator;

public class ActionDefinition extends StateCodec {

	static ScreenState soundTable;

	/**
	 * First signed byte after the name; execute and run copy it to minRank.
	 */
	byte minX;

	/**
	 * Second signed byte after the name; execute and run copy it to kickRank.
	 */
	byte minY;

	/**
	 * Null means the record carries no rank bytes; even then, execute and run copy the null onto
	 * the target.
	 */
	String name;

	/**
	 * Owning group, fixed at construction.
	 */
	final GroupDefinition outer;

	ActionDefinition(GroupDefinition outer) {
		this.outer = outer;
	}

	/**
	 * Reads the name; when one is present, it discards one unsigned byte and then reads minX and
	 * minY, so the buffer advances by the string plus three bytes. The B, C and D variants read
	 * the same layout and differ only in the argument passed to readUnsignedByte.
	 */
	@Override
	void decodeFields(PacketBuffer2 buf) {
		this.name = buf.readJStringAlt((byte) -84);
		if (this.name != null) {
			// The byte's value is dropped; the read only steps past it.
			PacketBuffer2.readUnsignedByte(buf, (byte) -7);
			this.minX = buf.readByte(587875902);
			this.minY = buf.readByte(587875902);
		}

	}

	@Override
	void decodeFieldsB(PacketBuffer2 buf) {
		this.name = buf.readJStringAlt((byte) -84);
		if (this.name != null) {
			PacketBuffer2.readUnsignedByte(buf, (byte) -15);
			this.minX = buf.readByte(587875902);
			this.minY = buf.readByte(587875902);
		}

	}

	@Override
	void decodeFieldsC(PacketBuffer2 buf) {
		this.name = buf.readJStringAlt((byte) -84);
		if (this.name != null) {
			PacketBuffer2.readUnsignedByte(buf, (byte) -54);
			this.minX = buf.readByte(587875902);
			this.minY = buf.readByte(587875902);
		}

	}

	@Override
	void decodeFieldsD(PacketBuffer2 buf) {
		this.name = buf.readJStringAlt((byte) -84);
		if (this.name != null) {
			PacketBuffer2.readUnsignedByte(buf, (byte) 107);
			this.minX = buf.readByte(587875902);
			this.minY = buf.readByte(587875902);
		}

	}

	/**
	 * Checked variant. When a name is present, flags must equal -830685594, otherwise
	 * IllegalStateException is raised after the name has already been consumed. A null name skips
	 * the check. Runtime failures are rethrown wrapped with a location tag.
	 */
	@Override
	void decode(PacketBuffer2 buf, int flags) {
		try {
			this.name = buf.readJStringAlt((byte) -84);
			if (this.name != null) {
				if (flags != -830685594) {
					throw new IllegalStateException();
				}

				PacketBuffer2.readUnsignedByte(buf, (byte) 90);
				this.minX = buf.readByte(587875902);
				this.minY = buf.readByte(587875902);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gs.ap()");
		}
	}

	/**
	 * Always overwrites blitter.name, even with null, but leaves minRank and kickRank untouched
	 * when the name is null, so they keep whatever an earlier step set.
	 */
	@Override
	void execute(ArrayUtil blitter) {
		blitter.name = this.name;
		if (this.name != null) {
			blitter.minRank = this.minX;
			blitter.kickRank = this.minY;
		}

	}

	/**
	 * Like execute, but the rank fields are copied only when flag is 0; any other flag still sets
	 * the name.
	 */
	@Override
	void run(ArrayUtil blitter, byte flag) {
		try {
			blitter.name = this.name;
			if (this.name != null && flag == 0) {
				blitter.minRank = this.minX;
				blitter.kickRank = this.minY;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gs.aj()");
		}
	}

	/**
	 * Closes the main data file, then flushes the index caches, the main index cache and the
	 * random-data cache. Any Exception is swallowed, so a failure part-way leaves the later caches
	 * unflushed without notice.
	 */
	public static void resetInterfaces(short flags) {
		try {
			FileStoreConfig.mainDataFile.closeFile(1512041948);

			// The loop bound is updateNumber multiplied by a constant. If the loop runs at all, a
			// flags value other than 255 returns on the first pass, before any cache is flushed.
			// With a bound of 0, the main and random-data caches are flushed whatever flags is.
			for (int index = 0; index < FileStoreConfig.updateNumber * -1629678375; ++index) {
				if (flags != 255) {
					return;
				}

				FileStoreConfig.indexCaches[index].flushChecked(1402404852);
			}

			FileStoreConfig.mainIndexCache.flushChecked(-626107067);
			FileStoreConfig.randomDatCache.flushChecked(1671371280);
		} catch (Exception e) {
			;
		}
	}

	/**
	 * Ignores its argument and returns ClientState.screenIndex multiplied by a constant.
	 */
	static int getLoginState(byte b) {
		try {
			return -63164875 * ClientState.screenIndex;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gs.ay()");
		}
	}

	/**
	 * Applies the value now held in BitPacker.bitStore[cacheSlot]. secondaryParam acts as a guard:
	 * at or below 1747456830, most branches throw IllegalStateException or return early, so only
	 * larger values let every reachable branch take effect.
	 */
	static final void applyConfig(int cacheSlot, int secondaryParam) {
		// This call sits before the try block, so an exception from onVarpChanged escapes without
		// the location wrapper.
		client.onVarpChanged(cacheSlot);

		try {
			DisplayMode.processRegionSprites(1096319876);

			Iterator iterator = client.worldViews.iterator();

			// Walks each world view's projectile list, treating each node as an AmbientSound; a
			// null node moves on to the next view.
			views:
			while (iterator.hasNext()) {
				if (secondaryParam <= 1747456830) {
					throw new IllegalStateException();
				}

				WorldViewImpl worldView = (WorldViewImpl) iterator.next();
				LinkableNode node = (worldView.getProjectilesChecked(-754825275)).first();

				while (true) {
					AmbientSound entry = (AmbientSound) node;
					if (entry == null) {
						continue views;
					}

					if (secondaryParam <= 1747456830) {
						throw new IllegalStateException();
					}

					// Only entries that already have a config get it reloaded.
					if (entry.config != null) {
						if (secondaryParam <= 1747456830) {
							return;
						}

						entry.reloadConfig((byte) -51);
					}

					node = (worldView.getProjectilesChecked(1281816402)).next();
				}
			}

			// The definition's count field, after scaling, selects the setting this slot drives,
			// and a count of 0 changes nothing more. The branches below are separate ifs, but at
			// most one matches because sf holds a single value.
			int sf = FriendsChatManager2.loadDefinition(cacheSlot, -886294915).count * 533587421;
			if (sf != 0) {
				int value = BitPacker.bitStore[cacheSlot];
				// Type 1: values 1 to 4 call Point2.tickAll with 0.9, 0.8, 0.7 and 0.6; any other
				// value does nothing.
				if (sf == 1) {
					if (secondaryParam <= 1747456830) {
						throw new IllegalStateException();
					}

					if (value == 1) {
						if (secondaryParam <= 1747456830) {
							throw new IllegalStateException();
						}

						Point2.tickAll(0.9D);
					}

					if (value == 2) {
						if (secondaryParam <= 1747456830) {
							throw new IllegalStateException();
						}
						Point2.tickAll(0.8D);
					}

					if (value == 3) {
						if (secondaryParam <= 1747456830) {
							return;
						}

						Point2.tickAll(0.7D);
					}

					if (value == 4) {
						if (secondaryParam <= 1747456830) {
							throw new IllegalStateException();
						}

						Point2.tickAll(0.6D);
					}
				}

				// Type 3: values 0 to 4 set music volume 255, 192, 128, 64 and 0. The first step
				// is 63 and the later steps are 64.
				if (sf == 3) {
					if (secondaryParam <= 1747456830) {
						throw new IllegalStateException();
					}

					if (value == 0) {
						if (secondaryParam <= 1747456830) {
							throw new IllegalStateException();
						}

						SegmentPath.setMusicVolume(255, (byte) -75);
					}

					if (1 == value) {
						if (secondaryParam <= 1747456830) {
							throw new IllegalStateException();
						}

						SegmentPath.setMusicVolume(192, (byte) -13);
					}

					if (2 == value) {
						SegmentPath.setMusicVolume(128, (byte) -10);
					}

					if (value == 3) {
						if (secondaryParam <= 1747456830) {
							return;
						}

						SegmentPath.setMusicVolume(64, (byte) -16);
					}

					if (4 == value) {
						if (secondaryParam <= 1747456830) {
							throw new IllegalStateException();
						}

						SegmentPath.setMusicVolume(0, (byte) -46);
					}
				}

				// Type 4: values 0 to 4 give levels 127, 96, 64, 32 and 0. The first step is 31
				// and the later steps are 32.
				if (sf == 4) {
					if (secondaryParam <= 1747456830) {
						throw new IllegalStateException();
					}

					if (value == 0) {
						if (secondaryParam <= 1747456830) {
							throw new IllegalStateException();
						}

						CellGrid.setClampedLevel(127, -260512572);
					}

					if (1 == value) {
						if (secondaryParam <= 1747456830) {
							throw new IllegalStateException();
						}

						CellGrid.setClampedLevel(96, -260512572);
					}

					if (2 == value) {
						if (secondaryParam <= 1747456830) {
							throw new IllegalStateException();
						}

						CellGrid.setClampedLevel(64, -260512572);
					}

					if (value == 3) {
						if (secondaryParam <= 1747456830) {
							return;
						}

						CellGrid.setClampedLevel(32, -260512572);
					}

					if (4 == value) {
						CellGrid.setClampedLevel(0, -260512572);
					}
				}

				// Type 5: the option is on only for value 1, and any other value turns it off.
				if (sf == 5) {
					if (secondaryParam <= 1747456830) {
						throw new IllegalStateException();
					}

					boolean enabled;
					if (1 == value) {
						if (secondaryParam <= 1747456830) {
							throw new IllegalStateException();
						}

						enabled = true;
					} else {
						enabled = false;
					}

					client.optionEnabled = enabled;
				}

				// Type 6 stores the raw value multiplied by a constant.
				if (6 == sf) {
					client.optionValue = 1778965693 * value;
				}

				// Type 9 changes no state and only runs the guard.
				if (sf == 9) {
					if (secondaryParam <= 1747456830) {
						throw new IllegalStateException();
					}
				}

				// Type 10 uses the same 127/96/64/32/0 table as type 4, applied through
				// ClearRequestTask.setClamped.
				if (10 == sf) {
					if (value == 0) {
						if (secondaryParam <= 1747456830) {
							throw new IllegalStateException();
						}

						ClearRequestTask.setClamped(127, (byte) 69);
					}

					if (value == 1) {
						if (secondaryParam <= 1747456830) {
							throw new IllegalStateException();
						}

						ClearRequestTask.setClamped(96, (byte) 26);
					}

					if (2 == value) {
						if (secondaryParam <= 1747456830) {
							throw new IllegalStateException();
						}

						ClearRequestTask.setClamped(64, (byte) 26);
					}

					if (3 == value) {
						ClearRequestTask.setClamped(32, (byte) 21);
					}

					if (value == 4) {
						ClearRequestTask.setClamped(0, (byte) 68);
					}
				}

				// Type 17 keeps only the low 16 bits before scaling; for example, 0x12345 is
				// stored as 0x2345.
				if (sf == 17) {
					if (secondaryParam <= 1747456830) {
						throw new IllegalStateException();
					}

					client.maskedOption = -608185183 * (value & '\uffff');
				}

				if (sf == 18) {
					if (secondaryParam <= 1747456830) {
						throw new IllegalStateException();
					}

					// An unknown id falls back to ItemLookup.ZERO.
					client.primaryWaveType = (ItemLookup) AnimLoadThreadFactory.findById(ItemLookup.getAll(), value, (byte) 1);
					if (client.primaryWaveType == null) {
						if (secondaryParam <= 1747456830) {
							throw new IllegalStateException();
						}

						client.primaryWaveType = ItemLookup.ZERO;
					}
				}

				// Type 19: -1 stores 137043421, which is what the unmasked -1 times -137043421
				// would give. Other values keep only their low 11 bits, so 2050 becomes 2.
				if (19 == sf) {
					if (value == -1) {
						if (secondaryParam <= 1747456830) {
							throw new IllegalStateException();
						}

						client.limitedOption = 137043421;
					} else {
						client.limitedOption = (value & 2047) * -137043421;
					}
				}

				// Type 22 mirrors type 18 for the secondary wave type, but the ZERO fallback
				// applies only when secondaryParam passes the guard; otherwise an unknown id
				// leaves null.
				if (sf == 22) {
					client.secondaryWaveType = (ItemLookup) AnimLoadThreadFactory.findById(ItemLookup.getAll(), value, (byte) 1);
					if (client.secondaryWaveType == null && secondaryParam > 1747456830) {
						client.secondaryWaveType = ItemLookup.ZERO;
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gs.nq()");
		}
	}
}
