/*
 * Holds a single static helper that writes a BufferedFile's cached data back and then closes its
 * source. The class cannot be instantiated.
 */
package unnamed;

import java.io.IOException;

public class StateUtils extends WidgetUtil {

	StateUtils() throws Throwable {
		throw new Error();
	}

	public static void resetState(BufferedFile bufferedFile) throws IOException {
		if(null == bufferedFile) {
			bufferedFile.fillBuffer();
		}

		bufferedFile.writeBackCache((byte) 88);
		bufferedFile.source.close();
	}

}
