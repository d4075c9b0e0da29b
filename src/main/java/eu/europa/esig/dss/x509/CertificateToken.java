/*
 * An X.509 certificate of a token key, with the names, dates and encodings the screens show, and
 * the result of its last status check (null until one is recorded).
 */
package eu.europa.esig.dss.x509;

import java.math.BigInteger;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class CertificateToken {

	private final X509Certificate certificate;

	private Boolean valid;

	public CertificateToken(X509Certificate certificate) {
		this.certificate = certificate;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public BigInteger getSerialNumber() {
		return certificate.getSerialNumber();
	}

	public X500Principal getSubjectDN() {
		return certificate.getSubjectX500Principal();
	}

	/**
	 * @return the CN of the subject, "" if it has none
	 */
	public String getSubjectShortName() {
		return getCN(certificate.getSubjectX500Principal());
	}

	/**
	 * @return the CN of the issuer, "" if it has none
	 */
	public String getIssuerCN() {
		return getCN(certificate.getIssuerX500Principal());
	}

	public Date getNotBefore() {
		return certificate.getNotBefore();
	}

	public Date getNotAfter() {
		return certificate.getNotAfter();
	}

	/**
	 * @return the DER encoding in Base64
	 */
	public String getBase64Encoded() {
		try {
			return Base64.getEncoder().encodeToString(certificate.getEncoded());
		} catch (CertificateEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public Boolean getValid() {
		return valid;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}

	private static String getCN(X500Principal principal) {
		RDN[] rdns = X500Name.getInstance(principal.getEncoded()).getRDNs(BCStyle.CN);
		if (rdns.length == 0) {
			return "";
		}
		return ((ASN1String) rdns[0].getFirst().getValue()).getString();
	}

}
