/*
 * Builds framed payloads by hand and checks that PackedDataCodec decrypts them and gives exact
 * messages for malformed frames. Both forms start with a 20-character MSISDN field and a space.
 * The main form then holds a hex length, a slash, hex Triple-DES ciphertext and a closing slash.
 * The alternate form holds one raw length byte, DES ciphertext and a slash. decryptAny accepts
 * both.
 */
package com.jalrolix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import app.util.HexCodec;

public class PackedDataCodecTest {
    /**
     * Padded with spaces to 20 characters. Both frame forms begin with this field and take their
     * key from it.
     */
    private static final String MSISDN = "84987654321         ";
    private static final String TEXT = "Xin chào 123";

    private static byte[] concat(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] p : parts) {
            int at = all.length;
            all = Arrays.copyOf(all, at + p.length);
            System.arraycopy(p, 0, all, at, p.length);
        }
        return all;
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    // the framed payload as FramedPayloadDecoder documents it
    private static byte[] framed() throws Exception {
        // The 24-byte Triple-DES key is the first 16 MSISDN bytes followed by its first 8, so the
        // first and third key parts are equal.
        byte[] key = concat(Arrays.copyOf(ascii(MSISDN), 16), Arrays.copyOf(ascii(MSISDN), 8));
        byte[] plain = TEXT.getBytes(StandardCharsets.UTF_8);
        // Rounds up to whole 8-byte blocks and fills the gap with 0xFF. The 13 UTF-8 bytes of the
        // text become 16.
        byte[] padded = Arrays.copyOf(plain, (plain.length + 7) / 8 * 8);
        Arrays.fill(padded, plain.length, padded.length, (byte) 0xFF);
        Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
        String hex = HexCodec.toHex(c.doFinal(padded));
        // The length field is the hex-text length written in hex. Sixteen cipher bytes give 32 hex
        // characters, so the field reads 20.
        return ascii(MSISDN + " " + Integer.toHexString(hex.length()) + "/" + hex + "/");
    }

    @Test
    public void framedPayloadIsDecrypted() throws Exception {
        assertEquals(TEXT, PackedDataCodec.decryptFramed(framed()));
        assertEquals(TEXT, PackedDataCodec.decryptAny(framed()));
    }

    @Test
    public void decryptAnyFallsBackToTheAlternateFrame() throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses only the first 8 bytes of the MSISDN as the DES key.
        c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(ascii(MSISDN))));
        // The first text pads to 16 bytes. Twelve copies are 156 bytes, padded to 160, which the
        // cast stores as -96, so this case checks that the length byte is read unsigned.
        for (String text : new String[] { TEXT, TEXT.repeat(12) }) { // the second one's length byte is 160
            byte[] enc = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] alt = concat(ascii(MSISDN + " "), new byte[] { (byte) enc.length }, enc, ascii("/"));
            assertEquals(text, PackedDataCodec.decryptFramedAlt(alt));
            assertEquals(text, PackedDataCodec.decryptAny(alt));
        }
    }

    @Test
    public void syntaxErrorMessages() throws Exception {
        // Each input trips a different check. In order: under 21 bytes; no space at index 20; no
        // length digits; no slash after the length; a three-digit length; an odd length; no
        // closing slash; 0x10 declared but only 2 characters; and non-hex digits.
        String[][] cases = {
            { "8498", "Data length < 21!" },
            { MSISDN + "x20/", "Syntax error. Byte 20th isn't space chacracter!" },
            { MSISDN + " ", "Syntax error. Length field not found!" },
            { MSISDN + " 20", "Syntax error. Seperator (/) after length field not found!" },
            { MSISDN + " 100/", "Length field too long (> 2bytes)!" },
            { MSISDN + " 3/ABC/", "Length is odd (must even)." },
            { MSISDN + " 4/ABCDE", "Syntax error. Seperator (/) after encrypt data field not found!" },
            { MSISDN + " 10/AB/", "Data crash, encryptdata is not enough length!" },
            { MSISDN + " 2/ZZ/", "Encrypt data wrong format!" },
        };
        for (String[] c : cases) {
            try {
                PackedDataCodec.decryptFramed(ascii(c[0]));
                fail(c[0]);
            } catch (CryptoException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
        // This input fits neither form. The message asserted is the not-enough-length one, not the
        // missing-separator one that decryptFramed gives for the similar case above.
        try {
            PackedDataCodec.decryptAny(ascii(MSISDN + " 4/ABCDX"));
            fail();
        } catch (CryptoException e) {
            assertEquals("Data crash, encryptdata is not enough length!", e.getMessage());
        }
    }

}
