/**
 * Moves a point along a circular arc through three points while also interpolating one extra value
 * in a straight line, both driven by the progress that getProgress from BaseMetrics returns. The
 * constructor fits the centre, radius and start and end angles once, and each getter maps progress
 * to an angle between them. getScaled, getHeight and getDepth return x; getCount, getMaximum,
 * getAt and getCapacity return y; getMinimum, getOffset, getWidth and getScaledByte return the
 * linear value. encodeChatMessage and lookupEntry are static helpers that use none of this state.
 */
public class CircularArc extends BaseMetrics {
   /**
    * Start of the linear value, taken from the constructor's startValue and decoded in the getters
    * by multiplying with -600395387.
    */
   int startX = 0;
   /**
    * End of the linear value, taken from the constructor argument of this name rather than from
    * any fitted point, and decoded with -266566681.
    */
   int endX = 0;
   double centerX = 0.0D;
   double centerY = 0.0D;
   /**
    * Stays 0 for collinear input, so every arc getter then returns the fixed centre.
    */
   double radius = 0.0D;
   double startAngle = 0.0D;
   /**
    * Can leave atan2's range of minus pi to pi after the constructor's 2 pi shift, which is what
    * makes the sweep pass through the middle point.
    */
   double endAngle = 0.0D;
   public static final int ARC_STEPS = 7;
   public static final int ARC_LIMIT = 61;

   //  Fits a circle through the three points; collinear points collapse onto the last point
   public CircularArc(int startCommand, int originY, int startValue, int startX, int startY, int endX, int endY, int endCommand, int controlX, int controlY) {
      // The three fitted points are (startCommand, originY), (endY, endCommand) and (startX,
      // startY), in that order; controlX and controlY only go to BaseMetrics.
      super(controlX, controlY);
      //  Int fields are stored scrambled and read back with the matching multiplier
      this.startX = -1164992691*startValue;
      this.endX = 1891753943*endX;
      int secondDx = startX - endY;
      int firstDy = endCommand - originY;
      int secondDy = startY - endCommand;
      int firstDx = endY - startCommand;
      // Equal cross products mean the chords are parallel, which covers collinear and repeated
      // points, so no unique circle exists.
      if(secondDx * firstDy == firstDx * secondDy) {
         this.centerX = (double)startX;
         this.centerY = (double)startY;
      } else {
         // The centre lies where the perpendicular bisectors of both chords meet; each bisector
         // passes through its chord's midpoint with slope minus dx over dy.
         double firstMidX = (float)(startCommand + endY) / 2.0D;
         double firstMidY = (float)(endCommand + originY) / 2.0D;
         double firstSlope = (double)firstDx * -1.0D / (double)firstDy;
         double secondSlope = (double)secondDx * -1.0D / (double)secondDy;
         // Solves m1(x - x1) + y1 = m2(x - x2) + y2 for x, with (x1, y1) and (x2, y2) the chord
         // midpoints and m1, m2 the bisector slopes.
         this.centerX = (firstMidX * firstSlope - (double)(float)(startX + endY) / 2.0D * secondSlope + (double)(float)(endCommand + startY) / 2.0D - firstMidY) / (firstSlope - secondSlope);
         this.centerY = firstMidY + firstSlope * (this.centerX - firstMidX);
         // Measured to the first point; the other two sit at the same distance up to rounding.
         this.radius = Math.sqrt(Math.pow(this.centerX - (double)startCommand, 2.0D) + Math.pow(this.centerY - (double)originY, 2.0D));
         this.startAngle = Math.atan2((double)originY - this.centerY, (double)startCommand - this.centerX);
         double midAngle = Math.atan2((double)endCommand - this.centerY, (double)endY - this.centerX);
         this.endAngle = Math.atan2((double)startY - this.centerY, (double)startX - this.centerX);
         boolean midBetween = this.startAngle <= midAngle && midAngle <= this.endAngle || this.endAngle <= midAngle && midAngle <= this.startAngle;
         if(!midBetween) {
            // For a unit circle through (0,1), (-1,0), (0,-1) the angles are pi/2, pi and -pi/2;
            // pi is not between the ends, start minus end is positive, so end becomes 3pi/2 and
            // the sweep from pi/2 to 3pi/2 passes pi.
            this.endAngle += (this.startAngle - this.endAngle > 0.0D?2:-2) * Math.PI;
         }

      }
   }

