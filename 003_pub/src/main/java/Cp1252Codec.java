/**
 * Converts between Java chars and single bytes using a fixed table for byte values 128 to 159,
 * where every other non-zero byte value maps straight to the char with the same code. The encoders
 * pass chars 1–127 and 160–255 through unchanged, pick a byte in 128–159 for the table chars, and
 * write 63 ('?') for anything else. The decoders reverse this through extraAllowedChars, and the
 * printable checks test the same ranges and table. The class also holds processGameTick, which
 * rebuilds the scene for one client tick by calling many other classes in a fixed order, and a
 * helper that rethrows any Throwable unchecked.
 */
public class Cp1252Codec {

	static final int maskBit8 = 8;

	static final int maskBit4 = 4;

	static final int maskBit2 = 2;

	/**
	 * Index i holds the char for byte 128 + i, covering bytes 128 to 159 across both rows of
	 * sixteen. A '\0' entry marks a byte with no char (indexes 1, 13, 15 and 16, so bytes 129,
	 * 141, 143 and 144). The decoders turn those bytes into '?', and the printable checks must
	 * skip ch == 0 so that these entries do not match. Any change here must also be made in every
	 * encoder chain so that encoding and decoding stay inverse.
	 */
	public static final char[] extraAllowedChars = {'\u20ac', '\0', '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021', '\u02c6', '\u2030', '\u0160', '\u2039', '\u0152', '\0', '\u017d', '\0',
			'\0', '\u2018', '\u2019', '\u201c', '\u201d', '\u2022', '\u2013', '\u2014', '\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', '\0', '\u017e', '\u0178'};

	/**
	 * Every construction throws Error, so the class is used only through its static members.
	 */
	Cp1252Codec() throws Throwable {throw new Error();}

	/**
	 * Maps one char to its byte by testing a fixed chain of code points. For example, 'A' (65)
	 * returns 65, 200 returns (byte) 200, which is -56, and 8364 returns (byte) 128, which is
	 * -128. A char in no branch, including 0, 127–159 and any surrogate half, gives 63.
	 */
	public static byte charToCp1252Byte(char c) {
		// These two ranges need no lookup because the byte value equals the char code; char 0 is
		// left out on purpose, so it ends up as 63.
		if (c > 0 && c < 128 || c >= 160 && c <= 255) {
			return (byte) c;
		} else
			if (8364 == c) {
				return (byte) 128;
			} else
				if (c == 8218) {
					return (byte) 130;
				} else
					if (402 == c) {
						return (byte) 131;
					} else
						if (8222 == c) {
							return (byte) 132;
						} else
							if (8230 == c) {
								return (byte) 133;
							} else
								if (8224 == c) {
									return (byte) 134;
								} else
									if (8225 == c) {
										return (byte) 135;
									} else
										if (710 == c) {
											return (byte) 136;
										} else
											if (8240 == c) {
												return (byte) 137;
											} else
												if (c == 352) {
													return (byte) 138;
												} else
													if (8249 == c) {
														return (byte) 139;
													} else
														if (c == 338) {
															return (byte) 140;
														} else
															if (381 == c) {
																return (byte) 142;
															} else
																if (8216 == c) {
																	return (byte) 145;
																} else
																	if (8217 == c) {
																		return (byte) 146;
																	} else
																		if (c == 8220) {
																			return (byte) 147;
																		} else
																			if (c == 8221) {
																				return (byte) 148;
																			} else
																				if (c == 8226) {
																					return (byte) 149;
																				} else
																					if (8211 == c) {
																						return (byte) 150;
																					} else
																						if (c == 8212) {
																							return (byte) 151;
																						} else
																							if (c == 732) {
																								return (byte) 152;
																							} else
																								if (c == 8482) {
																									return (byte) 153;
																								} else
																									if (c == 353) {
																										return (byte) 154;
																									} else
																										if (c == 8250) {
																											return (byte) 155;
																										} else
																											if (339 == c) {
																												return (byte) 156;
																											} else
																												if (382 == c) {
																													return (byte) 158;
																												} else
																													if (c == 376) {
																														return (byte) 159;
																													} else {
																														// Fallback for every char without a byte of its own,
																														// so callers always get exactly one byte per char.
																														return (byte) 63;
																													}
	}

