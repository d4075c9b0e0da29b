package codec;

import java.nio.charset.StandardCharsets;

import app.util.HexCodec;

import com.jalrolix.security.CryptoException;
import com.jalrolix.security.PackedDataCodec;

/**
 * <p>
 * Hex text codec for TripleDesCipher: data, key seeds and initial vectors travel as hex strings
 * (either case in, upper case out). Bad hex gives an IllegalArgumentException.
 * </p>
 */
public class KeySeedBcdCodec {

    /**
     * Returns the bytes of a hex string.
     * @param hex hex string of even length
     * @return bytes
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("invalid hex");
        }
        try {
            return PackedDataCodec.hexToBytes(hex.getBytes(StandardCharsets.US_ASCII));
        } catch (CryptoException e) {
            throw new IllegalArgumentException("invalid hex", e);
        }
    }

    /**
     * Returns the bytes of a hex data field.
     * @param data hex string
     * @return bytes
     */
    public static byte[] decodeData(String data) {
        return hexToBytes(data);
    }

    /**
     * Returns the upper case hex string of the bytes.
     * @param data bytes
     * @return hex string
     */
    public static String encodeData(byte[] data) {
        return HexCodec.toHex(data);
    }

    /**
     * Decodes the hex string into the start of <code>target</code>.
     * @param hex hex string
     * @param target array to fill
     */
    public static void decodeHexInto(String hex, byte[] target) {
        byte[] bytes = hexToBytes(hex);
        System.arraycopy(bytes, 0, target, 0, Math.min(bytes.length, target.length));
    }

    /**
     * Sets odd parity on each byte of a DES key.
     * @param key key bytes, changed in place
     * @return the same key
     */
    public static byte[] adjustKey(byte[] key) {
        for (int i = 0; i < key.length; i++) {
            int b = key[i] & 0xFE;
            key[i] = (byte) (b | ((Integer.bitCount(b) & 1) == 0 ? 1 : 0));
        }
        return key;
    }
}
