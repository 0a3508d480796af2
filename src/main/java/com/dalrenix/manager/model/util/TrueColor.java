/*
 * Holds an immutable RGB triple and converts it to and from a java.awt.Color and six hex digits
 * "rrggbb". toString writes lowercase, and the string constructor accepts either case, so
 * Color(255, 128, 0) gives "ff8000" and "FF8000" gives back 255, 128, 0.
 */
package com.dalrenix.manager.model.util;

import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.exception.StringValueParseException;

import java.awt.Color;

/**
 * A 24-bit color.
 * 
 */
public final class TrueColor {
    private final int r;
    private final int g;
    private final int b;

    /**
     * Used only by createDeepCopy.
     */
    private TrueColor(final TrueColor color) {
        r = color.r;
        g = color.g;
        b = color.b;
    }

    public TrueColor createDeepCopy() {
        return new TrueColor(this);
    }

    @Override
    public String toString() {
        return hex(r) + hex(g) + hex(b);
    }

    /**
     * The alpha of the Color is dropped.
     */
    public TrueColor(final Color color) {
        r = color.getRed();
        g = color.getGreen();
        b = color.getBlue();
    }

    public Color getColor() {
        return new Color(r, g, b);
    }

    public TrueColor(final String s) throws StringValueParseException {
        // Checked first so each substring below has exactly two chars; "#ff8000" fails here.
        if (s.length() != 6) {
            throw new StringValueParseException(T.t("TrueColor.Error.invalidValue", s));
        }
        r = parseHex(s.substring(0, 2));
        g = parseHex(s.substring(2, 4));
        b = parseHex(s.substring(4, 6));
    }

    /**
     * Splits a 0-255 value into two digits: 200 gives 12 and 8, so "c8".
     */
    private static String hex(final int b) {
        return hexDigit(b / 16) + hexDigit(b % 16);
    }

    private static String hexDigit(final int v) {
        if (v < 0 || v > 15) {
            throw new IllegalArgumentException(String.valueOf(v));
        }
        if (v <= 9) {
            return Character.toString((char) ('0' + v));
        } else {
            return Character.toString((char) ('a' + v - 10));
        }
    }

    private static int parseHex(final String s) throws StringValueParseException {
        // Every caller passes two chars, so any other length throws IllegalArgumentException.
        if (s.length() != 2) {
            throw new IllegalArgumentException();
        }
        // High digit times 16 plus low digit: "c8" gives 12*16+8 = 200.
        return 16 * parseHexDigit(s.charAt(0)) + parseHexDigit(s.charAt(1));
    }

    private static int parseHexDigit(final char c) throws StringValueParseException {
        if (c >= '0' && c <= '9') {
            return c - '0';
        } else if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        } else if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        } else {
            // Any char outside 0-9, A-F and a-f, such as 'g', throws.
            throw new StringValueParseException(T.t("TrueColor.Error.invalidDigit", c));
        }
    }
}
