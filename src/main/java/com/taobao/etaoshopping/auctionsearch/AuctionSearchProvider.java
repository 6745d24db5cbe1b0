/*
 * Serves the item search as a paged list. The constructor wires an AuctionSearchHelper into a
 * ListDataSource and a ListDataLogic kept in d, with "auctionsearch" as the image binder name.
 * a(Parameter) forwards non-empty search parameters to d. The two callbacks relay success or
 * failure onward to a.
 */
package com.taobao.etaoshopping.auctionsearch;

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

public class AuctionSearchProvider extends ListBusinessProvider implements BusinessStateListener{
	
	@SuppressWarnings("deprecation")
	public AuctionSearchProvider(){
		DataSource dataSrc = new ListDataSource(new AuctionSearchHelper(), TaoApplication.context);
		d = new ListDataLogic(null,dataSrc,1,new ImagePoolBinder(
				R.anim.fade_in,"auctionsearch", TaoApplication.context,
				1, 2));
		
		// Passes this provider in as a BusinessStateListener; ShopSearchProvider has no such step.
		d.a(this);
	}
	
	@Override
	public void a(Parameter parameter) {
		// A null or empty parameter map is ignored; otherwise d receives e, a(parameter) and g in
		// that order.
		if(parameter !=null && parameter.b().size()>0){
			d.e();
			d.a(parameter);
			d.g();
		}
	}

	@Override
	public void onBusinessSuccess(Class<? extends BusinessProvider> className,
			ResultDataObject result, Object caller) {
		// The incoming result and caller are dropped, so listeners receive only this class, a null
		// result and b_3.
		a.onBusinessSuccess(AuctionSearchProvider.class, null, b_3);
	}

	@Override
	public void onBusinessFail(Class<? extends BusinessProvider> className,
			ResultDataObject result, Object caller) {
		a.onBusinessFail(AuctionSearchProvider.class, null, b_3);
	}
}
