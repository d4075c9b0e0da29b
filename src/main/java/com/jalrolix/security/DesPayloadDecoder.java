/*
 * Decrypts the payload of the alternate frame that PackedDataCodec.decryptFramedAlt parses:
 *   20-byte msisdn field, space, one binary byte holding the cipher text length, cipher text, '/'.
 * Cipher: DES/ECB/PKCS5Padding. Key: DESKeySpec over the msisdn field, i.e. its first 8 bytes.
 * The plain text is UTF-8.
 */
package com.jalrolix.security;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesPayloadDecoder
{

  public static String decrypt(byte[] msisdn, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(msisdn));
    Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, key);
    return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
  }

}
