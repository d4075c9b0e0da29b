/*
 * Parses a framed byte record and hands its parts to a payload decoder. Each frame holds a 20-byte
 * leading field, a space at index 20, a length field, a slash, the payload and a closing slash.
 * decryptFramed reads the length as up to two ASCII hex digits and turns the payload from hex text
 * into bytes first. decryptFramedAlt reads the length as one raw byte and passes the payload bytes
 * on unchanged. decryptAny tries the hex form and falls back to the raw form.
 */
package com.jalrolix.security;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import sms.SmsCipher;

public class PackedDataCodec
{

  private static final byte SPACE=32;  //0x20
  private static final byte SLASH = 47; //0x2F
  /**
   * Lookup from an ASCII code to its hex digit value, with -1 for every non-hex code.
   */
  private static final byte HEX_VALUES[] = new byte[256];
  static {
    for (int i = 0; i < 256; i++) {
      HEX_VALUES[i] = -1;
    }
    String hex = "0123456789abcdef";
    String allhex = "0123456789ABCDEF";
    for (int i = 0; i < hex.length(); i++) {
      // Lower and upper case digits map to the same values, so "aF" and "Af" decode alike.
      HEX_VALUES[hex.charAt(i)] = (byte) i;
    }
    for (int i = 0; i < allhex.length(); i++) {
      HEX_VALUES[allhex.charAt(i)] = (byte) i;
    }
  }
  
  /**
   * Decodes pairs of ASCII hex digits, for example 'A','f' gives 10*16+15 = 175, stored as the
   * byte -81; an odd trailing digit is dropped by the l / 2 bound.
   */
  public static byte[] hexToBytes(byte[] data) throws CryptoException
  {  
    if(data==null)return null;
    int l = data.length;
    byte[] out = new byte[l / 2];
    for (int i = 0; i < l / 2; i++) {
      // Negative bytes are rejected before the table lookup, since they would index below zero.
      if (data[i * 2] < 0 || data[i * 2 + 1] < 0 || HEX_VALUES[data[i * 2]] == -1
        || HEX_VALUES[data[i * 2 + 1]] == -1) {
        //Check hex format, if isnt right then
        throw new CryptoException("Encrypt data wrong format!");
      }
      out[i] = (byte) (HEX_VALUES[data[i * 2]] * 16 + HEX_VALUES[data[i * 2 + 1]]);
    }
    return out;
  }
  public static String decryptFramed(byte[] data) throws CryptoException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    if(data==null)return null;
    if(data.length<21)throw new CryptoException("Data length < 21!");
    if(data[20]!=' ')throw new CryptoException("Syntax error. Byte 20th isn't space chacracter!");
    byte msisdn[] = new byte[20];
    System.arraycopy(data, 0, msisdn, 0, 20);
    int start=21;
    boolean found=false;
    if(data.length<start+1){
      throw new CryptoException("Syntax error. Length field not found!"); 
    }
    // Collects the length-field characters up to the first slash after index 21.
    StringBuilder sb = new StringBuilder("");
    for(int i=start;i<data.length;i++){
      if(data[i]==SLASH){
        found=true;
        break;
      }else{
        sb.append((char)data[i]);
      }
    }
    if(!found)
      throw new CryptoException("Syntax error. Seperator (/) after length field not found!");
    // start now points at the slash that ends the length field, so the payload begins at start+1.
    start=start+sb.length();
    if(sb.length()>2){
      throw new CryptoException("Length field too long (> 2bytes)!");
    }
    // An empty or non-hex length field makes this throw NumberFormatException; "20" gives 32
    // payload characters, which decode to 16 bytes.
    int length = Integer.valueOf(sb.toString(), 16);
    if(length%2!=0){
      throw new CryptoException("Length is odd (must even).");
    }else{
      // The closing slash sits at start+1+length, so the array must hold at least length+start+2
      // bytes.
      if(data.length>=length+start+2){
        if(data[length+start+1]!=SLASH){
          throw new CryptoException("Syntax error. Seperator (/) after encrypt data field not found!");
        }
      }else{
        throw new CryptoException("Data crash, encryptdata is not enough length!");
      }
    }
    byte encrypData[] = new byte[length];
    System.arraycopy(data, start+1, encrypData, 0, length);
    return FramedPayloadDecoder.decryptRaw(msisdn, hexToBytes(encrypData));
  }
  public static String decryptFramedAlt(byte[] data) throws CryptoException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    if(data==null)return null;
    if(data.length<21)throw new CryptoException("Data length < 21!");
    if(data[20]!=' ')throw new CryptoException("Syntax error. Byte 20th isn't space chacracter!");
    byte msisdn[] = new byte[20];
    System.arraycopy(data, 0, msisdn, 0, 20);
    int start=21;
    if(data.length<start+1){
      throw new CryptoException("Syntax error. Length field not found!"); 
    }
    // One raw byte gives the payload length, from 0 to 255; the payload starts at index 22 and its
    // closing slash at 22+length.
    int length = data[start] & 0xFF;
    if(data.length<length+start+2){
      throw new CryptoException("Data crash, encryptdata is not enough length!");
    }else{
      if(data[length+start+1]!=SLASH){
        throw new CryptoException("Syntax error. Seperator (/) after encrypt data field not found!");
      }
    }
    byte encrypData[] = new byte[length];
    System.arraycopy(data, start+1, encrypData, 0, length);
    return DesPayloadDecoder.decrypt(msisdn, encrypData);
  }
  public static String decryptAny(byte[] data) throws CryptoException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // Any failure of the hex form, checked or runtime, leads to the raw-byte form, whose own
    // exceptions reach the caller.
    try{
      return PackedDataCodec.decryptFramed(data);      
    }catch(Exception e){
      return PackedDataCodec.decryptFramedAlt(data);
    }
  }
  /**
   * Turns a fixed hex line into bytes, then prints the raw frame and its decoded result.
   */
  public static void main( String args[] )
    throws CryptoException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
    BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    String startupLine = "38393834303433333539303039363031303236392032302F33464235464235344133314339303733303944373335434436424345333444462F33353933313530323938313934312031312030353536";
    byte result[]=SmsCipher.hexToBytes(startupLine);
    System.out.println(new String(result));
    System.out.println(PackedDataCodec.decryptAny(result));
  }
  
}
