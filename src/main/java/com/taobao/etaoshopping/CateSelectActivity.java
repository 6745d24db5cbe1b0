/*
 * Runs a shop-search panel. Typing in the search box sends a suggestion request through the
 * SuggestBusiness provider, and that provider's ListDataLogic fills the bound ListRichView through
 * an AssocWordListAdapter. The activity is its own text watcher, click listener, item listener and
 * business listener, so every callback shares the edit box, clear icon and suggestion list fields.
 * A keyword entered with Enter, or a tapped suggestion, opens panel 4 with PARAM_KEYWORD. Each
 * category button opens panel 4 with a PARAM_CAT code, and the nearby button opens panel 5 with a
 * URL built from the current location. The clear icon's visibility also acts as the flag that
 * decides whether arriving results may be shown.
 */
package com.taobao.etaoshopping;

import android.content.Context;
import android.os.Bundle;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.listview.ListRichView;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.BusinessStateListener;
import android.taobao.dataservice.ListBusinessProvider;
import android.taobao.dataservice.ResultDataObject;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.garnevio.android.utils.StringUtils2;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.assocword.ui.AssocWordListAdapter;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.suggest.SuggestBusiness;
import com.taobao.etaoshopping.suggest.SuggestItem;
import com.taobao.etaoshopping.suggest.SuggestRequestHelper;
import com.taobao.statistic.TBS;
import com.taobao.statistic.CT;

