/*
 * Robolectric tests of ApiConnector against a local TaobaoServer built with port 0. Before each
 * test a fresh server starts and TaoApiRequest.baseUrl is pointed at its api url. call() builds a
 * helper for one api, gives it three fixed parameters unless a raw body is passed, and returns the
 * ApiResult from request. The tests cover a parsed success, an error reported by the server, the
 * -1000 code once the server is stopped, and a multipart POST that must give the same id as the
 * GET.
 */
package android.taobao.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.taobao.apirequest.ApiResult;
import android.taobao.datalogic.Parameter;
import android.taobao.tutil.TaoApiRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TaobaoServer;

@RunWith(RobolectricTestRunner.class)
public class ApiConnectorTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private TaobaoServer server;

	/** the SDK's MTOP helper, asking the device-id api */
	private static class DeviceIdHelper extends MTopDLConnectorHelper {
		DeviceIdHelper(String api) {
			apiName = api;
			version = "1.0";
			useResponseParser = true;
		}

		@Override
		protected List<String> getParamKeys() {
			// These are the keys call() fills, so a GET carries c0, c1 and c2.
			return Arrays.asList("c0", "c1", "c2");
		}

		@Override
		protected Object parseJson(JSONObject jo) {
			// optString with a null fallback gives null rather than an empty string when device_id
			// is absent.
			return jo.optString("device_id", null);
		}
	}

	@Before
	public void startServer() throws Exception {
		server = new TaobaoServer(0);
		TaoApiRequest.baseUrl = server.apiUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * A null body means a GET that carries the three parameters; with a body the Parameter stays
	 * empty, so the fields reach the server only through the POST data.
	 */
	private ApiResult call(String api, byte[] body, Map<String, String> headers) {
		DeviceIdHelper helper = new DeviceIdHelper(api);
		Parameter parameter = new Parameter();
		if (body == null) {
			parameter.putParam("c0", "robo");
			parameter.putParam("c1", "phone");
			parameter.putParam("c2", "860000000000001");
		}
		helper.setParameter(parameter);
		ApiConnector connector = new ApiConnector(context, null, null, null);
		connector.a(helper);
		return (ApiResult) connector.request(body, headers, 1);
	}

	@Test
	public void signedGetReturnsTheParsedDataOrTheFailure() {
		ApiResult first = call("mtop.sys.createDeviceId", null, null);
		assertEquals(200, first.resultCode);
		assertEquals("SUCCESS", first.errCode);
		assertTrue(((String) first.data).length() > 0);
		// Asserts that the server returns the same id for the same three parameters.
		assertEquals(first.data, call("mtop.sys.createDeviceId", null, null).data);

		ApiResult failed = call("mtop.no.such.api", null, null);
		assertEquals("FAIL_SYS_API_NOT_FOUNDED", failed.errCode);
		assertEquals("API not found: mtop.no.such.api", failed.errInfo);
		assertNull(failed.data);

		// With nothing listening, the request fails at the connection and the connector is
		// expected to report -1000.
		server.stop();
		assertEquals(-1000, call("mtop.sys.createDeviceId", null, null).resultCode);
	}

	@Test
	public void postBodyReachesTheServer() throws Exception {
		Object byGet = call("mtop.sys.createDeviceId", null, null).data;
		// Hand-built multipart body whose boundary must match the Content-Type header below; its
		// data part carries the same JSON as the GET parameters.
		String body = "--android_BOUNDARY\r\nContent-Disposition: form-data; name=\"data\"\r\n\r\n"
				+ "{\"c0\":\"robo\",\"c1\":\"phone\",\"c2\":\"860000000000001\"}\r\n--android_BOUNDARY--\r\n";
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "multipart/form-data; boundary=android_BOUNDARY");
		ApiResult byPost = call("mtop.sys.createDeviceId", body.getBytes("UTF-8"), headers);
		assertEquals("SUCCESS", byPost.errCode);
		// Equal ids show that the POST body was read as the same three fields.
		assertEquals(byGet, byPost.data);
	}
}
