/*
 * Base holder pairing a row's item data with its view.
 */
package android.taobao.datalogic;

import android.view.View;

public abstract class ViewHolder {
	protected ItemDataObject itemData;
	protected View itemView;
}
