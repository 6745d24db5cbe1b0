/*
 * Callback type for a click on a child view inside a list item.
 */
package android.taobao.listview;

import android.view.View;

public abstract interface OnItemChildClickListener{
	public abstract void OnItemChildClick(View view,View child);
}
