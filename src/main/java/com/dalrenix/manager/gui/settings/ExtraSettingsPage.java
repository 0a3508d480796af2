/*
 * Shows the device settings' list of extra strings as editable text in a scrollable area, one
 * entry per line. loadSettings writes each entry followed by a newline. fillSettings rebuilds the
 * whole list by splitting the current text on newlines, so an entry that itself holds a newline
 * comes back as several entries.
 */
package com.dalrenix.manager.gui.settings;

import com.dalrenix.manager.gui.util.ApplyException;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.DeviceSettings;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class ExtraSettingsPage extends GlobalSettingsPage {
    private final JTextArea textArea;

    public ExtraSettingsPage() {
        textArea = createTextArea();
        JScrollPane scrollPane = new JScrollPane(textArea);
        // Adds a 10-pixel empty margin outside the scroll pane's own border instead of replacing
        // that border.
        scrollPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10, 10, 10, 10),
                scrollPane.getBorder()));
        this.setLayout(new BorderLayout());
        this.add(scrollPane, BorderLayout.CENTER);
    }

    public String getTitle() {
        return T.t("Settings.Extra.title");
    }

    /**
     * Left empty because this page's text does not use the available-items information.
     */
    protected void handleAvailableItemsInfoSet() {
    }

    protected void loadSettings(DeviceSettings settings) {
        // Each entry gets a newline after it, so ["a", "b"] becomes "a\nb\n".
        StringBuilder stringBuilder = new StringBuilder();
        for (String extra : settings.getExtras()) {
            stringBuilder.append(extra);
            stringBuilder.append("\n");
        }
        textArea.setText(stringBuilder.toString());
    }

    protected void fillSettings(DeviceSettings settings) throws ApplyException {
        // The list is cleared first so the text replaces the stored entries instead of being
        // appended to them.
        settings.getExtras().clear();
        // String.split drops trailing empty strings, so the final newline written by loadSettings
        // adds no entry. Blank lines in the middle stay as empty entries; an empty text adds none.
        if (!textArea.getText().isEmpty()) {
            settings.getExtras().addAll(Arrays.asList(textArea.getText().split("[\\n]")));
        }
    }
}
