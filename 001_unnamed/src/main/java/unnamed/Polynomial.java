/*
 * Counts and locates the real roots of a polynomial, given as coefficients in ascending power
 * order, inside an interval from lo to hi whose ends may each be open or closed. Each isolate
 * method scales the coefficients by the sum of their absolute values, drops negligible leading
 * terms, and solves the constant and linear cases directly. For higher degrees it passes the
 * derivative to RootFinder.findRoots to split the interval at critical points; between consecutive
 * critical points the polynomial is monotone, so each piece holds at most one root. A sign change
 * across a piece is refined by a Brent-style search that reads the polynomial through a Polynomial
 * wrapper. The three isolate methods share these steps, and so do the four Brent methods.
 */
package unnamed;

public class Polynomial {

	static final String loginPath = "m=accountappeal/login.ws";
	public static final int KIND_ONE = 1;
	static final int LIMIT_NINE = 9;
	static final int LIMIT_419 = 419;

	/**
	 * Index i holds the coefficient of x^i, as the derivative loops and evaluateHorner rely on.
	 */
	float[] coefficients;
	/**
	 * Holds the constructor's degree argument multiplied by -1921311339 with int wraparound, not
	 * the degree itself; the Brent methods multiply it by -333822531 before using it as the
	 * evaluation degree.
	 */
	int degree;

	/**
	 * Keeps a reference to the caller's array; the isolate methods pass their own normalized copy.
	 */
	Polynomial(float[] coefficients, int degree) {
		this.coefficients = coefficients;
		this.degree = degree * -1921311339;
	}

