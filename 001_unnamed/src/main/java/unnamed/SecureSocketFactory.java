/*
 * Builds client TLS sockets on Bouncy Castle's TlsClientProtocol. createSocket(Socket, String,
 * int, boolean) and wrapSocket connect a plain socket when needed and hand its streams and the
 * factory's SecureRandom to a new protocol. They then return the ComponentRef that createTlsSocket
 * builds from this factory, the protocol and the host. One lazily created instance is shared
 * through the static accessors. Every method that takes a host or address instead of an existing
 * Socket, and every cipher-suite or protocol getter, returns null.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.bouncycastle.crypto.tls.TlsClientProtocol;

public class SecureSocketFactory extends SSLSocketFactory {
	/**
	 * Shared instance, created by whichever static accessor first finds it null; all five
	 * accessors read and set this one field.
	 */
	static SecureSocketFactory instance;

	/**
	 * One generator per factory, passed to every TlsClientProtocol this factory creates, so all
	 * connections made through the shared instance draw from it.
	 */
	SecureRandom random;

	SecureSocketFactory() {
		this.random = new SecureRandom();
	}

	public static SecureSocketFactory getDefault() {
		if (instance == null)
			instance = new SecureSocketFactory();
		return instance;
	}

	public static SecureSocketFactory getShared() {
		if (instance == null)
			instance = new SecureSocketFactory();
		return instance;
	}

	public static SecureSocketFactory getSingleton() {
		if (instance == null)
			instance = new SecureSocketFactory();
		return instance;
	}

	public static SecureSocketFactory getCachedInstance() {
		if (instance == null)
			instance = new SecureSocketFactory();
		return instance;
	}

	/**
	 * Returns the shared instance like getDefault. If none exists yet and guard is not
	 * -1772409553, it throws IllegalStateException, which the catch passes with a tag string to
	 * ErrorWrapper.wrap and rethrows as its result. An existing instance is returned whatever
	 * guard holds.
	 */
	public static SecureSocketFactory getOrCreate(int guard) {
		try {
			if (instance == null) {
				if (guard != -1772409553) {
					throw new IllegalStateException();
				}
				instance = new SecureSocketFactory();
			}
			return instance;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "az.ap(" + ')');
		}
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		try {
			// A null socket is replaced by a new, unconnected Socket, so the next check then
			// connects it to host and port.
			if (socket == null) {
				socket = new Socket();
			}

			// Only an unconnected socket is connected here. An already connected socket keeps its
			// peer, and host then serves only as the name passed on to createTlsSocket.
			if (!socket.isConnected()) {
				socket.connect(new InetSocketAddress(host, port));
			}

			// The protocol reads and writes the socket's own streams; autoClose is not read by
			// this method.
			TlsClientProtocol protocol = new TlsClientProtocol(socket.getInputStream(), socket.getOutputStream(), this.random);
			return this.createTlsSocket(host, protocol, -667586345);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "az.createSocket(" + ')');
		}
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return null;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return null;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException {
		return null;
	}

	@Override
	public Socket createSocket(InetAddress address, int port) throws IOException {
		return null;
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return null;
	}

	/**
	 * Same steps as createSocket(Socket, String, int, boolean), differing only in the guard value
	 * handed to createTlsSocket and in having no catch that wraps runtime exceptions.
	 */
	public Socket wrapSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		if (socket == null) {
			socket = new Socket();
		}

		if (!socket.isConnected()) {
			socket.connect(new InetSocketAddress(host, port));
		}

		TlsClientProtocol protocol = new TlsClientProtocol(socket.getInputStream(), socket.getOutputStream(), this.random);
		return this.createTlsSocket(host, protocol, 2559506);
	}

	public Socket createBoundSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return null;
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return null;
	}

	public String[] getEnabledProtocols() {
		return null;
	}

	public Socket connectSocketBound(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException {
		return null;
	}

	public String[] getSupportedProtocols() {
		return null;
	}

	public String[] getEnabledCipherList() {
		return null;
	}

	public String[] getSupportedCipherList() {
		return null;
	}

	/**
	 * guard is not read; a runtime exception from constructing the ComponentRef is wrapped with a
	 * tag string and rethrown. newTlsSocket, newSslSocket and newSecureSocket build the same
	 * object without this wrapping.
	 */
	SSLSocket createTlsSocket(String host, TlsClientProtocol protocol, int guard) {
		try {
			return new ComponentRef(this, protocol, host);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "az.aj(" + ')');
		}
	}

	public Socket createSocketSimple(String host, int port) throws IOException, UnknownHostException {
		return null;
	}

	public String[] getProtocolList() {
		return null;
	}

	public Socket createSocketOn(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return null;
	}

	public Socket createSocketFrom(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return null;
	}

	public String[] getCipherList() {
		return null;
	}

	public Socket createSocketPair(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return null;
	}

	public Socket createSocketTo(InetAddress address, int port) throws IOException {
		return null;
	}

	public String[] getProtocolVersions() {
		return null;
	}

	public Socket connectSocketOn(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException {
		return null;
	}

	public Socket createSocketAt(InetAddress address, int port) throws IOException {
		return null;
	}

	public Socket createSocketRoute(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return null;
	}

	SSLSocket newTlsSocket(String host, TlsClientProtocol protocol) {
		return new ComponentRef(this, protocol, host);
	}

	public Socket createSocketNamed(String host, int port) throws IOException, UnknownHostException {
		return null;
	}

	SSLSocket newSslSocket(String host, TlsClientProtocol protocol) {
		return new ComponentRef(this, protocol, host);
	}

	SSLSocket newSecureSocket(String host, TlsClientProtocol protocol) {
		return new ComponentRef(this, protocol, host);
	}
}
