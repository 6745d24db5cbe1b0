/*
 * Shows the user's saved-discount favorites, wired the same way as the saved-item list but around
 * a bq instance. init counts entries with br.a().f(), sets the title, binds the list view to bq
 * and calls its a(). onRestart repeats a() and the count, and onStop calls c(). dataReceived feeds
 * bq's d() into onEmptyChanged. A tap opens panel 3 with the entry's nid, and a long press opens a
 * confirmation dialog with listeners q and r.
 */
package com.taobao.etaoshopping;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.datalogic.StateListener;
import android.taobao.listview.ListRichView;
import android.taobao.util.NetWork;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.etaoshopping.collect.ui.CouponCollectListAdapter;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.customview.CustomDialog;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import unnamed.bq;
import unnamed.br;
import unnamed.CollectItem;
import unnamed.em;
import unnamed.q;
import unnamed.r;

/**
 * <p>
 * 优惠券收藏夹
 * </p>
 */
public class CouponCollectActivity extends BaseActivity implements StateListener,
        View.OnClickListener, OnItemClickListener, OnItemLongClickListener,em
{

    ImageView topbar_left;

    ImageView topbar_right;

    public ListView couponcollectionlistviewnormal;

    public bq couponCollectBusinessNormal;

    public TextView topbar_title; 

    public br localCollectDataSource;

    CouponCollectActivity couponCollectActivity;
    
    CouponCollectListAdapter collectListAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
	    // TBS registers the page after the base onCreate here, the opposite order from the
	    // saved-item screen.
	    TBS.Page.create("Page_FavoriteDiscount");
        setContentView(R.layout.activity_couponcollect);
        init();
    }

    private void init()
    {
        topbar_left = (ImageView)findViewById(R.id.topbar_left);
        topbar_right = (ImageView)findViewById(R.id.topbar_right);
        topbar_title = (TextView)findViewById(R.id.topbar_title);
        topbar_left.setOnClickListener(this);
        // The count comes from f() rather than e(), so 2 entries give the title 优惠券包(2).
        int count=br.a().f();
        topbar_title.setText("优惠券包"+"("+count+")");
        couponcollectionlistviewnormal = (ListView)findViewById(R.id.couponcollectionlistviewnormal);
        // The list view must actually be a ListRichView, or this cast throws ClassCastException.
        couponCollectBusinessNormal = new bq(this,
                (ListRichView)couponcollectionlistviewnormal, this, 1);
        couponcollectionlistviewnormal.setOnItemClickListener(this);
        couponcollectionlistviewnormal.setOnItemLongClickListener(this);
        couponCollectBusinessNormal.a();

    }

    @Override
    protected void onPause()
    {
	    TBS.Page.leave("Page_FavoriteDiscount");
        super.onPause();
    }

    
    
    @Override
    protected void onRestart()
    {
        // Runs only on return from the stopped state, so the a() call, the re-count and the
        // zero-count toast never happen on first launch.
        couponCollectBusinessNormal.a();
        couponcollectionlistviewnormal.setVisibility(View.VISIBLE);
        int count = br.a().f();
        topbar_title.setText("优惠收藏" + "(" + count + ")");
        couponcollectionlistviewnormal.setVisibility(View.VISIBLE);
        if (count == 0)
        {
            Toast.makeText(this, "没有收藏优惠", Toast.LENGTH_LONG).show();
        }
	    TBS.Page.enter("Page_FavoriteDiscount");
        super.onRestart();
    }
    
    @Override
    protected void onStop()
    {
        // c() here pairs with the a() repeated in onRestart.
        couponCollectBusinessNormal.c();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
	    // Teardown happens before super.onDestroy: the TBS page is closed, the item-click listener
	    // is dropped and b() is called on the bq instance.
	    TBS.Page.destroy("Page_FavoriteDiscount");
        clearListener();
        couponCollectBusinessNormal.b();
        super.onDestroy();
    }

    @Override
    protected boolean onPanelKeyDown(int keycode, KeyEvent event)
    {
        // No key is handled here; false is returned for every key.
        return false;
    }

    @Override
    protected void onEmptyChanged(boolean isEmpty)
    {
        // Only an empty list sets the tip and forces the list visible; the flag is always
        // forwarded to the base class.
        if (isEmpty)
        {
            setEmptyTip("没有收藏过优惠");
            couponcollectionlistviewnormal.setVisibility(View.VISIBLE);
        }
        super.onEmptyChanged(isEmpty);
    }

    @Override
    public void startReceive()
    {

    }

    @Override
    public void dataReceived()
    {
        // The boolean from d() on the bq instance is passed through as the emptiness flag.
        onEmptyChanged(couponCollectBusinessNormal.d());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The left top-bar button starts MainActivity explicitly and finishes this activity
            // rather than going back through the panel manager.
            case R.id.topbar_left:
            	Intent intentnext = new Intent();
	            intentnext.setClass(this, MainActivity.class);
	            this.startActivity(intentnext);
            	this.finish();	
                break;
        }
    }

    private void clearListener()
    {
        couponcollectionlistviewnormal.setOnItemClickListener(null);
    }

    @Override
    public int getPanelID()
    {
        // This screen reports the fixed panel ID 6.
        return 6;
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
    public void error(String errcode, String errormsg)
    {

    }

    @Override
    public void onSegmentViewClick(int mode)
    {

    }

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
        if(br.a().e()==0)
        {
        }
		// A new dialog is built on every long press; the OK listener q receives this activity and
		// the pressed row's position.
		tBDialogNormal =new CustomDialog(this);
		tBDialogNormal.setTitle("提示");
		tBDialogNormal.setMessage("亲，确定要删除吗");
		tBDialogNormal.setOkListener(new q(this,position));
		tBDialogNormal.setCancelButtonListener(new r(this));
		tBDialogNormal.show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
	
	/**
	 * Holds the dialog from the most recent long press.
	 */
	public CustomDialog tBDialogNormal;

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
        // Negative ids, as a ListView gives header or footer rows, are ignored.
        if (id >= 0)
        {
        	// Without a network connection, only a toast is shown and nothing opens.
        	if (!NetWork.isNetworkAvailable(TaoApplication.context)) {
    			ToastUtil.showRightOrWrongToast(TaoApplication.context, R.string.notice_networkerror, false);
    			return;
    		}
    		Bundle bundle =new Bundle();
    		// The element from a(position) must be a CollectItem, or this cast throws
    		// ClassCastException.
    		CollectItem cu = (CollectItem) couponCollectBusinessNormal.a(position);
    		bundle.putString(AuctionDetailActivity.PARAM_NID,cu.info.nid);
    		// Opens panel 3 with the entry's nid under AuctionDetailActivity's PARAM_NID key, then
    		// logs the row position to TBS.
    		PanelManager.getInstance().switchPanel2(3, bundle);
    		TBS.Page.itemSelected(CT.ListItem,"Browsetype", position);
        }
		
	}
}
