/*
 * Renders a table cell as the value's text next to one fixed icon, given at construction, that
 * every row shares.
 */
package com.dalrenix.manager.gui.util;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the cell's text with the same icon in every row.
 */
public class TextWithIconTableCellRenderer extends DefaultTableCellRenderer {
   private final Icon icon;

   public TextWithIconTableCellRenderer(Icon icon) {
      this.icon = icon;
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                  boolean hasFocus, int row, int column) {
      // The superclass sets the text and colors for this cell on this same component; the icon is
      // then added and the component is returned.
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      setIcon(icon);
      return this;
   }
}
