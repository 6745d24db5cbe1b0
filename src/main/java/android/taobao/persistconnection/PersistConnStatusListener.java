/*
 * Single callback reporting a result type, code, time and status text.
 */
package android.taobao.persistconnection;

public interface PersistConnStatusListener
{
   public void onFinish(int type, final int resCode, final long resTime, final String resStatus);
}
