package unnamed;

/**
 * Static helpers for sampling cubic curves, clamping control values and writing a few component
 * and packet fields.
 */
public class CurveMath {

	/**
	 * The degree of the cubic curves.
	 */
	public static final int DEGREE = 3;

	/**
	 * The unit in the last place of {@code 1.0F}, used as a tolerance when clamping.
	 */
	public static final float EPSILON = Math.ulp(1.0F);

	/** Twice the {@link #EPSILON epsilon}. */
	public static final float TWO_EPSILON = (2.0F * EPSILON);

	static final float TWO_THIRDS = 2.0F / 3.0F;

	static final float FOUR_THIRDS = 4.0F / 3.0F;

	static final float ONE_THIRD = 1.0F / 3.0F;

	/**
	 * Always throws, so the class is never instantiated and is used only through its static
	 * members.
	 */
	CurveMath() throws Throwable {
		throw new Error();
	}

	/**
	 * Maps ref onto [0, 1] between tension and speed, solves the cubic for its parameter unless
	 * the curve is closed, then evaluates the output cubic there. A null curve gives 0.
	 */
	static float evaluateCurve(CurveData curve, float ref) {
		float val = 0.0F;

		/* Curve must be defined to evaluate. */
		if (null == curve) {
			return 0.0F;
		}

		/* Normalize value on the interval [0, 1]. */
		float norm;
		// Exact matches give 0 and 1 without dividing, which also avoids a zero divisor when
		// tension equals speed and ref equals both. Example: tension 2, speed 6, ref 3 gives 0.25.
		if (curve.tension == ref) {
			norm = 0.0F;
		} else if (curve.speed == ref) {
			norm = 1.0F;
		} else {
			norm = (ref - curve.tension) / (curve.speed - curve.tension);
		}

		/* Solve for value. If curve is closed the normalized value is used directly. */
		if (curve.active) {
			val = norm;

		} else {
			/* Isolates to zero based implicit `x`. */
			float scale = -norm + curve.scale;

			/* Cubic polynomial at hand. */
			float[] p = new float[] { scale, curve.padding, curve.lowValue, curve.rangeStart };

			/* Receives the roots. */
			float[] r = new float[] { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F };

			// The coefficients run from constant to cubic term. Only a return of exactly 1 is
			// used; any other count leaves val at 0, so the result is just offsetX.
			if (RootFinder.findRoots(p, DEGREE, 0.0F, true, 1.0F, true, r, -263198225) == 1) {
				val = r[0];
			}
		}

		/* Evaluates the output cubic at the solved parameter. */
		return val * (curve.maxValue + (curve.outputScale * val + curve.baseline) * val) + curve.offsetX;
	}

