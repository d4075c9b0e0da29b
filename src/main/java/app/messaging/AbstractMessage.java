/*
 * Stores a message's attributes in one Hashtable and adds typed accessors for job id, channel id,
 * direction, client id and system trace. Every setter goes through setProperty, which logs and
 * drops a pair whose key or value is null. Typed getters take the stored object either as its
 * boxed type or through its string form. They return a fixed default (-1, true or null) when the
 * key is missing or the value cannot be parsed. Subclasses supply copy, and clone delegates to it.
 */
package app.messaging;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class AbstractMessage implements MessageContext
{
    /**
     * getProperties returns this same table, so a caller that changes it changes the message.
     */
    protected Hashtable properties = new Hashtable();
    public static final String DIRECTION_KEY = "direction";
    public static final String JOB_ID_KEY = "job_id";
    public static final String CHANNEL_ID_KEY = "channel_id";
    public static final String CLIENT_ID_KEY = "client_id";
    public static final String SYSTEM_TRACE_KEY = "system_trace";

    public abstract MessageContext copy();

    public void clear()
    {
        this.properties.clear();
    }


    public Enumeration getAttributeNames()
    {
        return this.properties.keys();
    }


    public Object getProperty(String key)
    {
        // A Hashtable cannot hold null values, so a null result means the key is absent.
        return this.properties.containsKey(key) ? this.properties.get(key) : null;
    }

    public void setProperty(String key, Object value)
    {
        // A Hashtable throws on a null key or value, so such pairs are logged as a warning and
        // skipped rather than raising.
        if ((key == null) || (value == null)) {
            LoggerFacade.warn("nul value [key=" + key + ",value=" + value + "]");
            return;
        }
        this.properties.put(key, value);
    }

    public void setProperties(Hashtable properties)
    {
        // Merges into the existing table: keys in the argument overwrite, and all other keys stay.
        this.properties.putAll(properties);
    }


    public Hashtable getProperties()
    {
        return this.properties;
    }

    public long getJobId()
    {
        // Accepts the Long stored by setJobId or any value whose string parses as a long, so the
        // string "42" gives 42; anything else, or no value, gives -1.
        if (getProperty(JOB_ID_KEY) != null) {
            if ((getProperty(JOB_ID_KEY) instanceof Long)) {
                return (Long)getProperty(JOB_ID_KEY);
            }
            try
            {
                return Long.parseLong(getProperty(JOB_ID_KEY).toString());
            }
            catch (NumberFormatException ex)
            {
                return -1L;
            }
        }
        return -1L;
    }


    public int getChannelId()
    {
        // Works like getJobId: takes an Integer (setChannelId autoboxes one) or a parsable string,
        // and otherwise returns -1.
        if (getProperty(CHANNEL_ID_KEY) != null) {
            if ((getProperty(CHANNEL_ID_KEY) instanceof Integer)) {
                return (Integer)getProperty(CHANNEL_ID_KEY);
            }
            try
            {
                return Integer.parseInt(getProperty(CHANNEL_ID_KEY).toString());
            }
            catch (NumberFormatException ex)
            {
                return -1;
            }
        }
        return -1;
    }

    public boolean isDirection()
    {
        // Returns true when unset; otherwise only a string form equal to "true", ignoring case,
        // gives true, so "yes" gives false.
        return getProperty(DIRECTION_KEY) != null ? Boolean.parseBoolean(getProperty(DIRECTION_KEY).toString()) : true;
    }


    public String getClientId()
    {
        return getProperty(CLIENT_ID_KEY) != null ? getProperty(CLIENT_ID_KEY).toString() : null;
    }

    public void setJobId(Long jobId)
    {
        setProperty(JOB_ID_KEY, jobId);
    }

    public void setChannelId(int channelId)
    {
        setProperty(CHANNEL_ID_KEY, channelId);
    }

    public void setDirection(boolean direction)
    {
        setProperty(DIRECTION_KEY, direction);
    }

    public void setClientId(String clientId)
    {
        setProperty(CLIENT_ID_KEY, clientId);
    }

    public long getSystemTrace()
    {
        // Always parses the string form, and logs a warning and keeps -1 when that fails.
        long systemTrace = -1L;
        if (getProperty(SYSTEM_TRACE_KEY) != null) {
            try
            {
                systemTrace = Long.parseLong(getProperty(SYSTEM_TRACE_KEY).toString());
            }
            catch (NumberFormatException ex)
            {
                LoggerFacade.warn("cannot parse system trace: " + ex);
            }
        }
        return systemTrace;
    }

    public void setSystemTrace(long systemTrace)
    {
        setProperty(SYSTEM_TRACE_KEY, systemTrace);
    }


    public Enumeration getValues()
    {
        throw new UnsupportedOperationException("Not implemented in ExampleMessageAbstract yet.");
    }

    public Object clone()
    {
        return copy();
    }
}
