/*
 * Opens the file view of the single selected device through the device access service. Any failure
 * is shown to the user in an error dialog instead of leaving the event handler.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;
import com.dalrenix.manager.service.DeviceAccessUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class OpenFilesOnDeviceAction extends AbstractDeviceListAction {

    /**
     * Owner of the error dialog, kept separate from the device list panel.
     */
    private final Component parent;

    public OpenFilesOnDeviceAction(DeviceListPanel deviceListPanel, Component parent) {
        super(deviceListPanel, T.t("DeviceList.manageDeviceFiles"));
        this.parent = parent;
    }

    @Override
    public boolean isApplicable() {
        // Exactly one device must be selected.
        return getDeviceListPanel().getSelectedDeviceCount() == 1;
    }

    public void actionPerformed(ActionEvent ev) {
        try {
            Device selectedDevice = getDeviceListPanel().getSelectedDevice();
            DeviceAccessUtils.openFilesOnDevice(selectedDevice);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(parent, ex.getMessage(), 
                    T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
