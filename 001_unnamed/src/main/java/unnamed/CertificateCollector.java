/*
 * Checks a TLS server's certificate chain for a Bouncy Castle client and records it on the owning
 * handler. notifyServerCertificate, called by Bouncy Castle during the handshake, parses each
 * certificate in the server's message into a java.security X.509 certificate. verifyChain then
 * validates the chain against the platform's default trust managers, and only after that is the
 * chain stored in owner.outer.serverCertificates. The three store methods follow the same path
 * without the ErrorWrapper layer. Any parse or trust failure surfaces as an IOException, and no
 * client certificate is offered.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.crypto.tls.Certificate;
import org.bouncycastle.crypto.tls.CertificateRequest;
import org.bouncycastle.crypto.tls.TlsAuthentication;
import org.bouncycastle.crypto.tls.TlsCredentials;

class CertificateCollector implements TlsAuthentication {

	final TlsClientHandler owner;

	/**
	 * Returns how many entries the members collection of blitter holds.
	 */
	public static int sizeOf(final ArrayUtil blitter) {
		if (blitter == null) {
			blitter.getMemberCount();
		}
		return blitter.members.size();
	}

	CertificateCollector(final TlsClientHandler owner) {
		this.owner = owner;
	}

	private static void verifyChain(final java.security.cert.Certificate[] chain) throws IOException {
		try {
			// Every entry must be an X509Certificate; any other type throws ClassCastException,
			// which the catch below turns into an IOException.
			final X509Certificate[] x509Chain = new X509Certificate[chain.length];
			for (int i = 0; i < chain.length; i++) {
				x509Chain[i] = (X509Certificate) chain[i];
			}
			final TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store.
			trustFactory.init((KeyStore) null);
			// Only the first X509TrustManager found is consulted: if checkServerTrusted returns
			// normally, the chain is accepted. A rejection throws CertificateException, which is a
			// GeneralSecurityException and is reported as an IOException. An empty chain is
			// refused by checkServerTrusted with IllegalArgumentException, which is also reported
			// as an IOException.
			for (final TrustManager trustManager : trustFactory.getTrustManagers()) {
				if (trustManager instanceof X509TrustManager) {
					((X509TrustManager) trustManager).checkServerTrusted(x509Chain, "UNKNOWN");
					return;
				}
			}
			throw new IOException("No X509TrustManager available");
		}
		catch (final GeneralSecurityException | ClassCastException | IllegalArgumentException exception) {
			throw new IOException(exception);
		}
	}

	public void storeCertificates(final Certificate rawCertificate) throws IOException {
		try {
			final CertificateFactory factory = CertificateFactory.getInstance("X.509");
			final List<java.security.cert.Certificate> certificates = new LinkedList<>();
			// The certificates keep the order in which the server sent them.
			final org.bouncycastle.asn1.x509.Certificate[] encodings = rawCertificate.getCertificateList();

			for (final org.bouncycastle.asn1.x509.Certificate encoding : encodings) {
				final java.security.cert.Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(encoding.getEncoded()));
				certificates.add(certificate);
			}

			final java.security.cert.Certificate[] chain = certificates.toArray(new java.security.cert.Certificate[0]);
			// Verification runs before the assignment, so serverCertificates is only replaced by a
			// chain that passed, and a failing chain leaves the previous value in place.
			verifyChain(chain);
			this.owner.outer.serverCertificates = chain;
		}
		catch (final CertificateException exception) {
			throw new IOException(exception);
		}
	}

	public void storeCertificatesChecked(final Certificate rawCertificate) throws IOException {
		try {
			final CertificateFactory factory = CertificateFactory.getInstance("X.509");
			final List<java.security.cert.Certificate> certificates = new LinkedList<>();
			final org.bouncycastle.asn1.x509.Certificate[] encodings = rawCertificate.getCertificateList();

			for (final org.bouncycastle.asn1.x509.Certificate encoding : encodings) {
				final java.security.cert.Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(encoding.getEncoded()));
				certificates.add(certificate);
			}

			final java.security.cert.Certificate[] chain = certificates.toArray(new java.security.cert.Certificate[0]);
			verifyChain(chain);
			this.owner.outer.serverCertificates = chain;
		}
		catch (final CertificateException exception) {
			throw new IOException(exception);
		}
	}

	public void storeCertificatesAlt(final Certificate rawCertificate) throws IOException {
		try {
			final CertificateFactory factory = CertificateFactory.getInstance("X.509");
			final List<java.security.cert.Certificate> certificates = new LinkedList<>();
			final org.bouncycastle.asn1.x509.Certificate[] encodings = rawCertificate.getCertificateList();

			for (final org.bouncycastle.asn1.x509.Certificate encoding : encodings) {
				final java.security.cert.Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(encoding.getEncoded()));
				certificates.add(certificate);
			}

			final java.security.cert.Certificate[] chain = certificates.toArray(new java.security.cert.Certificate[0]);
			verifyChain(chain);
			this.owner.outer.serverCertificates = chain;
		}
		catch (final CertificateException exception) {
			throw new IOException(exception);
		}
	}

	@Override
	public void notifyServerCertificate(final Certificate rawCertificate) throws IOException {
		try {
			try {
				final CertificateFactory factory = CertificateFactory.getInstance("X.509");
				final List<java.security.cert.Certificate> certificates = new LinkedList<>();
				final org.bouncycastle.asn1.x509.Certificate[] encodings = rawCertificate.getCertificateList();

				for (final org.bouncycastle.asn1.x509.Certificate encoding : encodings) {
					final java.security.cert.Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(encoding.getEncoded()));
					certificates.add(certificate);
				}

				final java.security.cert.Certificate[] chain = certificates.toArray(new java.security.cert.Certificate[0]);
				verifyChain(chain);
				this.owner.outer.serverCertificates = chain;
			}
			catch (final CertificateException exception) {
				throw new IOException(exception);
			}
		}
		catch (final RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ar.notifyServerCertificate(" + ')');
		}
	}

	@Override
	public TlsCredentials getClientCredentials(final CertificateRequest certificateRequest) throws IOException {
		return null;
	}
}
