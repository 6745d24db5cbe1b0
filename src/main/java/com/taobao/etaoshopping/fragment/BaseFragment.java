/*
 * Base for fragments that receive business results; both callbacks do nothing unless a subclass
 * overrides them.
 */
package com.taobao.etaoshopping.fragment;

import android.support.v4.app.Fragment;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.BusinessStateListener;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ResultDataObject;

/**
 * 页内片段的基类：收业务结果，销毁时不再收
 */
public abstract class BaseFragment extends Fragment implements BusinessStateListener {

	@Override
	public void onBusinessSuccess(Class<? extends BusinessProvider> providerClass, ResultDataObject data, Object caller) {
	}

	@Override
	public void onBusinessFail(Class<? extends BusinessProvider> providerClass, ResultDataObject data, Object caller) {
	}

	@Override
	public void onDestroy() {
		// This class only removes itself from DataService; it never adds itself as a listener.
		DataService.getInstance().removeListener(this);
		super.onDestroy();
	}
}