   /**
    * Builds an outgoing chat packet: size placeholder, messageType, a prefix code, a mode code,
    * any decoded argument bytes, the remaining text, and a duration byte for one message type.
    * Branches that check guard throw IllegalStateException unless it is -745180121.
    */
   public static PooledBuffer encodeChatMessage(int messageType, String rawMessage, ChatMode chatMode, int duration, int guard) {
      String message = rawMessage;

      try {
         //  Allocate packet buffer
         PooledBuffer encoded = PacketBuffers.createBuffer(Globals.level15, client.serverConnection.encoder, (byte)-8);

         //  Placeholder for packet size byte (overwritten at end)
         encoded.codec.writeByte(0, (byte) 32);
         // Decoded position just after the placeholder, so the final size leaves out the
         // placeholder byte itself.
         int startPos = encoded.codec.position * -1275301079;

         //  Write message type opcode
         encoded.codec.writeByte(messageType, (byte) 122);

         // Only the first matching code prefix counts, tested 0 to 12 and then the pattern prefix.
         // A prefix that begins with another listed one is reachable only if it sits earlier. No
         // match keeps prefix 0 and the whole message.
         int prefix = 0;
         byte[] chatArgs = null;
         // Lowercased only for the tests; cuts are taken from message, so the sent text keeps its
         // case.
         String lowerName = message.toLowerCase();

         int messageMode = 0;

         //  --- Check for a leading code prefix in the message ---
         if(lowerName.startsWith(TextConstants.codePrefix0)) {
            if(guard != -745180121) {
               throw new IllegalStateException();
            }

            message = message.substring(TextConstants.codePrefix0.length());
            prefix = 0;
         } else if(lowerName.startsWith(TextConstants.codePrefix1)) {
            if(guard != -745180121) {
               throw new IllegalStateException();
            }

            message = message.substring(TextConstants.codePrefix1.length());
            prefix = 1;
         } else if(lowerName.startsWith(TextConstants.codePrefix2)) {
            if(guard != -745180121) {
               throw new IllegalStateException();
            }

            message = message.substring(TextConstants.codePrefix2.length());
            prefix = 2;
         } else if(lowerName.startsWith(TextConstants.codePrefix3)) {
            if(guard != -745180121) {
               throw new IllegalStateException();
            }

            message = message.substring(TextConstants.codePrefix3.length());
            prefix = 3;
         } else if(lowerName.startsWith(TextConstants.codePrefix4)) {
            message = message.substring(TextConstants.codePrefix4.length());
            prefix = 4;
         } else if(lowerName.startsWith(TextConstants.codePrefix5)) {
            if(guard != -745180121) {
               throw new IllegalStateException();
            }

            message = message.substring(TextConstants.codePrefix5.length());
            prefix = 5;
         } else if(lowerName.startsWith(TextConstants.codePrefix6)) {
            if(guard != -745180121) {
               throw new IllegalStateException();
            }

            message = message.substring(TextConstants.codePrefix6.length());
            prefix = 6;
         } else if(lowerName.startsWith(TextConstants.codePrefix7)) {
            message = message.substring(TextConstants.codePrefix7.length());
            prefix = 7;
         } else if(lowerName.startsWith(TextConstants.codePrefix8)) {
            if(guard != -745180121) {
               throw new IllegalStateException();
            }

            message = message.substring(TextConstants.codePrefix8.length());
            prefix = 8;
         } else if(lowerName.startsWith(TextConstants.codePrefix9)) {
            message = message.substring(TextConstants.codePrefix9.length());
            prefix = 9;
         } else if(lowerName.startsWith(TextConstants.codePrefix10)) {
            if(guard != -745180121) {
               throw new IllegalStateException();
            }

            message = message.substring(TextConstants.codePrefix10.length());
            prefix = 10;

         } else if(lowerName.startsWith(TextConstants.codePrefix11)) {
            if(guard != -745180121) {
               throw new IllegalStateException();
            }

            message = message.substring(TextConstants.codePrefix11.length());
            prefix = 11;
         } else if(lowerName.startsWith(TextConstants.codePrefix12)) {
            if(guard != -745180121) {
               throw new IllegalStateException();
            }

            message = message.substring(TextConstants.codePrefix12.length());
            prefix = 12;
         } else if(lowerName.startsWith(TextConstants.codePrefixPattern)) {
            if(guard != -745180121) {
               throw new IllegalStateException();
            }

            // Arguments are decoded from the lowercased whole message; a null result leaves prefix
            // 0 and the message, pattern prefix included, unchanged.
            chatArgs = PatternDecoder.decodeHexKey(lowerName, -1594939257);
            if(chatArgs != null) {
               if(guard != -745180121) {
                  throw new IllegalStateException();
               }

               // Two argument bytes give prefix 14, and the cut removes the pattern prefix plus
               // three more characters.
               prefix = 12 + chatArgs.length;
               message = message.substring(1 + chatArgs.length + TextConstants.codePrefixPattern.length());
            }
         }

         // Mode prefixes are tested on what is left after the code prefix, so in typed text the
         // code prefix comes first.
         String lowerMessage = message.toLowerCase();

         //  --- Check for a mode prefix ---
         if(lowerMessage.startsWith(TextConstants.modePrefix1)) {
            if(guard != -745180121) {
               throw new IllegalStateException();
            }

            message = message.substring(TextConstants.modePrefix1.length());
            messageMode = 1;
         } else if(lowerMessage.startsWith(TextConstants.modePrefix2)) {
            if(guard != -745180121) {
               throw new IllegalStateException();
            }

            message = message.substring(TextConstants.modePrefix2.length());
            messageMode = 2;
         } else if(lowerMessage.startsWith(TextConstants.modePrefix3)) {
            if(guard != -745180121) {
               throw new IllegalStateException();
            }

            message = message.substring(TextConstants.modePrefix3.length());
            messageMode = 3;
         } else if(lowerMessage.startsWith(TextConstants.modePrefix4)) {
            message = message.substring(TextConstants.modePrefix4.length());
            messageMode = 4;
         } else if(lowerMessage.startsWith(TextConstants.modePrefix5)) {
            if(guard != -745180121) {
               throw new IllegalStateException();
            }

            message = message.substring(TextConstants.modePrefix5.length());
            messageMode = 5;
         }

         //  Write prefix and mode to packet
         encoded.codec.writeByte(prefix, (byte) 39);
         encoded.codec.writeByte(messageMode, (byte) 52);

         // Argument bytes follow prefix and mode; their count equals prefix minus 12.
         if(chatArgs != null) {
            for(int writePos = 0; writePos < chatArgs.length; ++writePos) {
               if(guard != -745180121) {
                  throw new IllegalStateException();
               }

               encoded.codec.writeByte(chatArgs[writePos], (byte) 119);
            }
         }

         //  Write message text
         ScanlineEncoder.encodeLatin1Into(encoded.codec, message, (byte) 106);

         //  Extra byte for this message type only
         if(messageType == MessageKind.FOURTH.getScale((byte) 25)) {
            encoded.codec.writeByte(duration, (byte) 38);
         }

         //  Write size byte in placeholder position
         encoded.codec.writeBackOffset(encoded.codec.position * -1275301079 - startPos, 42152826);
         return encoded;
      } catch (RuntimeException e) {
         // Any RuntimeException, the guard's IllegalStateException included, is rewrapped with
         // this method's tag.
         throw ExceptionReporter.wrap(e, "uj.ap(" + ')');
      }
   }

