/*
 * Decompresses a bzip2 stream into a byte array that the caller supplies, one block at a time,
 * until the end-of-stream marker. For each block, decompress reads the symbol map, the selectors
 * and the Huffman code lengths. makeTables turns each set of lengths into canonical decode tables.
 * The symbols are then expanded through move-to-front and run coding into an int array, and the
 * inverse Burrows–Wheeler transform and the four-byte run rule write the bytes out. bits reads the
 * input one bit at a time, most significant first, using the input position and bit count held in
 * the state object.
 */
package unnamed;

public final class Bzip2State {
	final int bufferSize = 4096;
	final int	groupSize = 16;
	byte[]	inputBuffer;
	int inputPos;
	int inputBitCount;
	int blockSize;
	byte[]	outputBuffer;
	int outputPos;
	int	runLength	   ;
	int	selectorCount;
	int	tableIndex   ;

	int	originPointer;
	byte	lastByte	   ;

	int	unzftab	   ;
	int	nInUse	   ;
	int	groupPos	  ;
	int	groupNo	 ;

	int	blockRandomised;
	final int maxMatch  = 258;
	final int	tableCount   = 6;
	final int	maxIterations = 50;
	final int	blockCapacity = 18002;
	byte[]	   tt  = new byte[blockCapacity];
	byte[]	   ll8 = new byte[blockCapacity];

	int        nblock = 0;
	int nMTF = 0;
	int[]	   cftab = new int[256];
	int[]       seqToUnseq = new int[257];
	boolean[]   inUse = new boolean[256];
	boolean[]   inUse16 = new boolean[groupSize];
	byte[]	   selectorMtf = new byte[256];

	byte[]	   selector = new byte[bufferSize];
	int[]       pos = new int[groupSize];
	byte[][] len  = new byte[tableCount][maxMatch];

	int[][] limit = new int[tableCount][maxMatch];
	int[][] base = new int[tableCount][maxMatch];
	int[][]   perm	  = new int[tableCount][maxMatch]   ;
	int[]       minLens   = new int[tableCount]    ;

	Bzip2State() {
	}

	/**
	 * Unpacks the bzip2 stream (with its "BZh" header) at input[offset, offset + length) into
	 * output and returns the number of bytes written; outputLength is the size the caller
	 * expects. Randomised blocks are refused.
	 */
	static int decompress(byte[] output, int outputLength, byte[] input, int length, int offset) {
		Bzip2State s = new Bzip2State();
		s.inputBuffer = input;
		s.inputPos = offset;
		s.outputBuffer = output;
		if (bits(s, 24) != 0x425a68) {
			throw new RuntimeException();
		}
		s.blockSize = bits(s, 8) - '0';
		// One int per block byte: the low 8 bits hold the byte, and the inverse transform below
		// stores a link index in the bits above them.
		int[] tt = new int[s.blockSize * 100000];
		while (true) {
			long magic = (long) bits(s, 24) << 24 | bits(s, 24);
			// The end-of-stream magic returns without reading the stream CRC that follows it.
			if (magic == 0x177245385090L) {
				return s.outputPos;
			}
			// Skips the 32-bit block CRC.
			bits(s, 16);
			bits(s, 16);
			if (magic != 0x314159265359L || bits(s, 1) != 0) {
				throw new RuntimeException();
			}
			s.originPointer = bits(s, 24);
			byte[] seqToUnseq = new byte[256];
			s.nInUse = 0;
			for (int i = 0; i < 16; i++) {
				s.inUse16[i] = bits(s, 1) == 1;
			}
			for (int i = 0; i < 256; i++) {
				// The && short-circuits, so a symbol's bit is read only when its group of 16 is
				// flagged in use, as the format requires.
				s.inUse[i] = s.inUse16[i >> 4] && bits(s, 1) == 1;
				if (s.inUse[i]) {
					seqToUnseq[s.nInUse++] = (byte) i;
				}
			}
			// Symbols 0 and 1 are the RUNA and RUNB run digits, the highest symbol ends the block,
			// and the symbols in between are move-to-front positions.
			int alphaSize = s.nInUse + 2;
			int groups = bits(s, 3);
			s.selectorCount = bits(s, 15);
			byte[] selectors = new byte[s.selectorCount];
			byte[] order = {0, 1, 2, 3, 4, 5};
			for (int i = 0; i < s.selectorCount; i++) {
				int j = 0;
				// Each selector is a unary count of 1 bits. It is an index into the move-to-front
				// list of tables, and the table it picks moves to the front.
				while (bits(s, 1) == 1) {
					j++;
				}
				byte table = order[j];
				System.arraycopy(order, 0, order, 1, j);
				order[0] = table;
				selectors[i] = table;
			}
			for (int t = 0; t < groups; t++) {
				int current = bits(s, 5);
				int min = 32;
				int max = 0;
				for (int i = 0; i < alphaSize; i++) {
					while (bits(s, 1) == 1) {
						// Each code length starts from the previous one: a 1 bit followed by 0
						// adds one, and 1 followed by 1 subtracts one, until a 0 bit ends the
						// length.
						current += bits(s, 1) == 0 ? 1 : -1;
					}
					s.len[t][i] = (byte) current;
					min = Math.min(min, current);
					max = Math.max(max, current);
				}
				makeTables(s, t, min, max, alphaSize);
			}
			// Huffman symbols, then move-to-front and the RUNA/RUNB run lengths, into tt.
			byte[] mtf = new byte[256];
			for (int i = 0; i < 256; i++) {
				mtf[i] = (byte) i;
			}
			int[] counts = new int[256];
			int run = -1;
			int weight = 1;
			s.nblock = 0;
			s.groupNo = -1;
			s.groupPos = 0;
			while (true) {
				// Every 50 symbols the next selector picks the Huffman table.
				if (s.groupPos-- == 0) {
					s.groupPos = 49;
					s.tableIndex = selectors[++s.groupNo];
				}
				int t = s.tableIndex;
				int n = s.minLens[t];
				int code = bits(s, n);
				// Starts from the shortest code length and adds one bit at a time until the code
				// falls within the limit for its length.
				while (code > s.limit[t][n]) {
					code = code << 1 | bits(s, 1);
					n++;
				}
				int symbol = s.perm[t][code - s.base[t][n]];
				if (symbol <= 1) {
					if (run < 0) {
						run = 0;
						weight = 1;
					}
					// Run digits are bijective base 2: RUNA then RUNB gives 1·1 + 2·2 = 5 copies
					// of the byte at the front of the move-to-front list.
					run += (symbol + 1) * weight;
					weight <<= 1;
					continue;
				}
				if (run >= 0) {
					int value = seqToUnseq[mtf[0] & 255] & 255;
					counts[value] += run;
					while (run-- > 0) {
						tt[s.nblock++] = value;
					}
				}
				if (symbol == alphaSize - 1) {
					break;
				}
				// A symbol s names move-to-front position s − 1, and that entry moves to the
				// front.
				byte front = mtf[symbol - 1];
				System.arraycopy(mtf, 0, mtf, 1, symbol - 1);
				mtf[0] = front;
				int value = seqToUnseq[front & 255] & 255;
				counts[value]++;
				tt[s.nblock++] = value;
			}
			// Inverse Burrows-Wheeler transform, then the runs of four and a count undone.
			int[] start = new int[256];
			for (int i = 1; i < 256; i++) {
				start[i] = start[i - 1] + counts[i - 1];
			}
			for (int i = 0; i < s.nblock; i++) {
				// start[b] is where byte b begins in the sorted column. Storing i in the upper
				// bits links each sorted position back to its row in the original order.
				tt[start[tt[i] & 255]++] |= i << 8;
			}
			int position = tt[s.originPointer] >> 8;
			int last = -1;
			int same = 0;
			for (int i = 0; i < s.nblock; i++) {
				position = tt[position];
				int value = position & 255;
				position >>= 8;
				// After four equal bytes in a row, the next value is a repeat count, not a byte: A
				// A A A followed by 3 writes seven As. No bounds check is made against
				// outputLength.
				if (same == 4) {
					for (int r = 0; r < value; r++) {
						output[s.outputPos++] = (byte) last;
					}
					same = 0;
					continue;
				}
				same = value == last ? same + 1 : 1;
				last = value;
				output[s.outputPos++] = (byte) value;
			}
		}
	}

