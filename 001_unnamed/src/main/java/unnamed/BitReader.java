/*
 * Reads bit fields from a byte array, least significant bit first, using a cursor made of a byte
 * index and a bit offset within that byte. Both parts of the cursor are stored in scaled form. One
 * of the init methods must run before any read, because data starts null; after that, each read
 * moves the cursor forward. Multi-bit reads place the first bits consumed at the low end of the
 * result. Single-bit reads return one bit and carry into the next byte after bit 7. The class also
 * holds static helpers that rewrite the top of the script string stack, clear a shared cache, and
 * walk component trees to advance animation frames and model rotation.
 */
package unnamed;

// Stored field values are scaled by constant multipliers; every read and write applies them.
public class BitReader {

	final static int MAX_BITS = 10;
	final static int BLOCK_BITS = 32;
	/**
	 * Scaled index of the current byte; every access multiplies it by a constant to get the real
	 * array index.
	 */
	int bytePos = 0;
	/**
	 * Scaled bit offset inside the current byte; unscaled, it runs from 0 to 7 between reads.
	 */
	int bitPos = 0;
	byte[] data = null;

	BitReader() {
	}

	/**
	 * Static form of the multi-bit read with a mode check; it follows the same steps as readBitsC.
	 */
	public static int readBitsStatic(BitReader reader, int count, int mode) {
		if (reader == null) {
			reader.readBitsC(count, count);
		}
		int result = 0;
		int shift = 0;
		try {
			int bitPos;
			while (true) {
				bitPos = reader.bitPos;
				// The loop runs while the request covers the rest of the current byte. A smaller
				// remainder is read after the loop. When count exactly equals the bits left, the
				// loop consumes them, moves to the next byte and leaves count at 0.
				if (count < 8 - bitPos * -1856328269) {
					break;
				}
				if (mode == -1531844526) {
					throw new IllegalStateException();
				}
				// If 3 bits of this byte are already used, avail is 5, and the byte's top 5 bits
				// are shifted down by 3 and masked.
				int avail = 8 - bitPos * -1856328269;
				byte[] data = reader.data;
				int bytePos = reader.bytePos;
				// Each byte's bits are placed above those already collected, so earlier bytes fill
				// the low end of the result.
				result += (data[1294101531 * bytePos] >> bitPos * -1856328269 & (1 << avail) - 1) << shift;
				reader.bitPos = 0;
				// Advances one byte in scaled form, matching the offset * -1390309869 scaling set
				// by the init methods; the bit offset was reset to 0 just above.
				reader.bytePos = bytePos - 1390309869;
				shift += avail;
				count -= avail;
			}
			if (count > 0) {
				if (mode == -1531844526) {
					throw new IllegalStateException();
				}
				// The remaining bits end before the byte does, so the cursor stays on this byte
				// and only the bit offset grows.
				int avail = result + (((1 << count) - 1 & reader.data[reader.bytePos * 1294101531] >> -1856328269 * bitPos) << shift);
				reader.bitPos = bitPos + count * -398472837;
				return avail;
			}
			return result;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ef.ap()");
		}
	}

	/**
	 * Example: reading 10 bits at bit 5 takes bits 5 to 7 into result bits 0 to 2 and moves to the
	 * next byte with count 7. It then takes that byte's low 7 bits shifted left by 3, and ends at
	 * bit 7.
	 */
	int readBitsA(int count) {
		int result = 0;
		int shift = 0;
		int bitPos;
		while (true) {
			bitPos = this.bitPos;
			if (count < 8 - bitPos * -1856328269) {
				break;
			}
			int avail = 8 - bitPos * -1856328269;
			byte[] data = this.data;
			int bytePos = this.bytePos;
			result += (data[1294101531 * bytePos] >> bitPos * -1856328269 & (1 << avail) - 1) << shift;
			this.bitPos = 0;
			this.bytePos = bytePos - 1390309869;
			shift += avail;
			count -= avail;
		}
		if (count > 0) {
			// With count 4 at bit 2, the mask is 15, bits 2 to 5 are taken, and the offset becomes
			// 6.
			result += ((1 << count) - 1 & this.data[this.bytePos * 1294101531] >> -1856328269 * bitPos) << shift;
			this.bitPos = bitPos + count * -398472837;
		}
		return result;
	}

	int readBitsB(int count) {
		int result = 0;
		int shift = 0;
		int bitPos;
		while (true) {
			bitPos = this.bitPos;
			if (count < 8 - bitPos * -1856328269) {
				break;
			}
			int avail = 8 - bitPos * -1856328269;
			byte[] data = this.data;
			int bytePos = this.bytePos;
			result += (data[1294101531 * bytePos] >> bitPos * -1856328269 & (1 << avail) - 1) << shift;
			this.bitPos = 0;
			this.bytePos = bytePos - 1390309869;
			shift += avail;
			count -= avail;
		}
		if (count > 0) {
			result += ((1 << count) - 1 & this.data[this.bytePos * 1294101531] >> -1856328269 * bitPos) << shift;
			this.bitPos = bitPos + count * -398472837;
		}
		return result;
	}

