/*
 * Loads a list of fans for the user id given in the fragment arguments, and opens a user panel by
 * nickname when a row is tapped. onCreateView keeps the inflated root as the ListRichView.
 * onActivityCreated then creates a FansListProvider through DataService, binds its data logic and
 * a ListFansListAdapter to that view, and sends the first request. refresh repeats that request,
 * and onDestroy resets the provider.
 */
package com.taobao.etaoshopping.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.listview.ListRichView;
import android.taobao.dataservice.DataService;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.fans.FansListProvider;
import com.taobao.etaoshopping.fans.FanDataObject;
import com.taobao.etaoshopping.listff.ListFansListAdapter;
import com.taobao.etaoshopping.panel.PanelManager;

public class ListFansFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Argument key read in onActivityCreated, and also the parameter name sent with every provider
	 * request.
	 */
	public static final String PARAM_TUIUSERID = "tuiUserId";

	private ListRichView mListRichView;
	private FansListProvider mListBusinessProvider;

	private String mTuiUserId;

	/**
	 * Empty-list text and image are pushed into the list view only inside onActivityCreated, so
	 * setTextTip and setImageTip must be called before that to take effect.
	 */
	private String mTextTip;
	private Drawable mImageTip;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_justlist, container, false);
		// The root of this layout must itself be a ListRichView, or this cast throws
		// ClassCastException.
		mListRichView = (ListRichView) v;
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = this.getArguments();
		// With no arguments nothing is built: the provider stays null, no data is requested, and
		// refresh and onDestroy both skip their work.
		if (bundle != null) {
			mTuiUserId = getArguments().getString(PARAM_TUIUSERID);
			mListBusinessProvider = (FansListProvider) DataService
					.getInstance().createProvider(FansListProvider.class, this);
			ListFansListAdapter adapter = new ListFansListAdapter(
					TaoApplication.context, R.layout.listffitem);
			ListDataLogic dataLogic = mListBusinessProvider.getDataLogic();
			dataLogic.setAdapter(adapter);
			// Empty-state text and drawable are set before bindDataLogic, so they are in place for
			// the first (possibly empty) result.
			mListRichView.enablePageIndexTip(false);
			mListRichView.setEmptyStr(mTextTip);
			mListRichView.setEmptyDrawable(mImageTip);
			mListRichView.bindDataLogic(dataLogic);
			mListRichView.enableLoadingTip(true);
			mListRichView.setOnItemClickListener(this);
			Parameter p = new Parameter();
			p.putParam(PARAM_TUIUSERID, mTuiUserId);
			mListBusinessProvider.execute(p);

		}
	}

	@Override
	public void onDestroy() {

		if (mListBusinessProvider != null) {
			mListBusinessProvider.reset();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// The row id is used directly as the provider's item index; negative ids, which ListView
		// reports for header and footer rows, are ignored.
		if (id >= 0) {

			FanDataObject data = (FanDataObject) mListBusinessProvider
					.getItem((int) id);
			Bundle bundle = new Bundle();
			bundle.putString("tuiUserNick", data.userNick);
			// 按昵称打开用户面板
			PanelManager.getInstance().switchPanel2(16, bundle);
		}
	}

	/**
	 * Resends the request with the stored user id; it does nothing until onActivityCreated has
	 * created the provider.
	 */
	public void refresh() {
		if (mListBusinessProvider != null) {
			Parameter p = new Parameter();
			p.putParam(PARAM_TUIUSERID, mTuiUserId);
			mListBusinessProvider.execute(p);
		}
	}

	public void setTextTip(String text) {
		mTextTip = text;
	}

	public void setImageTip(Drawable drawable) {

		mImageTip = drawable;
	}

	/**
	 * Does nothing until onCreateView has assigned the list view.
	 */
	public void setSelection(int index) {
		if (mListRichView != null) {
			mListRichView.setSelection(index);
		}
	}
}
