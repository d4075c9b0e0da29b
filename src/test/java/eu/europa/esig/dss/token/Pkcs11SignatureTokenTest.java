/*
 * Exercises the USB token code against a SoftHSM2 token that is provisioned once per class.
 * SecureToken is tested for detection and for the result codes of a PIN login.
 * Pkcs11SignatureToken is tested for key listing, certificate fields and SHA-1 RSA signing checked
 * with the JDK. It must also fail on a wrong PIN, after close, and for foreign key entries.
 * Expected values come from token.properties and user.pem in the ca directory.
 */
package eu.europa.esig.dss.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.europa.esig.dss.DSSException;
import eu.europa.esig.dss.DigestAlgorithm;
import eu.europa.esig.dss.EncryptionAlgorithm;
import eu.europa.esig.dss.ToBeSigned;
import eu.europa.esig.dss.token.usb.SecureToken;
import eu.europa.esig.dss.token.usb.Token;
import eu.europa.esig.dss.x509.CertificateToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The USB token through SoftHSM2 (stubs/softhsm-token.sh): detection, PIN login, keys, signing.
 */
public class Pkcs11SignatureTokenTest {

	/**
	 * Resolved when the class loads. If windir is unset, the File constructor rejects the null
	 * path and the class fails to initialise.
	 */
	private static final File CA = new File(new File(System.getenv("windir")).getParentFile(), "ca");

	@BeforeClass
	public static void provision() throws Exception {
		TestRun.provisionToken();
		TestRun.unplug(false);
	}

	@Test
	public void secureTokenFindsTheTokenAndLogsIn() throws Exception {
		Properties facts = new Properties();
		try (InputStream in = new FileInputStream(new File(CA, "token.properties"))) {
			facts.load(in);
		}
		SecureToken secureToken = new SecureToken();
		secureToken.initialize();
		// Exactly one token must be found, so that the label and serial checks below refer to it.
		assertEquals(1, secureToken.getTokens().size());
		Token token = secureToken.getTokens().get(0);
		assertEquals(facts.getProperty("label"), token.getTokenName());
		assertEquals(facts.getProperty("serial"), token.getTokenSerial());

		// This test treats result code 3 as logged in. The wrong-PIN test expects 2.
		assertEquals(3, secureToken.loginToken(TestRun.PIN, token).getResultCode());
		secureToken.close();
	}

	@Test
	public void secureTokenRefusesWrongPin() throws Exception {
		SecureToken secureToken = new SecureToken();
		secureToken.initialize();
		assertEquals(2, secureToken.loginToken("000000", secureToken.getTokens().get(0)).getResultCode());
	}

	@Test
	public void getKeysAndSign() throws Exception {
		X509Certificate expected;
		try (InputStream in = new FileInputStream(new File(CA, "user.pem"))) {
			expected = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		Pkcs11SignatureToken token = new Pkcs11SignatureToken(TestRun.LIBRARY, TestRun.PIN.toCharArray());
		try {
			List<DSSPrivateKeyEntry> keys = token.getKeys();
			assertEquals(1, keys.size());
			CertificateToken certificate = keys.get(0).getCertificate();
			assertEquals(expected.getSerialNumber().toString(16).toUpperCase(), certificate.getSerialNumber().toString(16).toUpperCase());
			assertEquals("CONG TY TEST EINVOICE", certificate.getSubjectShortName());
			assertEquals("EINVOICE TEST CA", certificate.getIssuerCN());
			assertEquals(expected.getSubjectX500Principal().getName(), certificate.getSubjectDN().getName());
			assertEquals(expected.getNotBefore(), certificate.getNotBefore());
			assertEquals(expected.getNotAfter(), certificate.getNotAfter());
			// The first chain element must be the user certificate itself, compared by its Base64
			// DER encoding.
			assertEquals(Base64.getEncoder().encodeToString(expected.getEncoded()), keys.get(0).getCertificateChain()[0].getBase64Encoded());
			assertNull(certificate.getValid());

			byte[] data = "hoa don 0000001".getBytes("UTF-8");
			// The JDK verifier hashes the data itself, so sign must produce a SHA1withRSA
			// signature over the raw data, not over a digest hashed twice.
			byte[] value = token.sign(new ToBeSigned(data), DigestAlgorithm.SHA1, keys.get(0)).getValue();
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(expected.getPublicKey());
			verifier.update(data);
			assertTrue(verifier.verify(value));
		} finally {
			token.close();
		}
	}

	@Test(expected = DSSException.class)
	public void getKeysRefusesWrongPin() {
		// A wrong PIN must surface as DSSException once the keys are requested.
		new Pkcs11SignatureToken(TestRun.LIBRARY, "000000".toCharArray()).getKeys();
	}

	@Test(expected = DSSException.class)
	public void closeEndsTheLogin() {
		Pkcs11SignatureToken token = new Pkcs11SignatureToken(TestRun.LIBRARY, TestRun.PIN.toCharArray());
		// This getKeys call logs in, and close is expected to end that login before the wrong-PIN
		// attempt.
		token.getKeys();
		token.close();
		// still logged in, SunPKCS11 would not ask the token for this PIN
		new Pkcs11SignatureToken(TestRun.LIBRARY, "000000".toCharArray()).getKeys();
	}

	@Test(expected = IllegalArgumentException.class)
	public void signRefusesOtherKeyEntries() {
		// sign accepts only key entries that the token produced. An anonymous RSA entry with no
		// certificate must be refused with IllegalArgumentException.
		new Pkcs11SignatureToken(TestRun.LIBRARY, TestRun.PIN.toCharArray()).sign(new ToBeSigned(new byte[1]), DigestAlgorithm.SHA1,
				new DSSPrivateKeyEntry() {
					public CertificateToken getCertificate() {
						return null;
					}

					public CertificateToken[] getCertificateChain() {
						return null;
					}

					public EncryptionAlgorithm getEncryptionAlgorithm() {
						return EncryptionAlgorithm.RSA;
					}
				});
	}
}
