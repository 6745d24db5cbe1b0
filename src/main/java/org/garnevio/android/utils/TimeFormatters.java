/*
 * Builds two GMT+8 formatters, one to the second and one with milliseconds.
 */
package org.garnevio.android.utils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeFormatters {
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss SSS");

    /**
     * Fixing the zone keeps output independent of the device's default time zone.
     */
    public TimeFormatters() {
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }
}
