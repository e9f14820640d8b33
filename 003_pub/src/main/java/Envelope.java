/**
 * Holds a curve of control points and turns it into a table of samples, one per integer index. A
 * decoder reads the header fields and a run of points from a Buffer2, and links each point to the
 * next one through its parent field. A time lookup then binary-searches those points, and it keeps
 * the last match in a cursor so that repeated nearby lookups are cheap. A rebuild fills the sample
 * table from the first point's count to the last point's count, then drops the points and stores
 * one value just beyond each end. After that, sample reads work only from the table and those two
 * end values, so the points must be decoded before any rebuild and point lookups belong before it
 * too.
 */
public class Envelope {
   static final int SEED_FACTOR = 37;

   boolean dirty;
   float sampleStep;
   /**
    * One value per integer index from the start index to the end index, both ends included; entry
    * 0 belongs to the start index.
    */
   float[] samples;
   float maxOffset;
   float minOffset;
   float rangeBase;
   /**
    * Set by the decoders from a level id, with a fixed default level when the id matches nothing.
    */
   DrawLevel interpolation;
   boolean looping;
   /**
    * The decoded points in buffer order, each linked to the next one through parent. The rebuild
    * methods set this to null, so lookups that need points must run before a rebuild.
    */
   Point3[] points;
   float segmentBase;
   /**
    * Read from the header byte that follows the service id.
    */
   DrawLevel wrapMode;
   /**
    * Stored scaled: it is written as a count times 779319815 and read back times 268829253, so
    * read it only through getEndIndex, endOffset or endValue.
    */
   int endIndex;
   /**
    * True when the header's flag byte is non-zero.
    */
   boolean hasTail;
   float tailScale;
   float headShift;
   /**
    * Returned for any index below the start index; it is the curve's value one step before the
    * start.
    */
   float leadValue;
   float leadValueAlt;
   int startIndex;
   /**
    * Returned for any index above the end index; it is the curve's value one step after the end.
    */
   float tailValue;
   float scale;
   float tailShift;

   /**
    * Set to true each time the cursor moves to a different point.
    */
   boolean cacheDirty = true;
   /**
    * Index of the last point found, stored scaled; the zero start reads back as 0, so the first
    * lookup tries point 0.
    */
   int cursor = 0;

   Envelope() {
   }

