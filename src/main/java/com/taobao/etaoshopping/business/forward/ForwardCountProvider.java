/*
 * Sends one forward-count update through ApiConnector with a ForwardCountHelper. It then tells the
 * listener a whether the returned ResultDataObject has "0" in its a field.
 */
package com.taobao.etaoshopping.business.forward;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

public class ForwardCountProvider extends BusinessProvider implements Runnable{
    private Parameter parameter;

    @Override
    public void a(Parameter parameter) {
        this.parameter = parameter;
        // run reads the stored parameter, so it is set before the task is built. This provider
        // passes 2, where the follow provider passes 1.
        SingleTask task = new SingleTask(this, 2);
        task.b();
    }

    @Override
    public void run() {
        ApiConnector apiConnector = new ApiConnector(TaoApplication.context, null, null, null);
        ForwardCountHelper helper = new ForwardCountHelper();
        helper.a(parameter);
        apiConnector.a(helper);
        ResultDataObject data = (ResultDataObject)apiConnector.a((byte[])null);
        if(a!=null){
            if("0".equals(data.a)){
                a.onBusinessSuccess(ForwardCountProvider.class, data, b_3);
            }else{
                a.onBusinessFail(ForwardCountProvider.class, data, b_3);
            }
        }
        //讲参数清空
        parameter.c();
    }
}
