/*
 * Turns one day's schedule text, such as "0:20-1:15 \"Config A\", 3-6:45", into a list of
 * DeviceSettings.ScheduleInterval, and composes such text back from a list. A ParsingState holds
 * the input and a cursor that every parse method shares and advances. parseSchedule wraps the
 * string and calls parseScheduleDay, which loops over parseScheduleInterval, which reads two times
 * with parseScheduleTime and then an optional quoted config name. Any broken rule throws
 * StringValueParseException. A returned list is ordered and has no overlaps. getScheduleText
 * writes "HH:MM-HH:MM" entries joined by ", ", in the same syntax the parser reads.
 */
package com.dalrenix.manager.model;

import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.exception.StringValueParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * A parser of the schedule for one day of the week.
 * 
 */
public final class ScheduleParser {
    /**
     * Only static methods, so no instances.
     */
    private ScheduleParser() {
    }

    /**
     * Cursor over the input string; position runs from 0 to length, and length means end of input,
     * where the query methods return null or false instead of throwing.
     */
    private static final class ParsingState {
        private final String value;
        private int position;

        public ParsingState(final String value) {
            this.value = value;
            this.position = 0;
        }

        /**
         * Returns null at end of input, which is how the parse loops know to stop.
         */
        public Character getCurrentChar() {
            if (position == value.length()) {
                return null;
            }
            return value.charAt(position);
        }

        /**
         * Callers advance only after seeing a current char, so stepping past the end throws
         * IllegalStateException.
         */
        public void parseNextChar() {
            if (position == value.length()) {
                throw new IllegalStateException();
            }
            ++position;
        }

        /**
         * Every char up to and including ' ' counts as blank, so tabs and newlines are skipped
         * too.
         */
        public void skipSpaces() {
            while (position < value.length() && value.charAt(position) <= ' ') {
                ++position;
            }
        }

        public boolean isCurrentChar(final char c) {
            if (position == value.length()) {
                return false;
            }
            return value.charAt(position) == c;
        }

        public boolean isCurrentCharDigit() {
            if (position == value.length()) {
                return false;
            }
            return Character.isDigit(value.charAt(position));
        }
    }

    /**
     * Parses the given schedule for a day of the week.
     * 
     * @param value Entire schedule spec for that day of the week.
     * @return Schedule for that day of the week.
     * @throws StringValueParseException In case of error.
     */
    public static List<DeviceSettings.ScheduleInterval> parseSchedule(
            final String value) throws StringValueParseException {
        ParsingState p = new ParsingState(value);
        // An empty string never enters the day loop and gives an empty list.
        return parseScheduleDay(p);
    }

    /**
     * Composes the schedule spec for setting in the device.
     * 
     * @param intervals Schedule intervals.
     * @return Composed schedule specification.
     */
    public static String getScheduleText(
            final List<DeviceSettings.ScheduleInterval> intervals) {
        StringBuilder result = new StringBuilder();
        if (!intervals.isEmpty()) {
            // Puts the separator only between entries, so one interval gives no leading ", ".
            boolean first = true;
            for (DeviceSettings.ScheduleInterval i : intervals) {
                if (!first) {
                    result.append(", ");
                } else {
                    first = false;
                }
                // For example, 7:05 to 24:00 becomes "07:05-24:00".
                String range = String.format("%02d:%02d-%02d:%02d",
                        i.startHour, i.startMinute, i.endHour, i.endMinute);
                result.append(range);
                // An empty name is left out, and it parses back as an empty name.
                if (!i.configName.isEmpty()) {
                    result.append(" \"");
                    result.append(i.configName);
                    result.append("\"");
                }
            }
        }
        return result.toString();
    }

    private static final class ScheduleTime {
        public int hour;
        public int minute;
    }

    /**
     * Reads hour digits, then an optional ":" and minute digits; it consumes no blanks around
     * them.
     */
    private static ScheduleTime parseScheduleTime(
            final ParsingState p) throws StringValueParseException {
        ScheduleTime time = new ScheduleTime();
        if (!p.isCurrentCharDigit()) {
            throw new StringValueParseException(T.t("Settings.Error.Schedule.hourExpected"));
        }
        time.hour = 0;
        while (p.isCurrentCharDigit()) {
            time.hour = time.hour * 10 + (p.getCurrentChar() - '0');
            // Checked after each digit, so "123" fails at 123 while leading zeros such as "0009"
            // pass; 24 is allowed only as 24:00.
            if (time.hour > 24) {
                throw new StringValueParseException(T.t("Settings.Error.Schedule.hourTooBig"));
            }
            p.parseNextChar();
        }
        if (p.isCurrentChar(':')) {
            p.parseNextChar();
            // A colon with no digits after it, as in "5:", throws.
            if (!p.isCurrentCharDigit()) {
                throw new StringValueParseException(T.t("Settings.Error.Schedule.minuteExpected"));
            }
            time.minute = 0;
            while (p.isCurrentCharDigit()) {
                time.minute = time.minute * 10 + (p.getCurrentChar() - '0');
                if (time.minute > 59) {
                    throw new StringValueParseException(T.t("Settings.Error.Schedule.minuteTooBig"));
                }
                p.parseNextChar();
            }
            // "24:10" is rejected, so 24:00 is the latest time.
            if (time.hour == 24 && time.minute != 0) {
                throw new StringValueParseException(T.t("Settings.Error.Schedule.timePast2400"));
            }
        } else {
            // A bare hour such as "7" means 07:00.
            time.minute = 0;
        }
        return time;
    }

