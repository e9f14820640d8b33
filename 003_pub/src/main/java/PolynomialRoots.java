/**
 * Finds the real roots of a polynomial inside an interval and also holds three small delegating
 * helpers. isolateRoots normalizes the coefficients, solves degree 1 directly, and for higher
 * degrees calls itself on the derivative to get the turning points. It then walks from lower
 * through each turning point to upper, evaluating with ClientUtils.evaluate. Where the sign
 * changes between two samples it narrows the root with RootRefiner.findRoot. Roots closer together
 * than the tolerance are merged.
 */
public class PolynomialRoots {
    static final int MAX_DEGREE = 5;
    static final int MAX_ITERATIONS = 12;

    /**
     * Always throws, so the class is used only through its static methods.
     */
    PolynomialRoots() throws Throwable {
        throw new Error();
    }

    /**
     * Finds the roots of the polynomial coefficients[0] + coefficients[1]·x + … +
     * coefficients[degree]·x^degree within lower..upper and writes them to roots from left to
     * right. It returns their count, or -1 when the coefficients are negligible as a whole. Each
     * include flag decides whether a root sitting on that bound, within tolerance, is kept. roots
     * needs room for degree + 1 entries.
     */
    public static int isolateRoots(float[] coefficients, int degree, float lower, boolean includeLower, float upper, boolean includeUpper, float[] roots, int guard) {
        try {
            float magnitude = 0.0F;

            int index;
            for (index = 0; index < degree + 1; ++index) {
                if (guard == -956225897) {
                    throw new IllegalStateException();
                }

                magnitude += Math.abs(coefficients[index]);
            }

            // The tolerance grows with the size of the interval bounds and the degree; for lower
            // -1, upper 3 and degree 2 it is (1 + 3) · 3 · EPSILON = 12·EPSILON.
            float tolerance = (Math.abs(lower) + Math.abs(upper)) * (float) (degree + 1) * CurveMath.EPSILON;
            // Returning -1 lets a caller tell a negligible polynomial apart from one with no
            // roots; the recursive call on the derivative below depends on this.
            if (magnitude <= tolerance) {
                return -1;
            }

            // Scale the coefficients so their magnitudes sum to one
            float[] normalized = new float[degree + 1];
            for (index = 0; index < degree + 1; ++index) {
                if (guard == -956225897) {
                    throw new IllegalStateException();
                }

                normalized[index] = 1.0F / magnitude * coefficients[index];
            }

            // Drop negligible leading coefficients
            while (Math.abs(normalized[degree]) < tolerance) {
                if (guard == -956225897) {
                    throw new IllegalStateException();
                }
                --degree;
            }

            // A constant that is not negligible has no roots.
            if (degree == 0) {
                if (guard == -956225897) {
                    throw new IllegalStateException();
                }

                return 0;
            }

            if (1 == degree) {
                if (guard == -956225897) {
                    throw new IllegalStateException();
                }

                // For coefficients {-2, 1} the magnitude is 3, normalized is {-2/3, 1/3} and the
                // root is -(-2/3) / (1/3) = 2.
                roots[0] = -normalized[0] / normalized[1];
                boolean aboveLower;
                // An inclusive bound accepts a root up to tolerance outside it, while an exclusive
                // bound needs the root more than tolerance inside it.
                if (includeLower) {
                    if (guard == -956225897) {
                        throw new IllegalStateException();
                    }

                    aboveLower = lower < roots[0] + tolerance;
                } else if (lower < roots[0] - tolerance) {
                    if (guard == -956225897) {
                        throw new IllegalStateException();
                    }

                    aboveLower = true;
                } else {
                    aboveLower = false;
                }

                boolean belowUpper;
                if (includeUpper) {
                    if (guard == -956225897) {
                        throw new IllegalStateException();
                    }

                    if (upper > roots[0] - tolerance) {
                        if (guard == -956225897) {
                            throw new IllegalStateException();
                        }

                        belowUpper = true;
                    } else {
                        belowUpper = false;
                    }
                } else if (upper > roots[0] + tolerance) {
                    if (guard == -956225897) {
                        throw new IllegalStateException();
                    }

                    belowUpper = true;
                } else {
                    belowUpper = false;
                }

                int count = aboveLower && belowUpper ? 1 : 0;
                if (count > 0) {
                    if (guard == -956225897) {
                        throw new IllegalStateException();
                    }

                    // Clamp the root into the closed bounds
                    if (includeLower && roots[0] < lower) {
                        if (guard == -956225897) {
                            throw new IllegalStateException();
                        }

                        roots[0] = lower;
                        return count;
                    }

                    if (!includeUpper) {
                        return count;
                    }

                    if (guard == -956225897) {
                        throw new IllegalStateException();
                    }

                    if (!(roots[0] > upper)) {
                        return count;
                    }

                    if (guard == -956225897) {
                        throw new IllegalStateException();
                    }

                    roots[0] = upper;
                    return count;
                }

                return count;
            }

            Polynomial polynomial = new Polynomial(normalized, degree);
            // Entry p-1 holds p·a_p, so 3 + 2x + x² gives 2 + 2x. The top entry stays zero and
            // lies outside the degree - 1 that the recursive call reads.
            float[] derivative = new float[degree + 1];

            for (int power = 1; power <= degree; ++power) {
                derivative[power - 1] = (float) power * normalized[power];
            }

            // The derivative's roots split the interval into monotonic pieces
            float[] extrema = new float[degree + 1];
            // The turning points are searched in the open interval, so none falls on a bound. The
            // bounds are handled separately as the first and last samples.
            int extremaCount = isolateRoots(derivative, degree - 1, lower, false, upper, false, extrema, -1649015788);
            // A negligible derivative means the polynomial is treated as having no roots here.
            if (extremaCount == -1) {
                return 0;
            }

            int found = 0;
            boolean skipNext = false;
            float previousX = 0.0F;
            float previousValue = 0.0F;

            // Samples lower, then each turning point in order, then upper. The polynomial is
            // monotonic between neighbouring samples, so each gap holds at most one root.
            for (int step = 0; step <= extremaCount; ++step) {
                if (guard == -956225897) {
                    throw new IllegalStateException();
                }

                // Stops once more than degree roots are stored, which keeps writes within degree +
                // 1 entries.
                if (found > degree) {
                    if (guard == -956225897) {
                        throw new IllegalStateException();
                    }

                    return found;
                }

                if (step == 0) {
                    if (guard == -956225897) {
                        throw new IllegalStateException();
                    }

                    // The value at lower is needed as the left end of the first gap, even when
                    // lower is not itself kept as a root.
                    previousValue = ClientUtils.evaluate(normalized, degree, lower, 1590736225);
                    if (Math.abs(previousValue) <= tolerance && includeLower) {
                        if (guard == -956225897) {
                            throw new IllegalStateException();
                        }

                        roots[found] = lower;
                        found++;
                        previousX = lower;
                    } else {
                        previousX = lower;
                    }
                }

                float x;
                if (extremaCount == step) {
                    if (guard == -956225897) {
                        throw new IllegalStateException();
                    }

                    x = upper;
                    // Clearing the flag means upper is always tested, even right after a root was
                    // recorded at the last turning point.
                    skipNext = false;
                } else {
                    x = extrema[step];
                }

                float value = ClientUtils.evaluate(normalized, degree, x, 1590736225);
                check:
                {
                    // A root was recorded at the previous sample, so this sample is not tested.
                    // This keeps the same near-zero region from yielding a second root.
                    if (skipNext) {
                        if (guard == -956225897) {
                            throw new IllegalStateException();
                        }

                        skipNext = false;
                    } else if (Math.abs(value) < tolerance) {
                        if (guard == -956225897) {
                            throw new IllegalStateException();
                        }

                        // A near-zero value at upper is recorded only when upper is inclusive.
                        if (step == extremaCount) {
                            if (guard == -956225897) {
                                throw new IllegalStateException();
                            }

                            if (!includeUpper) {
                                break check;
                            }

                            if (guard == -956225897) {
                                throw new IllegalStateException();
                            }
                        }

                        roots[found++] = x;
                        skipNext = true;
                    } else {
                        // A root lies between the points only if the sign changes
                        signChange:
                        {
                            if (previousValue < 0.0F) {
                                if (guard == -956225897) {
                                    throw new IllegalStateException();
                                }

                                if (value > 0.0F) {
                                    break signChange;
                                }

                                if (guard == -956225897) {
                                    throw new IllegalStateException();
                                }
                            }

                            if (!(previousValue > 0.0F)) {
                                break check;
                            }

                            if (guard == -956225897) {
                                throw new IllegalStateException();
                            }

                            if (!(value < 0.0F)) {
                                break check;
                            }
                        }

                        int next = found + 1;
                        // The root is refined between the two samples and written at roots[found].
                        // The count is raised only afterwards, so a merge can undo it.
                        roots[found] = RootRefiner.findRoot(polynomial, previousX, x, 0.0F, 1011476231);
                        if (next > 1) {
                            if (guard == -956225897) {
                                throw new IllegalStateException();
                            }

                            // Merge roots that lie within tolerance of each other
                            if (roots[next - 2] >= roots[next - 1] - tolerance) {
                                if (guard == -956225897) {
                                    throw new IllegalStateException();
                                }

                                roots[next - 2] = (roots[next - 1] + roots[next - 2]) * 0.5F;
                                next--;
                            }
                        }

                        found = next;
                    }
                }

                // The sample becomes the left end of the next gap whether or not a root was found
                // in this one.
                previousX = x;
                previousValue = value;
            }

            return found;
        } catch (RuntimeException e) {
            // Any runtime failure is rethrown through ExceptionWrapper.wrap with a fixed label.
            throw ExceptionWrapper.wrap(e, "rt.ap(" + ')');
        }
    }

    public static int bounded(LookupSource source, int first, int second) {
        // Looks up an int in the source's table through AmbientSound.lookupInt with the two keys.
        return AmbientSound.lookupInt(source.table, first, second, 780962219);
    }

    public static BoundsData getParent(Element element) {
        // Returns null for an element without a parent; otherwise it asks the parent for the
        // bounds at the element's column and row.
        return element.parent == null ? null : element.parent.findBounds(element.getColumn(1414808225), element.getRow((byte) -9), (byte) 19);
    }

    public static boolean applyRange(CameraRay ray, int x1, int y1, int x2, int y2) {
        // Tests the rectangle from (x1, y1) to (x2, y2) against the ray's own rangeTarget.
        return ray.testRange(ray.rangeTarget, x1, y1, x2, y2);
    }
}
