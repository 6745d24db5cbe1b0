/*
 * Base for single-layout list adapters over mData. getView inflates mResource only for rows with
 * nothing to recycle and stores the ViewHolder from view2Holder as the row's tag. bind calls
 * bindView only when the holder shows a different item or the item reports a change. holders keeps
 * every holder made until destroy, and image loading is handed to an optional ImageBinder.
 */
package android.taobao.datalogic;

import android.content.Context;
import android.taobao.imagebinder.ImageBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：每项由 mResource 布局生成，view2Holder 取出控件，bindView 填入数据；
 * 已绑定且未变化的数据不再重新绑定
 */
public abstract class ListBaseAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected int mResource;
	/**
	 * Every element must be an ItemDataObject, because bind casts each one.
	 */
	protected List mData;
	protected ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();
	private ImageBinder imgBinder;

	public ListBaseAdapter(Context context, int itemRsId) {
		// Starts with an empty list, so getCount is 0 until setDataList is called.
		this(context, itemRsId, new ArrayList<ItemDataObject>());
	}

	public ListBaseAdapter(Context context, int itemRsId, List<?> list) {
		mInflater = LayoutInflater.from(context);
		mResource = itemRsId;
		mData = list;
	}

	public void setDataList(ArrayList<ItemDataObject> list) {
		mData = list;
		notifyDataSetChanged();
	}

	public void setImgBinder(ImageBinder binder) {
		imgBinder = binder;
	}

	/** 把图片绑定到 view，已有图片(缓存中)时返回 true */
	public boolean setImageDrawable(String url, ImageView view) {
		// With no binder set, nothing is loaded and false is returned.
		return imgBinder != null && imgBinder.bindImage(url, view);
	}

	public void destroy() {
		// Drops the adapter's holder list and binder; rows still on screen keep their holder tags.
		holders.clear();
		imgBinder = null;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** the id of a row is its position; lists that let rows be checked read them back by id */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
			ViewHolder holder = view2Holder(convertView);
			convertView.setTag(holder);
			holders.add(holder);
		}
		bind((ViewHolder) convertView.getTag(), position);
		return convertView;
	}

	/** 数据不同或已变化时才绑定 */
	protected void bind(ViewHolder holder, int position) {
		ItemDataObject item = (ItemDataObject) mData.get(position);
		// Items are compared by identity. An equal but different object is bound again, while the
		// same object is skipped unless getChanged returns true.
		if (holder.itemData != item || item.getChanged()) {
			holder.itemData = item;
			bindView(holder, item, position);
		}
	}

	protected abstract ViewHolder view2Holder(View view);

	protected abstract void bindView(ViewHolder holder, ItemDataObject data);

	/**
	 * Subclasses override this form to use the position; by default it forwards without it.
	 */
	protected void bindView(ViewHolder holder, ItemDataObject data, int position) {
		bindView(holder, data);
	}
}
