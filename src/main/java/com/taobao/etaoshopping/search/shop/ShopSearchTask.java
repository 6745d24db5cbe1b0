/*
 * Runs one shop-detail lookup: execute keeps the Parameter and starts a SingleTask wrapping this
 * object, and run sends the request through ShopDetailParser. It then reports the ShopDetailData
 * to the listener as success when its errorCode is "0", and otherwise as failure.
 */
package com.taobao.etaoshopping.search.shop;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

/**
 * 后台查询店铺详情
 */
public class ShopSearchTask extends BusinessProvider implements Runnable {
    /**
     * Shared between execute and run; a second execute before run reads it replaces the query.
     */
    private Parameter param;

    @Override
    public void execute(Parameter params) {
        this.param = params;
        SingleTask task = new SingleTask(this, 1);
        task.start();
    }

    @Override
    public void run() {
        ApiConnector con = new ApiConnector(TaoApplication.context, null, null,
                null);
        ShopDetailParser helper = new ShopDetailParser();
        helper.setParameter(param);
        con.setHelper(helper);
        ShopDetailData shopData = (ShopDetailData) con.request(null);

        if (this.stateListener != null) {
            if ("0".equals(shopData.errorCode)) {
                this.stateListener.onBusinessSuccess(ShopSearchTask.class, shopData,
                        this.caller);
            } else {
                this.stateListener.onBusinessFail(ShopSearchTask.class, shopData,
                        this.caller);
            }
        }

        // Cleared only after the listener has been called, so the caller's Parameter is emptied
        // once the lookup finishes.
        param.clearParams();
    }

}
