/*
 * Holds an arbitrary data object and a changed flag, which ExpandableListAdapter checks before
 * rebinding an item.
 */
package android.taobao.datalogic;

/**
 * 列表项数据对象,内置changed标记，可以根据changed标记判断当前对象是否有变化.
 */

public class ItemDataObject {

	// Flag: changed
	private boolean changed;

	private Object data;

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean getChanged() {
		return changed;
	}

	public void setData(Object data){
		this.data = data;
	}

}
