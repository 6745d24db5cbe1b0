package android.taobao.dataservice;

import android.taobao.datalogic.Parameter;

public abstract class BusinessProvider
{
  protected Object caller;
  protected BusinessProgressListener progressListener;
  protected BusinessStateListener stateListener;

  public abstract void execute(Parameter parameter);

  public void onStart()
  {
  }

  public void reset()
  {
    this.stateListener = null;
    this.caller = null;
    this.progressListener = null;
  }

  public void setCaller(Object caller)
  {
    this.caller = caller;
  }

  public void setProgressListener(BusinessProgressListener listener)
  {
    this.progressListener = listener;
  }

  public void setStateListener(BusinessStateListener listener)
  {
    this.stateListener = listener;
  }
}
