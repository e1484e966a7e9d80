package org.midevel;

/**
 * Checked exception for this SDK's errors. It adds no fields of its own, so callers must catch or
 * declare it and get details from the message or the cause.
 */
public class MidevelException extends Exception {

	
	 /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     */
    public MidevelException() {
    }
    /**
     * Constructs a new {@code Exception} with the current stack trace and the
     * specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public MidevelException(String detailMessage) {
        super(detailMessage);

    }
    
    
    /**
     * Constructs a new {@code Exception} with the current stack trace and the
     * specified cause.
     *
     * @param throwable
     *            the cause of this exception.
     */
    public MidevelException(Throwable throwable) {
        super(throwable);

    }

    /**
     * Constructs a new {@code Exception} with the current stack trace, the
     * specified detail message and the specified cause.
     *
     * @param detailMessage
     *            the detail message for this exception.
     * @param throwable
     *            the cause of this exception.
     */
    public MidevelException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);

    }
	
    
}
