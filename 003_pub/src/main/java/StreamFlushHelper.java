/*
 * Flushes a BufferedFile's mark buffer and then closes its file; the constructor throws, so no
 * instances exist.
 */
import java.io.IOException;

public class StreamFlushHelper extends ArrayUtil2 {
    StreamFlushHelper() throws Throwable {
        throw new Error();
    }

    public static void flushStream(BufferedFile buffered) throws IOException {
        if(buffered == null) {
            buffered.refill();
        }

        buffered.flushMarkBuffer((byte)88);
        buffered.file.close(1091164667);
    }
}
