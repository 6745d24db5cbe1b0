/*
 * Lists the likes on one feed entry, chosen by the feed id and owner id extras of the starting
 * intent. setupView binds the adapter and data logic to the list view, then runs the business with
 * both ids. mBusiness is kept so that a row tap can look up its item, whose tuiUserNick is passed
 * to panel 16.
 */
package com.taobao.etaoshopping;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.listview.ListRichView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.etaoshopping.business.likelist.LikeDataObject;
import com.taobao.etaoshopping.business.likelist.LikeListBusiness;
import com.taobao.etaoshopping.listlike.ListLikeListAdapter;
import com.taobao.etaoshopping.panel.PanelManager;

public class LikeListActivity extends BaseActivity implements AdapterView.OnItemClickListener  {
	
	/**
	 * Both extras are read as strings; a missing extra puts null into the request parameters.
	 */
	public static String PARAM_FEEDID = "feedid";
	public static String PARAM_OWNERID = "ownerid";
	
	LikeListBusiness mBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_likelist);

		setupView();
	}

	private void setupView() {
		
		Intent in = getIntent();
		// Without an intent nothing is bound and no click listener is set, so mBusiness stays null
		// and no item lookup can run.
		if (in == null) return;
		
		ListRichView lv = (ListRichView) findViewById(R.id.likelist_listview);
		
		mBusiness = (LikeListBusiness) getBusinessProvider(LikeListBusiness.class);
		ListLikeListAdapter adapter = new ListLikeListAdapter(TaoApplication.context,
				R.layout.listlikeitem);
		
		ListDataLogic dl = mBusiness.getDataLogic();
		dl.a(adapter);
		lv.setOnItemClickListener(this);
		lv.enablePageIndexTip(false);
		lv.enableDownRefresh(false, null, null, null);
		lv.bindDataLogic(dl);

		Parameter param = new Parameter();
		param.a("feedId", in.getStringExtra(PARAM_FEEDID));
		param.a("ownerId", in.getStringExtra(PARAM_OWNERID));

		mBusiness.execute(param);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Negative ids are skipped, and the item is fetched by id rather than by position.
		if (id >= 0) {
			LikeDataObject dataobject = (LikeDataObject) mBusiness.getItem((int)id);

			Bundle bundle = new Bundle();
			bundle.putString("tuiUserNick", dataobject.tuiUserNick);
			// open the user profile panel
			PanelManager.getInstance().switchPanel2(16,
					bundle);
		}
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		// No key is consumed on this panel.
		boolean isConsumed = false;

		return isConsumed;
	}

	@Override
	public int getPanelID() {
		return 33;
	}
}
