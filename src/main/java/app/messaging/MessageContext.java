/*
 * Defines a message as keyed attributes of two kinds, values (setValue, getValue, getTextValue)
 * and properties. It adds typed accessors for job, channel, client, direction and system trace,
 * plus copy, createEmpty and dump.
 */
package app.messaging;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

public interface MessageContext
{
  public void setValue(String key, Object value);
  
  public Object getValue(String key);
  
  public Enumeration getAttributeNames();
  
  public String getTextValue(String key);
  
  public Object getProperty(String key);
  
  /**
   * AbstractMessage backs the property methods and the typed accessors with a single Hashtable.
   */
  public void setProperty(String key, Object value);
  
  public void setProperties(Hashtable properties);
  
  public Hashtable getProperties();
  
  public void clear();
  
  public boolean isDirection();
  
  public String getClientId();
  
  public void setJobId(Long jobId);
  
  public void setChannelId(int channelId);
  
  public void setDirection(boolean direction);
  
  public void setClientId(String clientId);
  
  public long getJobId();
  
  public long getSystemTrace();
  
  public void setSystemTrace(long systemTrace);
  
  public int getChannelId();
  
  public MessageContext copy();
  
  public MessageContext createEmpty();
  
  public void dump(PrintStream out, String indent);
  
  public Enumeration getValues();
}
