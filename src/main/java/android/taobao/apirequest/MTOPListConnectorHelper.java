/*
 * Turns a raw MTOP reply into an ApiResult. The bytes become a string, and ApiResponse splits out
 * the error code, the error info and the data object. Then the first array found in data is
 * converted with fastjson.
 */
package android.taobao.apirequest;

import android.taobao.connector.ApiResponse;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;

/**
 * 列表型 MTOP 应答的解析：data 中名为 listKey 的数组(为 null 时取 data 中第一个数组)，
 * 按 itemClass 转成列表(为 null 时为 JSON 对象)放入 ApiResult.data
 */
public class MTOPListConnectorHelper {

	private Class<?> itemClass;
	private String listKey;

	public MTOPListConnectorHelper(Class<?> itemClass, String listKey) {
		this.itemClass = itemClass;
		this.listKey = listKey;
	}

	public Object syncPaser(byte[] data) {
		// Missing or empty bytes give -1000 with no errCode or errInfo.
		if (data == null || data.length == 0) {
			return new ApiResult(-1000);
		}
		ApiResponse response = new ApiResponse().parseResult(new String(data));
		// Only two cases give -1000: no ret entry held "::" (errCode stays null), or the JSON
		// failed to parse ("-1"). Any parsed code gives 200.
		ApiResult result = new ApiResult(response.errCode == null || "-1".equals(response.errCode) ? -1000 : 200);
		result.errCode = response.errCode;
		result.errInfo = response.errInfo;
		if (response.data != null) {
			JSONArray list = listKey != null ? response.data.optJSONArray(listKey) : null;
			// If listKey is null or names no array, this scans the keys in JSONObject iteration
			// order until one holds an array.
			for (java.util.Iterator<String> keys = response.data.keys(); list == null && keys.hasNext();) {
				list = response.data.optJSONArray(keys.next());
			}
			if (list != null) {
				result.data = itemClass != null ? JSON.parseArray(list.toString(), itemClass) : JSON.parseArray(list.toString());
			}
		}
		return result;
	}
}
