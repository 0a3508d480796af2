/*
 * Defines the device table's three columns (IP address, group and status), each of which turns a
 * Device into a cell value through getValue. The status column's preferred width of
 * Integer.MAX_VALUE marks it as the column that fills the remaining space; adjustLayout replaces
 * that mark with a real width calculated from the frame size.
 */
package com.dalrenix.manager.gui.devicelist;

import com.dalrenix.manager.gui.util.GUIResources;
import com.dalrenix.manager.gui.util.GenericTableColumnModel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.gui.util.TextWithIconTableCellRenderer;
import com.dalrenix.manager.model.Device;

import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.table.TableColumn;

public class DeviceListTableColumnModel extends GenericTableColumnModel<Device> {
    /**
     * One icon, shared by all rows, drawn beside the IP address.
     */
    private static final Icon deviceIcon = GUIResources.getInstance().getResourcedIcon("DeviceIcon");

    public DeviceListTableColumnModel() {
        registerColumn(new IPAddressColumn());
        registerColumn(new GroupColumn());
        registerColumn(new StatusColumn());
    }

    private class IPAddressColumn extends GenericColumn {
        public IPAddressColumn() {
            setTitle(T.t("DeviceList.IPAddress.column"));
            setCellRenderer(new TextWithIconTableCellRenderer(deviceIcon));
            setPreferredWidth(200);
        }

        public Class getColumnClass() {
            return String.class;
        }

        public Object getValue(Device device) {
            return device.getIPAddress();
        }
    }

    private class GroupColumn extends GenericColumn {
        public GroupColumn() {
            setTitle(T.t("DeviceList.Group.column"));
            setPreferredWidth(200);
        }

        public Class getColumnClass() {
            return String.class;
        }

        public Object getValue(Device device) {
            return device.getGroupName();
        }
    }

    private class StatusColumn extends GenericColumn {
        public StatusColumn() {
            setTitle(T.t("DeviceList.Status.column"));
            // Integer.MAX_VALUE is the fill marker that adjustLayout looks for, not a real width.
            setPreferredWidth(Integer.MAX_VALUE);
        }

        public Class getColumnClass() {
            return String.class;
        }

        public Object getValue(Device device) {
            return device.getStatus();
        }
    }

    public void adjustLayout(Dimension frameSize) {
        //relayout columns (so they fill whole space)
        int fixedWidth = 0;
        int maxWidthCount = 0;
        Enumeration<TableColumn> columns = getColumns();
        while (columns.hasMoreElements()) {
            TableColumn column = columns.nextElement();
            if (column.getPreferredWidth() != Integer.MAX_VALUE) {
                fixedWidth += column.getPreferredWidth();
            } else {
                ++maxWidthCount;
            }
        }
        columns = getColumns();
        while (columns.hasMoreElements()) {
            TableColumn column = columns.nextElement();
            if (column.getPreferredWidth() == Integer.MAX_VALUE) {
                // Each marked column gets an equal share of the space left over. For example, a
                // 1000-pixel frame minus 200+200 fixed gives the status column 600. This only runs
                // for a marked column, so the count is at least one here. Once set, the width is
                // no longer the marker, so a later call finds no marked column and changes
                // nothing.
                column.setPreferredWidth((frameSize.width - fixedWidth) / maxWidthCount);
            }
        }
    }
}
