/*
 * Connection to a PKCS#11 token through the JDK's SunPKCS11 provider: getKeys logs in with the PIN
 * (given to the key store through a PrefilledPasswordCallback) and lists the keys with their
 * certificates, sign is AbstractSignatureTokenConnection's, close logs out and removes the provider.
 */
package eu.europa.esig.dss.token;

import eu.europa.esig.dss.DSSException;

import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

public class Pkcs11SignatureToken extends AbstractSignatureTokenConnection {
	private static final Logger logger = Logger.getLogger(Pkcs11SignatureToken.class.getName());

	/**
	 * SunPKCS11 prefixes the configured name with "SunPKCS11-". The installed provider is looked
	 * up under that longer name.
	 */
	private static final String PROVIDER_NAME = "Pkcs11SignatureToken";

	private final String pkcs11LibraryPath;

	private final PasswordInputCallback passwordCallback;

	/**
	 * Created lazily by getProvider and reset to null by close, so a later getKeys configures and
	 * installs a fresh provider.
	 */
	private Provider provider;

	public Pkcs11SignatureToken(String pkcs11LibraryPath, char[] pin) {
		this.pkcs11LibraryPath = pkcs11LibraryPath;
		this.passwordCallback = new PrefilledPasswordCallback(pin);
	}

	@Override
	public List<DSSPrivateKeyEntry> getKeys() throws DSSException {
		try {
			// The key store is loaded through the provider. The token login asks for the PIN
			// through this handler, which supplies the prefilled PIN and rejects every callback
			// that is not a PasswordCallback.
			KeyStore keyStore = KeyStore.Builder.newInstance("PKCS11", getProvider(),
					new KeyStore.CallbackHandlerProtection(new CallbackHandler() {
						@Override
						public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
							for (Callback callback : callbacks) {
								if (!(callback instanceof PasswordCallback)) {
									throw new UnsupportedCallbackException(callback);
								}
								((PasswordCallback) callback).setPassword(passwordCallback.getPassword());
							}
						}
					})).getKeyStore();
			List<DSSPrivateKeyEntry> keys = new ArrayList<DSSPrivateKeyEntry>();
			Enumeration<String> aliases = keyStore.aliases();
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				// Only key entries are read. getEntry gets no protection parameter because the
				// store was already logged in when it was built.
				if (keyStore.isKeyEntry(alias)) {
					keys.add(new KSPrivateKeyEntry((KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null)));
				}
			}
			return keys;
		} catch (Exception e) {
			// Every failure is wrapped in a DSSException, whether it comes from configuring the
			// provider, logging in or reading entries. No partial list is returned.
			throw new DSSException("Can't get the keys of the PKCS#11 token " + pkcs11LibraryPath, e);
		}
	}

	/*
	 * The provider must be installed: Signature.getInstance(name) finds the one that takes the token's key.
	 */
	private Provider getProvider() {
		if (provider == null) {
			// The leading "--" passed to configure marks the text as inline configuration rather
			// than a file path. slotListIndex=0 selects the first slot the library reports.
			String config = "name=" + PROVIDER_NAME + "\n" + "library=" + pkcs11LibraryPath + "\n" + "slotListIndex=0";
			provider = Security.getProvider("SunPKCS11").configure("--" + config);
			// Removing any provider of the same name first makes addProvider install this new one.
			// Otherwise it would keep an older one and leave this one out.
			Security.removeProvider(provider.getName());
			Security.addProvider(provider);
		}
		return provider;
	}

	@Override
	public void close() {
		// A logout failure is only logged, so close still uninstalls and forgets the provider.
		if (provider != null) {
			try {
				((AuthProvider) provider).logout();
			} catch (LoginException e) {
				logger.error("Have error: ", e);
			}
			// The provider is removed only when the one installed under that name is this exact
			// object, so a provider installed later by another instance stays.
			if (Security.getProvider(provider.getName()) == provider) {
				Security.removeProvider(provider.getName());
			}
			provider = null;
		}
	}

}
