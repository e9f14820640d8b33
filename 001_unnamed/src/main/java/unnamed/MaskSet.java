/*
 * Builds and draws square tile masks held in a table of 8 shapes by 4 rotations. Each mask is a
 * row-major byte array whose side is the tile size, with -1 on covered pixels and 0 elsewhere. An
 * init method allocates the table once and then calls one fill routine per shape; those fills each
 * write a different shape row, so their order does not change the result. The draw methods turn a
 * level and a rotation into table indexes through mapType and rotateIndex, then hand the chosen
 * array to Rasterizer3. Drawing before the table exists does nothing, and many methods rethrow
 * failures through ErrorWrapper.wrap with a short tag.
 */
package unnamed;

public class MaskSet {
	// Indexed [shape][rotation]; each entry is a size*size tile mask with -1 on covered pixels.
	byte[][][] masks;
	// Stored scaled; the tile size is read back as size * 1179002257.
	int size;

	static final int BASE_SIZE = 24;

	/**
	 * Stores the argument multiplied by 1439775601. drawTile, paintTile, paintIfSet and the fill
	 * methods called by initMasks all take the tile size as size * 1179002257, so size has to stay
	 * in this scaled form and not hold a plain pixel count. The table is built from the size in
	 * force when an init method first runs. It is not rebuilt afterwards, because every init
	 * method returns early once masks is non-null.
	 */
	MaskSet(int value) {
		this.size = value * 1439775601;
	}

	/**
	 * Draws one tile through Rasterizer3.drawMask. level picks the shape (see mapType) and rot
	 * picks the quarter turn (see rotateIndex). mode must be 1; any other value throws
	 * IllegalStateException, which is then wrapped with the tag below. Nothing is drawn for level
	 * 0, for a tile size of 0, or while masks is still null, so drawing before initMasks has run
	 * is a silent no-op.
	 */
	public static void drawTile(MaskSet mask, int x, int y, int w, int h, int x2, int y2, int level, int rot, byte mode) {
		if (mask == null) {
			mask.paintTile(x, x, x, x, x, x, x, x, mode);
		}
		// Level 0 returns before the try block and before mode is looked at. A call with level 0
		// and any mode, even one that would otherwise throw, therefore draws nothing and raises
		// nothing.
		if (level == 0) {
			return;
		}
		try {
			// The mode check comes before the size and table checks. A wrong mode therefore
			// throws, wrapped, even when the table is still null or the tile size is 0.
			if (mode != 1) {
				throw new IllegalStateException();
			} else {
				if ((mask.size * 1179002257) == 0 || mode != 1) {
					return;
				} else if (mask.masks != null) {
					// Turns the caller's rotation into a table column. For levels 9 to 11 it wraps
					// into 0..3 (level 9 with rot 3 gives (3+1)&3 = 0); for other levels rot is
					// used as given and must already be 0..3. The constant passed clears
					// rotateIndex's seed check for levels 10 and 11.
					int rotated = rotateIndex(mask, rot, level, 1675603699);
					// Picks the shape row. Levels 1 to 8 map to themselves and index masks[level -
					// 1]; levels 9 and 10 map to 1 (shape 0), and level 11 maps to 8 (shape 7). A
					// level such as 12, or a negative level, gives an index outside 0..7. The
					// resulting ArrayIndexOutOfBoundsException is caught and wrapped below.
					int mapped = mask.mapType(level, 1432204118);
					// The arguments reach drawMask in the order x, y, x2, y2, w, h, which is not
					// this method's parameter order. The tile size follows the mask as its side
					// length.
					Rasterizer3.drawMask(x, y, x2, y2, w, h, mask.masks[mapped - 1][rotated], (mask.size * 1179002257), true);
				} else if (mode == 1) {
					return;
				} else {
					throw new IllegalStateException();
				}
			}
		} catch (RuntimeException e) {
			// Any RuntimeException from the try block, including a bad index from level or rot,
			// leaves as the wrapped form tagged lf.ap(). paintTile and gcd use the same tag.
			throw ErrorWrapper.wrap(e, "lf.ap()");
		}
	}