	/**
	 * Returns the number of roots written to roots, or -1 when the coefficients are negligible for
	 * this interval; closedLow and closedHigh decide whether roots lying on lo or hi count.
	 */
	public static int isolateRealRoots(float[] coefficients, int degree, float lo, boolean closedLow, float hi,
									   boolean closedHigh, float[] roots) {
		// Normalize coefficients by sum of absolute values
		float normalizationFactor = 0.0f;
		// The L1 norm is used to scale every coefficient, so the normalized coefficients' absolute
		// values sum to 1 and one tolerance fits any input scale.
		int coefficientIndex = 0;
		while (coefficientIndex <= degree) {
			normalizationFactor += Math.abs(coefficients[coefficientIndex]);
			coefficientIndex++;
		}

		// The tolerance grows with the interval's reach and the degree; for lo 0, hi 1 and degree
		// 3 it is 4 * EPSILON, and if lo and hi are both 0 it is 0.
		float zeroTolerance = (Math.abs(lo) + Math.abs(hi)) * (degree + 1) * CurveMath.EPSILON;
		// The norm is compared before scaling, so -1 means every coefficient is tiny next to the
		// tolerance, for example all zero.
		if (normalizationFactor <= zeroTolerance) {
			return -1;
		}

		float[] normalizedCoeffs = new float[degree + 1];
		int normCoeffIndex = 0;
		while (normCoeffIndex <= degree) {
			normalizedCoeffs[normCoeffIndex] = (1.0f / normalizationFactor) * coefficients[normCoeffIndex];
			normCoeffIndex++;
		}

		// Trim leading zero coefficients
		while (Math.abs(normalizedCoeffs[degree]) < zeroTolerance) {
			// Lowering degree shortens the working polynomial without shrinking the array; for
			// normalized coefficients 0.5, 0.5 and 1e-9 over a wide interval, degree drops from 2
			// to 1.
			degree--;
		}

		// Reaching degree 0 means the remaining constant is above tolerance, so the polynomial
		// cannot vanish.
		if (degree == 0) {
			return 0; // Constant (non-zero) polynomial has no roots
		}

		if (1 == degree) {
			// Linear polynomial: c1*x + c0 = 0 => root = -c0 / c1
			float linearRoot = -normalizedCoeffs[0] / normalizedCoeffs[1];
			// The root is stored before the bounds test, so roots[0] may be overwritten even when
			// 0 is returned.
			roots[0] = linearRoot;

			// A closed end lets a root up to one tolerance outside it count, while an open end
			// needs the root one tolerance inside; e.g. coefficients -2, 4 on 0..1 give root 0.5,
			// which passes both tests.
			boolean withinBounds = closedLow ? (lo < linearRoot + zeroTolerance) : (lo < linearRoot - zeroTolerance);
			if (withinBounds) {
				withinBounds = closedHigh ? (hi > linearRoot - zeroTolerance) : (hi > linearRoot + zeroTolerance);
				if (withinBounds) {
					// A root that counted only through the tolerance slack is snapped onto the
					// closed end it slightly overshot.
					if (closedLow && (linearRoot < lo)) {
						roots[0] = lo;
					} else if (closedHigh && (linearRoot > hi)) {
						roots[0] = hi;
					}
					return 1;
				}
			}
			return 0;
		} else {
			// The wrapper gets the trimmed degree, so brentRoot evaluates only the terms that
			// survived trimming.
			Polynomial poly = new Polynomial(normalizedCoeffs, degree);

			// Compute derivative: d(p)/dx
			float[] derivativeCoeffs = new float[degree + 1];
			// Entry i-1 of the derivative is i times coefficient i; for 1 + 2x + 3x^2 that gives 2
			// + 6x. The last array slot stays 0.
			for (int i = 1; i <= degree; i++) {
				derivativeCoeffs[i - 1] = ((float) i) * normalizedCoeffs[i];
			}

			float[] criticalPoints = new float[degree + 1];
			// The critical points are sought with both ends open, so lo and hi are handled
			// separately by the walk below.
			int criticalPointCount = RootFinder.findRoots(derivativeCoeffs, degree - 1, lo, false, hi, false,
					criticalPoints, -223334317);

			// A -1 from findRoots, meaning a negligible derivative, is reported here as no roots.
			if (criticalPointCount == -1) {
				return 0;
			}

			int rootCount = 0;

			// Set after a root is recorded at a critical point so that the next piece, starting at
			// a near-zero value, is not tested again and does not yield the same root twice.
			boolean lastWasZero = false;
			float prevX = 0.0f;
			float prevValue = 0.0f;

			int criticalIndex = 0;
			// The walk visits lo, then each critical point, then hi; stopping once rootCount
			// passes degree caps how many entries are written.
			while ((criticalIndex <= criticalPointCount) && (rootCount <= degree)) {
				float currX;
				float currValue;

				if (criticalIndex == 0) {
					// Only the first pass evaluates lo; a closed lower end with p(lo) within
					// tolerance records lo as a root.
					prevValue = KeyInputBuffer.evaluatePolynomial(normalizedCoeffs, degree, lo, 1590736225);
					if (Math.abs(prevValue) <= zeroTolerance && closedLow) {
						roots[rootCount] = lo;
						rootCount++;
					}
					prevX = lo;
				}

				// The last step goes to hi and clears the skip flag first, so hi is always tested
				// even right after a root at the last critical point.
				if (criticalPointCount == criticalIndex) {
					currX = hi;
					lastWasZero = false;
				} else {
					currX = criticalPoints[criticalIndex];
				}
				currValue = KeyInputBuffer.evaluatePolynomial(normalizedCoeffs, degree, currX, 1590736225);

				if (lastWasZero) {
					lastWasZero = false;
				} else if (Math.abs(currValue) < zeroTolerance) {
					// A near-zero value at hi counts only when the upper end is closed; interior
					// critical points always count.
					if ((criticalIndex != criticalPointCount) || closedHigh) {
						int index = rootCount;
						rootCount++;
						roots[index] = currX;
						lastWasZero = true;
					}
				} else if ((prevValue < 0 && currValue > 0) || (prevValue > 0 && currValue < 0)) {
					int index = rootCount;
					rootCount++;
					// Opposite strict signs at the ends of a monotone piece bracket exactly one
					// root, which brentRoot refines.
					roots[index] = brentRoot(poly, prevX, currX, 0f);
					if (rootCount > 1) {
						float prevRoot = roots[index - 1];
						float currRoot = roots[index];
						// Merge with the previous root when they lie within tolerance
						if (prevRoot >= currRoot - zeroTolerance) {
							rootCount--;
							roots[index - 1] = 0.5f * (prevRoot + currRoot);
						}
					}
				}

				// The current point becomes the left end of the next piece.
				prevX = currX;
				prevValue = currValue;
				criticalIndex++;
			}

			return rootCount;
		}
	}

