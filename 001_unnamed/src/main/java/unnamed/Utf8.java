/*
 * Converts between Java chars and UTF-8 bytes one char at a time, using one to three bytes per
 * char, so a surrogate pair is written as two 3-byte sequences. The encoders do no bounds checks,
 * so callers size output with utf8Length first. Both decoders turn malformed, overlong, truncated
 * and zero bytes into U+FFFD, and also turn each complete 4-byte sequence into a single U+FFFD.
 * The constructor throws, so the class has only static use.
 */
package unnamed;

public final class Utf8 {
	static final int MAX_TWO_BYTE_SHIFT = 7;
	static final int ZERO = 0;
	public static final int THIRTEEN = 13;

	Utf8() throws Throwable {
		throw new Error();
	}

	/**
	 * Counts bytes with the same thresholds as encodeUtf8: "é" (233) takes 2 and "€" (8364) takes
	 * 3, so "aé€" needs 6.
	 */
	public static int utf8Length(CharSequence text) {
		int length = text.length();
		int totalBytes = 0;

		for (int i = 0; i < length; ++i) {
			char current = text.charAt(i);
			if (current <= 127) {
				++totalBytes;
			} else if (current <= 2047) {
				totalBytes += 2;
			} else {
				totalBytes += 3;
			}
		}

		return totalBytes;
	}

	public static int encodeUtf8(byte[] output, int offset, CharSequence text) {
		int length = text.length();
		int bytesWritten = offset;

		for (int i = 0; i < length; ++i) {
			char current = text.charAt(i);
			if (current <= 127) {
				output[bytesWritten++] = (byte) current;
			} else if (current <= 2047) {
				// For 'é' (233), 233 >> 6 | 192 = 195 and 233 & 63 | 128 = 169, giving the bytes
				// C3 A9.
				output[bytesWritten++] = (byte) (current >> 6 | 192);
				output[bytesWritten++] = (byte) (current & 63 | 128);
			} else {
				output[bytesWritten++] = (byte) (current >> 12 | 224);
				output[bytesWritten++] = (byte) (current >> 6 & 63 | 128);
				output[bytesWritten++] = (byte) (current & 63 | 128);
			}
		}

		// Returns the number of bytes written, not the end index.
		return bytesWritten - offset;
	}

	/**
	 * Produces the same output as encodeUtf8.
	 */
	public static int encodeUtf8Standard(byte[] output, int offset, CharSequence text) {
		int length = text.length();
		int bytesWritten = offset;

		for (int i = 0; i < length; ++i) {
			char current = text.charAt(i);
			if (current <= 127) {
				output[bytesWritten++] = (byte) current;
			} else if (current <= 2047) {
				output[bytesWritten++] = (byte) (current >> 6 | 192);
				output[bytesWritten++] = (byte) (current & 63 | 128);
			} else {
				output[bytesWritten++] = (byte) (current >> 12 | 224);
				output[bytesWritten++] = (byte) (current >> 6 & 63 | 128);
				output[bytesWritten++] = (byte) (current & 63 | 128);
			}
		}

		return bytesWritten - offset;
	}

