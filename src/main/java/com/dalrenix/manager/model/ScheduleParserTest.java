/*
 * Console self-test for ScheduleParser, run through main, which prints one summary line at the
 * end. testCorrectSchedule requires a well-formed line to parse, be composed back into text, parse
 * again and compose to the same text. testWrongSchedule requires parseSchedule to throw
 * StringValueParseException. Both set the shared anyTestsFailed flag and print the offending line
 * on failure.
 */
package com.dalrenix.manager.model;

import com.dalrenix.manager.gui.util.GUIResources;
import com.dalrenix.manager.model.exception.StringValueParseException;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Test of the schedule parser.
 * 
 */
public final class ScheduleParserTest {
    public static void main(String[] args) {
        GUIResources.initialize();
        // Reset so that each run of main starts with no failures.
        anyTestsFailed = false;

        // The empty line must give an empty list and an empty text.
        testCorrectSchedule("");
        testCorrectSchedule("0-24");
        testCorrectSchedule("00-24:00");
        testCorrectSchedule("0:20-1:15, 3-6:45, 7-8");
        testCorrectSchedule("09-13, 14-24");
        testCorrectSchedule("2 - 6");
        testCorrectSchedule("0:20-1:15 \"Config A\", 3-6:45, 7-8 \"Config B\"");

        // Each line breaks one rule: missing end, time past 24:00, hour over 24, minute over 59,
        // overlap, empty interval, stray ".", colon without minutes, name without times, unclosed
        // quote, stray text.
        testWrongSchedule("1-");
        testWrongSchedule("15:00-24:10");
        testWrongSchedule("27:00-28:00");
        testWrongSchedule("15:64-18");
        testWrongSchedule("2-4, 3-7");
        testWrongSchedule(",");
        testWrongSchedule("2.5");
        testWrongSchedule("2-5:,7-8");
        testWrongSchedule("\"Config\"");
        testWrongSchedule("13-14 \"Config no closing quote");
        testWrongSchedule("13-14 Config no opening quote\"");

        if (anyTestsFailed) {
            System.out.println("Some tests FAILED!");
        } else {
            System.out.println("All tests succeeded.");
        }
    }

    private static boolean anyTestsFailed;

    /**
     * Compares the second composed text with the first, not with the input, since inputs like
     * "0-24" compose to "00:00-24:00".
     */
    private static void testCorrectSchedule(@NotNull String line) {
        List<DeviceSettings.ScheduleInterval> intervals;
        try {
            intervals = ScheduleParser.parseSchedule(line);
        } catch (StringValueParseException ex) {
            System.out.println("Test FAILED: the following line is well-formed but has caused an error:");
            System.out.println(line);
            System.out.println(ex.getMessage());
            anyTestsFailed = true;
            return;
        }
        String decompiled = ScheduleParser.getScheduleText(intervals);
        try {
            intervals = ScheduleParser.parseSchedule(decompiled);
        } catch (StringValueParseException ex) {
            System.out.println("Test FAILED: the following decompiled line has caused an error:");
            System.out.println(decompiled);
            System.out.println(ex.getMessage());
            anyTestsFailed = true;
            return;
        }
        String decompiledAgain = ScheduleParser.getScheduleText(intervals);
        // Equal texts show that composing and parsing again yields the same intervals.
        if (!decompiledAgain.equals(decompiled)) {
            System.out.println("Test FAILED: the following decompiled lines are not equal:");
            System.out.println(decompiled);
            System.out.println(decompiledAgain);
            anyTestsFailed = true;
        }
    }

    private static void testWrongSchedule(@NotNull String line) {
        try {
            // Passes only if parsing throws; a normal return falls through to the failure report.
            ScheduleParser.parseSchedule(line);
        } catch (StringValueParseException ex) {
            // Expected.
            return;
        }
        System.out.println("Test FAILED: the following line should cause an error but does not:");
        System.out.println(line);
        anyTestsFailed = true;
    }
}
