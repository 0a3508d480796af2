package com.dalrenix.manager.model.exception;

/**
 * An exception during parsing a value of a parameter. The exception message is
 * suitable to be presented to the user.
 * 
 */
public final class StringValueParseException extends Exception {
    /**
     * Callers pass text from T.t, which is shown to the user as is.
     */
    public StringValueParseException(final String message) {
        super(message);
    }
}
