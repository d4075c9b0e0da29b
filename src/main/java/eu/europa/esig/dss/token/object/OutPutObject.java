/*
 * Plain mutable bean of four strings with one getter and setter each and no logic. Because no
 * constructor is declared, every field stays null until its setter is called.
 */
package eu.europa.esig.dss.token.object;

public class OutPutObject {

    private String certRaw;
    private String signValue;
    private String serial;
    private String messageCode;

    public String getCertRaw() {
        return certRaw;
    }

    public void setCertRaw(String certRaw) {
        this.certRaw = certRaw;
    }

    public String getSignValue() {
        return signValue;
    }

    public void setSignValue(String signValue) {
        this.signValue = signValue;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

}
