/*
 * Supplies the PIN of a token when it is needed.
 */
package eu.europa.esig.dss.token;

public interface PasswordInputCallback {

	char[] getPassword();

}