	/**
	 * Same steps and results as isolateRealRoots, but every branch assigns rootCount and there is
	 * a single return at the end.
	 */
	public static int isolateRealRootsWithSeed(float[] coefficients, int degree, float lo, boolean includeLo, float hi, boolean includeHi, float[] roots) {
		int rootCount;

		float normalizationScale = 0.0f;
		for (int i = 0; i <= degree; i++) {
			normalizationScale += Math.abs(coefficients[i]);
		}

		float toleranceScale = (Math.abs(lo) + Math.abs(hi)) * (degree + 1) * CurveMath.EPSILON;

		if (normalizationScale <= toleranceScale) {
			rootCount = -1;
		} else {
			float[] normalizedCoefficients = new float[degree + 1];
			for (int i = 0; i <= degree; i++) {
				normalizedCoefficients[i] = (1.0f / normalizationScale) * coefficients[i];
			}

			// Deflate if leading coefficient is negligible
			while (Math.abs(normalizedCoefficients[degree]) < toleranceScale) {
				degree -= 1;
			}

			if (degree == 0) {
				rootCount = 0; // Constant with non-zero leading coefficient
			} else if (1 == degree) {
				// Linear: root = -normalizedCoefficients[0] / normalizedCoefficients[1]
				float linearRoot = -normalizedCoefficients[0] / normalizedCoefficients[1];
				roots[0] = linearRoot;

				boolean loInBounds = false;
				boolean hiInBounds = false;
				if (includeLo) {
					if (lo < linearRoot + toleranceScale) {
						loInBounds = true;
					}
				}
				else {
					if (lo < linearRoot - toleranceScale) {
						loInBounds = true;
					}
				}

				if (loInBounds) {
					if (includeHi) {
						if (hi > linearRoot - toleranceScale) {
							hiInBounds = true;
						}
					}
					else {
						if (hi > linearRoot + toleranceScale) {
							hiInBounds = true;
						}
					}

					if (hiInBounds) {
						rootCount = 1;

						// Clamp the root to an included endpoint
						if ((!includeLo) || !(linearRoot < lo)) {
							if ((includeHi) && (linearRoot > hi)) {
								roots[0] = hi;
							}
						} else {
							roots[0] = lo;
						}
					} else {
						rootCount = 0;
					}
				} else {
					rootCount = 0;
				}
			} else {
				Polynomial poly = new Polynomial(normalizedCoefficients, degree);
				int derivativeLength = degree + 1;
				float[] derivativeCoefficients = new float[derivativeLength];
				for (int i = 1; i <= degree; i++) {
					derivativeCoefficients[i -1] = ((float) i) * normalizedCoefficients[i];
				}

				float[] criticalPoints = new float[degree + 1];
				int signChange = RootFinder.findRoots(derivativeCoefficients, degree - 1, lo, false, hi, false, criticalPoints, -314599919);

				// A -1 from findRoots on the derivative leaves the count at 0.
				if (signChange == -1) {
					rootCount = 0;
				} else {
					rootCount = 0;
					boolean prevWasReserved = false;

					float prevX = 0.0f;
					float prevY = 0.0f;
					int i = 0;
					while ((i <= signChange) && (rootCount <= degree)) {
						float y;
						if (i == 0) {
							// The lower end is evaluated once, both to seed the sign comparison
							// and to test lo as a closed-end root.
							prevX = lo;
							y = KeyInputBuffer.evaluatePolynomial(normalizedCoefficients, degree, lo, 1590736225);
							prevY = y;

							if ((Math.abs(y) <= toleranceScale) && includeLo) {
								roots[rootCount] = lo;
								rootCount += 1;
							}
						}

						float x;
						if (signChange == i) {
							x = hi;
							prevWasReserved = false;
						} else {
							x = criticalPoints[i];
						}

						y = KeyInputBuffer.evaluatePolynomial(normalizedCoefficients, degree, x, 1590736225);

						if (prevWasReserved) {
							// Skip the point after an exact root
							prevWasReserved = false;
						} else if (Math.abs(y) < toleranceScale) {
							if ((i != signChange) || includeHi) {
								roots[rootCount] = x;
								rootCount += 1;
								prevWasReserved = true;
							}
						} else if (((prevY < 0.0f) && (y > 0.0f)) || ((prevY > 0.0f) && (y < 0.0f))) {
							// Sign change: a root lies between prevX and x
							float root = brentRoot(poly, prevX, x, 0.0f);
							roots[rootCount] = root;
							rootCount += 1;

							// Merge with the previous root when they lie within tolerance
							if (rootCount > 1) {
								float secondToLast = roots[rootCount - 2];
								float last = roots[rootCount - 1];
								// Indices rootCount-2 and rootCount-1 are the previous and the new
								// root; after the decrement their average replaces the previous
								// one.
								if (secondToLast >= last - toleranceScale) {
									rootCount -= 1;
									roots[rootCount - 1] = 0.5f * (secondToLast + last);
								}
							}
						}

						prevX = x;
						prevY = y;
						i += 1;
					}
				}
			}
		}

		return rootCount;
	}

