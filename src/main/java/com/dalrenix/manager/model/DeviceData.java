/*
 * Bundles a device's settings with the clips and logo file names available on it. The constructor
 * wraps both lists as read-only views, and the getters hand those same views out, so callers
 * cannot add or remove entries through them.
 */
package com.dalrenix.manager.model;

import java.util.Collections;
import java.util.List;

public final class DeviceData
{
	private final DeviceSettings deviceSettings;
	private final List<ClipInfo> availableClipsInfo;
	private final List<String> availableLogoFileNames;

	public DeviceData(final DeviceSettings deviceSettings, final List<ClipInfo> availableClipsInfo,
	    final List<String> availableLogoFileNames)
	{
		this.deviceSettings = deviceSettings;
		// unmodifiableList wraps without copying, so later changes made by the holder of the
		// passed list still show through. The ClipInfo elements themselves remain mutable.
		this.availableClipsInfo = Collections.unmodifiableList(availableClipsInfo);
		this.availableLogoFileNames = Collections.unmodifiableList(availableLogoFileNames);
	}

	public DeviceSettings getDeviceSettings()
	{
		return deviceSettings;
	}

	public List<ClipInfo> getAvailableClipsInfo()
	{
		return availableClipsInfo;
	}

	public List<String> getAvailableLogoFileNames()
	{
		return availableLogoFileNames;
	}
}
