/**
 * Carries a model id and a flag byte that are read from a buffer and pushed into an Archive
 * target. Each read method takes an unsigned short and then a signed byte, and each apply method
 * passes both to setValue. Static helpers load and cache DataDefinition entries, test one id, and
 * reset a matrix to a pure translation.
 */
public class ModelSlot extends Effect {
   public static final String POPULATE_WARNING = "Please ensure all characters are populated.";
   static final int MAX_SLOT_COUNT = 17;
   byte flag;
   final PacketStateBuilder owner;
   /**
    * Stored scaled: it is written as the read short times 318988023 and applied times -865680697,
    * so a change to one multiplier needs the same change to the other.
    */
   int modelId = -318988023;

   ModelSlot(PacketStateBuilder owner) {
      super();
      this.owner = owner;
   }

   public static void clearCache(byte guard) {
      try {
         MidiManager.selection.clear();
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fh.am(" + ')');
      }
   }

   /**
    * A cache hit returns the cached entry unless guard is -337822175, which throws. On a miss it
    * reads group 39 from the archive. Missing data still yields a default definition, which is
    * finished and cached, so later calls do not retry the archive.
    */
   public static DataDefinition loadModel(int id, int guard) {
      try {
         DataDefinition definition = (DataDefinition)NodeCache.lookup(DataDefinition.cache, (long)id);
         if (definition != null) {
            if (guard == -337822175) {
               throw new IllegalStateException();
            } else {
               return definition;
            }
         } else {
            byte[] data = Archive2.getFile(DataDefinition.archive, 39, id, -138984167);
            definition = new DataDefinition();
            if (data != null) {
               definition.decodeAll(new Buffer2(data), -2040748497);
            }

            DataDefinition.finishLoad(definition, (byte)1);
            DataDefinition.cache.put(definition, (long)id);
            return definition;
         }
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fh.ap(" + ')');
      }
   }

   public static boolean isSpecialId(int id, byte guard) {
      try {
         boolean special = false;
         // True only for the id that matches the scaled TERMINAL value; that match throws unless
         // guard is -1.
         if (id == KindEnum.TERMINAL.value * -1095876367) {
            if (guard != -1) {
               throw new IllegalStateException();
            }

            special = true;
         }

         return special;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fh.ap(" + ')');
      }
   }

   public static void setPosition(Matrix4 matrix, float x, float y, float z) {
      if (matrix == null) {
         matrix.setIdentityB();
      } else {
         // Resetting to identity first discards any earlier rotation or scale, so only the
         // translation remains.
         matrix.setIdentity(-1489939801);
         matrix.translateX = x;
         matrix.translateY = y;
         matrix.translateZ = z;
      }
   }

   @Override
   void readParams(Buffer2 buffer) {
      // The short must be read before the byte; the other read methods use the same order.
      this.modelId = buffer.readUnsignedShort(169460149) * 318988023;
      this.flag = buffer.readByte(587875902);
   }

   @Override
   void applyToTarget(Archive target) {
      target.setValue(this.modelId * -865680697, this.flag, -1906262096);
   }

   @Override
   void applyWithFlag(Archive target, int guard) {
      try {
         target.setValue(this.modelId * -865680697, this.flag, 563384149);
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fh.aj(" + ')');
      }
   }

   @Override
   void readSettings(Buffer2 buffer) {
      this.modelId = buffer.readUnsignedShort(-1343020576) * 318988023;
      this.flag = buffer.readByte(587875902);
   }

   @Override
   void applyToState(Archive target) {
      target.setValue(this.modelId * -865680697, this.flag, -2138598445);
   }

   @Override
   void readSettingsChecked(Buffer2 buffer, int guard) {
      try {
         this.modelId = buffer.readUnsignedShort(1977929691) * 318988023;
         this.flag = buffer.readByte(587875902);
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fh.ap(" + ')');
      }
   }
}
