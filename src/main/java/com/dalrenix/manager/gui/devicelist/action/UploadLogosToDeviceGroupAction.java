/*
 * Offers a device-list action that uploads logos to every device sharing the selected device's
 * group. isApplicable enables it only when exactly one device is selected, its group name is
 * non-empty, and at least one other device in the list has the same group name. actionPerformed
 * then gets the group from the panel and passes it to DeviceAccessUtils as an array, showing any
 * exception's message in an error dialog.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;
import com.dalrenix.manager.service.DeviceAccessUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class UploadLogosToDeviceGroupAction extends AbstractDeviceListAction {
    /**
     * Component the error dialog is shown over.
     */
    private final Component parent;

    public UploadLogosToDeviceGroupAction(DeviceListPanel deviceListPanel, Component parent) {
        super(deviceListPanel, T.t("DeviceList.uploadLogosToDeviceGroup"));
        this.parent = parent;
    }

    @Override
    public boolean isApplicable() {
        if (getDeviceListPanel().getSelectedDeviceCount() != 1
                || getDeviceListPanel().getSelectedDevice().getGroupName().isEmpty()) {
            return false;
        }
        Device selectedDevice = getDeviceListPanel().getSelectedDevice();
        for (Device device: getDeviceListPanel().getDeviceList().getDevices()) {
            // The identity check skips the selected device itself; for example, with the selected
            // device in group "north", another device in "north" makes this true, while a group
            // with only the selected device yields false.
            if (device != selectedDevice && device.getGroupName().equals(selectedDevice.getGroupName())) {
                return true;
            }
        }
        return false;
    }

    // implements ActionListener
    @Override
    public void actionPerformed(ActionEvent ev) {
        List<Device> devices = getDeviceListPanel().getAllDevicesInGroup(getDeviceListPanel().getSelectedDevice());
        try {
            // The list is copied into an array because the upload method takes an array.
            DeviceAccessUtils.uploadLogosToDevices(devices.toArray(new Device[devices.size()]));
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(parent, ex.getMessage(), T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
