/*
 * Receives each timestamp that TimestampSync accepts, and TimestampSync then leaves its session
 * clock untouched.
 */
package com.taobao.statistic.module.timesync;

public interface TimestampListener
{
    public void onTimestamp(long timestamp);
}
