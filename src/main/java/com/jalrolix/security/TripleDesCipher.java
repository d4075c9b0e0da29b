package com.jalrolix.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import codec.KeySeedBcdCodec;

/**
 * <p>
 * Triple DES (DESede) encrypter.
 * </p>
 */
public class TripleDesCipher implements CryptoService {
    protected String transformation = "DESede/CBC/NoPadding";
    protected String algorithm = "DESede";
    protected byte[] iv = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
    protected byte paddingByte = (byte) 0xFF;
    protected int bufferSize = 1024;
    protected boolean enabled = false;

    /**
     * Constructs the default Triple DES cipher.
     */
    public TripleDesCipher() {
    }

    /**
     * Constructs a Triple DES cipher with the given transformation.
     * Algorithm, padding, etc is stored in this field.
     * Refer to JCA API for more info.
     * @param transformation
     */
    public TripleDesCipher(String transformation) {
        setTransformation(transformation);
    }

    /**
     * Constructs a Triple DES cipher with the given padding byte.
     * @param paddingByte
     */
    public TripleDesCipher(byte paddingByte) {
        setPaddingByte(paddingByte);
    }

    /**
     * Constructs a Triple DES cipher with the given initial vector.
     * @param iv initial vector
     */
    public TripleDesCipher(byte[] iv) {
        setIv(iv);
    }

    /**
     * Constructs a Triple DES cipher with the given transformation and padding byte.
     * @param transformation transformation/algorithm/padding mode+scheme
     * @param paddingByte padding byte
     */
    public TripleDesCipher(String transformation, byte paddingByte) {
        setTransformation(transformation);
        setPaddingByte(paddingByte);
    }

    /**
     * Constructs a Triple DES cipher with the given transformation and initial vector.
     * @param transformation transformation/algorithm/padding mode+scheme
     * @param iv initial vector
     */
    public TripleDesCipher(String transformation, byte[] iv) {
        setTransformation(transformation);
        setIv(iv);
    }

    /**
     * Constructs a Triple DES cipher with the given transformation, 
     * padding byte and initial vector.
     * @param transformation transformation/algorithm/padding mode+scheme
     * @param paddingByte padding byte
     * @param iv initial vector
     */
    public TripleDesCipher(String transformation, byte paddingByte, byte[] iv) {
        setTransformation(transformation);
        setPaddingByte(paddingByte);
        setIv(iv);
    }

    /**
     * Does nothing
     */
    @Override
    public void reset() {
    }

    /**
     * Does nothing
     */
    @Override
    public void release() {
    }

    /**
     * Sets the algorithm/mode+padding used for encryption/decryption.
     * Use the transformation specified by {@link Cipher#getInstance}
     * @param transformation
     */
    public void setTransformation(String transformation) {
        if (transformation != null) {
            this.transformation = transformation;
            algorithm = new StringTokenizer(transformation, "/").nextToken();
        }
    }

    /**
     * Returns the transformation.
     * @return transformation
     */
    public String getTransformation() {
        return transformation;
    }

    /**
     * Sets the byte to check for in the data for padding. <code>0xFF</code> is default.
     * @param paddingByte
     */
    public void setPaddingByte(byte paddingByte) {
        this.paddingByte = paddingByte;
    }

    /**
     * Returns the padding byte.
     * @return padding byte
     */
    public byte getPaddingByte() {
        return paddingByte;
    }

    /**
     * Sets the unpadded initial vector from the hex string.
     * @param ivHex unpadded iv hex string
     */
    public void setIvHex(String ivHex) {
        if (ivHex != null) {
            setIv(KeySeedBcdCodec.hexToBytes(ivHex));
        }
    }

    /**
     * Sets the unpadded initial vector from the byte array.
     * If <code>iv</code> smaller than a block, pads it with zeros.
     * If larger than a block, only the first block is used.
     * @param iv unpadded initial vector bytes
     */
    public void setIv(byte[] iv) {
        int ivSize = 8;
        try {
            Cipher cipher = Cipher.getInstance(this.transformation);
            ivSize = cipher.getBlockSize();
        } catch (Exception e) {
            // falls back to an 8 byte block
        }
        this.iv = new byte[ivSize];
        if (iv != null) {
            byte[] ivSized = padTo(iv, (byte) 0x00, ivSize);
            System.arraycopy(ivSized, 0, this.iv, 0, ivSize);
        }
    }

    /**
     * Returns the initial vector.
     * @return initial vector
     */
    public byte[] getIv() {
        return iv;
    }

    /**
     * Returns the initial vector as cipher parameters, or null for an ECB transformation, which takes none.
     * @return initial vector parameters, or null
     */
    protected AlgorithmParameterSpec getIvSpec() {
        return this.transformation.toUpperCase().matches("[^/]*(/ECB/.*)?") ? null : new IvParameterSpec(getIv());
    }

