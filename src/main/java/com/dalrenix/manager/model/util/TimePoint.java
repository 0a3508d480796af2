package com.dalrenix.manager.model.util;

import com.dalrenix.manager.model.exception.TimePointFormatException;

/**
 * A time point with minutes accuracy.
 * 
 */
public class TimePoint
        implements Comparable
{
    /**
     * Constructor.
     * 
     * @param hour Hour of time point.
     * @param minute Minute of time point.
     */
    public TimePoint(int hour, int minute) {
        // Checked only with assertions enabled; valueOf checks the ranges itself. Hours stop at 23
        // here, while ScheduleParser also allows 24:00.
        assert hour >= 0 && hour <= 23;
        assert minute >= 0 && minute <= 59;
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Get hour of time point.
     * 
     * @return Hour from 0 to 23.
     */
    public int getHour() {
        return hour;
    }

    /**
     * Get minute of time point.
     * 
     * @return Minute from 0 to 59.
     */
    public int getMinute() {
        return minute;
    }

    @Override
    public int compareTo(Object other) {
        if (!(other instanceof TimePoint)) {
            return 0;
        }
        TimePoint otherTimePoint = (TimePoint) other;
        // Same order as comparing hour * 60 + minute.
        if (hour > otherTimePoint.getHour()) {
            return 1;
        } else if (hour < otherTimePoint.getHour()) {
            return -1;
        } else if (minute > otherTimePoint.getMinute()) {
            return 1;
        } else if (minute < otherTimePoint.getMinute()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public int hashCode()
    {
        // Different points can share a hash, e.g. 01:02 and 02:01 both give 3.
        return hour + minute;
    }

    @Override
    public String toString()
    {
        // Always two digits per field, e.g. 9:5 becomes "09:05", which valueOf reads back.
        return String.format("%02d:%02d", hour, minute);
    }

    /**
     * Convert a string into a time point.
     * 
     * @param s String to convert.
     * @throws TimePointFormatException In case of invalid format of time point.
     * @return Obtained time point.
     */
    public static TimePoint valueOf(String s) throws TimePointFormatException
    {
        // Needs exactly one colon, so "9" and "9:00:00" fail. "9:" also fails because split drops
        // the trailing empty part.
        String[] parts = s.split(":");
        if (parts.length != 2) {
            throw new TimePointFormatException(s);
        }
        try {
            int hour = Integer.valueOf(parts[0]);
            int minute = Integer.valueOf(parts[1]);
            if (hour < 0 || hour > 23) {
                throw new TimePointFormatException(s);
            }
            if (minute < 0 || minute > 59) {
                throw new TimePointFormatException(s);
            }
            return new TimePoint(hour, minute);
        } catch (NumberFormatException ex) {
            throw new TimePointFormatException(s, ex);
        }
    }

    private int hour;
    private int minute;
}
