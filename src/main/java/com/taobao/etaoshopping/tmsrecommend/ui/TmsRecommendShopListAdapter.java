/*
 * A recommendation shop list adapter whose bindView does nothing and whose view2Holder always
 * returns a null holder, so its rows get no data from items.
 */
package com.taobao.etaoshopping.tmsrecommend.ui;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;

public class TmsRecommendShopListAdapter extends ListBaseAdapter {
    
    public TmsRecommendShopListAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    protected void bindView(ViewHolder holder, ItemDataObject object) {
    }

    @Override
    protected ViewHolder view2Holder(View view) {
        return null;
    }

}
