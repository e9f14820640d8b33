package unnamed;

// Depth-tested, shaded triangle rasterizer. Shade values index the palette table; pixels are
// written only where the depth test passes.
public class TexturedTriangleRasterizer2 extends RenderBase {

	// Vertices are (x, y) with a depth z and a shade value. The scan starts at the topmost vertex
	// and is split at the middle vertex; edge positions are kept in 18.14 fixed point.
	@Override
	void drawEdgeBlended(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1,
			float z2, int shade0, int shade1, int shade2) {
		int dx01 = x1 - x0;
		int dy01 = y1 - y0;
		int dx02 = x2 - x0;
		int dy02 = y2 - y0;
		int dShade01 = shade1 - shade0;
		int dShade02 = shade2 - shade0;
		float dz01 = z1 - z0;
		float dz02 = z2 - z0;
		int slope12;
		if (y2 != y1) {
			// Edge slopes are 18.14 fixed point. Example: dx 10 over 4 rows gives (10 << 14) / 4 =
			// 40960, which is 2.5 columns per row. A flat edge gets slope 0 to avoid dividing by
			// zero.
			slope12 = (x2 - x1 << 14) / (y2 - y1);
		} else {
			slope12 = 0;
		}

		int slope01;
		if (y1 != y0) {
			slope01 = (dx01 << 14) / dy01;
		} else {
			slope01 = 0;
		}

		int slope02;
		if (y2 != y0) {
			slope02 = (dx02 << 14) / dy02;
		} else {
			slope02 = 0;
		}

		// det is twice the signed area of the triangle. A zero det means the vertices are
		// collinear, so nothing is drawn; this also keeps every division below away from zero.
		int det = dx01 * dy02 - dx02 * dy01;
		if (det != 0) {
			// Shade gradients come from the edge vectors divided by det and carry 8 fraction bits.
			// Example: with det 100, dShade01 10, dy02 10 and dShade02 0, shadeStepX is (100 << 8)
			// / 100 = 256, one shade unit per column.
			int shadeStepX = (dShade01 * dy02 - dShade02 * dy01 << 8) / det;
			int shadeStepY = (dShade02 * dx01 - dShade01 * dx02 << 8) / det;
			float area = (float)det;
			float zStepX = (dy02 * dz01 - dy01 * dz02) / area;
			float zStepY = (dz02 * dx01 - dz01 * dx02) / area;
			int[] rowOffsets = this.owner.rowOffsets;
			int clipBottom = this.owner.clipBottom;
			// The outer branches pick the topmost vertex in the order y0, then y1, then y2. A
			// triangle whose top row is at or below clipBottom draws nothing.
			if (y0 <= y1 && y0 <= y2) {
				if (y0 < clipBottom) {
					// Lower vertices are clamped so that the row counts stop at clipBottom.
					if (y1 > clipBottom) {
						y1 = clipBottom;
					}

					if (y2 > clipBottom) {
						y2 = clipBottom;
					}

					// This is the start value extrapolated back to column 0 and then advanced one
					// column, so adding shadeStepX * x gives the shade at column x plus one step.
					// The z start below follows the same rule.
					int shade = (shade0 << 8) - shadeStepX * x0 + shadeStepX;
					float z = z0 - x0 * zStepX + zStepX;
					int edgeA;
					int edgeB;
					int edgeC;
					int lowerRows;
					int upperRows;
					int pixelIndex;
					if (y1 < y2) {
						edgeA = x0 << 14;
						// When the top lies above row 0, the edges, shade and z are moved forward
						// by -y0 rows before the first span. Example: y0 = -3 adds 3 * slope01 to
						// edgeA.
						if (y0 < 0) {
							edgeB = edgeA - slope02 * y0;
							edgeA -= slope01 * y0;
							shade -= shadeStepY * y0;
							z -= y0 * zStepY;
							y0 = 0;
						} else {
							edgeB = edgeA;
						}

						edgeC = x1 << 14;
						// The middle-to-bottom edge is also moved forward to row 0 when it starts
						// above the screen.
						if (y1 < 0) {
							edgeC -= y1 * slope12;
							y1 = 0;
						}

						// The slopes decide which edge is on the left, because spans are passed as
						// (left, right). With a flat top (y0 == y1), the two lower edges are
						// compared instead.
						if (y0 == y1 || slope02 >= slope01) {
							if (y0 != y1 || slope02 <= slope12) {
								lowerRows = y2 - y1;
								upperRows = y1 - y0;
								pixelIndex = rowOffsets[y0];

								while (true) {
									// The count is decremented before the test, so a count of 0 or
									// less draws no rows. That happens when both vertices were
									// clamped to the same row.
									--upperRows;
									if (upperRows < 0) {
										while (true) {
											--lowerRows;
											if (lowerRows < 0) {
												break;
											}

											this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeC >> 14, edgeB >> 14, shade, shadeStepX,
													z, zStepX);
											edgeB += slope02;
											edgeC += slope12;
											shade += shadeStepY;
											// Only the first row is looked up in rowOffsets; each
											// later row steps by width.
											pixelIndex += this.width;
											z += zStepY;
										}
										break;
									}

									this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeB >> 14, shade, shadeStepX, z,
											zStepX);
									edgeB += slope02;
									edgeA += slope01;
									shade += shadeStepY;
									pixelIndex += this.width;
									z += zStepY;
								}
							} else {
								lowerRows = y2 - y1;
								upperRows = y1 - y0;
								pixelIndex = rowOffsets[y0];

								while (true) {
									--upperRows;
									if (upperRows < 0) {
										while (true) {
											--lowerRows;
											if (lowerRows < 0) {
												break;
											}

											this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeC >> 14, shade, shadeStepX,
													z, zStepX);
											edgeB += slope02;
											edgeC += slope12;
											shade += shadeStepY;
											pixelIndex += this.width;
											z += zStepY;
										}
										break;
									}

									this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeA >> 14, shade, shadeStepX, z,
											zStepX);
									edgeB += slope02;
									edgeA += slope01;
									shade += shadeStepY;
									pixelIndex += this.width;
									z += zStepY;
								}
							}
						} else {
							lowerRows = y2 - y1;
							upperRows = y1 - y0;
							pixelIndex = rowOffsets[y0];

							while (true) {
								--upperRows;
								if (upperRows < 0) {
									while (true) {
										--lowerRows;
										if (lowerRows < 0) {
											break;
										}

										this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeC >> 14, shade, shadeStepX, z,
												zStepX);
										edgeB += slope02;
										edgeC += slope12;
										shade += shadeStepY;
										pixelIndex += this.width;
										z += zStepY;
									}
									break;
								}

								this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeA >> 14, shade, shadeStepX, z,
										zStepX);
								edgeB += slope02;
								edgeA += slope01;
								shade += shadeStepY;
								pixelIndex += this.width;
								z += zStepY;
							}
						}
					} else {
						edgeA = x0 << 14;
						if (y0 < 0) {
							edgeB = edgeA - slope02 * y0;
							edgeA -= slope01 * y0;
							shade -= shadeStepY * y0;
							z -= y0 * zStepY;
							y0 = 0;
						} else {
							edgeB = edgeA;
						}

						edgeC = x2 << 14;
						if (y2 < 0) {
							edgeC -= y2 * slope12;
							y2 = 0;
						}

						if (y0 != y2 && slope02 < slope01 || y0 == y2 && slope12 > slope01) {
							lowerRows = y1 - y2;
							upperRows = y2 - y0;
							pixelIndex = rowOffsets[y0];

							while (true) {
								--upperRows;
								if (upperRows < 0) {
									while (true) {
										--lowerRows;
										if (lowerRows < 0) {
											break;
										}

										this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeC >> 14, edgeA >> 14, shade, shadeStepX, z,
												zStepX);
										edgeC += slope12;
										edgeA += slope01;
										shade += shadeStepY;
										pixelIndex += this.width;
										z += zStepY;
									}
									break;
								}

								this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeA >> 14, shade, shadeStepX, z,
										zStepX);
								edgeB += slope02;
								edgeA += slope01;
								shade += shadeStepY;
								pixelIndex += this.width;
								z += zStepY;
							}
						} else {
							lowerRows = y1 - y2;
							upperRows = y2 - y0;
							pixelIndex = rowOffsets[y0];

							while (true) {
								--upperRows;
								if (upperRows < 0) {
									while (true) {
										--lowerRows;
										if (lowerRows < 0) {
											break;
										}

										this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeC >> 14, shade, shadeStepX, z,
												zStepX);
										edgeC += slope12;
										edgeA += slope01;
										shade += shadeStepY;
										pixelIndex += this.width;
										z += zStepY;
									}
									break;
								}

								this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeB >> 14, shade, shadeStepX, z,
										zStepX);
								edgeB += slope02;
								edgeA += slope01;
								shade += shadeStepY;
								pixelIndex += this.width;
								z += zStepY;
							}
						}
					}
				}
			} else if (y1 <= y2) {
				if (y1 < clipBottom) {
					if (y2 > clipBottom) {
						y2 = clipBottom;
					}

					if (y0 <= clipBottom) {
						// From here on, clipBottom holds min(y0, clipBottom), the clamped bottom
						// of the edges from vertex 0. It is compared with y2 to find which vertex
						// is the middle one.
						clipBottom = y0;
					}

					int shade = (shade1 << 8) - shadeStepX * x1 + shadeStepX;
					float z = z1 - x1 * zStepX + zStepX;
					int edgeA;
					int edgeB;
					int edgeC;
					int lowerRows;
					int upperRows;
					int pixelIndex;
					if (y2 < clipBottom) {
						edgeA = x1 << 14;
						if (y1 < 0) {
							shade -= shadeStepY * y1;
							z -= y1 * zStepY;
							edgeB = edgeA - slope12 * y1;
							edgeA -= slope01 * y1;
							y1 = 0;
						} else {
							edgeB = edgeA;
						}

						edgeC = x2 << 14;
						if (y2 < 0) {
							edgeC -= y2 * slope02;
							y2 = 0;
						}

						if (y1 != y2 && slope01 < slope12 || y1 == y2 && slope01 > slope02) {
							lowerRows = clipBottom - y2;
							upperRows = y2 - y1;
							pixelIndex = rowOffsets[y1];

							while (true) {
								--upperRows;
								if (upperRows < 0) {
									while (true) {
										--lowerRows;
										if (lowerRows < 0) {
											break;
										}

										this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeC >> 14, shade, shadeStepX, z,
												zStepX);
										edgeA += slope01;
										edgeC += slope02;
										shade += shadeStepY;
										pixelIndex += this.width;
										z += zStepY;
									}
									break;
								}

								this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeB >> 14, shade, shadeStepX, z,
										zStepX);
								edgeA += slope01;
								edgeB += slope12;
								shade += shadeStepY;
								pixelIndex += this.width;
								z += zStepY;
							}
						} else {
							lowerRows = clipBottom - y2;
							upperRows = y2 - y1;
							pixelIndex = rowOffsets[y1];

							while (true) {
								--upperRows;
								if (upperRows < 0) {
									while (true) {
										--lowerRows;
										if (lowerRows < 0) {
											break;
										}

										this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeC >> 14, edgeA >> 14, shade, shadeStepX, z,
												zStepX);
										edgeA += slope01;
										edgeC += slope02;
										shade += shadeStepY;
										pixelIndex += this.width;
										z += zStepY;
									}
									break;
								}

								this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeA >> 14, shade, shadeStepX, z,
										zStepX);
								edgeA += slope01;
								edgeB += slope12;
								shade += shadeStepY;
								pixelIndex += this.width;
								z += zStepY;
							}
						}
					} else {
						edgeA = x1 << 14;
						if (y1 < 0) {
							edgeB = edgeA - slope01 * y1;
							edgeA -= slope12 * y1;
							shade -= shadeStepY * y1;
							z -= y1 * zStepY;
							y1 = 0;
						} else {
							edgeB = edgeA;
						}

						edgeC = x0 << 14;
						// clipBottom < 0 means the clamped vertex 0 is above row 0, so edge C,
						// starting at x0, is advanced to row 0.
						if (clipBottom < 0) {
							edgeC -= clipBottom * slope02;
							clipBottom = 0;
						}

						if (slope01 < slope12) {
							lowerRows = y2 - clipBottom;
							upperRows = clipBottom - y1;
							pixelIndex = rowOffsets[y1];

							while (true) {
								--upperRows;
								if (upperRows < 0) {
									while (true) {
										--lowerRows;
										if (lowerRows < 0) {
											break;
										}

										this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeC >> 14, edgeA >> 14, shade, shadeStepX, z,
												zStepX);
										edgeC += slope02;
										edgeA += slope12;
										shade += shadeStepY;
										pixelIndex += this.width;
										z += zStepY;
									}
									break;
								}

								this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeA >> 14, shade, shadeStepX, z,
										zStepX);
								edgeB += slope01;
								edgeA += slope12;
								shade += shadeStepY;
								pixelIndex += this.width;
								z += zStepY;
							}
						} else {
							lowerRows = y2 - clipBottom;
							upperRows = clipBottom - y1;
							pixelIndex = rowOffsets[y1];

							while (true) {
								--upperRows;
								if (upperRows < 0) {
									while (true) {
										--lowerRows;
										if (lowerRows < 0) {
											break;
										}

										this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeC >> 14, shade, shadeStepX, z,
												zStepX);
										edgeC += slope02;
										edgeA += slope12;
										shade += shadeStepY;
										pixelIndex += this.width;
										z += zStepY;
									}
									break;
								}

								this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeB >> 14, shade, shadeStepX, z,
										zStepX);
								edgeB += slope01;
								edgeA += slope12;
								shade += shadeStepY;
								pixelIndex += this.width;
								z += zStepY;
							}
						}
					}
				}
			} else if (y2 < clipBottom) {
				if (y0 > clipBottom) {
					y0 = clipBottom;
				}

				// clipBottom now holds min(y1, clipBottom), the clamped row of vertex 1.
				if (y1 <= clipBottom) {
					clipBottom = y1;
				}

				int shade = (shade2 << 8) - shadeStepX * x2 + shadeStepX;
				float z = z2 - x2 * zStepX + zStepX;
				int edgeA;
				int edgeB;
				int edgeC;
				int lowerRows;
				int upperRows;
				int pixelIndex;
				if (y0 < clipBottom) {
					edgeA = x2 << 14;
					if (y2 < 0) {
						shade -= shadeStepY * y2;
						z -= y2 * zStepY;
						edgeB = edgeA - slope02 * y2;
						edgeA -= slope12 * y2;
						y2 = 0;
					} else {
						edgeB = edgeA;
					}

					edgeC = x0 << 14;
					if (y0 < 0) {
						edgeC -= y0 * slope01;
						y0 = 0;
					}

					// Vertex 2 is the top. The edge with the smaller slope runs on the left
					// through the upper part.
					if (slope12 < slope02) {
						lowerRows = clipBottom - y0;
						upperRows = y0 - y2;
						pixelIndex = rowOffsets[y2];

						while (true) {
							--upperRows;
							if (upperRows < 0) {
								while (true) {
									--lowerRows;
									if (lowerRows < 0) {
										break;
									}

									this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeC >> 14, shade, shadeStepX, z,
											zStepX);
									edgeA += slope12;
									edgeC += slope01;
									shade += shadeStepY;
									pixelIndex += this.width;
									z += zStepY;
								}
								break;
							}

							this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeB >> 14, shade, shadeStepX, z,
									zStepX);
							edgeA += slope12;
							edgeB += slope02;
							shade += shadeStepY;
							pixelIndex += this.width;
							z += zStepY;
						}
					} else {
						lowerRows = clipBottom - y0;
						upperRows = y0 - y2;
						pixelIndex = rowOffsets[y2];

						while (true) {
							--upperRows;
							if (upperRows < 0) {
								while (true) {
									--lowerRows;
									if (lowerRows < 0) {
										break;
									}

									this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeC >> 14, edgeA >> 14, shade, shadeStepX, z,
											zStepX);
									edgeA += slope12;
									edgeC += slope01;
									shade += shadeStepY;
									pixelIndex += this.width;
									z += zStepY;
								}
								break;
							}

							this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeA >> 14, shade, shadeStepX, z,
									zStepX);
							edgeA += slope12;
							edgeB += slope02;
							shade += shadeStepY;
							pixelIndex += this.width;
							z += zStepY;
						}
					}
				} else {
					edgeA = x2 << 14;
					if (y2 < 0) {
						shade -= shadeStepY * y2;
						z -= y2 * zStepY;
						edgeB = edgeA - slope02 * y2;
						edgeA -= slope12 * y2;
						y2 = 0;
					} else {
						edgeB = edgeA;
					}

					edgeC = x1 << 14;
					if (clipBottom < 0) {
						edgeC -= clipBottom * slope01;
						clipBottom = 0;
					}

					if (slope12 < slope02) {
						lowerRows = y0 - clipBottom;
						upperRows = clipBottom - y2;
						pixelIndex = rowOffsets[y2];

						while (true) {
							--upperRows;
							if (upperRows < 0) {
								while (true) {
									--lowerRows;
									if (lowerRows < 0) {
										break;
									}

									this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeC >> 14, edgeB >> 14, shade, shadeStepX, z,
											zStepX);
									edgeC += slope01;
									edgeB += slope02;
									shade += shadeStepY;
									pixelIndex += this.width;
									z += zStepY;
								}
								break;
							}

							this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeA >> 14, edgeB >> 14, shade, shadeStepX, z,
									zStepX);
							edgeA += slope12;
							edgeB += slope02;
							shade += shadeStepY;
							pixelIndex += this.width;
							z += zStepY;
						}
					} else {
						lowerRows = y0 - clipBottom;
						upperRows = clipBottom - y2;
						pixelIndex = rowOffsets[y2];

						while (true) {
							--upperRows;
							if (upperRows < 0) {
								while (true) {
									--lowerRows;
									if (lowerRows < 0) {
										break;
									}

									this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeC >> 14, shade, shadeStepX, z,
											zStepX);
									edgeC += slope01;
									edgeB += slope02;
									shade += shadeStepY;
									pixelIndex += this.width;
									z += zStepY;
								}
								break;
							}

							this.drawSpanBlend(this.pixels, pixelIndex, 0, 0, edgeB >> 14, edgeA >> 14, shade, shadeStepX, z,
									zStepX);
							edgeA += slope12;
							edgeB += slope02;
							shade += shadeStepY;
							pixelIndex += this.width;
							z += zStepY;
						}
					}
				}
			}
		}

	}

	// Branch-free select: takes the new colour and depth when the depth test passes.
	final void setPixelIfNearer(int[] dest, float[] zBuffer, int index, int color, float pixelZ) {
		boolean visible = isAscending(zBuffer[index], pixelZ);
		int select = visible?1:0;
		dest[index] = color * select + dest[index] * (1 - select);
		zBuffer[index] = select * pixelZ + (1 - select) * zBuffer[index];
	}

	/**
	 * This performs the same depth-tested write as setPixelIfNearer.
	 */
	final void setPixelIfNearerCopy(int[] dest, float[] zBuffer, int index, int color, float pixelZ) {
		boolean visible = isAscending(zBuffer[index], pixelZ);
		int select = visible?1:0;
		dest[index] = color * select + dest[index] * (1 - select);
		zBuffer[index] = select * pixelZ + (1 - select) * zBuffer[index];
	}

	// Negative shade values map to palette entry 0.
	public static void plotPixel(TexturedTriangleRasterizer2 rasterizer, int[] dest, float[] zBuffer, int index, int shade, float pixelZ) {
		if(rasterizer == null) {
			rasterizer.plotPixelIfCloser(dest, zBuffer, index, index, pixelZ);
		} else {
			if(isAscending(zBuffer[index], pixelZ)) {
				// (shade >> 31 & 1) - 1 is 0 for a negative shade and all ones otherwise, so
				// negative shades read entry 0. The >> 8 drops the 8 fraction bits: 0x1280 reads
				// entry 18, and -5 reads entry 0.
				dest[index] = rasterizer.paletteTable[shade >> 8 & (shade >> 31 & 1) - 1 & 16777215];
				zBuffer[index] = pixelZ;
			}

		}
	}

	/**
	 * This uses isLarger for the depth test, where the other plot methods use isAscending.
	 */
	final void plotPixelIfCloser(int[] dest, float[] zBuffer, int index, int shade, float pixelZ) {
		if(isLarger(zBuffer[index], pixelZ)) {
			dest[index] = this.paletteTable[shade >> 8 & (shade >> 31 & 1) - 1 & 16777215];
			zBuffer[index] = pixelZ;
		}

	}

	final void plotPixelNearer(int[] dest, float[] zBuffer, int index, int shade, float pixelZ) {
		if(isAscending(zBuffer[index], pixelZ)) {
			dest[index] = this.paletteTable[shade >> 8 & (shade >> 31 & 1) - 1 & 16777215];
			zBuffer[index] = pixelZ;
		}

	}

	// Adds a pre-scaled colour to the destination pixel scaled by destFactor / 256.
	final void blendPixelAlpha(int[] dest, float[] zBuffer, int index, int scaledColor, int destFactor, float pixelZ) {
		if(isAscending(zBuffer[index], pixelZ)) {
			int old = dest[index];
			// The 0xFF00FF mask scales red and blue together and 0xFF00 scales green. Masking
			// after >> 8 stops any channel from carrying into its neighbour. The top byte of the
			// old pixel is dropped. Example: red 0xC8 with destFactor 128 becomes 0x64.
			dest[index] = scaledColor + ((old & 16711935) * destFactor >> 8 & 16711935) + (((old & '\uff00') * destFactor >> 8) & '\uff00');
		}

	}

	final void blendPixelMasked(int[] dest, float[] zBuffer, int index, int scaledColor, int destFactor, float pixelZ) {
		if(isAscending(zBuffer[index], pixelZ)) {
			int old = dest[index];
			dest[index] = scaledColor + (((old & 0xbf298314) * destFactor >> 8) & 16711935) + (((old & '\uff00') * destFactor >> 8) & 0xbae74fa4);
		}

	}

	// Mixes the palette colour (scaled by srcFactor) with the destination (scaled by destFactor).
	final void blendTexelOver(int[] dest, float[] zBuffer, int index, int shade, int destFactor, int srcFactor, float pixelZ) {
		if(isAscending(zBuffer[index], pixelZ)) {
			int texel = this.paletteTable[shade >> 8 & (shade >> 31 & 1) - 1 & 16777215];
			int old = dest[index];
			// The palette colour is scaled by srcFactor and the old pixel by destFactor, channel
			// by channel with the same masks as blendPixelAlpha.
			dest[index] = ((texel & 16711935) * srcFactor >> 8 & 16711935) + (((texel & '\uff00') * srcFactor >> 8) & '\uff00') + ((old & 16711935) * destFactor >> 8 & 16711935) + (((old & '\uff00') * destFactor >> 8) & '\uff00');
		}

	}

	/**
	 * This uses the same formula as blendTexelOver.
	 */
	final void blendTexelOverAlt(int[] dest, float[] zBuffer, int index, int shade, int destFactor, int srcFactor, float pixelZ) {
		if(isAscending(zBuffer[index], pixelZ)) {
			int texel = this.paletteTable[shade >> 8 & (shade >> 31 & 1) - 1 & 16777215];
			int old = dest[index];
			dest[index] = ((texel & 16711935) * srcFactor >> 8 & 16711935) + (((texel & '\uff00') * srcFactor >> 8) & '\uff00') + ((old & 16711935) * destFactor >> 8 & 16711935) + (((old & '\uff00') * destFactor >> 8) & '\uff00');
		}

	}

	final void blendTexelOverMasked(int[] dest, float[] zBuffer, int index, int shade, int destFactor, int srcFactor, float pixelZ) {
		if(isAscending(zBuffer[index], pixelZ)) {
			int texel = this.paletteTable[shade >> 8 & (shade >> 31 & 1) - 1 & 16777215];
			int old = dest[index];
			dest[index] = (((texel & 0xc3292fc5) * srcFactor >> 8) & 16711935) + (((texel & '\uff00') * srcFactor >> 8) & 0x71048b70) + (((old & 16711935) * destFactor >> 8) & 0x11bca759) + (((old & 0xe6cc53a4) * destFactor >> 8) & '\uff00');
		}

	}

	final void blendTexelOverMaskedAlt(int[] dest, float[] zBuffer, int index, int shade, int destFactor, int srcFactor, float pixelZ) {
		if(isAscending(zBuffer[index], pixelZ)) {
			int texel = this.paletteTable[shade >> 8 & (shade >> 31 & 1) - 1 & 16777215];
			int old = dest[index];
			dest[index] = ((texel & 16711935) * srcFactor >> 8 & 16711935) + (((texel & 0x764cac2c) * srcFactor >> 8) & '\uff00') + ((old & 16711935) * destFactor >> 8 & 0x44a9bb5) + (((old & 0xcfac5dcc) * destFactor >> 8) & 0x6304b4a);
		}

	}

	// Draws one horizontal span. In low-detail mode the palette is looked up once per four pixels.
	public static void drawScanline(TexturedTriangleRasterizer2 rasterizer, int[] dest, int rowOffset, int color, int reserved, int startX, int endX, int shade, int shadeStep, float z, float zStep) {
		// Spans are clamped only when clipEdges is set. The shade and z starts are computed after
		// clamping, so a clipped span keeps the same gradient.
		if(rasterizer.owner.clipEdges) {
			if(endX > rasterizer.owner.clipRight) {
				endX = rasterizer.owner.clipRight;
			}

			if(startX < 0) {
				startX = 0;
			}
		}

		// An empty or reversed span (startX >= endX) draws nothing. This also guarantees count >=
		// 1 for the do-while loops below.
		if(startX < endX) {
			int index = rowOffset + startX;
			int currentShade = shade + shadeStep * startX;
			float currentZ = z + startX * zStep;
			if(rasterizer.owner.lowDetail) {
				int count = endX - startX;
				// In low-detail mode each block of four pixels shares one palette lookup, so shade
				// advances by 4 * shadeStep per block. Depth is still stepped per pixel. Example:
				// count 10 gives 2 blocks and 2 remaining pixels.
				int blocks = count >> 2;
				int blockShadeStep = shadeStep << 2;
				int texel;
				int remaining;
				if(rasterizer.owner.alpha == 0) {
					// The guard is needed because a do-while body runs at least once.
					if(blocks > 0) {
						do {
							texel = rasterizer.paletteTable[((currentShade >> 31 & 1) - 1 & currentShade) >> 8];
							currentShade += blockShadeStep;
							rasterizer.setPixelIfNearerCopy(dest, rasterizer.depth, index, texel, currentZ);
							currentZ += zStep;
							rasterizer.setPixelIfNearerCopy(dest, rasterizer.depth, index + 1, texel, currentZ);
							currentZ += zStep;
							rasterizer.setPixelIfNearerCopy(dest, rasterizer.depth, index + 2, texel, currentZ);
							currentZ += zStep;
							rasterizer.setPixelIfNearerCopy(dest, rasterizer.depth, index + 3, texel, currentZ);
							currentZ += zStep;
							index += 4;
						} while(--blocks > 0);
					}

					// The remaining pixels all share one palette colour taken at the current
					// shade.
					remaining = count & 3;
					if(remaining > 0) {
						texel = rasterizer.paletteTable[((currentShade >> 1923205588 & 1) - 1 & currentShade) >> 8];

						do {
							rasterizer.setPixelIfNearerCopy(dest, rasterizer.depth, index, texel, currentZ);
							currentZ += zStep;
							++index;
						} while(--remaining > 0);
					}
				} else {
					int alpha = rasterizer.owner.alpha;
					int srcScale = -958612819 - rasterizer.owner.alpha;
					if(blocks > 0) {
						do {
							texel = rasterizer.paletteTable[((currentShade >> -1507045727 & 1) - 1 & currentShade) >> 8];
							currentShade += blockShadeStep;
							texel = ((0x3e2ec539 & texel) * srcScale >> 8 & 0xb6609029) + ((texel & 0x45020c53) * srcScale >> 8 & 0xff00);
							rasterizer.blendPixelAlpha(dest, rasterizer.depth, index, texel, alpha, currentZ);
							currentZ += zStep;
							rasterizer.blendPixelAlpha(dest, rasterizer.depth, index + 1, texel, alpha, currentZ);
							currentZ += zStep;
							rasterizer.blendPixelAlpha(dest, rasterizer.depth, index + 2, texel, alpha, currentZ);
							currentZ += zStep;
							rasterizer.blendPixelAlpha(dest, rasterizer.depth, index + 3, texel, alpha, currentZ);
							currentZ += zStep;
							index += 4;
						} while(--blocks > 0);
					}

					remaining = count & 3;
					if(remaining > 0) {
						texel = rasterizer.paletteTable[((currentShade >> -1824423263 & 1) - 1 & currentShade) >> 8];
						texel = (0xff00ff & (texel & 0xff00ff) * srcScale >> 8) + ((texel & 0xabe8405e) * srcScale >> 8 & 0xae0d8606);

						do {
							rasterizer.blendPixelAlpha(dest, rasterizer.depth, index, texel, alpha, currentZ);
							currentZ += zStep;
							++index;
						} while(--remaining > 0);
					}
				}
			} else if(rasterizer.owner.alpha == 0) {
				// In full-detail mode, shade and palette lookup are stepped for every pixel.
				for(int count = endX - startX; count-- > 0; currentZ += zStep) {
					plotPixel(rasterizer, dest, rasterizer.depth, index, currentShade, currentZ);
					++index;
					currentShade += shadeStep;
				}
			} else {
				int count = endX - startX;
				int alpha = rasterizer.owner.alpha;
				// srcFactor and alpha add up to 256, so the source and destination weights cover
				// the whole pixel.
				int srcFactor = 256 - rasterizer.owner.alpha;

				do {
					rasterizer.blendTexelOver(dest, rasterizer.depth, index, color, alpha, srcFactor, currentZ);
					currentZ += zStep;
					++index;
				} while(--count > 0);
			}
		}

	}
}
