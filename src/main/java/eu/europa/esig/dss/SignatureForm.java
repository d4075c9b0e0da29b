/*
 * Lists the signature formats and their display names.
 */
package eu.europa.esig.dss;

public enum SignatureForm {

	XAdES,
	CAdES,
	PAdES,
	ASiC_S,
	ASiC_E;

	public String getReadable() {
		String name = name();
		// ASiC_E becomes ASiC-E, and names without underscores come back unchanged.
		return name.replace('_', '-');
	}

}
