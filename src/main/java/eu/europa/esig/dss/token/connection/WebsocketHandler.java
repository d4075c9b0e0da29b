/*
 * Jetty WebSocket endpoint through which a page on the local machine drives USB-token signing.
 * Each text frame from a loopback peer is parsed into a SignObject, dropped unless its token field
 * is "Token", and dispatched on its type. "sign" passes data to UsbTokenBussiness. "getCert" or
 * "uploadCert" records the owning session and opens the certificate or password UI. "finish"
 * closes the owner and shows the result to the user. Replies are JSON OutPutObject frames, and
 * each send closes its session. The static sessionReal is shared by every handler instance and by
 * callers of the static send methods, and onClose and onError tear down token and UI state only
 * for that session.
 */
package eu.europa.esig.dss.token.connection;

import com.fasterxml.jackson.databind.ObjectMapper;

import eu.europa.esig.dss.token.object.OutPutObject;
import eu.europa.esig.dss.token.object.SignObject;
import eu.europa.esig.dss.token.usb.UsbTokenBussiness;
import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.net.InetAddress;

import org.apache.log4j.Logger;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.StatusCode;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 * Jetty may create any number of handler instances, but all of them share the static fields below.
 */
@WebSocket
public class WebsocketHandler {
    
    /**
     * The session that owns the current getCert or uploadCert workflow. The single-argument
     * sendMessageToServer writes to it, and onClose and onError compare against it by reference.
     */
    private static Session sessionReal = null;
    /**
     * Only read and written through getValueSign and setValueSign.
     */
    private static String valueSign;
    private static final Logger logger = Logger.getLogger(WebsocketHandler.class.getName());

    /**
     * Closes of any session other than sessionReal, or closes while no main screen exists, are
     * only logged.
     */
    @OnWebSocketClose
    public void onClose(Session session, int statusCode, String reason) {        
        logger.info("======> Start onClose  statusCode : " + statusCode);
        logger.info("======> Start onClose  reason : " + reason);
        logger.info("======>session == sessionReal 1 " + (session == sessionReal));
        try {
            if (Manager.getMainScreen() != null && session == sessionReal) {
                // Any code other than NORMAL (1000) stops the app session timer. For example, 1001
                // closes the token and stops the timer before the common cleanup below.
                if (statusCode != StatusCode.NORMAL) {

                    Manager.closeToken();
                    Manager.stopAppSessionTimer();
                }

                // Even a normal close releases the token when password saving is off.
                if (!Manager.getConfigObject().isSavePassword()) {
                    Manager.closeToken();
                }

                Manager.stopSigning();
                Manager.getMainScreen().showJpanelAbout(false);
                Manager.getSystemTray().getItemShow().setState(false);
                // Passing null also closes the stored session if one is still held, then clears
                // it.
                WebsocketHandler.setSessionReal(null);
            }
        } catch (Exception e) {
            logger.error("error on Close ", e);
        }
    }

    /**
     * Unlike onClose, an error on the owning session always closes the token and stops the timer,
     * whatever the cause. The throwable is logged at the end for every session.
     */
    @OnWebSocketError
    public void onError(Session session, Throwable t) {
        logger.info("======>start onError !");
        logger.info("======> session == sessionReal 2 " + (session == sessionReal));
        try {
            if (Manager.getMainScreen() != null && session == sessionReal) {
                // Only a read timeout hides the chooser and sign frames and shows the timeout
                // message. A null message makes equalsIgnoreCase return false.
                if ("Timeout on Read".equalsIgnoreCase(t.getMessage())) {
                    if (Manager.getChooseCertTableFrame() != null) {
                        Manager.getChooseCertTableFrame().setVisible(false);
                    }
                    if (Manager.getSignFrame() != null) {
                        Manager.getSignFrame().setVisible(false);
                    }
                    CustomedComponentUtil.showMessageToUser("session.time.out", "error");

                }

                Manager.closeToken();
                Manager.stopAppSessionTimer();
                Manager.stopSigning();
                Manager.getMainScreen().showJpanelAbout(false);
                Manager.getSystemTray().getItemShow().setState(false);
                WebsocketHandler.setSessionReal(null);
            }

        } catch (Exception e) {
            logger.error("Have error: ", e);
        }
        logger.error("Have error: ", t);
    }

    /**
     * Connecting only logs the peer address; the loopback check is done per message in onMessage.
     */
    @OnWebSocketConnect
    public void onConnect(Session session) {
        logger.info("=====>Start onConnect");
        String hostAddress = session.getRemoteAddress().getAddress().getHostAddress();
        logger.info("=====> hostAddress " + hostAddress);
    }
    
