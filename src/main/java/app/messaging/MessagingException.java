/*
 * Checked exception for messaging failures, with constructors for an optional message and an
 * optional cause.
 */
package app.messaging;

public class MessagingException
  extends Exception
{
  private static final long serialVersionUID = -777216335204861186L;
  
  public MessagingException() {}
  
  public MessagingException(String message)
  {
    super(message);
  }
  
  public MessagingException(Throwable t)
  {
    super(t);
  }
  
  public MessagingException(String message, Throwable t)
  {
    super(message, t);
  }
}