	/**
	 * Gives the same mapping and branch order as charToCp1252Byte, so any edit to one chain must
	 * be repeated here and in the other encoders.
	 */
	public static byte charToCp1252ByteCopy(char c) {
		if (c > 0 && c < 128 || c >= 160 && c <= 255) {
			return (byte) c;
		} else
			if (8364 == c) {
				return (byte) 128;
			} else
				if (c == 8218) {
					return (byte) 130;
				} else
					if (402 == c) {
						return (byte) 131;
					} else
						if (8222 == c) {
							return (byte) 132;
						} else
							if (8230 == c) {
								return (byte) 133;
							} else
								if (8224 == c) {
									return (byte) 134;
								} else
									if (8225 == c) {
										return (byte) 135;
									} else
										if (710 == c) {
											return (byte) 136;
										} else
											if (8240 == c) {
												return (byte) 137;
											} else
												if (c == 352) {
													return (byte) 138;
												} else
													if (8249 == c) {
														return (byte) 139;
													} else
														if (c == 338) {
															return (byte) 140;
														} else
															if (381 == c) {
																return (byte) 142;
															} else
																if (8216 == c) {
																	return (byte) 145;
																} else
																	if (8217 == c) {
																		return (byte) 146;
																	} else
																		if (c == 8220) {
																			return (byte) 147;
																		} else
																			if (c == 8221) {
																				return (byte) 148;
																			} else
																				if (c == 8226) {
																					return (byte) 149;
																				} else
																					if (8211 == c) {
																						return (byte) 150;
																					} else
																						if (c == 8212) {
																							return (byte) 151;
																						} else
																							if (c == 732) {
																								return (byte) 152;
																							} else
																								if (c == 8482) {
																									return (byte) 153;
																								} else
																									if (c == 353) {
																										return (byte) 154;
																									} else
																										if (c == 8250) {
																											return (byte) 155;
																										} else
																											if (339 == c) {
																												return (byte) 156;
																											} else
																												if (382 == c) {
																													return (byte) 158;
																												} else
																													if (c == 376) {
																														return (byte) 159;
																													} else {
																														return (byte) 63;
																													}
	}

	/**
	 * Returns true for 32–126, 128–159 and 161–255, and false for 127, 160 and controls below 32.
	 * Any other char is true only if it appears in extraAllowedChars. For example, 8482 lies
	 * outside the ranges but is found at index 25, so it is true, while 160 is false.
	 */
	public static boolean isPrintableChar(char ch) {
		if (ch >= ' ' && ch < '\u007f' || ch > '\u007f' && ch < '\u00a0' || ch > '\u00a0' && ch <= '\u00ff') {
			return true;
		} else {
			// Without this test, char 0 would match the '\0' entries in the table and be reported
			// as printable.
			if (ch != 0) {
				char[] extras = extraAllowedChars;

				for (int i = 0; i < extras.length; ++i) {
					if (extras[i] == ch) {
						return true;
					}
				}
			}

			return false;
		}
	}

