/*
 * Holds application settings (language, proxy mode, a session timeout count, startup and
 * password-saving flags) plus a bounded list of default certificates keyed by USB token serial.
 * makeDefaultObject builds the starting values and cloneObject copies the fields. The two list
 * methods remove or upsert entries by serial, and the upsert caps the list at
 * MAX_STORE_USB_TOKEN_CERT by overwriting the entry with the oldest modified date.
 * SessionManagerThread reads the timeout, and UsbTokenPlugedInSessionManager reads the list to
 * find a token's default certificate.
 */
package eu.europa.esig.dss.token.object;

import eu.europa.esig.dss.token.utils.StringUtil;

import java.util.ArrayList;
import java.util.Date;

public class ConfigObject {

    private String language;
    /**
     * Expected to be one of NO_PROXY, SYSTEM_PROXY or MANUAL_PROXY, but the setter and constructor
     * accept any int without checking.
     */
    private int proxyType;
    private ProxyObject proxyObject;
    /**
     * Not a duration in the shown code: SessionManagerThread compares it with the number of timer
     * runs counted since its counter was last reset.
     */
    private int timeout;
    private boolean startupWithOs;
    private boolean savePassword;
    /**
     * May be null after the no-argument constructor or a setter call.
     * setDefautCertToDefautCertList creates the list on demand, while
     * removeDefaultCertToDefaultCertList simply returns.
     */
    private ArrayList<UsbTokenObject> defaultCertList;

    public static final int NO_PROXY = 0;
    public static final int SYSTEM_PROXY = 1;
    public static final int MANUAL_PROXY = 2;
    public static final int DEFAULT_TIME_OUT = 30;
    public static final int MAX_STORE_USB_TOKEN_CERT = 20;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getProxyType() {
        return proxyType;
    }

    public void setProxyType(int proxyType) {
        this.proxyType = proxyType;
    }

    public ProxyObject getProxyObject() {
        return proxyObject;
    }

    public void setProxyObject(ProxyObject proxyObject) {
        this.proxyObject = proxyObject;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isStartupWithOs() {
        return startupWithOs;
    }

    public void setStartupWithOs(boolean startupWithOs) {
        this.startupWithOs = startupWithOs;
    }

    public boolean isSavePassword() {
        return savePassword;
    }

    public void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
    }

    public ArrayList<UsbTokenObject> getDefaultCertList() {
        return defaultCertList;
    }

    public void setDefaultCertList(ArrayList<UsbTokenObject> defaultCertList) {
        this.defaultCertList = defaultCertList;
    }

    public ConfigObject() {
    }

    public ConfigObject(String language, int proxyType, ProxyObject proxyObject, int timeout, boolean startupWithOs, boolean savePassword, ArrayList<UsbTokenObject> defaultCertList) {
        this.language = language;
        this.proxyType = proxyType;
        this.proxyObject = proxyObject;
        this.timeout = timeout;
        this.startupWithOs = startupWithOs;
        this.savePassword = savePassword;
        this.defaultCertList = defaultCertList;
    }

    /**
     * Starting settings are no proxy and therefore a null proxy object, a timeout of 30 runs, no
     * OS startup and password saving on. The certificate list starts empty and mutable, so the
     * list methods can add to it straight away.
     */
    public static ConfigObject makeDefaultObject() {

        ConfigObject config = new ConfigObject();
        config.setLanguage("vi_VN");
        config.setProxyType(NO_PROXY);
        config.setProxyObject(null);
        config.setTimeout(DEFAULT_TIME_OUT);
        config.setStartupWithOs(false);
        config.setSavePassword(true);
        config.setDefaultCertList(new ArrayList<>());
        return config;
    }

    /**
     * Copies field values only, so the clone shares the same defaultCertList and proxyObject
     * instances. Adding, removing or updating certificates through either object is visible
     * through both.
     */
    public ConfigObject cloneObject() {
        return new ConfigObject(this.language, this.proxyType, this.proxyObject, this.timeout, this.startupWithOs, this.savePassword, this.defaultCertList);
    }

