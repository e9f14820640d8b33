/*
 * Reports the TLS session state of its owner socket. Peer certificates come from
 * ShortPairArray.getCertificates, and only once owner.serverCertificates is set. Otherwise an
 * SSLPeerUnverifiedException is thrown. Protocol, cipher suite and validity all depend on
 * owner.client, with fixed fallbacks when it is null. The session id, times, context and stored
 * values are fixed empty answers.
 */
package unnamed;

import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;

/** The session of a ComponentRef socket: its host and the server chain its handshake verified. */
class PeerSession implements SSLSession {
	final ComponentRef owner;

	PeerSession(ComponentRef owner) {
		this.owner = owner;
	}

	@Override
	public Certificate[] getPeerCertificates() throws SSLPeerUnverifiedException {
		if (owner.serverCertificates == null) {
			throw new SSLPeerUnverifiedException("no verified server chain");
		}
		return ShortPairArray.getCertificates(this);
	}

	@Override
	public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
		// getPeerCertificates does the unverified check, so this only takes the subject of element
		// 0.
		return ((X509Certificate) getPeerCertificates()[0]).getSubjectX500Principal();
	}

	@Override
	public String getProtocol() {
		return owner.client == null ? "NONE" : owner.client.protocolName();
	}

	@Override
	public String getCipherSuite() {
		// The suite is named from its numeric code. Example: a code of 4865 gives "TLS_0x1301".
		return owner.client == null ? "SSL_NULL_WITH_NULL_NULL" : "TLS_0x" + Integer.toHexString(owner.client.cipherSuite());
	}

	@Override public String getPeerHost() { return owner.host; }
	@Override public int getPeerPort() { return owner.getPort(); }
	@Override public byte[] getId() { return new byte[0]; }
	@Override public SSLSessionContext getSessionContext() { return null; }
	@Override public long getCreationTime() { return 0L; }
	@Override public long getLastAccessedTime() { return 0L; }
	@Override public void invalidate() { }
	/**
	 * Uses the same owner.client test as getProtocol and getCipherSuite.
	 */
	@Override public boolean isValid() { return owner.client != null; }
	@Override public void putValue(String name, Object value) { }
	@Override public Object getValue(String name) { return null; }
	@Override public void removeValue(String name) { }
	@Override public String[] getValueNames() { return new String[0]; }
	@Override public Certificate[] getLocalCertificates() { return null; }
	@Override public Principal getLocalPrincipal() { return null; }
	@Override public int getPacketBufferSize() { return 16709; }
	@Override public int getApplicationBufferSize() { return 16384; }

	@Override
	public javax.security.cert.X509Certificate[] getPeerCertificateChain() throws SSLPeerUnverifiedException {
		// This older API always throws, sending callers to getPeerCertificates.
		throw new SSLPeerUnverifiedException("use getPeerCertificates");
	}
}
