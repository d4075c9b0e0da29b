/*
 * Timer task that polls the connected USB tokens on every run and reconciles application state
 * with how many are present, using Manager's stored token count to react to changes. More than one
 * token stops signing, closes the token and shows the about panel. A newly seen single token
 * records its serial and loads its default certificate from the config list. A null token map
 * after a token was present tears the session down and tells the user or the server.
 */
package eu.europa.esig.dss.token.thread;

import eu.europa.esig.dss.token.connection.Manager;
import eu.europa.esig.dss.token.connection.WebsocketHandler;
import eu.europa.esig.dss.token.object.UsbTokenObject;
import eu.europa.esig.dss.token.usb.SecureToken;
import eu.europa.esig.dss.token.usb.Token;
import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class UsbTokenPlugedInSessionManager extends TimerTask {

    /*
     * Token moi cam vao
     */
    private SecureToken secureToken = null;
    private Map mapTokens = null;
    private static final Logger logger = Logger.getLogger(UsbTokenPlugedInSessionManager.class.getName());

    @Override
    public void run() {

        try {
            // A fresh SecureToken is created and initialized on every run, so the map reflects the
            // tokens present at this poll and both fields are overwritten each time.
            secureToken = new SecureToken();
            secureToken.initialize();
            mapTokens = secureToken.getMapTokens(secureToken);
            if (mapTokens != null) {
                // This branch runs on every poll while several tokens stay connected, repeating
                // the shutdown steps and the message each time.
                if (mapTokens.size() > 1) {
                    if (Manager.isIsSigning()) {
                        //neu dang ky thi dung ky va bao loi ve server
                        Manager.stopSigning();
                        WebsocketHandler.sendMessageToServer("MORE_THAN_ONE_USB_TOKEN_TO_SIGN");
                        WebsocketHandler.setSessionReal(null);
                        Manager.getChooseCertTableFrame().setVisible(false);
                        Manager.getSignFrame().setVisible(false);
                    } else {
                        Manager.getMainScreen().showMessageToUser("use.one.usb-token.unplug.to.go.on", "error");
                    }
                    Manager.stopAppSessionTimer();
                    Manager.closeToken();
                    Manager.getMainScreen().showJpanelAbout(Manager.getMainScreen().isVisible());
                    Manager.setNumUsbToken(mapTokens.size());
                } else {
                    // The lookup happens only on a transition to one token, for example from 0 or
                    // 2, and not on every poll while the same token stays inserted.
                    if (Manager.getNumUsbToken() != 1) {

                        Manager.getMainScreen().clearDefaultCertSetup();
                        //tim usb token -> tim chung thu tuong ung
                        String key = (String) mapTokens.keySet().toArray()[0];
                        Token token = (Token) mapTokens.get(key);
                        Manager.setUsbSerial(token.getTokenSerial());

                        ArrayList<UsbTokenObject> defaultCertList = Manager.getConfigObject().getDefaultCertList();

                        // The first config entry whose USB serial equals the token serial supplies
                        // the default certificate serial, name and content. If no entry matches,
                        // nothing is set here.
                        if (defaultCertList != null && !defaultCertList.isEmpty()) {
                            for (UsbTokenObject usbTokenObject : defaultCertList) {
                                if (!StringUtil.isNullOrEmpty(token.getTokenSerial())) {
                                    if (usbTokenObject != null && token.getTokenSerial().equals(usbTokenObject.getUsbSerial())) {
                                        Manager.setDefaultCertSerial(usbTokenObject.getCertSerial());
                                        Manager.setDefaultCertName(StringUtil.renameKeyboardTypeToVietnamese(usbTokenObject.getCertName()));
                                        Manager.setDefaultCertContent(usbTokenObject.getCertContent());
                                        break;
                                    }
                                }
                            }
                        }
                        Manager.getMainScreen().resetDefaultCertCombobox();
                    }
                    Manager.setNumUsbToken(1);
                }
            } else {
                //khi rut usb token ra thi clear het thong tin day du -> set ve trang thai ban dau
                if (Manager.getNumUsbToken() >= 1) {
                    Manager.stopAppSessionTimer();
                    Manager.closeToken();
                    Manager.getMainScreen().clearDefaultCertSetup();
                    Manager.clearUsbSerial();
                    Manager.getMainScreen().resetDefaultCertCombobox();

                    // During signing, the server is notified and the signing frames are hidden.
                    // Otherwise the main screen switches to the about panel with an error if a
                    // certificate panel was showing, or shows an info message.
                    if (Manager.isIsSigning()) {
                        Manager.stopSigning();
                        WebsocketHandler.sendMessageToServer("USB-UNPLUG");
                        WebsocketHandler.setSessionReal(null);
                        Manager.getChooseCertTableFrame().setVisible(false);
                        Manager.getSignFrame().setVisible(false);
                        CustomedComponentUtil.showMessageToUser("disconnect.usb.token", "error");
                    } else {

                        if (Manager.getMainScreen().getjPanelShowCert().isVisible() || Manager.getMainScreen().getjPanelChooseCert().isVisible()) {
                            //hien thi man hinh thong bao
                            Manager.getMainScreen().showJpanelAbout(Manager.getMainScreen().isVisible());
                            Manager.getMainScreen().showMessageToUser("disconnect.usb.token", "error");
                        } else {
                            Manager.getMainScreen().showMessageToUser("disconnect.usb.token", "info");
                        }
                    }
                }
                Manager.setNumUsbToken(0);
            }
        } catch (Exception ex) {
            // Any exception, including one from token initialization, is only logged, and the next
            // run polls again.
            logger.error(ex);
        }
    }
}
