/*
 * Progress callbacks ListDataLogic makes from the main thread: start, data, error, finish and
 * position shifts.
 */
package android.taobao.datalogic;

public interface StateListener {
    public void startReceive();
    public void dataReceived();
    public void error(String code, String msg);
    public void loadFinish();
    public void needUpdateSelection(int shift, int dir, int oldTail);
}
