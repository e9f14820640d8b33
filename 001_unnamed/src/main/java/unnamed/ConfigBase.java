/*
 * Resolves int keys to entries through subclass lookups and decodes keyed values from packet
 * buffers. Each read takes a two-byte unsigned key and finds its entry. The Java class in that
 * entry's definition then decides how the payload is read: as an int, a long, a string, or a
 * reflectively created StateCopier that fills itself from the buffer. The getters return an
 * entry's value only when it has one. The wrapped methods rethrow runtime failures through
 * ErrorWrapper with a method tag.
 */
package unnamed;

public abstract class ConfigBase extends BaseComponent implements QueueOps {
   public static final int MAX_SLOT = 76;

   protected ConfigBase(Client2 client, Language scene, int slot) {
      super(client, scene, slot);
   }

   /**
    * getRawIdA through getRawIdE all return the same product of slot and one constant.
    */
   public int getRawIdA() {
      return this.slot * 1850309007;
   }

   public int getRawIdB() {
      return this.slot * 1850309007;
   }

   public int getRawIdC() {
      return this.slot * 1850309007;
   }

   public int getRawIdD(byte unused) {
      try {
         return this.slot * 1850309007;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tf.aj()");
      }
   }

   public int getRawIdE() {
      return this.slot * 1850309007;
   }

   /**
    * There are three outcomes. No entry gives null, and an entry with a value gives that value. An
    * entry without one gives null only when check is above 988336549; at or below it an
    * IllegalStateException is thrown and rewrapped with tag tf.an().
    */
   @Override
   public Object getPair(int key, int check) {
      try {
         ColorCache entry = this.findEntryOrNull(key, 1059633187);
         if(entry == null) {
            return null;
         } else if(entry.hasValue(-1950642532)) {
            return entry.fetchValue(839639554);
         } else if(check <= 988336549) {
            throw new IllegalStateException();
         } else {
            return null;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tf.an()");
      }
   }

   /**
    * Same as getPair without the check: a missing entry and an entry without a value both give
    * null. getIndexed behaves identically.
    */
   @Override
   public Object getEntry(int key) {
      ColorCache entry = this.findEntryOrNull(key, 1059633187);
      return entry != null && entry.hasValue(-1657684452)?entry.fetchValue(-278882521):null;
   }

   @Override
   public Object getIndexed(int key) {
      ColorCache entry = this.findEntryOrNull(key, 1059633187);
      return entry != null && entry.hasValue(-1746136761)?entry.fetchValue(75590710):null;
   }

   /**
    * The key is read first, so the buffer advances two bytes before the payload. The key must
    * resolve to an entry, because entry.definition is read with no null test. An unsupported type
    * throws IllegalStateException after the key has been consumed.
    */
   public CacheKey2 readValue(PacketBuffer2 buffer) {
      int key = buffer.readUnsignedShort(2119499465);
      ColorCache entry = this.findEntryOrNull(key, 1059633187);
      CacheKey2 result = new CacheKey2(key);
      Class valueType = entry.definition.javaType;
      if(valueType == Integer.class) {
         result.payload = PacketBuffer2.readInt(buffer, 1687107415);
      } else if(valueType == Long.class) {
         result.payload = buffer.readLong(1371475592);
      } else if(valueType == String.class) {
         result.payload = buffer.readCString(1063120485);
      } else if(StateCopier.class.isAssignableFrom(valueType)) {
         try {
            // Class.newInstance needs an accessible no-argument constructor; the new object then
            // reads its own fields from the buffer through writeField.
            StateCopier value = (StateCopier)valueType.newInstance();
            value.writeField(buffer, -493519918);
            result.payload = value;
         } catch (InstantiationException | IllegalAccessException e) {
            // instantiation failure leaves the payload unset
         }
      } else {
         throw new IllegalStateException();
      }

      return result;
   }

   /**
    * Decodes exactly like readValue; only the constants passed to readUnsignedShort, readLong and
    * writeField differ.
    */
   public CacheKey2 readValueAlt(PacketBuffer2 buffer) {
      int key = buffer.readUnsignedShort(-2136953263);
      ColorCache entry = this.findEntryOrNull(key, 1059633187);
      CacheKey2 result = new CacheKey2(key);
      Class valueType = entry.definition.javaType;
      if(valueType == Integer.class) {
         result.payload = PacketBuffer2.readInt(buffer, 1687107415);
      } else if(valueType == Long.class) {
         result.payload = buffer.readLong(1611649667);
      } else if(valueType == String.class) {
         result.payload = buffer.readCString(1063120485);
      } else if(StateCopier.class.isAssignableFrom(valueType)) {
         try {
            StateCopier value = (StateCopier)valueType.newInstance();
            value.writeField(buffer, -1280195813);
            result.payload = value;
         } catch (InstantiationException | IllegalAccessException e) {
            // instantiation failure leaves the payload unset
         }
      } else {
         throw new IllegalStateException();
      }

      return result;
   }

   public CacheKey2 readValueChecked(PacketBuffer2 buffer, int check) {
      try {
         int key = buffer.readUnsignedShort(-39383528);
         ColorCache entry = this.findEntryOrNull(key, 1059633187);
         CacheKey2 result = new CacheKey2(key);
         Class valueType = entry.definition.javaType;
         if(valueType == Integer.class) {
            // For Integer and Long types, a check of -1819222245 aborts after the key is read but
            // before the payload, leaving the buffer two bytes further on.
            if(check == -1819222245) {
               throw new IllegalStateException();
            }

            result.payload = PacketBuffer2.readInt(buffer, 1687107415);
         } else if(valueType == Long.class) {
            if(check == -1819222245) {
               throw new IllegalStateException();
            }

            result.payload = buffer.readLong(1864299157);
         } else if(valueType == String.class) {
            result.payload = buffer.readCString(1063120485);
         } else if(StateCopier.class.isAssignableFrom(valueType)) {
            try {
               StateCopier value = (StateCopier)valueType.newInstance();
               value.writeField(buffer, -462040995);
               result.payload = value;
            } catch (InstantiationException | IllegalAccessException e) {
               // instantiation failure leaves the payload unset
            }
         } else {
            throw new IllegalStateException();
         }

         return result;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tf.ai()");
      }
   }

   protected abstract ColorCache findEntry(int key);

   /**
    * Every lookup in this class calls this with 1059633187 as check. getPair, getEntry and
    * getIndexed depend on a null return for unknown keys.
    */
   protected abstract ColorCache findEntryOrNull(int key, int check);

   protected abstract ColorCache findEntryByKey(int key);
}
