package com.dalrenix.manager.gui.util;

/**
 * Exception type used in editor panels.
 */
public final class ApplyException extends Exception {
    /**
     * Thrown by the editors' getData methods; the message is the caller's prefix followed by the
     * localized error text.
     */
    public ApplyException(String s) {
        super(s);
    }
}
