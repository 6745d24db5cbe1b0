/*
 * Builds a menu panel with search suggestions, inflated from the mainactivitysettingview layout.
 * init wires the panel's rows to this object's click, text and item listeners, and the owner takes
 * the view from toView. The nearby, feed and channel rows post messages to the handler given in
 * setHandler. Other rows call ActionDispatcher with numeric codes, record statistics, or start a
 * login when no login name is set. Typing in the suggest box asks AssocWordBusiness for words; the
 * results show through dataReceived, and tapping one dispatches a shop search. The create, show,
 * hiden and destroy methods pair with page tracking calls. setHandler must run before either
 * suggest animation, because both send to the handler directly.
 */
package com.taobao.etaoshopping.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.datalogic.StateListener;
import android.taobao.listview.ListRichView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.SearchListActivity;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.UserDetailActivity;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import unnamed.AssocWord;
import unnamed.AssocWordBusiness;
import unnamed.CollectCounter;
import unnamed.SettingViewCallback;
import unnamed.LoginStateListener;
import unnamed.ActionDispatcher;
import unnamed.ConfirmDialog;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserSession;
import unnamed.SearchFocusListener;
import unnamed.SearchEditorActionListener;
import unnamed.ShowAnimationListener;
import unnamed.HideAnimationListener;
import unnamed.FeedbackLoginCallback;
import unnamed.LogoutConfirmCallback;
import unnamed.LogoutCancelCallback;
import unnamed.AttentionLoginCallback;
import unnamed.MyInfoLoginCallback;

