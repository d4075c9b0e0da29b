/*
 * Contract for a mutable key/value attribute map that travels with a message. It also exposes
 * typed accessors for routing fields: job id, channel id, client id, direction and system trace.
 * copy and createEmpty let callers obtain either a duplicate context or a fresh one.
 */
package app.messaging2;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Key/value attributes carried along with a message.
 */
public interface MessageContext {

    public void setValue(String key, Object value);

    public Object getValue(String key);

    public Enumeration getAttributeNames();

    public String getString(String key);

    public Object getAttribute(String key);

    public void setAttribute(String key, Object value);

    public void putAll(Hashtable hashtable);

    public void clear();

    public Hashtable getAttributes();

    public Enumeration getParameterNames();

    public boolean getDirection();

    public String getClientId();

    public void setJobId(Long jobId);

    public void setChannelId(int channelId);

    public void setDirection(boolean direction);

    public void setClientId(String client);

    public long getJobId();

    public long getSystemTrace();

    public void setSystemTrace(long systemTrace);

    public int getChannelId();

    public MessageContext copy();

    public MessageContext createEmpty();

    public void printTo(PrintStream out, String indent);
}
