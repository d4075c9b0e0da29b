/*
 * Implements MessageContext on top of a single Hashtable, storing the typed fields as ordinary
 * attributes under the key constants. Setters box their values and go through setAttribute, which
 * drops null keys or values with a warning. Getters accept values stored as other types by parsing
 * their string form, and fall back to defaults. Subclasses supply copy (which clone also uses) and
 * the remaining interface methods.
 */
package app.messaging2;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class AbstractMessageContext implements MessageContext {

    /**
     * Hashtable rejects null keys and values, which is why setAttribute screens them. putAll
     * passes its argument straight to Hashtable.putAll without that screening.
     */
    protected Hashtable attributes = new Hashtable();
    public static final String DIRECTION = "direction";
    public static final String JOB_ID = "job_id";
    public static final String CHANNEL_ID = "channel_id";
    public static final String CLIENT_ID = "client_id";
    public static final String SYSTEM_TRACE = "system_trace";

    public AbstractMessageContext() {
    }

    public abstract MessageContext copy();

    public void clear() {
        attributes.clear();
    }

    @Override
    public Enumeration getAttributeNames() {
        return attributes.keys();
    }

    @Override
    public Object getAttribute(String key) {
        if (attributes.containsKey(key)) {
            return attributes.get(key);
        } else {
            return null;
        }
    }

    @Override
    public void setAttribute(String key, Object value) {
        // A null is ignored rather than clearing the key; for example, setClientId(null) leaves
        // any earlier client id in place.
        if (key == null || value == null) {
            Log.warn("nul value [key=" + key + ",value=" + value + "]");
            return;
        }
        attributes.put(key, value);
    }

    @Override
    public void putAll(Hashtable hashtable) {
        attributes.putAll(hashtable);
    }

    @Override
    public Hashtable getAttributes() {
        // Returns the live table, so changes made through it alter this context directly.
        return attributes;
    }

    @Override
    public long getJobId() {
        // A stored Long 42 is returned as is, and the string "42" parses to 42. An absent value or
        // text such as "abc" yields -1.
        if (getAttribute(JOB_ID) != null) {
            if (getAttribute(JOB_ID) instanceof Long) {
                return (Long) getAttribute(JOB_ID);
            }
            try {

                return Long.parseLong(getAttribute(JOB_ID).toString());
            } catch (NumberFormatException e) {
            }
        }

        return -1L;
    }

    @Override
    public int getChannelId() {
        if (getAttribute(CHANNEL_ID) != null) {
            if (getAttribute(CHANNEL_ID) instanceof Integer) {
                // setChannelId autoboxes to Integer, so values set that way take this branch;
                // other values must parse as an int, or the result is -1.
                return (Integer) getAttribute(CHANNEL_ID);
            }
            try {
                return Integer.parseInt(getAttribute(CHANNEL_ID).toString());
            } catch (NumberFormatException e) {
            }
        }

        return -1;
    }

    @Override
    public boolean getDirection() {
        if (getAttribute(DIRECTION) != null) {
            // An absent value defaults to true. Any present value whose string form is not "true"
            // (case-insensitive) gives false.
            return Boolean.parseBoolean(getAttribute(DIRECTION).toString());
        }
        return true;
    }

    @Override
    public String getClientId() {
        if (getAttribute(CLIENT_ID) != null) {
            return getAttribute(CLIENT_ID).toString();
        }
        return null;
    }

    @Override
    public void setJobId(Long jobId) {
        setAttribute(JOB_ID, jobId);
    }

    @Override
    public void setChannelId(int channelId) {
        setAttribute(CHANNEL_ID, channelId);
    }

    @Override
    public void setDirection(boolean direction) {
        setAttribute(DIRECTION, direction);
    }

    @Override
    public void setClientId(String clientId) {
        setAttribute(CLIENT_ID, clientId);
    }

    @Override
    public long getSystemTrace() {
        // Unlike the job and channel getters, this always parses the string form; an unparseable
        // value logs a warning and returns -1.
        long systemTrace = -1;
        if (getAttribute(SYSTEM_TRACE) != null) {
            try {
                systemTrace = Long.parseLong(getAttribute(SYSTEM_TRACE).toString());
            } catch (NumberFormatException ex) {
                Log.warn("cannot parse system trace: " + ex);
            }
        }

        return systemTrace;
    }

    @Override
    public void setSystemTrace(long systemTrace) {
        setAttribute(SYSTEM_TRACE, systemTrace);
    }

    @Override
    public Enumeration getParameterNames() {
        // Always throws; this class has no separate parameter set.
        throw new UnsupportedOperationException("Not implemented in ExampleMessageAbstract yet.");
    }

    @Override
    public Object clone() {
        // Delegates to the subclass copy instead of Object.clone, so the result is whatever copy
        // builds.
        return copy();
    }
}
