/*
 * Decodes a keyframe curve from a PacketBuffer2 and turns it into a dense table of float samples
 * that can be read by integer index. A decode method reads a point count, a priority id, a
 * display-mode byte, a state byte and a loop flag, then that many KeyFrames, each linked to the
 * next through its parent field. A build method such as finishLoad or buildTable then samples
 * CurveMath.sampleCurve at every index from the first to the last point, stores the results in
 * samples, drops the points, and records one value just below and one just above the range.
 * sampleAt and valueAt read that table. findIndex and the getPoint methods binary-search the
 * points, keeping the last hit in cursor.
 */
package unnamed;

public class CurveData {

   final static int HASH_SEED = 37;
   boolean hasData;
   /**
    * Index of the last point found by findIndex, stored multiplied; it is read back by multiplying
    * by 607543817 and written by multiplying by 954059833.
    */
   int cursor = 0;
   float tension;
   boolean looping;
   boolean active;
   float baseline;
   float maxValue;
   float highValue;
   /**
    * Set to true whenever findIndex or findIndexCached moves cursor to a different point.
    */
   boolean dirty = true;
   /**
    * Stored multiplied by -1553858093 from the first point's index; read it only through
    * getStartIndex, which applies its own multiplier.
    */
   int startIndex;
   float padding;
   float rangeStart;
   float speed;
   /**
    * Returned by sampleAt and valueAt for any index below getStartIndex.
    */
   float lowValue;
   float outputScale;
   float scale;
   float minValue;
   float offsetX;
   DisplayMode interpolation;
   /**
    * One sample per integer index from getStartIndex to getEndIndex inclusive, so its length is
    * spanOf + 1.
    */
   float[] samples;
   /**
    * Decoded keyframes in stream order; the build methods set this to null once the sample table
    * is filled.
    */
   KeyFrame[] points;
   DisplayMode mode;
    int endIndex;

   /**
    * Stores the archive in the shared ObjectDefinition.archive slot; flag is not read, and any
    * RuntimeException is rethrown through ErrorWrapper.
    */
   public static void setPalette(Archive archive, int flag) {
	   try {
		   ObjectDefinition.archive = archive;
	   } catch (RuntimeException exception) {
	   	   throw ErrorWrapper.wrap(exception, "fg.ap(" + ')');
	   }

   }



   CurveData() {
   }

   /**
    * Reads a point count as an unsigned short, then priority, mode, state, loop flag and the
    * points, and returns the count; unlike readPoints, it throws IllegalStateException unless
    * check is 14 whenever the state id is unknown, the loop flag is set, or a second point is
    * linked.
    */
   public static int decode(CurveData curve, PacketBuffer2 buffer, int version, byte check) {
	   if(curve == null) {
		   curve.readPointsInto(buffer, version, check);
	   }

	   try {

		   int count = buffer.readUnsignedShort(-1872360278);
		   int priorityId = PacketBuffer2.readUnsignedByte(buffer, (byte) -24);
		   // An unknown priority id falls back to Priority.EIGHT; the result is kept only in a
		   // local.
		   Priority priority = (Priority)AnimLoadThreadFactory.findById(ModelCache.getItemTypes(-791407420), priorityId, (byte) 1);
		   if(priority == null) {
			   priority = Priority.EIGHT;
		   }

		   curve.mode = SpriteSizeComparator.findDisplayMode(PacketBuffer2.readUnsignedByte(buffer, (byte) 49), 1819732120);
		   int stateId = PacketBuffer2.readUnsignedByte(buffer, (byte) 52);
		   // An unknown state id falls back to DisplayMode.NONE, provided check is 14.
		   DisplayMode state = (DisplayMode)AnimLoadThreadFactory.findById(ObjectPool.getStates((byte) 1), stateId, (byte) 1);
		   if(state == null) {
			   if(check != 14) {
				   throw new IllegalStateException();
			   }

			   state = DisplayMode.NONE;
		   }

		   curve.interpolation = state;
		   boolean flagSet = PacketBuffer2.readUnsignedByte(buffer, (byte) -23) != 0;
		   if(flagSet) {
			   if(check != 14) {
				   throw new IllegalStateException();
			   }
		   }

		   curve.looping = flagSet;
		   curve.points = new KeyFrame[count];
		   KeyFrame previous = null;

		   for(int index = 0; index < count; ++index) {
			   KeyFrame point = new KeyFrame();
			   KeyFrame.decodeInto(point, buffer, version, -944452921);
			   curve.points[index] = point;
			   if(previous != null) {
				   if(check != 14) {
					   throw new IllegalStateException();
				   }

				   // Each point's parent becomes the point after it, so the last point keeps a
				   // null parent; findIndex uses parent to get the upper bound of a point's range.
				   previous.parent = point;
			   }

			   previous = point;
		   }

		   return count;
	   } catch (RuntimeException exception) {
	   	   throw ErrorWrapper.wrap(exception, "fg.ap(" + ')');
	   }
   }

