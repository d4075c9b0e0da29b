/*
 * Checked exception for messaging failures. Its four constructors mirror those of Exception and
 * pass the message and/or cause straight to the superclass unchanged.
 */
package app.messaging2;

/**
 * Exception class for messaging events.
 *
 */
public class MessagingException extends Exception {
    private static final long serialVersionUID = -777216335204861186L;

    /** Constructor.
     * Creates exception without any message. */
    public MessagingException() {
    }

    /** Constructor.
     * Creates exception with given message.
     * @param message error message
     */
    public MessagingException(String message) {
        super(message);
    }

    /** Constructor.
     * Creates exception from other exception
     * @param cause other exception
     */
    public MessagingException(Throwable cause) {
        super(cause);
    }

    /** Constructor.
     * Creates exception from other exception with message.
     * @param message error message
     * @param cause other exception
     */
    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }
}
