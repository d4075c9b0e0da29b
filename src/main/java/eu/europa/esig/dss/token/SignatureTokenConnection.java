/*
 * Contract for a connection to a signing token. getKeys lists the private key entries it holds,
 * and sign produces a signature value for prepared data from one of those entries and a digest
 * algorithm. close releases the connection.
 */
package eu.europa.esig.dss.token;

import eu.europa.esig.dss.DSSException;
import eu.europa.esig.dss.DigestAlgorithm;
import eu.europa.esig.dss.SignatureValue;
import eu.europa.esig.dss.ToBeSigned;

import java.util.List;

public interface SignatureTokenConnection {

	/**
	 * This method is used to get list keys of Dongle
	 */
	List<DSSPrivateKeyEntry> getKeys() throws DSSException;

	/**
	 * This method signs the toBeSigned data with the given private key entry
	 *
	 * @param toBeSigned
	 * @param digestAlgorithm
	 * @param dssPrivateKeyEntry
	 */
	SignatureValue sign(ToBeSigned toBeSigned, DigestAlgorithm digestAlgorithm, DSSPrivateKeyEntry dssPrivateKeyEntry) throws DSSException;

	/**
	 * Closes, frees and removes the current connection.
	 */
	void close();
}
