/*
 * Provider base that hands list access and lifecycle to a list data logic, taken from dataLogic
 * or, when that is null, from d. Without any logic the count is 0 and items are null. onStart
 * starts the logic, and reset clears the listeners before destroying it.
 */
package android.taobao.dataservice;

import android.taobao.datalogic.ListDataLogic;

public abstract class ListBusinessProvider extends BusinessProvider
{
  protected ListDataLogic dataLogic;
  // the name some providers give dataLogic
  protected ListDataLogic d;

  private ListDataLogic logic()
  {
    return this.dataLogic != null ? this.dataLogic : this.d;
  }

  public int getCount()
  {
    if (logic() != null)
      return logic().getItemCount();
    return 0;
  }

  public ListDataLogic getDataLogic()
  {
    return logic();
  }

  public ListDataLogic c()
  {
    return getDataLogic();
  }

  public Object getItem(int position)
  {
    if (logic() != null)
      return logic().getItem(position);
    return null;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    if (logic() != null)
      logic().start();
  }

  @Override
  public void reset()
  {
    super.reset();
    if (logic() != null)
      logic().destroy();
  }
}
