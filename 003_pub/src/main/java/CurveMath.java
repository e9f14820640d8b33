/**
 * Curve and envelope arithmetic over Envelope fields. The setCubicCoefficients variants turn four
 * control values into power-basis cubic coefficients. evaluateSegment solves that cubic for a
 * parameter in [0, 1] and then evaluates a second cubic at it. interpolateValue and
 * interpolateSlope fold a time lying outside an envelope's key range back into that range by wrap
 * or interpolation mode, then pass it to BoundsWidth.evaluateAt and add any whole-cycle offset.
 * The normalize and clamp methods keep a pair of control values in a usable region; setTableEntry
 * fills a Widget's byte tables, and sendCommand queues one outgoing packet.
 */
public class CurveMath {

	public static final int DEGREE = 3;
	static final float TWO_THIRDS = 2.0f / 3.0f;
	static final float FOUR_THIRDS = 4.0f / 3.0f;
	static final float ONE_THIRD = 1.0f / 3.0f;

	public static final float EPSILON;
	public static final float TWO_EPSILON;

	static {
		// EPSILON is the gap between 1.0f and the next larger float (2^-23); it serves as the
		// tolerance margin in the comparisons below.
		EPSILON = Math.ulp(1.0f);
		TWO_EPSILON = 2.0f * EPSILON;
	}

	/**
	 * Construction always throws an Error, so no instance can be obtained and the class is used
	 * only through its static members.
	 */
	CurveMath() throws Throwable {
		throw new Error();
	}

	/**
	 * Returns 0 for a null envelope; otherwise it normalizes x to d, finds the curve parameter t
	 * for d, and returns t * (maxOffset + (tailShift * t + tailScale) * t) + sampleStep.
	 */
	static float evaluateSegment(Envelope envelope, float x) {
		float result = 0.0f;

		if (envelope == null) {
			return 0.0f;
		}

		// d = (x - scale) / (segmentBase - scale), with the two exact endpoints short-circuited to
		// 0 and 1; e.g. scale 2, segmentBase 6, x 3 gives d = 0.25.
		final float d = (envelope.scale == x) ? 0.0f : ((envelope.segmentBase == x) ? 1.0f : ((x - envelope.scale) / (envelope.segmentBase - envelope.scale)));

		// A dirty envelope uses d directly as the parameter and skips the root search.
		if (envelope.dirty) {
			result = d;
		} else {
			// solve the cubic for the curve parameter in [0, 1]
			final float[] a = new float[4];
			// These are the power-basis coefficients written by setCubicCoefficients, with d moved
			// to the constant term, so a root t satisfies cubic(t) = d.
			a[3] = envelope.headShift;
			a[2] = envelope.leadValueAlt;
			a[1] = envelope.minOffset;
			a[0] = envelope.rangeBase - d;

			final float[] roots = new float[5];
			// The search covers [0, 1] with both ends included; t is taken only when the call
			// returns 1, otherwise result stays 0.
			int rc = PolynomialRoots.isolateRoots(a, 3, 0.0f, true, 1.0f, true, roots, -263198225);
			if (rc == 1) {
				result = roots[0];
			}
		}

		// Horner form of the quadratic factor; multiplying by result below makes the whole
		// expression cubic in t.
		final float y = envelope.maxOffset + (envelope.tailShift * result + envelope.tailScale) * result;
		return result * y + envelope.sampleStep;
	}

	/**
	 * Flips the second value to 1 - v and clamps both values to be non-negative. If either value
	 * exceeds 1 and the form below is non-negative within EPSILON, it calls AudioDevice.normalize,
	 * then flips the second value back. Example [0.5, 0.8]: the flip gives 0.2, no clamp applies
	 * and neither value exceeds 1, so the array ends as [0.5, 0.8].
	 */
	static void normalizeControlPoints(float[] slopeController) {
		slopeController[1] = 1.0f - slopeController[1];

		if (slopeController[0] < 0.0f) {
			slopeController[0] = 0.0f;
		}

		if (slopeController[1] < 0.0f) {
			slopeController[1] = 0.0f;
		}

		if (slopeController[0] > 1.0f || slopeController[1] > 1.0f) {
			// d = x² + y² + xy - 2x - 2y + 1, with x = [0] and y = the flipped [1]; x = 2, y = 0
			// gives 1 (normalized), while x = 1.2, y = 0.5 gives -0.11 (left as is).
			final float d = (slopeController[1] - 2.0f) * slopeController[1] + (slopeController[1] + (slopeController[0] - 2.0f)) * slopeController[0] + 1.0f;

			if (EPSILON + d > 0.0f) {
				AudioDevice.normalize(slopeController, (byte) 66);
			}
		}

		// Undoes the flip made on entry so the caller sees the original orientation.
		slopeController[1] = 1.0f - slopeController[1];
	}

