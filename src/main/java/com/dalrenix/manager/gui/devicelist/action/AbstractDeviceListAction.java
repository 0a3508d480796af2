/*
 * Base for the device list menu actions. Each action holds the panel it works on, and all actions
 * share one icon. Through isApplicable, each action reports whether it fits the current selection
 * or list.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.GUIResources;
import com.dalrenix.manager.model.DeviceList;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class AbstractDeviceListAction extends AbstractAction {

    /**
     * Loaded once, when the class is initialised, and handed to every subclass instance, so all
     * actions show the same icon.
     */
    private static Icon icon = GUIResources.getInstance().getResourcedIcon("ActionIcon");

    private DeviceListPanel deviceListPanel;

    public AbstractDeviceListAction(DeviceListPanel deviceListPanel, String name) {
        super(name, icon);
        this.deviceListPanel = deviceListPanel;
    }

    public DeviceListPanel getDeviceListPanel() {
        return deviceListPanel;
    }

    /**
     * Reads the list through the panel on each call, so it always reflects the panel's current
     * list.
     */
    public DeviceList getDeviceList() {
        return getDeviceListPanel().getDeviceList();
    }

    /**
     * Subclasses decide this from the panel's current selection or device list.
     */
    public abstract boolean isApplicable();
}
