/*
 * Checks what DeviceSettingsSerializationUtils.parseSettings does with config.txt text. It covers
 * the exact StringValueParseException messages for values out of range, values that are not
 * numbers, malformed config lines and bad schedules. It also covers how valid lines fill
 * per-config options, schedules, the ordered config names and the kept unknown lines.
 * GUIResources.initialize runs once before any test, ahead of every parse that may build a
 * message.
 */
package com.dalrenix.manager.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dalrenix.manager.gui.util.GUIResources;
import com.dalrenix.manager.model.exception.StringValueParseException;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of config.txt as the program reads it. */
public class DeviceSettingsParsingTest {

    @BeforeClass
    public static void loadTexts() {
        GUIResources.initialize();
    }

    @Test
    public void refusesValuesThatTheSettingsDoNotTake() {
        // message_speed takes 1 to 10, so 11 fails, while the logo times take 0 or more, so -1
        // fails.
        assertEquals("Invalid value \"11\" of the option message_speed: A value from 1 to 10 is expected.",
                parseError("message_speed 11"));
        assertEquals("Invalid value \"-1\" of the option logo_first_show_time: A value of 0 or more is expected.",
                parseError("logo_first_show_time -1"));
        assertEquals("Invalid value \"-1\" of the option logo_second_time_after: A value of 0 or more is expected.",
                parseError("logo_second_time_after -1"));
        assertEquals("Invalid value \"x\" of the option image_delay: A whole number is expected.",
                parseError("image_delay x"));
        assertEquals("Invalid value \"x\" of the option message_vertical_position: \"x\" is not a whole number from 0"
                + " to 100.", parseError("message_vertical_position x"));
    }

    @Test
    public void readsOptionsPerConfigAndKeepsUnknownLines() throws Exception {
        // The text mixes CRLF and LF endings and has a comment line and a blank line. The Night
        // config line has two spaces before the quote and none after it, and still parses.
        DeviceSettings settings = DeviceSettingsSerializationUtils.parseSettings(
                "# comment\r\nmessage_speed 10\r\nmessage \"  spaced  \"\n\nconfig  \"Night\"clip late.avi\n"
                + "schedule_monday 09:00-18:00 \"Day\"\nconfig \"Night\" volume 3\nbrightness 7\n");
        // Options outside any config line go to the config named "".
        assertEquals(10, settings.getConfig("").getMessageSpeed());
        // A quoted message keeps its inner and edge spaces.
        assertEquals(Arrays.asList("  spaced  "), settings.getConfig("").getMessages());
        assertEquals(Arrays.asList("late.avi"), settings.getConfig("Night").getClips());
        assertEquals("Day", settings.getSchedule(DeviceSettings.DayOfWeek.MONDAY).get(0).configName);
        // Config names come in order of first mention: "", then Night, then Day, which is named
        // only by the Monday schedule.
        assertEquals(Arrays.asList("", "Night", "Day"), Arrays.asList(settings.getConfigNames().toArray()));
        // Lines the parser does not take as options are kept whole and in order, including a
        // config line with an unknown option.
        assertEquals(Arrays.asList("config \"Night\" volume 3", "brightness 7"), settings.getExtras());
    }

    @Test
    public void refusesMalformedConfigLinesAndSchedules() {
        assertEquals("No opening quote of the config name in the line: config Night clip a.avi",
                parseError("config Night clip a.avi"));
        assertEquals("No closing quote of the config name in the line: config \"Night clip a.avi",
                parseError("config \"Night clip a.avi"));
        assertEquals("No option after the config name in the line: config \"Night\"", parseError("config \"Night\""));
        // The Friday interval 10-9 ends before it starts, and that message is wrapped in the
        // option's invalid-value message.
        assertEquals("Invalid value \"10-9\" of the option schedule_friday: Invalid schedule in the option"
                + " schedule_friday: The end of an interval must be later than its start.",
                parseError("schedule_friday 10-9"));
    }

    /**
     * Returns the exception's message, or fails when the text parses. fail throws, so the null
     * return is never reached.
     */
    private static String parseError(String text) {
        try {
            DeviceSettingsSerializationUtils.parseSettings(text);
        } catch (StringValueParseException ex) {
            return ex.getMessage();
        }
        fail("parsed: " + text);
        return null;
    }
}
