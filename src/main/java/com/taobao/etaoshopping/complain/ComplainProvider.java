/*
 * Submits feedback off the calling thread. execute stores the Parameter and starts a SingleTask on
 * this Runnable. run then wires a ComplainHelper into an ApiConnector, performs the request, and
 * reports to stateListener, with success only when the result key is "0".
 */
package com.taobao.etaoshopping.complain;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

public class ComplainProvider extends BusinessProvider implements Runnable {
    private Parameter requestParam;

    @Override
    public void execute(Parameter parameter) {
        this.requestParam = parameter;
        new SingleTask(this, 1).start();
    }

    @Override
    public void run() {
        ApiConnector localApiConnector = new ApiConnector(TaoApplication.context, "anclient", null, null);
        ComplainHelper localComplainHelper = new ComplainHelper();
        localComplainHelper.setParameter(this.requestParam);
        localApiConnector.setHelper(localComplainHelper);
        // request returns the object built by ComplainHelper.syncPaser, which is why the cast is
        // needed.
        ResultDataObject resultData = (ResultDataObject)localApiConnector.request(null);
        if (this.stateListener != null)
            if ("0".equals(resultData.key)) {
                this.stateListener.onBusinessSuccess(ComplainProvider.class, resultData,this.caller);
            } else {
                this.stateListener.onBusinessFail(ComplainProvider.class, resultData, caller);
            }
        // The params are cleared even when no listener is set, so a caller reusing this Parameter
        // must fill it again.
        requestParam.clearParams();
    }
}
