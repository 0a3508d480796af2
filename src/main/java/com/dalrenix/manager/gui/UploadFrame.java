/*
 * Window that runs an upload of the same files to several devices and shows its progress. The
 * constructor builds a JXTable over an UploadDataModel and an UploadManager whose listener
 * refreshes the table on every change and, once every device is marked stopped, sets the final
 * status and buttons. The upload itself starts on a later event-thread turn. Close stays disabled
 * while uploading, and both the Close button and the window close button depend on it, so the
 * frame can only be left after processing stops. Stop asks for confirmation before asking the
 * manager to stop.
 */
package com.dalrenix.manager.gui;

import com.dalrenix.manager.gui.UploadDataModel.DeviceUploadData;
import com.dalrenix.manager.gui.UploadDataModel.FileUploadData;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.gui.util.WindowUtils;
import com.dalrenix.manager.model.Device;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTableHeader;

public class UploadFrame extends JFrame {

    /**
     * Entry point for callers; the constructor is private so every frame gets this close handling.
     */
    public static void showFrame(List<Device> devices, List<File> files, String ftpPath) {
        final UploadFrame frame = new UploadFrame(devices, files, ftpPath);
        // Window close is routed through isCloseAllowed, so it is ignored while an upload is
        // running.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(WindowEvent ev){
                if (frame.isCloseAllowed())
                    frame.dispose();
            }
        });
        frame.setVisible(true);
    }

    private final JButton closeButton;
    private final JButton stopButton;
    private final JLabel statusLabel;
    private final JXTable uploadTable;
    private final UploadDataModel uploadDataModel;
    private final UploadManager uploadManager;

    /**
     * Set only after a confirmed Stop; it makes the final status read stopped even if every file
     * had in fact completed.
     */
    private boolean stopRequested;


    private UploadFrame(List<Device> devices, List<File> files, final String ftpPath) {
        WindowUtils.initializeFrameIcons(this);
        setTitle(T.t("UploadFrame.title"));
        closeButton = new JButton(T.t("UploadFrame.close"));
        closeButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent ev) {
                handleClose();
            }
        });
        stopButton = new JButton(T.t("UploadFrame.stop"));
        stopButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent ev) {
                handleStop();
            }
        });
        // Disabled until startUpload runs, so Stop cannot be pressed before the manager has
        // started.
        stopButton.setEnabled(false);
        statusLabel = new JLabel();

        uploadDataModel = new UploadDataModel(devices, files);
        uploadTable = createUploadTable(uploadDataModel);

        JScrollPane uploadTableScrollPane = new JScrollPane(uploadTable);

        // Configure the dialog.

        Box buttonsBox = Box.createHorizontalBox();
        buttonsBox.add(statusLabel);
        buttonsBox.add(Box.createHorizontalGlue());
        buttonsBox.add(stopButton);
        buttonsBox.add(Box.createHorizontalStrut(10));
        buttonsBox.add(closeButton);

        buttonsBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        uploadTableScrollPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10, 10, 0, 10),
                uploadTableScrollPane.getBorder()));

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(uploadTableScrollPane, BorderLayout.CENTER);
        contentPanel.add(buttonsBox, BorderLayout.SOUTH);

        getContentPane().add(contentPanel);
        pack();
        int screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
        // 550x450 points at 72 per inch become pixels at the screen's resolution; at 96 dpi that
        // is 733x600 after integer division.
        setSize(new Dimension(550 * screenRes / 72, 450 * screenRes / 72));
        setLocationRelativeTo(null);

        uploadManager = new UploadManager(uploadDataModel, new UploadManager.Listener() {
            @Override public void modelDataChanged() {
                // Let the table know that the data has changed, and also update the button state.
                ((UploadTableModel)uploadTable.getModel()).uploadDataModelChanged();
                // Checked on every change, so performStopped can run again for changes that come
                // in after all devices have stopped; it only sets the same labels and buttons.
                if (isProcessingStopped()) {
                    performStopped();
                }
            }
        });

        // Deferred so startUpload runs after the current event-thread task, which, when showFrame
        // runs on that thread, includes making the frame visible.
        SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() {
                startUpload(ftpPath);
            }
        });
    }

    /**
     * True when every device is marked stopped; with no devices it is true at once.
     */
    private boolean isProcessingStopped() {
        for (DeviceUploadData deviceUploadData : uploadDataModel.getDevicesUploadData()) {
            if (!deviceUploadData.stopped)
                return false;
        }
        return true;
    }

    /**
     * Success needs every device stopped and every file of each device complete; an empty device
     * list counts as success.
     */
    private boolean isFinishedSuccessfully() {
        for (DeviceUploadData deviceUploadData : uploadDataModel.getDevicesUploadData()) {
            if (!deviceUploadData.stopped ||
                    !areAllFilesFinishedSuccessfully(uploadDataModel.getFiles(), deviceUploadData.filesUploadData))
                return false;
        }
        return true;
    }

    /**
     * Files and entries are matched by index; with three files, a second entry of 500 bytes
     * against a 1000-byte file gives false. The length is read now, so a file that changed after
     * its upload no longer matches.
     */
    private boolean areAllFilesFinishedSuccessfully(List<File> files, List<FileUploadData> filesUploadData) {
        // Check simple contents correctness first.
        if (files.size() != filesUploadData.size())
            return false;
        for (int i = 0; i < files.size(); ++i) {
            if (filesUploadData.get(i).errorMessage != null)
                return false;
            if (filesUploadData.get(i).bytesUploaded != files.get(i).length())
                return false;
        }
        return true;
    }

    /**
     * Buttons are switched before the manager starts, so the frame cannot be closed once
     * processing is underway.
     */
    private void startUpload(String ftpPath) {
        stopRequested = false;
        statusLabel.setText(T.t("UploadFrame.Status.uploadingInProgress"));
        stopButton.setEnabled(true);
        closeButton.setEnabled(false);
        uploadManager.startProcessing(ftpPath);
    }

    private static JXTable createUploadTable(UploadDataModel uploadDataModel) {
        JXTable table = new JXTable();

        // The table model and column model share the upload data; the file columns are added only
        // after the column model is installed, one per file index.
        UploadTableColumnModel tableColumnModel = new UploadTableColumnModel(uploadDataModel);
        UploadTableModel tableModel = new UploadTableModel(uploadDataModel, tableColumnModel);
        table.setModel(tableModel);
        table.setColumnModel(tableColumnModel);
        table.setTableHeader(new JXTableHeader(tableColumnModel));

        // Initialize the table.
        table.setColumnControlVisible(false);
        table.setFillsViewportHeight(true);
        table.setSortable(true);
        table.setAutoResizeMode(JXTable.AUTO_RESIZE_OFF);

        // Add the file columns.
        for (int i = 0; i < uploadDataModel.getFiles().size(); ++i) {
            tableColumnModel.addFileColumn(i);
        }

        return table;
    }

    /**
     * The Close button's enabled state is also the rule for closing the window.
     */
    private boolean isCloseAllowed() {
        return closeButton.isEnabled();
    }

    private void handleStop() {
        int result = JOptionPane.showConfirmDialog(this,
                T.t("UploadFrame.stopUploading"),
                T.t("UploadFrame.StopUploading.title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        // Uploads that ended while the question was open keep their final status.
        if (result != JOptionPane.OK_OPTION || isProcessingStopped())
            return;
        // Reached only when some device is still running; the status reads stopping until the
        // listener sees every device stopped.
        stopRequested = true;
        statusLabel.setText(T.t("UploadFrame.Status.stopping"));
        uploadManager.stopProcessing();
    }

    /**
     * Chooses the final status in priority order: a confirmed user stop, then full success, then
     * incomplete.
     */
    private void performStopped() {
        // Allow to leave the dialog.
        if (stopRequested)
            statusLabel.setText(T.t("UploadFrame.Status.stopped"));
        else if (isFinishedSuccessfully())
            statusLabel.setText(T.t("UploadFrame.Status.finishedSuccessfully"));
        else
            statusLabel.setText(T.t("UploadFrame.Status.finishedIncomplete"));
        // Once processing has ended, Stop is no longer offered and the frame may be closed.
        stopButton.setEnabled(false);
        closeButton.setEnabled(true);
    }

    private void handleClose() {
        // Checked only when assertions are enabled; the Close button can only be pressed while
        // enabled in any case.
        assert closeButton.isEnabled();
        dispose();
    }

}
