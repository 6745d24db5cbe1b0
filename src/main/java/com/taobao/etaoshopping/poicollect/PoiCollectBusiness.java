/*
 * Runs a store-collect request. a(Parameter) stores the parameter and wraps this object in a
 * SingleTask. run() hands the stored parameter to a PoiCollectRequestHelper, lets an ApiConnector
 * fetch and parse, and calls onBusinessSuccess only when the status is "0". a() must precede
 * run().
 */
package com.taobao.etaoshopping.poicollect;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

/**
 * 店铺收藏业务处理对象
 *
 */
public class PoiCollectBusiness extends BusinessProvider implements Runnable {
	
	private Parameter parameter;
	
	@Override
	public void a(Parameter aParameter) {
		this.parameter = aParameter;
		new SingleTask(this, 1).b();
	}

	@Override
	public void run(){
		ApiConnector connector = new ApiConnector(TaoApplication.context, null, null, null); //指定链接为该数据逻辑的连接器
		PoiCollectRequestHelper helper = new PoiCollectRequestHelper();
		helper.a(parameter);
		connector.a(helper);
		PoiCollectResult mResult = (PoiCollectResult)connector.a((byte[]) null);
		if (a != null) {
			if ("0".equals(mResult.a)) {
				a.onBusinessSuccess(PoiCollectBusiness.class, mResult,b_3);
			} else {
				a.onBusinessFail(PoiCollectBusiness.class, mResult,b_3);
			}
		}
		
		// Called after either callback, and also when a is null.
		parameter.c();
	}
}
