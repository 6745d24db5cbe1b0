/*
 * A RelativeLayout that hosts one inflated child with a top section and a list section. It records
 * where each touch goes down without intercepting it, and it consumes every touch that reaches it.
 * Its onLayout override is empty, so RelativeLayout's own child positioning does not run here.
 */
package com.taobao.etaoshopping.listcomment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.etaoshopping.R;

public class ListCommentAnimationGroup extends RelativeLayout{
	
	

	public ListCommentAnimationGroup(Context context) {
		super(context);
		
	}

	public ListCommentAnimationGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	

	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Only ACTION_DOWN updates the stored coordinates. Returning false on every action leaves the
	 * gesture with the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		}
		default:
			break;
		}
		return false;

	}

	/**
	 * Returning true claims each event that reaches this group, so a touch that no child handles
	 * ends here and is not passed to the parent.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
 
		return true;

    }
 

	private View topContent;
	private View listViewContent;
	private int[] listViewContentLocation;
	private int[] topContentLocation;
	


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	

	/**
	 * Adds the view as a child first, then looks up its toplayout and listlayout sections. Either
	 * field stays null if the view lacks that id.
	 */
	public void setAnimationView(View view) {
		addView(view);
		topContent = view.findViewById(R.id.toplayout);
		listViewContent = view.findViewById(R.id.listlayout);
	}

}