	/**
	 * Instance multi-bit read that checks mode before consuming each chunk and wraps any runtime
	 * failure, such as reading past the array, with ErrorWrapper.
	 */
	int readBitsC(int count, int mode) {
		int result = 0;
		int shift = 0;
		try {
			while (true) {
				int bitPos = this.bitPos;
				if (count < 8 - bitPos * -1856328269) {
					break;
				}
				if (mode == -1531844526) {
					throw new IllegalStateException();
				}
				int avail = 8 - bitPos * -1856328269;
				// Unlike readBitsA, this reads the fields directly instead of through locals, so
				// it updates bytePos in place.
				result += (this.data[1294101531 * this.bytePos] >> bitPos * -1856328269 & (1 << avail) - 1) << shift;
				this.bitPos = 0;
				this.bytePos -= 1390309869;
				shift += avail;
				count -= avail;
			}
			if (count > 0) {
				if (mode == -1531844526) {
					throw new IllegalStateException();
				}
				byte[] data = this.data;
				int bytePos = this.bytePos;
				int avail = result + (((1 << count) - 1 & data[1294101531 * bytePos] >> -1856328269 * this.bitPos) << shift);
				this.bitPos += count * -398472837;
				return avail;
			}
			return result;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ef.ap()");
		}
	}

	/**
	 * Reads one bit at the cursor and advances the cursor by one, carrying into the next byte
	 * after bit 7.
	 */
	public static int readBitStatic(BitReader reader) {
		byte[] data = reader.data;
		int bytePos = reader.bytePos;
		// The byte is fetched before the cursor moves, so the returned bit comes from the old
		// position.
		byte b = data[1294101531 * bytePos];
		int bitPos = reader.bitPos;
		int next = bitPos - 398472837;
		reader.bitPos = next;
		// The carry is next >> 3: at bit 7, next is 8, so the byte index advances by 1 and the
		// offset wraps to 8 & 7 = 0.
		reader.bytePos = bytePos + (next * -1856328269 >> 3) * -1390309869;
		reader.bitPos = (next * -1856328269 & 7) * -398472837;
		return b >> bitPos * -1856328269 & 1;
	}

	/**
	 * Same single-bit step as readBitStatic, with no intermediate write to bitPos.
	 */
	int readBitD() {
		byte[] data = this.data;
		int bytePos = this.bytePos;
		byte b = data[1294101531 * bytePos];
		int bitPos = this.bitPos;
		int next = bitPos - 398472837;
		this.bytePos = bytePos + (next * -1856328269 >> 3) * -1390309869;
		this.bitPos = (next * -1856328269 & 7) * -398472837;
		return b >> bitPos * -1856328269 & 1;
	}

	int readBitE() {
		byte[] data = this.data;
		int bytePos = this.bytePos;
		byte b = data[1294101531 * bytePos];
		int bitPos = this.bitPos;
		int next = bitPos - 398472837;
		this.bytePos = bytePos + (next * -1856328269 >> 3) * -1390309869;
		this.bitPos = (next * -1856328269 & 7) * -398472837;
		return b >> bitPos * -1856328269 & 1;
	}

	/**
	 * Single-bit read that wraps any runtime failure with ErrorWrapper; count does not affect the
	 * result.
	 */
	int readBitF(int count) {
		try {
			byte[] data = this.data;
			int bytePos = this.bytePos;
			byte b = data[1294101531 * bytePos];
			int bitPos = this.bitPos;
			int next = bitPos - 398472837;
			this.bytePos = bytePos + (next * -1856328269 >> 3) * -1390309869;
			this.bitPos = (next * -1856328269 & 7) * -398472837;
			return b >> bitPos * -1856328269 & 1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ef.aj()");
		}
	}

	int readBitG() {
		byte[] data = this.data;
		int bytePos = this.bytePos;
		byte b = data[1294101531 * bytePos];
		int bitPos = this.bitPos;
		int next = bitPos - 398472837;
		this.bytePos = bytePos + (next * -1856328269 >> 3) * -1390309869;
		this.bitPos = (next * -1856328269 & 7) * -398472837;
		return b >> bitPos * -1856328269 & 1;
	}

	/**
	 * Empties the shared StructType cache and wraps any runtime failure.
	 */
	public static void failStatic(byte b) {
		try {
			StructType.cache.clear();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ef.aj()");
		}
	}

