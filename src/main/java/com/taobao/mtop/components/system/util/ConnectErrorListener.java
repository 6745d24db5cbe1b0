package com.taobao.mtop.components.system.util;

/**
 * Callbacks ConnectErrorDialog makes for a shake, the refresh button and the cancel button.
 */
public interface ConnectErrorListener {
	public void shake();
	public void refresh();
	public void goBack();
}
