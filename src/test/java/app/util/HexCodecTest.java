/*
 * Checks the static helpers of HexCodec: padding, packed decimal digits, hex, 128-bit bitmaps,
 * MD5, timestamp formats, Base64 and AES. Each is checked by a round trip or a known value, along
 * with the messages thrown for bad input.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.BitSet;
import java.util.Date;

import javax.crypto.SecretKey;

import org.junit.Test;

public class HexCodecTest {

    @Test
    public void codecsRoundTrip() throws Exception {
        // The spaces around 42 are dropped before it is zero-padded to width 6.
        assertEquals("000042", HexCodec.leftPadZeros(" 42 ", 6));
        assertEquals("ab  ", HexCodec.rightPad("ab", 4));
        byte[] packed = HexCodec.packDigits("12345", true);
        // Five digits pack two per byte, so the odd count gets a leading zero nibble: 01 23 45.
        // Unpacking with length 5 drops that nibble again.
        assertArrayEquals(new byte[] { 0x01, 0x23, 0x45 }, packed);
        assertEquals("12345", HexCodec.unpackDigits(packed, 0, 5, true));
        assertEquals("0AFF10", HexCodec.toHex(HexCodec.hexToBytes("0aff10".getBytes())));

        BitSet bits = new BitSet(128);
        bits.set(2);
        bits.set(70);
        byte[] map = HexCodec.bitSetToBytes(bits);
        // Bits count from 1 at the top of byte 0: bit 2 is 0x40 in byte 0 and bit 70 is 0x04 in
        // byte 8. The extra 0x80 is bit 1, set because a bit beyond 64 is present, which is why
        // the decoded set gains bit 1.
        assertEquals("C0000000000000000400000000000000", HexCodec.toHex(map));
        bits.set(1); // secondary bitmap flag
        assertEquals(bits, HexCodec.bitSetFromBytes(map, 0));
        assertEquals(bits, HexCodec.bitSetFromHexChars(HexCodec.toHex(map).getBytes(), 0));

        assertEquals("900150983CD24FB0D6963F7D28E17F72", HexCodec.md5Hex("abc"));
        Date date = HexCodec.parseTimestamp("20240131235959");
        assertEquals("20240131235959", HexCodec.formatTimestamp(date));
        assertEquals("20240131", HexCodec.formatDateOnly(date));

        assertEquals("aGVsbG8=", HexCodec.encodeBase64Ascii("hello"));
        assertEquals("hello", HexCodec.decodeBase64String("aGVsbG8="));
        SecretKey key = HexCodec.keyFromHex(HexCodec.generateAesKeyHex());
        assertEquals("secret", HexCodec.decryptAesBase64(key, HexCodec.encryptAesBase64(key, "secret")));
    }

    @Test
    public void formatAmountKeepsEveryCent() {
        // 0.29 and 19.99 have no exact double form, so these check that rounding keeps the cents,
        // right-aligned in a width of 10.
        assertEquals("      0.29", HexCodec.formatAmount(0.29, 10));
        assertEquals("     19.99", HexCodec.formatAmount(19.99, 10));
    }

    @Test
    public void badInputIsRejected() throws Exception {
        try {
            HexCodec.leftPad("12345", 3, ' ');
            fail();
        } catch (Exception e) {
            // A value longer than the width is rejected, not cut, and the message gives
            // actual/maximum length.
            assertEquals("invalid len 5/3", e.getMessage());
        }
        try {
            HexCodec.decodeBase64Bytes("not*base64");
            fail();
        } catch (Exception e) {
            assertEquals("input string isn't correct base64 format", e.getMessage());
        }
        try {
            HexCodec.decryptAesBase64(HexCodec.keyFromHex("00112233445566778899AABBCCDDEEFF"), "%%");
            fail();
        } catch (Exception e) {
            assertEquals("input string to aesDecrypt not valid base64 format", e.getMessage());
        }
        // Unlike the other parsers here, an unparsable date gives null rather than throwing.
        assertNull(HexCodec.parseDateOnly("not a date"));
    }
}
