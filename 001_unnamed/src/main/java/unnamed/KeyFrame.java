/*
 * Holds one curve point read from a packet buffer, made of an index and five floats, and evaluates
 * a curve of such points at a given time. The static and instance readers take the fields in the
 * same order, except that readAlt reads the index as a variable-length int instead of a short.
 * interpolate maps times outside the key range back into it by wrapping, mirroring or linear
 * extrapolation. The choice comes from the curve's mode when isFirst is set and from its
 * interpolation otherwise, and the mapped time then goes to CurveMath.evaluate.
 */
package unnamed;

public class KeyFrame {

	public static final int LIMIT = 104;

	public static final int MODE_COUNT = 4;

	public static final int MAX_SIZE = 128;

	public static void decodeInto(KeyFrame target, PacketBuffer2 buffer, int context, int context2) {
		if (target == null) {
			return;
		} else {
			try {
				target.index = buffer.readShort(1107577599) * 1971117003;
				target.startValue = buffer.readFloat((byte) 72);
				target.leftValue = buffer.readFloat((byte) 2);
				target.midValue = buffer.readFloat((byte) 11);
				target.rightValue = buffer.readFloat((byte) -87);
				target.endValue = buffer.readFloat((byte) -61);
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "fa.ap()");
			}
		}
	}

	KeyFrame parent;

	int index;

	float startValue;

	/**
	 * These four stay at Float.MAX_VALUE until one of the readers overwrites them.
	 */
	float leftValue = Float.MAX_VALUE;

	float midValue = Float.MAX_VALUE;

	float rightValue = Float.MAX_VALUE;

	float endValue = Float.MAX_VALUE;

	static int[] regionIds;

	static Sprite titleButtonSprite;

	KeyFrame() {
	}

	void readValues(PacketBuffer2 buffer, int context) {
		this.index = buffer.readShort(2066105443) * 1971117003;
		this.startValue = buffer.readFloat((byte) 80);
		this.leftValue = buffer.readFloat((byte) 4);
		this.midValue = buffer.readFloat((byte) -48);
		this.rightValue = buffer.readFloat((byte) -30);
		this.endValue = buffer.readFloat((byte) 73);
	}

	void readAlt(PacketBuffer2 buffer, int context, int context2) {
		try {
			this.index = buffer.readVarIntFull(1107577599) * 1971117003;
			this.startValue = buffer.readFloat((byte) 72);
			this.leftValue = buffer.readFloat((byte) 2);
			this.midValue = buffer.readFloat((byte) 11);
			this.rightValue = buffer.readFloat((byte) -87);
			this.endValue = buffer.readFloat((byte) -61);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fa.ap()");
		}
	}

	/**
	 * Replaces the shared palette archive on ColorDefinition, so every later reader of that field
	 * sees the new archive.
	 */
	public static void setPaletteArchive(Archive archive, byte dummy) {
		try {
			ColorDefinition.palette = archive;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fa.ap()");
		}
	}

	/**
	 * Returns 0 for a null or empty curve, and the first point's start value when the first and
	 * last indices coincide. Elapsed time is counted from the end when time passes it, and from
	 * the start otherwise. remainder is the fractional part of elapsed/range scaled back to time,
	 * and absCycle is the number of whole spans crossed plus one.
	 */
	static float interpolate(CurveData data, float time, boolean isFirst, int dummy) {
		if (data == null) {
			return 0.0F;
		} else {
			try {
				if (data.getCount(1350602946) == 0) {
					if (dummy == 1335755497) {
						throw new IllegalStateException();
					}

					return 0.0F;
				} else {
					float startTime = -1203899933 * data.points[0].index;
					float endTime = -1203899933 * data.points[data.getCount(1350602946) - 1].index;
					float range = endTime - startTime;
					if (range == 0.0F) {
						if (dummy == 1335755497) {
							throw new IllegalStateException();
						}

						return data.points[0].startValue;
					}

					float elapsed;
					if (time > endTime) {
						if (dummy == 1335755497) {
							throw new IllegalStateException();
						}

						elapsed = time - endTime;
					} else {
						elapsed = time - startTime;
					}

					float ratio = elapsed / range;
					float loopsCompleted = (int) ratio;
					float remainder = Math.abs(ratio - loopsCompleted) * range;
					float absCycle = Math.abs(loopsCompleted + 1.0F);
					float cycleHalf = absCycle / 2.0F;
					float normalizedTime = (int) cycleHalf;
					// absCycle is always a whole number, so localTime is 0 when absCycle is even
					// and 0.5 when it is odd; this lets MAX alternate between forward and reversed
					// passes. A mode that matches none of the branches below keeps the raw
					// remainder, without adding startTime.
					float localTime = cycleHalf - normalizedTime;
					// Trace with start 0 and end 10, not isFirst. Time 12 gives elapsed 2, ratio
					// 0.2, remainder 2, absCycle 1 and localTime 0.5, so MAX maps to 10-2=8 and
					// MEDIUM to 0+2=2. Time 25 gives elapsed 15, remainder 5, absCycle 2 and
					// localTime 0, so MAX maps to 0+5=5.
					if (isFirst) {
						if (dummy == 1335755497) {
							throw new IllegalStateException();
						}

						if (data.mode == DisplayMode.MAX) {
							if (dummy == 1335755497) {
								throw new IllegalStateException();
							}

							if (0.0F != localTime) {
								if (dummy == 1335755497) {
									throw new IllegalStateException();
								}

								remainder = remainder + startTime;
							} else {
								remainder = endTime - remainder;
							}
						} else if (data.mode != DisplayMode.MEDIUM) {
							if (dummy == 1335755497) {
								throw new IllegalStateException();
							}

							if (DisplayMode.HIGH == data.mode) {
								if (dummy == 1335755497) {
									throw new IllegalStateException();
								}

								remainder = endTime - remainder;
							} else if (DisplayMode.LOW == data.mode) {
								// LOW skips evaluation and extends the first point's start value
								// backwards along the ratio of its mid to left values. A zero left
								// value returns the start value unchanged.
								float initialLeft = data.points[0].leftValue;
								float initialMid = data.points[0].midValue;
								float initialStart = data.points[0].startValue;
								if (0.0F != initialLeft) {
									float initialOffset = startTime - time;
									return initialStart - initialOffset * initialMid / initialLeft;
								}

								return initialStart;
							}
						} else {
							remainder = endTime - remainder;
						}
					} else if (DisplayMode.MAX == data.interpolation) {
						if (dummy == 1335755497) {
							throw new IllegalStateException();
						}

						if (localTime == 0.0F) {
							remainder = remainder + startTime;
						} else {
							if (dummy == 1335755497) {
								throw new IllegalStateException();
							}

							remainder = endTime - remainder;
						}
					} else if (DisplayMode.MEDIUM == data.interpolation) {
						remainder = remainder + startTime;
					} else {
						if (dummy == 1335755497) {
							throw new IllegalStateException();
						}

						if (DisplayMode.HIGH == data.interpolation) {
							if (dummy == 1335755497) {
								throw new IllegalStateException();
							}

							remainder = remainder + startTime;
						} else if (data.interpolation == DisplayMode.LOW) {
							if (dummy == 1335755497) {
								throw new IllegalStateException();
							}
							// Extends the last point's start value past the end along the ratio of
							// its end to right values. A zero right value returns the start value
							// unchanged.
							float finalOffset = time - endTime;
							float finalRight = data.points[data.getCount(1350602946) - 1].rightValue;
							float finalMidVal = data.points[data.getCount(1350602946) - 1].endValue;
							float finalStart = data.points[data.getCount(1350602946) - 1].startValue;
							if (finalRight != 0.0F) {
								if (dummy == 1335755497) {
									throw new IllegalStateException();
								}

								return finalStart + finalOffset * finalMidVal / finalRight;
							}

							return finalStart;
						}
					}

					float evaluated = CurveMath.evaluate(data, remainder, (byte) -33);
					if (isFirst) {
						if (dummy == 1335755497) {
							throw new IllegalStateException();
						}

						// HIGH shifts the result by absCycle times the rise from the first to the
						// last point, subtracting it for isFirst and adding it otherwise, so each
						// repeated span continues from where the last one ended. With a rise of 4
						// and absCycle 2, the shift is 8.
						if (DisplayMode.HIGH == data.mode) {
							if (dummy == 1335755497) {
								throw new IllegalStateException();
							}

							evaluated -= absCycle * (data.points[data.getCount(1350602946) - 1].startValue - data.points[0].startValue);
						}
					}

					if (!isFirst) {
						if (dummy == 1335755497) {
							throw new IllegalStateException();
						}

						if (DisplayMode.HIGH == data.interpolation) {
							if (dummy == 1335755497) {
								throw new IllegalStateException();
							}

							evaluated += absCycle * (data.points[data.getCount(1350602946) - 1].startValue - data.points[0].startValue);
						}
					}

					return evaluated;
				}
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "fa.an()");
			}
		}
	}

	/**
	 * Returns actionIndex when it is at least 0 and names a non-null action. A negative index
	 * other than -1 returns 4 only if action slot 4 matches Constants2.keyAction, ignoring case.
	 * Every other case, including -1 or null actions, returns -1.
	 */
	public static int findActionIndex(Item2 item2) {
		if (-1 != -1774877811 * item2.actionIndex && item2.actions != null) {
			if (item2.actionIndex * -1774877811 >= 0) {
				if (null != item2.actions[item2.actionIndex * -1774877811]) {
					return item2.actionIndex * -1774877811;
				}
			} else if (Constants2.keyAction.equalsIgnoreCase(item2.actions[4])) {
				return 4;
			}

			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * Writes the preferences file once per ready signal and clears the flag after it.
	 */
	static final void clearPending(int dummy) {
		try {
			if (ModelStore.ready) {
				if (dummy >= -1104173517) {
					throw new IllegalStateException();
				}

				UserSettings.flushPreferences();
				ModelStore.ready = false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fa.he()");
		}
	}
}
