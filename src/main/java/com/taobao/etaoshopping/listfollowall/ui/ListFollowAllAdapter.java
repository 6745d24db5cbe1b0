/*
 * Shows the full follow list with section headers and a text filter. The three-argument bindView
 * records the row position so the two-argument one can put the recent-contacts header on row 0. It
 * puts a letter header on normal items that carry a sectionLetter. FollowAllFilter snapshots the
 * adapter data on first use and filters it by nickname or initials. It then recomputes which
 * results start a letter section and swaps the result into mData.
 */
package com.taobao.etaoshopping.listfollowall.ui;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.follow.AllFollowItem;
import com.taobao.etaoshopping.common.ImageUrlUtil;
import com.taobao.etaoshopping.image.ImageUrlStrategy;

import java.util.ArrayList;
import java.util.List;

public class ListFollowAllAdapter extends ListBaseAdapter implements Filterable {

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Position of the row being bound. The three-argument bindView sets it before it delegates,
     * and the two-argument bindView reads it.
     */
    private int postion;

    public ListFollowAllAdapter(Context context, int listItemViewResourceId) {
        super(context, listItemViewResourceId);
    }

    @Override
    protected ViewHolder view2Holder(View view) {
        FollowAllViewHolder holder = null;

        if (null != view) {
            holder = new FollowAllViewHolder();
            holder.topLayout = (RelativeLayout) view.findViewById(R.id.toplayout);
            holder.topTextView = (TextView) view.findViewById(R.id.toptextview);
            holder.picture = (ImageView) view.findViewById(R.id.pic);
            holder.nickname = (TextView) view.findViewById(R.id.nickname);
        }

        return holder;
    }

    @Override
    protected void bindView(ViewHolder holder, ItemDataObject data, int position) {
    	// Stored before delegating so the two-argument bindView, which has no position parameter,
    	// can test for row 0.
    	postion = position;
    	super.bindView(holder, data, position);
    }
    
    @Override
    protected void bindView(ViewHolder holder, ItemDataObject data) {
        FollowAllViewHolder newHolder = (FollowAllViewHolder) holder;
        AllFollowItem dataObj = (AllFollowItem) data;
        // Recent items share one header with a fixed title, shown only above row 0; recent rows
        // further down show none.
        if (dataObj.itemType.equals(AllFollowItem.TYPE_RECENT) && postion==0) {
            newHolder.topLayout.setVisibility(View.VISIBLE);
            newHolder.topTextView.setText("最近联系人");
        } else if (dataObj.itemType.equals(AllFollowItem.TYPE_NORMAL) && dataObj.sectionLetter != null) {
            newHolder.topLayout.setVisibility(View.VISIBLE);
            newHolder.topTextView.setText(dataObj.sectionLetter);
        } else {
            newHolder.topLayout.setVisibility(View.GONE);
        }
        this.setImageDrawable(
                ImageUrlUtil.buildImageUrl(dataObj.headPic, ImageUrlStrategy.imageSizeSmall, true), newHolder.picture);
        newHolder.nickname.setText(dataObj.nick);
    }

    /**
     * Snapshot of the unfiltered data, taken on the first filtering; every later filter reads it
     * rather than mData.
     */
    private List<?> list;
    /**
     * Each snapshot item's original sectionLetter, index-aligned with list. It is kept because
     * filtering overwrites the letters on the shared item objects.
     */
    private List<String> sectionLetters;
    private FollowAllFilter filter;

    @Override
    public Filter getFilter() {
        // One filter is created lazily and reused for every call.
        if (filter == null) {
            filter = new FollowAllFilter();
        }
        return filter;
    }

    private class FollowAllFilter extends Filter {
        
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Copied only once, so a mData already replaced by earlier results never becomes the
            // source for a later filter.
            if (list == null) {
                list = new ArrayList<ItemDataObject>(
                        mData);
                sectionLetters = new ArrayList<String>();
                for (int i = 0; i < list.size(); i++) {
                    sectionLetters.add(((AllFollowItem) list.get(i)).sectionLetter);
                }
            }
            // A null or empty query restores each item's saved letter and returns the whole
            // snapshot, recent items included.
            if (constraint == null || constraint.length() == 0) {
                for (int i = 0; i < list.size(); i++) {
                    ((AllFollowItem) list.get(i)).sectionLetter = sectionLetters.get(i);
                }
                results.values = list;
                results.count = list.size();
            } else {
                ArrayList<AllFollowItem> selectedItems = new ArrayList<AllFollowItem>();
                AllFollowItem mListDO;
                for (int i = 0; i < list.size(); i++) {
                    mListDO = (AllFollowItem) list.get(i);
                    if (mListDO.itemType.equals(AllFollowItem.TYPE_RECENT)) {
                        continue;
                    }
                    // Nicknames match case-sensitively. Initials are tried with the query
                    // lower-cased, then upper-cased, so the query "Ab" matches initials "ab" or
                    // "AB" but not "aB".
                    if (mListDO.nick.contains(constraint)) {
                        selectedItems.add(mListDO);
                    } else if (mListDO.initials.contains(constraint.toString().toLowerCase())) {
                        selectedItems.add(mListDO);
                    } else if (mListDO.initials.contains(constraint.toString().toUpperCase())) {
                        selectedItems.add(mListDO);
                    }  

                }
                // Show a section title only on the first item of each initial letter
                String flag = "";
				// Example: matches with initials "al", "Ax", "bo" get sectionLetter "A", null,
				// "B". The comparison ignores case, so "al" and "Ax" share one section.
				for (int i = 0; i < selectedItems.size(); i++) {
					if(!flag.equalsIgnoreCase(selectedItems.get(i).initials.substring(0,1))){
						flag = selectedItems.get(i).initials.substring(0,1);
						selectedItems.get(i).sectionLetter = flag.toUpperCase();
					}else{
						selectedItems.get(i).sectionLetter = null;
					}
				}

                results.values = selectedItems;
                results.count = selectedItems.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                FilterResults results) {
            // The published list becomes the adapter's data; an empty result invalidates the list
            // instead of notifying a change.
            mData = (List<ItemDataObject>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
