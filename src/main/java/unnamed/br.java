/*
 * Keeps the auction and coupon favourites as JSON array strings in SharedPreferences. Every read
 * parses the stored string again, so counts and item lists always match the latest commit. remove
 * parses the array, drops one entry and writes the whole array back. A missing or unparsable value
 * reads as an empty array.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.etaoshopping.TaoApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本机的宝贝和优惠收藏：SharedPreferences "collect" 的 "auctions" 和 "coupons"，各是一个 JSON 数组，
 * 每项 {nid, picId, title, price, type, largePicId, validTime}
 */
public class br {

	static final String AUCTIONS = "auctions";
	static final String COUPONS = "coupons";

	private static br instance;
	private final SharedPreferences preferences;

	private br(Context context) {
		preferences = context.getSharedPreferences("collect", Context.MODE_PRIVATE);
	}

	public static synchronized br a() {
		if (instance == null) {
			// The single instance is built lazily from TaoApplication.context, so that context
			// must be set before the first call.
			instance = new br(TaoApplication.context);
		}
		return instance;
	}

	/** 收藏的宝贝数 */
	public int e() {
		return array(AUCTIONS).length();
	}

	/** 收藏的优惠数 */
	public int f() {
		return array(COUPONS).length();
	}

	synchronized CollectItem[] items(String kind) {
		JSONArray array = array(kind);
		CollectItem[] items = new CollectItem[array.length()];
		for (int i = 0; i < items.length; i++) {
			JSONObject json = array.optJSONObject(i);
			items[i] = new CollectItem();
			// optString yields "" for a missing key, so every Info field is non-null.
			items[i].info.nid = json.optString("nid");
			items[i].info.picId = json.optString("picId");
			items[i].info.title = json.optString("title");
			items[i].info.price = json.optString("price");
			items[i].info.type = json.optString("type");
			items[i].info.largePicId = json.optString("largePicId");
			items[i].info.validTime = json.optString("validTime");
		}
		return items;
	}

	synchronized void remove(String kind, int index) {
		JSONArray array = array(kind);
		// In Android's org.json an index past the end removes nothing, and the unchanged array is
		// written back.
		array.remove(index);
		// commit writes synchronously, so a count read right after this already sees the change.
		preferences.edit().putString(kind, array.toString()).commit();
	}

	private synchronized JSONArray array(String kind) {
		try {
			return new JSONArray(preferences.getString(kind, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}
}
