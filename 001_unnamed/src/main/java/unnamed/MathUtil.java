package unnamed;

public class MathUtil {

	public static final int DEFAULT_CAPACITY = 32;
	public static final int DEFAULT_LIMIT = 43;
	
	/**
	 * This class should not be instantiated
	 */
	MathUtil() throws Throwable {
		// Throwing here stops any instance from being created, including from within the package.
		throw new Error();
	}
	
	/** normalPdf.
	 * 
	 * @param x the x
	 * @param mu the mean
	 * @param sigma the standard deviation
	 * @return the probability density
	 */
	public static double normalPdf(double x, double mu, double sigma) {
		// 6.283185307179586 is 2π. With x equal to mu and sigma 1, the result is 1/√(2π) ≈ 0.3989.
		// A sigma of zero yields infinity or NaN, not an exception.
		double z = (x - mu) / sigma;
		return Math.exp(-z * z / 2.0) / Math.sqrt(6.283185307179586) / sigma;
	}

	/** normalDensity.
	 * 
	 * The normal probability density function for given X value.
	 * @param x the x value
	 * @param mu the mean value
	 * @param sigma the standard deviation
	 * @return the probability density
	 */
	public static double normalDensity(double x, double mu, double sigma) {
		double z = (x - mu) / sigma;
		return Math.exp(-z * z / 2.0) / Math.sqrt(6.283185307179586) / sigma;
	}

	/** gaussianPdf
	 * 
	 * The Gaussian probability density function for given X value.
	 * @param x the x value
	 * @param mu the mean value
	 * @param sigma the standard deviation
	 * @return the probability density
	 */
	public static double gaussianPdf(double x, double mu, double sigma) {
		double z = (x - mu) / sigma;
		return Math.exp(-z * z / 2.0) / Math.sqrt(6.283185307179586) / sigma;
	}


    public static boolean isLineBreakCode(int unicode, byte mode) {
        // Code 10 counts as a line break for any mode.
        if (unicode == 10) {
            return true;
        }
        try {
            // Any code other than 10 throws when mode is 1 or less. Otherwise only codes 10
            // through 17 return true.
            if (mode <= 1) {
                throw new IllegalStateException();
            }
            if (11 == unicode) {
                return true;
            }
            if (mode <= 1) {
                throw new IllegalStateException();
            }
            if (12 == unicode || 13 == unicode) {
                return true;
            }
            if (mode <= 1) {
                throw new IllegalStateException();
            }
            if (unicode == 14) {
                return true;
            }
            if (mode <= 1) {
                throw new IllegalStateException();
            }
            if (unicode == 15) {
                return true;
            }
            if (mode <= 1) {
                throw new IllegalStateException();
            }
            if (unicode == 16) {
                return true;
            }
            if (mode <= 1) {
                throw new IllegalStateException();
            }
            if (unicode == 17) {
                if (mode > 1) {
                    return true;
                }
                throw new IllegalStateException();
            }
            return false;
        } catch (RuntimeException e) {
            // Failures are rethrown through ErrorWrapper tagged with this method's identifier.
            throw ErrorWrapper.wrap(e, "rn.ap()");
        }
    }


	public static HttpHeaders getTarget(RenderConfig context) {
			// A null context throws NullPointerException here.
			return context.headers;
	}


	protected final static int readSetting(byte dummy) {
		try {
			// The dummy argument is never read.
			return GameClient.inputManager.getTimestampChecked(2005320087);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rn.ai()");
		}
	}

}
