/*
 * Defines the single column of the messages table, which shows each message string unchanged,
 * without a title, and with a message icon before the text.
 */
package com.dalrenix.manager.gui.settings;

import com.dalrenix.manager.gui.util.GUIResources;
import com.dalrenix.manager.gui.util.GenericTableColumnModel;
import com.dalrenix.manager.gui.util.TextWithIconTableCellRenderer;

import javax.swing.Icon;

public class MessagesTableColumnModel extends GenericTableColumnModel<String> {
	/**
	 * Static, so it is loaded once and shared by the renderers of all column model instances.
	 */
	private final static Icon messageIcon = GUIResources.getInstance().getResourcedIcon("MessageIcon");
	private final class TextColumn extends GenericColumn {
		public TextColumn() {
			setTitle(null);
			setPrototypeValue("Prototype text");
			setCellRenderer(new TextWithIconTableCellRenderer(messageIcon));
		}
		@Override
		public Object getValue(String message) {
			return message;
		}
	}
	public MessagesTableColumnModel() {
		registerColumn(new TextColumn());
	}
}
