/*
 * Downloads a UrlResource over http or https with java.net URLConnection, picking the open method
 * from the URL's protocol. https connections are opened as HttpsURLConnection and, when
 * useCustomSsl is false, given the factory from SecureSocketFactory.getOrCreate. Each opened
 * connection then passes through configureConnectionSafe. The handle methods hand the connection
 * to readResponseSafe and mark the resource failed on an IOException or an unsupported protocol.
 * HttpURLConnection instances are disconnected afterwards.
 */
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionFetcher extends ResourceFetcher {

	static String defaultMessage;

	// When false, https connections get the socket factory from SecureSocketFactory.
	final boolean useCustomSsl;

	public ConnectionFetcher(boolean useCustomSsl, int limit) {
		super(limit);
		this.useCustomSsl = useCustomSsl;
	}

	/**
	 * Builds a new six-element array on each call, so a caller may change it without affecting
	 * others.
	 */
	static Token[] getFetchModes(int check) {
		try {
			return new Token[] {Token.NONE, Token.ONE, Token.TWO, Token.THREE, Token.FOUR, Token.FIVE};
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ec.ap(" + ')');
		}
	}

	public static String getName(WorldMapArea area) {
		return area.name;
	}

	/**
	 * Finds the first item in the ground chain at [tileX][tileY][plane] whose id matches the low
	 * 15 bits of height and whose quantity equals locType, and sets its quantity to newCount.
	 * Example: height 0x8005 matches item id 5. LocRegistry.sendMessage runs whenever a chain
	 * exists, even with no match.
	 */
	static void removeLocEntry(int tileX, int tileY, int plane, int height, int locType, int newCount, int check) {
		try {
			RequestQueue chain = GameState2.scene.groundItems[tileX][tileY][plane];
			if (chain != null) {
				if (check != 313395296) {
					throw new IllegalStateException();
				}

				for (FloorItem item = (FloorItem) RequestQueue.peekFirst(chain); item != null; item = (FloorItem) RequestQueue.peekNext(chain)) {
					if (check != 313395296) {
						throw new IllegalStateException();
					}

					if ((height & 32767) == item.itemId * 2128121917) {
						if (check != 313395296) {
							throw new IllegalStateException();
						}

						if (locType == item.quantity * -783328143) {
							int encodedCount = newCount * -1153899375;
							// setQuantityChanged runs before quantity is overwritten, so the item
							// still holds its old value during that call.
							item.setQuantityChanged(-783328143 * encodedCount);
							item.quantity = encodedCount;
							break;
						}
					}
				}
				LocRegistry.sendMessage(tileX, tileY, plane, 957507059);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ec.kc(" + ')');
		}
	}

	/**
	 * Opens and configures the URL with no https setup.
	 */
	public static URLConnection openPlain(ConnectionFetcher connector, UrlResource resource) throws IOException {
		if (connector == null) {
			connector.openSslTunnel(resource);
		}
		URLConnection conn = resource.url.openConnection();
		connector.configureConnectionSafe(conn, -1349769078);
		return conn;
	}

	/**
	 * The cast fails with ClassCastException if the URL does not open an https connection.
	 */
	public static URLConnection openSecure(ConnectionFetcher connector, UrlResource resource) throws IOException {
		if (connector == null) {
			connector.handleLoad(resource);
		}
		HttpsURLConnection conn = (HttpsURLConnection) resource.url.openConnection();
		if (!connector.useCustomSsl) {
			conn.setSSLSocketFactory(SecureSocketFactory.getOrCreate(-1772409553));
		}
		connector.configureConnectionSafe(conn, -1173566412);
		return conn;
	}

	/**
	 * Loads the resource once; a protocol other than http or https marks it failed without
	 * connecting. An IOException is caught and recorded only in loadState, so callers see no
	 * exception for network failures.
	 */
	@Override
	void handleLoad(UrlResource resource) throws IOException {
		URLConnection conn = null;

		String protocol;

		try {
			protocol = resource.url.getProtocol();
			if (protocol.equals("http")) {
				conn = this.openHttp(resource, (byte) 0);
			} else {
				if (!protocol.equals("https")) {
					resource.loadState = UrlResource.unsetMarkerAlt * 1436278377;
					return;
				}

				conn = this.openHttps(resource, 1998271118);
			}

			this.readResponseSafe(conn, resource, (byte) 64);
		} catch (IOException e) {
			resource.loadState = UrlResource.unsetMarkerAlt * 1436278377;
		} finally {
			// Runs on every exit, including the early return, releasing the connection after
			// reading.
			if (conn != null && conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}

		}

	}

	/**
	 * When useCustomSsl is false, a check of 486928765 makes the open fail with
	 * IllegalStateException, which is rethrown through ExceptionWrapper.
	 */
	URLConnection openHttps(UrlResource resource, int check) throws IOException {
		try {
			HttpsURLConnection conn = (HttpsURLConnection) resource.url.openConnection();
			if (!this.useCustomSsl) {
				if (check == 486928765) {
					throw new IllegalStateException();
				}

				conn.setSSLSocketFactory(SecureSocketFactory.getOrCreate(-1772409553));
			}

			this.configureConnectionSafe(conn, -302827673);
			return conn;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ec.ab(" + ')');
		}
	}

	/**
	 * Same flow as handleLoad.
	 */
	@Override
	void handleResult(UrlResource resource) throws IOException {
		URLConnection conn = null;

		String protocol;

		try {
			protocol = resource.url.getProtocol();
			if (protocol.equals("http")) {
				conn = this.openHttp(resource, (byte) 0);
			} else {
				if (!protocol.equals("https")) {
					resource.loadState = UrlResource.unsetMarkerAlt * 1436278377;
					return;
				}

				conn = this.openHttps(resource, 775278972);
			}

			this.readResponseSafe(conn, resource, (byte) 64);
		} catch (IOException e) {
			resource.loadState = UrlResource.unsetMarkerAlt * 1436278377;
		} finally {
			if (conn != null && conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}

		}

	}

	/**
	 * Same flow as handleLoad.
	 */
	@Override
	void handleError(UrlResource resource) throws IOException {
		URLConnection conn = null;

		String protocol;

		try {
			protocol = resource.url.getProtocol();
			if (protocol.equals("http")) {
				conn = this.openHttp(resource, (byte) 0);
			} else {
				if (!protocol.equals("https")) {
					resource.loadState = UrlResource.unsetMarkerAlt * 1436278377;
					return;
				}

				conn = this.openHttps(resource, 1829789246);
			}

			this.readResponseSafe(conn, resource, (byte) 64);
		} catch (IOException e) {
			resource.loadState = UrlResource.unsetMarkerAlt * 1436278377;
		} finally {
			if (conn != null && conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}

		}

	}

	/**
	 * Same load flow, but it disconnects by hand instead of in a finally block. After other
	 * throwables it disconnects before rethrowing; after success or an IOException it disconnects
	 * once the try completes. A check of 12 returns before any https connection is opened.
	 */
	@Override
	void dispatch(UrlResource resource, byte check) throws IOException {
		URLConnection conn = null;

		String protocol;
		// Set when the request failed with an IOException.
		boolean failed = false;

		try {
			try {
				protocol = resource.url.getProtocol();
				if (protocol.equals("http")) {
					conn = this.openHttp(resource, (byte) 0);
				} else {
					if (!protocol.equals("https")) {
						resource.loadState = UrlResource.unsetMarkerAlt * 1436278377;
						return;
					}

					if (check == 12) {
						return;
					}

					conn = this.openHttps(resource, 1753419906);
				}

				this.readResponseSafe(conn, resource, (byte) 64);
			} catch (IOException e) {
				resource.loadState = UrlResource.unsetMarkerAlt * 1436278377;
				failed = true;
			} catch (Throwable e) {
				if (conn != null) {
					if (check == 12) {
						return;
					}

					if (conn instanceof HttpURLConnection) {
						((HttpURLConnection) conn).disconnect();
					}
				}
				throw e;
			}

			if (conn != null) {
				if (failed && check == 12) {
					throw new IllegalStateException();
				}

				if (conn instanceof HttpURLConnection) {
					if (check == 12) {
						throw new IllegalStateException();
					}

					((HttpURLConnection) conn).disconnect();
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ec.ap(" + ')');
		}
	}

	/**
	 * Opens the URL with no https setup and applies configureConnectionSafe.
	 */
	URLConnection openHttp(UrlResource resource, byte check) throws IOException {
		try {
			URLConnection conn = resource.url.openConnection();
			this.configureConnectionSafe(conn, -990619832);
			return conn;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ec.ax(" + ')');
		}
	}

	/**
	 * Same https open as openHttps, without the check argument.
	 */
	URLConnection openTrusted(UrlResource resource) throws IOException {
		HttpsURLConnection conn = (HttpsURLConnection) resource.url.openConnection();
		if (!this.useCustomSsl) {
			conn.setSSLSocketFactory(SecureSocketFactory.getOrCreate(-1772409553));
		}

		this.configureConnectionSafe(conn, -1404080429);
		return conn;
	}

	/**
	 * Same https open as openHttps, without the check argument.
	 */
	URLConnection openSslSocket(UrlResource resource) throws IOException {
		HttpsURLConnection conn = (HttpsURLConnection) resource.url.openConnection();
		if (!this.useCustomSsl) {
			conn.setSSLSocketFactory(SecureSocketFactory.getOrCreate(-1772409553));
		}

		this.configureConnectionSafe(conn, -843092384);
		return conn;
	}

	/**
	 * Same https open as openHttps, without the check argument.
	 */
	URLConnection openSslTunnel(UrlResource resource) throws IOException {
		HttpsURLConnection conn = (HttpsURLConnection) resource.url.openConnection();
		if (!this.useCustomSsl) {
			conn.setSSLSocketFactory(SecureSocketFactory.getOrCreate(-1772409553));
		}

		this.configureConnectionSafe(conn, -809018118);
		return conn;
	}
}
