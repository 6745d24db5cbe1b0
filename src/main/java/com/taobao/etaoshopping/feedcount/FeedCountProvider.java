/*
 * Runs the feed-count request on a SingleTask and reports the outcome to stateListener. execute
 * stores the Parameter, and run hands it to a FeedCountHelper behind an ApiConnector.
 */
package com.taobao.etaoshopping.feedcount;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

/**
 * 获取我上次看到后面多少条鲜人荐 dataservice
 */
public class FeedCountProvider extends BusinessProvider implements Runnable {
	private Parameter params;

	@Override
	public void execute(Parameter param) {
		this.params = param;
		SingleTask task = new SingleTask(this, 1);
		task.start();
	}

	@Override
	public void run() {
		ApiConnector conn = new ApiConnector(TaoApplication.context, null,
				null, null);
		FeedCountHelper helper = new FeedCountHelper();
		helper.setParameter(params);
		conn.setHelper(helper);
		FeedCountResult res = (FeedCountResult) conn.request(null);

		if (stateListener != null) {
			// Only key "0" counts as success; "-1" and server error keys go to onBusinessFail.
			if ("0".equals(res.key)) {
				stateListener.onBusinessSuccess(FeedCountProvider.class, res,
						caller);
			} else {
				stateListener.onBusinessFail(FeedCountProvider.class, res,
						caller);
			}
		}
		// Runs whether or not a listener is set, emptying the Parameter given to execute.
		params.clearParams();

	}

}
