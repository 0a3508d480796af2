/*
 * Asks for one confirmation before starting the selected devices, giving their number in the
 * message, and then passes the array to doWork.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;

public class StartDevicesAction extends AbstractMultiSelectedDevicesAction {

    public StartDevicesAction(DeviceListPanel deviceListPanel) {
        super(deviceListPanel, T.t("DeviceList.startDevices"));
    }

    @Override
    protected String getConfirmDialogTitle(Device[] devices) {
        return T.t("DeviceList.StartDevices.title");
    }

    @Override
    protected Object getConfirmDialogMessage(Device[] devices) {
        // For example, 3 selected devices give a message built with 3.
        return T.t("DeviceList.devicesWillBeStarted", devices.length);
    }

    @Override
    protected void doWork(Device[] devices) {
    }
}
