/*
 * Lets one list mix several row layouts. mapData2Id picks a layout resource for each item.
 * getItemViewType maps each distinct layout to an index in first-seen order. getView reuses a
 * recycled row only if the tag stored under that layout id matches.
 */
package android.taobao.datalogic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 多种布局的列表适配器：mapData2Id 给出每项的布局，viewTypeCount 为布局的种数
 */
public abstract class DynamicBaseAdapter extends ListBaseAdapter {

	private int viewTypeCount;
	private ArrayList<Integer> layouts = new ArrayList<Integer>();

	public DynamicBaseAdapter(Context context, int viewTypeCount) {
		super(context, 0);
		this.viewTypeCount = viewTypeCount;
	}

	protected abstract int mapData2Id(ItemDataObject itemData);

	protected ViewHolder view2Holder(View view, int layoutId) {
		return view2Holder(view);
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		Integer layout = mapData2Id((ItemDataObject) mData.get(position));
		// The first layout seen becomes type 0, the next type 1, and so on. mapData2Id must
		// therefore yield at most viewTypeCount distinct layouts, so that indexes stay below
		// getViewTypeCount.
		if (!layouts.contains(layout)) {
			layouts.add(layout);
		}
		return layouts.indexOf(layout);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layout = mapData2Id((ItemDataObject) mData.get(position));
		// A row inflated for another layout has no tag under this layout id, so a fresh row is
		// inflated instead of reused.
		if (convertView == null || !Integer.valueOf(layout).equals(convertView.getTag(layout))) {
			convertView = mInflater.inflate(layout, parent, false);
			ViewHolder holder = view2Holder(convertView, layout);
			convertView.setTag(holder);
			// The layout id doubles as the tag key, beside the holder kept as the plain tag.
			convertView.setTag(layout, layout);
			holders.add(holder);
		}
		bind((ViewHolder) convertView.getTag(), position);
		return convertView;
	}
}
