/*
 * Packs short names into a base-37 long and unpacks them, and also runs an item-name search.
 * encode turns each character into one base-37 digit, most significant first. The decode methods
 * take digits off the low end by repeated division by 37, then reverse the buffer, and some of
 * them title-case the words split by the zero digit. The decoders accept only values in (0,
 * 37^12), so at most twelve characters come back. searchItems posts a GrandExchangeSearched event
 * and, if no listener consumes it, fills the shared GameObj result fields with matching item ids.
 */
package unnamed;

import java.util.Locale;

import net.runelite.api.events.GrandExchangeSearched;

public final class Base37Codec2 {
	public static final int CHAR_BITS = 4;

	public static final int NAME_MAX_LENGTH = 104;

	/**
	 * Digit-to-character table: index 0 is '_', 1 to 26 are 'a' to 'z', and 27 to 36 are '0' to
	 * '9'.
	 */
	static final char[] alphabet;

	/**
	 * Entry i holds the long cast of Math.pow(37, i), for i from 0 to 11.
	 */
	static long[] powersOf37;

	static {
		alphabet = new char[] {
			'_', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 
			'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 
			'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', 
			'4', '5', '6', '7', '8', '9'
		};
		Base37Codec2.powersOf37 = new long[12];

		for (int i = 0; i < Base37Codec2.powersOf37.length; ++i)
			Base37Codec2.powersOf37[i] = (long)Math.pow(37.0D, (double)i);
	}

	/**
	 * The constructor always throws, so the class is used only through its static members.
	 */
	Base37Codec2() throws Throwable {
		throw new Error();
	}

	/**
	 * Upper- and lower-case letters give the same digit, so encoding ignores case, and any
	 * character outside A-Z, a-z and 0-9 adds digit 0, the same as '_'. For example "ab_" gives 1,
	 * then 1*37+2 = 39, then 39*37+0 = 1443. The trailing strip reduces 1443 back to 39, the same
	 * code as "ab".
	 */
	static long encode(CharSequence text) {
		long hash = 0L;
		int length = text.length();

		for (int i = 0; i < length; ++i) {
			hash *= 37L;
			int ch = text.charAt(i);
			if (ch >= 65 && ch <= 90) {
				// 'A' (65) becomes digit 1, the same as 'a'.
				ch -= 64;
				hash += (long)ch;
			} else if (ch >= 97 && ch <= 122) {
				ch -= 96;
				hash += (long)ch;
			} else if (ch >= 48 && ch <= 57) {
				// Characters '0' (48) to '9' (57) become digits 27 to 36, matching their places in
				// alphabet.
				ch -= 21;
				hash += (long)ch;
			}

			// The bound equals 37^11, so once a nonzero leading digit has been shifted into the
			// twelfth place, the rest of the text is ignored.
			if (hash >= 177917621779460413L) {
				break;
			}
		}

		// Strip trailing padding digits
		while (hash % 37L == 0L && hash != 0L)
			hash /= 37L;

		// Dividing out trailing zero digits keeps the result from being a multiple of 37, which
		// the decoders reject. An empty or all-'_' text returns 0.
		return hash;
	}

	/**
	 * Values of 0 or less, of 37^12 or more, or divisible by 37 give null. Digits come out least
	 * significant first: for 39, 39 - 1*37 = 2 gives 'b', then 1 gives 'a', and the reversed
	 * buffer reads "ab". The first loop only counts digits to size the StringBuilder.
	 */
	public static String decodeName(long encoded) {
		if (encoded > 0L && encoded < 6582952005840035281L) {
			if (encoded % 37L == 0L) {
				return null;
			} else {
				int length = 0;

				long remaining;
				for (remaining = encoded; 0L != remaining; remaining /= 37L) {
					++length;
				}

				StringBuilder builder = new StringBuilder(length);

				while (encoded != 0L) {
					remaining = encoded;
					encoded /= 37L;
					builder.append(alphabet[(int)(remaining - encoded * 37L)]);
				}

				return builder.reverse().toString();
			}
		} else {
			return null;
		}
	}

	/**
	 * Follows the same steps as decodeName and returns the same string for every input.
	 */
	public static String decodeNameAlt(long encoded) {
		if (encoded > 0L && encoded < 6582952005840035281L) {
			if (encoded % 37L == 0L) {
				return null;
			} else {
				int length = 0;

				long remaining;
				for (remaining = encoded; 0L != remaining; remaining /= 37L) {
					++length;
				}

				StringBuilder builder = new StringBuilder(length);

				while (encoded != 0L) {
					remaining = encoded;
					encoded /= 37L;
					builder.append(alphabet[(int)(remaining - encoded * 37L)]);
				}

				return builder.reverse().toString();
			}
		} else {
			return null;
		}
	}

