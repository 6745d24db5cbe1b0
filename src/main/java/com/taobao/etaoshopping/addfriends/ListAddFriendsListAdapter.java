/*
 * Adapter for FriendItem rows, each showing an optional hint, a head picture, a nickname and a
 * follow toggle. Clicks on a toggle are tied back to a row in two steps: the shared click listener
 * is attached when a holder is created, and the row position is stored as the toggle's tag on
 * every bind.
 */
package com.taobao.etaoshopping.addfriends;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.common.ImageUrlUtil;
import com.taobao.etaoshopping.follow2.FriendItem;
import com.taobao.etaoshopping.image.ImageUrlStrategy;

public class ListAddFriendsListAdapter extends ListBaseAdapter {
    /**
     * Must be set through setOnClickListener before rows are created. Holders built earlier keep
     * whatever listener was current then, possibly null.
     */
    private View.OnClickListener mClickListener = null;

    public ListAddFriendsListAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    protected ViewHolder view2Holder(View view) {
        AddFriendsViewHolder holder = null;

        if (view != null) {
            holder = new AddFriendsViewHolder();
            holder.tipView = (TextView) view.findViewById(R.id.tip);
            holder.headIcon = (ImageView) view.findViewById(R.id.head_icon);
            holder.nicknameView = (TextView) view.findViewById(R.id.nickname);
            holder.followToggle = (ToggleButton) view.findViewById(R.id.follow_or_cancel);
            // Attached once per holder, not on every bind, so a later setOnClickListener does not
            // reach existing rows.
            holder.followToggle.setOnClickListener(mClickListener);
        }

        return holder;

    }

    @Override
    protected void bindView(ViewHolder viewHolder, ItemDataObject item, int index) {
        // The position tag is refreshed on every bind, so a reused row's toggle reports its
        // current index to the shared listener.
        super.bindView(viewHolder, item, index);
        AddFriendsViewHolder holder = (AddFriendsViewHolder) viewHolder;
        holder.followToggle.setTag(index);
    }

    @Override
    protected void bindView(ViewHolder viewHolder, ItemDataObject item) {
        AddFriendsViewHolder holder = (AddFriendsViewHolder) viewHolder;
        FriendItem friend = (FriendItem) item;

        // Recycled rows must be hidden explicitly when hint is null, otherwise an earlier row's
        // hint would remain visible.
        if (friend.hint != null) {
            holder.tipView.setVisibility(View.VISIBLE);
            holder.tipView.setText(friend.hint);
        } else {
            holder.tipView.setVisibility(View.GONE);
        }

        // 加载图像
        String headUrl = ImageUrlUtil.buildImageUrl(friend.headPic,
                ImageUrlStrategy.imageSizeSmall, true);
        boolean imgLoaded = setImageDrawable(headUrl, holder.headIcon);
        // Falls back to the default head icon when the image is not yet available.
        if (!imgLoaded) {
            holder.headIcon.setImageResource(R.drawable.headicon_default);
        }

        holder.nicknameView.setText(friend.nick);
        // The toggle is set from the item's followed flag each time, overriding any state left on
        // a recycled row.
        holder.followToggle.setChecked(friend.followed);

        // The item's changed flag is cleared once its views show its current values.
        item.setChanged(false);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
    }
}
