package unnamed;

public class TexturedTriangleRasterizer2 extends RenderBase {

   /**
    * Fills pixels from lineOffset + startX up to lineOffset + endX - 1 with texels from texture.
    * Shade, depth and the perspective terms u, v and w are each given as a start value plus a
    * step.
    */
   public static void drawTexturedSpans(TexturedTriangleRasterizer2 rasterizer, int[] pixels, int[] texture, int ignoredA, int ignoredB, int lineOffset, int startX, int endX, int shade, int shadeDelta, float depth, float depthDelta, int uStart, int vStart, int wStart, int uDelta, int vDelta, int wDelta) {
      if(rasterizer == null) {
         rasterizer.drawTexturedSpan2(pixels, pixels, ignoredA, ignoredA, ignoredA, ignoredA, ignoredA, ignoredA, ignoredA, depth, depth, ignoredA, ignoredA, ignoredA, ignoredA, ignoredA, ignoredA);
         return;
      }

      // The span is clipped only while clipEnabled is set: endX is cut to owner.clipMax and startX
      // is raised to 0. Otherwise the caller must keep the span inside the pixel row.
      if(rasterizer.owner.clipEnabled) {
         if(endX > rasterizer.owner.clipMax) {
            endX = rasterizer.owner.clipMax;
         }

         if(startX < 0) {
            startX = 0;
         }
      }

      // An empty or reversed span, including one emptied by clipping, draws nothing.
      if(startX < endX) {
         // pixelIndex, shade and depth all start at startX, after clipping, so a clipped span
         // lines up with an unclipped one.
         int pixelIndex = lineOffset + startX;
         int shadeAcc = shade + shadeDelta * startX;
         float depthAcc = depth + startX * depthDelta;
         int length = endX - startX;
         // isDirty selects the 64x64 layout; otherwise the 128x128 layout is used. The divisor
         // shift, the clamp limit and the packing shift must all match the chosen layout.
         if(rasterizer.isDirty) {
            // 64x64 texture: texture coordinates packed as (u << 20) + v
            int offset = startX - rasterizer.owner.firstLine;
            // uDelta, vDelta and wDelta each cover 8 pixels, so an eighth of them is applied per
            // pixel to bring the numerators from owner.firstLine up to startX.
            int u = uStart + (uDelta >> 3) * offset;
            int v = vStart + (vDelta >> 3) * offset;
            int w = wStart + (wDelta >> 3) * offset;
            // u and v are divided by w only at 8-pixel boundaries, with linear steps in between.
            // This gives perspective correction without one division per pixel.
            int divisor = w >> 12;
            int startU;
            int startV;
            // A zero divisor would make the integer division throw ArithmeticException, so both
            // coordinates fall back to 0 instead.
            if(divisor != 0) {
               startU = u / divisor;
               startV = v / divisor;
               if(startU >= 0) {
                  // Only u is clamped, to the range 0 to 4032. 4032 is 63 * 64.
                  if(startU > 4032) {
                     startU = 4032;
                  }
               } else {
                  startU = 0;
               }
            } else {
               startV = 0;
               startU = 0;
            }

            // This is the sample one 8-pixel block further on. The first block interpolates from
            // the start sample toward it.
            int nextU = u + uDelta;
            int nextV = v + vDelta;
            int nextW = w + wDelta;
            int nextDivisor = nextW >> 12;
            int endU;
            int endV;
            if(nextDivisor != 0) {
               endU = nextU / nextDivisor;
               endV = nextV / nextDivisor;
               if(endU >= 0) {
                  if(endU > 4032) {
                     endU = 4032;
                  }
               } else {
                  endU = 0;
               }
            } else {
               endV = 0;
               endU = 0;
            }

            // u goes in the high bits and v in the low bits, so a single add moves both
            // coordinates at once.
            int texCoord = (startU << 20) + startV;
            // Shift binds looser than minus, so this is ((endU - startU) >> 3) << 20: the change
            // over 8 pixels, divided by 8 and packed like texCoord. For example, startU 0 and endU
            // 64 give a u step of 8 per pixel, or 8 << 20.
            int texStep = (endU - startU >> 3 << 20) + (endV - startV >> 3);
            // The span is drawn as whole blocks of 8 and then a tail. For example, length 21 gives
            // 2 blocks and 5 remaining pixels.
            int blocks = length >> 3;
            // Shade is advanced once per block, so all 8 pixels in a block share one shadeIndex.
            // Depth, by contrast, steps per pixel through depthDelta.
            int shadeStep = shadeDelta << 3;
            int shadeIndex = shadeAcc >> 8;
            // The two branches differ only in which plot routine they call. Any change to the
            // stepping must be made in both, and again in the 128x128 path.
            if(rasterizer.isLowDetail) {
               if(blocks > 0) {
                  while(true) {
                     plotTexel(pixels, zTable, texture, pixelIndex, shadeIndex, texCoord, depthAcc);
                     int coord1 = texCoord + texStep;
                     float depth1 = depthAcc + depthDelta;
                     plotTexel(pixels, zTable, texture, pixelIndex + 1, shadeIndex, coord1, depth1);
                     int coord2 = coord1 + texStep;
                     float depth2 = depth1 + depthDelta;
                     plotTexel(pixels, zTable, texture, pixelIndex + 2, shadeIndex, coord2, depth2);
                     int coord3 = coord2 + texStep;
                     float depth3 = depth2 + depthDelta;
                     plotTexel(pixels, zTable, texture, pixelIndex + 3, shadeIndex, coord3, depth3);
                     int coord4 = coord3 + texStep;
                     float depth4 = depth3 + depthDelta;
                     plotTexel(pixels, zTable, texture, pixelIndex + 4, shadeIndex, coord4, depth4);
                     int coord5 = coord4 + texStep;
                     float depth5 = depth4 + depthDelta;
                     plotTexel(pixels, zTable, texture, pixelIndex + 5, shadeIndex, coord5, depth5);
                     int coord6 = coord5 + texStep;
                     float depth6 = depth5 + depthDelta;
                     plotTexel(pixels, zTable, texture, pixelIndex + 6, shadeIndex, coord6, depth6);
                     float depth7 = depth6 + depthDelta;
                     plotTexel(pixels, zTable, texture, pixelIndex + 7, shadeIndex, coord6 + texStep, depth7);
                     pixelIndex += 8;
                     depthAcc = depth7 + depthDelta;
                     nextU += uDelta;
                     nextV += vDelta;
                     nextW += wDelta;
                     int blockDivisor = nextW >> 12;
                     int newU;
                     int newV;
                     if(blockDivisor != 0) {
                        newU = nextU / blockDivisor;
                        newV = nextV / blockDivisor;
                        if(newU >= 0) {
                           if(newU > 4032) {
                              newU = 4032;
                           }
                        } else {
                           newU = 0;
                        }
                     } else {
                        newV = 0;
                        newU = 0;
                     }

                     // Each block restarts from the exactly divided endpoint rather than carrying
                     // texCoord forward, so rounding in the per-pixel step never builds up past
                     // one 8-pixel block.
                     texCoord = (endU << 20) + endV;
                     texStep = (newV - endV >> 3) + (newU - endU >> 3 << 20);
                     shadeAcc += shadeStep;
                     shadeIndex = shadeAcc >> 8;
                     // The break comes before endU/endV advance on purpose: after the last block,
                     // texCoord and texStep already run from that block's end toward the next
                     // sample, which is what the remainder loop below draws with.
                     if(--blocks <= 0) {
                        break;
                     }

                     endU = newU;
                     endV = newV;
                  }
               }

               // These are the pixels left over after the whole blocks, 0 to 7 of them. They keep
               // stepping by the last texStep, and no new division is done.
               int remaining = length & 7;
               if(remaining > 0) {
                  do {
                     plotTexel(pixels, zTable, texture, pixelIndex, shadeIndex, texCoord, depthAcc);
                     pixelIndex++;
                     texCoord += texStep;
                     depthAcc += depthDelta;
                  } while(--remaining > 0);
               }
            } else {
               if(blocks > 0) {
                  while(true) {
                     plotTexelKeyed(pixels, zTable, texture, pixelIndex, shadeIndex, texCoord, depthAcc);
                     int coord1 = texCoord + texStep;
                     float depth1 = depthAcc + depthDelta;
                     plotTexelKeyed(pixels, zTable, texture, pixelIndex + 1, shadeIndex, coord1, depth1);
                     int coord2 = coord1 + texStep;
                     float depth2 = depth1 + depthDelta;
                     plotTexelKeyed(pixels, zTable, texture, pixelIndex + 2, shadeIndex, coord2, depth2);
                     int coord3 = coord2 + texStep;
                     float depth3 = depth2 + depthDelta;
                     plotTexelKeyed(pixels, zTable, texture, pixelIndex + 3, shadeIndex, coord3, depth3);
                     int coord4 = coord3 + texStep;
                     float depth4 = depth3 + depthDelta;
                     plotTexelKeyed(pixels, zTable, texture, pixelIndex + 4, shadeIndex, coord4, depth4);
                     int coord5 = coord4 + texStep;
                     float depth5 = depth4 + depthDelta;
                     plotTexelKeyed(pixels, zTable, texture, pixelIndex + 5, shadeIndex, coord5, depth5);
                     int coord6 = coord5 + texStep;
                     float depth6 = depth5 + depthDelta;
                     plotTexelKeyed(pixels, zTable, texture, pixelIndex + 6, shadeIndex, coord6, depth6);
                     float depth7 = depth6 + depthDelta;
                     plotTexelKeyed(pixels, zTable, texture, pixelIndex + 7, shadeIndex, coord6 + texStep, depth7);
                     pixelIndex += 8;
                     depthAcc = depth7 + depthDelta;
                     nextU += uDelta;
                     nextV += vDelta;
                     nextW += wDelta;
                     int blockDivisor = nextW >> 12;
                     int newU;
                     int newV;
                     if(blockDivisor != 0) {
                        newU = nextU / blockDivisor;
                        newV = nextV / blockDivisor;
                        if(newU >= 0) {
                           if(newU > 4032) {
                              newU = 4032;
                           }
                        } else {
                           newU = 0;
                        }
                     } else {
                        newV = 0;
                        newU = 0;
                     }

                     texCoord = (endU << 20) + endV;
                     texStep = (newV - endV >> 3) + (newU - endU >> 3 << 20);
                     shadeAcc += shadeStep;
                     shadeIndex = shadeAcc >> 8;
                     if(--blocks <= 0) {
                        break;
                     }

                     endU = newU;
                     endV = newV;
                  }
               }

               int remaining = length & 7;
               if(remaining > 0) {
                  do {
                     plotTexelKeyed(pixels, zTable, texture, pixelIndex, shadeIndex, texCoord, depthAcc);
                     pixelIndex++;
                     texCoord += texStep;
                     depthAcc += depthDelta;
                  } while(--remaining > 0);
               }
            }
         } else {
            // 128x128 texture: texture coordinates packed as (u << 18) + v
            int offset = startX - rasterizer.owner.firstLine;
            // Same per-pixel eighth of the 8-pixel deltas as in the 64x64 path.
            int u = uStart + (uDelta >> 3) * offset;
            int v = vStart + (vDelta >> 3) * offset;
            int w = wStart + (wDelta >> 3) * offset;
            // The shift is 14 here, not 12, to match the 128x128 scale.
            int divisor = w >> 14;
            int startU;
            int startV;
            if(divisor != 0) {
               startU = u / divisor;
               startV = v / divisor;
               if(startU >= 0) {
                  // 16256 is 127 * 128, the 128x128 counterpart of 4032.
                  if(startU > 16256) {
                     startU = 16256;
                  }
               } else {
                  startU = 0;
               }
            } else {
               startV = 0;
               startU = 0;
            }

            int nextU = u + uDelta;
            int nextV = v + vDelta;
            int nextW = w + wDelta;
            int nextDivisor = nextW >> 14;
            int endU;
            int endV;
            if(nextDivisor != 0) {
               endU = nextU / nextDivisor;
               endV = nextV / nextDivisor;
               if(endU >= 0) {
                  if(endU > 16256) {
                     endU = 16256;
                  }
               } else {
                  endU = 0;
               }
            } else {
               endV = 0;
               endU = 0;
            }

            // This layout packs u with a shift of 18. texStep below must use the same shift.
            int texCoord = (startU << 18) + startV;
            int texStep = (endU - startU >> 3 << 18) + (endV - startV >> 3);
            int blocks = length >> 3;
            int shadeStep = shadeDelta << 3;
            int shadeIndex = shadeAcc >> 8;
            // This mirrors the 64x64 path with the plotTexelShift25 routines. Keep the two in
            // step.
            if(rasterizer.isLowDetail) {
               if(blocks > 0) {
                  while(true) {
                     plotTexelShift25(pixels, zTable, texture, pixelIndex, shadeIndex, texCoord, depthAcc);
                     int coord1 = texCoord + texStep;
                     float depth1 = depthAcc + depthDelta;
                     plotTexelShift25(pixels, zTable, texture, pixelIndex + 1, shadeIndex, coord1, depth1);
                     int coord2 = coord1 + texStep;
                     float depth2 = depth1 + depthDelta;
                     plotTexelShift25(pixels, zTable, texture, pixelIndex + 2, shadeIndex, coord2, depth2);
                     int coord3 = coord2 + texStep;
                     float depth3 = depth2 + depthDelta;
                     plotTexelShift25(pixels, zTable, texture, pixelIndex + 3, shadeIndex, coord3, depth3);
                     int coord4 = coord3 + texStep;
                     float depth4 = depth3 + depthDelta;
                     plotTexelShift25(pixels, zTable, texture, pixelIndex + 4, shadeIndex, coord4, depth4);
                     int coord5 = coord4 + texStep;
                     float depth5 = depth4 + depthDelta;
                     plotTexelShift25(pixels, zTable, texture, pixelIndex + 5, shadeIndex, coord5, depth5);
                     int coord6 = coord5 + texStep;
                     float depth6 = depth5 + depthDelta;
                     plotTexelShift25(pixels, zTable, texture, pixelIndex + 6, shadeIndex, coord6, depth6);
                     float depth7 = depth6 + depthDelta;
                     plotTexelShift25(pixels, zTable, texture, pixelIndex + 7, shadeIndex, coord6 + texStep, depth7);
                     pixelIndex += 8;
                     depthAcc = depth7 + depthDelta;
                     nextU += uDelta;
                     nextV += vDelta;
                     nextW += wDelta;
                     int blockDivisor = nextW >> 14;
                     int newU;
                     int newV;
                     if(blockDivisor != 0) {
                        newU = nextU / blockDivisor;
                        newV = nextV / blockDivisor;
                        if(newU >= 0) {
                           if(newU > 16256) {
                              newU = 16256;
                           }
                        } else {
                           newU = 0;
                        }
                     } else {
                        newV = 0;
                        newU = 0;
                     }

                     texCoord = (endU << 18) + endV;
                     texStep = (newV - endV >> 3) + (newU - endU >> 3 << 18);
                     shadeAcc += shadeStep;
                     shadeIndex = shadeAcc >> 8;
                     if(--blocks <= 0) {
                        break;
                     }

                     endU = newU;
                     endV = newV;
                  }
               }

               int remaining = length & 7;
               if(remaining > 0) {
                  do {
                     plotTexelShift25(pixels, zTable, texture, pixelIndex, shadeIndex, texCoord, depthAcc);
                     pixelIndex++;
                     texCoord += texStep;
                     depthAcc += depthDelta;
                  } while(--remaining > 0);
               }
            } else {
               if(blocks > 0) {
                  while(true) {
                     plotTexelShift25KeyedC(pixels, zTable, texture, pixelIndex, shadeIndex, texCoord, depthAcc);
                     int coord1 = texCoord + texStep;
                     float depth1 = depthAcc + depthDelta;
                     plotTexelShift25KeyedC(pixels, zTable, texture, pixelIndex + 1, shadeIndex, coord1, depth1);
                     int coord2 = coord1 + texStep;
                     float depth2 = depth1 + depthDelta;
                     plotTexelShift25KeyedC(pixels, zTable, texture, pixelIndex + 2, shadeIndex, coord2, depth2);
                     int coord3 = coord2 + texStep;
                     float depth3 = depth2 + depthDelta;
                     plotTexelShift25KeyedC(pixels, zTable, texture, pixelIndex + 3, shadeIndex, coord3, depth3);
                     int coord4 = coord3 + texStep;
                     float depth4 = depth3 + depthDelta;
                     plotTexelShift25KeyedC(pixels, zTable, texture, pixelIndex + 4, shadeIndex, coord4, depth4);
                     int coord5 = coord4 + texStep;
                     float depth5 = depth4 + depthDelta;
                     plotTexelShift25KeyedC(pixels, zTable, texture, pixelIndex + 5, shadeIndex, coord5, depth5);
                     int coord6 = coord5 + texStep;
                     float depth6 = depth5 + depthDelta;
                     plotTexelShift25KeyedC(pixels, zTable, texture, pixelIndex + 6, shadeIndex, coord6, depth6);
                     float depth7 = depth6 + depthDelta;
                     plotTexelShift25KeyedC(pixels, zTable, texture, pixelIndex + 7, shadeIndex, coord6 + texStep, depth7);
                     pixelIndex += 8;
                     depthAcc = depth7 + depthDelta;
                     nextU += uDelta;
                     nextV += vDelta;
                     nextW += wDelta;
                     int blockDivisor = nextW >> 14;
                     int newU;
                     int newV;
                     if(blockDivisor != 0) {
                        newU = nextU / blockDivisor;
                        newV = nextV / blockDivisor;
                        if(newU >= 0) {
                           if(newU > 16256) {
                              newU = 16256;
                           }
                        } else {
                           newU = 0;
                        }
                     } else {
                        newV = 0;
                        newU = 0;
                     }

                     texCoord = (endU << 18) + endV;
                     texStep = (newV - endV >> 3) + (newU - endU >> 3 << 18);
                     shadeAcc += shadeStep;
                     shadeIndex = shadeAcc >> 8;
                     if(--blocks <= 0) {
                        break;
                     }

                     endU = newU;
                     endV = newV;
                  }
               }

               int remaining = length & 7;
               if(remaining > 0) {
                  do {
                     plotTexelShift25KeyedC(pixels, zTable, texture, pixelIndex, shadeIndex, texCoord, depthAcc);
                     pixelIndex++;
                     texCoord += texStep;
                     depthAcc += depthDelta;
                  } while(--remaining > 0);
               }
            }
         }
      }
   }
}
