/*
 * Fetches search suggestions through list data logic. The constructor wires a SuggestRequestHelper
 * into a ListDataSource, and that source plus an ImagePoolBinder into a ListDataLogic held in d.
 * a(Parameter) then calls e(), a(param) and g() on d, in that order.
 */
package com.taobao.etaoshopping.suggest;

import android.taobao.datalogic.DataSource;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.ListBusinessProvider;
import android.taobao.imagebinder.ImagePoolBinder;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;

/**
 * 主搜索提示词，业务处理入口
 */
public class SuggestBusiness extends ListBusinessProvider {
    public SuggestBusiness() {
        DataSource dataSource = new ListDataSource(new SuggestRequestHelper(), TaoApplication.context);
        ImagePoolBinder binder = new ImagePoolBinder(R.anim.fade_in, "AssocWordBusiness", TaoApplication.context, 1, 1);
        this.d = new ListDataLogic(null, dataSource, 2, binder);
    }
    @Override
    public void a(Parameter param) {//执行入口
        // A null parameter is ignored, so no request starts.
        if (param != null) {
            d.e();
            d.a(param);
            d.g();
        }
    }
}
