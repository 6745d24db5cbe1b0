/*
 * Serves one of br's saved arrays, chosen by kind, as the DataSource of a ListDataLogic. The
 * constructor combines the adapter, this source and an ImagePoolBinder into that logic and binds
 * it to the list view. a() resets the logic with empty parameters and asks for the next page. load
 * answers a page request from br on every call, so the list always reflects the current stored
 * favourites.
 */
package unnamed;

import android.app.Activity;
import android.taobao.datalogic.DataSource;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.StateListener;
import android.taobao.imagebinder.ImagePoolBinder;
import android.taobao.listview.ListRichView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.collect.ui.AuctionCollectListAdapter;

/**
 * 本机收藏的宝贝列表，数据来自 br
 */
public class bp implements DataSource {

	private final String kind;
	private final ListDataLogic dataLogic;

	public bp(Activity activity, ListRichView listView, StateListener listener, int type) {
		// The type argument is ignored; this constructor always lists auctions with
		// AuctionCollectListAdapter.
		this(br.AUCTIONS, new AuctionCollectListAdapter(activity, R.layout.collectlistitem), listView, listener);
	}

	bp(String kind, ListBaseAdapter adapter, ListRichView listView, StateListener listener) {
		this.kind = kind;
		dataLogic = new ListDataLogic(adapter, this, 2, new ImagePoolBinder(R.anim.fade_in, kind, TaoApplication.context, 1, 2));
		listView.bindDataLogic(dataLogic, listener);
	}

	/** 重新加载 */
	public void a() {
		dataLogic.reset();
		dataLogic.setParameter(new Parameter());
		dataLogic.nextPage();
	}

	public Object a(int position) {
		return dataLogic.getItem(position);
	}

	/** 销毁 */
	public void b() {
		dataLogic.destroy();
	}

	/** 停止加载图片 */
	public void c() {
		dataLogic.stopImageLoading();
	}

	/** 是否没有收藏 */
	public boolean d() {
		return dataLogic.getItemCount() == 0;
	}

	/** 一次给出全部收藏 */
	@Override
	public Object load(Parameter parameter) {
		PageDataObject page = new PageDataObject();
		// Only page "1" returns items; any other page gets an empty array while totalNum stays the
		// full count. For example, with 5 favourites, page 1 gives 5 items and total 5, and page 2
		// gives 0 items and total 5.
		page.items = "1".equals(parameter.getParams().get("page")) ? br.a().items(kind) : new CollectItem[0];
		page.totalNum = br.a().items(kind).length;
		page.errorCode = "0";
		return page;
	}

	@Override
	public boolean save(Parameter parameter, Object data) {
		// Nothing is written here; br's SharedPreferences remain the only store.
		return false;
	}

	@Override
	public void clear() {
	}
}