	/** The next count bits of the input, most significant first. */
	static int bits(Bzip2State s, int count) {
		int value = 0;
		for (int i = 0; i < count; i++) {
			// Takes bit 7 − inputBitCount of the current byte; the & 1 drops the sign bits of the
			// shifted byte.
			value = value << 1 | s.inputBuffer[s.inputPos] >> 7 - s.inputBitCount & 1;
			if (++s.inputBitCount == 8) {
				s.inputBitCount = 0;
				s.inputPos++;
			}
		}
		return value;
	}

	/** Canonical Huffman decode tables of table t from its code lengths. */
	static void makeTables(Bzip2State s, int t, int min, int max, int alphaSize) {
		int[] limit = s.limit[t];
		int[] base = s.base[t];
		int[] perm = s.perm[t];
		byte[] lengths = s.len[t];
		int p = 0;
		// perm lists the symbols in code order: by length first, then by symbol number within a
		// length.
		for (int i = min; i <= max; i++) {
			for (int j = 0; j < alphaSize; j++) {
				if (lengths[j] == i) {
					perm[p++] = j;
				}
			}
		}
		java.util.Arrays.fill(base, 0);
		for (int i = 0; i < alphaSize; i++) {
			// Counts are placed one slot up, so after the prefix sums base[i] is the number of
			// symbols with a code shorter than i.
			base[lengths[i] + 1]++;
		}
		for (int i = 1; i < base.length; i++) {
			base[i] += base[i - 1];
		}
		java.util.Arrays.fill(limit, 0);
		int code = 0;
		for (int i = min; i <= max; i++) {
			code += base[i + 1] - base[i];
			// limit[i] is the largest code of length i. For lengths {1, 2, 2}, symbol 0 gets code
			// 0, symbols 1 and 2 get 10 and 11, limit[1] is 0 and limit[2] is 3.
			limit[i] = code - 1;
			code <<= 1;
		}
		for (int i = min + 1; i <= max; i++) {
			// Rebases each length so that code − base[n] indexes perm: in the example base[2]
			// becomes 2 − 1 = 1, so code 3 maps to perm[2], which is symbol 2.
			base[i] = (limit[i - 1] + 1 << 1) - base[i];
		}
		s.minLens[t] = min;
	}
}