	/**
	 * Returns 0 for a null or empty curve and the first y when the first and last x coincide.
	 * Otherwise ref is wrapped into one period between the end points. is_rotated chooses
	 * curve.mode and the before-start handling, otherwise curve.interpolation and the after-end
	 * handling.
	 */
	static float sampleCurve(CurveData curve, float ref, boolean is_rotated) {
		if (null == curve || 0 == curve.getCount(1350602946)) {
			return 0.0F;
		}

		/* The time boundaries are defined by the ends of the array. */
		float t_s = curve.points[0].index * -1203899933;
		float t_e = curve.points[-1 + curve.getCount(1350602946)].index * -1203899933;

		/* Distance between bounds is the length of one period. */
		float f = t_e - t_s;

		if (0.0F == f) {
			return curve.points[0].startValue;
		}

		/* Original reference, used by the hold modes. */
		float input = ref;

		/* Offset from the end when past it, else from the start. */
		if (ref > t_e) {
			ref -= t_e;
		} else {
			ref -= t_s;
		}

		/* Get index from range. */
		ref /= f;
		// Example: t_s 0, t_e 2, ref 5 gives ref 3, then 1.5, iters 1, a position of 1.0 and a
		// count of 2.
		int iters = (int) ref;
		ref -= iters;

		/* Position within the period. */
		ref = Math.abs(ref) * f;

		/* Count of periods, used to determine the direction. */
		float count = Math.abs(iters + 1.0F);
		// sub ends as 0 for an even count and 0.5 for an odd one.
		float sub = count / 2.0F;

		/* 0 is even
		 * n is odd */
		sub -= (int) sub;

		if (is_rotated) {
			// MAX alternates direction each period. The parity test is reversed in the other
			// branch.
			if (curve.mode == DisplayMode.MAX) {
				/* Up down. */
				if (0.0F != sub) {
					ref += t_s;
				} else {
					ref = t_e - ref;
				}
			} else if (curve.mode == DisplayMode.MEDIUM || DisplayMode.HIGH == curve.mode) {
				ref = t_e - ref;
			} else if (DisplayMode.LOW == curve.mode) {
				/* Hold before. */
				float dt_b = curve.points[0].leftValue;
				float dv_b = curve.points[0].midValue;
				float val = curve.points[0].startValue;

				// Extrapolates linearly from the first point, and a zero delta holds its y.
				// Example: y 5, slope 2, delta 4, input 1 before t_s 3 gives 5 - 2 * 2 / 4 = 4.
				ref = t_s - input;

				return 0.0F != dt_b ? val - ((ref * dv_b) / dt_b) : val;
			}
		} else {
			if (DisplayMode.MAX == curve.interpolation) {
				if (0.0F == sub) {
					ref += t_s;
				} else {
					ref = t_e - ref;
				}
			} else if (DisplayMode.MEDIUM == curve.interpolation || DisplayMode.HIGH == curve.interpolation) {
				ref += t_s;
			} else if (curve.interpolation == DisplayMode.LOW) {
				/* Hold after. */
				float dt_a = curve.points[-1 + curve.getCount(1350602946)].rightValue;
				float dv_a = curve.points[-1 + curve.getCount(1350602946)].endValue;
				float val = curve.points[-1 + curve.getCount(1350602946)].startValue;

				ref = input - t_e;

				return 0.0F != dt_a ? val + ((ref * dv_a) / dt_a) : val;
			}
		}

		ref = evaluate(curve, ref, (byte) -76);

		// HIGH shifts by count times the total change in y. Example: first y 1, last y 4, count 2
		// shifts by 6.
		if (is_rotated && DisplayMode.HIGH == curve.mode) {
			/* Offsets by the value change over each repeated period. */
			count *= curve.points[-1 + curve.getCount(1350602946)].startValue - curve.points[0].startValue;
			ref -= count;

		} else if (!is_rotated && DisplayMode.HIGH == curve.interpolation) {
			count *= curve.points[-1 + curve.getCount(1350602946)].startValue - curve.points[0].startValue;
			ref += count;
		}

		return ref;
	}

