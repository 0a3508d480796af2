package com.dalrenix.manager.model.util;

/**
 * Utility methods for IP addresses.
 * 
 */
public final class IPAddressUtils {
    private IPAddressUtils() {
    }

    /**
     * Checks that the given string contains a valid IP address (four decimal
     * numbers between 0 and 255 separated by dots, no other spaces, etc).
     * 
     * @param value String to check.
     * @return true if the string is a valid IP address, otherwise false.
     */
    public static boolean isValidIPAddress(final String value) {
        // p is the index of the next char to read. Each helper returns the new index or -1 on
        // failure. Three number-dot pairs are read, then a final number.
        int p = 0;
        for (int i = 0; i < 3; ++i) {
            p = parseByte(value, p);
            if (p == -1) {
                return false;
            }
            p = parseDot(value, p);
            if (p == -1) {
                return false;
            }
        }
        p = parseByte(value, p);
        if (p == -1) {
            return false;
        }
        if (p != value.length()) {
            return false;
        }
        return true;
    }

    /**
     * Leading zeros are accepted, so "010" is 10. Any digit count is fine while the value stays at
     * most 255. "256" fails on its third digit.
     */
    private static int parseByte(final String value, int p) {
        if (p >= value.length()) {
            return -1;
        }
        if (value.charAt(p) < '0' || value.charAt(p) > '9') {
            return -1;
        }
        int b = 0;
        while (p < value.length() && value.charAt(p) >= '0'
                && value.charAt(p) <= '9') {
            b = b * 10 + value.charAt(p) - '0';
            if (b > 255) {
                return -1;
            }
            ++p;
        }
        return p;
    }

    private static int parseDot(final String value, int p) {
        if (p >= value.length()) {
            return -1;
        }
        if (value.charAt(p) != '.') {
            return -1;
        }
        ++p;
        return p;
    }
}
