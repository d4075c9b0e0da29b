/*
 * Selects certificates and signs data for a websocket client, using keys from Manager. Both
 * signEinvoice and sendChosenCertToServerWhenDefautCertExist pick the key whose certificate
 * serial, as uppercase hexadecimal, equals a requested serial. They then require the current time
 * to lie strictly inside the certificate's validity window and an OCSP check to pass, before
 * sending a JSON OutPutObject with the serial, issuer CN and base64 leaf certificate over a
 * websocket session. Outcomes are reported as string codes rather than exceptions.
 * getNumUsbTokenPlugIn rescans PKCS#11 tokens into static fields.
 */
package eu.europa.esig.dss.token.usb;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalrolix.einvoice.verify.CheckOcspOrCrl;

import eu.europa.esig.dss.DigestAlgorithm;
import eu.europa.esig.dss.SignatureValue;
import eu.europa.esig.dss.ToBeSigned;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.connection.Manager;
import eu.europa.esig.dss.token.connection.WebsocketHandler;
import eu.europa.esig.dss.token.object.OutPutObject;
import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.eclipse.jetty.websocket.api.Session;

public class UsbTokenBussiness {

  /**
   * Both static fields are written only by getNumUsbTokenPlugIn, which replaces them on every
   * call. mapTokens is null when no token was found.
   */
  private static SecureToken secureToken = null;
  private static Map mapTokens = null;
  private static final Logger logger = Logger.getLogger(UsbTokenBussiness.class
      .getName());

  /**
   * Sign invoice with specific serial.
   *
   * @param session web socket session to send data
   * @param arrayDataSign data need to sign, each element base 64 encoded
   * @param serial serial certificate
   * @return result code of the signing
   * @throws JsonProcessingException
   * @throws IOException
   */
  public static String signEinvoice(Session session, String[] arrayDataSign,
      String serial) throws JsonProcessingException, IOException {
    logger.info("Start signEinvoice");
    try {
      // Empty input is rejected before any key is touched, so the joined signature chain built
      // below always has a leading space for substring(1) to drop.
      if (arrayDataSign == null || arrayDataSign.length == 0) {
        return "VALUE_EMPTY";
      }

      // A single null or blank element rejects the whole batch, so nothing is signed partially.
      for (String ele : arrayDataSign) {
        if (ele == null || "".equals(ele.trim())) {
          return "EMPTY_INVOICE";
        }
      }
      // Keys are fetched from Manager on each call. The first key with a matching serial decides
      // the outcome, because every branch inside the match returns.
      List<DSSPrivateKeyEntry> listSignPrivateKeys = Manager.getListSignPrivateKeys();
      for (DSSPrivateKeyEntry key : listSignPrivateKeys) {
        // The serial is compared as uppercase hex with no leading zeros, so serial number 255
        // matches only "FF". Lowercase or zero-padded input matches no key and falls through to
        // the generic error code.
        String serialCertificate = key.getCertificate().getSerialNumber()
            .toString(16).toUpperCase();
        // first, select certificate have serial equal serial input
        if (serialCertificate.equals(serial)) {
          // then, check it is valid or not
          Date today = new Date();
          Date noBeforeDate = key.getCertificate().getCertificate()
              .getNotBefore();
          Date noAfterDate = key.getCertificate().getCertificate()
              .getNotAfter();
          logger.info("=====> Enterprise : "
              + key.getCertificate().getSubjectShortName());
          // Both bounds are strict, so exactly at notBefore or notAfter the certificate counts as
          // out of date. OCSP is then never queried and isValidCert stays false.
          boolean isValidDate = today.after(noBeforeDate)
              && today.before(noAfterDate);
          boolean isValidCert = false;
          logger.info("=====> isValidDate " + isValidDate);
          if (isValidDate) {
            try {
              isValidCert = CheckOcspOrCrl.checkCertificateOCSP(key
                  .getCertificate().getCertificate());
              logger.info("=====> isValidCert " + isValidCert);
            } catch (ConnectException | SocketTimeoutException e) {
              // Network failures get their own code. In both failure branches the token is closed,
              // and the session timer and signing are stopped, before returning.
              logger
                  .info("Can't connect to server validate certificate");
              logger.error("Exception", e);
              Manager.closeToken();
              
              Manager.stopAppSessionTimer();
              Manager.stopSigning();
              return "NO_INTERNET_CONNECTION_TO_VALIDATE_CERT_TO_SIGN";
            } catch (Exception ex) {
              logger.error("Have error: ", ex);
              Manager.closeToken();
              
              Manager.stopAppSessionTimer();
              Manager.stopSigning();
              return "HAVE_ERROR_WHEN_SIGING";
            }
          }
          boolean isValid = isValidDate && isValidCert;
          // if yes, sign and send the result to the application.
          if (isValid) {
            String signedValueChain = "";

            // Each element is decoded from base64, signed with SHA1 by the matched key and
            // re-encoded, keeping input order. For inputs A and B the chain grows to " sigA sigB"
            // and substring(1) yields "sigA sigB".
            for (String dataSign : arrayDataSign) {
              byte[] decodedDataSign = Base64.decodeBase64(dataSign);
              ToBeSigned toBeSigned = new ToBeSigned(decodedDataSign);
              // Signing uses Manager's current token. An exception on any element jumps to the
              // outer catch, which drops the signatures made so far and returns the generic error.
              SignatureValue signatureValue = Manager.getToken().sign(
                  toBeSigned, DigestAlgorithm.SHA1, key);
              String signedValue = Base64.encodeBase64String(signatureValue
                  .getValue());
              signedValueChain = signedValueChain + " " + signedValue;
            }
            signedValueChain = signedValueChain.substring(1);

            OutPutObject outputResponse = new OutPutObject();
            outputResponse.setSerial(key.getCertificate().getSerialNumber()
                .toString(16).toUpperCase());
            // certRaw is the issuer CN, a comma, then the base64 of the first certificate in the
            // key's chain.
            outputResponse.setCertRaw(key.getCertificate().getIssuerCN()
                + ","
                + key.getCertificateChain()[0].getBase64Encoded());
            outputResponse.setSignValue(signedValueChain);
            ObjectMapper mapper = new ObjectMapper();
            String output = mapper.writeValueAsString(outputResponse);
            // The result goes to the session passed in, which is then closed. On success only
            // stopSigning is called.
            session.getRemote().sendString(output);
            session.close();
            Manager.stopSigning();
            logger.info("Sign invoice success");
            return "SIGN_SUCCESS";
          } else {
            logger.info("Invalid cert to sign");
            Manager.closeToken();
            
            Manager.stopAppSessionTimer();
            Manager.stopSigning();
            return "INVALID_CERT_TO_SIGN";
          }
        }
      }

      // Reached when no key's serial matches, including when the key list is empty.
      return "HAVE_ERROR_WHEN_SIGING";
    } catch (Exception e) {
      logger.error("Have error: ", e);
      // Cleanup has its own catch, so a failure while closing still returns the same error code.
      try {
        Manager.closeToken();
        Manager.stopSigning();
        Manager.stopAppSessionTimer();
        return "HAVE_ERROR_WHEN_SIGING";
      } catch (Exception ex) {
        logger.error("Have error: ", ex);
        return "HAVE_ERROR_WHEN_SIGING";
      }
    }

  }

