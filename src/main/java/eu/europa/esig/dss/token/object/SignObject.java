package eu.europa.esig.dss.token.object;

/**
 * A request of the e-invoice web page, read from its JSON.
 */
public class SignObject {

    private String token;
    private String type;
    private String dataSign;
    private String serialToCheck;
    private String messageCode;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDataSign() {
        return dataSign;
    }

    public void setDataSign(String dataSign) {
        this.dataSign = dataSign;
    }

    public String getSerialToCheck() {
        return serialToCheck;
    }

    public void setSerialToCheck(String serialToCheck) {
        this.serialToCheck = serialToCheck;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }
}
