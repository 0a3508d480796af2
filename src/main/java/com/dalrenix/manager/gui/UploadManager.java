/*
 * Uploads the model's file list to every device in parallel and feeds the results back into the
 * shared upload data. startProcessing creates one FileUploader per device, all sharing the same
 * files and remote path prefix, and runs each on its own thread. The uploader's progress and
 * non-fatal error callbacks, and the end of the thread, are posted through invokeLater to the
 * accept methods. Those methods grow the device's per-file list, set its fields and call
 * listener.modelDataChanged. stopProcessing asks every uploader created so far to stop.
 */
package com.dalrenix.manager.gui;

import static com.dalrenix.manager.gui.util.T.t;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Runs one background upload thread per device. Progress, errors and the end of each device's
 * upload reach the model through the Swing event thread; the table model must only be used there.
 */
public class UploadManager {
    private final UploadDataModel uploadDataModel;
    private final Listener listener;

    public interface Listener {
        void modelDataChanged();
    }

    /**
     * Collects every uploader started by this manager so stopProcessing can reach them; entries
     * are only added, never removed.
     */
    private final List<FileUploader> fileUploaders = new ArrayList<FileUploader>();

    public UploadManager(UploadDataModel uploadDataModel, Listener listener) {
        this.uploadDataModel = uploadDataModel;
        this.listener = listener;
    }

    /**
     * Each call starts a new set of threads for all devices and adds their uploaders to
     * fileUploaders.
     */
    public void startProcessing(String ftpDirectory) {
        for (final UploadDataModel.DeviceUploadData deviceUploadData : uploadDataModel.getDevicesUploadData()) {
            executeUpload(deviceUploadData, uploadDataModel.getFiles(), ftpDirectory);
        }
    }

    private void executeUpload(
            final UploadDataModel.DeviceUploadData deviceUploadData,
            final List<File> files,
            final String remotePathPrefix) {
        final FileUploader fileUploader = new FileUploader(deviceUploadData.device, files, remotePathPrefix,
                new FileUploader.Listener() {
                    @Override
                    public void reportProgress(final int fileIndex, final long bytesUploaded) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                acceptProgress(deviceUploadData, fileIndex, bytesUploaded);
                            }
                        });
                    }

                    @Override
                    public void reportNonFatalError(final int fileIndex, final String errorMessage) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                acceptNonFatalError(deviceUploadData, fileIndex, errorMessage);
                            }
                        });
                    }
                });
        // Registered before its thread starts, so a stop request made right after startProcessing
        // already reaches this uploader.
        fileUploaders.add(fileUploader);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fileUploader.uploadFiles();
                    // The device is marked stopped whether the upload ends normally or with an
                    // exception. The status columns use this flag to tell finished from running.
                    // Like the reports, this runs on the event thread, after the reports queued
                    // before it.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            deviceUploadData.stopped = true;
                            listener.modelDataChanged();
                        }
                    });
                } catch (final Exception ex) {
                    // acceptFatalError calls modelDataChanged itself, so only the stopped flag is
                    // set here. An exception without a message is shown by its simple class name,
                    // for example "NullPointerException".
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            deviceUploadData.stopped = true;
                            if (ex.getMessage() == null) {
                                acceptFatalError(deviceUploadData, ex.getClass().getSimpleName());
                            } else {
                                acceptFatalError(deviceUploadData, ex.getMessage());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public void stopProcessing() {
        for (FileUploader fileUploader : fileUploaders) {
            fileUploader.requestStop();
        }
    }

    /**
     * Adds at most one entry, so it relies on reports arriving with each file index at most one
     * past the last. With two entries, index 2 appends a third. Index 4 would append one entry and
     * trip the assertion, and the following get would throw.
     */
    private void assureFileUploadDataExists(UploadDataModel.DeviceUploadData deviceUploadData, int fileIndex) {
        if (fileIndex > deviceUploadData.filesUploadData.size() - 1) {
            deviceUploadData.filesUploadData.add(new UploadDataModel.FileUploadData());
            assert fileIndex == deviceUploadData.filesUploadData.size() - 1;
        }
    }

    private void acceptProgress(UploadDataModel.DeviceUploadData deviceUploadData, int fileIndex, long bytesUploaded) {
        assureFileUploadDataExists(deviceUploadData, fileIndex);
        deviceUploadData.filesUploadData.get(fileIndex).bytesUploaded = bytesUploaded;
        listener.modelDataChanged();
    }

    private void acceptNonFatalError(UploadDataModel.DeviceUploadData deviceUploadData, int fileIndex, String errorMessage) {
        assureFileUploadDataExists(deviceUploadData, fileIndex);
        deviceUploadData.filesUploadData.get(fileIndex).errorMessage = errorMessage;
        listener.modelDataChanged();
    }

    /**
     * Puts the fatal message on the last file entry, overwriting any non-fatal message there. If
     * no file was reported yet, an entry for file 0 is created to hold it.
     */
    private void acceptFatalError(UploadDataModel.DeviceUploadData deviceUploadData, String message) {
        if (deviceUploadData.filesUploadData.isEmpty()) {
            deviceUploadData.filesUploadData.add(new UploadDataModel.FileUploadData());
        }
        deviceUploadData.filesUploadData.get(deviceUploadData.filesUploadData.size() - 1).errorMessage = t("UploadFrame.fatalError", message);
        listener.modelDataChanged();
    }
}
