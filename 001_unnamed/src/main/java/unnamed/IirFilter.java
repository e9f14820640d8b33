/*
 * Parses per-section stage parameters from a packet buffer and turns them into polynomial
 * coefficients that vary with a progress value. A read method fills sectionCounts, levelRange,
 * gainTable and rateTable, and may pass the buffer on to an Envelope. computeCoefficients or
 * recomputeCoefficients is then called per section with a progress value, interpolating each stage
 * between its start and end entries. Each stage adds a second-order factor built from
 * stageAttenuation and the cosine of ValueEvaluator.interpolate. The product goes into the static
 * coefficientTable and its 65536-scaled integer copy, so every instance shares these outputs and
 * the gain fields, and each call overwrites that section's earlier results.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.BitSet;

public class IirFilter {

	/**
	 * Stage count for each of the two sections, taken from the high and low nibble of the level
	 * byte; a nibble above stageCount runs past the four stage slots in the tables.
	 */
	int[] sectionCounts;
	/**
	 * Set only when coefficients are computed for section 0: gain is 0.1 raised to (interpolated
	 * level times 0.0030517578 / 20), and fixedGain is gain times 65536 truncated, so level 0
	 * gives gain 1.0 and fixedGain 65536.
	 */
	static int fixedGain;
	static float gain;
	/**
	 * Indexed [section][0 = start, 1 = end][stage]; interpolatedFrequency turns the interpolated
	 * value into an angle.
	 */
	int[][][] gainTable;
	/**
	 * Same layout as gainTable; its interpolated value drives the attenuation methods, which
	 * return 0 at level 0 and approach 1 as the level grows.
	 */
	int[][][] rateTable;
	static final float baseFrequency = 32.703197F;
	static final float hundredPercent = 100.0F;
	static final float dampingScale = 8.0F;
	/**
	 * Shared output with one row per section and two coefficients per stage, so four stages fill
	 * all eight slots.
	 */
	static float[][] coefficientTable = (float[][]) Array.newInstance(float.class, new int[] { 2, 8 });
	static int[][] fixedCoefficientTable = (int[][]) Array.newInstance(int.class, new int[] { 2, 8 });
	static final int stageCount = 4;
	/**
	 * Start and end level for the section-0 gain; both are zeroed when the level byte is 0.
	 */
	int[] levelRange;

	IirFilter() {
		sectionCounts = new int[2];
		gainTable = (int[][][]) Array.newInstance(int.class, new int[] { 2, 2, stageCount });
		rateTable = (int[][][]) Array.newInstance(int.class, new int[] { 2, 2, stageCount });
		levelRange = new int[2];
	}

	/**
	 * Reads, in this order: the level byte, and if it is nonzero, two range shorts, a mask byte,
	 * start pairs for section 0 then section 1, and end pairs for the stages whose mask bit is
	 * set.
	 */
	final void readLevelsPrimary(PacketBuffer2 buf, Envelope env) {
		int levels = PacketBuffer2.readUnsignedByte(buf,
				(byte) -6);

		// Example: byte 0x32 gives three stages in section 0 and two in section 1.
		sectionCounts[0] = levels >> 4;
		sectionCounts[1] = levels & 0xf;
		if (levels != 0) {
			levelRange[0] = buf.readUnsignedShort(970311733);
			levelRange[1] = buf.readUnsignedShort(-2113491527);
			int activeMask = PacketBuffer2.readUnsignedByte(buf,
					(byte) 76);

			int stage;
			for (stage = 0; stage < sectionCounts[0]; stage++) {
				gainTable[0][0][stage] = buf.readUnsignedShort(1871743364);
				rateTable[0][0][stage] = buf.readUnsignedShort(-335966927);
			}
			for (stage = 0; stage < sectionCounts[1]; stage++) {
				gainTable[1][0][stage] = buf.readUnsignedShort(1871743364);
				rateTable[1][0][stage] = buf.readUnsignedShort(-335966927);
			}
			// each section owns four bits of the mask, one per stage with distinct end values
			for (int from = 0; from < 2; from++) {
				for (int to = 0; to < sectionCounts[from]; to++) {
					// Example: section 1, stage 2 tests bit 6 (0x40); a clear bit copies the start
					// entry, so that stage stays constant over progress.
					if ((activeMask & 1 << from * 4 << to) != 0) {
						gainTable[from][1][to] = buf
								.readUnsignedShort(638047569);
						rateTable[from][1][to] = buf
								.readUnsignedShort(-1154707754);
					} else {
						gainTable[from][1][to] = gainTable[from][0][to];
						rateTable[from][1][to] = rateTable[from][0][to];
					}
				}
			}
			// Envelope data follows only when something varies over progress: an end value read
			// from the buffer or a level range whose ends differ.
			if (activeMask != 0 || levelRange[1] != levelRange[0]) {
				env.readPoints(buf);
			}
		} else {
			// Both counts are already zero here, so computeCoefficients returns 0 for both
			// sections without reading the stage tables.
			levelRange[1] = levelRange[0] = 0;
		}
	}

	/**
	 * Same parse and field order as readLevelsPrimary; only the extra arguments passed to the
	 * buffer reads differ.
	 */
	final void readLevelsSecondary(PacketBuffer2 buf, Envelope env) {
		int levels = PacketBuffer2.readUnsignedByte(buf,
				(byte) 29);

		sectionCounts[0] = levels >> 4;
		sectionCounts[1] = levels & 0xf;
		if (levels != 0) {
			levelRange[0] = buf.readUnsignedShort(-61059303);
			levelRange[1] = buf.readUnsignedShort(69966123);
			int activeMask = PacketBuffer2.readUnsignedByte(buf,
					(byte) 37);

			int stage;
			for (stage = 0; stage < sectionCounts[0]; stage++) {
				gainTable[0][0][stage] = buf.readUnsignedShort(354851850);
				rateTable[0][0][stage] = buf.readUnsignedShort(-1909707187);
			}
			for (stage = 0; stage < sectionCounts[1]; stage++) {
				gainTable[1][0][stage] = buf.readUnsignedShort(354851850);
				rateTable[1][0][stage] = buf.readUnsignedShort(-1909707187);
			}
			for (int section = 0; section < 2; section++) {
				for (int sectionStage = 0; sectionStage < sectionCounts[section]; sectionStage++) {
					if ((activeMask & 1 << section * 4 << sectionStage) != 0) {
						gainTable[section][1][sectionStage] = buf
								.readUnsignedShort(1745104144);
						rateTable[section][1][sectionStage] = buf
								.readUnsignedShort(-877597568);
					} else {
						gainTable[section][1][sectionStage] = gainTable[section][0][sectionStage];
						rateTable[section][1][sectionStage] = rateTable[section][0][sectionStage];
					}
				}
			}
			if (activeMask != 0 || levelRange[1] != levelRange[0]) {
				env.readPoints(buf);
			}
		} else {
			levelRange[1] = levelRange[0] = 0;
		}
	}

	/**
	 * Same parse and field order as readLevelsPrimary; only the extra arguments passed to the
	 * buffer reads differ.
	 */
	final void readLevelsTertiary(PacketBuffer2 buf, Envelope env) {
		int levels = PacketBuffer2.readUnsignedByte(buf,
				(byte) -6);

		sectionCounts[0] = levels >> 4;
		sectionCounts[1] = levels & 0xf;
		if (levels != 0) {
			levelRange[0] = buf.readUnsignedShort(457212538);
			levelRange[1] = buf.readUnsignedShort(849373553);
			int activeMask = PacketBuffer2.readUnsignedByte(buf,
					(byte) 23);

			int stage;
			for (stage = 0; stage < sectionCounts[0]; stage++) {
				gainTable[0][0][stage] = buf.readUnsignedShort(1752373818);
				rateTable[0][0][stage] = buf.readUnsignedShort(276271334);
			}
			for (stage = 0; stage < sectionCounts[1]; stage++) {
				gainTable[1][0][stage] = buf.readUnsignedShort(1752373818);
				rateTable[1][0][stage] = buf.readUnsignedShort(276271334);
			}
			for (int section = 0; section < 2; section++) {
				for (int sectionStage = 0; sectionStage < sectionCounts[section]; sectionStage++) {
					if ((activeMask & 1 << section * 4 << sectionStage) != 0) {
						gainTable[section][1][sectionStage] = buf
								.readUnsignedShort(-2043435381);
						rateTable[section][1][sectionStage] = buf
								.readUnsignedShort(-1954148875);
					} else {
						gainTable[section][1][sectionStage] = gainTable[section][0][sectionStage];
						rateTable[section][1][sectionStage] = rateTable[section][0][sectionStage];
					}
				}
			}
			if (activeMask != 0 || levelRange[1] != levelRange[0]) {
				env.readPoints(buf);
			}
		} else {
			levelRange[1] = levelRange[0] = 0;
		}
	}

	/**
	 * Computes 2^octave · 32.703197 · π / 11025; octave 0 gives about 0.00932, and each added
	 * octave doubles it.
	 */
	static float toAngularFrequency(float octave) {
		return (float) Math.pow(2.0, octave) * 32.703197F * 3.1415927F / 11025.0F;
	}

	/**
	 * Same formula as toAngularFrequency.
	 */
	static float toAngularFrequencyScaled(float octave) {
		return (float) Math.pow(2.0, octave) * 32.703197F * 3.1415927F / 11025.0F;
	}

	public static float stageAttenuation(IirFilter filter, int section, int stage, float progress) {
		if (filter == null) {
			return filter.interpolatedAttenuation(section, section, progress);
		}
		// Interpolates the rate linearly between start and end, then returns 1 − 10^(−level ·
		// 0.0015258789 / 20); start 0, end 2000 and progress 0.5 give level 1000, 10^−0.0763 ≈
		// 0.839, so about 0.161.
		int rateStart = filter.rateTable[section][0][stage];
		int rateEnd = filter.rateTable[section][1][stage];
		float level = rateStart + progress * (rateEnd - rateStart);
		float attenuation = (float) Math.pow(10.0, -level * 0.0015258789F / 20.0F);
		return 1.0F - attenuation;
	}

	/**
	 * Same calculation as stageAttenuation, on this instance.
	 */
	float sectionAttenuation(int section, int stage, float progress) {
		int gain = rateTable[section][0][stage];
		int end = rateTable[section][1][stage];
		float level = gain + progress * (end - gain);
		float attenuation = (float) Math.pow(10.0, -level * 0.0015258789F / 20.0F);
		return 1.0F - attenuation;
	}

	/**
	 * The returned value derives from the rate endpoints exactly as in sectionAttenuation.
	 */
	float interpolatedAttenuation(int section, int stage, float progress) {
		int gainStart = gainTable[section][0][stage];
		int gainEnd = gainTable[section][1][stage];
		int rateStart = rateTable[section][0][stage];
		float level = rateStart + progress * (rateTable[section][1][stage] - rateStart);
		float attenuation = (float) Math.pow(10.0,
				-level * 0.0015258789F / 20.0F);
		return 1.0F - attenuation;
	}

	/**
	 * Same calculation as stageAttenuation, on this instance.
	 */
	float levelAttenuation(int section, int stage, float progress) {
		int rateStart = rateTable[section][0][stage];
		int rateEnd = rateTable[section][1][stage];
		float level = rateStart + progress * (rateEnd - rateStart);
		float attenuation = (float) Math.pow(10.0,
				-level * 0.0015258789F / 20.0F);
		return 1.0F - attenuation;
	}

	/**
	 * Same calculation as stageAttenuation, on this instance.
	 */
	float stepAttenuation(int section, int stage, float progress) {
		int rateStart = rateTable[section][0][stage];
		int rateEnd = rateTable[section][1][stage];
		float level = rateStart + progress * (rateEnd - rateStart);
		float attenuation = (float) Math.pow(10.0,
				-level * 0.0015258789F / 20.0F);
		return 1.0F - attenuation;
	}

	/**
	 * Interpolates the gain entry and scales it by 0.00012207031 into an octave value, so an entry
	 * of 8192 gives octave 1.0 and an angle of about 0.0186.
	 */
	float interpolatedFrequency(int section, int stage, float progress) {
		int freqStart = gainTable[section][0][stage];
		int freqEnd = gainTable[section][1][stage];
		float freq = freqStart + progress * (freqEnd - freqStart);
		return toAngularFrequency(freq * 0.00012207031F);
	}

	/**
	 * Follows the same path as interpolatedFrequency, through toAngularFrequencyScaled.
	 */
	float interpolatedScaledFrequency(int section, int stage, float progress) {
		int freqStart = gainTable[section][0][stage];
		int freqEnd = gainTable[section][1][stage];
		float freq = freqStart + progress * (freqEnd - freqStart);
		return toAngularFrequencyScaled(freq * 0.00012207031F);
	}

	/**
	 * Returns the number of coefficients written (twice the section's stage count), or 0 for a
	 * section with no stages; only a section-0 call updates gain and fixedGain, and the section-0
	 * coefficients use that fresh gain.
	 */
	int computeCoefficients(int section, float progress) {
		if (section == 0) {
			gain = (float) Math
					.pow(0.1,
							(levelRange[0] + progress
									* (levelRange[1] - levelRange[0]))
									* 0.0030517578F / 20.0F);
			fixedGain = (int) (gain * 65536.0F);
		}
		if (sectionCounts[section] == 0) {
			return 0;
		}
		// The first stage seeds the polynomial 1 + c0·x + c1·x², with c0 = −2r·cos θ and c1 = r².
		float attenuation = stageAttenuation(this, section, 0, progress);
		coefficientTable[section][0] = -2.0F * attenuation
				* (float) Math.cos(ValueEvaluator.interpolate(this, section, 0,
						progress));
		coefficientTable[section][1] = attenuation * attenuation;
		// multiply in one second-order stage per iteration
		for (int stage = 1; stage < sectionCounts[section]; stage++) {
			float stageGain = stageAttenuation(this, section, stage, progress);
			float slope = -2.0F * stageGain
					* (float) Math.cos(ValueEvaluator.interpolate(this, section,
							stage, progress));
			float curv = stageGain * stageGain;
			// Multiplying by (1 + s·x + k·x²) runs from the top term down so each update reads
			// lower coefficients not yet changed; for two stages this gives c0 = a+s, c1 =
			// b+a·s+k, c2 = a·k+b·s, c3 = b·k.
			coefficientTable[section][stage * 2 + 1] = coefficientTable[section][stage * 2 - 1]
					* curv;
			coefficientTable[section][stage * 2] = coefficientTable[section][stage * 2 - 1]
					* slope + coefficientTable[section][stage * 2 - 2] * curv;
			for (int idx = stage * 2 - 1; idx >= 2; idx--) {
				coefficientTable[section][idx] += coefficientTable[section][idx - 1]
						* slope
						+ coefficientTable[section][idx - 2] * curv;
			}
			coefficientTable[section][1] += coefficientTable[section][0] * slope
					+ curv;
			coefficientTable[section][0] += slope;
		}
		// Only section 0 is scaled by the overall gain.
		if (section == 0) {
			for (int idx = 0; idx < sectionCounts[0] * 2; idx++) {
				coefficientTable[0][idx] *= gain;
			}
		}
		// Truncating the values scaled by 65536 gives the integer copy.
		for (int idx = 0; idx < sectionCounts[section] * 2; idx++) {
			fixedCoefficientTable[section][idx] = (int) (coefficientTable[section][idx] * 65536.0F);
		}
		return sectionCounts[section] * 2;
	}

	/**
	 * Same computation and return value as computeCoefficients.
	 */
	int recomputeCoefficients(int section, float progress) {
		if (section == 0) {
			gain = (float) Math
					.pow(0.1,
							(levelRange[0] + progress
									* (levelRange[1] - levelRange[0]))
									* 0.0030517578F / 20.0F);
			fixedGain = (int) (gain * 65536.0F);
		}
		if (sectionCounts[section] == 0) {
			return 0;
		}
		float attenuation = stageAttenuation(this, section, 0, progress);
		coefficientTable[section][0] = -2.0F * attenuation
				* (float) Math.cos(ValueEvaluator.interpolate(this, section, 0,
						progress));
		coefficientTable[section][1] = attenuation * attenuation;
		for (int stage = 1; stage < sectionCounts[section]; stage++) {
			// This local gain holds the stage attenuation and shadows the static field only inside
			// the loop; the section-0 scaling after the loop uses the static gain.
			float gain = stageAttenuation(this, section, stage, progress);
			float slope = -2.0F * gain
					* (float) Math.cos(ValueEvaluator.interpolate(this, section,
							stage, progress));
			float curv = gain * gain;
			coefficientTable[section][stage * 2 + 1] = coefficientTable[section][stage * 2 - 1]
					* curv;
			coefficientTable[section][stage * 2] = coefficientTable[section][stage * 2 - 1]
					* slope + coefficientTable[section][stage * 2 - 2] * curv;
			for (int idx = stage * 2 - 1; idx >= 2; idx--) {
				coefficientTable[section][idx] += coefficientTable[section][idx
						- 1] * slope
						+ coefficientTable[section][idx - 2] * curv;
			}
			coefficientTable[section][1] += coefficientTable[section][0] * slope
					+ curv;
			coefficientTable[section][0] += slope;
		}
		if (section == 0) {
			for (int idx = 0; idx < sectionCounts[0] * 2; idx++) {
				coefficientTable[0][idx] *= gain;
			}
		}
		for (int idx = 0; idx < sectionCounts[section] * 2; idx++) {
			fixedCoefficientTable[section][idx] = (int) (coefficientTable[section][idx] * 65536.0F);
		}
		return sectionCounts[section] * 2;
	}

	public static int getItemIndex(TextEditor editor) {
		// The product wraps in 32-bit int arithmetic.
		return -1940174109 * editor.indentWidth;
	}

	public static boolean testBitIndex(BitGrid bits, BitSet set, int x, int y, int z, int offset) {
		if (bits == null) {
			bits.get(x, x, x, x);
		}
		// Flattens three coordinates plus an offset into one bit index; for example, strides 1, 16
		// and 256 with x=2, y=3, z=1 and offset 0 give index 306.
		return set.get(x * bits.strideX + y * bits.strideY + z * bits.strideZ
				+ offset);
	}
}
