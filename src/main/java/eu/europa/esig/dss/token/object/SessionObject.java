/*
 * Bundles a token session: its key entries, a password, a serial and the PKCS#11 token. The
 * password alone decides whether the session counts as empty, and clear resets every field.
 */
package eu.europa.esig.dss.token.object;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.Pkcs11SignatureToken;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.util.List;

public class SessionObject {

    private List<DSSPrivateKeyEntry> listKey;
    private String password;
    private String serial;
    private Pkcs11SignatureToken token;

    public SessionObject(List<DSSPrivateKeyEntry> listKey, String password, String serial, Pkcs11SignatureToken token) {
        this.listKey = listKey;
        this.password = password;
        this.serial = serial;
        this.token = token;
    }

    public SessionObject() {
    }

    public List<DSSPrivateKeyEntry> getListKey() {
        return listKey;
    }

    public void setListKey(List<DSSPrivateKeyEntry> listKey) {
        this.listKey = listKey;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public Pkcs11SignatureToken getToken() {
        return token;
    }

    public void setToken(Pkcs11SignatureToken token) {
        this.token = token;
    }

    /**
     * Only the password is checked, so after clearPassword the session reports empty even though
     * the keys, serial and token remain.
     */
    public boolean isEmpty() {
        return StringUtil.isNullOrEmpty(this.password);
    }

    /**
     * Empties the key list in place, so any other holder of the same list instance also sees it
     * empty. The strings are set to empty strings rather than null.
     */
    public void clear() {

        if (listKey != null) {
            listKey.clear();
        }
        this.password = "";
        this.token = null;
        this.serial = "";
    }

    public void clearPassword() {

        this.password = "";
    }

    /**
     * Prints only the key list and the serial; the password and token are left out.
     */
    @Override
    public String toString() {
        return "listKey : " + this.listKey + " serial : " + this.serial;
    }
}
