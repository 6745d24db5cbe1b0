/*
 * Declares one callback that receives a status, an error code, a long time value and a message.
 */
package android.taobao.connector;

/**
 * 网络请求状态监视接口
 */
public interface ApiConnectorStatusListener {

	public void onStatus(int status, int errorCode,long time, String message);
}
