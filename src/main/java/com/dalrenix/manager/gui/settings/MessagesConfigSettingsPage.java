/*
 * Edits the message fields of a DeviceSettings.Config: an ordered list of message strings, a
 * separator, text and background colours, a repeat mode with an optional delay, a vertical
 * position and a speed. loadConfig copies the config into the widgets and the shared messages
 * list, and fillConfig copies them back. Messages are chosen in a table and edited in a text area.
 * editingMessageIndex holds the model index of the message shown in the text area, or -1 for none.
 * Edits stay pending until they are applied, which happens on Apply, on a selection change while
 * Apply is enabled, or in fillConfig. List edits refresh the whole table with fireTableDataChanged
 * and then select a row again.
 */
package com.dalrenix.manager.gui.settings;

import com.dalrenix.manager.gui.util.ApplyException;
import com.dalrenix.manager.gui.util.IntegerEditor;
import com.dalrenix.manager.gui.util.LayoutUtils;
import com.dalrenix.manager.gui.util.PercentageEditor;
import com.dalrenix.manager.gui.util.SecondsEditor;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.gui.util.TrueColorWithTransparencyChooser;
import com.dalrenix.manager.model.DeviceSettings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;

public final class MessagesConfigSettingsPage extends ConfigSettingsPage {
	/**
	 * Backing list shared by reference with messagesTableModel, kept in model order; every change
	 * to it must be followed by fireTableDataChanged before the table shows it.
	 */
	private final List<String> messages = new ArrayList<String>();
	private final MessagesTableModel messagesTableModel;
	private final JXTable messagesTable;
	private final JButton addMessageButton, deleteMessageButton, upMessageButton, downMessageButton;
	private final JTextArea messageTextArea;
	private final JButton applyMessageButton, discardMessageButton;
	/**
	 * Model index of the message loaded into messageTextArea, or -1 when none is;
	 * performApplyMessage writes to this index, so it has to follow the message whenever the list
	 * is reordered under a pending edit.
	 */
	private int editingMessageIndex = -1;
	private final JTextField separatorTextField;
	private final TrueColorWithTransparencyChooser textColorChooser;
	private final TrueColorWithTransparencyChooser backgroundColorChooser;
	private final JRadioButton separatedCycleRadioButton, delayedCycleRadioButton;
	private final SecondsEditor delaySecondsEditor;
	private final PercentageEditor verticalPositionPercentageEditor;
	private final IntegerEditor speedIntegerEditor;
	private final JLabel delayLabel;
	
