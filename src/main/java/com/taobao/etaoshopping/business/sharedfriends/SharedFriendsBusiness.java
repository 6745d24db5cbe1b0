/*
 * Looks up, on a background task, the friends who recommended a shop. execute stores the parameter
 * and starts a SingleTask. Its run builds an ApiConnector around a new SharedFriendsHelper and
 * reports the parsed SharedFriendsData as success when its code is "0", and as failure otherwise.
 */
package com.taobao.etaoshopping.business.sharedfriends;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

/**
 * 后台查询推荐过一家店铺的好友：参数 tuiUserId、itemId(店铺id)
 */
public class SharedFriendsBusiness extends BusinessProvider implements Runnable {
	private Parameter param;

	@Override
	public void execute(Parameter params) {
		// Kept for run, which reads it when the task executes.
		this.param = params;
		new SingleTask(this, 1).start();
	}

	@Override
	public void run() {
		ApiConnector con = new ApiConnector(TaoApplication.context, null, null, null);
		SharedFriendsHelper helper = new SharedFriendsHelper();
		helper.setParameter(param);
		con.setHelper(helper);
		SharedFriendsData data = (SharedFriendsData) con.request(null);

		if (this.stateListener != null) {
			// Compared against the literal "0", so a null code counts as failure.
			if ("0".equals(data.errorCode)) {
				this.stateListener.onBusinessSuccess(SharedFriendsBusiness.class, data, this.caller);
			} else {
				this.stateListener.onBusinessFail(SharedFriendsBusiness.class, data, this.caller);
			}
		}
	}
}
