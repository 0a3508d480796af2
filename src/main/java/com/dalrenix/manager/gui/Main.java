/*
 * Starts the application: checks the command-line arguments, which may switch device access to a
 * mock folder or end the JVM, then on the Swing event thread sets up resources and look and feel,
 * shows the main frame, loads FTP credentials and loads the device list. The credentials come from
 * a two-line UTF-8 file in the working directory; a missing file is skipped silently, while an
 * unreadable or malformed one gives an error dialog over the main frame, which is already visible
 * by then.
 */
package com.dalrenix.manager.gui;

import com.dalrenix.manager.gui.util.GUIResources;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.service.DeviceAccessUtils;
import com.jgoodies.looks.LookUtils;
import com.jgoodies.looks.Options;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.io.FileUtils;

public class Main {

    // This file is used to store FTP username on the first line and password on the second line.
    // It is read as UTF-8.
    public static final String DALRENIX_FTP_FILENAME = "dalrenix_ftp.txt";

    public static void main(String[] args) {
        // Runs before any GUI work, so bad arguments print usage and exit without opening a
        // window.
        processArgs(args);
        SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() {
                initializeGUI();
            }
        });
    }

    private static void processArgs(String[] args){
        if (args.length == 0)
            return;
        // Accepted forms are no arguments, or exactly two whose first is one of the two flags;
        // "-mock-devices" alone has length one and is rejected.
        if (args.length != 2 || (!"-mock-devices".equals(args[0]) && !"-no-mock-devices".equals(args[0]))){
            System.err.println("Error: Invalid arguments. Usage:");
            System.err.println("java -jar dalrenix.jar [-no-mock-devices <ignored_arg>]");
            System.err.println("    Normal usage. The argument (if any) is ignored.");
            System.err.println("java -jar dalrenix.jar -mock-devices <mock_devices_folder>");
            System.err.println("    Emulate device presence; use the folder instead of FTP access.");
            System.exit(1);
        }
        // With -no-mock-devices nothing changes and the second argument is ignored.
        if ("-mock-devices".equals(args[0]))
            DeviceAccessUtils.useMockDevices(args[1]);
    }

    private static void initializeGUI() {
        // Initialize GUI resources.
        GUIResources.initialize();
        Options.setUseSystemFonts(true);

        Options.setDefaultIconSize(new Dimension(18, 18));

        // Set look and feel.
        String lafName = LookUtils.IS_OS_WINDOWS ? "com.jgoodies.looks.windows.WindowsLookAndFeel" : "com.jgoodies.looks.plastic.PlasticXPLookAndFeel";

        // A look and feel that fails to load is only logged, and startup continues with the
        // current one.
        try {
            UIManager.setLookAndFeel(lafName);
        } catch (Exception e) {
            System.err.println("Can't set LnF:" + e);
        }

        final MainFrame mainFrame = new MainFrame();
        mainFrame.setVisible(true);
        // Runs after setVisible, so any error dialog has the visible frame as its parent, and
        // before the device list is loaded.
        assignFTPUserAndPassword(mainFrame);
        mainFrame.loadDeviceListFromFile();
    }

    private static void showError(Component parent, String msg) {
        JOptionPane.showMessageDialog(parent, msg, T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
    }

    private static void assignFTPUserAndPassword(Component parent) {
        File username_password_file = new File(DALRENIX_FTP_FILENAME);
        // A missing file is not an error; the FTP credentials are simply left unset here.
        if (!username_password_file.exists())
            return;
        List<String> lines;
        try {
            // read lines as UTF-8 encoded text
            lines = FileUtils.readLines(username_password_file, "UTF-8");
        } catch (IOException ex) {
            // failed to read the lines
            showError(parent, T.t("MainFrame.errorLoadingFTPUserAndPassword", DALRENIX_FTP_FILENAME));
            return;
        }
        // Exactly two lines are required; a file with an extra empty line at the end reads as
        // three lines and is rejected.
        if (lines.size() != 2) {
            showError(parent, T.t("MainFrame.errorLoadingFTPUserAndPassword", DALRENIX_FTP_FILENAME));
            return;
        }
        // If we've got here:
        // (1) The lines were read successfully
        // (2) there are exactly 2 of them
        // Assign the values.
        DeviceAccessUtils.setFTPUserAndPassword(lines.get(0), lines.get(1));
    }

}
