/*
 * Assembles the settings tabs into one JTabbedPane and fans calls out to every page. It wires the
 * schedule page to the config page's names and gives each page the shared change listener.
 * editSettings loads a DeviceSettings object into all pages. fillSettings has each page write into
 * one object in tab order, then checks rules that span pages, and shows an error dialog and
 * returns false on the first failure.
 */
package com.dalrenix.manager.gui.settings;

import com.dalrenix.manager.gui.util.ApplyException;
import com.dalrenix.manager.gui.util.DataChangeListener;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.ClipInfo;
import com.dalrenix.manager.model.DeviceSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public final class SettingsEditor {
    private final ConfigsSettingsPage configsSettingsPage = new ConfigsSettingsPage();
    private final ScheduleSettingsPage scheduleSettingsPage = new ScheduleSettingsPage();
    /**
     * List order sets both the tab order and the order in which fillSettings asks pages to write.
     */
    private final List<GlobalSettingsPage> pages = new ArrayList<GlobalSettingsPage>(Arrays.asList(new GlobalSettingsPage[] {
            configsSettingsPage,
            scheduleSettingsPage,
            new SyncSettingsPage(),
            new MiscSettingsPage(),
            new ExtraSettingsPage()
    }));
    private final JTabbedPane tabbedPane;
    private boolean enabled;

    public SettingsEditor(DataChangeListener listener) {
        // The schedule page validates config names against the configs page, so the two are linked
        // before any settings are loaded.
        scheduleSettingsPage.setConfigNamesProvider(configsSettingsPage.getConfigNamesProvider());

        tabbedPane = new JTabbedPane();
        for (GlobalSettingsPage page : pages) {
            // Listeners are attached only after every page is constructed, so the setup of each
            // page's widgets is not reported.
            page.setListener(listener);
            tabbedPane.add(page.getTitle(), page);
        }
    }

    public void setAvailableItemsInfo(List<ClipInfo> clipsInfo, List<String> logoFileNames) {
        for (GlobalSettingsPage page : pages) {
            page.setAvailableItemsInfo(clipsInfo, logoFileNames);
        }
    }

    public boolean fillSettings(DeviceSettings deviceSettings) {
        // Stops at the first page that throws, selects its tab and shows the message. Values
        // written by earlier pages stay in deviceSettings.
        for (GlobalSettingsPage page : pages) {
            try {
                page.fillSettings(deviceSettings);
            } catch (ApplyException ex) {
                tabbedPane.setSelectedComponent(page);
                JOptionPane.showMessageDialog(
                        tabbedPane.getTopLevelAncestor(),
                        T.t("Settings.Error.invalidSettingsOnPage", page.getTitle(), ex.getMessage()),
                        T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        try {
            // Runs only after every page has written successfully.
            validateSettingsConsistency(deviceSettings);
            return true;
        } catch (ApplyException ex) {
            JOptionPane.showMessageDialog(
                    tabbedPane.getTopLevelAncestor(),
                    T.t("Settings.Error.inconsistentSettings", ex.getMessage()),
                    T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * When the editor is disabled, pages are enabled for the duration of setSettings and then
     * disabled again. When it is already enabled, it stays enabled.
     */
    public void editSettings(DeviceSettings deviceSettings) {
        boolean disable = false;
        if (!enabled) {
            setEnabled(true);
            disable = true;
        }

        for (GlobalSettingsPage page : pages) {
            page.setSettings(deviceSettings);
        }

        if (disable) {
            setEnabled(false);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        for (GlobalSettingsPage page : pages) {
            page.setEnabled(enabled);
        }
    }

    public JComponent getComponent() {
        return tabbedPane;
    }

    /**
     * With sync enabled and sync type NO_SERVER, every day must have the default schedule. The
     * first day that differs raises the error.
     */
    private static void validateSettingsConsistency(DeviceSettings deviceSettings) throws ApplyException {
        if (deviceSettings.isSyncEnabled() && deviceSettings.getSyncType() == DeviceSettings.SyncType.NO_SERVER) {
            for (DeviceSettings.DayOfWeek dayOfWeek : DeviceSettings.DayOfWeek.values()) {
                if (!DeviceSettings.ScheduleInterval.isDefaultSchedule(deviceSettings.getSchedule(dayOfWeek))) {
                    throw new ApplyException(T.t("Settings.Error.nonDefaultScheduleForNoServerSync"));
                }
            }
        }
    }
}
