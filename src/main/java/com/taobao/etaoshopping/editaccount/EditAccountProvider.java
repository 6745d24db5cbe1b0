/*
 * Submits the account edit off the calling thread. execute stores the Parameter and starts a
 * SingleTask, and run builds an ApiConnector with an EditAccountHelper and performs the request.
 * The result goes to stateListener as success only for key "0", and the Parameter is cleared
 * afterwards.
 */
package com.taobao.etaoshopping.editaccount;

import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;

/**
 * 修改推荐账号信息provider
 * @ClassName: EditAccountProvider.java
 *
 */
public class EditAccountProvider extends BusinessProvider implements Runnable{

	private Parameter requestParam;
	
	public EditAccountProvider() {
		super();
	}
	@Override
	public void execute(Parameter param) {
		this.requestParam = param;
		new SingleTask(this, 1).start();
	}
	@Override
	public void run() {
		ApiConnector connector = new ApiConnector(TaoApplication.context, null, null, null);
		EditAccountHelper editAccountHelper = new EditAccountHelper();
		editAccountHelper.setParameter(requestParam);
		connector.setHelper(editAccountHelper);
        // The connector returns the ResultDataObject built by EditAccountHelper.syncPaser.
        ResultDataObject resultDataObject = (ResultDataObject) connector.request(null);

        if(stateListener != null){
			if("0".equals(resultDataObject.key)){
				stateListener.onBusinessSuccess(EditAccountProvider.class, resultDataObject, caller);
			}else{
				stateListener.onBusinessFail(EditAccountProvider.class, resultDataObject, caller);
			}
		}
        // Runs whether or not a listener was notified, which empties the caller's Parameter.
        requestParam.clearParams();
	}

}
