/*
 * Checks the revocation status of a certificate with its CA: asks the OCSP responder named in the
 * certificate's Authority Information Access (the issuer certificate comes from its caIssuers address),
 * or, where it names no responder, looks the serial up in the CRL of its CRL distribution point.
 * Downloads go through the JDK's URL connections, so the proxy settings of the VM apply; a server
 * that can't be reached surfaces as ConnectException or SocketTimeoutException.
 */
package com.jalrolix.einvoice.verify;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Holds no state between calls: every method is static, and each check downloads the issuer
 * certificate and then either an OCSP response or a CRL again, with nothing cached.
 */
public class CheckOcspOrCrl {
	private static final Logger logger = Logger.getLogger(CheckOcspOrCrl.class.getName());

	/**
	 * Milliseconds. It is applied separately to connecting and to reading, so a single download
	 * can take longer than 15 seconds in total.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * @return true if the CA reports the certificate good; false if revoked or unknown
	 * @throws ConnectException, SocketTimeoutException if the responder or CRL server can't be reached
	 */
	public static boolean checkCertificateOCSP(X509Certificate certificate) throws Exception {
		// Both locations are read before any network access. When the certificate names an OCSP
		// responder, OCSP alone decides; the CRL is used only when there is no responder.
		String ocspUrl = getAccessLocation(certificate, AccessDescription.id_ad_ocsp);
		String crlUrl = getCrlUrl(certificate);
		// With neither location the result is false, and nothing is downloaded.
		if (ocspUrl == null && crlUrl == null) {
			logger.info("=====> The certificate names no OCSP responder and no CRL");
			return false;
		}
		// The issuer is fetched before either branch, so a certificate without a caIssuers HTTP
		// address throws here even when an OCSP responder or a CRL is named.
		X509Certificate issuer = getIssuer(certificate);
		if (ocspUrl != null) {
			return checkOcsp(certificate, issuer, ocspUrl);
		}
		logger.info("=====> CRL: " + crlUrl);
		// Passing a null request makes download use a plain GET.
		X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(download(crlUrl, null)));
		// This throws unless the issuer's key signed the CRL, so a CRL signed by anyone else never
		// decides the result.
		crl.verify(issuer.getPublicKey());
		// isRevoked looks the certificate's serial up in the CRL's revoked entries.
		return !crl.isRevoked(certificate);
	}

	private static boolean checkOcsp(X509Certificate certificate, X509Certificate issuer, String ocspUrl) throws Exception {
		logger.info("=====> OCSP: " + ocspUrl);
		// The ID holds SHA-1 hashes of the issuer's name and key plus the serial number. The same
		// object is matched against the responses further down.
		CertificateID id = new CertificateID(new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1),
				new JcaX509CertificateHolder(issuer), certificate.getSerialNumber());
		// The request holds this single ID and is POSTed, and the reply is parsed as an OCSPResp.
		OCSPResp response = new OCSPResp(download(ocspUrl, new OCSPReqBuilder().addRequest(id).build().getEncoded()));
		// Any responder status other than successful (for example tryLater or unauthorized) throws
		// instead of returning false.
		if (response.getStatus() != OCSPResp.SUCCESSFUL) {
			throw new OCSPException("OCSP responder status " + response.getStatus());
		}
		BasicOCSPResp basicResponse = (BasicOCSPResp) response.getResponseObject();
		// Signed by the issuer itself, or by a responder certificate the issuer has issued
		X509Certificate signer = issuer;
		// Only the first embedded certificate is considered as the signer. When none is embedded,
		// the response must be signed by the issuer's own key.
		if (basicResponse.getCerts().length > 0) {
			signer = new JcaX509CertificateConverter().getCertificate(basicResponse.getCerts()[0]);
			// A separate responder certificate must be signed by the issuer and list the
			// id-kp-OCSPSigning extended key usage; otherwise the response is rejected.
			if (!signer.equals(issuer)) {
				signer.verify(issuer.getPublicKey());
				if (signer.getExtendedKeyUsage() == null || !signer.getExtendedKeyUsage().contains("1.3.6.1.5.5.7.3.9")) {
					throw new OCSPException("OCSP signer is not authorised by the issuer");
				}
			}
		}
		// The signature is checked with the key of whichever signer was chosen above.
		if (!basicResponse.isSignatureValid(new JcaContentVerifierProviderBuilder().build(signer.getPublicKey()))) {
			throw new OCSPException("OCSP response signature is not valid");
		}
		for (SingleResp single : basicResponse.getResponses()) {
			// Only the entry whose ID equals the one requested counts. Revoked and unknown
			// statuses both give false, and their class name is logged.
			if (id.equals(single.getCertID())) {
				logger.info("=====> OCSP status: " + (single.getCertStatus() == CertificateStatus.GOOD ? "good" : single.getCertStatus().getClass().getSimpleName()));
				return single.getCertStatus() == CertificateStatus.GOOD;
			}
		}
		// A response with no entry for this certificate is treated as not good.
		return false;
	}

	/*
	 * The issuer certificate from the caIssuers address (a certificate or a PKCS#7 bundle).
	 */
	private static X509Certificate getIssuer(X509Certificate certificate) throws Exception {
		String url = getAccessLocation(certificate, AccessDescription.id_ad_caIssuers);
		if (url == null) {
			throw new CertificateException("The certificate names no issuer certificate (caIssuers)");
		}
		// generateCertificates reads both a single certificate and a PKCS#7 bundle. The candidate
		// whose subject equals the certificate's issuer is taken, and the certificate's signature
		// must verify with its key, or verify throws.
		for (Certificate candidate : CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(download(url, null)))) {
			X509Certificate issuer = (X509Certificate) candidate;
			if (issuer.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
				certificate.verify(issuer.getPublicKey());
				return issuer;
			}
		}
		throw new CertificateException("No issuer certificate at " + url);
	}

	private static String getAccessLocation(X509Certificate certificate, ASN1ObjectIdentifier method) throws IOException {
		// getExtensionValue returns the extension wrapped in an OCTET STRING; parseExtensionValue
		// unwraps it before it is parsed as AuthorityInformationAccess.
		byte[] value = certificate.getExtensionValue(Extension.authorityInfoAccess.getId());
		if (value != null) {
			for (AccessDescription description : AuthorityInformationAccess.getInstance(JcaX509ExtensionUtils.parseExtensionValue(value)).getAccessDescriptions()) {
				// The first description with the requested method and an HTTP(S) URI wins; LDAP
				// and other locations are skipped.
				if (description.getAccessMethod().equals(method) && getHttpUrl(description.getAccessLocation()) != null) {
					return getHttpUrl(description.getAccessLocation());
				}
			}
		}
		return null;
	}

	private static String getCrlUrl(X509Certificate certificate) throws IOException {
		byte[] value = certificate.getExtensionValue(Extension.cRLDistributionPoints.getId());
		if (value != null) {
			for (DistributionPoint point : CRLDistPoint.getInstance(JcaX509ExtensionUtils.parseExtensionValue(value)).getDistributionPoints()) {
				DistributionPointName name = point.getDistributionPoint();
				// Only full-name distribution points are searched. Points given as a name relative
				// to the CRL issuer are skipped.
				if (name != null && name.getType() == DistributionPointName.FULL_NAME) {
					for (GeneralName generalName : GeneralNames.getInstance(name.getName()).getNames()) {
						if (getHttpUrl(generalName) != null) {
							return getHttpUrl(generalName);
						}
					}
				}
			}
		}
		return null;
	}

	private static String getHttpUrl(GeneralName name) {
		if (name.getTagNo() == GeneralName.uniformResourceIdentifier) {
			String url = ((ASN1String) name.getName()).getString();
			if (url.toLowerCase().startsWith("http")) {
				return url;
			}
		}
		return null;
	}

	/*
	 * GET the url, or POST an OCSP request to it.
	 */
	private static byte[] download(String url, byte[] ocspRequest) throws IOException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// An OCSP request is POSTed with the OCSP content types; without one, the connection
			// keeps its default GET.
			if (ocspRequest != null) {
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/ocsp-request");
				connection.setRequestProperty("Accept", "application/ocsp-response");
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(ocspRequest);
				}
			}
			// Any status other than 200, redirects included, becomes an IOException carrying the
			// code and the URL.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			try (InputStream in = connection.getInputStream()) {
				return in.readAllBytes();
			}
		} catch (UnknownHostException | NoRouteToHostException e) {
			// the host can't be reached either: tell it as the callers expect
			ConnectException connectException = new ConnectException(e.toString());
			// Unknown-host and no-route failures are rethrown as ConnectException, with the
			// original exception as the cause. Callers therefore see the same type as for a
			// refused connection.
			connectException.initCause(e);
			throw connectException;
		}
	}

}
