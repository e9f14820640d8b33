/*
 * Paces a frame loop using a ring of the last ten frame timestamps. Each of sleepTicks, tick and
 * sleepTicksFixed reads the stamp written ten calls earlier and turns the elapsed time into a rate
 * and a delay. It passes the delay to RowComparator.advance and returns how many ticks to run. The
 * write index, phase, rate and delay fields carry state from call to call, so calls must arrive in
 * loop order. reset, restart and touch clear the ring, so the next call reuses the previous rate
 * and delay. Static helpers fill a slot table from entity definitions, build a palette sprite from
 * loader data and query world map entries.
 */
package unnamed;

public class FrameTimer extends Ticker {

	public static final int LIMIT = 49;

	static final int THRESHOLD = 34;

	static Frame2 spriteFrame;

	/**
	 * Points at the oldest slot, which the next pacing call first compares against and then
	 * overwrites.
	 */
	int writeIndex;

	// Ring buffer of the last ten frame timestamps
	long[] frameTimes = new long[10];

	static final float SCALE = 0.5F;

	/**
	 * Rate kept between calls; it is also the step added to phase for each tick.
	 */
	int rateScale = 1151031552;

	/**
	 * Delay that the last pacing call handed to RowComparator.advance.
	 */
	int targetRate = -997486239;

	/**
	 * Tick accumulator; only its low eight bits survive from one call to the next.
	 */
	int phase;

	/**
	 * Time of the most recent call, set by the constructor and by each pacing call.
	 */
	long lastTime;

	FrameTimer() {
		this.phase = 0;
		this.lastTime = ClientUtils3.syncedTimeMillis((byte) -110) * 5045525098828165347L;

		// Seed every slot with the start time
		for(int i = 0; i < 10; ++i) {
			this.frameTimes[i] = this.lastTime * -151150028214479669L;
		}

	}

	/**
	 * Sleeps for the given milliseconds; a RuntimeException from the sleep is rethrown through
	 * ErrorWrapper with a location tag.
	 */
	static final void sleepQuietly(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iy.aj(" + ')');
		}

	}

	@Override
	public void touch(byte check) {
		for(int i = 0; i < 10; ++i) {
			if (check != 2) {
				throw new IllegalStateException();
			}

			this.frameTimes[i] = 0L;
		}

	}

	@Override
	public void reset() {
		for(int i = 0; i < 10; ++i) {
			this.frameTimes[i] = 0L;
		}

	}

	@Override
	public void restart() {
		for(int i = 0; i < 10; ++i) {
			this.frameTimes[i] = 0L;
		}

	}

	@Override
	public int sleepTicks(int cycleMs, int minSleep) {
		// Saved so that an empty slot can restore them after the defaults below are set.
		int savedRate = this.rateScale;
		int savedTarget = this.targetRate;
		this.rateScale = 2019953740;
		this.targetRate = -997486239;
		long now = ClientUtils3.syncedTimeMillis((byte) -20);

		this.lastTime = 5045525098828165347L * now;
		if (this.frameTimes[this.writeIndex * -1528897589] == 0L) {
			this.rateScale = savedRate;
			this.targetRate = savedTarget;
		} else if (now > this.frameTimes[this.writeIndex * -1528897589]) {
			this.rateScale = (int)(2560 * cycleMs / (now - this.frameTimes[this.writeIndex * -1528897589])) * 507812697;
		}

		if (this.rateScale * 39582953 < 25) {
			this.rateScale = -189584463;
		}

		// This branch handles a fast loop. For example, cycleMs 20 with 100 ms over ten frames
		// gives 2560*20/100 = 512, which is over 256, so the rate is pinned and the delay becomes
		// 20 - 100/10 = 10 ms.
		if (this.rateScale * 39582953 > 256) {
			this.rateScale = 1151031552;
			this.targetRate = (int)(cycleMs - (now - this.frameTimes[this.writeIndex * -1528897589]) / 10L) * -997486239;
		}

		// Caps the delay at one full cycle.
		if (this.targetRate * -1309093215 > cycleMs) {
			this.targetRate = cycleMs * -997486239;
		}

		this.frameTimes[this.writeIndex * -1528897589] = now;
		this.writeIndex = (this.writeIndex * -1528897589 + 1) % 10 * 641650147;
		// Moving every live stamp forward by the delay keeps the sleep itself out of the next
		// elapsed-time measurement.
		if (this.targetRate * -1309093215 > 1) {
			for(int slot = 0; slot < 10; ++slot) {
				if (this.frameTimes[slot] != 0L) {
					this.frameTimes[slot] += this.targetRate * -1309093215;
				}
			}
		}

		// The minSleep floor is applied after the shift, so it is slept but never added to the
		// stamps.
		if (this.targetRate * -1309093215 < minSleep) {
			this.targetRate = minSleep * -997486239;
		}

		RowComparator.advance(this.targetRate * -1309093215);

		int ticks;
		// Each rate step counts as one tick until phase reaches 256; the remainder carries into
		// the next call, so fractional ticks are not lost.
		for(ticks = 0; this.phase * 1109702157 < 256; this.phase += this.rateScale * 1440376653) {
			++ticks;
		}

		this.phase = (this.phase * 1109702157 & 255) * -1947367227;
		return ticks;
	}

