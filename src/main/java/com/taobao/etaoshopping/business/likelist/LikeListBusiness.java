/*
 * Pages through the users who liked a feed. A ListDataLogic pulls pages through a ListDataSource
 * backed by LikeListHelper and uses an image binder for the head pictures. Success or failure is
 * relayed to this provider's own state listener under this class, with no result object.
 */
package com.taobao.etaoshopping.business.likelist;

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

/**
 * 赞过一条推荐的用户列表
 */
public class LikeListBusiness extends ListBusinessProvider implements BusinessStateListener {

	public LikeListBusiness() {
		DataSource dataSource = new ListDataSource(new LikeListHelper(), TaoApplication.context);
		dataLogic = new ListDataLogic(null, dataSource, 2, new ImagePoolBinder(R.anim.fade_in, "listliketui", TaoApplication.context, 1, 2));
		dataLogic.setBusinessListener(this);
	}

	@Override
	public void execute(Parameter parameter) {
		// A null or empty parameter is ignored. Otherwise the list is reset before the new
		// parameter is set, so paging restarts for the new query.
		if (parameter != null && parameter.getParams().size() > 0) {
			dataLogic.reset();
			dataLogic.setParameter(parameter);
			dataLogic.nextPage();
		}
	}

	@Override
	public void onBusinessSuccess(Class<? extends BusinessProvider> cls, ResultDataObject resultDO, Object o) {
		if (stateListener != null) {
			// Listeners get only the class and the caller, with null as the data.
			stateListener.onBusinessSuccess(LikeListBusiness.class, null, caller);
		}
	}

	@Override
	public void onBusinessFail(Class<? extends BusinessProvider> cls, ResultDataObject resultDO, Object o) {
		if (stateListener != null) {
			stateListener.onBusinessFail(LikeListBusiness.class, null, caller);
		}
	}
}
