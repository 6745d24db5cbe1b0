/*
 * Fetches the user's message count off the calling thread. execute records the Parameter and
 * starts a SingleTask, and run builds a MsgCountHelper, sends the request and informs
 * stateListener.
 */
package com.taobao.etaoshopping.msgcount;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

/**
 * 获取用户的消息总数 Provider
 */
public class MsgCountProvider extends BusinessProvider implements Runnable {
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
		MsgCountHelper helper = new MsgCountHelper();
		helper.setParameter(params);
		conn.setHelper(helper);
		MsgCountResult res = (MsgCountResult) conn.request(null);

		if (stateListener != null) {
			// Success depends only on key being "0", and the same result object goes to whichever
			// callback runs.
			if ("0".equals(res.key)) {
				stateListener.onBusinessSuccess(MsgCountProvider.class, res,
						caller);
			} else {
				stateListener.onBusinessFail(MsgCountProvider.class, res,
						caller);
			}
		}
		// Empties the Parameter once the call ends.
		params.clearParams();

	}

}
