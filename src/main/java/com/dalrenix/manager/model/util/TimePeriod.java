package com.dalrenix.manager.model.util;

import com.dalrenix.manager.model.exception.TimePeriodFormatException;
import com.dalrenix.manager.model.exception.TimePointFormatException;

import org.jetbrains.annotations.NotNull;

/**
 * Time period defined by 2 TimePoints.
 * 
 */
public class TimePeriod
        implements Comparable
{
    /**
     * Constructor.
     * 
     * @param start Beginning of time period.
     * @param end End of time period.
     */
    public TimePeriod(@NotNull TimePoint start, @NotNull TimePoint end) {
        // start and end are stored as given, and end may be earlier than start.
        this.start = start;
        this.end = end;
    }

    /**
     * Get the beginning of time period.
     * 
     * @return Beginning of time period.
     */
    @NotNull
    public TimePoint getStart() {
        return start;
    }

    /**
     * Get the end of time period.
     * 
     * @return End of time period.
     */
    @NotNull
    public TimePoint getEnd() {
        return end;
    }

    /**
     * Orders by start, then by end, so 08:00-09:00 comes before 08:00-10:00.
     */
    @Override
    public int compareTo(Object other) {
        if (!(other instanceof TimePeriod)) {
            return 0;
        }
        TimePeriod otherTimePeriod = (TimePeriod) other;
        int n = start.compareTo(otherTimePeriod.getStart());
        if (n != 0) {
            return n;
        } else {
            return end.compareTo(otherTimePeriod.getEnd());
        }
    }

    @Override
    public boolean equals(Object other)
    {
        // Equal when start and end are, as compareTo and hashCode see them.
        return other instanceof TimePeriod && compareTo(other) == 0;
    }

    @Override
    public int hashCode()
    {
        // Sum of the two points' hashes, so equal points give equal hashes.
        return start.hashCode() + end.hashCode();
    }

    @Override
    public String toString()
    {
        // Gives "HH:MM - HH:MM", which valueOf reads back because the split allows spaces around
        // the dash.
        return start + " - " + end;
    }

    /**
     * Convert a string into a time period.
     * 
     * @param s String to convert.
     * @throws TimePeriodFormatException In case of invalid format of time period.
     * @return Obtained time period.
     */
    public static TimePeriod valueOf(String s) throws TimePeriodFormatException
    {
        // Splits at a dash with optional surrounding whitespace, so "8:00 - 9:30" gives two parts.
        // "8:00-" gives one part because trailing empty strings are dropped.
        String[] parts = s.split("\\s*-\\s*");
        if (parts.length != 2) {
            throw new TimePeriodFormatException(s);
        }
        try {
            TimePoint start = TimePoint.valueOf(parts[0]);
            TimePoint end = TimePoint.valueOf(parts[1]);
            return new TimePeriod(start, end);
        } catch (TimePointFormatException ex) {
            throw new TimePeriodFormatException(s, ex);
        }
    }

    @NotNull private TimePoint start;
    @NotNull private TimePoint end;
}
