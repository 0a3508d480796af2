/*
 * Opens the settings of the single selected device through the panel.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;

import java.awt.event.ActionEvent;

public class OpenDeviceAction extends AbstractDeviceListAction {

    public OpenDeviceAction(DeviceListPanel deviceListPanel) {
        super(deviceListPanel, T.t("DeviceList.openDeviceConfiguration"));
    }

    @Override
    public boolean isApplicable() {
        // Applies only when exactly one device is selected.
        return getDeviceListPanel().getSelectedDeviceCount() == 1;
    }

    public void actionPerformed(ActionEvent e) {
        Device device = getDeviceListPanel().getSelectedDevice();
        // Uses the selection as it is when the action fires.
        getDeviceListPanel().editSettings(device);
    }
}
