/*
 * Checks IPAddressUtils.isValidIPAddress. Four dot-separated numbers from 0 to 255 pass, leading
 * zeros included.
 */
package com.dalrenix.manager.model.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The IP address check behind Register new device and the sync server address. */
public class IPAddressUtilsTest {

    @Test
    public void acceptsFourNumbersFrom0To255() {
        assertTrue(IPAddressUtils.isValidIPAddress("010.255.0.1"));
    }

    @Test
    public void refusesEverythingElse() {
        assertFalse(IPAddressUtils.isValidIPAddress("1.2.3.256"));
        assertFalse(IPAddressUtils.isValidIPAddress("1.2.3"));
        assertFalse(IPAddressUtils.isValidIPAddress("1..3.4"));
        // A trailing space makes the check fail, so input is not trimmed.
        assertFalse(IPAddressUtils.isValidIPAddress("1.2.3.4 "));
        assertFalse(IPAddressUtils.isValidIPAddress(""));
    }
}
