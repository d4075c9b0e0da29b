package eu.europa.esig.dss.token.usb;

/**
 * Result of SecureToken.loginToken: 0 library missing, 1 no key store, 2 login failed, 3 logged in.
 */
public class MessageCode {

  private int resultCode;

  public int getResultCode() {
    return resultCode;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }
}
