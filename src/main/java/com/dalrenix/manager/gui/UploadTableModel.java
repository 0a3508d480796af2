/*
 * Adapts the upload data to a JTable: each row is one device, and column count, class and values
 * are delegated to UploadTableColumnModel. uploadDataModelChanged adds file columns when devices
 * report more files and then notifies the table.
 */
package com.dalrenix.manager.gui;

import javax.swing.table.AbstractTableModel;

/*
 Not thread-safe; use Swing Event Dispatch Thread only
 */
public final class UploadTableModel extends AbstractTableModel {
    private final UploadDataModel uploadDataModel;
    private UploadTableColumnModel tableColumnModel;

    public UploadTableModel(UploadDataModel uploadDataModel, UploadTableColumnModel tableColumnModel) {
        this.uploadDataModel = uploadDataModel;
        this.tableColumnModel = tableColumnModel;
    }

    public int getRowCount() {
        return uploadDataModel.getDevicesUploadData().size();
    }

    public int getColumnCount() {
        return tableColumnModel.getColumnCount();
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        assert columnIndex < tableColumnModel.getColumnCount();
        return tableColumnModel.getColumnClass(columnIndex);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        assert columnIndex < tableColumnModel.getColumnCount();
        return tableColumnModel.getValue(uploadDataModel.getDevicesUploadData().get(rowIndex), columnIndex);
    }

    /**
     * File columns are only ever added. For example, with 3 fixed columns, 4 columns in total and
     * a device reporting 3 files, file columns 1 and 2 are added.
     */
    public void uploadDataModelChanged() {
        int maxFileCount = getMaxFilesCount();
        int fileColumnCount = getColumnCount() - tableColumnModel.getNonFileColumnCount();
        assert fileColumnCount <= maxFileCount;
        for (int fileIndex = fileColumnCount; fileIndex < maxFileCount; fileIndex++) {
            tableColumnModel.addFileColumn(fileIndex);
        }
        fireTableDataChanged();
    }

    /**
     * Returns the largest number of file entries any device has reported; it is 0 when there are
     * no devices.
     */
    private int getMaxFilesCount() {
        int result = 0;
        for (UploadDataModel.DeviceUploadData deviceUploadData : uploadDataModel.getDevicesUploadData()) {
            int size = deviceUploadData.filesUploadData.size();
            if (size > result) {
                result = size;
            }
        }
        return result;
    }
}
