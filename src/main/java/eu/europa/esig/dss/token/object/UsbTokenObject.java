/*
 * Mutable record linking a USB token serial to a certificate's serial, name and content, with a
 * modified date. ConfigObject uses that date to pick the oldest entry to overwrite once its list
 * is full, and refreshes it on every update.
 */
package eu.europa.esig.dss.token.object;

import java.util.Date;

public class UsbTokenObject {

    private String usbSerial;
    private String certSerial;
    private String certContent;
    private String certName;
    private Date modifiedDate;

    public String getUsbSerial() {
        return usbSerial;
    }

    public void setUsbSerial(String usbSerial) {
        this.usbSerial = usbSerial;
    }

    public String getCertSerial() {
        return certSerial;
    }

    public void setCertSerial(String certSerial) {
        this.certSerial = certSerial;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getCertContent() {
        return certContent;
    }

    public void setCertContent(String certContent) {
        this.certContent = certContent;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public UsbTokenObject() {
    }

    /**
     * The parameter order puts certName before certContent, which differs from the field
     * declaration order, so callers must pass arguments by this signature.
     */
    public UsbTokenObject(String usbSerial, String certSerial, String certName, String certContent, Date modifiedDate) {
        this.usbSerial = usbSerial;
        this.certSerial = certSerial;
        this.certName = certName;
        this.certContent = certContent;
        this.modifiedDate = modifiedDate;
    }

}
