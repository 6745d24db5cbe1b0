package android.taobao.datalogic;

public class PageDataObject {
	public int totalNum = -1;
	public ItemDataObject[] items = null;
	public String errorCode;
	public String errorMessage;
	// the names some connector helpers write: a = totalNum, b = errorCode, c = errorMessage, f = items
	public int a = -1;
	public String b;
	public String c;
	public ItemDataObject[] f;

	/**
	 * Copies alternate fields over the regular ones only when they are set; -1 and null mean not
	 * set.
	 */
	void merge() {
		if (a != -1) totalNum = a;
		if (b != null) errorCode = b;
		if (c != null) errorMessage = c;
		if (f != null) items = f;
	}

	/*only for internal usage*/
	protected boolean cached = false;
	protected int reloadCount = 0;
}
