/*
 * Finds one user by nickname: execute stores the Parameter and starts a SingleTask around this
 * object, and run fetches through UserDetailParser. It then passes the SearchUserItem to the
 * listener as success when errorCode is "0", and otherwise as failure.
 */
package com.taobao.etaoshopping.search.user;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

/**
 * 独立搜讨喜网好友（化搜索接口），根据昵称查找用户id
 */
public class UserSearchTask extends BusinessProvider implements Runnable {
    /**
     * Written by execute and read by run; a new execute before run reads it replaces the query.
     */
    private Parameter param;

    @Override
    public void execute(Parameter params) {
        this.param = params;
        SingleTask task = new SingleTask(this, 1);
        task.start();
    }

    @Override
    public void run() {
        ApiConnector con = new ApiConnector(TaoApplication.context, null, null,
                null);
        UserDetailParser helper = new UserDetailParser();
        helper.setParameter(param);
        con.setHelper(helper);
        SearchUserItem sui = (SearchUserItem) con.request(null);

        if (this.stateListener != null) {
            // A success here can still carry an empty SearchUserItem when no user matched.
            if ("0".equals(sui.errorCode)) {
                this.stateListener.onBusinessSuccess(UserSearchTask.class, sui,
                        this.caller);
            } else {
                this.stateListener.onBusinessFail(UserSearchTask.class, sui,
                        this.caller);
            }
        }

        // The Parameter is emptied only after the listener has been notified.
        param.clearParams();
    }

}
