/*
 * Lazily turns a URL-backed resource into a Sprite and parses integers in a given radix. The
 * constructors set source, and getModel, resolveModel and loadModel each decode the buffer once
 * the resource reports ready, cache the Sprite in cachedModel and drop source. Because source is
 * cleared even when no buffer came back, a failed load is never retried and null is returned from
 * then on. computeTotal adds a height interpolated in the given region to a height at a linked
 * entity's position, when the region has one.
 */
import java.net.MalformedURLException;
import java.net.URL;

public class ModelLoader2 {
    public static final int LIMIT_SIX = 6;
    static final int LIMIT_TEN = 10;
    Sprite cachedModel;
    UrlResource source;

    ModelLoader2(UrlResource source) {
        this.source = source;
    }

    ModelLoader2(String urlString, ResourceFetcher loader) {
        try {
            // A malformed URL leaves source null, so the getters never decode and always return
            // null.
            source = ResourceFetcher.enqueueLoad(loader, new URL(urlString), -1038208159);
        } catch (MalformedURLException exception) {
            source = null;
        }
    }

    public static int parseRadixInt(CharSequence sequence, int radix, boolean signed, int guard) {
        try {
            // Only radixes 2 to 36 are accepted, matching the ten digits plus 26 letters handled
            // below.
            if (radix >= 2 && radix <= 36) {
                boolean negative = false;
                boolean digitFound = false;
                int result = 0;
                int length = sequence.length();

                for (int index = 0; index < length; ++index) {
                    int digit = sequence.charAt(index);
                    int possibleSign = digit;
                    if (index == 0) {
                        if (guard <= 285308726) {
                            throw new IllegalStateException();
                        }

                        // A '-' at index 0 is always accepted as a sign, while a '+' is skipped
                        // only when signed is true; otherwise '+' fails as a non-digit.
                        if (45 == digit) {
                            negative = true;
                            continue;
                        }

                        if (43 == digit && signed) {
                            continue;
                        }
                    }

                    // Digits map to 0 to 9, and letters of either case map to 10 to 35.
                    if (digit >= 48 && digit <= 57) {
                        possibleSign = digit - 48;
                    } else if (digit >= 65 && digit <= 90) {
                        possibleSign = digit - 55;
                    } else if (digit >= 97 && digit <= 122) {
                        possibleSign = digit - 87;
                    } else {
                        throw new NumberFormatException();
                    }

                    if (possibleSign >= radix) {
                        throw new NumberFormatException();
                    }

                    // Negative numbers are built with negative digits, so the most negative int
                    // can be parsed without overflow.
                    if (negative) {
                        possibleSign = -possibleSign;
                    }

                    int newResult = result * radix + possibleSign;
                    // Wrap-around is detected by dividing back; for example "-1A" in radix 16
                    // gives -1 and then -1 * 16 - 10 = -26, which divides back to -1 and passes.
                    if (newResult / radix != result) {
                        throw new NumberFormatException();
                    }

                    result = newResult;
                    digitFound = true;
                }

                // An empty string or a lone sign has no digits and fails here.
                if (!digitFound) {
                    if (guard <= 285308726) {
                        throw new IllegalStateException();
                    }

                    throw new NumberFormatException();
                } else {
                    return result;
                }
            } else {
                if (radix > 36 && guard <= 285308726) {
                    throw new IllegalStateException();
                }

                // The radix is put in the message; this exception, like all others here, is then
                // wrapped by the catch below.
                throw new IllegalArgumentException("" + radix);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "oj.ai(" + ')');
        }
    }

    static int computeTotal(Region region, int x, int y, int z, byte flag) {
        try {
            int total = SceneOps.interpolateHeight(region, x, y, z, (short) 206);
            // The entity is looked up by the region's decoded id in the shared default region's
            // entity table.
            PathedEntity entity = (PathedEntity) Defaults.DEFAULT_VALUES.entityTable.get(-139155621 * region.id);
            if (entity != null) {
                // A flag of 0 throws only when an entity is found.
                if (flag == 0) {
                    throw new IllegalStateException();
                }

                // The entity's height is taken from the default region at the entity's own
                // coordinates, not from the region passed in.
                total += SceneOps.interpolateHeight(Defaults.DEFAULT_VALUES, entity.getX(-2147167479), entity.getY((byte) 32), entity.getZ(-1094984939), (short) 206);
            }

            return total;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "oj.ji(" + ')');
        }
    }

    Sprite getModel() {
        // Decoding is attempted only while nothing is cached and the resource reports ready for
        // this check.
        if (cachedModel == null && source != null && UrlResource.isPendingFor(source, -760896253)) {
            if (source.getBuffer(1388844201) != null) {
                cachedModel = SceneTile.decodeImage(source.getBuffer(1086986295), -701932434);
            }

            // source is dropped even when the buffer was null, so a missing image stays null.
            source = null;
        }

        return cachedModel;
    }

    Sprite resolveModel() {
        if (cachedModel == null && source != null && UrlResource.isPendingFor(source, 1041550640)) {
            if (source.getBuffer(-48379327) != null) {
                cachedModel = SceneTile.decodeImage(source.getBuffer(-1774192652), -1784596051);
            }

            source = null;
        }

        return cachedModel;
    }

    Sprite loadModel(byte b) {
        try {
            if (cachedModel == null) {
                // A b of 3 or less throws whenever nothing is cached yet, so callers must pass a
                // larger value until the first decode succeeds.
                if (b <= 3) {
                    throw new IllegalStateException();
                }

                if (source != null && UrlResource.isPendingFor(source, -2101621413)) {
                    if (source.getBuffer(464742367) != null) {
                        cachedModel = SceneTile.decodeImage(source.getBuffer(-1774961964), -659727120);
                    }

                    source = null;
                }
            }

            return cachedModel;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "oj.ap(" + ')');
        }
    }
}
