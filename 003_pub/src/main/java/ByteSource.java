/*
 * Exposes byte arrays, whole or by index, and ContentType values from either end or by index; byte
 * access may throw UnsupportedEncodingException.
 */
import java.io.UnsupportedEncodingException;

public interface ByteSource {
    byte[] getBytes2()
            throws UnsupportedEncodingException;

    ContentType getFirst();

    ContentType getLast();

    byte[] getBytesAt(int index)
            throws UnsupportedEncodingException;

    ContentType getHead();

    ContentType getTail();

    ContentType getItemAt(int index);
}
