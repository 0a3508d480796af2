/*
 * Tests that open a DeviceStub at a loopback address and run FtpTest or TelnetTest in a separate
 * JVM through JavaRun, passing that address as the device.address system property. The stub is
 * closed by try-with-resources after the assertions, which check the exit code and the combined
 * output text.
 */
package com.dalrenix.manager.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrenix.manager.support.DeviceStub;
import com.dalrenix.manager.support.JavaRun;

import java.io.File;

import org.junit.Test;

/** FtpTest and TelnetTest, pointed at the device stand-ins by their address setting. */
public class DeviceProbesTest {

    @Test
    public void ftpTestListsCreatesAndDeletesAFile() throws Exception {
        try (DeviceStub device = DeviceStub.ftp("127.0.0.30")) {
            // The property sits before "--", so it goes to the JVM and the program gets no
            // arguments.
            JavaRun run = JavaRun.run(new File("."), FtpTest.class, "-Ddevice.address=127.0.0.30", "--");
            assertEquals(run.output, 0, run.exitCode);
            assertTrue(run.output, run.output.contains("Logged in\n"));
            // Each substring starts at its message, so the next check reads only the listing
            // printed after it; a missing message throws here instead.
            String created = run.output.substring(run.output.indexOf("File 'test' created"));
            String deleted = run.output.substring(run.output.indexOf("File 'test' deleted"));
            assertTrue(run.output, created.contains("\nFile 'test'; size = 5\n"));
            assertTrue(run.output, deleted.contains("\nFile 'DALRENIX'") && !deleted.contains("\nFile 'test'"));
            assertFalse(new File(device.folder, "test").exists());
        }
    }

    @Test
    public void telnetTestRunsTheCommandAtTheShellPrompt() throws Exception {
        try (DeviceStub device = DeviceStub.telnet("127.0.0.31")) {
            JavaRun run = JavaRun.run(new File("."), TelnetTest.class, "-Ddevice.address=127.0.0.31", "--",
                    "echo answer-$((6*7))");
            assertEquals(run.output, 0, run.exitCode);
            assertTrue(run.output, run.output.contains("login: root@uclibc[127.0.0.31]# answer-42\r\n"));
        }
    }
}
