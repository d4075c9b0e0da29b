/*
 * Describes a signable document that can be read as a stream, bytes or Base64 text, digested,
 * saved to a path, named, typed by MIME type and chained to a next document.
 */
package eu.europa.esig.dss;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public interface DSSDocument extends Serializable {
	InputStream openStream() throws DSSException;
	byte[] getBytes() throws DSSException;
	String getName();
	void setName(String name);
	String getAbsolutePath();
	
	MimeType getMimeType();
	void setMimeType(MimeType mimeType);
	void save(String path) throws IOException;	
	
	String getDigest(DigestAlgorithm digestAlgorithm);
	String getBase64Encoded();
	DSSDocument getNextDocument();
	void setNextDocument(DSSDocument _nextDocument);
}
