/*
 * Shows the user's saved-item favorites in a list. onCreate lays out the screen, and init wires
 * the top bar and the list view to a bp instance and then calls its a(). The title shows the count
 * from br.a().e() in parentheses, and onRestart refreshes it along with another a() call.
 * dataReceived, the StateListener callback, passes the bp instance's d() to onEmptyChanged to show
 * an empty tip. A tap opens panel 3 with the item's nid, and a long press opens a confirmation
 * CustomDialog whose OK and cancel listeners are b and c.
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

import com.taobao.etaoshopping.collect.ui.AuctionCollectListAdapter;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.customview.CustomDialog;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import unnamed.b;
import unnamed.bp;
import unnamed.br;
import unnamed.CollectItem;
import unnamed.c;
import unnamed.em;

/**
 * <p>
 * 宝贝收藏夹
 * </p>
 */
public class AuctionCollectActivity extends BaseActivity implements StateListener,
        View.OnClickListener, OnItemClickListener, OnItemLongClickListener,em
{
    ImageView topbar_left;

    ImageView topbar_right;

    ListView auctioncollectionlistviewbig;

    public ListView auctioncollectionlistviewnormal;

    public br localCollectDataSource;

    public bp auctionCollectionBusinessNormal;
    
    AuctionCollectListAdapter collectListAdapter;
    
    AuctionCollectActivity auctionCollectActivity;
	
    public TextView topbar_title;
    
    /**
     * Holds the dialog from the latest long press; each long press replaces it with a new one.
     */
    public CustomDialog tbDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	TBS.Page.create("Page_FavoriteAuction");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auctioncollect);
        init();
    }

    private void init()
    {
        topbar_left = (ImageView)findViewById(R.id.topbar_left);
        topbar_right = (ImageView)findViewById(R.id.topbar_right);
        topbar_title = (TextView)findViewById(R.id.topbar_title);
        topbar_left.setOnClickListener(this);
        // The title is built as 宝贝收藏夹(count), so a count of 4 gives 宝贝收藏夹(4).
        int count=br.a().e();        
        topbar_title.setText("宝贝收藏夹"+"("+count+")");
		

        auctioncollectionlistviewnormal = (ListView)findViewById(R.id.auctioncollectionlistviewnormal);
        // The layout's list view is cast to ListRichView here, so it must be that type or the cast
        // throws ClassCastException. The activity is passed in twice: once as the owner and once
        // as the third argument.
        auctionCollectionBusinessNormal = new bp(this,
                (ListRichView)auctioncollectionlistviewnormal, this, 1);
        auctioncollectionlistviewnormal.setOnItemClickListener(this);
        auctioncollectionlistviewnormal.setOnItemLongClickListener(this);
        
        // a() runs here once at creation and again in onRestart, so every return from the stopped
        // state repeats it.
        auctionCollectionBusinessNormal.a();

    }

    @Override
    protected void onPause()
    {
    	TBS.Page.leave("Page_FavoriteAuction");
        super.onPause();
    }

    @Override
    protected void onRestart()
    {
        // onRestart runs only when the activity comes back from the stopped state, not on first
        // launch. So the re-count and the zero-count toast below happen only on returns.
        auctionCollectionBusinessNormal.a();
        auctioncollectionlistviewnormal.setVisibility(View.VISIBLE);
        int count = br.a().e();
        topbar_title.setText("宝贝收藏" + "(" + count + ")");
        auctioncollectionlistviewnormal.setVisibility(View.VISIBLE);
        if (count == 0)
        {
            Toast.makeText(this, "没有收藏优惠", Toast.LENGTH_LONG).show();
        }
        super.onRestart();
	    TBS.Page.enter("Page_FavoriteAuction");
    }
    @Override
    protected void onStop()
    {
        // c() on stop pairs with the a() in onRestart, so each stop/restart cycle calls both.
        auctionCollectionBusinessNormal.c();
        super.onStop();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Only the item-click listener is cleared here; after that, b() is called on the bp
        // instance.
        clearListener();
        auctionCollectionBusinessNormal.b();
	    TBS.Page.destroy("Page_FavoriteAuction");
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
    	// The pressed row's position goes into the OK listener b, so the confirmation is tied to
    	// that row.
    	tbDialog =new CustomDialog(this);
		tbDialog.setTitle("提示");
		tbDialog.setMessage("亲，确定要删除吗");
		tbDialog.setOkListener(new b(this,position));
		tbDialog.setCancelButtonListener(new c(this));
		tbDialog.show();
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
    }

    @Override
    protected boolean onPanelKeyDown(int keycode, KeyEvent event)
    {
        // Returns false for every key, so this screen handles no keys itself.
        return false;
    }

    @Override
    protected void onEmptyChanged(boolean isEmpty)
    {
        // Only the empty case sets the tip text and forces the list visible; both cases then go to
        // the base class.
        if (isEmpty)
        {
            setEmptyTip("没有收藏过宝贝");
            auctioncollectionlistviewnormal.setVisibility(View.VISIBLE);
        }
        super.onEmptyChanged(isEmpty);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        TBS.Page.enter("Page_FavoriteAuction");
    }

    @Override
    public void startReceive()
    {

    }

    @Override
    public void dataReceived()
    {
        // The boolean from d() on the bp instance is used directly as the emptiness flag.
        onEmptyChanged(auctionCollectionBusinessNormal.d());
    }

    @Override
    public int getPanelID()
    {
        // This screen reports the fixed panel ID 10.
        return 10;
    }

    private void clearListener()
    {
        auctioncollectionlistviewnormal.setOnItemClickListener(null);
    }

    @Override
    public void onClick(View v)
    {
        // Only topbar_left has a case. It starts MainActivity with an explicit intent and finishes
        // this activity, so this screen is no longer on the back stack.
        switch (v.getId())
        {
            case R.id.topbar_left:
            	Intent intentnext = new Intent();
  	            intentnext.setClass(this, MainActivity.class);
  	            this.startActivity(intentnext);
            	this.finish();	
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
    public void error(String errcode, String errormsg)
    {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Rows with a negative id are skipped, such as the -1 ids a ListView reports for header or
        // footer rows.
        if (id >= 0)
        {
        	// With no network, only the error toast is shown and the method returns before any
        	// navigation.
        	if (!NetWork.isNetworkAvailable(TaoApplication.context)) {
    			ToastUtil.showRightOrWrongToast(TaoApplication.context, R.string.notice_networkerror, false);
    			return;
    		}
            // The element from a(position) is cast to CollectItem; any other type would throw
            // ClassCastException.
            CollectItem au = (CollectItem) auctionCollectionBusinessNormal.a(position);
            Bundle bundle =new Bundle();
            bundle.putString(AuctionDetailActivity.PARAM_NID,au.info.nid);
            // Panel 3 is opened with the item's nid stored under AuctionDetailActivity's PARAM_NID
            // key.
            PanelManager.getInstance().switchPanel2(3, bundle);
            // Records the tap in TBS with the row position.
            TBS.Page.itemSelected(CT.ListItem,"Browsetype", position);
        }
    }

    @Override
    public void onSegmentViewClick(int mode)
    {
    }

}