	public MessagesConfigSettingsPage() {
		// The model keeps its own MessagesTableColumnModel to answer column count, class and value
		// lookups, while the table is given a separate instance below for its columns.
		messagesTableModel = new MessagesTableModel(messages, new MessagesTableColumnModel());
		applyMessageButton = new JButton(T.t("Settings.Messages.apply"));
		applyMessageButton.setEnabled(false);
		applyMessageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				// Passing true selects the row again after the refresh; callers that are already
				// changing or reading the selection pass false.
				performApplyMessage(true);
			}
		});
		discardMessageButton = new JButton(T.t("Settings.Messages.discard"));
		discardMessageButton.setEnabled(false);
		discardMessageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				performDiscardMessage();
			}
		});
		addMessageButton = new JButton(T.t("Settings.Messages.add"));
		addMessageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				performAddMessageItem();
			}
		});
		deleteMessageButton = new JButton(T.t("Settings.Messages.delete"));
		// Delete, up and down start disabled because nothing is selected yet; updateMessageButtons
		// enables them as the selection changes.
		deleteMessageButton.setEnabled(false);
		deleteMessageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				performDeleteMessageItem();
			}
		});
		upMessageButton = LayoutUtils.createIconButton("UpArrowIcon");
		upMessageButton.setEnabled(false);
		upMessageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				performUpMessageItem();
			}
		});
		downMessageButton = LayoutUtils.createIconButton("DownArrowIcon");
		downMessageButton.setEnabled(false);
		downMessageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				performDownMessageItem();
			}
		});
		messagesTable = new JXTable();
		messagesTable.setModel(messagesTableModel);
		messagesTable.setColumnModel(new MessagesTableColumnModel());
		messagesTable.setTableHeader(null);
		messagesTable.setColumnControlVisible(false);
		messagesTable.setFillsViewportHeight(true);
		messagesTable.setSortable(false);
		// Single selection matches the editor, which loads exactly one message, and the single-row
		// asserts in editSelectedMessage and the delete and move handlers.
		messagesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		messagesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent ev) {
				performMessageSelectionChanged();
				updateMessageButtons();
			}
		});
		messageTextArea = new JTextArea();
		messageTextArea.setLineWrap(true);
		messageTextArea.setWrapStyleWord(true);
		// Stays disabled until a message is selected; performMessageSelectionChanged and
		// editSelectedMessage switch it.
		messageTextArea.setEnabled(false);
		// Any document change, including programmatic setText, enables Apply and Discard, so code
		// that loads text must disable them after the setText, as editSelectedMessage and the
		// no-selection branch do.
		messageTextArea.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent ev) {
				performMessageTextChanged();
			}
			@Override
			public void removeUpdate(DocumentEvent ev) {
				performMessageTextChanged();
			}
			@Override
			public void changedUpdate(DocumentEvent ev) {
				performMessageTextChanged();
			}
		});
		Component twoPaneComponent = LayoutUtils.createTwoPaneComponent(
			new JLabel(T.t("Settings.Messages.messageList")),
			new JScrollPane(messagesTable),
			new Component[] {addMessageButton, deleteMessageButton},
			new Component[] {upMessageButton, downMessageButton},
			new JLabel(T.t("Settings.Messages.messageText")),
			new JScrollPane(messageTextArea),
			new Component[] {},
			new Component[] {applyMessageButton, discardMessageButton}
		);
		setLayout(new GridBagLayout());
		
		// Only this component has a vertical weight, so it takes all extra height, while the rows
		// added by addHorizontalComponent stack below it at their preferred height.
		add(twoPaneComponent,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
		separatorTextField = createTextField();
		Box separatorBox = Box.createHorizontalBox();
		separatorBox.add(new JLabel(T.t("Settings.Messages.separator")));
		separatorBox.add(Box.createHorizontalStrut(5));
		separatorBox.add(separatorTextField);
		addHorizontalComponent(separatorBox, GridBagConstraints.HORIZONTAL);
		
		textColorChooser = new TrueColorWithTransparencyChooser(T.t("Settings.Messages.textColor"), getDataChangeFiringListener());
		backgroundColorChooser = new TrueColorWithTransparencyChooser(T.t("Settings.Messages.backgroundColor"), getDataChangeFiringListener());
		Box optionsBox = Box.createHorizontalBox();
		optionsBox.add(textColorChooser);
		optionsBox.add(Box.createHorizontalStrut(10));
		optionsBox.add(backgroundColorChooser);
		separatedCycleRadioButton = createRadioButton(T.t("Settings.Messages.repeatedly"));
		delayedCycleRadioButton = createRadioButton(T.t("Settings.Messages.afterLastMessageDisappears"));
		// Selected before the item listener is attached, because that listener dereferences
		// delayLabel and delaySecondsEditor, which are still null until they are assigned below.
		delayedCycleRadioButton.setSelected(true);
		// Fires on both selection and deselection, so the delay label and editor follow the
		// delayed option whichever radio button is clicked.
		delayedCycleRadioButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ev) {
				delayLabel.setEnabled(delayedCycleRadioButton.isSelected());
				delaySecondsEditor.setEnabled(delayedCycleRadioButton.isSelected());
			}
		});
		delaySecondsEditor = new SecondsEditor(0, getDataChangeFiringListener());
		delayLabel = new JLabel(T.t("Settings.Messages.delay"));
		// The group makes the two options exclusive, which fillConfig relies on when it picks the
		// block interval.
		ButtonGroup cycleButtonGroup = new ButtonGroup();
		cycleButtonGroup.add(separatedCycleRadioButton);
		cycleButtonGroup.add(delayedCycleRadioButton);
		optionsBox.add(Box.createHorizontalStrut(10));
		optionsBox.add(createCycleComponent());
		addHorizontalComponent(optionsBox, GridBagConstraints.NONE);
		
		verticalPositionPercentageEditor = new PercentageEditor(getDataChangeFiringListener());
		Box verticalPositionBox = Box.createHorizontalBox();
		verticalPositionBox.add(new JLabel(T.t("Settings.Messages.verticalPosition")));
		verticalPositionBox.add(Box.createHorizontalStrut(5));
		verticalPositionBox.add(verticalPositionPercentageEditor);
		addHorizontalComponent(verticalPositionBox, GridBagConstraints.NONE);
		
		speedIntegerEditor = new IntegerEditor(1, 10, getDataChangeFiringListener());
		Box speedBox = Box.createHorizontalBox();
		speedBox.add(new JLabel(T.t("Settings.Messages.speed")));
		speedBox.add(Box.createHorizontalStrut(5));
		speedBox.add(speedIntegerEditor);
		addHorizontalComponent(speedBox, GridBagConstraints.NONE);
	}
	@Override
	public String getTitle() {
		return T.t("Settings.Messages.title");
	}
	@Override
	protected void handleAvailableItemsInfoSet() {
	}
	@Override
	protected void loadConfig(DeviceSettings.Config config) {
		// Change events are off while widgets are filled, so loading does not report the page as
		// modified.
		setDataChangeEventsEnabled(false);
		// Cleared before the table refresh so that a selection change during the refresh cannot
		// apply the old editor text to the newly loaded list.
		editingMessageIndex = -1;
		messages.clear();
		messages.addAll(config.getMessages());
		messagesTableModel.fireTableDataChanged();
		separatorTextField.setText(config.getMessageSeparator());
		textColorChooser.setData(config.getMessageTextColor(), config.getMessageTextTransparency());
		backgroundColorChooser.setData(config.getMessageBackgroundColor(), config.getMessageBackgroundTransparency());
		// -1 means messages are repeated without a block delay
		if (config.getMessageBlockInterval() == -1) {
			separatedCycleRadioButton.setSelected(true);
		} else {
			delayedCycleRadioButton.setSelected(true);
			// In the -1 case the delay editor keeps whatever value it held before.
			delaySecondsEditor.setData(config.getMessageBlockInterval());
		}
		verticalPositionPercentageEditor.setData(config.getMessageVerticalPosition());
		speedIntegerEditor.setData(config.getMessageSpeed());
		setDataChangeEventsEnabled(true);
	}
	@Override
	protected void fillConfig(DeviceSettings.Config config) throws ApplyException {
		// A message still open in the editor is written back first, even when Apply is disabled,
		// so text not yet applied reaches the config.
		if (editingMessageIndex != -1) {
			performApplyMessage(false);
		}
		config.getMessages().clear();
		config.getMessages().addAll(messages);
		config.setMessageSeparator(separatorTextField.getText());
		config.setMessageBackgroundColor(backgroundColorChooser.getColor());
		config.setMessageBackgroundTransparency(backgroundColorChooser.getTransparency());
		config.setMessageTextColor(textColorChooser.getColor());
		config.setMessageTextTransparency(textColorChooser.getTransparency());
		// Mirrors loadConfig: -1 stores repetition without a block delay, otherwise the delay
		// editor's value is stored.
		if (separatedCycleRadioButton.isSelected()) {
			config.setMessageBlockInterval(-1);
		} else if (delayedCycleRadioButton.isSelected()) {
			config.setMessageBlockInterval(delaySecondsEditor.getData(T.t("Settings.Messages.delay") + " "));
		} else {
			throw new IllegalStateException();
		}
		config.setMessageVerticalPosition(verticalPositionPercentageEditor.getData(T.t("Settings.Messages.Editor.verticalPosition") + " "));
		config.setMessageSpeed(speedIntegerEditor.getData(T.t("Settings.Messages.Editor.speed") + " "));
	}
	/**
	 * Builds the repeat-mode box: the two radio buttons stacked, then the delay label and editor
	 * indented 20 pixels under the delayed option; the contents go into the group box, but the
	 * panel passed to createVerticalGroupBox is what is returned.
	 */
	private Component createCycleComponent() {
		JPanel panel = new JPanel();
		JComponent groupBox = LayoutUtils.createVerticalGroupBox(panel, T.t("Settings.Messages.repeat"));
		groupBox.add(separatedCycleRadioButton);
		// Every row gets the same left X alignment, so the vertical box lines them all up on its
		// left edge.
		separatedCycleRadioButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		groupBox.add(Box.createVerticalStrut(5));
		groupBox.add(delayedCycleRadioButton);
		delayedCycleRadioButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		Box delayBox = Box.createHorizontalBox();
		delayBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		delayBox.add(Box.createHorizontalStrut(20));
		delayBox.add(delayLabel);
		delayBox.add(Box.createHorizontalStrut(5));
		delayBox.add(delaySecondsEditor);
		groupBox.add(delayBox);
		return panel;
	}
	/**
	 * Each call adds a row below the previous one in column 0, stretching horizontally only when
	 * fill says so and never taking extra height.
	 */
	private void addHorizontalComponent(Component component, int fill) {
		add(component, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, fill, new Insets(0, 10, 10, 10), 0, 0));
	}
	/**
	 * Up needs a row above and down a row below: with 3 rows, selecting row 0 enables only down,
	 * row 2 only up, and a single-row list enables neither.
	 */
	private void updateMessageButtons() {
		deleteMessageButton.setEnabled(messagesTable.getSelectedRowCount() >= 1);
		upMessageButton.setEnabled(messagesTable.getSelectedRowCount() == 1 && messagesTable.getSelectedRow() > 0);
		downMessageButton.setEnabled(messagesTable.getSelectedRowCount() == 1 && messagesTable.getSelectedRow() < messagesTable.getRowCount() - 1);
	}
	private void performMessageSelectionChanged() {
		// A pending edit to the previously shown message is applied before the editor is reloaded
		// or cleared, without restoring the selection that is already changing.
		if (editingMessageIndex != -1) {
			if (applyMessageButton.isEnabled()) {
				performApplyMessage(false);
			}
		}
		// With no selection the editor is emptied and disabled; Apply and Discard are turned off
		// after setText, whose document events would otherwise leave them enabled.
		if (messagesTable.getSelectedRowCount() == 0) {
			editingMessageIndex = -1;
			messageTextArea.setText("");
			messageTextArea.setEnabled(false);
			applyMessageButton.setEnabled(false);
			discardMessageButton.setEnabled(false);
		} else {
			editSelectedMessage();
		}
	}
	private void performMessageTextChanged() {
		applyMessageButton.setEnabled(true);
		discardMessageButton.setEnabled(true);
	}
	private void editSelectedMessage() {
		assert messagesTable.getSelectedRowCount() == 1;
		// The view row is converted to a model index because messages is indexed in model order.
		editingMessageIndex = messagesTable.getFilters().convertRowIndexToModel(messagesTable.getSelectedRow());
		messageTextArea.setEnabled(true);
		messageTextArea.setText(messages.get(editingMessageIndex));
		applyMessageButton.setEnabled(false);
		discardMessageButton.setEnabled(false);
	}
	private void performApplyMessage(boolean restoreSelection) {
		// Line breaks become spaces, so "one\ntwo" is stored as "one two" and each message stays
		// on a single line.
		String message = messageTextArea.getText().replaceAll("\\n", " ");
		messages.set(editingMessageIndex, message);
		if (restoreSelection) {
			// The row is read before the full refresh and selected again after it, so the applied
			// message stays selected.
			int selectedRow = messagesTable.getSelectedRow();
			messagesTableModel.fireTableDataChanged();
			if (selectedRow != -1) {
				messagesTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
			}
		}
		fireDataChanged();
		applyMessageButton.setEnabled(false);
		discardMessageButton.setEnabled(false);
	}
	private void performDiscardMessage() {
		// Discarding reloads the stored text of the selected message, which also turns Apply and
		// Discard off again.
		editSelectedMessage();
	}
	private void selectMessage(int index) {
		// Takes a model index; in SINGLE_SELECTION mode adding a row interval replaces the
		// previous selection, and the selection listener then loads that message into the editor.
		int row = messagesTable.getFilters().convertRowIndexToView(index);
		messagesTable.addRowSelectionInterval(row, row);
		messagesTable.scrollRowToVisible(row);
	}
	private void performAddMessageItem() {
		int index;
		// With a selection the new message goes right after it, otherwise at the end: with 3
		// messages and row 0 selected the empty message is inserted at index 1, and with none
		// selected at index 3.
		if (messagesTable.getSelectedRowCount() > 0) {
			index = messagesTable.getFilters().convertRowIndexToModel(messagesTable.getSelectedRow() + 1);
		} else {
			index = messagesTable.getRowCount();
		}
		// A new message starts empty, and focus moves to the editor so that its text can be typed
		// at once.
		messages.add(index, "");
		messagesTableModel.fireTableDataChanged();
		selectMessage(index);	// index is for model
		fireDataChanged();
		messageTextArea.requestFocusInWindow();
	}
	private void performDeleteMessageItem() {
		assert messagesTable.getSelectedRowCount() == 1;
		// Nothing changes unless the user confirms with OK; Cancel or closing the dialog returns
		// early.
		int result = JOptionPane.showConfirmDialog(getTopLevelAncestor(), T.t("Settings.Messages.deleteSelectedMessage"), T.t("Settings.Messages.Delete.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		if (result != JOptionPane.OK_OPTION) {
			return;
		}
		int index = messagesTable.getFilters().convertRowIndexToModel(messagesTable.getSelectedRow());
		// The deleted message's unapplied text is dropped, not written over its neighbour.
		editingMessageIndex = -1;
		messages.remove(index);
		messagesTableModel.fireTableDataChanged();
		// The selection moves to the message that took the deleted one's place, or to the new last
		// one: deleting index 2 of 3 selects index 1, and deleting index 0 selects the former
		// index 1, which is now 0; an emptied list leaves nothing selected.
		if (!messages.isEmpty()) {
			if (index == messages.size()) {
				selectMessage(messages.size() - 1);
			} else {
				selectMessage(index);
			}
		}
		fireDataChanged();
	}
	private void performUpMessageItem() {
		assert messagesTable.getSelectedRowCount() == 1 && messagesTable.getSelectedRow() > 0;
		int index = messagesTable.getFilters().convertRowIndexToModel(messagesTable.getSelectedRow());
		// Removing at index and inserting at index - 1 swaps the message with the one before it:
		// [A, B, C] with C at index 2 becomes [A, C, B].
		messages.add(index - 1, messages.remove(index));
		// Unapplied text follows the moved message.
		editingMessageIndex = index - 1;
		messagesTableModel.fireTableDataChanged();
		selectMessage(index - 1);	// index is for model
		fireDataChanged();
	}
	private void performDownMessageItem() {
		assert messagesTable.getSelectedRowCount() == 1 && messagesTable.getSelectedRow() < messagesTable.getRowCount() - 1;
		int index = messagesTable.getFilters().convertRowIndexToModel(messagesTable.getSelectedRow());
		// The mirror of the move up: [A, B, C] with A at index 0 becomes [B, A, C].
		messages.add(index + 1, messages.remove(index));
		// Moved along with the message, as in performUpMessageItem, so that any pending edit is
		// still applied to it.
		editingMessageIndex = index + 1;
		messagesTableModel.fireTableDataChanged();
		selectMessage(index + 1);	// index is for model
		fireDataChanged();
	}
}
