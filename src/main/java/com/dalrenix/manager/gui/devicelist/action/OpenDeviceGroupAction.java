package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;

import java.awt.event.ActionEvent;

/**
 * Opens the group settings for the selected device's group.
 */
public class OpenDeviceGroupAction extends AbstractDeviceListAction {

    public OpenDeviceGroupAction(DeviceListPanel deviceListPanel) {
        super(deviceListPanel, T.t("DeviceList.openDeviceGroupConfiguration"));
    }

    @Override
    public boolean isApplicable() {
        // for multiple group configuration: just a more specific applies-to
        // for enabler
        if (getDeviceListPanel().getSelectedDeviceCount() != 1)
            return false;

        // exactly 1 device selected; check if this device has any peers that
        // are in the same group as this device
        if (getDeviceListPanel().getSelectedDevice().getGroupName().isEmpty())
            return false;
        // Only reached with a non-empty group name. An empty name means no group.
        Device selectedDevice = getDeviceListPanel().getSelectedDevice();
        for (Device device : getDeviceListPanel().getDeviceList().getDevices()) {
            // The selected device is skipped by identity, so at least one other device must share
            // the group name.
            if (device == selectedDevice)
                continue;
            if (device.getGroupName().equals(selectedDevice.getGroupName()))
                return true;
        }
        // A group with no other member in the list leaves the action disabled.
        return false;
    }

    public void actionPerformed(ActionEvent ev) {
        Device device = getDeviceListPanel().getSelectedDevice();
        getDeviceListPanel().editGroupSettings(device);
    }
}
