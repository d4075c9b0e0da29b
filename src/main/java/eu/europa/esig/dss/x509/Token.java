/*
 * Common base of the signed objects a validation looks at (revocation data).
 */
package eu.europa.esig.dss.x509;

public abstract class Token {
}
