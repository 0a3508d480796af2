/*
 * Template for actions on a selection of more than one device. actionPerformed reads the selected
 * devices once and asks the subclass hooks for an optional warning dialog. It passes that same
 * array to doWork only if no dialog is wanted or the user presses OK.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.model.Device;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractMultiSelectedDevicesAction extends AbstractDeviceListAction {

    public AbstractMultiSelectedDevicesAction(DeviceListPanel deviceListPanel, String name) {
        super(deviceListPanel, name);
    }

    @Override
    public boolean isApplicable() {
        // Two or more selected devices are required; one or none makes the action not applicable.
        return getDeviceListPanel().getSelectedDeviceCount() > 1;
    }

    public void actionPerformed(ActionEvent ev) {
        // confirm, if necessary
        Device[] devices = getDeviceListPanel().getSelectedDevices();
        Object message = getConfirmDialogMessage(devices);
        String title = getConfirmDialogTitle(devices);
        // A dialog is shown only when both hooks return non-null; if either stays null, as by
        // default, the work runs at once.
        if (message != null && title != null) {
            int result = JOptionPane.showConfirmDialog(getDeviceListPanel(), message, title,
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            // Cancel and closing the dialog both return here without calling doWork.
            if (result != JOptionPane.OK_OPTION)
                return;
        }

        // do actual work
        doWork(devices);
    }

    @Nullable
    protected String getConfirmDialogTitle(Device[] devices) {
        return null;
    }

    @Nullable
    protected Object getConfirmDialogMessage(Device[] devices) {
        return null;
    }

    /**
     * Receives the array read at the start of actionPerformed, not a fresh selection taken after
     * the dialog.
     */
    protected abstract void doWork(Device[] devices);
}
