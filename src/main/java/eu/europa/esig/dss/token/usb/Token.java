/*
 * Holds what is needed to reopen one PKCS#11 token: the library file path and slot number, plus
 * its label and serial. The label is shown to users and the serial is used as a map key.
 */
package eu.europa.esig.dss.token.usb;

public class Token {

  private String libName;
  /**
   * Slot identifier as reported by the library's slot list.
   */
  private long slot;
  private String tokenName;
  private String tokenSerial;
  
  public Token(String libName, long slot, String tokenName, String tokenSerial) {
    this.libName = libName;
    this.slot= slot;
    // The constructor trims the label and serial, so padding around them is dropped. The setters
    // store their values untrimmed.
    this.tokenName = tokenName.trim();
    this.tokenSerial = tokenSerial.trim();
    
  }

  public String getLibName() {
    return this.libName;
  }

  public void setLibName(String libName) {
    this.libName = libName;
  }
  
  public long getSlot(){
    return this.slot;
  }
  
  public void setSlot(long slot){
    this.slot = slot;
  }

  /**
   * @return the tokenName
   */
  public String getTokenName() {
    return tokenName;
  }

  /**
   * @param tokenName the tokenName to set
   */
  public void setTokenName(String tokenName) {
    this.tokenName = tokenName;
  }

  /**
   * @return the tokenSerial
   */
  public String getTokenSerial() {
    return tokenSerial;
  }

  /**
   * @param tokenSerial the tokenSerial to set
   */
  public void setTokenSerial(String tokenSerial) {
    this.tokenSerial = tokenSerial;
  }
  
}