public class MainActivitySettingView implements
		StateListener, TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener, SettingViewCallback, LoginStateListener {

	/**
	 * These are message codes for the parent handler. The SWITCHTO values come from the feed,
	 * nearby and channel rows, SCROLL_OK is sent when the suggest panel hides, and SCROLL_CANCEL
	 * when it shows.
	 */
	final static public int MSG_SWITCHTOFEED = 9;
	final static public int MSG_SWITCHTONEARBY = 10;
	final static public int MSG_SWITCHTOCHANNEL = 11;
	final static public int MSG_SCROLL_OK = 12;
	final static public int MSG_SCROLL_CANCEL = 13;	
	/**
	 * Set by setHandler and cleared by destroy. onClick checks it for null before posting, but
	 * both animation methods need it to be non-null.
	 */
	private Handler parentHandler;

	/**
	 * The root view inflated in the constructor; init and show find every view through it.
	 */
	public View layoutView;
	/**
	 * Used for login prompts, the market intent and the input method service. The logout row casts
	 * it to Activity, so it must be an Activity for that row to work.
	 */
	public Context context;

	// Search Suggest Layout
	public RelativeLayout searchSuggestBg;
	public RelativeLayout searchLayout;
	public ListRichView suggestList;
	/**
	 * Created in init with this object as its state listener; it loads association words into
	 * suggestList.
	 */
	private AssocWordBusiness assocWordBusiness;

	public RelativeLayout searchSuggestLayout;
	public RelativeLayout logout;
	
	private EditText searchEdit;
	public EditText searchSuggestEdit;
	private ImageView searchSeggestBack;
	private ImageView searchSeggestDelete;

	private RelativeLayout myinfo;
	private RelativeLayout attentionShopTalent;
	private RelativeLayout more;
	private RelativeLayout moreLayout;
	private RelativeLayout nearby;
	private RelativeLayout feed;
	private RelativeLayout channel;
	private RelativeLayout couponCollect;
	private RelativeLayout auctionCollect;
	private RelativeLayout feedback;
	private RelativeLayout score;
	private RelativeLayout about;

	public void setToBeShow(boolean b) {

	}

	/**
	 * Tells the parent that scrolling may resume, then slides searchLayout vertically from -98
	 * pixels back to 0 over 600 ms while fading the suggest background out. Fill-after keeps both
	 * end states, and HideAnimationListener receives the slide's events.
	 */
	private void hidenSuggestLayoutWithAnimation() {
		parentHandler.sendEmptyMessage(MSG_SCROLL_OK);
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, -98, TranslateAnimation.ABSOLUTE,
				0);
		animation.setDuration(600);
		animation.setFillAfter(true);
		animation.setAnimationListener(new HideAnimationListener(this));

		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(600);
		alphaAnimation.setFillAfter(true);

		searchLayout.startAnimation(animation);
		searchSuggestBg.setAnimation(alphaAnimation);
	}

	/**
	 * Inflates with the application context and a null root. The passed context is kept separately
	 * for dialogs, intents and the keyboard service, and init then wires the views.
	 */
	public MainActivitySettingView(Context contxt) {
		context = contxt;
		layoutView = LayoutInflater.from(TaoApplication.context).inflate(
				R.layout.mainactivitysettingview, null);
		init();
	}

	/**
	 * All lookups come before any listener is attached. A layout missing one of these ids leaves a
	 * null field, which fails at its listener call.
	 */
	private void init() {
		suggestList = (ListRichView) layoutView
				.findViewById(R.id.searchsuggest_list);
		searchLayout = (RelativeLayout) layoutView
				.findViewById(R.id.searchlayout);
		searchSuggestBg = (RelativeLayout) layoutView
				.findViewById(R.id.searchsuggestbg);
		searchEdit = (EditText) layoutView.findViewById(R.id.searchedit);

		searchSuggestLayout = (RelativeLayout) layoutView
				.findViewById(R.id.searchsuggest_layout);
		searchSeggestBack = (ImageView) layoutView
				.findViewById(R.id.searchsuggest_back);

		searchSuggestEdit = (EditText) layoutView
				.findViewById(R.id.searchsuggest_edit);
		searchSeggestDelete = (ImageView) layoutView
				.findViewById(R.id.searchsuggest_delete);
		feed = (RelativeLayout) layoutView.findViewById(R.id.feed);
		nearby = (RelativeLayout) layoutView.findViewById(R.id.nearby);
		channel = (RelativeLayout) layoutView.findViewById(R.id.channel);
		couponCollect = (RelativeLayout) layoutView
				.findViewById(R.id.couponcollect);
		auctionCollect = (RelativeLayout) layoutView
				.findViewById(R.id.auctioncollect);
		more = (RelativeLayout) layoutView.findViewById(R.id.more);
		moreLayout = (RelativeLayout) layoutView.findViewById(R.id.morelayout);
		feedback = (RelativeLayout) layoutView.findViewById(R.id.feedback);
		logout = (RelativeLayout) layoutView.findViewById(R.id.logout);
		score = (RelativeLayout) layoutView.findViewById(R.id.score);
		about = (RelativeLayout) layoutView.findViewById(R.id.about);
		attentionShopTalent = (RelativeLayout) layoutView.findViewById(R.id.attentionShopTalent);
		myinfo = (RelativeLayout)layoutView.findViewById(R.id.myinfo);

		suggestList.setOnItemClickListener(this);
		searchSeggestBack.setOnClickListener(this);
		searchSeggestDelete.setOnClickListener(this);

		couponCollect.setOnClickListener(this);
		auctionCollect.setOnClickListener(this);
		searchSuggestEdit.addTextChangedListener(this);

		more.setOnClickListener(this);
		feedback.setOnClickListener(this);
		logout.setOnClickListener(this);
		score.setOnClickListener(this);
		about.setOnClickListener(this);
		attentionShopTalent.setOnClickListener(this);
		
		myinfo.setOnClickListener(this);
		nearby.setOnClickListener(this);
		channel.setOnClickListener(this);
		feed.setOnClickListener(this);
		suggestList.enablePageIndexTip(false);
		// Passing this object makes dataReceived and the other StateListener callbacks fire for
		// suggestion loads.
		assocWordBusiness = new AssocWordBusiness(context, suggestList, this);
		// The focus and editor-action helpers each hold this object, so the search boxes route
		// back here.
		searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
		searchSuggestEdit.setOnEditorActionListener(new SearchEditorActionListener(
				this));
	}

	/**
	 * The reverse of the hide animation. It tells the parent to stop scrolling, slides
	 * searchLayout from 0 to -98 pixels over 500 ms and fades the background in. The slide has no
	 * fill-after, so its offset is not kept once it ends. ShowAnimationListener receives its
	 * events.
	 */
	public final void showSuggestLayoutWithAnimation() {
		parentHandler.sendEmptyMessage(MSG_SCROLL_CANCEL);
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
				-98);
		animation.setDuration(500);
		animation.setFillAfter(false);
		animation.setAnimationListener(new ShowAnimationListener(this));

		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(500);
		alphaAnimation.setFillAfter(true);

		searchLayout.startAnimation(animation);

		searchSuggestBg.setAnimation(alphaAnimation);
	}

	/**
	 * Called when suggestion results arrive. It makes the list visible again after
	 * afterTextChanged hid it.
	 */
	@Override
	public void dataReceived() {
		suggestList.setVisibility(View.VISIBLE);
	}

	@Override
	public void error(String errorId, String familyId) {

	}

	@Override
	public void loadFinish() {

	}

	public Handler getHandler() {
		return null;
	}

	@Override
	public void startReceive() {

	}

	/**
	 * Consumes a key only while the suggest background is visible, hiding the panel; otherwise it
	 * returns false so the caller handles the key. keyCode is not checked, so any key triggers
	 * this.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDispatched = false;
		if (searchSuggestBg.getVisibility() == View.VISIBLE) {
			hidenSuggestLayoutWithAnimation();
			isDispatched = true;
		}
		return isDispatched;
	}

	public void create() {
		TBS.Page.create("Page_List");
	}

	/**
	 * Refreshes state each time the panel appears. The logout row shows only with a login name.
	 * For the badges, an auction count of 3 shows the left, right and number views with the text
	 * 3. A count of 0 makes them INVISIBLE, so they still take their layout space. Coupons follow
	 * the same rule.
	 */
	public void show() {
		TBS.Page.enter("Page_List");
		if (StringUtils.isEmpty(UserSession.getInstance().getLoginName()))
		{
			logout.setVisibility(View.GONE);
		}
		else
		{
			logout.setVisibility(View.VISIBLE);
		}
		if (CollectCounter.getInstance().getAuctionCount() > 0)
		{
			layoutView.findViewById(R.id.auctioncollect_left).setVisibility(View.VISIBLE);
			layoutView.findViewById(R.id.auctioncollect_right).setVisibility(View.VISIBLE);
			layoutView.findViewById(R.id.auctioncollect_number).setVisibility(View.VISIBLE);
			((TextView)layoutView.findViewById(R.id.auctioncollect_number)).setText(String.valueOf(CollectCounter.getInstance().getAuctionCount()));
		}
		else
		{
			layoutView.findViewById(R.id.auctioncollect_left).setVisibility(View.INVISIBLE);
			layoutView.findViewById(R.id.auctioncollect_right).setVisibility(View.INVISIBLE);
			layoutView.findViewById(R.id.auctioncollect_number).setVisibility(View.INVISIBLE);
		}
		
		if (CollectCounter.getInstance().getCouponCount() > 0)
		{
			layoutView.findViewById(R.id.couponcollect_left).setVisibility(View.VISIBLE);
			layoutView.findViewById(R.id.couponcollect_right).setVisibility(View.VISIBLE);
			layoutView.findViewById(R.id.couponcollect_number).setVisibility(View.VISIBLE);
			((TextView)layoutView.findViewById(R.id.couponcollect_number)).setText(String.valueOf(CollectCounter.getInstance().getCouponCount()));
		}
		else
		{
			layoutView.findViewById(R.id.couponcollect_left).setVisibility(View.INVISIBLE);
			layoutView.findViewById(R.id.couponcollect_right).setVisibility(View.INVISIBLE);
			layoutView.findViewById(R.id.couponcollect_number).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * After this, parentHandler and context are null. Navigation rows then skip messaging, and
	 * rows that need the context must not be clicked.
	 */
	public void destroy() {
		parentHandler = null;
		context = null;
		TBS.Page.destroy("Page_List");
	}

	@Override
	public View toView() {
		return layoutView;
	}

	public void setHandler(Handler handler) {
		parentHandler = handler;
	}

	/**
	 * Reads the edit's current text rather than s. Non-empty text shows the delete icon, hides the
	 * list until dataReceived, and requests words for the whole text on every change. Empty text
	 * hides both the icon and the list.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (!StringUtils.isEmpty(searchSuggestEdit.getText().toString())) {
			searchSeggestDelete.setVisibility(View.VISIBLE);
			suggestList.setVisibility(View.INVISIBLE);
			assocWordBusiness.requestAssocWords(searchSuggestEdit.getText()
					.toString());
		}

		else {
			searchSeggestDelete.setVisibility(View.INVISIBLE);
			suggestList.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void needUpdateSelection(int startIndex, int endIndex, int page) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Switches on the clicked view's id. Rows that need a user either dispatch directly or show a
	 * toast and start a login with a callback that holds this object.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchsuggest_back:
			hidenSuggestLayoutWithAnimation();
			break;

		case R.id.searchsuggest_delete:
			// Clearing the text fires afterTextChanged with empty text, which hides the delete
			// icon and the list.
			searchSuggestEdit.setText("");
			break;
		case R.id.nearby:
			if (parentHandler != null) {
				Message msg = Message.obtain();
				msg.what = MSG_SWITCHTONEARBY;
				parentHandler.sendMessage(msg);
			}

			TBS.Page.ctrlClicked(CT.Button, "Nearby");
			break;
		case R.id.feed:
			if (parentHandler != null) {
				Message msg = Message.obtain();
				msg.what = MSG_SWITCHTOFEED;
				parentHandler.sendMessage(msg);
			}
			// This row sends its message but records no statistic, unlike nearby and channel.
			break;
		case R.id.channel:
			if (parentHandler != null) {
				Message msg = Message.obtain();
				msg.what = MSG_SWITCHTOCHANNEL;
				parentHandler.sendMessage(msg);
			}
			TBS.Page.ctrlClicked(CT.Button, "Recommend");
			break;
		case R.id.couponcollect:
			ActionDispatcher.getInstance().dispatch(6, (Bundle) null);
			TBS.Page.ctrlClicked(CT.Button, "FavioritDiscount");
			break;
		case R.id.auctioncollect:
			ActionDispatcher.getInstance().dispatch(10, (Bundle) null);
			TBS.Page.ctrlClicked(CT.Button, "FavoriteGoods");
			break;
		case R.id.attentionShopTalent:
			if (!StringUtils.isEmpty(UserSession.getInstance().getLoginName()))
			{
				ActionDispatcher.getInstance().dispatch(17, (Bundle) null);				
			}
			else
			{
				ToastUtils.show(R.string.nologin);
				UserSession.getInstance().login(context, new AttentionLoginCallback(this));
			}
			break;
		case R.id.myinfo:
			if (!StringUtils.isEmpty(UserSession.getInstance().getLoginName()))
			{
			  Bundle b = new Bundle();
	          // Passes the logged-in user's id and the normal type. getUserInfo must be non-null
	          // whenever a login name is set.
	          b.putString(UserDetailActivity.PARAM_TUIUSERID, UserSession.getInstance().getUserInfo().userId);  
	          b.putString(UserDetailActivity.PARAM_TYPE, UserDetailActivity.VALUE_TYPE_NORMAL);
			  ActionDispatcher.getInstance().dispatch(16, b);
			}
			else
			{
				ToastUtils.show(R.string.nologin);
				UserSession.getInstance().login(context, new MyInfoLoginCallback(this));
			}			
			break;
		// Swaps the more row for its expanded section; hiden swaps them back.
		case R.id.more:
			more.setVisibility(View.GONE);
			moreLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.feedback:
			if (StringUtils.isEmpty(UserSession.getInstance().getLoginName()))
			{
				ToastUtils.show(R.string.nologin);
				UserSession.getInstance().login(context, new FeedbackLoginCallback(this));
			}
			else
			{
				ActionDispatcher.getInstance().dispatch(8, (Bundle) null);	
			}
			// The statistic is recorded whether or not the user is logged in.
			TBS.Page.ctrlClicked(CT.Button, "Criticize");
			break;
		case R.id.score:
			// Opens the app's market page. If no activity handles the intent, startActivity
			// throws, and the catch shows a toast instead.
			try {
				Uri uri = Uri.parse("market://details?id="
						+ "com.taobao.etaoshopping");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(TaoApplication.context,
						TaoApplication.resources.getString(R.string.support_markey_err));
			}
			TBS.Page.ctrlClicked(CT.Button, "Evaluate");
			break;
		case R.id.about:
			ActionDispatcher.getInstance().dispatch(9, (Bundle) null);	
			TBS.Page.ctrlClicked(CT.Button, "MyEtaoShopping");
			break;
		case R.id.logout:
		{
			// Requires context to be an Activity. The positive callback holds this object, and the
			// negative one also receives the dialog itself.
			ConfirmDialog confirmDialog = new ConfirmDialog((Activity)context, TaoApplication.resources.getString(R.string.promptingtext), "确定要退出登录吗");
			confirmDialog.setPositiveListener(new LogoutConfirmCallback(this));
			confirmDialog.setNegativeListener(new LogoutCancelCallback(this, confirmDialog));
			confirmDialog.show();
			TBS.Page.ctrlClicked(CT.Button, "logout");
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Looks up the word at the clicked position and ignores a null or empty keyword. Otherwise it
	 * logs the keyword, hides the soft keyboard and dispatches code 4 with the keyword and the
	 * shop search type.
	 */
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		AssocWord assocWord = (AssocWord) assocWordBusiness.getAssocWord(position);
		if (null != assocWord && !StringUtils.isEmpty(assocWord.keyword)) {
			TBS.Adv.ctrlClicked(CT.Button, "keyword_click", assocWord.keyword);
			InputMethodManager imm = (InputMethodManager) searchSuggestEdit
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					searchSuggestEdit.getWindowToken(), 0);
			Bundle bundle = new Bundle();
			bundle.putString(SearchListActivity.PARAM_KEYWORD, assocWord.keyword);
			bundle.putString(SearchListActivity.PARAM_TYPE, SearchListActivity.SEARCHTYPE_SHOP);
			
			ActionDispatcher.getInstance().dispatch(4,
					bundle);
		}
	}

	/**
	 * Collapses the more section so the next show starts collapsed, hides the keyboard from the
	 * suggest box and leaves page tracking.
	 */
	public void hiden() {
		more.setVisibility(View.VISIBLE);
		moreLayout.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchSuggestEdit.getWindowToken(), 0);
		TBS.Page.leave("Page_List");
	}

	@Override
	public void onLoginResult(int state) {
	}
}
