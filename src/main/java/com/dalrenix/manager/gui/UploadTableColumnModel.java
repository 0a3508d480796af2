/*
 * Defines the upload table's columns, each reading one device's upload data per row. Three fixed
 * columns (IP address, group, overall status) are registered in the constructor. One column per
 * file is appended later through addFileColumn. Status texts are derived from each file entry's
 * error message, its uploaded bytes compared with the file's length on disk, and the device's
 * stopped flag.
 */
package com.dalrenix.manager.gui;

import static com.dalrenix.manager.gui.util.T.t;

import com.dalrenix.manager.gui.util.GUIResources;
import com.dalrenix.manager.gui.util.GenericTableColumnModel;
import com.dalrenix.manager.gui.util.TextWithIconTableCellRenderer;
import com.dalrenix.manager.model.ClipInfo;

import javax.swing.Icon;

public class UploadTableColumnModel extends GenericTableColumnModel<UploadDataModel.DeviceUploadData> {
    /**
     * Loaded once when the class loads and shared by every IP address cell renderer.
     */
    private static final Icon deviceIcon = GUIResources.getInstance().getResourcedIcon("DeviceIcon");

    private class IPAddressColumn extends GenericColumn {
        public IPAddressColumn() {
            setTitle(t("UploadFrame.IPAddress.column"));
            setCellRenderer(new TextWithIconTableCellRenderer(deviceIcon));
            setPreferredWidth(200);
        }

        public Class getColumnClass() {
            return String.class;
        }

        @Override
        public Object getValue(UploadDataModel.DeviceUploadData deviceUploadData) {
            return deviceUploadData.device.getIPAddress();
        }
    }

    private class GroupColumn extends GenericColumn {
        public GroupColumn() {
            setTitle(t("UploadFrame.Group.column"));
            setPreferredWidth(200);
        }

        public Class getColumnClass() {
            return String.class;
        }

        @Override
        public Object getValue(UploadDataModel.DeviceUploadData deviceUploadData) {
            return deviceUploadData.device.getGroupName();
        }
    }

    private class StatusColumn extends GenericColumn {
        public StatusColumn() {
            setTitle(t("UploadFrame.Status.column"));
            setPreferredWidth(200);
        }

        public Class getColumnClass() {
            return String.class;
        }

        @Override
        public Object getValue(UploadDataModel.DeviceUploadData deviceUploadData) {
            // No file entry yet means the device has not reported anything, so a placeholder is
            // shown.
            if (deviceUploadData.filesUploadData.isEmpty()) {
                return "...";
            }

            boolean allFilesSucceeded = true;
            for (int i = 0; i < deviceUploadData.filesUploadData.size(); i++) {
                UploadDataModel.FileUploadData fileUploadData = deviceUploadData.filesUploadData.get(i);
                // The first error in file order wins, including a fatal error stored on the last
                // entry.
                if (fileUploadData.errorMessage != null) {
                    return fileUploadData.errorMessage;
                }
                // While the device is still running, no entry counts as succeeded, even one whose
                // bytes already match the file length.
                if (!deviceUploadData.stopped
                        || fileUploadData.bytesUploaded != uploadDataModel.getFiles().get(i).length()) {
                    allFilesSucceeded = false;
                }
            }
            if (allFilesSucceeded) {
                return t("UploadFrame.allFilesSucceeded");
            } else {
                // Progress is shown for the last reported file. For example, entry index 1 of 3
                // files with 5 MiB of 10 MiB sent gives 2, 3, 50, 5 and 10. The percentage and MiB
                // values use integer division, so they are truncated.
                int fileIndex = deviceUploadData.filesUploadData.size() - 1;
                long bytesUploaded = deviceUploadData.filesUploadData.get(fileIndex).bytesUploaded;
                long bytesTotal = uploadDataModel.getFiles().get(fileIndex).length();
                return t("UploadFrame.progress", fileIndex + 1,
                        uploadDataModel.getFiles().size(),
                        // an empty file counts as fully uploaded
                        bytesTotal == 0 ? 100L : 100 * bytesUploaded / bytesTotal,
                        bytesUploaded / (1024 * 1024),
                        bytesTotal / (1024 * 1024));
            }
        }
    }

    /**
     * Shows one file's state for each device; the file index and the title (the file's name) are
     * fixed when the column is created.
     */
    private final class FileColumn extends GenericColumn {
        private final int fileIndex;

        public FileColumn(int fileIndex) {
            this.fileIndex = fileIndex;
            setTitle(uploadDataModel.getFiles().get(fileIndex).getName());
            setPreferredWidth(200);
        }

        public Class getColumnClass() {
            return ClipInfo.class;
        }

        @Override
        public Object getValue(UploadDataModel.DeviceUploadData deviceUploadData) {
            // This device has not reported this file yet.
            if (fileIndex >= deviceUploadData.filesUploadData.size()) {
                return "...";
            }
            String statusMessage = deviceUploadData.filesUploadData.get(fileIndex).errorMessage;
            if (statusMessage != null) {
                // An error takes precedence over the byte count.
                return t("UploadFrame.FileStatus.failed");
            }
            long bytesUploaded = deviceUploadData.filesUploadData.get(fileIndex).bytesUploaded;
            long bytesTotal = uploadDataModel.getFiles().get(fileIndex).length();
            // Only an exact match with the file's length on disk counts as done. Otherwise the
            // stopped flag decides between stopped and uploading.
            if (bytesUploaded == bytesTotal) {
                return t("UploadFrame.FileStatus.ok");
            } else {
                if (deviceUploadData.stopped) {
                    return t("UploadFrame.FileStatus.stopped");
                } else {
                    return t("UploadFrame.FileStatus.uploading");
                }
            }
        }

    }

    private final UploadDataModel uploadDataModel;
    /**
     * Holds the number of fixed columns registered before any file column, which lets
     * UploadTableModel work out how many file columns exist.
     */
    private final int nonFileColumnCount;

    public UploadTableColumnModel(UploadDataModel uploadDataModel) {
        this.uploadDataModel = uploadDataModel;

        registerColumn(new IPAddressColumn());
        registerColumn(new GroupColumn());
        registerColumn(new StatusColumn());

        nonFileColumnCount = getColumnCount();
    }

    public int getNonFileColumnCount() {
        return nonFileColumnCount;
    }

    /**
     * Callers add file indexes in increasing order, as UploadTableModel.uploadDataModelChanged
     * does.
     */
    public void addFileColumn(int fileIndex) {
        registerColumn(new FileColumn(fileIndex));
    }
}
