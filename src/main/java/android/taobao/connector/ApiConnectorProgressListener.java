/*
 * Declares one callback, onProgress, which receives a single int count.
 */
package android.taobao.connector;

/**
 * 用于获得网络下载的进度
 */
public interface ApiConnectorProgressListener {

	public void onProgress(int count);
}
