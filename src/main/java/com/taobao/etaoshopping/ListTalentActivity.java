/*
 * Lists recommended users whose ids arrive in the intent extra PARAM_TALENTIDS. onCreate reads the
 * id string and turns semicolons into commas, and init then binds a TalentSearchListAdapter to the
 * UserSearchProvider's data logic. init hands that data logic to the ListRichView with this
 * activity as the StateListener and executes the provider with the ids under tui_user_id. A
 * progress layout covers the list until dataReceived or error swaps the two views, and a row tap
 * opens panel 16 with that user's nick.
 */
package com.taobao.etaoshopping;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.StateListener;
import android.taobao.listview.ListRichView;
import android.taobao.util.NetWork;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.listtalent.ui.TalentSearchListAdapter;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.search.user.SearchUserItem;
import com.taobao.etaoshopping.search.user.UserSearchProvider;
import com.taobao.statistic.TBS;


/**
 * <p>
 * 推荐达人列表
 * </p>
 */
public class ListTalentActivity extends BaseActivity implements StateListener,
        View.OnClickListener, OnItemClickListener
{

	/**
	 * Intent extra key under which callers pass the id string.
	 */
	public static String PARAM_TALENTIDS = "talentIds";
    
	private ListRichView listRichView;
	private TalentSearchListAdapter adapter;
	private UserSearchProvider business;
	/**
	 * After onCreate, this holds the comma-separated ids, or null when the intent had no such
	 * extra.
	 */
	private String talentIds;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TBS.Page.create("Page_TalentList");
        setContentView(R.layout.activity_talentlist);
        Intent intent = getIntent();
		// getIntent can be null here, so both the intent and the extra are checked before use.
		if (intent != null) {
			talentIds = intent.getStringExtra(PARAM_TALENTIDS);
			if (talentIds != null) {
				// Separators are rewritten for the request, so "12;34" becomes "12,34".
				talentIds = talentIds.replace(";", ",");
			}
		}
        // init must run after talentIds is set, because it sends that value as the request
        // parameter.
        init();
    }

    private void init()
    {
    	((TextView)findViewById(R.id.topbar_title)).setText("推荐达人列表");
        findViewById(R.id.topbar_left).setOnClickListener(this);
        // The right button also gets this listener, but onClick has a case only for topbar_left.
        findViewById(R.id.topbar_right).setOnClickListener(this);

        listRichView = (ListRichView) findViewById(R.id.listview);
        listRichView.setOnItemClickListener(this);
		
		business = new UserSearchProvider();
		adapter = new TalentSearchListAdapter(TaoApplication.context,R.layout.talentsearchlistitem);
		// The adapter is attached to the data logic before the list binds to it and before execute
		// starts the request.
		business.getDataLogic().setAdapter(adapter);
		listRichView.bindDataLogic(business.getDataLogic(),this);
		Parameter hm = new Parameter();
		// If the extra was missing, null is sent as tui_user_id.
		hm.putParam("tui_user_id",talentIds);
		business.execute(hm);
		// The list is made INVISIBLE rather than GONE, so it keeps its layout space while the
		// progress layout shows.
		findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.listview).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause()
    {
        TBS.Page.leave("Page_TalentList");
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        TBS.Page.enter("Page_TalentList");
    }
    
    @Override
    protected void onStop()
    {
        business.onStart();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        TBS.Page.destroy("Page_TalentList");
        // Drops the click listener and resets the provider after the TBS page is closed and before
        // the base teardown.
        listRichView.setOnItemClickListener(null);
		business.reset();
        super.onDestroy();
    }

    @Override
    protected boolean onPanelKeyDown(int keycode, KeyEvent event)
    {
        // Every key returns false, so this screen handles none itself.
        return false;
    }

    @Override
    public void startReceive()
    {

    }

    @Override
    public void dataReceived()
    {
    	// The first data callback hides the progress layout and reveals the list.
    	findViewById(R.id.progressLayout).setVisibility(View.GONE);
        findViewById(R.id.listview).setVisibility(View.VISIBLE);
    }

    @Override
    public int getPanelID()
    {
        // This screen reports the fixed panel ID 22.
        return 22;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.topbar_left:
            	// The left button goes back through the panel manager instead of starting a new
            	// activity.
            	PanelManager.getInstance().back2();
                break;
        }
    }

    @Override
    public void needUpdateSelection(int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public void loadFinish()
    {
    }

    @Override
    public void error(String code, String msg)
    {
    	// On failure the same view swap happens as in dataReceived, so the list is shown even
    	// without data, and a load-failed toast follows.
    	findViewById(R.id.progressLayout).setVisibility(View.GONE);
        findViewById(R.id.listview).setVisibility(View.VISIBLE);
    	ToastUtil.showToast(TaoApplication.context, "加载达人列表失败");
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows with a negative id, as reported for header or footer rows, are ignored.
		if (id >= 0) {
			if (!NetWork.isNetworkAvailable(TaoApplication.context)) {
				// With no network, only the error toast is shown and no panel opens.
				ToastUtil.showRightOrWrongToast(TaoApplication.context, R.string.notice_networkerror, false);
				return;
			}
			// The provider's item at this position must be a SearchUserItem, or the cast throws
			// ClassCastException.
			SearchUserItem tau = (SearchUserItem) business.getItem(position);
			Bundle bundle = new Bundle();
			bundle.putString(UserDetailActivity.PARAM_TUIUSERNICK, tau.tuiUserNick);
			bundle.putString(UserDetailActivity.PARAM_TYPE,UserDetailActivity.VALUE_TYPE_TALENT);
			// Opens panel 16 with the user's nick and UserDetailActivity's talent type value.
			PanelManager.getInstance().switchPanel2(16, bundle);
		}
	}

}
