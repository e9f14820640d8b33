/*
 * Holds a 64-by-64 grid of int cells read by row-major index, and bundles static helpers that
 * share only an error-wrapping convention: a range-clamped element counter over TypedArray, a
 * fixed-point sprite blitter that rotates and scales into Rasterizer3, a gated shape enqueue and a
 * clamped volume write. The instance reads and readCell compute y * 64 + x, so x and y should each
 * lie in 0..63 to reach the intended cell. Most methods catch RuntimeException and rethrow it
 * through ErrorWrapper.wrap with a fixed tag; cellAt and drawRotatedImage do not. drawRotatedImage
 * writes straight into the shared Rasterizer3 pixel buffer, bounded by its clip rectangle.
 */
package unnamed;

public final class CellGrid {

	public static final int MODE_DEFAULT = 0;
	public static final int SHIFT_BITS = 4;
	/**
	 * 4096 cells is exactly 64 rows of 64, which matches the stride of 64 used by every read.
	 */
	static final int CELL_COUNT = 4096;
	static final int SHIFT_MASK = 3;
	/**
	 * Row-major storage: cell (x, y) lives at y * 64 + x, so (3, 2) is index 131.
	 */
	final int[] cells;

	CellGrid() {
		this.cells = new int[CELL_COUNT];
	}

	/**
	 * Adopts the given array as storage by reference, so writes through either reference are
	 * shared; its length is not checked against CELL_COUNT.
	 */
	CellGrid(int[] cells) {
		this.cells = cells;
	}

	/**
	 * Returns 0 for a null grid instead of failing; an index outside the array raises
	 * ArrayIndexOutOfBoundsException, which is rethrown wrapped. The guard byte is not read.
	 */
	public static int readCell(CellGrid grid, int x, int y, byte guard) {
		if(grid == null) {
			return 0;
		}
		try {
			return grid.cells[y * 64 + x];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lj.ap()");
		}
	}

	/**
	 * Unwrapped variant: an out-of-range index propagates as a plain
	 * ArrayIndexOutOfBoundsException.
	 */
	final int cellAt(int x, int y) {
		return cells[y * 64 + x];
	}

	/**
	 * Same lookup as cellAt, but any RuntimeException is wrapped with the same tag readCell uses;
	 * guard is not read.
	 */
	final int cellAtChecked(int x, int y, byte guard) {
		try {
			return cells[y * 64 + x];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lj.ap()");
		}
	}

