/*
 * Starts the program from its entry point and from the test harness, then checks argument
 * handling, the FTP login file, the device list file in the working directory, the exit
 * confirmation and the menus. The real-mode tests talk to DeviceStub FTP servers, and the other
 * tests use mock devices.
 */
package com.dalrenix.manager.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrenix.manager.service.DeviceAccessUtils;
import com.dalrenix.manager.support.DeviceStub;
import com.dalrenix.manager.support.Files;
import com.dalrenix.manager.support.Gui;
import com.dalrenix.manager.support.JavaRun;

import java.io.File;
import java.security.Permission;

import org.junit.Test;

/** Starting the program, its files in the working directory, and its menus. */
public class ProgramTest extends Gui {

    @Test
    public void startsInTheModeItsArgumentsNameOrPrintsTheUsage() throws Exception {
        // The program runs in a separate JVM; these arguments are refused with exit status 1 and
        // the usage text.
        JavaRun run = JavaRun.run(new File("."), Main.class, "--", "-mock-devices");
        assertEquals(1, run.exitCode);
        assertTrue(run.output, run.output.startsWith("Error: Invalid arguments. Usage:\n"));

        // A valid mode followed by an extra argument still starts, in real device mode.
        start("-no-mock-devices", "ignored");
        assertEquals("Media Player Manager", frame.getTitle());
        assertFalse(DeviceAccessUtils.isMockDevicesMode());
    }

    @Test
    public void logsInWithTheUserAndPasswordOfTheLoginFile() throws Exception {
        try (DeviceStub device = startWithLoginFile("127.0.0.100", "alice\nsecret\n")) {
            waitForDevice("127.0.0.100 |  | OK");
            assertTrue(device.log(), device.log().contains("USER 'alice' logged in."));
            // The default user ftp never appears in the device log.
            assertFalse(device.log(), device.log().contains("USER 'ftp'"));
        }
    }

    @Test
    public void keepsTheDefaultLoginWhenTheLoginFileIsNotTwoLines() throws Exception {
        // The file has three lines instead of two, so the program shows an error and falls back to
        // the default user ftp.
        try (DeviceStub device = startWithLoginFile("127.0.0.101", "alice\nsecret\nmore\n")) {
            assertEquals("Unable to load the FTP user and password from the file dalrenix_ftp.txt. The file must"
                    + " hold exactly two lines: the user name and the password.", message("Error"));
            answer("Error", "OK");
            waitForDevice("127.0.0.101 |  | OK");
            assertTrue(device.log(), device.log().contains("USER 'ftp' logged in."));
        }
    }

    /** Starts the program in real mode on a device list of one FTP device that also takes alice. */
    private DeviceStub startWithLoginFile(String address, String loginFile) throws Exception {
        DeviceStub device = DeviceStub.ftp(address, "alice", "secret");
        Files.write(FTP_LOGIN_FILE, loginFile);
        Files.write(DEVICE_LIST_FILE, address + "\n");
        start();
        return device;
    }

    @Test
    public void loadsTheDeviceListAtStartAndSavesItFromTheFileMenu() throws Exception {
        Files.write(DEVICE_LIST_FILE, "127.0.0.102\n127.0.0.103\n");
        startWithMockDevices();
        waitForDevice("127.0.0.103 |  | OK");
        register("127.0.0.104", " | OK");
        clickMenu("File", "Save");
        // The saved file keeps the list order, one address per line, with the new device last.
        waitForText(DEVICE_LIST_FILE, "127.0.0.102\n127.0.0.103\n127.0.0.104\n");
    }

    @Test
    public void exitAsksFirstAndSavesTheChangedDeviceList() throws Exception {
        final int[] exitStatus = { -1 };
        // Permits everything except exit; exit is recorded and turned into a SecurityException so
        // that the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            startWithMockDevices();
            register("127.0.0.105", " | OK");
            close(frame);
            assertEquals("Exit the program?", message("Exit"));
            answer("Exit", "Cancel");
            // Cancel keeps the program running, and nothing is saved yet.
            assertFalse(DEVICE_LIST_FILE.exists());

            clickMenu("File", "Exit");
            answer("Exit", "OK");
            // Waits until the program asks to exit with status 0; by then the device list must be
            // saved.
            waitFor(0, () -> exitStatus[0]);
            assertEquals("127.0.0.105\n", Files.read(DEVICE_LIST_FILE));
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void refreshesAllDevicesAtTheChosenPeriod() throws Exception {
        startWithMockDevices();
        register("127.0.0.106", " | OK");
        Files.write(mockFile("127.0.0.106", "config.txt"), "group_name Night\n");
        clickMenu("Configuration", "Auto-refresh status", "Every second");
        waitForDevice("127.0.0.106 | Night | OK");

        clickMenu("Configuration", "Auto-refresh status", "Disabled");
        // Lets any refresh already under way finish before the config changes.
        Thread.sleep(200);
        Files.write(mockFile("127.0.0.106", "config.txt"), "group_name Day\n");
        // This wait is longer than two one-second periods, so a timer that was still running would
        // have picked up the new group.
        Thread.sleep(2500);
        assertEquals("127.0.0.106 | Night | OK", rows(deviceTable()).get(0));
    }
}
