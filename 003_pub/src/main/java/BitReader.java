/**
 * Reads a byte array as a stream of bits, taking each byte from its lowest bit upward and keeping
 * a byte index plus a 0 to 7 bit index. A setter such as resetBuffer or initBuffer must run first
 * to attach the array and a start byte with the bit index at 0. The single-bit readers then take
 * one bit per call, and the multi-bit readers gather up to an int's worth of bits across byte
 * boundaries. Static helpers alongside flush a cache directory, rewrite the top string on a script
 * stack, and walk a widget tree advancing animations and rotations.
 */
public class BitReader {

	static final int LOOP_LIMIT = 10;

	static final int INT_BITS = 32;

	// Positions are stored multiplied by an encoding key.
	int bytePos;

	/**
	 * Index of the next bit within the current byte, 0 to 7 once read back; 0 is the lowest bit.
	 * It is stored as the index times -398472837 and read back with -1856328269.
	 */
	int bitPos;

	/**
	 * Null until a setter runs. Every reader indexes it directly, so reading first throws
	 * NullPointerException, and reading past its end throws ArrayIndexOutOfBoundsException.
	 */
	byte[] buffer;

	BitReader() {
		this.bytePos = 0;
		this.bitPos = 0;
		this.buffer = null;
	}

	/**
	 * Flushes the shared CacheDirectory instance; a runtime failure is rethrown through
	 * ExceptionWrapper.
	 */
	public static void reset(byte check) {
		try {
			CacheDirectory.instance.flush();
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ef.aj(" + ')');
		}
	}

	/**
	 * Replaces the string on top of ScriptStack.objects and returns 1. Widgets of type 11 get the
	 * top string passed through resolveText. Any other type gets an empty string, and with that
	 * type a check other than 277847933 fails with IllegalStateException.
	 */
	static int pushStringResult(Widget widget, int check) {
		try {
			if (widget.type * -985509085 != 11) {
				if (check != 277847933) {
					throw new IllegalStateException();
				}

				// Writes into the slot just below the counter without moving the counter.
				ScriptStack.objects[AnimLoadThreadFactory.counter * -486479365 - 1] = "";
			} else {
				// The counter is lowered by 255965491 to read the string and raised by the same
				// amount on the next line, so it ends where it started.
				String text = (String) ScriptStack.objects[(AnimLoadThreadFactory.counter -= 255965491) * -486479365];
				ScriptStack.objects[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = widget.resolveText(text, -64077353);
			}

			return 1;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ef.ax(" + ')');
		}
	}

	/**
	 * Reads the current bit as 0 or 1 and moves one bit forward. Example: at bit 7 the index
	 * becomes 8, 8 >> 3 carries one byte into bytePos, and 8 & 7 wraps the bit index to 0.
	 */
	public static int readBit(BitReader reader) {
		int bit = reader.buffer[reader.bytePos * 1294101531] >> reader.bitPos * -1856328269 & 1;
		// Subtracting 398472837 adds one step of -398472837, the unit the bit index is stored in.
		reader.bitPos -= 398472837;
		reader.bytePos += (reader.bitPos * -1856328269 >> 3) * -1390309869;
		reader.bitPos = (reader.bitPos * -1856328269 & 7) * -398472837;
		return bit;
	}

	/**
	 * Visits widgets[start..end] inclusive whose parentId and parentIndex match the arguments. It
	 * recurses into containers and steps the animation and rotation of type 6 widgets by the
	 * client's cycle delta. A check of -49333214 stops the loop before its first widget, and any
	 * runtime failure is rethrown through ExceptionWrapper.
	 */
	static final void updateEntities(final Widget[] widgets, int start, int end, int parentId, int childId, int check) {
		for (int slot = start; slot <= end; ++slot) {
			if (check == -49333214) {
				break;
			}

			try {
				Widget widget = widgets[slot];
				if (widget == null) {
					if (check == -49333214) {
						throw new IllegalStateException();
					}
				} else if (widget.parentId * -795816131 == parentId) {
					if (check == -49333214) {
						throw new IllegalStateException();
					}

					if (widget.parentIndex * -1883874225 == childId) {
						// A hidden widget is skipped entirely when Pathing.isHiddenLayer reports
						// it; otherwise it is still processed.
						if (widget.hidden) {
							if (check == -49333214) {
								throw new IllegalStateException();
							}

							if (Pathing.isHiddenLayer(widget, (byte) 0)) {
								continue;
							}
						}

						if (widget.type * -985509085 == 0) {
							if (check == -49333214) {
								throw new IllegalStateException();
							}

							// A visible container flagged by isHiddenLayer is skipped unless it is
							// LocalPlayer.focusedWidget, so the focused widget keeps updating.
							if (!widget.hidden) {
								if (check == -49333214) {
									throw new IllegalStateException();
								}

								if (Pathing.isHiddenLayer(widget, (byte) 0)) {
									if (check == -49333214) {
										throw new IllegalStateException();
									}
									if (widget != LocalPlayer.focusedWidget) {
										if (check == -49333214) {
											throw new IllegalStateException();
										}
										continue;
									}
								}
							}

							// Recursion happens in up to three steps. First the child range
							// firstChild..lastChild of the same array is visited under this
							// widget's id and index. Then its own children array is visited with
							// child index -1. Last, for a widget whose index is -1, the group
							// linked in client.interfaceParents is visited.
							updateEntities(widgets, widget.firstChild * -1093557263, widget.lastChild * -603567659, widget.id * 171818037, widget.index * -744024149, -1450928520);
							if (widget.children != null) {
								updateEntities(widget.children, 0, widget.children.length - 1, widget.id * 171818037, -1, -1525876254);
							}

							if (widget.index * -744024149 == -1) {
								WidgetNodeImpl entry = (WidgetNodeImpl) CacheLookup.get(client.interfaceParents, widget.id * 171818037);
								if (entry != null) {
									if (check == -49333214) {
										return;
									}

									int groupId = entry.widgetId * -450283911;
									// The linked group is walked only if loadGroupSafe returns
									// true; its widgets are matched with parent and child id -1.
									if (ConfigStore.loadGroupSafe(UserSettings.fontSprite, groupId, (byte) -64)) {
										updateEntities(UserSettings.fontSprite.definitions[groupId], 0, UserSettings.fontSprite.definitions[groupId].length - 1, -1, -1, -1689163348);
									}
								}
							}
						}

						if (6 == widget.type * -985509085) {
							if (check == -49333214) {
								return;
							}

							advanceAnimation:
							{
								// Animation is skipped only when both the primary and the
								// alternate ids are -1.
								if (widget.animationId * 1530023549 == -1) {
									if (widget.alternateAnimationId * -372687561 == -1) {
										break advanceAnimation;
									}

									if (check == -49333214) {
										throw new IllegalStateException();
									}
								}

								int animId;
								// When checkRequirements holds, the alternate animation is used,
								// otherwise the primary one; an id of -1 leaves the frame
								// untouched.
								if (SoundEngine.checkRequirements(widget, -336178722)) {
									if (check == -49333214) {
										throw new IllegalStateException();
									}

									animId = widget.alternateAnimationId * -372687561;
								} else {
									animId = widget.animationId * 1530023549;
								}

								if (-1 != animId) {
									if (check == -49333214) {
										throw new IllegalStateException();
									}

									SequenceDefinition animation = AnimDefs.get(animId, -1728911948);
									// Frame-based sequences add the cycle delta to animationCycle
									// and spend it one frame at a time. Example: lengths [3,4] at
									// frame 0 with cycle 5 gives 5 > 3, so cycle 2 at frame 1, and
									// 2 > 4 fails.
									if (!animation.isSkeletal((byte) -55)) {
										widget.animationCycle += client.cycleDelta * -74388035;

										while (widget.animationCycle * -816151335 > animation.frameLengths[widget.animationFrame * 1852857817]) {
											if (check == -49333214) {
												throw new IllegalStateException();
											}

											widget.animationCycle -= animation.frameLengths[widget.animationFrame * 1852857817] * -497173655;
											widget.animationFrame += 1785352809;
											// Past the last frame, the frame steps back by
											// frameStep; a result below 0, or one still past the
											// end, restarts at 0. Example: with 5 frames and
											// frameStep 2, frame 5 becomes 3.
											if (widget.animationFrame * 1852857817 >= animation.frameIds.length) {
												if (check == -49333214) {
													throw new IllegalStateException();
												}

												widget.animationFrame -= animation.frameStep * -107144615;
												if (widget.animationFrame * 1852857817 < 0) {
													widget.animationFrame = 0;
												} else {
													if (check == -49333214) {
														return;
													}

													if (widget.animationFrame * 1852857817 >= animation.frameIds.length) {
														if (check == -49333214) {
															throw new IllegalStateException();
														}

														widget.animationFrame = 0;
													}
												}
											}

											// The widget is marked updated after each frame
											// advanced.
											ComponentState.markUpdated(widget, -523606907);
										}
									} else {
										// Skeletal sequences advance the frame itself by the cycle
										// delta. It wraps against getFrameRangeOf with the same
										// frameStep rule, and the widget is marked updated once.
										widget.animationFrame += client.cycleDelta * -2062864195;
										int frameCount = animation.getFrameRangeOf(-749342072);
										if (widget.animationFrame * 1852857817 >= frameCount) {
											if (check == -49333214) {
												return;
											}

											widget.animationFrame -= animation.frameStep * -107144615;
											if (widget.animationFrame * 1852857817 < 0) {
												widget.animationFrame = 0;
											} else {
												if (check == -49333214) {
													throw new IllegalStateException();
												}

												if (widget.animationFrame * 1852857817 >= frameCount) {
													if (check == -49333214) {
														throw new IllegalStateException();
													}

													widget.animationFrame = 0;
												}
											}
										}

										ComponentState.markUpdated(widget, 106429134);
									}
								}
							}

							// Rotation runs only for a non-zero speed on a visible widget.
							if (widget.rotationSpeed * 2140261231 != 0) {
								if (check == -49333214) {
									throw new IllegalStateException();
								}

								if (!widget.hidden) {
									if (check == -49333214) {
										return;
									}

									// High and low 16 bits hold the two rotation speeds.
									int xSpeed = widget.rotationSpeed * 2140261231 >> 16;
									// Shifting left and then right by 16 sign-extends the low
									// half. Example: 0x0003FFFE gives xSpeed 3 and ySpeed -2.
									int ySpeed = widget.rotationSpeed * 2140261231 << 16 >> 16;
									int xDelta = xSpeed * (client.cycleDelta * 1608579381);
									int yDelta = ySpeed * (client.cycleDelta * 1608579381);
									// Angles wrap to 0..2047 by masking. Example: rotationX 2046
									// plus speed 3 times a delta of 2 gives 2052 & 2047 = 4.
									widget.rotationX = (xDelta + widget.rotationX * 633337365 & 2047) * -1363859139;
									widget.rotationY = (widget.rotationY * 1024831575 + yDelta & 2047) * 187579239;
									ComponentState.markUpdated(widget, -1770140606);
								}
							}
						}
					}
				}
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e, "ef.ne(" + ')');
			}
		}

	}

	/**
	 * Static form of readBits: packs count bits, least significant first, from the current
	 * position. A check of -1531844526 makes it fail with IllegalStateException, which is rethrown
	 * through ExceptionWrapper like any runtime error.
	 */
	public static int readBitsFrom(BitReader reader, int count, int check) {
		if (reader == null) {
			reader.readBitsAt(count, count);
		}

		int value = 0;
		int shift = 0;

		try {
			// Each pass takes every bit left in the current byte while count covers them, then
			// moves to bit 0 of the next byte.
			while (count >= 8 - reader.bitPos * -1856328269) {
				if (check == -1531844526) {
					throw new IllegalStateException();
				}

				int bits = 8 - reader.bitPos * -1856328269;
				// The mask keeps only bits of this byte, clearing the sign extension that >> gives
				// a negative byte.
				value += (reader.buffer[reader.bytePos * 1294101531] >> reader.bitPos * -1856328269 & (1 << bits) - 1) << shift;
				reader.bitPos = 0;
				reader.bytePos -= 1390309869;
				shift += bits;
				count -= bits;
			}

			if (count > 0) {
				if (check == -1531844526) {
					throw new IllegalStateException();
				}

				// A remainder comes from the low end of the current byte, leaving bytePos there.
				// Example: at bit 3 with count 10, five bits come from this byte, five from the
				// next, and reading ends at bit 5.
				value += ((1 << count) - 1 & reader.buffer[reader.bytePos * 1294101531] >> reader.bitPos * -1856328269) << shift;
				reader.bitPos += count * -398472837;
			}

			return value;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ef.ap(" + ')');
		}
	}

	/**
	 * Points the reader at data from byte offset, bit 0.
	 */
	public static void initBuffer(BitReader reader, byte[] data, int offset) {
		if (reader == null) {
			reader.readBitChecked(offset);
		}

		reader.buffer = data;
		reader.bytePos = offset * -1390309869;
		reader.bitPos = 0;
	}

	/**
	 * Same forward one-bit read as readBit, on this instance.
	 */
	int readBitAdvance() {
		int bit = this.buffer[this.bytePos * 1294101531] >> this.bitPos * -1856328269 & 1;
		this.bitPos -= 398472837;
		this.bytePos += (this.bitPos * -1856328269 >> 3) * -1390309869;
		this.bitPos = (this.bitPos * -1856328269 & 7) * -398472837;
		return bit;
	}

	/**
	 * Moves forward one bit, identical to readBitAdvance.
	 */
	int readBitRewind() {
		int bit = this.buffer[this.bytePos * 1294101531] >> this.bitPos * -1856328269 & 1;
		this.bitPos -= 398472837;
		this.bytePos += (this.bitPos * -1856328269 >> 3) * -1390309869;
		this.bitPos = (this.bitPos * -1856328269 & 7) * -398472837;
		return bit;
	}

	/**
	 * Keeps data by reference and positions the reader at byte offset, bit 0.
	 */
	void resetBuffer(byte[] data, int offset) {
		this.buffer = data;
		this.bytePos = offset * -1390309869;
		this.bitPos = 0;
	}

	/**
	 * Returns count bits read least significant first across byte boundaries. A count of 0 returns
	 * 0 without moving, and up to 32 bits fit the result.
	 */
	int readBits(int count) {
		int val = 0;

		int bits;
		int offset = 0;
		// A count that exactly empties the byte is taken here, so the position lands on bit 0 of
		// the next byte.
		for (; count >= 8 - this.bitPos * -1856328269; count -= bits) {
			bits = 8 - this.bitPos * -1856328269;
			int mask = (1 << bits) - 1;
			val += (this.buffer[this.bytePos * 1294101531] >> this.bitPos * -1856328269 & mask) << offset;
			this.bitPos = 0;
			this.bytePos -= 1390309869;
			offset += bits;
		}

		if (count > 0) {
			int mask = (1 << count) - 1;
			val += (this.buffer[this.bytePos * 1294101531] >> this.bitPos * -1856328269 & mask) << offset;
			this.bitPos += count * -398472837;
		}

		return val;
	}

	/**
	 * Forward one-bit read like readBit; an index failure is rethrown through ExceptionWrapper.
	 */
	int readBitChecked(int check) {
		try {
			int bit = this.buffer[this.bytePos * 1294101531] >> this.bitPos * -1856328269 & 1;
			this.bitPos -= 398472837;
			this.bytePos += (this.bitPos * -1856328269 >> 3) * -1390309869;
			this.bitPos = (this.bitPos * -1856328269 & 7) * -398472837;
			return bit;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ef.aj(" + ')');
		}
	}

	/**
	 * Same bit gathering as readBits into an int result.
	 */
	int readBitsLong(int count) {
		int val = 0;

		int bits;
		int offset = 0;
		for (; count >= 8 - this.bitPos * -1856328269; count -= bits) {
			bits = 8 - this.bitPos * -1856328269;
			int mask = (1 << bits) - 1;
			val += (this.buffer[this.bytePos * 1294101531] >> this.bitPos * -1856328269 & mask) << offset;
			this.bitPos = 0;
			this.bytePos -= 1390309869;
			offset += bits;
		}

		if (count > 0) {
			int mask = (1 << count) - 1;
			val += (this.buffer[this.bytePos * 1294101531] >> this.bitPos * -1856328269 & mask) << offset;
			this.bitPos += count * -398472837;
		}

		return val;
	}

	/**
	 * Another forward one-bit read, identical to readBitAdvance.
	 */
	int readBitScaled() {
		int bit = this.buffer[this.bytePos * 1294101531] >> this.bitPos * -1856328269 & 1;
		this.bitPos -= 398472837;
		this.bytePos += (this.bitPos * -1856328269 >> 3) * -1390309869;
		this.bitPos = (this.bitPos * -1856328269 & 7) * -398472837;
		return bit;
	}

	/**
	 * Starts reading buffer at byte start, bit 0.
	 */
	void setBufferRange(byte[] buffer, int start, int end) {
		try {
			this.buffer = buffer;
			this.bytePos = start * -1390309869;
			this.bitPos = 0;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ef.an(" + ')');
		}
	}

	/**
	 * Instance version of readBitsFrom, with the same -1531844526 check and the same wrapping.
	 */
	int readBitsAt(int count, int check) {
		int val = 0;

		try {
			int bits;
			int offset = 0;
			for (; count >= 8 - this.bitPos * -1856328269; count -= bits) {
				if (check == -1531844526) {
					throw new IllegalStateException();
				}

				bits = 8 - this.bitPos * -1856328269;
				int mask = (1 << bits) - 1;
				val += (this.buffer[this.bytePos * 1294101531] >> this.bitPos * -1856328269 & mask) << offset;
				this.bitPos = 0;
				this.bytePos -= 1390309869;
				offset += bits;
			}

			if (count > 0) {
				if (check == -1531844526) {
					throw new IllegalStateException();
				}

				int mask = (1 << count) - 1;
				val += (this.buffer[this.bytePos * 1294101531] >> this.bitPos * -1856328269 & mask) << offset;
				this.bitPos += count * -398472837;
			}

			return val;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ef.ap(" + ')');
		}
	}

	/**
	 * Same reset as resetBuffer.
	 */
	void setBufferAt(byte[] data, int offset) {
		this.buffer = data;
		this.bytePos = offset * -1390309869;
		this.bitPos = 0;
	}

	/**
	 * Same reset as resetBuffer.
	 */
	void setBufferOffset(byte[] buffer, int offset) {
		this.buffer = buffer;
		this.bytePos = offset * -1390309869;
		this.bitPos = 0;
	}
}
