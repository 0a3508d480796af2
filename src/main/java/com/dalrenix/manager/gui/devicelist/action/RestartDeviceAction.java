/*
 * Sends a restart command to the one selected device after the user confirms a warning that names
 * its IP address.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;

public class RestartDeviceAction extends AbstractSingleSelectedDeviceAction {

    public RestartDeviceAction(DeviceListPanel deviceListPanel) {
        super(deviceListPanel, T.t("DeviceList.restartDevice"));
    }

    @Override
    protected String getConfirmDialogTitle(Device device) {
        return T.t("DeviceList.restartingDevice");
    }

    @Override
    protected Object getConfirmDialogMessage(Device device) {
        return T.t("DeviceList.deviceWillBeRestarted", device.getIPAddress());
    }

    @Override
    protected void doWork(Device device) {
        // The command goes through the panel as the plain string "restart".
        getDeviceListPanel().sendCommandToDevice(device, "restart");
    }
}
