/*
 * Routes cancel and dismiss listeners through messages aimed at a SafeHandler on the main looper.
 * Each setter packs its listener into a message and gives it to the base dialog, which sends the
 * message when the dialog is cancelled or dismissed. handleMessage then unwraps the listener and
 * calls it with this dialog.
 */
package android.taobao.oom;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.SafeHandler;

public class Dialog extends android.app.Dialog implements Handler.Callback{
	private SafeHandler handler;
	private static final int DISMISS = 0x43;
	private static final int CANCEL = 0x44;
	private Message mCancelMessage;
	private Message mDismissMessage;
	public Dialog(Context context,int theme){
		super(context, theme);
		handler = new SafeHandler(Looper.getMainLooper(), this);
	}
	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		if (listener != null){
			// The listener rides in msg.obj under the CANCEL code, so handleMessage knows which
			// listener type to cast to.
			mCancelMessage = handler.obtainMessage(CANCEL, listener);
			this.setCancelMessage(mCancelMessage);
		}else{
			if(mCancelMessage != null){
				// Clearing recycles the held message back to the pool and drops the reference, so
				// no later call reuses it.
				mCancelMessage.recycle();
			}
			mCancelMessage = null;
			this.setCancelMessage(null);
		}
	}
	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		if (listener != null){
			mDismissMessage = handler.obtainMessage(DISMISS, listener);
			this.setDismissMessage(mDismissMessage);
		}else{
			if(mDismissMessage != null){
				mDismissMessage.recycle();
			}
			mDismissMessage = null;
			this.setDismissMessage(null);
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case DISMISS:
			((DialogInterface.OnDismissListener) msg.obj).onDismiss(this);
			break;
		case CANCEL:
			((DialogInterface.OnCancelListener) msg.obj).onCancel(this);
			break;
		default:
			break;
		}
		// Every message counts as consumed, including unknown codes.
		return true;
	}

}