	static void setCubicCoefficients(float start, float eo, float to, float end, Envelope result) {
		final float firstDifference = eo - start;
		final float secondDifference = to - eo;
		final float thirdDifference = secondDifference - firstDifference;
		result.headShift = end - to - secondDifference - thirdDifference;
		result.leadValueAlt = thirdDifference + thirdDifference + thirdDifference;
		result.minOffset = firstDifference + firstDifference + firstDifference;
		result.rangeBase = start;
	}

	/**
	 * While the first value is below 4/3, the second value is kept strictly between the two roots
	 * of y² + (x - 2)y + (x - 1)² = 0, at least EPSILON inside each root. At 4/3 the discriminant
	 * (x - 2)² - 4(x - 1)² reaches zero, so the else branch pins the pair just below (4/3, 1/3)
	 * instead of taking that square root. Example x = 1: the roots are 0 and 1, so y is clamped to
	 * [EPSILON, 1 - EPSILON].
	 */
	static void clampControlPoints(float[] slopeController) {
		if (EPSILON + slopeController[0] < FOUR_THIRDS) {
			final float b = slopeController[0] - 2.0f;
			final float g = slopeController[0] - 1.0f;
			final float h = (float) Math.sqrt(b * b - 4.0f * g * g);
			final float m = (-b + h) * 0.5f;

			if (EPSILON + slopeController[1] > m) {
				slopeController[1] = m - EPSILON;
			} else {
				if (slopeController[1] < EPSILON + ((-b - h) * 0.5f)) {
					slopeController[1] = EPSILON + ((-b - h) * 0.5f);
				}
			}
		} else {
			slopeController[0] = FOUR_THIRDS - EPSILON;
			slopeController[1] = ONE_THIRD - EPSILON;
		}
	}

