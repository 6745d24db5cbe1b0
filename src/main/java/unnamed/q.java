/*
 * The coupon count is read from br after remove, so the title already reflects the deletion.
 * position works as the stored array index because bq lists br's coupons in stored order.
 */
package unnamed;

import android.view.View;

import com.taobao.etaoshopping.CouponCollectActivity;

/**
 * 删除确认框的"确定"：删去第 position 个收藏，重新列出并更新标题里的数目
 */
public class q implements View.OnClickListener {

	private final CouponCollectActivity activity;
	private final int position;

	public q(CouponCollectActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		br.a().remove(br.COUPONS, position);
		activity.couponCollectBusinessNormal.a();
		activity.topbar_title.setText("优惠券包" + "(" + br.a().f() + ")");
	}
}