	/**
	 * Same contract as isolateRealRoots, written with early returns for each degenerate case.
	 */
	public static int isolateRealRootsAlt(float[] coefficients, int degree, float lo, boolean includeLo,
									   float hi, boolean includeHi, float[] roots) {
		// Normalize coefficients
		float norm = 0.0f;
		for (int i = 0; i <= degree; i++) {
			norm += Math.abs(coefficients[i]);
		}

		float epsilon = (Math.abs(lo) + Math.abs(hi)) * (degree + 1) * CurveMath.EPSILON;
		if (norm <= epsilon) {
			return -1;
		}

		float[] coeffs = new float[degree + 1];
		for (int i = 0; i <= degree; i++) {
			coeffs[i] = (1.0f / norm) * coefficients[i];
		}

		// Trim leading zero coefficients
		while (Math.abs(coeffs[degree]) < epsilon) {
			degree--;
		}

		if (degree == 0) {
			// Constant polynomial with non-zero leading coeff
			return 0;
		}

		// Special case: linear
		if (degree == 1) {
			float root = -coeffs[0] / coeffs[1];
			roots[0] = root;
			// With lo 0, hi 1 and root 1.0000001 within tolerance, a closed upper end accepts it
			// and snaps roots[0] to 1, while an open upper end rejects it.
			boolean ok = includeLo ? (lo < root + epsilon) : (lo < root - epsilon);
			if (!ok) return 0;
			ok = includeHi ? (hi > root - epsilon) : (hi > root + epsilon);
			if (!ok) return 0;
			if (includeLo && root < lo) roots[0] = lo;
			else if (includeHi && root > hi) roots[0] = hi;
			return 1;
		}

		Polynomial poly = new Polynomial(coeffs, degree);

		// Compute derivative
		float[] deriv = new float[degree + 1];
		for (int i = 1; i <= degree; i++) {
			deriv[i - 1] = i * coeffs[i];
		}

		float[] extrema = new float[degree + 1];
		// The extrema bound the monotone pieces, and the walk below adds lo and hi as outer ends.
		int numExtrema = RootFinder.findRoots(deriv, degree - 1, lo, false, hi, false, extrema, 476813745);

		if (numExtrema == -1) {
			return 0;
		}

		int count = 0;
		boolean skipNext = false;
		float prevX = 0.0f;
		float prevY = 0.0f;

		// Walk the interval endpoints and critical points
		int i = 0;
		while (i <= numExtrema && count <= degree) {
			float x;
			float y;

			if (i == 0) {
				// First point is lo
				x = lo;
				y = KeyInputBuffer.evaluatePolynomial(coeffs, degree, x, 1590736225);
				prevX = x;
				prevY = y;

				// The lower end uses <= while interior points and hi use a strict <, so a value
				// exactly at tolerance counts only at lo.
				if (Math.abs(y) <= epsilon && includeLo) {
					roots[count++] = x;
				}
			}

			if (i == numExtrema) {
				// Last point is hi
				x = hi;
				skipNext = false;
			} else {
				x = extrema[i];
			}

			y = KeyInputBuffer.evaluatePolynomial(coeffs, degree, x, 1590736225);

			if (skipNext) {
				skipNext = false;
			} else if (Math.abs(y) < epsilon) {
				// Precise detection of exact root
				if (i != numExtrema || includeHi) {
					roots[count++] = x;
					skipNext = true;
				}
			} else if ((prevY < 0 && y > 0) || (prevY > 0 && y < 0)) {
				// Root in this interval
				float root = brentRoot(poly, prevX, x, 0f);
				roots[count++] = root;

				// Merge with the previous root when they lie within tolerance
				if (count > 1) {
					float secondToLast = roots[count - 2];
					float last = roots[count - 1];
					if (secondToLast >= last - epsilon) {
						count--;
						roots[count - 1] = 0.5f * (secondToLast + last);
					}
				}
			}

			prevX = x;
			prevY = y;
			i++;
		}

		return count;
	}

