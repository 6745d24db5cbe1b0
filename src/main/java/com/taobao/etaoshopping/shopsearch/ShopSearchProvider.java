/*
 * Serves the shop search as a paged list through a ShopSearchHelper, a ListDataSource and a
 * ListDataLogic kept in d, with "shopsearch" as the image binder name. Unlike
 * AuctionSearchProvider, it passes no listener to d.
 */
package com.taobao.etaoshopping.shopsearch;

import android.taobao.datalogic.DataSource;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.ListBusinessProvider;
import android.taobao.imagebinder.ImagePoolBinder;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;

public class ShopSearchProvider extends ListBusinessProvider{
	@SuppressWarnings("deprecation")
	public ShopSearchProvider(){
		DataSource dataSrc = new ListDataSource(new ShopSearchHelper(), TaoApplication.context);
		d = new ListDataLogic(null,dataSrc,1,new ImagePoolBinder(
				R.anim.fade_in,"shopsearch", TaoApplication.context, 1, 2));
	}

	@Override
	public void a(Parameter parameter) {
		// Null or empty parameters are ignored; otherwise d receives e, a(parameter) and g in that
		// order.
		if(parameter !=null && parameter.b().size()>0){
			d.e();
			d.a(parameter);
			d.g();
		}
	}

}
