/*
 * Shows the managed devices in a filterable table, with a task pane beside it listing actions that
 * are shown or hidden as the selection changes. Each action gets this panel and calls back into
 * its public methods to read the selection, open settings, refresh, send commands or report added,
 * removed and changed devices. Device data loads and settings saves run as LongTask background
 * jobs; their results update the shared Device objects, and the table model then repaints the
 * affected row. Open settings frames are kept in a list so a device or its group never gets two
 * frames. Edits set a changed flag, and handleClose writes the list to a file only when that flag
 * is set.
 */
package com.dalrenix.manager.gui.devicelist;

import com.dalrenix.manager.gui.deviceframe.SettingsFrame;
import com.dalrenix.manager.gui.devicelist.action.AbstractDeviceListAction;
import com.dalrenix.manager.gui.devicelist.action.AssignDeviceGroupAction;
import com.dalrenix.manager.gui.devicelist.action.AssignDevicesGroupAction;
import com.dalrenix.manager.gui.devicelist.action.DeleteDeviceAction;
import com.dalrenix.manager.gui.devicelist.action.DeleteDevicesAction;
import com.dalrenix.manager.gui.devicelist.action.NewDeviceAction;
import com.dalrenix.manager.gui.devicelist.action.OpenDeviceAction;
import com.dalrenix.manager.gui.devicelist.action.OpenDeviceGroupAction;
import com.dalrenix.manager.gui.devicelist.action.OpenFilesOnDeviceAction;
import com.dalrenix.manager.gui.devicelist.action.RefreshAllDevicesAction;
import com.dalrenix.manager.gui.devicelist.action.RefreshDeviceAction;
import com.dalrenix.manager.gui.devicelist.action.RefreshDevicesAction;
import com.dalrenix.manager.gui.devicelist.action.RestartDeviceAction;
import com.dalrenix.manager.gui.devicelist.action.RestartDeviceGroupAction;
import com.dalrenix.manager.gui.devicelist.action.RestartDevicesAction;
import com.dalrenix.manager.gui.devicelist.action.UploadClipsToDeviceAction;
import com.dalrenix.manager.gui.devicelist.action.UploadClipsToDeviceGroupAction;
import com.dalrenix.manager.gui.devicelist.action.UploadClipsToDevicesAction;
import com.dalrenix.manager.gui.devicelist.action.UploadLogosToDeviceAction;
import com.dalrenix.manager.gui.devicelist.action.UploadLogosToDeviceGroupAction;
import com.dalrenix.manager.gui.devicelist.action.UploadLogosToDevicesAction;
import com.dalrenix.manager.gui.util.FixedWidthTaskPane;
import com.dalrenix.manager.gui.util.GUIResources;
import com.dalrenix.manager.gui.util.LongTask;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.gui.util.WindowUtils;
import com.dalrenix.manager.model.Device;
import com.dalrenix.manager.model.DeviceData;
import com.dalrenix.manager.model.DeviceList;
import com.dalrenix.manager.service.DeviceAccessUtils;
import com.dalrenix.manager.service.DeviceListIOUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTableHeader;
import org.jdesktop.swingx.JXTaskPaneContainer;

public class DeviceListPanel extends JPanel {
    /**
     * A relative path, so it resolves against the process's current working directory; it is used
     * both for saving and for loading the list.
     */
    private static final File DEVICE_LIST_FILE = new File("dalrenix.cfg");
    private final DeviceList deviceList;
    /**
     * Set by handleDeviceAdded, handleDeviceRemoved and handleDeviceChanged, and read by
     * handleClose to decide whether to save.
     */
    private boolean deviceListChanged;

    private DeviceListTableModel tableModel;
    private DeviceListTableColumnModel tableColumnModel;
    private JXTable table;
    private FixedWidthTaskPane actionPane;
    private final List<AbstractDeviceListAction> actions = new ArrayList<>();
    /**
     * Holds the pane component created for each action, so updateActions can show or hide it
     * without rebuilding the pane.
     */
    private final Map<AbstractDeviceListAction, Component> actionToComponent = new HashMap<>();

    /**
     * Frames stay in this list until their own close check allows closing; editSettings and
     * editGroupSettings search it for conflicts.
     */
    private List<SettingsFrame> openedSettingsFrames = new ArrayList<>();
    /** Devices whose data loads for a settings frame; a second request for one of them is dropped. */
    private Set<Device> devicesLoadingSettings = new HashSet<>();

