/*
 * Runs one add-comment request off the caller's thread and reports the outcome to the registered
 * business listener. a stores the Parameter and hands this Runnable to a SingleTask. run sends the
 * request through AddCommentHelper and releases the Parameter.
 */
package com.taobao.etaoshopping.addcomment;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

public class AddCommentTask extends BusinessProvider implements Runnable {

    private Parameter parameter;
    @Override
    public void a(Parameter parameter) {
        this.parameter = parameter;
        SingleTask task = new SingleTask(this, 1);
        task.b();
    }

    @Override
    public void run() {
        ApiConnector con = new ApiConnector(TaoApplication.context, null,null,null);
        AddCommentHelper helper = new AddCommentHelper();
        helper.a(parameter);
        con.a(helper);
        // The connector runs the helper's URL and parser and returns its AddCommentResult.
        AddCommentResult networkBackDoor = (AddCommentResult) con.a((byte[]) null);
        // notify the registered business listener, if any
        if (a != null) {
            // Only a equal to "0" counts as success; error info and "-1" both go to
            // onBusinessFail.
            if ("0".equals(networkBackDoor.a)) {
                a.onBusinessSuccess(AddCommentTask.class, networkBackDoor,
                        b_3);
            } else {
                a.onBusinessFail(AddCommentTask.class, networkBackDoor,
                        b_3);
            }
        }
        parameter.c();
    }

}
