/*
 * Refreshes the status of every device in the list, regardless of the selection.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;

import java.awt.event.ActionEvent;

public class RefreshAllDevicesAction extends AbstractDeviceListAction {

    public RefreshAllDevicesAction(DeviceListPanel deviceListPanel) {
        super(deviceListPanel, T.t("DeviceList.refreshAllDevicesStatus"));
    }

    @Override
    public boolean isApplicable() {
        // True when there are devices and the user has not selected all of them
        if (getDeviceList().getDevices().isEmpty()) {
            return false;
        }
        // For example, 5 devices with 5 selected gives false, while 5 devices with 2 selected
        // gives true.
        if (getDeviceListPanel().getSelectedDeviceCount() == getDeviceList().getDevices().size()) {
            return false;
        }
        return true;
    }

    public void actionPerformed(ActionEvent e) {
        // Walks the whole list, not the selection.
        for (Device device : getDeviceList().getDevices()) {
            getDeviceListPanel().refreshDevice(device);
        }
    }
}