	/**
	 * Returns the envelope value at time, folding times outside the first-to-last key span by the
	 * wrap mode (looped) or by the interpolation mode (not looped). Returns 0 for a null or empty
	 * envelope.
	 */
	static float interpolateValue(Envelope envelope, float time, boolean looped) {
		if (envelope == null || 0 == envelope.pointCount(1350602946)) {
			return 0.0f;
		}

		// Key times are read through the same constant multiplier at both ends.
		final float firstPointTime = envelope.points[0].time * -1203899933;
		final float lastPointTime = envelope.points[envelope.pointCount(1350602946) - 1].time * -1203899933;

		final float cycleLength = lastPointTime - firstPointTime;
		// A zero-length span returns the first value, which also keeps the division below from
		// dividing by zero.
		if (cycleLength == 0) {
			return envelope.points[0].value;
		}

		float mapTime;
		// Cycle count is measured past the last key when time is beyond it, otherwise from the
		// first key. Example keys 0..10, time 25: mapTime 1.5, position 0.5, parameterTime 5,
		// abscycleInteger 2.
		if (time > lastPointTime) {
			mapTime = ((time - lastPointTime) / cycleLength);
		} else {
			mapTime = ((time - firstPointTime) / cycleLength);
		}

		// The int cast truncates toward zero, so time -3 on keys 0..10 gives mapTime -0.3,
		// cycleInteger 0 and, after abs, parameterTime 3.
		final float cycleInteger = (int) mapTime;

		final float cyclePosition = Math.abs(mapTime - cycleInteger);
		final float parameterTime = cyclePosition * cycleLength;

		final float abscycleInteger = Math.abs(cycleInteger + 1);
		final float halfcycleInteger = (abscycleInteger / 2);
		// The fraction of half the cycle count is 0.5 when abscycleInteger is odd and 0 when it is
		// even; LEVEL_FOUR uses it to alternate direction. In the example, 2 / 2 = 1 leaves 0, so
		// looped LEVEL_FOUR maps time 25 to 10 - 5 = 5.
		final float flooredhalfcycleInteger = halfcycleInteger - (int) halfcycleInteger;

		float point;

		if (looped) {
			if (envelope.wrapMode == DrawLevel.LEVEL_FOUR) {
				if (0 != flooredhalfcycleInteger) {
					point = parameterTime + firstPointTime;
				} else {
					point = lastPointTime - parameterTime;
				}
			} else {
				if (envelope.wrapMode == DrawLevel.LEVEL_TWO) {
					point = lastPointTime - parameterTime;
				} else {
					if (DrawLevel.LEVEL_THREE == envelope.wrapMode) {
						point = lastPointTime - parameterTime;
					} else {
						if (DrawLevel.LEVEL_ONE == envelope.wrapMode) {
							float inSlope = envelope.points[0].inSlope;
							final float outSlope = envelope.points[0].outSlope;
							float value = envelope.points[0].value;
							if (0 == inSlope) {
								return value;
							}

							final float timeKey = (float) firstPointTime;
							// Linear extrapolation from the first key, scaled by outSlope /
							// inSlope; the zero check above avoids dividing by zero.
							value -= (timeKey - time) * outSlope / inSlope;
							return value;
						} else {
							point = parameterTime;
						}
					}
				}
			}
		} else {
			if (DrawLevel.LEVEL_FOUR == envelope.interpolation) {
				if (flooredhalfcycleInteger != 0) {
					point = lastPointTime - parameterTime;
				} else {
					point = parameterTime + firstPointTime;
				}
			} else {
				if (DrawLevel.LEVEL_TWO == envelope.interpolation) {
					point = parameterTime + firstPointTime;
				} else {
					if (DrawLevel.LEVEL_THREE == envelope.interpolation) {
						point = parameterTime + firstPointTime;
					} else {
						if (envelope.interpolation == DrawLevel.LEVEL_ONE) {
							// Non-looped LEVEL_ONE extrapolates from the last key with deltaOut /
							// deltaIn and returns the key value unchanged when deltaIn is zero.
							float leftSlope = envelope.points[envelope.pointCount(1350602946) - 1].deltaIn;
							final float rightSlope = envelope.points[envelope.pointCount(1350602946) - 1].deltaOut;
							float value = envelope.points[envelope.pointCount(1350602946) - 1].value;
							if (0.0f != leftSlope) {
								final float multiplyValue = (time - lastPointTime);
								final float result = value + multiplyValue * rightSlope / leftSlope;
								return result;
							}

							return value;
						} else {
							point = parameterTime;
						}
					}
				}
			}
		}

		// All non-returning branches end here with a time folded into the key span.
		float nonRepeatingValue = BoundsWidth.evaluateAt(envelope, point, (byte) -76);

		// LEVEL_THREE shifts the result by whole cycles of the value span (last minus first):
		// subtracted when looped, added otherwise. Values 2..6 with abscycleInteger 2 give an
		// offset of 8.
		if (looped && DrawLevel.LEVEL_THREE == envelope.wrapMode) {
			final float valueIn = envelope.points[envelope.pointCount(1350602946) - 1].value - envelope.points[0].value;
			nonRepeatingValue -= abscycleInteger * valueIn;
		} else {
			if (!looped && DrawLevel.LEVEL_THREE == envelope.interpolation) {
				final float valueIn = envelope.points[envelope.pointCount(1350602946) - 1].value - envelope.points[0].value;
				nonRepeatingValue += abscycleInteger * valueIn;
			}
		}

		return nonRepeatingValue;
	}

	/**
	 * Same arithmetic as setCubicCoefficients, writing the same four Envelope fields.
	 */
	static void setCubicCoefficientsCopy(float start, float eo, float to, float end, Envelope result) {
		final float firstDiff = eo - start;
		final float secondDiff = to - eo;
		final float thirdDiff = secondDiff - firstDiff;
		result.headShift = end - to - secondDiff - thirdDiff;
		result.leadValueAlt = thirdDiff + thirdDiff + thirdDiff;
		result.minOffset = firstDiff + firstDiff + firstDiff;
		result.rangeBase = start;
	}

