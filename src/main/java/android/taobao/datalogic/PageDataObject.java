package android.taobao.datalogic;

public class PageDataObject {
	public int totalNum = -1;
	public ItemDataObject[] items = null;
	public String errorCode;
	public String errorMessage;
	/*only for internal usage*/
	protected boolean cached = false;
	protected int reloadCount = 0;
}