	// Horner's method for polynomial evaluation
	static float evaluateHorner(float[] coefficients, int degree, float x) {
		// Horner's scheme with coefficients from lowest power; for 1 + 2x + 3x^2 at x = 2 it runs
		// 3, then 3*2+2 = 8, then 8*2+1 = 17.
		float result = coefficients[degree];
		for (int i = degree - 1; i >= 0; i--) {
			result = result * x + coefficients[i];
		}
		return result;
	}

	// Brent's root finding method
	static float brentRoot(Polynomial poly, float a, float b, float tolerance) {
		// Expects f(a) and f(b) to have opposite signs; an end whose value is within EPSILON of
		// zero is returned at once.
		float fa = KeyInputBuffer.evaluatePolynomial(poly.coefficients, poly.degree * -333822531, a, 1590736225);
		if (Math.abs(fa) < CurveMath.EPSILON) {
			return a;
		}
		float fb = KeyInputBuffer.evaluatePolynomial(poly.coefficients, poly.degree * -333822531, b, 1590736225);
		if (Math.abs(fb) < CurveMath.EPSILON) {
			return b;
		}

		// c is the point opposite b across the sign change; the flag rebuilds it from a whenever
		// the bracket is lost.
		boolean resetContrapoint = true;
		float fc = 0.0f;
		float c = 0.0f;
		float e = 0.0f;
		float d = 0.0f;
		boolean stepped;

		do {
			stepped = false;
			if (resetContrapoint) {
				e = b - a;
				c = a;
				fc = fa;
				d = e;
				resetContrapoint = false;
			}

			// Ensure |f(c)| >= |f(b)|
			if (Math.abs(fc) < Math.abs(fb)) {
				// Swapping keeps b as the best estimate, the end with the smaller residual, and a
				// as the previous b.
				a = b;
				fa = fb;
				fb = fc;
				b = c;
				c = a;
				fc = fa;
			}

			// Callers in this file pass tolerance 0, so convergence is purely relative to |b|; at
			// b = 0 the tolerance is 0 and the loop ends only when the half-bracket or f(b)
			// reaches zero.
			float tol = CurveMath.TWO_EPSILON * Math.abs(b) + tolerance * 0.5f;
			float midpoint = (c - b) * 0.5f;

			// Continue until converged
			if (Math.abs(midpoint) > tol && fb != 0.0f) {
				float step;
				// Interpolation is tried only when the step before last was larger than tol and
				// the last step reduced the residual.
				if (!(Math.abs(e) < tol) && !(Math.abs(fa) <= Math.abs(fb))) {
					float s = fb / fa;
					float p, q;

					// With two distinct points known, a == c, a secant step is used; otherwise a,
					// b and c allow inverse quadratic interpolation.
					if (a == c) {
						// Linear interpolation
						p = 2.0f * midpoint * s;
						q = 1.0f - s;
					} else {
						// Inverse quadratic interpolation
						float q1 = fa / fc;
						float q2 = fb / fc;
						p = s * (2.0f * midpoint * q1 * (q1 - q2) - (b - a) * (q2 - 1.0f));
						q = (q1 - 1.0f) * (q2 - 1.0f) * (s - 1.0f);
					}

					// The sign is moved into q so that p is non-negative and p / q points toward
					// c.
					if (p > 0) {
						q = -q;
					} else {
						p = -p;
					}

					// The interpolated step is accepted only if it stays well inside the bracket
					// and is smaller than half the step before last; otherwise bisection
					// guarantees progress.
					if (2.0f * p < 3.0f * midpoint * q - Math.abs(q * tol) &&
						p < Math.abs(0.5f * e * q)) {
						step = p / q;
					} else {
						// Bisection
						step = midpoint;
						d = step;
					}
				} else {
					// Bisection
					step = midpoint;
					d = step;
				}

				// Ensure the step is at least tolerance
				float nextB;
				// Steps smaller than tol are replaced by tol toward c, so each iteration moves b
				// at least a tolerance.
				if (Math.abs(step) > tol) {
					nextB = b + step;
				} else if (midpoint > 0) {
					nextB = b + tol;
				} else {
					nextB = b - tol;
				}

				float fNext = KeyInputBuffer.evaluatePolynomial(poly.coefficients, poly.degree * -333822531, nextB, 1590736225);
				e = d;
				// fc / |fc| is the sign of f(c); if f(nextB) has that same sign, c no longer
				// brackets the root and is reset to the old b.
				if (fc / Math.abs(fc) * fNext > 0) {
					resetContrapoint = true;
				}
				stepped = true;
				d = step;
				// The old b becomes a, the previous iterate, for the next interpolation.
				a = b;
				b = nextB;
				fa = fb;
				fb = fNext;
			}
		} while (stepped);

		return b;
	}