	/**
	 * Writes end - start bytes, one per char, from text[start..end) into dest starting at offset,
	 * and returns that count. If end < start the loop does not run and the negative length is
	 * returned. Reading beyond either bound throws IndexOutOfBoundsException from charAt or from
	 * the array store. A supplementary character becomes two 63 bytes, one for each surrogate
	 * half.
	 */
	public static int encodeCp1252Into(CharSequence text, int start, int end, byte[] dest, int offset) {
		int len = end - start;

		for (int i = 0; i < len; ++i) {
			char c = text.charAt(i + start);
			if (c > 0 && c < 128 || c >= 160 && c <= 255) {
				dest[i + offset] = (byte) c;
			} else if (8364 == c) {
				// The negative literals are the signed forms of 128–159: -128 is 128 and -126 is
				// 130, matching charToCp1252Byte.
				dest[i + offset] = -128;
			} else if (c == 8218) {
				dest[offset + i] = -126;
			} else if (402 == c) {
				dest[i + offset] = -125;
			} else if (8222 == c) {
				dest[offset + i] = -124;
			} else if (c == 8230) {
				dest[offset + i] = -123;
			} else if (8224 == c) {
				dest[offset + i] = -122;
			} else if (c == 8225) {
				dest[offset + i] = -121;
			} else if (710 == c) {
				dest[offset + i] = -120;
			} else if (c == 8240) {
				dest[i + offset] = -119;
			} else if (c == 352) {
				dest[offset + i] = -118;
			} else if (8249 == c) {
				dest[i + offset] = -117;
			} else if (338 == c) {
				dest[offset + i] = -116;
			} else if (381 == c) {
				dest[i + offset] = -114;
			} else if (c == 8216) {
				dest[i + offset] = -111;
			} else if (c == 8217) {
				dest[i + offset] = -110;
			} else if (c == 8220) {
				dest[offset + i] = -109;
			} else if (c == 8221) {
				dest[offset + i] = -108;
			} else if (8226 == c) {
				dest[i + offset] = -107;
			} else if (c == 8211) {
				dest[i + offset] = -106;
			} else if (8212 == c) {
				dest[i + offset] = -105;
			} else if (c == 732) {
				dest[i + offset] = -104;
			} else if (c == 8482) {
				dest[offset + i] = -103;
			} else if (c == 353) {
				dest[i + offset] = -102;
			} else if (8250 == c) {
				dest[offset + i] = -101;
			} else if (c == 339) {
				dest[offset + i] = -100;
			} else if (382 == c) {
				dest[offset + i] = -98;
			} else if (376 == c) {
				dest[i + offset] = -97;
			} else {
				dest[i + offset] = 63;
			}
		}

		// The count equals the chars consumed and the bytes written, since the mapping is always
		// one to one.
		return len;
	}

	/**
	 * Gives the same result as isPrintableChar, with the range test inverted by De Morgan's rule.
	 */
	public static boolean isPrintableCharCopy(char ch) {
		// This holds only when ch lies outside all three printable ranges; for example, ch = 127
		// fails the first range (ch >= 127), and 127 <= 127, so control reaches the table search.
		if ((ch < ' ' || ch >= 127) && (ch <= 127 || ch >= 160) && (ch <= 160 || ch > 255)) {
			if (ch != 0) {
				char[] extras = extraAllowedChars;

				for (int i = 0; i < extras.length; ++i) {
					char extra = extras[i];
					if (extra == ch) return true;
				}
			}

			return false;
		}

		return true;
	}

	/**
	 * Gives the same result as isPrintableChar through nested tests: 32–126 reaches the final
	 * else, and 128–159 and 161–255 return early.
	 */
	public static boolean isPrintableCharCopy2(char ch) {
		if (ch < ' ' || ch >= 127) {
			if (ch > 127 && ch < 160) {
				return true;
			} else if (ch > 160 && ch <= 255) {
				return true;
			} else {
				if (ch != 0) {
					char[] extras = extraAllowedChars;
					int i = 0;

					while (i < extras.length) {
						char extra = extras[i];
						if (extra != ch) i++;
						else return true;
					}
				}

				return false;
			}
		} else {
			return true;
		}
	}

