/*
 * Callback that receives a result type, a message and a payload object.
 */
package android.taobao.persistconnection;

public abstract interface PersistentConnectionObserver {
	public abstract void onGetPersistentMsgDone(int type, String message, Object msg);
}
