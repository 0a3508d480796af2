/*
 * Exercises DeviceAccessUtils and FileUploader over FTP against a server process on a loopback
 * address. The server's folder is the device's disk, so tests write files there and read back what
 * the program wrote. The tests cover loading the settings and file lists, saving settings, sending
 * a command, and uploading with progress reports. They also cover three load failures: no server,
 * invalid settings, and a missing DALRENIX folder.
 */
package com.dalrenix.manager.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dalrenix.manager.gui.FileUploader;
import com.dalrenix.manager.gui.util.GUIResources;
import com.dalrenix.manager.model.Device;
import com.dalrenix.manager.model.DeviceData;
import com.dalrenix.manager.service.exception.DeviceAccessException;
import com.dalrenix.manager.support.DeviceStub;
import com.dalrenix.manager.support.Files;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/** The program's FTP path, against the device stand-in on loopback. */
public class DeviceAccessFtpTest {

    @BeforeClass
    public static void loadTexts() {
        GUIResources.initialize();
    }

    @Test
    public void loadsDataAndWritesSettingsAndCommand() throws Exception {
        try (DeviceStub stub = DeviceStub.ftp("127.0.0.10")) {
            Files.write(stub.file("config.txt"), "group_name Lobby\nclip a.avi\n");
            Files.write(stub.file("clips/a.avi"), "abc");
            Files.write(stub.file("logos/l.aai"), "l");
            // A subfolder in clips must not count as a clip, so the clip list still has one entry.
            new File(stub.file("clips"), "sub").mkdir();
            Device device = new Device("127.0.0.10");

            DeviceData data = DeviceAccessUtils.loadDeviceData(device);
            assertEquals("Lobby", data.getDeviceSettings().getGroupName());
            assertEquals(Arrays.asList("a.avi"), data.getDeviceSettings().getConfig("").getClips());
            assertEquals(1, data.getAvailableClipsInfo().size());
            assertEquals("a.avi", data.getAvailableClipsInfo().get(0).getFileName());
            // The size is the three bytes of "abc".
            assertEquals(3L, data.getAvailableClipsInfo().get(0).getFileSize());
            assertEquals(Arrays.asList("l.aai"), data.getAvailableLogoFileNames());

            data.getDeviceSettings().setGroupName("Hall");
            DeviceAccessUtils.saveDeviceSettings(device, data.getDeviceSettings());
            // Reloading proves that the saved config.txt on the device now holds the new group.
            assertEquals("Hall", DeviceAccessUtils.loadDeviceData(device).getDeviceSettings().getGroupName());

            DeviceAccessUtils.sendCommandToDevice(device, DeviceAccessUtils.COMMAND_RESTART);
            // The command becomes the text of command.txt.
            assertEquals("restart", Files.read(stub.file("command.txt")));
        }
    }

    @Test
    public void uploadsFilesIntoTheGivenFolder() throws Exception {
        try (DeviceStub stub = DeviceStub.ftp("127.0.0.11")) {
            File dir = Files.newFolder();
            List<File> files = Arrays.asList(Files.write(new File(dir, "one.mpg"), "11111"),
                    Files.write(new File(dir, "two.mpg"), "22"));
            final List<String> reports = new ArrayList<>();
            // The remote folder DALRENIX/clips maps to the same path inside the server's folder.
            new FileUploader(new Device("127.0.0.11"), files, "DALRENIX/clips", new FileUploader.Listener() {
                public void reportProgress(int fileIndex, long bytesUploaded) {
                    reports.add(fileIndex + ":" + bytesUploaded);
                }
                public void reportNonFatalError(int fileIndex, String errorMessage) {
                    reports.add(fileIndex + ":" + errorMessage);
                }
            }).uploadFiles();
            // Each file reports 0 bytes, then its full size: 5 for "11111" and 2 for "22". No
            // error reports appear.
            assertEquals(Arrays.asList("0:0", "0:5", "1:0", "1:2"), reports);
            assertArrayEquals(FileUtils.readFileToByteArray(files.get(0)),
                    FileUtils.readFileToByteArray(stub.file("clips/one.mpg")));
            assertEquals("22", Files.read(stub.file("clips/two.mpg")));
        }
    }

    @Test
    public void reportsDevicesThatCannotBeUsed() throws Exception {
        assertLoadFails("127.0.0.12", "Unable to connect to the device.");
        try (DeviceStub stub = DeviceStub.ftp("127.0.0.12")) {
            Files.write(stub.file("config.txt"), "sync_type sometimes\n");
            assertLoadFails("127.0.0.12", "The device settings are invalid: Invalid value \"sometimes\" of the"
                    + " option sync_type: server or noserver is expected.");
            // file("") is the DALRENIX folder, and once it is gone the device is refused as
            // unsupported.
            FileUtils.deleteDirectory(stub.file(""));
            assertLoadFails("127.0.0.12", "The device is not a supported media player.");
        }
    }

    /**
     * fail throws an AssertionError, which is not a DeviceAccessException, so an unexpected
     * success is not caught here.
     */
    private static void assertLoadFails(String address, String message) {
        try {
            DeviceAccessUtils.loadDeviceData(new Device(address));
            fail("loaded " + address);
        } catch (DeviceAccessException ex) {
            assertEquals(message, ex.getMessage());
        }
    }
}
