/*
 * Lists br's coupons array through CouponCollectListAdapter, reusing bp's loading; the Activity is
 * used only for the adapter and the type argument is ignored.
 */
package unnamed;

import android.app.Activity;
import android.taobao.datalogic.StateListener;
import android.taobao.listview.ListRichView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.collect.ui.CouponCollectListAdapter;

/**
 * 本机收藏的优惠列表，数据来自 br
 */
public class bq extends bp {

	public bq(Activity activity, ListRichView listView, StateListener listener, int type) {
		super(br.COUPONS, new CouponCollectListAdapter(activity, R.layout.collectlistitem), listView, listener);
	}
}
