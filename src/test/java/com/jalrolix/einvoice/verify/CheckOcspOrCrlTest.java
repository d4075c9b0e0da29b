/*
 * Checks CheckOcspOrCrl.checkCertificateOCSP against a local test CA. A good certificate returns
 * true, and revoked or CRL-listed ones return false. A stopped CA makes the call throw
 * ConnectException. The token and CA are set up once per class, and certificates are read as PEM
 * files from a ca directory beside the windir directory.
 */
package com.jalrolix.einvoice.verify;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.europa.esig.dss.token.TestRun;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Certificate status against the CA stand-in (stubs/ca-server.sh) and the test CA of stubs/softhsm-token.sh.
 */
public class CheckOcspOrCrlTest {

	@BeforeClass
	public static void startCa() throws Exception {
		TestRun.provisionToken();
		TestRun.caServer("start");
	}

	private static X509Certificate certificate(String name) throws Exception {
		// windir must be set, because a null path makes the File constructor throw.
		File ca = new File(new File(System.getenv("windir")).getParentFile(), "ca");
		try (InputStream in = new FileInputStream(new File(ca, name + ".pem"))) {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}

	@Test
	public void tokenCertificateIsGood() throws Exception {
		assertTrue(CheckOcspOrCrl.checkCertificateOCSP(certificate("user")));
	}

	@Test
	public void revokedCertificateIsNotGood() throws Exception {
		assertFalse(CheckOcspOrCrl.checkCertificateOCSP(certificate("revoked")));
	}

	@Test
	public void certificateInTheCrlIsNotGood() throws Exception {
		assertFalse(CheckOcspOrCrl.checkCertificateOCSP(certificate("crlonly")));
	}

	@Test(expected = ConnectException.class)
	public void unreachableCaThrowsConnectException() throws Exception {
		// The CA is restarted in finally, so tests that JUnit runs after this one can still reach
		// it.
		TestRun.caServer("stop");
		try {
			CheckOcspOrCrl.checkCertificateOCSP(certificate("user"));
		} finally {
			TestRun.caServer("start");
		}
	}
}
