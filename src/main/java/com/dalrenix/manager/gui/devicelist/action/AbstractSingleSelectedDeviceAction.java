/*
 * Template for actions on exactly one selected device. actionPerformed reads the selected device
 * once and builds an optional OK/Cancel warning from the subclass hooks. It then runs doWork on
 * that device unless the user cancels.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.model.Device;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractSingleSelectedDeviceAction extends AbstractDeviceListAction {

    public AbstractSingleSelectedDeviceAction(DeviceListPanel deviceListPanel, String name) {
        super(deviceListPanel, name);
    }

    @Override
    public boolean isApplicable() {
        // Applies only when exactly one device is selected.
        return getDeviceListPanel().getSelectedDeviceCount() == 1;
    }

    public void actionPerformed(ActionEvent ev) {
        // confirm if necessary
        Device device = getDeviceListPanel().getSelectedDevice();
        Object message = getConfirmDialogMessage(device);
        String title = getConfirmDialogTitle(device);
        // Both title and message must be non-null to ask; the null defaults skip confirmation
        // entirely.
        if (message != null && title != null) {
            int result = JOptionPane.showConfirmDialog(getDeviceListPanel(), message, title,
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            // Any answer other than OK, including closing the dialog, leaves the device untouched.
            if (result != JOptionPane.OK_OPTION)
                return;
        }

        // do actual work
        doWork(device);
    }

    /**
     * Override together with the message hook to request confirmation; overriding only one has no
     * effect.
     */
    @Nullable
    protected String getConfirmDialogTitle(Device device) {
        return null;
    }

    @Nullable
    protected Object getConfirmDialogMessage(Device device) {
        return null;
    }

    /**
     * Gets the device that was read before the dialog was shown.
     */
    protected abstract void doWork(Device device);
}
