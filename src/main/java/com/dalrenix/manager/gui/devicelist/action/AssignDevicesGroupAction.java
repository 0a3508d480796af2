/*
 * Assigns one group name to several selected devices at once. It opens the group editor prefilled
 * with the devices' shared group, or an empty value if they differ. It then stores the chosen name
 * in each device's settings and notifies the panel once per device.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceGroupEditor;
import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;

public class AssignDevicesGroupAction extends AbstractMultiSelectedDevicesAction {

    public AssignDevicesGroupAction(DeviceListPanel deviceListPanel) {
        super(deviceListPanel, T.t("DeviceList.assignGroups"));
    }

    @Override
    public boolean isApplicable() {
        if (!super.isApplicable())
            return false;
        // Every selected device needs device data, because doWork writes into its settings without
        // checking.
        for (Device device : getDeviceListPanel().getSelectedDevices()) {
            if (device.getDeviceData() == null)
                return false;
        }
        return true;
    }

    @Override
    protected void doWork(Device[] devices) {
        // NOTE: all devices have to have DeviceData to be considered applicable.

        // compute current group, or "" if not equal
        assert devices.length > 0;
        // Starts from the first device's group; one mismatch resets it to "" and stops. For
        // example, groups A, A, B give ""; groups A, A, A give A.
        String oldGroup = devices[0].getGroupName();
        for (Device device : devices) {
            if (!device.getGroupName().equals(oldGroup)) {
                oldGroup = "";
                break;
            }
        }

        // edit group
        String newGroup = DeviceGroupEditor.editDeviceGroup(getDeviceListPanel(), T.t("DeviceList.AssignGroups.title"), getDeviceList(), oldGroup);
        // Null means the editor was cancelled, and no device is changed.
        if (newGroup == null)
            return;

        // update devices and notify GUI layer
        for (Device device : devices) {
            device.getDeviceData().getDeviceSettings().setGroupName(newGroup);
            // Each device is reported right after its own update.
            getDeviceListPanel().handleDeviceChanged(device);
        }
    }
}
