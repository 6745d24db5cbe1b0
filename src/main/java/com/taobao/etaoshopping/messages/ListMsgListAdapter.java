/*
 * Adapter for a message list. view2Holder wraps each row view in a ListMsgViewHolder, and bindView
 * fills that holder from a MessageItem: a small avatar image, the creation time, an action line
 * and a content line. ListBaseAdapter decides when each is called. The listener given to
 * setOnClickListener goes on every avatar, and each avatar carries the sender's nick as its tag.
 */
package com.taobao.etaoshopping.messages;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.common.ImageUrlUtil;
import com.taobao.etaoshopping.image.ImageUrlStrategy;
import com.taobao.etaoshopping.message.MessageItem;

public class ListMsgListAdapter extends ListBaseAdapter {

    private Context mContext;

    /**
     * Copied onto each avatar only when its holder is built, so it has to be set before rows are
     * created; holders built earlier keep whatever value was here then.
     */
    private View.OnClickListener mClickListener = null;

    public ListMsgListAdapter(Context _context, int _onItemLayoutId) {
        super(_context, _onItemLayoutId);
        mContext = _context;
    }

    @Override
    protected ViewHolder view2Holder(View _view) {
        // A null row view yields a null holder rather than an exception.
        ListMsgViewHolder holder = null;
        if (_view != null) {
            holder = new ListMsgViewHolder();
            holder.avatar = (ImageView) _view.findViewById(R.id.icon);
            holder.avatar.setOnClickListener(mClickListener);
            holder.nickAction = (TextView) _view.findViewById(R.id.nick_action);
            holder.createTime = (TextView) _view.findViewById(R.id.screate);
            holder.content = (TextView) _view.findViewById(R.id.content);
        }
        return holder;
    }

    @Override
    protected void bindView(ViewHolder holder, ItemDataObject itemData) {
        ListMsgViewHolder vh = (ListMsgViewHolder) holder;
        MessageItem item = (MessageItem) itemData;
        String contentStr = null;

        // When setImageDrawable returns false, the bundled default head icon is shown instead; the
        // URL is built for the small image size.
        if (!setImageDrawable(
                ImageUrlUtil.buildImageUrl(((MessageItem) itemData).headPic, ImageUrlStrategy.imageSizeSmall, true),
                vh.avatar)) {
            vh.avatar.setImageResource(R.drawable.headicon_default);
        }
        // The nick is stored in the avatar's tag, so the one shared click listener can read from
        // the tapped view which row's user it belongs to.
        vh.avatar.setTag(item.nick);

        vh.createTime.setText(((MessageItem) itemData).createTime);

        String nick_action = null;
        // Each listed messageType picks a format string filled with the nick and, except for type
        // 6, an attributes key for the content line. For example, type 2 shows msg_action_like
        // with attributes' feed_content. Any other type leaves both strings null, so both text
        // views are cleared, and no text from a reused row stays behind.
        switch (item.messageType) {
            case 6:
                nick_action = mContext.getString(R.string.msg_action_follow, item.nick);
                break;
            case 9:
                nick_action = mContext.getString(R.string.msg_action_feed_at, item.nick);
                contentStr = item.attributes != null ? item.attributes.get("content") : null;
                break;
            case 2:
                nick_action = mContext.getString(R.string.msg_action_like, item.nick);
                contentStr = item.attributes != null ? item.attributes.get("feed_content") : null;
                break;
            case 3:
                nick_action = mContext.getString(R.string.msg_action_comment, item.nick);
                contentStr = item.attributes != null ? item.attributes.get("content") : null;
                break;
            case 4:
                nick_action = mContext.getString(R.string.msg_action_recomment, item.nick);
                contentStr = item.attributes != null ? item.attributes.get("content") : null;
                break;
            case 1:
                nick_action = mContext.getString(R.string.msg_action_resend, item.nick);
                contentStr = item.attributes != null ? item.attributes.get("forward_feed_content") : null;
                break;
            default:
                break;
        }

        vh.nickAction.setText(nick_action);
        vh.content.setText(contentStr);
    }

    public void setOnClickListener(View.OnClickListener _clickListener) {
        mClickListener = _clickListener;
    }

}
