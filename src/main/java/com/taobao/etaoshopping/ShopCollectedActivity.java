/*
 * Lists the current user's collected shops through CollectedPoiProvider, sending the user id and,
 * when known, non-zero coordinates. The list loads once during creation. Any PoiCollectBusiness
 * success sets mNeedRefresh, and the next onResume reloads once and clears the flag. Tapping a row
 * opens panel 2 with that shop's poi id.
 */
package com.taobao.etaoshopping;

import android.os.Bundle;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.listview.ListRichView;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ResultDataObject;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.collectedpoi.CollectedItem;
import com.taobao.etaoshopping.collectedpoi.CollectedPoiProvider;
import com.taobao.etaoshopping.poicollect.PoiCollectBusiness;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.etaoshopping.listcollected.ListCollectedListAdapter;
import com.taobao.etaoshopping.panel.PanelManager;

public class ShopCollectedActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private CollectedPoiProvider mBusiness;
    /**
     * Set when any PoiCollectBusiness success arrives, regardless of caller; consumed by the next
     * onResume.
     */
    private boolean mNeedRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mNeedRefresh=false;
        setContentView(R.layout.activity_shopcollected);
        DataService.getInstance().addListener(this);
        setupView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mNeedRefresh)
        {
            // The flag is cleared before reloading, so each success causes at most one reload.
            mNeedRefresh=false;
            startBusiness();
        }
    }

    private void setupView()
    {
        ListRichView listRichView=(ListRichView)findViewById(R.id.shop_collected_listview);
        mBusiness=(CollectedPoiProvider)getBusinessProvider(CollectedPoiProvider.class);
        ListDataLogic listdatalogic = mBusiness.getDataLogic();
        ListCollectedListAdapter adapter=new ListCollectedListAdapter(TaoApplication.context, R.layout.listcollecteditem);
        listdatalogic.setAdapter(adapter);
        listRichView.enablePageIndexTip(false);
        // Pull-down refresh is off; reloads come only from creation and the onResume flag.
        listRichView.enableDownRefresh(false, null, null, null);
        listRichView.bindDataLogic(listdatalogic);
        listRichView.setEmptyStr(getString(R.string.no_shop_collect));
        listRichView.setEmptyDrawable(TaoApplication.resources.getDrawable(R.drawable.icon_empty));
        listRichView.setOnItemClickListener(this);
        // The first load starts after the data logic is bound to the list.
        startBusiness();
    }

    private void startBusiness()
    {
        Parameter p=new Parameter();
        p.putParam("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
        // Both coordinates stay 0 when no location is known, and the check below treats 0 as "no
        // position".
        double longitude=0, latitude=0;
        
        if (LocationState.locationInfo!=null)
        {
            // A NaN primary coordinate falls back to the raw reading.
            if (Double.isNaN(LocationState.locationInfo.getLongitude()))
            {
                longitude = LocationState.locationInfo.getRawLongitude();
            }
            else
            {
                longitude = LocationState.locationInfo.getLongitude();
            }
            if (Double.isNaN(LocationState.locationInfo.getLatitude()))
            {
                latitude = LocationState.locationInfo.getRawLatitude();
            }
            else
            {
                latitude = LocationState.locationInfo.getLatitude();
            }
        }
        // Both values must be non-zero; for example, longitude 120.1 with latitude 0 omits both
        // distance parameters. dist_x carries the latitude and dist_y the longitude.
        if(0!=longitude&&0!=latitude){
            p.putParam("dist_x", String.valueOf(latitude));
            p.putParam("dist_y", String.valueOf(longitude));
        }
        mBusiness.execute(p);
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public int getPanelID()
    {
        return 29;
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long index)
    {
        if (index<0)
        {
            return;
        }
        // The row id, cast to int, is the provider index here, not the adapter position.
        final CollectedItem data=(CollectedItem) mBusiness.getItem((int) index);
        if (data!=null)
        {
            switch2ShopDetailActivity(data.poiId);
        }
    }

    @Override
    public void onBusinessSuccess(Class<? extends BusinessProvider> className, ResultDataObject data, Object caller)
    {
        if (className.equals(PoiCollectBusiness.class))
        {
            mNeedRefresh=true;
        }
    }

    private void switch2ShopDetailActivity(String poi_id) {
        Bundle bundle = new Bundle();
        bundle.putString("poi_id", poi_id);
        PanelManager.getInstance().switchPanel2(2, bundle);
    }
}
