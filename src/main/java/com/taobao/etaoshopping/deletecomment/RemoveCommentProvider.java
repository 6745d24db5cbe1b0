/*
 * Removes a comment off the calling thread: a(...) stores the parameter and schedules run through
 * SingleTask. run performs the request and reports through onBusinessSuccess or onBusinessFail.
 */
package com.taobao.etaoshopping.deletecomment;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

public class RemoveCommentProvider extends BusinessProvider implements Runnable{
	private Parameter parameter;
	@Override
	public void a(Parameter parameter) {
		this.parameter = parameter;
		new SingleTask(this, 1).b(); 
	}

	@Override
	public void run() {
		ApiConnector connector = new ApiConnector(TaoApplication.context,null, null, null);
		RemoveCommentConnectorHelper helper= new RemoveCommentConnectorHelper();
		helper.a(parameter);
		connector.a(helper);
		
		// Success depends on a "0" code, which RemoveCommentConnectorHelper sets only for a
		// successful response. Anything else, including "-1", goes to onBusinessFail. Nothing is
		// reported when a is null.
		ResultDataObject resultData = (ResultDataObject) connector.a((byte[]) null);
		if(a != null){
			if("0".equals(resultData.a)){
				a.onBusinessSuccess(RemoveCommentProvider.class, resultData, b_3);
			}else{
				a.onBusinessFail(RemoveCommentProvider.class, resultData, b_3);
			}
		}
		parameter.c();
	}

}