  /**
   * Ask the user to confirm the given certificate and send it to the app.
   *
   * @param key
   * @return false if the user declined, true once the certificate is sent
   * @throws Exception
   */
  public static boolean sendChoosenCertificate(DSSPrivateKeyEntry key)
      throws Exception {
    // No date or OCSP check is made here; the user's answer alone decides whether the certificate
    // is sent.
    String serial = key.getCertificate().getSerialNumber()
        .toString(16).toUpperCase();
    String message = StringUtil.getText("message.confirm.sign.head")
        + key.getCertificate().getSubjectShortName()
        + StringUtil.getText("message.confirm.sign.tail")
        + key.getCertificate().getIssuerCN() + " ?";
    int option = CustomedComponentUtil.showOptionToUser(
        StringUtil.getText("confirm"), message);
    // Only NO_OPTION declines; any other dialog result counts as acceptance. The JSON then goes to
    // WebsocketHandler's current session, which stays open.
    if (option == JOptionPane.NO_OPTION) {
      return false;
    }
    OutPutObject outputResponse = new OutPutObject();
    outputResponse.setSerial(serial);
    outputResponse.setCertRaw(key.getCertificate().getIssuerCN() + ","
        + key.getCertificateChain()[0].getBase64Encoded());
    ObjectMapper mapper = new ObjectMapper();
    String output = mapper.writeValueAsString(outputResponse);
    WebsocketHandler.getSessionReal().getRemote().sendString(output);
    return true;
  }

 
  /**
   * Synchronized so that concurrent callers don't interleave the replacement of the two static
   * fields.
   */
  public static synchronized int getNumUsbTokenPlugIn() throws Exception {
    secureToken = new SecureToken();
    // initialize fills the token list of the instance it is called on, which getMapTokens reads
    // next. The object it returns is not used.
    secureToken.initialize();
    mapTokens = secureToken.getMapTokens(secureToken);
    // Tokens that share a serial collapse into one map entry, so the count is of distinct serials,
    // or 0 when the map is null.
    return mapTokens == null ? 0 : mapTokens.size();
  }