	/**
	 * Same checks and lookup as drawTile, but the mask goes to Rasterizer3.drawMaskBlend instead of
	 * drawMask. It uses the same wrap tag, so a wrapped failure doesn't say which of the two
	 * raised it.
	 */
	void paintTile(int x, int y, int w, int h, int x2, int y2, int level, int rot, byte mode) {
		try {
			// This return sits inside the try block, unlike in drawTile, but it still comes before
			// the mode test, so level 0 skips the mode check here too.
			if (level == 0) {
				return;
			}
			if (mode != 1) {
				throw new IllegalStateException();
			} else {
				if ((this.size * 1179002257) == 0 || mode != 1) {
					return;
				} else if (this.masks != null) {
					int rotated = rotateIndex(this, rot, level, 1675603699);
					int mapped = this.mapType(level, 1432204118);
					// Same argument reordering as drawTile: x, y, x2, y2, w, h, then the mask and
					// the tile size.
					Rasterizer3.drawMaskBlend(x, y, x2, y2, w, h, this.masks[mapped - 1][rotated], (this.size * 1179002257), true);
				} else if (mode == 1) {
					return;
				} else {
					throw new IllegalStateException();
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lf.ap()");
		}
	}

	/**
	 * Draws like drawTile but takes no mode and has no try block, so an out-of-range level or rot
	 * surfaces as a bare ArrayIndexOutOfBoundsException. The constants it passes, 1624864280 and
	 * 2089641469, clear the checks in rotateIndex (which needs more than 1429234076) and mapType
	 * (which rejects only 1597768868). Level 0, a tile size of 0 and a null table each return
	 * without drawing.
	 */
	void paintIfSet(int x, int y, int w, int h, int x2, int y2, int level, int rot) {
		if (level != 0) {
			if ((this.size * 1179002257) == 0) {
				return;
			}
			if (this.masks != null) {
				int rotated = rotateIndex(this, rot, level, 1624864280);
				int mapped = this.mapType(level, 2089641469);
				Rasterizer3.drawMask(x, y, x2, y2, w, h, this.masks[mapped - 1][rotated], (this.size * 1179002257), true);
			}
		}
	}

	/**
	 * For non-negative inputs, returns the greatest common divisor of a and b using Euclid's
	 * remainder loop; mode must be 4. The mode check runs only when b > a or when the loop body
	 * runs. So gcd(5, 0, 3) swaps to a = 0, skips the loop and returns 5 without throwing, and
	 * gcd(0, 0, 4) returns 0.
	 */
	public static int gcd(int a, int b, byte mode) {
		try {
			// Arranges a <= b before the loop. When b is already larger nothing moves; otherwise
			// the two values are swapped. Either way a holds the smaller value.
			if (b > a) {
				if (mode != 4) {
					throw new IllegalStateException();
				}
			} else {
				int swap = b;
				b = a;
				a = swap;
			}
			// Each pass replaces (a, b) with (b % a, a) until a reaches 0, which leaves the result
			// in b. For gcd(12, 18, 4) the pairs go (12, 18) -> (6, 12) -> (0, 6), and the call
			// returns 6.
			while (a != 0) {
				if (mode == 4) {
					int rem = b % a;
					b = a;
					a = rem;
					continue;
				}
				throw new IllegalStateException();
			}
			return b;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lf.ap()");
		}
	}

	/**
	 * Maps a rotation for the given level to a mask column. Level 9 adds 1 and levels 10 and 11
	 * add 3; for those three levels the result is masked with & 3, so any int, negative ones
	 * included, lands in 0..3 (level 10 with index -1 gives (-1+3)&3 = 2). Other levels return
	 * index untouched. For levels 10 and 11 seed must exceed 1429234076, or an
	 * IllegalStateException is wrapped as lf.aj(). Level 9 is handled before the try block and
	 * checks no seed.
	 */
	public static int rotateIndex(MaskSet mask, int index, int level, int seed) {
		if (mask == null) {
			mask.rotateFace(index, index, index);
		}
		if (9 == level) {
			index++;
			index &= 3;
		}
		try {
			if (10 == level) {
				if (seed <= 1429234076) {
					throw new IllegalStateException();
				}
				// Adding 3 and masking steps the rotation back by one, modulo 4: index 0 becomes 3
				// and index 2 becomes 1.
				index += 3;
				index &= 3;
			}
			if (level == 11) {
				if (seed <= 1429234076) {
					throw new IllegalStateException();
				}
				index += 3;
				return index & 3;
			} else {
				// Levels outside 9 to 11 pass through without & 3. A caller giving rot 4 for level
				// 2 gets 4 back, and the lookup masks[1][4] then throws.
				return index;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lf.aj()");
		}
	}

	// Instance form of rotateIndex.
	int rotateFace(int index, int level, int seed) {
		// Uses the same mapping, the same 1429234076 seed threshold and the same lf.aj() tag as
		// rotateIndex, and reads no instance state.
		if (9 == level) {
			index++;
			index &= 3;
		}
		try {
			if (10 == level) {
				if (seed <= 1429234076) {
					throw new IllegalStateException();
				}
				index += 3;
				index &= 3;
			}
			if (level == 11) {
				if (seed <= 1429234076) {
					throw new IllegalStateException();
				}
				index += 3;
				return index & 3;
			} else {
				return index;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lf.aj()");
		}
	}

	/**
	 * Maps a level to a 1-based shape number: 9 and 10 give 1, 11 gives 8, and any other level is
	 * returned as is. Callers subtract 1 to index masks. seed must not equal 1597768868, or an
	 * IllegalStateException is wrapped as lf.an(); level 9 returns before that check.
	 */
	int mapType(int level, int seed) {
		RuntimeException e;
		if (9 == level) {
			return 1;
		} else {
			try {
				if (seed == 1597768868) {
					throw new IllegalStateException();
				}
				if (10 == level) {
					if (seed == 1597768868) {
						throw new IllegalStateException();
					}
					return 1;
				}
				if (11 == level) {
					if (seed == 1597768868) {
						throw new IllegalStateException();
					}
					return 8;
				}
				// Returned unchanged, so only 1..8 index a real shape. The draw methods filter out
				// 0 before calling this, and 12 gives 12, beyond the last shape number, 8.
				return level;
			} catch (RuntimeException ex) {
				e = ex;
			}
			throw ErrorWrapper.wrap(e, "lf.an()");
		}
	}

	/**
	 * Builds the full 8-by-4 table once. A second call sees masks non-null and returns without
	 * touching it, so a later change to size is not reflected. fillBaseLayers fills shape 0, and
	 * one method each fills shapes 1 to 7, each writing only its own row.
	 */
	public static void initMasks(MaskSet mask) {
		if (mask == null) {
			mask.initMasksC();
			return;
		}
		if (mask.masks != null) {
			return;
		}
		// Only the row arrays are allocated here; each [shape][rotation] entry stays null until
		// its fill method assigns it. masks is set before any filling starts, so if a fill throws,
		// later init calls see a non-null table and do not retry.
		mask.masks = new byte[8][4][];

		// Every guard argument in this sequence meets its method's check. -749822101 is the exact
		// value fillBaseLayers wants, 15 exceeds 10, and 2 is the required mode. -1337932884 is
		// below -861789389, 1038923721 is above 643239981, -1580182709 is below -1554100419, and
		// 3547 is above 255.
		fillBaseLayers(mask, -749822101);

		mask.fillLayer1D(697301858);
		mask.fillLayer2D((byte) 15);
		MaskSet.fillLayer3B(mask, (byte) 2);
		MaskSet.fillLayer4A(mask, -1337932884);
		mask.fillLayer5(1038923721);
		mask.fillLayer6A(-1580182709);
		mask.fillLayer7((short) 3547);
	}

	/**
	 * Same build as initMasks, with a different call order, different guard arguments, and
	 * failures wrapped as lf.ai(). The order has no effect because each fill writes a different
	 * shape row. fillLayer5 receives 697301858 here, which still exceeds its 643239981 threshold.
	 */
	void initMasksA(int seed) {
		RuntimeException e;
		try {
			if (masks != null) {
				return;
			}
			masks = new byte[8][4][];

			fillBaseLayers(this, -749822101);

			fillLayer5(697301858);
			fillLayer2D((byte) 44);
			MaskSet.fillLayer3B(this, (byte) 2);
			// The sum is -1606733377, within int range and below fillLayer4A's -861789389 limit,
			// so shape 4 is filled.
			MaskSet.fillLayer4A(this, -1440567452 + -166165925);
			fillLayer6A(-1972862605);
			fillLayer1D(697301858);
			fillLayer7((short) 16284);
		} catch (RuntimeException ex) {
			e = ex;
			throw ErrorWrapper.wrap(e, "lf.ai()");
		}
	}

	/**
	 * Like initMasksA, but calls the fills in shape order and passes 854963947 to fillLayer5,
	 * again above 643239981.
	 */
	void initMasksB(int seed) {
		RuntimeException e;
		try {
			if (masks != null) {
				return;
			}
			masks = new byte[8][4][];

			fillBaseLayers(this, -749822101);

			fillLayer1D(697301858);
			fillLayer2D((byte) 44);
			MaskSet.fillLayer3B(this, (byte) 2);
			MaskSet.fillLayer4A(this, -1440567452 + -166165925);
			fillLayer5(854963947);
			fillLayer6A(-1972862605);
			fillLayer7((short) 16284);
		} catch (RuntimeException ex) {
			e = ex;
			throw ErrorWrapper.wrap(e, "lf.ai()");
		}
	}

	/**
	 * Instance counterpart of initMasks, with the same calls and arguments. It has no try block,
	 * so failures propagate unwrapped.
	 */
	void initMasksC() {
		if (masks != null) {
			return;
		}
		masks = new byte[8][4][];

		fillBaseLayers(this, -749822101);

		fillLayer1D(697301858);
		fillLayer2D((byte) 15);
		MaskSet.fillLayer3B(this, (byte) 2);
		MaskSet.fillLayer4A(this, -1337932884);
		fillLayer5(1038923721);
		fillLayer6A(-1580182709);
		fillLayer7((short) 3547);
	}

	/**
	 * Same build with its own guard values and no wrapping. 118 exceeds fillLayer2D's limit of 10,
	 * and 16336 exceeds fillLayer7's limit of 255.
	 */
	void initMasksD() {
		if (masks != null) {
			return;
		}
		masks = new byte[8][4][];

		fillBaseLayers(this, -749822101);

		fillLayer1D(697301858);
		fillLayer2D((byte) 118);
		MaskSet.fillLayer3B(this, (byte) 2);
		// The sum is -1885593850, still above Integer.MIN_VALUE and below -861789389.
		MaskSet.fillLayer4A(this, -1272133115 + -613460735);
		// The sum is 753773657, above the 643239981 that fillLayer5 requires.
		fillLayer5(1095342802 + -341569145);
		fillLayer6A(-1684111913);
		fillLayer7((short) 16336);
	}

	/**
	 * Fills shape 0 with four right triangles, one per rotation, each including its diagonal. seed
	 * must be exactly -749822101; when the tile size is above 0, any other value throws at the
	 * first row, wrapped as lf.al(). At a tile size of 4 every mask covers 4+3+2+1 = 10 of 16
	 * pixels.
	 */
	public static void fillBaseLayers(MaskSet mask, int seed) {
		if (mask == null) {
			mask.fillLayer6B(seed);
		}
		try {
			// position advances once per pixel, so the k-th row visited fills bytes k*side to
			// k*side+side-1, whether the loop variable counts up or down. Reversing a loop
			// therefore flips the stored pattern. Uncovered bytes keep Java's default 0.
			byte[] temp = new byte[mask.size * 1179002257 * (mask.size * 1179002257)];
			int position = 0;
			for (int i = 0; i < mask.size * 1179002257; i++) {
				if (seed != -749822101) {
					throw new IllegalStateException();
				}
				for (int n = 0; n < mask.size * 1179002257; n++) {
					if (seed != -749822101) {
						throw new IllegalStateException();
					}
					// Row i covers columns 0..i, which gives the lower-left triangle. At size 4
					// the rows hold 1, 2, 3 and 4 covered pixels.
					if (n <= i) {
						if (seed != -749822101) {
							return;
						}
						temp[position] = -1;
					}
					position++;
				}
			}
			mask.masks[0][0] = temp;
			temp = new byte[mask.size * 1179002257 * (mask.size * 1179002257)];
			position = 0;
			// Visiting rows from side-1 down to 0 stores the full row first, flipping the first
			// mask top to bottom: rows of 4, 3, 2 and 1 pixels at size 4.
			for (int i = mask.size * 1179002257 - 1; i >= 0; i--) {
				if (seed != -749822101) {
					return;
				}
				for (int n = 0; n < mask.size * 1179002257; n++) {
					if (n <= i) {
						if (seed != -749822101) {
							throw new IllegalStateException();
						}
						temp[position] = -1;
					}
					position++;
				}
			}
			mask.masks[0][1] = temp;
			temp = new byte[mask.size * 1179002257 * (mask.size * 1179002257)];
			position = 0;
			for (int i = 0; i < mask.size * 1179002257; i++) {
				for (int n = 0; n < mask.size * 1179002257; n++) {
					// n >= i keeps columns i..side-1, so the first row is full and the last keeps
					// only its rightmost pixel, giving the upper-right triangle.
					if (n >= i) {
						if (seed != -749822101) {
							throw new IllegalStateException();
						}
						temp[position] = -1;
					}
					position++;
				}
			}
			mask.masks[0][2] = temp;
			temp = new byte[mask.size * 1179002257 * (mask.size * 1179002257)];
			position = 0;
			// Descending i with n >= i gives the lower-right triangle: the first stored row holds
			// only the last column, and the final row is full.
			for (int i = -1 + mask.size * 1179002257; i >= 0; i--) {
				if (seed != -749822101) {
					throw new IllegalStateException();
				}
				for (int n = 0; n < mask.size * 1179002257; n++) {
					if (seed != -749822101) {
						throw new IllegalStateException();
					}
					if (n >= i) {
						if (seed != -749822101) {
							throw new IllegalStateException();
						}
						temp[position] = -1;
					}
					position++;
				}
			}
			mask.masks[0][3] = temp;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lf.al()");
		}
	}

	/**
	 * Writes the same four shape-0 triangles as fillBaseLayers, without seed checks or wrapping.
	 * Its array lengths and several loop bounds multiply size by factors other than 1179002257.
	 */
	public static void fillAllLayers(MaskSet mask) {
		byte[] bits = new byte[1439382949 * mask.size * (mask.size * 1179002257)];
		int pos = 0;

		int row;
		int col;
		for (row = 0; row < 472644383 * mask.size; ++row) {
			for (col = 0; col < mask.size * 1179002257; ++col) {
				if (col <= row) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		mask.masks[0][0] = bits;
		bits = new byte[-2107112882 * mask.size * (-31456453 * mask.size)];
		pos = 0;

		for (row = -1 + mask.size * 1179002257; row >= 0; --row) {
			for (col = 0; col < mask.size * 1179002257; ++col) {
				if (col <= row) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		mask.masks[0][1] = bits;
		bits = new byte[1436021906 * mask.size * (mask.size * 1179002257)];
		pos = 0;

		for (row = 0; row < -756313570 * mask.size; ++row) {
			for (col = 0; col < mask.size * 1179002257; ++col) {
				if (col >= row) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		mask.masks[0][2] = bits;
		bits = new byte[mask.size * 1179002257 * (1843706421 * mask.size)];
		pos = 0;

		for (row = -1 + mask.size * 1179002257; row >= 0; --row) {
			for (col = 0; col < mask.size * 1179002257; ++col) {
				if (col >= row) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		mask.masks[0][3] = bits;
	}

	/**
	 * Another writer of the fillBaseLayers shape-0 patterns. Its array lengths and inner column
	 * bounds use factors on size other than 1179002257, so they need not equal the tile size that
	 * the draw methods read.
	 */
	void fillLayer0A() {
		byte[] bits = new byte[-1190916021 * this.size * (this.size * 1081547184)];
		int pos = 0;

		int row;
		int col;
		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = 0; col < this.size * 1188731738; ++col) {
				if (col <= row) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[0][0] = bits;
		bits = new byte[640718743 * this.size * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = 0; col < this.size * -1329428097; ++col) {
				if (col <= row) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[0][1] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * -2119845669)];
		pos = 0;

		for (row = 0; row < 418270013 * this.size; ++row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col >= row) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[0][2] = bits;
		bits = new byte[1576851067 * this.size * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = 0; col < this.size * -1478415459; ++col) {
				if (col >= row) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[0][3] = bits;
	}

	/**
	 * Builds the shape-0 triangles exactly as fillBaseLayers does, taking every length and bound
	 * from size * 1179002257, but has no seed check and no wrapping.
	 */
	void fillLayer0B() {
		byte[] bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		int pos = 0;

		int row;
		int col;
		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col <= row) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[0][0] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col <= row) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[0][1] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col >= row) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[0][2] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col >= row) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[0][3] = bits;
	}

	/**
	 * Same body as fillLayer0B.
	 */
	void fillLayer0C() {
		byte[] bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		int pos = 0;

		int row;
		int col;
		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col <= row) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[0][0] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col <= row) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[0][1] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col >= row) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[0][2] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col >= row) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[0][3] = bits;
	}

	/**
	 * Fills shape 1 with four wedges built from row >> 1 and row << 1, so their edges move one
	 * column per two rows, or two columns per row. seed must equal 697301858; otherwise the first
	 * inner check throws, wrapped as lf.ac(). At a tile size of 4 each of the four masks covers 6
	 * of 16 pixels.
	 */
	void fillLayer1D(int seed) {
		try {
			byte[] bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			int pos = 0;

			int row;
			int col;
			for (row = -1 + this.size * 1179002257; row >= 0; --row) {
				for (col = 0; col < this.size * 1179002257; ++col) {
					if (seed != 697301858) {
						throw new IllegalStateException();
					}

					// Rows are visited from the bottom, and each covers columns 0..row/2. At size
					// 4 the stored rows hold 2, 2, 1 and 1 pixels on the left, so the wedge is
					// widest at the top.
					if (col <= row >> 1) {
						if (seed != 697301858) {
							return;
						}

						bits[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[1][0] = bits;
			bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;

			for (row = 0; row < this.size * 1179002257; ++row) {
				for (col = 0; col < this.size * 1179002257; ++col) {
					if (seed != 697301858) {
						throw new IllegalStateException();
					}

					if (pos >= 0) {
						if (pos >= bits.length) {
							if (seed != 697301858) {
								throw new IllegalStateException();
							}
						} else if (col >= row << 1) {
							if (seed != 697301858) {
								throw new IllegalStateException();
							}

							bits[pos] = -1;
						}
					}

					++pos;
				}
			}

			this.masks[1][1] = bits;
			bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;

			for (row = 0; row < this.size * 1179002257; ++row) {
				if (seed != 697301858) {
					throw new IllegalStateException();
				}

				// col counts down while pos still moves forward, so the pattern is stored mirrored
				// left to right: the covered columns 0..row/2 land at the right end of each row.
				for (col = -1 + this.size * 1179002257; col >= 0; --col) {
					if (seed != 697301858) {
						throw new IllegalStateException();
					}

					if (col <= row >> 1) {
						if (seed != 697301858) {
							throw new IllegalStateException();
						}

						bits[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[1][2] = bits;
			bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;

			for (row = -1 + this.size * 1179002257; row >= 0; --row) {
				if (seed != 697301858) {
					throw new IllegalStateException();
				}

				// With both loops reversed, the second mask is flipped both ways. At size 4 the
				// stored rows end with 2 pixels on the left and then a full row.
				for (col = -1 + this.size * 1179002257; col >= 0; --col) {
					if (seed != 697301858) {
						return;
					}

					if (col >= row << 1) {
						if (seed != 697301858) {
							throw new IllegalStateException();
						}

						bits[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[1][3] = bits;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lf.ac()");
		}
	}

	/**
	 * Writes the shape-1 patterns of fillLayer1D without the seed checks or wrapping. Several
	 * lengths and bounds use factors on size other than 1179002257.
	 */
	void fillLayer1A() {
		byte[] bits = new byte[841408868 * this.size * (1037255665 * this.size)];
		int pos = 0;

		int row;
		int col;
		for (row = -1 + 1934706927 * this.size; row >= 0; --row) {
			for (col = 0; col < -102336373 * this.size; ++col) {
				if (col <= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[1][0] = bits;
		bits = new byte[137599471 * this.size * (-1116933366 * this.size)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (pos >= 0 && pos < bits.length && col >= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[1][1] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col <= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[1][2] = bits;
		bits = new byte[184211315 * this.size * (1994057076 * this.size)];
		pos = 0;

		for (row = -1280932074 * this.size - 1; row >= 0; --row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col >= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[1][3] = bits;
	}

	/**
	 * Another shape-1 writer like fillLayer1A, with its own factors on size for the array lengths
	 * and loop bounds.
	 */
	void fillLayer1B() {
		byte[] bits = new byte[this.size * 1179002257 * (466385271 * this.size)];
		int pos = 0;

		int row;
		int col;
		for (row = -1 + this.size * -1986773054; row >= 0; --row) {
			for (col = 0; col < 1963613454 * this.size; ++col) {
				if (col <= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[1][0] = bits;
		bits = new byte[1614183291 * this.size * (this.size * 1179002257)];
		pos = 0;

		for (row = 0; row < -1318891446 * this.size; ++row) {
			for (col = 0; col < 1137480260 * this.size; ++col) {
				if (pos >= 0 && pos < bits.length && col >= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[1][1] = bits;
		bits = new byte[this.size * 1179002257 * (2122968146 * this.size)];
		pos = 0;

		for (row = 0; row < -1690457376 * this.size; ++row) {
			for (col = this.size * -1916749382 - 1; col >= 0; --col) {
				if (col <= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[1][2] = bits;
		bits = new byte[-922666506 * this.size * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = -1 + -594513268 * this.size; col >= 0; --col) {
				if (col >= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[1][3] = bits;
	}

	/**
	 * Another shape-1 writer like fillLayer1A, mixing size * 1179002257 with other factors on size
	 * for lengths and bounds.
	 */
	void fillLayer1C() {
		byte[] bits = new byte[-802909507 * this.size * (1005913921 * this.size)];
		int pos = 0;

		int row;
		int col;
		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = 0; col < -217435962 * this.size; ++col) {
				if (col <= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[1][0] = bits;
		bits = new byte[-1833979046 * this.size * (860817934 * this.size)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (pos >= 0 && pos < bits.length && col >= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[1][1] = bits;
		bits = new byte[this.size * 1179002257 * (2027268161 * this.size)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col <= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[1][2] = bits;
		bits = new byte[1295319042 * this.size * (-1362641099 * this.size)];
		pos = 0;

		for (row = -1 + 1226821517 * this.size; row >= 0; --row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col >= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[1][3] = bits;
	}

	/**
	 * Fills shape 2 with reflections of the shape-1 wedges. mode must be above 10 (the init
	 * methods pass 15, 44 or 118); otherwise an IllegalStateException is wrapped as lf.aa(). At
	 * size 4 each mask covers 6 pixels.
	 */
	void fillLayer2D(byte mode) {
		try {
			byte[] bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			int pos = 0;

			int row;
			int col;
			for (row = -1 + this.size * 1179002257; row >= 0; --row) {
				if (mode <= 10) {
					throw new IllegalStateException();
				}

				for (col = -1 + this.size * 1179002257; col >= 0; --col) {
					if (mode <= 10) {
						throw new IllegalStateException();
					}

					// Both loops descend. At size 4 the stored rows hold 2, 2, 1 and 1 pixels
					// against the right edge, which is masks[1][0] mirrored left to right.
					if (col <= row >> 1) {
						if (mode <= 10) {
							throw new IllegalStateException();
						}

						bits[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[2][0] = bits;
			bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;

			for (row = -1 + this.size * 1179002257; row >= 0; --row) {
				if (mode <= 10) {
					throw new IllegalStateException();
				}

				for (col = 0; col < this.size * 1179002257; ++col) {
					// Rows are visited from the bottom with col >= row*2, so only the last two
					// stored rows are set: 2 pixels on the right, then a full row. This is
					// masks[1][1] turned upside down.
					if (col >= row << 1) {
						if (mode <= 10) {
							return;
						}

						bits[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[2][1] = bits;
			bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;

			for (row = 0; row < this.size * 1179002257; ++row) {
				if (mode <= 10) {
					throw new IllegalStateException();
				}

				for (col = 0; col < this.size * 1179002257; ++col) {
					// Rows ascend here, giving 1, 1, 2 and 2 pixels on the left: masks[1][0]
					// flipped top to bottom.
					if (col <= row >> 1) {
						if (mode <= 10) {
							throw new IllegalStateException();
						}

						bits[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[2][2] = bits;
			bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;

			for (row = 0; row < this.size * 1179002257; ++row) {
				if (mode <= 10) {
					throw new IllegalStateException();
				}

				for (col = -1 + this.size * 1179002257; col >= 0; --col) {
					if (mode <= 10) {
						throw new IllegalStateException();
					}

					// With columns counted down, the first row is full, the second holds 2 pixels
					// on the left, and the rest stay empty. This is masks[1][1] mirrored left to
					// right.
					if (col >= row << 1) {
						if (mode <= 10) {
							throw new IllegalStateException();
						}

						bits[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[2][3] = bits;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lf.aa()");
		}
	}

	/**
	 * Shape-2 patterns of fillLayer2D without the mode checks or wrapping, with every bound taken
	 * from size * 1179002257.
	 */
	void fillLayer2A() {
		byte[] bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		int pos = 0;

		int row;
		int col;
		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col <= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[2][0] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col >= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[2][1] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col <= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[2][2] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col >= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[2][3] = bits;
	}

	/**
	 * Shape-2 writer like fillLayer2A, but some lengths and bounds use factors on size other than
	 * 1179002257.
	 */
	void fillLayer2B() {
		byte[] bits = new byte[this.size * 1179002257 * (2056959103 * this.size)];
		int pos = 0;

		int row;
		int col;
		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = -1 + this.size * -2037139775; col >= 0; --col) {
				if (col <= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[2][0] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * -1111120958; row >= 0; --row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col >= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[2][1] = bits;
		bits = new byte[-23240145 * this.size * (this.size * 1179002257)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = 0; col < this.size * 1140815330; ++col) {
				if (col <= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[2][2] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * -146660491)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col >= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[2][3] = bits;
	}

	/**
	 * Same body as fillLayer2A.
	 */
	void fillLayer2C() {
		byte[] bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		int pos = 0;

		int row;
		int col;
		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col <= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[2][0] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col >= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[2][1] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col <= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[2][2] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col >= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[2][3] = bits;
	}

	/**
	 * Fills shape 3 with wide wedges from the tests n >= i/2 and n <= i*2. mode must be 2; when
	 * the tile size is above 0, any other mode throws at the first row, wrapped as lf.am(). At
	 * size 4 the first and third masks cover 14 pixels, and the second and fourth cover 12.
	 */
	public static void fillLayer3B(MaskSet mask, byte mode) {
		if (mask == null) {
			mask.fillLayer3A(mode);
		}
		try {
			byte[] temp = new byte[mask.size * 1179002257 * (mask.size * 1179002257)];
			int position = 0;
			for (int i = -1 + mask.size * 1179002257; i >= 0; --i) {
				if (mode != 2) {
					throw new IllegalStateException();
				}
				for (int n = 0; n < mask.size * 1179002257; n++) {
					if (mode != 2) {
						throw new IllegalStateException();
					}
					// Rows are visited from the bottom with n >= i/2. At size 4 the stored rows
					// hold 3, 3, 4 and 4 pixels, and the first two miss their leftmost pixel.
					if (n >= i >> 1) {
						if (mode != 2) {
							throw new IllegalStateException();
						}
						temp[position] = -1;
					}
					position++;
				}
			}
			mask.masks[3][0] = temp;
			temp = new byte[mask.size * 1179002257 * (mask.size * 1179002257)];
			position = 0;
			for (int i = 0; i < mask.size * 1179002257; i++) {
				if (mode != 2) {
					return;
				}
				for (int n = 0; n < mask.size * 1179002257; n++) {
					if (mode != 2) {
						return;
					}
					// n <= i*2, scanning from the top, gives rows of 1, 3, 4 and 4 pixels at size
					// 4, each starting at column 0.
					if (n <= i << 1) {
						temp[position] = -1;
					}
					position++;
				}
			}
			mask.masks[3][1] = temp;
			temp = new byte[mask.size * 1179002257 * (mask.size * 1179002257)];
			position = 0;
			for (int i = 0; i < mask.size * 1179002257; i++) {
				if (mode != 2) {
					return;
				}
				// Columns counted down store the n >= i/2 pattern mirrored: rows of 4, 4, 3 and 3
				// pixels, with the gaps at the right end.
				for (int n = -1 + mask.size * 1179002257; n >= 0; n--) {
					if (mode != 2) {
						throw new IllegalStateException();
					}
					if (n >= i >> 1) {
						if (mode != 2) {
							throw new IllegalStateException();
						}
						temp[position] = -1;
					}
					position++;
				}
			}
			mask.masks[3][2] = temp;
			temp = new byte[mask.size * 1179002257 * (mask.size * 1179002257)];
			position = 0;
			// With both loops descending, the rows hold 4, 4, 3 and 1 pixels packed against the
			// right edge.
			for (int i = -1 + mask.size * 1179002257; i >= 0; i--) {
				for (int n = -1 + mask.size * 1179002257; n >= 0; n--) {
					if (mode != 2) {
						return;
					}
					if (n <= i << 1) {
						if (mode != 2) {
							throw new IllegalStateException();
						}
						temp[position] = -1;
					}
					position++;
				}
			}
			mask.masks[3][3] = temp;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lf.am()");
		}
	}

	/**
	 * Instance form of fillLayer3B, with the same patterns, the same mode rule and the same
	 * lf.am() tag.
	 */
	void fillLayer3A(byte mode) {
		try {
			byte[] temp = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			int position = 0;
			for (int i = -1 + this.size * 1179002257; i >= 0; --i) {
				if (mode != 2) {
					throw new IllegalStateException();
				}
				for (int n = 0; n < this.size * 1179002257; n++) {
					if (mode != 2) {
						throw new IllegalStateException();
					}
					if (n >= i >> 1) {
						if (mode != 2) {
							throw new IllegalStateException();
						}
						temp[position] = -1;
					}
					position++;
				}
			}
			this.masks[3][0] = temp;
			temp = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			position = 0;
			for (int i = 0; i < this.size * 1179002257; i++) {
				if (mode != 2) {
					return;
				}
				for (int n = 0; n < this.size * 1179002257; n++) {
					if (mode != 2) {
						return;
					}
					if (n <= i << 1) {
						temp[position] = -1;
					}
					position++;
				}
			}
			this.masks[3][1] = temp;
			temp = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			position = 0;
			for (int i = 0; i < this.size * 1179002257; ++i) {
				if (mode != 2) {
					return;
				}
				for (int n = -1 + this.size * 1179002257; n >= 0; --n) {
					if (mode != 2) {
						throw new IllegalStateException();
					}
					if (n >= i >> 1) {
						if (mode != 2) {
							throw new IllegalStateException();
						}
						temp[position] = -1;
					}
					position++;
				}
			}
			this.masks[3][2] = temp;
			temp = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			position = 0;
			for (int i = -1 + this.size * 1179002257; i >= 0; i--) {
				for (int n = -1 + this.size * 1179002257; n >= 0; n--) {
					if (mode != 2) {
						return;
					}
					if (n <= i << 1) {
						if (mode != 2) {
							throw new IllegalStateException();
						}
						temp[position] = -1;
					}
					position++;
				}
			}
			this.masks[3][3] = temp;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lf.am()");
		}
	}

	/**
	 * Fills shape 4 with the shape-3 wedges in other orientations. seed must be below -861789389;
	 * when the tile size is above 0, a seed at or above that value throws at the first row,
	 * wrapped as lf.ah(). At size 4 the four masks cover 14, 12, 14 and 12 pixels.
	 */
	public static void fillLayer4A(MaskSet mask, int seed) {
		if (mask == null) {
			mask.initMasksA(seed);
		}
		try {
			byte[] temp = new byte[mask.size * 1179002257 * (mask.size * 1179002257)];
			int position = 0;
			for (int i = -1 + mask.size * 1179002257; i >= 0; --i) {
				if (seed >= -861789389) {
					throw new IllegalStateException();
				}
				for (int n = -1 + mask.size * 1179002257; n >= 0; n--) {
					if (seed >= -861789389) {
						throw new IllegalStateException();
					}
					// With both loops descending and n >= i/2, the stored rows at size 4 hold 3,
					// 3, 4 and 4 pixels, and the first two miss their rightmost pixel. This is
					// masks[3][0] mirrored left to right.
					if (n >= i >> 1) {
						if (seed >= -861789389) {
							throw new IllegalStateException();
						}
						temp[position] = -1;
					}
					position++;
				}
			}
			mask.masks[4][0] = temp;
			temp = new byte[mask.size * 1179002257 * (mask.size * 1179002257)];
			position = 0;
			for (int i = -1 + mask.size * 1179002257; i >= 0; --i) {
				if (seed >= -861789389) {
					return;
				}
				for (int n = 0; n < mask.size * 1179002257; n++) {
					if (seed >= -861789389) {
						throw new IllegalStateException();
					}
					// Rows from the bottom with n <= i*2 give rows of 4, 4, 3 and 1 pixels
					// starting at column 0. This is masks[3][1] upside down.
					if (n <= i << 1) {
						if (seed >= -861789389) {
							return;
						}
						temp[position] = -1;
					}
					position++;
				}
			}
			mask.masks[4][1] = temp;
			temp = new byte[mask.size * 1179002257 * (mask.size * 1179002257)];
			position = 0;
			for (int i = 0; i < mask.size * 1179002257; i++) {
				for (int n = 0; n < mask.size * 1179002257; n++) {
					if (seed >= -861789389) {
						throw new IllegalStateException();
					}
					// A plain top-to-bottom scan gives rows of 4, 4, 3 and 3 pixels, and the last
					// two rows miss column 0.
					if (n >= i >> 1) {
						if (seed >= -861789389) {
							throw new IllegalStateException();
						}
						temp[position] = -1;
					}
					position++;
				}
			}
			mask.masks[4][2] = temp;
			temp = new byte[mask.size * 1179002257 * (mask.size * 1179002257)];
			position = 0;
			for (int i = 0; i < mask.size * 1179002257; ++i) {
				if (seed >= -861789389) {
					throw new IllegalStateException();
				}
				for (int n = -1 + mask.size * 1179002257; n >= 0; --n) {
					if (seed >= -861789389) {
						throw new IllegalStateException();
					}
					// Columns counted down with n <= i*2 give rows of 1, 3, 4 and 4 pixels packed
					// against the right edge.
					if (n <= i << 1) {
						if (seed >= -861789389) {
							return;
						}
						temp[position] = -1;
					}
					position++;
				}
			}
			mask.masks[4][3] = temp;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lf.ah()");
		}
	}

	/**
	 * Shape-4 patterns of fillLayer4A without the seed checks or wrapping, with every bound taken
	 * from size * 1179002257.
	 */
	void fillLayer4B() {
		byte[] bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		int pos = 0;

		int row;
		int col;
		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col >= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[4][0] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col <= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[4][1] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col >= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[4][2] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col <= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[4][3] = bits;
	}

	/**
	 * Same body as fillLayer4B.
	 */
	void fillLayer4C() {
		byte[] bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		int pos = 0;

		int row;
		int col;
		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col >= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[4][0] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col <= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[4][1] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col >= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[4][2] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col <= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[4][3] = bits;
	}

	/**
	 * Same body as fillLayer4B.
	 */
	void fillLayer4D() {
		byte[] bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		int pos = 0;

		int row;
		int col;
		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col >= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[4][0] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col <= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[4][1] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col >= row >> 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[4][2] = bits;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = 0; row < this.size * 1179002257; ++row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col <= row << 1) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[4][3] = bits;
	}

	/**
	 * Fills shape 5 with half-tile masks split at side/2 by integer division: a left part, top
	 * part, right part and bottom part for rotations 0 to 3. seed must exceed 643239981. When the
	 * tile size is above 0, a lower value returns at the first row and leaves masks[5] unset.
	 * Other failures are wrapped as lf.ag().
	 */
	void fillLayer5(int seed) {
		try {
			byte[] bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			byte[] other = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			int row = 0;

			int col;
			int pos = 0;
			while (row < this.size * 1179002257) {
				if (seed <= 643239981) {
					return;
				}

				for (col = 0; col < this.size * 1179002257; ++col) {
					if (seed <= 643239981) {
						throw new IllegalStateException();
					}

					// col <= side/2 includes the midpoint column. At size 24 this covers columns
					// 0..12, which is 13 of 24; at size 4 it covers columns 0..2.
					if (col <= this.size * 1179002257 / 2) {
						other[pos] = -1;
					}

					++pos;
				}

				++row;
			}

			this.masks[5][0] = other;
			bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;
			row = 0;

			while (row < this.size * 1179002257) {
				if (seed <= 643239981) {
					throw new IllegalStateException();
				}

				for (col = 0; col < this.size * 1179002257; ++col) {
					if (seed <= 643239981) {
						return;
					}

					// The same split applied to rows: rows 0..side/2 are covered, so the top part
					// includes the middle row.
					if (row <= this.size * 1179002257 / 2) {
						bits[pos] = -1;
					}

					++pos;
				}

				++row;
			}

			this.masks[5][1] = bits;
			other = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;
			row = 0;

			while (row < this.size * 1179002257) {
				if (seed <= 643239981) {
					return;
				}

				for (col = 0; col < this.size * 1179002257; ++col) {
					if (seed <= 643239981) {
						throw new IllegalStateException();
					}

					// col >= side/2 covers columns 12..23 at size 24, so column 12 belongs to both
					// masks[5][0] and masks[5][2].
					if (col >= this.size * 1179002257 / 2) {
						if (seed <= 643239981) {
							throw new IllegalStateException();
						}

						other[pos] = -1;
					}

					++pos;
				}

				++row;
			}

			this.masks[5][2] = other;
			bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;

			for (row = 0; row < this.size * 1179002257; ++row) {
				if (seed <= 643239981) {
					throw new IllegalStateException();
				}

				for (col = 0; col < this.size * 1179002257; ++col) {
					// The bottom part covers rows side/2 to side-1, which is 2 of 4 rows at size
					// 4.
					if (row >= this.size * 1179002257 / 2) {
						bits[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[5][3] = bits;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lf.ag()");
		}
	}

	/**
	 * Fills shape 6 with a small corner triangle whose edge is offset by side/2: the pixels with
	 * col <= row - side/2. seed must be below -1554100419; otherwise the first row throws, wrapped
	 * as lf.au(). At size 4 each mask holds 3 pixels; at size 24 it holds 1+2+...+12 = 78.
	 */
	void fillLayer6A(int seed) {
		try {
			byte[] bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			byte[] other = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			int pos = 0;
			int row = 0;
			int col = 0;

			while (row < this.size * 1179002257) {
				if (seed >= -1554100419) {
					throw new IllegalStateException();
				}

				for (col = 0; col < this.size * 1179002257; ++col) {
					if (seed >= -1554100419) {
						return;
					}

					// Ascending rows and columns put the corner at the bottom left. At size 4, row
					// 2 covers column 0 and row 3 covers columns 0 and 1.
					if (col <= row - this.size * 1179002257 / 2) {
						if (seed >= -1554100419) {
							throw new IllegalStateException();
						}

						other[pos] = -1;
					}

					++pos;
				}

				++row;
			}

			this.masks[6][0] = other;
			bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;

			// Visiting rows from the bottom moves the corner to the top left.
			for (row = -1 + this.size * 1179002257; row >= 0; --row) {
				if (seed >= -1554100419) {
					throw new IllegalStateException();
				}

				for (col = 0; col < this.size * 1179002257; ++col) {
					if (seed >= -1554100419) {
						throw new IllegalStateException();
					}

					if (col <= row - this.size * 1179002257 / 2) {
						if (seed >= -1554100419) {
							throw new IllegalStateException();
						}

						bits[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[6][1] = bits;
			other = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;

			for (row = -1 + this.size * 1179002257; row >= 0; --row) {
				if (seed >= -1554100419) {
					throw new IllegalStateException();
				}

				// With both loops descending, the corner sits at the top right.
				for (col = -1 + this.size * 1179002257; col >= 0; --col) {
					if (seed >= -1554100419) {
						throw new IllegalStateException();
					}

					if (col <= row - this.size * 1179002257 / 2) {
						if (seed >= -1554100419) {
							throw new IllegalStateException();
						}

						other[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[6][2] = other;
			bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;

			for (row = 0; row < this.size * 1179002257; ++row) {
				if (seed >= -1554100419) {
					throw new IllegalStateException();
				}

				// Ascending rows with columns counted down put the corner at the bottom right.
				for (col = -1 + this.size * 1179002257; col >= 0; --col) {
					if (seed >= -1554100419) {
						throw new IllegalStateException();
					}

					if (col <= row - this.size * 1179002257 / 2) {
						if (seed >= -1554100419) {
							throw new IllegalStateException();
						}

						bits[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[6][3] = bits;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lf.au()");
		}
	}

	/**
	 * Same body, checks and lf.au() tag as fillLayer6A.
	 */
	void fillLayer6B(int seed) {
		try {
			byte[] bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			byte[] other = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			int pos = 0;
			int row = 0;
			int col = 0;

			while (row < this.size * 1179002257) {
				if (seed >= -1554100419) {
					throw new IllegalStateException();
				}

				for (col = 0; col < this.size * 1179002257; ++col) {
					if (seed >= -1554100419) {
						return;
					}

					if (col <= row - this.size * 1179002257 / 2) {
						if (seed >= -1554100419) {
							throw new IllegalStateException();
						}

						other[pos] = -1;
					}

					++pos;
				}

				++row;
			}

			this.masks[6][0] = other;
			bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;

			for (row = -1 + this.size * 1179002257; row >= 0; --row) {
				if (seed >= -1554100419) {
					throw new IllegalStateException();
				}

				for (col = 0; col < this.size * 1179002257; ++col) {
					if (seed >= -1554100419) {
						throw new IllegalStateException();
					}

					if (col <= row - this.size * 1179002257 / 2) {
						if (seed >= -1554100419) {
							throw new IllegalStateException();
						}

						bits[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[6][1] = bits;
			other = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;

			for (row = -1 + this.size * 1179002257; row >= 0; --row) {
				if (seed >= -1554100419) {
					throw new IllegalStateException();
				}

				for (col = -1 + this.size * 1179002257; col >= 0; --col) {
					if (seed >= -1554100419) {
						throw new IllegalStateException();
					}

					if (col <= row - this.size * 1179002257 / 2) {
						if (seed >= -1554100419) {
							throw new IllegalStateException();
						}

						other[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[6][2] = other;
			bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;

			for (row = 0; row < this.size * 1179002257; ++row) {
				if (seed >= -1554100419) {
					throw new IllegalStateException();
				}

				for (col = -1 + this.size * 1179002257; col >= 0; --col) {
					if (seed >= -1554100419) {
						throw new IllegalStateException();
					}

					if (col <= row - this.size * 1179002257 / 2) {
						if (seed >= -1554100419) {
							throw new IllegalStateException();
						}

						bits[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[6][3] = bits;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lf.au()");
		}
	}

	/**
	 * Builds the shape-6 corners as fillLayer6A does, without checks or wrapping. The last mask
	 * counts rows with lastRow instead of row and gives the same bottom-right result.
	 */
	void fillLayer6C() {
		byte[] bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		byte[] other = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		int row = 0;
		int lastRow = 0;

		int pos;
		int col;
		for (pos = 0; row < this.size * 1179002257; ++row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col <= row - this.size * 1179002257 / 2) {
					other[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[6][0] = other;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col <= row - this.size * 1179002257 / 2) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[6][1] = bits;
		other = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col <= row - this.size * 1179002257 / 2) {
					other[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[6][2] = other;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		while (lastRow < this.size * 1179002257) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col <= lastRow - this.size * 1179002257 / 2) {
					bits[pos] = -1;
				}

				++pos;
			}

			++lastRow;
		}

		this.masks[6][3] = bits;
	}

	/**
	 * Shape-6 writer like fillLayer6C, but several lengths, bounds and side/2 offsets use factors
	 * on size other than 1179002257.
	 */
	void fillLayer6D() {
		byte[] bits = new byte[this.size * 1179002257 * (-1939634081 * this.size)];
		byte[] other = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		int row = 0;
		int lastRow = 0;

		int pos;
		int col;
		for (pos = 0; row < 839431821 * this.size; ++row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col <= row - this.size * 440791877 / 2) {
					other[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[6][0] = other;
		bits = new byte[this.size * 1179002257 * (-1837941661 * this.size)];
		pos = 0;

		for (row = -2026111396 * this.size - 1; row >= 0; --row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col <= row - this.size * 1893901604 / 2) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[6][1] = bits;
		other = new byte[this.size * 1179002257 * (1761150488 * this.size)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = -1820167006 * this.size - 1; col >= 0; --col) {
				if (col <= row - -74621826 * this.size / 2) {
					other[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[6][2] = other;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		while (lastRow < -1738513845 * this.size) {
			for (col = -352979458 * this.size - 1; col >= 0; --col) {
				if (col <= lastRow - this.size * 1179002257 / 2) {
					bits[pos] = -1;
				}

				++pos;
			}

			++lastRow;
		}

		this.masks[6][3] = bits;
	}

	/**
	 * Same body as fillLayer6C.
	 */
	void fillLayer6E() {
		byte[] bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		byte[] other = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		int row = 0;
		int lastRow = 0;

		int pos;
		int col;
		for (pos = 0; row < this.size * 1179002257; ++row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col <= row - this.size * 1179002257 / 2) {
					other[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[6][0] = other;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = 0; col < this.size * 1179002257; ++col) {
				if (col <= row - this.size * 1179002257 / 2) {
					bits[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[6][1] = bits;
		other = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		for (row = -1 + this.size * 1179002257; row >= 0; --row) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col <= row - this.size * 1179002257 / 2) {
					other[pos] = -1;
				}

				++pos;
			}
		}

		this.masks[6][2] = other;
		bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
		pos = 0;

		while (lastRow < this.size * 1179002257) {
			for (col = -1 + this.size * 1179002257; col >= 0; --col) {
				if (col <= lastRow - this.size * 1179002257 / 2) {
					bits[pos] = -1;
				}

				++pos;
			}

			++lastRow;
		}

		this.masks[6][3] = bits;
	}

	/**
	 * Fills shape 7 with the region col >= row - side/2, the part of the tile outside shape 6's
	 * corner; the two shapes share the edge col == row - side/2. tag must exceed 255 (the init
	 * methods pass 3547, 16284 or 16336). A smaller tag throws at the first row, wrapped as
	 * lf.ar().
	 */
	void fillLayer7(short tag) {
		try {
			byte[] bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			byte[] other = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			int pos = 0;
			int row = 0;
			int col = 0;

			while (row < this.size * 1179002257) {
				if (tag <= 255) {
					throw new IllegalStateException();
				}

				for (col = 0; col < this.size * 1179002257; ++col) {
					if (tag <= 255) {
						return;
					}

					// At size 4, rows 0 to 2 are full and row 3 starts at column 1, covering 15 of
					// 16 pixels. The one uncovered pixel is the bottom-left corner.
					if (col >= row - this.size * 1179002257 / 2) {
						if (tag <= 255) {
							return;
						}

						other[pos] = -1;
					}

					++pos;
				}

				++row;
			}

			this.masks[7][0] = other;
			bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;

			// Bottom-up rows move the uncovered corner to the top left.
			for (row = -1 + this.size * 1179002257; row >= 0; --row) {
				if (tag <= 255) {
					throw new IllegalStateException();
				}

				for (col = 0; col < this.size * 1179002257; ++col) {
					if (tag <= 255) {
						throw new IllegalStateException();
					}

					if (col >= row - this.size * 1179002257 / 2) {
						if (tag <= 255) {
							throw new IllegalStateException();
						}

						bits[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[7][1] = bits;
			other = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;

			for (row = -1 + this.size * 1179002257; row >= 0; --row) {
				if (tag <= 255) {
					return;
				}

				// With both loops reversed, the uncovered corner sits at the top right.
				for (col = -1 + this.size * 1179002257; col >= 0; --col) {
					if (tag <= 255) {
						throw new IllegalStateException();
					}

					if (col >= row - this.size * 1179002257 / 2) {
						if (tag <= 255) {
							return;
						}

						other[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[7][2] = other;
			bits = new byte[this.size * 1179002257 * (this.size * 1179002257)];
			pos = 0;

			for (row = 0; row < this.size * 1179002257; ++row) {
				if (tag <= 255) {
					throw new IllegalStateException();
				}

				// With columns counted down, the uncovered corner sits at the bottom right.
				for (col = -1 + this.size * 1179002257; col >= 0; --col) {
					if (tag <= 255) {
						throw new IllegalStateException();
					}

					if (col >= row - this.size * 1179002257 / 2) {
						bits[pos] = -1;
					}

					++pos;
				}
			}

			this.masks[7][3] = bits;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lf.ar()");
		}
	}

	/**
	 * Same rotation mapping as rotateIndex, but with no seed check and no try block, so nothing is
	 * wrapped. Levels 9 to 11 wrap into 0..3, and other levels pass through unchanged.
	 */
	public static int rotateIndexStatic(MaskSet mask, int index, int level) {
		if (mask == null) {
			mask.fillLayer1B();
		}
		if (9 == level) {
			++index;
			index &= 3;
		}
		if (10 == level) {
			index += 3;
			index &= 3;
		}
		if (level == 11) {
			index += 3;
			return index & 3;
		} else {
			return index;
		}
	}

	/**
	 * Instance variant that returns the same results as rotateIndexStatic: it masks the level-11
	 * case in place and returns once at the end. Index 0 at level 11 gives 3.
	 */
	int rotateFace2(int index, int level) {
		if (9 == level) {
			index++;
			index &= 3;
		}
		if (10 == level) {
			index += 3;
			index &= 3;
		}
		if (level == 11) {
			index += 3;
			index &= 3;
		}
		return index;
	}

	/**
	 * Same level-to-shape mapping as mapType (9 and 10 give 1, 11 gives 8, others are unchanged),
	 * but without the seed check or wrapping.
	 */
	int mapTypeA(int level) {
		if (9 == level) {
			return 1;
		} else if (10 == level) {
			return 1;
		} else {
			if (11 == level) {
				return 8;
			} else {
				return level;
			}
		}
	}

	/**
	 * Same body as mapTypeA.
	 */
	int mapTypeB(int level) {
		if (9 == level) {
			return 1;
		} else if (10 == level) {
			return 1;
		} else {
			if (11 == level) {
				return 8;
			} else {
				return level;
			}
		}
	}

	/**
	 * Same body as mapTypeA.
	 */
	int mapTypeC(int level) {
		if (9 == level) {
			return 1;
		} else if (10 == level) {
			return 1;
		} else {
			if (11 == level) {
				return 8;
			} else {
				return level;
			}
		}
	}

	/**
	 * Same body as mapTypeA.
	 */
	int mapTypeD(int level) {
		if (9 == level) {
			return 1;
		} else if (10 == level) {
			return 1;
		} else {
			if (11 == level) {
				return 8;
			} else {
				return level;
			}
		}
	}
}
