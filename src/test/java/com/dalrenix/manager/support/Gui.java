package com.dalrenix.manager.support;

import static org.junit.Assert.assertEquals;

import com.dalrenix.manager.gui.Main;
import com.dalrenix.manager.gui.MainFrame;
import com.dalrenix.manager.service.DeviceAccessUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;
import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests that drive the program's windows as a user does: they start it through Main,
 * click its buttons, links and menu items, and answer its dialogs. Clicks are queued on the event
 * thread, so that a modal dialog they open leaves the test free to answer it.
 */
public abstract class Gui {
    private static final long TIMEOUT_MILLIS = 15000;

    /** The files that the program reads and writes in its working directory. */
    protected static final File DEVICE_LIST_FILE = new File("dalrenix.cfg");
    protected static final File FTP_LOGIN_FILE = new File("dalrenix_ftp.txt");

    @Before
    @After
    public void cleanUp() throws Exception {
        run(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
        DEVICE_LIST_FILE.delete();
        FTP_LOGIN_FILE.delete();
    }

    /** The program's main window, and in mock mode the mock devices folder. */
    protected MainFrame frame;
    protected File devices;

    /** Starts the program with the arguments and waits for its main window. */
    protected void start(String... args) throws Exception {
        // As in a new process: mock mode is off unless the arguments turn it on, and the FTP login
        // is the default one unless the login file gives another.
        DeviceAccessUtils.useMockDevices(null);
        DeviceAccessUtils.setFTPUserAndPassword("ftp", "");
        Main.main(args);
        frame = (MainFrame) window(w -> w instanceof MainFrame);
    }

    /** Starts the program on a new mock devices folder. */
    protected void startWithMockDevices() throws Exception {
        devices = Files.newFolder();
        start("-mock-devices", devices.getPath());
    }

    /** A mock device's file. */
    protected File mockFile(String address, String name) {
        return new File(devices, address + "/" + name);
    }

    /** Registers the device through Register new device and waits for its "group | status". */
    protected void register(String address, String groupAndStatus) throws Exception {
        click(frame, "Register new device");
        input("Register new device", address);
        waitForDevice(address + " | " + groupAndStatus);
    }

    /** Waits for a device row, shown as "address | group | status". */
    protected void waitForDevice(String row) throws Exception {
        String address = row.substring(0, row.indexOf(' '));
        waitFor(row, () -> {
            for (String shown : rows(deviceTable())) {
                if (shown.startsWith(address + " ")) {
                    return shown;
                }
            }
            return null;
        });
    }

    /** Selects the devices' rows in the device table, as a user does with the mouse. */
    protected void select(String... addresses) throws Exception {
        JXTable table = deviceTable();
        run(() -> {
            table.clearSelection();
            for (String address : addresses) {
                for (int row = 0; row < table.getRowCount(); row++) {
                    if (address.equals(table.getValueAt(row, 0))) {
                        table.addRowSelectionInterval(row, row);
                    }
                }
            }
        });
    }

    protected JXTable deviceTable() throws Exception {
        return call(() -> find(frame.getContentPane(), JXTable.class));
    }

    public static <T> T call(Callable<T> callable) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return callable.call();
        }
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception ex) {
                failure.set(ex);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    public static void run(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /** Waits until the condition, checked on the event thread, holds. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!call(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Waits until the value, read on the event thread, equals the expected one. */
    public static <T> void waitFor(T expected, Callable<T> value) throws Exception {
        try {
            waitUntil(String.valueOf(expected), () -> expected.equals(value.call()));
        } catch (AssertionError ex) {
            assertEquals(expected, call(value));
        }
    }

    /** Waits until the file holds the text. */
    public static void waitForText(File file, String text) throws Exception {
        try {
            waitUntil(file + " to hold " + text, () -> String.valueOf(Files.read(file)).contains(text));
        } catch (AssertionError ex) {
            assertEquals(text, Files.read(file));
        }
    }

    /** The showing window that matches. */
    public static Window window(Predicate<Window> filter) throws Exception {
        waitUntil("a window", () -> showing(filter) != null);
        return call(() -> showing(filter));
    }

    /** The showing dialog or frame with the title. */
    public static Window window(String title) throws Exception {
        return window(titled(title));
    }

    public static boolean isShowing(String title) throws Exception {
        return call(() -> showing(titled(title)) != null);
    }

    private static Predicate<Window> titled(String title) {
        return w -> title.equals(w instanceof Dialog ? ((Dialog) w).getTitle()
                : w instanceof Frame ? ((Frame) w).getTitle() : null);
    }

    /** The first showing window that matches, or null; on the event thread. */
    private static Window showing(Predicate<Window> filter) {
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && filter.test(window)) {
                return window;
            }
        }
        return null;
    }

    public static <C extends Component> List<C> findAll(Container root, Class<C> type) {
        List<C> found = new ArrayList<>();
        for (Component component : root.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(findAll((Container) component, type));
            }
        }
        return found;
    }

    public static <C extends Component> C find(Container root, Class<C> type) {
        List<C> found = findAll(root, type);
        if (found.isEmpty()) {
            throw new AssertionError("no " + type.getSimpleName() + " in " + root);
        }
        return found.get(0);
    }

    /** The visible button, link or menu item with the text. */
    public static AbstractButton button(Container root, String text) throws Exception {
        return call(() -> {
            for (AbstractButton button : findAll(root, AbstractButton.class)) {
                if (text.equals(button.getText()) && button.isVisible()) {
                    return button;
                }
            }
            throw new AssertionError("no visible button " + text);
        });
    }

    /** Clicks the visible button, link or menu item with the text, later on the event thread. */
    public static void click(Container root, String text) throws Exception {
        AbstractButton button = button(root, text);
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Clicks the main window's menu item with the path, such as "File", "Save". */
    protected void clickMenu(String... path) throws Exception {
        AbstractButton item = call(() -> {
            MenuElement current = frame.getJMenuBar();
            for (String text : path) {
                MenuElement next = null;
                for (MenuElement element : current.getSubElements()) {
                    for (MenuElement candidate : element instanceof JPopupMenu ? element.getSubElements()
                            : new MenuElement[] { element }) {
                        if (text.equals(((AbstractButton) candidate).getText())) {
                            next = candidate;
                        }
                    }
                }
                current = next;
            }
            return (AbstractButton) current;
        });
        SwingUtilities.invokeLater(item::doClick);
    }

    /** Closes the window as its close box does, later on the event thread. */
    public static void close(Window window) {
        SwingUtilities.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
    }

    /** Shows the tab with the title, as a click on it does. */
    public static void tab(Container root, String title) throws Exception {
        run(() -> {
            for (JTabbedPane pane : findAll(root, JTabbedPane.class)) {
                if (pane.indexOfTab(title) != -1) {
                    pane.setSelectedIndex(pane.indexOfTab(title));
                }
            }
        });
    }

    /** The first component of the type that follows the label or button with the text. */
    public static <C extends Component> C after(Container root, String text, Class<C> type) throws Exception {
        return call(() -> {
            boolean seen = false;
            for (Component component : findAll(root, Component.class)) {
                if (seen && type.isInstance(component)) {
                    return type.cast(component);
                }
                seen |= component instanceof JLabel && text.equals(((JLabel) component).getText())
                        || component instanceof AbstractButton && text.equals(((AbstractButton) component).getText());
            }
            throw new AssertionError("no " + type.getSimpleName() + " after " + text);
        });
    }

    /** Waits for the dialog with the title and answers it with the button. */
    public static void answer(String title, String buttonText) throws Exception {
        click(window(title), buttonText);
        waitUntil("the dialog " + title + " to close", () -> !isShowing(title));
    }

    /** The message of the showing option pane dialog with the title. */
    public static String message(String title) throws Exception {
        Window dialog = window(title);
        return call(() -> String.valueOf(find(dialog, JOptionPane.class).getMessage()));
    }

    /** Types the text into the input dialog with the title and presses OK. */
    public static void input(String title, String text) throws Exception {
        Window dialog = window(title);
        run(() -> find(dialog, JTextField.class).setText(text));
        answer(title, "OK");
    }

    /** Picks the files in the file chooser dialog with the title and approves them. */
    public static void chooseFiles(String title, File... files) throws Exception {
        Window dialog = window(title);
        run(() -> {
            JFileChooser chooser = find(dialog, JFileChooser.class);
            chooser.setSelectedFiles(files);
            chooser.approveSelection();
        });
    }

    /** The texts of the window's labels. */
    public static List<String> labels(Window window) throws Exception {
        return call(() -> {
            List<String> texts = new ArrayList<>();
            for (JLabel label : findAll(window, JLabel.class)) {
                texts.add(label.getText());
            }
            return texts;
        });
    }

    /** The texts of a table as its cells show them, row by row, cells joined by " | ". */
    public static List<String> rows(JTable table) throws Exception {
        return call(() -> {
            List<String> rows = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                StringBuilder text = new StringBuilder();
                for (int column = 0; column < table.getColumnCount(); column++) {
                    Component cell = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
                    text.append(column == 0 ? "" : " | ").append(cell instanceof JLabel
                            ? ((JLabel) cell).getText() : String.valueOf(table.getValueAt(row, column)));
                }
                rows.add(text.toString());
            }
            return rows;
        });
    }

}