	/**
	 * Lazily allocates four 11-slot arrays on the first non-null primaryValue, stores both values
	 * at index, and keeps hasTable true exactly when some primary slot is non-null. A null
	 * primaryValue before allocation returns without storing anything. An index outside 0..10
	 * fails and is rewrapped by the catch.
	 */
	static final void setTableEntry(Widget widget, int index, byte[] primaryValue, byte[] secondaryValue, int c) {
		try {
			if (widget.primaryTable == null) {
				if (primaryValue == null) {
					return;
				}

				if (c <= -1605938291) {
					throw new IllegalStateException();
				}

				// All four arrays are created together, so a non-null primaryTable also means
				// secondaryTable exists for the store at the end.
				widget.primaryTable = new byte[11][];
				widget.secondaryTable = new byte[11][];
				widget.primaryCounts = new int[11];
				widget.secondaryCounts = new int[11];
			}

			widget.primaryTable[index] = primaryValue;

			// Clearing a slot rescans every primary slot, because another slot may still hold a
			// table.
			if (primaryValue == null) {
				widget.hasTable = false;

				for (int i = 0; i < widget.primaryTable.length; i++) {
					if (c <= -1605938291) {
						throw new IllegalStateException();
					}

					if (widget.primaryTable[i] != null) {
						if (c <= -1605938291) {
							return;
						}

						widget.hasTable = true;
						break;
					}
				}
			} else {
				if (c <= -1605938291) {
					throw new IllegalStateException();
				}

				widget.hasTable = true;
			}

			widget.secondaryTable[index] = secondaryValue;
		} catch (RuntimeException e) {
			// Any runtime failure is rethrown through ExceptionWrapper.wrap with a fixed tag
			// string.
			throw ExceptionWrapper.wrap(e, "fw.ak(" + ')');
		}
	}

	/**
	 * Same folding as interpolateValue, with both endpoint times using the same multiplier.
	 */
	static float interpolateSlope(Envelope envelope, float slopeKey, boolean looped) {
		if (envelope == null || 0 == envelope.pointCount(1350602946)) {
			return 0.0f;
		}

		final float startTime = -1203899933 * envelope.points[0].time;
		final float endTime = -1203899933 * envelope.points[envelope.pointCount(1350602946) - 1].time;

		final float interval = endTime - startTime;
		if (interval == 0) {
			return envelope.points[0].value;
		}

		float timeDivision;
		if (slopeKey > endTime) {
			timeDivision = ((slopeKey - endTime) / interval);
		} else {
			timeDivision = ((slopeKey - startTime) / interval);
		}

		final float timeInterval = (int) timeDivision;

		final float timeModulo = Math.abs(timeDivision - timeInterval);
		final float timeProduct = timeModulo * interval;

		final float timeSum = Math.abs(timeInterval + 1);
		final float timeAverage = (timeSum / 2);
		final float normalizedTimeAverage = timeAverage - (int) timeAverage;

		float timeDifference;

		if (looped) {
			if (envelope.wrapMode == DrawLevel.LEVEL_FOUR) {
				if (0 != normalizedTimeAverage) {
					timeDifference = timeProduct + startTime;
				} else {
					timeDifference = endTime - timeProduct;
				}
			} else {
				if (envelope.wrapMode == DrawLevel.LEVEL_TWO) {
					timeDifference = endTime - timeProduct;
				} else {
					if (DrawLevel.LEVEL_THREE == envelope.wrapMode) {
						timeDifference = endTime - timeProduct;
					} else {
						if (DrawLevel.LEVEL_ONE == envelope.wrapMode) {
							float leftSlopeKey = envelope.points[0].inSlope;
							final float rightSlopeKey = envelope.points[0].outSlope;
							float endPoint = envelope.points[0].value;
							if (0 == leftSlopeKey) {
								return endPoint;
							}
							endPoint -= (startTime - slopeKey) * rightSlopeKey / leftSlopeKey;
							return endPoint;
						} else {
							timeDifference = timeProduct;
						}
					}
				}
			}
		} else {
			if (DrawLevel.LEVEL_FOUR == envelope.interpolation) {
				if (normalizedTimeAverage != 0) {
					timeDifference = endTime - timeProduct;
				} else {
					timeDifference = timeProduct + startTime;
				}
			} else {
				if (DrawLevel.LEVEL_TWO == envelope.interpolation) {
					timeDifference = timeProduct + startTime;
				} else {
					if (DrawLevel.LEVEL_THREE == envelope.interpolation) {
						timeDifference = timeProduct + startTime;
					} else {
						if (envelope.interpolation == DrawLevel.LEVEL_ONE) {
							float endSlopeKey = envelope.points[envelope.pointCount(1350602946) - 1].deltaIn;
							final float outgoingSlopeKey = envelope.points[envelope.pointCount(1350602946) - 1].deltaOut;
							float result = envelope.points[envelope.pointCount(1350602946) - 1].value;
							if (0.0f != endSlopeKey) {
								final float valueInBetween = slopeKey - endTime;
								result += valueInBetween * outgoingSlopeKey / endSlopeKey;
								return result;
							}
							return result;
						} else {
							timeDifference = timeProduct;
						}
					}
				}
			}
		}

		float extendible = BoundsWidth.evaluateAt(envelope, timeDifference, (byte) -51);

		if (looped && DrawLevel.LEVEL_THREE == envelope.wrapMode) {
			final float diff = envelope.points[envelope.pointCount(1350602946) - 1].value - envelope.points[0].value;
			extendible -= timeSum * diff;
		} else {
			if (!looped && DrawLevel.LEVEL_THREE == envelope.interpolation) {
				final float diff = envelope.points[envelope.pointCount(1350602946) - 1].value - envelope.points[0].value;
				extendible += timeSum * diff;
			}
		}

		return extendible;
	}

