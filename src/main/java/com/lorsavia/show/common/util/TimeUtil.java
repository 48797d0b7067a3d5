/*
 * Turns Unix timestamps in seconds into relative labels in minutes, hours or days, falling back to
 * a yyyy-MM-dd date after 30 days, and converts days, hours and minutes to seconds. Labels come
 * from string resources through ResourceHelper. The built-in Chinese text is used only when the
 * resource id is not positive.
 */
package com.lorsavia.show.common.util;

import android.annotation.SuppressLint;

import com.lorsavia.show.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    public static final long MILLIS_SECONDS_PER_SECOND = 1000;

    public static final long MILLIS_SECONDS_PER_MINUTE = 60 * MILLIS_SECONDS_PER_SECOND;

    public static final long MILLIS_SECONDS_PER_HOUR 	= 60 * MILLIS_SECONDS_PER_MINUTE;

    public static final long MILLIS_SECONDS_PER_DAY = 24 * MILLIS_SECONDS_PER_HOUR;

    /**
     * A month is taken as 30 days and a year as 365, so both are approximations.
     */
    public static final long MILLIS_SECONDS_PER_MONTH = 30 * MILLIS_SECONDS_PER_DAY;

    public static final long MILLIS_SECONDS_PER_YEAR = 365 * MILLIS_SECONDS_PER_DAY;

    public static final int SECONDS_PER_DAY = 24 * 60 * 60;

    public static final int SECONDS_PER_HOUR = 60 * 60;

    public static final int SECONDS_PER_MINUTE = 60;

    /**
     * Raises counts below one to one, so a timestamp a few seconds old reads as 1 minute rather
     * than 0.
     */
    private static int getTimes(int times) {
        return (times > 0) ? times : 1;
    }

    /**
     * Formats the resource with times when times is positive, otherwise without arguments;
     * prefixInfo is returned only when resId is not positive.
     */
    private static String getString(int resId, int times, String prefixInfo) {
        String ret = prefixInfo;
        if (resId > 0) {
            if (times > 0) {
                ret = ResourceHelper.getString(resId, times);
            } else {
                ret = ResourceHelper.getString(resId);
            }
        }
        return ret;
    }

    /**
     * The argument is in seconds and is scaled to milliseconds first. Example: a time 5400 s ago
     * gives a delta of 5,400,000 ms, which is at least one hour but under a day, so 5,400,000 /
     * 3,600,000 gives 1 hour ago. A future time gives a negative delta, which lands in the minutes
     * branch and is raised to 1.
     */
    public static String formatIntervalTime(long timeInMillis) {
        timeInMillis *= MILLIS_SECONDS_PER_SECOND;
        String intervalstr = "";

        final long currentTime = System.currentTimeMillis();

        final long delta = currentTime - timeInMillis;

        Calendar calendarTmp = GregorianCalendar.getInstance();
        calendarTmp.setTimeInMillis(currentTime);
        int hour = calendarTmp.get(Calendar.AM_PM) * 12 + calendarTmp.get(Calendar.HOUR);
        int minute = calendarTmp.get(Calendar.MINUTE);
        if (delta < MILLIS_SECONDS_PER_HOUR) {
            int minute_int = (int) (delta / MILLIS_SECONDS_PER_MINUTE);
            minute_int = getTimes(minute_int);
            intervalstr = getString(R.string.before_minutes_format, minute_int, String.format("%d分钟前", minute_int));
        } else if (delta < MILLIS_SECONDS_PER_DAY) {
            int hour_int = (int) (delta / MILLIS_SECONDS_PER_HOUR);
            hour_int = getTimes(hour_int);
            intervalstr = getString(R.string.before_hours_format, hour_int, String.format("%d小时前", hour_int));
        } else if (delta < MILLIS_SECONDS_PER_MONTH) {
            int day_int = (int) (delta / MILLIS_SECONDS_PER_DAY);
            intervalstr = getString(R.string.before_month_format, day_int, String.format("%d天前", day_int));
        } else {
            // Beyond 30 days the absolute date is shown, in the device's default time zone.
            intervalstr = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timeInMillis));
        }
        return intervalstr;
    }

    /**
     * Uses int arithmetic, so large inputs wrap past Integer.MAX_VALUE; for example,
     * daysToSecs(24856) overflows.
     */
    public static int daysToSecs(int days) {
        return days * SECONDS_PER_DAY;
    }

    public static int minutesToSecs(int minutes) {
        return minutes * SECONDS_PER_MINUTE;
    }

    public static int hoursToSecs(int hours) {
        return hours * SECONDS_PER_HOUR;
    }

}
