/*
 * Callback that reports a numeric progress value for a provider class.
 */
package android.taobao.dataservice;

public abstract interface BusinessProgressListener
{
  public abstract void onBusinessProgress(Class<? extends BusinessProvider> providerClass, int progress);
}
