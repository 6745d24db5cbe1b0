/*
 * Connects the all-follow connector to a list data logic with image binding and starts a load
 * whenever it is given non-empty parameters.
 */
package com.taobao.etaoshopping.follow;

import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.DataSource;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.ListBusinessProvider;
import android.taobao.imagebinder.ImagePoolBinder;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;

public class AllFollowProvider extends ListBusinessProvider{
	public AllFollowProvider(){
		DLConnectorHelper connector = new AllFollowConnector();
		DataSource datasource = new ListDataSource(connector, 1,TaoApplication.context);
		dataLogic = new ListDataLogic(null,datasource,2,
				new ImagePoolBinder(R.anim.fade_in,"listfollowall",TaoApplication.context, 1,1));
	}
	
	@Override
	public void execute(Parameter param) {
		// Null or empty parameters start nothing; otherwise the logic is reset, given the
		// parameters and asked for the next page, in that order.
		if (param != null && param.getParams().size() > 0) {
			dataLogic.reset();
			dataLogic.setParameter(param);
			dataLogic.nextPage();
		}
	}
}
