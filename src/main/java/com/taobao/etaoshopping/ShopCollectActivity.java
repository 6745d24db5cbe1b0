/*
 * A panel activity that only reports panel id 11 and returns false for every panel key press.
 */
package com.taobao.etaoshopping;

import android.view.KeyEvent;

public class ShopCollectActivity extends BaseActivity {

	@Override
	public int getPanelID() {
		return 11;
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
