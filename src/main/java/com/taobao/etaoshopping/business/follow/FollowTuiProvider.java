/*
 * Sends a follow request through ApiConnector with a FollowTuiHelper. The FollowTuiResult then
 * goes to the listener a, as a success only when its a field is "0".
 */
package com.taobao.etaoshopping.business.follow;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

public class FollowTuiProvider extends BusinessProvider implements Runnable{
    private Parameter parameter;

    @Override
    public void a(Parameter parameter) {
        this.parameter = parameter;
        // The parameter is stored before the task is built because run reads it. This provider
        // passes 1 here, where ForwardCountProvider passes 2.
        SingleTask task = new SingleTask(this, 1);
        task.b();
    }

    @Override
    public void run() {
        ApiConnector apiConnector = new ApiConnector(TaoApplication.context, null, null, null);
        FollowTuiHelper helper = new FollowTuiHelper();
        helper.a(parameter);
        apiConnector.a(helper);
        FollowTuiResult data = (FollowTuiResult)apiConnector.a((byte[])null);
        if(a!=null){
            if("0".equals(data.a)){
                a.onBusinessSuccess(FollowTuiProvider.class, data, b_3);
            }else{
                a.onBusinessFail(FollowTuiProvider.class, data, b_3);
            }
        }
        //讲参数清空
        parameter.c();
    }
}
