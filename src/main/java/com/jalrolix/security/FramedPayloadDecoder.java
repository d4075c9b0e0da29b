/*
 * Decrypts the payload of the framed message that PackedDataCodec.decryptFramed parses:
 *   20-byte msisdn field, space, hex length of the cipher text, '/', hex cipher text, '/'.
 * Cipher: DESede/CBC/NoPadding from the SunJCE provider, IV of eight zero bytes.
 * Key: the first 16 bytes of the msisdn field as K1 K2, with K3 = K1 (24-byte DESede key).
 * The plain text is padded with 0xFF bytes to a whole block; they are stripped, the rest is UTF-8.
 */
package com.jalrolix.security;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FramedPayloadDecoder
{

  public static String decryptRaw(byte[] msisdn, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    byte key[] = new byte[24];
    System.arraycopy(msisdn, 0, key, 0, 16);
    System.arraycopy(msisdn, 0, key, 16, 8);
    Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding", "SunJCE");
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
    byte plain[] = cipher.doFinal(data);
    int end = plain.length;
    while(end>0 && plain[end-1]==(byte)0xFF)end--;
    return new String(plain, 0, end, StandardCharsets.UTF_8);
  }

}
