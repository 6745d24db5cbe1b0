/*
 * Runs an account-binding request. a(Parameter) stores the parameter and wraps this object in a
 * SingleTask. run() feeds that stored parameter to an AccountRequestHelper, lets an ApiConnector
 * fetch and parse the response, and picks onBusinessSuccess only when the status is "0". a() must
 * come before run().
 */
package com.taobao.etaoshopping.account2;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

/**
 * 账号绑定业务处理对象
 * 
 */
public class AccountBusiness extends BusinessProvider implements Runnable {

	private Parameter parameter;

	@Override
	public void a(Parameter aParameter) {// 业务处理入口
		this.parameter = aParameter;
		new SingleTask(this, 1).b();
	}

	@Override
	public void run() {
		ApiConnector connector = new ApiConnector(TaoApplication.context, null,
				null, null); // 指定连接器
		AccountRequestHelper helper = new AccountRequestHelper();
		helper.a(parameter);
		connector.a(helper);
		ResultDataObject mResult = (ResultDataObject) connector
				.a((byte[]) null);// Result为返回的结果对象
		if (a != null) {
			if ("0".equals(mResult.a)) {
				a
						.onBusinessSuccess(AccountBusiness.class, mResult, b_3);
			} else {
				a.onBusinessFail(AccountBusiness.class,
						mResult, b_3);
			}
		}
		// Reached after either callback, and also when a is null and no callback fires.
		parameter.c();
	}
}
