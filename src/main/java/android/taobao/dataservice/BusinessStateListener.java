/*
 * Receives the outcome of a provider run: its class, the result data and the caller object passed
 * through.
 */
package android.taobao.dataservice;

public abstract interface BusinessStateListener
{
  public abstract void onBusinessFail(Class<? extends BusinessProvider> providerClass, ResultDataObject data, Object caller);

  public abstract void onBusinessSuccess(Class<? extends BusinessProvider> providerClass, ResultDataObject data, Object caller);
}
