/*
 * Offsets the device clock by a fixed number of milliseconds and formats the adjusted time as
 * "yyyy-MM-dd HH:mm:ss" in GMT+8.
 */
package org.garnevio.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ServerClock {
    private long mistiming = 0;
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss SSS");

    public ServerClock(long timediff) {
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Added to every reading: 5000 makes getCurrentTime run five seconds ahead of
        // System.currentTimeMillis().
        this.mistiming = timediff;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis() + mistiming;
    }

    public String getFormattedTime() {
        Date dateNow = new Date(System.currentTimeMillis() + mistiming);
        String dateNowStr = dateTimeFormat.format(dateNow);
        return dateNowStr;
    }

}
