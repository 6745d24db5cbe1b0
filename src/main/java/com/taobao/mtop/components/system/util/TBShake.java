/*
 * Detects shakes. A TBSensor on the accelerometer feeds ShakeDetector, which counts readings whose
 * estimated linear acceleration has a magnitude above 15. A Timer started by start() calls
 * checkShake every 100 ms, and three or more counted readings become one TBSHAKE_SHAKED message on
 * the caller's Handler. The counter is written by the sensor callback and read and reset on the
 * timer thread. stop() unregisters the sensor and cancels the timer.
 */
package com.taobao.mtop.components.system.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 摇一摇类。
 *
 */
public class TBShake {

	
	public static final int TBSHAKE_SHAKED = 1;
	private TBSensor mShakeSensor;
	/**
	 * Only checkShake resets this count, so three strong readings count toward a shake however far
	 * apart they arrive.
	 */
	private int mShakeCount = 0;
	private Handler msgHandler;
	private Timer mCheckTimer;
	public TBSensor getmShakeSensor() {
		return mShakeSensor;
	}
	public void setmShakeSensor(TBSensor mShakeSensor) {
		this.mShakeSensor = mShakeSensor;
	}
	/** 
	 * TBShake构造函数。
	 * 
	 * @param context activity上下文
	 * @param handler 摇一摇事件产生后，给使用者发送的handler。
	 */
	public TBShake(Context context,Handler handler){
		this.setmShakeSensor(new TBSensor(context, Sensor.TYPE_ACCELEROMETER, new ShakeDetector()));
		msgHandler = handler;
	}
	class ShakeDetector implements SensorHelper{

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		public void onSensorChanged(SensorEvent event) {
			// Both arrays start at zero on every event, so the filtered gravity is 0.2 of the
			// reading and the linear part is 0.8 of it; values 10, 10, 10 give 8 per axis and a
			// magnitude of about 13.9, below the threshold.
			float[] mGravity = {0.0f,0.0f, 0.0f}; 
			float[] mLinearAcceleration = {0.0f,0.0f, 0.0f}; 
			final float ALPHA = (float) 0.8;
			mGravity[0] = ALPHA * mGravity[0] + (1 - ALPHA) * event.values[0]; 
			mGravity[1] = ALPHA * mGravity[1] + (1 - ALPHA) * event.values[1]; 
			mGravity[2] = ALPHA * mGravity[2] + (1 - ALPHA) * event.values[2]; 
			mLinearAcceleration[0] = event.values[0] - mGravity[0]; 
			mLinearAcceleration[1] = event.values[1] - mGravity[1]; 
			mLinearAcceleration[2] = event.values[2] - mGravity[2]; 
			double mAcc = Math.sqrt(Math.pow(mLinearAcceleration[0], 2) + Math 
					.pow(mLinearAcceleration[1], 2) + Math.pow(mLinearAcceleration[2], 2)); 
			if (mAcc > 15) {
				mShakeCount++;
			}
			
		}
		
	}
	/**
	 * 清除handle引用,防止内存泄漏。
	 */
	public void clearReference(){
		// After this, checkShake still resets the count but sends nothing.
		msgHandler = null;
	}
	/**
	 * 检测摇一摇事件，连续超过三次，就认为发生摇一摇，发送消息给使用者，重设计数。
	 */
	private void checkShake(){
		if(mShakeCount >= 3){
			if(msgHandler != null){
				Message msg = msgHandler.obtainMessage();
				msg.what = TBSHAKE_SHAKED;
				msgHandler.sendMessage(msg);
			}
			mShakeCount=0;
		}
		
	}
	/**
	 * 开始监听摇一摇事件。
	 */
	public void start(){
		if(this.getmShakeSensor()!=null){
			this.getmShakeSensor().startSensor(SensorManager.SENSOR_DELAY_UI);
			// The TimerTask runs on the timer's own thread, not on the thread that called start.
			mCheckTimer = new Timer("checktimer");
			mCheckTimer.scheduleAtFixedRate(new TimerTask(){
				@Override
				public void run() {
					checkShake();
				}
				
			}, 0, 100);
		}
	}
	/**
	 * 停止监听摇一摇事件。
	 */
	public void stop(){
		if(this.getmShakeSensor()!=null){
			this.getmShakeSensor().stopSensor();
			if(mCheckTimer != null){
				mCheckTimer.cancel();
			}
			mCheckTimer = null;
		}
	}
	
}
