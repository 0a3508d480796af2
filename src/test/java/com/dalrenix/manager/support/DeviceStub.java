package com.dalrenix.manager.support;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * A device stand-in from stubs/ running on a loopback address for the length of a test: the FTP
 * server serving a folder as the device's disk, or the telnet service.
 */
public final class DeviceStub implements AutoCloseable {
    public final String address;
    public final File folder;
    private final File log;
    private final Process process;

    private DeviceStub(String address, File folder, int port, String script, String... args) throws Exception {
        this.address = address;
        this.folder = folder;
        log = File.createTempFile("stub", ".log");
        List<String> command = new ArrayList<>(Arrays.asList("/usr/bin/python3",
                new File(System.getProperty("basedir", "."), "stubs/" + script).getPath()));
        command.addAll(Arrays.asList(args));
        process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(log).start();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address, port), 500);
                return;
            } catch (IOException ex) {
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    close();
                    throw new IllegalStateException(script + " did not start: " + log());
                }
                Thread.sleep(100);
            }
        }
    }

    /** An FTP device at the address whose disk is a new folder holding DALRENIX/clips and logos. */
    public static DeviceStub ftp(String address, String... userAndPassword) throws Exception {
        File folder = Files.newFolder();
        new File(folder, "DALRENIX/clips").mkdirs();
        new File(folder, "DALRENIX/logos").mkdirs();
        List<String> args = new ArrayList<>(Arrays.asList(address, folder.getPath()));
        args.addAll(Arrays.asList(userAndPassword));
        return new DeviceStub(address, folder, 21, "ftp_device.py", args.toArray(new String[0]));
    }

    public static DeviceStub telnet(String address) throws Exception {
        return new DeviceStub(address, null, 23, "telnet_device.py", address);
    }

    /** A file on the device's disk, below DALRENIX. */
    public File file(String path) {
        return new File(folder, "DALRENIX/" + path);
    }

    public String log() throws IOException {
        return FileUtils.readFileToString(log, StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}
