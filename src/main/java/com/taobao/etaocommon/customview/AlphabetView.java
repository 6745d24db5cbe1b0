/*
 * Shows the index labels "*", "#" and A–Z as equally weighted text cells and turns a touch's Y
 * position into one of those labels for an AlphabetListener. A touch down measures the first
 * cell's height, shades the strip grey and reports a label; each move reuses that height; lifting
 * the finger clears the shade.
 */
package com.taobao.etaocommon.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlphabetView extends LinearLayout {
	

	public interface AlphabetListener {
		void onTouchAlphabet(String alphabet);

	}
	
	
	private AlphabetListener listener;
	
	/**
	 * Height in pixels of one cell, read on ACTION_DOWN; ACTION_MOVE divides by it, so it needs a
	 * prior down to be non-zero.
	 */
	private int unit = 0;
	
	private String[] alphabet = {
			"*","#","A","B","C","D","E","F","G","H","I","J",
			"K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"
			};

	public AlphabetView(Context context) {
		super(context, null);
		init(context);
	}

	public AlphabetView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}

	public void setAlphabetListener(AlphabetListener listener) {
		this.listener = listener;
	}

	private void init(Context context) {
		// One LayoutParams object with weight 1 is shared by every cell, so the cells split the
		// strip's length evenly.
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.gravity=Gravity.CENTER_HORIZONTAL;
		int count = alphabet.length;
		for (int i = 0; i < count; i++) {
			TextView tv = new TextView(context);
			tv.setTextColor(0xff666666);
			tv.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			tv.setTextSize(14);
			tv.setText(alphabet[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(params);
			// The tag is the cell's index; onTouchEvent finds cell 0 by this tag to measure the
			// cell height.
			tv.setTag(i);
			addView(tv);
		}
	}	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN : {
				
				TextView tv = (TextView) findViewWithTag(0);
				
				unit = tv.getHeight();
				setBackgroundColor(0xffc0c0c0);
				// Example: Y = 95 with 30-pixel cells gives 3, which is "B"; a touch above or
				// below the strip is clamped to index 0 or 27.
				int l = (int)(event.getY() / unit);
				if (l >= alphabet.length) {
					l = alphabet.length -1;
				}
				if (l < 0) {
					l = 0;
				}
				if (listener != null) {
					listener.onTouchAlphabet(alphabet[l]);
				}
				
			} break;
			case MotionEvent.ACTION_MOVE : {
				int l = (int)(event.getY() / unit);

				
				
				if (l >= alphabet.length) {
					l = alphabet.length -1;
				} 
				if (l < 0) {
					l = 0;
				}
				if (listener != null) {
					listener.onTouchAlphabet(alphabet[l]);
				}
			} break;
			case MotionEvent.ACTION_UP : {
				setBackgroundColor(android.graphics.Color.TRANSPARENT);
				break;
			}
		}
		
		// Returning true for every action consumes the down, so this view keeps receiving the move
		// and up events.
		return true;
	}

	

}
