/*
 * Provides static helpers for fixed-format message fields: padding, packing decimal digits two per
 * byte, hex and bitmap conversion, and amount and date formatting. It also provides Base64
 * encoding and AES encryption. Some routines chain: keyFromHex goes through hexToBytes, and the
 * AES pair wraps cipher output in Base64. Byte and char conversions use ASCII or a plain cast, so
 * only characters below 128 round-trip unchanged.
 */
package app.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class HexCodec
{
    public static final String CHARSET_ASCII = "ASCII";
    public static final String AES_ALGORITHM = "AES";
    private static Random random = new SecureRandom();


    public HexCodec() {}


    public static String leftPad(String msg, int len, char with)
            throws Exception
    {
        // Input is trimmed before it is measured, so leftPadZeros(" 12 ", 4) gives "0012". Trimmed
        // text longer than len throws rather than being cut.
        msg = msg.trim();
        if (msg.length() > len) throw new Exception("invalid len " + msg.length() + "/" + len);
        StringBuffer sb = new StringBuffer(len);
        int pad = len - msg.length();

        while (pad-- > 0) {
            sb.append(with);
        }
        sb.append(msg);
        return sb.toString();
    }


    public static String leftPadZeros(String msg, int len)
            throws Exception
    {
        return leftPad(msg, len, '0');
    }


    /**
     * Pads with spaces up to len without trimming; a longer msg comes back unchanged.
     */
    public static String rightPad(String msg, int len)
    {
        StringBuffer sb = new StringBuffer(msg);

        while (sb.length() < len) {
            sb.append(' ');
        }
        return sb.toString();
    }


    /**
     * Packs digits two per byte, high nibble first, into (len+1)/2 bytes. For an odd length,
     * prepend0 shifts the digits one nibble right: "123" gives 0x01 0x23, and without prepend0 it
     * gives 0x12 0x30.
     */
    public static byte[] packDigits(String msg, boolean prepend0)
    {
        int len = msg.length();
        byte[] b = new byte[len + 1 >> 1];
        int offs = ((len & 0x1) == 1) && (prepend0) ? 1 : 0;

        for (int i = offs; i < len + offs; i++) {
            // Subtracting 48, the code of '0', gives each digit's value. The subtraction and shift
            // bind tighter than |, so the shifted digit is ORed into the byte.
            b[(i >> 1)] = ((byte) (b[(i >> 1)] | msg.charAt(i - offs) - 48 << ((i & 0x1) == 1 ? 0 : 4)));
        }
        return b;
    }


    /**
     * Reverses packDigits, reading len nibbles from byte offs. With skip0 and an odd len the first
     * nibble is skipped, so 0x01 0x23 with len 3 gives "123". A nibble above 9 is appended as its
     * decimal number.
     */
    public static String unpackDigits(byte[] b, int offs, int len, boolean skip0)
    {
        StringBuffer sb = new StringBuffer(len);
        int boffs = ((len & 0x1) == 1) && (skip0) ? 1 : 0;

        for (int i = boffs; i < len + boffs; i++) {
            int shift = (i & 0x1) == 1 ? 0 : 4;
            sb.append(b[(offs + (i >> 1))] >> shift & 0xF);
        }
        return sb.toString();
    }


    public static String toHex(byte[] b)
    {
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xF drops sign extension, so byte -1 gives "FF".
            char h = Character.forDigit(b[i] >> 4 & 0xF, 16);
            char l = Character.forDigit(b[i] & 0xF, 16);
            sb.append(Character.toUpperCase(h));
            sb.append(Character.toUpperCase(l));
        }
        return sb.toString();
    }


    public static String toBitString(BitSet b)
    {
        // Walks all size() bits, the BitSet's allocated space rather than its highest set bit, so
        // the string usually ends in zeros.
        int len = b.size();
        StringBuffer sb = new StringBuffer(len);
        for (int i = 0; i < len; i++) {
            sb.append(b.get(i) ? '1' : '0');
        }
        return sb.toString();
    }


    public static byte[] bitSetToBytes(BitSet b)
    {
        // Bit i+1 of the set becomes bit i of the output, most significant bit first, so index 1
        // maps to 0x80 of byte 0. The byte count is size() rounded down to whole bytes. When more
        // than 64 bits are written, the top bit of the first byte is forced on, which is the flag
        // bitSetFromBytes reads to expect 128 bits.
        int bits = b.size() >> 3 << 3;
        byte[] bytes = new byte[bits >> 3];
        for (int i = 0; i < bits; i++) {
            if (b.get(i + 1)) {
                bytes[(i >> 3)] = ((byte) (bytes[(i >> 3)] | 0x80 >> i % 8));
            }
        }

        if (bits > 64) {
            bytes[0] = ((byte) (bytes[0] | 0x80));
        }
        return bytes;
    }


    public static BitSet bitSetFromBytes(byte[] b, int off)
    {
        // A set top bit in b[off] means 16 bytes are read, otherwise 8. Input bit i sets index
        // i+1, so 0x40 in the first byte sets index 2, and index 1 reflects the size flag itself.
        int expectedSize = (b[off] & 0x80) == 128 ? 128 : 64;
        BitSet bmap = new BitSet(expectedSize);

        for (int i = 0; i < expectedSize; i++) {
            if ((b[(off + (i >> 3))] & 0x80 >> i % 8) > 0) {
                bmap.set(i + 1);
            }
        }
        return bmap;
    }


    public static BitSet bitSetFromHexChars(byte[] b, int off)
    {
        // Same scheme as bitSetFromBytes, read from ASCII hex characters at four bits each. A
        // first character from 8 to F means 32 characters, otherwise 16, and a leading '4' sets
        // index 2.
        int expectedSize = (Character.digit((char)b[off], 16) & 0x8) == 8 ? 128 : 64;
        BitSet bmap = new BitSet(expectedSize);

        for (int i = 0; i < expectedSize; i++) {
            if ((Character.digit((char)b[(off + (i >> 2))], 16) & 8 >> i % 4) > 0) {
                bmap.set(i + 1);
            }
        }
        return bmap;
    }


    public static byte[] hexToBytes(byte[] hex)
    {
        // Reads ASCII hex digits in pairs, high nibble first, so "1a" or "1A" gives 0x1A. An odd
        // trailing character is ignored.
        int mlen = hex.length / 2;
        byte[] msg = new byte[mlen];

        for (int i = 0; i < mlen * 2; i++) {
            int shift = i % 2 == 1 ? 0 : 4;
            msg[(i >> 1)] = ((byte) (msg[(i >> 1)] | Character.digit((char)hex[i], 16) << shift));
        }
        return msg;
    }

    public static String formatAmount(double a, int len) {
        // Rounds to whole cents, then splits the amount into units and two-digit cents, with units
        // space-padded to len-3 so the result is len wide. 12.5 with len 8 gives "   12.50", and
        // -0.5 gives units "-0". If the units are too wide, the exception is printed and the
        // unpadded units are used.
        long total = Math.round(a * 100.0D);
        String units = (total < 0 ? "-" : "") + Long.toString(Math.abs(total) / 100);
        String cents = Long.toString(Math.abs(total) % 100);
        try {
            cents = leftPadZeros(cents, 2);
            units = leftPad(units, len - 3, ' ');
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return units + "." + cents;
    }


    public static String md5Hex(String salt)
            throws NoSuchAlgorithmException
    {
        // Hashes the bytes in the platform default charset and returns the digest as uppercase
        // hex.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] saltBytes = salt.getBytes();
        md5.update(saltBytes, 0, saltBytes.length);

        return toHex(md5.digest());
    }


    public static String randomHex()
    {
        // Treats the int as unsigned and drops leading zeros, so the result is 1 to 8 lowercase
        // characters.
        return Integer.toHexString(random.nextInt());
    }


    public static String formatDate(Date aDate, String format)
    {
        // Uses the JVM default time zone and locale.
        return new SimpleDateFormat(format).format(aDate);
    }


    public static String currentTimestamp()
    {
        return formatDate(Calendar.getInstance().getTime(), "yyyyMMddHHmmss");
    }


    public static String formatTimestamp(Date aDate)
    {
        return formatDate(aDate, "yyyyMMddHHmmss");
    }


    public static String formatDateOnly(Date aDate)
    {
        return formatDate(aDate, "yyyyMMdd");
    }


    public static Date parseTimestamp(String dateStr)
    {
        return parseDate(dateStr, "yyyyMMddHHmmss");
    }


    public static Date parseTimestampWithCurrentYear(String dateStr)
    {
        // Prefixes the current year, so "0315103000" becomes 15 March 10:30:00 of this year; this
        // is the reverse of formatMonthDayTime.
        return parseDate(Calendar.getInstance().get(Calendar.YEAR) + dateStr, "yyyyMMddHHmmss");
    }


    public static String formatMonthDayTime(Date aDate)
    {
        return formatDate(aDate, "MMddHHmmss");
    }


    public static Date parseDateOnly(String dateStr)
    {
        return parseDate(dateStr, "yyyyMMdd");
    }


    public static Date parseDate(String dateStr, String format)
    {
        // Returns null on a parse failure. SimpleDateFormat is lenient by default, so out-of-range
        // fields such as month 13 roll over, and characters after the match are ignored.
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.parse(dateStr);
        } catch (ParseException ex) {}
        return null;
    }


    public static String currentDate()
    {
        return formatDate(Calendar.getInstance().getTime(), "yyyyMMdd");
    }


    public static byte[] stringToBytes(String aStr)
    {
        // Keeps only each char's low eight bits with no charset, so 'é' (U+00E9) becomes byte -23.
        byte[] bytes = new byte[aStr.length()];
        char[] chars = aStr.toCharArray();
        for (int i = 0; i < aStr.length(); i++) {
            bytes[i] = ((byte)chars[i]);
        }
        return bytes;
    }


    public static String bytesToString(byte[] aBytes)
    {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < aBytes.length; i++) {
            // The cast sign-extends, so byte -23 becomes U+FFE9 rather than 'é'.
            buff.append((char)aBytes[i]);
        }
        return buff.toString();
    }


    public static String encryptAesBase64(SecretKey aKey, String msg)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Encrypts the ASCII bytes of msg, with non-ASCII characters replaced, under
        // Cipher.getInstance("AES"), which leaves mode and padding to the provider default. It
        // Base64-encodes the ciphertext, and decryptAesBase64 needs the same key to reverse it.
        // Null is returned only on UnsupportedEncodingException.
        try
        {
            byte[] asciiData = msg.getBytes(CHARSET_ASCII);

            SecretKeySpec aSpecKey = new SecretKeySpec(aKey.getEncoded(), AES_ALGORITHM);


            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, aSpecKey);
            byte[] encrypted = Base64.encodeBase64(cipher.doFinal(asciiData));

            return new String(encrypted, CHARSET_ASCII);
        } catch (UnsupportedEncodingException ex) {}
        return null;
    }


    public static String encodeBase64Ascii(String msg)
    {
        try
        {
            byte[] asciiData = msg.getBytes(CHARSET_ASCII);

            return new String(Base64.encodeBase64(asciiData), CHARSET_ASCII);
        } catch (UnsupportedEncodingException ex) {}
        return null;
    }


    public static String encodeBase64(byte[] msg)
    {
        try
        {
            return new String(Base64.encodeBase64(msg), CHARSET_ASCII);
        } catch (UnsupportedEncodingException ex) {}
        return null;
    }


    public static String decodeBase64String(String msg)
            throws Exception
    {
        try
        {
            return new String(decodeBase64Bytes(msg), CHARSET_ASCII);
        } catch (UnsupportedEncodingException ex) {}
        return null;
    }


    public static byte[] decodeBase64Bytes(String msg)
            throws Exception
    {
        try
        {
            byte[] asciiData = msg.getBytes(CHARSET_ASCII);
            // Checks the whole input before decoding, so stray characters throw instead of being
            // skipped.
            if (!Base64.isArrayByteBase64(asciiData)) throw new Exception("input string isn't correct base64 format");
            return Base64.decodeBase64(asciiData);
        } catch (UnsupportedEncodingException ex) {}
        return new byte[0];
    }


    public static String decryptAesBase64(SecretKey aKey, String crypted)
            throws Exception
    {
        // Reverses encryptAesBase64: checks the Base64 form, decodes it, decrypts with the same
        // default AES transformation and reads the result as ASCII.
        try
        {
            byte[] base64Data = crypted.getBytes(CHARSET_ASCII);
            if (!Base64.isArrayByteBase64(base64Data)) throw new Exception("input string to aesDecrypt not valid base64 format");
            byte[] decoded = Base64.decodeBase64(base64Data);

            SecretKeySpec aSpecKey = new SecretKeySpec(aKey.getEncoded(), AES_ALGORITHM);
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, aSpecKey);

            byte[] plainData = cipher.doFinal(decoded);
            return new String(plainData, CHARSET_ASCII);
        } catch (UnsupportedEncodingException ex) {}
        return null;
    }


    public static SecretKey keyFromHex(String aHex)
    {
        // 32 hex digits give a 128-bit key like those from generateAesKeyHex. SecretKeySpec does
        // not check the length; a cipher checks it when initialised.
        return new SecretKeySpec(hexToBytes(aHex.getBytes()), AES_ALGORITHM);
    }


    public static String generateAesKeyHex()
            throws NoSuchAlgorithmException
    {
        KeyGenerator kgen = KeyGenerator.getInstance(AES_ALGORITHM);
        kgen.init(128);
        SecretKey key = kgen.generateKey();

        return toHex(key.getEncoded());
    }


    public static String truncateWithEllipsis(String source, int maxlen)
    {
        // Keeps maxlen-6 characters and appends the six-character " [...]", so the result is
        // exactly maxlen long. A 20-character string with maxlen 10 keeps its first 4 characters,
        // and a maxlen below 6 makes substring throw.
        if (source.length() > maxlen) {
            return source.substring(0, maxlen - 6) + " [...]";
        }
        return source;
    }

    public static long getUsableSpace(String path) {
        // Returns -1 for a path that does not exist, otherwise the usable bytes on that path's
        // partition.
        if (path == null) throw new NullPointerException("path cannot be null");
        File f = new File(path);
        if (!f.exists()) return -1L;
        return f.getUsableSpace();
    }
}