   /**
    * Same stream layout and fallbacks as decode, without the check rules or the error wrapping.
    */
   int readPoints(PacketBuffer2 buffer, int version) {
      int count = buffer.readUnsignedShort(1448569573);
      int priorityId = PacketBuffer2.readUnsignedByte(buffer, (byte) -22);
      Priority priority = (Priority)AnimLoadThreadFactory.findById(ModelCache.getItemTypes(-791407420), priorityId, (byte) 1);
      if(priority == null) {
         priority = Priority.EIGHT;
      }

      this.mode = SpriteSizeComparator.findDisplayMode(PacketBuffer2.readUnsignedByte(buffer, (byte) -91), 399906053);
      int stateId = PacketBuffer2.readUnsignedByte(buffer, (byte) 30);
      DisplayMode state = (DisplayMode)AnimLoadThreadFactory.findById(ObjectPool.getStates((byte) 1), stateId, (byte) 1);
      if(state == null) {
         state = DisplayMode.NONE;
      }

      this.interpolation = state;
      boolean flagSet = PacketBuffer2.readUnsignedByte(buffer, (byte) 2) != 0;

      this.looping = flagSet;
      this.points = new KeyFrame[count];
      KeyFrame previous = null;

      for(int index = 0; index < count; ++index) {
         KeyFrame point = new KeyFrame();
         KeyFrame.decodeInto(point, buffer, version, 844918);
         this.points[index] = point;
         if(previous != null) {
            previous.parent = point;
         }

         previous = point;
      }

      return count;
   }

   /**
    * The count here comes from readOptionalInt rather than a u16, and the state falls back to MAX.
    */
   int readPointsInto(PacketBuffer2 buffer, int version, byte check) {
	   try {
		   int count = buffer.readUnsignedSmart(-2070005221);
		   int priorityId = PacketBuffer2.readUnsignedByte(buffer, (byte) -24);
		   // Unlike decode, an unknown priority falls back to Priority.FOUR here.
		   Priority priority = (Priority)AnimLoadThreadFactory.findById(ModelCache.getItemTypes(-791407420), priorityId, (byte) 1);
		   if(priority == null) {
			   priority = Priority.FOUR;
		   }

		   this.mode = SpriteSizeComparator.findDisplayMode(PacketBuffer2.readUnsignedByte(buffer, (byte) 49), 1819732120);
		   int stateId = PacketBuffer2.readUnsignedByte(buffer, (byte) 52);
		   DisplayMode state = (DisplayMode)AnimLoadThreadFactory.findById(ObjectPool.getStates((byte) 1), stateId, (byte) 1);
		   if(state == null) {
			   if(check != 14) {
				   throw new IllegalStateException();
			   }

			   state = DisplayMode.MAX;
		   }

		   this.interpolation = state;
		   boolean flagSet = PacketBuffer2.readUnsignedByte(buffer, (byte) -23) != 0;
		   if(flagSet) {
			   if(check != 14) {
				   throw new IllegalStateException();
			   }
		   }

		   this.looping = flagSet;
		   this.points = new KeyFrame[count];
		   KeyFrame previous = null;

		   for(int index = 0; index < count; ++index) {
			   KeyFrame point = new KeyFrame();
			   KeyFrame.decodeInto(point, buffer, version, -944452921);
			   this.points[index] = point;
			   if(previous != null) {
				   if(check != 14) {
					   throw new IllegalStateException();
				   }

				   previous.parent = point;
			   }

			   previous = point;
		   }

		   return count;
	   } catch (RuntimeException exception) {
		   throw ErrorWrapper.wrap(exception, "fg.ap(" + ')');
	   }
   }

