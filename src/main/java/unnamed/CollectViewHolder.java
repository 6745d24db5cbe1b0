/*
 * Five public view fields for one list row, with no logic; whoever inflates the row assigns them.
 */
package unnamed;

import android.taobao.datalogic.ViewHolder;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 收藏列表的一行
 */
public class CollectViewHolder extends ViewHolder {
	public ImageView image;
	public TextView title;
	public TextView price;
	public TextView time;
	public RelativeLayout background;
}
