package com.dalrenix.manager.gui;

import static org.junit.Assert.assertEquals;

import com.dalrenix.manager.support.DeviceStub;
import com.dalrenix.manager.support.Files;
import com.dalrenix.manager.support.Gui;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.JXTable;
import org.junit.Test;

/** The settings window of a device or of a device group, with its pages. */
public class SettingsWindowTest extends Gui {

    @Test
    public void sortsTheAvailableClipsByFileName() throws Exception {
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
            clickHeader(available, 0);
            List<String> names = new ArrayList<>();
            for (String row : rows(available)) {
                names.add(row.substring(0, row.indexOf(" | ")));
            }
            assertEquals(Arrays.asList("a.avi", "b.avi", "c.avi", "d.avi", "e.avi"), names);
        }
    }

    private static void clickHeader(JXTable table, int column) throws Exception {
        run(() -> {
            JTableHeader header = table.getTableHeader();
            Rectangle cell = header.getHeaderRect(column);
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                header.dispatchEvent(new MouseEvent(header, id, System.currentTimeMillis(),
                        id == MouseEvent.MOUSE_CLICKED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
                        cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
            }
        });
    }
}
