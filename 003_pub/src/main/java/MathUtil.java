/**
 * Static helpers: a normal-distribution density in three identical forms, a key-code test, a
 * mouse-state read and an accessor for a Gaussian's anchor. The constructor throws, so only the
 * static members are usable.
 */
public class MathUtil {
    /**
     * 32 and 43 are the ASCII codes for space and '+'.
     */
    public static final int SPACE_CODE = 32;
    public static final int PLUS_CODE = 43;

    /**
     * Throws an Error on every call, so no instance can be created.
     */
    MathUtil() throws Throwable {
        throw new Error();
    }

    /**
     * Computes the z-score, then returns exp(-z²/2) / (sqrt(2π)·stdDev). At x = mean this gives
     * about 0.3989 / stdDev, and one deviation away it gives about 0.2420 / stdDev. A stdDev of 0
     * makes z infinite or NaN.
     */
    public static double normalPdf(double x, double mean, double stdDev) {
        double z = (x - mean) / stdDev;
        return Math.exp(-z * z / 2.0) / Math.sqrt(Math.PI * 2.0) / stdDev;
    }

    /**
     * Returns whatever GameShell.mouse.getState gives and rethrows runtime exceptions wrapped with
     * a tag.
     */
    protected static final int readState(byte check) {
        try {
            return GameShell.mouse.getState(2005320087);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rn.ai(" + ')');
        }
    }

    /**
     * Uses the same formula and gives the same results as normalPdf.
     */
    public static double normalDensity(double x, double mean, double stdDev) {
        double z = (x - mean) / stdDev;
        return Math.exp(-z * z / 2.0) / Math.sqrt(Math.PI * 2.0) / stdDev;
    }

    public static double normalDensityAlt(double x, double mean, double stdDev) {
        double z = (x - mean) / stdDev;
        return Math.exp(-z * z / 2.0) / Math.sqrt(Math.PI * 2.0) / stdDev;
    }

    /**
     * Key 10 returns true without looking at check. Every other key requires check > 1, otherwise
     * an IllegalStateException is thrown and then wrapped. With check 2, keys 11 to 17 return true
     * and others such as 18 return false.
     */
    public static boolean isSpecialKey(int key, byte check) {
        boolean result = true;
        if (key != 10) {
            try {
                if (check > 1) {
                    if (11 == key) {
                        return result;
                    }

                    if (check > 1) {
                        if (12 == key || 13 == key) {
                            return result;
                        }

                        if (check > 1) {
                            if (14 == key) {
                                return result;
                            }

                            if (check > 1) {
                                if (15 == key) {
                                    return result;
                                }

                                if (check > 1) {
                                    if (16 == key) {
                                        return result;
                                    }

                                    if (check > 1) {
                                        // Every key that reaches here other than 17 is outside
                                        // 10–17, so the method returns false.
                                        if (17 != key) {
                                            return false;
                                        }

                                        if (check > 1) {
                                            return result;
                                        }

                                        throw new IllegalStateException();
                                    } else {
                                        throw new IllegalStateException();
                                    }
                                } else {
                                    throw new IllegalStateException();
                                }
                            } else {
                                throw new IllegalStateException();
                            }
                        } else {
                            throw new IllegalStateException();
                        }
                    } else {
                        throw new IllegalStateException();
                    }
                } else {
                    throw new IllegalStateException();
                }
            } catch (RuntimeException e) {
                throw ExceptionWrapper.wrap(e, "rn.ap(" + ')');
            }
        } else {
            return result;
        }
    }

    /**
     * Returns the anchor field directly; a null g throws NullPointerException.
     */
    public static RequestHeaders getAnchor(Gaussian g) {
        return g.anchor;
    }
}
