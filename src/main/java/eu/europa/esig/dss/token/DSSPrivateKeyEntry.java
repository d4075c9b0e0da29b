/*
 * A private key of a token with its certificate and certificate chain.
 */
package eu.europa.esig.dss.token;

import eu.europa.esig.dss.EncryptionAlgorithm;
import eu.europa.esig.dss.x509.CertificateToken;

public interface DSSPrivateKeyEntry {

	CertificateToken getCertificate();

	CertificateToken[] getCertificateChain();

	EncryptionAlgorithm getEncryptionAlgorithm();

}
