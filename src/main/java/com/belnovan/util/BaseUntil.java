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
     * Compares two dotted versions part by part as numbers, so "1.9" comes before "1.10"; a missing
     * part, or one that does not start with a digit, counts as 0.
     */
    public static int compareVersion(String a, String b) {
        String[] left = a.split("\\."), right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = Long.compare(versionPart(left, i), versionPart(right, i));
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].trim().replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * A "yyyy-MM-dd[ HH:mm:ss]" date as 今天, 昨天, or "yyyy年M月d日"; text that is no such date is
     * given back as it is.
     */
    public static String formatDateTime(String date) {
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
