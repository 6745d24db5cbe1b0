/*
 * Wraps the default Android sensor of one type and passes its accuracy and reading callbacks to
 * the SensorHelper given at construction. The constructor decides once whether that sensor exists.
 * startSensor and stopSensor then register or unregister one internal listener. The isSensoring
 * flag turns a repeated start or stop into a no-op instead of a second registration.
 */
package com.taobao.mtop.components.system.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * TBSensor 类。
 *
 */
public class TBSensor {
	private SensorEventListener mSensorEventListener;
	private SensorHelper mHelper;
	/**
	 * True only when both the sensor service and a default sensor of the requested type were
	 * found; while it is false, start and stop do nothing.
	 */
	private boolean canSensor = false;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private int mSensorType;
	/**
	 * Tracks whether the listener is registered, so a stop without a prior start skips
	 * unregisterListener.
	 */
	private boolean isSensoring = false;
	public int getmSensorType() {
		return mSensorType;
	}

	public boolean isCanSensor() {
		return canSensor;
	}

	public void setCanSensor(boolean canSensor) {
		this.canSensor = canSensor;
	}

	public void setmSensorType(int mSensorType) {
		this.mSensorType = mSensorType;
	}
	/**
	 * TBSensor 构造函数。
	 * <p>TBSensor中实现自己的SensorEventListener，并通过SensorHelper回调给使用者。</p>
	 * 
	 * @param context activity上下文
	 * @param sensorType rotation，shake等
	 * @param helper 传感器事件回调
	 */
	public TBSensor( Context context,int sensorType,SensorHelper helper){
		mHelper = helper;
		mSensorType = sensorType;
		mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE); 
		if(mSensorManager != null){
			mSensor = mSensorManager.getDefaultSensor(sensorType);
			if(mSensor != null){
				this.setCanSensor(true);
			}
		}
		// One listener instance is kept so that unregisterListener later removes exactly what
		// registerListener added.
		mSensorEventListener = new SensorEventListener(){
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				mHelper.onAccuracyChanged(sensor, accuracy);
				
			}

			public void onSensorChanged(SensorEvent event) {
				mHelper.onSensorChanged(event);
					
			}
		} ;
	}
	/**
	 * 开始监听传感器
	 * 
	 */
	public void startSensor(int spseed){
		// spseed goes straight to registerListener as the sampling rate, for example
		// SensorManager.SENSOR_DELAY_UI.
		if(this.isCanSensor() && isSensoring == false){
			mSensorManager.registerListener(mSensorEventListener, mSensor, spseed);
			isSensoring = true;
		}
		
	}
	/**
	 * 停止监听传感器
	 * 
	 */
	public void stopSensor(){
		if(this.isCanSensor() && isSensoring == true){
			mSensorManager.unregisterListener(mSensorEventListener);
			isSensoring = false;
		}
		
	}
}
