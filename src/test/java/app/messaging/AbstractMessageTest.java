/*
 * Exercises the typed accessors of AbstractMessage over its property table through a minimal
 * subclass. One test sets each field and reads it back. It then stores strings under the same keys
 * to show the getters parse them. The other test checks the defaults of an empty message, that a
 * null client id keeps the earlier one, and that unparsable numbers read as -1.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import java.io.PrintStream;

import org.junit.Test;

public class AbstractMessageTest {

    // the caller supplies the subclass
    static class Message extends AbstractMessage {
        public MessageContext copy() { return this; }
        public MessageContext createEmpty() { return new Message(); }
        public void setValue(String key, Object value) { setProperty(key, value); }
        public Object getValue(String key) { return getProperty(key); }
        public String getTextValue(String key) { return String.valueOf(getProperty(key)); }
        public void dump(PrintStream out, String indent) { out.println(indent + properties); }
    }

    @Test
    public void typedFieldsOverThePropertyTable() {
        Message m = new Message();
        m.setJobId(42L);
        m.setChannelId(7);
        m.setDirection(false);
        m.setClientId("client-1");
        m.setSystemTrace(123456L);
        assertEquals(42L, m.getJobId());
        assertEquals(7, m.getChannelId());
        assertFalse(m.isDirection());
        assertEquals("client-1", m.getClientId());
        assertEquals(123456L, m.getSystemTrace());
        m.setProperty(AbstractMessage.JOB_ID_KEY, "43");
        m.setProperty(AbstractMessage.CHANNEL_ID_KEY, "8");
        m.setProperty(AbstractMessage.DIRECTION_KEY, "TRUE");
        // Strings such as "43" and "TRUE" stored directly under the keys are converted by the
        // typed getters.
        assertEquals(43L, m.getJobId());
        assertEquals(8, m.getChannelId());
        assertTrue(m.isDirection());
        // assertSame shows clone returns this very object for this subclass, whose copy returns
        // this.
        assertSame(m, m.clone());
    }

    @Test
    public void fallsBackToDefaults() {
        Message m = new Message();
        assertEquals(-1L, m.getJobId());
        assertEquals(-1, m.getChannelId());
        assertTrue(m.isDirection());
        assertNull(m.getClientId());
        assertEquals(-1L, m.getSystemTrace());
        m.setClientId("kept");
        m.setClientId(null);
        // setClientId(null) leaves the stored id in place rather than clearing it.
        assertEquals("kept", m.getClientId());
        m.setProperty(AbstractMessage.JOB_ID_KEY, "abc");
        m.setProperty(AbstractMessage.CHANNEL_ID_KEY, "x");
        m.setProperty(AbstractMessage.SYSTEM_TRACE_KEY, "y");
        // Text that doesn't parse as a number reads back as the -1 default instead of throwing.
        assertEquals(-1L, m.getJobId());
        assertEquals(-1, m.getChannelId());
        assertEquals(-1L, m.getSystemTrace());
    }

}
