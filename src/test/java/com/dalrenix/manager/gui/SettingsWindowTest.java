/*
 * Opens the settings window of a device or a device group, edits its pages, then checks what lands
 * in the device's config.txt. Most tests use mock devices through openMockConfiguration. In the
 * window, the first three tables hold the available clips, the config's clips and its messages.
 * Saving goes through the Save changes button. save waits until the window shows that saving has
 * finished, so the file can then be read.
 */
package com.dalrenix.manager.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrenix.manager.gui.deviceframe.SettingsFrame;
import com.dalrenix.manager.gui.settings.ExtraSettingsPage;
import com.dalrenix.manager.gui.settings.MessagesConfigSettingsPage;

import com.dalrenix.manager.support.DeviceStub;
import com.dalrenix.manager.support.Files;
import com.dalrenix.manager.support.Gui;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTable;
import org.junit.Test;

/** The settings window of a device or of a device group, with its pages. */
public class SettingsWindowTest extends Gui {

    @Test
    public void sortsTheAvailableClipsByFileName() throws Exception {
        // A real FTP stub whose clip files are written out of name order.
        try (DeviceStub device = DeviceStub.ftp("127.0.0.50")) {
            for (String name : Arrays.asList("c.avi", "a.avi", "e.avi", "b.avi", "d.avi")) {
                Files.write(device.file("clips/" + name), name);
            }
            start();
            register("127.0.0.50", " | OK");
            select("127.0.0.50");
            click(frame, "Open device configuration");
            Window settings = window("Device 127.0.0.50 configuration");
            JXTable available = call(() -> findAll(settings, JXTable.class).get(0));
            // One click on the first column header sorts the rows ascending by file name.
            clickHeader(available, 0);
            List<String> names = new ArrayList<>();
            for (String row : rows(available)) {
                // Each row reads "name | ...", so the text before the first separator is the file
                // name.
                names.add(row.substring(0, row.indexOf(" | ")));
            }
            assertEquals(Arrays.asList("a.avi", "b.avi", "c.avi", "d.avi", "e.avi"), names);
        }
    }

