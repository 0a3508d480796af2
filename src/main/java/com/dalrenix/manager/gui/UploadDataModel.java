/*
 * Holds the shared state of one upload run: the file list and one DeviceUploadData per device,
 * kept in the order the devices were given. Its nested fields are public and mutable, and
 * UploadFrame reads them to decide status and table contents.
 */
package com.dalrenix.manager.gui;

import com.dalrenix.manager.model.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class UploadDataModel {

    public static final class FileUploadData {
        // bytes uploaded so far
        public long bytesUploaded;
        // the error message describing why the file could not be uploaded
        public String errorMessage;
    }

    public static final class DeviceUploadData {
        public final Device device;
        /**
         * Marks that processing for this device has ended, whether it finished, failed or was
         * stopped.
         */
        public boolean stopped;
        /**
         * Starts empty; UploadFrame counts a device as successful only once this list holds one
         * entry per file.
         */
        public final List<FileUploadData> filesUploadData = new ArrayList<FileUploadData>();

        public DeviceUploadData(Device device) {
            this.device = device;
        }
    }

    // constants
    private final List<File> files;

    // mutable data
    private final List<DeviceUploadData> devicesUploadData;

    public UploadDataModel(List<Device> devices, List<File> files) {
        this.files = files;
        // Each device gets a fresh DeviceUploadData, while the file list is stored as passed in.
        devicesUploadData = new ArrayList<DeviceUploadData>();
        for (Device device : devices) {
            devicesUploadData.add(new DeviceUploadData(device));
        }
    }

    public List<DeviceUploadData> getDevicesUploadData() {
        return devicesUploadData;
    }

    public List<File> getFiles() {
        return files;
    }

}
