/*
 * Checked exception carrying only a message, raised when a framed record fails to parse.
 */
package com.jalrolix.security;

public class CryptoException extends Exception
{
 
  public CryptoException(String message){
    super(message);
  }

  private static final long serialVersionUID = -5896318828184410790L;

}
