/*
 * Opens URL connections for a UrlHolder request and hands them to the inherited readBodyWithFlag,
 * choosing the connection type from the URL's protocol. Plain http goes through openHttp; https
 * goes through openSecure, which installs a socket factory from SecureSocketFactory unless
 * defaultSsl is set. Both paths then pass through the inherited configureConnectionChecked.
 * handleResponse, handleError and finishRequest share one flow: open, read, mark the request
 * failed on an I/O error or unsupported scheme, and disconnect in a finally block. processRequest
 * follows the same flow with extra exits for mode 12, and the file also carries static helpers for
 * token kinds, area names and ground-item quantities.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionOpener extends UrlRequestLoader {

    static String sharedText;

    /**
     * The option value goes unchanged to the UrlRequestLoader constructor; defaultSsl is fixed
     * here for the life of the instance.
     */
    public ConnectionOpener(boolean defaultSsl, int option) {
        super(option);
        this.defaultSsl = defaultSsl;
    }

    /**
     * No cast is applied, so this works for any scheme the URL can open. The mode argument is not
     * read. A RuntimeException comes back wrapped by ErrorWrapper with a fixed label.
     */
    URLConnection openHttp(UrlHolder task, byte mode) throws IOException {
        try {
            URLConnection connection = task.url.openConnection();
            configureConnectionChecked(connection, -990619832);
            return connection;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ec.ax()");
        }
    }

    /**
     * An unsupported scheme and an IOException both leave request.state at the same value,
     * baseSeed times a fixed constant, so callers cannot tell the two apart.
     */
    @Override
    void handleResponse(UrlHolder request) throws IOException {
        URLConnection connection = null;

        try {
            String scheme = request.url.getProtocol();
            if (scheme.equals("http")) {
                connection = openHttp(request, (byte) 0);
            } else if (scheme.equals("https")) {
                connection = openSecure(request, 1998271118);
            } else {
                // No connection exists yet on this path, so the finally block has nothing to
                // release.
                request.state = UrlHolder.baseSeed * 1436278377;
                return;
            }
            this.readBodyWithFlag(connection, request, (byte) 64);
        } catch (IOException e) {
            request.state = UrlHolder.baseSeed * 1436278377;
        } finally {
            if (connection != null) {
                // Only HttpURLConnection has disconnect; another URLConnection subtype is left as
                // it is.
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }

        }

    }

    /**
     * Same steps as openSecure, but without its guard check or RuntimeException wrapping. The cast
     * throws ClassCastException when the URL does not yield an HTTPS connection.
     */
    URLConnection createSecureConnection(UrlHolder request) throws IOException {
        HttpsURLConnection conn = (HttpsURLConnection) request.url.openConnection();
        if (!defaultSsl) {
            conn.setSSLSocketFactory(SecureSocketFactory.getOrCreate(-1772409553));
        }

        configureConnectionChecked(conn, -1404080429);
        return conn;
    }

    public static URLConnection openHttpsConnection(ConnectionOpener opener, UrlHolder request) throws IOException {
        if (opener == null) {
            opener.handleResponse(request);
        }

        // Same steps as createSecureConnection, reading defaultSsl and configureConnectionChecked
        // from the given opener.
        HttpsURLConnection conn = (HttpsURLConnection) request.url.openConnection();
        if (!opener.defaultSsl) {
            conn.setSSLSocketFactory(SecureSocketFactory.getOrCreate(-1772409553));
        }

        opener.configureConnectionChecked(conn, -1173566412);
        return conn;
    }


    /**
     * Same flow as handleResponse; only the number passed to openSecure differs.
     */
    @Override
    void handleError(UrlHolder request) throws IOException {
        URLConnection connection = null;

        try {
            String scheme = request.url.getProtocol();
            if (scheme.equals("http")) {
                connection = openHttp(request, (byte) 0);
            } else if (scheme.equals("https")) {
                connection = openSecure(request, 775278972);
            } else {
                request.state = UrlHolder.baseSeed * 1436278377;
                return;
            }
            this.readBodyWithFlag(connection, request, (byte) 64);
        } catch (IOException e) {
            request.state = UrlHolder.baseSeed * 1436278377;
        } finally {
            if (connection != null) {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }

        }

    }


    /**
     * Same flow as handleResponse and handleError; only the number passed to openSecure differs.
     */
    @Override
    void finishRequest(UrlHolder request) throws IOException {
        URLConnection connection = null;

        try {
            String scheme = request.url.getProtocol();
            if (scheme.equals("http")) {
                connection = openHttp(request, (byte) 0);
            } else if (scheme.equals("https")) {
                connection = openSecure(request, 1829789246);
            } else {
                request.state = UrlHolder.baseSeed * 1436278377;
                return;
            }

            this.readBodyWithFlag(connection, request, (byte) 64);
        } catch (IOException e) {
            request.state = UrlHolder.baseSeed * 1436278377;
        } finally {
            if (connection != null) {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }

            }
        }

    }

    /**
     * Identical to createSecureConnection except for the number passed to
     * configureConnectionChecked.
     */
    URLConnection buildSecureConnection(UrlHolder request) throws IOException {
        HttpsURLConnection conn = (HttpsURLConnection) request.url.openConnection();
        if (!defaultSsl) {
            conn.setSSLSocketFactory(SecureSocketFactory.getOrCreate(-1772409553));
        }

        configureConnectionChecked(conn, -843092384);
        return conn;
    }

    /**
     * Identical to createSecureConnection except for the number passed to
     * configureConnectionChecked.
     */
    URLConnection makeSecureConnection(UrlHolder request) throws IOException {
        HttpsURLConnection conn = (HttpsURLConnection) request.url.openConnection();
        if (!defaultSsl) {
            conn.setSSLSocketFactory(SecureSocketFactory.getOrCreate(-1772409553));
        }

        configureConnectionChecked(conn, -809018118);
        return conn;
    }

    /**
     * Unlike the three overrides above, there is no finally block. The connection is released
     * separately on the success path, the IOException path and the path for other throwables.
     */
    @Override
    void processRequest(UrlHolder request, byte mode) throws IOException {
        URLConnection connection = null;

        try {
            boolean fail = false;
            try {
                String scheme = request.url.getProtocol();
                if (scheme.equals("http")) {
                    connection = this.openHttp(request, (byte) 0);
                } else {
                    if (!scheme.equals("https")) {
                        request.state = UrlHolder.baseSeed * 1436278377;
                        return;
                    }

                    // With mode 12 an https request returns before any connection is opened and
                    // leaves request.state untouched.
                    if (mode == 12) {
                        return;
                    }

                    connection = openSecure(request, 1753419906);
                }

                readBodyWithFlag(connection, request, (byte) 64);
            } catch (IOException e) {
                request.state = UrlHolder.baseSeed * 1436278377;
                // The flag carries the IOException outcome out of the inner try, so the disconnect
                // below runs after the state is set.
                fail = true;
            } catch (Throwable e) {
                // release the connection before passing the failure on
                if (connection != null) {
                    if (mode == 12) {
                        return;
                    }

                    if (connection instanceof HttpURLConnection) {
                        if (mode == 12) {
                            throw new IllegalStateException();
                        }

                        ((HttpURLConnection) connection).disconnect();
                    }
                }
                // The throwable is rethrown unchanged once the connection has been released.
                throw e;
            }

            if (fail) {
                if (connection != null) {
                    if (mode == 12) {
                        throw new IllegalStateException();
                    }

                    if (connection instanceof HttpURLConnection && mode != 12) {
                        ((HttpURLConnection) connection).disconnect();
                    }
                }
                return;
            }

            // Success path: the connection is released after readBodyWithFlag returns.
            if (connection != null && connection instanceof HttpURLConnection) {
                if (mode == 12) {
                    throw new IllegalStateException();
                }

                ((HttpURLConnection) connection).disconnect();
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ec.ap()");
        }

    }

    /**
     * Each call builds a new six-element array in constant order, ZERO through FIVE, so a caller
     * may modify it without affecting other callers. The guard argument is not read.
     */
    static TokenKind[] tokenKinds(int guard) {
        try {
            return new TokenKind[]{TokenKind.ZERO, TokenKind.ONE, TokenKind.TWO, TokenKind.THREE, TokenKind.FOUR, TokenKind.FIVE};
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ec.ap()");
        }
    }

    public static URLConnection openUrlConnection(ConnectionOpener opener, UrlHolder request) throws IOException {
        if (opener == null) {
            opener.makeSecureConnection(request);
        }

        // No HTTPS cast is applied, so http URLs work here, and no SSL socket factory is
        // installed.
        URLConnection connection = request.url.openConnection();
        opener.configureConnectionChecked(connection, -1349769078);
        return connection;
    }

    /**
     * This is the https opener used by every request method above. The guard only matters when
     * defaultSsl is false.
     */
    URLConnection openSecure(UrlHolder task, int guard) throws IOException {
        try {
            HttpsURLConnection connection = (HttpsURLConnection) task.url.openConnection();
            if (!this.defaultSsl) {
                if (guard == 486928765) {
                    throw new IllegalStateException();
                }
                connection.setSSLSocketFactory(SecureSocketFactory.getOrCreate(-1772409553));
            }
            this.configureConnectionChecked(connection, -302827673);
            return connection;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ec.ab()");
        }
    }

    /**
     * Throws NullPointerException when area is null.
     */
    public static String getAreaName(WorldMapArea area) {
        return area.name;
    }

    /**
     * Looks up the item queue at groundQueues[plane][x][y] and rewrites the quantity of the first
     * FloorItem that matches both the item id and oldValue. A null queue returns without calling
     * updateGroundPile.
     */
    static void updateGroundItemQuantity(int plane, int x, int y, int key, int oldValue, int newValue, int guard) {
        try {
            LinkedQueue queue = AreaDefinition.topLevelWorldView.groundQueues[plane][x][y];
            if (queue != null) {
                if (guard != 313395296) {
                    throw new IllegalStateException();
                }

                FloorItem object = (FloorItem) queue.first();

                while (true) {
                    if (object != null) {
                        if (guard != 313395296) {
                            throw new IllegalStateException();
                        }

                        // Only the low 16 bits of key are compared; for example, key 74565
                        // (0x12345) is masked to 9029 (0x2345). Both stored fields are multiplied
                        // by a constant before comparison.
                        if ((65535 & key) != object.itemId * 2128121917 || oldValue != object.quantity * (-783328143)) {
                            object = (FloorItem) queue.next();
                            continue;
                        }

                        // setQuantityChanged runs before quantity is overwritten, so the item
                        // still holds its old stored quantity during that call.
                        object.setQuantityChanged(newValue);
                        object.quantity = -1153899375 * newValue;
                    }

                    // Reached both after an update and when the queue runs out without a match, so
                    // the pile is refreshed in either case.
                    CacheL.updateGroundPile(plane, x, y, 957507059);
                    break;
                }
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ec.kc()");
        }
    }

    /**
     * When true, HTTPS connections keep the factory HttpsURLConnection already has; when false,
     * openSecure and its variants install one from SecureSocketFactory.
     */
    final boolean defaultSsl;
}
