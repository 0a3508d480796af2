/*
 * Main window that hosts the DeviceListPanel, with a File menu for save and exit and a
 * Configuration menu of auto-refresh periods, only one of which is selected at a time. Menu
 * actions and the window close button go through this frame to the panel. Exiting first asks for
 * confirmation; if it is accepted, the panel's handleClose runs and then the JVM exits. The
 * refresh items use SetAutoRefreshSettingAction, which is handed this frame and can call back into
 * setAutoRefreshSetting.
 */
package com.dalrenix.manager.gui;

import com.dalrenix.manager.gui.action.SetAutoRefreshSettingAction;
import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.gui.util.WindowUtils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXFrame;

public class MainFrame extends JXFrame {

    /**
     * Periods are in seconds, shortest first, and this order is the order of the menu items; 5*60
     * is 300 seconds. Being static, the T.t labels are evaluated once, when the class is loaded.
     */
    private static SetAutoRefreshSettingAction.Params[] autoRefreshParamsList = new SetAutoRefreshSettingAction.Params[] {
            new SetAutoRefreshSettingAction.Params(1,  T.t("MainFrame.AutoRefreshSettings.everySecond")),
            new SetAutoRefreshSettingAction.Params(5,  T.t("MainFrame.AutoRefreshSettings.every5Seconds")),
            new SetAutoRefreshSettingAction.Params(10, T.t("MainFrame.AutoRefreshSettings.every10Seconds")),
            new SetAutoRefreshSettingAction.Params(30, T.t("MainFrame.AutoRefreshSettings.every30Seconds")),
            new SetAutoRefreshSettingAction.Params(60, T.t("MainFrame.AutoRefreshSettings.everyMinute")),
            new SetAutoRefreshSettingAction.Params(5*60, T.t("MainFrame.AutoRefreshSettings.every5Minutes")),
            new SetAutoRefreshSettingAction.Params(10*60, T.t("MainFrame.AutoRefreshSettings.every10Minutes")),
            new SetAutoRefreshSettingAction.Params(30*60, T.t("MainFrame.AutoRefreshSettings.every30Minutes")),
            new SetAutoRefreshSettingAction.Params(60*60, T.t("MainFrame.AutoRefreshSettings.everyHour"))
    };

    private DeviceListPanel deviceListPanel;

    public MainFrame() {
        setTitle(T.t("MainFrame.title"));

        WindowUtils.initializeFrameIcons(this);

        // The listener below decides on closing; without DO_NOTHING_ON_CLOSE the frame would be
        // hidden before the confirmation is shown.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(WindowEvent ev){
                performExitAction();
            }
        });

        // Set the window size.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Three quarters of the screen in each direction, e.g. 1920x1080 gives 1440x810.
        setSize(screenSize.width * 3/4, screenSize.height * 3/4);

        // Center the window.
        setLocationRelativeTo(null);

        deviceListPanel = new DeviceListPanel();
        getContentPane().add(deviceListPanel);
        // Runs after setSize so the panel lays itself out for the frame's final size.
        deviceListPanel.adjustLayout(getSize());

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu(T.t("MainMenu.file"));
        fileMenu.add(new SaveAction());
        fileMenu.addSeparator();
        fileMenu.add(new ExitAction());
        menuBar.add(fileMenu);

        JMenu configurationMenu = new JMenu(T.t("MainMenu.configuration"));
        JMenu autoRefreshMenu = new JMenu(T.t("MainMenu.autoRefreshStatus"));
        ButtonGroup autoRefreshButtonGroup = new ButtonGroup();

        // Disabled auto-refresh setting.
        JRadioButtonMenuItem autoRefreshDisabledItem = new JRadioButtonMenuItem(new SetAutoRefreshSettingAction(this,
                new SetAutoRefreshSettingAction.Params(-1, T.t("MainMenu.AutoRefreshStatus.disabled"))));
        // setSelected fires no action event, so this only marks disabled as the first choice shown
        // in the menu; it sends nothing to the panel.
        autoRefreshDisabledItem.setSelected(true);
        // The button group keeps only one period selected, including the disabled item.
        autoRefreshButtonGroup.add(autoRefreshDisabledItem);
        autoRefreshMenu.add(autoRefreshDisabledItem);

        autoRefreshMenu.addSeparator();

        // All other auto-refresh settings.
        for (SetAutoRefreshSettingAction.Params params : autoRefreshParamsList) {
            JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(new SetAutoRefreshSettingAction(this, params));
            autoRefreshButtonGroup.add(menuItem);
            autoRefreshMenu.add(menuItem);
        }

        configurationMenu.add(autoRefreshMenu);
        menuBar.add(configurationMenu);

        setJMenuBar(menuBar);
    }

    /**
     * Receives a period in seconds from the menu actions, with -1 meaning disabled, and passes it
     * to the panel unchanged.
     */
    public void setAutoRefreshSetting(int autoRefreshPeriodSec) {
        deviceListPanel.setAutoRefreshSetting(autoRefreshPeriodSec);
    }

    public void loadDeviceListFromFile() {
        deviceListPanel.loadDeviceListFromFile();
    }

    private void performSaveAction() {
        deviceListPanel.saveDeviceListToFile();
    }

    private void performExitAction() {
        int result = JOptionPane.showConfirmDialog(this, T.t("MainFrame.exitConfirmation"),
                T.t("MainFrame.ExitChoice.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        // Cancel and closing the dialog both return something other than OK_OPTION, and either one
        // leaves the application running.
        if (result != JOptionPane.OK_OPTION)
            return;
        // The panel gets its close handling before System.exit ends the JVM.
        deviceListPanel.handleClose();
        System.exit(0);
    }

    /**
     * Menu item that leads to the same confirmed exit as the window close button.
     */
    private class ExitAction extends AbstractAction {
        public ExitAction() {
            super(T.t("MainFrame.exitAction"));
        }
        public void actionPerformed(ActionEvent e) {
            performExitAction();
        }
    }

    /**
     * Menu item that saves the device list through the panel, with no confirmation.
     */
    private class SaveAction extends AbstractAction {
        public SaveAction() {
            super(T.t("MainFrame.saveAction"));
        }
        public void actionPerformed(ActionEvent e) {
            performSaveAction();
        }
    }
}
