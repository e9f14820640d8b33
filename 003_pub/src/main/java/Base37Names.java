/*
 * Converts between names and base-37 long values, where each digit indexes CHARSET: 0 is '_', 1 to
 * 26 are letters and 27 to 36 are digits. encodeName folds a CharSequence into a long. The decode
 * methods peel digits off by repeated division by 37, build the string backwards and then reverse
 * it. The title-case decoders also turn '_' into a non-breaking space and capitalise the first
 * character and each character after a space. The name helpers round-trip a name through
 * NameEncoder and NameDecoder, and searchGrandExchange scans item definitions for a
 * case-insensitive name match.
 */
import java.util.Locale;

import net.runelite.api.events.GrandExchangeSearched;

public final class Base37Names {

    public static final int PAGE_SHIFT = 4;
    public static final int LEAF_COUNT = 104;
    /**
     * The index is the base-37 digit value, so CHARSET[0] is the '_' that encodeName strips from
     * the end and that every decoder rejects as the lowest digit.
     */
    static final char[] CHARSET = {
        '_', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o',
        'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
    };

    /**
     * Filled once by the static block below with Math.pow(37, i) for i from 0 to 11.
     */
    static long[] POWERS_OF_37 = new long[12];

    /**
     * Always throws, so the class is used only through its static members.
     */
    Base37Names() throws Throwable {
        throw new Error();
    }

    static {
        for (int i = 0; i < POWERS_OF_37.length; i++) {
            POWERS_OF_37[i] = (long) Math.pow(37.0D, i);
        }
    }

    /**
     * Returns null for values at or below 0, at or above the upper bound, or divisible by 37,
     * because a lowest digit of '_' is never produced by encodeName. Example: 1443 is divisible by
     * 37 and gives null. For 39, the digits come out as 2 ('b') then 1 ('a'), giving "ba", which
     * is reversed to "ab".
     */
    public static String decodeName(long value) {
        if (value <= 0L || value >= 6582952005840035281L) {
            return null;
        } else if (value % 37L == 0L) {
            return null;
        } else {
            int length = 0;

            // Counts the base-37 digits only to presize the StringBuilder.
            for (long remaining = value; remaining != 0L; remaining /= 37L) {
                ++length;
            }

            StringBuilder builder = new StringBuilder(length);
            while (value != 0L) {
                long previous = value;
                value /= 37L;
                // previous - value * 37 is the remainder, which is the lowest digit; digits arrive
                // least significant first, hence the reverse below.
                builder.append(CHARSET[(int) (previous - value * 37L)]);
            }

            return builder.reverse().toString();
        }
    }

    /**
     * Same steps and results as decodeName.
     */
    public static String decodeNameRaw(long value) {
        if (value <= 0L || value >= 6582952005840035281L) {
            return null;
        } else if (value % 37L == 0L) {
            return null;
        } else {
            int length = 0;

            for (long remaining = value; remaining != 0L; remaining /= 37L) {
                ++length;
            }

            StringBuilder builder = new StringBuilder(length);
            while (value != 0L) {
                long previous = value;
                value /= 37L;
                builder.append(CHARSET[(int) (previous - value * 37L)]);
            }

            return builder.reverse().toString();
        }
    }

    /**
     * Returns "" instead of null when the decoder rejects the hash, so callers never receive null.
     */
    public static String cleanName(CharSequence name) {
        String decoded = NameDecoder.decodeBase37Name(NameEncoder.nameToHash(name, 1831596672));
        return decoded == null ? "" : decoded;
    }

    /**
     * Same body as cleanName.
     */
    public static String normalizeName(CharSequence name) {
        String decoded = NameDecoder.decodeBase37Name(NameEncoder.nameToHash(name, 1831596672));
        return decoded == null ? "" : decoded;
    }

