/*
 * Click listener that keeps its activity and dismisses that activity's tbDialog on any click; the
 * clicked view is ignored.
 */
package unnamed;

import android.view.View;

import com.taobao.etaoshopping.AuctionCollectActivity;

/**
 * 删除确认框的"取消"：关掉确认框
 */
public class c implements View.OnClickListener {

	private final AuctionCollectActivity activity;

	public c(AuctionCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.tbDialog.dismiss();
	}
}
