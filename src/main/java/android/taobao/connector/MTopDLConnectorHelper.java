/*
 * Builds the request URL for an API call and turns the raw response bytes into an ApiResult.
 * getApiUrl rebuilds the shared TaoApiRequest from the API name, the version, an optional sid and
 * ecode, and the data params named by getParamKeys. Those params are read from the Parameter
 * stored by setParameter, so setParameter has to run first for them to be included. syncPaser
 * follows one of two parse paths, chosen by useResponseParser. One path uses ApiResponse plus the
 * parseJson hook, and the other binds the bytes with fastjson into getDataClass() and then calls
 * toApiResult. Empty input, any exception and a result that is not a BaseOutDo all give
 * ApiResult(-1000).
 */
package android.taobao.connector;

import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.BaseOutDo;
import org.garnevio.android.utils.StringUtils2;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MTopDLConnectorHelper implements DLConnectorHelper {
	protected String apiName;
	protected String version;
	protected boolean useResponseParser = false;
	/**
	 * One request object is reused by every getApiUrl call and cleared at the start of each build.
	 */
	protected TaoApiRequest request = new TaoApiRequest();
	protected Parameter parameter;

	/**
	 * 由子类返回需要加入请求的参数名
	 * 
	 * @return
	 */
	protected List<String> getParamKeys() {
		// A null return adds no data params, because getApiUrl skips its key loop when keys is
		// null.
		return null;
	}

	/**
	 * 由子类返回sid，为空时不加入请求
	 * 
	 * @return
	 */
	protected String getSessionId() {
		return null;
	}

	/**
	 * 由子类返回ecode，为空时不加入请求
	 * 
	 * @return
	 */
	protected String getEcode() {
		return null;
	}

	public String getApiUrl() {
		// Clearing first keeps the params of an earlier build out of this URL.
		request.clearParams();
		request.addParams("api", apiName);
		request.addParams("v", version);
		String sid = getSessionId();
		String ecode = getEcode();
		if (!StringUtils2.isEmpty(sid)) {
			request.addParams("sid", sid);
		}
		if (!StringUtils2.isEmpty(ecode)) {
			request.addParams("ecode", ecode);
		}

		if (parameter != null) {
			Map<String, String> params = parameter.getParams();
			if (params != null) {
				List<String> keys = getParamKeys();
				// Only keys that are both listed and present are added. For example, keys [a, b]
				// with params {a=1} add only a=1 as a data param.
				if (keys != null)
					for (String key : keys) {
						if (params.containsKey(key)) {
							request.addDataParam(key, params.get(key));
						}
					}
			}
		}
		return request.buildUrl(TaoApiRequest.baseUrl);
	}

	private Class<?> dataClass;

	public Class<?> getDataClass() {
		return dataClass;
	}

	protected Object parseJson(JSONObject jo) {
		return null;
	}

	public Object syncPaser(byte[] data) {
		// new String(byte[]) decodes with the platform default charset.
		String result = data != null ? new String(data) : null;
		TaoLog.debug("MTopDLConnectorHelper", "result : " + result);
		ApiResult apiResult;

		// Null or zero-length input is not parsed at all and goes straight to result code -1000.
		if (data == null || data.length == 0) {
			TaoLog.error("MTopDLConnectorHelper",
					"PARSE INPUT PARMA IS NULL OR LENGHT = 0");
			apiResult = new ApiResult(-1000);
		} else {
			try {
				if (useResponseParser) {
					ApiResponse apiRequest = new ApiResponse();
					apiRequest.parseResult(result);
					JSONObject jo = apiRequest.data;
					Object dataObject = parseJson(jo);
					apiResult = buildResult(apiRequest, dataObject);
				} else {
					Object o = null;
					Class<?> className = getDataClass();
					// When getDataClass() returns null, o stays null and toApiResult turns it into
					// a -1000 result.
					if (className != null)
						o = JSON.parseObject(data, className);

					apiResult = toApiResult(o);
				}
			} catch (Exception e) {
				TaoLog.error("MTopDLConnectorHelper", "PARSE EXCEPTION");
				apiResult = new ApiResult(-1000);
			}
		}
		return apiResult;
	}

	protected ApiResult toApiResult(Object o) {
		ApiResult apiResult;
		if (o == null || !(o instanceof BaseOutDo)) {
			TaoLog.error("MTopDLConnectorHelper", "PARSE INPUT PARMA IS NULL ");
			apiResult = new ApiResult(-1000);
		} else {
			BaseOutDo baseoutDo = (BaseOutDo) o;
			// The code starts at 200 and is lowered to -1000 below when ret is empty, while data
			// still holds the parsed object.
			apiResult = new ApiResult(200);
			apiResult.data = baseoutDo;
			String[] strs = baseoutDo.getRet();
			if (strs == null || strs.length <= 0) {
				TaoLog.error("MTopDLConnectorHelper",
						"PARSE RET IS NULL OR LENGTH IS ZERO ");
				apiResult.resultCode = -1000;
			} else {
				// errCode and errInfo come from ApiResponse.parseRet run over the ret strings.
				// resultCode stays 200.
				ApiResponse apiResposne = new ApiResponse();
				apiResposne.parseRet(strs);
				apiResult.errCode = apiResposne.errCode;
				apiResult.errInfo = apiResposne.errInfo;
			}
		}

		return apiResult;
	}

	protected ApiResult buildResult(ApiResponse apiRequest, Object dataObject) {
		// The result code is always 200 here, and any failure is carried only in errCode and
		// errInfo.
		ApiResult apiResult = new ApiResult(200);
		apiResult.data = dataObject;
		apiResult.errCode = apiRequest.errCode;
		apiResult.errInfo = apiRequest.errInfo;
		return apiResult;
	}

	@Override
	public void setParameter(Parameter parameter) {
		this.parameter = parameter;
	}
}
