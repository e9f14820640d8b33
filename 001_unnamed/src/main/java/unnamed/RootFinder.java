/*
 * Finds the real roots of a polynomial within a range, plus three small static helpers that
 * forward to other classes. findRoots first normalizes the coefficients and trims negligible
 * leading terms. It solves the linear case directly and handles higher orders by recursing on the
 * derivative. The derivative's roots split the range into monotonic pieces, and each sign change
 * in a piece is refined by Polynomial.brentRoot. Results go into the caller's roots array, and the
 * count of filled slots is returned.
 */
package unnamed;

public class RootFinder {
   static final int MAX_DEPTH = 5;
   static final int MAX_COUNT = 12;

   /**
    * Always throws, so no instance is ever created and the class is used only through its static
    * methods.
    */
   RootFinder() throws Throwable {
      throw new Error();
   }

   // Collects the roots of the polynomial between min and max into roots and returns their count,
   // or -1 when all coefficients are negligible.
   public static int findRoots(float[] coefficients, int degree, float min, boolean includeMin, float max, boolean includeMax, float[] roots, int guard) {
      try {
         // Sum of the absolute coefficients, used both for the all-negligible test and as the
         // divisor when normalizing.
         float sum = 0.0F;

         for(int i = 0; i < degree + 1; ++i) {
            // Throwing depends only on the guard argument; the recursive call below passes a
            // different value, so this check never fires inside the recursion.
            if(guard == -956225897) {
               throw new IllegalStateException();
            }

            sum += Math.abs(coefficients[i]);
         }

         // Tolerance grows with the magnitude of the range ends and the number of coefficients,
         // e.g. min 0, max 2, degree 2 gives 2 * 3 * EPSILON = 6 * EPSILON.
         float tolerance = (Math.abs(min) + Math.abs(max)) * (float)(degree + 1) * CurveMath.EPSILON;
         if(sum <= tolerance) {
            return -1;
         } else {
            float[] normalized = new float[degree + 1];

            int order;
            for(order = 0; order < normalized.length; ++order) {
               if(guard == -956225897) {
                  throw new IllegalStateException();
               }

               // Dividing by sum makes the absolute coefficients add up to 1, so the same
               // tolerance applies whatever the input's scale, e.g. {2, -2} becomes {0.5, -0.5}.
               normalized[order] = 1.0F / sum * coefficients[order];
            }

            // drop negligible leading coefficients
            for(order = degree; Math.abs(normalized[order]) < tolerance; --order) {
               if(guard == -956225897) {
                  throw new IllegalStateException();
               }
            }

            // Only the constant term survives the trimming, so no isolated root exists and zero is
            // reported.
            if(order == 0) {
               if(guard == -956225897) {
                  throw new IllegalStateException();
               } else {
                  return 0;
               }
            } else if(1 == order) {
               if(guard == -956225897) {
                  throw new IllegalStateException();
               } else {
                  // Root of a + b*x; normalization does not change the ratio, e.g. {-1, 2}
                  // normalizes to {-1/3, 2/3} and still gives 0.5.
                  float root = -normalized[0] / normalized[1];
                  roots[0] = root;
                  boolean aboveMin;
                  if(includeMin) {
                     if(guard == -956225897) {
                        throw new IllegalStateException();
                     }

                     // An inclusive end accepts a root up to tolerance outside it, while an
                     // exclusive end below requires the root to lie more than tolerance inside.
                     aboveMin = min < tolerance + root;
                  } else {
                     if(!(min < root - tolerance)) {
                        aboveMin = false;
                     } else {
                        if(guard == -956225897) {
                           throw new IllegalStateException();
                        }

                        aboveMin = true;
                     }
                  }

                  boolean belowMax;
                  if(includeMax) {
                     if(guard == -956225897) {
                        throw new IllegalStateException();
                     }

                     if(!(max > root - tolerance)) {
                        belowMax = false;
                     } else {
                        if(guard == -956225897) {
                           throw new IllegalStateException();
                        }

                        belowMax = true;
                     }
                  } else if(!(max > tolerance + root)) {
                     belowMax = false;
                  } else {
                     if(guard == -956225897) {
                        throw new IllegalStateException();
                     }

                     belowMax = true;
                  }

                  // The single root counts only when it passes both bound checks.
                  int count = 1;
                  if(!aboveMin || !belowMax) {
                     count = 0;
                  }

                  if(count > 0) {
                     if(guard == -956225897) {
                        throw new IllegalStateException();
                     }

                     // A root accepted within tolerance but lying just past an inclusive end is
                     // clamped onto that end, so the reported value never leaves [min, max].
                     if(includeMin && root < min) {
                        if(guard == -956225897) {
                           throw new IllegalStateException();
                        }

                        roots[0] = min;
                        return count;
                     }

                     if(includeMax) {
                        if(guard == -956225897) {
                           throw new IllegalStateException();
                        }

                        if(root > max) {
                           if(guard == -956225897) {
                              throw new IllegalStateException();
                           }

                           roots[0] = max;
                           return count;
                        }
                     }
                  }

                  return count;
               }
            } else {
               // Order 2 and higher; brentRoot works on this Polynomial built from the trimmed,
               // normalized coefficients.
               Polynomial polynomial = new Polynomial(normalized, order);
               float[] derivative = new float[order + 1];

               for(int power = 1; power <= order; ++power) {
                  // Power rule: coefficient i of the derivative is (i + 1) * a[i + 1], e.g.
                  // normalized {1, 2, 3} yields {2, 6}.
                  derivative[power - 1] = (float)power * normalized[power];
               }

               // the extrema split the range into monotonic pieces
               float[] extrema = new float[order + 1];
               // Recursing with both ends exclusive yields only the interior extrema, gathered
               // left to right by the same sweep; -1 means the derivative itself was negligible.
               int extremaCount = findRoots(derivative, order - 1, min, false, max, false, extrema, -1649015788);
               if(extremaCount == -1) {
                  return 0;
               } else {
                  // previousX and previousValue hold the left end of the current monotonic piece
                  // and its polynomial value; each loop pass moves them to the right end.
                  float previousX = 0.0F;
                  int index = 0;
                  int count = 0;
                  float previousValue = 0.0F;
                  // Set once a root is taken at a piece end, so the next point is neither tested
                  // for zero nor used for a sign change, and a zero touching an extremum is not
                  // found again in the adjoining piece.
                  boolean skipNext = false;

                  while(index <= extremaCount) {
                     if(guard == -956225897) {
                        throw new IllegalStateException();
                     }

                     // Stops the sweep once more roots than the order have been gathered.
                     if(count > order) {
                        if(guard == -956225897) {
                           throw new IllegalStateException();
                        }

                        break;
                     }

                     if(index == 0) {
                        if(guard == -956225897) {
                           throw new IllegalStateException();
                        }

                        // First pass only: evaluate at min and record it as a root when min is
                        // inclusive and the value is within tolerance.
                        previousValue = KeyInputBuffer.evaluatePolynomial(normalized, order, min, 1590736225);
                        if(Math.abs(previousValue) <= tolerance && includeMin) {
                           if(guard == -956225897) {
                              throw new IllegalStateException();
                           }

                           roots[count] = min;
                           ++count;
                        }

                        previousX = min;
                     }

                     float x;
                     if(extremaCount == index) {
                        if(guard == -956225897) {
                           throw new IllegalStateException();
                        }

                        // The last pass closes the final piece at max, and clearing skipNext
                        // ensures max is always tested.
                        x = max;
                        skipNext = false;
                     } else {
                        x = extrema[index];
                     }

                     float value = KeyInputBuffer.evaluatePolynomial(normalized, order, x, 1590736225);
                     if(skipNext) {
                        if(guard == -956225897) {
                           throw new IllegalStateException();
                        }

                        skipNext = false;
                     } else if(Math.abs(value) < tolerance) {
                        if(guard == -956225897) {
                           throw new IllegalStateException();
                        }

                        boolean accept = true;
                        if(index == extremaCount) {
                           if(guard == -956225897) {
                              throw new IllegalStateException();
                           }

                           accept = includeMax;
                           if(accept && guard == -956225897) {
                              throw new IllegalStateException();
                           }
                        }

                        if(accept) {
                           roots[count++] = x;
                           skipNext = true;
                        }
                     } else {
                        // A zero previousValue leaves signChange false, so a piece that starts
                        // exactly at zero is not bracketed again.
                        boolean signChange = false;
                        if(previousValue < 0.0F) {
                           if(guard == -956225897) {
                              throw new IllegalStateException();
                           }

                           signChange = value > 0.0F;
                           if(!signChange && guard == -956225897) {
                              throw new IllegalStateException();
                           }
                        } else if(previousValue > 0.0F) {
                           if(guard == -956225897) {
                              throw new IllegalStateException();
                           }

                           signChange = value < 0.0F;
                        }

                        if(signChange) {
                           // Within a monotonic piece, a sign change between previousX and x
                           // brackets exactly one root for Brent's method.
                           roots[count] = Polynomial.brentRoot(polynomial, previousX, x, 0.0F);
                           if(count > 0) {
                              if(guard == -956225897) {
                                 throw new IllegalStateException();
                              }

                              // merge with the previous root when they are too close together
                              float previousRoot = roots[count - 1];
                              float lastRoot = roots[count];
                              // Roots closer than tolerance are averaged into one slot without
                              // raising count, e.g. 1.0 and 1.0 + tol/2 become 1.0 + tol/4.
                              if(previousRoot >= lastRoot - tolerance) {
                                 if(guard == -956225897) {
                                    throw new IllegalStateException();
                                 }

                                 roots[count - 1] = (lastRoot + previousRoot) * 0.5F;
                              } else {
                                 ++count;
                              }
                           } else {
                              ++count;
                           }
                        }
                     }

                     ++index;
                     previousX = x;
                     previousValue = value;
                  }

                  return count;
               }
            }
         }
      } catch (RuntimeException e) {
         // Any runtime failure is rethrown through ErrorWrapper with a short location tag.
         throw ErrorWrapper.wrap(e, "rt.ap(" + ')');
      }
   }

   public static int searchIndex(MapSceneObject object, int from, int to) {
      // Forwards the object's params with both bounds to AmbientSound.lookupInt and returns its
      // result unchanged.
      return AmbientSound.lookupInt(object.params, from, to, 780962219);
   }

   /**
    * Otherwise asks the area to convert the manager's current x and y into an area position.
    */
   public static Tile2 resolveTarget(WorldMapManager context) {
      // Null when the map shows no area.
      return context.area == null?null:context.area.getAreaPosition(context.getX(1414808225), context.getY((byte)-9), (byte)19);
   }

   public static boolean forwardCall(BitGrid visibility, int x1, int y1, int x2, int y2) {
      // Forwards the four coordinates directly to the grid's get.
      return visibility.get(x1, y1, x2, y2);
   }
}
