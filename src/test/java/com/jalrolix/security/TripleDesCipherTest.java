/*
 * Checks TripleDesCipher on hex strings. Keys are expanded from seeds of 16, 32 or 48 hex
 * characters. Encryption adds padding and decryption strips it, and a leading count byte trims the
 * decrypted bytes. The IV and transformation can be set. Bad keys or input give null rather than
 * an exception.
 */
package com.jalrolix.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TripleDesCipherTest {
    private static final String K1 = "0123456789ABCDEF";
    private static final String K2 = "FEDCBA9876543210";
    private static final String K3 = "89ABCDEF01234567";
    private static final String DATA = "48656C6C6F2C2033444553"; // 11 bytes, padded to 16

    @Test
    public void encryptDecryptTranscodeWithEachKeySeedLength() {
        TripleDesCipher cipher = new TripleDesCipher();
        String enc16 = cipher.encrypt(DATA, K1);
        String enc32 = cipher.encrypt(DATA, K1 + K2);
        String enc48 = cipher.encrypt(DATA, K1 + K2 + K3);
        assertEquals(32, enc48.length());
        // a 16 char seed is K1 K1 K1, a 32 char seed is K1 K2 K1
        assertEquals(cipher.encrypt(DATA, K1 + K1 + K1), enc16);
        assertEquals(cipher.encrypt(DATA, K1 + K2 + K1), enc32);
        assertNotEquals(enc32, enc48);
        // Decrypt returns upper-case hex without the padding, so the original 11 bytes come back.
        assertEquals(DATA.toUpperCase(), cipher.decrypt(enc16, K1));
        assertEquals(DATA.toUpperCase(), cipher.decrypt(enc32, K1 + K2));
        assertEquals(DATA.toUpperCase(), cipher.decrypt(enc48, K1 + K2 + K3));
        // transcode decrypts under the first seed and re-encrypts under the second. It matches a
        // direct encrypt because encryption here is deterministic.
        assertEquals(enc48, cipher.transcode(enc16, K1, K1 + K2 + K3));
    }

    @Test
    public void paddingIsAddedAndStripped() {
        TripleDesCipher cipher = new TripleDesCipher();
        String enc = cipher.encrypt("414243", K1 + K2);
        // Three bytes fill one 8-byte block, which is 16 hex characters.
        assertEquals(16, enc.length());
        assertEquals("414243", cipher.decrypt(enc, K1 + K2));
        // A cipher built with pad byte 0x00 keeps the five 0xFF bytes that the default cipher
        // added and stripped, so the default pad value is 0xFF.
        assertEquals("414243FFFFFFFFFF", new TripleDesCipher((byte) 0x00).decrypt(enc, K1 + K2));
    }

    @Test
    public void leadingCountByteTrimsDecryptedData() {
        TripleDesCipher cipher = new TripleDesCipher();
        byte[] key = cipher.expandKey(K1 + K2 + K3);
        byte[] enc = cipher.encryptBytes(new byte[] { 1, 2, 3, 4, (byte) 0xFF, (byte) 0xFF, 7, 8 }, key);
        byte[] counted = new byte[9];
        // One count byte of 3 is put ahead of a single block, making 9 bytes. Five of the eight
        // decrypted bytes come back: {1,2,3,4,0xFF}.
        counted[0] = 3;
        System.arraycopy(enc, 0, counted, 1, 8);
        assertArrayEquals(new byte[] { 1, 2, 3, 4, (byte) 0xFF }, cipher.decryptBytes(counted, key));
    }

    @Test
    public void ivFromHex() {
        TripleDesCipher cipher = new TripleDesCipher();
        cipher.setIvHex("0102030405060708");
        String enc = cipher.encrypt(DATA, K1 + K2);
        // A non-zero IV changes the ciphertext, and the same cipher uses that IV again to decrypt.
        assertNotEquals(new TripleDesCipher().encrypt(DATA, K1 + K2), enc);
        assertEquals(DATA.toUpperCase(), cipher.decrypt(enc, K1 + K2));
    }

    @Test
    public void ecbTransformationsTakeNoIv() {
        // The full ECB name and the bare algorithm name both work without any IV. A bare DESede
        // gets the provider's default mode.
        for (String transformation : new String[] { "DESede/ECB/NoPadding", "DESede" }) {
            TripleDesCipher cipher = new TripleDesCipher(transformation);
            assertEquals(DATA.toUpperCase(), cipher.decrypt(cipher.encrypt(DATA, K1 + K2), K1 + K2));
        }
    }

    @Test
    public void invalidKeySeedGivesNull() {
        TripleDesCipher cipher = new TripleDesCipher();
        // A 10-character seed has no expansion rule and G is not hex, so both give null.
        // encryptBytes also refuses a raw 16-byte key.
        assertNull(cipher.encrypt(DATA, "0123456789"));
        assertNull(cipher.encrypt(DATA, "0123456789ABCDEG"));
        assertNull(cipher.decrypt(DATA, null));
        assertNull(cipher.encryptBytes(new byte[8], new byte[16]));
        assertNull(cipher.transcode(cipher.encrypt(DATA, K1), "bad", K1));
    }
}
