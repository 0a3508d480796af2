/*
 * Refreshes the status of the single selected device, with no confirmation because neither dialog
 * hook is overridden.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;

public class RefreshDeviceAction extends AbstractSingleSelectedDeviceAction {

    public RefreshDeviceAction(DeviceListPanel deviceListPanel) {
        super(deviceListPanel, T.t("DeviceList.refreshDeviceStatus"));
    }

    @Override
    protected void doWork(Device device) {
        getDeviceListPanel().refreshDevice(device);
    }
}
