/*
 * Holds an integer from 0 to 100, built from an int or from decimal text. A bad int throws
 * IllegalArgumentException, while bad text throws StringValueParseException. toString gives plain
 * digits that the string constructor reads back.
 */
package com.dalrenix.manager.model.util;

import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.exception.StringValueParseException;

/**
 * A percentage.
 * 
 */
public final class Percentage {
    private final int value;

    public Percentage(final int value) {
        if (value < 0 || value > 100) {
            throw new IllegalArgumentException();
        }
        this.value = value;
    }

    public Percentage createDeepCopy() {
        return new Percentage(value);
    }

    public Percentage(final String s) throws StringValueParseException {
        try {
            // Integer.valueOf accepts a sign, as in "+50", but "50%", " 50" or null throw
            // NumberFormatException.
            value = Integer.valueOf(s);
        } catch (NumberFormatException ex) {
            throw new StringValueParseException(T.t("PercentageEditor.Error.invalidValue", s));
        }
        // A number out of range, such as "101", gets the same error as text that is not a number.
        if (value < 0 || value > 100) {
            throw new StringValueParseException(T.t("PercentageEditor.Error.invalidValue", s));
        }
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
