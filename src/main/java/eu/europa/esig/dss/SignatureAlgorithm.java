/*
 * A signature algorithm: a key algorithm combined with a digest algorithm, named for
 * Signature.getInstance by its JCE id ("SHA1withRSA").
 */
package eu.europa.esig.dss;

public enum SignatureAlgorithm {

	/**
	 * This is the only constant, so getAlgorithm succeeds only for RSA with SHA1.
	 */
	RSA_SHA1(EncryptionAlgorithm.RSA, DigestAlgorithm.SHA1);

	private final EncryptionAlgorithm encryptionAlgorithm;
	private final DigestAlgorithm digestAlgorithm;

	SignatureAlgorithm(EncryptionAlgorithm encryptionAlgorithm, DigestAlgorithm digestAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
		this.digestAlgorithm = digestAlgorithm;
	}

	/**
	 * Scans the constants for one whose two parts equal both arguments. For any other pair, nulls
	 * included, it throws IllegalArgumentException.
	 */
	public static SignatureAlgorithm getAlgorithm(EncryptionAlgorithm encryptionAlgorithm, DigestAlgorithm digestAlgorithm) {
		for (SignatureAlgorithm algorithm : values()) {
			if (algorithm.encryptionAlgorithm == encryptionAlgorithm && algorithm.digestAlgorithm == digestAlgorithm) {
				return algorithm;
			}
		}
		throw new IllegalArgumentException("Unsupported algorithm: " + encryptionAlgorithm + "/" + digestAlgorithm);
	}

	public String getJCEId() {
		// Joins the digest's Java name, "with" and the encryption constant's enum name: SHA1 +
		// with + RSA gives "SHA1withRSA".
		return digestAlgorithm.getJavaName() + "with" + encryptionAlgorithm.name();
	}

}
