/*
 * Wraps each cancel or dismiss listener in a Message aimed at its SafeHandler, with the listener
 * in obj and a CANCEL or DISMISS code in what, and gives that message to the base dialog.
 * handleMessage then casts obj back by the code and calls the listener with this dialog. Passing
 * null recycles any stored message and clears it in the base dialog.
 */
package com.taobao.etaocommon.oom;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import android.taobao.util.SafeHandler;

/**
 * Dialog that delivers its cancel and dismiss callbacks through a handler
 * on the main looper.
 */
public class Dialog extends android.app.Dialog implements Handler.Callback {
	
    private Message mCancelMessage;
    private Message mDismissMessage;
	
    private static final int CANCEL = 0x44;
    private static final int DISMISS = 0x43;

    private SafeHandler handler = new SafeHandler(Looper.getMainLooper(), this);

	public Dialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	public void setOnCancelListener(OnCancelListener listener) {
        if (listener != null) {
        	// The listener goes in obj; handleMessage casts it back to OnCancelListener by the
        	// CANCEL code.
        	mCancelMessage = handler.obtainMessage(CANCEL, listener);
        	setCancelMessage(mCancelMessage);
        } else {
        	if (mCancelMessage != null) {
        		mCancelMessage.recycle();
        	}
        	mCancelMessage = null;
        	setCancelMessage(null);
        }
	}
	
	@Override
	public void setOnDismissListener(OnDismissListener listener) {
        if (listener != null) {
        	mDismissMessage = handler.obtainMessage(DISMISS, listener);
        	setDismissMessage(mDismissMessage);
        } else {
        	if (mDismissMessage != null) {
        		mDismissMessage.recycle();
        	}
        	mDismissMessage = null;
        	setDismissMessage(null);
        }
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case DISMISS:
			((OnDismissListener)msg.obj).onDismiss(this);
			break;
		case CANCEL:
			((OnCancelListener)msg.obj).onCancel(this);
			break;
		}
		// Returns true for every code, including unknown ones, so the handler does no further
		// handling of any message.
		return true;
	}
}
