/*
 * Lets the user pick a group name for the one selected device through the group editor. It writes
 * that name into the device's settings and then tells the panel the device changed.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceGroupEditor;
import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;

public class AssignDeviceGroupAction extends AbstractSingleSelectedDeviceAction {

    public AssignDeviceGroupAction(DeviceListPanel deviceListPanel) {
        super(deviceListPanel, T.t("DeviceList.assignGroup"));
    }

    @Override
    public boolean isApplicable() {
        if (!super.isApplicable())
            return false;
        // A device without device data has no settings to hold a group, so the action does not
        // apply to it.
        return getDeviceListPanel().getSelectedDevice().getDeviceData() != null;
    }

    @Override
    protected void doWork(Device device) {
        // The device's current group is the starting value; a null result means the user
        // cancelled.
        String newGroup = DeviceGroupEditor.editDeviceGroup(getDeviceListPanel(), T.t("DeviceList.AssignGroup.title"), getDeviceList(), device.getGroupName());
        if (newGroup == null)
            return;

        // update data and notify GUI layer
        device.getDeviceData().getDeviceSettings().setGroupName(newGroup);
        // Notified only after the write, so the panel sees the new group name.
        getDeviceListPanel().handleDeviceChanged(device);
    }
}
