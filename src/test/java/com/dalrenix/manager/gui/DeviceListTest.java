/*
 * Drives the device list window through its buttons and dialogs against mock devices, whose files
 * the tests read and write directly through mockFile. Each test starts the program, registers
 * devices and checks table rows. Rows read as "address | group | status", so an expected " | OK"
 * after registering means no group and status OK. Group names and commands reach the mock devices
 * as config.txt and command.txt, which the tests then poll with waitForText.
 */
package com.dalrenix.manager.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalrenix.manager.support.Files;
import com.dalrenix.manager.support.Gui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.Test;

/** The device list panel's actions, on mock devices. */
public class DeviceListTest extends Gui {

    @Test
    public void registersANewDeviceAndQueriesIt() throws Exception {
        startWithMockDevices();
        // The file is written before registering, so the first query already finds the group
        // Lobby.
        Files.write(mockFile("127.0.0.80", "config.txt"), "group_name Lobby\n");
        register("127.0.0.80", "Lobby | OK");
    }

    @Test
    public void refusesEmptyInvalidAndRegisteredAddresses() throws Exception {
        startWithMockDevices();
        register("127.0.0.81", " | OK");
        // A blank entry counts as empty, and an octet of 256 is out of range.
        assertRegisterRefused(" ", "The IP address is empty.");
        assertRegisterRefused("127.0.0.256", "The IP address is invalid.");
        // The surrounding spaces are dropped before the duplicate check, so this entry matches the
        // device registered above.
        assertRegisterRefused(" 127.0.0.81 ", "The device 127.0.0.81 is already registered.");
        // None of the refused entries was added.
        assertEquals(1, rows(deviceTable()).size());
    }

    private void assertRegisterRefused(String address, String error) throws Exception {
        click(frame, "Register new device");
        input("Register new device", address);
        assertEquals(error, message("Error"));
        answer("Error", "OK");
    }

    @Test
    public void deletesDevicesAfterConfirmation() throws Exception {
        startWithMockDevices();
        register("127.0.0.82", " | OK");
        register("127.0.0.83", " | OK");
        register("127.0.0.84", " | OK");
        // With one row selected the action reads "Delete device"; with two it reads "Delete
        // devices", and its message gives the count.
        select("127.0.0.82");
        click(frame, "Delete device");
        assertEquals("The device 127.0.0.82 will be deleted from the list.", message("Deleting device"));
        // Cancel leaves all three rows in place.
        answer("Deleting device", "Cancel");
        assertEquals(3, rows(deviceTable()).size());
        click(frame, "Delete device");
        answer("Deleting device", "OK");
        assertEquals(Arrays.asList("127.0.0.83 |  | OK", "127.0.0.84 |  | OK"), rows(deviceTable()));

        select("127.0.0.83", "127.0.0.84");
        click(frame, "Delete devices");
        assertEquals("2 devices will be deleted from the list.", message("Deleting devices"));
        answer("Deleting devices", "OK");
        assertEquals(Collections.emptyList(), rows(deviceTable()));
    }

    @Test
    public void writesTheAssignedGroupToEachDevicesConfig() throws Exception {
        startWithMockDevices();
        register("127.0.0.85", " | OK");
        register("127.0.0.86", " | OK");
        select("127.0.0.85");
        click(frame, "Assign group");
        chooseGroup("Assign group", "Lobby");
        waitForDevice("127.0.0.85 | Lobby | OK");
        waitForText(mockFile("127.0.0.85", "config.txt"), "\ngroup_name Lobby\n");

        // The plural "Assign groups" action opens a dialog with its own title and writes the group
        // to each selected device.
        select("127.0.0.85", "127.0.0.86");
        click(frame, "Assign groups");
        chooseGroup("Assign group to devices", "Hall");
        waitForDevice("127.0.0.86 | Hall | OK");
        waitForText(mockFile("127.0.0.85", "config.txt"), "\ngroup_name Hall\n");
        waitForText(mockFile("127.0.0.86", "config.txt"), "\ngroup_name Hall\n");
    }

    @Test
    public void refusesGroupNamesOver127Characters() throws Exception {
        startWithMockDevices();
        register("127.0.0.87", " | OK");
        select("127.0.0.87");
        click(frame, "Assign group");
        // The name has 128 characters, one over the allowed maximum.
        String name = String.join("", Collections.nCopies(128, "g"));
        Window dialog = window("Assign group");
        // The group name is put in the combo box selection before OK is pressed.
        run(() -> find(dialog, JComboBox.class).setSelectedItem(name));
        click(dialog, "OK");
        assertEquals("The group name is too long: at most 127 characters are allowed.", message("Error"));
        answer("Error", "OK");
        answer("Assign group", "Cancel");
        // After the refusal and Cancel, no config.txt was written to the device.
        assertFalse(mockFile("127.0.0.87", "config.txt").exists());
    }

    /**
     * Selects the group in the named dialog's combo box and confirms with OK.
     */
    private static void chooseGroup(String title, String group) throws Exception {
        Window dialog = window(title);
        run(() -> find(dialog, JComboBox.class).setSelectedItem(group));
        answer(title, "OK");
    }