	@Override
	public int tick(int cycleMs, int minSleep, byte check) {
		try {
			int savedRate = this.rateScale;
			int savedTarget = this.targetRate;
			this.rateScale = 2019953740;
			this.targetRate = -997486239;
			long now = ClientUtils3.syncedTimeMillis((byte) -104);

			this.lastTime = 5045525098828165347L * now;
			if (this.frameTimes[this.writeIndex * -1528897589] == 0L) {
				if (check == 24) {
					throw new IllegalStateException();
				}

				this.rateScale = savedRate;
				this.targetRate = savedTarget;
			} else if (now > this.frameTimes[this.writeIndex * -1528897589]) {
				if (check == 24) {
					throw new IllegalStateException();
				}

				this.rateScale = (int)(2560 * cycleMs / (now - this.frameTimes[this.writeIndex * -1528897589])) * 507812697;
			}

			if (this.rateScale * 39582953 < 25) {
				if (check == 24) {
					throw new IllegalStateException();
				}

				this.rateScale = -189584463;
			}

			if (this.rateScale * 39582953 > 256) {
				if (check == 24) {
					throw new IllegalStateException();
				}

				this.rateScale = 1151031552;
				this.targetRate = (int)(cycleMs - (now - this.frameTimes[this.writeIndex * -1528897589]) / 10L) * -997486239;
			}

			if (this.targetRate * -1309093215 > cycleMs) {
				if (check == 24) {
					throw new IllegalStateException();
				}

				this.targetRate = cycleMs * -997486239;
			}

			this.frameTimes[this.writeIndex * -1528897589] = now;
			this.writeIndex = (this.writeIndex * -1528897589 + 1) % 10 * 641650147;
			if (this.targetRate * -1309093215 > 1) {
				if (check == 24) {
					throw new IllegalStateException();
				}

				for(int slot = 0; slot < 10; ++slot) {
					if (check == 24) {
						throw new IllegalStateException();
					}

					if (this.frameTimes[slot] != 0L) {
						if (check == 24) {
							throw new IllegalStateException();
						}

						this.frameTimes[slot] += this.targetRate * -1309093215;
					}
				}
			}

			if (this.targetRate * -1309093215 < minSleep) {
				if (check == 24) {
					throw new IllegalStateException();
				}

				this.targetRate = minSleep * -997486239;
			}

			RowComparator.advance(this.targetRate * -1309093215);

			int ticks;
			for(ticks = 0; this.phase * 1109702157 < 256; this.phase += this.rateScale * 1440376653) {
				if (check == 24) {
					throw new IllegalStateException();
				}

				++ticks;
			}

			this.phase = (this.phase * 1109702157 & 255) * -1947367227;
			return ticks;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iy.aj(" + ')');
		}
	}

	@Override
	public int sleepTicksFixed(int cycleMs, int minSleep) {
		int savedRate = this.rateScale;
		int savedTarget = this.targetRate;
		this.rateScale = 2019953740;
		this.targetRate = -997486239;
		long now = ClientUtils3.syncedTimeMillis((byte) -18);

		this.lastTime = 5045525098828165347L * now;
		if (this.frameTimes[this.writeIndex * -1528897589] == 0L) {
			this.rateScale = savedRate;
			this.targetRate = savedTarget;
		} else if (now > this.frameTimes[this.writeIndex * -1528897589]) {
			this.rateScale = (int)(2560 * cycleMs / (now - this.frameTimes[this.writeIndex * -1528897589])) * 507812697;
		}

		if (this.rateScale * 39582953 < 25) {
			this.rateScale = -189584463;
		}

		if (this.rateScale * 39582953 > 256) {
			this.rateScale = 1151031552;
			this.targetRate = (int)(cycleMs - (now - this.frameTimes[this.writeIndex * -1528897589]) / 10L) * -997486239;
		}

		if (this.targetRate * -1309093215 > cycleMs) {
			this.targetRate = cycleMs * -997486239;
		}

		this.frameTimes[this.writeIndex * -1528897589] = now;
		this.writeIndex = (this.writeIndex * -1528897589 + 1) % 10 * 641650147;
		if (this.targetRate * -1309093215 > 1) {
			for(int slot = 0; slot < 10; ++slot) {
				if (this.frameTimes[slot] != 0L) {
					this.frameTimes[slot] += this.targetRate * -1309093215;
				}
			}
		}

		if (this.targetRate * -1309093215 < minSleep) {
			this.targetRate = minSleep * -997486239;
		}

		RowComparator.advance(this.targetRate * -1309093215);

		int ticks;
		for(ticks = 0; this.phase * 1109702157 < 256; this.phase += this.rateScale * 1440376653) {
			++ticks;
		}

		this.phase = (this.phase * 1109702157 & 255) * -1947367227;
		return ticks;
	}

	/**
	 * Scans loaded definitions in order and stores slot + 256 for the first one that is non-null,
	 * not hidden and passes checkRevision(entityIndex, type); later matches are ignored. A b of 8
	 * returns before anything is written.
	 */
	static void assignIndex(int type, int[] tableSlots, int entityIndex, byte b) {
		try {
			for (int slot = 0; slot < EntityDefinition.loadedCount * -2122223381; ++slot) {
				if (b == 8) throw new IllegalStateException();
				EntityDefinition entityDef = FloorItem.loadDefinition(slot, -2145441165);
				if (entityDef != null) {
					if (b == 8) throw new IllegalStateException();
					if (!entityDef.hidden) {
						if (b == 8) throw new IllegalStateException();
						if (entityDef.checkRevision(entityIndex, type, -1231571640)) {
							int textClassCode;
							if (b == 8) return;
							// Lazily build the body part to equipment slot table
							if (TextClass.bodyPartSlots == null) {
								if (b == 8) throw new IllegalStateException();
								TextClass.bodyPartSlots = new int[7];
								TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1587448925;
								TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 1587448925;
								TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
								TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
								TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
								TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
								TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
							}
							// entityIndex indexes a seven-entry table, so a value outside 0 to 6
							// throws, and the error is wrapped by ErrorWrapper; the table value
							// picks the element of tableSlots that receives the result.
							textClassCode = TextClass.bodyPartSlots[entityIndex];
							tableSlots[textClassCode] = slot + 256;
							break;
						}
					}
				}
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iy.ap(" + ')');
		}
	}
	
	
	public static boolean isReady(WorldMapArea area) {
		return area.enabled;
	}

	/**
	 * Expands the first loaded sprite into one int per pixel by looking up each byte in the
	 * palette. The loader statics are nulled afterwards, so they must be filled again before
	 * another call or that call throws.
	 */
	static Frame2 buildImage(int i) {
	    try {
	        Frame2 frame = new Frame2();
	        frame.maxWidth = CacheHeader.width * -2021921949;
	        frame.maxHeight = CacheHeader.height * -1601557679;
	        frame.offsetX = CacheHeader.xOffsets[0];
	        frame.offsetY = BitPacker.spriteYOffsets[0];
	        frame.width = Level2.spriteWidths[0];
	        frame.height = EntryCodec.spriteHeights[0];
	        int pixelCount = frame.height * frame.width;
	        byte[] rawPixels = CacheHeader.pixelData[0];
	        frame.pixels = new int[pixelCount];
	        for (int idx = 0; idx < pixelCount; idx++) {
	            if (i <= -1324681625) throw new IllegalStateException();
	            // Masking turns the signed byte into an unsigned palette index from 0 to 255.
	            int paletteIdx = rawPixels[idx] & 255;
	            frame.pixels[idx] = CacheHeader.palette[paletteIdx];
	        }
	        // Release the loader's scratch data
	        CacheHeader.xOffsets = null;
	        BitPacker.spriteYOffsets = null;
	        Level2.spriteWidths = null;
	        EntryCodec.spriteHeights = null;
	        CacheHeader.palette = null;
	        CacheHeader.pixelData = null;
	        return frame;
	    } catch (RuntimeException err) {
	        throw ErrorWrapper.wrap(err, "iy.ar()");
	    }
	}

	/**
	 * Does nothing for a null manager or when no area matches widgetType.
	 */
	public static void notifyWidget(WorldMapManager mapManager, int widgetType) {
	    if (mapManager == null) {
	        return;
	    }
	    WorldMapArea target = mapManager.getArea(widgetType, -780573043);
	    if (target != null) {
	        mapManager.updateArea(target, 1171755590);
	    }
	}
	
	/**
	 * A null entry counts as unflagged; otherwise the result is true when typeFlags shares any bit
	 * with the FLAG_256 mask.
	 */
	public static boolean hasFlag(WorldEntry entry) {
		if(entry == null) return false;
		int typebits2 = ClientFlags.FLAG_256.valueAByte((byte)36);
		return (entry.typeFlags * 1101765481 & typebits2) != 0;
	}
	
}