  /**
   * Validate the default certificate in the usb token, ask the user to confirm
   * it and send it to the app.
   *
   * @return result code of the operation
   */
  public static String sendChosenCertToServerWhenDefautCertExist() {
    try {
      // A missing default serial or key list is turned into an exception, so the outer catch maps
      // it to DEFAULT_CERT_HAVE_ERROR.
      if (StringUtil.isNullOrEmpty(Manager.getDefaultCertSerial())
          || Manager.getListSignPrivateKeys() == null
          || Manager.getListSignPrivateKeys().isEmpty()) {
        throw new IllegalArgumentException(
            "Invalid input for sendChosenCertToServerWhenDefautCertExist");
      }

      List<DSSPrivateKeyEntry> listSignPrivateKeys = Manager
          .getListSignPrivateKeys();
      DSSPrivateKeyEntry key = null;
      // The first key whose uppercase hex serial equals the default serial is chosen.
      for (DSSPrivateKeyEntry ele : listSignPrivateKeys) {
        String serial = ele.getCertificate().getSerialNumber()
            .toString(16).toUpperCase();
        if (Manager.getDefaultCertSerial().equals(serial)) {
          key = ele;
          break;
        }
      }
      // can't find default cert in usb token
      if(key == null){
        return "DEFAULT_CERT_NOT_IN_USB_TOKEN";
      }
      
      // check valid cert or not.
      Date today = new Date();
      Date noBeforeDate = key.getCertificate().getCertificate()
          .getNotBefore();
      Date noAfterDate = key.getCertificate().getCertificate()
          .getNotAfter();
      logger.info("=====> Enterprise : "
          + key.getCertificate().getSubjectShortName());
      // Uses the same strict date window and OCSP check as signEinvoice, but failures here only
      // return a code; the token and timers are not touched.
      boolean isValidDate = today.after(noBeforeDate)
          && today.before(noAfterDate);
      boolean isValidCert = false;
      logger.info("=====> isValidDate " + isValidDate);
      if (isValidDate) {
        try {
          isValidCert = CheckOcspOrCrl.checkCertificateOCSP(key
              .getCertificate().getCertificate());
          logger.info("=====> isValidCert " + isValidCert);
        } catch (ConnectException | SocketTimeoutException e) {
          logger
              .info("Can't connect to server validate certificate");
          logger.error("Exception", e);
          return "NO_INTERNET_CONNECTION_TO_VALIDATE_DEFAUT_CERT";
        } catch (Exception ex) {
          logger.error("Have error: ", ex);
          return "DEFAULT_CERT_HAVE_ERROR";
        }
      }
      boolean isValid = isValidDate && isValidCert;
      // if cert is invalid.
      if (!isValid) {
        return "INVALID_DEFAULT_CERT";
      }
      String message = StringUtil.getText("message.confirm.sign.head")
          + key.getCertificate().getSubjectShortName()
          + StringUtil.getText("message.confirm.sign.tail")
          + key.getCertificate().getIssuerCN() + " ?";
      int option = CustomedComponentUtil.showOptionToUser(
          StringUtil.getText("confirm"), message);
      // Declining returns CANCEL; the certificate is sent only after confirmation.
      if (option == JOptionPane.NO_OPTION) {
        return "CANCEL";
      }
      OutPutObject outputResponse = new OutPutObject();
      String serial = key.getCertificate().getSerialNumber()
          .toString(16).toUpperCase();
      outputResponse.setSerial(serial);
      outputResponse.setCertRaw(key.getCertificate().getIssuerCN()
          + ","
          + key.getCertificateChain()[0].getBase64Encoded());
      ObjectMapper mapper = new ObjectMapper();
      String output = mapper.writeValueAsString(outputResponse);
      // Returns SIGN_SUCCESS after sending. The message carries serial and certRaw but no
      // signature value.
      WebsocketHandler.getSessionReal().getRemote().sendString(output);
      return "SIGN_SUCCESS";
    } catch (Exception ex) {
      // Any unexpected failure, including the argument check above, yields
      // DEFAULT_CERT_HAVE_ERROR.
      logger.error("Have error: ", ex);
      return "DEFAULT_CERT_HAVE_ERROR";
    }
  }

}
