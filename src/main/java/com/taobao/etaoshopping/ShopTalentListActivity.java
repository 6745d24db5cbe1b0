/*
 * Shows a shop list and a talent list as two fragments in R.id.contentlayout, switched by a
 * two-label segment control. init adds only the shop fragment, tagged LISTTYPE_SHOP. The talent
 * fragment is created and added on its first selection in onSegmentViewClick; after that,
 * switching shows one fragment and hides the other by tag. Each fragment gets the session's
 * tuiUserId as an argument and this activity through setActivity.
 */
package com.taobao.etaoshopping;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.fragment.ListShopFragment;
import com.taobao.etaoshopping.fragment.ListTalentFragment;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.statistic.TBS;

import unnamed.el;
import unnamed.em;

public class ShopTalentListActivity extends BaseActivity implements View.OnClickListener, em {

	/**
	 * Fragment tags that onSegmentViewClick looks up to decide which fragment to show or hide.
	 */
	private static String LISTTYPE_SHOP = "listtype_shop";
	private static String LISTTYPE_TALENT = "listtype_talent";

	private el segmentView;

	private ListShopFragment listShopFragment;
	private ListTalentFragment listTalentFragment;

	/**
	 * Runs after setContentView so the views and R.id.contentlayout exist. The segment control
	 * starts at index 0 to match the shop fragment added here.
	 */
	private void init() {
		((TextView) findViewById(R.id.topbar_title)).setText("店铺和达人列表");
		findViewById(R.id.topbar_left).setOnClickListener(this);

		segmentView = new el(new String[] { "店铺列表", "达人列表" }, this);
		((RelativeLayout) findViewById(R.id.segmentview)).addView(segmentView.a());
		segmentView.a(0);
		listShopFragment = new ListShopFragment();
		listShopFragment.setActivity(this);
		Bundle bundle = new Bundle();
		bundle.putString("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
		// Arguments are set before the fragment is added to the manager.
		listShopFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.contentlayout, listShopFragment, LISTTYPE_SHOP).commit();

	}

	@Override
	public int getPanelID() {
		return 17;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.topbar_left:
			PanelManager.getInstance().back2();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoplistandtalentlist);
		TBS.Page.create("Page_ShopTalentList");
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TBS.Page.destroy("Page_ShopTalentList");
	}

	@Override
	protected boolean onPanelKeyDown(int arg0, KeyEvent arg1) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		TBS.Page.leave("Page_ShopTalentList");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TBS.Page.enter("Page_ShopTalentList");
	}

	/**
	 * Index 0 selects the shop list; any other index selects the talent list.
	 */
	@Override
	public void onSegmentViewClick(int index) {
		if (index == 0) {
			if (listShopFragment == null) {
				listShopFragment = new ListShopFragment();
				listShopFragment.setActivity(this);
				Bundle bundle = new Bundle();
				bundle.putString("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
				listShopFragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction().add(R.id.contentlayout, listShopFragment, LISTTYPE_SHOP).commit();

			}
			// Each show or hide runs in its own transaction, and only for a tag the fragment
			// manager can already find.
			if (getSupportFragmentManager().findFragmentByTag(LISTTYPE_SHOP) != null) {
				getSupportFragmentManager().beginTransaction().show(listShopFragment).commit();
			}
			if (getSupportFragmentManager().findFragmentByTag(LISTTYPE_TALENT) != null) {
				getSupportFragmentManager().beginTransaction().hide(listTalentFragment).commit();
			}
		} else {
			// The talent fragment is built once; later selections reuse the same instance.
			if (listTalentFragment == null) {
				listTalentFragment = new ListTalentFragment();
				listTalentFragment.setActivity(this);
				Bundle bundle = new Bundle();
				bundle.putString("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
				listTalentFragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction().add(R.id.contentlayout, listTalentFragment, LISTTYPE_TALENT).commit();
			}

			if (getSupportFragmentManager().findFragmentByTag(LISTTYPE_SHOP) != null) {
				getSupportFragmentManager().beginTransaction().hide(listShopFragment).commit();
			}
			if (getSupportFragmentManager().findFragmentByTag(LISTTYPE_TALENT) != null) {
				getSupportFragmentManager().beginTransaction().show(listTalentFragment).commit();
			}
		}
	}
}