	// Brent's method; the new iterate is evaluated with a different degree multiplier
	static float brentRootAlt(Polynomial poly, float a, float b, float tolerance) {
		// Runs the same sequence of steps and evaluations as brentRoot, including the degree
		// multiplier passed to evaluatePolynomial.
		float fa = KeyInputBuffer.evaluatePolynomial(poly.coefficients, poly.degree * -333822531, a, 1590736225);
		if (Math.abs(fa) < CurveMath.EPSILON) {
			return a;
		}
		float fb = KeyInputBuffer.evaluatePolynomial(poly.coefficients, poly.degree * -333822531, b, 1590736225);
		if (Math.abs(fb) < CurveMath.EPSILON) {
			return b;
		}

		boolean resetContrapoint = true;
		float fc = 0.0f;
		float c = 0.0f;
		float e = 0.0f;
		float d = 0.0f;
		boolean stepped;

		do {
			stepped = false;
			if (resetContrapoint) {
				e = b - a;
				c = a;
				fc = fa;
				d = e;
				resetContrapoint = false;
			}

			// Ensure |f(c)| >= |f(b)|
			if (Math.abs(fc) < Math.abs(fb)) {
				a = b;
				fa = fb;
				fb = fc;
				b = c;
				c = a;
				fc = fa;
			}

			float tol = CurveMath.TWO_EPSILON * Math.abs(b) + tolerance * 0.5f;
			float midpoint = (c - b) * 0.5f;

			// Continue until converged
			if (Math.abs(midpoint) > tol && fb != 0.0f) {
				float step;
				if (!(Math.abs(e) < tol) && !(Math.abs(fa) <= Math.abs(fb))) {
					float s = fb / fa;
					float p, q;

					if (a == c) {
						// Linear interpolation
						p = 2.0f * midpoint * s;
						q = 1.0f - s;
					} else {
						// Inverse quadratic interpolation
						float q1 = fa / fc;
						float q2 = fb / fc;
						p = s * (2.0f * midpoint * q1 * (q1 - q2) - (b - a) * (q2 - 1.0f));
						q = (q1 - 1.0f) * (q2 - 1.0f) * (s - 1.0f);
					}

					if (p > 0) {
						q = -q;
					} else {
						p = -p;
					}

					if (2.0f * p < 3.0f * midpoint * q - Math.abs(q * tol) &&
						p < Math.abs(0.5f * e * q)) {
						step = p / q;
					} else {
						// Bisection
						step = midpoint;
						d = step;
					}
				} else {
					// Bisection
					step = midpoint;
					d = step;
				}

				// Ensure the step is at least tolerance
				float nextB;
				if (Math.abs(step) > tol) {
					nextB = b + step;
				} else if (midpoint > 0) {
					nextB = b + tol;
				} else {
					nextB = b - tol;
				}

				float fNext = KeyInputBuffer.evaluatePolynomial(poly.coefficients, poly.degree * -333822531, nextB, 1590736225);
				e = d;
				if (fc / Math.abs(fc) * fNext > 0) {
					resetContrapoint = true;
				}
				stepped = true;
				d = step;
				a = b;
				b = nextB;
				fa = fb;
				fb = fNext;
			}
		} while (stepped);

		return b;
	}

