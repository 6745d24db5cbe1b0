/*
 * Collects request parameters into two maps, keeping sign input (params) apart from data fields
 * (dataParams), and gets the request sign by passing params to TaoApiSign. Credentials are held in
 * static fields that sInit sets for every instance at once.
 */
package android.taobao.apirequest;

import android.taobao.tutil.TaoApiSign;

import java.util.HashMap;
import java.util.Map;

class ApiUrlBuilder {

    private static String sTTID = null;
	private static String sIMEI = null;
	private static String sIMSI = null;
	private static String sAppKey = null;
	private static String sAppSecret = null;
	
	/**
	 * Input to getSign; protected so subclasses can read or fill it directly.
	 */
	protected HashMap<String, String> params;
	private HashMap<String, String> dataParams; 

	public ApiUrlBuilder() {
		params = new HashMap<String, String>();
		dataParams = new HashMap<String, String>();
	}

	/**
	 * Drops a pair if either part is null; a repeated key overwrites the earlier value.
	 */
	public void addParams(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}
	
	public void addDataParam(Map<String, String> data) {
	    if (data != null) {
            // Each entry is forwarded to the two-argument overload, so the same null filter
            // applies; a null map adds nothing.
            Object[] dataParams = data.entrySet().toArray();
            for (int i = 0; i < dataParams.length; i++) {
                addDataParam(((Map.Entry<String, String>) dataParams[i]).getKey(),
                        ((Map.Entry<String, String>) dataParams[i]).getValue());
            }
        }
    }

	public void addDataParam(String key, String value) {
		if (key != null && value != null) {
			dataParams.put(key, value);
		}
	}
	
	/**
	 * Static and shared by all builders; each call replaces every stored value, nulls included.
	 */
	public static void sInit(String ttid,String imei,String imsi,String key,String secret)
	{
		sTTID = ttid;
		sIMEI = imei;
		sIMSI = imsi;
		sAppKey = key;
		sAppSecret = secret;
	}

	/**
	 * baseUrl is not used; the sign is computed from the request params.
	 */
	public String getSign(String baseUrl) {
        String sign = TaoApiSign.getSign(params);
        return sign;
	}
}
