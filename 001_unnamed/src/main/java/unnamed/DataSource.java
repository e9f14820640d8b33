/*
 * Defines a source that exposes content as a header, body, trailer, footer and indexed chunks,
 * plus byte forms that may fail on encoding.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public interface DataSource {
	byte[] getBytes2() throws UnsupportedEncodingException;

	ContentType getHeader();

	ContentType getFooter();

	byte[] getChunkBytes(int index) throws UnsupportedEncodingException;

	ContentType getBody();

	ContentType getTrailer();

	ContentType getChunk(int index);
}
