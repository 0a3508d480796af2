/*
 * Uploads clips to the single selected device by wrapping it in a one-element array for the
 * multi-device upload call. Any failure is shown as an error dialog.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;
import com.dalrenix.manager.service.DeviceAccessUtils;

import java.awt.Component;

import javax.swing.JOptionPane;

public class UploadClipsToDeviceAction extends AbstractSingleSelectedDeviceAction {

    /**
     * Parent of the error dialog, separate from the device list panel.
     */
    private final Component parent;

    public UploadClipsToDeviceAction(DeviceListPanel deviceListPanel, Component parent) {
        super(deviceListPanel, T.t("DeviceList.uploadClipsToDevice"));
        this.parent = parent;
    }

    @Override
    protected void doWork(Device device) {
        try {
            DeviceAccessUtils.uploadClipsToDevices(new Device[] { device });
        } catch (Exception ex) {
            // Any exception from the upload ends here; its message is shown under the common error
            // title, and nothing is rethrown.
            JOptionPane.showMessageDialog(parent, ex.getMessage(), 
                    T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
