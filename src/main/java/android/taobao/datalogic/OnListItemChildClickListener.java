/*
 * Callback receiving a clicked child view with its ClickableListBaseAdapter.
 */
package android.taobao.datalogic;

import android.view.View;

public interface OnListItemChildClickListener {
	void onItemChildClick(ClickableListBaseAdapter adapter, View view);
}