	public static String decodeUtf8(byte[] bytes, int offset, int length) {
		// Each input byte yields at most one char, so length chars always suffice, and the string
		// is trimmed to charIndex.
		char[] chars = new char[length];
		int end = offset + length;
		int charIndex = 0;

		while (offset < end) {
			int codePoint;
			byte lead = bytes[offset++];
			int masked = 255 & lead;
			if (masked >= 128) {
				if (masked >= 192) {
					if (masked < 224) {
						if (offset < end) {
							byte cont = bytes[offset];
							if (128 == (192 & cont)) {
								++offset;
								// For C3 A9, (0xC3 & 31) << 6 = 192 and 0xA9 & 63 = 41, giving
								// 233.
								codePoint = (lead & 31) << 6 | cont & 63;
								// Overlong forms are rejected: C1 81 decodes to 65, which is below
								// 128, so it becomes U+FFFD.
								if (codePoint < 128) {
									codePoint = 65533;
								}
							} else {
								// A bad continuation consumes only the lead byte, so the following
								// byte is decoded again as a new lead.
								codePoint = 65533;
							}
						} else {
							codePoint = 65533;
						}
					} else if (masked < 240) {
						if (offset + 1 < end) {
							byte cont = bytes[offset];
							byte cont2;
							if (128 == (192 & cont) && ((cont2 = bytes[offset + 1]) & 192) == 128) {
								offset += 2;
								codePoint = (lead & 15) << 12 | (cont & 63) << 6 | 63 & cont2;
								if (codePoint < 2048) {
									codePoint = 65533;
								}
							} else {
								codePoint = 65533;
							}
						} else {
							codePoint = 65533;
						}
					} else if (masked < 248) {
						if (offset + 2 < end) {
							byte cont1 = bytes[offset];
							if ((cont1 & 192) == 128) {
								byte cont2 = bytes[offset + 1];
								if (128 == (192 & cont2) && (bytes[offset + 2] & 192) == 128) {
									byte cont3 = bytes[offset + 2];
									offset += 3;
									int fullCodePoint = (lead & 7) << 18 | (63 & cont1) << 12 | (cont2 & 63) << 6 | cont3 & 63;
									// Both branches store 65533, so a complete 4-byte sequence
									// consumes its four bytes and yields one U+FFFD.
									if (fullCodePoint >= 65536 && fullCodePoint <= 1114111) {
										codePoint = 65533;
									} else {
										codePoint = 65533;
									}
								} else {
									codePoint = 65533;
								}
							} else {
								codePoint = 65533;
							}
						} else {
							codePoint = 65533;
						}
					} else {
						codePoint = 65533;
					}
				} else {
					codePoint = 65533;
				}
			} else {
				// A zero byte is replaced rather than kept.
				codePoint = masked == 0 ? 65533 : masked;
			}

			chars[charIndex++] = (char) codePoint;
		}

		return new String(chars, 0, charIndex);
	}

	public static String decodeUtf8Alt(byte[] bytes, int offset, int length) {
		char[] chars = new char[length];
		int end = offset + length;
		int charIndex = 0;

		while (offset < end) {
			int codePoint;
			byte lead = bytes[offset++];
			int masked = 255 & lead;
			// Tests the lead byte ranges in a different order but gives the same chars as
			// decodeUtf8.
			if (masked < 128) {
				codePoint = masked == 0 ? 65533 : masked;
			} else if (masked < 192) {
				codePoint = 65533;
			} else if (masked < 224) {
				if (offset < end) {
					byte cont = bytes[offset];
					if (128 == (192 & cont)) {
						++offset;
						codePoint = (lead & 31) << 6 | cont & 63;
						if (codePoint < 128) {
							codePoint = 65533;
						}
					} else {
						codePoint = 65533;
					}
				} else {
					codePoint = 65533;
				}
			} else if (masked >= 240) {
				if (masked < 248) {
					if (offset + 2 < end) {
						byte cont = bytes[offset];
						if ((192 & cont) == 128) {
							byte cont1 = bytes[offset + 1];
							if (128 == (192 & cont1) && (bytes[offset + 2] & 192) == 128) {
								int last = offset + 2;
								offset += 3;
								if (((lead & 7) << 18 | (63 & cont) << 12 | (cont1 & 63) << 6 | bytes[last] & 63)
										>= 65536) {
								}

								// The char stored is 65533 whatever the combined code point is.
								codePoint = 65533;
							} else {
								codePoint = 65533;
							}
						} else {
							codePoint = 65533;
						}
					} else {
						codePoint = 65533;
					}
				} else {
					codePoint = 65533;
				}
			} else if (offset + 1 < end) {
				byte cont = bytes[offset];
				if (128 == (cont & 192)) {
					byte cont1 = bytes[offset + 1];
					if ((cont1 & 192) == 128) {
						offset += 2;
						codePoint = (lead & 15) << 12 | (63 & cont) << 6 | 63 & cont1;
						if (codePoint < 2048) {
							codePoint = 65533;
						}
					} else {
						codePoint = 65533;
					}
				} else {
					codePoint = 65533;
				}
			} else {
				codePoint = 65533;
			}

			chars[charIndex++] = (char) codePoint;
		}

		return new String(chars, 0, charIndex);
	}

	public static float[] getRow(FrameSet node, int row) {
		// Returns the stored row array itself, so writes through it change node.
		return node.vertexPositions[row];
	}
}
