/*
 * List adapter that binds UserInfoData2 items to rows made of an icon and an edit field. Each
 * user's head picture is loaded into the icon.
 */
package com.taobao.etaoshopping.addcomment.ui;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.userinfo.UserInfoData2;

public class AddCommentAdapter extends ListBaseAdapter {
	
	private View.OnClickListener mClickListener = null;

	public AddCommentAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	protected ViewHolder view2Holder(View view) {
		AddCommentViewHolder holder = null;

		if (view != null) {
			holder = new AddCommentViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.editText = (EditText) view.findViewById(R.id.edittext);
		}

		return holder;

	}

	@Override
	protected void bindView(ViewHolder viewHolder, ItemDataObject item) {
		AddCommentViewHolder holder = (AddCommentViewHolder) viewHolder;
		UserInfoData2 data = (UserInfoData2) item;
		// 加载图片 ，图标
		String imgUrl = String.format("http://img02.imagecdn.example/tps/%s_60x60.jpg", data.headPic);
		boolean imgLoaded = setImageDrawable(imgUrl, holder.icon);
		// When setImageDrawable reports that the image is not loaded, a placeholder background is
		// shown behind the icon.
		if (!imgLoaded) {
			holder.icon.setBackgroundResource(R.drawable.tupian_bg);
		}			
	}
	
	public void setOnClickListener(View.OnClickListener listener){
		this.mClickListener = listener;
	}	

}
