/*
 * Sequence step holding a text string. The decoders read a C-string and then an int that is
 * discarded, and execute, run and runPlain copy the string into ArchiveHolder.text. Two static
 * helpers sit alongside: returnToPool puts a Context3 back into a shared pool, and quickSortPaired
 * sorts an int key array while moving a parallel long array in step.
 */
package unnamed;

public class TextState extends SequenceStep {
	public static final int maxLength = 45;
	static final int level = 2;
	public static final int defaultSize = 20;
	public static final int pageSize = 16;
	String text;
	final AnimationSequence owner;

	/**
	 * A non-null group is reset first. Then, under the pool's lock, it is stored only while
	 * poolSize is below poolCapacity, so a group returned to a full pool is dropped.
	 */
	public static void returnToPool(Context3 group) {
		if (null != group) {
			group.reset();
		}
		synchronized (Context3.pool) {
			if (Context3.poolSize * 427165781 < Context3.poolCapacity * -1338182051) {
				Context3.pool[(Context3.poolSize -= 1937328899) * 427165781 - 1] = (group);
			}
		}
	}

	/**
	 * Quicksort on keys[left..right] that moves the middle element to right as the pivot and
	 * mirrors every swap in values, so the pairs stay aligned; mode must be -406051341 or the
	 * method throws. For keys {3,1,2} over 0..2, the pivot 1 ends at index 0, giving {1,2,3}, and
	 * the method then recurses on 0..-1 and 1..2.
	 */
	public static void quickSortPaired(int[] keys, long[] values, int left,
									int right, int mode) {
		if (left < right) {
			try {
				int mid = (right + left) / 2;
				int temp = keys[mid];
				keys[mid] = keys[right];
				keys[right] = temp;
				long tempValue = values[mid];
				values[mid] = values[right];
				values[right] = tempValue;
				int pivotAdjustment;
				// When the pivot is Integer.MAX_VALUE the adjustment is 0, so temp+1 cannot
				// overflow. Otherwise, adding (i & 1) lets keys equal to the pivot go left at odd
				// indices, which spreads duplicates across both sides.
				if (temp == 2147483647) {
					if (mode != -406051341) {
						throw new IllegalStateException();
					}
					pivotAdjustment = 0;
				} else {
					pivotAdjustment = 1;
				}

				int i = left;
				int j = i;
				for (; i < right; i++) {
					if (mode != -406051341) {
						throw new IllegalStateException();
					}
					int current = keys[i];
					if (current < (i & pivotAdjustment) + temp) {
						if (mode != -406051341) {
							throw new IllegalStateException();
						}
						keys[i] = keys[j];
						keys[j] = current;
						long tempVal = values[i];
						values[i] = values[j];
						values[j] = tempVal;
						j++;
					}
				}

				keys[right] = keys[j];
				keys[j] = temp;
				values[right] = values[j];
				values[j] = tempValue;
				quickSortPaired(keys, values, left, j - 1, -406051341);
				quickSortPaired(keys, values, j + 1, right, -406051341);
			} catch (RuntimeException exception) {
				throw ErrorWrapper.wrap(exception, "gn.am()");
			}
		}
	}

	TextState(AnimationSequence owner) {
		this.owner = owner;
	}

	@Override
	void decodeFields(PacketBuffer2 buffer) {
		this.text = buffer.readCString((byte) 18);
		// The int after the string is read only to advance the buffer, and its value is not kept.
		PacketBuffer2.readInt(buffer, 1687107415);
	}

	@Override
	void decodeFieldsAlt(PacketBuffer2 buffer) {
		this.text = buffer.readCString((byte) 34);
		PacketBuffer2.readInt(buffer, 1687107415);
	}

	@Override
	void execute(ArchiveHolder writer) {
		writer.text = (this.text);
	}

	@Override
	void decode(PacketBuffer2 buffer, int guard) {
		try {
			this.text = buffer.readCString((byte) 11);
			PacketBuffer2.readInt(buffer, 1687107415);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gn.ap()");
		}
	}

	@Override
	void run(ArchiveHolder writer, int guard) {
		try {
			writer.text = (this.text);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gn.aj()");
		}
	}

	@Override
	void runPlain(ArchiveHolder writer) {
		writer.text = (this.text);
	}
}