public class CateSelectActivity extends BaseActivity implements
		BusinessStateListener, TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Runs each suggestion query and hands back rows by position in onItemClick; its data logic
	 * holds what the list view renders.
	 */
	private ListBusinessProvider businessProvider;
	private ListDataLogic dataLogic;
	private AssocWordListAdapter adapter;
	private EditText searchSuggestEdit;
	private ImageView searchSeggestDelete;
	private ListRichView suggestList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cateselect);
		init();
	}

	/**
	 * Must run after setContentView, because every lookup below reads the inflated layout.
	 */
	private void init() {
		searchSuggestEdit = (EditText) findViewById(R.id.search_edit);
		searchSeggestDelete = (ImageView) findViewById(R.id.search_clear);
		suggestList = (ListRichView) findViewById(R.id.searchsuggest_list);
		suggestList.enablePageIndexTip(false);

		// The data logic is given the adapter and this listener before the list binds to it, so
		// results from the first query already have an adapter and a listener.
		businessProvider = (ListBusinessProvider) this
				.getBusinessProvider(SuggestBusiness.class);
		adapter = new AssocWordListAdapter(TaoApplication.context,
				R.layout.assocwordlistitem);
		dataLogic = businessProvider.getDataLogic();
		dataLogic.setAdapter(adapter);
		dataLogic.setBusinessListener(this);
		suggestList.bindDataLogic(dataLogic);

		// Each keystroke reaches afterTextChanged, which starts a new suggestion query.
		searchSuggestEdit.addTextChangedListener(this);
		searchSeggestDelete.setOnClickListener(this);
		suggestList.setOnItemClickListener(this);

		// All of these buttons share onClick, which branches on the view id.
		findViewById(R.id.nearbybuy).setOnClickListener(this);
		findViewById(R.id.category_food).setOnClickListener(this);
		findViewById(R.id.category_xiuxian).setOnClickListener(this);
		findViewById(R.id.category_hotel).setOnClickListener(this);
		findViewById(R.id.category_chothes).setOnClickListener(this);
		findViewById(R.id.category_furniture).setOnClickListener(this);
		findViewById(R.id.category_market).setOnClickListener(this);
		findViewById(R.id.category_beauty).setOnClickListener(this);
		findViewById(R.id.category_family).setOnClickListener(this);
		findViewById(R.id.category_service).setOnClickListener(this);
		findViewById(R.id.category_jiadian).setOnClickListener(this);
		findViewById(R.id.category_more).setOnClickListener(this);
		findViewById(R.id.category_sport).setOnClickListener(this);

		searchSuggestEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Acts only on the Enter key-down event. A null event, as sent for editor actions
				// with no key press, is ignored, and so is the key-up.
				if (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					String key = searchSuggestEdit.getText().toString();
					// An empty box shows a toast instead of starting a search.
					if (!TextUtils.isEmpty(key)) {
						// 隐藏输入法
						InputMethodManager m = (InputMethodManager) searchSuggestEdit
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						// Closes the keyboard before switching panels, the same step onItemClick
						// takes.
						m.hideSoftInputFromWindow(
								searchSuggestEdit.getWindowToken(), 0);

						Bundle bundle = new Bundle();
						bundle.putString(SearchShopActivity.PARAM_KEYWORD, key);
						bundle.putString(SearchShopActivity.PARAM_TITLE, "搜索店铺");
						// Opens panel 4 with the typed keyword and a fixed title, the same
						// hand-off onItemClick uses for a tapped suggestion.
						PanelManager.getInstance().switchPanel2(4, bundle);
						TBS.Page.ctrlClicked(CT.Button, "keyword_click");
					} else {
						ToastUtil.showRightOrWrongToast(
								TaoApplication.context, "亲，请输入搜索关键字", false);
					}
				}

				// Returning false leaves the event unconsumed, even after a search has started.
				return false;
			}
		});
	}

	/**
	 * Consumes no keys at the panel level.
	 */
	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 34;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Hides the old suggestions on every edit, so a list from an earlier query stays out of
		// sight until onBusinessSuccess shows the new one.
		suggestList.setVisibility(View.INVISIBLE);

		// Non-empty text shows the clear icon and queries with the full current text. For example,
		// typing 'b' after 'a' sends 'ab', not 'b'. Empty text hides the icon and sends no
		// request, so the list stays hidden.
		if (!TextUtils.isEmpty(searchSuggestEdit.getText().toString())) {
			searchSeggestDelete.setVisibility(View.VISIBLE);
			Parameter parameter = new Parameter();
			parameter.putParam(SuggestRequestHelper.KEY, searchSuggestEdit
					.getText().toString());
			businessProvider.execute(parameter);
		} else {
			searchSeggestDelete.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onBusinessSuccess(
			Class<? extends BusinessProvider> businessProviderClass,
			ResultDataObject data, Object caller) {
		// Shows results only while the clear icon is visible, which means the box is non-empty. If
		// the user cleared the box before the reply came, the list stays hidden.
		if (searchSeggestDelete.getVisibility() == View.VISIBLE) {
			suggestList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A failed query leaves the list hidden, as afterTextChanged left it.
	 */
	@Override
	public void onBusinessFail(
			Class<? extends BusinessProvider> businessProviderClass,
			ResultDataObject data, Object caller) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Looks up the suggestion at the tapped position through the provider. A null item, or one
		// with an empty keyword, does nothing.
		SuggestItem item = (SuggestItem) businessProvider.getItem(arg2);

		if (item != null && !StringUtils2.isEmpty(item.keyword)) {
			// 隐藏输入法
			InputMethodManager m = (InputMethodManager) searchSuggestEdit
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(searchSuggestEdit.getWindowToken(), 0);

			Bundle bundle = new Bundle();
			bundle.putString(SearchShopActivity.PARAM_KEYWORD, item.keyword);
			bundle.putString(SearchShopActivity.PARAM_TITLE, "搜索店铺");
			PanelManager.getInstance().switchPanel2(4, bundle);
			TBS.Page.ctrlClicked(CT.Button, "keyword_click");
		}
	}

	@Override
	public void onClick(View v) {
		// One bundle is made per click and filled by whichever case matches; the clear case does
		// not use it.
		Bundle bundle = new Bundle();

		switch (v.getId()) {
		case R.id.search_clear:
			// Setting empty text fires afterTextChanged, which hides both the clear icon and the
			// list.
			searchSuggestEdit.setText("");
			break;
		case R.id.nearbybuy:
			// Both coordinates stay 0 when no location is known. Each axis is checked on its own,
			// and a NaN value falls back to the matching fallback getter. For example, a NaN
			// longitude with a valid latitude gives the fallback longitude and the real latitude.
			double x = 0, y = 0;
			if (LocationState.locationInfo != null) {
				if (Double.isNaN(LocationState.locationInfo.getLongitude())) {
					x = LocationState.locationInfo.getFallbackLongitude();
				} else {
					x = LocationState.locationInfo.getLongitude();
				}

				if (Double.isNaN(LocationState.locationInfo.getLatitude())) {
					y = LocationState.locationInfo.getFallbackLatitude();
				} else {
					y = LocationState.locationInfo.getLatitude();
				}
			}

			// The format arguments go latitude first, then longitude, into the nearby_url string
			// resource.
			bundle.putString(WebViewActivity.PARAM_URL,
					getString(R.string.nearby_url, y, x));
			PanelManager.getInstance().switchPanel2(5, bundle);
			TBS.Page.ctrlClicked(CT.Button, "nearbytaobao");
			break;
		case R.id.category_food:
			// Each category case logs its code, then opens panel 4 with that code as PARAM_CAT and
			// a fixed title.
			TBS.Adv.ctrlClicked(CT.Button, "cate_click", "10002");
			bundle.putString(SearchShopActivity.PARAM_CAT, "10002");
			bundle.putString(SearchShopActivity.PARAM_TITLE, "美食");
			PanelManager.getInstance().switchPanel2(4, bundle);
			break;
		case R.id.category_xiuxian:
			TBS.Adv.ctrlClicked(CT.Button, "cate_click", "10003");
			bundle.putString(SearchShopActivity.PARAM_CAT, "10003");
			bundle.putString(SearchShopActivity.PARAM_TITLE, "休闲");
			PanelManager.getInstance().switchPanel2(4, bundle);
			break;
		case R.id.category_service:
			TBS.Adv.ctrlClicked(CT.Button, "cate_click", "10005");
			bundle.putString(SearchShopActivity.PARAM_CAT, "10005");
			bundle.putString(SearchShopActivity.PARAM_TITLE, "生活服务");
			PanelManager.getInstance().switchPanel2(4, bundle);
			break;
		case R.id.category_beauty:
			TBS.Adv.ctrlClicked(CT.Button, "cate_click", "10006");
			bundle.putString(SearchShopActivity.PARAM_CAT, "10006");
			bundle.putString(SearchShopActivity.PARAM_TITLE, "丽人");
			PanelManager.getInstance().switchPanel2(4, bundle);
			break;
		case R.id.category_sport:
			TBS.Adv.ctrlClicked(CT.Button, "cate_click", "10004");
			bundle.putString(SearchShopActivity.PARAM_CAT, "10004");
			bundle.putString(SearchShopActivity.PARAM_TITLE, "运动");
			PanelManager.getInstance().switchPanel2(4, bundle);
			break;
		case R.id.category_chothes:
			TBS.Adv.ctrlClicked(CT.Button, "cate_click", "10007");
			bundle.putString(SearchShopActivity.PARAM_CAT, "10007");
			bundle.putString(SearchShopActivity.PARAM_TITLE, "服饰");
			PanelManager.getInstance().switchPanel2(4, bundle);
			break;
		case R.id.category_market:
			TBS.Adv.ctrlClicked(CT.Button, "cate_click", "10013");
			bundle.putString(SearchShopActivity.PARAM_CAT, "10013");
			bundle.putString(SearchShopActivity.PARAM_TITLE, "卖场");
			PanelManager.getInstance().switchPanel2(4, bundle);
			break;
		case R.id.category_jiadian:
			TBS.Adv.ctrlClicked(CT.Button, "cate_click", "10009");
			bundle.putString(SearchShopActivity.PARAM_CAT, "10009");
			bundle.putString(SearchShopActivity.PARAM_TITLE, "家电");
			PanelManager.getInstance().switchPanel2(4, bundle);
			break;
		case R.id.category_furniture:
			TBS.Adv.ctrlClicked(CT.Button, "cate_click", "10012");
			bundle.putString(SearchShopActivity.PARAM_CAT, "10012");
			bundle.putString(SearchShopActivity.PARAM_TITLE, "家居");
			PanelManager.getInstance().switchPanel2(4, bundle);
			break;
		case R.id.category_hotel:
			TBS.Adv.ctrlClicked(CT.Button, "cate_click", "10014");
			bundle.putString(SearchShopActivity.PARAM_CAT, "10014");
			bundle.putString(SearchShopActivity.PARAM_TITLE, "酒店");
			PanelManager.getInstance().switchPanel2(4, bundle);
			break;
		case R.id.category_family:
			TBS.Adv.ctrlClicked(CT.Button, "cate_click", "10008");
			bundle.putString(SearchShopActivity.PARAM_CAT, "10008");
			bundle.putString(SearchShopActivity.PARAM_TITLE, "亲子");
			PanelManager.getInstance().switchPanel2(4, bundle);
			break;
		case R.id.category_more:
			// Passes several codes joined by commas as a single PARAM_CAT value.
			bundle.putString(SearchShopActivity.PARAM_CAT,
					"10001,10004,10005,10013,13007,13006,13005,13002");
			bundle.putString(SearchShopActivity.PARAM_TITLE, "其他");
			PanelManager.getInstance().switchPanel2(4, bundle);
			break;
		}
	}
}
