/*
 * Registers an account asynchronously. execute keeps the Parameter and starts a SingleTask on this
 * Runnable, and run sends it through an ApiConnector with a RegisterAccountHelper, then reports to
 * stateListener.
 */
package com.taobao.etaoshopping.registration;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

/**
 * 注册用户
 */
public class RegisterAccountProvider extends BusinessProvider implements Runnable {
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
		RegisterAccountHelper helper = new RegisterAccountHelper();
		helper.setParameter(params);
		conn.setHelper(helper);
		RegisterAccountResult res = (RegisterAccountResult) conn.request(null);

		if (stateListener != null) {
			// Only key "0", which is set when both success flags held, reaches onBusinessSuccess
			// with the filled profile.
			if ("0".equals(res.key)) {
				stateListener.onBusinessSuccess(RegisterAccountProvider.class, res,
						caller);
			} else {
				stateListener.onBusinessFail(RegisterAccountProvider.class, res,
						caller);
			}
		}
		// The Parameter is cleared after every attempt.
		params.clearParams();

	}

}
