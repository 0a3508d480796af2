/*
 * Device-list action whose doWork hands the devices it receives to
 * DeviceAccessUtils.uploadClipsToDevices in one call.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;
import com.dalrenix.manager.service.DeviceAccessUtils;

import java.awt.Component;

import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class UploadClipsToDevicesAction extends AbstractMultiSelectedDevicesAction {

    private final Component parent;

    public UploadClipsToDevicesAction(DeviceListPanel deviceListPanel, Component parent) {
        super(deviceListPanel, T.t("DeviceList.uploadClipsToDevices"));
        this.parent = parent;
    }

    @Override
    protected void doWork(Device[] devices) {
        // Any exception is caught here and its message shown in an error dialog over parent, so a
        // failed upload never reaches the caller.
        try {
            DeviceAccessUtils.uploadClipsToDevices(devices);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(parent, ex.getMessage(), T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