    /**
     * Rejects a null or empty serial with IllegalArgumentException, then removes only the first
     * entry whose USB serial matches. The break right after remove stops the loop before it reads
     * with the size taken before the removal.
     */
    public void removeDefaultCertToDefaultCertList(String usbSerial) throws Exception {

        if (StringUtil.isNullOrEmpty(usbSerial)) {
            throw new IllegalArgumentException("Input for function removeDefaultCertToDefaultCertList invalid");
        }
        if (defaultCertList == null || defaultCertList.isEmpty()) {
            return;
        }
        int size = defaultCertList.size();
        for (int i = 0; i < size; i++) {
            if (usbSerial.equals(defaultCertList.get(i).getUsbSerial())) {
                defaultCertList.remove(i);
                break;
            }
        }
    }

    /**
     * Them usb token vao danh sach
     *
     * @throws Exception
     */
    public boolean setDefautCertToDefautCertList(String usbSerial, String certSerial, String certName, String certContent) throws Exception {

        // All four strings must be non-empty, or IllegalArgumentException is thrown before the
        // list is touched. Every path that does not throw returns true.
        if ((StringUtil.isNullOrEmpty(usbSerial)) || (StringUtil.isNullOrEmpty(certSerial)) || (StringUtil.isNullOrEmpty(certName)) || StringUtil.isNullOrEmpty(certContent)) {
            throw new IllegalArgumentException("Input for function setDefautCertToDefautCertList invalid");
        }

        if (defaultCertList == null) {
            // The fresh list is installed through the setter, so the steps below can use the field
            // without further null checks.
            setDefaultCertList(new ArrayList<>());
        }
        // neu danh sach rong cho them 1 doi tuong
        if (defaultCertList.isEmpty()) {
            defaultCertList.add(new UsbTokenObject(usbSerial, certSerial, certName, certContent, new Date()));
            return true;
        }

        //duyet trong danh sach xem usb da ton tai chua
        int size = defaultCertList.size();
        // A USB serial already present keeps its slot and receives the new certificate and a fresh
        // modified date. As a result, each serial appears at most once when added through this
        // method.
        for (int i = 0; i < size; i++) {
            //neu da ton tai thi cap nhat chung thu va tra ve true
            if (usbSerial.equals(defaultCertList.get(i).getUsbSerial())) {
                defaultCertList.get(i).setCertSerial(certSerial);
                defaultCertList.get(i).setCertContent(certContent);
                defaultCertList.get(i).setCertName(certName);
                defaultCertList.get(i).setModifiedDate(new Date());
                return true;
            }
        }

        //kiem tra xem so phan tu danh sach co it hon 20 khong
        if (defaultCertList.size() < MAX_STORE_USB_TOKEN_CERT) {
            // Below the cap of 20 a new serial is appended; for example, a list of 19 entries
            // grows to 20.
            defaultCertList.add(new UsbTokenObject(usbSerial, certSerial, certName, certContent, new Date()));
            return true;
        }

        // neu da du 20 phan tu thi ghi de phan tu co modifiedDate lau nhat
        int deletedIndex = 0;
        int newSize = defaultCertList.size();
        // A linear scan finds the smallest modified date, and the strict less-than keeps the
        // lowest index on ties. With 20 entries where index 7 holds the oldest date, deletedIndex
        // ends at 7 and that entry is reused.
        for (int i = 1; i < newSize; i++) {
            if (defaultCertList.get(i).getModifiedDate().getTime() < defaultCertList.get(deletedIndex).getModifiedDate().getTime()) {
                deletedIndex = i;
            }
        }
        // The oldest entry is overwritten in place rather than removed, so the list stays at 20
        // and the reused slot becomes the newest.
        defaultCertList.get(deletedIndex).setUsbSerial(usbSerial);
        defaultCertList.get(deletedIndex).setCertSerial(certSerial);
        defaultCertList.get(deletedIndex).setCertName(certName);
        defaultCertList.get(deletedIndex).setCertContent(certContent);
        defaultCertList.get(deletedIndex).setModifiedDate(new Date());

        return true;
    }

    public static void main(String[] args) throws Exception {

    }
}
