package eu.europa.esig.dss.x509;

/**
 * Type of the certificate source (specific location within the signature).
 * 
 */
public enum CertificateSourceType {
	/**
	 * KeyStore sources.
	 * 
	 */
	TRUSTED_STORE,
	/**
	 * TSL
	 * 
	 */
	TRUSTED_LIST,
	/**
	 * CERT_VALUE element.
	 * 
	 */
	SIGNATURE,
	/**
	 * Certificates taken from an OCSP response.
	 * 
	 */
	OCSP_RESPONSE,
	/**
	 * Other sources
	 * 
	 */
	OTHER,
	/**
	 * Certificate taken from AIA (Authority Information Access)
	 * 
	 */
	AIA,
	/**
	 * Unknown certificate
	 * 
	 */
	UNKNOWN
}
