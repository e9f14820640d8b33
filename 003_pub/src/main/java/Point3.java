/**
 * One key point of an animation envelope (a time, a value, and an in and out tangent pair), plus a
 * static sampler over whole envelopes. The decode methods read a short time and then five floats
 * in a fixed order. evaluate maps a query time outside the first-to-last span back into that span
 * by a wrap mode, samples it through EnvelopeSampler.computeBound, and for REPEAT_OFFSET shifts
 * the result by whole cycles of the first-to-last value change. Before the start it reads the mode
 * from wrapMode, and after it reads interpolation. Static helpers for archive setup, flushing and
 * parameter lookup also live here.
 */
@ObfuscatedName("fa")
public class Point3 {
   @ObfuscatedName("ag")
   public static final int VALUE_4 = 4;
   @ObfuscatedName("ax")
   public static final int VALUE_128 = 128;
   @ObfuscatedName("cq")
   static PaletteSprite sprite;
   @ObfuscatedName("du")
   public static final int VALUE_104 = 104;

   @ObfuscatedName("ap")
   @Export("time")
   int time;
   @ObfuscatedName("aj")
   @Export("value")
   float value;
   @ObfuscatedName("an")
   @Export("inTangentX")
   float inTangentX;
   @ObfuscatedName("ai")
   @Export("inTangentY")
   float inTangentY;
   @ObfuscatedName("al")
   @Export("outTangentX")
   float outTangentX;
   @ObfuscatedName("aa")
   @Export("parent")
   Point3 parent;
   @ObfuscatedName("ac")
   @Export("outTangentY")
   float outTangentY;
   @ObfuscatedName("pn")
   static int[] sharedInts;

   Point3() {
      // All four tangents hold Float.MAX_VALUE until one of the decode methods fills them.
      this.inTangentX = Float.MAX_VALUE;
      this.inTangentY = Float.MAX_VALUE;
      this.outTangentX = Float.MAX_VALUE;
      this.outTangentY = Float.MAX_VALUE;
   }