   /**
    * Needs at least one point, since it reads points[0] and the last point. For points with
    * indices 10 and 20, samples gets 11 entries, samples[0] holding index 10 and samples[10] index
    * 20.
    */
   public static void finishLoad(CurveData curve) {
      curve.startIndex = curve.points[0].index * -1553858093;
      curve.endIndex = curve.points[curve.getCount(1350602946) - 1].index * 779319815;
      // Length is the inclusive span: end minus start plus one.
      curve.samples = new float[spanOf(curve, (byte) -99) + 1];

      for(int index = curve.getStartIndex(965711164); index <= curve.getEndIndex(2102157412); ++index) {
         // Table slot is the index minus the start, so the first sampled index lands at slot 0.
         curve.samples[index - curve.getStartIndex(-2094545427)] = CurveMath.sampleCurve(curve, index, (byte) -95);
      }

      // Points are cleared before the two outside values are sampled, so those two calls run with
      // points null.
      curve.points = null;
      // lowValue is sampled one step below the range and maxValue one step above it.
      curve.lowValue = CurveMath.sampleCurve(curve, curve.getStartIndex(-63053664) - 1, (byte) -19);
      curve.maxValue = CurveMath.sampleCurve(curve, curve.getEndIndex(1750734754) + 1, (byte) -48);
   }

   /**
    * Same table build as finishLoad, on this instance.
    */
   void buildTable() {
      this.startIndex = this.points[0].index * -1553858093;
      this.endIndex = this.points[this.getCount(1350602946) - 1].index * 779319815;
      this.samples = new float[spanOf(this, (byte) -3) + 1];

      for(int index = this.getStartIndex(-1840513946); index <= this.getEndIndex(2022068429); ++index) {
         this.samples[index - this.getStartIndex(1248810602)] = CurveMath.sampleCurve(this, index, (byte) -89);
      }

      this.points = null;
      this.lowValue = CurveMath.sampleCurve(this, this.getStartIndex(-1600232823) - 1, (byte) -111);
      this.maxValue = CurveMath.sampleCurve(this, this.getEndIndex(1889268980) + 1, (byte) -103);
   }

   /**
    * Same table build as finishLoad, on this instance.
    */
   void buildIndex() {
      this.startIndex = this.points[0].index * -1553858093;
      this.endIndex = this.points[this.getCount(1350602946) - 1].index * 779319815;
      this.samples = new float[spanOf(this, (byte) 7) + 1];

      for(int index = this.getStartIndex(1144416604); index <= this.getEndIndex(1917918946); ++index) {
         this.samples[index - this.getStartIndex(259916934)] = CurveMath.sampleCurve(this, index, (byte) -20);
      }

      this.points = null;
      this.lowValue = CurveMath.sampleCurve(this, this.getStartIndex(-2121529005) - 1, (byte) -44);
      this.maxValue = CurveMath.sampleCurve(this, this.getEndIndex(1945433619) + 1, (byte) -88);
   }

   /**
    * Same table build as finishLoad, with any RuntimeException rethrown through ErrorWrapper; flag
    * is not read.
    */
   void buildCache(int flag) {
	   try {
		   this.startIndex = this.points[0].index * -1553858093;
		   this.endIndex = this.points[this.getCount(1350602946) - 1].index * 779319815;
		   this.samples = new float[spanOf(this, (byte) 4) + 1];

		   for(int index = this.getStartIndex(549216447); index <= this.getEndIndex(2039043206); ++index) {
			   this.samples[index - this.getStartIndex(-1023110027)] = CurveMath.sampleCurve(this, index, (byte) -118);
		   }

		   this.points = null;
		   this.lowValue = CurveMath.sampleCurve(this, this.getStartIndex(357846888) - 1, (byte) -4);
		   this.maxValue = CurveMath.sampleCurve(this, this.getEndIndex(2010073835) + 1, (byte) -62);
	   } catch (RuntimeException exception) {
		   throw ErrorWrapper.wrap(exception, "fg.aj(" + ')');
	   }
   }

   /**
    * Same table build as finishLoad, on this instance.
    */
   void buildLookup() {
      this.startIndex = this.points[0].index * -1553858093;
      this.endIndex = this.points[this.getCount(1350602946) - 1].index * 779319815;
      this.samples = new float[spanOf(this, (byte) 30) + 1];

      for(int index = this.getStartIndex(-345065065); index <= this.getEndIndex(2111737448); ++index) {
         this.samples[index - this.getStartIndex(382377652)] = CurveMath.sampleCurve(this, index, (byte) -12);
      }

      this.points = null;
      this.lowValue = CurveMath.sampleCurve(this, this.getStartIndex(-883315354) - 1, (byte) -4);
      this.maxValue = CurveMath.sampleCurve(this, this.getEndIndex(1972513543) + 1, (byte) -33);
   }

