/*
 * Supplies a password fixed at construction and returns that same array on every call without
 * prompting.
 */
package eu.europa.esig.dss.token;

public class PrefilledPasswordCallback implements PasswordInputCallback {

	private final char[] password;

	public PrefilledPasswordCallback(char[] password) {
		this.password = password;
	}

	@Override
	public char[] getPassword() {
		return password;
	}

}