   /**
    * Returns the Node2 under key in store.nodesByName, or null without a lookup when
    * key.hasEncoded reports false.
    */
   public static Node2 lookupEntry(NameableStore store, CacheKey3 key) {
      if(store == null) {
         store.resetOrder();
      }

      if(!key.hasEncoded(-990863092)) {
         return null;
      } else {
         return (Node2)store.nodesByName.get(key);
      }
   }

   @Override
   public int getCount() {
      double progress = this.getProgress(575807247);
      // Progress 0 gives startAngle and 1 gives endAngle; values beyond either end extend the arc
      // past it.
      double angle = this.startAngle + (this.endAngle - this.startAngle) * progress;
      // y on the circle, rounded; centre y 10, radius 5 and angle pi/2 give 15.
      return (int)Math.round(this.centerY + this.radius * Math.sin(angle));
   }

   @Override
   public int getMinimum() {
      double progress = this.getProgress(1604078);
      // start + (end - start) * progress, rounded; going from 100 to 200 at progress 0.3 gives
      // 130.
      return (int)Math.round(this.startX * -600395387 + (-266566681*this.endX - this.startX * -600395387) * progress);
   }

   @Override
   public int getMaximum() {
      double progress = this.getProgress(2131568670);
      double angle = this.startAngle + (this.endAngle - this.startAngle) * progress;
      return (int)Math.round(this.centerY + this.radius * Math.sin(angle));
   }

