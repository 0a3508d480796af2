/*
 * Builds the miscellaneous settings tab: a key-lock switch with an unlock-sequence field, and an
 * optional start-up info display time. loadSettings copies a DeviceSettings object into the
 * widgets with change events muted. fillSettings validates the widgets and writes them back,
 * throwing ApplyException on bad input. Each check box's own item listener enables or disables the
 * controls it governs. Every widget comes from the inherited create* factories or receives
 * getDataChangeFiringListener, so user edits reach the page listener through fireDataChanged.
 */
package com.dalrenix.manager.gui.settings;

import com.dalrenix.manager.gui.util.ApplyException;
import com.dalrenix.manager.gui.util.DeepEnablingPanel;
import com.dalrenix.manager.gui.util.LayoutUtils;
import com.dalrenix.manager.gui.util.SecondsEditor;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.DeviceSettings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class MiscSettingsPage extends GlobalSettingsPage {
    /**
     * Created in a field initializer, so it exists before the constructor body runs. Its factory
     * already attached a data-change listener, but the page listener is still null during
     * construction, so the selection below reports nothing.
     */
    private JCheckBox keyLockEnabledCheckBox = createCheckBox(T.t("Settings.Misc.keyLock"));
    private DeepEnablingPanel keyUnlockSequencePanel;
    private JTextField keyUnlockSequenceTextField;
    private JCheckBox initialInfoShowCheckBox;
    private SecondsEditor initialInfoShowTimeSecondsEditor;

    public MiscSettingsPage() {
        // Selected before the enabling listener is attached, so this initial state does not run
        // that listener.
        keyLockEnabledCheckBox.setSelected(true);
        keyLockEnabledCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ev) {
                // Reads keyUnlockSequencePanel only when the event fires. The field is assigned
                // further down the constructor, so the check box state must not change before that
                // assignment.
                keyUnlockSequencePanel.setEnabled(keyLockEnabledCheckBox.isSelected());
            }
        });

        keyUnlockSequenceTextField = createTextField();

        initialInfoShowCheckBox = createCheckBox(T.t("Settings.Misc.initialInfoShowTime"));
        initialInfoShowCheckBox.setSelected(true);
        initialInfoShowCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ev) {
                // Same ordering rule as the key-lock listener: initialInfoShowTimeSecondsEditor is
                // assigned on the next statement.
                initialInfoShowTimeSecondsEditor.setEnabled(initialInfoShowCheckBox.isSelected());
            }
        });
        // Receiving the page's firing listener lets edits in the seconds editor be muted and
        // reported like the other widgets.
        initialInfoShowTimeSecondsEditor = new SecondsEditor(1, getDataChangeFiringListener());

        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new GridBagLayout());

        JTextArea keyLockEnabledDescriptionTextArea = new JTextArea(T.t("Settings.Misc.KeyLock.description"));
        // A fresh JTextField supplies the font so the read-only description matches the input
        // fields. The matching background and empty border then make the area look like plain
        // text.
        keyLockEnabledDescriptionTextArea.setFont(new JTextField().getFont());
        keyLockEnabledDescriptionTextArea.setEditable(false);
        keyLockEnabledDescriptionTextArea.setBackground(getBackground());
        keyLockEnabledDescriptionTextArea.setBorder(BorderFactory.createEmptyBorder());

        JTextArea keyUnlockSequenceDescriptionTextArea = new JTextArea(T.t("Settings.Misc.KeyUnlockSequence.description"));
        keyUnlockSequenceDescriptionTextArea.setFont(new JTextField().getFont());
        keyUnlockSequenceDescriptionTextArea.setEditable(false);
        keyUnlockSequenceDescriptionTextArea.setBackground(getBackground());
        keyUnlockSequenceDescriptionTextArea.setBorder(BorderFactory.createEmptyBorder());

        keyUnlockSequencePanel = new DeepEnablingPanel();

        JComponent keyUnlockSequenceGroupBox = LayoutUtils.createVerticalGroupBox(keyUnlockSequencePanel, T.t("Settings.Misc.KeyLockOptions.title"));
        // The group box returned for keyUnlockSequencePanel gets a GridBagLayout so its label row
        // and its indented description stack in one column.
        keyUnlockSequenceGroupBox.setLayout(new GridBagLayout());
        Box keyUnlockSequenceBox = Box.createHorizontalBox();
        keyUnlockSequenceBox.add(new JLabel(T.t("Settings.Misc.keyUnlockSequence")));
        keyUnlockSequenceBox.add(Box.createHorizontalStrut(5));
        keyUnlockSequenceBox.add(keyUnlockSequenceTextField);
        keyUnlockSequenceGroupBox.add(keyUnlockSequenceBox,
                new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        keyUnlockSequenceGroupBox.add(keyUnlockSequenceDescriptionTextArea,
                new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 0), 0, 0));

        Box initialInfoShowTimeBox = Box.createHorizontalBox();
        initialInfoShowTimeBox.add(initialInfoShowCheckBox);
        initialInfoShowTimeBox.add(Box.createHorizontalStrut(5));
        initialInfoShowTimeBox.add(initialInfoShowTimeSecondsEditor);

        // Each add uses column 0 with GridBagConstraints.RELATIVE, so the components stack top to
        // bottom in the order they are added.
        add(keyLockEnabledCheckBox,
                new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(keyLockEnabledDescriptionTextArea,
                new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 0), 0, 0));
        add(keyUnlockSequencePanel,
                new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 0), 0, 0));
        add(new JSeparator(),
                new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
        // The only row with weighty 1.0 takes all spare height, which keeps the rows above packed
        // at the top.
        add(initialInfoShowTimeBox,
                new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    @Override
    public String getTitle() {
        return T.t("Settings.Misc.title");
    }

    /**
     * Does nothing because this page uses neither the clip list nor the logo list.
     */
    @Override
    protected void handleAvailableItemsInfoSet() {
    }

    /**
     * Events are muted so that filling the widgets from stored settings is not reported as a user
     * change.
     */
    @Override
    protected void loadSettings(DeviceSettings settings) {
        setDataChangeEventsEnabled(false);

        keyLockEnabledCheckBox.setSelected(settings.isKeyLock());
        keyUnlockSequenceTextField.setText(settings.getKeyUnlockSequence());
        // A display time of 0 means off. At 0 the box is cleared and the editor keeps its previous
        // value; at 5 the box is checked and the editor shows 5.
        if (settings.getInitialInfoShowTime() == 0) {
            initialInfoShowCheckBox.setSelected(false);
        } else {
            initialInfoShowCheckBox.setSelected(true);
            initialInfoShowTimeSecondsEditor.setData(settings.getInitialInfoShowTime());
        }

        setDataChangeEventsEnabled(true);
    }

    @Override
    protected void fillSettings(DeviceSettings settings) throws ApplyException {
        settings.setKeyLock(keyLockEnabledCheckBox.isSelected());
        settings.setKeyUnlockSequence(getKeyUnlockSequence());

        // The localized field name plus a space is passed to getData as the error text prefix.
        if (initialInfoShowCheckBox.isSelected()) {
            settings.setInitialInfoShowTime(initialInfoShowTimeSecondsEditor.getData(T.t("Settings.Misc.Error.initialInfoShowTime") + " "));
        } else {
            // Writes 0 when unchecked, the same value loadSettings reads as off.
            settings.setInitialInfoShowTime(0);
        }
    }

    /**
     * Trims the field, then requires at least one character, all in '0'..'9'. For example " 1234 "
     * returns "1234", while "12a4" or "" throws ApplyException. fillSettings calls this whether or
     * not key lock is selected, so an empty field blocks saving in both cases.
     */
    private String getKeyUnlockSequence() throws ApplyException {
        String text = keyUnlockSequenceTextField.getText().trim();

        boolean containsNonDigit = false;
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                containsNonDigit = true;
                break;
            }
        }

        if (text.isEmpty() || containsNonDigit) {
            throw new ApplyException(T.t("Settings.Misc.keyUnlockSequence") + " "
                    + T.t("Settings.Error.digitSequenceExpected"));
        } else {
            return text;
        }
    }
}
