/*
 * Unchecked failure of a token or signature operation, carrying the cause.
 */
package eu.europa.esig.dss;

public class DSSException extends RuntimeException {

	public DSSException(String message, Throwable cause) {
		super(message, cause);
	}

}