    /**
     * Digits arrive in reverse, so when '_' is read the builder's last character is the one that
     * follows the underscore in the final name; that character is uppercased and the '_' becomes a
     * non-breaking space. The builder is never empty at that point, because the lowest digit is
     * never '_'. Index 0 after reversing is never the space, because the highest digit is never 0.
     * Example: 53394 yields 'c', then '_' (making "C" plus a space), then 'b' and 'a'; reversing
     * gives "ab C", which is capitalised to "Ab C".
     */
    public static String decodeTitleCase(long value) {
        if (value <= 0L || value >= 6582952005840035281L) {
            return null;
        } else if (value % 37L == 0L) {
            return null;
        } else {
            int length = 0;

            for (long remaining = value; remaining != 0L; remaining /= 37L) {
                ++length;
            }

            StringBuilder builder = new StringBuilder(length);
            while (value != 0L) {
                long previous = value;
                value /= 37L;
                char c = CHARSET[(int) (previous - value * 37L)];
                if ('_' == c) {
                    int last = builder.length() - 1;
                    builder.setCharAt(last, Character.toUpperCase(builder.charAt(last)));
                    c = '\u00a0';
                }

                builder.append(c);
            }

            builder.reverse();
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
            return builder.toString();
        }
    }

    /**
     * Same as decodeTitleCase, with the digit held as an int and 95 being the character code of
     * '_'.
     */
    public static String decodeTitleCaseInts(long value) {
        if (value <= 0L || value >= 6582952005840035281L) {
            return null;
        } else if (value % 37L == 0L) {
            return null;
        } else {
            int length = 0;

            for (long remaining = value; remaining != 0L; remaining /= 37L) {
                ++length;
            }

            StringBuilder builder = new StringBuilder(length);
            while (value != 0L) {
                long previous = value;
                value /= 37L;
                int c = CHARSET[(int) (previous - value * 37L)];
                if (95 == c) {
                    int last = builder.length() - 1;
                    builder.setCharAt(last, Character.toUpperCase(builder.charAt(last)));
                    c = '\u00a0';
                }

                builder.append((char) c);
            }

            builder.reverse();
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
            return builder.toString();
        }
    }

    /**
     * Same body as cleanName.
     */
    public static String sanitizeName(CharSequence name) {
        String decoded = NameDecoder.decodeBase37Name(NameEncoder.nameToHash(name, 1831596672));
        return decoded == null ? "" : decoded;
    }

    /**
     * Letters map to 1 to 26 in either case and digits to 27 to 36; any other character adds
     * nothing but still shifts the value one place, so it acts as '_'. Example: "ab_" gives
     * (1*37+2)*37+0 = 1443. An empty input, or one with no letters or digits, returns 0, which
     * every decoder rejects.
     */
    static long encodeName(CharSequence name) {
        int length = name.length();
        long value = 0L;

        for (int i = 0; i < length; ++i) {
            value *= 37L;
            int c = name.charAt(i);
            if (c >= 65 && c <= 90) {
                value += (long) (c + 1 - 65);
            } else if (c >= 97 && c <= 122) {
                value += (long) (c + 1 - 97);
            } else if (c >= 48 && c <= 57) {
                value += (long) (27 + c - 48);
            }

            // Once the value reaches this cap, the remaining characters are ignored.
            if (value >= 177917621779460413L) {
                break;
            }
        }

        // strip trailing underscores (zero digits)
        while (0L == value % 37L && value != 0L) {
            // Example: 1443 becomes 39, so "ab_" encodes the same as "ab".
            value /= 37L;
        }

        return value;
    }

    /**
     * Same steps and results as decodeName.
     */
    public static String decodeBase37(long value) {
        if (value <= 0L || value >= 6582952005840035281L) {
            return null;
        } else if (value % 37L == 0L) {
            return null;
        } else {
            int length = 0;

            for (long remaining = value; remaining != 0L; remaining /= 37L) {
                ++length;
            }

            StringBuilder builder = new StringBuilder(length);
            while (value != 0L) {
                long previous = value;
                value /= 37L;
                builder.append(CHARSET[(int) (previous - value * 37L)]);
            }

            return builder.reverse().toString();
        }
    }

    /**
     * Same steps and results as decodeTitleCaseInts.
     */
    public static String decodeTitleCaseUnderscore(long value) {
        if (value <= 0L || value >= 6582952005840035281L) {
            return null;
        } else if (value % 37L == 0L) {
            return null;
        } else {
            int length = 0;

            for (long remaining = value; remaining != 0L; remaining /= 37L) {
                ++length;
            }

            StringBuilder builder = new StringBuilder(length);
            while (value != 0L) {
                long previous = value;
                value /= 37L;
                int c = CHARSET[(int) (previous - value * 37L)];
                if (95 == c) {
                    int last = builder.length() - 1;
                    builder.setCharAt(last, Character.toUpperCase(builder.charAt(last)));
                    c = '\u00a0';
                }

                builder.append((char) c);
            }

            builder.reverse();
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
            return builder.toString();
        }
    }

