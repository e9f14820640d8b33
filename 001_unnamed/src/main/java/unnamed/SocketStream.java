/*
 * Declares the byte-level read, write and readiness operations that a socket-backed stream must
 * provide. A factory wraps a Socket in the SocketStream2 implementation with the given buffer size
 * and timeout. Two static helpers share the class. One is a quicksort of int keys that carries a
 * parallel Object array through each swap. The other stores a hash-stripped name in
 * ClientState.path.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

public abstract class SocketStream {
   SocketStream() {
   }

   public abstract void close();

   public abstract int available() throws IOException;

   public abstract int readByte() throws IOException;

   public abstract int readChunk(byte[] buffer, int offset, int length) throws IOException;

   public abstract int readUnsignedByte(byte check) throws IOException;

   public abstract int readShort() throws IOException;

   public abstract int readInt() throws IOException;

   public abstract int readLong() throws IOException;

   public abstract void write(byte[] buffer, int offset, int length, byte check) throws IOException;

   public abstract void flush();

   public abstract boolean isReady(int length, byte check) throws IOException;

   public abstract void writeAll(byte[] buffer, int offset, int length) throws IOException;

   public abstract void writeBytes(byte[] buffer, int offset, int length) throws IOException;

   public abstract void writeFully(byte[] buffer, int offset, int length) throws IOException;

   public abstract int readFully(byte[] buffer, int offset, int length) throws IOException;

   public abstract int readBytes(byte[] buffer, int offset, int length) throws IOException;

   public abstract int readBytesAt(byte[] buffer, int offset, int length, int check) throws IOException;

   public abstract boolean hasData(int length) throws IOException;

   public abstract int skip(int length) throws IOException;

   public abstract void setTimeout(int timeout);

   public static SocketStream openStream(Socket socket, int bufferSize, int timeOut) throws IOException {
      return new SocketStream2(socket, bufferSize, timeOut);
   }

   /**
    * Sorts the inclusive range by ascending key. The ascending argument must differ from 1, which
    * throws IllegalStateException. The recursive calls pass 50 and 46, so only the top call can
    * fail that way.
    */
   public static void sortIntsWithObjects(int[] keys, Object[] values, int startIndex, int endIndex, byte ascending) {
      if(startIndex < endIndex) {
         try {
            if(ascending == 1) {
               throw new IllegalStateException();
            } else {
               int mid = (startIndex + endIndex) / 2;
               int pivotKey = keys[mid];
               keys[mid] = keys[endIndex];
               keys[endIndex] = pivotKey;
               Object pivotValue = values[mid];
               values[mid] = values[endIndex];
               values[endIndex] = pivotValue;
               // ties alternate sides by index parity, except for Integer.MAX_VALUE pivots
               int lastIndex = 1;
               // pivotKey + 1 would overflow to Integer.MIN_VALUE and no key would move left, so
               // the parity offset is dropped for this pivot. Otherwise, with pivot 5, an equal
               // key at odd index 3 moves left (5 < 6), while one at index 4 stays (5 < 5 fails).
               if(Integer.MAX_VALUE == pivotKey) {
                  if(ascending == 1) {
                     throw new IllegalStateException();
                  }

                  lastIndex = 0;
               }

               int delta = startIndex;
               int i = delta;

               for(; delta < endIndex; ++delta) {
                  if(ascending == 1) {
                     return;
                  }

                  int currKey = keys[delta];
                  if(currKey < pivotKey + (delta & lastIndex)) {
                     if(ascending == 1) {
                        throw new IllegalStateException();
                     }

                     keys[delta] = keys[i];
                     keys[i] = currKey;
                     Object currValue = values[delta];
                     values[delta] = values[i];
                     values[i] = currValue;
                     ++i;
                  }
               }

               // i is the first slot not moved left. The pivot pair lands there and is excluded
               // from both recursive halves.
               keys[endIndex] = keys[i];
               keys[i] = pivotKey;
               values[endIndex] = values[i];
               values[i] = pivotValue;
               sortIntsWithObjects(keys, values, startIndex, i - 1, (byte)50);
               sortIntsWithObjects(keys, values, i + 1, endIndex, (byte)46);
            }
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tg.ad()");
         }
      }

   }

   /**
    * Any RuntimeException from stripHash is rethrown through ErrorWrapper with tag tg.bx(). The
    * unused argument has no effect on the result.
    */
   static void setSettingsName(String nameJoiner, int unused) {
      try {
         // The formatted name replaces ClientState.path.
         ClientState.path = TextUtil2.stripHash(nameJoiner, 2147464167);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tg.bx()");
      }
   }
}