    /**
     * Sets the buffer size in bytes to use for encryption/decryption buffers.
     * Default is 1024 bytes.
     * @param bufferSize in bytes
     */
    public void setBufferSize(int bufferSize) {
        if (bufferSize > 0) {
            this.bufferSize = bufferSize;
        }
    }

    /**
     * Returns the buffer size in <b>bytes</b>.
     * @return buffer size in bytes
     */
    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * Sets the flag to enable/disable this service.
     * @param enabled true if enabled. default is <code>false</code>
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns true if service is enabled.
     * @return true if enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Encrypts a data field using 3DES.
     * @param data data to be encrypted
     * @param keySeed the seed hexstring for the encryption key
     * @return encoded encrypted data, or null on failure
     */
    @Override
    public String encrypt(String data, String keySeed) {
        try {
            byte[] seedBytes = expandKey(keySeed);
            byte[] dataBytes = KeySeedBcdCodec.decodeData(data);
            byte[] encryptedBytes = encryptBytes(dataBytes, seedBytes);
            return KeySeedBcdCodec.encodeData(encryptedBytes);
        } catch (Exception x) {
            return null;
        }
    }

    /**
     * Encrypts unencrypted byte array data and returns encrypted array.
     * @param data unencrypted byte array to be encrypted
     * @param keySeed byte seed for the encryption key
     * @return encrypted byte array, or null on failure
     */
    public byte[] encryptBytes(byte[] data, byte[] keySeed) {
        try {
            Cipher cipher = Cipher.getInstance(this.transformation);
            SecretKeyFactory secretKeyFact = SecretKeyFactory.getInstance(this.algorithm);
            DESedeKeySpec keyspec = new DESedeKeySpec(keySeed);
            SecretKey secretKey = secretKeyFact.generateSecret(keyspec);
            AlgorithmParameterSpec ivSpec = getIvSpec();
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            if (this.transformation.toLowerCase().indexOf("nopadding") != -1) {
                int dataSize = data.length;
                int blockSize = cipher.getBlockSize();
                if (dataSize % blockSize != 0) { // not multiple of block size
                    // must pad, add to next multiple of block size
                    dataSize += blockSize - (dataSize % blockSize);
                    data = padTo(data, this.paddingByte, dataSize);
                }
            }
            return runCipher(data, cipher);
        } catch (Exception x) {
            return null;
        }
    }

    /**
     * Decrypts an encrypted data field using 3DES.
     * @param encryptedData encoded encrypted data
     * @param keySeed the seed hexstring for the encryption key
     * to decrypt the data
     * @return encoded decrypted data, or null on failure
     */
    @Override
    public String decrypt(String encryptedData, String keySeed) {
        try {
            byte[] seedBytes = expandKey(keySeed);
            byte[] dataBytes = KeySeedBcdCodec.decodeData(encryptedData);
            byte[] decryptedBytes = decryptBytes(dataBytes, seedBytes);
            return KeySeedBcdCodec.encodeData(decryptedBytes);
        } catch (Exception x) {
            return null;
        }
    }

    /**
     * Decrypts encrypted byte array data and returns decrypted array.
     * @param data encrypted byte array to be decrypted
     * @param keySeed byte seed for the encryption key
     * to decrypt the data
     * @return decrypted byte array, or null on failure
     */
    public byte[] decryptBytes(byte[] data, byte[] keySeed) {
        try {
            Cipher cipher = Cipher.getInstance(this.transformation);
            SecretKeyFactory secretKeyFact = SecretKeyFactory.getInstance(this.algorithm);
            DESedeKeySpec keyspec = new DESedeKeySpec(keySeed);
            SecretKey secretKey = secretKeyFact.generateSecret(keyspec);
            AlgorithmParameterSpec ivSpec = getIvSpec();
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            int extra = -1;
            if (data.length % cipher.getBlockSize() == 1) { // leading byte holds the count of bytes to trim
                extra = data[0] & 0x07;
                byte[] temp = new byte[data.length - 1];
                System.arraycopy(data, 1, temp, 0, data.length - 1);
                data = temp;
            }

            byte[] decryptedBytes = runCipher(data, cipher);
            if (extra != -1) {
                byte[] detrimmed = new byte[decryptedBytes.length - extra];
                System.arraycopy(decryptedBytes, 0, detrimmed, 0, detrimmed.length);
                decryptedBytes = detrimmed;
            } else if (this.transformation.toLowerCase().indexOf("nopadding") != -1) { // strip padding
                decryptedBytes = stripPadding(decryptedBytes, this.paddingByte);
            }

            return decryptedBytes;
        } catch (Exception x) {
            x.printStackTrace();
            return null;
        }
    }

