package com.jalrolix.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import codec.KeySeedBcdCodec;

/**
 * <p>
 * Encrypts and decrypts text (the config file) with TripleDesCipher.
 * The key is any string: its key seed is the hex MD5 of its UTF-8 bytes (32 hex chars, K1 K2 K1).
 * Plain text is UTF-8, cipher text is upper case hex. decrypt checks no padding, so any hex of
 * whole blocks decrypts; it throws where TripleDesCipher fails.
 * </p>
 */
public class PassTranformer {
    private static final String DEFAULT_KEY = "jalrolix-PassTranformer-3DES";
    private static final TripleDesCipher cipher = new TripleDesCipher();
    private static String keySeed = toKeySeed(DEFAULT_KEY);

    /**
     * Sets the key used by encrypt and decrypt.
     * @param inputKey any string
     */
    public static void setInputKey(String inputKey) {
        keySeed = toKeySeed(inputKey);
    }

    /**
     * Encrypts UTF-8 text.
     * @param data plain text
     * @return hex cipher text, or null on failure
     */
    public static String encrypt(String data) {
        if (data == null) {
            return null;
        }
        return cipher.encrypt(KeySeedBcdCodec.encodeData(data.getBytes(StandardCharsets.UTF_8)), keySeed);
    }

    /**
     * Decrypts hex cipher text.
     * @param data hex cipher text
     * @return UTF-8 text of the decrypted bytes
     * @throws CryptoException when the data is no hex cipher text
     */
    public static String decrypt(String data) throws CryptoException {
        String hex = cipher.decrypt(data, keySeed);
        if (hex == null) {
            throw new CryptoException("Text does not decrypt");
        }
        return new String(KeySeedBcdCodec.decodeData(hex), StandardCharsets.UTF_8);
    }

    private static String toKeySeed(String key) {
        try {
            return KeySeedBcdCodec.encodeData(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
