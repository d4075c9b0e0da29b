/*
 * Digest algorithms a signature can be made with, by their Java name.
 */
package eu.europa.esig.dss;

public enum DigestAlgorithm {

	SHA1("SHA1");

	private final String javaName;

	DigestAlgorithm(String javaName) {
		this.javaName = javaName;
	}

	public String getJavaName() {
		return javaName;
	}

}
