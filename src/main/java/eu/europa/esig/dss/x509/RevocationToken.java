package eu.europa.esig.dss.x509;

import java.util.Date;

/**
 * Contains the common data of the CRL and OCSP
 * 
 */
public abstract class RevocationToken extends Token {

	protected Boolean status;

	protected Date issuingTime;
	protected Date nextUpdate;
	protected Date revocationDate;
	protected String reason;

	/**
	 * Returns the status of the revocation object The revocation is active if and only true is returned.
	 * 
	 * @return {@code Boolean} value if the revocation is on or null if the validity may be determined using other
	 *         way.
	 */
	public Boolean getStatus() {
		return status;
	}

	/**
	 * This method returns a revocation 'issuing' time.
	 * @return the time provided in the revocation
	 */
	public Date getIssuingTime() {
		return issuingTime;
	}

	/**
	 * Returns the nextUpdate value
	 *
	 * @return the nextUpdate
	 */
	public Date getNextUpdate() {
		return nextUpdate;
	}

	/**
	 * Returns the revocationDate value
	 *
	 * @return the revocationDate
	 */
	public Date getRevocationDate() {
		return revocationDate;
	}

	/**
	 * Gets a revocation reason that may be presented as a {@code String}.
	 * 
	 * @return the revocationReason
	 */
	public String getReason() {
		return reason;
	}

	/**
	 * This method returns true if the token is valid.
	 *
	 * @return true if the token is valid
	 */
	public abstract boolean isValid();
	
	/**
	 * Returns an URL from where the revocation data token has been downloaded (if applicable)
	 * @return the URL of the revocation data
	 */
	public abstract String getSourceURL();
}
