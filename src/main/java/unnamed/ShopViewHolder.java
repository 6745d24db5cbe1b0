/*
 * Three public view fields for one row; all stay null until the row's creator assigns them.
 */
package unnamed;

import android.taobao.datalogic.ViewHolder;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 关注的店铺列表的一行
 */
public class ShopViewHolder extends ViewHolder {
	public ImageView photo;
	public TextView shopName;
	public Button attention;
}
