/*
 * Fills search-result rows from SearchUserItem data. view2Holder caches a row's icon, name and
 * description views. bindView sets the user nick and description and loads a 60x60 image built
 * from headPic, using the storephoto_default background when no image is set. Rows carry no click
 * handling of their own.
 */
package com.taobao.etaoshopping.listtalent.ui;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.R;

import com.taobao.etaoshopping.search.user.SearchUserItem;

import unnamed.TalentSearchViewHolder;

public class TalentSearchListAdapter extends ListBaseAdapter
{

    public TalentSearchListAdapter(Context context, int requestId)
    {
        super(context, requestId);
    }

    @Override
    protected void bindView(ViewHolder holder, ItemDataObject item)
    {
        // The casts assume a TalentSearchViewHolder from view2Holder and a SearchUserItem item.
        // Anything else throws ClassCastException.
        TalentSearchViewHolder viewHolder = (TalentSearchViewHolder) holder;
        SearchUserItem currentItem = (SearchUserItem) item;

        String photoUrl = String.format("http://img02.shop-cdn.example/tps/%s_60x60.jpg", currentItem.headPic);
        // If setImageDrawable returns false, the icon shows the storephoto_default background
        // instead.
        boolean hasIMage = setImageDrawable(photoUrl, viewHolder.icon);
        if(!hasIMage)
        {
            viewHolder.icon.setBackgroundResource(R.drawable.storephoto_default);
        }
        viewHolder.name.setText(currentItem.tuiUserNick);
        viewHolder.des.setText(currentItem.description);
    }

    @Override
    protected ViewHolder view2Holder(View view)
    {
        // A null row view gives a null holder.
        TalentSearchViewHolder holder = null;
        if (view != null)
        {
            holder = new TalentSearchViewHolder();
            holder.icon = (ImageView)view.findViewById(R.id.icon);
            holder.name = (TextView)view.findViewById(R.id.name);
            holder.des = (TextView)view.findViewById(R.id.des);
        }
        return holder;
    }
}
