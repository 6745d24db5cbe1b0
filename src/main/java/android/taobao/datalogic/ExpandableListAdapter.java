/*
 * Places several list items side by side in each list row, with a RichListRowManager supplying the
 * geometry and the mapping from rows to items. getCount returns countRows over the item count, or
 * 0 when no manager is registered or its header is disabled. getView builds a FrameLayout row once
 * for each new view, containing getColumnCount() item views, each tagged with its ViewHolder. It
 * then binds consecutive data items starting at rowToItemIndex(position) and hides the slots past
 * the end of the data. registerRowManager must be called before any row is built.
 */
package android.taobao.datalogic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import java.util.List;

public abstract class ExpandableListAdapter extends ListBaseAdapter {

    private Context mContext;

    private RichListRowManager mListRowManager;

    public ExpandableListAdapter(Context context, int itemRsId) {
        super(context, itemRsId);
        init(context);
    }

    public ExpandableListAdapter(Context context, int itemRsId, List<?> list) {
        super(context, itemRsId, list);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void registerRowManager(RichListRowManager listRowManager) {
        mListRowManager = listRowManager;
    }

    @Override
    public int getCount() {
        return mListRowManager != null && mListRowManager.isHeaderEnabled() ? mListRowManager
                .countRows(super.getCount()) : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            FrameLayout item_frame = new FrameLayout(mContext);
            // Left and right padding both take the manager's getMaxRows() value.
            item_frame.setPadding(mListRowManager.getMaxRows(), 0,
                    mListRowManager.getMaxRows(), 0);
            for (int x = 0; x < mListRowManager.getColumnCount(); x++) {
                View item = mInflater.inflate(mResource, null, false);
                int height = 0;
                // A getLastRow() of 0 means the item height is found by measuring the view. Any
                // other value is used as a fixed height.
                if (mListRowManager.getLastRow() == 0) {
                    height = item.getMeasuredHeight();
                } else {
                    height = mListRowManager.getLastRow();
                }

                FrameLayout.LayoutParams itemlp = new FrameLayout.LayoutParams(
                        mListRowManager.getFirstRow(), height);
                itemlp.gravity = Gravity.LEFT;
                // Columns are offset by getFirstRow() as the width plus getItemsPerPage() as the
                // gap. For example, with 100 and 10, column 2 starts at 100*2 + 10*2 = 220.
                itemlp.leftMargin = mListRowManager.getFirstRow() * x
                        + mListRowManager.getItemsPerPage() * x;
                item.setLayoutParams(itemlp);
                ViewHolder vh = view2Holder(item);
                item.setTag(vh);

                // The item is measured only here, and the getMeasuredHeight read above returns 0
                // on a view that has not yet been measured.
                if (mListRowManager.getLastRow() == 0) {
                    item.measure(0, 0);
                    itemlp.height = item.getMeasuredHeight();
                }
                item_frame.addView(item);
                // Each new holder is also appended to the inherited holders list.
                holders.add(vh);
            }
            // The row height is fixed when getLastRow() is positive. Otherwise the row wraps its
            // content.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            mListRowManager.getLastRow() > 0 ? mListRowManager
                            .getLastRow()
                            : AbsListView.LayoutParams.WRAP_CONTENT);
            item_frame.setLayoutParams(lp);
            convertView = item_frame;
        }

        // Bind views and view holders
        ViewGroup viewGroup = (ViewGroup) convertView;
        int itemIdx = mListRowManager.rowToItemIndex(position);

        for (int x = 0; x < mListRowManager.getColumnCount(); x++) {
            View itemView = viewGroup.getChildAt(x);
            // configure item view
            if (itemIdx < mData.size()) {
                ViewHolder vh = (ViewHolder) itemView.getTag();
                ItemDataObject itemObj = (ItemDataObject) mData.get(itemIdx);

                // same unchanged data is already bound, skip rebinding
                if (vh.itemData == itemObj && !itemObj.getChanged()) {
                    // The index is increased here because continue skips the increment at the
                    // bottom of the loop.
                    itemIdx++;
                    itemView.setVisibility(View.VISIBLE);
                    continue;
                } else {
                    vh.itemData = itemObj;

                    itemView.setVisibility(View.VISIBLE);
                    bindView(vh, itemObj);
                }

            } else {
                // Slots past the data are hidden. For example, with 3 columns and 7 items, the row
                // that starts at index 6 shows one item and hides two.
                itemView.setVisibility(View.GONE);
            }
            itemIdx++;
        }

        return convertView;
    }

}
