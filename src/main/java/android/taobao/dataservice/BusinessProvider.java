/*
 * Base for providers that hold a caller object plus optional state and progress listeners, to
 * which a provider reports its results and progress. Each setter writes its value into both fields
 * of a pair, so subclasses may read either name. reset clears all six fields.
 */
package android.taobao.dataservice;

import android.taobao.datalogic.Parameter;

public abstract class BusinessProvider
{
  protected Object caller;
  protected BusinessProgressListener progressListener;
  protected BusinessStateListener stateListener;
  // the same three under the names some providers use
  protected BusinessStateListener a;
  protected Object b_3;
  protected BusinessProgressListener c_3;

  // providers implement one of the two names
  public void execute(Parameter parameter) { a(parameter); }
  public void a(Parameter parameter) { execute(parameter); }

  public void onStart()
  {
  }

  public void reset()
  {
    this.stateListener = this.a = null;
    this.caller = this.b_3 = null;
    this.progressListener = this.c_3 = null;
  }

  public void setCaller(Object caller)
  {
    this.caller = this.b_3 = caller;
  }

  public void setProgressListener(BusinessProgressListener listener)
  {
    this.progressListener = this.c_3 = listener;
  }

  public void setStateListener(BusinessStateListener listener)
  {
    this.stateListener = this.a = listener;
  }
}
