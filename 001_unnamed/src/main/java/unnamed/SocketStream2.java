/*
 * Adapts a TCP Socket to the SocketStream operations by pairing a ThreadedPipeBuffer over the
 * socket's input stream with an OutputBuffer over its output stream. Readiness checks, count
 * queries and reads delegate to the input buffer, and the four write variants delegate to the
 * output buffer. setTimeout, flush and close each run the same shutdown sequence, and onClose,
 * onError and finalize route through setTimeout. Two static helpers sit alongside: one hands a
 * typed array's element range to a per-type routine, the other negates a map manager's current
 * flag.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

public class SocketStream2 extends SocketStream {
   Socket socket;
   ThreadedPipeBuffer inputBuffer;
   OutputBuffer outputBuffer;

   /**
    * Socket options are set before the streams are fetched. Reads block at most 45 seconds, and
    * Nagle's algorithm is off so small writes go out at once. Both socket buffers are requested at
    * 64 KiB.
    */
   SocketStream2(Socket socket, int bufferSize, int bufferCount) throws IOException {
      this.socket = socket;
      this.socket.setSoTimeout(45000);
      this.socket.setTcpNoDelay(true);
      this.socket.setReceiveBufferSize(65536);
      this.socket.setSendBufferSize(65536);
      this.inputBuffer = new ThreadedPipeBuffer(socket.getInputStream(), bufferSize);
      this.outputBuffer = new OutputBuffer(socket.getOutputStream(), bufferCount);
   }

   /**
    * hasData and isReady both ask the input buffer whether data arrives within timeout; isReady
    * also wraps runtime failures.
    */
   @Override
   public boolean hasData(int timeout) throws IOException {
      return this.inputBuffer.ensureAvailable(timeout, -1875704805);
   }

   @Override
   public boolean isReady(int timeout, byte unused) throws IOException {
      try {
         return this.inputBuffer.ensureAvailable(timeout, -1875704805);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tt.aj(" + ')');
      }
   }

   @Override
   public int available() throws IOException {
      return this.inputBuffer.available(1255419491);
   }

   @Override
   public int skip(int n) throws IOException {
      try {
         return this.inputBuffer.available(1370488548);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tt.an(" + ')');
      }
   }

   @Override
   public int readShort() throws IOException {
      return this.inputBuffer.available(-702178411);
   }

   @Override
   public int readLong() throws IOException {
      return this.inputBuffer.available(616877231);
   }

   /**
    * readByte, readInt and readUnsignedByte all return one value from readByteChecked.
    */
   @Override
   public int readByte() throws IOException {
      return this.inputBuffer.readByteChecked(421635294);
   }

   @Override
   public int readInt() throws IOException {
      return this.inputBuffer.readByteChecked(-1179456598);
   }

   @Override
   public int readUnsignedByte(byte unused) throws IOException {
      try {
         return this.inputBuffer.readByteChecked(-1339112877);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tt.ai(" + ')');
      }
   }

   /**
    * Each block read hands the caller's array, offset and length to readBlock and returns its
    * result.
    */
   @Override
   public int readBytes(byte[] b, int off, int length) throws IOException {
      return this.inputBuffer.readBlock(b, off, length, (byte) -60);
   }

   @Override
   public int readBytesAt(byte[] buffer, int offset, int length, int fd) throws IOException {
      try {
         return this.inputBuffer.readBlock(buffer, offset, length, (byte) -12);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tt.al(" + ')');
      }
   }

   @Override
   public int readFully(byte[] b, int off, int length) throws IOException {
      return this.inputBuffer.readBlock(b, off, length, (byte) -29);
   }

   @Override
   public int readChunk(byte[] b, int off, int length) throws IOException {
      return this.inputBuffer.readBlock(b, off, length, (byte) -57);
   }

   /**
    * Each write variant passes the caller's range to OutputBuffer.write.
    */
   @Override
   public void write(byte[] b, int off, int length, byte magic) throws IOException {
      try {
         this.outputBuffer.write(b, off, length, -594582294);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tt.ac(" + ')');
      }
   }

   @Override
   public void writeBytes(byte[] b, int off, int length) throws IOException {
      this.outputBuffer.write(b, off, length, -103743052);
   }

   @Override
   public void writeFully(byte[] b, int off, int length) throws IOException {
      this.outputBuffer.write(b, off, length, -1904003382);
   }

   @Override
   public void writeAll(byte[] b, int off, int length) throws IOException {
      this.outputBuffer.write(b, off, length, -918277022);
   }

   /**
    * Shuts down in a fixed order: first the output buffer is closed, then the socket, and finally
    * the input buffer is aborted. Closing a socket makes reads blocked on it fail. An IOException
    * from closing the socket is dropped so the abort still runs.
    */
   @Override
   public void setTimeout(int unused) {
      try {
         this.outputBuffer.close(354210365);

         try {
            this.socket.close();
         } catch (IOException ignored) {
         }

         ThreadedPipeBuffer.abortWithError(this.inputBuffer, 58065257);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tt.aa(" + ')');
      }
   }

   /**
    * Runs the same shutdown as setTimeout, without wrapping runtime failures.
    */
   @Override
   public void flush() {
      this.outputBuffer.close(354210365);

      try {
         this.socket.close();
      } catch (IOException ignored) {
      }

      ThreadedPipeBuffer.abortWithError(this.inputBuffer, 453513932);
   }

   @Override
   public void close() {
      this.outputBuffer.close(354210365);

      try {
         this.socket.close();
      } catch (IOException ignored) {
      }

      ThreadedPipeBuffer.abortWithError(this.inputBuffer, 153951852);
   }

   protected void onClose() {
      this.setTimeout(-1881340527);
   }

   protected void onError() {
      this.setTimeout(-2061183499);
   }

   /**
    * If the JVM finalizes the object, this runs the shutdown as well.
    */
   @Override
   protected void finalize() {
      try {
         this.setTimeout(797434832);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tt.finalize(" + ')');
      }
   }

   /**
    * Calls TileTypes.dispatch on the array first. For two or more elements, it passes the
    * inclusive range 0..length-1 to the helper for the array's type: int, long, or an Object array
    * for any other type. With zero or one element nothing is passed on, and guard must be 3 or
    * IllegalStateException is thrown and wrapped.
    */
   public static void reverseElements(TypedArray array, byte guard) {
      try {
         TileTypes.dispatch(array, (byte) -120);
         int length = array.getSize((byte) -38);
         if (length > 1) {
            if (ValueType.INTEGER_TYPE == array.type) {
               int[] ints = array.getIntArray((byte) -127);
               TextReset.reverseRange(ints, 0, length - 1, (byte) -58);
            } else if (array.type == ValueType.LONG_TYPE) {
               long[] longs = array.getLongArray(1496538553);
               ToolReset.reverseRange(longs, 0, length - 1, (byte) 3);
            } else {
               Object[] objects = array.getObjectArray((short) 3204);
               WorldEntry.reverseArray(objects, 0, length - 1, (byte) 0);
            }
         } else if (guard != 3) {
            throw new IllegalStateException();
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tt.ah(" + ')');
      }
   }

   public static boolean isNotCurrent(WorldMapManager manager) {
      return !manager.current;
   }
}