	/**
	 * Follows the same steps as decodeName and returns the same string for every input.
	 */
	public static String decodeNameCopy(long encoded) {
		if (encoded > 0L && encoded < 6582952005840035281L) {
			if (encoded % 37L == 0L) {
				return null;
			} else {
				int length = 0;

				long remaining;
				for (remaining = encoded; 0L != remaining; remaining /= 37L) {
					++length;
				}

				StringBuilder builder = new StringBuilder(length);

				while (encoded != 0L) {
					remaining = encoded;
					encoded /= 37L;
					builder.append(alphabet[(int)(remaining - encoded * 37L)]);
				}

				return builder.reverse().toString();
			}
		} else {
			return null;
		}
	}

	/**
	 * Each '_' digit becomes a non-breaking space and upper-cases the character appended just
	 * before it, which after the final reverse is the letter that follows the space. The first
	 * character is then upper-cased too. For "ab_cd" the buffer grows as d, C, space, b, a and
	 * ends as "Ab Cd" with a non-breaking space.
	 */
	public static String decodeTitleCase(long encoded) {
		if (encoded > 0L && encoded < 6582952005840035281L) {
			if (encoded % 37L == 0L) {
				return null;
			} else {
				int length = 0;

				long remaining;
				for (remaining = encoded; remaining != 0L; remaining /= 37L) {
					++length;
				}

				StringBuilder builder = new StringBuilder(length);

				while (encoded != 0L) {
					remaining = encoded;
					encoded /= 37L;
					char ch = alphabet[(int)(remaining - encoded * 37L)];
					// The lowest digit is never 0 because multiples of 37 were rejected above, so
					// the buffer is never empty here and setCharAt always has a character to
					// change.
					if ('_' == ch) {
						ch = '\u00a0';
						builder.setCharAt(builder.length() - 1, Character.toUpperCase(builder.charAt(builder.length() - 1)));
					}

					builder.append(ch);
				}

				builder.reverse();
				builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
				return builder.toString();
			}
		} else {
			return null;
		}
	}

	/**
	 * Same title-casing as decodeTitleCase, but it compares the digit's character as an int
	 * against 95, the code of '_'.
	 */
	public static String decodeTitleCaseNumeric(long encoded) {
		if (encoded > 0L && encoded < 6582952005840035281L) {
			if (encoded % 37L == 0L) {
				return null;
			} else {
				int length = 0;

				long remaining;
				for (remaining = encoded; remaining != 0L; remaining /= 37L) {
					++length;
				}

				StringBuilder builder = new StringBuilder(length);

				while (encoded != 0L) {
					remaining = encoded;
					encoded /= 37L;
					int ch = alphabet[(int)(remaining - encoded * 37L)];
					if (95 == ch) {
						ch = '\u00a0';
						builder.setCharAt(builder.length() - 1, Character.toUpperCase(builder.charAt(builder.length() - 1)));
					}

					builder.append((char)ch);
				}

				builder.reverse();
				builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
				return builder.toString();
			}
		} else {
			return null;
		}
	}

	/**
	 * Same title-casing as decodeTitleCase, but it compares the digit's character as an int
	 * against 95, the code of '_'.
	 */
	public static String decodeTitleCaseUnderscore(long encoded) {
		if (encoded > 0L && encoded < 6582952005840035281L) {
			if (encoded % 37L == 0L) {
				return null;
			} else {
				int length = 0;

				long remaining;
				for (remaining = encoded; remaining != 0L; remaining /= 37L) {
					++length;
				}

				StringBuilder builder = new StringBuilder(length);

				while (encoded != 0L) {
					remaining = encoded;
					encoded /= 37L;
					int ch = alphabet[(int)(remaining - encoded * 37L)];
					if (95 == ch) {
						ch = '\u00a0';
						builder.setCharAt(builder.length() - 1, Character.toUpperCase(builder.charAt(builder.length() - 1)));
					}

					builder.append((char)ch);
				}

				builder.reverse();
				builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
				return builder.toString();
			}
		} else {
			return null;
		}
	}

