/*
 * The raw bytes of a signature.
 */
package eu.europa.esig.dss;

public class SignatureValue {

	private byte[] value;

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}

}
