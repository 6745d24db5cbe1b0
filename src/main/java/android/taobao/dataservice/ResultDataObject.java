package android.taobao.dataservice;

import android.taobao.datalogic.ItemDataObject;

import java.io.Serializable;

/**
 * The long names and their short aliases are separate fields, and nothing here copies one to the
 * other.
 */
public class ResultDataObject extends ItemDataObject
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  public String key;
  public Object payload;
  public String value;
  // the names some providers use: a = key, b = value, c = payload
  public String a;
  public String b;
  public Object c;
}
