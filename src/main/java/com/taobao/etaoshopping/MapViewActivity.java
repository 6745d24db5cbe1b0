/*
 * Shows a map centred on the last known location at zoom 16, with points of interest supplied by
 * the launching Intent. onCreate converts each PoiInfo in the extra into a PoiOverlayItem, then
 * init hands that list, the map's overlay list and its controller to MapOverlayController. As an
 * IPanel, the activity binds itself to PanelManager under id 14 on each resume, unbinds on destroy
 * and routes the back key through the panel manager.
 */
package com.taobao.etaoshopping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.etaoshopping.mapview.MapOverlayController;
import com.taobao.etaoshopping.mapview.PoiInfo;
import com.taobao.etaoshopping.mapview.PoiOverlayItem;
import com.taobao.etaoshopping.panel.IPanel;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.panel.PanelParams;
import com.taobao.etaoshopping.panel.PanelRegistry;

import java.util.ArrayList;
import java.util.List;

public class MapViewActivity extends MapActivity implements IPanel
{
    private MapView mapView;
    private List<Overlay> listOverlay;
    private MapController controller;
    private MapOverlayController overlayManager;
    private int panelstatus = 0;
    /**
     * Intent extra key; its value must be an ArrayList of PoiInfo.
     */
    public static String PARAM_DATASOURCE = "datasource";
    private ArrayList<PoiOverlayItem> datasource = new ArrayList<PoiOverlayItem>();

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapview);
        Intent intent = this.getIntent();
        if (null != intent)
        {
            ArrayList<PoiInfo> src = (ArrayList<PoiInfo>) intent.getSerializableExtra(PARAM_DATASOURCE);
            // A missing or empty extra leaves datasource empty, so the map opens with no points.
            if (null != src && src.size() > 0)
            {
                for (int i = 0, len = src.size(); i < len; i++)
                {
                    PoiInfo info = src.get(i);
                    // Longitude goes before latitude in the item constructor.
                    PoiOverlayItem item = new PoiOverlayItem(Double.valueOf(info.longitude), Double.valueOf(info.latitude), info.title, info.snippet, info.id);
                    datasource.add(item);
                }
            }
        }
        this.init();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    private void init()
    {
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.preLoad();
        listOverlay = mapView.getOverlays();
        mapView.setClickable(true);
        controller = mapView.getController();
        // Without a known location the map keeps its default centre and only the zoom is set.
        if (LocationState.locationInfo != null)
        {
            double lon;
            double lat;
            // Each axis falls back separately when its reading is NaN.
            if (!Double.isNaN(LocationState.locationInfo.getLongitude()))
            {
                lon = LocationState.locationInfo.getLongitude();
            }
            else
            {
                lon = LocationState.locationInfo.getFallbackLongitude();
            }
            if (!Double.isNaN(LocationState.locationInfo.getLatitude()))
            {
                lat = LocationState.locationInfo.getLatitude();
            }
            else
            {
                lat = LocationState.locationInfo.getFallbackLatitude();
            }
            // GeoPoint takes integer microdegrees, e.g. latitude 30.25 becomes 30,250,000; the
            // cast truncates toward zero.
            controller.setCenter(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
        }
        controller.setZoom(16);
        overlayManager = new MapOverlayController(mapView, controller, datasource, listOverlay, this);
    }

    @Override
    public void onResume()
    {
        // Binding on every resume registers this activity as the live panel for id 14 before it
        // becomes visible again.
        PanelManager.getInstance().bindPanel2(getPanelID(), this);
        super.onResume();
    }

    @Override
    protected boolean isRouteDisplayed()
    {
        return false;
    }

    public int getPanelID()
    {
        return 14;
    }

    public View getTopView()
    {
        return null;
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public PanelParams getPanelContext()
    {
        return null;
    }

    @Override
    public int getPanelLevel()
    {
        // The level comes from the registry entry for this panel's id.
        return PanelRegistry.getPanelLevel(getPanelID());
    }

    @Override
    public void setPanelStatus(int status)
    {
        this.panelstatus = status;
    }

    @Override
    public int getPanelStatus()
    {
        return this.panelstatus;
    }

    public void onDestroy()
    {
        mapView = null;
        controller = null;
        // The overlay list is cleared before the overlay controller is released, and unbinding
        // from PanelManager comes last.
        listOverlay.clear();
        listOverlay = null;
        overlayManager.release();
        overlayManager = null;
        PanelManager.getInstance().unbindPanel(getPanelID(), this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Back is routed to PanelManager in place of the default Activity behaviour.
        PanelManager.getInstance().back2();
    }
}
