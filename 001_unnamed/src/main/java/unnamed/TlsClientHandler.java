/*
 * Acts as a Bouncy Castle TLS client for the host in outer: it adds a server-name (SNI) entry to
 * the default hello extensions and passes the server's certificates to a CertificateCollector
 * built on this handler; after the handshake it reports the negotiated version and cipher suite.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.crypto.tls.DefaultTlsClient;
import org.bouncycastle.crypto.tls.NameType;
import org.bouncycastle.crypto.tls.ServerName;
import org.bouncycastle.crypto.tls.ServerNameList;
import org.bouncycastle.crypto.tls.TlsAuthentication;
import org.bouncycastle.crypto.tls.TlsExtensionsUtils;

/** The TLS client of one ComponentRef socket: names the host (SNI) and checks the server's chain. */
class TlsClientHandler extends DefaultTlsClient {
	final ComponentRef outer;

	TlsClientHandler(ComponentRef outer) {
		this.outer = outer;
	}

	@Override
	public Hashtable getClientExtensions() throws IOException {
		// ensureExtensionsInitialised gives a table even when the superclass returns null, so the
		// server-name entry always has somewhere to go.
		Hashtable extensions = TlsExtensionsUtils.ensureExtensionsInitialised(super.getClientExtensions());
		Vector names = new Vector();
		names.addElement(new ServerName(NameType.host_name, outer.host));
		TlsExtensionsUtils.addServerNameExtension(extensions, new ServerNameList(names));
		return extensions;
	}

	@Override
	public TlsAuthentication getAuthentication() throws IOException {
		return new CertificateCollector(this);
	}

	/** The negotiated version, in the names SSLSession uses ("TLSv1.2"). */
	String protocolName() {
		int minor = context == null || context.getServerVersion() == null ? 0 : context.getServerVersion().getMinorVersion();
		// The TLS minor version maps as minor 3 to "TLSv1.2" and minor 2 to "TLSv1.1"; minor 0 or
		// 1, or no negotiated version yet, gives "TLSv1".
		return minor <= 1 ? "TLSv1" : "TLSv1." + (minor - 1);
	}

	int cipherSuite() {
		return selectedCipherSuite;
	}
}
