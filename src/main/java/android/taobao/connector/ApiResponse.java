/*
 * Parses an MTOP JSON reply into public fields. parseResult reads ret and data, and parseRet takes
 * errCode, errInfo, resultCode and success from the first "code::message" entry.
 */
package android.taobao.connector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MTOP 应答 {"api":..,"v":..,"ret":["CODE::message"],"data":{..}}：CODE 为 SUCCESS 时成功
 */
public class ApiResponse {

	public boolean success;
	public String errCode;
	public String errInfo;
	public String resultCode;
	public JSONObject data;

	public ApiResponse parseResult(String response) {
		// Only success is reset. errCode, errInfo and resultCode keep earlier values on a reused
		// instance when no ret entry has "::".
		success = false;
		try {
			JSONObject json = new JSONObject(response);
			JSONArray ret = json.optJSONArray("ret");
			String[] rets = new String[ret != null ? ret.length() : 0];
			for (int i = 0; i < rets.length; i++) {
				rets[i] = ret.getString(i);
			}
			parseRet(rets);
			data = json.optJSONObject("data");
		} catch (JSONException e) {
			// Malformed JSON is reported as errCode "-1" with the parser message instead of being
			// thrown.
			errCode = "-1";
			errInfo = e.getMessage();
		}
		return this;
	}

	/** 取第一个含 "::" 的 ret 项，前半为 errCode，后半为 errInfo */
	public void parseRet(String[] ret) {
		for (String item : ret) {
			// Example: "FAIL_SYS::timeout" gives errCode FAIL_SYS, errInfo "timeout" and success
			// false.
			int split = item.indexOf("::");
			if (split >= 0) {
				errCode = item.substring(0, split);
				errInfo = item.substring(split + 2);
				resultCode = errCode;
				success = "SUCCESS".equals(errCode);
				return;
			}
		}
	}
}
