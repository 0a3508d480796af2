/*
 * Runs DeviceSettingsSerializationTest and ScheduleParserTest in separate JVMs through JavaRun,
 * with the current folder as working folder, and checks the text they print.
 */
package com.dalrenix.manager.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrenix.manager.support.JavaRun;

import java.io.File;

import org.junit.Test;

/** The model's own standalone checks, run as a user runs them. */
public class StandaloneRunnersTest {

    @Test
    public void settingsSerializationRoundTripSucceeds() throws Exception {
        JavaRun run = JavaRun.run(new File("."), DeviceSettingsSerializationTest.class);
        // The output is the assertion message, so a nonzero exit shows what the run printed.
        assertEquals(run.output, 0, run.exitCode);
        assertTrue(run.output, run.output.endsWith("Test succeeded.\n"));
    }

    @Test
    public void scheduleParserChecksSucceed() throws Exception {
        JavaRun run = JavaRun.run(new File("."), ScheduleParserTest.class);
        // This check reads only the output, not the exit code.
        assertTrue(run.output, run.output.endsWith("All tests succeeded.\n"));
        assertTrue(run.output, !run.output.contains("FAILED"));
    }
}
