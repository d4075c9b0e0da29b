package com.jalrolix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class PassTranformerTest {
    private static final String JSON = "{\"language\":\"vi_VN\",\"certName\":\"Công ty Việt Nam ✓\",\"timeout\":30}";

    @After
    public void restoreDefaultKey() {
        PassTranformer.setInputKey(null);
    }

    @Test
    public void encryptThenDecryptGivesTheJsonBack() {
        String withDefault = PassTranformer.encrypt(JSON);
        assertEquals(JSON, PassTranformer.decrypt(withDefault));
        PassTranformer.setInputKey("any key at all");
        String withKey = PassTranformer.encrypt(JSON);
        assertNotEquals(withDefault, withKey);
        assertEquals(JSON, PassTranformer.decrypt(withKey));
    }

    @Test
    public void startUpConstantsDecryptWithoutThrowing() {
        String securityKey = PassTranformer.decrypt("89bc4bccf1deb91299853168ef550728");
        assertNotNull(securityKey);
        PassTranformer.setInputKey(securityKey);
        assertNotNull(PassTranformer.decrypt("3e5f12d5804cd170c95bbd1d44ebeab3a71c48f1cdd14902348b5ef474cca89f"));
    }

    @Test
    public void badCipherTextGivesNull() {
        assertNull(PassTranformer.decrypt("not hex"));
        assertNull(PassTranformer.decrypt("0123456789ABCD"));
    }
}
