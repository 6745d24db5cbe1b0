/*
 * Runs one feed removal on a SingleTask and reports the outcome to the listener held in a.
 * a(Parameter) stores the parameter before starting the task, because run reads it. run wires a
 * RemoveFeedHelper into an ApiConnector and tags the result with the feedId. It picks success when
 * the status string is "0".
 */
package com.taobao.etaoshopping.deletefeed;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

public class RemoveFeedProvider extends BusinessProvider implements Runnable{
	private Parameter parameter;

	@Override
	public void a(Parameter param) {
		this.parameter = param;
		new SingleTask(this, 1).b();
	}

	@Override
	public void run() {
		ApiConnector connector = new ApiConnector(TaoApplication.context, null, null, null);
		RemoveFeedHelper helper = new RemoveFeedHelper();
		helper.a(parameter);
		connector.a(helper);
		// RemoveFeedHelper.syncPaser returns a ResultDataObject on every path, which this cast
		// expects.
		ResultDataObject result = (ResultDataObject) connector.a((byte[]) null);
		result.c = parameter.b().get("feedId");
		
		// With no listener set nothing is reported, but parameter.c() below still runs.
		if (a != null)
			if ("0".equals(result.a))
				a.onBusinessSuccess(RemoveFeedProvider.class, result, b_3);
			else
				a.onBusinessFail(RemoveFeedProvider.class, result, b_3);
		
		parameter.c();
	}

}
