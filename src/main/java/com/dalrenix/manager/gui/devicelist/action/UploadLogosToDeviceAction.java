/*
 * Device-list action that uploads logos to the single device passed to doWork.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;
import com.dalrenix.manager.service.DeviceAccessUtils;

import java.awt.Component;

import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class UploadLogosToDeviceAction extends AbstractSingleSelectedDeviceAction {

    private final Component parent;

    public UploadLogosToDeviceAction(DeviceListPanel deviceListPanel, Component parent) {
        super(deviceListPanel, T.t("DeviceList.uploadLogosToDevice"));
        this.parent = parent;
    }

    @Override
    protected void doWork(Device device) {
        try {
            // The device is wrapped in a one-element array because the upload method takes an
            // array. Any exception ends in an error dialog over parent rather than being rethrown.
            DeviceAccessUtils.uploadLogosToDevices(new Device[] {device});
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(parent, ex.getMessage(), T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
