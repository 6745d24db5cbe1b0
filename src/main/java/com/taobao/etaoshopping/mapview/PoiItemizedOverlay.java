/*
 * Keeps PoiOverlayItem markers for the map and reports taps through a handler. Items added with
 * addItem get either a location marker or a POI marker, anchored at their bottom center. The
 * overlay sees them only after populate, which refresh and clearItems call. A tap sends message 11
 * with the item index to the handler.
 */
package com.taobao.etaoshopping.mapview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;

import java.util.ArrayList;

public class PoiItemizedOverlay extends ItemizedOverlay<PoiOverlayItem> {
    private ArrayList<PoiOverlayItem> items = new ArrayList<PoiOverlayItem>();
    private Handler handler;

    private Drawable itemDrawable;
    private Drawable myLocationDrawable;
    
    public static int unfocusedIndex = -1;

    @Override
    protected PoiOverlayItem createItem(int i) {
        return getPoiItem(i);
    }

    public PoiItemizedOverlay(Drawable defaultMarker, Context context, Handler handler) {
        // The base marker is the app icon; every added item gets its own marker from prepareItem.
        super(context.getResources().getDrawable(R.drawable.icon));

        this.handler = handler;
        initDrawables();
        populate();
    }
    
    private void initDrawables(){
    	myLocationDrawable = TaoApplication.resources.getDrawable(R.drawable.mapviewcurrent);
    	itemDrawable = TaoApplication.resources.getDrawable(R.drawable.mapviewicon);
    	fixBounds(myLocationDrawable);
    	fixBounds(itemDrawable);
    }
    
    // Anchor the marker at its bottom center
    private void fixBounds(Drawable defaultMarker) {
        // Example: a 20x30 marker gets bounds (-10,-30,10,0), so its bottom center sits on the
        // item's point.
        defaultMarker.setBounds(0 - defaultMarker.getIntrinsicWidth() / 2, 0 - defaultMarker.getIntrinsicHeight(), defaultMarker.getIntrinsicWidth() / 2, 0);
    }

    public void refresh() {
        populate();
        // Resetting the last focused index leaves no item focused after the item set changes.
        setLastFocusedIndex(-1);
    }

    public void clearItems() {
        items.clear();
        populate();
    }

    public void addItem(PoiOverlayItem item) {
        if (item != null) {
            // Null items are skipped, and new items are not shown until refresh populates the
            // overlay.
            items.add(prepareItem(item));
        }
    }

    public void selectIndex(int index) {

    }
    
    public PoiOverlayItem prepareItem(PoiOverlayItem item){
        if ("mylocation".equals(item.getKind())) {
            item.setMarker(myLocationDrawable);
        } else{
            item.setMarker(itemDrawable);
        }
        
        return item;
    }

    @Override
    protected boolean onTap(int i) {
        selectIndex(i);

        Message message = Message.obtain();
        message.what = 11;
        message.arg1 = i;

        handler.sendMessage(message);

        return true;
    }
    
    protected PoiOverlayItem getPoiItem(int i) {
        // A negative index yields null instead of an out-of-range lookup.
        return i >= 0 ? items.get(i) : null;
    }

    @Override
    public int size() {
        return items.size();
    }
}