	/**
	 * Same steps as sampleCurve, except that evaluate gets a different tag.
	 */
	static float sampleCurveAlt(CurveData curve, float ref, boolean is_rotated) {
		if (null == curve || 0 == curve.getCount(1350602946)) {
			return 0.0F;
		}

		/* The time boundaries are defined by the ends of the array. */
		float t_s = curve.points[0].index * -1203899933;
		float t_e = curve.points[-1 + curve.getCount(1350602946)].index * -1203899933;

		/* Distance between bounds is the length of one period. */
		float f = t_e - t_s;

		if (0.0F == f) {
			return curve.points[0].startValue;
		}

		/* Original reference, used by the hold modes. */
		float input = ref;

		/* Offset from the end when past it, else from the start. */
		if (ref > t_e) {
			ref -= t_e;
		} else {
			ref -= t_s;
		}

		/* Get index from range. */
		ref /= f;
		int iters = (int) ref;
		ref -= iters;

		/* Position within the period. */
		ref = Math.abs(ref) * f;

		/* Count of periods, used to determine the direction. */
		float count = Math.abs(iters + 1.0F);
		float sub = count / 2.0F;

		/* 0 is even
		 * n is odd */
		sub -= (int) sub;

		if (is_rotated) {
			if (curve.mode == DisplayMode.MAX) {
				/* Up down. */
				if (0.0F != sub) {
					ref += t_s;
				} else {
					ref = t_e - ref;
				}

			} else if (curve.mode == DisplayMode.MEDIUM || DisplayMode.HIGH == curve.mode) {
				ref = t_e - ref;

			} else if (DisplayMode.LOW == curve.mode) {
				/* Hold before. */
				float dt_b = curve.points[0].leftValue;
				float dv_b = curve.points[0].midValue;
				float val = curve.points[0].startValue;

				ref = t_s - input;

				return 0.0F != dt_b ? val - ((ref * dv_b) / dt_b) : val;
			}

		} else {
			if (DisplayMode.MAX == curve.interpolation) {
				if (0.0F == sub) {
					ref += t_s;
				} else {
					ref = t_e - ref;
				}

			} else if (DisplayMode.MEDIUM == curve.interpolation || DisplayMode.HIGH == curve.interpolation) {
				ref += t_s;

			} else if (curve.interpolation == DisplayMode.LOW) {
				/* Hold after. */
				float dt_a = curve.points[-1 + curve.getCount(1350602946)].rightValue;
				float dv_a = curve.points[-1 + curve.getCount(1350602946)].endValue;
				float val = curve.points[-1 + curve.getCount(1350602946)].startValue;

				ref = input - t_e;

				return 0.0F != dt_a ? val + ((ref * dv_a) / dt_a) : val;
			}
		}

		ref = evaluate(curve, ref, (byte) -51);

		if (is_rotated && DisplayMode.HIGH == curve.mode) {
			/* Offsets by the value change over each repeated period. */
			count *= curve.points[-1 + curve.getCount(1350602946)].startValue - curve.points[0].startValue;
			ref -= count;

		} else if (!is_rotated && DisplayMode.HIGH == curve.interpolation) {
			count *= curve.points[-1 + curve.getCount(1350602946)].startValue - curve.points[0].startValue;
			ref += count;
		}

		return ref;
	}

	/**
	 * Clamps the second control value into the range allowed by the first.
	 *
	 * @param pt must be of size {@code 2}
	 */
	static void clampControlPoints(float[] pt) {
		// Below 4/3, pt[1] is kept just inside the two roots of t^2 + a t + b^2 = 0. Example:
		// pt[0] 1 gives the range (0, 1).
		if (pt[0] + EPSILON < 1.3333334F) {
			float a = pt[0] - 2.0F;
			float b = pt[0] - 1.0F;
			// The discriminant equals pt[0] * (4 - 3 * pt[0]), so it is non-negative only for
			// pt[0] in [0, 4/3].
			float c = (float) Math.sqrt((a * a) - (b * (4.0F * b)));

			float max = 0.5F * (c - a);

			if (pt[1] + EPSILON > max) {
				pt[1] = max - EPSILON;
			} else {
				float min = 0.5F * (-a - c);

				if (pt[1] < min + EPSILON) {
					pt[1] = EPSILON + min;
				}
			}
		} else {
			// At 4/3 both roots meet at 1/3, so the pair is pinned just below that point.
			pt[0] = 1.3333334F - EPSILON;
			pt[1] = 0.33333334F - EPSILON;
		}
	}

	/**
	 * Works on 1 - p[1], clamps both values at 0 and hands the pair to AudioStream when either
	 * exceeds 1 and acc is above -EPSILON. The final flip restores the original sense of p[1].
	 */
	static void clampPairOne(float[] p) {
		p[1] = 1.0F - p[1];

		if (p[0] < 0.0F) {
			p[0] = 0.0F;
		}

		if (p[1] < 0.0F) {
			p[1] = 0.0F;
		}

		if (p[0] > 1.0F || p[1] > 1.0F) {
			// Expands to p0^2 + p1^2 + p0 p1 - 2 p0 - 2 p1 + 1. Example: (0, 1) gives 0.
			float acc = (p[1] - 2.0F) * p[1] + (p[1] + (p[0] - 2.0F)) * p[0] + 1.0F;

			if (EPSILON + acc > 0.0F) {
				AudioStream.clampSample(p, (byte) 66);
			}
		}

		p[1] = 1.0F - p[1];
	}