    @Test
    public void refreshShowsEachDevicesStatusOrError() throws Exception {
        startWithMockDevices();
        Files.write(mockFile("127.0.0.88", "config.txt"), "image_delay x\n");
        // A non-numeric image_delay makes the first query fail, and the row shows the parse error
        // as its status.
        register("127.0.0.88", " | Error: MOCK_DEVICE: Unable to parse device config: Invalid value \"x\" of the"
                + " option image_delay: A whole number is expected.");
        register("127.0.0.89", " | OK");
        register("127.0.0.90", " | OK");
        // The configs change only on the mock devices, so the table keeps the old values until a
        // refresh reads them.
        Files.write(mockFile("127.0.0.88", "config.txt"), "group_name A\n");
        Files.write(mockFile("127.0.0.89", "config.txt"), "group_name B\n");
        Files.write(mockFile("127.0.0.90", "config.txt"), "group_name C\n");
        select("127.0.0.88");
        click(frame, "Refresh device status");
        waitForDevice("127.0.0.88 | A | OK");
        // Refreshing one selected device leaves the next row unchanged.
        assertEquals("127.0.0.89 |  | OK", rows(deviceTable()).get(1));

        select("127.0.0.88", "127.0.0.89");
        click(frame, "Refresh devices status");
        waitForDevice("127.0.0.89 | B | OK");
        assertEquals("127.0.0.90 |  | OK", rows(deviceTable()).get(2));

        select("127.0.0.88");
        // Refresh all covers every row even though only one row is selected.
        click(frame, "Refresh all devices status");
        waitForDevice("127.0.0.90 | C | OK");
    }

    @Test
    public void restartWritesTheCommandAfterConfirmation() throws Exception {
        startWithMockDevices();
        for (String address : Arrays.asList("127.0.0.91", "127.0.0.92", "127.0.0.93")) {
            Files.write(mockFile(address, "config.txt"), "group_name Hall\n");
            // Three devices share the group Hall and the fourth has none, so the group actions
            // must skip the fourth.
            register(address, "Hall | OK");
        }
        register("127.0.0.94", " | OK");
        select("127.0.0.91");
        click(frame, "Restart device");
        assertEquals("The device 127.0.0.91 will be restarted.", message("Restarting device"));
        answer("Restarting device", "Cancel");
        click(frame, "Restart device");
        answer("Restarting device", "OK");
        waitForText(mockFile("127.0.0.91", "command.txt"), "restart");
        // Only the selected device got the restart command.
        assertFalse(mockFile("127.0.0.92", "command.txt").exists());

        select("127.0.0.92", "127.0.0.94");
        click(frame, "Restart devices");
        assertEquals("2 devices will be restarted.", message("Restarting devices"));
        answer("Restarting devices", "OK");
        waitForText(mockFile("127.0.0.92", "command.txt"), "restart");
        waitForText(mockFile("127.0.0.94", "command.txt"), "restart");

        // The earlier command files are removed, so the group restart must write them again for
        // the waits below to pass.
        mockFile("127.0.0.92", "command.txt").delete();
        mockFile("127.0.0.94", "command.txt").delete();
        select("127.0.0.93");
        click(frame, "Restart device group");
        assertEquals("All devices of the group \"Hall\" will be restarted.", message("Restarting device group"));
        answer("Restarting device group", "OK");
        waitForText(mockFile("127.0.0.92", "command.txt"), "restart");
        waitForText(mockFile("127.0.0.93", "command.txt"), "restart");
        // Gives a stray write to the ungrouped device time to appear before checking that none
        // came.
        Thread.sleep(500);
        assertFalse(mockFile("127.0.0.94", "command.txt").exists());
    }

    @Test
    public void offersTheGroupActionsOnlyForGroupsWithOtherMembers() throws Exception {
        startWithMockDevices();
        Files.write(mockFile("127.0.0.95", "config.txt"), "group_name Hall\n");
        register("127.0.0.95", "Hall | OK");
        register("127.0.0.96", " | OK");
        select("127.0.0.95");
        // With Hall holding only one device, all four group actions stay hidden.
        assertEquals(Arrays.asList(false, false, false, false), groupActionsShown());
        Files.write(mockFile("127.0.0.96", "config.txt"), "group_name Hall\n");
        select("127.0.0.96");
        click(frame, "Refresh device status");
        waitForDevice("127.0.0.96 | Hall | OK");
        select("127.0.0.95");
        // Once a second device is in Hall, all four actions appear.
        assertEquals(Arrays.asList(true, true, true, true), groupActionsShown());
    }

    /**
     * Reports, for each of the four group actions in order, whether a visible button with that
     * text exists in the main frame.
     */
    private List<Boolean> groupActionsShown() throws Exception {
        List<Boolean> shown = new ArrayList<>();
        for (String action : Arrays.asList("Open device group configuration", "Upload clips to device group",
                "Upload logos to device group", "Restart device group")) {
            shown.add(call(() -> findAll(frame, AbstractButton.class).stream()
                    .anyMatch(button -> action.equals(button.getText()) && button.isVisible())));
        }
        return shown;
    }

    @Test
    public void manageDeviceFilesShowsThePlatformError() throws Exception {
        startWithMockDevices();
        register("127.0.0.97", " | OK");
        select("127.0.0.97");
        click(frame, "Manage device files");
        // The expected text embeds the running OS name, so this test expects a platform other than
        // Windows.
        assertEquals("This is supported on Windows only, not on " + System.getProperty("os.name") + ".",
                message("Error"));
        answer("Error", "OK");
    }
}
