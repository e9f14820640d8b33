package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * One REST query: a GET of url with the given headers, run on a RestClient thread by
 * RestQueryTask, which polls isBusy and then takes the reply.
 */
public class RenderConfig {

	final URL url;
	final HttpHeaders headers = new HttpHeaders();
	ErrorResult result;

	RenderConfig(URL url) {
		this.url = url;
	}

	/**
	 * The first call runs the whole exchange on the calling thread, so it is done when this
	 * returns; an I/O failure is thrown to the caller.
	 */
	static boolean isBusy(RenderConfig query, int guard) throws IOException {
		if (query.result == null) {
			HttpsURLConnection connection = (HttpsURLConnection) query.url.openConnection();
			query.headers.applyHeaders(connection);
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				for (int n; (n = in.read(chunk)) != -1;) {
					out.write(chunk, 0, n);
				}
				query.result = new ErrorResult(new String(out.toByteArray(), StandardCharsets.UTF_8));
			} finally {
				connection.disconnect();
			}
		}
		return false;
	}

	static ErrorResult takeResult(RenderConfig query, byte guard) {
		return query.result;
	}
}
