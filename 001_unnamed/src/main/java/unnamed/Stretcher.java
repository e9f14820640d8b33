/*
 * Rebuilds a piecewise-linear curve from coded points and uses it to scale an output buffer, and
 * maps characters to sort codes. stretchSamples decodes each point's weight against a prediction
 * from its neighbours and sorts the points. It then has Floor.mixSegment apply each segment
 * between used points, and scales any remaining tail by one table entry.
 */
package unnamed;

public class Stretcher {

	public static final int flagHigh = 32768;
	public static final int flagMidHigh = 1024;
	public static final int flagLow = 1;
	public static final int flagSixtyFour = 64;
	public static final int flagTwo = 2;
	public static final int flagOneTwentyEight = 128;
	public static final int flagWide = 131072;

	public static void stretchSamples(SampleMixer samples, float[] out, int count) {
		Floor floor = samples.source;
		int pointCount = floor.points.length;
		int range = Floor.levelTable[floor.scale - 1];
		boolean[] flags = samples.sampleFlags;
		samples.sampleFlags[1] = true;
		flags[0] = true;
		for(int point = 2; point < pointCount; ++point) {
			int prev = floor.leftIndex(samples.sampleIndexes, point);
			int next = floor.rightIndex(samples.sampleIndexes, point);
			int predicted = floor.segmentWeight(samples.sampleIndexes[prev], samples.sampleWeights[prev], samples.sampleIndexes[next], samples.sampleWeights[next], samples.sampleIndexes[point]);
			int value = samples.sampleWeights[point];
			int highRoom = range - predicted;
			// room is twice the smaller distance from the prediction to 0 or to range: range 256
			// and predicted 200 give highRoom 56 and room 112.
			int room = (highRoom < predicted?highRoom:predicted) << 1;
			if(value != 0) {
				boolean[] usedFlags = samples.sampleFlags;
				samples.sampleFlags[next] = true;
				usedFlags[prev] = true;
				samples.sampleFlags[point] = true;
				int[] weights;
				// At or past room, the value lands on the side with more room. With predicted 200
				// and highRoom 56, value 120 gives 200 - 120 + 56 - 1 = 135; when more room lies
				// above, the weight is the value itself.
				if(value >= room) {
					weights = samples.sampleWeights;
					if(highRoom > predicted) {
						predicted += value - predicted;
					} else {
						predicted = predicted - value + highRoom - 1;
					}

					weights[point] = predicted;
				} else {
					int[] oddWeights = samples.sampleWeights;
					// Below room, odd values step down and even values step up by half, with odd
					// ones rounded up first: 5 subtracts 3, and 4 adds 2.
					if((value & 1) != 0) {
						++value;
						predicted -= value / 2;
					} else {
						predicted += value / 2;
					}

					oddWeights[point] = predicted;
				}
			} else {
				samples.sampleFlags[point] = false;
				samples.sampleWeights[point] = predicted;
			}
		}

		samples.sortRange(0, pointCount - 1, -1693269829);
		int lastY = samples.sampleWeights[0] * floor.scale;
		int lastX = 0;

		for(int point = 1; point < pointCount; ++point) {
			// Only used points end a segment, and once x reaches count the method returns before
			// the tail scaling.
			if(samples.sampleFlags[point]) {
				int x = samples.sampleIndexes[point];
				int weight = samples.sampleWeights[point];
				int y = floor.scale * weight;
				floor.mixSegment(lastX, lastY, x, y, out, count);
				if(x >= count) {
					return;
				}

				lastX = x;
				lastY = y;
			}
		}

		float scale = Floor.weightTable[lastY];

		while(lastX < count) {
			out[lastX] *= scale;
			++lastX;
		}

	}

	Stretcher() throws Throwable {
		throw new Error();
	}

	/**
	 * Upper and title case letters are lowered and get (lower << 4) + 1, others get ch << 4, so
	 * 'A' gives 97 * 16 + 1 = 1553 and 'a' gives 1552. Under Language.SPANISH, ñ or its capital
	 * returns 1762.
	 */
	static int normalizeChar(char ch, Language scene, int guard) {
		int code = ch << 4;
		try {
			if(!Character.isUpperCase(ch)) {
				if(guard <= -876976075) {
					throw new IllegalStateException();
				}

				if(Character.isTitleCase(ch)) {
					ch = Character.toLowerCase(ch);
					code = (ch << 4) + 1;
				}
			} else {
				ch = Character.toLowerCase(ch);
				code = (ch << 4) + 1;
			}

			if('\u00f1' == ch) {
				if(guard <= -876976075) {
					throw new IllegalStateException();
				}

				if(Language.SPANISH == scene) {
					if(guard <= -876976075) {
						throw new IllegalStateException();
					}

					return 1762;
				}
			}

			return code;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pv.ai()");
		}
	}
}
