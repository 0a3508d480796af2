/*
 * Restarts every device that shares the selected device's group. isApplicable requires exactly one
 * selected device with a non-empty group and at least one other device in that group.
 * actionPerformed asks for confirmation naming the group, then sends restart to each member.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class RestartDeviceGroupAction extends AbstractDeviceListAction {

    public RestartDeviceGroupAction(DeviceListPanel deviceListPanel) {
        super(deviceListPanel, T.t("DeviceList.restartDeviceGroup"));
    }

    @Override
    public boolean isApplicable() {
        // for multiple group reboot: just a more specific applies-to
        // for enabler
        if (getDeviceListPanel().getSelectedDeviceCount() != 1)
            return false;

        // exactly 1 device selected; check if this device has any peers that
        // are in the same group as this device
        if (getDeviceListPanel().getSelectedDevice().getGroupName().isEmpty())
            return false;
        // Peers are found by scanning the whole list and comparing group names.
        Device selectedDevice = getDeviceListPanel().getSelectedDevice();
        for (Device device : getDeviceListPanel().getDeviceList().getDevices()) {
            // Skipping by identity keeps the selected device from counting as its own peer. For
            // example, group G with only the selected device gives false; one more device in G
            // gives true.
            if (device == selectedDevice)
                continue;
            if (device.getGroupName().equals(selectedDevice.getGroupName()))
                return true;
        }
        return false;
    }

    public void actionPerformed(ActionEvent ev) {
        // confirm
        Device selectedDevice = getDeviceListPanel().getSelectedDevice();
        // Unlike the selection templates, this class always asks before restarting.
        int result = JOptionPane.showConfirmDialog(getDeviceListPanel(),
                T.t("DeviceList.deviceGroupWillBeRestarted", selectedDevice.getGroupName()), T.t("DeviceList.restartingDeviceGroup"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        if (result != JOptionPane.OK_OPTION)
            return;

        // do the work
        for (Device device : getDeviceListPanel().getDeviceList().getDevices()) {
            // The selected device matches its own group too, so it is restarted along with its
            // peers.
            if (device.getGroupName().equals(selectedDevice.getGroupName()))
                getDeviceListPanel().sendCommandToDevice(device, "restart");
        }
    }

}
