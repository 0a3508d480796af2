/*
 * Lets the user pick or type a device group name in a modal dialog. editDeviceGroup gathers the
 * distinct non-empty group names from the device list, shows the dialog and, once the modal call
 * returns, reads its outcome. The dialog's apply() maps the localized empty-group entry to an
 * empty string, rejects names over the settings length limit, and only then clears the cancelled
 * flag. A null result means the user cancelled or closed the dialog.
 */
package com.dalrenix.manager.gui.devicelist;

import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;
import com.dalrenix.manager.model.DeviceList;
import com.dalrenix.manager.model.DeviceSettings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class DeviceGroupEditor {
	public static String editDeviceGroup(JComponent parent, String title, DeviceList deviceList, String group) {
		List<String> groups = new ArrayList<String>();
		for (Device device: deviceList.getDevices()) {
			// Empty names are skipped because the empty group is offered as its own localized
			// entry; contains() keeps each name once, in first-seen order.
			if (!device.getGroupName().isEmpty() && !groups.contains(device.getGroupName())) {
				groups.add(device.getGroupName());
			}
		}

		EditGroupDialog dialog = new EditGroupDialog(parent, title, groups, group);
		dialog.setLocationRelativeTo(parent);
		dialog.setPreferredSize(new Dimension(400, 140));
		dialog.pack();
		// The dialog is modal, so this call blocks until it is hidden, and the result below is
		// read only after the user has finished.
		dialog.setVisible(true);

		if (dialog.isCancelled()) {
			return null;
		} else {
			return dialog.getGroup();
		}
	}

	@SuppressWarnings("serial")
	private static final class EditGroupDialog extends JDialog {
		/**
		 * Starts true so that closing through the window button or Cancel is reported as a cancel;
		 * only a successful apply() sets it false.
		 */
		private boolean cancelled = true;
		private JComboBox groupComboBox;
		private String group = null;

		public EditGroupDialog(JComponent parent, String title, List<String> groups, String initialGroup) {
			// The cast requires the parent's top-level ancestor to be a JFrame; any other window
			// type throws ClassCastException.
			super((JFrame) parent.getTopLevelAncestor(), title, true);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);

			JButton okButton = new JButton(T.t("Button.ok"));
			okButton.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent ev) {
					apply();
				}
			});

			JButton cancelButton = new JButton(T.t("Button.cancel"));
			cancelButton.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent ev) {
					setVisible(false);
					dispose();
				}
			});

			groupComboBox = new JComboBox();
			groupComboBox.addItem(T.t("DeviceList.emptyGroup"));
			for (String group: groups) {
				groupComboBox.addItem(group);
			}
			groupComboBox.setEditable(true);
			groupComboBox.setSelectedItem(initialGroup);
			groupComboBox.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent ev) {
					// An editable combo box fires "comboBoxEdited" when Enter is pressed in its
					// text field, so Enter confirms like the OK button.
					if (ev.getActionCommand().equals("comboBoxEdited")) {
						apply();
					}
				}
			});

			getContentPane().setLayout(new GridBagLayout());
			getContentPane().add(new JLabel(T.t("DeviceList.groupName")),
					new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
			getContentPane().add(groupComboBox,
					new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 0,
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));

			Box buttonsBox = Box.createHorizontalBox();
			buttonsBox.add(Box.createHorizontalGlue());
			buttonsBox.add(okButton);
			buttonsBox.add(Box.createHorizontalStrut(10));
			buttonsBox.add(cancelButton);

			// This empty panel has weighty 1, so it takes the spare vertical space and keeps the
			// buttons at the bottom.
			getContentPane().add(new JPanel(),
					new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 1,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			getContentPane().add(buttonsBox,
					new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
		}

		private void apply() {
			// The check compares text, so a typed name equal to the localized empty-group label
			// also yields the empty group.
			if (groupComboBox.getSelectedItem().equals(T.t("DeviceList.emptyGroup"))) {
				group = "";
			} else {
				group = (String) groupComboBox.getSelectedItem();

				if (group.length() > DeviceSettings.MAX_GROUP_NAME_LENGTH) {
					JOptionPane.showMessageDialog(this, T.t("DeviceList.groupNameTooLong", DeviceSettings.MAX_GROUP_NAME_LENGTH),
							T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
					// Returning here leaves the dialog open and cancelled still true, so the user
					// can shorten the name.
					return;
				}
			}

			cancelled = false;

			setVisible(false);
			dispose();
		}

		public boolean isCancelled() {
			return cancelled;
		}

		public String getGroup() {
			// Valid only after a successful apply(), that is, when isCancelled() returns false.
			assert group != null;
			return group;
		}
	}
}