   /**
    * Returns 12345678 for packed -2; for packed -1 returns 127 minus amount clamped to 0..127;
    * otherwise scales amount by the low 7 bits of packed and keeps bits 7 to 15 of packed. check
    * must be 208393953 for the -2 case and for every clamp, or IllegalStateException is thrown.
    */
   static int clampIndex(int packed, int amount, int check) {
      try {
    	  if(packed == -2) {
    	         if(check != 208393953) {
    	            throw new IllegalStateException();
    	         } else {
    	            return 12345678;
    	         }
    	      } else if(packed == -1) {
    	         // Example: amount 200 clamps to 127 and returns 0; amount -5 clamps to 0 and
    	         // returns 127.
    	         if(amount < 0) {
    	            if(check != 208393953) {
    	               throw new IllegalStateException();
    	            }

    	            amount = 0;
    	         } else if(amount > 127) {
    	            if(check != 208393953) {
    	               throw new IllegalStateException();
    	            }

    	            amount = 127;
    	         }

    	         return 127 - amount;
    	      } else {
    	         // Example: packed 0x1234 gives 52 in the low bits; amount 100 gives 100*52/128 =
    	         // 40 by integer division, then 0x1200 (4608) is added, returning 4648.
    	         int scaled = amount * (packed & 127) / 128;
    	         // The scaled part is held to 2..126 so it never spills into bit 7 of the result.
    	         if(scaled < 2) {
    	            if(check != 208393953) {
    	               throw new IllegalStateException();
    	            }

    	            scaled = 2;
    	         } else if(scaled > 126) {
    	            if(check != 208393953) {
    	               throw new IllegalStateException();
    	            }

    	            scaled = 126;
    	         }

    	         return scaled + (packed & '\uff80');
    	      }
      } catch (RuntimeException exception) {
         throw ErrorWrapper.wrap(exception, "fg.aj(" + ')');
      }

   }

   /**
    * Static form of sampleAt; with check 14, an out-of-range index throws instead of returning
    * lowValue or maxValue.
    */
   public static float sampleStatic(CurveData curve, int index, byte check) {
	   if(curve == null) {
		   return curve.sampleAt(index, check);
	   }

	   try {
		   if(index < curve.getStartIndex(-1215214583)) {
			   if(check == 14) {
				   throw new IllegalStateException();
			   }

			   return curve.lowValue;
		   } else if(index > curve.getEndIndex(1832132356)) {
			   if(check == 14) {
				   throw new IllegalStateException();
			   }

			   return curve.maxValue;
		   } else {
			   return curve.samples[index - curve.getStartIndex(-22956421)];
		   }
	   } catch (RuntimeException exception) {
	   	   throw ErrorWrapper.wrap(exception, "fg.an(" + ')');
	   }
   }

   /**
    * Same clamped read as sampleAt, without the check rule. Example: range 10..20, index 13 gives
    * samples[3], index 25 gives maxValue.
    */
   public float valueAt(int index) {
      return index < this.getStartIndex(324368884)?this.lowValue:(index > this.getEndIndex(1793936970)?this.maxValue:this.samples[index - this.getStartIndex(-2083754099)]);
   }

   /**
    * Needs a built table: indices below the start return lowValue, above the end return maxValue,
    * others read samples; check 14 makes the two outside cases throw.
    */
   public float sampleAt(int index, byte check) {
      try {
    	  if(index < this.getStartIndex(-1215214583)) {
    		  if(check == 14) {
    			  throw new IllegalStateException();
    		  }

    		  return this.lowValue;
    	  }

    	  if(index > this.getEndIndex(1832132356)) {
    		  if(check == 14) {
    			  throw new IllegalStateException();
    		  }

    		  return this.maxValue;
    	  }

    	  return this.samples[index - this.getStartIndex(-22956421)];
      } catch (RuntimeException exception) {
         throw ErrorWrapper.wrap(exception, "fg.an(" + ')');
      }

   }

   /**
    * Decodes the stored startIndex; the argument is not read.
    */
   int getStartIndex(int unused) {
	   try {
		   return this.startIndex * 574502321;
	   } catch (RuntimeException exception) {
		   throw ErrorWrapper.wrap(exception, "fg.ai(" + ')');
	   }
   }

   /**
    * Same decode as getStartIndex without the error wrapping.
    */
   int getStartScaled() {
      return this.startIndex * 574502321;
   }

   /**
    * Decodes the stored endIndex; the argument is not read.
    */
   int getEndIndex(int unused) {
	   try {
		   return this.endIndex * 268829253;
	   } catch (RuntimeException exception) {
		   throw ErrorWrapper.wrap(exception, "fg.al(" + ')');
	   }
   }

