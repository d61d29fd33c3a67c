/*
 * Parses text shaped like "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns
 * epoch milliseconds. It returns 0 when the text is null or does not parse, because any exception
 * is caught and printed.
 */
package com.drarania.singlemusicbox.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {

    public static long getTimeInMillis(String dateStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeInMillis = 0;
        try {
            Date date = formatter.parse(dateStr);
            timeInMillis = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeInMillis;
    }
}