    @Test
    public void opensTheDeviceConfigurationFromItsConfigTxt() throws Exception {
        startWithMockDevices();
        Files.write(mockFile("127.0.0.51", "config.txt"),
                "clip other_file.mpg\nclip gone.avi\nmessage Hello\nkey_unlock_sequence 1234\n");
        register("127.0.0.51", " | OK");
        select("127.0.0.51");
        JXTable devices = deviceTable();
        run(() -> {
            Rectangle cell = devices.getCellRect(0, 0, true);
            // The second double-click comes while the device data still loads.
            for (int i = 0; i < 2; i++) {
                // A click count of 2 makes each event a double-click on the row's first cell, 5
                // pixels in from its corner.
                devices.dispatchEvent(new MouseEvent(devices, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                        cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
            }
        });
        Window settings = window("Device 127.0.0.51 configuration");
        JTabbedPane pages = call(() -> find(settings, JTabbedPane.class));
        // The device window has five pages, in this order.
        assertEquals(Arrays.asList("Configs", "Schedule", "Sync", "Misc", "Extra"), call(() -> {
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < pages.getTabCount(); i++) {
                titles.add(pages.getTitleAt(i));
            }
            return titles;
        }));
        List<JXTable> tables = call(() -> findAll(settings, JXTable.class));
        // The config's two clips are listed in file order, and gone.avi shows ? as its size.
        assertEquals(Arrays.asList("other_file.mpg | 118 MB", "gone.avi | ?"), rows(tables.get(1)));
        assertEquals(Arrays.asList("Hello"), rows(tables.get(2)));
        // The key_unlock_sequence line from config.txt fills the Unlock sequence field.
        assertEquals("1234", after(settings, "Unlock sequence:", JTextField.class).getText());

        click(frame, "Open device configuration");
        // Gives a possible second window time to appear before the windows are counted.
        Thread.sleep(300);
        // Neither the second double-click nor the button opened another settings window.
        assertEquals(1L, (long) call(() -> Arrays.stream(Window.getWindows())
                .filter(w -> w.isShowing() && w instanceof SettingsFrame).count()));
    }

    @Test
    public void savesGroupSettingsToEveryDeviceOfTheGroup() throws Exception {
        startWithMockDevices();
        for (String address : Arrays.asList("127.0.0.52", "127.0.0.53")) {
            Files.write(mockFile(address, "config.txt"), "group_name Hall\n");
            register(address, "Hall | OK");
        }
        register("127.0.0.54", " | OK");
        select("127.0.0.52");
        click(frame, "Open device group configuration");
        Window settings = window("Device 127.0.0.52 configuration for the group \"Hall\"");
        select("127.0.0.53");
        click(frame, "Open device configuration");
        // Only one configuration window per group is allowed, even for a different device of that
        // group.
        assertEquals("A configuration window of a device in the same group is already open.", message("Error"));
        answer("Error", "OK");

        setText(after(settings, "Unlock sequence:", JTextField.class), "4321");
        click(settings, "Save changes");
        assertEquals("The settings will be saved to every device of the group \"Hall\".",
                message("Save group settings"));
        // Confirming writes the same setting to both group members.
        answer("Save group settings", "OK");
        waitForText(mockFile("127.0.0.52", "config.txt"), "\nkey_unlock_sequence 4321\n");
        waitForText(mockFile("127.0.0.53", "config.txt"), "\nkey_unlock_sequence 4321\n");
        // The device outside the group gets no config.txt.
        assertFalse(mockFile("127.0.0.54", "config.txt").exists());
    }

    @Test
    public void savesTheEditedPagesToConfigTxt() throws Exception {
        // The device starts with no config.txt, so every expected line comes from the edits below.
        Window settings = openMockConfiguration("127.0.0.55", "");
        click(settings, "Add new...");
        input("Add new config", "Evening");
        tab(settings, "Clips");
        JXTable available = call(() -> findAll(settings, JXTable.class).get(0));
        // Row 1 of the available clips is other_file.mpg, as the saved config line shows.
        run(() -> available.setRowSelectionInterval(1, 1));
        click(settings, "Add >>");
        tab(settings, "Messages");
        click(settings, "Add");
        setText(after(settings, "Message text:", JTextArea.class), "Good evening");
        click(settings, "Apply");
        tab(settings, "Logos");
        click(settings, "Show the first logo");
        JComboBox<?> logo = after(settings, "Logo file:", JComboBox.class);
        run(() -> logo.setSelectedItem("logo filename 2.aai"));

        tab(settings, "Schedule");
        // Short hours are accepted here and written out as full ranges; for example, 0-18 becomes
        // 00:00-18:00.
        setText(after(settings, "Monday:", JTextField.class), "0-18, 18-24 \"Evening\"");
        tab(settings, "Sync");
        // Ticking sync is saved as sync_enabled 1.
        click(settings, "Synchronize playback with other devices");
        tab(settings, "Misc");
        setText(after(settings, "Unlock sequence:", JTextField.class), "5555");
        tab(settings, "Extra");
        setText(call(() -> find(find(settings, ExtraSettingsPage.class), JTextArea.class)), "volume 3");
        save(settings);

        String config = Files.read(mockFile("127.0.0.55", "config.txt"));
        // The clip, message and logo lines of the new config carry its quoted name, and the
        // default config's first logo is written as an empty quoted name.
        for (String line : Arrays.asList("config \"Evening\" clip other_file.mpg", "config \"Evening\" message Good evening",
                "config \"Evening\" logo_first_filename logo filename 2.aai", "logo_first_filename \"\"",
                "schedule_monday 00:00-18:00, 18:00-24:00 \"Evening\"", "sync_enabled 1", "key_unlock_sequence 5555")) {
            assertTrue(line + " in\n" + config, config.contains("\n" + line + "\n"));
        }
        // The Extra page's text goes after an "# Extra settings" header at the end of the file.
        assertTrue(config, config.endsWith("\n# Extra settings\n\nvolume 3\n"));
    }

    @Test
    public void refusesInvalidInputNamingThePage() throws Exception {
        Window settings = openMockConfiguration("127.0.0.56", "");
        JTextField unlock = after(settings, "Unlock sequence:", JTextField.class);
        setText(unlock, "12a");
        // Each field error names its page and the field label before the message.
        assertSaveRefused(settings, "Invalid settings on the page \"Misc\":\nUnlock sequence: must be a sequence of digits.");
        setText(unlock, "12");
        JTextField monday = after(settings, "Monday:", JTextField.class);
        setText(monday, "09:00-10:00 \"Nowhere\"");
        assertSaveRefused(settings, "Invalid settings on the page \"Schedule\":\nMonday: There is no config named \"Nowhere\".");
        setText(monday, "09:00-10:00");
        // Sync without a server conflicts with Monday's non-default schedule, and that error names
        // no page.
        click(settings, "Synchronize playback with other devices");
        click(settings, "Without a server");
        assertSaveRefused(settings, "The settings do not agree with each other: Sync without a server needs the"
                + " default schedule on every day.");
        // None of the refused saves wrote anything.
        assertFalse(mockFile("127.0.0.56", "config.txt").exists());
    }

    /**
     * After a refused save the Save changes button stays enabled, so the edits are still pending.
     */
    private static void assertSaveRefused(Window settings, String error) throws Exception {
        click(settings, "Save changes");
        assertEquals(error, message("Error"));
        answer("Error", "OK");
        assertTrue(button(settings, "Save changes").isEnabled());
    }

    @Test
    public void discardsChangesAndAsksBeforeClosingWithUnsavedChanges() throws Exception {
        Window settings = openMockConfiguration("127.0.0.57", "key_unlock_sequence 1234\n");
        JTextField unlock = after(settings, "Unlock sequence:", JTextField.class);
        setText(unlock, "999");
        // Any edit shows the unsaved-changes label.
        assertTrue(labels(settings).contains("Changes are not saved."));
        click(settings, "Discard changes");
        answer("Discard changes", "OK");
        assertEquals("1234", unlock.getText());
        // Discarding restores the loaded value and leaves nothing to save.
        assertFalse(button(settings, "Save changes").isEnabled());

        setText(unlock, "999");
        close(settings);
        // Cancel keeps the window open with the edit.
        answer("Close window", "Cancel");
        assertTrue(settings.isShowing());
        close(settings);
        answer("Close window", "OK");
        waitFor(false, settings::isDisplayable);
        // Closing with OK drops the edit, so config.txt keeps its original text.
        assertEquals("key_unlock_sequence 1234\n", Files.read(mockFile("127.0.0.57", "config.txt")));
    }

    @Test
    public void managesConfigsAndChecksTheirNames() throws Exception {
        Window settings = openMockConfiguration("127.0.0.58", "config \"Evening\" message Hi\n");
        JComboBox<?> configs = after(settings, "Config:", JComboBox.class);
        // Index 0 is <default>, so index 1 is the config loaded from the file.
        run(() -> configs.setSelectedIndex(1));
        click(settings, "Rename...");
        input("Rename config", "Late");
        click(settings, "Duplicate...");
        // Accepting the proposed name makes the copy "Late copy".
        answer("Duplicate config", "OK");
        assertConfigNameRefused("", "The config name is empty.");
        assertConfigNameRefused("Late", "A config with this name already exists.");
        assertConfigNameRefused("Say \"hi\"", "The config name must not contain a double quote.");
        // The name has 128 characters, one over the limit.
        assertConfigNameRefused(String.join("", Collections.nCopies(128, "c")),
                "The config name is too long: at most 127 characters are allowed.");
        click(settings, "Add new...");
        answer("Add new config", "OK");
        // The default name for a new config is "New config", so a second one clashes.
        assertConfigNameRefused("New config", "A config with this name already exists.");
        run(() -> configs.setSelectedIndex(1));
        // Deletes Late and leaves its copy.
        click(settings, "Delete");
        answer("Delete config", "OK");
        assertEquals(Arrays.asList("<default>", "Late copy", "New config"), call(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < configs.getItemCount(); i++) {
                names.add(configs.getItemAt(i).toString());
            }
            return names;
        }));
        // The saved file keeps the copy's message Hi from the renamed config.
        save(settings);
        String config = Files.read(mockFile("127.0.0.58", "config.txt"));
        assertTrue(config, config.contains("\nconfig \"Late copy\" message Hi\n"));
        // Neither the deleted name nor the renamed-away name is written.
        assertFalse(config, config.contains("config \"Late\"") || config.contains("Evening"));
    }

    @Test
    public void keepsUnappliedMessageEditsWhenMessagesMoveOrGo() throws Exception {
        Window settings = openMockConfiguration("127.0.0.60", "message A\nmessage B\nmessage C\n");
        MessagesConfigSettingsPage page = call(() -> find(settings, MessagesConfigSettingsPage.class));
        JXTable messages = call(() -> find(page, JXTable.class));
        JTextArea text = after(page, "Message text:", JTextArea.class);
        // Selects B and edits its text without Apply.
        run(() -> messages.setRowSelectionInterval(1, 1));
        setText(text, "B2");
        // The button after Delete moves the selected message up, as the new order shows.
        AbstractButton up = after(page, "Delete", JButton.class);
        run(up::doClick);
        assertEquals(Arrays.asList("B2", "A", "C"), rows(messages));
        setText(text, "gone");
        click(page, "Delete");
        answer("Delete message", "OK");
        // The pending edit goes with the deleted message, and the other messages are unchanged.
        assertEquals(Arrays.asList("A", "C"), rows(messages));
    }

    /**
     * Tries a new config name in the open settings window and expects the Error dialog with this
     * text.
     */
    private static void assertConfigNameRefused(String name, String error) throws Exception {
        click(window(w -> w instanceof SettingsFrame), "Add new...");
        input("Add new config", name);
        assertEquals(error, message("Error"));
        answer("Error", "OK");
    }

    @Test
    public void resetsTheScheduleToTheDefaultAfterConfirmation() throws Exception {
        Window settings = openMockConfiguration("127.0.0.59", "schedule_sunday\nschedule_monday 09:00-10:00\n");
        tab(settings, "Schedule");
        // A schedule_sunday line with no value leaves the Sunday field empty.
        assertEquals("", after(settings, "Sunday:", JTextField.class).getText());
        click(settings, "Reset to default");
        answer("Reset schedule", "OK");
        // Monday's custom range is replaced too.
        assertEquals("00:00-24:00", after(settings, "Monday:", JTextField.class).getText());
        save(settings);
        String config = Files.read(mockFile("127.0.0.59", "config.txt"));
        assertTrue(config, config.contains("\nschedule_monday 00:00-24:00\n"));
        // Reset fills both the set day and the empty day with the whole-day range 00:00-24:00.
        assertTrue(config, config.contains("\nschedule_sunday 00:00-24:00\n"));
    }

    /** Registers a mock device with the config.txt text and opens its configuration. */
    private Window openMockConfiguration(String address, String config) throws Exception {
        startWithMockDevices();
        // An empty text writes no file, so the device starts without config.txt.
        if (!config.isEmpty()) {
            Files.write(mockFile(address, "config.txt"), config);
        }
        register(address, " | OK");
        select(address);
        click(frame, "Open device configuration");
        return window("Device " + address + " configuration");
    }

    /** Presses Save changes and waits until the settings are written. */
    private static void save(Window settings) throws Exception {
        click(settings, "Save changes");
        // Save changes becomes disabled once nothing is left to save, and the Saving data... label
        // is gone when writing ends.
        waitUntil("the settings to be saved", () -> !labels(settings).contains("Saving data...")
                && !button(settings, "Save changes").isEnabled());
    }

    private static void setText(JTextComponent field, String text) throws Exception {
        run(() -> field.setText(text));
    }

    private static void clickHeader(JXTable table, int column) throws Exception {
        run(() -> {
            JTableHeader header = table.getTableHeader();
            Rectangle cell = header.getHeaderRect(column);
            // Press and release carry the button-1 mask and the click carries none, all with a
            // click count of 1, so together they act as a single click 5 pixels inside the header
            // cell.
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                header.dispatchEvent(new MouseEvent(header, id, System.currentTimeMillis(),
                        id == MouseEvent.MOUSE_CLICKED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
                        cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
            }
        });
    }
}
