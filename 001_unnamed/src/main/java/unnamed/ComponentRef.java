/*
 * Bridges a Bouncy Castle TlsClientProtocol to the standard SSLSocket API. Either stream getter
 * first calls startHandshake, which connects the protocol only on its first call, using a
 * TlsClientHandler given this socket. getSession wraps the socket in a PeerSession. The remaining
 * SSLSocket settings return constant answers, and their setters store nothing.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.bouncycastle.crypto.tls.TlsClientProtocol;

/**
 * The TLS socket SecureSocketFactory hands out: streams, handshake and close go to Bouncy Castle's
 * client protocol, which runs over the factory's plain socket. The handshake verifies the server's
 * chain (CertificateCollector) and keeps it for the session.
 */
class ComponentRef extends SSLSocket {
	/**
	 * Final and set once by the constructor, so every stream, handshake and close call reaches the
	 * same protocol object.
	 */
	final TlsClientProtocol tlsClientProtocol;
	final String host;
	/**
	 * Null until the first startHandshake; once it is set, later calls skip the connect.
	 */
	TlsClientHandler client;
	Certificate[] serverCertificates;

	ComponentRef(SecureSocketFactory factory, TlsClientProtocol protocol, String host) {
		this.tlsClientProtocol = protocol;
		this.host = host;
	}

	@Override
	public synchronized void startHandshake() throws IOException {
		// The null check under the method's lock means two threads asking for streams at once
		// start one handshake, not two.
		if (client == null) {
			client = new TlsClientHandler(this);
			tlsClientProtocol.connect(client);
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// Handshaking here means a caller that only opens a stream still gets a connected protocol
		// before reading or writing.
		startHandshake();
		return tlsClientProtocol.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		startHandshake();
		return tlsClientProtocol.getOutputStream();
	}

	@Override
	public synchronized void close() throws IOException {
		tlsClientProtocol.close();
	}

	@Override
	public SSLSession getSession() {
		// A new PeerSession on each call, so two calls give different objects over the same
		// socket.
		return new PeerSession(this);
	}

	@Override public String[] getSupportedCipherSuites() { return null; }
	@Override public String[] getEnabledCipherSuites() { return null; }
	@Override public void setEnabledCipherSuites(String[] suites) { }
	@Override public String[] getSupportedProtocols() { return null; }
	@Override public String[] getEnabledProtocols() { return null; }
	@Override public void setEnabledProtocols(String[] protocols) { }
	@Override public void addHandshakeCompletedListener(HandshakeCompletedListener listener) { }
	@Override public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) { }
	@Override public void setUseClientMode(boolean mode) { }
	@Override public boolean getUseClientMode() { return true; }
	@Override public void setNeedClientAuth(boolean need) { }
	@Override public boolean getNeedClientAuth() { return false; }
	@Override public void setWantClientAuth(boolean want) { }
	@Override public boolean getWantClientAuth() { return false; }
	@Override public void setEnableSessionCreation(boolean flag) { }
	@Override public boolean getEnableSessionCreation() { return true; }
}
