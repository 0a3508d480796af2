/*
 * A device identified by a fixed IP address, with an optional status text and optional DeviceData.
 * Both optional fields may be null. getGroupName reads the group from the data's settings and
 * returns an empty string when no data is attached.
 */
package com.dalrenix.manager.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Device
{
	@NotNull
	private String ipAddress;
	@Nullable
	private String status;
	@Nullable
	private DeviceData deviceData;

	public Device(@NotNull final String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	@NotNull
	public String getIPAddress()
	{
		return ipAddress;
	}

	@Nullable
	public String getStatus()
	{
		return status;
	}

	public void setStatus(@Nullable final String status)
	{
		this.status = status;
	}

	@Nullable
	public DeviceData getDeviceData()
	{
		return deviceData;
	}

	public void setDeviceData(@Nullable final DeviceData deviceData)
	{
		this.deviceData = deviceData;
	}

	public String getGroupName()
	{
		// Returns an empty string rather than null when no data is set.
		if (deviceData == null)
			return "";

		return deviceData.getDeviceSettings().getGroupName();
	}
}
