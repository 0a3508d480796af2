package com.dalrenix.manager.service;

import com.dalrenix.manager.model.Device;
import com.dalrenix.manager.model.DeviceList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Reads and writes the device list file: a UTF-8 text file with one device IP address per line,
 * in list order. Group names are not stored here; they live in each device's own config.txt.
 */
public final class DeviceListIOUtils {

    private static final String ENCODING = "UTF-8";

    private DeviceListIOUtils() {
        // nothing
    }

    public static void saveDeviceListToFile(DeviceList deviceList, File file) throws IOException {
        List<String> lines = new ArrayList<String>();
        for (Device device : deviceList.getDevices()) {
            lines.add(device.getIPAddress());
        }
        FileUtils.writeLines(file, ENCODING, lines, "\n");
    }

    /**
     * Blank lines and surrounding spaces are ignored.
     */
    public static DeviceList loadDeviceListFromFile(File file) throws IOException {
        DeviceList deviceList = new DeviceList();
        for (String line : FileUtils.readLines(file, ENCODING)) {
            String ipAddress = line.trim();
            if (!ipAddress.isEmpty()) {
                deviceList.addDevice(new Device(ipAddress));
            }
        }
        return deviceList;
    }

}
