package org.garnevio.android.library.connection;

import android.content.Context;

/**
 * 监听连接变化的接口
 * 
 */
public interface OnConnectionChangeListener {

	/**
	 * @param type
	 *            网络连接方式
	 * @param extra
	 *            网络连接方式的附加信息
	 */
	public void onConnectionChanged(Context context, String type, String extra);

}
