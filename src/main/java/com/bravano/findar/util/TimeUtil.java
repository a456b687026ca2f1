package com.bravano.findar.util;

import android.text.TextUtils;

import com.bravano.findar.global.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    /**
     * get current time of the special stype
     * @param style style of time
     * @return time
     */
    public static String getCurrentTime(String style) {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        // The pattern uses the default locale; an invalid style throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(style);
        return sdf.format(date);
    }

    public static String formatFileName(Date date) {
        // Millisecond precision keeps names sortable by time, but two calls in the same
        // millisecond give the same name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return format.format(date);
    }

    public static String formatDataVideoDate(long date) {
        Date dt = new Date(date);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return format.format(dt);
    }

    public static String formatDataVideoDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(date);
    }

    public static String formatDataYear(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        return format.format(date);
    }

    /**
     * Converts milliseconds to HH:mm:ss.
     * @param m milliseconds
     * @return HH:mm:ss
     */
    public static String msec2HMS(int m) {

        String timeFormat;
        int second = m / 1000;
        // Under one second, and negative input, both give "00:00:00".
        if (second <= 0) {
            timeFormat = "00:00:00";
        } else {
            int hour = second / 3600;
            // more than 99 hours can not be shown
            if (hour > 99) {
                // Above 99 hours a fixed "99:99:99" is returned; e.g. 360000000 ms = 100 h.
                timeFormat = "99:99:99";
            } else {
                int minute = (second % 3600) / 60;
                second = second % 3600 % 60;
                String mitu = String.valueOf(minute);
                String seco = String.valueOf(second);
                String hou = String.valueOf(hour);
                // Pads to two digits: 3723000 ms gives "01:02:03".
                if (hour < 10) {
                    hou = "0" + hou;
                }
                if (minute < 10) {
                    mitu = "0" + mitu;
                }
                if (second < 10) {
                    seco = "0" + seco;
                }
                timeFormat = hou + ":" + mitu + ":" + seco;
            }
        }
        return timeFormat;
    }

    /**
     * Checks whether the given time is later than the current time.
     *
     * @param startdate time as yyyy-MM-dd HH:mm:ss.SSS
     * @return true if later than now, otherwise false
     */
    public static boolean isFutureTime(String startdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String currentDate = sdf.format(new Date());
        // Compares as strings, so it is correct only if startdate has this exact zero-padded
        // layout.
        return startdate.compareTo(currentDate) > 0;
    }

    /**
     * Converts a colon separated time to milliseconds; non-numeric parts are skipped.
     *
     * @param time HH:mm:ss / H:m:s / hms
     * @return milliseconds
     */
    public static int time2Msec(String time) {
        int timeSum = 0;
        String[] timeArray = time.split(":");
        for (int i = 0; i < timeArray.length; i++) {
            if (NumberUtil.isNumeric(timeArray[i])) {
                int singleTime = Integer.valueOf(timeArray[i]);
                // Each part is weighted by 60 to the power of its distance from the end: "1:02:03"
                // = 3600+120+3 = 3723 s. Skipped non-numeric parts still count as positions.
                timeSum += (singleTime * Math.pow(60, (timeArray.length - i - 1)));
            }
        }
        // An int overflows above about 596 hours of input.
        return timeSum * 1000;
    }

    /**
     * @param date yyyy/MM/dd HH:mm:ss.SSS
     */
    public static String getTimeFormat(String date) {
        String formatDate = date;
        if (date.length() >= AppConstants.YMDHMS.length()) {
            // Throws if the string is long enough but has no "."; lastIndexOf gives -1.
            formatDate = date.substring(0, date.lastIndexOf("."));
        }
        return formatDate;
    }

    /**
     * @param date yyyy/MM/dd HH:mm:ss
     */
    public static String getTimeExceptSec(String date) {
        String formatDate = date;
        if (date.length() >= AppConstants.YMDHMS.length()) {
            // Drops the seconds: "2020/01/02 03:04:05" becomes "2020/01/02 03:04".
            formatDate = date.substring(0, date.lastIndexOf(":"));
        }
        return formatDate;
    }

    /**
     * Converts a date string from one format to another.
     *
     * @param srcDateString date string
     * @param srcStyle      format of the source, e.g. "yyyy/MM/dd HH:mm:ss.SSS"
     * @param dstStyle      format of the result, e.g. "yyyy/MM/dd"
     * @return converted date string, or null if it can not be parsed
     */
    public static String translate(String srcDateString, String srcStyle, String dstStyle) {
        SimpleDateFormat sdf = new SimpleDateFormat(srcStyle);
        Date date = null;
        try {
            date = sdf.parse(srcDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            // A parse failure gives null rather than an exception.
            return null;
        }
        SimpleDateFormat deststdf = new SimpleDateFormat(dstStyle);
        return deststdf.format(date);
    }

    /**
     * Converts milliseconds to mm:ss.
     *
     * @param m milliseconds
     * @return min:second
     */
    public static String msec2MS(int m) {
        String timeFormat;
        int secAll = m / 1000;
        if (secAll <= 0) {
            timeFormat = "00:00";
        } else {
            int minute = secAll / 60;
            int sec = secAll % 60;
            int hour = minute / 60;
            // an hour or more can not be shown
            if (hour > 0) {
                // An hour or more gives a fixed "59:59".
                timeFormat = "59:59";
            } else {
                String mitu = String.valueOf(minute);
                String seco = String.valueOf(sec);
                if (minute < 10) {
                    mitu = "0" + mitu;
                }
                if (sec < 10) {
                    seco = "0" + seco;
                }
                timeFormat = mitu + ":" + seco;
            }
        }
        return timeFormat;
    }

    /**
     * Converts HH:mm:ss to mm:ss.
     *
     * @param hms HH:mm:ss
     * @return min:second
     */
    public static String HMS2MS(String hms) {
        String ms = hms;
        // Empty or null input is returned as-is.
        if (!TextUtils.isEmpty(hms)) {
            int msec = time2Msec(hms);
            ms = msec2MS(msec);
        }
        return ms;
    }

    /**
     * @param time1 yyyy-MM-dd HH:mm:ss
     * @param time2 yyyy-MM-dd HH:mm:ss
     * @return true if time1 is not later than time2
     */

    public static boolean compareTime(String time1, String time2) {
        // Strips "-", whitespace and ":" so "2020-01-02 03:04:05" becomes 20200102030405; a
        // comparison of the numbers then follows time order.
        long longtime1 = Long.valueOf(time1.replaceAll("[-\\s:]", ""));
        long longtime2 = Long.valueOf(time2.replaceAll("[-\\s:]", ""));
        return longtime1 <= longtime2;
    }
}
