/*
 * Publishes a feed entry on a background SingleTask. execute saves the Parameter, and run passes
 * it to a FeedPublishHelper behind an ApiConnector and reports the ResultDataObject to
 * stateListener.
 */
package com.taobao.etaoshopping.feedpublish;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

/**
 * 发布一篇鲜人荐 Provider
 */
public class FeedPublishProvider extends BusinessProvider implements Runnable {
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
		FeedPublishHelper helper = new FeedPublishHelper();
		helper.setParameter(params);
		conn.setHelper(helper);
		ResultDataObject res = (ResultDataObject) conn.request(null);

		if (stateListener != null) {
			// A key of "0" means success, including replies whose result payload could not be
			// read.
			if ("0".equals(res.key)) {
				stateListener.onBusinessSuccess(FeedPublishProvider.class, res,
						caller);
			} else {
				stateListener.onBusinessFail(FeedPublishProvider.class, res,
						caller);
			}
		}
		// Clears the shared Parameter after each run, whether or not a listener is set.
		params.clearParams();

	}

}
