/*
 * Key algorithms a token key can have, by their Java name.
 */
package eu.europa.esig.dss;

public enum EncryptionAlgorithm {

	RSA("RSA");

	private final String keyAlgorithm;

	EncryptionAlgorithm(String keyAlgorithm) {
		this.keyAlgorithm = keyAlgorithm;
	}

	/**
	 * Returns the encryption algorithm of a key algorithm name (java.security.Key.getAlgorithm()).
	 */
	public static EncryptionAlgorithm forKeyAlgorithm(String keyAlgorithm) {
		for (EncryptionAlgorithm algorithm : values()) {
			if (algorithm.keyAlgorithm.equalsIgnoreCase(keyAlgorithm)) {
				return algorithm;
			}
		}
		throw new IllegalArgumentException("Unsupported key algorithm: " + keyAlgorithm);
	}

}
