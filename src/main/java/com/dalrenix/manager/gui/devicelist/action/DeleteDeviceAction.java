/*
 * Removes the one selected device from the device list after the user confirms a warning naming
 * its IP address.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;

public class DeleteDeviceAction  extends AbstractSingleSelectedDeviceAction {

    public DeleteDeviceAction(DeviceListPanel deviceListPanel) {
        super(deviceListPanel, T.t("DeviceList.deleteDevice"));
    }

    @Override
    protected String getConfirmDialogTitle(Device device) {
        return T.t("DeviceList.deletingDevice");
    }

    @Override
    protected Object getConfirmDialogMessage(Device device) {
        // The IP address fills the translated message, so the user sees which device will be
        // deleted.
        return T.t("DeviceList.deviceWillBeDeleted", device.getIPAddress());
    }

    @Override
    protected void doWork(Device device) {
        // Removal from the model comes first; the panel is notified afterwards, so it sees the
        // shorter list.
        getDeviceListPanel().getDeviceList().removeDevice(device);
        getDeviceListPanel().handleDeviceRemoved();
    }
}
