/*
 * Exposes the page's message list as table rows, handing column count, column class and cell
 * values to the column model.
 */
package com.dalrenix.manager.gui.settings;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public final class MessagesTableModel extends AbstractTableModel {
	/**
	 * Held by reference, not copied, so the page's list changes show here once it fires a table
	 * event; row i is messages.get(i).
	 */
	private List<String> messages;
	private MessagesTableColumnModel tableColumnModel;
	public MessagesTableModel(List<String> messages, MessagesTableColumnModel tableColumnModel) {
		this.messages = messages;
		this.tableColumnModel = tableColumnModel;
	}
	@Override
	public int getRowCount() {
		return messages.size();
	}
	@Override
	public int getColumnCount() {
		return tableColumnModel.getColumnCount();
	}
	@Override
	public Class getColumnClass(int columnIndex) {
		return tableColumnModel.getColumnClass(columnIndex);
	}
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return tableColumnModel.getValue(messages.get(rowIndex), columnIndex);
	}
}
