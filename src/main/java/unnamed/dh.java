/*
 * Wraps an AuctionSearchProvider obtained from DataService. The constructor gives the provider's
 * data logic an AuctionListAdapter and binds it to the list view, so results from execute appear
 * in that list. The query method builds a fresh Parameter for each search, and the other methods
 * read counts and items from the provider or its data logic.
 */
package unnamed;

import android.app.Activity;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.StateListener;
import android.taobao.dataservice.DataService;
import android.taobao.listview.ListRichView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.auctionlist.ui.AuctionListAdapter;
import com.taobao.etaoshopping.auctionsearch.AuctionSearchProvider;

/**
 * 宝贝搜索：按关键词和位置搜索宝贝，结果列在给定的列表里
 */
public class dh {

	private final AuctionSearchProvider provider;

	/**
	 * The type argument is ignored, and each dh creates its own provider.
	 */
	public dh(Activity activity, ListRichView listView, StateListener listener, int type) {
		provider = (AuctionSearchProvider) DataService.getInstance().createProvider(AuctionSearchProvider.class, activity);
		provider.getDataLogic().setAdapter(new AuctionListAdapter(activity, R.layout.listauctionitem));
		listView.bindDataLogic(provider.getDataLogic(), listener);
	}

	/** 搜索：关键词，经度、纬度(都为 0 时不按距离)，城市 */
	public void a(String keyword, double lng, double lat, String city) {
		Parameter parameter = new Parameter();
		parameter.putParam("q", keyword);
		// Only a 0,0 pair skips the distance parameters. dist_x carries the latitude and dist_y
		// the longitude; for example, lng 120.1 and lat 30.2 give dist_x "30.2" and dist_y
		// "120.1".
		if (lng != 0 || lat != 0) {
			parameter.putParam("dist_x", String.valueOf(lat));
			parameter.putParam("dist_y", String.valueOf(lng));
		}
		// A null city leaves provcity out; an empty string is still sent.
		if (city != null) {
			parameter.putParam("provcity", city);
		}
		provider.execute(parameter);
	}

	/** 第 position 个宝贝 */
	public Object a(int position) {
		return provider.getItem(position);
	}

	/** 销毁 */
	public void a() {
		provider.reset();
	}

	/** 停止加载图片 */
	public void b() {
		provider.onStart();
	}

	/** 是否没有结果 */
	public boolean c() {
		return provider.getCount() == 0;
	}

	/** 结果总数 */
	public int d() {
		return provider.getDataLogic().getTotalCount();
	}

	/** 已加载的个数 */
	public int e() {
		return provider.getCount();
	}
}