	public static byte charToCp1252Wide(char c) {
		if (c > 0 && c < 128 || c >= 160 && c <= 255) {
			return (byte) c;
		} else
			if ('\u20ac' == c) {
				return (byte) 128;
			} else
				if (c == '\u201a') {
					return (byte) 130;
				} else
					if ('\u0192' == c) {
						return (byte) 131;
					} else
						if ('\u201e' == c) {
							return (byte) 132;
						} else
							if ('\u2026' == c) {
								return (byte) 133;
							} else
								if ('\u2020' == c) {
									return (byte) 134;
								} else
									if ('\u2021' == c) {
										return (byte) 135;
									} else
										if ('\u02c6' == c) {
											return (byte) 136;
										} else
											if ('\u2030' == c) {
												return (byte) 137;
											} else
												if (c == '\u0160') {
													return (byte) 138;
												} else
													if ('\u2039' == c) {
														return (byte) 139;
													} else
														if (c == '\u0152') {
															return (byte) 140;
														} else
															if ('\u017d' == c) {
																return (byte) 142;
															} else
																if ('\u2018' == c) {
																	return (byte) 145;
																} else
																	if ('\u2019' == c) {
																		return (byte) 146;
																	} else
																		if (c == '\u201c') {
																			return (byte) 147;
																		} else
																			if (c == '\u201d') {
																				return (byte) 148;
																			} else
																				if (c == '\u2022') {
																					return (byte) 149;
																				} else
																					if ('\u2013' == c) {
																						return (byte) 150;
																					} else
																						if (c == '\u2014') {
																							return (byte) 151;
																						} else
																							if (c == '\u02dc') {
																								return (byte) 152;
																							} else
																								if (c == '\u2122') {
																									return (byte) 153;
																								} else
																									if (c == '\u0161') {
																										return (byte) 154;
																									} else
																										if (c == '\u203a') {
																											return (byte) 155;
																										} else
																											if ('\u0153' == c) {
																												return (byte) 156;
																											} else
																												if ('\u017e' == c) {
																													return (byte) 158;
																												} else
																													if (c == '\u0178') {
																														return (byte) 159;
																													} else {
																														return (byte) 63;
																													}
	}

	/**
	 * Gives the same result as isPrintableChar, with a while loop scanning the table.
	 */
	public static boolean isPrintableCharCopy3(char ch) {
		if (ch >= ' ' && ch < '\u007f' || ch > '\u007f' && ch < '\u00a0' || ch > '\u00a0' && ch <= '\u00ff') {
			return true;
		} else {
			if (ch != 0) {
				char[] extras = extraAllowedChars;
				int i = 0;

				while (i < extras.length) {
					char extra = extras[i];
					if (extra != ch) ++i;
					else return true;
				}
			}

			return false;
		}
	}

	/**
	 * Gives the same mapping as charToCp1252Byte, written as a flat else-if chain.
	 */
	public static byte charToCp1252ByteCopy2(char ch) {
		if (ch > 0 && ch < 128 || ch >= 160 && ch <= 255) {
			return (byte) ch;
		} else if (8364 == ch) {
			return (byte) 128;
		} else if (ch == 8218) {
			return (byte) 130;
		} else if (402 == ch) {
			return (byte) 131;
		} else if (8222 == ch) {
			return (byte) 132;
		} else if (ch == 8230) {
			return (byte) 133;
		} else if (8224 == ch) {
			return (byte) 134;
		} else if (ch == 8225) {
			return (byte) 135;
		} else if (710 == ch) {
			return (byte) 136;
		} else if (ch == 8240) {
			return (byte) 137;
		} else if (ch == 352) {
			return (byte) 138;
		} else if (8249 == ch) {
			return (byte) 139;
		} else if (ch == 338) {
			return (byte) 140;
		} else if (381 == ch) {
			return (byte) 142;
		} else if (ch == 8216) {
			return (byte) 145;
		} else if (ch == 8217) {
			return (byte) 146;
		} else if (ch == 8220) {
			return (byte) 147;
		} else if (ch == 8221) {
			return (byte) 148;
		} else if (ch == 8226) {
			return (byte) 149;
		} else if (8211 == ch) {
			return (byte) 150;
		} else if (8212 == ch) {
			return (byte) 151;
		} else if (ch == 732) {
			return (byte) 152;
		} else if (8482 == ch) {
			return (byte) 153;
		} else if (353 == ch) {
			return (byte) 154;
		} else if (8250 == ch) {
			return (byte) 155;
		} else if (ch == 339) {
			return (byte) 156;
		} else if (382 == ch) {
			return (byte) 158;
		} else if (ch == 376) {
			return (byte) 159;
		} else {
			return (byte) 63;
		}
	}

