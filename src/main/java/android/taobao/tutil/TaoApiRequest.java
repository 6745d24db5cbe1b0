/*
 * Extends ApiRequest with process-wide static credentials and a separate map of data parameters.
 * Callers fill URL parameters through addParams and data parameters through addDataParam. Building
 * the URL then adds the static ttid, imei, imsi and the device id, and packs the data map into a
 * JSON "data" field. A request is signed when the base URL contains signUrlPart or the caller asks
 * for it; the app secret is added for signing and removed before the final URL is assembled.
 */
package android.taobao.tutil;

import android.taobao.apirequest.IEcodeProvider;
import android.taobao.connector.ApiRequest;
import android.taobao.deviceid.DeviceIdManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 所有api请求都添加了这个类的静态的参数。
 *
 */
public class TaoApiRequest extends ApiRequest {

    // api必须要添加的参数
	private  static String ttid;
	/**
	 * These statics are shared by every instance, so setting them affects all later requests.
	 */
	private  static String imei;
    private static String imsi;
	private static String appKey;
	private static String appSecret;


	protected HashMap<String, String>dataParams = new HashMap<String, String>();

	/**
	 *
	 * @param params
	 *            包含待添加参数的对象
	 */
	public void addParams(Map<String, String> params) {
		// A null map is ignored; each entry goes through addParam, so its null handling is
		// ApiRequest's.
		if (params != null) {
			Object[] array = params.entrySet().toArray();
			for (int i = 0; i < array.length; i++) {
				addParam(((Map.Entry<String, String>) array[i]).getKey(),
						((Map.Entry<String, String>) array[i]).getValue());
			}
		}
	}


	public void addParams(String key, String value) {
		addParam(key, value);
	}

	/**
	 * 这个方法添加请求参数（放入data字段中）
	 *
	 * @param params
	 */
	public void addDataParam(Map<String, String> params) {
		if (params != null) {
			Object[] array = params.entrySet().toArray();
			for (int i = 0; i < array.length; i++) {
				addDataParam(((Map.Entry<String, String>) array[i]).getKey(),
						((Map.Entry<String, String>) array[i]).getValue());
			}
		}
	}

	/**
	 * 这个方法添加请求参数（放入data字段中）
	 *
	 * @param key
	 * @param value
	 */
	public void addDataParam(String key, String value) {
		// A null key or value is dropped without error; a repeated key overwrites the earlier
		// value.
		if (key != null && value != null) {
			dataParams.put(key, value);
		}
	}

	/**
	 * 这个方法清楚所有的参数
	 */
	public void clearParams() {
		urlParams.clear();
		dataParams.clear();
	}

	/**
	 * 这个方法构建请求的url
	 * @param baseUrl
	 */
	@Override
	public String buildUrl(final String baseUrl){
        return buildSignedUrl(baseUrl,false);
	}

    /**
     * 构建url ,加入sign参数
     * @param baseUrl
     * @param isSign
     * @return url
     */
	public String buildSignedUrl(final String baseUrl,final boolean isSign) {

        //添加api必须的参数
		addParam("ttid", ttid);
		addParam("imei", imei);
        addParam("imsi", imsi);
        // The device id is looked up twice and only added when it is non-null.
        if(DeviceIdManager.getInstance().getDeviceId()!=null){
            addParam("device_id", DeviceIdManager.getInstance().getDeviceId());
        }


        // The "data" field is only added when at least one data parameter exists, e.g. {"id":"5"}
        // becomes data={"id":"5"}.
        if(dataParams.size()>0){
            packData();
        }

		if (baseUrl.contains(signUrlPart) || isSign){
            Date date = new Date();
            long t = date.getTime() / 1000; // request time
            // A caller-supplied "t" is kept rather than replaced.
            if(!urlParams.containsKey("t"))
                addParam("t", String.valueOf(date.getTime()));
            //加入sign向进行签名
            addParam("appKey", appKey);
            addParam("appSecret", appSecret);
            // The sign is generated while appKey and appSecret are still among the parameters, so
            // both take part in it.
            String sign = generateSign(baseUrl);
            super.addParam("sign", sign);
        }

		// Removing appSecret after signing keeps it out of the built URL.
		if (urlParams.containsKey("appSecret"))
			urlParams.remove("appSecret");

        if(!urlParams.containsKey("v")){
            // The version parameter defaults to "*" only when the caller set none.
            urlParams.put("v","*"); // 版本号，传*
        }
        if(urlParams.containsKey("ecode")){
            urlParams.remove("ecode");
        }
		return super.buildUrl(baseUrl);
	}

    // 将data参数转成JSON放入data字段
    protected void packData(){
        // Serializes the whole data map into one JSON object string.
        JSONObject jso = new JSONObject(dataParams);
        String jsoStr = jso.toString();
        super.addParam("data", jsoStr);
    }

    public static String signUrlPart = "api3.do";
    public static String baseUrl;
    public static IEcodeProvider ecodeProvider;

}
