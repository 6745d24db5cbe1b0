/*
 * Fetches a URL configuration document and registers its entries through TaoUrlConfig. getApiUrl
 * builds a getTms request with a fixed route, appends type=tms and percent-decodes the whole URL.
 * syncPaser parses the UTF-8 reply as a JSON object and, for ten fixed group keys, hands each
 * group to addItem, which calls TaoUrlConfig.addUrl once per name/value pair. Both parsers return
 * null, so the result takes effect only through those addUrl calls.
 */
package com.taobao.mtop.components.system.connectorhelper;

import android.net.Uri;
import android.taobao.connector.ConnectorHelper;
import android.taobao.util.MyUrlEncoder;
import android.taobao.util.PhoneInfo;
import android.util.Log;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.TaoUrlConfig;
import com.taobao.mtop.components.util.TBResUtils;
import com.taobao.mtop.components.util.TaoApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlConfigConnectorHelper implements ConnectorHelper {

    private TBSessionData session;

    public UrlConfigConnectorHelper(TBSessionData session) {
        this.session = session;
    }

    /**
     * Returns null; all parsing happens in syncPaser.
     */
    public Object asyncPaser(byte[] arg0) {
        return null;
    }

    /**
     * A null group, which optJSONObject gives for an absent or non-object key, is only logged;
     * names() returns null for an empty object, hence the null check in the loop.
     */
    private void addItem(JSONObject jo) {
        try {
            if (jo != null) {
                JSONArray jsonArry = jo.names();
                for (int i = 0; (jsonArry != null) && (i < jsonArry.length())
                        && (i < jo.length()); i++) {
                    // Each value is read with optString, so numbers or nested JSON are registered
                    // as text.
                    TaoUrlConfig.addUrl(
                            session,
                            (String) jsonArry.get(i),
                            jo.optString((String) jsonArry.get(i)));
                }
            } else {
                Log.i("tms-config", "have no!");
            }
        } catch (JSONException e) {
            // An exception stops the rest of this group only; syncPaser still processes the
            // following groups.
            e.printStackTrace();
        }
    }

    @Override
    public Object syncPaser(byte[] arg0) {
        try {
            String reponse = new String(arg0, "UTF-8");
            Log.v("UrlConfigConnectorHelper", "[Data] " + reponse);
            // A reply that is not a JSON object throws and is caught below, registering nothing; a
            // failure part way leaves earlier groups registered.
            JSONObject result = new JSONObject(reponse);

            // 登陆产品
            JSONObject jo = result.optJSONObject("toplogin");
            addItem(jo);
            // 订单相关
            jo = result.optJSONObject("order");
            addItem(jo);
            // 支付宝相关
            jo = result.optJSONObject("pay");
            addItem(jo);
            // 宝贝详情
            jo = result.optJSONObject("detail");
            addItem(jo);
            // 物流
            jo = result.optJSONObject("logistics");
            addItem(jo);
            // 搜索
            jo = result.optJSONObject("search");
            addItem(jo);
            // 交易搜索
            jo = result.optJSONObject("trade");
            addItem(jo);
            // 交易旺旺
            jo = result.optJSONObject("ww");
            addItem(jo);
            // 收藏
            jo = result.optJSONObject("favorite");
            addItem(jo);
            // 通用
            jo = result.optJSONObject("comm");
            addItem(jo);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    @Override
    public String getApiUrl() {
        // Unlike the login request, this one uses version "*" and passes no time value.
        TaoApiRequest request = new TaoApiRequest(session.getAppKey(),
                session.getAppSecret(),
                session.getTtid(),
                null,
                null,
                "*",
                PhoneInfo.a(session.getApplicationContext()),
                PhoneInfo.b(session.getApplicationContext()));
        request.api = "com.taobao.client.getTms";
        request.addDataParam("route", "rgn.mobile.mtop-component-urlconfig");
        String url = request.generalRequestUrl(TaoUrlConfig.getUrl(session, TBResUtils.getStringResId(session.getApplicationContext(), "api3_base_url")));
        Uri uri = Uri.parse(url);
        // type=tms is appended after generalRequestUrl has built the URL.
        uri = uri.buildUpon()
                .appendQueryParameter("type", MyUrlEncoder.a("tms", "UTF-8"))
                .build();
        url = uri.toString();
        // Decodes percent-escapes across the whole URL, including parameters encoded by
        // generalRequestUrl and appendQueryParameter, so "%2C" becomes ",".
        url = Uri.decode(url);
        return url;
    }
}
