/*
 * Shows a shop search result list. onActivityCreated reads the query, region and two coordinates
 * from the fragment arguments, binds the ShopSearchProvider's data logic to a
 * SimpleShopSearchListAdapter and the ListRichView, and runs one query. Clicks on result rows are
 * passed as MSG_ITEMCLICK messages to the SafeHandler the host sets through setHandler.
 * onCreateView must run first, since the list is looked up inside the inflated content. Without
 * arguments nothing is set up and business stays null, which onStop and onDestroy check for.
 */
package com.taobao.etaoshopping.fragment;

import android.os.Bundle;
import android.os.Message;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.listview.ListRichView;
import android.taobao.util.NetWork;
import android.taobao.util.SafeHandler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.shopsearch.ShopSearchItem;
import com.taobao.etaoshopping.shopsearch.ShopSearchProvider;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.search.ui.SimpleShopSearchListAdapter;

public class SimpleShopSearchFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Bundle keys the caller must use for this fragment's arguments; the request parameters below
	 * use the same literal names.
	 */
	public static final String PARAM_PROVCITY = "provcity";
	public static final String PARAM_DISTX = "dist_x";
	public static final String PARAM_DISTY = "dist_y";
	public static final String PARAM_KEYWORD = "q";

	private FrameLayout content;
	private ListDataLogic dataLogic;
	private SimpleShopSearchListAdapter adapter;
	private ListRichView listRichView;
	private String provcity;
	private String q;
	private double dist_x;
	private double dist_y;

	private ShopSearchProvider business;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.content = (FrameLayout) inflater.inflate(
				R.layout.fragment_simpleshopsearch, null);
		return content;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (args == null)
			return;

		provcity = getArguments().getString(PARAM_PROVCITY);
		// A missing coordinate reads as 0.0 and is sent as the text 0.0; a missing provcity or q
		// stays null.
		dist_x = getArguments().getDouble(PARAM_DISTX);
		dist_y = getArguments().getDouble(PARAM_DISTY);
		q = getArguments().getString(PARAM_KEYWORD);

		listRichView = (ListRichView) content.findViewById(R.id.listview);
		// The click listener is registered only here, after business exists, so onItemClick never
		// sees a null business.
		listRichView.setOnItemClickListener(this);
		listRichView.enablePageIndexTip(false);

		// 检索店铺
		business = new ShopSearchProvider();
		adapter = new SimpleShopSearchListAdapter(TaoApplication.context,
				R.layout.simpleshopsearchitem);

		dataLogic = business.getDataLogic();
		dataLogic.a(adapter);
		listRichView.bindDataLogic(dataLogic);

		Parameter pagerParameter = new Parameter();
		// includeAuction is always sent as 0, whatever the arguments hold.
		pagerParameter.a("includeAuction", "0");
		pagerParameter.a("provcity", provcity);
		pagerParameter.a("q", q);
		pagerParameter.a("dist_x", String.valueOf(dist_x));
		pagerParameter.a("dist_y", String.valueOf(dist_y));
		business.execute(pagerParameter);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (business != null) {
			business.onStart();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (business != null) {
			business.reset();
		}
		// With the handler dropped, later clicks post no message after destruction.
		handler = null;
	}

	private SafeHandler handler;

	public void setHandler(SafeHandler handler) {
		this.handler = handler;
	}

	public static final int MSG_ITEMCLICK = 41;

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		if (id < 0) {
			// 会出现不应该的位置，比如addheader加的footer等元素
			return;
		}
		if (!NetWork.a(TaoApplication.context)) {
			ToastUtil.showRightOrWrongToast(TaoApplication.context,
					R.string.notice_networkerror, false);
			return;
		}

		if (handler != null) {
			// position goes to business.getItem unchanged, so list rows must line up with provider
			// items.
			ShopSearchItem shop = (ShopSearchItem) business.getItem(position);
			Message msg = Message.obtain();
			msg.what = MSG_ITEMCLICK;
			msg.obj = shop;
			handler.sendMessage(msg);
		}
	}

}
