/*
 * Callback pair that receives sensor accuracy changes and new sensor readings.
 */
package com.taobao.mtop.components.system.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * TBSensor 的传感器事件回调
 */
public interface SensorHelper {

    void onAccuracyChanged(Sensor sensor, int accuracy);

    void onSensorChanged(SensorEvent event);

}
