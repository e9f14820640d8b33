package unnamed;

// Span routines that fill one scanline with perspective-corrected texels, eight pixels per loop pass.
// The texture coordinates are divided by depth at both ends of the span, packed into one int and
// stepped linearly in between.
public class TexturedTriangleRasterizer2 extends RenderBase {

   /**
    * Fills one scanline from start up to, but not including, end, reading flags and owner through
    * the given instance. u, v and w are linear in screen x measured from the owner's centre. u/w
    * and v/w are taken only at the two span ends and stepped linearly between them.
    */
   public static void drawSpansFor(TexturedTriangleRasterizer2 instance, int[] pixels, int[] texels, int auxA, int auxB, int pixelBase, int start, int end, int texBase, int texStep, float startDepth, float depthStep, int uStart, int vStart, int wStart, int uStep, int vStep, int wStep) {
      if (instance == null) {
         instance.drawAffineSpanMixed(pixels, pixels, auxA, auxA, auxA, auxA, auxA, auxA, auxA, startDepth, startDepth, auxA, auxA, auxA, auxA, auxA, auxA);
         return;
      }
      // With clipping on, end is cut to the owner's right clip edge and a negative start is raised
      // to 0. With clipping off, the caller must pass a span already inside the row.
      boolean clip = instance.owner.clipEnabled;
      // Must start at 0: when the far w shifts down to zero, uEnd is never assigned, so that end
      // falls back to u = 0.
      int uEnd = 0;
      if (clip) {
         end = end > instance.owner.clipRight ? instance.owner.clipRight : end;
         if (start < 0) {
            start = 0;
         }
      }

      // Empty or reversed spans, including spans clipped away, draw nothing. This also keeps
      // length at least 1 for the step divisions below.
      if (start < end) {
         // Index, texture row and depth are all taken at the possibly clamped start, so cutting
         // the left edge skips those pixels without shifting the rest.
         int pixelIndex = pixelBase + start;
         int texRow = texBase + texStep * start;
         float depth = startDepth + start * depthStep;
         int length = end - start;
         // The two branches differ in fixed-point layout and plot routines. Here w drops 12 bits
         // and u is packed at bit 20. In the other branch w drops 14 bits and u is packed at bit
         // 18.
         if (instance.isDirty) {
            // Since u, v and w are linear in x relative to the owner's centreX, they are evaluated
            // at the span start from this offset.
            int offset = start - instance.owner.centerX;
            int u = uStart + uStep * offset;
            int v = vStart + vStep * offset;
            int w = wStart + offset * wStep;
            // For example, w = 8192 shifts to 2, so u = 1000 gives a start coordinate of 500.
            int wScaled = w >> 12;
            int uFrom;
            int vFrom;
            // A scaled w of 0 would throw on integer division, so that end uses texture coordinate
            // 0 instead.
            if (wScaled != 0) {
               uFrom = u / wScaled;
               vFrom = v / wScaled;
            } else {
               vFrom = 0;
               uFrom = 0;
            }

            int uFar = u + uStep * length;
            int vFar = v + vStep * length;
            // Shift binds weaker than addition, so the whole far w is shifted, not just the step.
            int wFarScaled = w + wStep * length >> 12;
            int vEnd;
            if (wFarScaled != 0) {
               uEnd = uFar / wFarScaled;
               vEnd = vFar / wFarScaled;
            } else {
               vEnd = 0;
            }

            // u sits above bit 20 and v in the low bits, so one int add steps both. For example, u
            // 3 and v 5 pack to 3145733. A v value or step that leaves the low field carries into
            // u.
            int packedUv = (uFrom << 20) + vFrom;
            // Each step is divided before it is shifted and truncates toward zero, so the span can
            // fall short of the far coordinates. A u change of 100 over 8 pixels steps 12 per
            // pixel.
            int packedStep = ((uEnd - uFrom) / length << 20) + (vEnd - vFrom) / length;
            // Pixels go in blocks of eight plus a tail. For example, length 21 gives 2 blocks and
            // 5 leftover pixels.
            int blocks = length >> 3;
            int blockTexStep = texStep << 3;
            // texRow carries 8 fraction bits and advances only once per block of eight. All pixels
            // of a block share one texture row, and the tail reuses the row reached after the last
            // block.
            int texIndex = texRow >> 8;
            // isLowDetail selects plotTexel; otherwise plotTexelKeyed is used with the same
            // arguments.
            if (instance.isLowDetail) {
               // A do-while runs its body at least once, so the block count is checked first.
               if (blocks > 0) {
                  do {
                     plotTexel(pixels, depthBuffer, texels, pixelIndex, texIndex, packedUv, depth);
                     int uv1 = packedUv + packedStep;
                     float depth1 = depth + depthStep;
                     plotTexel(pixels, depthBuffer, texels, pixelIndex + 1, texIndex, uv1, depth1);
                     int uv2 = uv1 + packedStep;
                     float depth2 = depth1 + depthStep;
                     plotTexel(pixels, depthBuffer, texels, pixelIndex + 2, texIndex, uv2, depth2);
                     int uv3 = uv2 + packedStep;
                     float depth3 = depth2 + depthStep;
                     plotTexel(pixels, depthBuffer, texels, pixelIndex + 3, texIndex, uv3, depth3);
                     int uv4 = uv3 + packedStep;
                     float depth4 = depth3 + depthStep;
                     plotTexel(pixels, depthBuffer, texels, pixelIndex + 4, texIndex, uv4, depth4);
                     int uv5 = uv4 + packedStep;
                     float depth5 = depth4 + depthStep;
                     plotTexel(pixels, depthBuffer, texels, pixelIndex + 5, texIndex, uv5, depth5);
                     int uv6 = uv5 + packedStep;
                     float depth6 = depth5 + depthStep;
                     plotTexel(pixels, depthBuffer, texels, pixelIndex + 6, texIndex, uv6, depth6);
                     int uv7 = uv6 + packedStep;
                     float depth7 = depth6 + depthStep;
                     plotTexel(pixels, depthBuffer, texels, pixelIndex + 7, texIndex, uv7, depth7);
                     pixelIndex += 8;
                     packedUv = uv7 + packedStep;
                     depth = depth7 + depthStep;
                     // One block step equals eight pixels' worth of texStep, keeping the row in
                     // line with pixelIndex.
                     texRow += blockTexStep;
                     texIndex = texRow >> 8;
                  } while(--blocks > 0);
               }

               // The leftover 0 to 7 pixels advance uv and depth per pixel, but not texRow.
               int remaining = length & 7;
               if (remaining > 0) {
                  do {
                     plotTexel(pixels, depthBuffer, texels, pixelIndex, texIndex, packedUv, depth);
                     pixelIndex++;
                     packedUv += packedStep;
                     depth += depthStep;
                  } while(--remaining > 0);
               }
            } else {
               if (blocks > 0) {
                  do {
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex, texIndex, packedUv, depth);
                     int uv1 = packedUv + packedStep;
                     float depth1 = depth + depthStep;
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex + 1, texIndex, uv1, depth1);
                     int uv2 = uv1 + packedStep;
                     float depth2 = depth1 + depthStep;
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex + 2, texIndex, uv2, depth2);
                     int uv3 = uv2 + packedStep;
                     float depth3 = depth2 + depthStep;
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex + 3, texIndex, uv3, depth3);
                     int uv4 = uv3 + packedStep;
                     float depth4 = depth3 + depthStep;
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex + 4, texIndex, uv4, depth4);
                     int uv5 = uv4 + packedStep;
                     float depth5 = depth4 + depthStep;
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex + 5, texIndex, uv5, depth5);
                     int uv6 = uv5 + packedStep;
                     float depth6 = depth5 + depthStep;
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex + 6, texIndex, uv6, depth6);
                     int uv7 = uv6 + packedStep;
                     float depth7 = depth6 + depthStep;
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex + 7, texIndex, uv7, depth7);
                     pixelIndex += 8;
                     packedUv = uv7 + packedStep;
                     depth = depth7 + depthStep;
                     texRow += blockTexStep;
                     texIndex = texRow >> 8;
                  } while(--blocks > 0);
               }

               int remaining = length & 7;
               if (remaining > 0) {
                  do {
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex, texIndex, packedUv, depth);
                     pixelIndex++;
                     packedUv += packedStep;
                     depth += depthStep;
                  } while(--remaining > 0);
               }
            }
         } else {
            int offset = start - instance.owner.centerX;
            int u = uStart + uStep * offset;
            int v = vStart + vStep * offset;
            int w = wStart + offset * wStep;
            // This layout drops 14 bits of w, so w = 32768 shifts to 2. Division by a zero result
            // is avoided the same way as in the other branch.
            int wScaled = w >> 14;
            int uFrom;
            int vFrom;
            if (wScaled != 0) {
               uFrom = u / wScaled;
               vFrom = v / wScaled;
            } else {
               vFrom = 0;
               uFrom = 0;
            }

            int uFar = u + uStep * length;
            int vFar = v + vStep * length;
            // As above, the shift applies to the whole far w.
            int wFarScaled = w + wStep * length >> 14;
            int vEnd;
            if (wFarScaled != 0) {
               uEnd = uFar / wFarScaled;
               vEnd = vFar / wFarScaled;
            } else {
               vEnd = 0;
            }

            // Here u sits above bit 18. The same carry and truncation rules apply as in the other
            // layout, and the values feed the plotTexelShift25 routines.
            int packedUv = (uFrom << 18) + vFrom;
            int packedStep = ((uEnd - uFrom) / length << 18) + (vEnd - vFrom) / length;
            int blocks = length >> 3;
            int blockTexStep = texStep << 3;
            int texIndex = texRow >> 8;
            // isLowDetail selects plotTexelShift25; otherwise plotTexelShift25KeyedC is used.
            if (instance.isLowDetail) {
               if (blocks > 0) {
                  do {
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex, texIndex, packedUv, depth);
                     int uv1 = packedUv + packedStep;
                     float depth1 = depth + depthStep;
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex + 1, texIndex, uv1, depth1);
                     int uv2 = uv1 + packedStep;
                     float depth2 = depth1 + depthStep;
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex + 2, texIndex, uv2, depth2);
                     int uv3 = uv2 + packedStep;
                     float depth3 = depth2 + depthStep;
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex + 3, texIndex, uv3, depth3);
                     int uv4 = uv3 + packedStep;
                     float depth4 = depth3 + depthStep;
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex + 4, texIndex, uv4, depth4);
                     int uv5 = uv4 + packedStep;
                     float depth5 = depth4 + depthStep;
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex + 5, texIndex, uv5, depth5);
                     int uv6 = uv5 + packedStep;
                     float depth6 = depth5 + depthStep;
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex + 6, texIndex, uv6, depth6);
                     int uv7 = uv6 + packedStep;
                     float depth7 = depth6 + depthStep;
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex + 7, texIndex, uv7, depth7);
                     pixelIndex += 8;
                     packedUv = uv7 + packedStep;
                     depth = depth7 + depthStep;
                     texRow += blockTexStep;
                     texIndex = texRow >> 8;
                  } while(--blocks > 0);
               }

               int remaining = length & 7;
               if (remaining > 0) {
                  do {
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex, texIndex, packedUv, depth);
                     pixelIndex++;
                     packedUv += packedStep;
                     depth += depthStep;
                  } while(--remaining > 0);
               }
            } else {
               if (blocks > 0) {
                  do {
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex, texIndex, packedUv, depth);
                     int uv1 = packedUv + packedStep;
                     float depth1 = depth + depthStep;
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex + 1, texIndex, uv1, depth1);
                     int uv2 = uv1 + packedStep;
                     float depth2 = depth1 + depthStep;
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex + 2, texIndex, uv2, depth2);
                     int uv3 = uv2 + packedStep;
                     float depth3 = depth2 + depthStep;
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex + 3, texIndex, uv3, depth3);
                     int uv4 = uv3 + packedStep;
                     float depth4 = depth3 + depthStep;
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex + 4, texIndex, uv4, depth4);
                     int uv5 = uv4 + packedStep;
                     float depth5 = depth4 + depthStep;
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex + 5, texIndex, uv5, depth5);
                     int uv6 = uv5 + packedStep;
                     float depth6 = depth5 + depthStep;
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex + 6, texIndex, uv6, depth6);
                     int uv7 = uv6 + packedStep;
                     float depth7 = depth6 + depthStep;
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex + 7, texIndex, uv7, depth7);
                     pixelIndex += 8;
                     packedUv = uv7 + packedStep;
                     depth = depth7 + depthStep;
                     texRow += blockTexStep;
                     texIndex = texRow >> 8;
                  } while(--blocks > 0);
               }

               int remaining = length & 7;
               if (remaining > 0) {
                  do {
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex, texIndex, packedUv, depth);
                     pixelIndex++;
                     packedUv += packedStep;
                     depth += depthStep;
                  } while(--remaining > 0);
               }
            }
         }
      }
   }

   /**
    * Instance form of drawSpansFor, reading flags and owner from this. Clipping, both fixed-point
    * layouts, the blocking by eight and the edge cases are the same.
    */
   final void drawSpans(int[] pixels, int[] texels, int auxA, int auxB, int pixelBase, int start, int end, int texBase, int texStep, float startDepth, float depthStep, int uStart, int vStart, int wStart, int uStep, int vStep, int wStep) {
      boolean clip = this.owner.clipEnabled;
      // Stays 0 when the far w shifts down to zero, since uEnd is then never assigned.
      int uEnd = 0;
      if (clip) {
         // Clipping clamps only end against clipRight and start against 0. Unclipped spans must
         // already lie inside the row.
         end = end > this.owner.clipRight ? this.owner.clipRight : end;
         if (start < 0) {
            start = 0;
         }
      }

      // Nothing is drawn unless at least one pixel remains, which keeps length at least 1 for the
      // divisions.
      if (start < end) {
         int pixelIndex = pixelBase + start;
         int texRow = texBase + texStep * start;
         float depth = startDepth + start * depthStep;
         int length = end - start;
         if (this.isDirty) {
            // Offset from the owner's centreX gives u, v and w at the clamped start.
            int offset = start - this.owner.centerX;
            int u = uStart + uStep * offset;
            int v = vStart + vStep * offset;
            int w = wStart + offset * wStep;
            int wScaled = w >> 12;
            int uFrom;
            int vFrom;
            // A zero scaled w would throw on division, so that end uses coordinate 0.
            if (wScaled != 0) {
               uFrom = u / wScaled;
               vFrom = v / wScaled;
            } else {
               vFrom = 0;
               uFrom = 0;
            }

            int uFar = u + uStep * length;
            int vFar = v + vStep * length;
            // Shift applies to the whole far w, not just the step.
            int wFarScaled = w + wStep * length >> 12;
            int vEnd;
            if (wFarScaled != 0) {
               uEnd = uFar / wFarScaled;
               vEnd = vFar / wFarScaled;
            } else {
               vEnd = 0;
            }

            // u above bit 20, v in the low bits. v carries into u if it leaves its field.
            int packedUv = (uFrom << 20) + vFrom;
            // Truncating division means the last pixel may stop short of the far coordinates.
            int packedStep = ((uEnd - uFrom) / length << 20) + (vEnd - vFrom) / length;
            // length 21 gives 2 blocks of eight and 5 tail pixels.
            int blocks = length >> 3;
            int blockTexStep = texStep << 3;
            // The texture row is refreshed only once per block and is left unchanged in the tail.
            int texIndex = texRow >> 8;
            if (this.isLowDetail) {
               if (blocks > 0) {
                  do {
                     plotTexel(pixels, depthBuffer, texels, pixelIndex, texIndex, packedUv, depth);
                     int uv1 = packedUv + packedStep;
                     float depth1 = depth + depthStep;
                     plotTexel(pixels, depthBuffer, texels, pixelIndex + 1, texIndex, uv1, depth1);
                     int uv2 = uv1 + packedStep;
                     float depth2 = depth1 + depthStep;
                     plotTexel(pixels, depthBuffer, texels, pixelIndex + 2, texIndex, uv2, depth2);
                     int uv3 = uv2 + packedStep;
                     float depth3 = depth2 + depthStep;
                     plotTexel(pixels, depthBuffer, texels, pixelIndex + 3, texIndex, uv3, depth3);
                     int uv4 = uv3 + packedStep;
                     float depth4 = depth3 + depthStep;
                     plotTexel(pixels, depthBuffer, texels, pixelIndex + 4, texIndex, uv4, depth4);
                     int uv5 = uv4 + packedStep;
                     float depth5 = depth4 + depthStep;
                     plotTexel(pixels, depthBuffer, texels, pixelIndex + 5, texIndex, uv5, depth5);
                     int uv6 = uv5 + packedStep;
                     float depth6 = depth5 + depthStep;
                     plotTexel(pixels, depthBuffer, texels, pixelIndex + 6, texIndex, uv6, depth6);
                     int uv7 = uv6 + packedStep;
                     float depth7 = depth6 + depthStep;
                     plotTexel(pixels, depthBuffer, texels, pixelIndex + 7, texIndex, uv7, depth7);
                     pixelIndex += 8;
                     packedUv = uv7 + packedStep;
                     depth = depth7 + depthStep;
                     texRow += blockTexStep;
                     texIndex = texRow >> 8;
                  } while(--blocks > 0);
               }

               int remaining = length & 7;
               if (remaining > 0) {
                  do {
                     plotTexel(pixels, depthBuffer, texels, pixelIndex, texIndex, packedUv, depth);
                     pixelIndex++;
                     packedUv += packedStep;
                     depth += depthStep;
                  } while(--remaining > 0);
               }
            } else {
               if (blocks > 0) {
                  do {
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex, texIndex, packedUv, depth);
                     int uv1 = packedUv + packedStep;
                     float depth1 = depth + depthStep;
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex + 1, texIndex, uv1, depth1);
                     int uv2 = uv1 + packedStep;
                     float depth2 = depth1 + depthStep;
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex + 2, texIndex, uv2, depth2);
                     int uv3 = uv2 + packedStep;
                     float depth3 = depth2 + depthStep;
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex + 3, texIndex, uv3, depth3);
                     int uv4 = uv3 + packedStep;
                     float depth4 = depth3 + depthStep;
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex + 4, texIndex, uv4, depth4);
                     int uv5 = uv4 + packedStep;
                     float depth5 = depth4 + depthStep;
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex + 5, texIndex, uv5, depth5);
                     int uv6 = uv5 + packedStep;
                     float depth6 = depth5 + depthStep;
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex + 6, texIndex, uv6, depth6);
                     int uv7 = uv6 + packedStep;
                     float depth7 = depth6 + depthStep;
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex + 7, texIndex, uv7, depth7);
                     pixelIndex += 8;
                     packedUv = uv7 + packedStep;
                     depth = depth7 + depthStep;
                     texRow += blockTexStep;
                     texIndex = texRow >> 8;
                  } while(--blocks > 0);
               }

               int remaining = length & 7;
               if (remaining > 0) {
                  do {
                     plotTexelKeyed(pixels, depthBuffer, texels, pixelIndex, texIndex, packedUv, depth);
                     pixelIndex++;
                     packedUv += packedStep;
                     depth += depthStep;
                  } while(--remaining > 0);
               }
            }
         } else {
            int offset = start - this.owner.centerX;
            int u = uStart + uStep * offset;
            int v = vStart + vStep * offset;
            int w = wStart + offset * wStep;
            // With 14 bits dropped, w = 32768 shifts to 2.
            int wScaled = w >> 14;
            int uFrom;
            int vFrom;
            if (wScaled != 0) {
               uFrom = u / wScaled;
               vFrom = v / wScaled;
            } else {
               vFrom = 0;
               uFrom = 0;
            }

            int uFar = u + uStep * length;
            int vFar = v + vStep * length;
            // As above, the shift applies to the whole far w.
            int wFarScaled = w + wStep * length >> 14;
            int vEnd;
            if (wFarScaled != 0) {
               uEnd = uFar / wFarScaled;
               vEnd = vFar / wFarScaled;
            } else {
               vEnd = 0;
            }

            // u above bit 18 in this layout, for the plotTexelShift25 routines.
            int packedUv = (uFrom << 18) + vFrom;
            // Same truncation toward zero as in the 12-bit layout.
            int packedStep = ((uEnd - uFrom) / length << 18) + (vEnd - vFrom) / length;
            int blocks = length >> 3;
            int blockTexStep = texStep << 3;
            int texIndex = texRow >> 8;
            if (this.isLowDetail) {
               if (blocks > 0) {
                  do {
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex, texIndex, packedUv, depth);
                     int uv1 = packedUv + packedStep;
                     float depth1 = depth + depthStep;
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex + 1, texIndex, uv1, depth1);
                     int uv2 = uv1 + packedStep;
                     float depth2 = depth1 + depthStep;
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex + 2, texIndex, uv2, depth2);
                     int uv3 = uv2 + packedStep;
                     float depth3 = depth2 + depthStep;
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex + 3, texIndex, uv3, depth3);
                     int uv4 = uv3 + packedStep;
                     float depth4 = depth3 + depthStep;
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex + 4, texIndex, uv4, depth4);
                     int uv5 = uv4 + packedStep;
                     float depth5 = depth4 + depthStep;
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex + 5, texIndex, uv5, depth5);
                     int uv6 = uv5 + packedStep;
                     float depth6 = depth5 + depthStep;
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex + 6, texIndex, uv6, depth6);
                     int uv7 = uv6 + packedStep;
                     float depth7 = depth6 + depthStep;
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex + 7, texIndex, uv7, depth7);
                     pixelIndex += 8;
                     packedUv = uv7 + packedStep;
                     depth = depth7 + depthStep;
                     texRow += blockTexStep;
                     texIndex = texRow >> 8;
                  } while(--blocks > 0);
               }

               int remaining = length & 7;
               if (remaining > 0) {
                  do {
                     plotTexelShift25(pixels, depthBuffer, texels, pixelIndex, texIndex, packedUv, depth);
                     pixelIndex++;
                     packedUv += packedStep;
                     depth += depthStep;
                  } while(--remaining > 0);
               }
            } else {
               if (blocks > 0) {
                  do {
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex, texIndex, packedUv, depth);
                     int uv1 = packedUv + packedStep;
                     float depth1 = depth + depthStep;
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex + 1, texIndex, uv1, depth1);
                     int uv2 = uv1 + packedStep;
                     float depth2 = depth1 + depthStep;
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex + 2, texIndex, uv2, depth2);
                     int uv3 = uv2 + packedStep;
                     float depth3 = depth2 + depthStep;
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex + 3, texIndex, uv3, depth3);
                     int uv4 = uv3 + packedStep;
                     float depth4 = depth3 + depthStep;
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex + 4, texIndex, uv4, depth4);
                     int uv5 = uv4 + packedStep;
                     float depth5 = depth4 + depthStep;
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex + 5, texIndex, uv5, depth5);
                     int uv6 = uv5 + packedStep;
                     float depth6 = depth5 + depthStep;
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex + 6, texIndex, uv6, depth6);
                     int uv7 = uv6 + packedStep;
                     float depth7 = depth6 + depthStep;
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex + 7, texIndex, uv7, depth7);
                     pixelIndex += 8;
                     packedUv = uv7 + packedStep;
                     depth = depth7 + depthStep;
                     texRow += blockTexStep;
                     texIndex = texRow >> 8;
                  } while(--blocks > 0);
               }

               int remaining = length & 7;
               if (remaining > 0) {
                  do {
                     plotTexelShift25KeyedC(pixels, depthBuffer, texels, pixelIndex, texIndex, packedUv, depth);
                     pixelIndex++;
                     packedUv += packedStep;
                     depth += depthStep;
                  } while(--remaining > 0);
               }
            }
         }
      }
   }
}
