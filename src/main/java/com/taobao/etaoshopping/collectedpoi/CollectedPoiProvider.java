/*
 * Wires CollectedPoiConnectorHelper into a ListDataSource and a ListDataLogic held in d, so the
 * pages it parses load through the list framework, and starts a load when given a non-empty
 * Parameter.
 */
package com.taobao.etaoshopping.collectedpoi;

import android.taobao.datalogic.DataSource;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.ListBusinessProvider;
import android.taobao.imagebinder.ImagePoolBinder;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;

public class CollectedPoiProvider extends ListBusinessProvider {

	public CollectedPoiProvider() {
		DataSource source = new ListDataSource(new CollectedPoiConnectorHelper(), TaoApplication.context);
		d = new ListDataLogic(null, source, 2,
					  new ImagePoolBinder(R.anim.fade_in, "listcollectpoi", TaoApplication.context, 1, 2));
	}

	@Override
	public void a(Parameter parameter) {
		// A null Parameter, or one with an empty map, is ignored; otherwise d gets e, then the
		// parameter, then g, in that order.
		if (parameter != null && parameter.b().size() > 0) {
			d.e();
			d.a(parameter);
			d.g();
		}
	}
}
