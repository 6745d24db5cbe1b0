/*
 * Wires FollowListConnector into a ListDataSource and a ListDataLogic with an ImagePoolBinder
 * keyed "listtofollow". Each Parameter that is not empty is then passed on to that logic object.
 */
package com.taobao.etaoshopping.follow2;

import android.taobao.datalogic.DataSource;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.ListBusinessProvider;
import android.taobao.imagebinder.ImagePoolBinder;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;

public class FollowListProvider extends ListBusinessProvider {
	
	public FollowListProvider(){
		
		DataSource ds = new ListDataSource(new FollowListConnector(), TaoApplication.context);
		d = new ListDataLogic(null, ds,
									  2, 
									  new ImagePoolBinder(R.anim.fade_in, "listtofollow", TaoApplication.context,
											  			  1, 2));
	}
	
	@Override
	public void a(Parameter parameter) {
		// A null Parameter, or one whose b() map is empty, is ignored. Otherwise d receives e(),
		// a(parameter) and g() in that order.
		if (parameter != null && parameter.b().size() > 0) {
			d.e();
			d.a(parameter);
			d.g();
		} 
	}
	
}
