/*
 * Deletes all selected devices after one confirmation that states how many will be removed.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;

public class DeleteDevicesAction extends AbstractMultiSelectedDevicesAction {

    public DeleteDevicesAction(DeviceListPanel deviceListPanel) {
        super(deviceListPanel, T.t("DeviceList.deleteDevices"));
    }

    @Override
    protected String getConfirmDialogTitle(Device[] devices) {
        return T.t("DeviceList.deletingDevices");
    }

    @Override
    protected Object getConfirmDialogMessage(Device[] devices) {
        // Only the count goes into the message; for example, 3 selected devices give a message
        // built with 3.
        return T.t("DeviceList.deletingNDevices", devices.length);
    }

    @Override
    protected void doWork(Device[] devices) {
        // The panel is notified once per device, right after that device leaves the list, so
        // deleting 3 devices produces 3 notifications.
        for (Device device : devices) {
            getDeviceListPanel().getDeviceList().removeDevice(device);
            getDeviceListPanel().handleDeviceRemoved();
        }
    }
}