	public static String decodeCp1252(byte[] bytes, int offset, int length) {
		char[] chars = new char[length];
		int count = 0;

		for (int i = 0; i < length; ++i) {
			// Masking with 255 turns the signed byte into 0–255, so -128 becomes 128 and can index
			// the table.
			int value = bytes[offset + i] & 255;
			if (value != 0) {
				if (value >= 128 && value < 160) {
					char[] table = extraAllowedChars;
					// Moves 128–159 to the table indexes 0–31; for example, byte 150 reads
					// table[22].
					value -= 128;
					char mapped = table[value];
					// A '\0' entry means the byte has no char, so it becomes 63 ('?'). Byte 129
					// therefore decodes to '?'.
					if (mapped == 0) {
						mapped = 63;
					}

					value = mapped;
				}

				chars[count++] = (char) value;
			}
		}

		// Only the first count chars are used, so the slots left unfilled by dropped zero bytes
		// are ignored.
		return new String(chars, 0, count);
	}

	/**
	 * Applies Character.toTitleCase but keeps 181 and 402 unchanged. Their title-case forms are
	 * not in the encoders' chains, so converting them would make them encode as 63. For other
	 * chars the result can still be encodable; for example, 255 becomes 376, which encodes to
	 * (byte) 159.
	 */
	static char toTitleCaseChar(char ch) {
		if (ch != 181 && ch != 402) {
			char title = Character.toTitleCase(ch);
			return title;
		} else {
			return ch;
		}
	}

	/**
	 * Gives the same result as toTitleCaseChar.
	 */
	static char toTitleCaseCharCopy(char ch) {
		if (ch != 181 && ch != 402) {
			char title = Character.toTitleCase(ch);
			return title;
		} else {
			return ch;
		}
	}

	/**
	 * Gives the same result as isPrintableChar.
	 */
	public static boolean isPrintableCharCopy4(char ch) {
		if (ch >= ' ' && ch < '\u007f' || ch > '\u007f' && ch < '\u00a0' || ch > '\u00a0' && ch <= '\u00ff') {
			return true;
		} else {
			if (ch != 0) {
				char[] extras = extraAllowedChars;
				int i = 0;

				while (i < extras.length) {
					char extra = extras[i];
					if (extra != ch) ++i;
					else return true;
				}
			}

			return false;
		}
	}

	/**
	 * Gives the same decoding as decodeCp1252, including dropped zero bytes and '?' for table
	 * gaps.
	 */
	public static String decodeCp1252Wide(byte[] bytes, int offset, int length) {
		char[] chars = new char[length];
		int count = 0;

		for (int i = 0; i < length; ++i) {
			int value = bytes[offset + i] & 255;
			if (value != 0) {
				if (value >= 128 && value < 160) {
					char[] table = extraAllowedChars;
					value -= 128;
					char mapped = table[value];
					if (mapped == 0) {
						mapped = 63;
					}

					value = mapped;
				}

				chars[count++] = (char) value;
			}
		}

		return new String(chars, 0, count);
	}