   // Samples the envelope at the given time; times outside the first and last point use the envelope's wrap modes.
   @ObfuscatedName("an")
   static float evaluate(Envelope envelope, float time, boolean beforeStart, int guard) {
      if(envelope != null) {
         try {
            // An envelope with no points falls through and returns 0.
            if(envelope.pointCount(1350602946) != 0) {
               float startTime = envelope.points[0].time * -1203899933;
               float endTime = envelope.points[envelope.pointCount(1350602946) - 1].time * -1203899933;
               float duration = endTime - startTime;
               // When the first and last points share a time, the first point's value is returned
               // for any query time.
               if(duration == 0.0F) {
                  if(guard == 1335755497) {
                     throw new IllegalStateException();
                  }

                  return envelope.points[0].value;
               }

               float cycles;
               // Past the end, cycles are counted from the end time; otherwise from the start.
               // With start 0 and end 10, time 25 gives 1.5 and time -5 gives -0.5.
               if(time > endTime) {
                  if(guard == 1335755497) {
                     throw new IllegalStateException();
                  }

                  cycles = (time - endTime) / duration;
               } else {
                  cycles = (time - startTime) / duration;
               }

               // The int cast truncates toward zero. For time 25 this gives wholeCycles 1,
               // localTime 5, cycleCount 2 and oddCycle 0. For time -5 it gives wholeCycles 0,
               // localTime 5, cycleCount 1 and oddCycle 0.5.
               float wholeCycles = (float)((int)cycles);
               float localTime = Math.abs(cycles - wholeCycles) * duration;
               float cycleCount = Math.abs(wholeCycles + 1.0F);
               float halfCycles = cycleCount / 2.0F;
               // oddCycle is non-zero exactly when cycleCount is odd, and it picks the forward or
               // mirrored direction for OSCILLATE.
               float oddCycle = halfCycles - (float)((int)halfCycles);
               if(beforeStart) {
                  if(guard == 1335755497) {
                     throw new IllegalStateException();
                  }

                  // Before the start, OSCILLATE runs forward on odd counts and mirrored on even
                  // ones; time -5 maps to 5 in a 0-to-10 span.
                  if(envelope.wrapMode == WrapMode.OSCILLATE) {
                     if(guard == 1335755497) {
                        throw new IllegalStateException();
                     }

                     if(0.0F != oddCycle) {
                        if(guard == 1335755497) {
                           throw new IllegalStateException();
                        }

                        localTime += startTime;
                     } else {
                        localTime = endTime - localTime;
                     }
                  } else if(envelope.wrapMode != WrapMode.REPEAT) {
                     if(guard == 1335755497) {
                        throw new IllegalStateException();
                     }

                     if(WrapMode.REPEAT_OFFSET != envelope.wrapMode) {
                        // LINEAR before the start extends the first value along the in-tangent
                        // slope; with value 2 and slope 0.5, time -4 gives 0. A zero tangentX
                        // gives the flat first value. Any other mode keeps localTime as the offset
                        // computed above.
                        if(WrapMode.LINEAR == envelope.wrapMode) {
                           float tangentX = envelope.points[0].inTangentX;
                           float tangentY = envelope.points[0].inTangentY;
                           float startValue = envelope.points[0].value;
                           return 0.0F != tangentX ? startValue - (startTime - time) * tangentY / tangentX : startValue;
                        }
                     } else {
                        if(guard == 1335755497) {
                           throw new IllegalStateException();
                        }

                        localTime = endTime - localTime;
                     }
                  } else {
                     // REPEAT counts back from the end; time -5 maps to 10 - 5 = 5.
                     localTime = endTime - localTime;
                  }
               } else if(WrapMode.OSCILLATE == envelope.interpolation) {
                  if(guard == 1335755497) {
                     throw new IllegalStateException();
                  }

                  if(oddCycle != 0.0F) {
                     if(guard == 1335755497) {
                        throw new IllegalStateException();
                     }

                     localTime = endTime - localTime;
                  } else {
                     localTime += startTime;
                  }
               } else if(WrapMode.REPEAT != envelope.interpolation) {
                  if(guard == 1335755497) {
                     throw new IllegalStateException();
                  }

                  if(WrapMode.REPEAT_OFFSET != envelope.interpolation) {
                     if(envelope.interpolation == WrapMode.LINEAR) {
                        if(guard == 1335755497) {
                           throw new IllegalStateException();
                        }

                        // LINEAR after the end extends the last value by the overshoot times the
                        // out-tangent slope, or returns it flat when tangentX is zero.
                        float overshoot = time - endTime;
                        float tangentX = envelope.points[envelope.pointCount(1350602946) - 1].outTangentX;
                        float tangentY = envelope.points[envelope.pointCount(1350602946) - 1].outTangentY;
                        float endValue = envelope.points[envelope.pointCount(1350602946) - 1].value;
                        if(tangentX != 0.0F) {
                           if(guard == 1335755497) {
                              throw new IllegalStateException();
                           }

                           endValue += overshoot * tangentY / tangentX;
                        }

                        return endValue;
                     }
                  } else {
                     if(guard == 1335755497) {
                        throw new IllegalStateException();
                     }

                     localTime += startTime;
                  }
               } else {
                  localTime += startTime;
               }

               // The wrapped time is sampled here; every path that reaches this point has mapped
               // the time through the mode rules above.
               float sampled = EnvelopeSampler.computeBound(envelope, localTime, (byte)-33);
               if(beforeStart) {
                  if(guard == 1335755497) {
                     throw new IllegalStateException();
                  }

                  if(WrapMode.REPEAT_OFFSET == envelope.wrapMode) {
                     if(guard == 1335755497) {
                        throw new IllegalStateException();
                     }

                     // REPEAT_OFFSET before the start subtracts cycleCount times the change from
                     // first to last value; with values 0 and 3 at time -5, this subtracts 3.
                     return sampled - cycleCount * (envelope.points[envelope.pointCount(1350602946) - 1].value - envelope.points[0].value);
                  }
               }

               if(!beforeStart) {
                  if(guard == 1335755497) {
                     throw new IllegalStateException();
                  }

                  if(WrapMode.REPEAT_OFFSET == envelope.interpolation) {
                     if(guard == 1335755497) {
                        throw new IllegalStateException();
                     }

                     // After the end the offset is added instead; time 25 with values 0 and 3 adds
                     // 2 × 3 = 6 to the sample taken at 5.
                     sampled += cycleCount * (envelope.points[envelope.pointCount(1350602946) - 1].value - envelope.points[0].value);
                  }
               }

               return sampled;
            }

            if(guard == 1335755497) {
               throw new IllegalStateException();
            }
         } catch (RuntimeException exception) {
            throw ExceptionWrapper.wrap(exception, "fa.an(" + ')');
         }
      }

      // A null envelope also returns 0.
      return 0.0F;
   }