	/**
	 * Same as clampPairOne with a different tag.
	 */
	static void clampPairTwo(float[] p) {
		p[1] = 1.0F - p[1];

		if (p[0] < 0.0F) {
			p[0] = 0.0F;
		}

		if (p[1] < 0.0F) {
			p[1] = 0.0F;
		}

		if (p[0] > 1.0F || p[1] > 1.0F) {
			float acc = (p[1] - 2.0F) * p[1] + (p[1] + (p[0] - 2.0F)) * p[0] + 1.0F;

			if (EPSILON + acc > 0.0F) {
				AudioStream.clampSample(p, (byte) -3);
			}
		}

		p[1] = 1.0F - p[1];
	}

	/**
	 * Same as clampPairOne with a different tag.
	 */
	static void clampPairThree(float[] p) {
		p[1] = 1.0F - p[1];

		if (p[0] < 0.0F) {
			p[0] = 0.0F;
		}

		if (p[1] < 0.0F) {
			p[1] = 0.0F;
		}

		if (p[0] > 1.0F || p[1] > 1.0F) {
			float acc = (p[1] - 2.0F) * p[1] + (p[1] + (p[0] - 2.0F)) * p[0] + 1.0F;

			if (EPSILON + acc > 0.0F) {
				AudioStream.clampSample(p, (byte) -5);
			}
		}

		p[1] = 1.0F - p[1];
	}

	/**
	 * Stores the power-basis form of the Bezier curve in the order evaluateCurve reads it.
	 * Example: 0, 1, 2, 3 gives 3t, with both higher terms 0.
	 */
	static void setBezierCoefficients(float p0, float p1, float p2, float p3, CurveData data) {
		float d1 = p1 - p0;
		float d2 = p2 - p1;
		// Equals p3 - 3 p2 + 3 p1 - p0.
		float d3 = p3 - p2 - d2 - (d2 - d1);

		data.rangeStart = d3;
		data.lowValue = (d2 - d1) + ((d2 - d1) + (d2 - d1));
		data.padding = d1 + (d1 + d1);
		data.scale = p0;
	}

	static void setBezierCoefficientsAlt(float p0, float p1, float p2, float p3, CurveData data) {
		float d1 = p1 - p0;
		float d2 = p2 - p1;
		float d3 = p3 - p2 - d2 - (d2 - d1);

		data.rangeStart = d3;
		data.lowValue = (d2 - d1) + ((d2 - d1) + (d2 - d1));
		data.padding = d1 + (d1 + d1);
		data.scale = p0;
	}

	static void setBezierCoefficientsB(float p0, float p1, float p2, float p3, CurveData data) {
		float d1 = p1 - p0;
		float d2 = p2 - p1;
		float d3 = p3 - p2 - d2 - (d2 - d1);

		data.rangeStart = d3;
		data.lowValue = (d2 - d1) + ((d2 - d1) + (d2 - d1));
		data.padding = d1 + (d1 + d1);
		data.scale = p0;
	}

	static void setBezierCoefficientsC(float p0, float p1, float p2, float p3, CurveData data) {
		float d1 = p1 - p0;
		float d2 = p2 - p1;
		float d3 = p3 - p2 - d2 - (d2 - d1);

		data.rangeStart = d3;
		data.lowValue = (d2 - d1) + ((d2 - d1) + (d2 - d1));
		data.padding = d1 + (d1 + d1);
		data.scale = p0;
	}

