package app.messaging;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract interface MessageContext
{
  public abstract void setValue(String key, Object value);
  
  public abstract Object getValue(String key);
  
  public abstract Enumeration getAttributeNames();
  
  public abstract String getTextValue(String key);
  
  public abstract Object getProperty(String key);
  
  public abstract void setProperty(String key, Object value);
  
  public abstract void setProperties(Hashtable properties);
  
  public abstract Hashtable getProperties();
  
  public abstract void clear();
  
  public abstract boolean isDirection();
  
  public abstract String getClientId();
  
  public abstract void setJobId(Long jobId);
  
  public abstract void setChannelId(int channelId);
  
  public abstract void setDirection(boolean direction);
  
  public abstract void setClientId(String clientId);
  
  public abstract long getJobId();
  
  public abstract long getSystemTrace();
  
  public abstract void setSystemTrace(long systemTrace);
  
  public abstract int getChannelId();
  
  public abstract MessageContext copy();
  
  public abstract MessageContext createEmpty();
  
  public abstract void dump(PrintStream out, String indent);
  
  public abstract Enumeration getValues();
}