   @ObfuscatedName("ap")
   public static void setArchive(Archive2 archive, byte guard) {
      try {
         LocalPlayer.archive = archive;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fa.ap(" + ')');
      }
   }

   @ObfuscatedName("ap")
   void decodeAlt(Buffer2 buffer, int guard, int extraGuard) {
      try {
         // Reads the same layout as decode, except the time comes from readShortAlt instead of
         // readShort.
         this.time = buffer.readShortAlt(1107577599) * 1971117003;
         this.value = buffer.readFloat((byte)72);
         this.inTangentX = buffer.readFloat((byte)2);
         this.inTangentY = buffer.readFloat((byte)11);
         this.outTangentX = buffer.readFloat((byte)-87);
         this.outTangentY = buffer.readFloat((byte)-61);
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fa.ap(" + ')');
      }
   }

   @ObfuscatedName("bp")
   public static void decodeInto(Point3 point, Buffer2 buffer, int guard, int extraGuard) {
      if(point == null) {
         point.decodeAlt(buffer, guard, guard);
      }

      try {
         // Fills the given point in the same order as decode: a short time, the value, the in
         // tangent pair, then the out tangent pair.
         point.time = buffer.readShort(1107577599) * 1971117003;
         point.value = buffer.readFloat((byte)72);
         point.inTangentX = buffer.readFloat((byte)2);
         point.inTangentY = buffer.readFloat((byte)11);
         point.outTangentX = buffer.readFloat((byte)-87);
         point.outTangentY = buffer.readFloat((byte)-61);
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fa.ap(" + ')');
      }
   }

   @ObfuscatedName("he")
   static final void flushPending(int guard) {
      try {
         // The flush runs only while the dirty flag is set, and the flag is cleared after it, so
         // repeated calls do not flush again.
         if(ConfigStore.dirty) {
            if(guard >= -1104173517) {
               throw new IllegalStateException();
            }

            NetUtil.flush((byte)-26);
            ConfigStore.dirty = false;
         }

      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fa.he(" + ')');
      }
   }

   @ObfuscatedName("kw")
   public static int getParamIndex(ConfigEntry entry) {
      // Returns -1 when the index is -1 or there are no params. Another negative index returns 4
      // only if params[4] equals DEFAULT_NAME, ignoring case. A non-negative index is returned
      // only if its slot is non-null; for example, index 2 with params[2] set returns 2.
      int index = entry.paramIndex * -1774877811;
      return index != -1 && entry.params != null?(entry.paramIndex * -1774877811 < 0?(!Strings.DEFAULT_NAME.equalsIgnoreCase(entry.params[4])?-1:4):(entry.params[entry.paramIndex * -1774877811] != null?entry.paramIndex * -1774877811:-1)):-1;
   }

   @ObfuscatedName("aj")
   void decode(Buffer2 buffer, int guard) {
      // Reads a short time and then five floats in fixed order, scaling the time before it is
      // stored.
      this.time = buffer.readShort(2066105443) * 1971117003;
      this.value = buffer.readFloat((byte)80);
      this.inTangentX = buffer.readFloat((byte)4);
      this.inTangentY = buffer.readFloat((byte)-48);
      this.outTangentX = buffer.readFloat((byte)-30);
      this.outTangentY = buffer.readFloat((byte)73);
   }
}
