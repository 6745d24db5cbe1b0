/*
 * Loads recommended follow users page by page through RecommendFollowConnector and reports the
 * outcome to its own state listener. It registers itself as listener of its data logic, so both
 * results arrive here first and are passed on under this provider's class.
 */
package com.taobao.etaoshopping.recommend;

import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.DataSource;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.BusinessStateListener;
import android.taobao.dataservice.ListBusinessProvider;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.imagebinder.ImagePoolBinder;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;

public class RecommendFollowProvider extends ListBusinessProvider implements BusinessStateListener{
	public RecommendFollowProvider(){
		DLConnectorHelper connector = new RecommendFollowConnector();
		DataSource datasource = new ListDataSource(connector,TaoApplication.context);
		dataLogic = new ListDataLogic(null,datasource,2,
				new ImagePoolBinder(R.anim.fade_in,"listfollow",TaoApplication.context, 1,2));
		dataLogic.setBusinessListener(this);
	}
	
	@Override
	public void execute(Parameter param) {
		if (param != null && param.getParams().size() > 0) {
			dataLogic.reset();
			dataLogic.setParameter(param);
			dataLogic.nextPage();
		}
	}

	@Override
	public void onBusinessFail(Class<? extends BusinessProvider> classofBP,
			ResultDataObject data, Object object) {
		// The incoming class and data are dropped: the listener receives this provider's class,
		// null data and the inherited caller.
		stateListener.onBusinessFail(RecommendFollowProvider.class, null, caller);
	}

	@Override
	public void onBusinessSuccess(Class<? extends BusinessProvider> classofBP,
			ResultDataObject data, Object object) {
		// Success is forwarded the same way, with null data.
		stateListener.onBusinessSuccess(RecommendFollowProvider.class, null, caller);
	}
}