	/**
	 * Gives the same encoding, return value and bounds behaviour as encodeCp1252Into.
	 */
	public static int encodeCp1252IntoWide(CharSequence text, int start, int end, byte[] dest, int offset) {
		int len = end - start;

		for (int i = 0; i < len; ++i) {
			char c = text.charAt(i + start);
			if (c > 0 && c < 128 || c >= 160 && c <= 255) {
				dest[i + offset] = (byte) c;
			} else if (8364 == c) {
				dest[i + offset] = -128;
			} else if (c == 8218) {
				dest[offset + i] = -126;
			} else if (402 == c) {
				dest[i + offset] = -125;
			} else if (8222 == c) {
				dest[offset + i] = -124;
			} else if (c == 8230) {
				dest[offset + i] = -123;
			} else if (8224 == c) {
				dest[offset + i] = -122;
			} else if (c == 8225) {
				dest[offset + i] = -121;
			} else if (710 == c) {
				dest[offset + i] = -120;
			} else if (c == 8240) {
				dest[i + offset] = -119;
			} else if (c == 352) {
				dest[offset + i] = -118;
			} else if (8249 == c) {
				dest[i + offset] = -117;
			} else if (338 == c) {
				dest[offset + i] = -116;
			} else if (381 == c) {
				dest[i + offset] = -114;
			} else if (c == 8216) {
				dest[i + offset] = -111;
			} else if (c == 8217) {
				dest[i + offset] = -110;
			} else if (c == 8220) {
				dest[offset + i] = -109;
			} else if (c == 8221) {
				dest[offset + i] = -108;
			} else if (8226 == c) {
				dest[i + offset] = -107;
			} else if (c == 8211) {
				dest[i + offset] = -106;
			} else if (8212 == c) {
				dest[i + offset] = -105;
			} else if (c == 732) {
				dest[i + offset] = -104;
			} else if (c == 8482) {
				dest[offset + i] = -103;
			} else if (c == 353) {
				dest[i + offset] = -102;
			} else if (8250 == c) {
				dest[offset + i] = -101;
			} else if (c == 339) {
				dest[offset + i] = -100;
			} else if (382 == c) {
				dest[offset + i] = -98;
			} else if (376 == c) {
				dest[i + offset] = -97;
			} else {
				dest[i + offset] = 63;
			}
		}

		return len;
	}

	/**
	 * Gives the same result as isPrintableChar, with an indexed for loop.
	 */
	public static boolean isPrintableCharCopy5(char ch) {
		if (ch >= ' ' && ch < '\u007f' || ch > '\u007f' && ch < '\u00a0' || ch > '\u00a0' && ch <= '\u00ff') {
			return true;
		} else {
			if (ch != 0) {
				char[] extras = extraAllowedChars;

				for (int i = 0; i < extras.length; ++i) {
					if (extras[i] == ch) {
						return true;
					}
				}
			}

			return false;
		}
	}

	/**
	 * Gives the same decoding as decodeCp1252, reusing value for the table lookup.
	 */
	public static String decodeCp1252Wide2(byte[] bytes, int offset, int length) {
		char[] chars = new char[length];
		int count = 0;

		for (int i = 0; i < length; ++i) {
			int value = bytes[offset + i] & 255;
			if (value != 0) {
				if (value >= 128 && value < 160) {
					// A byte of 141 reads table[13], which is '\0', so the next test turns it into
					// 63.
					value = extraAllowedChars[value - 128];
					if (value == 0) {
						value = 63;
					}
				}

				chars[count++] = (char) value;
			}
		}

		return new String(chars, 0, count);
	}

