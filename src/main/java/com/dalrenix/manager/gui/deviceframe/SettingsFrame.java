package com.dalrenix.manager.gui.deviceframe;

import com.dalrenix.manager.gui.settings.SettingsEditor;
import com.dalrenix.manager.gui.util.DataChangeListener;
import com.dalrenix.manager.gui.util.LongTask;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.gui.util.WindowUtils;
import com.dalrenix.manager.model.ClipInfo;
import com.dalrenix.manager.model.Device;
import com.dalrenix.manager.model.DeviceData;
import com.dalrenix.manager.model.DeviceSettings;
import com.dalrenix.manager.service.DeviceAccessUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Frame allowing to adjust device settings.
 * The frame can be used in two modes depending on what settings
 * it represents: settings for a single device or settings that can be
 * deployed to more devices (a single device and several devices forming a "group").
 */
public class SettingsFrame extends JFrame {
	/**
	 * Main device whose settings are edited; Apply also saves them to it.
	 */
	private final Device device;
	private final List<Device> devicesToDeployConfig;
	private final SettingsEditor settingsEditor;
	private final JButton applyButton;
	private final JButton revertButton;
	private final JLabel statusLabel;
	/**
	 * Deep copy taken when the frame opens. Revert always restores this snapshot, even after later
	 * successful saves.
	 */
	private final DeviceSettings initialDeviceSettings;
	private boolean dataLoaded;
	private boolean dataChanged;
	/**
	 * True while loadDeviceData pushes values into the editor, so those changes do not mark the
	 * frame as changed.
	 */
	private boolean ignoreDataChangeEvents;
	/**
	 * Non-null while a save is in progress. updateComponents then shows it and disables all
	 * controls.
	 */
	private String interactionStatus;