	static void normalizeControlPointsR(float[] controlPoints) {
		controlPoints[1] = 1.0f - controlPoints[1];

		if (controlPoints[0] < 0.0f) {
			controlPoints[0] = 0.0f;
		}

		if (controlPoints[1] < 0.0f) {
			controlPoints[1] = 0.0f;
		}

		if (controlPoints[0] > 1.0f || controlPoints[1] > 1.0f) {
			final float a = (controlPoints[1] - 2.0f) * controlPoints[1] + (controlPoints[1] + (controlPoints[0] - 2.0f)) * controlPoints[0] + 1.0f;

			if (EPSILON + a > 0.0f) {
				AudioDevice.normalize(controlPoints, (byte) -3);
			}
		}

		controlPoints[1] = 1.0f - controlPoints[1];
	}

	static void normalizeControlPointsU(float[] controlPoints) {
		controlPoints[1] = 1.0f - controlPoints[1];

		if (controlPoints[0] < 0.0f) {
			controlPoints[0] = 0.0f;
		}

		if (controlPoints[1] < 0.0f) {
			controlPoints[1] = 0.0f;
		}

		if (controlPoints[0] > 1.0f || controlPoints[1] > 1.0f) {
			final float a = (controlPoints[1] - 2.0f) * controlPoints[1] + (controlPoints[1] + (controlPoints[0] - 2.0f)) * controlPoints[0] + 1.0f;

			if (EPSILON + a > 0.0f) {
				AudioDevice.normalize(controlPoints, (byte) -5);
			}
		}

		controlPoints[1] = 1.0f - controlPoints[1];
	}

	/**
	 * Same power-basis conversion as setCubicCoefficients, with base as the start value and to as
	 * the end value.
	 */
	static void setCubicCoefficientsFrom(float base, float eo, float controlPoint, float to, Envelope result) {
		final float a0 = eo - base;
		final float a1 = controlPoint - eo;
		final float a = a1 - a0;
		result.headShift = to - controlPoint - a1 - a;
		result.leadValueAlt = a + a + a;
		result.minOffset = a0 + a0 + a0;
		result.rangeBase = base;
	}

	/**
	 * Identical body to setCubicCoefficientsFrom.
	 */
	static void setCubicCoefficientsTo(float base, float eo, float controlPoint, float to, Envelope result) {
		final float a0 = eo - base;
		final float a1 = controlPoint - eo;
		final float a = a1 - a0;
		result.headShift = to - controlPoint - a1 - a;
		result.leadValueAlt = a + a + a;
		result.minOffset = a0 + a0 + a0;
		result.rangeBase = base;
	}

	/**
	 * Builds a packet with the current cipher, writes command as a short and then message as an
	 * int, and queues it on the packet writer; the reader must take the fields in this order.
	 */
	static void sendCommand(int message, int command, int dummy) {
		try {
			PooledBuffer packet = PacketBuilder.createBuffer(Level2.level66, client.packetWriter.isaacCipher, (byte) 6);
			packet.codec.writeShortOffset(command, (byte) -32);
			Buffer2.writeIntMixed(packet.codec, message, (byte) 14);
			client.packetWriter.addPacket(packet, (byte) -128);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "fw.lv(" + ')');
		}
	}
}
