package unnamed;

/**
 * A Vorbis floor (type 1) read from the setup header: the partitions' classes, each class's
 * dimension and subclass codebooks, the multiplier (scale) and the x positions of the curve points.
 * readFloorState reads one packet's point values; SampleMixer turns them into the curve.
 */
public class Floor {

	/**
	 * The range of a point value for each multiplier.
	 */
	static final int[] levelTable = {256, 128, 86, 64};
	/**
	 * Curve level to amplitude: 0.546875 dB a step, level 255 being 1.
	 */
	static final float[] weightTable = new float[256];

	int[] partitionClasses;
	int[] classDimensions;
	int[] classSubclasses;
	int[] classMasterbooks;
	int[][] subclassBooks;
	int scale;
	/**
	 * x of each point: 0, the end of the range, then the partitions' points in stream order.
	 */
	int[] points;

	static {
		for (int level = 0; level < 256; ++level) {
			weightTable[level] = (float) Math.pow(10.0D, (level - 255) * 0.546875D / 20.0D);
		}
	}

	/**
	 * Reads the floor's type, then its setup, from VorbisSound.bitReader.
	 */
	Floor() {
		BitReader reader = VorbisSound.bitReader;
		BitReader.readBitsStatic(reader, 16, 0);
		int partitions = BitReader.readBitsStatic(reader, 5, 0);
		this.partitionClasses = new int[partitions];
		int classes = 0;
		for (int i = 0; i < partitions; ++i) {
			this.partitionClasses[i] = BitReader.readBitsStatic(reader, 4, 0);
			classes = Math.max(classes, this.partitionClasses[i] + 1);
		}

		this.classDimensions = new int[classes];
		this.classSubclasses = new int[classes];
		this.classMasterbooks = new int[classes];
		this.subclassBooks = new int[classes][];
		for (int c = 0; c < classes; ++c) {
			this.classDimensions[c] = BitReader.readBitsStatic(reader, 3, 0) + 1;
			this.classSubclasses[c] = BitReader.readBitsStatic(reader, 2, 0);
			if (this.classSubclasses[c] != 0) {
				this.classMasterbooks[c] = BitReader.readBitsStatic(reader, 8, 0);
			}

			this.subclassBooks[c] = new int[1 << this.classSubclasses[c]];
			for (int j = 0; j < this.subclassBooks[c].length; ++j) {
				this.subclassBooks[c][j] = BitReader.readBitsStatic(reader, 8, 0) - 1;
			}
		}

		this.scale = BitReader.readBitsStatic(reader, 2, 0) + 1;
		int rangeBits = BitReader.readBitsStatic(reader, 4, 0);
		int count = 2;
		for (int i = 0; i < partitions; ++i) {
			count += this.classDimensions[this.partitionClasses[i]];
		}

		this.points = new int[count];
		this.points[1] = 1 << rangeBits;
		int index = 2;
		for (int i = 0; i < partitions; ++i) {
			for (int j = 0; j < this.classDimensions[this.partitionClasses[i]]; ++j) {
				this.points[index++] = BitReader.readBitsStatic(reader, rangeBits, 0);
			}
		}
	}

	/**
	 * Reads one packet's floor: a clear first bit leaves the floor unused; otherwise the two end
	 * values and each partition's values through the class's codebooks.
	 */
	static SampleMixer readFloorState(Floor floor, BitReader reader) {
		int count = floor.points.length;
		int[] values = new int[count];
		if (reader.readBitF(0) == 0) {
			return new SampleMixer(floor, false, floor.points.clone(), values, new boolean[count]);
		}

		int bits = 32 - Integer.numberOfLeadingZeros(levelTable[floor.scale - 1] - 1);
		values[0] = BitReader.readBitsStatic(reader, bits, 0);
		values[1] = BitReader.readBitsStatic(reader, bits, 0);
		int offset = 2;
		for (int partitionClass : floor.partitionClasses) {
			int subclassBits = floor.classSubclasses[partitionClass];
			int subclass = subclassBits > 0 ? VorbisSound.codebooks[floor.classMasterbooks[partitionClass]].decodeEntry(reader) : 0;
			for (int j = 0; j < floor.classDimensions[partitionClass]; ++j) {
				int book = floor.subclassBooks[partitionClass][subclass & (1 << subclassBits) - 1];
				subclass >>>= subclassBits;
				values[offset++] = book >= 0 ? VorbisSound.codebooks[book].decodeEntry(reader) : 0;
			}
		}

		return new SampleMixer(floor, true, floor.points.clone(), values, new boolean[count]);
	}

	/**
	 * Of the points before index, the one with the largest x still below point index's x.
	 */
	int leftIndex(int[] xs, int index) {
		int left = 0;
		for (int j = 1; j < index; ++j) {
			if (xs[j] < xs[index] && xs[j] > xs[left]) {
				left = j;
			}
		}

		return left;
	}

	/**
	 * Of the points before index, the one with the smallest x still above point index's x.
	 */
	int rightIndex(int[] xs, int index) {
		int right = 1;
		for (int j = 0; j < index; ++j) {
			if (xs[j] > xs[index] && xs[j] < xs[right]) {
				right = j;
			}
		}

		return right;
	}

	/**
	 * The value at x on the line from (x0, y0) to (x1, y1), rounded toward y0.
	 */
	int segmentWeight(int x0, int y0, int x1, int y1, int x) {
		int dy = y1 - y0;
		int offset = Math.abs(dy) * (x - x0) / (x1 - x0);
		return dy < 0 ? y0 - offset : y0 + offset;
	}

	/**
	 * Scales samples x0 up to x1 (and below count) by the amplitude of the integer line from y0
	 * toward y1.
	 */
	void mixSegment(int x0, int y0, int x1, int y1, float[] samples, int count) {
		int dy = y1 - y0;
		int dx = x1 - x0;
		int base = dy / dx;
		int step = dy < 0 ? base - 1 : base + 1;
		int error = 0;
		int remainder = Math.abs(dy) - Math.abs(base) * dx;
		int y = y0;
		int end = Math.min(x1, count);
		for (int x = x0; x < end; ++x) {
			samples[x] *= weightTable[y];
			error += remainder;
			if (error >= dx) {
				error -= dx;
				y += step;
			} else {
				y += base;
			}
		}
	}
}
