/*
 * Enumerates the key store kinds a signing token may use.
 */
package eu.europa.esig.dss;

public enum SignatureTokenType {
	PKCS11, //smartcard or hardware tokens
	PKCS12, //standard *.p12 keystores
	MSCAPI, //the Microsoft Windows Crypto API Keystore
	MOCCA;	//the Java Mobile Signature Client Access Keystore (austrian)
}
