package unnamed;

import android.view.View;

import com.taobao.etaoshopping.CouponCollectActivity;

/**
 * 删除确认框的"取消"：关掉确认框
 */
public class r implements View.OnClickListener {

	private final CouponCollectActivity activity;

	public r(CouponCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.tBDialogNormal.dismiss();
	}
}
