/*
 * Refreshes the status of each selected device in turn when more than one is selected. No
 * confirmation is asked, because the dialog hooks keep their null defaults.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;

public class RefreshDevicesAction extends AbstractMultiSelectedDevicesAction {

    public RefreshDevicesAction(DeviceListPanel deviceListPanel) {
        super(deviceListPanel, T.t("DeviceList.refreshDevicesStatus"));
    }

    @Override
    protected void doWork(Device[] devices) {
        for (Device device : devices) {
            getDeviceListPanel().refreshDevice(device);
        }
    }
}
