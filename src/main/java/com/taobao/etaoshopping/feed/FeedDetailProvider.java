/*
 * Loads one feed's details off the calling thread. execute stores the Parameter and starts a
 * SingleTask, and run passes a FeedDetailHelper to an ApiConnector. The resulting FeedData goes to
 * stateListener as success only when its key is "0", and the Parameter is cleared after every run.
 */
package com.taobao.etaoshopping.feed;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

public class FeedDetailProvider extends BusinessProvider implements Runnable {

	private Parameter requestParam;
	public FeedDetailProvider() {
		super();
	}
	
	@Override
	public void execute(Parameter parameter) {
		this.requestParam = parameter;
		new SingleTask(this, 1).start();
	}

	@Override
	public void run() {
		ApiConnector connector = new ApiConnector(TaoApplication.context, null, null, null);
		FeedDetailHelper detailHelper = new FeedDetailHelper();
		detailHelper.setParameter(this.requestParam);
		connector.setHelper(detailHelper);

		// The cast holds because FeedDetailHelper.syncPaser always returns a FeedData.
		FeedData resultDataObject = (FeedData) connector.request(null);

		if(stateListener != null){
			if("0".equals(resultDataObject.key)){
				//获取Feed详情成功
				stateListener.onBusinessSuccess(FeedDetailProvider.class, resultDataObject, caller);
			}else{
				//获取Feed详情失败
				stateListener.onBusinessFail(FeedDetailProvider.class, resultDataObject, caller);
			}
		}
		// Cleared even when no listener is set, so the Parameter must be refilled before it is
		// reused.
		requestParam.clearParams();
	}

}
