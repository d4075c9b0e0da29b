/*
 * Holds five string fields of a request, exposed through getters only. Nothing in the class
 * assigns them, so each stays null until something outside the class fills it.
 */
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

    public String getType() {
        return type;
    }

    public String getDataSign() {
        return dataSign;
    }

    public String getSerialToCheck() {
        return serialToCheck;
    }

    public String getMessageCode() {
        return messageCode;
    }
}
