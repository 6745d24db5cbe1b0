/*
 * Connects CommentDataHelper to a ListDataSource and a ListDataLogic with an image binder, and
 * exposes execute to start a fresh comment list from the given request parameters.
 */
package com.taobao.etaoshopping.comment;

import android.taobao.datalogic.DataSource;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.ListBusinessProvider;
import android.taobao.imagebinder.ImagePoolBinder;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;

public class CommentListProvider extends ListBusinessProvider {

	public CommentListProvider(){
		DataSource dataSource = new ListDataSource(new CommentDataHelper(),TaoApplication.context);
		dataLogic = new ListDataLogic(null, dataSource, 2,new ImagePoolBinder(R.anim.fade_in,"listcomment",TaoApplication.context, 1, 2));
	}

	@Override
	public void execute(Parameter parameter) {
		// Null or empty parameters are ignored; otherwise the list logic is reset, given the
		// parameters, and asked for its next page, in that order.
		if(parameter!=null&&parameter.getParams().size()>0){
			dataLogic.reset();
			dataLogic.setParameter(parameter);
			dataLogic.nextPage();
		}
	}

}
