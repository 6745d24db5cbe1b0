/*
 * Singleton hub that builds business providers and passes their results to registered listeners on
 * the main thread. createProvider makes this object each provider's state listener. Its success or
 * fail callback then posts one message per listener, and handleMessage delivers each message
 * through the main looper. The listener list is guarded by synchronizing on it, and destroy drops
 * the handler and the singleton.
 */
package android.taobao.dataservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;

import java.util.ArrayList;

public class DataService
  implements Handler.Callback, BusinessStateListener
{
  private static DataService instance;
  private final int failWhat = -1;
  private Handler handler;
  private final ArrayList<BusinessStateListener> listeners;
  private final int successWhat;

  private DataService()
  {
    this.successWhat = 0;
    this.listeners = new ArrayList<BusinessStateListener>();
    // Built on the main looper with this object as its callback, so handleMessage runs on the main
    // thread whatever thread a provider reports from.
    this.handler = new SafeHandler(Looper.getMainLooper(), this);
  }

  public static synchronized DataService getInstance()
  {
    if (instance == null)
      instance = new DataService();
    return instance;
  }

  // the names the app uses: a() = getInstance, a(l) = addListener, b(l) = removeListener, b() = destroy, a(c, o) = createProvider
  public static DataService a() { return getInstance(); }
  public boolean a(BusinessStateListener listener) { return addListener(listener); }
  public void b(BusinessStateListener listener) { removeListener(listener); }
  public void b() { destroy(); }
  public BusinessProvider a(Class<? extends BusinessProvider> providerClass, Object caller) { return createProvider(providerClass, caller); }

  /**
   * After destroy, sendMessage finds a null handler and posts nothing, and the next getInstance
   * call builds a fresh instance with an empty listener list.
   */
  public void destroy()
  {
    synchronized (this.listeners)
    {
      this.listeners.clear();
    }
    this.handler = null;
    instance = null;
  }

  /**
   * Adds by identity: returns true when the listener was appended and false when the same object
   * is already registered, so each listener gets at most one message per result.
   */
  public boolean addListener(BusinessStateListener listener)
  {
    synchronized (this.listeners)
    {
      BusinessStateListener found = null;
      for (BusinessStateListener existing : this.listeners)
      {
        if (existing == listener)
        {
          found = listener;
          break;
        }
      }
      if (found == null)
        return this.listeners.add(listener);
      return false;
    }
  }

  /**
   * An abstract class or an inaccessible no-argument constructor makes newInstance throw; the
   * trace is printed and null is returned.
   */
  public BusinessProvider createProvider(Class<? extends BusinessProvider> providerClass, Object caller)
  {
    try
    {
      BusinessProvider provider = providerClass.newInstance();
      // Pointing the provider's state listener at this service routes its results through
      // dispatchResult to every registered listener.
      provider.setStateListener(this);
      provider.setCaller(caller);
      return provider;
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
    catch (InstantiationException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public boolean handleMessage(Message msg)
  {
    DispatchData data = (DispatchData)msg.obj;
    // The what code written by dispatchResult decides the callback: 0 means success and any other
    // value, here -1, means failure.
    if (msg.what == 0)
    {
      data.listener.onBusinessSuccess(data.providerClass, data.data, data.caller);
      return true;
    }
    data.listener.onBusinessFail(data.providerClass, data.data, data.caller);
    return true;
  }

  @Override
  public void onBusinessFail(Class<? extends BusinessProvider> providerClass, ResultDataObject data, Object caller)
  {
    dispatchResult(-1, providerClass, data, caller);
    TaoLog.logd("DataService", providerClass + ":FAIL");
  }

  @Override
  public void onBusinessSuccess(Class<? extends BusinessProvider> providerClass, ResultDataObject data, Object caller)
  {
    dispatchResult(0, providerClass, data, caller);
    TaoLog.logd("DataService", providerClass + ":SUCCESS");
  }

  public void removeListener(BusinessStateListener listener)
  {
    // Removes only the first entry that is the same object; a listener that was never added, or
    // null, leaves the list unchanged.
    if (listener == null)
      return;
    synchronized (this.listeners)
    {
      int size = this.listeners.size();
      for (int i = 0; i < size; i++)
      {
        BusinessStateListener existing = this.listeners.get(i);
        if (existing == listener)
        {
          this.listeners.remove(i);
          break;
        }
      }
    }
  }

  private void sendMessage(int what, int arg1, int arg2, Object obj, long delay)
  {
    if (this.handler != null)
    {
      Message msg = Message.obtain();
      msg.what = what;
      msg.arg1 = arg1;
      msg.arg2 = arg2;
      msg.obj = obj;
      this.handler.sendMessageDelayed(msg, delay);
    }
  }

  // Posts the result to every registered listener on the main thread, newest listener first
  private void dispatchResult(int type, Class<? extends BusinessProvider> providerClass, ResultDataObject data, Object caller)
  {
    synchronized (this.listeners)
    {
      if (!this.listeners.isEmpty())
      {
        int count = this.listeners.size();
        for (int i = count - 1; i >= 0; i--)
        {
          // Each listener gets its own DispatchData, but all of them share the same result data
          // and caller references.
          DispatchData dispatchData = new DispatchData();
          dispatchData.providerClass = providerClass;
          dispatchData.data = data;
          dispatchData.listener = this.listeners.get(i);
          dispatchData.caller = caller;
          sendMessage(type, 0, 0, dispatchData, 0L);
        }
      }
    }
  }

  private class DispatchData
  {
    public Class<? extends BusinessProvider> providerClass;
    public ResultDataObject data;
    public BusinessStateListener listener;
    public Object caller;
  }
}