    /**
     * Returns the local host's address from InetAddress.getLocalHost, or an empty string if the
     * lookup throws.
     */
    public String getIpAddress() {
        try {
            InetAddress thisIp = InetAddress.getLocalHost();
            return thisIp.getHostAddress();
        } catch (Exception e) {
            logger.error("Have error: ", e);
            return "";
        }

    }

    @OnWebSocketMessage
    public void onMessage(Session session, String message) {
        // A null session is ignored without any reply.
        if (session != null) {
            String hostAddress = session.getRemoteAddress().getAddress().getHostAddress();

            // Only requests from the local machine are accepted
            if ((!"0:0:0:0:0:0:0:1".equals(hostAddress)) && (
                    !"127.0.0.1".equals(hostAddress)) && (
                    !"localhost".equals(hostAddress))) {
                // A rejected peer goes through onError and then onClose with SHUTDOWN; unless its
                // session is sessionReal, both calls only log.
                onError(session, new Throwable("Access denied"));
                onClose(session, StatusCode.SHUTDOWN, "Access denied");
            } else {
                logger.info("Message: " + message);
                // A malformed frame makes readValue throw, which is caught at the end of this
                // method and only logged, so the client gets no reply.
                ObjectMapper mapper = new ObjectMapper();
                try {

                    SignObject signObject = mapper.readValue(message, SignObject.class);

                    // Frames whose token field is not exactly "Token", including a null one, are
                    // silently dropped.
                    if (!"Token".equals(signObject.getToken())) {
                        return;
                    }
                    if ("sign".equals(signObject.getType())) {

                        // A null data field throws here and is caught below. Splitting on single
                        // spaces keeps empty items: "a b  c" gives ["a", "b", "", "c"].
                        String dataSign = signObject.getDataSign().trim();
                        String[] arrayDataSign = dataSign.split(" ");
                        // The request session itself is handed to the signer, while the failure
                        // replies below go to sessionReal via the single-argument
                        // sendMessageToServer. If no open sessionReal exists, those replies are
                        // not sent.
                        String signCode = UsbTokenBussiness.signEinvoice(session,arrayDataSign, signObject.getSerialToCheck());

                        if(!StringUtil.isNullOrEmpty(signObject)){
                            // Each known failure code is forwarded unchanged and paired with a
                            // user message; any other code sends nothing here.
                            switch(signCode){
                            case "VALUE_EMPTY" : 
                                sendMessageToServer("VALUE_EMPTY");
                                CustomedComponentUtil.showMessageToUser("message.value.empty.to.sign", "error");
                                break;
                            case "EMPTY_INVOICE" :
                                sendMessageToServer("EMPTY_INVOICE");
                                CustomedComponentUtil.showMessageToUser("empty.invoice.exist","error");
                                break;
                            case "NO_INTERNET_CONNECTION_TO_VALIDATE_CERT_TO_SIGN":
                                sendMessageToServer("NO_INTERNET_CONNECTION_TO_VALIDATE_CERT_TO_SIGN");
                                CustomedComponentUtil.showMessageToUser("cert.validation.connection.fail","error");
                                break;
                            case "HAVE_ERROR_WHEN_SIGING" : 
                                sendMessageToServer("HAVE_ERROR_WHEN_SIGING");
                                CustomedComponentUtil.showMessageToUser("have.error.when.signing","error");
                                break;
                            case "INVALID_CERT_TO_SIGN":
                                sendMessageToServer("INVALID_CERT_TO_SIGN");
                                CustomedComponentUtil.showMessageToUser("message.invalid.cert","error");
                                break;
                            default:
                                break;
                            }
                        }
                        // The sign path never changes sessionReal or the main UI state.
                        return;
                    
                    }

                    if ("getCert".equals(signObject.getType()) || "uploadCert".equals(signObject.getType())) {

                        // The first certificate request claims ownership. A later one while an
                        // owner is held leaves the existing owner, so code replies still go to the
                        // first session.
                        if (sessionReal == null) {
                            WebsocketHandler.setSessionReal(session);
                        }

                        // The token count picks the path: zero replies and stops, one proceeds,
                        // and more than one is rejected below.
                        int numUsbToken = UsbTokenBussiness.getNumUsbTokenPlugIn();

                        if (numUsbToken == 0) {

                            try {
                                // These replies use the request session directly rather than
                                // sessionReal, and sending closes it.
                                sendMessageToServer(session, "NO_USB_TOKEN_TO_SIGN");
                                CustomedComponentUtil.showMessageToUser("no.usb.token.to.sign", "error");
                                logger.info("=====> No USB-TOKEN to sign");
                                return;
                            } catch (Exception ex) {
                                logger.error("Have error: ", ex);
                            }
                            // Reached only when the reply above threw; the return inside the try
                            // covers the normal case.
                            return;
                        }

                        // With zero handled above, this is the single-token path.
                        if (numUsbToken <= 1) {
                            logger.info("=====> Start getCert");
                            Manager.getMainScreen().setVisible(false);
                            Manager.getSystemTray().getItemShow().setState(false);
                            Manager.setTask(signObject.getType());
                            // Signing is started before the timer check, and the password branch
                            // below calls startSigning again.
                            Manager.startSigning();

                            // With the app session timer running, the certificate is chosen right
                            // away under a wait cursor; otherwise the sign frame is reset to its
                            // password panel.
                            if (Manager.isAppSessionTimerRunning()) {
                                Manager.getSignFrame().setWaitCursor();
                                // With a default certificate, its send result is mapped to a
                                // reply. CANCEL falls back to the same chooser table as the branch
                                // without a default, SIGN_SUCCESS only logs, and a null or empty
                                // code replies HAVE_ERROR.
                                if (Manager.isDefaultCertExist()) {
                                    String resultCode = UsbTokenBussiness.sendChosenCertToServerWhenDefautCertExist();
                                    if (!StringUtil.isNullOrEmpty(resultCode)) {
                                        switch (resultCode) {
                                            case "DEFAULT_CERT_NOT_IN_USB_TOKEN":
                                                sendMessageToServer("DEFAULT_CERT_NOT_IN_USB_TOKEN");
                                                CustomedComponentUtil.showMessageToUser("default.cert.not.in.usb.token", "error");
                                                break;
                                            case "NO_INTERNET_CONNECTION_TO_VALIDATE_DEFAUT_CERT":
                                                sendMessageToServer("NO_INTERNET_CONNECTION_TO_VALIDATE_DEFAUT_CERT");
                                                CustomedComponentUtil.showMessageToUser("default.cert.validation.connection.fail", "error");
                                                break;
                                            case "DEFAULT_CERT_HAVE_ERROR":
                                                sendMessageToServer("DEFAULT_CERT_HAVE_ERROR");
                                                // The same reply code is shown with a different
                                                // message depending on whether the request was
                                                // getCert or uploadCert.
                                                if("getCert".equals(signObject.getType())){
                                                    CustomedComponentUtil.showMessageToUser("default.cert.error.message", "error");
                                                }else{
                                                    CustomedComponentUtil.showMessageToUser("default.cert.error.message.upload.cert", "error");
                                                }
                                                break;
                                            case "INVALID_DEFAULT_CERT":
                                                sendMessageToServer("INVALID_DEFAULT_CERT");
                                                CustomedComponentUtil.showMessageToUser("default.cert.invalid", "error");
                                                break;
                                            case "CANCEL": 

                                                // Same table setup and mapping as the branch without
                                                // a default certificate. SUCCESS shows and raises
                                                // the chooser, other known codes reply and inform
                                                // the user, and null or empty replies HAVE_ERROR.
                                                String setupTableCode = Manager.getChooseCertTableFrame().setupChooseCertificateTable();
                                                if (!StringUtil.isNullOrEmpty(setupTableCode)) {
                                                    switch (setupTableCode) {
                                                        case "NO_CERT_IN_USB":
                                                            sendMessageToServer("NO_CERT_IN_USB");
                                                            CustomedComponentUtil.showMessageToUser("no.cert.in.usb.token", "error");
                                                            break;
                                                        case "NO_INTERNET_CONNECTION_SETUP_TABLE":
                                                            sendMessageToServer("NO_INTERNET_CONNECTION_SETUP_TABLE");
                                                            CustomedComponentUtil.showMessageToUser("cert.validation.connection.fail", "error");
                                                            break;
                                                        case "HAVE_ERROR":
                                                            sendMessageToServer("HAVE_ERROR");
                                                            CustomedComponentUtil.showMessageToUser("message.error", "error");
                                                            break;
                                                        case "SUCCESS":
                                                            Manager.getChooseCertTableFrame().setVisible(true);
                                                            Manager.getChooseCertTableFrame().appearOnTop();
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                } else {
                                                    sendMessageToServer("HAVE_ERROR");
                                                    CustomedComponentUtil.showMessageToUser("message.error", "error");
                                                }
                                                break;

                                            case "SIGN_SUCCESS":
                                                logger.info("=====> Send default cert success");
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        
                                        sendMessageToServer("HAVE_ERROR");
                                        CustomedComponentUtil.showMessageToUser("message.error", "error");
                                    }
                                } else {
                                    // Setup returns a status code. Only SUCCESS opens the chooser,
                                    // and a null or empty code is treated as HAVE_ERROR.
                                    String setupTableCode = Manager.getChooseCertTableFrame().setupChooseCertificateTable();
                                    if (!StringUtil.isNullOrEmpty(setupTableCode)) {

                                        switch (setupTableCode) {
                                            case "NO_CERT_IN_USB":
                                                sendMessageToServer("NO_CERT_IN_USB");
                                                CustomedComponentUtil.showMessageToUser("no.cert.in.usb.token", "error");
                                                break;
                                            case "NO_INTERNET_CONNECTION_SETUP_TABLE":
                                                sendMessageToServer("NO_INTERNET_CONNECTION_SETUP_TABLE");
                                                CustomedComponentUtil.showMessageToUser("cert.validation.connection.fail", "error");
                                                break;
                                            case "HAVE_ERROR":
                                                CustomedComponentUtil.showMessageToUser("message.error", "error");
                                                sendMessageToServer("HAVE_ERROR");
                                                break;
                                            case "SUCCESS":
                                                Manager.getChooseCertTableFrame().setVisible(true);
                                                Manager.getChooseCertTableFrame().appearOnTop();
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        sendMessageToServer("HAVE_ERROR");
                                        CustomedComponentUtil.showMessageToUser("message.error", "error");
                                    }
                                }
                                // Pairs with setWaitCursor above and runs after every outcome of
                                // the switches that does not throw.
                                Manager.getSignFrame().resetCursor();

                            } else {
                                // The field and table are cleared before the password panel is
                                // shown, so nothing from an earlier request is left in them.
                                Manager.getSignFrame().clearJpasswordField();
                                Manager.getSignFrame().clearJtableChooseCert();
                                Manager.getSignFrame().showEnterPasswordPanel();
                                Manager.getSignFrame().focusToJPasswordField();
                                Manager.getSignFrame().appearOnTop();
                                // The token stays open here only when password saving is on.
                                if (!Manager.getConfigObject().isSavePassword()) {
                                    Manager.closeToken();
                                }
                                Manager.startSigning();
                            }
                        } else {
                            try {
                                // The reply goes to the request session and closes it; no UI state
                                // was changed on this path.
                                sendMessageToServer(session, "MORE_THAN_ONE_USB_TOKEN_TO_SIGN");
                                CustomedComponentUtil.showMessageToUser("two.usb.token.found.to.sign", "error");
                                logger.info("=====> More than one USB-TOKEN to sign");
                            } catch (Exception ex) {
                                logger.error("Have error: ", ex);

                            }
                            return;
                        }
                    }
                    else if ("finish".equals(signObject.getType())) {

                        // The stored owner is closed even if this finish frame came on a different
                        // session.
                        logger.info("Check session equal sessionReal: "+ (session == sessionReal));
                        if (sessionReal != null && sessionReal.isOpen()) {
                            sessionReal.close();
                        }
                        // Clearing afterwards makes onClose and onError ignore later events on the
                        // closed session.
                        WebsocketHandler.setSessionReal(null);
                        if (!Manager.getConfigObject().isSavePassword()) {
                            Manager.closeToken();
                        }

                        // Each known result code maps to one user message; a null or unknown code
                        // shows the generic error.
                        if (null != signObject.getMessageCode()) {
                            switch (signObject.getMessageCode()) {
                                case "SIGN_SUCCESS":
                                    CustomedComponentUtil.showMessageToUser("sign.invoice.success", "info");
                                    break;
                                case "SIGN_ERROR":
                                    CustomedComponentUtil.showMessageToUser("sign.invoice.fail", "error");
                                    break;
                                case "UPLOAD_CERT_SUCCESS":
                                    CustomedComponentUtil.showMessageToUser("upload.cert.success", "info");
                                    break;
                                case "UPLOAD_CERT_ERROR":
                                    CustomedComponentUtil.showMessageToUser("upload.certificate.fail", "error");
                                    break;
                                case "EMPTY_UPLOADED_CERT":
                                    CustomedComponentUtil.showMessageToUser("upload.cert.usb.empty", "error");
                                    break;
                                case "EMPTY_TRANSFERED_CERT":
                                    CustomedComponentUtil.showMessageToUser("transfered.cert.usb.empty", "error");
                                    break;
                                case "CERT_NOT_REGISTER":
                                    CustomedComponentUtil.showMessageToUser("create.invoice.usb.token.cert.not.registered", "error");
                                    break;
                                case "CERT_INFO_NOT_FOUND":
                                    CustomedComponentUtil.showMessageToUser("create.invoice.usb.token.cert.info.not.found", "error");
                                    break;
                                case "INVALID_CERT":
                                    CustomedComponentUtil.showMessageToUser("create.invoice.usb.token.invalid.certificate", "error");
                                    break;
                                case "CERT_NOT_MATCH":
                                    CustomedComponentUtil.showMessageToUser("create.invoice.usb.token.cert.not.match", "error");
                                    break;
                                case "INVOICE_PROCESSING":
                                    CustomedComponentUtil.showMessageToUser("invoice.processing", "error");
                                    break;
                                default:
                                    CustomedComponentUtil.showMessageToUser("message.error", "error");
                            }
                        } else {
                            CustomedComponentUtil.showMessageToUser("message.error", "error");
                        }

                        // Both frames are hidden whatever the result code was.
                        Manager.getChooseCertTableFrame().setVisible(false);
                        Manager.getSignFrame().setVisible(false);

                    }
                    // Types other than sign, getCert, uploadCert and finish fall through here with
                    // no reply.
                    return;
                } catch (Exception ex) {
                    // Any exception, such as a parse error, a missing field or a null switch
                    // value, is only logged, and no reply is sent.
                    logger.error("Have error: ", ex);
                }
            }
        }
    }

    /**
     * Serialises an OutPutObject carrying the code, sends it to sessionReal, and closes that
     * session. It does nothing when no open owner exists, so at most one reply goes out while
     * isOpen stays true.
     */
    public static void sendMessageToServer(String code) throws Exception {
        logger.info("=====> start sendMessageToServer code: " + code);
        if (WebsocketHandler.getSessionReal() != null && WebsocketHandler.getSessionReal().isOpen()) {

            OutPutObject outputResponse = new OutPutObject();

            outputResponse.setMessageCode(code);

            ObjectMapper mapper = new ObjectMapper();

            String output = mapper.writeValueAsString(outputResponse);
            // Send failures propagate to the caller through the throws clause.
            WebsocketHandler.getSessionReal().getRemote().sendString(output);

            // Closing does not clear the field; sessionReal keeps pointing at the closed session
            // until setSessionReal(null).
            WebsocketHandler.getSessionReal().close();
        }
    }

    /**
     * Sends an empty message code to the owner, logging rather than propagating any failure.
     */
    public static void sendEmptyTextToServer() {
        try {
            logger.info("=====> start sendEmptyTextToServer");

            sendMessageToServer("");
        } catch (Exception ex) {
            logger.error("Have error: ", ex);
        }

    }

    public static void sendSessionTimeOutToServer() {
        try {
            logger.info("=====> start sendSessionTimeOutToServer");
            // The open check is repeated so the trailing log runs only when a send was attempted.
            if (WebsocketHandler.getSessionReal() != null && WebsocketHandler.getSessionReal().isOpen()) {
                sendMessageToServer("SESSION_TIME_OUT");
                logger.info("=====> start sendSessionTimeOutToServer sessionReal" + WebsocketHandler.getSessionReal());

            }
        } catch (Exception ex) {
            logger.error("Have error: ", ex);
        }

    }

    /**
     * Same reply-and-close as the single-argument version, but for an explicit session. It is used
     * for replies that must reach the requester whether or not it owns sessionReal.
     */
    public static void sendMessageToServer(Session session, String code) throws Exception {
        logger.info("=====> start sendMessageToServer code: " + code);
        if (session != null && session.isOpen()) {

            OutPutObject outputResponse = new OutPutObject();

            outputResponse.setMessageCode(code);

            ObjectMapper mapper = new ObjectMapper();

            String output = mapper.writeValueAsString(outputResponse);
            session.getRemote().sendString(output);

            session.close();
        }

    }

    public static Session getSessionReal() {
        return sessionReal;
    }

    /**
     * Passing null closes the stored session before clearing it, while a non-null value replaces
     * the old one without closing it. For example, with session A stored, setSessionReal(null)
     * closes A and clears the field, and setSessionReal(B) leaves A open and stores B. A failed
     * close is logged and the field is still updated. Only this setter is synchronized.
     */
    public static synchronized void setSessionReal(Session sessionReal) {
        try {
            if (sessionReal == null && WebsocketHandler.sessionReal != null) {
                WebsocketHandler.sessionReal.close();
            }
        } catch (Exception ex) {
            logger.info("Have error", ex);
        }
        WebsocketHandler.sessionReal = sessionReal;
    }

    /**
     * Plain accessor for the shared static value.
     */
    public static String getValueSign() {
        return valueSign;
    }

    public static void setValueSign(String valueSign) {
        WebsocketHandler.valueSign = valueSign;
    }
}