   /**
    * Same decode as getEndIndex without the error wrapping.
    */
   int getEndScaled() {
      return this.endIndex * 268829253;
   }

   /**
    * Same decode as getEndIndex without the error wrapping.
    */
   int getEndOffset() {
      return this.endIndex * 268829253;
   }

   /**
    * Returns end minus start, e.g. 20 - 10 = 10, one less than the sample table length.
    */
   public static int spanOf(CurveData curve, byte check) {
	   if(curve == null) {
		   curve.computeSpan(check);
	   }

	   try {
		   return curve.getEndIndex(1855566337) - curve.getStartIndex(-1790943554);
	   } catch (RuntimeException exception) {
	   throw ErrorWrapper.wrap(exception, "fg.ac(" + ')');
	}
   }

   /**
    * Instance form of spanOf; check is not read.
    */
   int computeSpan(byte check) {
      try {
    	  return this.getEndIndex(1855566337) - this.getStartIndex(-1790943554);
      } catch (RuntimeException exception) {
         throw ErrorWrapper.wrap(exception, "fg.ac(" + ')');
      }

   }

   /**
    * Same span as computeSpan without the error wrapping.
    */
   int getSpan() {
      return this.getEndIndex(1919242411) - this.getStartIndex(-91963979);
   }

   /**
    * Returns the position of the point whose range holds value, that is the last point whose index
    * is at or below it, or -1 when value lies outside the start and end from the build step. check
    * must be negative, or most branches throw IllegalStateException.
    */
   int findIndex(float value, byte check) {
	   try {
		   int current = this.cursor;
		   // Fast path: if the cached point starts at or below value and its successor, if any,
		   // starts above it, the cursor is returned without searching.
		   if(current * 607543817 >= 0) {
			   if(check >= 0) {
				   throw new IllegalStateException();
			   }

			   if(this.points[current * 607543817].index * -1203899933 <= value) {
				   if(check >= 0) {
					   throw new IllegalStateException();
				   }

				   if(this.points[this.cursor * 607543817].parent == null) {
					   return this.cursor * 607543817;
				   }

				   if(this.points[this.cursor * 607543817].parent.index * -1203899933 > value) {
					   if(check >= 0) {
						   throw new IllegalStateException();
					   }

					   return this.cursor * 607543817;
				   }
			   }
		   }

		   // Both range tests use the start and end set by a build method, so both the points and
		   // those bounds must be present.
		   if(!(value < this.getStartIndex(527513971))) {
			   if(check >= 0) {
				   throw new IllegalStateException();
			   }

			   if(!(value > this.getEndIndex(1956469748))) {
				   int count = this.getCount(1350602946);
				   int found = this.cursor * 607543817;
				   if(count > 0) {
					   int low = 0;
					   int high = count - 1;

					   // binary search for the point whose range holds the value
					   while(true) {
						   // Example: with point indices 0, 10, 20, 30 and value 15, middle 1
						   // holds 10, value is above it, low becomes 2, and 15 is below 20, so
						   // point 1 is found.
						   int middle = low + high >> 1;
						   if(value < this.points[middle].index * -1203899933) {
							   if(check >= 0) {
								   throw new IllegalStateException();
							   }

							   if(value > this.points[middle - 1].index * -1203899933) {
								   if(check >= 0) {
									   throw new IllegalStateException();
								   }

								   found = middle - 1;
								   break;
							   }

							   high = middle - 1;
						   } else {
							   if(!(value > this.points[middle].index * -1203899933)) {
								   found = middle;
								   break;
							   }

							   if(check >= 0) {
								   throw new IllegalStateException();
							   }

							   low = middle + 1;
							   if(value < this.points[low].index * -1203899933) {
								   if(check >= 0) {
									   throw new IllegalStateException();
								   }

								   found = middle;
								   break;
							   }
						   }

						   if(low > high) {
							   if(check >= 0) {
								   throw new IllegalStateException();
							   }
							   break;
						   }
					   }
				   }

				   // Only a real move updates cursor and raises dirty, so a repeated lookup of the
				   // same point leaves dirty unchanged.
				   if(this.cursor * 607543817 != found) {
					   if(check >= 0) {
						   throw new IllegalStateException();
					   }

					   this.cursor = found * 954059833;
					   this.dirty = true;
				   }

				   return this.cursor * 607543817;
			   }
		   }

		   return -1;
	   } catch (RuntimeException exception) {
		   throw ErrorWrapper.wrap(exception, "fg.aa(" + ')');
	   }
   }

