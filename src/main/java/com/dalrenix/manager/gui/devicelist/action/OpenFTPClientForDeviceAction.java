/*
 * Swing action on the device list that opens files on the single selected device through
 * DeviceAccessUtils and reports any failure in a localized error dialog.
 */
package com.dalrenix.manager.gui.devicelist.action;

import com.dalrenix.manager.gui.devicelist.DeviceListPanel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.service.DeviceAccessUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * This menu item is about to open/run FTP client for the selected device.
 * 
 */
public class OpenFTPClientForDeviceAction extends AbstractDeviceListAction {
	/**
	 * Used only as the owner of the error dialog.
	 */
	private final Component parent;
	
	public OpenFTPClientForDeviceAction(DeviceListPanel deviceListPanel, Component parent) {
		super(deviceListPanel, T.t("DeviceList.manageDeviceFiles"));
		this.parent = parent;
	}

	@Override
	public boolean isApplicable() {
		// Zero or several selected devices make the action inapplicable, because the handler acts
		// on one device from getSelectedDevice.
		return getDeviceListPanel().getSelectedDeviceCount() == 1;
	}

	public void actionPerformed(ActionEvent ev) {
		// Any exception is caught here, so failures reach the user as a dialog rather than
		// propagating to the event thread.
		try {
			DeviceAccessUtils.openFilesOnDevice(getDeviceListPanel().getSelectedDevice());
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this.parent, T.t("DeviceList.Error.runFTPClient", ex.getMessage()), T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
