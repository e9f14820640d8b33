/*
 * Generates 32-bit pseudo-random words in batches of 256. The constructor copies seed words into
 * state, seed folds them through an eight-word mixing network into results, and stepChecked then
 * walks results to produce a fresh batch of output words in state. Readers check cursor and, when
 * it decodes to zero, call stepChecked to refill state before reading. mixer, counter, total and
 * cursor are shared by every step and read method and are kept in a multiplied stored form, so
 * each read and each write passes through a constant multiply. Two static helpers sit alongside:
 * one detaches the shared InputState listeners from a component, and one places a timed entry into
 * one of four hitsplat slots on an Actor.
 */
package unnamed;

import jvva.awt.Component;

/**
 * ISAAC-style pseudo-random number generator. The counters are stored
 * multiplied by constants and decoded on every read.
 */
public final class IsaacRandom {
	static final int SIZE = 256;
	static final int ROUNDS = 8;
	/**
	 * Carried from one position to the next inside a step and reshifted at every position; each
	 * step reads it multiplied by one constant and stores it multiplied by another.
	 */
	int mixer;
	/**
	 * Moved once per batch, at the start of a step, and added into total, so successive batches
	 * differ even when results is unchanged.
	 */
	int counter;
	/**
	 * Position in state, in stored form; a decoded value of zero means the batch is used up and
	 * the next read must refill it first.
	 */
	int cursor;
	/**
	 * Running accumulator folded into every output word; it is bumped by counter at the start of
	 * each batch and replaced at every position.
	 */
	int total;
	/**
	 * Internal 256-word memory that each step both reads and rewrites; in stepChecked every index
	 * into it is masked into 0 to 255.
	 */
	int[] results = new int[256];
	/**
	 * Holds the seed words until seed runs, and afterwards each batch of 256 output words that the
	 * read methods return.
	 */
	int[] state = new int[256];

	/**
	 * Copies seeds into the front of state. A seed array longer than 256 throws
	 * ArrayIndexOutOfBoundsException, and a shorter one leaves the remaining words at zero.
	 */
	public IsaacRandom(int[] seeds) {
		for (int i = 0; i < seeds.length; i++) {
			state[i] = seeds[i];
		}
		// 1100004164 is above the 88409700 threshold tested inside seed, so neither its early
		// return nor its exception fires, and the key schedule and first batch both run here.
		seed(1100004164);
	}