   /**
    * Same search as findIndex without the check argument; after a step right it compares against
    * points[middle + 1] and only then moves low.
    */
   int findIndexCached(float value) {
      if(this.cursor * 607543817 >= 0 && this.points[this.cursor * 607543817].index * -1203899933 <= value && (this.points[this.cursor * 607543817].parent == null || this.points[this.cursor * 607543817].parent.index * -1203899933 > value)) {
         return this.cursor * 607543817;
      } else if(!(value < this.getStartIndex(1603208339)) && !(value > this.getEndIndex(1973829860))) {
         int count = this.getCount(1350602946);
         int found = this.cursor * 607543817;
         // With no points, found equals the cursor, so the cursor is returned unchanged.
         if(count <= 0) {
            if(this.cursor * 607543817 != found) {
               this.cursor = found * 954059833;
               this.dirty = true;
            }

            return this.cursor * 607543817;
         } else {
            int low = 0;
            int high = count - 1;

            // binary search for the point whose range holds the value
            while(true) {
               int middle = low + high >> 1;
               if(value < this.points[middle].index * -1203899933) {
                  if(value > this.points[middle - 1].index * -1203899933) {
                     found = middle - 1;
                     break;
                  }

                  high = middle - 1;
               } else if(value > this.points[middle].index * -1203899933) {
                  if(value < this.points[middle + 1].index * -1203899933) {
                     found = middle;
                     break;
                  }

                  low = middle + 1;
               } else {
                  found = middle;
                  break;
               }

               if(low > high) {
                  break;
               }
            }

            if(this.cursor * 607543817 != found) {
               this.cursor = found * 954059833;
               this.dirty = true;
            }

            return this.cursor * 607543817;
         }
      } else {
         return -1;
      }
   }

   /**
    * Static form of getPointAt: returns the point found by findIndex, or null when the search
    * gives -1 or a position past the end of points.
    */
   public static KeyFrame pointAt(CurveData curve, float value) {
	   if(curve == null) {
		   curve.getSpan();
	   }

	   int found = curve.findIndex(value, (byte) -95);
	   return found >= 0 && found < curve.points.length?curve.points[found]:null;
   }

   /**
    * Returns the point holding value, or null when value is outside the range.
    */
   KeyFrame getPointAt(float value) {
      int found = this.findIndex(value, (byte) -60);
      return found >= 0 && found < this.points.length?this.points[found]:null;
   }

   /**
    * Same lookup as getPointAt, but check must be above 8 whenever a point is found, or
    * IllegalStateException is thrown.
    */
   KeyFrame getPointSafe(float value, byte check) {
	   try {
		   int found = this.findIndex(value, (byte) -40);
		   if(found >= 0) {
			   if(check <= 8) {
				   throw new IllegalStateException();
			   }

			   if(found < this.points.length) {
				   if(check <= 8) {
					   throw new IllegalStateException();
				   }

				   return this.points[found];
			   }
		   }

		   return null;
	   } catch (RuntimeException exception) {
		   throw ErrorWrapper.wrap(exception, "fg.am(" + ')');
	   }
   }

   /**
    * Same lookup as getPointAt; no rounding is applied despite the name.
    */
   KeyFrame getPointFloor(float value) {
      int found = this.findIndex(value, (byte) -32);
      return found >= 0 && found < this.points.length?this.points[found]:null;
   }

   /**
    * Same lookup as getPointAt; no rounding is applied despite the name.
    */
   KeyFrame getPointCeil(float value) {
      int found = this.findIndex(value, (byte) -100);
      return found >= 0 && found < this.points.length?this.points[found]:null;
   }

   /**
    * Returns 0 once points has been cleared by a build method, provided check is 1350602946;
    * otherwise the point count.
    */
   int getCount(int check) {
      try {
    	  if(this.points == null) {
    		  if(check != 1350602946) {
    			  throw new IllegalStateException();
    		  }

    		  return 0;
    	  }

    	  return this.points.length;
      } catch (RuntimeException exception) {
         throw ErrorWrapper.wrap(exception, "fg.ah(" + ')');
      }

   }

   /**
    * Same count as getCount without the check rule.
    */
   int size() {
      return this.points == null?0:this.points.length;
   }

   /**
    * Returns 0 for any non-null target without touching it.
    */
   public static int touch(jvva.awt.Component target) {
	   if(target == null) {
		   target.validate();
	   }

	   return 0;
   }
}