   /**
    * For setting -1, value is clamped into 0..127 and the result is 127 minus it, so 30 gives 97.
    * For any other setting, value is scaled by the low 7 bits of setting over 128, clamped into
    * 2..126, and the bits from 7 to 15 are added back. For example, setting 320 and value 100 give
    * 100*64/128 = 50, plus 256, which is 306. Clamping and the -2 case need guard 208393953; any
    * other guard throws.
    */
   static int scaleVolume(int setting, int value, int guard) {
      try {
         if (setting == -2) {
            if (guard == 208393953) {
               return 12345678;
            } else {
               throw new IllegalStateException();
            }
         } else if (setting == -1) {
            if (value < 0) {
               if (guard != 208393953) {
                  throw new IllegalStateException();
               } else {
                  value = 0;
               }
            } else if (value > 127) {
               if (guard != 208393953) {
                  throw new IllegalStateException();
               } else {
                  value = 127;
               }
            }

            return 127 - value;
         } else {
            value = value * (setting & 127) / 128;
            if (value < 2) {
               if (guard != 208393953) {
                  throw new IllegalStateException();
               } else {
                  value = 2;
               }
            } else if (value > 126) {
               if (guard != 208393953) {
                  throw new IllegalStateException();
               } else {
                  value = 126;
               }
            }

            return value + (setting & 65408);
         }
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fg.aj(" + ')');
      }
   }

   /**
    * Stores the archive in the static ArchiveSource.archive, which every reader of that field
    * shares; guard is ignored.
    */
   public static void setSource(Archive2 archive, int guard) {
      try {
         ArchiveSource.archive = archive;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fg.ap(" + ')');
      }
   }

   /**
    * Static form of pointAt: returns the point whose segment holds the time, or null when the
    * lookup gives -1.
    */
   public static Point3 pointFor(Envelope envelope, float time) {
      if (envelope == null) {
         envelope.length();
      }

      int index = envelope.findIndex(time, (byte)-95);
      return index >= 0 && index < envelope.points.length ? envelope.points[index] : null;
   }

   /**
    * Static form of sample. Passing guard 14 makes an out-of-range index throw instead of
    * returning leadValue or tailValue.
    */
   public static float sampleOf(Envelope envelope, int index, byte guard) {
      if (envelope == null) {
         return envelope.sample(index, guard);
      }

      try {
         if (index < envelope.getStartIndex(-1215214583)) {
            if (guard == 14) {
               throw new IllegalStateException();
            }

            return envelope.leadValue;
         } else if (index > envelope.getEndIndex(1832132356)) {
            if (guard == 14) {
               throw new IllegalStateException();
            } else {
               return envelope.tailValue;
            }
         } else {
            return envelope.samples[index - envelope.getStartIndex(-22956421)];
         }
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fg.an(" + ')');
      }
   }

   /**
    * End index minus start index. The sample table needs one more slot because both ends are
    * included: start 2 and end 5 give 3, and the table has 4 entries.
    */
   public static int rangeOf(Envelope envelope, byte guard) {
      if (envelope == null) {
         envelope.span(guard);
      }

      try {
         return envelope.getEndIndex(1855566337) - envelope.getStartIndex(-1790943554);
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fg.ac(" + ')');
      }
   }

   /**
    * Static form of the rebuild. It needs at least one decoded point, because points[0] is read
    * first. It fills the table while points are still set, clears them, and then evaluates one
    * index beyond each end.
    */
   public static void initialize(Envelope envelope) {
      envelope.startIndex = envelope.points[0].count * -1553858093;
      envelope.endIndex = envelope.points[envelope.pointCount(1350602946) - 1].count * 779319815;
      envelope.samples = new float[rangeOf(envelope, (byte)-99) + 1];

      for(int index = envelope.getStartIndex(965711164); index <= envelope.getEndIndex(2102157412); ++index) {
         envelope.samples[index - envelope.getStartIndex(-2094545427)] = BoundsWidth.evaluate(envelope, index, (byte)-95);
      }

      envelope.points = null;
      envelope.leadValue = BoundsWidth.evaluate(envelope, envelope.getStartIndex(-63053664) - 1, (byte)-19);
      envelope.tailValue = BoundsWidth.evaluate(envelope, envelope.getEndIndex(1750734754) + 1, (byte)-48);
   }

   /**
    * Returns 0, and any throwable raised in the body passes out unchanged through sneakyThrow.
    */
   public static int validate(CheckTarget target) {
      try {
         if (target == null) {
            target.check();
         }

         return 0;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Reads in this order: point count as an unsigned short, service id, wrap mode, level id, flag
    * byte, then one curve per point. With any guard other than 14 it throws on an unknown level, a
    * non-zero flag or a second point. It returns the count.
    */
   public static int decodeFrom(Envelope envelope, Buffer2 buffer, int format, byte guard) {
      if (envelope == null) {
         envelope.decode(buffer, format, guard);
      }

      try {
         int count = buffer.readUnsignedShort(-1872360278);
         int serviceId = Buffer2.readUnsignedByte(buffer, (byte)-24);
         // An unknown service id falls back to a fixed service type.
         DeviceService service = (DeviceService)AnimLoadThreadFactory.findById(DeviceServiceTypes.values(-791407420), serviceId, (byte)1);
         if (service == null) {
            service = DeviceService.TYPE_EIGHT;
         }

         envelope.wrapMode = ItemIndexComparator.getOrDefault(Buffer2.readUnsignedByte(buffer, (byte)49), 1819732120);
         int levelId = Buffer2.readUnsignedByte(buffer, (byte)52);
         DrawLevel level = (DrawLevel)AnimLoadThreadFactory.findById(Loader.drawLevels((byte)1), levelId, (byte)1);
         if (level == null) {
            if (guard != 14) {
               throw new IllegalStateException();
            }

            level = DrawLevel.LEVEL_ZERO;
         }

         envelope.interpolation = level;
         int tailFlag = Buffer2.readUnsignedByte(buffer, (byte)-23);
         boolean tail = false;
         if (tailFlag != 0) {
            if (guard != 14) {
               throw new IllegalStateException();
            }

            tail = true;
         }

         envelope.hasTail = tail;
         // The array has exactly count slots, so a count of 0 leaves an empty array and a later
         // rebuild fails on points[0].
         envelope.points = new Point3[count];
         Point3 previous = null;

         for(int i = 0; i < count; ++i) {
            Point3 point = new Point3();
            Point3.readCurve(point, buffer, format, -944452921);
            envelope.points[i] = point;
            if (previous != null) {
               if (guard != 14) {
                  throw new IllegalStateException();
               }

               // Each point's parent is the next point, and the last one keeps parent null. The
               // fast path in findIndex uses this link to bound a segment.
               previous.parent = point;
            }

            previous = point;
         }

         return count;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fg.ap(" + ')');
      }
   }

   // Reuses the cached cursor while it still covers the time, otherwise binary-searches the points.
   int findIndex(float time, byte guard) {
      try {
         // Fast path: the cursor's point starts at or before the time, and either it is the last
         // point or the next point starts after the time. Every guard check in this method needs a
         // negative guard, or it throws.
         if (this.cursor * 607543817 >= 0) {
            if (guard >= 0) {
               throw new IllegalStateException();
            }

            if (this.points[this.cursor * 607543817].count * -1203899933 <= time) {
               if (guard >= 0) {
                  throw new IllegalStateException();
               }

               if (this.points[this.cursor * 607543817].parent == null) {
                  return this.cursor * 607543817;
               }

               if (this.points[this.cursor * 607543817].parent.count * -1203899933 > time) {
                  if (guard >= 0) {
                     throw new IllegalStateException();
                  }

                  return this.cursor * 607543817;
               }
            }
         }

         // A time outside the start..end range gives -1 and leaves the cursor unchanged.
         if (time < this.getStartIndex(527513971)) {
            return -1;
         } else if (guard >= 0) {
            throw new IllegalStateException();
         } else if (time > this.getEndIndex(1956469748)) {
            return -1;
         } else {
            int count = this.pointCount(1350602946);
            // If the search breaks out without a match, the old cursor value is kept.
            int found = this.cursor * 607543817;
            search: {
               if (count > 0) {
                  int low = 0;
                  int high = count - 1;

                  do {
                     // Example with points at 0, 10 and 20 and time 15: mid is 1, 15 is past 10,
                     // low becomes 2, and 15 is before 20, so point 1 is found. A time equal to a
                     // point's count selects that point.
                     int mid = low + high >> 1;
                     if (!(time < this.points[mid].count * -1203899933)) {
                        if (time > this.points[mid].count * -1203899933) {
                           if (guard >= 0) {
                              throw new IllegalStateException();
                           }

                           low = mid + 1;
                           if (!(time < this.points[low].count * -1203899933)) {
                              continue;
                           }

                           if (guard >= 0) {
                              throw new IllegalStateException();
                           }
                        }

                        found = mid;
                        break search;
                     }

                     if (guard >= 0) {
                        throw new IllegalStateException();
                     }

                     // Time 5 with the same points: mid 1 is after 5, so mid steps to 0, 5 is past
                     // 0, and point 0 is found.
                     --mid;
                     if (time > this.points[mid].count * -1203899933) {
                        if (guard >= 0) {
                           throw new IllegalStateException();
                        }

                        found = mid;
                        break search;
                     }

                     high = mid;
                  } while (low <= high);

                  if (guard >= 0) {
                     throw new IllegalStateException();
                  }
               }
            }

            // The cursor is written as found times 954059833 and read back times 607543817, so
            // every access has to use this pair.
            if (this.cursor * 607543817 != found) {
               if (guard >= 0) {
                  throw new IllegalStateException();
               }

               this.cursor = found * 954059833;
               this.cacheDirty = true;
            }

            return this.cursor * 607543817;
         }
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fg.aa(" + ')');
      }
   }

   /**
    * Returns null for a time outside the range; it reads points, so it must run before a rebuild.
    */
   Point3 pointAt(float time) {
      int index = this.findIndex(time, (byte)-60);
      return index >= 0 && index < this.points.length ? this.points[index] : null;
   }

   /**
    * Same result as rangeOf and length: the distance from the start index to the end index.
    */
   int span(byte guard) {
      try {
         return this.getEndIndex(1855566337) - this.getStartIndex(-1790943554);
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fg.ac(" + ')');
      }
   }

   /**
    * Same steps as initialize: take the start and end from the first and last points, fill every
    * index, clear points, then evaluate the two neighbours just beyond the ends.
    */
   void rebuildSamples() {
      this.startIndex = this.points[0].count * -1553858093;
      this.endIndex = this.points[this.pointCount(1350602946) - 1].count * 779319815;
      this.samples = new float[rangeOf(this, (byte)-3) + 1];

      for(int index = this.getStartIndex(-1840513946); index <= this.getEndIndex(2022068429); ++index) {
         this.samples[index - this.getStartIndex(1248810602)] = BoundsWidth.evaluate(this, index, (byte)-89);
      }

      this.points = null;
      this.leadValue = BoundsWidth.evaluate(this, this.getStartIndex(-1600232823) - 1, (byte)-111);
      this.tailValue = BoundsWidth.evaluate(this, this.getEndIndex(1889268980) + 1, (byte)-103);
   }

   int length() {
      return this.getEndIndex(1919242411) - this.getStartIndex(-91963979);
   }

   /**
    * Same rebuild as rebuildSamples, and it has the same need for at least one point.
    */
   void resetSamples() {
      this.startIndex = this.points[0].count * -1553858093;
      this.endIndex = this.points[this.pointCount(1350602946) - 1].count * 779319815;
      this.samples = new float[rangeOf(this, (byte)7) + 1];

      for(int index = this.getStartIndex(1144416604); index <= this.getEndIndex(1917918946); ++index) {
         this.samples[index - this.getStartIndex(259916934)] = BoundsWidth.evaluate(this, index, (byte)-20);
      }

      this.points = null;
      this.leadValue = BoundsWidth.evaluate(this, this.getStartIndex(-2121529005) - 1, (byte)-44);
      this.tailValue = BoundsWidth.evaluate(this, this.getEndIndex(1945433619) + 1, (byte)-88);
   }

   /**
    * Same layout as decodeFrom, with no guard checks: a non-zero flag byte simply sets hasTail,
    * and every point is linked to its successor.
    */
   int readPoints(Buffer2 buffer, int format) {
      int count = buffer.readUnsignedShort(1448569573);
      int serviceId = Buffer2.readUnsignedByte(buffer, (byte)-22);
      DeviceService service = (DeviceService)AnimLoadThreadFactory.findById(DeviceServiceTypes.values(-791407420), serviceId, (byte)1);
      if (service == null) {
         service = DeviceService.TYPE_EIGHT;
      }

      this.wrapMode = ItemIndexComparator.getOrDefault(Buffer2.readUnsignedByte(buffer, (byte)-91), 399906053);
      int levelId = Buffer2.readUnsignedByte(buffer, (byte)30);
      DrawLevel level = (DrawLevel)AnimLoadThreadFactory.findById(Loader.drawLevels((byte)1), levelId, (byte)1);
      if (level == null) {
         level = DrawLevel.LEVEL_ZERO;
      }

      this.interpolation = level;
      int tailFlag = Buffer2.readUnsignedByte(buffer, (byte)2);
      this.hasTail = tailFlag != 0;
      this.points = new Point3[count];
      Point3 previous = null;

      for(int i = 0; i < count; ++i) {
         Point3 point = new Point3();
         Point3.readCurve(point, buffer, format, 844918);
         this.points[i] = point;
         if (previous != null) {
            previous.parent = point;
         }

         previous = point;
      }

      return count;
   }

   /**
    * Returns 0 when points is null, which is the case after a rebuild; that path needs guard
    * 1350602946 or it throws.
    */
   int pointCount(int guard) {
      try {
         if (this.points == null) {
            if (guard != 1350602946) {
               throw new IllegalStateException();
            }

            return 0;
         }

         return this.points.length;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fg.ah(" + ')');
      }
   }

   /**
    * Reads the scaled start field back; the rebuilds write it as the first point's count times
    * -1553858093.
    */
   int getStartIndex(int guard) {
      try {
         return this.startIndex * 574502321;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fg.ai(" + ')');
      }
   }

   /**
    * The rebuild with exceptions wrapped; guard is not checked.
    */
   void refreshSamples(int guard) {
      try {
         this.startIndex = this.points[0].count * -1553858093;
         this.endIndex = this.points[this.pointCount(1350602946) - 1].count * 779319815;
         this.samples = new float[rangeOf(this, (byte)4) + 1];

         for(int index = this.getStartIndex(549216447); index <= this.getEndIndex(2039043206); ++index) {
            this.samples[index - this.getStartIndex(-1023110027)] = BoundsWidth.evaluate(this, index, (byte)-118);
         }

         this.points = null;
         this.leadValue = BoundsWidth.evaluate(this, this.getStartIndex(357846888) - 1, (byte)-4);
         this.tailValue = BoundsWidth.evaluate(this, this.getEndIndex(2010073835) + 1, (byte)-62);
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fg.aj(" + ')');
      }
   }

   /**
    * Clamped read: with start 3 and end 7, index 5 gives samples[2], index 1 gives leadValue and
    * index 9 gives tailValue.
    */
   public float sampleAt(int index) {
      return index < this.getStartIndex(324368884) ? this.leadValue : (index > this.getEndIndex(1793936970) ? this.tailValue : this.samples[index - this.getStartIndex(-2083754099)]);
   }

   int getEndIndex(int guard) {
      try {
         return this.endIndex * 268829253;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fg.al(" + ')');
      }
   }

   /**
    * Like pointAt, but a found index throws unless guard is above 8.
    */
   Point3 pointInRange(float time, byte guard) {
      try {
         int index = this.findIndex(time, (byte)-40);
         if (index >= 0) {
            if (guard <= 8) {
               throw new IllegalStateException();
            }

            if (index < this.points.length) {
               if (guard <= 8) {
                  throw new IllegalStateException();
               }

               return this.points[index];
            }
         }

         return null;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fg.am(" + ')');
      }
   }

   /**
    * Same clamped read as sampleAt, but an index outside the range throws when guard is 14.
    */
   public float sample(int index, byte guard) {
      try {
         if (index < this.getStartIndex(-1215214583)) {
            if (guard == 14) {
               throw new IllegalStateException();
            } else {
               return this.leadValue;
            }
         } else if (index > this.getEndIndex(1832132356)) {
            if (guard == 14) {
               throw new IllegalStateException();
            } else {
               return this.tailValue;
            }
         } else {
            return this.samples[index - this.getStartIndex(-22956421)];
         }
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fg.an(" + ')');
      }
   }

   Point3 lookupPoint(float time) {
      int index = this.findIndex(time, (byte)-32);
      return index >= 0 && index < this.points.length ? this.points[index] : null;
   }

   /**
    * Differs from decodeFrom: it reads the count with readUnsignedSmart, and it uses other
    * defaults for an unknown service or level. The flag byte still sets hasTail.
    */
   int decode(Buffer2 buffer, int format, byte guard) {
      try {
         int count = buffer.readUnsignedSmart(-1872360278);
         int serviceId = Buffer2.readUnsignedByte(buffer, (byte)-24);
         DeviceService service = (DeviceService)AnimLoadThreadFactory.findById(DeviceServiceTypes.values(-791407420), serviceId, (byte)1);
         if (service == null) {
            service = DeviceService.TYPE_FOUR;
         }

         this.wrapMode = ItemIndexComparator.getOrDefault(Buffer2.readUnsignedByte(buffer, (byte)49), 1819732120);
         int levelId = Buffer2.readUnsignedByte(buffer, (byte)52);
         DrawLevel level = (DrawLevel)AnimLoadThreadFactory.findById(Loader.drawLevels((byte)1), levelId, (byte)1);
         if (level == null) {
            if (guard != 14) {
               throw new IllegalStateException();
            }

            level = DrawLevel.LEVEL_FOUR;
         }

         this.interpolation = level;
         int loopFlag = Buffer2.readUnsignedByte(buffer, (byte)-23);
         boolean loop = false;
         if (loopFlag != 0) {
            if (guard != 14) {
               throw new IllegalStateException();
            }

            loop = true;
         }

         this.hasTail = loop;
         this.points = new Point3[count];
         Point3 previous = null;

         for(int i = 0; i < count; ++i) {
            Point3 point = new Point3();
            Point3.readCurve(point, buffer, format, -944452921);
            this.points[i] = point;
            if (previous != null) {
               if (guard != 14) {
                  throw new IllegalStateException();
               }

               previous.parent = point;
            }

            previous = point;
         }

         return count;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fg.ap(" + ')');
      }
   }

   /**
    * Same count as pointCount, with no guard: 0 once points is null.
    */
   int size() {
      return this.points == null ? 0 : this.points.length;
   }

   /**
    * Same value as getEndIndex, with no exception wrapping.
    */
   int endOffset() {
      return this.endIndex * 268829253;
   }

   /**
    * Another copy of the rebuild steps; it needs at least one point.
    */
   void recomputeSamples() {
      this.startIndex = this.points[0].count * -1553858093;
      this.endIndex = this.points[this.pointCount(1350602946) - 1].count * 779319815;
      this.samples = new float[rangeOf(this, (byte)30) + 1];

      for(int index = this.getStartIndex(-345065065); index <= this.getEndIndex(2111737448); ++index) {
         this.samples[index - this.getStartIndex(382377652)] = BoundsWidth.evaluate(this, index, (byte)-12);
      }

      this.points = null;
      this.leadValue = BoundsWidth.evaluate(this, this.getStartIndex(-883315354) - 1, (byte)-4);
      this.tailValue = BoundsWidth.evaluate(this, this.getEndIndex(1972513543) + 1, (byte)-33);
   }

   /**
    * The same cached-cursor and binary-search lookup as findIndex, with no guard checks; it also
    * sets cacheDirty when the cursor moves.
    */
   int seek(float time) {
      if (this.cursor * 607543817 >= 0 && this.points[this.cursor * 607543817].count * -1203899933 <= time && (this.points[this.cursor * 607543817].parent == null || this.points[this.cursor * 607543817].parent.count * -1203899933 > time)) {
         return this.cursor * 607543817;
      } else if (time < this.getStartIndex(1603208339)) {
         return -1;
      } else if (time > this.getEndIndex(1973829860)) {
         return -1;
      } else {
         int count = this.pointCount(1350602946);
         int found = this.cursor * 607543817;
         if (count > 0) {
            int low = 0;
            int high = count - 1;

            do {
               int mid = low + high >> 1;
               if (!(time < this.points[mid].count * -1203899933)) {
                  if (time > this.points[mid].count * -1203899933) {
                     low = mid + 1;
                     if (!(time < this.points[low].count * -1203899933)) {
                        continue;
                     }
                  }

                  found = mid;
                  break;
               }

               --mid;
               if (time > this.points[mid].count * -1203899933) {
                  found = mid;
                  break;
               }

               high = mid;
            } while (low <= high);
         }

         if (this.cursor * 607543817 != found) {
            this.cursor = found * 954059833;
            this.cacheDirty = true;
         }

         return this.cursor * 607543817;
      }
   }

   /**
    * Same value as endOffset.
    */
   int endValue() {
      return this.endIndex * 268829253;
   }

   Point3 findPoint(float time) {
      int index = this.findIndex(time, (byte)-100);
      return index >= 0 && index < this.points.length ? this.points[index] : null;
   }

   /**
    * Same value as getStartIndex, with no exception wrapping.
    */
   int startValue() {
      return this.startIndex * 574502321;
   }

   // Rethrows any throwable, checked or not, without wrapping it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so a checked throwable leaves as itself with no
      // wrapper and no compile-time declaration.
      throw (T) thrown;
   }
}
