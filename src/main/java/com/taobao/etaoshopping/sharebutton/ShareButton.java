/*
 * A button that, when tapped, asks a listener to fill its ShareData and then opens a dialog
 * listing one entry for each enabled channel: SMS, Weibo, WeChat session and WeChat timeline. The
 * constructor reads styled attributes to decide which entries exist and how they look, and creates
 * one ShareChannel per channel family; both WeChat entries share a single channel. Tapping an
 * entry calls that channel's share with the current ShareData; on success the dialog closes, and
 * the listener gets the result through onResp. Without an OnEventListener the dialog never opens.
 */
package com.taobao.etaoshopping.sharebutton;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.ResourceIds;
import com.taobao.etaoshopping.customview.CustomDialog;

/**
 * 分享按钮. 
 */
public class ShareButton extends Button implements View.OnClickListener {
	private LinearLayout				 mRootView;
	private TextView					 mMmsView;
	private TextView					 mWXsessionView;
	private TextView					 mWXtimelineView;
	private TextView					 mSinawbView;
	private CustomDialog				 mPanel;

	private ShareChannel				 mMmsShare;
	private ShareChannel				 mWXShare;
	private ShareChannel				 mSinawbShare;
	
	private ShareData					 mShareData;					// 分享数据

	private OnEventListener				 mEventListener			 = null;						// 事件回调接口
	private OnClickListener				 mClickExListener		 = null;						// 按钮点击监听器

	private int							 mMargin				 = 0;			//Panel中按钮之间的间距

	public ShareButton(Context context) {
		this(context, null);
	}

