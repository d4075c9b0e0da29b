package app.messaging;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class AbstractMessage implements MessageContext
{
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
        return this.properties.containsKey(key) ? this.properties.get(key) : null;
    }

    public void setProperty(String key, Object value)
    {
        if ((key == null) || (value == null)) {
            LoggerFacade.warn("nul value [key=" + key + ",value=" + value + "]");
            return;
        }
        this.properties.put(key, value);
    }

    public void setProperties(Hashtable properties)
    {
        this.properties.putAll(properties);
    }


    public Hashtable getProperties()
    {
        return this.properties;
    }

    public long getJobId()
    {
        if (getProperty("job_id") != null) {
            if ((getProperty("job_id") instanceof Long)) {
                return ((Long)getProperty("job_id")).longValue();
            }
            try
            {
                return Long.parseLong(getProperty("job_id").toString());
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
        if (getProperty("channel_id") != null) {
            if ((getProperty("channel_id") instanceof Integer)) {
                return ((Integer)getProperty("channel_id")).intValue();
            }
            try
            {
                return Integer.parseInt(getProperty("channel_id").toString());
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
        return getProperty("direction") != null ? Boolean.parseBoolean(getProperty("direction").toString()) : true;
    }


    public String getClientId()
    {
        return getProperty("client_id") != null ? getProperty("client_id").toString() : null;
    }

    public void setJobId(Long jobId)
    {
        setProperty("job_id", jobId);
    }

    public void setChannelId(int channelId)
    {
        setProperty("channel_id", Integer.valueOf(channelId));
    }

    public void setDirection(boolean direction)
    {
        setProperty("direction", Boolean.valueOf(direction));
    }

    public void setClientId(String clientId)
    {
        setProperty("client_id", clientId);
    }

    public long getSystemTrace()
    {
        long systemTrace = -1L;
        if (getProperty("system_trace") != null) {
            try
            {
                systemTrace = Long.parseLong(getProperty("system_trace").toString());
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
        setProperty("system_trace", Long.valueOf(systemTrace));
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
