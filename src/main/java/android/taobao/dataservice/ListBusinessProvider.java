package android.taobao.dataservice;

import android.taobao.datalogic.ListDataLogic;

public abstract class ListBusinessProvider extends BusinessProvider
{
  protected ListDataLogic dataLogic;

  public int getCount()
  {
    if (this.dataLogic != null)
      return this.dataLogic.getCount();
    return 0;
  }

  public ListDataLogic getDataLogic()
  {
    return this.dataLogic;
  }

  public Object getItem(int position)
  {
    if (this.dataLogic != null)
      return this.dataLogic.getItem(position);
    return null;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    if (this.dataLogic != null)
      this.dataLogic.start();
  }

  @Override
  public void reset()
  {
    super.reset();
    if (this.dataLogic != null)
      this.dataLogic.destroy();
  }
}