	/**
	 * Constructs a new SettingsFrame without any parent component
	 * @param device a device this frame will be associated with, with non-null deviceData
	 * @param devicesToDeployConfig a list of devices the settings
	 * of the main device can be deployed to. If the list is empty, the settings
	 * of the main device can't be deployed to other devices.
	 */
	public SettingsFrame(Device device, List<Device> devicesToDeployConfig) {
		assert device.getDeviceData() != null;

		this.device = device;
		this.devicesToDeployConfig = devicesToDeployConfig;

		WindowUtils.initializeFrameIcons(this);

		// An empty list means single-device mode. Otherwise the group name shown is taken from the
		// first listed device.
		if (devicesToDeployConfig.isEmpty()) {
			setTitle(T.t("DeviceFrame.title", device.getIPAddress()));
		} else {
			setTitle(T.t("DeviceFrame.Group.title", device.getIPAddress(), devicesToDeployConfig.get(0).getGroupName()));
		}

		// Create components
		settingsEditor = new SettingsEditor(new DataChangeListener() {
			@Override public void dataChanged() {
				handleDataChanged();
			}
		});
		applyButton = new JButton(T.t("SettingsFrame.saveChanges"));
		applyButton.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent ev) {
				handleApplyAction();
			}
		});
		revertButton = new JButton(T.t("SettingsFrame.discardChanges"));
		revertButton.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent ev) {
				handleRevertAction();
			}
		});
		statusLabel = new JLabel();

		// Setup the layout
		Box buttonsBox = Box.createHorizontalBox();
		buttonsBox.add(statusLabel);
		buttonsBox.add(Box.createHorizontalGlue());
		buttonsBox.add(applyButton);
		buttonsBox.add(Box.createHorizontalStrut(10));
		buttonsBox.add(revertButton);
		buttonsBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		settingsEditor.getComponent().setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(10, 10, 0, 10),
				settingsEditor.getComponent().getBorder()));

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(settingsEditor.getComponent(), BorderLayout.CENTER);
		mainPanel.add(buttonsBox, BorderLayout.SOUTH);

		getContentPane().add(mainPanel);

		pack();

		// dataLoaded is still false here, so the editor stays disabled until data is loaded below.
		updateComponents();

		// Load data
		initialDeviceSettings = device.getDeviceData().getDeviceSettings().createDeepCopy();
		loadDeviceData(device.getDeviceData());

		// Set sane default size and location
		int screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
		// Scales a 72 dpi base size to the screen, e.g. at 96 dpi: 550*96/72 = 733 by 450*96/72 =
		// 600 pixels.
		setSize(new Dimension(550 * screenRes / 72, 450 * screenRes / 72));
		setLocationRelativeTo(null);
	}

	/**
	 * Checks whether it is possible to close the frame
	 * @return true if the frame can be closed, false otherwise
	 */
	public boolean isCloseAllowed() {
		if (dataChanged) {
			// Any answer other than OK, including closing the dialog, keeps the frame open.
			int result = JOptionPane.showConfirmDialog(SettingsFrame.this, T.t("SettingsFrame.closeNoSaveSettings"),
					T.t("SettingsFrame.CloseWindow.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (result != JOptionPane.OK_OPTION) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns the main device
	 * @return the main device
	 */
	public Device getDevice() {
		return device;
	}

	/**
	 * Returns a list of devices settings can be deployed to
	 * @return a list of devices settings can be deployed to
	 */
	public List<Device> getDevicesToDeployConfig() {
		return devicesToDeployConfig;
	}

	private void handleRevertAction() {
		// The Revert button is only enabled while dataChanged is true.
		assert dataChanged;

		int result = JOptionPane.showConfirmDialog(SettingsFrame.this, T.t("SettingsFrame.revertSettings"),
				T.t("SettingsFrame.RejectingChanges.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		if (result != JOptionPane.OK_OPTION) {
			return;
		}

		List<ClipInfo> availableClipsInfo;
		List<String> availableLogoFileNames;
		if (device.getDeviceData() == null) {
			availableClipsInfo = new ArrayList<ClipInfo>();
			availableLogoFileNames = new ArrayList<String>();
		} else {
			availableClipsInfo = device.getDeviceData().getAvailableClipsInfo();
			availableLogoFileNames = device.getDeviceData().getAvailableLogoFileNames();
		}

		// Keeps the current clip and logo lists and puts back only the settings. loadDeviceData
		// clears dataChanged.
		loadDeviceData(new DeviceData(initialDeviceSettings, availableClipsInfo, availableLogoFileNames));
	}

	private void handleApplyAction() {
		// Apply is only enabled while dataChanged is true.
		assert dataChanged;

		if (!devicesToDeployConfig.isEmpty()) {
			int result = JOptionPane.showConfirmDialog(SettingsFrame.this, T.t("SettingsFrame.deployConfig", devicesToDeployConfig.get(0).getGroupName()),
					T.t("SettingsFrame.DeployConfig.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (result != JOptionPane.OK_OPTION) {
				return;
			}
		}

		interactionStatus = T.t("SettingsFrame.savingData");
		updateComponents();

		// The editor fills a copy, so rejected input leaves the device's settings untouched.
		final DeviceSettings deviceSettings = device.getDeviceData().getDeviceSettings().createDeepCopy();
		// false means the editor rejected the input. Nothing is saved and dataChanged stays true.
		if (!settingsEditor.fillSettings(deviceSettings)) {
			interactionStatus = null;
			updateComponents();
			return;
		}

		// The main device gets the new settings before they are saved to the devices
		DeviceData deviceData = device.getDeviceData();
		device.setDeviceData(new DeviceData(deviceSettings, deviceData.getAvailableClipsInfo(),
				deviceData.getAvailableLogoFileNames()));

		// Saves the main device first, then each group device in list order. An exception stops
		// the remaining saves and goes to doneError.
		new LongTask<Void>() {
			@Override protected Void doInBackground() throws Exception {
				DeviceAccessUtils.saveDeviceSettings(device, deviceSettings);
				for (Device deviceToDeployConfig: devicesToDeployConfig) {
					DeviceAccessUtils.saveDeviceSettings(deviceToDeployConfig, deviceSettings);
				}
				return null;
			}

			@Override protected void doneOK(Void result) {
				dataChanged = false;
				interactionStatus = null;
				updateComponents();
			}

			// dataChanged stays true so Apply remains enabled for a retry.
			@Override protected void doneError(Throwable ex) {
				JOptionPane.showMessageDialog(SettingsFrame.this, T.t("SettingsFrame.errorSavingData", ex.getMessage()),
						T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
				interactionStatus = null;
				updateComponents();
			}
		}.execute();
	}

	private void handleDataChanged() {
		if (ignoreDataChangeEvents) {
			return;
		}

		dataChanged = true;

		updateComponents();
	}

	private void loadDeviceData(DeviceData deviceData) {
		ignoreDataChangeEvents = true;

		settingsEditor.setAvailableItemsInfo(deviceData.getAvailableClipsInfo(), deviceData.getAvailableLogoFileNames());
		settingsEditor.editSettings(deviceData.getDeviceSettings());

		// Values just loaded are the new baseline, so the frame counts as unchanged.
		dataChanged = false;
		dataLoaded = true;

		ignoreDataChangeEvents = false;

		updateComponents();
	}

	private void updateComponents() {
		if (interactionStatus != null) {
			statusLabel.setText(interactionStatus);
			applyButton.setEnabled(false);
			revertButton.setEnabled(false);
			settingsEditor.setEnabled(false);
		} else {
			// Without a running save, the buttons follow dataChanged and the editor stays disabled
			// until data is loaded.
			statusLabel.setText(dataChanged ? T.t("SettingsFrame.changesNotSaved") : "");
			applyButton.setEnabled(dataChanged);
			revertButton.setEnabled(dataChanged);
			settingsEditor.setEnabled(dataLoaded);
		}
	}
}
