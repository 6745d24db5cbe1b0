/*
 * Fetches a client configuration document and maps its JSON keys onto a Config object. getApiUrl
 * builds a getTms request against the session's base URL and appends a fixed URL-encoded data
 * parameter naming the route. syncPaser reads each known key present in the reply into the
 * matching Config field. Keys that are absent leave Config's defaults in place. The public
 * constants name those JSON keys.
 */
package com.taobao.mtop.components.system.connectorhelper;

import android.taobao.connector.ConnectorHelper;
import android.taobao.util.PhoneInfo;
import android.taobao.util.StringEscapeUtil;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.domain.Config;
import com.taobao.mtop.components.system.util.TaoUrlConfig;
import com.taobao.mtop.components.util.TBResUtils;
import com.taobao.mtop.components.util.TaoApiRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * get config in [config]
 * 
 * @hide
 */
public class ConfigConnHelper implements ConnectorHelper
{
    /**
     * These are the JSON keys for per-carrier URLs, copied into URL_MOBILE, URL_UNICOM and
     * URL_TELCOM.
     */
    public static final String MOBILE = "cm";

    public static final String UNICOM = "uc";

    public static final String TELECOM = "ct";

    public static final String GOODSPID = "goodpid";

    public static final String SHOPSPID = "shoppid";

    public static final String PAY_FLOW = "payflow";

    public static final String RECOMMAND = "recommend";

    public static final String TBS_INTERVAL = "tbs_interval";

    public static final String LBS_INTERVAL = "lbs_interval";

    public static final String SMS_CHANNEL = "smschannel";

    public static final String TBS_SWITCHER = "tbs_switcher";

    public static final String LBS_SWITCHER = "lbs_switcher";

    public static final String TBS_UPSIZE = "tbs_upsize";

    /**
     * Holds the comma-joined list of the items passed to the constructor.
     */
    private StringBuffer items;

    private TBSessionData session;

    /**
     * Joins items with commas and no spaces: {"cm","uc"} gives "cm,uc", and an empty array gives
     * an empty buffer. A null array throws NullPointerException.
     */
    public ConfigConnHelper(TBSessionData session, String[] items)
    {
        this.session = session;
        this.items = new StringBuffer();
        for (int i = 0; i < items.length; i++)
        {
            // Skipping the separator at index 0 avoids a leading comma.
            if (i != 0)
            {
                this.items.append(",");
            }
            this.items.append(items[i]);
        }
    }

    @Override
    public String getApiUrl()
    {
        TaoApiRequest request = new TaoApiRequest(session.getAppKey(), session.getAppSecret(), session.getTtid(), null,
            null, "androidClient", PhoneInfo.a(session.getApplicationContext()), PhoneInfo.b(session
                    .getApplicationContext()));
        // The api string itself carries extra "&type=tms" and "&v=*" query text next to the api
        // name.
        request.api = "com.taobao.client.getTms&type=tms&v=*";

        // The appended data decodes to {"route":"rgn.mobile.twc-android-config"}, since %22 is the
        // URL-encoded double quote.
        return request.generalRequestUrl(TaoUrlConfig.getUrl(session, TBResUtils.getStringResId(session
                .getApplicationContext(), "api3_base_url")))
                + "&data={%22route%22:%22rgn.mobile.twc-android-config%22}";
    }

    @Override
    public Object syncPaser(byte[] data)
    {
        Config config = new Config();
        try
        {
            String returnString = new String(data, "UTF-8");
            // The whole body is parsed directly as one JSON object, without ApiResponse. A body
            // that is not an object throws JSONException, which is caught below, and the returned
            // Config keeps all its default fields.
            JSONObject jObject = new JSONObject(returnString);
            if (jObject.has(PAY_FLOW))
            {
                // getInt accepts a number or a numeric string and throws otherwise. Because keys
                // are read in this fixed order, a throw here or at any later key leaves every
                // field after it unset.
                config.pay_flow = jObject.getInt(PAY_FLOW);
            }
            if (jObject.has(MOBILE))
            {
                config.URL_MOBILE = StringEscapeUtil.a(jObject.getString(MOBILE));
            }
            if (jObject.has(UNICOM))
            {
                config.URL_UNICOM = StringEscapeUtil.a(jObject.getString(UNICOM));
            }
            if (jObject.has(TELECOM))
            {
                config.URL_TELCOM = StringEscapeUtil.a(jObject.getString(TELECOM));
            }
            if (jObject.has(GOODSPID))
            {
                config.GOODSPID = StringEscapeUtil.a(jObject.getString(GOODSPID));
            }
            if (jObject.has(SHOPSPID))
            {
                config.SHOPSPID = StringEscapeUtil.a(jObject.getString(SHOPSPID));
            }
            if (jObject.has(RECOMMAND))
            {
                // Sets true only when the value equals the string "1". Any other value, including
                // a JSON number, sets false, and an absent key leaves the default.
                if (jObject.get(RECOMMAND).equals("1"))
                {
                    config.recommand = true;
                }
                else
                {
                    config.recommand = false;
                }
            }

            if (jObject.has(TBS_INTERVAL))
            {
                config.TBS_INTERVAL = StringEscapeUtil.a(jObject.getString(TBS_INTERVAL));
            }

            if (jObject.has(LBS_INTERVAL))
            {
                config.LBS_INTERVAL = StringEscapeUtil.a(jObject.getString(LBS_INTERVAL));
            }

            if (jObject.has(TBS_SWITCHER))
            {
                config.TBS_SWITCHER = StringEscapeUtil.a(jObject.getString(TBS_SWITCHER));
            }

            if (jObject.has(LBS_SWITCHER))
            {
                config.LBS_SWITCHER = StringEscapeUtil.a(jObject.getString(LBS_SWITCHER));
            }

            if (jObject.has(TBS_UPSIZE))
            {
                config.TBS_UPSIZE = StringEscapeUtil.a(jObject.getString(TBS_UPSIZE));
            }

        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A Config is returned even when parsing fails, holding only the fields set before the
        // failure.
        return config;
    }

}
