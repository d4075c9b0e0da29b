/*
 * Signs data in software through the Java Signature API. The algorithm comes from the key's
 * encryption algorithm combined with the caller's digest algorithm, and the raw signature bytes
 * are returned wrapped in a SignatureValue. Subclasses still supply getKeys and close.
 */
package eu.europa.esig.dss.token;

import eu.europa.esig.dss.DSSException;
import eu.europa.esig.dss.DigestAlgorithm;
import eu.europa.esig.dss.EncryptionAlgorithm;
import eu.europa.esig.dss.SignatureAlgorithm;
import eu.europa.esig.dss.SignatureValue;
import eu.europa.esig.dss.ToBeSigned;

import java.security.Signature;

import org.apache.log4j.Logger;

public abstract class AbstractSignatureTokenConnection implements SignatureTokenConnection {
	private static final Logger logger = Logger.getLogger(AbstractSignatureTokenConnection.class.getName());
	@Override
	public SignatureValue sign(ToBeSigned toBeSigned, DigestAlgorithm digestAlgorithm, DSSPrivateKeyEntry keyEntry) throws DSSException {
		// The cast before initSign needs a KSPrivateKeyEntry, so any other entry type, and null,
		// is rejected here with an unchecked exception rather than a DSSException.
		if ((keyEntry instanceof KSPrivateKeyEntry) == false) {
			throw new IllegalArgumentException("Only KSPrivateKeyEntry are supported");
		}

		EncryptionAlgorithm encryptionAlgorithm = keyEntry.getEncryptionAlgorithm();
		logger.info("=====> Signature algorithm encryptionAlgorithm: " + encryptionAlgorithm);
		logger.info("=====> Signature algorithm digestAlgorithm: " + digestAlgorithm);
		
		// The JCE id of the combined algorithm is the name passed to Signature.getInstance below.
		SignatureAlgorithm signatureAlgorithm = SignatureAlgorithm.getAlgorithm(encryptionAlgorithm, digestAlgorithm);
		String javaSignatureAlgorithm = signatureAlgorithm.getJCEId();
		logger.info("=====> javaSignatureAlgorithm: "+"javaSignatureAlgorithm " + javaSignatureAlgorithm);
		
		try {
			Signature signature = Signature.getInstance(javaSignatureAlgorithm);

			signature.initSign(((KSPrivateKeyEntry) keyEntry).getPrivateKey());
			signature.update(toBeSigned.getBytes());
			byte[] signatureValue = signature.sign();
			SignatureValue value = new SignatureValue();
			value.setValue(signatureValue);
			return value;
		} catch (Exception e) {
			throw new DSSException(e.getMessage(), e);
		}
	}
}
