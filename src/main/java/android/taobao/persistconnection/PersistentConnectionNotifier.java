/*
 * Observer registry contract: add, remove and broadcast a result to the registered observers.
 */
package android.taobao.persistconnection;

public abstract interface PersistentConnectionNotifier {
	public abstract void registerPersistConnObserver(PersistentConnectionObserver observer);

	public abstract void removePersistConnObserver(PersistentConnectionObserver observer);
	
	public abstract void notifyPersistConnDone(int id, String msg, Object item);
}
