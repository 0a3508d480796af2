/*
 * Presents a list of ClipInfo as a Swing table model. The row count comes from the list, and every
 * column question is passed by index to the column model. getValueAt looks up the row's ClipInfo
 * and lets the matching column extract the cell value. The list is stored as passed in.
 */
package com.dalrenix.manager.gui.settings;

import com.dalrenix.manager.model.ClipInfo;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public final class ClipsInfoTableModel extends AbstractTableModel
{

    private List<ClipInfo> clipsInfo;
    private ClipsInfoTableColumnModel tableColumnModel;

    // ----------------------------------------------------------------------------------------- //

    public ClipsInfoTableModel(List<ClipInfo> clipsInfo, ClipsInfoTableColumnModel tableColumnModel)
    {
        this.clipsInfo = clipsInfo;
        this.tableColumnModel = tableColumnModel;
    }

    // ----------------------------------------------------------------------------------------- //

    public ClipsInfoTableColumnModel getTableColumnModel() { return tableColumnModel; }

    // ----------------------------------------------------------------------------------------- //

    public int getRowCount() { return clipsInfo.size(); }
    /**
     * The column count comes from the column model, so registering a column there changes this
     * model's shape as well.
     */
    public int getColumnCount() { return tableColumnModel.getColumnCount(); }
    public Class getColumnClass(int columnIndex) { return tableColumnModel.getColumnClass(columnIndex); }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        return tableColumnModel.getValue(clipsInfo.get(rowIndex), columnIndex);
    }

    // ----------------------------------------------------------------------------------------- //

}
