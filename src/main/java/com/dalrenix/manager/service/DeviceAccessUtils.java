/*
 * Reads and writes a device's files either over FTP or, in mock mode, in a local folder named
 * after the device's IP address. The public entry points check the static mockDevicesMode flag set
 * by useMockDevices and pick the FTP or the local-file helper. Every FTP path connects, logs in
 * with the shared static credentials and calls getFtpFlagDir before it touches anything under
 * DALRENIX/. Writes and the flag-directory lookup go through executeFtpSession with an
 * FtpSessionWorker callback. Loading runs its own session so that it can choose the control
 * encoding from the server's welcome reply. The upload methods only pick local files with a Swing
 * chooser and hand them to UploadFrame.
 */
package com.dalrenix.manager.service;

import com.dalrenix.manager.gui.UploadFrame;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.ClipInfo;
import com.dalrenix.manager.model.Device;
import com.dalrenix.manager.model.DeviceData;
import com.dalrenix.manager.model.DeviceSettings;
import com.dalrenix.manager.model.DeviceSettingsSerializationUtils;
import com.dalrenix.manager.model.exception.StringValueParseException;
import com.dalrenix.manager.service.exception.DeviceAccessException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public final class DeviceAccessUtils {

    /**
     * FTP_FLAG_FILE and FTP_PATH_REAL_PREFIX are the same name. DALRENIX is both the marker that
     * identifies a device and the folder that holds its files.
     */
    public static final String FTP_PATH_REAL_PREFIX = "DALRENIX";
    /**
     * Ends in a slash so that a file name can be joined to it directly; the flag directory it
     * follows also ends in a slash.
     */
    public static final String FTP_PATH_PREFIX = FTP_PATH_REAL_PREFIX + "/";
    /**
     * Serves both as the root path listed when searching for the flag directory and as the
     * separator appended to a directory name found there.
     */
    public static final String FTP_FLAG_DIR = "/";
    public static final String FTP_FLAG_FILE = FTP_PATH_REAL_PREFIX;
    /**
     * Has no leading slash because it is appended to a flag directory that already ends in "/",
     * e.g. "disk1/" + this gives "disk1/DALRENIX/clips".
     */
    public static final String CLIP_FILE_PATH = FTP_PATH_REAL_PREFIX + "/clips";
    public static final String LOGO_FILE_PATH = FTP_PATH_REAL_PREFIX + "/logos";
    /**
     * A command text that sendCommandToDevice can write as the whole content of command.txt.
     */
    public static final String COMMAND_RESTART = "restart";

    /**
     * Changed only through useMockDevices, which keeps it true exactly when mockDevicesPath is
     * non-null.
     */
    private static boolean mockDevicesMode = false;
    private static String mockDevicesPath = null;
    /**
     * Returned by mockLoadDeviceData for every mock device, whatever its address or its folder
     * holds.
     */
    private static final ArrayList<ClipInfo> MOCK_AVAILABLE_CLIPS_INFO =
            new ArrayList<ClipInfo>(Arrays.asList(new ClipInfo("test filename 1.avi", 113117L),
                    new ClipInfo("other_file.mpg", 123456789L)));
    private static final ArrayList<String> MOCK_AVAILABLE_LOGO_FILE_NAMES =
            new ArrayList<String>(Arrays.asList("logo filename 1.aai", "logo filename 2.aai",
                    "this_is_a_very_long_logo_filename.aai"));

    /**
     * Used by the logins in both doLoadDeviceData and executeFtpSession, and replaced only as a
     * pair by setFTPUserAndPassword.
     */
    private static String ftpUser = "ftp";
    private static String ftpPassword = "";

    /**
     * Marks a charset name in the welcome reply, e.g. "220 ready [charset=CP1251]" gives "CP1251".
     */
    private static final String FTP_CHARSET_PREFIX = "[charset=";
    private static final String FTP_CHARSET_POSTFIX = "]";
    /**
     * Keys are charset names as the server announces them and values are the Java encoding names
     * passed to setControlEncoding; a name that is not a key falls back to FTP_DEFAULT_CHARSET.
     */
    private static final Map<String, String> ftpEncodingByCharset = new LinkedHashMap<String, String>();

    /**
     * Both values are milliseconds.
     */
    private static final int CONNECT_TIMEOUT = 1000;
    private static final int DATA_TIMEOUT = 10000;

    private static final String CONFIG_FILE_NAME = "config.txt";
    private static final String COMMAND_FILE_NAME = "command.txt";
    /**
     * Applied to config.txt when it is read and to every file text written by saveFileToDevice,
     * independent of the FTP control encoding.
     */
    private static final String CONFIG_FILE_ENCODING = "UTF-8";
    /**
     * A key of ftpEncodingByCharset rather than a Java encoding name, so it must stay one of the
     * keys put in the static block.
     */
    private static final String FTP_DEFAULT_CHARSET = "UTF8";

    static {
        ftpEncodingByCharset.put("UTF8", "UTF-8");
        ftpEncodingByCharset.put("CP1251", "Windows-1251");
        ftpEncodingByCharset.put("CP1252", "Windows-1252");
        ftpEncodingByCharset.put("CP1255", "Windows-1255");
    }

    private DeviceAccessUtils() {
        // nothing
    }

    /**
     * Passing null turns mock mode off. Any other path turns it on, and files then live under
     * path/IP address/.
     */
    public static void useMockDevices(String mockDevicesPath) {
        mockDevicesMode = mockDevicesPath != null;
        DeviceAccessUtils.mockDevicesPath = mockDevicesPath;
    }

    public static boolean isMockDevicesMode() {
        return mockDevicesMode;
    }

    public static void setFTPUserAndPassword(String user, String password) {
        DeviceAccessUtils.ftpUser = user;
        DeviceAccessUtils.ftpPassword = password;
    }

    public static DeviceData loadDeviceData(Device device) throws DeviceAccessException {
        if (mockDevicesMode) {
            return mockLoadDeviceData(device);
        } else {
            return doLoadDeviceData(device);
        }
    }

    /**
     * The settings are serialized before the mode check, so both modes store the same text as
     * config.txt.
     */
    public static void saveDeviceSettings(Device device, DeviceSettings deviceSettings)
            throws DeviceAccessException {
        String settingsText = DeviceSettingsSerializationUtils.getSettingsText(deviceSettings);
        if (mockDevicesMode) {
            mockSaveFileToDevice(device, CONFIG_FILE_NAME, settingsText);
        } else {
            saveFileToDevice(device, CONFIG_FILE_NAME, settingsText);
        }
    }

    /**
     * The command text becomes the whole content of command.txt and replaces whatever the file
     * held before.
     */
    public static void sendCommandToDevice(Device device, String command)
            throws DeviceAccessException {
        if (mockDevicesMode) {
            mockSaveFileToDevice(device, COMMAND_FILE_NAME, command);
        } else {
            saveFileToDevice(device, COMMAND_FILE_NAME, command);
        }
    }

    /**
     * Both branches require Windows and throw DeviceAccessException on any other system.
     */
    public static void openFilesOnDevice(Device device) throws DeviceAccessException, IOException {
        if (mockDevicesMode) {
            mockOpenFilesOnDevice(device);
        } else {
            doOpenFilesOnDevice(device);
        }
    }

    /**
     * Steps run in this order: connect, choose the control encoding from the welcome reply, log
     * in, locate the flag directory, read the data. Once connect succeeds, the finally block
     * disconnects on every outcome.
     */
    private static DeviceData doLoadDeviceData(Device device) throws DeviceAccessException {
        FTPClient ftpClient = new FTPClient();
        ftpClient.setSocketFactory(new SocketFactoryWithConnectTimeout(CONNECT_TIMEOUT));

        ftpClient.setDataTimeout(DATA_TIMEOUT);

        // A failed connect is reported before the try/finally, so no disconnect is attempted for a
        // client that never connected.
        try {
            ftpClient.connect(device.getIPAddress());
        } catch (Exception ex) {
            throw new DeviceAccessException(T.t("DeviceAccess.Error.unableToConnect"));
        }

        // Must follow connect because it reads that reply, and must precede login and listing so
        // that file names are decoded with the chosen encoding.
        configureFTPEncoding(ftpClient);

        try {
            // The outer catch also catches the DeviceAccessException thrown just above, so every
            // login failure ends as unableToConnect.
            try {
                if (!ftpClient.login(ftpUser, ftpPassword)) {
                    throw new DeviceAccessException(T.t("DeviceAccess.Error.unableToConnect"));
                }
            } catch (Exception ex) {
                throw new DeviceAccessException(T.t("DeviceAccess.Error.unableToConnect"));
            }

            try {
                String ftpFlagDir = getFtpFlagDir(ftpClient);
                if (ftpFlagDir == null) {
                    throw new DeviceAccessException(T.t("DeviceAccess.Error.nonDalreNix"));
                }

                return retrieveDeviceData(ftpClient, ftpFlagDir);
            } catch (StringValueParseException ex) {
                throw new DeviceAccessException(T.t("DeviceAccess.Error.invalidDeviceSettings",
                        ex.getMessage()));
            } catch (DeviceAccessException ex) {
                // Rethrown as is so the specific messages above, such as nonDalreNix, are not
                // replaced by the generic unableToReceive below.
                throw ex;
            } catch (Exception ex) {
                throw new DeviceAccessException(T.t("DeviceAccess.Error.unableToReceive"));
            }
        } finally {
            // Disconnect errors are only logged, so they never replace the returned data or the
            // exception already on its way out.
            try {
                ftpClient.disconnect();
            } catch (Exception ex) {
                System.err.println("Error: " + ex.toString() + "; ignored");
            }
        }
    }

    /**
     * Finds the directory that holds DALRENIX. If the FTP root itself lists a directory named
     * DALRENIX, the answer is "/", giving paths such as "/DALRENIX/config.txt". Otherwise the
     * first directory in the root listing is assumed without further checks, e.g. "disk1/" gives
     * "disk1/DALRENIX/config.txt". Null means the root lists no directories at all.
     */
    private static String getFtpFlagDir(FTPClient ftpClient) throws IOException {
        FTPFile[] ftpFiles = ftpClient.listFiles(FTP_FLAG_DIR);
        String ftpDir = null;
        for (FTPFile file : ftpFiles) {
            if (file.isDirectory()) {
                if (file.getName().equals(FTP_FLAG_FILE)) {
                    return FTP_FLAG_DIR;
                }
                // Only the first other directory is kept, but the loop goes on, so a DALRENIX
                // entry later in the listing still wins over it.
                if (ftpDir == null) {
                    ftpDir = file.getName() + FTP_FLAG_DIR;
                }
            }
        }

        return ftpDir;
    }

    private static DeviceData retrieveDeviceData(FTPClient ftpClient, String ftpFlagDir)
            throws IOException, DeviceAccessException, StringValueParseException {
        // Collects the whole config file in memory before it is decoded.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DeviceSettings deviceSettings;
        // When config.txt cannot be read, the device is still accepted if the flag directory
        // contains an entry named DALRENIX, and it then gets default settings. Without such an
        // entry the device is reported as not an HD network device.
        if (!ftpClient.retrieveFile(ftpFlagDir + FTP_PATH_PREFIX + CONFIG_FILE_NAME, stream)) {
            boolean flagFilePresent = false;
            FTPFile[] ftpFiles = ftpClient.listFiles(ftpFlagDir);
            for (FTPFile file : ftpFiles) {
                if (file.getName().equals(FTP_FLAG_FILE)) {
                    flagFilePresent = true;
                    break;
                }
            }
            if (!flagFilePresent) {
                throw new DeviceAccessException(T.t("DeviceAccess.Error.nonDalreNix"));
            }

            deviceSettings = new DeviceSettings();
        } else {
            // The bytes are decoded as UTF-8 whatever control encoding the server announced.
            deviceSettings = DeviceSettingsSerializationUtils.parseSettings(new String(stream
                    .toByteArray(), CONFIG_FILE_ENCODING));
        }

        FTPFile[] ftpFiles = ftpClient.listFiles(ftpFlagDir + CLIP_FILE_PATH);
        List<ClipInfo> clipsInfo = new ArrayList<ClipInfo>();
        // Only regular files count, so subdirectories of the clips folder are skipped.
        for (FTPFile ftpFile : ftpFiles) {
            if (ftpFile.isFile())
                clipsInfo.add(new ClipInfo(ftpFile.getName(), ftpFile.getSize()));
        }

        ftpFiles = ftpClient.listFiles(ftpFlagDir + LOGO_FILE_PATH);
        List<String> logoFileNames = new ArrayList<String>();
        for (FTPFile ftpFile : ftpFiles) {
            if (ftpFile.isFile())
                logoFileNames.add(ftpFile.getName());
        }

        // Settings come from config.txt or defaults, while both name lists reflect the folders as
        // listed at this moment.
        return new DeviceData(deviceSettings, clipsInfo, logoFileNames);
    }

    /**
     * Trace for a reply holding "[charset=CP1252]": the start index is just past "[charset=", the
     * end is the next "]", the name is "CP1252", and the encoding becomes "Windows-1252". With no
     * "]" after the prefix, or no prefix at all, the name stays "UTF8". An unmapped name such as
     * "XYZ" is logged and UTF-8 is used.
     */
    private static void configureFTPEncoding(FTPClient ftpClient) {
        String reply = ftpClient.getReplyString();
        String charset = FTP_DEFAULT_CHARSET;
        int charsetPrefixPos = reply.indexOf(FTP_CHARSET_PREFIX);
        if (charsetPrefixPos != -1) {
            int charsetStart = charsetPrefixPos + FTP_CHARSET_PREFIX.length();
            int charsetEnd = reply.indexOf(FTP_CHARSET_POSTFIX, charsetStart);
            if (charsetEnd != -1) {
                charset = reply.substring(charsetStart, charsetEnd);
            }
        }
        String encoding = ftpEncodingByCharset.get(charset);
        if (encoding == null) {
            System.err.println("Error: " + "Unsupported charset specified in the welcome message: "
                    + "\"" + charset + "\"" + "; using " + "\"" + FTP_DEFAULT_CHARSET + "\"" + ".");
            encoding = ftpEncodingByCharset.get(FTP_DEFAULT_CHARSET);
            // Holds because the static block always puts the UTF8 key.
            assert encoding != null;
        }
        ftpClient.setControlEncoding(encoding);
    }

    private static void saveFileToDevice(Device device, final String fileName,
            final String fileText) throws DeviceAccessException {
        // An IOException during the session becomes unableToSave followed by the exception's own
        // message.
        executeFtpSession(device, new FtpSessionWorker() {

            public String getIOExceptionMessage(IOException ex) {
                return T.t("DeviceAccess.Error.unableToSave") + " " + ex.getMessage();
            }

            public Object execute(String ftpFlagDir, FTPClient ftpClient)
                    throws IOException, DeviceAccessException {
                // Encoded as UTF-8 here, independent of the control encoding, which affects only
                // command and path strings.
                InputStream stream = new ByteArrayInputStream(fileText.getBytes(CONFIG_FILE_ENCODING));
                // The target is the flag directory + "DALRENIX/" + fileName, e.g.
                // "/DALRENIX/command.txt", and the text is encoded as UTF-8. A false result from
                // storeFile is reported as unableToSave with no further detail.
                if (!ftpClient.storeFile(ftpFlagDir + FTP_PATH_PREFIX + fileName, stream)) {
                    throw new DeviceAccessException(T.t("DeviceAccess.Error.unableToSave"));
                }
                // The result is ignored by saveFileToDevice, so null is enough.
                return null;
            }
        });
    }

    /**
     * Runs a full login session only to learn the flag directory; the cast holds because the
     * worker returns the String it was given.
     */
    private static String getDeviceFlagDir(Device device) throws DeviceAccessException {
        return (String) executeFtpSession(device, new FtpSessionWorker() {

            public String getIOExceptionMessage(IOException ex) {
                return T.t("DeviceAccess.Error.unableToReceive") + " " + ex.getMessage();
            }

            public Object execute(String ftpFlagDir, FTPClient ftpClient)
                    throws IOException, DeviceAccessException {
                return ftpFlagDir;
            }
        });
    }

    private static void doOpenFilesOnDevice(Device device) throws DeviceAccessException,
            IOException {
        assertWindowsOS();

        String[] args = new String[] { "explorer.exe",
                "ftp://" + device.getIPAddress() + "/" + getDeviceFlagDir(device) };
        // The process is started without waiting for it, and its exit code and output are not
        // read.
        Runtime.getRuntime().exec(args);
    }

    /**
     * The match is case-insensitive on "windows" anywhere in os.name, so names such as "Windows
     * 10" pass.
     */
    private static void assertWindowsOS() throws DeviceAccessException {
        String osName = System.getProperty("os.name");
        if (osName == null) {
            throw new DeviceAccessException(T.t("DeviceAccess.Error.noOSNameSystemVariable"));
        } else if (!osName.toLowerCase().contains("windows")) {
            throw new DeviceAccessException(T.t("DeviceAccess.Error.platformNotSupported", osName));
        }
    }

    /**
     * The control encoding is fixed to UTF-8 here rather than read from the welcome reply. An
     * IOException from the listing or the worker becomes a DeviceAccessException with the worker's
     * message; a DeviceAccessException from the worker passes out unchanged, and the worker's
     * return value goes back to the caller.
     */
    public static Object executeFtpSession(Device device, FtpSessionWorker ftpSessionWorker)
            throws DeviceAccessException {
        FTPClient ftpClient = new FTPClient();
        ftpClient.setControlEncoding("UTF-8");
        ftpClient.setSocketFactory(new SocketFactoryWithConnectTimeout(CONNECT_TIMEOUT));

        ftpClient.setDataTimeout(DATA_TIMEOUT);

        try {
            ftpClient.connect(device.getIPAddress());
        } catch (Exception ex) {
            throw new DeviceAccessException(T.t("DeviceAccess.Error.unableToConnect"));
        }

        try {
            // The reply left by connect must be a 2xx code before login is tried.
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
                throw new DeviceAccessException(T.t("DeviceAccess.Error.unableToConnect"));
            }

            try {
                if (!ftpClient.login(ftpUser, ftpPassword)) {
                    throw new DeviceAccessException(T.t("DeviceAccess.Error.unableToConnect"));
                }
            } catch (Exception ex) {
                throw new DeviceAccessException(T.t("DeviceAccess.Error.unableToConnect"));
            }

            try {
                String ftpFlagDir = getFtpFlagDir(ftpClient);
                if (ftpFlagDir == null) {
                    throw new DeviceAccessException(T.t("DeviceAccess.Error.nonDalreNix"));
                }

                return ftpSessionWorker.execute(ftpFlagDir, ftpClient);
            } catch (IOException ex) {
                throw new DeviceAccessException(ftpSessionWorker.getIOExceptionMessage(ex));
            }
        } finally {
            // Logout and disconnect errors are logged and dropped, so they never replace the
            // session's result or its exception.
            try {
                ftpClient.logout();
                if (ftpClient.isConnected())
                    ftpClient.disconnect();
            } catch (Exception ex) {
                System.err.println("Error: " + ex.toString() + "; ignored");
            }
        }
    }

    /**
     * The file's extension is lowercased but the listed ones are not, so they must be given in
     * lowercase. "Clip.MP4" yields "mp4" and matches; a name with no dot yields "" and matches
     * none.
     */
    private static boolean hasFileExtension(String filename, String[] extensions) {
        String fileExt = FilenameUtils.getExtension(filename).toLowerCase();
        for (String extension : extensions) {
            if (fileExt.equals(extension))
                return true;
        }
        return false;
    }

    /**
     * Directories are always accepted so the user can still navigate folders while the filter is
     * active.
     */
    private static final class ExtensionFileFilter extends FileFilter {

        private final String[] extensions;
        private final String description;

        private ExtensionFileFilter(String[] extensions, String description) {
            this.extensions = extensions;
            this.description = description;
        }

        @Override
        public boolean accept(File f) {
            return f.isDirectory() || hasFileExtension(f.getName(), extensions);
        }

        @Override
        public String getDescription() {
            return description;
        }

    }

    /**
     * execute receives the flag directory and an already logged-in client, and its return value is
     * handed back by executeFtpSession. getIOExceptionMessage builds the error text used when an
     * IOException ends the session.
     */
    public static interface FtpSessionWorker {

        String getIOExceptionMessage(IOException ex);

        Object execute(String ftpFlagDir, FTPClient ftpClient) throws IOException,
                DeviceAccessException;

    }

    public static void uploadClipsToDevices(Device[] devices) throws Exception {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setDialogTitle(T.t("UploadFrame.uploadClips"));
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(new String[] { "ts", "m2ts",
                "mpg", "vob", "avi", "mov", "mp4", "qt", "asf", "wmv" },
                T.t("UploadFrame.clipsFileExt")));
        // A null parent means the dialog belongs to no window.
        int returnValue = fileChooser.showOpenDialog(null);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            // Cancelling the dialog uploads nothing. The target folder passed on is
            // "DALRENIX/clips", the same as CLIP_FILE_PATH.
            UploadFrame.showFrame(Arrays.asList(devices),
                    Arrays.asList(fileChooser.getSelectedFiles()), FTP_PATH_PREFIX + "clips");
        }
    }

    /**
     * Works like uploadClipsToDevices but accepts only .aai files and targets "DALRENIX/logos",
     * the same as LOGO_FILE_PATH.
     */
    public static void uploadLogosToDevices(Device[] devices) throws Exception {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setDialogTitle(T.t("UploadFrame.uploadLogos"));
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(new String[] { "aai" },
                T.t("UploadFrame.logosFileExt")));
        int returnValue = fileChooser.showOpenDialog(null);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            UploadFrame.showFrame(Arrays.asList(devices),
                    Arrays.asList(fileChooser.getSelectedFiles()), FTP_PATH_PREFIX + "logos");
        }
    }

    /**
     * A missing config.txt gives default settings, as on a real device, but without any flag
     * check; parse and read errors get their own MOCK_DEVICE messages.
     */
    private static DeviceData mockLoadDeviceData(Device device) throws DeviceAccessException {
        File configFile = getMockFile(device, CONFIG_FILE_NAME);
        DeviceSettings deviceSettings;
        if (!configFile.exists()) {
            deviceSettings = new DeviceSettings();
        } else {
            try {
                deviceSettings =
                        DeviceSettingsSerializationUtils.parseSettings(readTextFile(configFile));
            } catch (StringValueParseException ex) {
                throw new DeviceAccessException("MOCK_DEVICE: Unable to parse device config: "
                        + ex.getMessage());
            } catch (IOException ex) {
                throw new DeviceAccessException("MOCK_DEVICE: Unable to load device config: "
                        + ex.getMessage());
            }
        }

        return new DeviceData(deviceSettings, MOCK_AVAILABLE_CLIPS_INFO, MOCK_AVAILABLE_LOGO_FILE_NAMES);
    }

    /**
     * Creates the device folder first, then overwrites the named file with the text using
     * FileWriter's default platform encoding.
     */
    private static void mockSaveFileToDevice(Device device, String fileName, String fileText)
            throws DeviceAccessException {
        try {
            createMockDeviceFolderIfNeeded(device);
            BufferedWriter bufferedWriter =
                    new BufferedWriter(new FileWriter(getMockFile(device, fileName)));
            try {
                bufferedWriter.write(fileText);
            } finally {
                // Closing in finally releases the file even when the write fails.
                bufferedWriter.close();
            }
        } catch (IOException ex) {
            throw new DeviceAccessException("MOCK_DEVICE: Unable to save data: " + ex.getMessage());
        }
    }

    private static void createMockDeviceFolderIfNeeded(Device device) {
        // The result of mkdir is ignored. An existing folder is fine, but only one level is
        // created, so mockDevicesPath must already exist or the following write fails with an
        // IOException.
        new File(mockDevicesPath + '/' + device.getIPAddress()).mkdir();
    }

    private static File getMockFile(Device device, String fileName) {
        // These asserts only run when the JVM has assertions enabled.
        assert mockDevicesMode;
        assert mockDevicesPath != null;
        return new File(mockDevicesPath + '/' + device.getIPAddress() + '/' + fileName);
    }

    /**
     * Each line is followed by "\n", including the last one, so "\r\n" endings become "\n" and
     * text without a final newline gains one.
     */
    private static String readTextFile(File file) throws IOException {
        StringBuilder string = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null)
                    break;
                string.append(line);
                string.append("\n");
            }
        }
        return string.toString();
    }

    /**
     * Opens the device's local mock folder, joined with a backslash, in Explorer instead of an FTP
     * address.
     */
    private static void mockOpenFilesOnDevice(Device device) throws DeviceAccessException,
            IOException {
        assertWindowsOS();

        String[] args = new String[] { "explorer.exe",
                mockDevicesPath + '\\' + device.getIPAddress() };
        Runtime.getRuntime().exec(args);
    }

}
