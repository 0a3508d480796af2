/*
 * Asks the user to confirm starting the one selected device, naming its IP address in the warning,
 * before passing the device to doWork.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;

public class StartDeviceAction extends AbstractSingleSelectedDeviceAction {

    public StartDeviceAction(DeviceListPanel deviceListPanel) {
        super(deviceListPanel, T.t("DeviceList.startDevice"));
    }

    @Override
    protected String getConfirmDialogTitle(Device device) {
        return T.t("DeviceList.StartDevice.title");
    }

    @Override
    protected Object getConfirmDialogMessage(Device device) {
        // The device's IP address fills the translated message.
        return T.t("DeviceList.deviceWillBeStarted", device.getIPAddress());
    }

    @Override
    protected void doWork(Device device) {
    }
}