    private static DeviceSettings.ScheduleInterval parseScheduleInterval(
            final ParsingState p) throws StringValueParseException {
        // Blanks are allowed around each time and the minus, so "2 - 6" parses.
        p.skipSpaces();
        ScheduleTime startTime = parseScheduleTime(p);
        p.skipSpaces();
        if (!p.isCurrentChar('-')) {
            throw new StringValueParseException(T.t("Settings.Error.Schedule.noMinus"));
        }
        p.parseNextChar();
        p.skipSpaces();
        ScheduleTime endTime = parseScheduleTime(p);
        p.skipSpaces();
        StringBuilder configName = new StringBuilder();
        // The name is every char up to the next quote, spaces and commas included.
        if (p.isCurrentChar('\"')) {
            p.parseNextChar();
            while (p.getCurrentChar() != null && !p.isCurrentChar('\"')) {
                configName.append(p.getCurrentChar());
                p.parseNextChar();
            }
            // Checked before the closing quote, so an overlong unclosed name reports its length.
            if (configName.length() > DeviceSettings.MAX_CONFIG_NAME_LENGTH) {
                throw new StringValueParseException(T.t("Settings.Error.Schedule.tooLongConfigName",
                        DeviceSettings.MAX_CONFIG_NAME_LENGTH));
            }
            if (!p.isCurrentChar('\"')) {
                throw new StringValueParseException(T.t("Settings.Error.Schedule.noConfigNameClosingQuote"));
            }
            p.parseNextChar();
        }
        // Compares minutes since midnight, and start must be strictly earlier: "3-3" fails,
        // "1:15-1:16" (75 vs 76) passes.
        if (startTime.hour * 60 + startTime.minute >= endTime.hour * 60 + endTime.minute) {
            throw new StringValueParseException(T.t("Settings.Error.Schedule.wrongIntrevalEnds"));
        }
        return new DeviceSettings.ScheduleInterval(configName.toString(),
                startTime.hour, startTime.minute, endTime.hour, endTime.minute);
    }

    private static List<DeviceSettings.ScheduleInterval> parseScheduleDay(
            final ParsingState p) throws StringValueParseException {
        List<DeviceSettings.ScheduleInterval> intervals =
                new ArrayList<>();
        // Input made only of blanks is not at end, so it reaches parseScheduleTime and throws.
        while (p.getCurrentChar() != null) {
            DeviceSettings.ScheduleInterval interval = parseScheduleInterval(p);
            // Checked after the extra interval is parsed, so a syntax error in it is reported
            // first; the list never grows past the limit.
            if (intervals.size() >= DeviceSettings.MAX_SCHEDULE_INTERVALS_PER_DAY) {
                throw new StringValueParseException(T.t("Settings.Error.Schedule.tooManyIntervals",
                        DeviceSettings.MAX_SCHEDULE_INTERVALS_PER_DAY));
            }
            intervals.add(interval);
            p.skipSpaces();
            // After an interval, only a comma or the end of input may follow.
            if (p.isCurrentChar(',')) {
                p.parseNextChar();
            } else if (p.getCurrentChar() == null) {
                break;
            } else {
                throw new StringValueParseException(T.t("Settings.Error.Schedule.unexpectedContents"));
            }
        }
        // Each interval must end no later than the next one starts: "09-13, 13-14" passes, while
        // "2-4, 3-7" fails since 240 > 180; unsorted input fails the same way.
        for (int i = 1; i < intervals.size(); ++i) {
            if (intervals.get(i - 1).endHour * 60 + intervals.get(i - 1).endMinute
                    > intervals.get(i).startHour * 60 + intervals.get(i).startMinute) {
                throw new StringValueParseException(T.t("Settings.Error.Schedule.intervalsOrder"));
            }
        }
        return intervals;
    }
}
