/*
 * Checks ConfigObject's list of default certificates kept per USB token serial: adding, updating
 * in place, removing, the size cap with its replacement of the oldest entry, and input checks.
 * Each test builds its own ConfigObject, so tests share no state.
 */
package eu.europa.esig.dss.token.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

public class ConfigObjectTest {

    @Test
    public void addUpdateAndRemoveDefaultCert() throws Exception {
        ConfigObject config = ConfigObject.makeDefaultObject();
        assertTrue(config.setDefautCertToDefautCertList("usb1", "c1", "Name 1", "content1"));
        assertTrue(config.setDefautCertToDefautCertList("usb2", "c2", "Name 2", "content2"));
        // A serial already in the list updates its entry in place, so the size stays 2 and entry 0
        // now holds c3.
        assertTrue(config.setDefautCertToDefautCertList("usb1", "c3", "Name 3", "content3"));
        assertEquals(2, config.getDefaultCertList().size());
        UsbTokenObject updated = config.getDefaultCertList().get(0);
        assertEquals("usb1", updated.getUsbSerial());
        assertEquals("c3", updated.getCertSerial());
        assertEquals("Name 3", updated.getCertName());
        assertEquals("content3", updated.getCertContent());
        // Removal goes by USB serial; the remaining entry moves up to index 0.
        config.removeDefaultCertToDefaultCertList("usb1");
        assertEquals(1, config.getDefaultCertList().size());
        assertEquals("usb2", config.getDefaultCertList().get(0).getUsbSerial());
    }

    @Test
    public void atMostTwentyWithTheOldestReplaced() throws Exception {
        ConfigObject config = new ConfigObject();
        // Fills the list to the cap, which the next assertion shows is 20.
        for (int i = 0; i < ConfigObject.MAX_STORE_USB_TOKEN_CERT; i++) {
            config.setDefautCertToDefautCertList("usb" + i, "c" + i, "Name", "content");
        }
        // Dating entry 5 at the epoch makes it the oldest, so the next addition to the full list
        // lands at index 5 instead of growing the list.
        config.getDefaultCertList().get(5).setModifiedDate(new Date(0));
        config.setDefautCertToDefautCertList("usbNew", "cNew", "Name", "content");
        assertEquals(20, config.getDefaultCertList().size());
        assertEquals("usbNew", config.getDefaultCertList().get(5).getUsbSerial());
        assertEquals("cNew", config.getDefaultCertList().get(5).getCertSerial());
    }

    @Test
    public void badInputIsRejected() throws Exception {
        ConfigObject config = ConfigObject.makeDefaultObject();
        try {
            // An empty certificate serial is rejected with IllegalArgumentException.
            config.setDefautCertToDefautCertList("usb1", "", "Name", "content");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Input for function setDefautCertToDefautCertList invalid", e.getMessage());
        }
        try {
            config.removeDefaultCertToDefaultCertList(null);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Input for function removeDefaultCertToDefaultCertList invalid", e.getMessage());
        }
        // Neither rejected call added anything to the list.
        assertEquals(0, config.getDefaultCertList().size());
    }
}
