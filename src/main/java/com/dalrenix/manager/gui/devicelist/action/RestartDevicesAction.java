/*
 * Sends a restart command to each selected device after one confirmation stating how many devices
 * are affected.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;

public class RestartDevicesAction extends AbstractMultiSelectedDevicesAction {

    public RestartDevicesAction(DeviceListPanel deviceListPanel) {
        super(deviceListPanel, T.t("DeviceList.restartDevices"));
    }

    @Override
    protected String getConfirmDialogTitle(Device[] devices) {
        return T.t("DeviceList.restartingDevices");
    }

    @Override
    protected Object getConfirmDialogMessage(Device[] devices) {
        // Only the count goes into the message; for example, 4 selected devices give a message
        // built with 4.
        return T.t("DeviceList.restartingNDevices", devices.length);
    }

    @Override
    protected void doWork(Device[] devices) {
        for (Device device : devices) {
            // Commands are sent one device after another through the panel.
            getDeviceListPanel().sendCommandToDevice(device, "restart");
        }
    }
}