   @Override
   public int getOffset() {
      double progress = this.getProgress(569233696);
      return (int)Math.round(this.startX * -600395387 + (-266566681*this.endX - this.startX * -600395387) * progress);
   }

   @Override
   public int getWidth() {
      double progress = this.getProgress(832671333);
      return (int)Math.round(this.startX * -600395387 + (-266566681*this.endX - this.startX * -600395387) * progress);
   }

   @Override
   public int getScaled(int scale) {
      try {
         double progress = this.getProgress(-486389826);
         double angle = this.startAngle + (this.endAngle - this.startAngle) * progress;
         // x on the circle; Math.round sends halves up, so 12.5 becomes 13.
         return (int)Math.round(this.centerX + this.radius * Math.cos(angle));
      } catch (RuntimeException e) {
         throw ExceptionReporter.wrap(e, "uj.ap(" + ')');
      }
   }

   @Override
   public int getHeight() {
      double progress = this.getProgress(-1539931036);
      double angle = this.startAngle + (this.endAngle - this.startAngle) * progress;
      return (int)Math.round(this.centerX + this.radius * Math.cos(angle));
   }

   @Override
   public int getDepth() {
      double progress = this.getProgress(-1156805173);
      double angle = this.startAngle + (this.endAngle - this.startAngle) * progress;
      return (int)Math.round(this.centerX + this.radius * Math.cos(angle));
   }

   @Override
   public int getScaledByte(byte scale) {
      try {
         double progress = this.getProgress(-1232704364);
         return (int)Math.round(this.startX * -600395387 + (-266566681*this.endX - this.startX * -600395387) * progress);
      } catch (RuntimeException e) {
         throw ExceptionReporter.wrap(e, "uj.an(" + ')');
      }
   }

   @Override
   public int getAt(int index) {
      try {
         double progress = this.getProgress(-1228397300);
         double angle = this.startAngle + (this.endAngle - this.startAngle) * progress;
         return (int)Math.round(this.centerY + this.radius * Math.sin(angle));
      } catch (RuntimeException e) {
         throw ExceptionReporter.wrap(e, "uj.aj(" + ')');
      }
   }

   @Override
   public int getCapacity() {
      double progress = this.getProgress(1486047889);
      double angle = this.startAngle + (this.endAngle - this.startAngle) * progress;
      return (int)Math.round(this.centerY + this.radius * Math.sin(angle));
   }
}
