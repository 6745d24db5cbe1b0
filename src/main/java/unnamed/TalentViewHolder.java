/*
 * Three public view fields for one row, photo, talentName and attention, that the row's creator
 * assigns.
 */
package unnamed;

import android.taobao.datalogic.ViewHolder;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 关注的达人列表的一行
 */
public class TalentViewHolder extends ViewHolder {
	public ImageView photo;
	public TextView talentName;
	public Button attention;
}