	/**
	 * Points the reader at data from byte offset, bit 0. The array is kept by reference, so later
	 * writes to it are seen by reads.
	 */
	public static void initStatic(BitReader reader, byte[] data, int offset) {
		if (reader == null) {
			reader.readBitF(offset);
		}
		reader.data = data;
		reader.bytePos = offset * -1390309869;
		reader.bitPos = 0;
	}

	/**
	 * Starts reading data at byte offset, bit 0; the offset is stored scaled like every later byte
	 * step.
	 */
	void initBuffer(byte[] data, int offset) {
		this.data = data;
		bytePos = offset * -1390309869;
		bitPos = 0;
	}

	/**
	 * Same reset as initBuffer, wrapped so a runtime failure reports through ErrorWrapper.
	 */
	void initBufferChecked(byte[] data, int offset, int limit) {
		try {
			this.data = data;
			bytePos = offset * -1390309869;
			bitPos = 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ef.an()");
		}
	}

	void resetBuffer(byte[] data, int offset) {
		this.data = data;
		bytePos = offset * -1390309869;
		bitPos = 0;
	}

	void setBuffer(byte[] data, int offset) {
		this.data = data;
		bytePos = offset * -1390309869;
		bitPos = 0;
	}

	/**
	 * Replaces the top of the script string stack. A component whose type is not 11 leaves an
	 * empty string there. A type-11 component pops the top string and pushes the text resolveText
	 * returns for it. The stack size ends unchanged, and 1 is returned either way.
	 */
	static int runStringOp(ComponentDef component, int guard) {
		try {
			if (component.type * -985509085 != 11) {
				if (guard != 277847933) {
					throw new IllegalStateException();
				}
				ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 - 1] = "";
				return 1;
			}
			// Shrinking and then regrowing the scaled size by the same step pops and pushes in
			// place.
			String s = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
			ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = component.resolveText(s, -64077353);
			return 1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ef.ax()");
		}
	}

	// Walks components[index..end] belonging to the given group and key, recursing into children
	// and advancing their animation frames and rotation.
	static final void updateEntities(ComponentDef[] components, int index, int end, int group, int subId, int guard) {
		// The end bound is inclusive, which is why callers pass length - 1.
		while (index <= end && guard != -49333214) {
			try {
				ComponentDef component = components[index];
				nextComponent: {
					// Null slots are skipped without any work.
					if (component == null) {
						if (guard == -49333214) {
							throw new IllegalStateException();
						}
					} else if (component.parentId * -795816131 == group) {
						if (guard == -49333214) {
							throw new IllegalStateException();
						}
						// Only components whose parent id equals group and whose parent index
						// equals subId are processed.
						if (component.parentIndex * -1883874225 == subId) {
							if (component.isIf3) {
								if (guard == -49333214) {
									throw new IllegalStateException();
								}
								// A hidden if3 component is skipped together with its whole
								// subtree.
								if (EntryCodec.isHidden(component, (byte) 0)) {
									break nextComponent;
								}
							}
							if (component.type * -985509085 == 0) {
								if (guard == -49333214) {
									throw new IllegalStateException();
								}
								if (!component.isIf3) {
									if (guard == -49333214) {
										throw new IllegalStateException();
									}
									// A hidden non-if3 container is still walked when it is
									// ColorDefinition.scene; any other hidden one is skipped.
									if (EntryCodec.isHidden(component, (byte) 0)) {
										if (guard == -49333214) {
											throw new IllegalStateException();
										}
										if (component != ColorDefinition.scene) {
											if (guard == -49333214) {
												throw new IllegalStateException();
											}
											break nextComponent;
										}
									}
								}
								// Recurses first into the child index range, with this component's
								// id as group and its index as subId, then into its own children
								// array with subId -1.
								updateEntities(components, component.firstChild * -1093557263, component.lastChild * -603567659, component.id * 171818037, component.index * -744024149, -1450928520);
								if (component.children != null) {
									updateEntities(component.children, 0, component.children.length - 1, component.id * 171818037, -1, -1525876254);
								}
								// For an index of -1, a node found under this id in
								// client.componentNodes names a model group. Once that group
								// loads, it is walked with group and subId -1.
								if (component.index * -744024149 == -1) {
									WidgetNodeImpl cacheEntry = (WidgetNodeImpl) ChainedHashTable.findNodeIn(client.componentNodes, component.id * 171818037);
									if (cacheEntry != null) {
										if (guard == -49333214) {
											return;
										}
										int modelId = cacheEntry.widgetId * -450283911;
										if (ModelStore.tryLoadModel(UserSettings.fontSprite, modelId, (byte) -64)) {
											updateEntities(UserSettings.fontSprite.models[modelId], 0, UserSettings.fontSprite.models[modelId].length - 1, -1, -1, -1689163348);
										}
									}
								}
							}
							// Type 6 components advance animation and rotation.
							if (6 == component.type * -985509085) {
								if (guard == -49333214) {
									return;
								}
								animation: {
									// Nothing animates when both the default and active sequence
									// ids are -1.
									if (component.sequenceId * 1530023549 == -1) {
										if (component.activeSequenceId * -372687561 == -1) {
											break animation;
										}
										if (guard == -49333214) {
											throw new IllegalStateException();
										}
									}
									int seqId;
									// When checkConditions holds, the active sequence is used
									// instead of the default one.
									if (SoundEngine.checkConditions(component, -336178722)) {
										if (guard == -49333214) {
											throw new IllegalStateException();
										}
										seqId = component.activeSequenceId * -372687561;
									} else {
										seqId = component.sequenceId * 1530023549;
									}
									if (-1 != seqId) {
										if (guard == -49333214) {
											throw new IllegalStateException();
										}
										AnimationSequence2 seq = NpcReset.loadSeq(seqId, -1728911948);
										// When hasFrames is false, elapsed cycles go into
										// frameCycle, and whole frames are consumed while it
										// exceeds the current frame's length, with the model
										// refreshed per frame.
										if (!seq.hasFrames((byte) -55)) {
											component.frameCycle += client.elapsedCycles * -74388035;
											while (component.frameCycle * -816151335 > seq.frameLengths[component.frameIndex * 1852857817]) {
												if (guard == -49333214) {
													throw new IllegalStateException();
												}
												component.frameCycle -= seq.frameLengths[component.frameIndex * 1852857817] * -497173655;
												component.frameIndex += 1785352809;
												// Running past the last frame rewinds by frameStep;
												// a negative or still out-of-range index restarts at
												// 0. Example: with 10 frames and step 4, index 10
												// becomes 6.
												if (component.frameIndex * 1852857817 >= seq.packedFrameModels.length) {
													if (guard == -49333214) {
														throw new IllegalStateException();
													}
													component.frameIndex -= seq.frameStep * -107144615;
													if (component.frameIndex * 1852857817 >= 0) {
														if (guard == -49333214) {
															return;
														}
														if (component.frameIndex * 1852857817 >= seq.packedFrameModels.length) {
															if (guard == -49333214) {
																throw new IllegalStateException();
															}
															component.frameIndex = 0;
														}
													} else {
														component.frameIndex = 0;
													}
												}
												ModelRefresher.refreshComponent(component, -523606907);
											}
										} else {
											// Otherwise frameIndex moves by elapsed cycles against
											// getSequenceLength, using the same rewind rule, and
											// the model refreshes once.
											component.frameIndex += client.elapsedCycles * -2062864195;
											int length = seq.getSequenceLength(-749342072);
											if (component.frameIndex * 1852857817 >= length) {
												if (guard == -49333214) {
													return;
												}
												component.frameIndex -= seq.frameStep * -107144615;
												if (component.frameIndex * 1852857817 >= 0) {
													if (guard == -49333214) {
														throw new IllegalStateException();
													}
													if (component.frameIndex * 1852857817 >= length) {
														if (guard == -49333214) {
															throw new IllegalStateException();
														}
														component.frameIndex = 0;
													}
												} else {
													component.frameIndex = 0;
												}
											}
											ModelRefresher.refreshComponent(component, 106429134);
										}
									}
								}
								// Rotation applies only to non-if3 components with a nonzero
								// packed speed.
								if (component.modelRotation * 2140261231 != 0) {
									if (guard == -49333214) {
										throw new IllegalStateException();
									}
									if (!component.isIf3) {
										if (guard == -49333214) {
											return;
										}
										// High and low 16 bits hold the two rotation speeds.
										int high = component.modelRotation * 2140261231 >> 16;
										// Shifting left then right sign-extends the low half, so
										// that speed can be negative.
										int low = component.modelRotation * 2140261231 << 16 >> 16;
										int deltaX = high * (client.elapsedCycles * 1608579381);
										int deltaY = low * (client.elapsedCycles * 1608579381);
										// Angles wrap into 0 to 2047 by masking with 0x7ff; for
										// example, 2040 plus 20 gives 12.
										component.modelAngleX = (deltaX + component.modelAngleX * 633337365 & 0x7ff) * -1363859139;
										component.modelAngleY = (component.modelAngleY * 1024831575 + deltaY & 0x7ff) * 187579239;
										ModelRefresher.refreshComponent(component, -1770140606);
									}
								}
							}
						}
					}
				}
				index++;
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "ef.ne()");
			}
		}
	}
}
