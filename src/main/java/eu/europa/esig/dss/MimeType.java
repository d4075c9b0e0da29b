/*
 * MIME type of a DSSDocument (only named by that interface).
 */
package eu.europa.esig.dss;

public class MimeType {
}
