/*
 * Uploads a list of local files to one device, either over an FTP session or, in mock-devices
 * mode, by only reading each file and reporting progress. uploadFiles picks the path from
 * DeviceAccessUtils. Both paths walk the files in list order, report zero bytes before each file
 * and a running total after every buffer chunk, and check stopRequested between files and between
 * chunks. requestStop only sets that flag, so a stop takes effect at the next check rather than at
 * once.
 */
package com.dalrenix.manager.gui;

import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.Device;
import com.dalrenix.manager.service.DeviceAccessUtils;
import com.dalrenix.manager.service.exception.DeviceAccessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public final class FileUploader {

    /**
     * Callbacks keyed by the file's index in the list; bytesUploaded is the running total for that
     * file, not the size of the last chunk.
     */
    public interface Listener {
        void reportProgress(int fileIndex, long bytesUploaded);
        void reportNonFatalError(int fileIndex, String errorMessage);
    }

    private final Device device;
    private final List<File> files;
    private final Listener listener;

    /**
     * Appended as-is to the flag directory that the FTP session supplies, so it must carry any
     * separator it needs.
     */
    private String ftpPath;
    /**
     * Only ever set to true, by requestStop, so an uploader that has been stopped stays stopped.
     */
    private boolean stopRequested = false;

    /**
     * One mebibyte, so progress is reported at most once per chunk; a 2.5 MiB file whose reads
     * fill the buffer reports 1 MiB, 2 MiB, then 2.5 MiB.
     */
    private static final int IO_BUFFER_SIZE = 1024 * 1024;

    public FileUploader(Device device, List<File> files, String ftpPath, Listener listener) {
        this.device = device;
        this.files = files;
        this.listener = listener;
        this.ftpPath = ftpPath;
    }

    public void requestStop() {
        stopRequested = true;
    }

    public void uploadFiles() throws Exception {
        if (DeviceAccessUtils.isMockDevicesMode()) {
            mockUploadFiles();
        } else {
            doUploadFiles();
        }
    }

    /**
     * No device is contacted here; the files are read only so that progress and the length check
     * behave as in a real upload.
     */
    private void mockUploadFiles() throws Exception {
        for (int i = 0; i < files.size(); ++i) {
            if (stopRequested)
                return;
            listener.reportProgress(i, 0);
            mockUploadFile(files.get(i), i);
        }
    }

    private void mockUploadFile(File file, int fileIndex) throws IOException, DeviceAccessException {
        InputStream inputStream = new FileInputStream(file);
        try {
            long bytesUploaded = 0;
            byte[] buffer = new byte[IO_BUFFER_SIZE];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // A stop returns before the length check, so a partly read file raises no error.
                if (stopRequested)
                    return;
                bytesUploaded += bytesRead;
                listener.reportProgress(fileIndex, bytesUploaded);
            }
            // The total read must match the file's current length; a file that changed size while
            // being read ends with an error.
            if (bytesUploaded != file.length())
                throw new DeviceAccessException(T.t("DeviceAccess.Error.unableToReadFile", file.getAbsolutePath()));
        } finally {
            inputStream.close();
        }
    }

    private void doUploadFiles() throws Exception {
        // The session helper provides the connected client and the device's flag directory and
        // runs execute; getIOExceptionMessage builds the message used when an IOException escapes
        // it.
        DeviceAccessUtils.executeFtpSession(device, new DeviceAccessUtils.FtpSessionWorker() {
            public String getIOExceptionMessage(IOException ex) {
                return T.t("DeviceAccess.Error.unableToSave") + " " + ex.getMessage();
            }
            public Object execute(String ftpFlagDir, FTPClient ftp) throws IOException,
                    DeviceAccessException {
                // Change working directory to the device's upload directory.
                String uploadDir = ftpFlagDir + ftpPath;
                // When the directory cannot be entered, it is created and then entered again, and
                // each failure ends the session with its own message.
                if (!ftp.changeWorkingDirectory(uploadDir)) {
                    // If the directory doesn't exist, try to create it.
                    if (!ftp.makeDirectory(uploadDir))
                        throw new DeviceAccessException(T.t("DeviceAccess.Error.unableToCreateDir", uploadDir));
                    if (!ftp.changeWorkingDirectory(uploadDir))
                        throw new DeviceAccessException(T.t("DeviceAccess.Error.unableToOpenCreatedDir", uploadDir));
                }

                // Upload the files.
                for (int i = 0; i < files.size(); ++i) {
                    // Returning null here ends the session before the remaining files, and no
                    // error is reported.
                    if (stopRequested)
                        return null;
                    listener.reportProgress(i, 0);
                    uploadFile(ftp, files.get(i), i);
                }
                return null;
            }
        });
    }

    private void uploadFile(FTPClient ftp, File file, int fileIndex) throws IOException, DeviceAccessException {
        InputStream inputStream = new FileInputStream(file);
        try {
            // Binary mode is set before each store so the bytes go to the server unchanged.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            OutputStream outputStream = ftp.storeFileStream(file.getName());
            // A null stream means the server refused the transfer; its last reply becomes the
            // error message.
            if (outputStream == null)
                throw new DeviceAccessException(ftp.getReplyString());
            try {
                long bytesUploaded = 0;
                byte[] buffer = new byte[IO_BUFFER_SIZE];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    // Returning here still closes both streams through the finally blocks, but
                    // skips the length check and completePendingCommand.
                    if (stopRequested)
                        return;
                    outputStream.write(buffer, 0, bytesRead);
                    bytesUploaded += bytesRead;
                    listener.reportProgress(fileIndex, bytesUploaded);
                }
                if (bytesUploaded != file.length())
                    throw new DeviceAccessException(T.t("DeviceAccess.Error.unableToReadFile", file.getAbsolutePath()));
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
        // With storeFileStream the server's final reply must be read after the data stream is
        // closed; a false result means the transfer was not confirmed.
        if (!ftp.completePendingCommand())
            throw new DeviceAccessException(T.t("DeviceAccess.Error.unableToComplete"));
    }

}
