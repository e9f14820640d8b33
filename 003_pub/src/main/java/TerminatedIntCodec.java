/**
 * Abstract LinkableNode for an entry that reads its state from a Buffer2 in several variants and
 * writes it to an ArrayShifter. Each subclass supplies every read and write method.
 */
public abstract class TerminatedIntCodec extends LinkableNode {

   public static final String SUPPORT_MESSAGE = "persists, please contact Northwind Support.";
   static final int RETRY_LIMIT = 30;


   TerminatedIntCodec() {}

   abstract void writeFlags(ArrayShifter shifter);

   abstract void readState(Buffer2 buffer);

   abstract void readSavedState(Buffer2 buffer);

   abstract void writeStateChecked(ArrayShifter shifter, byte guard);

   abstract void readStateAlt(Buffer2 buffer);

   abstract void readSavedStateAlt(Buffer2 buffer);

   abstract void readStateChecked(Buffer2 buffer, int guard);
}