	/**
	 * The one shared InputState instance is removed as mouse, motion and focus listener, and its
	 * state is then cleared. Runtime failures are rethrown wrapped with a tag.
	 */
	static void detachListeners(Component component, byte flag) {
		try {
			component.removeMouseListener(InputState.instance);
			component.removeMouseMotionListener(InputState.instance);
			component.removeFocusListener(InputState.instance);
			// Cleared only after all three removals return; if one of them throws, the field keeps
			// its old value and the failure surfaces as the wrapped exception.
			InputState.buttonVolatile = 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.ap(" + ')');
		}
	}

	/**
	 * Static form of nextResult: same refill test, same reset value and same read index, applied
	 * to the given instance.
	 */
	public static int readNext(IsaacRandom isaac) {
		if (isaac == null) {
			isaac.nextResult();
		}
		if (isaac.cursor * 1334329765 == 0) {
			isaac.stepChecked((byte) -35);
			isaac.cursor = 406787328;
		}
		// The word is read at decoded cursor minus one, and this method leaves cursor unchanged.
		return isaac.state[isaac.cursor * -103606211 - 1];
	}

	// Stores the entry in a free slot, or replaces the slot with the lowest end cycle or value.
	public static void updateSlot(Actor actor, int id, int value, int extra, int param, int cycle, int duration) {
		if (actor == null) {
			actor.getAnimationFrame();
		}
		// found serves both as the round-robin probe counter and as the index of the lowest slot
		// in replacement mode.
		int found = 0;
		// allFree stays 1 only if every slot ends at or before cycle, and allBusy only if every
		// slot ends after it; with end cycles {10, 50, 5, 60} and cycle 20, both drop to 0.
		int allFree = 1;
		int allBusy = 1;
		for (int index = 0; index < 4; index++) {
			if (actor.hitsplatCycles[index] > cycle) {
				allFree = 0;
			} else {
				allBusy = 0;
			}
		}
		int chosen = -1;
		int replaceMode;
		int extraDuration;
		// A non-negative id looks up its definition, which supplies the replacement rule and an
		// extra duration, both in stored form; a negative id means mode -1 and no extra time.
		if (id >= 0) {
			ObjectDefinition3 definition = UserSettings.getDefinition(id, (byte) 2);
			replaceMode = definition.lightness * -457678273;
			extraDuration = definition.sizeFactor * 1800299179;
		} else {
			extraDuration = 0;
			replaceMode = -1;
		}
		// At least one slot is free, so one is taken in round-robin order starting at
		// hitsplatIndex.
		if (allBusy == 0) {
			if (allFree != 0) {
				// When every slot is free, the rotation restarts at slot 0.
				actor.hitsplatIndex = (byte) 0;
			}
			// hitsplatIndex advances modulo 4 on every probe, including the one that succeeds, so
			// the next call starts just past the chosen slot. With ends {10, 50, 5, 60}, cycle 20
			// and hitsplatIndex 1, slot 1 is skipped, slot 2 is chosen, and hitsplatIndex is left
			// at 3.
			for (/**/; found < 4; found++) {
				byte current = actor.hitsplatIndex;
				actor.hitsplatIndex = (byte) ((actor.hitsplatIndex + 1) % 4);
				if (actor.hitsplatCycles[current] <= cycle) {
					chosen = current;
					break;
				}
			}
		} else {
			// Every slot is busy, and mode -1 drops the new entry.
			if (replaceMode == -1) {
				return;
			}
			int lowest;
			// Mode 0 replaces the slot that ends soonest and mode 1 the slot with the smallest
			// value; any other mode leaves found at 0 and so overwrites slot 0.
			if (replaceMode == 0) {
				lowest = actor.hitsplatCycles[0];
			} else if (1 == replaceMode) {
				lowest = actor.hitsplatValues[0];
			} else {
				lowest = 0;
			}
			// The strict less-than keeps the first of several equal minima.
			for (int index = 1; index < 4; index++) {
				if (replaceMode == 0) {
					if (actor.hitsplatCycles[index] < lowest) {
						lowest = actor.hitsplatCycles[index];
						found = index;
					}
				} else if (1 == replaceMode && actor.hitsplatValues[index] < lowest) {
					lowest = actor.hitsplatValues[index];
					found = index;
				}
			}
			// In value mode the new entry wins only if its value exceeds the smallest stored one.
			// With values {7, 3, 9, 4}, value 5 replaces slot 1, while a value of 3 or less is
			// dropped.
			if (1 == replaceMode && lowest >= value) {
				return;
			}
			chosen = found;
		}
		if (chosen < 0) {
			return;
		}
		actor.hitsplatTypes[chosen] = id;
		actor.hitsplatValues[chosen] = value;
		actor.hitsplatTypes2[chosen] = extra;
		actor.hitsplatValues2[chosen] = param;
		// The slot ends at cycle plus the extra duration plus duration. For example, cycle 100,
		// extra 20 and duration 30 give 150, and the slot counts as free again for any later call
		// whose cycle is 150 or more.
		actor.hitsplatCycles[chosen] = cycle + extraDuration + duration;
	}

	/**
	 * Same refill-then-read pattern as nextResult, but it tests cursor through another multiplier
	 * and passes another flag to stepChecked.
	 */
	public final int nextValue() {
		if (cursor * 670359261 == 0) {
			stepChecked((byte) -59);
			cursor = 1696416532;
		}
		return state[cursor * -103606211 - 1];
	}

	/**
	 * Refills state through stepChecked when cursor decodes to zero and resets cursor to its
	 * post-refill stored value. It then returns the word at decoded cursor minus one without
	 * moving cursor.
	 */
	public final int nextResult() {
		if (cursor * 1334329765 == 0) {
			stepChecked((byte) -35);
			cursor = 406787328;
		}
		return state[cursor * -103606211 - 1];
	}

	/**
	 * Rebuilds results from the words in state and then produces a first batch. It differs from
	 * mixSecond only in the negative flag passed to stepChecked, which takes no branch there, so
	 * both produce the same result.
	 */
	final void mixFirst() {
		int i = 0;
		int a = -1640531527;
		int b = -1640531527;
		int d = -1640531527;
		int c = -1640531527;
		int e = -1640531527;
		int f = -1640531527;
		int g = -1640531527;
		int h = -1640531527;
		// Four rounds of the eight-word shift-and-add network scramble the eight equal starting
		// words before any key word enters.
		for (int round = 0; round < 4; round++) {
			int aStep = a ^ b << 11;
			int dStep = d + aStep;
			int bStep = b + c ^ c >>> 2;
			int eStep = e + bStep;
			int cStep = c + dStep ^ dStep << 8;
			int fStep = f + cStep;
			d = dStep + eStep ^ eStep >>> 16;
			int gStep = g + d;
			e = eStep + fStep ^ fStep << 10;
			int hStep = h + e;
			f = fStep + gStep ^ gStep >>> 4;
			int aNext = aStep + f;
			g = gStep + hStep ^ hStep << 8;
			b = bStep + g;
			h = hStep + aNext ^ aNext >>> 9;
			c = cStep + h;
			a = aNext + b;
		}
		// The first pass adds the state words into the network eight at a time and writes the
		// eight mixed words to the same positions of results.
		for (int j = 0; j < 256; j += 8) {
			int aIn = a + state[j];
			int[] src1 = state;
			int idx1 = j + 1;
			int bIn = b + src1[idx1];
			int[] src2 = state;
			int idx2 = j + 2;
			int cIn = c + src2[idx2];
			int[] src3 = state;
			int idx3 = j + 3;
			int dIn = d + src3[idx3];
			int[] src4 = state;
			int idx4 = j + 4;
			int eIn = e + src4[idx4];
			int[] src5 = state;
			int idx5 = j + 5;
			int fIn = f + src5[idx5];
			int[] src6 = state;
			int idx6 = j + 6;
			int gIn = g + src6[idx6];
			int[] src7 = state;
			int idx7 = j + 7;
			int hIn = h + src7[idx7];
			int aStep = aIn ^ bIn << 11;
			int dStep = dIn + aStep;
			int bStep = bIn + cIn ^ cIn >>> 2;
			int eStep = eIn + bStep;
			int cStep = cIn + dStep ^ dStep << 8;
			int fStep = fIn + cStep;
			d = dStep + eStep ^ eStep >>> 16;
			int gStep = gIn + d;
			e = eStep + fStep ^ fStep << 10;
			int hStep = hIn + e;
			f = fStep + gStep ^ gStep >>> 4;
			int aNext = aStep + f;
			g = gStep + hStep ^ hStep << 8;
			b = bStep + g;
			h = hStep + aNext ^ aNext >>> 9;
			c = cStep + h;
			a = aNext + b;
			results[j] = a;
			results[idx1] = b;
			results[idx2] = c;
			results[idx3] = d;
			results[idx4] = e;
			results[idx5] = f;
			results[idx6] = g;
			results[idx7] = h;
		}
		// The second pass mixes results itself with a to h carried over, so every result word
		// depends on every seed word, not only on earlier ones.
		for (/**/; i < 256; i += 8) {
			int aIn = a + results[i];
			int[] src1 = results;
			int idx1 = i + 1;
			int bIn = b + src1[idx1];
			int[] src2 = results;
			int idx2 = i + 2;
			int cIn = c + src2[idx2];
			int[] src3 = results;
			int idx3 = i + 3;
			int dIn = d + src3[idx3];
			int[] src4 = results;
			int idx4 = i + 4;
			int eIn = e + src4[idx4];
			int[] src5 = results;
			int idx5 = i + 5;
			int fIn = f + src5[idx5];
			int[] src6 = results;
			int idx6 = i + 6;
			int gIn = g + src6[idx6];
			int[] src7 = results;
			int idx7 = i + 7;
			int hIn = h + src7[idx7];
			int aStep = aIn ^ bIn << 11;
			int dStep = dIn + aStep;
			int bStep = bIn + cIn ^ cIn >>> 2;
			int eStep = eIn + bStep;
			int cStep = cIn + dStep ^ dStep << 8;
			int fStep = fIn + cStep;
			d = dStep + eStep ^ eStep >>> 16;
			int gStep = gIn + d;
			e = eStep + fStep ^ fStep << 10;
			int hStep = hIn + e;
			f = fStep + gStep ^ gStep >>> 4;
			int aNext = aStep + f;
			g = gStep + hStep ^ hStep << 8;
			b = bStep + g;
			h = hStep + aNext ^ aNext >>> 9;
			c = cStep + h;
			a = aNext + b;
			results[i] = a;
			results[idx1] = b;
			results[idx2] = c;
			results[idx3] = d;
			results[idx4] = e;
			results[idx5] = f;
			results[idx6] = g;
			results[idx7] = h;
		}
		// Generates the first batch into state; cursor is then set to its post-refill stored value
		// so the next read starts on this batch.
		stepChecked((byte) -99);
		cursor = 406787328;
	}

	/**
	 * Same key schedule and first batch as mixFirst; only the flag given to stepChecked differs.
	 */
	final void mixSecond() {
		int i = 0;
		int a = -1640531527;
		int b = -1640531527;
		int d = -1640531527;
		int c = -1640531527;
		int e = -1640531527;
		int f = -1640531527;
		int g = -1640531527;
		int h = -1640531527;
		for (int round = 0; round < 4; round++) {
			int aStep = a ^ b << 11;
			int dStep = d + aStep;
			int bStep = b + c ^ c >>> 2;
			int eStep = e + bStep;
			int cStep = c + dStep ^ dStep << 8;
			int fStep = f + cStep;
			d = dStep + eStep ^ eStep >>> 16;
			int gStep = g + d;
			e = eStep + fStep ^ fStep << 10;
			int hStep = h + e;
			f = fStep + gStep ^ gStep >>> 4;
			int aNext = aStep + f;
			g = gStep + hStep ^ hStep << 8;
			b = bStep + g;
			h = hStep + aNext ^ aNext >>> 9;
			c = cStep + h;
			a = aNext + b;
		}
		for (int j = 0; j < 256; j += 8) {
			int aIn = a + state[j];
			int[] src1 = state;
			int idx1 = j + 1;
			int bIn = b + src1[idx1];
			int[] src2 = state;
			int idx2 = j + 2;
			int cIn = c + src2[idx2];
			int[] src3 = state;
			int idx3 = j + 3;
			int dIn = d + src3[idx3];
			int[] src4 = state;
			int idx4 = j + 4;
			int eIn = e + src4[idx4];
			int[] src5 = state;
			int idx5 = j + 5;
			int fIn = f + src5[idx5];
			int[] src6 = state;
			int idx6 = j + 6;
			int gIn = g + src6[idx6];
			int[] src7 = state;
			int idx7 = j + 7;
			int hIn = h + src7[idx7];
			int aStep = aIn ^ bIn << 11;
			int dStep = dIn + aStep;
			int bStep = bIn + cIn ^ cIn >>> 2;
			int eStep = eIn + bStep;
			int cStep = cIn + dStep ^ dStep << 8;
			int fStep = fIn + cStep;
			d = dStep + eStep ^ eStep >>> 16;
			int gStep = gIn + d;
			e = eStep + fStep ^ fStep << 10;
			int hStep = hIn + e;
			f = fStep + gStep ^ gStep >>> 4;
			int aNext = aStep + f;
			g = gStep + hStep ^ hStep << 8;
			b = bStep + g;
			h = hStep + aNext ^ aNext >>> 9;
			c = cStep + h;
			a = aNext + b;
			results[j] = a;
			results[idx1] = b;
			results[idx2] = c;
			results[idx3] = d;
			results[idx4] = e;
			results[idx5] = f;
			results[idx6] = g;
			results[idx7] = h;
		}
		for (/**/; i < 256; i += 8) {
			int aIn = a + results[i];
			int[] src1 = results;
			int idx1 = i + 1;
			int bIn = b + src1[idx1];
			int[] src2 = results;
			int idx2 = i + 2;
			int cIn = c + src2[idx2];
			int[] src3 = results;
			int idx3 = i + 3;
			int dIn = d + src3[idx3];
			int[] src4 = results;
			int idx4 = i + 4;
			int eIn = e + src4[idx4];
			int[] src5 = results;
			int idx5 = i + 5;
			int fIn = f + src5[idx5];
			int[] src6 = results;
			int idx6 = i + 6;
			int gIn = g + src6[idx6];
			int[] src7 = results;
			int idx7 = i + 7;
			int hIn = h + src7[idx7];
			int aStep = aIn ^ bIn << 11;
			int dStep = dIn + aStep;
			int bStep = bIn + cIn ^ cIn >>> 2;
			int eStep = eIn + bStep;
			int cStep = cIn + dStep ^ dStep << 8;
			int fStep = fIn + cStep;
			d = dStep + eStep ^ eStep >>> 16;
			int gStep = gIn + d;
			e = eStep + fStep ^ fStep << 10;
			int hStep = hIn + e;
			f = fStep + gStep ^ gStep >>> 4;
			int aNext = aStep + f;
			g = gStep + hStep ^ hStep << 8;
			b = bStep + g;
			h = hStep + aNext ^ aNext >>> 9;
			c = cStep + h;
			a = aNext + b;
			results[i] = a;
			results[idx1] = b;
			results[idx2] = c;
			results[idx3] = d;
			results[idx4] = e;
			results[idx5] = f;
			results[idx6] = g;
			results[idx7] = h;
		}
		stepChecked((byte) -89);
		cursor = 406787328;
	}

	/**
	 * One batch step without flag checks. Each of the 256 positions updates mixer, rewrites
	 * results[i] and writes a new output word into state[i].
	 */
	final void stepSimple() {
		total += (counter += 1382259979) * 789582087;
		for (int i = 0; i < 256; i++) {
			int x = results[i];
			// The low two bits of i pick the mixer shift: 0 shifts left by 13, 1 shifts right
			// unsigned by 6, 2 shifts left by 2, and 3 shifts right unsigned by 16.
			if ((i & 2) == 0) {
				if ((i & 1) == 0) {
					mixer = (mixer * -2129081933 ^ mixer * -2129081933 << 13) * -549253765;
				} else {
					mixer = (mixer * -2129081933 ^ mixer * -2129081933 >>> 6) * -549253765;
				}
			} else if ((i & 1) == 0) {
				mixer = (mixer * -2129081933 ^ mixer * -2129081933 << 2) * -549253765;
			} else {
				mixer = (mixer * -2129081933 ^ mixer * -2129081933 >>> 16) * -549253765;
			}
			// Adds the word half the array away; i + 128 & 0xff wraps, so i = 200 reads
			// results[72].
			mixer += -549253765 * results[i + 128 & 0xff];
			int y;
			// (x & 0x3fc) >> 2 takes bits 2 to 9 of the old word as an index from 0 to 255; for x
			// = 0x1234 that is 0x234 >> 2 = 141. The new memory word is that entry plus the
			// decoded mixer and the decoded total.
			results[i] = y = -587095419 * total + (mixer * -2129081933 + results[(x & 0x3fc) >> 2]);
			// The next total indexes with bits 10 to 17 of the new word: y = 0x12C00 gives (0x12C
			// & 0x3fc) >> 2 = 75, so results[75] + x is stored back.
			total = -1277753779 * (x + results[(y >> 8 & 0x3fc) >> 2]);
			state[i] = -587095419 * total;
		}
	}

	/**
	 * Same step as stepSimple. In the first two shift cases only the operands of ^ are swapped,
	 * and prevMixer equals mixer at that point, so every word it writes matches stepSimple.
	 */
	final void stepInline() {
		total += (counter += 1382259979) * 789582087;
		for (int i = 0; i < 256; i++) {
			int x = results[i];
			if ((i & 2) == 0) {
				int prevMixer = mixer;
				if ((i & 1) == 0) {
					mixer = (mixer * -2129081933 << 13 ^ prevMixer * -2129081933) * -549253765;
				} else {
					mixer = (mixer * -2129081933 >>> 6 ^ prevMixer * -2129081933) * -549253765;
				}
			} else if ((i & 1) == 0) {
				mixer = (mixer * -2129081933 ^ mixer * -2129081933 << 2) * -549253765;
			} else {
				mixer = (mixer * -2129081933 ^ mixer * -2129081933 >>> 16) * -549253765;
			}
			mixer += -549253765 * results[i + 128 & 0xff];
			int y;
			results[i] = y = -587095419 * total + (mixer * -2129081933 + results[(x & 0x3fc) >> 2]);
			total = -1277753779 * (x + results[(y >> 8 & 0x3fc) >> 2]);
			state[i] = -587095419 * total;
		}
	}

	final void seed(int i) {
		int pos = 0;
		int a = -1640531527;
		int b = -1640531527;
		int d = -1640531527;
		int c = -1640531527;
		int e = -1640531527;
		int f = -1640531527;
		int g = -1640531527;
		int h = -1640531527;
		for (int round = 0; round < 4; round++) {
			// An argument at or below 88409700 returns here before any field changes. The same
			// test in the key loop throws instead, and the catch wraps that with a tag.
			if (i <= 88409700) {
				return;
			}
			int aStep = a ^ b << 11;
			int dStep = d + aStep;
			int bStep = b + c ^ c >>> 2;
			int eStep = e + bStep;
			int cStep = c + dStep ^ dStep << 8;
			int fStep = f + cStep;
			d = dStep + eStep ^ eStep >>> 16;
			int gStep = g + d;
			e = eStep + fStep ^ fStep << 10;
			int hStep = h + e;
			f = fStep + gStep ^ gStep >>> 4;
			int aNext = aStep + f;
			g = gStep + hStep ^ hStep << 8;
			b = bStep + g;
			h = hStep + aNext ^ aNext >>> 9;
			c = cStep + h;
			a = aNext + b;
		}
		int j = 0;
		try {
			for (/**/; j < 256; j += 8) {
				if (i <= 88409700) {
					throw new IllegalStateException();
				}
				int aIn = a + state[j];
				int[] src1 = state;
				int idx1 = j + 1;
				int bIn = b + src1[idx1];
				int[] src2 = state;
				int idx2 = j + 2;
				int cIn = c + src2[idx2];
				int[] src3 = state;
				int idx3 = j + 3;
				int dIn = d + src3[idx3];
				int[] src4 = state;
				int idx4 = j + 4;
				int eIn = e + src4[idx4];
				int[] src5 = state;
				int idx5 = j + 5;
				int fIn = f + src5[idx5];
				int[] src6 = state;
				int idx6 = j + 6;
				int gIn = g + src6[idx6];
				int[] src7 = state;
				int idx7 = j + 7;
				int hIn = h + src7[idx7];
				int aStep = aIn ^ bIn << 11;
				int dStep = dIn + aStep;
				int bStep = bIn + cIn ^ cIn >>> 2;
				int eStep = eIn + bStep;
				int cStep = cIn + dStep ^ dStep << 8;
				int fStep = fIn + cStep;
				d = dStep + eStep ^ eStep >>> 16;
				int gStep = gIn + d;
				e = eStep + fStep ^ fStep << 10;
				int hStep = hIn + e;
				f = fStep + gStep ^ gStep >>> 4;
				int aNext = aStep + f;
				g = gStep + hStep ^ hStep << 8;
				b = bStep + g;
				h = hStep + aNext ^ aNext >>> 9;
				c = cStep + h;
				a = aNext + b;
				results[j] = a;
				results[idx1] = b;
				results[idx2] = c;
				results[idx3] = d;
				results[idx4] = e;
				results[idx5] = f;
				results[idx6] = g;
				results[idx7] = h;
			}
			// The second pass over results, as in mixFirst, spreads every seed word across the
			// whole memory.
			for (/**/; pos < 256; pos += 8) {
				int aIn = a + results[pos];
				int[] src1 = results;
				int idx1 = pos + 1;
				int bIn = b + src1[idx1];
				int[] src2 = results;
				int idx2 = pos + 2;
				int cIn = c + src2[idx2];
				int[] src3 = results;
				int idx3 = pos + 3;
				int dIn = d + src3[idx3];
				int[] src4 = results;
				int idx4 = pos + 4;
				int eIn = e + src4[idx4];
				int[] src5 = results;
				int idx5 = pos + 5;
				int fIn = f + src5[idx5];
				int[] src6 = results;
				int idx6 = pos + 6;
				int gIn = g + src6[idx6];
				int[] src7 = results;
				int idx7 = pos + 7;
				int hIn = h + src7[idx7];
				int aStep = aIn ^ bIn << 11;
				int dStep = dIn + aStep;
				int bStep = bIn + cIn ^ cIn >>> 2;
				int eStep = eIn + bStep;
				int cStep = cIn + dStep ^ dStep << 8;
				int fStep = fIn + cStep;
				d = dStep + eStep ^ eStep >>> 16;
				int gStep = gIn + d;
				e = eStep + fStep ^ fStep << 10;
				int hStep = hIn + e;
				f = fStep + gStep ^ gStep >>> 4;
				int aNext = aStep + f;
				g = gStep + hStep ^ hStep << 8;
				b = bStep + g;
				h = hStep + aNext ^ aNext >>> 9;
				c = cStep + h;
				a = aNext + b;
				results[pos] = a;
				results[idx1] = b;
				results[idx2] = c;
				results[idx3] = d;
				results[idx4] = e;
				results[idx5] = f;
				results[idx6] = g;
				results[idx7] = h;
			}
			// Produces the first output batch and points cursor at it, as the other initializers
			// do.
			stepChecked((byte) -44);
			cursor = 406787328;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "wo.ai(" + ')');
		}
	}

