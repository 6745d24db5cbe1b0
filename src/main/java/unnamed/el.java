/*
 * Builds a horizontal row of segments, each a label followed by a count TextView that starts
 * hidden, with each segment tagged with its index. A click reads the tag, marks that segment
 * selected through a(int) and then reports the index to the listener. The listener doubles as the
 * Context that creates the views.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分段选择控件：一排标签，点中的一段选中并通知监听者(监听者即所在的 Activity)；每段可显示一个数目
 */
public class el implements View.OnClickListener {

	private final LinearLayout view;
	private final TextView[] counts;
	private final em listener;
	/**
	 * -1 means nothing is selected until a(int) is called or a segment is clicked.
	 */
	private int selected = -1;

	public el(String[] labels, em listener) {
		this.listener = listener;
		// The listener must also be a Context, otherwise this cast throws ClassCastException.
		Context context = (Context) listener;
		view = new LinearLayout(context);
		counts = new TextView[labels.length];
		for (int i = 0; i < labels.length; i++) {
			LinearLayout segment = new LinearLayout(context);
			segment.setGravity(Gravity.CENTER);
			// The index stored as the tag is how onClick learns which segment was hit.
			segment.setTag(i);
			segment.setOnClickListener(this);
			TextView label = new TextView(context);
			label.setText(labels[i]);
			segment.addView(label);
			counts[i] = new TextView(context);
			counts[i].setVisibility(View.GONE);
			segment.addView(counts[i]);
			// Width 0 with weight 1 splits the row's width equally among the segments.
			view.addView(segment, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** 控件的视图 */
	public View a() {
		return view;
	}

	/** 选中第 index 段，不通知监听者 */
	public void a(int index) {
		// The index is not range-checked: -1 or any index past the end deselects every segment and
		// is stored as given.
		selected = index;
		for (int i = 0; i < view.getChildCount(); i++) {
			view.getChildAt(i).setSelected(i == index);
		}
	}

	/** 选中的段 */
	public int b() {
		return selected;
	}

	/** 第 index 段显示的数目 */
	public void a(int count, int index) {
		// A count of 3 shows as "(3)"; once shown, the count stays visible, and a later call only
		// replaces the text.
		counts[index].setText("(" + count + ")");
		counts[index].setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View segment) {
		a((Integer) segment.getTag());
		listener.onSegmentViewClick(selected);
	}
}