	/**
	 * Same steps as decodeTitleCase, with the same result for every input.
	 */
	public static String decodeTitleCaseNbsp(long encoded) {
		if (encoded > 0L && encoded < 6582952005840035281L) {
			if (encoded % 37L == 0L) {
				return null;
			} else {
				int length = 0;

				long remaining;
				for (remaining = encoded; remaining != 0L; remaining /= 37L) {
					++length;
				}

				StringBuilder builder = new StringBuilder(length);

				while (encoded != 0L) {
					remaining = encoded;
					encoded /= 37L;
					char ch = alphabet[(int)(remaining - encoded * 37L)];
					if ('_' == ch) {
						ch = '\u00a0';
						builder.setCharAt(builder.length() - 1, Character.toUpperCase(builder.charAt(builder.length() - 1)));
					}

					builder.append(ch);
				}

				builder.reverse();
				builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
				return builder.toString();
			}
		} else {
			return null;
		}
	}

	/**
	 * Lower-casing with Locale.ENGLISH keeps the result independent of the default locale, which
	 * could otherwise change letters such as 'I'.
	 */
	public static String getLowerName(Language scene) {
		if (scene == null) {
			// Deliberately dereferences null to raise a NullPointerException
			scene.getName();
		}

		return Language.nameOf(scene, 1073724113).toLowerCase(Locale.ENGLISH);
	}

	/**
	 * Passes the text through MapElementDefinition.encodeBase37 and then
	 * TerrainProjector.decodeName, and returns an empty string in place of null.
	 */
	public static String normalizeName(CharSequence text) {
		String decoded = TerrainProjector.decodeName(MapElementDefinition.encodeBase37(text, 1831596672));
		return decoded == null ? "" : decoded;
	}

	/**
	 * Same steps and result as normalizeName.
	 */
	public static String normalizeText(CharSequence text) {
		String decoded = TerrainProjector.decodeName(MapElementDefinition.encodeBase37(text, 1831596672));
		return decoded == null ? "" : decoded;
	}

	/**
	 * Same steps and result as normalizeName.
	 */
	public static String normalizeLabel(CharSequence text) {
		String decoded = TerrainProjector.decodeName(MapElementDefinition.encodeBase37(text, 1831596672));
		return decoded == null ? "" : decoded;
	}

	/**
	 * Does nothing when a listener consumes the posted event. Otherwise it keeps each item id
	 * whose definition passes the tradeable filter, whose noteLink test yields -1 and whose
	 * lower-cased name contains the lower-cased query. It stores those ids in GameObj.resultIds,
	 * resets GameObj.cursor to 0 and hands names and ids together to SpriteDef.sortPairs. Any
	 * RuntimeException is rethrown through ErrorWrapper.wrap.
	 */
	static void searchItems(String query, boolean tradeableOnly, int signature) {
		GrandExchangeSearched event = new GrandExchangeSearched();
		ReflectionPacker.client.getCallbacks().post(event);
		if (!event.isConsumed()) {
			try {
				String lowerQuery = query.toLowerCase();
				short[] matches = new short[16];
				int count = 0;

				for (int itemId = 0; itemId < Version.loadedVersion * -1725250869; ++itemId) {
					Item2 item = TilePaint.loadObjectDefinition(itemId, -2113294289);
					// The test is equivalent to !tradeableOnly || item.tradable.
					if (tradeableOnly && item.tradable || !tradeableOnly) {
						if (item.noteLink * -1422682627 == -1 && item.name.toLowerCase().indexOf(lowerQuery) != -1) {
							// A 251st match abandons the search: resultIds becomes null and the
							// method returns before any names are loaded.
							if (count >= 250) {
								GameObj.resultCount = 1040410085;
								GameObj.resultIds = null;
								return;
							}

							// Capacity doubles from 16 to 32, 64 and so on, copying the first
							// count ids each time.
							if (count >= matches.length) {
								short[] grown = new short[matches.length * 2];

								for (int i = 0; i < count; ++i) {
									grown[i] = matches[i];
								}

								matches = grown;
							}

							matches[count++] = (short)itemId;
						}
					}
				}

				GameObj.resultIds = matches;
				GameObj.cursor = 0;
				GameObj.resultCount = count * -1040410085;
				String[] names = new String[GameObj.resultCount * 1976217619];

				for (int i = 0; i < names.length; ++i) {
					// Masking with 0xFFFF reads the stored short as unsigned, so an id such as
					// 40000, stored as -25536, loads back as 40000.
					Item2 match = TilePaint.loadObjectDefinition(GameObj.resultIds[i] & '\uffff', -2086347119);
					names[i] = match.name;
				}

				SpriteDef.sortPairs(names, GameObj.resultIds, 1255062600);
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "qy.oa()");
			}
		}
	}
}
