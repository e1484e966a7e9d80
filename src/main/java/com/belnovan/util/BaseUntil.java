package com.belnovan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BaseUntil {

    /** null gives "", anything else its text (a JSONObject its JSON). */
    public static String stringNoNull(Object value) {
        return value == null ? "" : value.toString();
    }

    public static String stringNoNull2(String value) {
        return value == null ? "" : value;
    }

    /**
     * A "yyyy-MM-dd[ HH:mm:ss]" date as 今天, 昨天, or "yyyy年M月d日"; text that is no such date is
     * given back as it is.
     */
    public static String formatDateTime1(String date) {
        if (date == null) {
            return "";
        }
        Date day;
        try {
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date.trim());
        } catch (ParseException e) {
            return date;
        }
        Calendar when = Calendar.getInstance();
        when.setTime(day);
        Calendar now = Calendar.getInstance();
        if (sameDay(when, now)) {
            return "今天";
        }
        now.add(Calendar.DATE, -1);
        if (sameDay(when, now)) {
            return "昨天";
        }
        return new SimpleDateFormat("yyyy年M月d日", Locale.getDefault()).format(day);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
