/*
 * The count is read from br after remove, so the title already reflects the deletion. position
 * works as the stored array index because bp lists br's items in stored order.
 */
package unnamed;

import android.view.View;

import com.taobao.etaoshopping.AuctionCollectActivity;

/**
 * 删除确认框的"确定"：删去第 position 个收藏，重新列出并更新标题里的数目
 */
public class b implements View.OnClickListener {

	private final AuctionCollectActivity activity;
	private final int position;

	public b(AuctionCollectActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		br.a().remove(br.AUCTIONS, position);
		activity.auctionCollectionBusinessNormal.a();
		activity.topbar_title.setText("宝贝收藏夹" + "(" + br.a().e() + ")");
	}
}
