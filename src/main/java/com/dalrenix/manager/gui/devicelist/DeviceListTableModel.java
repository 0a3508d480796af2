/*
 * A Swing table model that reads its rows straight from the shared DeviceList, with each row being
 * the device at that position in the list. Column count, column class and cell values all come
 * from the column model. A device can also be looked up by identity, so a single row can be
 * repainted after that device changes.
 */
package com.dalrenix.manager.gui.devicelist;

import com.dalrenix.manager.model.Device;
import com.dalrenix.manager.model.DeviceList;

import javax.swing.table.AbstractTableModel;

public class DeviceListTableModel extends AbstractTableModel {
    private DeviceList deviceList;
    private DeviceListTableColumnModel tableColumnModel;

    public DeviceListTableModel(DeviceList deviceList, DeviceListTableColumnModel tableColumnModel) {
        this.deviceList = deviceList;
        this.tableColumnModel = tableColumnModel;
    }

    public int getRowCount() {
        return deviceList.getDevices().size();
    }

    public int getColumnCount() {
        return tableColumnModel.getColumnCount();
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return tableColumnModel.getColumnClass(columnIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // Rows are read from the live list, so after any add or remove the panel must fire a table
        // change for the view to match.
        return tableColumnModel.getValue(deviceList.getDevices().get(rowIndex), columnIndex);
    }

    public int getRowByDevice(Device device) {
        // Devices are compared by identity, not by equals. The index starts at -1 and is increased
        // before each comparison, so the first device is row 0. The result is -1 if the device is
        // absent.
        int rowIndex = -1;
        for (Device d : deviceList.getDevices()) {
            ++rowIndex;
            if (d == device) {
                return rowIndex;
            }
        }
        return -1;
    }

    public void fireDeviceUpdated(Device device) {
        // A device that is no longer in the list fires no event.
        int row = getRowByDevice(device);
        if (row != -1) {
            this.fireTableRowsUpdated(row, row);
        }
    }
}
