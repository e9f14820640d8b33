/**
 * Implements the codec for a single unsigned-short value. Each read variant reads the short, skips
 * one byte, and then reads a marker byte. The write methods push the value onto an ArrayShifter.
 * All five read variants do the same work, and readStateChecked adds a guard check before reading
 * the optional long.
 */
public class TerminatedIntState extends TerminatedIntCodec {

   static final int CAPACITY = 1024;
   static final int MODE_READ = 1;
   static final int MODE_WRITE = 2;
   final ComponentList owner;
   /**
    * Starts at a preset value until a read method overwrites it. The write methods multiply it by
    * a paired constant before pushing it.
    */
   int storedValue = 1816016193;


   TerminatedIntState(ComponentList owner) {
      this.owner = owner;
   }

   public static int getSlotIndex(AmbientSound ambientSound) {
      return ambientSound.maxY * 550171561;
   }

   @Override
   void writeFlags(ArrayShifter shifter) {
      shifter.pushValue(-1763793601 * this.storedValue, 1762885779);
   }

   // A trailing byte other than 255 is stepped back over and read as part of a long.
   @Override
   void readState(Buffer2 buffer) {
      this.storedValue = buffer.readUnsignedShort(-1705016251) * -1816016193;
      Buffer2.readUnsignedByte(buffer, (byte)1);
      // Reading the marker advances the position. For any marker other than 255, position is moved
      // back so that readLong starts at the marker byte and the long includes it. The long itself
      // is discarded, so this step only moves the buffer past it.
      if(Buffer2.readUnsignedByte(buffer, (byte)-70) != 255) {
         buffer.position -= 1396955417;
         buffer.readLong(1807742060);
      }
   }

   @Override
   void readSavedState(Buffer2 buffer) {
      this.storedValue = buffer.readUnsignedShort(1879860171) * -1816016193;
      Buffer2.readUnsignedByte(buffer, (byte)-14);
      if(Buffer2.readUnsignedByte(buffer, (byte)-58) != 255) {
         buffer.position -= 1396955417;
         buffer.readLong(2113911453);
      }
   }

   @Override
   void writeStateChecked(ArrayShifter shifter, byte guard) {
      try {
         shifter.pushValue(-1763793601 * this.storedValue, -1477063582);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gl.aj(" + ')');
      }
   }

   @Override
   void readStateAlt(Buffer2 buffer) {
      this.storedValue = buffer.readUnsignedShort(371963465) * -1816016193;
      Buffer2.readUnsignedByte(buffer, (byte)-6);
      if(Buffer2.readUnsignedByte(buffer, (byte)46) != 255) {
         buffer.position -= 1396955417;
         buffer.readLong(1491331165);
      }
   }

   @Override
   void readSavedStateAlt(Buffer2 buffer) {
      this.storedValue = buffer.readUnsignedShort(390444613) * -1816016193;
      Buffer2.readUnsignedByte(buffer, (byte)-70);
      if(Buffer2.readUnsignedByte(buffer, (byte)-31) != 255) {
         buffer.position -= 1396955417;
         buffer.readLong(1225959848);
      }
   }

   @Override
   void readStateChecked(Buffer2 buffer, int guard) {
      try {
         this.storedValue = buffer.readUnsignedShort(-264576004) * -1816016193;
         Buffer2.readUnsignedByte(buffer, (byte)60);
         if(Buffer2.readUnsignedByte(buffer, (byte)-6) != 255) {
            // In this variant, a mismatched guard throws only when the optional long is present.
            // With a 255 marker the guard is never checked.
            if(guard != -830685594) {
               throw new IllegalStateException();
            }

            buffer.position -= 1396955417;
            buffer.readLong(1260238806);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gl.ap(" + ')');
      }
   }
}
