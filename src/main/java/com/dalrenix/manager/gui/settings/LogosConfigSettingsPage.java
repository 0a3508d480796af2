/*
 * Edits a device config's two logos side by side, each in a LogoEditor. A LogoEditor has a
 * checkbox that enables the logo and a group of controls for file name, corner, horizontal and
 * vertical space ranges as percentages, and two seconds values. loadConfig fills both editors from
 * config.firstLogo and config.secondLogo with data-change events switched off. fillConfig checks
 * each editor and writes it back, and it wraps any ApplyException in a message that names the
 * failing logo. A disabled logo is stored with an empty file name, and an empty file name on load
 * clears the checkbox.
 */
package com.dalrenix.manager.gui.settings;

import com.dalrenix.manager.gui.util.ApplyException;
import com.dalrenix.manager.gui.util.DeepEnablingPanel;
import com.dalrenix.manager.gui.util.LayoutUtils;
import com.dalrenix.manager.gui.util.PercentageEditor;
import com.dalrenix.manager.gui.util.SecondsEditor;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.DeviceSettings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public final class LogosConfigSettingsPage extends ConfigSettingsPage {
    private final LogoEditor firstLogoEditor;
    private final LogoEditor secondLogoEditor;

    /**
     * A non-static inner class, so it can call the enclosing page's createCheckBox,
     * createComboBox, getDataChangeFiringListener and getAvailableLogoFileNames.
     */
    private final class LogoEditor {
        private final JPanel mainPanel;
        private final JCheckBox logoEnabledCheckBox;
        /**
         * The checkbox listener enables or disables this panel as a whole.
         */
        private final DeepEnablingPanel optionsPanel;
        /**
         * Holds plain file-name strings, which fillLogo casts back to String.
         */
        private final JComboBox fileNameComboBox;
        /**
         * Holds CornerComboBoxObject wrappers, not Corner values directly.
         */
        private final JComboBox cornerComboBox;
        private final PercentageEditor spaceHorizontalMinPercentageEditor;
        private final PercentageEditor spaceHorizontalMaxPercentageEditor;
        private final PercentageEditor spaceVerticalMinPercentageEditor;
        private final PercentageEditor spaceVerticalMaxPercentageEditor;
        private final SecondsEditor showTimeSecondsEditor;
        private final SecondsEditor timeAfterSecondsEditor;

        public LogoEditor(@NotNull String enableLogoCaption, @NotNull String optionsGroupCaption) {
            logoEnabledCheckBox = createCheckBox(enableLogoCaption);
            // The box is selected before the listener is added, so this call fires no event while
            // optionsPanel is still unassigned and the listener would find it null.
            logoEnabledCheckBox.setSelected(true);
            logoEnabledCheckBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent ev) {
                    // Swing fires ItemEvent only on a real state change, so calling setSelected
                    // with the current state leaves the panel's enabled state as it is.
                    optionsPanel.setEnabled(logoEnabledCheckBox.isSelected());
                }
            });
            fileNameComboBox = createComboBox();
            cornerComboBox = createComboBox();
            // Adds one entry per Corner constant in declaration order; loadLogo's assert relies on
            // every constant being present.
            for (DeviceSettings.Config.Logo.Corner corner : DeviceSettings.Config.Logo.Corner.values()) {
                cornerComboBox.addItem(new CornerComboBoxObject(corner));
            }
            // Starts with no corner selected; loadLogo selects the logo's corner.
            cornerComboBox.setSelectedIndex(-1);
            spaceHorizontalMinPercentageEditor = new PercentageEditor(getDataChangeFiringListener());
            spaceHorizontalMaxPercentageEditor = new PercentageEditor(getDataChangeFiringListener());
            spaceVerticalMinPercentageEditor = new PercentageEditor(getDataChangeFiringListener());
            spaceVerticalMaxPercentageEditor = new PercentageEditor(getDataChangeFiringListener());
            showTimeSecondsEditor = new SecondsEditor(0, getDataChangeFiringListener());
            timeAfterSecondsEditor = new SecondsEditor(0, getDataChangeFiringListener());

            optionsPanel = new DeepEnablingPanel();
            JComponent groupBox = LayoutUtils.createVerticalGroupBox(optionsPanel, optionsGroupCaption);
            groupBox.setLayout(new GridBagLayout());
            // Rows 0 and 1 hold the file-name label and combo box, both spanning the two columns
            // used by addSetting rows.
            groupBox.add(new JLabel(T.t("Settings.Logos.fileName")), new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            groupBox.add(fileNameComboBox, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
            // Setting rows start at 2 because the file-name rows take 0 and 1.
            int y = 2;
            y = addSetting(groupBox, y, T.t("Settings.Logos.corner"), cornerComboBox);
            y = addSetting(groupBox, y, T.t("Settings.Logos.spaceHorizontalMin"), spaceHorizontalMinPercentageEditor);
            y = addSetting(groupBox, y, T.t("Settings.Logos.spaceHorizontalMax"), spaceHorizontalMaxPercentageEditor);
            y = addSetting(groupBox, y, T.t("Settings.Logos.spaceVerticalMin"), spaceVerticalMinPercentageEditor);
            y = addSetting(groupBox, y, T.t("Settings.Logos.spaceVerticalMax"), spaceVerticalMaxPercentageEditor);
            y = addSetting(groupBox, y, T.t("Settings.Logos.showTimeSeconds"), showTimeSecondsEditor);
            // The returned row index is not needed after the last setting.
            addSetting(groupBox, y, T.t("Settings.Logos.timeAfterSeconds"), timeAfterSecondsEditor);

            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            // The checkbox sits in the first row and the options panel, which the group box was
            // built from, sits below it.
            addHorizontalComponent(mainPanel, logoEnabledCheckBox);
            addHorizontalComponent(mainPanel, optionsPanel);
        }

        /**
         * Puts the caption in column 0 and the control in column 1, 10 pixels to its right, on row
         * y, and returns y + 1. For example, the corner row goes at 2 and the next setting gets 3.
         */
        private int addSetting(@NotNull JComponent parent, int y, @NotNull String caption, @NotNull JComponent component) {
            parent.add(new JLabel(caption), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            parent.add(component, new GridBagConstraints(1, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
            return y + 1;
        }

        public Component getComponent() {
            return mainPanel;
        }

        /**
         * Values are read and set on logo in order: file name, corner, horizontal range, vertical
         * range, then the two seconds values. The first failing check throws and skips the rest.
         */
        public void fillLogo(DeviceSettings.Config.Logo logo) throws ApplyException {
            if (logoEnabledCheckBox.isSelected()) {
                // This fails when the logo is enabled but no file is chosen. For example, after
                // loading a stored name that is missing from the available list, the box is
                // checked but nothing is selected until the user picks a file.
                if (fileNameComboBox.getSelectedIndex() == -1) {
                    throw new ApplyException(T.t("Settings.Logos.Error.fileNameNotSelected"));
                }
                logo.setFileName((String)fileNameComboBox.getSelectedItem());
            } else {
                // An empty file name marks the logo as disabled, which is how loadLogo reads it
                // back.
                logo.setFileName("");
            }
            // The corner and all the values below are written even for a disabled logo.
            logo.setCorner(((CornerComboBoxObject)cornerComboBox.getSelectedItem()).getCorner());
            // Each editor gets its caption plus a space, the same prefix form the range errors
            // below put before their messages.
            logo.setSpaceHorizontalMin(spaceHorizontalMinPercentageEditor.getData(T.t("Settings.Logos.spaceHorizontalMin") + " "));
            logo.setSpaceHorizontalMax(spaceHorizontalMaxPercentageEditor.getData(T.t("Settings.Logos.spaceHorizontalMax") + " "));
            // Only max strictly below min fails. With min 30 and max 20 the error reports 30; with
            // min 20 and max 20 the check passes.
            if (logo.getSpaceHorizontalMax().getValue() < logo.getSpaceHorizontalMin().getValue()) {
                throw new ApplyException(
                        T.t("Settings.Logos.spaceHorizontalMax") + " " +
                                T.t("Settings.Error.maxLessThanMin", logo.getSpaceHorizontalMin().getValue()));
            }
            logo.setSpaceVerticalMin(spaceVerticalMinPercentageEditor.getData(T.t("Settings.Logos.spaceVerticalMin") + " "));
            logo.setSpaceVerticalMax(spaceVerticalMaxPercentageEditor.getData(T.t("Settings.Logos.spaceVerticalMax") + " "));
            if (logo.getSpaceVerticalMax().getValue() < logo.getSpaceVerticalMin().getValue()) {
                throw new ApplyException(
                        T.t("Settings.Logos.spaceVerticalMax") + " " +
                                T.t("Settings.Error.maxLessThanMin", logo.getSpaceVerticalMin().getValue()));
            }
            logo.setShowTimeSeconds(showTimeSecondsEditor.getData(T.t("Settings.Logos.showTimeSeconds") + " "));
            logo.setTimeAfterSeconds(timeAfterSecondsEditor.getData(T.t("Settings.Logos.timeAfterSeconds") + " "));
        }

        /**
         * The file list is rebuilt from the currently available names on every load, and the
         * selection is cleared first, so a stored name that is not found leaves nothing selected.
         */
        public void loadLogo(DeviceSettings.Config.Logo logo) {
            List<String> logoFileNames = getAvailableLogoFileNames();
            fileNameComboBox.removeAllItems();
            for (String logoFileName : logoFileNames) {
                fileNameComboBox.addItem(logoFileName);
            }
            fileNameComboBox.setSelectedIndex(-1);
            // A non-empty name enables the logo and is matched exactly against the available
            // names.
            if (!logo.getFileName().isEmpty()) {
                logoEnabledCheckBox.setSelected(true);
                for (int i = 0; i < fileNameComboBox.getItemCount(); i++) {
                    if (fileNameComboBox.getItemAt(i).equals(logo.getFileName())) {
                        fileNameComboBox.setSelectedIndex(i);
                        break;
                    }
                }
            } else {
                logoEnabledCheckBox.setSelected(false);
            }
            // The corner is matched by enum identity. The assert holds because the constructor
            // added every Corner constant.
            cornerComboBox.setSelectedIndex(-1);
            for (int i = 0; i < cornerComboBox.getItemCount(); i++) {
                if (((CornerComboBoxObject)cornerComboBox.getItemAt(i)).getCorner() == logo.getCorner()) {
                    cornerComboBox.setSelectedIndex(i);
                    break;
                }
            }
            assert (cornerComboBox.getSelectedIndex() != -1);
            spaceHorizontalMinPercentageEditor.setData(logo.getSpaceHorizontalMin());
            spaceHorizontalMaxPercentageEditor.setData(logo.getSpaceHorizontalMax());
            spaceVerticalMinPercentageEditor.setData(logo.getSpaceVerticalMin());
            spaceVerticalMaxPercentageEditor.setData(logo.getSpaceVerticalMax());
            showTimeSecondsEditor.setData(logo.getShowTimeSeconds());
            timeAfterSecondsEditor.setData(logo.getTimeAfterSeconds());
        }

        /**
         * Lets the corner combo box show translated text through toString while still carrying the
         * enum value that fillLogo and loadLogo compare.
         */
        private final class CornerComboBoxObject {
            public final DeviceSettings.Config.Logo.Corner corner;

            public CornerComboBoxObject(DeviceSettings.Config.Logo.Corner corner) {
                this.corner = corner;
            }

            public DeviceSettings.Config.Logo.Corner getCorner() {
                return corner;
            }

            @Override
            public String toString() {
                switch (corner) {
                    case TOP_LEFT: return T.t("Settings.Logos.Corner.topLeft");
                    case TOP_RIGHT: return T.t("Settings.Logos.Corner.topRight");
                    case BOTTOM_LEFT: return T.t("Settings.Logos.Corner.bottomLeft");
                    case BOTTOM_RIGHT: return T.t("Settings.Logos.Corner.bottomRight");
                }
                // Reached for any Corner constant that has no case above, including while the
                // combo box renders it.
                throw new IllegalStateException();
            }
        }
    }

    /**
     * Both editors go in row 0. The third, empty panel has weight 1 and fills both directions, so
     * it takes all extra space and keeps the editors packed at the top left.
     */
    public LogosConfigSettingsPage() {
        firstLogoEditor = new LogoEditor(
                T.t("Settings.Logos.firstLogoEnable"),
                T.t("Settings.Logos.firstLogoOptions"));
        secondLogoEditor = new LogoEditor(
                T.t("Settings.Logos.secondLogoEnable"),
                T.t("Settings.Logos.secondLogoOptions"));
        this.setLayout(new GridBagLayout());
        this.add(firstLogoEditor.getComponent(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        // The left inset is 0 because the first editor's right inset already gives a 10-pixel gap.
        this.add(secondLogoEditor.getComponent(), new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 10), 0, 0));
        this.add(new JPanel(), new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Column 0 with a RELATIVE row, so each call places the component below the one added before
     * it.
     */
    private static void addHorizontalComponent(JComponent parent, Component component) {
        parent.add(component, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
    }

    public String getTitle() {
        return T.t("Settings.Logos.title");
    }

    protected void handleAvailableItemsInfoSet() {
    }

    protected void loadConfig(DeviceSettings.Config config) {
        // Events are off while the editors are filled, so the setters' programmatic changes are
        // not reported as data changes; they are turned back on afterwards.
        setDataChangeEventsEnabled(false);
        firstLogoEditor.loadLogo(config.firstLogo);
        secondLogoEditor.loadLogo(config.secondLogo);
        setDataChangeEventsEnabled(true);
    }

    /**
     * The first logo is checked and written before the second, so an error in the first stops
     * before the second is touched. The message is the logo's caption, a newline, then the inner
     * message.
     */
    protected void fillConfig(DeviceSettings.Config config) throws ApplyException {
        try {
            firstLogoEditor.fillLogo(config.firstLogo);
        } catch (ApplyException ex) {
            throw new ApplyException(T.t("Settings.Logos.Error.firstLogo") + "\n" + ex.getMessage());
        }
        try {
            secondLogoEditor.fillLogo(config.secondLogo);
        } catch (ApplyException ex) {
            throw new ApplyException(T.t("Settings.Logos.Error.secondLogo") + "\n" + ex.getMessage());
        }
    }
}
