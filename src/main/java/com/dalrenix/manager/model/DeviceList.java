/*
 * Ordered, mutable collection of devices with a lookup by IP address. Duplicate and missing-device
 * checks use assert, so they apply only when assertions are enabled.
 */
package com.dalrenix.manager.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class DeviceList
{
	private final List<Device> devices = new ArrayList<Device>();

	public List<Device> getDevices()
	{
		// A read-only view over the live list, so it reflects devices added or removed later.
		return Collections.unmodifiableList(devices);
	}

	public void addDevice(final Device device)
	{
		assert !devices.contains(device);
		devices.add(device);
	}

	public void removeDevice(final Device device)
	{
		assert devices.contains(device);
		devices.remove(device);
	}

	@Nullable
	public Device getDeviceByIPAddress(final String ipAddress)
	{
		// Linear scan by exact string match on the IP address that returns the first device found,
		// or null when there is none.
		for (final Device device : devices)
			if (device.getIPAddress().equals(ipAddress))
				return device;

		return null;
	}

	public void clear()
	{
		devices.clear();
	}
}
