/**
 * Reads and writes Long values in a Buffer2. The three read methods return buffer.readLong. write
 * and writeTyped cast the object to Long and pass it through writeLongChecked to writeLongBE, so a
 * non-Long argument fails with ClassCastException before anything is written; writeTyped wraps
 * that failure. Runtime exceptions in the wrapping variants go to ExceptionWrapper.wrap with a tag
 * and are rethrown. writeLongDirect uses writeLongBEAlt instead, and flag arguments are ignored.
 */
final class LongCodec implements ObjectCodec {
   static final int TYPE_LONG = 4;
   static final int SIZE_LONG = 8;
   static final int MASK_HIGH = 65535 << 16;

   void writeLong(Long value, Buffer2 buffer) {
      buffer.writeLongBE(value);
   }

   void writeLongChecked(Long value, Buffer2 buffer, int guard) {
      try {
         buffer.writeLongBE(value);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vs.ac(").append(')').toString());
      }
   }

   @Override
   public Object read(Buffer2 buffer) {
      return buffer.readLong(2092850081);
   }

   @Override
   public Object readTyped(Buffer2 buffer, byte flag) {
      try {
         return buffer.readLong(2009405640);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vs.aj(").append(')').toString());
      }
   }

   @Override
   public Object readDefault(Buffer2 buffer) {
      return buffer.readLong(2145677248);
   }

   void writeLongDirect(Long value, Buffer2 buffer) {
      buffer.writeLongBEAlt(value);
   }

   @Override
   public void write(Object value, Buffer2 buffer) {
      this.writeLongChecked((Long)value, buffer, -664817973);
   }

   @Override
   public void writeTyped(Object obj, Buffer2 buffer, int flag) {
      try {
         this.writeLongChecked((Long)obj, buffer, -2123068888);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vs.ap(").append(')').toString());
      }
   }
}
