/*
 * The bytes to be signed.
 */
package eu.europa.esig.dss;

public class ToBeSigned {

	private final byte[] bytes;

	public ToBeSigned(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

}
