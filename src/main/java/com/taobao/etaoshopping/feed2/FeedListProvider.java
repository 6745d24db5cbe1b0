/*
 * Connects FeedDataHelper to a ListDataSource and a ListDataLogic with an image binder. execute
 * starts a fresh feed list from non-empty parameters.
 */
package com.taobao.etaoshopping.feed2;

import android.taobao.datalogic.DataSource;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.ListBusinessProvider;
import android.taobao.imagebinder.ImagePoolBinder;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;

public class FeedListProvider extends ListBusinessProvider {

	public FeedListProvider(){
		DataSource dataSource = new ListDataSource(new FeedDataHelper(),TaoApplication.context);
		dataLogic = new ListDataLogic(null, dataSource, 1,new ImagePoolBinder(R.anim.fade_in,"listfeed",TaoApplication.context, 1, 2));
	}

	@Override
	public void execute(Parameter parameter) {
		// Null or empty parameters are ignored; otherwise the logic is reset, given the parameters
		// and asked for its next page, which reads "nextIndex" from them.
		if(parameter!=null&&parameter.getParams().size()>0){
			dataLogic.reset();
			dataLogic.setParameter(parameter);
			dataLogic.nextPage();
		}
	}

}
