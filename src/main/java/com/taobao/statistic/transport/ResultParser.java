package com.taobao.statistic.transport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result parser.
 *
 */
public class ResultParser {
	/**
	 * Test the result is successful or not.
	 * @param result
	 * 	The result JSON.
	 * @return
	 * 	True while the result is successful.
	 */
	public static boolean isSuccess(String result) {
		boolean success = false;
		
		// Parse the json.
		try {
			JSONObject obj = new JSONObject(result);
			JSONArray ret = obj.getJSONArray("ret");
			int len = ret.length();
			for(int i = 0; i < len; i++) {
				String item = ret.getString(i);
				// Only the first "ret" entry containing "::" decides. "SUCCESS::ok" gives true.
				int pos = item.indexOf("::");
				if(pos >= 0){
					String code = item.substring(0, pos);
					if("SUCCESS".equals(code)) {
						success = true;
					}
					break;
				}
			}
		}
		catch(JSONException e) {
			// Malformed JSON or a missing "ret" array yields false.
			e.printStackTrace();
		}
		
		return success;
	}
}
