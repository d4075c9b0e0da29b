/*
 * Exercises the typed fields of AbstractMessageContext over its attribute table through a minimal
 * subclass. One test sets every field, reads it back, and then writes string attributes under the
 * same keys to show that the getters parse them. The other test checks the defaults of an empty
 * context and shows that setting a null client id keeps the old one. It also shows that unparsable
 * numbers fall back to -1.
 */
package app.messaging2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.PrintStream;

import org.junit.Test;

public class AbstractMessageContextTest {

    // the caller supplies the subclass
    static class Context extends AbstractMessageContext {
        public MessageContext copy() { return this; }
        public MessageContext createEmpty() { return new Context(); }
        public void setValue(String key, Object value) { setAttribute(key, value); }
        public Object getValue(String key) { return getAttribute(key); }
        public String getString(String key) { return String.valueOf(getAttribute(key)); }
        public void printTo(PrintStream out, String indent) { out.println(indent + attributes); }
    }

    @Test
    public void typedFieldsOverTheAttributeTable() {
        Context c = new Context();
        c.setJobId(42L);
        c.setChannelId(7);
        c.setDirection(false);
        c.setClientId("client-1");
        c.setSystemTrace(123456L);
        assertEquals(42L, c.getJobId());
        assertEquals(7, c.getChannelId());
        assertFalse(c.getDirection());
        assertEquals("client-1", c.getClientId());
        assertEquals(123456L, c.getSystemTrace());
        c.setAttribute(AbstractMessageContext.JOB_ID, "43");
        c.setAttribute(AbstractMessageContext.CHANNEL_ID, "8");
        c.setAttribute(AbstractMessageContext.DIRECTION, "TRUE");
        // "43", "8" and "TRUE" stored as strings still come back as a long, an int and true
        // through the typed getters.
        assertEquals(43L, c.getJobId());
        assertEquals(8, c.getChannelId());
        assertTrue(c.getDirection());
        // clone yields this very instance for this subclass, whose copy returns this.
        assertSame(c, c.clone());
    }

    @Test
    public void fallsBackToDefaults() {
        Context c = new Context();
        assertEquals(-1L, c.getJobId());
        assertEquals(-1, c.getChannelId());
        assertTrue(c.getDirection());
        assertNull(c.getClientId());
        assertEquals(-1L, c.getSystemTrace());
        c.setClientId("kept");
        c.setClientId(null);
        // A null client id is ignored, so the earlier value survives.
        assertEquals("kept", c.getClientId());
        c.setAttribute(AbstractMessageContext.JOB_ID, "abc");
        c.setAttribute(AbstractMessageContext.CHANNEL_ID, "x");
        c.setAttribute(AbstractMessageContext.SYSTEM_TRACE, "y");
        // Non-numeric attribute text gives the -1 default rather than an exception.
        assertEquals(-1L, c.getJobId());
        assertEquals(-1, c.getChannelId());
        assertEquals(-1L, c.getSystemTrace());
    }

}
