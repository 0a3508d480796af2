/*
 * Drives the program's clip and logo uploads through its windows and checks the Upload window's
 * table row, its status labels and the files that reach each device's disk. The devices are either
 * FTP server processes on loopback addresses or mock device folders. Each test starts the program
 * before clicking anything. uploadClips registers, selects and picks files, in that order. Two
 * tests make a named pipe with mkfifo: reading it blocks until the test writes to it, which holds
 * the upload inside its first file while Stop is clicked.
 */
package com.dalrenix.manager.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrenix.manager.support.DeviceStub;
import com.dalrenix.manager.support.Files;
import com.dalrenix.manager.support.Gui;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.jdesktop.swingx.JXTable;
import org.junit.Test;

/** Upload clips / logos: file chooser, then the upload window. */
public class UploadTest extends Gui {

    @Test
    public void uploadsClipsToADeviceThroughTheUploadWindow() throws Exception {
        try (DeviceStub device = DeviceStub.ftp("127.0.0.40")) {
            File dir = Files.newFolder();
            File one = Files.write(new File(dir, "one.mpg"), "11111");
            File two = Files.write(new File(dir, "two.avi"), "22");
            start();
            Window upload = uploadClips("127.0.0.40", one, two);
            JXTable table = call(() -> find(upload, JXTable.class));
            // The one row joins five cells with " | ". The group cell is empty because this device
            // has no group_name. The wait polls every 50 ms for up to 15 seconds, since the upload
            // ends after the window appears.
            waitFor(Arrays.asList("127.0.0.40 |  | All files uploaded | OK | OK"), () -> rows(table));
            assertTrue(labels(upload).contains("All files are uploaded."));
            // Uploaded clips land below DALRENIX/clips on the device's disk, under their local
            // names.
            assertEquals("11111", Files.read(device.file("clips/one.mpg")));
            assertEquals("22", Files.read(device.file("clips/two.avi")));
            click(upload, "Close");
            // Close must dispose the window, because isDisplayable turns false only after dispose.
            waitFor(false, upload::isDisplayable);
        }
    }

    @Test
    public void uploadsLogosToEveryDeviceOfTheGroup() throws Exception {
        // Two devices share the group Hall through config.txt and the third has none, so a logo
        // upload started from the first device must reach the second device but not the third.
        try (DeviceStub first = DeviceStub.ftp("127.0.0.41"); DeviceStub second = DeviceStub.ftp("127.0.0.42");
                DeviceStub other = DeviceStub.ftp("127.0.0.43")) {
            Files.write(first.file("config.txt"), "group_name Hall\n");
            Files.write(second.file("config.txt"), "group_name Hall\n");
            File logo = Files.write(new File(Files.newFolder(), "logo.aai"), "logo");
            start();
            register("127.0.0.41", "Hall | OK");
            register("127.0.0.42", "Hall | OK");
            register("127.0.0.43", " | OK");
            select("127.0.0.41");
            click(frame, "Upload logos to device group");
            chooseFiles("Upload logos", logo);

            waitFor(true, () -> labels(window("Upload")).contains("All files are uploaded."));
            assertEquals("logo", Files.read(first.file("logos/logo.aai")));
            assertEquals("logo", Files.read(second.file("logos/logo.aai")));
            // Files.read returns null for a missing file, so this checks that nothing reached the
            // device outside the group.
            assertEquals(null, Files.read(other.file("logos/logo.aai")));
        }
    }

    @Test
    public void showsAFileThatCannotBeReadAsFailed() throws Exception {
        File dir = Files.newFolder();
        File good = Files.write(new File(dir, "good.mpg"), "abc");
        File missing = new File(dir, "missing.mpg");
        // In mock mode the devices are folders under a new temporary folder, so no server process
        // is started.
        startWithMockDevices();
        Window upload = uploadClips("127.0.0.44", good, missing);
        waitFor(true, () -> labels(upload).contains("Finished; some files are not uploaded."));
        String row = rows(call(() -> find(upload, JXTable.class))).get(0);
        // The status cell holds the path and the system's message for the file that could not be
        // opened. Only row 0 is read, since one device is involved.
        assertTrue(row, row.startsWith("127.0.0.44 |  | Error: " + missing.getPath() + " (No such file or directory)"));
        assertTrue(row, row.endsWith(" | OK | Failed"));
    }

    @Test
    public void stopsAfterConfirmation() throws Exception {
        File dir = Files.newFolder();
        File pipe = new File(dir, "pipe.mpg");
        // Exit code 0 makes the test stop at once if mkfifo cannot create the pipe.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        File next = Files.write(new File(dir, "next.mpg"), "abc");
        startWithMockDevices();
        Window upload = uploadClips("127.0.0.45", pipe, next);
        // The upload waits in the first file until the pipe gets data.
        click(upload, "Stop");
        // Cancel must leave the upload running, so the label stays "Uploading...".
        answer("Stop uploading", "Cancel");
        assertTrue(labels(upload).contains("Uploading..."));
        click(upload, "Stop");
        answer("Stop uploading", "OK");
        assertTrue(labels(upload).contains("Stopping..."));
        // Writing a byte and closing the pipe ends the blocked read, so the upload can leave the
        // first file and act on the stop.
        try (FileOutputStream out = new FileOutputStream(pipe)) {
            out.write(1);
        }
        waitFor(true, () -> labels(upload).contains("Stopped."));
        assertTrue(button(upload, "Close").isEnabled());
        String row = rows(call(() -> find(upload, JXTable.class))).get(0);
        // After the stop the row's last cell shows "...", not OK or Failed.
        assertTrue(row, row.endsWith(" | ..."));
    }

    @Test
    public void keepsTheResultWhenTheUploadEndsWhileStopIsAsked() throws Exception {
        File pipe = new File(Files.newFolder(), "pipe.mpg");
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        startWithMockDevices();
        Window upload = uploadClips("127.0.0.46", pipe);
        click(upload, "Stop");
        // window() only waits for the question to show, so the pipe is fed while it is still open
        // and the upload ends first.
        window("Stop uploading");
        try (FileOutputStream out = new FileOutputStream(pipe)) {
            out.write(1);
        }
        waitFor(true, () -> button(upload, "Close").isEnabled());
        List<String> ended = labels(upload);
        // Answering OK after the upload has ended must leave the final labels as they were.
        answer("Stop uploading", "OK");
        assertEquals(ended, labels(upload));
    }

    /** Registers the device, then uploads the files to it through Upload clips to device. */
    private Window uploadClips(String address, File... files) throws Exception {
        // register waits for the row to appear, which select needs, because select only marks rows
        // already in the table.
        register(address, " | OK");
        select(address);
        click(frame, "Upload clips to device");
        chooseFiles("Upload clips", files);
        return window("Upload");
    }
}
