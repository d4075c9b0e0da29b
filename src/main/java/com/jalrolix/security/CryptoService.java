package com.jalrolix.security;

/**
 * <p>
 * Interface for cryptographic services.
 * </p>
 */
public interface CryptoService
{
  /**
   * Resets this service.
   */
  void reset();

  /**
   * Releases this service when it is not needed anymore.
   */
  void release();

  /**
   * Encrypts a data field.
   * @param data data to be encrypted
   * @param keyseed the key string to encrypt with.
   * @return encrypted data
   */
  String encrypt(String data, String keyseed);

  /**
   * Decrypts an encrypted data field.
   * @param encData encrypted data
   * @param keyseed the key string to decrypt with.
   * @return decrypted data
   */
  String decrypt(String encData, String keyseed);

  /**
   * Decrypts and re-encrypts an encrypted data field.
   * @param encData encrypted data
   * @param decryptKeyseed the key string to decrypt with.
   * @param encryptKeyseed the key string to encrypt with.
   * @return re-encrypted data
   */
  String transcode(String encData, String decryptKeyseed, String encryptKeyseed);

  /**
   * Passes the data field through unchanged.
   * @param data data to be passed through
   * @param keyseed the key string to pass with (ignored).
   * @return data passed in.
   */
  String passThrough(String data, String keyseed);
}
