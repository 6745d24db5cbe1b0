/*
 * Shows a modal dialog after a network failure, offering go back, retry and open wireless
 * settings, and also treats a device shake as a response. The constructor builds the dialog and a
 * TBShake detector that reports through this object's Handler, and handleMessage turns message 1
 * into ConnectErrorListener.shake. show starts shake detection only while isTestShake is true. The
 * back key, the dismiss listener, the cancel and refresh buttons and a shake all end in stop,
 * which halts the detector and dismisses the dialog. The host must forward onPause, onResume and
 * onDestroy so the sensor is stopped and released.
 */
package com.taobao.mtop.components.system.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.taobao.util.TaoLog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.mtop.components.util.TBResUtils;

public class ConnectErrorDialog implements Handler.Callback{
	/**
	 * 是否是调试状态,默认是开启调试状态
	 */
	private boolean isTestShake = true;
	private Dialog mDialog;
	private View vPopupWindow = null;
	/**
	 * Tracked by show and stop instead of being read from mDialog; setShowing can overwrite it.
	 */
	private boolean isShowing = false;
	private TextView warnTextView = null;
	private ConnectErrorListener mListener;
	private Button mCancel;
	private Button mRefresh;
	private Button mSetNetwork;
	private Context context;
	private Handler msgHandler ;
	private TBShake mShake;
	private ImageView image;
	private boolean canShakeSensor;
	
	public ConnectErrorDialog(Context context,ConnectErrorListener listener){
		this.mListener=listener;
		msgHandler = new Handler(this);
		this.context=context;
		mShake = new TBShake(context, msgHandler);
		// init picks the dialog image from this flag, so it must be set before init runs.
		canShakeSensor = mShake.getmShakeSensor().isCanSensor();
		init();
	}

	
	private void init() {
		vPopupWindow = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				TBResUtils.getLayoutResId(context, "tbc_common_connecterror_layout"), null, true);
		warnTextView = (TextView) vPopupWindow.findViewById(TBResUtils.getIdResId(context, "errortext"));
		image = (ImageView) vPopupWindow.findViewById(TBResUtils.getIdResId(context, "imageView"));
		if(!canShakeSensor){
			image.setImageResource(TBResUtils.getDrawableResId(context, "tbc_common_dialog_connectorerr_bg"));
		}else{
			Bitmap adBitmap = BitmapFactory.decodeResource(context.getResources(), TBResUtils.getDrawableResId(context, "tbc_common_dialog_ljcwbg"));
			// Copies the decoded resource into an RGB_565 bitmap of the same size and recycles the
			// original, so only the copy is kept.
			Bitmap bitmap_new = Bitmap.createBitmap(adBitmap.getWidth(),adBitmap.getHeight(), Bitmap.Config.RGB_565);
			 Canvas canvas = new Canvas(bitmap_new);
			 canvas.drawBitmap(adBitmap, 0, 0, null);
			 adBitmap.recycle();
			image.setImageBitmap(bitmap_new);
		}
		
		mRefresh = (Button) vPopupWindow.findViewById(TBResUtils.getIdResId(context, "refresh"));
		mCancel = (Button) vPopupWindow.findViewById(TBResUtils.getIdResId(context, "cancel"));
		mSetNetwork = (Button) vPopupWindow.findViewById(TBResUtils.getIdResId(context, "set"));
		
		mDialog = new Dialog(context,TBResUtils.getStyleResId(context, "TBDialog"));
		
		
		
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Only the first back-key event dismisses the dialog and is consumed; repeated
				// events return false.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
					mDialog.dismiss();
					flag = true;
				}
				return flag;
			}
		});
		
		// Any dismissal, including the one from the back key, ends in stop, so the shake detector
		// is halted.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				stop();
			}
		});
		
		mCancel.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is told before the dialog closes.
				mListener.goBack();
				stop();
			}
		});
		
		mRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.refresh();
				stop();
			}
		});
		
		mSetNetwork.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves the dialog open while the wireless settings screen is shown.
				setNetWork();
			}
		});
		
		mDialog.setContentView(vPopupWindow);
	}
	
	
	private void setNetWork(){
		Intent netIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		context.startActivity(netIntent);
	}
	
	
	@Override
	protected void finalize() {
		// When the object is collected, stops the detector and drops the view, detector and dialog
		// references.
		TaoLog.b("errDialog finalize", "errDialog finalize");
		try {
			super.finalize();
			vPopupWindow = null;
			if(mShake != null){
				mShake.stop();
				mShake = null;
			}
			if(mDialog != null){
				mDialog = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean processed = false;
		// Code 1 is treated as a shake; any other code returns false and is left for other
		// handling.
		switch (msg.what) {
		// 摇一摇消息
		case 1:
			mListener.shake();
			stop();
			processed = true;
			break;
		}
		return processed;
	}

	public boolean isShowing() {
		return isShowing;
	}
	
	public boolean isTestShake() {
		return isTestShake;
	}

	/**
	 * onDestory的时候务必调用本方法。
	 */
	public void onDestroy() {
		// After this call mDialog is null, so show does nothing, and no further listener callbacks
		// are made.
		stop();
		vPopupWindow = null;
		if(mShake != null){
			mShake.stop();
			mShake.clearReference();
			mShake = null;
		}
		if(mDialog!=null){
			mDialog = null;
		}
		context = null;
		mListener = null;
	}
	
	/**
	 * <p>请务必在本类对应的Activity或者Applicatoin的onPause中进行
	 * 相应的调用</p>
	 */
	public void onPause() {
		if(mShake != null){
			mShake.stop();
		}
	}
	
	/** 
	 * <p>请务必在本类对应的Activity或者Applicatoin的onResume中进行
	 * 相应的调用</p>
	 */
	public void onResume() {
		if(mShake != null){
			mShake.start();
		}
	}

	public void setShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}
	
	/**
	 * 设置是否是调试状态
	 * @param isTestShake 是否是调试状态
	 */
	public void setTestShake(boolean isTestShake) {
		this.isTestShake = isTestShake;
	}

	public void setWarningMessage(String warn) {
		// A null message falls back to the default network-error string resource.
		if (warnTextView != null){
			if(warn == null){
				warnTextView.setText(TBResUtils.getStringResId(context, "connecterrortool_neterror"));
			}else{
				warnTextView.setText(warn);
			}
		}
	}
	
	public void show() {
		if (mDialog != null) {
			// Does nothing while already showing; an exception from mDialog.show is swallowed and
			// leaves isShowing false.
			if (!isShowing) {
				try{
					mDialog.show();
					isShowing = true;
					if (isTestShake) {
						mShake.start();
					}
				}catch(Exception e){}
			}
		}
	}

	public void stop() {
		// Can be called repeatedly; it stops the detector and marks the dialog hidden each time.
		if (mShake != null) {
			mShake.stop();
		}
		if (mDialog != null) {
			isShowing = false;
			mDialog.dismiss();
		}
	}


}