	/**
	 * When a refill is needed and i is at or below -715008340, an IllegalStateException is thrown
	 * before stepChecked runs, so state and cursor keep their values. Any runtime failure leaves
	 * wrapped with a tag.
	 */
	public final int nextValueChecked(int i) {
		try {
			if (cursor * -103606211 == 0) {
				if (i <= -715008340) {
					throw new IllegalStateException();
				}
				stepChecked((byte) -109);
				cursor = 406787328;
			}
			// Here the refill test uses the same multiplier as the index, so the refill happens
			// exactly when the read would otherwise use index -1.
			return state[cursor * -103606211 - 1];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.aj(" + ')');
		}
	}

	/**
	 * Steps cursor by a fixed stored amount before reading, so successive calls move through
	 * state. The word read is at the decoded cursor itself, not at cursor minus one.
	 */
	public final int nextValueAdvance() {
		if (cursor * -103606211 == 0) {
			stepChecked((byte) -66);
			cursor = 2134299356;
		}
		cursor -= 158747444;
		return state[cursor * -103606211];
	}

	/**
	 * Reads the same word as nextResult without moving cursor; only the refill-test multiplier and
	 * the flag differ.
	 */
	public final int peekValue() {
		if (cursor * 722456219 == 0) {
			stepChecked((byte) -7);
			cursor = 406787328;
		}
		return state[cursor * -103606211 - 1];
	}

	/**
	 * The batch step that every reader and initializer calls. Its flag matters only when positive,
	 * where it returns at the first position or throws; every caller in this class passes a
	 * negative byte, so the loop runs all 256 positions as stepSimple does. Runtime failures are
	 * rethrown wrapped with a tag.
	 */
	final void stepChecked(byte i) {
		try {
			total += (counter += 1382259979) * 789582087;
			for (int pos = 0; pos < 256; pos++) {
				if (i >= 1) {
					return;
				}
				int x = results[pos];
				if ((pos & 2) == 0) {
					if (i >= 1) {
						return;
					}
					if ((pos & 1) == 0) {
						if (i >= 1) {
							throw new IllegalStateException();
						}
						mixer = (mixer * -2129081933 ^ mixer * -2129081933 << 13) * -549253765;
					} else {
						mixer = (mixer * -2129081933 ^ mixer * -2129081933 >>> 6) * -549253765;
					}
				} else if ((pos & 1) == 0) {
					mixer = (mixer * -2129081933 ^ mixer * -2129081933 << 2) * -549253765;
				} else {
					mixer = (mixer * -2129081933 ^ mixer * -2129081933 >>> 16) * -549253765;
				}
				mixer += -549253765 * results[pos + 128 & 0xff];
				int y;
				// Same memory and output update as stepSimple, so state[pos] receives this
				// position's new output word.
				results[pos] = y = -587095419 * total + (mixer * -2129081933 + results[(x & 0x3fc) >> 2]);
				total = -1277753779 * (x + results[(y >> 8 & 0x3fc) >> 2]);
				state[pos] = -587095419 * total;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.an(" + ')');
		}
	}

	/**
	 * Like nextValueChecked, but with threshold 245093981 and a cursor step before the read, as in
	 * nextValueAdvance; the read uses the decoded cursor without subtracting one.
	 */
	public final int nextValueAdvanced(int i) {
		try {
			if (cursor * -103606211 == 0) {
				if (i <= 245093981) {
					throw new IllegalStateException();
				}
				stepChecked((byte) -86);
				cursor = 406787328;
			}
			cursor -= -48742635;
			return state[cursor * -103606211];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.ap(" + ')');
		}
	}

	/**
	 * Same two-pass key schedule as mixFirst, but five of the eight network words start from other
	 * constants, so results and the first batch differ for the same state.
	 */
	final void reseed() {
		int i = 0;
		int a = -1640531527;
		int d = 363333476;
		int c = -209176479;
		int g = 284894820;
		int f = 790373393;
		int e = -1640531527;
		int h = 793100547;
		int b = -1640531527;
		for (int round = 0; round < 4; round++) {
			int aStep = a ^ b << 11;
			int dStep = d + aStep;
			int bStep = b + c ^ c >>> 2;
			int eStep = e + bStep;
			int cStep = c + dStep ^ dStep << 8;
			int fStep = f + cStep;
			d = dStep + eStep ^ eStep >>> 16;
			int gStep = g + d;
			e = eStep + fStep ^ fStep << 10;
			int hStep = h + e;
			f = fStep + gStep ^ gStep >>> 4;
			int aNext = aStep + f;
			g = gStep + hStep ^ hStep << 8;
			b = bStep + g;
			h = hStep + aNext ^ aNext >>> 9;
			c = cStep + h;
			a = aNext + b;
		}
		for (int j = 0; j < 1659249649; j += 8) {
			int aIn = a + state[j];
			int[] src1 = state;
			int idx1 = j + 1;
			int bIn = b + src1[idx1];
			int[] src2 = state;
			int idx2 = j + 2;
			int cIn = c + src2[idx2];
			int[] src3 = state;
			int idx3 = j + 3;
			int dIn = d + src3[idx3];
			int[] src4 = state;
			int idx4 = j + 4;
			int eIn = e + src4[idx4];
			int[] src5 = state;
			int idx5 = j + 5;
			int fIn = f + src5[idx5];
			int[] src6 = state;
			int idx6 = j + 6;
			int gIn = g + src6[idx6];
			int[] src7 = state;
			int idx7 = j + 7;
			int hIn = h + src7[idx7];
			int aStep = aIn ^ bIn << 11;
			int dStep = dIn + aStep;
			int bStep = bIn + cIn ^ cIn >>> 2;
			int eStep = eIn + bStep;
			int cStep = cIn + dStep ^ dStep << 8;
			int fStep = fIn + cStep;
			d = dStep + eStep ^ eStep >>> 16;
			int gStep = gIn + d;
			e = eStep + fStep ^ fStep << 10;
			int hStep = hIn + e;
			f = fStep + gStep ^ gStep >>> 4;
			int aNext = aStep + f;
			g = gStep + hStep ^ hStep << 8;
			b = bStep + g;
			h = hStep + aNext ^ aNext >>> 9;
			c = cStep + h;
			a = aNext + b;
			results[j] = a;
			results[idx1] = b;
			results[idx2] = c;
			results[idx3] = d;
			results[idx4] = e;
			results[idx5] = f;
			results[idx6] = g;
			results[idx7] = h;
		}
		for (/**/; i < 256; i += 8) {
			int aIn = a + results[i];
			int[] src1 = results;
			int idx1 = i + 1;
			int bIn = b + src1[idx1];
			int[] src2 = results;
			int idx2 = i + 2;
			int cIn = c + src2[idx2];
			int[] src3 = results;
			int idx3 = i + 3;
			int dIn = d + src3[idx3];
			int[] src4 = results;
			int idx4 = i + 4;
			int eIn = e + src4[idx4];
			int[] src5 = results;
			int idx5 = i + 5;
			int fIn = f + src5[idx5];
			int[] src6 = results;
			int idx6 = i + 6;
			int gIn = g + src6[idx6];
			int[] src7 = results;
			int idx7 = i + 7;
			int hIn = h + src7[idx7];
			int aStep = aIn ^ bIn << 11;
			int dStep = dIn + aStep;
			int bStep = bIn + cIn ^ cIn >>> 2;
			int eStep = eIn + bStep;
			int cStep = cIn + dStep ^ dStep << 8;
			int fStep = fIn + cStep;
			d = dStep + eStep ^ eStep >>> 16;
			int gStep = gIn + d;
			e = eStep + fStep ^ fStep << 10;
			int hStep = hIn + e;
			f = fStep + gStep ^ gStep >>> 4;
			int aNext = aStep + f;
			g = gStep + hStep ^ hStep << 8;
			b = bStep + g;
			h = hStep + aNext ^ aNext >>> 9;
			c = cStep + h;
			a = aNext + b;
			results[i] = a;
			results[idx1] = b;
			results[idx2] = c;
			results[idx3] = d;
			results[idx4] = e;
			results[idx5] = f;
			results[idx6] = g;
			results[idx7] = h;
		}
		// As in the other initializers, it fills state with a first batch and points cursor at it.
		stepChecked((byte) -105);
		cursor = 406787328;
	}

	/**
	 * Follows the shape of stepSimple, with one mixer update, one memory rewrite and one output
	 * per position. Here counter moves down by another constant, and several multipliers in the
	 * mixer and total updates differ, so its words do not match stepSimple's.
	 */
	final void scramble() {
		total += (counter -= 1013728713) * 789582087;
		for (int i = 0; i < 256; i++) {
			int x = results[i];
			if ((i & 2) == 0) {
				if ((i & 1) == 0) {
					mixer = (mixer * 1644630240 ^ mixer * -2129081933 << 13) * -279777810;
				} else {
					mixer = (mixer * -2129081933 ^ mixer * -2129081933 >>> 6) * -1164569395;
				}
			} else if ((i & 1) == 0) {
				mixer = (mixer * -2129081933 ^ mixer * -2129081933 << 2) * -549253765;
			} else {
				mixer = (mixer * 608369183 ^ mixer * 292322495 >>> 16) * -549253765;
			}
			// -1090496087 + i & 0xff groups as (constant + i) & 0xff, so the partner index wraps
			// into 0 to 255.
			mixer += -549253765 * results[-1090496087 + i & 0xff];
			int y;
			results[i] = y = -587095419 * total + (2071534879 * mixer + results[(0x15174473 & x) >> 2]);
			total = -451946731 * (x + results[(y >> 8 & 0x3fc) >> 2]);
			state[i] = -587095419 * total;
		}
	}
}
