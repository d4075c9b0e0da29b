/*
 * A DSSPrivateKeyEntry over a Java KeyStore.PrivateKeyEntry (the key may live on a PKCS#11 token).
 */
package eu.europa.esig.dss.token;

import eu.europa.esig.dss.EncryptionAlgorithm;
import eu.europa.esig.dss.x509.CertificateToken;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class KSPrivateKeyEntry implements DSSPrivateKeyEntry {

	private final PrivateKey privateKey;

	private final CertificateToken[] certificateChain;

	/**
	 * Each certificate of the chain is wrapped in a CertificateToken in the same order. A
	 * certificate that is not X.509 fails the cast here.
	 */
	public KSPrivateKeyEntry(KeyStore.PrivateKeyEntry privateKeyEntry) {
		privateKey = privateKeyEntry.getPrivateKey();
		Certificate[] chain = privateKeyEntry.getCertificateChain();
		certificateChain = new CertificateToken[chain.length];
		for (int i = 0; i < chain.length; i++) {
			certificateChain[i] = new CertificateToken((X509Certificate) chain[i]);
		}
	}

	@Override
	public CertificateToken getCertificate() {
		// A KeyStore.PrivateKeyEntry chain starts with the key's own certificate and is never
		// empty, so index 0 is the signer's certificate.
		return certificateChain[0];
	}

	@Override
	public CertificateToken[] getCertificateChain() {
		// This is the internal array itself, so changes made by a caller are seen by this entry.
		return certificateChain;
	}

	@Override
	public EncryptionAlgorithm getEncryptionAlgorithm() {
		// The key's algorithm is mapped on every call. "RSA" in any case gives RSA; any other
		// algorithm throws IllegalArgumentException.
		return EncryptionAlgorithm.forKeyAlgorithm(privateKey.getAlgorithm());
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

}