	public ShareButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		//初始化获取的属性值对象
		Resources res = context.getResources();
		// Converts 10dp to pixels for this display, for example 20 px at density 2.0; showPanel
		// uses it as the top and bottom margin of each entry.
		mMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, res.getDisplayMetrics());
		// In this array, indices 3 to 6 turn the four channels on or off (each defaults to true),
		// 8 to 11 give their icons and 12 to 15 their titles.
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ShareButton);

		// create panel
		mRootView = new LinearLayout(context);
		mRootView.setOrientation(LinearLayout.VERTICAL);
		mRootView.setBackgroundDrawable(a.getDrawable(0));
		
		int panelTextColor = a.getColor(2, 0xffffffff);	//share button panel text color
		int panelBackground = a.getResourceId(1, R.drawable.dialog_options_btn); // share button panel background image id
		// Only the WeChat channel uses this id; the SMS and Weibo channels ignore setAppId.
		String wxAppId = a.getString(7); 	//WX appId

		// create mms share button
		if (a.getBoolean(3, true)) {
			mMmsView = createShareButton(R.id.mms, 8, 0, 12, R.string.mms_share, panelTextColor, panelBackground, a, context, res);
			
			mMmsShare = new SmsShareChannel(context);
			mMmsShare.setAppId(null);
		}

		// create Sinawb share button
		if (a.getBoolean(4, true)) {
			mSinawbView = createShareButton(R.id.sinawb, 9, 0, 13, R.string.sinawb_share, panelTextColor, panelBackground, a, context, res);
			
			mSinawbShare = new WeiboShareChannel(context);
			mSinawbShare.setAppId(null);
		}

		// create WX share button
		if (a.getBoolean(5, true)) {
			mWXsessionView = createShareButton(R.id.wxsession, 10, 0, 14, R.string.wxsession_share, panelTextColor, panelBackground, a, context, res);
			// Whichever WeChat flag is read first as true creates and registers the shared
			// channel, so the channel exists whenever either WeChat entry does.
			if (null == mWXShare) {
				mWXShare = new WeChatShareChannel(context); //WX channel
				mWXShare.setAppId(wxAppId);
			}
		}
		
		if (a.getBoolean(6, true)) {
			mWXtimelineView = createShareButton(R.id.wxtimeline, 11, 0, 15, R.string.wxtimeline_share, panelTextColor, panelBackground, a, context, res);
			if (null == mWXShare) {
				mWXShare = new WeChatShareChannel(context); //WX channel
				mWXShare.setAppId(wxAppId);
			}
		}

		// Recycled only after every attribute read, including the reads inside createShareButton.
		a.recycle();
		
		mShareData = new ShareData();
		
		mPanel = new CustomDialog(context);
		mPanel.setCustomView(mRootView);
		mPanel.setTitle("分享至");
		mPanel.setExitListener(null);
		
		// The button listens to its own clicks; onClick tells these apart from entry clicks by
		// comparing v with this.
		setOnClickListener(this);
	}

	/**
	 * Builds one dialog entry: the icon comes from attribute btnIconAR, the title from btnTitleAR
	 * or else the defTitleR string, and this button handles its clicks.
	 */
	private TextView createShareButton(int buttonId, int btnIconAR, int defIconR, int btnTitleAR, int defTitleR, int textColor, int bgImgId, TypedArray a, Context context, Resources res) {
		Drawable iconDr = a.getDrawable(btnIconAR); //图标
		String btnTitle = a.getString(btnTitleAR);	//标题
		
		if (null == btnTitle) {
			btnTitle = res.getString(defTitleR);
		}
		TextView retView = new TextView(context);

		retView.setId(buttonId);
		retView.setTextColor(textColor);
		retView.setGravity(Gravity.CENTER);
		retView.setBackgroundResource(bgImgId);
		retView.setText(btnTitle);
		retView.setCompoundDrawablesWithIntrinsicBounds(iconDr, null, null, null);
		retView.setOnClickListener(this);

		return retView;
	}

	public void setOnEventListener(OnEventListener listener) {
		mEventListener = listener;
	}
	
	public void setOnClickExListener(OnClickListener listener) {
		mClickExListener = listener;
	}

	@Override
	public void onClick(View v) {

		// Order matters: onReq must fill mShareData before the panel shows, because entry clicks
		// read it.
		if (v == this) {
			if(null != mEventListener){
				mEventListener.onReq(mShareData);
				showPanel();
			}

			// Runs whether or not the panel opened.
			if (mClickExListener != null) {
				mClickExListener.onClick(v);
			}
		} else {
			// An entry id exists only if its channel was created alongside it, so the matching
			// channel is non-null here.
			boolean ret = false;
			int id = v.getId();
			if (R.id.mms == id) {
				ret = mMmsShare.share(0, mShareData.getTitle(), mShareData.getDescription(), mShareData.getUrl(), mShareData.getImage());
			} else if (R.id.sinawb == id) {
				// Weibo gets no title, and its text comes from getSinaDescription rather than
				// getDescription.
				ret = mSinawbShare.share(0, null, mShareData.getSinaDescription(), mShareData.getUrl(), mShareData.getImage());
			} else if (R.id.wxsession == id) {
				ret = mWXShare.share(WeChatShareChannel.SCENE_SESSION, mShareData.getTitle(), mShareData.getDescription(), mShareData.getUrl(), mShareData.getImage());
			} else if (R.id.wxtimeline == id) {
				ret = mWXShare.share(WeChatShareChannel.SCENE_TIMELINE, mShareData.getTitle(), mShareData.getDescription(), mShareData.getUrl(), mShareData.getImage());
			}
			
			// A failed share leaves the panel open, so another channel can be picked.
			if(ret){
				hidePanel();
			}
			if(null != mEventListener){
				mEventListener.onResp(ret);
			}
		}
	}

	private void hidePanel(){
		mPanel.dismiss();
	}
	private void showPanel() {
		// While the dialog is already showing this does nothing; otherwise it rebuilds the entries
		// in the fixed order SMS, Weibo, WeChat session, WeChat timeline.
		if (!mPanel.isShowing()) {
			mRootView.removeAllViews();
			LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			margins.setMargins(0, mMargin, 0, mMargin);
			if (null != mMmsView) {
				mRootView.addView(mMmsView, margins);
			}
			if (null != mSinawbView) {
				mRootView.addView(mSinawbView, margins);
			}
			if (null != mWXsessionView) {
				mRootView.addView(mWXsessionView, margins);
			}
			if (null != mWXtimelineView) {
				mRootView.addView(mWXtimelineView, margins);
			}
			
			// If the attributes disabled every channel, the panel stays closed.
			if (mRootView.getChildCount() > 0) {
				mPanel.show();
			}
		}
	}

	//获取分享数据及分享结果的回调接口
	public interface OnEventListener {
		/**
		 * Called just before the panel opens; the ShareData passed in should be filled here.
		 */
		void onReq(ShareData shareData);
		/**
		 * Receives the result of each entry tap; true also means the panel was dismissed.
		 */
		void onResp(boolean result);
	}
}
