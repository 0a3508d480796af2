/*
 * Registers a new device by IP address. It asks for the address, trims it, and rejects an empty,
 * invalid or already registered address with an error dialog. Otherwise it creates the device,
 * adds it to the list and notifies the panel.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;
import com.dalrenix.manager.model.DeviceList;
import com.dalrenix.manager.model.util.IPAddressUtils;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class NewDeviceAction extends AbstractDeviceListAction {

    public NewDeviceAction(DeviceListPanel deviceListPanel) {
        super(deviceListPanel, T.t("DeviceList.registerNewDevice"));
    }

    @Override
    public boolean isApplicable() {
        // Adding needs no selection, so this action applies in every state.
        return true;
    }

    public void actionPerformed(ActionEvent ev) {
        // show an input dialog with the field for IP address
        String ipAddress = JOptionPane.showInputDialog(getDeviceListPanel(), T.t("DeviceList.ipAddress"), T.t("DeviceList.NewDevice.title"), JOptionPane.PLAIN_MESSAGE);
        // Null means the input dialog was cancelled or closed; nothing is reported.
        if (ipAddress == null)
            return;

        // verify if we got a valid IP address
        ipAddress = ipAddress.trim();
        // Checked before validation, so an empty entry gets its own message.
        if (ipAddress.isEmpty()) {
            JOptionPane.showMessageDialog(getDeviceListPanel(), T.t("DeviceList.Error.emptyIPAddress"), 
                    T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!IPAddressUtils.isValidIPAddress(ipAddress)) {
            JOptionPane.showMessageDialog(getDeviceListPanel(), T.t("DeviceList.Error.invalidIPAddress"),
                    T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // verify if already registered
        DeviceList deviceList = getDeviceListPanel().getDeviceList();
        // A non-null lookup means this exact address is already registered; the address is
        // included in the error text.
        if (deviceList.getDeviceByIPAddress(ipAddress) != null) {
            JOptionPane.showMessageDialog(getDeviceListPanel(), T.t("DeviceList.Error.alreadyRegistered", ipAddress),
                    T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // add to device list
        Device device = new Device(ipAddress);
        getDeviceListPanel().getDeviceList().addDevice(device);
        getDeviceListPanel().handleDeviceAdded(device);
    }
}