	// Brent's method, same steps as brentRoot
	static float brentRootMirrored(Polynomial poly, float a, float b, float tolerance) {
		// The swap assigns b before fb, but the values exchanged match brentRoot, so results are
		// the same.
		float fa = KeyInputBuffer.evaluatePolynomial(poly.coefficients, poly.degree * -333822531, a, 1590736225);
		if (Math.abs(fa) < CurveMath.EPSILON) {
			return a;
		}
		float fb = KeyInputBuffer.evaluatePolynomial(poly.coefficients, poly.degree * -333822531, b, 1590736225);
		if (Math.abs(fb) < CurveMath.EPSILON) {
			return b;
		}

		boolean resetContrapoint = true;
		float c = 0.0f;
		float fc = 0.0f;
		float e = 0.0f;
		float d = 0.0f;
		boolean stepped;

		do {
			stepped = false;
			if (resetContrapoint) {
				e = b - a;
				c = a;
				fc = fa;
				d = e;
				resetContrapoint = false;
			}

			// Ensure |f(c)| >= |f(b)|
			if (Math.abs(fc) < Math.abs(fb)) {
				a = b;
				fa = fb;
				b = c;
				fb = fc;
				c = a;
				fc = fa;
			}

			float tol = CurveMath.TWO_EPSILON * Math.abs(b) + tolerance * 0.5f;
			float midpoint = (c - b) * 0.5f;

			// Continue until converged
			if (Math.abs(midpoint) > tol && fb != 0.0f) {
				float step;
				if (!(Math.abs(e) < tol) && !(Math.abs(fa) <= Math.abs(fb))) {
					float s = fb / fa;
					float p, q;

					if (a == c) {
						// Linear interpolation
						p = 2.0f * midpoint * s;
						q = 1.0f - s;
					} else {
						// Inverse quadratic interpolation
						float q1 = fa / fc;
						float q2 = fb / fc;
						p = s * (2.0f * midpoint * q1 * (q1 - q2) - (b - a) * (q2 - 1.0f));
						q = (q1 - 1.0f) * (q2 - 1.0f) * (s - 1.0f);
					}

					if (p > 0) {
						q = -q;
					} else {
						p = -p;
					}

					if (2.0f * p < 3.0f * midpoint * q - Math.abs(q * tol) &&
						p < Math.abs(0.5f * e * q)) {
						step = p / q;
					} else {
						// Bisection
						step = midpoint;
						d = step;
					}
				} else {
					// Bisection
					step = midpoint;
					d = step;
				}

				// Ensure the step is at least tolerance
				float nextB;
				if (Math.abs(step) > tol) {
					nextB = b + step;
				} else if (midpoint > 0) {
					nextB = b + tol;
				} else {
					nextB = b - tol;
				}

				float fNext = KeyInputBuffer.evaluatePolynomial(poly.coefficients, poly.degree * -333822531, nextB, 1590736225);
				e = d;
				if (fc / Math.abs(fc) * fNext > 0) {
					resetContrapoint = true;
				}
				stepped = true;
				d = step;
				a = b;
				b = nextB;
				fa = fb;
				fb = fNext;
			}
		} while (stepped);

		return b;
	}