    /**
     * Re-Encrypts an encrypted data field from one seed to another.
     * Uses {@link #decrypt} and {@link #encrypt} calls
     * @param encryptedData encoded encrypted data
     * @param fromKeySeed the seed hexstring for the encryption key
     * to decrypt the data
     * @param toKeySeed the seed hexstring for the encryption key
     * to re-encrypt the data with
     * @return re-encrypted data
     */
    @Override
    public String transcode(String encryptedData, String fromKeySeed, String toKeySeed) {
        String data = decrypt(encryptedData, fromKeySeed);
        return encrypt(data, toKeySeed);
    }

    /**
     * Re-Encrypts an encrypted byte array data and returns re-encrypted array, 
     * from one seed to another.
     * Uses {@link #decryptBytes} and {@link #encryptBytes} calls
     * @param encData encrypted byte array to be re-encrypted
     * @param fromKeySeed byte seed for the encryption key
     * to decrypt the data
     * @param toKeySeed byte seed for the encryption key
     * to re-encrypt the data with
     * @return re-encrypted byte array
     */
    public byte[] transcodeBytes(byte[] encData, byte[] fromKeySeed, byte[] toKeySeed) {
        byte[] data = decryptBytes(encData, fromKeySeed);
        return encryptBytes(data, toKeySeed);
    }

    /**
     * Returns the data passed in, not encrypting or decrypting.
     * @param data data
     * @param keySeed keySeed for encryption (ignored)
     * @return same data passed in
     */
    @Override
    public String passThrough(String data, String keySeed) {
        return data;
    }

    /**
     * Returns a 24 byte 3DES key, based on a 16, 32 or 48 char key hexstring.
     * A 48 char key is used as is.
     * A 32 char key yields K1 K2 K1.
     * A 16 char key yields K1 K1 K1.
     * @param keySeed 16, 32 or 48 char key seed hexstring
     * @return keyBytes as byte array
     */
    public byte[] expandKey(String keySeed) {
        byte[] keyBytes = new byte[24];
        if (keySeed.length() == 16) {
            KeySeedBcdCodec.decodeHexInto(keySeed, keyBytes);
            for (int i = 0; i < 8; i++) {
                keyBytes[8 + i] = keyBytes[i];
                keyBytes[16 + i] = keyBytes[i];
            }
        } else if (keySeed.length() == 32) {
            KeySeedBcdCodec.decodeHexInto(keySeed, keyBytes);
            for (int i = 0; i < 8; i++) {
                keyBytes[16 + i] = keyBytes[i]; // xyz -> xy(z)
            }
        } else if (keySeed.length() == 48) {
            KeySeedBcdCodec.decodeHexInto(keySeed, keyBytes);
        } else {
            throw new IllegalArgumentException("invalid key");
        }
        return KeySeedBcdCodec.adjustKey(keyBytes);
    }

    /**
     * Runs the cipher over the byte array data, and returns a byte array
     * of processed data.
     * @param data to process
     * @param cipher to run
     * @return processed data
     * @throws IOException 
     * @throws BadPaddingException 
     * @throws IllegalBlockSizeException 
     */
    protected byte[] runCipher(byte[] data, Cipher cipher) throws IOException, BadPaddingException,
            IllegalBlockSizeException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[this.bufferSize];
        for (int r = 0; (r = in.read(buf)) != -1;) {
            byte[] part = cipher.update(buf, 0, r);
            out.write(part);
        }
        out.write(cipher.doFinal());
        return out.toByteArray();
    }

    /**
     * Returns a copy of the byte array data padded to the size passed in.
     * @param data
     * @param paddingByte
     * @param size
     * @return padded data
     */
    protected byte[] padTo(byte[] data, byte paddingByte, int size) {
        int dataSize = data.length;
        byte[] temp = data;
        if (dataSize < size) {
            temp = new byte[size];
            System.arraycopy(data, 0, temp, 0, dataSize);
            for (int i = dataSize; i < size; ++i) {
                temp[i] = paddingByte;
            }
        }
        return temp;
    }

    /**
     * Returns a copy of the byte array data stripped of trailing <code>paddingByte</code> bytes.
     * @param data unstripped data
     * @param paddingByte byte to strip out
     * @return stripped data
     */
    protected byte[] stripPadding(byte[] data, byte paddingByte) {
        int end = data.length;
        while (end > 0 && data[end - 1] == paddingByte)
            --end;
        byte[] result = data;
        if (end != data.length) {
            result = new byte[end];
            System.arraycopy(data, 0, result, 0, end);
        }
        return result;
    }

    /**
     * Returns this class name.
     * @return "Crypto3DES"
     */
    @Override
    public String toString() {
        return "Crypto3DES";
    }
}
