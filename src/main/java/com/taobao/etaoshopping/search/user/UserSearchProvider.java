/*
 * Wires UserSearchParser into a paged list data logic with an image binder, and starts a new
 * search each time execute receives a non-empty Parameter.
 */
package com.taobao.etaoshopping.search.user;

import android.taobao.datalogic.DataSource;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.ListBusinessProvider;
import android.taobao.imagebinder.ImagePoolBinder;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;

public class UserSearchProvider extends ListBusinessProvider {

	public UserSearchProvider() {
		DataSource dataSource = new ListDataSource(new UserSearchParser(),
				TaoApplication.context);
		this.dataLogic = new ListDataLogic(null,
				dataSource,
				1,
				new ImagePoolBinder(R.anim.fade_in, "searchuser",
						TaoApplication.context,
						1,
						2));
	}

	@Override
	public void execute(Parameter params) {
		// A null or empty Parameter is ignored, leaving any earlier results in place.
		if(params != null && params.getParams().size() > 0) {
			// Reset comes before the new parameter and the page fetch, so each search begins from
			// its first page.
			dataLogic.reset();
			dataLogic.setParameter(params);
			dataLogic.nextPage();
		}
	}

}
