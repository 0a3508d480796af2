/*
 * Checked exception that carries only a text message, with no cause.
 */
package com.dalrenix.manager.service.exception;

public class DeviceAccessException extends Exception {

	public DeviceAccessException(String message) {
		super(message);
	}

}