	/**
	 * index must be in 0..10. share is stored at the same index as data.
	 */
	static final void setOpKey(ComponentDef component, int index, byte[] data, byte[] share, int tag) {
		try {
			if (null == component.opKeys) {
				if (null == data) {
					return;
				}

				if (tag <= -1605938291) {
					throw new IllegalStateException();
				}

				// The arrays are created only once non-null data arrives, so null data with no
				// arrays changes nothing.
				component.opKeys = new byte[11][];
				component.opKeyModifiers = new byte[11][];
				component.opKeyRates = new int[11];
				component.opKeyDelays = new int[11];
			}

			component.opKeys[index] = data;

			// Clearing a slot rescans all of them, so hasModels stays true while any slot is set.
			if (null == data) {
				component.hasOpKeys = false;

				for (int i = 0; i < component.opKeys.length; ++i) {
					if (tag <= -1605938291) {
						throw new IllegalStateException();
					}

					if (null != component.opKeys[i]) {
						if (tag <= -1605938291) {
							return;
						}

						component.hasOpKeys = true;
						break;
					}
				}

			} else {
				if (tag <= -1605938291) {
					throw new IllegalStateException();
				}

				component.hasOpKeys = true;
			}

			component.opKeyModifiers[index] = share;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fw.ak()");
		}
	}

	/**
	 * The payload is the child as a big-endian short followed by the waypoint. The write order
	 * fixes the layout.
	 */
	static void sendInterfaceMessage(int waypoint, int child, int parent) {
		try {
			Packet msg = ChunkFactory.createLoader(ItemCategory.CATEGORY_66, client.packetWriter.connection, (byte) 6);
			msg.buffer.writeShortOffset(child, (byte) -32);
			msg.buffer.writeIntLEAlt(waypoint, (byte) 14);
			client.packetWriter.queuePacket(msg, (byte) -128);
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fw.lv()");
		}
	}
	/**
	 * The curve's value at a whole time, as the cache builders sample it: sampleCurve with the
	 * before-start rule below the first frame and the after-end rule otherwise. Once the frames
	 * are dropped it gives 0.
	 */
	static float sampleCurve(CurveData curve, int time, byte guard) {
		return sampleCurve(curve, (float) time, time < curve.getStartIndex(-1215214583));
	}

	/**
	 * The curve's value at a time within its span. findIndex picks the frame whose segment holds
	 * the time and marks the curve dirty when that segment changes; a dirty curve gets the
	 * segment's cubics rebuilt from the frame, the next frame (its parent) and their tangents,
	 * with handles a third of a tangent away from each frame and the time handles kept
	 * monotonic by clampPairOne. evaluateCurve then solves and evaluates them. The last frame
	 * holds its value, and a time outside the frames gives 0.
	 */
	static float evaluate(CurveData curve, float time, byte guard) {
		int index = curve.findIndex(time, (byte) -60);
		if (index < 0) {
			return 0.0F;
		}

		KeyFrame point = curve.points[index];
		KeyFrame next = point.parent;
		if (next == null) {
			return point.startValue;
		}

		if (curve.dirty) {
			curve.dirty = false;
			float startTime = point.index * -1203899933;
			float endTime = next.index * -1203899933;
			float span = endTime - startTime;
			if (span == 0.0F) {
				return point.startValue;
			}

			float outY = point.startValue + point.endValue * ONE_THIRD;
			float inY = next.startValue - next.midValue * ONE_THIRD;
			float outX = point.rightValue * ONE_THIRD / span;
			float inX = (span - next.leftValue * ONE_THIRD) / span;
			// Handles at exactly a third and two thirds make time linear in the parameter.
			curve.active = outX == ONE_THIRD && inX == TWO_THIRDS;
			float[] handles = new float[] { outX, inX };
			clampPairOne(handles);
			// A moved handle keeps its tangent's direction: its value offset scales with it.
			if (handles[0] != outX && outX != 0.0F) {
				outY = point.startValue + (outY - point.startValue) * handles[0] / outX;
			}

			if (handles[1] != inX && inX != 1.0F) {
				inY = next.startValue - (next.startValue - inY) * (1.0F - handles[1]) / (1.0F - inX);
			}

			curve.tension = startTime;
			curve.speed = endTime;
			setBezierCoefficients(0.0F, handles[0], handles[1], 1.0F, curve);
			float d1 = outY - point.startValue;
			float d2 = inY - outY;
			curve.outputScale = next.startValue - inY - d2 - (d2 - d1);
			curve.baseline = (d2 - d1) * 3.0F;
			curve.maxValue = d1 * 3.0F;
			curve.offsetX = point.startValue;
		}

		return evaluateCurve(curve, time);
	}
}