    /**
     * Created with a zero delay and not started; only setAutoRefreshSetting gives it a period and
     * starts it.
     */
    private Timer autoRefreshTimer;

    public DeviceListPanel() {
        super(new BorderLayout());
        deviceList = new DeviceList();

        JComponent tableComponent = initializeTableComponent();
        JComponent actionsComponent = initializeActionsComponent();

        add(tableComponent, BorderLayout.CENTER);
        add(actionsComponent, BorderLayout.WEST);
        setBorder(BorderFactory.createEmptyBorder(0, 1, 1, 1));

        // A one-shot listener: the first time the panel becomes showing, it moves focus to the
        // table and then removes itself, so later show or hide changes do not take focus again.
        addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                    table.requestFocusInWindow();
                    removeHierarchyListener(this);
                }
            }
        });

        // The timer fires its own RefreshAllDevicesAction bound to this panel, separate from the
        // instance placed in the action pane.
        autoRefreshTimer = new Timer(0, new RefreshAllDevicesAction(this));
    }

    public boolean isDeviceListChanged() {
        return deviceListChanged;
    }

    private JComponent initializeTableComponent() {
        tableColumnModel = new DeviceListTableColumnModel();
        tableModel = new DeviceListTableModel(deviceList, tableColumnModel);

        // The header and the table share one column model, so header cells line up with the
        // registered columns.
        JTableHeader tableHeader = new JXTableHeader(tableColumnModel);

        table = new JXTable();
        table.setModel(tableModel);
        // The column model is set after the model: when JTable auto-creates columns, setModel
        // rebuilds the columns of whatever column model is installed, so this order keeps the
        // registered columns.
        table.setColumnModel(tableColumnModel);
        table.setTableHeader(tableHeader);
        table.setColumnControlVisible(true);
        table.setFillsViewportHeight(true);

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent ev) {
                handleSelectionEvent();
            }
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                handleMouseClickedEvent(e);
            }
        });

        return new JScrollPane(table);
    }

    private void handleMouseClickedEvent(MouseEvent e) {
        // Only a double click while exactly one row is selected opens the single-device settings;
        // double clicks during a multi-row selection do nothing.
        if (e.getClickCount() == 2 && getSelectedDeviceCount() == 1) {
            editSettings(getSelectedDevice());
        }
    }

    private JComponent initializeActionsComponent() {
        final ImageIcon backgroundImage = GUIResources.getInstance().getResourcedIcon("LogoIcon");

        //a subclass to draw the background image onto 
        JXTaskPaneContainer actionPaneContainer = new JXTaskPaneContainer() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);

                int w;
                int h;
                int x;
                int y;
                // A wide image is scaled down to the container width, keeping its aspect ratio,
                // and placed at the bottom. For example, a 400x100 image in a 200x600 container is
                // drawn at 200x50 at y=550. Otherwise it is drawn at natural size, centred, with
                // the bottom gap equal to the side gap: a 100x80 image in a 200x600 container gets
                // x=50 and y=600-80-50=470.
                if (backgroundImage.getIconWidth() > getWidth()) {
                    w = getWidth();
                    h = backgroundImage.getIconHeight() * w / backgroundImage.getIconWidth();
                    x = 0;
                    y = getHeight() - h;
                } else {
                    w = backgroundImage.getIconWidth();
                    h = backgroundImage.getIconHeight();
                    x = (getWidth() - w) / 2;
                    y = getHeight() - h - x;
                }
                g.drawImage(backgroundImage.getImage(), x, y, w, h, null);
            }
        };
        actionPane = new FixedWidthTaskPane();
        actionPane.setTitle(T.t("DeviceList.title"));
        actionPaneContainer.add(actionPane);

        actions.add(new OpenDeviceAction(this));
        actions.add(new OpenDeviceGroupAction(this));
        actions.add(new OpenFilesOnDeviceAction(this, getTopLevelAncestor()));
        actions.add(new UploadClipsToDeviceAction(this, getTopLevelAncestor()));
        actions.add(new UploadClipsToDeviceGroupAction(this, getTopLevelAncestor()));
        actions.add(new UploadClipsToDevicesAction(this, getTopLevelAncestor()));
        actions.add(new UploadLogosToDeviceAction(this, getTopLevelAncestor()));
        actions.add(new UploadLogosToDevicesAction(this, getTopLevelAncestor()));
        actions.add(new UploadLogosToDeviceGroupAction(this, getTopLevelAncestor()));
        actions.add(new NewDeviceAction(this));
        actions.add(new DeleteDeviceAction(this));
        actions.add(new DeleteDevicesAction(this));
        actions.add(new AssignDeviceGroupAction(this));
        actions.add(new AssignDevicesGroupAction(this));
        actions.add(new RefreshDeviceAction(this));
        actions.add(new RefreshDevicesAction(this));
        actions.add(new RefreshAllDevicesAction(this));
        actions.add(new RestartDeviceAction(this));
        actions.add(new RestartDevicesAction(this));
        actions.add(new RestartDeviceGroupAction(this));
        // The order of the actions list is the order of the entries in the pane.
        for (AbstractDeviceListAction action : actions) {
            Component component = actionPane.add(action);
            actionToComponent.put(action, component);
        }
        // Runs before updateActions hides any entry, so the measured content still includes every
        // action.
        actionPane.setFixedWidthToFitCurrentContent();
        updateActions();

        return actionPaneContainer;
    }

    private void handleSelectionEvent() {
        updateActions();
    }

    /**
     * Each action decides for itself, through isApplicable, whether it fits the current selection.
     * This is called again after each selection change and after each device add, remove or change
     * and list load.
     */
    private void updateActions() {
        for (AbstractDeviceListAction action : actions) {
            Component component = actionToComponent.get(action);
            component.setVisible(action.isApplicable());
        }
        //force relayout of items
        actionPane.revalidate();
    }

    /**
     * An empty group name means the device is in no group, so the result is just that device (an
     * immutable list). Otherwise the whole list is scanned and every device with an equal group
     * name is kept, the device itself included. For example, with A and B in group g1 and C in no
     * group, A gives [A, B] and C gives [C].
     */
    public List<Device> getAllDevicesInGroup(Device device) {
        if (device.getGroupName().isEmpty()) {
            return Collections.singletonList(device);
        }
        List<Device> devices = new ArrayList<>();
        for (Device currentDevice : deviceList.getDevices()) {
            if (currentDevice.getGroupName().equals(device.getGroupName())) {
                devices.add(currentDevice);
            }
        }
        return devices;
    }

    /**
     * A non-empty group name is required, and this is checked only when assertions are enabled.
     * The device itself is part of devicesToDeployConfig, which later lets editSettings recognise
     * this frame as a group frame.
     */
    public void editGroupSettings(final Device device) {
        assert !device.getGroupName().isEmpty();

        //are there other devices from this group?
        final List<Device> devicesToDeployConfig = getAllDevicesInGroup(device);

        //check if settings frame for this group (or device in this group) is already opened
        for (SettingsFrame settingsFrame : openedSettingsFrames) {
            // Frames are matched by identity. If the frame for this exact device is a group frame,
            // it is brought forward; if it is a single-device frame, an error is shown. In both
            // cases no new frame is opened.
            if (settingsFrame.getDevice() == device) {
                if (!settingsFrame.getDevicesToDeployConfig().isEmpty()) {
                    WindowUtils.frameToFront(settingsFrame);
                } else {
                    JOptionPane.showMessageDialog(this, T.t("DeviceList.Error.alreadyOpenedSingle"), T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
                }
                return;
            } else if (settingsFrame.getDevicesToDeployConfig().contains(device)
                    || devicesToDeployConfig.contains(settingsFrame.getDevice())) {
                JOptionPane.showMessageDialog(this, T.t("DeviceList.Error.alreadyOpenedSameGroup"), T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // do the edit
        doEditSettings(device, devicesToDeployConfig);
    }

    /**
     * This mirrors editGroupSettings from the single-device side. A single-device frame for this
     * device is brought forward; a group frame for it, or any group frame whose deploy list holds
     * it, gives an error instead.
     */
    public void editSettings(final Device device) {
        //check if settings frame for this device is already opened
        //check if settings frame for this group is already opened
        for (SettingsFrame settingsFrame : openedSettingsFrames) {
            if (settingsFrame.getDevice() == device) {
                if (settingsFrame.getDevicesToDeployConfig().isEmpty()) {
                    WindowUtils.frameToFront(settingsFrame);
                } else {
                    JOptionPane.showMessageDialog(this, T.t("DeviceList.Error.alreadyOpenedGroup"), T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
                }
                return;
            } else if (settingsFrame.getDevicesToDeployConfig().contains(device)) {
                JOptionPane.showMessageDialog(this, T.t("DeviceList.Error.alreadyOpenedSameGroup"), T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // do the edit
        doEditSettings(device, Collections.<Device>emptyList());
    }

    private void doEditSettings(final Device device, final List<Device> devicesToDeployConfig) {
        // The checks against openedSettingsFrames cannot see a request still loading, because a
        // frame is added only after its data arrives; this set covers that gap.
        if (!devicesLoadingSettings.add(device)) {
            return;
        }
        loadDeviceData(device, new Runnable() {
            @Override
            public void run() {
                // Both outcomes remove the device from the loading set first, so a later request
                // for it can start whether loading succeeded or failed.
                devicesLoadingSettings.remove(device);
                showSettingsFrame(device, devicesToDeployConfig);
            }
        }, new Runnable() {
            @Override
            public void run() {
                devicesLoadingSettings.remove(device);
                JOptionPane.showMessageDialog(DeviceListPanel.this, T.t("DeviceList.Error.noSettings"), T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    private void showSettingsFrame(final Device device, final List<Device> devicesToDeployConfig) {
        final SettingsFrame settingsFrame = new SettingsFrame(device, devicesToDeployConfig);
        // Closing is left to the listener below: if isCloseAllowed returns false, the frame stays
        // open and stays in openedSettingsFrames.
        settingsFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        settingsFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent ev) {
                if (settingsFrame.isCloseAllowed()) {
                    openedSettingsFrames.remove(settingsFrame);
                    settingsFrame.dispose();
                }
            }
        });
        openedSettingsFrames.add(settingsFrame);
        settingsFrame.setVisible(true);
    }

    public DeviceList getDeviceList() {
        return deviceList;
    }

    public int getSelectedDeviceCount() {
        return table.getSelectedRowCount();
    }

    public Device getSelectedDevice() {
        int row = table.getSelectedRow();
        // A selection is required, and this is checked only when assertions are enabled.
        assert row != -1;

        // The view row can differ from the model row when the table is filtered or sorted. The
        // model row is the position in deviceList, which is the same index the table model reads.
        row = table.getFilters().convertRowIndexToModel(row);
        return deviceList.getDevices().get(row);
    }

    public Device[] getSelectedDevices() {
        // Rows come in view order; with no selection the result is an empty array.
        int[] rows = table.getSelectedRows();

        Device[] devices = new Device[rows.length];
        for (int i = 0; i < rows.length; ++i) {
            int row = rows[i];
            row = table.getFilters().convertRowIndexToModel(row);
            devices[i] = deviceList.getDevices().get(row);
        }
        return devices;
    }

    public void handleDeviceAdded(Device device) {
        deviceListChanged = true;
        // The data refresh starts first and marks the row as querying; the full data change
        // afterwards makes the new row appear.
        refreshDevice(device);

        tableModel.fireTableDataChanged();
        int row = tableModel.getRowByDevice(device);
        // The row is -1 if the device is not in the list, and then the selection is left alone.
        // Otherwise the model row is converted to its view position, selected as the only row and
        // scrolled into view.
        if (row != -1) {
            row = table.getFilters().convertRowIndexToView(row);
            table.setRowSelectionInterval(row, row);
            table.scrollRowToVisible(row);
        }
        updateActions();
    }

    public void handleDeviceRemoved() {
        deviceListChanged = true;

        tableModel.fireTableDataChanged();
        updateActions();
    }

    public void handleDeviceChanged(final Device device) {
        deviceListChanged = true;

        // The selected view rows are saved before the full data change and then re-added, on the
        // assumption that the row order in the view stays the same.
        int[] selectedRows = table.getSelectedRows();
        tableModel.fireTableDataChanged();
        for (int row : selectedRows) {
            table.getSelectionModel().addSelectionInterval(row, row);
        }
        updateActions();

        // A null value here is what loadDeviceData stores after a failed load.
        if (device.getDeviceData() == null) {
            //device data cannot be loaded -- do not save on update
            return;
        }

        new LongTask<Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                DeviceAccessUtils.saveDeviceSettings(device, device.getDeviceData().getDeviceSettings());
                return null;
            }

            @Override
            protected void doneOK(Void result) {
                // do nothing
            }

            @Override
            protected void doneError(Throwable ex) {
                JOptionPane.showMessageDialog(DeviceListPanel.this, T.t("DeviceList.Error.errorSavingData", ex.getMessage()), T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
                // After a failed save the device is reloaded, so its status and data reflect the
                // device again rather than the unsaved edit.
                refreshDevice(device);
            }
        }.execute();
    }

    public void handleClose() {
        if (deviceListChanged) {
            saveDeviceListToFile();
        }
    }

    public void refreshDevice(final Device device) {
        // A plain reload with no callbacks; success or failure shows only in the Status column.
        loadDeviceData(device, null, null);
    }

    private void loadDeviceData(final Device device, final Runnable successAction, final Runnable failureAction) {
        // The querying status is shown and the row repainted before the background load starts.
        device.setStatus(T.t("DeviceList.Status.quering"));
        tableModel.fireDeviceUpdated(device);

        new LongTask<DeviceData>() {
            @Override
            protected DeviceData doInBackground() throws Exception {
                return DeviceAccessUtils.loadDeviceData(device);
            }

            @Override
            protected void doneOK(DeviceData result) {
                device.setStatus(T.t("DeviceList.Status.ok"));
                // On success the status and data are set before the row is repainted and before
                // the callback runs, so the callback sees the new data.
                device.setDeviceData(result);
                tableModel.fireDeviceUpdated(device);
                if (successAction != null) {
                    successAction.run();
                }
            }

            @Override
            protected void doneError(Throwable ex) {
                device.setStatus(T.t("DeviceList.Status.error", ex.getMessage()));
                // On failure the data is cleared to null, and the status text carries the
                // exception message.
                device.setDeviceData(null);
                tableModel.fireDeviceUpdated(device);
                if (failureAction != null) {
                    failureAction.run();
                }
            }
        }.execute();
    }

    public void sendCommandToDevice(final Device device, final String command) {
        // Success is silent; on failure an error dialog is shown, anchored to the top-level
        // window.
        new LongTask<Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                DeviceAccessUtils.sendCommandToDevice(device, command);
                return null;
            }

            @Override
            protected void doneOK(Void result) {
                // do nothing
            }

            @Override
            protected void doneError(Throwable ex) {
                JOptionPane.showMessageDialog(getTopLevelAncestor(), T.t("SettingsFrame.errorSavingData", ex.getMessage()), T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
            }
        }.execute();
    }

    public void saveDeviceListToFile() {
        // A failed write is reported in a dialog and is not passed on to the caller.
        try {
            DeviceListIOUtils.saveDeviceListToFile(deviceList, DEVICE_LIST_FILE);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, T.t("DeviceList.errorSavingList", ex.getMessage()), T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void loadDeviceListFromFile() {
        // If no file exists, the current list is kept unchanged.
        if (!DEVICE_LIST_FILE.exists()) {
            return; //nothing to do
        }

        try {
            DeviceList newList = DeviceListIOUtils.loadDeviceListFromFile(DEVICE_LIST_FILE);

            // The list is cleared only after the file has been read, so a read failure leaves the
            // current list in place. The same DeviceList object is refilled, so the table model
            // keeps pointing at it, and a background refresh starts for each loaded device.
            deviceList.clear();
            for (Device device : newList.getDevices()) {
                deviceList.addDevice(device);
                refreshDevice(device);
            }
            tableModel.fireTableDataChanged();
            updateActions();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, T.t("DeviceList.errorLoadingList", ex.getMessage()), T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void setAutoRefreshSetting(int autoRefreshPeriodSec) {
        // The timer is stopped first, so a new period replaces the old one. A period of zero or
        // less leaves auto-refresh off. For example, 30 seconds sets both the first and the repeat
        // delay to 30000 ms.
        autoRefreshTimer.stop();
        if (autoRefreshPeriodSec > 0) {
            int delay = autoRefreshPeriodSec * 1000;
            autoRefreshTimer.setInitialDelay(delay);
            autoRefreshTimer.setDelay(delay);
            autoRefreshTimer.setRepeats(true);
            autoRefreshTimer.start();
        }
    }

    public void adjustLayout(Dimension frameSize) {
        tableColumnModel.adjustLayout(frameSize);
    }

}