	// Brent's method; the new iterate is evaluated with a different degree multiplier
	static float brentRootScaled(Polynomial poly, float a, float b, float tolerance) {
		// Repeats brentRoot step for step, with the same evaluation arguments for every point.
		float fa = KeyInputBuffer.evaluatePolynomial(poly.coefficients, poly.degree * -333822531, a, 1590736225);
		if (Math.abs(fa) < CurveMath.EPSILON) {
			return a;
		}
		float fb = KeyInputBuffer.evaluatePolynomial(poly.coefficients, poly.degree * -333822531, b, 1590736225);
		if (Math.abs(fb) < CurveMath.EPSILON) {
			return b;
		}

		boolean resetContrapoint = true;
		float fc = 0.0f;
		float c = 0.0f;
		float e = 0.0f;
		float d = 0.0f;
		boolean stepped;

		do {
			stepped = false;
			if (resetContrapoint) {
				e = b - a;
				c = a;
				fc = fa;
				d = e;
				resetContrapoint = false;
			}

			// Ensure |f(c)| >= |f(b)|
			if (Math.abs(fc) < Math.abs(fb)) {
				a = b;
				fa = fb;
				fb = fc;
				b = c;
				c = a;
				fc = fa;
			}

			float tol = CurveMath.TWO_EPSILON * Math.abs(b) + tolerance * 0.5f;
			float midpoint = (c - b) * 0.5f;

			// Continue until converged
			if (Math.abs(midpoint) > tol && fb != 0.0f) {
				float step;
				if (!(Math.abs(e) < tol) && !(Math.abs(fa) <= Math.abs(fb))) {
					float s = fb / fa;
					float p, q;

					if (a == c) {
						// Linear interpolation
						p = 2.0f * midpoint * s;
						q = 1.0f - s;
					} else {
						// Inverse quadratic interpolation
						float q1 = fa / fc;
						float q2 = fb / fc;
						p = s * (2.0f * midpoint * q1 * (q1 - q2) - (b - a) * (q2 - 1.0f));
						q = (q1 - 1.0f) * (q2 - 1.0f) * (s - 1.0f);
					}

					if (p > 0) {
						q = -q;
					} else {
						p = -p;
					}

					if (2.0f * p < 3.0f * midpoint * q - Math.abs(q * tol) &&
						p < Math.abs(0.5f * e * q)) {
						step = p / q;
					} else {
						// Bisection
						step = midpoint;
						d = step;
					}
				} else {
					// Bisection
					step = midpoint;
					d = step;
				}

				// Ensure the step is at least tolerance
				float nextB;
				if (Math.abs(step) > tol) {
					nextB = b + step;
				} else if (midpoint > 0) {
					nextB = b + tol;
				} else {
					nextB = b - tol;
				}

				// Each iteration costs one polynomial evaluation, at the new iterate only; the
				// values at a and c are carried over.
				float fNext = KeyInputBuffer.evaluatePolynomial(poly.coefficients, poly.degree * -333822531, nextB, 1590736225);
				e = d;
				if (fc / Math.abs(fc) * fNext > 0) {
					resetContrapoint = true;
				}
				stepped = true;
				d = step;
				a = b;
				b = nextB;
				fa = fb;
				fb = fNext;
			}
		} while (stepped);

		return b;
	}
}
