/*
 * Callback interface with one method, onPoolIdle, that takes no arguments and returns nothing.
 */
package android.taobao.threadpool2;

public interface ThreadPoolListener {
	void onPoolIdle();
}