    /**
     * Same steps and results as decodeTitleCase.
     */
    public static String decodeTitleCaseNbsp(long value) {
        if (value <= 0L || value >= 6582952005840035281L) {
            return null;
        } else if (value % 37L == 0L) {
            return null;
        } else {
            int length = 0;

            for (long remaining = value; remaining != 0L; remaining /= 37L) {
                ++length;
            }

            StringBuilder builder = new StringBuilder(length);
            while (value != 0L) {
                long previous = value;
                value /= 37L;
                char c = CHARSET[(int) (previous - value * 37L)];
                if ('_' == c) {
                    int last = builder.length() - 1;
                    builder.setCharAt(last, Character.toUpperCase(builder.charAt(last)));
                    c = '\u00a0';
                }

                builder.append(c);
            }

            builder.reverse();
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
            return builder.toString();
        }
    }

    public static String getLowerName(NameHolder holder) {
        // deliberately dereferences null to fail fast
        if (holder == null) {
            holder.validate();
        }

        // Locale.ENGLISH keeps the lowercasing independent of the default locale, for example the
        // Turkish dotless i.
        return NameHolder.getName(holder, 1073724113).toLowerCase(Locale.ENGLISH);
    }

    /**
     * Posts a GrandExchangeSearched event first; if a listener consumes it, the method returns and
     * no search state changes. Otherwise it lowercases the query and scans every item id below the
     * shared counter limit.
     */
    static void searchGrandExchange(String query, boolean tradeableOnly, int guard) {
        GrandExchangeSearched event = new GrandExchangeSearched();
        ClientHolder.client.getCallbacks().post(event);
        if (!event.isConsumed()) {
            try {
                query = query.toLowerCase();
                short[] results = new short[16];
                int count = 0;

                for (int itemId = 0; itemId < Counters.sharedCounter * -1725250869; ++itemId) {
                    ObjectDefinition definition = DefinitionLoader.loadObjectDefinition(itemId, -2113294289);
                    // An item matches when tradeableOnly is false or the item is tradeable, its
                    // notedTemplate read through its multiplier is -1, and its lowercased name
                    // contains the query anywhere.
                    if ((!tradeableOnly || definition.tradeable)
                            && definition.notedTemplate * -1422682627 == -1
                            && definition.name.toLowerCase().indexOf(query) != -1) {
                        // A match found when 250 are already kept aborts the whole search, setting
                        // itemIds to null and resultCount to a fixed value.
                        if (count >= 250) {
                            SearchState.resultCount = 1040410085;
                            SearchResults.itemIds = null;
                            return;
                        }

                        // When the buffer is full it is doubled and the existing ids are copied
                        // across, growing 16, 32, 64, 128, 256, which is room enough for the
                        // 250-match cap.
                        if (count >= results.length) {
                            short[] grown = new short[results.length * 2];

                            int index;
                            for (index = 0; index < count; ++index) {
                                grown[index] = results[index];
                            }

                            results = grown;
                        }

                        results[count++] = (short) itemId;
                    }
                }

                // Publishes the ids, resets the scroll offset and stores the match count that the
                // loop below reads back.
                SearchResults.itemIds = results;
                SearchScroll.offset = 0;
                SearchState.resultCount = count * -1040410085;
                // Holds one name per kept id, reloaded from its definition, so the names can be
                // handed to StringSorting.sortStrings together with itemIds.
                String[] names = new String[SearchState.resultCount * 1976217619];

                for (int index = 0; index < SearchState.resultCount * 1976217619; ++index) {
                    names[index] = DefinitionLoader.loadObjectDefinition(results[index], -2086347119).name;
                }

                StringSorting.sortStrings(names, SearchResults.itemIds, 1255062600);
            } catch (RuntimeException e) {
                // Any RuntimeException is rethrown through ExceptionWrapper.wrap with a fixed tag.
                throw ExceptionWrapper.wrap(e, "qy.oa(" + ')');
            }
        }
    }
}
