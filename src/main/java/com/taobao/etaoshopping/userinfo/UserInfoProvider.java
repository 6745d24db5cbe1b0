/*
 * Loads one profile in run through UserInfoConnectorHelper and an ApiConnector, then passes the
 * UserInfoData2 to onBusinessSuccess or onBusinessFail on the inherited a.
 */
package com.taobao.etaoshopping.userinfo;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

public class UserInfoProvider extends BusinessProvider implements Runnable {

	private Parameter param;

	@Override
	public void a(Parameter parameter) {
		param = parameter;

		// param is stored before the task is handed off, because run reads it.
		new SingleTask(this, 1).b();
	}

	@Override
	public void run() {
		ApiConnector connector = new ApiConnector(TaoApplication.context, null, null, null);
		UserInfoConnectorHelper helper = new UserInfoConnectorHelper();
		helper.a(param);
		connector.a(helper);
		// The cast depends on the connector returning the object built by the helper's syncPaser.
		UserInfoData2 dataObject = (UserInfoData2) connector.a((byte[]) null);
		if (a != null) {
			// Success only when dataObject.a equals "0"; an errInfo value or "-1" leads to
			// onBusinessFail.
			if ("0".equals(dataObject.a))
				a.onBusinessSuccess(UserInfoProvider.class, dataObject, b_3);
			else
				a.onBusinessFail(UserInfoProvider.class, dataObject, b_3);
		}

		param.c();
	}

}
