package com.obvovik.countdowndays.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates are stored and passed as "yyyy-MM-dd" text.
 */
public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd";
    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static Date now() {
        return new Date();
    }

    public static String format(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
    }

    private static Date parse(String date, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.CHINA);
        format.setTimeZone(zone);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a yyyy-MM-dd date: " + date, e);
        }
    }

    public static Date parse(String date) {
        return parse(date, TimeZone.getDefault());
    }

    public static Date addDays(Date date, long days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, (int) days);
        return calendar.getTime();
    }

    /**
     * Whole calendar days from one date to the other, negative when the second is earlier. Both are
     * read as UTC midnights, so neither the time of day nor a daylight saving shift counts.
     */
    public static long daysBetween(String from, String to) {
        return (parse(to, TimeZone.getTimeZone("UTC")).getTime() - parse(from, TimeZone.getTimeZone("UTC")).getTime()) / 86400000L;
    }

    public static long daysBetween(Date from, Date to) {
        return daysBetween(format(from), format(to));
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getYear(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(date));
        return calendar.get(Calendar.YEAR);
    }

    /** The date without its year, "MM-dd". */
    public static String formatMonthDay(String date) {
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(parse(date));
    }

    public static String getWeekday(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(date));
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
