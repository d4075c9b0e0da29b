/*
 * Checks PassTranformer in three ways. It round-trips JSON with non-ASCII text, derives the TLS
 * keystore password from hex constants in two steps, and rejects malformed ciphertext with
 * CryptoException.
 */
package com.jalrolix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.security.KeyStore;

import org.junit.Test;

public class PassTranformerTest {
    private static final String JSON = "{\"language\":\"vi_VN\",\"certName\":\"Công ty Việt Nam ✓\",\"timeout\":30}";

    @Test
    public void encryptThenDecryptGivesTheJsonBack() throws Exception {
        assertEquals(JSON, PassTranformer.decrypt(PassTranformer.encrypt(JSON)));
    }

    @Test
    public void passwordManagerDerivesFromItsConstantsOpensTheTlsKeystore() throws Exception {
        // as Manager: the config key decrypted with the default key, then the keystore password with the config key
        PassTranformer.setInputKey(PassTranformer.decrypt("89bc4bccf1deb91299853168ef550728"));
        // setInputKey changes static state, so this decrypt uses the config key derived just
        // before, while that first decrypt used the default key.
        String password = PassTranformer.decrypt("3e5f152e7559facb815f94f36a84a2c8d325ddd02bd60f94dcf7eda11e865d2e");
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = PassTranformerTest.class.getResourceAsStream("/Keystore/einvoiceclient.jks")) {
            // A wrong password makes KeyStore.load throw, so reaching the size check shows that
            // the derived password is right.
            keyStore.load(in, password.toCharArray());
        }
        assertTrue(keyStore.size() > 0);
    }

    @Test
    public void badCipherTextThrows() {
        // Covers text that is not hex and 14 hex digits, which is only seven bytes; both must
        // throw.
        for (String bad : new String[] { "not hex", "0123456789ABCD" }) {
            try {
                PassTranformer.decrypt(bad);
                fail(bad);
            } catch (CryptoException expected) {
            }
        }
    }
}
