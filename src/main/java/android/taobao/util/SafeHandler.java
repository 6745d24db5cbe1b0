/*
 * A Handler whose messages go to the given Callback. a() passes a null token to
 * removeCallbacksAndMessages, which drops every pending message and runnable.
 */
package android.taobao.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 把消息交给 Callback 处理的 Handler，销毁后不再处理未到的消息
 */
public class SafeHandler extends Handler {

	public SafeHandler(Looper looper, Handler.Callback callback) {
		super(looper, callback);
	}

	public SafeHandler(Handler.Callback callback) {
		super(callback);
	}

	/** 销毁：丢弃所有未处理的消息 */
	public void a() {
		removeCallbacksAndMessages(null);
	}
}