	/**
	 * Forwards the shape to Projector.enqueue only when the display cache reports a nonzero area
	 * volume, span is positive and the scaled sound count is below 50; otherwise it does nothing.
	 * The world view id is read from ScriptOpcodes3.loadingWorldView at call time.
	 */
	static void enqueueShape(int layer, int x, int y, int z, int shapeA, int shapeB, int span, int rotation, int guard) {
		try {
			if(ItemCategory.displayCache.getAreaVolume(1854878187) != MODE_DEFAULT && span > 0) {
				// A guard at or below 2027047153 throws IllegalStateException, but only once the
				// first gate has passed.
				if(guard <= 2027047153) {
					throw new IllegalStateException();
				}
				if(SoundQueue.soundCount * -1562287111 < 50) {
					if(guard <= 2027047153) {
						throw new IllegalStateException();
					}
					Projector.enqueue(ScriptOpcodes3.loadingWorldView.id * -139155621, x, y, z, shapeA, shapeB, span, rotation, false, 1459350142);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lj.al()");
		}
	}

	/**
	 * Counts elements equal to value in the half-open range [from, to), choosing the comparison by
	 * array.type: int and long elements by numeric equality, anything else by identity and then
	 * equals. If from is still at or past to after clamping, the result is 0. A guard other than
	 * 607543817 throws IllegalStateException as soon as one of the checks on the path taken runs.
	 */
	public static int countMatches(TypedArray array, Object value, int from, int to, int guard) {
		try {
			if(from < 0) {
				if(guard != 607543817) {
					throw new IllegalStateException();
				}
				from = 0;
			}
			// A negative or oversized to becomes the array size; e.g. size 5, from -2 and to 9
			// scan indices 0..4.
			if(to < 0 || to > array.getSize((byte) -88)) {
				to = array.getSize((byte) -81);
			}
			// Example: ints {1, 2, 1} with value 1 over the full range returns 2.
			if(array.type == ValueType.INTEGER_TYPE) {
				int[] ints = array.getIntArray((byte) -100);
				// value is unboxed here, so for INTEGER_TYPE arrays it must be an Integer; a Long
				// raises ClassCastException and null raises NullPointerException, both rethrown
				// wrapped.
				int intValue = (Integer) value;
				int count = 0;
				while(from < to) {
					if(guard != 607543817) {
						throw new IllegalStateException();
					}
					if(ints[from] == intValue) {
						++count;
					}
					++from;
				}
				return count;
			} else if(array.type == ValueType.LONG_TYPE) {
				if(guard != 607543817) {
					throw new IllegalStateException();
				}
				long[] longs = array.getLongArray(1901665589);
				// Same unboxing rule as the int branch: value must be a non-null Long.
				long longValue = (Long) value;
				int i = 0;
				while(true) {
					if(from >= to) {
						return i;
					}
					if(guard != 607543817) {
						throw new IllegalStateException();
					}
					if(longValue == longs[from]) {
						if(guard != 607543817) {
							throw new IllegalStateException();
						}
						++i;
					}
					++from;
				}
			} else {
				Object[] objects = array.getObjectArray((short) 3204);
				int count = 0;
				while(from < to) {
					if(guard != 607543817) {
						throw new IllegalStateException();
					}
					Object element = objects[from];
					// The identity test catches a null value matching null elements and
					// same-instance hits; equals is then called only on non-null elements, never
					// on value.
					if(element == value) {
						++count;
					} else {
						if(guard != 607543817) {
							throw new IllegalStateException();
						}
						if(element != null) {
							if(guard != 607543817) {
								throw new IllegalStateException();
							}
							if(element.equals(value)) {
								if(guard != 607543817) {
									throw new IllegalStateException();
								}
								++count;
							}
						}
					}
					++from;
				}
				return count;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lj.ai()");
		}
	}

	// Draws the sprite rotated by angle (65536 units per turn) and scaled by zoom; zero pixels are transparent.
	public static void drawRotatedImage(Frame2 frame, int x, int y, int baseX, int baseY, int angle, int zoom) {
		Frame2 sprite = frame;
		if (frame == null) {
			return;
		}
		// A zoom of 0 draws nothing, which also keeps the inverse-zoom division below from
		// dividing by zero.
		if (zoom != 0) {
			// x and y are in sixteenths of a texel, as the offsets shifted left by 4 show; localX
			// and localY are the sprite-space point that is placed at (baseX, baseY) and rotated
			// about.
			int localX = x - (sprite.offsetX << 4);
			int localY = y - (sprite.offsetY << 4);
			// Masks the angle to 0..65535 and scales it to radians, so 16384 is a quarter turn.
			double angleRad = (angle & 0xFFFF) * 9.587379924285257E-5D;
			double sinA = Math.sin(angleRad);
			double cosA = Math.cos(angleRad);
			double zoomD = zoom;
			// sinZ and cosZ are sin and cos times zoom, rounded to nearest by adding 0.5 and
			// flooring; at zoom 4096 they are 12-bit fixed-point values and the sprite is drawn at
			// 1:1.
			sinA *= zoomD;
			sinA += 0.5D;
			int sinZ = (int) Math.floor(sinA);
			cosA *= zoomD;
			cosA += 0.5D;
			int cosZ = (int) Math.floor(cosA);
			// The four corners a, b, c and d are the sprite's corners relative to the pivot after
			// rotation and scaling; termA to termD are partial products they share.
			int negX = -localX;
			int termA = negX * cosZ;
			int negY = -localY;
			int termB = negY * sinZ;
			int ax = termA + termB;
			int termC = -negX * sinZ;
			int termD = negY * cosZ;
			int ay = termC + termD;
			int bx = ((sprite.width << 4) - localX) * cosZ + termB;
			int by = -((sprite.width << 4) - localX) * sinZ + termD;
			int cx = termA + ((sprite.height << 4) - localY) * sinZ;
			int cy = termC + ((sprite.height << 4) - localY) * cosZ;
			int dx = ((sprite.width << 4) - localX) * cosZ + ((sprite.height << 4) - localY) * sinZ;
			int dy = -((sprite.width << 4) - localX) * sinZ + ((sprite.height << 4) - localY) * cosZ;
			// The axis-aligned box around the four rotated corners bounds every screen pixel the
			// sprite can cover.
			int minX = ax;
			int maxX = ax;
			if (minX > bx) {
				minX = bx;
			}
			if (cx < minX) {
				minX = cx;
			}
			if (dx < minX) {
				minX = dx;
			}
			if (maxX < bx) {
				maxX = bx;
			}
			if (maxX < cx) {
				maxX = cx;
			}
			if (maxX < dx) {
				maxX = dx;
			}
			int minY = ay;
			int maxY = ay;
			if (minY > by) {
				minY = by;
			}
			if (cy < minY) {
				minY = cy;
			}
			if (dy < minY) {
				minY = dy;
			}
			if (maxY < by) {
				maxY = by;
			}
			if (maxY < cy) {
				maxY = cy;
			}
			if (maxY < dy) {
				maxY = dy;
			}
			// Adding 4095 before the shift by 12 and 15 before the shift by 4 rounds the maxima
			// up, so partly covered edge pixels are kept, while the minima round down. baseX and
			// baseY are added in sixteenths before the final shift to whole pixels.
			maxX += 4095;
			maxY += 4095;
			minX = (minX >> 12) + baseX >> 4;
			maxX = (maxX >> 12) + baseX + 15 >> 4;
			minY = (minY >> 12) + baseY >> 4;
			maxY = (maxY >> 12) + baseY + 15 >> 4;
			// Clamps the box to the rasterizer clip rectangle; maxX and maxY act as exclusive
			// ends, because the spans below are min minus max.
			if (minX < Rasterizer3.clipLeft) {
				minX = Rasterizer3.clipLeft;
			}
			if (maxX > Rasterizer3.clipRight) {
				maxX = Rasterizer3.clipRight;
			}
			if (minY < Rasterizer3.clipTop) {
				minY = Rasterizer3.clipTop;
			}
			if (maxY > Rasterizer3.clipBottom) {
				maxY = Rasterizer3.clipBottom;
			}
			// spanX and spanY are negative pixel counts that the loops step up to 0; a box that
			// clipping has emptied fails these tests, and nothing is drawn.
			int spanX = minX - maxX;
			if (spanX < 0) {
				int spanY = minY - maxY;
				if (spanY < 0) {
					// rowIdx indexes the first box pixel of the current row in Rasterizer3.pixels,
					// which holds Rasterizer3.width pixels per row.
					int rowIdx = Rasterizer3.width * minY + minX;
					// stepSin and stepCos are the texture steps per screen pixel: sin and cos
					// times 16777216 / zoom, so at angle 0, zoom 4096 gives 4096 (one texel per
					// pixel) and zoom 8192 gives 2048.
					double invZoom = 1.6777216E7D / zoomD;
					int stepSin = (int) Math.floor(Math.sin(angleRad) * invZoom + 0.5D);
					int stepCos = (int) Math.floor(Math.cos(angleRad) * invZoom + 0.5D);
					// colOffset and rowOffset point at the centre of the box's first pixel (+8
					// sixteenths) relative to the base point, so texels are sampled at pixel
					// centres.
					int colOffset = (minX << 4) + 8 - baseX;
					int rowOffset = (minY << 4) + 8 - baseY;
					// Texture coordinates are 20.12 fixed point; each branch clips a row for one sign of the steps.
					int rowStartX = (localX << 8) - (rowOffset * stepSin >> 4);
					int rowStartY = (localY << 8) + (rowOffset * stepCos >> 4);
					// With stepCos 0 a row moves only in texture Y, so texture X stays fixed for
					// the row and is bounds-checked once per row.
					if (stepCos == 0) {
						// Both steps round to 0 only for zoom above about 2^25; every pixel then
						// maps to one texel, so each row is either skipped or filled with it.
						if (stepSin == 0) {
							for (; spanY < 0; ++spanY) {
								if (rowStartX >= 0 && rowStartY >= 0 && rowStartX - (sprite.width << 12) < 0
										&& rowStartY - (sprite.height << 12) < 0) {
									int idx = rowIdx;
									for (int n = spanX; n < 0; n++) {
										int pixel = sprite.pixels[(rowStartY >> 12) * sprite.width + (rowStartX >> 12)];
										// A zero pixel is left undrawn but idx still advances to
										// keep later pixels aligned; drawn pixels get their alpha
										// forced to 0xff.
										if (pixel != 0) {
											Rasterizer3.pixels[idx] = pixel | 0xff000000;
											++idx;
										} else {
											++idx;
										}
									}
								}
								rowIdx += Rasterizer3.width;
							}
						} else if (stepSin < 0) {
							for (; spanY < 0; ++spanY) {
								int texY = (colOffset * stepSin >> 4) + rowStartY;
								if (rowStartX >= 0 && rowStartX - (sprite.width << 12) < 0) {
									int overflow = texY - (sprite.height << 12);
									int count;
									int idx;
									if (overflow >= 0) {
										// skip is the number of pixels needed to bring texY back
										// inside; e.g. stepSin -4096 with overflow 0 gives skip 1,
										// moving texY to (height - 1) << 12.
										int skip = (stepSin - overflow) / stepSin;
										count = spanX + skip;
										texY += stepSin * skip;
										idx = skip + rowIdx;
									} else {
										count = spanX;
										idx = rowIdx;
									}
									// limit is minus the number of samples left before texY drops
									// below 0; e.g. texY 36864 with step -4096 gives (36864 +
									// 4096) / -4096 = -10, ten pixels. Keeping the larger of limit
									// and count ends the row at whichever edge comes first.
									int limit = (texY - stepSin) / stepSin;
									if (limit > count) {
										count = limit;
									}
									for (; count < 0; count++) {
										int pixel = sprite.pixels[(texY >> 12) * sprite.width + (rowStartX >> 12)];
										if (pixel != 0) {
											Rasterizer3.pixels[idx] = pixel | 0xff000000;
											++idx;
										} else {
											++idx;
										}
										texY += stepSin;
									}
								}
								// Stepping down one screen row moves the texture coordinate by
								// (-stepSin, +stepCos).
								rowStartX -= stepSin;
								rowIdx += Rasterizer3.width;
							}
						} else {
							// Positive stepSin mirrors the case above: texY is clipped below 0 at
							// the start and at height << 12 at the end.
							for (; spanY < 0; ++spanY) {
								int texY = (colOffset * stepSin >> 4) + rowStartY;
								if (rowStartX >= 0 && rowStartX - (sprite.width << 12) < 0) {
									int count;
									int idx;
									if (texY < 0) {
										// skip is ceil(-texY / stepSin); e.g. texY -5000 with step
										// 4096 gives (4095 + 5000) / 4096 = 2, moving texY to
										// 3192.
										int skip = (stepSin - 1 - texY) / stepSin;
										count = spanX + skip;
										texY += stepSin * skip;
										idx = skip + rowIdx;
									} else {
										count = spanX;
										idx = rowIdx;
									}
									// Continuing the example with height 10: (3192 + 1 - 40960 -
									// 4096) / 4096 truncates to -10, so the ten samples 3192 to
									// 40056 all stay below 40960.
									int limit = (texY + 1 - (sprite.height << 12) - stepSin) / stepSin;
									if (limit > count) {
										count = limit;
									}
									for (; count < 0; count++) {
										int pixel = sprite.pixels[(texY >> 12) * sprite.width + (rowStartX >> 12)];
										if (pixel != 0) {
											Rasterizer3.pixels[idx] = pixel | 0xff000000;
											++idx;
										} else {
											++idx;
										}
										texY += stepSin;
									}
								}
								rowStartX -= stepSin;
								rowIdx += Rasterizer3.width;
							}
						}
					} else if (stepCos < 0) {
						if (stepSin == 0) {
							for (; spanY < 0; ++spanY) {
								int texX = (colOffset * stepCos >> 4) + rowStartX;
								if (rowStartY >= 0 && rowStartY - (sprite.height << 12) < 0) {
									int overflow = texX - (sprite.width << 12);
									int count;
									int idx;
									if (overflow >= 0) {
										int skip = (stepCos - overflow) / stepCos;
										count = spanX + skip;
										texX += stepCos * skip;
										idx = skip + rowIdx;
									} else {
										count = spanX;
										idx = rowIdx;
									}
									int limit = (texX - stepCos) / stepCos;
									if (limit > count) {
										count = limit;
									}
									for (; count < 0; count++) {
										int pixel = sprite.pixels[(rowStartY >> 12) * sprite.width + (texX >> 12)];
										if (pixel != 0) {
											Rasterizer3.pixels[idx] = pixel | 0xff000000;
											++idx;
										} else {
											++idx;
										}
										texX += stepCos;
									}
								}
								rowStartY += stepCos;
								rowIdx += Rasterizer3.width;
							}
						} else if (stepSin < 0) {
							// Both coordinates move along the row: X is clipped first, then Y, and
							// the Y skip advances texX, texY and idx together so they stay in
							// step; count ends at the nearest of the edge limits.
							for (; spanY < 0; ++spanY) {
								int texX = (colOffset * stepCos >> 4) + rowStartX;
								int texY = (colOffset * stepSin >> 4) + rowStartY;
								int overflowX = texX - (sprite.width << 12);
								int count;
								int idx;
								if (overflowX >= 0) {
									int skip = (stepCos - overflowX) / stepCos;
									count = spanX + skip;
									texX += stepCos * skip;
									texY += stepSin * skip;
									idx = skip + rowIdx;
								} else {
									count = spanX;
									idx = rowIdx;
								}
								int limit = (texX - stepCos) / stepCos;
								if (limit > count) {
									count = limit;
								}
								int overflowY = texY - (sprite.height << 12);
								if (overflowY >= 0) {
									int skipY = (stepSin - overflowY) / stepSin;
									count += skipY;
									texX += stepCos * skipY;
									texY += stepSin * skipY;
									idx += skipY;
								}
								int limitY = (texY - stepSin) / stepSin;
								if (limitY > count) {
									count = limitY;
								}
								for (; count < 0; count++) {
									int pixel = sprite.pixels[(texY >> 12) * sprite.width + (texX >> 12)];
									if (pixel != 0) {
										Rasterizer3.pixels[idx] = pixel | 0xff000000;
										++idx;
									} else {
										++idx;
									}
									texX += stepCos;
									texY += stepSin;
								}
								rowStartX -= stepSin;
								rowStartY += stepCos;
								rowIdx += Rasterizer3.width;
							}
						} else {
							for (; spanY < 0; ++spanY) {
								int texX = (colOffset * stepCos >> 4) + rowStartX;
								int texY = (colOffset * stepSin >> 4) + rowStartY;
								int overflowX = texX - (sprite.width << 12);
								int count;
								int idx;
								if (overflowX >= 0) {
									int skip = (stepCos - overflowX) / stepCos;
									count = spanX + skip;
									texX += stepCos * skip;
									texY += stepSin * skip;
									idx = skip + rowIdx;
								} else {
									count = spanX;
									idx = rowIdx;
								}
								int limit = (texX - stepCos) / stepCos;
								if (limit > count) {
									count = limit;
								}
								if (texY < 0) {
									int skipY = (stepSin - 1 - texY) / stepSin;
									count += skipY;
									texX += stepCos * skipY;
									texY += stepSin * skipY;
									idx += skipY;
								}
								int limitY = (texY + 1 - (sprite.height << 12) - stepSin) / stepSin;
								if (limitY > count) {
									count = limitY;
								}
								for (; count < 0; count++) {
									int pixel = sprite.pixels[(texY >> 12) * sprite.width + (texX >> 12)];
									if (pixel != 0) {
										Rasterizer3.pixels[idx] = pixel | 0xff000000;
										++idx;
									} else {
										++idx;
									}
									texX += stepCos;
									texY += stepSin;
								}
								rowStartX -= stepSin;
								rowStartY += stepCos;
								rowIdx += Rasterizer3.width;
							}
						}
					} else if (stepSin == 0) {
						for (; spanY < 0; ++spanY) {
							int texX = (colOffset * stepCos >> 4) + rowStartX;
							if (rowStartY >= 0 && rowStartY - (sprite.height << 12) < 0) {
								int count;
								int idx;
								if (texX < 0) {
									int skip = (stepCos - 1 - texX) / stepCos;
									count = spanX + skip;
									texX += stepCos * skip;
									idx = skip + rowIdx;
								} else {
									count = spanX;
									idx = rowIdx;
								}
								int limit = (texX + 1 - (sprite.width << 12) - stepCos) / stepCos;
								if (limit > count) {
									count = limit;
								}
								for (; count < 0; count++) {
									int pixel = sprite.pixels[(rowStartY >> 12) * sprite.width + (texX >> 12)];
									if (pixel != 0) {
										Rasterizer3.pixels[idx] = pixel | 0xff000000;
										++idx;
									} else {
										++idx;
									}
									texX += stepCos;
								}
							}
							rowStartY += stepCos;
							rowIdx += Rasterizer3.width;
						}
					} else if (stepSin < 0) {
						for (; spanY < 0; ++spanY) {
							int texX = (colOffset * stepCos >> 4) + rowStartX;
							int texY = (colOffset * stepSin >> 4) + rowStartY;
							int count;
							int idx;
							if (texX < 0) {
								int skip = (stepCos - 1 - texX) / stepCos;
								count = spanX + skip;
								texX += stepCos * skip;
								texY += stepSin * skip;
								idx = skip + rowIdx;
							} else {
								count = spanX;
								idx = rowIdx;
							}
							int limit = (texX + 1 - (sprite.width << 12) - stepCos) / stepCos;
							if (limit > count) {
								count = limit;
							}
							int overflowY = texY - (sprite.height << 12);
							if (overflowY >= 0) {
								int skipY = (stepSin - overflowY) / stepSin;
								count += skipY;
								texX += stepCos * skipY;
								texY += stepSin * skipY;
								idx += skipY;
							}
							int limitY = (texY - stepSin) / stepSin;
							if (limitY > count) {
								count = limitY;
							}
							for (; count < 0; count++) {
								int pixel = sprite.pixels[(texY >> 12) * sprite.width + (texX >> 12)];
								if (pixel != 0) {
									Rasterizer3.pixels[idx] = pixel | 0xff000000;
									++idx;
								} else {
									++idx;
								}
								texX += stepCos;
								texY += stepSin;
							}
							rowStartX -= stepSin;
							rowStartY += stepCos;
							rowIdx += Rasterizer3.width;
						}
					} else {
						// Both steps positive: each coordinate is clipped below 0 at the start and
						// at the sprite's width or height at the end.
						for (; spanY < 0; ++spanY) {
							int texX = (colOffset * stepCos >> 4) + rowStartX;
							int texY = (colOffset * stepSin >> 4) + rowStartY;
							int count;
							int idx;
							if (texX < 0) {
								int skip = (stepCos - 1 - texX) / stepCos;
								count = spanX + skip;
								texX += stepCos * skip;
								texY += stepSin * skip;
								idx = skip + rowIdx;
							} else {
								count = spanX;
								idx = rowIdx;
							}
							int limit = (texX + 1 - (sprite.width << 12) - stepCos) / stepCos;
							if (limit > count) {
								count = limit;
							}
							if (texY < 0) {
								int skipY = (stepSin - 1 - texY) / stepSin;
								count += skipY;
								texX += stepCos * skipY;
								texY += stepSin * skipY;
								idx += skipY;
							}
							int limitY = (texY + 1 - (sprite.height << 12) - stepSin) / stepSin;
							if (limitY > count) {
								count = limitY;
							}
							for (; count < 0; count++) {
								int pixel = sprite.pixels[(texY >> 12) * sprite.width + (texX >> 12)];
								if (pixel != 0) {
									Rasterizer3.pixels[idx] = pixel | 0xff000000;
									++idx;
								} else {
									++idx;
								}
								texX += stepCos;
								texY += stepSin;
							}
							rowStartX -= stepSin;
							rowStartY += stepCos;
							rowIdx += Rasterizer3.width;
						}
					}
				}
			}
		}
	}

	/**
	 * Clamps level to 0..127 before passing it to UserSettings.setSoundEffectVolumeOf for
	 * ItemCategory.displayCache, so 200 becomes 127 and -5 becomes 0; guard is not read.
	 */
	static final void setClampedLevel(int level, int guard) {
		try {
			level = Math.min(Math.max(level, 0), 127);
			UserSettings.setSoundEffectVolumeOf(ItemCategory.displayCache, level, 1419284958);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lj.na()");
		}
	}

}
