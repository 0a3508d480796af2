package com.dalrenix.manager.model.exception;

/**
 * Thrown by parser of {@link TimePoint} when the string cannot be parsed.
 * 
 */
public class TimePointFormatException
        extends IllegalArgumentException
{
    /**
     * Constructs a <code>TimePointFormatException</code> with no
     * detail message.
     */
    public TimePointFormatException() {
        // Unchecked because the superclass is IllegalArgumentException.
        super();
    }

    /**
     * Constructs a <code>TimePointFormatException</code> with the
     * specified detail message.
     *
     * @param   s   the detail message.
     */
    public TimePointFormatException(String s) {
        // TimePoint.valueOf passes the raw input when the colon count or a range is wrong.
        super(s);
    }

    /**
     * Constructs a new exception with the specified detail message and
     * cause.
     *
     * <p>Note that the detail message associated with {@code cause} is
     * <i>not</i> automatically incorporated into this exception's detail
     * message.
     *
     * @param message
     *        The detail message (which is saved for later retrieval
     *        by the {@link #getMessage()} method)
     *
     * @param cause
     *        The cause (which is saved for later retrieval by the
     *        {@link #getCause()} method).  (A null value is permitted,
     *        and indicates that the cause is nonexistent or unknown.)
     */
    public TimePointFormatException(String message, Throwable cause) {
        // TimePoint.valueOf uses this when Integer.valueOf fails, keeping the
        // NumberFormatException as the cause.
        super(message, cause);
    }

    /**
     * Constructs a new exception with the specified cause and a
     * detail message of <tt>(cause==null ? null : cause.toString())</tt>
     * (which typically contains the class and detail message of <tt>cause</tt>).
     * This constructor is useful for IllegalArgumentException which are
     * little more than wrappers for other throwables.
     *
     * @param cause
     *        The cause (which is saved for later retrieval by the
     *        {@link #getCause()} method).  (A null value is permitted,
     *        and indicates that the cause is nonexistent or unknown.)
     */
    public TimePointFormatException(Throwable cause) {
        // Message becomes cause.toString() when cause is not null.
        super(cause);
    }
}
