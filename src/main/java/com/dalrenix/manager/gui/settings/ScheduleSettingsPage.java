/*
 * Edits the weekly schedule, one row per DeviceSettings.DayOfWeek value, each row a check box plus
 * a text field of schedule text. loadSettings turns each day's interval list into text through
 * ScheduleParser. fillSettings parses every row back and checks each interval's config name
 * against the names from configNamesProvider, stopping at the first failing day. A reset button
 * can replace all days with the default schedule after a confirmation, but only when some day
 * differs from that default or fails to parse. Row widgets come from the page's factories, so
 * edits are reported through the inherited change-event gate.
 */
package com.dalrenix.manager.gui.settings;

import com.dalrenix.manager.gui.util.ApplyException;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.DeviceSettings;
import com.dalrenix.manager.model.ScheduleParser;
import com.dalrenix.manager.model.exception.StringValueParseException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Settings page for editing device's weekly schedule.
 */
public final class ScheduleSettingsPage extends GlobalSettingsPage {
    /**
     * A non-static inner class, so it uses the outer page's widget factories and its change-event
     * switch.
     */
    private final class ScheduleDayEditor {
        private final DeviceSettings.DayOfWeek dayOfWeek;
        private final JCheckBox checkBox;
        private final JTextField textField;

        public ScheduleDayEditor(DeviceSettings.DayOfWeek dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
            checkBox = createCheckBox(getDayOfWeekName(dayOfWeek) + ":");
            // Checking an empty row pre-fills "00:00-24:00" so the day has an interval to edit.
            // Unchecking only disables the field and keeps its text, so checking the row again
            // restores the text.
            checkBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent ev) {
                    if (checkBox.isSelected()) {
                        textField.setEnabled(true);
                        if (textField.getText().isEmpty()) {
                            textField.setText("00:00-24:00");
                        }
                    } else {
                        textField.setEnabled(false);
                    }
                }
            });
            textField = createTextField();
        }

        public Component getFirstComponent() {
            return checkBox;
        }

        public Component getSecondComponent() {
            return textField;
        }

        /**
         * An empty list clears, disables and unchecks the row. Otherwise the box is checked first,
         * which may let the listener pre-fill the default text, and the parsed schedule text then
         * overwrites it.
         */
        public void setSchedule(List<DeviceSettings.ScheduleInterval> intervals) {
            if (intervals.isEmpty()) {
                textField.setText("");
                textField.setEnabled(false);
                checkBox.setSelected(false);
            } else {
                checkBox.setSelected(true);
                textField.setEnabled(true);
                textField.setText(ScheduleParser.getScheduleText(intervals));
            }
        }

        /**
         * An unchecked row yields an empty list, so the day has no intervals. A checked row with
         * blank text is an error rather than an empty day. Parse errors and unknown config names
         * are rethrown as ApplyException carrying the day name, and the first unknown name stops
         * the check.
         */
        public List<DeviceSettings.ScheduleInterval> getSchedule(Collection<String> allowedConfigNames) throws ApplyException {
            List<DeviceSettings.ScheduleInterval> intervals;

            if (!checkBox.isSelected()) {
                intervals = Collections.emptyList();
            } else {
                try {
                    if (textField.getText().trim().isEmpty()) {
                        throw new StringValueParseException(T.t("Settings.Schedule.Error.emptyLine"));
                    }

                    intervals = ScheduleParser.parseSchedule(textField.getText());
                    for (DeviceSettings.ScheduleInterval interval : intervals) {
                        if (!allowedConfigNames.contains(interval.configName)) {
                            throw new StringValueParseException(T.t("Settings.Schedule.Error.noSuchConfig", interval.configName));
                        }
                    }
                } catch (StringValueParseException ex) {
                    throw new ApplyException(T.t("Settings.Schedule.parseError",
                            getDayOfWeekName(dayOfWeek), ex.getMessage()));
                }
            }

            // Writes the parsed intervals back through setSchedule with events muted, so the field
            // shows ScheduleParser's text for them without reporting a change. This runs on every
            // successful call, including the checks made by resetToDefault.
            setDataChangeEventsEnabled(false);
            setSchedule(intervals);
            setDataChangeEventsEnabled(true);

            return intervals;
        }
    }

    /**
     * Must be set before fillSettings or the reset button runs, because both call it without a
     * null check. SettingsEditor sets it in its constructor.
     */
    private ConfigNamesProvider configNamesProvider;
    private final Map<DeviceSettings.DayOfWeek, ScheduleDayEditor> editors;
    private final JButton resetToDefaultButton;

    public ScheduleSettingsPage() {
        setLayout(new GridBagLayout());

        // A LinkedHashMap keeps the rows in the same iteration order as DayOfWeek.values(), which
        // is also the order the loops below use.
        editors = new LinkedHashMap<DeviceSettings.DayOfWeek, ScheduleDayEditor>();
        for (DeviceSettings.DayOfWeek dayOfWeek : DeviceSettings.DayOfWeek.values()) {
            ScheduleDayEditor editor = new ScheduleDayEditor(dayOfWeek);
            editors.put(dayOfWeek, editor);
            add(editor.getFirstComponent(),
                    new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));
            // Column 1 has weightx 1.0, so the text fields take the extra width while the check
            // boxes keep their natural size.
            add(editor.getSecondComponent(),
                    new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
        }

        resetToDefaultButton = new JButton(T.t("Settings.Schedule.resetToDefault"));
        resetToDefaultButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                resetToDefault();
            }
        });
        // The button, separator and description each span both columns, below all the day rows.
        add(resetToDefaultButton,
                new GridBagConstraints(0, GridBagConstraints.RELATIVE, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

        JTextArea descriptionTextArea = new JTextArea(T.t("Settings.Schedule.description"));
        descriptionTextArea.setFont(new JTextField().getFont());
        descriptionTextArea.setEditable(false);
        descriptionTextArea.setBackground(getBackground());
        descriptionTextArea.setBorder(BorderFactory.createEmptyBorder());

        add(new JSeparator(),
                new GridBagConstraints(0, GridBagConstraints.RELATIVE, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));

        // Its weighty of 1.0 absorbs the spare height and keeps the rows at the top.
        add(descriptionTextArea,
                new GridBagConstraints(0, GridBagConstraints.RELATIVE, 2, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    }

    public void setConfigNamesProvider(ConfigNamesProvider configNamesProvider) {
        this.configNamesProvider = configNamesProvider;
    }

    @Override
    public String getTitle() {
        return T.t("Settings.Schedule.title");
    }

    @Override
    protected void handleAvailableItemsInfoSet() {
    }

    @Override
    protected void loadSettings(DeviceSettings settings) {
        // Loading must not report a change.
        setDataChangeEventsEnabled(false);
        for (DeviceSettings.DayOfWeek dayOfWeek : DeviceSettings.DayOfWeek.values()) {
            editors.get(dayOfWeek).setSchedule(settings.getSchedule(dayOfWeek));
        }
        setDataChangeEventsEnabled(true);
    }

    @Override
    protected void fillSettings(DeviceSettings settings) throws ApplyException {
        // Fetched once, then checked against every day. The first day that fails stops the loop
        // and leaves the later days unwritten.
        Collection<String> allowedConfigNames = configNamesProvider.getConfigNames();
        for (DeviceSettings.DayOfWeek dayOfWeek : DeviceSettings.DayOfWeek.values()) {
            settings.setSchedule(dayOfWeek, editors.get(dayOfWeek).getSchedule(allowedConfigNames));
        }
    }

    private static String getDayOfWeekName(DeviceSettings.DayOfWeek dayOfWeek) {
        switch (dayOfWeek) {
            case MONDAY:
                return T.t("Settings.Schedule.monday");

            case TUESDAY:
                return T.t("Settings.Schedule.tuesday");

            case WEDNESDAY:
                return T.t("Settings.Schedule.wednesday");

            case THURSDAY:
                return T.t("Settings.Schedule.thursday");

            case FRIDAY:
                return T.t("Settings.Schedule.friday");

            case SATURDAY:
                return T.t("Settings.Schedule.saturday");

            case SUNDAY:
                return T.t("Settings.Schedule.sunday");

            // Throws for any DayOfWeek value not listed above.
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * A day that fails to parse makes the schedule count as non-default, so the user is still
     * asked before it is overwritten. When every day already equals the default, the method
     * returns with no dialog. The check itself goes through getSchedule, which rewrites valid rows
     * as a side effect.
     */
    private void resetToDefault() {
        Collection<String> allowedConfigNames = configNamesProvider.getConfigNames();
        boolean defaultSchedule = true;
        try {
            for (DeviceSettings.DayOfWeek dayOfWeek : DeviceSettings.DayOfWeek.values()) {
                List<DeviceSettings.ScheduleInterval> schedule = editors.get(dayOfWeek).getSchedule(allowedConfigNames);

                if (!DeviceSettings.ScheduleInterval.isDefaultSchedule(schedule)) {
                    defaultSchedule = false;
                    break;
                }
            }
        } catch (ApplyException ex) {
            defaultSchedule = false;
        }

        if (defaultSchedule) {
            return;
        }

        int result = JOptionPane.showConfirmDialog(this,
                T.t("Settings.Schedule.ResetToDefault.confirmation"),
                T.t("Settings.Schedule.ResetToDefault.confirmationTitle"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        // Cancelling or closing the dialog returns something other than OK_OPTION and leaves the
        // rows untouched.
        if (result != JOptionPane.OK_OPTION) {
            return;
        }

        // Events are not muted here, so the new text in each row is reported as a user change.
        for (DeviceSettings.DayOfWeek dayOfWeek : DeviceSettings.DayOfWeek.values()) {
            editors.get(dayOfWeek).setSchedule(
                    DeviceSettings.ScheduleInterval.createDefaultSchedule());
        }
    }
}
