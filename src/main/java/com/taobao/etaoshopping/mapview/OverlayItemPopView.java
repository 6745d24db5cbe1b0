/*
 * A relative layout that inflates a popup layout into itself. It exposes the title and snippet
 * text, a stored id, and calls to show and hide the popup. The context must be an Activity, since
 * that Activity's layout inflater is used. showFlag mirrors the visibility set by showPopView and
 * hidePopView.
 */
package com.taobao.etaoshopping.mapview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.etaoshopping.R;

public class OverlayItemPopView extends RelativeLayout {
    
    private OverlayItemPopView(Context context) {
    	super(context);
    }
    
	public OverlayItemPopView(Context context, int viewId) {
		super(context);

		init(context, viewId);
	}
    
    private void init(Context context, int viewId) {
    	LayoutInflater inflater = ((Activity)(context)).getLayoutInflater();
    	// Inflating with this as root attaches the layout as a child and returns this layout, so
    	// popView's visibility shows or hides the whole popup.
    	popView = inflater.inflate(viewId, this);
    	title = (TextView)popView.findViewById(R.id.couponpop_title);
    	snippet = (TextView)popView.findViewById(R.id.couponpop_snippet);
    	popView.setVisibility(View.INVISIBLE);
    }

    public void setPopViewInfo(String title, String snippet, String id){
    	// The inflated layout must contain couponpop_title and couponpop_snippet, or these fields
    	// are null here.
    	this.title.setText(title);
    	this.snippet.setText(snippet);
    	this.id = id;
    }
    
    public String getID() {
    	return id;
    }
    
    public void showPopView(){
    	showFlag = true;
    	popView.setVisibility(View.VISIBLE);
    }
    
    public void hidePopView(){
    	showFlag = false;
    	popView.setVisibility(View.INVISIBLE);
    }
    
    public boolean isPopViewShow(){
    	return showFlag;
    }
    
	private boolean showFlag = false;
	private View popView;
	private TextView title;
	private TextView snippet;
	
	private String id;
}
