/*
 * Checks that SignatureForm constants give their display names, with the underscore in ASiC_E
 * shown as a hyphen.
 */
package eu.europa.esig.dss;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SignatureFormTest {

    @Test
    public void readableNames() {
        assertEquals("ASiC-E", SignatureForm.ASiC_E.getReadable());
        assertEquals("XAdES", SignatureForm.XAdES.getReadable());
    }
}
