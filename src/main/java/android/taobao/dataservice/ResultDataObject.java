package android.taobao.dataservice;

import android.taobao.datalogic.ItemDataObject;

import java.io.Serializable;

public class ResultDataObject extends ItemDataObject
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  public String key;
  public Object payload;
  public String value;
}