	// guard must be 366; any other value returns early or throws
	static final void processGameTick(short guard) {
		// Rebuilds the scene for one tick in a fixed order: clear destinationX if it has been
		// reached, place the marker model, update the priority player's path, then the other
		// players, then moving objects and graphics. Each stage reads Defaults.DEFAULT_VALUES
		// again after the calls that come before it.
		try {
			client.tickCounter -= 1692021011;
			Defaults.DEFAULT_VALUES.scene.cycle = client.cycle * -195102339;
			// Operator precedence makes this compare the destination term with the fine-X term
			// shifted right by 7, which divides it by 128 and rounds down for positive values. The
			// same applies to the Y test below.
			if (client.destinationX * 1610442037 == PacketStateBuilder.stateCache.fineX * 1601824715 >> 7) {
				if (guard != 366) {
					return;
				}

				if (PacketStateBuilder.stateCache.fineY * -1516248195 >> 7 == client.destinationY * 1200409791) {
					if (guard != 366) {
						throw new IllegalStateException();
					}

					client.destinationX = 0;
				}
			}

			// The region must be prepared before the marker is placed, because the marker is added
			// to region.scene.
			WidgetTextBox.prepareRegion(Defaults.DEFAULT_VALUES, -1109800401);
			Region region = Defaults.DEFAULT_VALUES;
			int markerIndex = BitFlag.computeLimit(-1644953953);
			if (region == Defaults.DEFAULT_VALUES) {
				if (guard != 366) {
					throw new IllegalStateException();
				}

				// BitFlag.computeLimit may return a negative value; in that case no marker is
				// placed.
				if (markerIndex >= 0) {
					if (guard != 366) {
						throw new IllegalStateException();
					}

					if (60 == client.markers.types[markerIndex]) {
						if (guard != 366) {
							throw new IllegalStateException();
						}

						// Scales the marker direction by 128; a direction of 2 gives an angle of
						// 256, which is passed both to the two lookups and to addEntity.
						int angle = client.markers.directions[markerIndex] * 128;
						Model3 model = ArrayHolder.markerModel;
						// The distance never drops below 384; if the offset term is 1700, 2000 -
						// 1700 = 300 is raised to 384.
						int distance = Math.max(384, 2000 - client.distanceOffset * -546427286);
						// The marker is placed distance units from the base point, along the two
						// lookups of angle; the sine value is scaled down by 65536 before it is
						// multiplied.
						int markerX = client.markerBaseX * -625832873
								- (int) (FixedPointEffect.fixedToDouble(angle, 1823407610) * (double) distance);
						int markerY = client.markerBaseY * 2087472901
								- (int) (ColorComponents.lookupSine(angle, 794047741) / 65536.0D * (double) distance);
						// The tag is built from the marker position shifted right by 7, while
						// addEntity receives the unshifted coordinates.
						long tag = PathGrid.packFlags(region.plane * 792933123, markerX >> 7, markerY >> 7, 5, false, -1,
								region.id * -139155621, -570469037);
						region.scene.addEntity(region.plane * 792933123, markerX, markerY, client.markerHeight * 1220971317, 60, model, angle, tag,
								false);
					}
				}
			}

			// The priority player is handled before the general player loop, with flag false, and
			// that loop then skips this player.
			LongArrays.refreshRegion(Defaults.DEFAULT_VALUES, 49180846);
			region = Defaults.DEFAULT_VALUES;
			// A negative priority index means there is no priority player; the player must also be
			// present in playerTable before its path is updated.
			if (client.priorityPlayerIndex * -1617175157 >= 0) {
				if (guard != 366) {
					return;
				}

				if (region.playerTable.lookup(client.priorityPlayerIndex * -1617175157) != null) {
					if (guard != 366) {
						throw new IllegalStateException();
					}

					WorldPosition.updatePlayerPath(region, client.priorityPlayerIndex * -1617175157, false, 250024176);
				}
			}

			// Scene locations are updated with Priority.TWO and Priority.ZERO here, before the
			// player loop, and Priority.ONE only at the end of the tick.
			TimerBase.refreshLayout(Defaults.DEFAULT_VALUES, 663652645);
			SceneTile.updateSceneLocs(Defaults.DEFAULT_VALUES, Priority.TWO, (byte) -52);
			SceneTile.updateSceneLocs(Defaults.DEFAULT_VALUES, Priority.ZERO, (byte) 18);
			BoundingBox.addRegionEntities(Defaults.DEFAULT_VALUES, true, (byte) 5);
			region = Defaults.DEFAULT_VALUES;
			// Only the first count entries of indices are read.
			int count = client.playerIndexList.size * -2126448481;
			int[] indices = client.playerIndexList.indices;

			for (int i = 0; i < count; ++i) {
				if (guard != 366) {
					throw new IllegalStateException();
				}

				// Skips the priority player, already done above, and the excluded index; every
				// other listed player is updated with flag true.
				if (client.priorityPlayerIndex * -1617175157 != indices[i]) {
					if (guard != 366) {
						throw new IllegalStateException();
					}

					if (client.excludedPlayerIndex * 1658742543 != indices[i]) {
						WorldPosition.updatePlayerPath(region, indices[i], true, 250024176);
					}
				}
			}

			// Player paths are updated between the two addRegionEntities calls, with true before
			// them and false after.
			BoundingBox.addRegionEntities(Defaults.DEFAULT_VALUES, false, (byte) 5);

			// Each moving object falls into one of three cases: past its endCycle it is unlinked,
			// between startCycle and endCycle it is advanced and added to the scene, and before
			// startCycle it is left in the list unchanged.
			for (ExceptionWrapper node = (ExceptionWrapper) RequestQueue
					.first(client.movingObjects); node != null; node = (ExceptionWrapper) RequestQueue.next(client.movingObjects)) {
				if (guard != 366) {
					throw new IllegalStateException();
				}

				if (client.cycle * -195102339 > node.endCycle * -1528490365) {
					if (guard != 366) {
						throw new IllegalStateException();
					}

					StartSongTask.unlinkNode(node);
				} else if (client.cycle * -195102339 >= node.startCycle * 599838015) {
					node.advance(client.advanceContext, client.cycle * -195102339, client.elapsedCycles * 1608579381, 38345978);
					Defaults.DEFAULT_VALUES.scene.addEntity(node.plane * 1760636453, (int) node.x, (int) node.y,
							(int) node.z, 60, node, node.orientation * 2065503699, -1L, false);
				}
			}

			region = Defaults.DEFAULT_VALUES;

			// Graphics are unlinked when they are on another level than region.plane, or when they
			// are already finished. A graphic that has not reached its startCycle is kept as is.
			for (ClientGraphicsObject graphic = (ClientGraphicsObject) RequestQueue
					.first(region.graphicsObjects); graphic != null; graphic = (ClientGraphicsObject) RequestQueue.next(region.graphicsObjects)) {
				if (guard != 366) {
					throw new IllegalStateException();
				}

				if (region.plane * 792933123 == graphic.level * -1342436349) {
					if (guard != 366) {
						return;
					}

					if (!graphic.finished) {
						// A graphic that finishes during advanceBy is unlinked at once rather than
						// added to the scene.
						if (client.cycle * -195102339 >= graphic.startCycle * 1242994835) {
							if (guard != 366) {
								throw new IllegalStateException();
							}

							graphic.advanceBy(client.elapsedCycles * 1608579381, 65536);
							if (graphic.finished) {
								if (guard != 366) {
									throw new IllegalStateException();
								}

								StartSongTask.unlinkNode(graphic);
							} else {
								region.scene.addEntity(graphic.level * -1342436349, graphic.x * 970777365, graphic.y * -164806355,
										graphic.z * -1188767781, 60, graphic, 0, -1L, false);
							}
							continue;
						}
						continue;
					}

					if (guard != 366) {
						throw new IllegalStateException();
					}
				}

				// Reached only when the graphic's level differs from region.plane, or when it was
				// already finished before this tick.
				StartSongTask.unlinkNode(graphic);
			}

			SceneTile.updateSceneLocs(Defaults.DEFAULT_VALUES, Priority.ONE, (byte) -16);
		} catch (RuntimeException e) {
			// Every RuntimeException from the body, including the IllegalStateExceptions thrown
			// above, leaves wrapped by ExceptionWrapper.wrap.
			throw ExceptionWrapper.wrap(e, new StringBuilder().append("").append(')').toString());
		}
	}

	/**
	 * Returns false for a non-null ref without calling anything on it. For null, calling validate
	 * on the null reference throws NullPointerException, which catch passes to exceptionNoReturn,
	 * so the method never returns normally in that case.
	 */
	public static boolean probeNullReference(ComponentRef ref) {
		try {
			if (ref == null) {
				ref.validate();
			}
			return false;
		} catch (Throwable t) {
			// The throw here only satisfies the compiler, since exceptionNoReturn itself always
			// throws.
			throw exceptionNoReturn(t);
		}
	}

	/**
	 * The cast to T is unchecked and erased at run time, so t is thrown as is, even when it is a
	 * checked exception, and the caller need not declare it. In probeNullReference, T is inferred
	 * as RuntimeException, so no throws clause is needed there. The RuntimeException return type
	 * only lets callers write throw exceptionNoReturn(t), and the method never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException exceptionNoReturn(Throwable t) throws T {
		throw (T) t;
	}

}
