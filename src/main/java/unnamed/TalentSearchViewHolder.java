/*
 * Three public views, icon, name and des, with no logic; each is null until assigned.
 */
package unnamed;

import android.taobao.datalogic.ViewHolder;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 推荐达人列表的一行
 */
public class TalentSearchViewHolder extends ViewHolder {
	public ImageView icon;
	public TextView name;
	public TextView des;
}
