/*
 * Signs a request by reading nine fixed keys out of the parameter map and passing them, in that
 * order, to SecretUtil.getSign.
 */
package android.taobao.tutil;

import com.taobao.mtop.components.util.SecretUtil;

import java.util.Map;

/**
 * 对请求参数表签名，算法同 SecretUtil.getSign
 */
public class TaoApiSign {

	public static String getSign(Map<String, String> params) {
		// A key missing from the map reaches getSign as null.
		return SecretUtil.getSign(params.get("appKey"), params.get("appSecret"), params.get("api"),
				params.get("v"), params.get("imei"), params.get("imsi"), params.get("data"), params.get("t"),
				params.get("ecode"));
	}
}
