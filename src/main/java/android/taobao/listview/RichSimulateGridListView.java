/*
 * A ListRichView whose rows each hold several grid cells sized by a RichListRowManager. The column
 * setters pass straight to the manager, and setAdapter registers the manager with an
 * ExpandableListAdapter. On the first layout with changed bounds, the manager gets the real width
 * and the adapter is notified to rebuild its rows. Clicks are resolved to the cell under the
 * screen point of the last ACTION_UP. Load callbacks toggle the manager's finish flag, and
 * setSelection maps positions through the manager before scrolling.
 */
package android.taobao.listview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.taobao.datalogic.ExpandableListAdapter;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.RichListRowManager;
import android.taobao.util.TaoLog;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

public class RichSimulateGridListView extends ListRichView implements
		AdapterView.OnItemClickListener {
	private RichListRowManager manager;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Screen position of the last ACTION_UP, used by onItemClick to find the touched cell.
	 */
	private Point mClickPoint;

	public RichSimulateGridListView(Context context) {
		super(context);
		init();
	}

	public RichSimulateGridListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RichSimulateGridListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Separate from the superclass's private init; both run. The empty BitmapDrawable selector
	 * removes the whole-row highlight.
	 */
	private void init() {
		manager = new RichListRowManager();
		// Registers this class with super because the override below only stores the caller's
		// listener.
		super.setOnItemClickListener(this);
		this.setSelector(new BitmapDrawable());
	}

	public void setColumnWidth(int minWidth, int maxWidth) {
		manager.setColumnWidth(minWidth, maxWidth);
	}

	public void setHorizontalSpacing(int hspace) {
		manager.setHorizontalSpacing(hspace);
	}

	public void setHorizontalPadding(int hspace) {
		manager.setHorizontalPadding(hspace);
	}

	public void setColoumnNum(int num) {
		manager.setColoumnNum(num);
	}

	public int getRowItemsCount() {
		return manager.getListItemCountOfRow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Object tag = getTag();
		if (tag != null) {
			TaoLog.Logd("Taobao", "RichSimulateGridListView  "
					+ "tag = " + tag.toString());
		}
		// Runs only until the manager reports it is initialised, once the view has a real width.
		if (changed && !manager.isInited()) {
			manager.startProcessRealSize(getWidth());
			TaoLog.Logd("Taobao", "RichSimulateGridListView  "
					+ "width = " + getWidth());
			ListAdapter adapter = getAdapter();
			if (adapter != null) {
				// ListView wraps the adapter when header or footer views exist, as with the footer
				// tip, so the inner adapter is unwrapped. Either adapter must be a
				// ListBaseAdapter, or the cast fails.
				if (adapter instanceof HeaderViewListAdapter) {
					HeaderViewListAdapter headerAdaper = (HeaderViewListAdapter) adapter;
					ListAdapter listAdapter = headerAdaper.getWrappedAdapter();
					((ListBaseAdapter) listAdapter).notifyDataSetChanged();
				} else {
					((ListBaseAdapter) adapter).notifyDataSetChanged();
				}
				// Lays the list out again so the rows are rebuilt with the new column sizes.
				requestLayout();
				invalidate();
			}
		}

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof ExpandableListAdapter) {
			((ExpandableListAdapter) adapter).registerRowManager(manager);
		}
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The raw coordinates match getLocationOnScreen, which onItemClick uses for the cell
		// bounds.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mClickPoint = new Point((int) event.getRawX(), (int) event
					.getRawY());
		}

		return super.onTouchEvent(event);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header and footer items have negative ids, so they skip cell lookup and go through
		// unchanged.
		if (id >= 0 && view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int childCount = viewGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = viewGroup.getChildAt(i);
				Rect rect = new Rect();
				int[] location = new int[2];
				child.getLocalVisibleRect(rect);
				child.getLocationOnScreen(location);
				// Converts the cell's visible rect to screen coordinates.
				rect.left += location[0];
				rect.right += location[0];
				rect.top += location[1];
				rect.bottom += location[1];
				int headCount = getHeaderViewsCount();
				if (mClickPoint != null && rect.contains(mClickPoint.x,
						mClickPoint.y)) {
					if (child.isShown()) {
						// Reports the manager's getRawPosition for the header-adjusted row plus
						// the cell index; e.g. one header, row position 3, cell 2 gives
						// getRawPosition(2) + 2. If no shown cell contains the point, nothing is
						// reported.
						if (mOnItemClickListener != null) {
							mOnItemClickListener.onItemClick(parent, child,
									manager.getRawPosition(position
											- headCount)
											+ i, id);
						}
						return;
					}
				}
			}
		} else {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(parent, view, position, id);
			}
		}
	}

	@Override
	protected void onDataReceived() {
		if (manager != null) {
			manager.setStateFinish(false);
		}
		super.onDataReceived();
	}

	@Override
	protected void onLoadFinish() {
		if (manager != null) {
			manager.setStateFinish(true);
		}
		super.onLoadFinish();
	}

	public void setStateFinish(boolean flag) {
		if (manager != null) {
			manager.setStateFinish(flag);
		}
	}

	/**
	 * Lets callers size the columns from the measured width before the first layout; does nothing
	 * once the manager is initialised.
	 */
	public void initSize() {
		if (!manager.isInited()) {
			manager.startProcessRealSize(getMeasuredWidth());
		}
	}

	@Override
	public void setSelection(int position) {
		// Also reached from needUpdateSelection, so those suggestions are mapped through
		// getListRowCount before scrolling.
		super.setSelection(manager.getListRowCount(position));
	}
}
