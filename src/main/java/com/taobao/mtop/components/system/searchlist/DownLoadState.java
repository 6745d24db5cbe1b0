/*
 * Drives a list footer that tells the user whether results are loading, finished, failed, empty or
 * missing. The constructor inflates the footer layout and reaches its label by position. Each
 * state method then picks a string resource, using the _shop variant when type is non-zero, sets
 * the label text and records the matching STATE_ constant, which getState returns. Callers add
 * toView() to their list once and then call the state methods as loading progresses; no order
 * between them is enforced.
 */
package com.taobao.mtop.components.system.searchlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.mtop.components.util.TBResUtils;

public class DownLoadState{
	
	/**
	 * State codes stored in state and returned by getState; each of the six state methods sets
	 * exactly one of them.
	 */
	public static final int STATE_DOWNLOADING = 0;
	public static final int STATE_FINSH = 1;
	public static final int STATE_ERROR = 2;
	public static final int STATE_NORESULT = 3;
	public static final int STATE_NOSERCH = 4;
	public static final int STATE_NOFAVORITE = 5;
	
	
	private RelativeLayout layout;
	private TextView stateView;
	private int state;
	/**
	 * 0 selects the goods texts and any other value selects the _shop texts, except in NoSearch,
	 * which has a single text.
	 */
	private int type = 0;
	private Activity activity;

	public DownLoadState(Activity activity,int type) {
		         
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (RelativeLayout) inflater.inflate(TBResUtils.getLayoutResId(activity, "tbc_common_searchfooter"), null);
		this.type = type;
		this.activity = activity;
		// Assumes the layout's first child is a RelativeLayout whose first child is the label; if
		// the layout order changes, these casts throw ClassCastException.
		stateView = (TextView) ((RelativeLayout)(layout.getChildAt(0))).getChildAt(0);
		if(this.type==0){
			stateView.setText(activity.getResources().getString(TBResUtils.getStringResId(activity, "search_footer1")));
		}else{
			stateView.setText(activity.getResources().getString(TBResUtils.getStringResId(activity, "search_footer1_shop")));
		}
		// Starts in the loading state to match the text just set, so Downloading need not be
		// called first.
		state = STATE_DOWNLOADING;
	}

	/**
	 * 将控件恢复到初始状态
	 */
	public void Downloading() {
		if(type==0){
			stateView.setText(activity.getResources().getString(TBResUtils.getStringResId(activity, "search_footer1")));
		}else{
			stateView.setText(activity.getResources().getString(TBResUtils.getStringResId(activity, "search_footer1_shop")));
		}
		state = STATE_DOWNLOADING;
	}

	/**
	 * 控件加载完毕
	 */
	public void Finsh() {
		if(type==0){
			stateView.setText(activity.getResources().getString(TBResUtils.getStringResId(activity, "search_footer2")));
		}else{
			stateView.setText(activity.getResources().getString(TBResUtils.getStringResId(activity, "search_footer2_shop")));
		}
		state = STATE_FINSH;
	}
	
	/**
	 * 无收藏
	 */
	public void NoFavorite() {
		if(type==0){
			stateView.setText(activity.getResources().getString(TBResUtils.getStringResId(activity, "search_footer6")));
		}else{
			stateView.setText(activity.getResources().getString(TBResUtils.getStringResId(activity, "search_footer6_shop")));
		}
		state = STATE_NOFAVORITE;
	}

	/**
	 * 加载错误
	 */
	public void Error() {
		if(type==0){
			stateView.setText(activity.getResources().getString(TBResUtils.getStringResId(activity, "search_footer3")));
		}else{
			stateView.setText(activity.getResources().getString(TBResUtils.getStringResId(activity, "search_footer3_shop")));
		}
		state = STATE_ERROR;
	}

	/**
	 * 没找到,将key显示到文字里面
	 */
	public void NoResult(String key) {
		// key must be non-null because length() is called on it. Keys longer than five characters
		// are cut, so "abcdefgh" becomes "abcde...", which is eight characters.
		if(key.length()>5){
			key=key.substring(0, 5)+"...";
		}
		// An empty key is shown as "...", so the red span never has zero length.
		if(key.equals("")){
			key = "...";
		}
		if(type==0){
			SpannableString spanStr = new SpannableString(activity.getResources().getString(TBResUtils.getStringResId(activity, "search_footer4_1"))+key+activity.getResources().getString(
					TBResUtils.getStringResId(activity, "search_footer4_3")));
			// The red span starts right after the prefix text and covers exactly the key. With a
			// 4-character prefix and the key "abcde...", it covers indices 4 up to 12, with 12
			// excluded.
			spanStr.setSpan(new ForegroundColorSpan(Color.RED),
					activity.getResources().getString(TBResUtils.getStringResId(activity, "search_footer4_1")).length(), activity
					.getResources().getString(TBResUtils.getStringResId(activity, "search_footer4_1")).length()
					+ key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stateView.setText(spanStr);
		}else{
			SpannableString spanStr = new SpannableString(activity.getResources().getString(TBResUtils.getStringResId(activity, "search_footer4_1_shop"))+key+activity.getResources().getString(
					TBResUtils.getStringResId(activity, "search_footer4_3_shop")));
			spanStr.setSpan(new ForegroundColorSpan(Color.RED),
					activity.getResources().getString(TBResUtils.getStringResId(activity, "search_footer4_1_shop")).length(), activity
					.getResources().getString(TBResUtils.getStringResId(activity, "search_footer4_1_shop")).length()
					+ key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stateView.setText(spanStr);
		}
		state = STATE_NORESULT;
	}

	/**
	 * 无搜索任务 在搜索类中有意义
	 */
	public void NoSearch() {
		// Ignores type and uses the same text for both kinds of list.
		stateView.setText(activity.getResources().getString(TBResUtils.getStringResId(activity, "search_footer5")));
		state = STATE_NOSERCH;
	}

	/**
	 * 获取现在的状态
	 */
	public int getState() {
		return state;
	}

	/**
	 * Returns the same inflated layout on every call; the state methods update it in place.
	 */
	public View toView() {
		return layout;
	}
}
