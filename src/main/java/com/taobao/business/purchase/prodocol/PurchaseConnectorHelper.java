/*
 * Builds the request URL for the trade query and turns the raw reply bytes into an
 * ItemQueryTradeInfo. The caller supplies a parameter map, optionally adds entries with addValue,
 * then calls getApiUrl, whose output reflects the map's contents at that moment. syncPaser decodes
 * the reply bytes as UTF-8 and hands the payload's data object to PurchaseDataParser. A result
 * carrying an error code marks a server error or a parse error, while null marks empty input or
 * any other failure.
 */
package com.taobao.business.purchase.prodocol;

import android.taobao.connector.ApiResponse;
import android.taobao.connector.ConnectorHelper;
import android.taobao.tutil.TaoApiRequest;

import com.taobao.business.common.Constants;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ItemQueryTradeInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class PurchaseConnectorHelper implements ConnectorHelper {

    /**
     * Public and not final, so assigning it changes the base used by every later getApiUrl call in
     * the process.
     */
    public static String baseurl = Constants.Api3BaseUrl;
    
    /**
     * These constants are the map keys that getApiUrl reads, and the same strings become the
     * parameter names in the URL.
     */
    public static final String SID = "sid";
    public static final String ECODE = "ecode";
    public static final String ADDRESS = "address";
    public static final String INCLUDEDELIVER = "includeDeliver";
    public static final String INCLUDECHECKCODE = "includeCheckCode";
    public static final String ITEMID = "itemId";
    public static final String QUANTITY = "quantity";
    public static final String SKUID = "skuId";
    public static final String TGKEY = "tgKey";

    /**
     * This field holds the caller's map itself, not a copy, so changes made by addValue and by the
     * caller are visible to each other.
     */
    private Map<String, Object> param; 

    public PurchaseConnectorHelper(Map<String, Object> data) {
        param = data;
    }

    /**
     * Writes into the shared map, and an existing key is overwritten; it must be called before
     * getApiUrl to take effect.
     */
    public void addValue(String key, String value) {
        param.put(key, value);
    }

    /**
     * Every value read here is cast to String, so a non-String value stored under one of these
     * keys throws ClassCastException.
     */
    @Override
    public String getApiUrl() {
      TaoApiRequest request = new TaoApiRequest();
        // The "v" parameter is passed with a null value; whatever TaoApiRequest does with null
        // decides how it appears in the URL.
        request.addParams("v", null);
        request.addParams("api", "mtop.trade.queryTradeBuy");
        // sid is added as a data parameter even when it is absent, in which case the value passed
        // is null.
        request.addDataParam(SID, (String) param.get(SID));
        String temp = (String) param.get(ECODE);
        // ecode goes in as a plain URL parameter rather than a data parameter, and it is left out
        // when null or "".
        if(!isEmpty(temp)) request.addParams(ECODE, temp);
        temp = (String) param.get(ADDRESS);
        // The remaining keys are checked only against null, so an empty string is still sent; for
        // example, quantity "" produces an empty quantity entry.
        if(temp != null) request.addDataParam(ADDRESS, (String)temp);
        temp = (String) param.get(INCLUDEDELIVER);
        if(temp != null) request.addDataParam(INCLUDEDELIVER, (String)temp);
        temp = (String) param.get(INCLUDECHECKCODE);
        if(temp != null) request.addDataParam(INCLUDECHECKCODE, (String)temp);
        temp = (String) param.get(ITEMID);
        if(temp != null) request.addDataParam(ITEMID, (String)temp);
        temp = (String) param.get(QUANTITY);
        if(temp != null) request.addDataParam(QUANTITY, (String)temp);
        temp = (String) param.get(SKUID);
        if(temp != null) request.addDataParam(SKUID, (String)temp);
        temp = (String) param.get(TGKEY);
        // tgKey is URL-decoded before it is added, so "a%2Bb" becomes "a+b" and "a+b" becomes "a
        // b".
        if(temp != null) {
            try {
                temp = URLDecoder.decode(temp, "UTF-8");
                request.addDataParam(TGKEY,temp);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return request.buildUrl(baseurl);
            }
        }

        return request.buildUrl(baseurl);
    }

    /**
     * The result is null, a parsed ItemQueryTradeInfo, or an ItemQueryTradeInfo carrying only
     * error fields.
     */
    @Override
    public Object syncPaser(byte[] all) {
        ItemQueryTradeInfo result;
        // Null input returns null without attempting to parse.
        if (all == null) {
            result = null;
        } else {
            try {
                ApiResponse response = new ApiResponse();
                // The bytes are decoded as UTF-8 before the reply envelope is parsed.
                String str = new String(all,"UTF-8");
                // On success, only the data object reaches PurchaseDataParser; that parser catches
                // its own errors and reports them as JSON_PARSE_ERROR rather than throwing.
                if (response.parseResult(str).success) {
                    JSONObject param = response.data;
                    PurchaseDataParser parser = new PurchaseDataParser();
                    result = parser.parseData(param);
                } else {
                    // A failed reply that still has an error code returns at once with errCode and
                    // errInfo set; a failed reply without one falls through to null.
                    if(response.errCode != null)
                    {
                        result = new ItemQueryTradeInfo();
                        result.setErrCode(response.errCode);
                        result.setErrInfo(response.errInfo);
                        return result;
                    }
                    result = null;

                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    /**
     * Returns true only for null or the exact empty string; " " and any non-String object return
     * false.
     */
    public static Boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        } else if (object instanceof String) {
            if (((String) object).equals("")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取字符串
     * 
     * @return sting 字符串
     */
    public String getString() {
        // Returns a fixed reply in the same envelope shape that syncPaser reads (api, v, ret,
        // data), with a data object containing every section that PurchaseDataParser handles.
        return "{\"api\":\"mtop.trade.queryTradeBuy\",\"v\":\"androidClient\",\"ret\":[\"SUCCESS::接口调用成功\"],\"data\":{\"needAddress\":\"true\",\"payInfo\":[{\"feature\":{\"group\":\"payWay\"},\"key\":\"helpPay\",\"name\":\"朋友代付\",\"type\":\"checkButton\",\"value\":\"1\"},{\"feature\":{\"group\":\"payWay\"},\"key\":\"securityPay\",\"name\":\"安全支付\",\"type\":\"checkButton\",\"value\":\"1\"}],\"hidden\":{\"skuId\":\"3876198852\",\"insureData\":\"b_16967492986,50,900,584805198,302C021474CAEBE2F960538946FDBBC5737478367723645102144F5201E087FB7E9FD48431A4371E8431A437274F1D85D1C3C28431A437\",\"quantity\":\"1\",\"itemId\":\"5525584734\",\"outOrderId\":\"b_16967492986\"},\"extInfo\":{\"ext\":[{\"key\":\"annoy\",\"name\":\"匿名购买\",\"type\":\"checkButton\",\"value\":\"aa\"},{\"key\":\"memo\",\"name\":\"给卖家留言\",\"placeholder\":\"选填，可以写您对商品的特殊要求，如：颜色\",\"type\":\"input\"},{\"key\":\"liketype\",\"name\":\"请选择喜欢的类型\",\"type\":\"checkbox\",\"cell\":[{\"name\":\"女装\",\"type\":\"cell\",\"value\":\"1\"},{\"name\":\"男装!\",\"type\":\"cell\",\"value\":\"2\"}]},{\"key\":\"radioliketype\",\"name\":\"请选择喜欢的类型\",\"type\":\"radio\",\"cell\":[{\"name\":\"男性\",\"type\":\"cell\",\"value\":\"1\"},{\"name\":\"女性\",\"type\":\"cell\",\"value\":\"2\"}]}]},\"itemInfo\":{\"picUrl\":\"http://q.i03.wimg.taobao.com/bao/uploaded/i4/T15NG3XfBgXXb.2tHX_114616.jpg\",\"price\":\"98.00\",\"promPrice\":\"97.26\",\"quantity\":\"1\",\"skuDesc\":\"颜色分类:肉粉色;尺码:XXL\",\"title\":\"随意美妙OSA春夏装新款女装韩版大码宽松打底衫短袖T恤女T00401\"},\"promInfo\":[{\"feature\":{\"price\":\"-0.74\",\"checked\":\"checked\"},\"key\":\"point\",\"name\":\"可用74积分抵用0.74元\",\"type\":\"checkButton\",\"value\":\"74\"},{\"feature\":{\"price\":\"+0.50\"},\"key\":\"insure\",\"name\":\"购买退货运费险0.50元\",\"type\":\"checkButton\",\"value\":\"1\"}],\"virtualInfo\":[{\"name\":\"使用方式\",\"nextMeta\":[{\"key\":\"toWho\",\"value\":\"1\",\"name\":\"自己用\",\"nextMeta\":[{\"name\":\"使用方式2\",\"type\":\"cascade\",\"nextMeta\":[{\"key\":\"toWho\",\"value\":\"1\",\"name\":\"自己用\",\"nextMeta\":[{\"key\":\"receiveMobile\",\"name\":\"手机号码：\",\"type\":\"input\",\"validator\":[{\"regexp\":\"^(13|15|14|18)([0-9]{9})$\",\"type\":\"regexValid\"}]},{\"key\":\"receiveMobile2\",\"name\":\"确认您的号码：\",\"type\":\"input\",\"validator\":[{\"equalTo\":\"receiveMobile\",\"type\":\"compareValid\"}]}],\"type\":\"cascade\"},{\"key\":\"toWho\",\"value\":\"2\",\"name\":\"送朋友\",\"nextMeta\":[{\"key\":\"receiveMobile\",\"name\":\"朋友手机号码：\",\"type\":\"input\",\"validator\":[{\"regexp\":\"^(13|15|14|18)([0-9]{9})$\",\"type\":\"regexValid\"}]},{\"key\":\"receiveMobile2\",\"name\":\"确认朋友手机号码：\",\"type\":\"input\",\"validator\":[{\"equalTo\":\"receiveMobile\",\"type\":\"compareValid\"}]},{\"key\":\"yourNick\",\"name\":\"您的姓名或昵称：\",\"type\":\"input\",\"validator\":[{\"required\":\"true\",\"type\":\"requiredValid\"}]},{\"cell\":[{\"name\":\"祝你心想事成,万事顺意!\",\"type\":\"cell\",\"value\":\"1\"},{\"name\":\"祝你生日快乐!\",\"type\":\"cell\",\"value\":\"2\"}],\"key\":\"bless\",\"name\":\"祝福语：\",\"type\":\"select\"}],\"type\":\"cascade\"}]},{\"key\":\"receiveMobile\",\"name\":\"手机号码：\",\"type\":\"input\",\"validator\":[{\"regexp\":\"^(13|15|14|18)([0-9]{9})$\",\"type\":\"regexValid\"}]},{\"key\":\"receiveMobile2\",\"name\":\"确认您的号码：\",\"type\":\"input\",\"validator\":[{\"equalTo\":\"receiveMobile\",\"type\":\"compareValid\"}]}],\"type\":\"cascade\"},{\"key\":\"toWho\",\"value\":\"2\",\"name\":\"送朋友\",\"nextMeta\":[{\"key\":\"receiveMobile\",\"name\":\"朋友手机号码：\",\"type\":\"input\",\"validator\":[{\"regexp\":\"^(13|15|14|18)([0-9]{9})$\",\"type\":\"regexValid\"}]},{\"key\":\"receiveMobile2\",\"name\":\"确认朋友手机号码：\",\"type\":\"input\",\"validator\":[{\"equalTo\":\"receiveMobile\",\"type\":\"compareValid\"}]},{\"key\":\"yourNick\",\"name\":\"您的姓名或昵称：\",\"type\":\"input\",\"validator\":[{\"required\":\"true\",\"type\":\"requiredValid\"}]},{\"cell\":[{\"name\":\"祝你心想事成,万事顺意!\",\"type\":\"cell\",\"value\":\"1\"},{\"name\":\"祝你生日快乐!\",\"type\":\"cell\",\"value\":\"2\"}],\"key\":\"bless\",\"name\":\"祝福语：\",\"type\":\"select\"}],\"type\":\"cascade\"}],\"type\":\"cascade\"}],\"deliverList\":[{\"address\":{\"addressDetail\":\"示例市示例路1号示例大厦1楼\",\"area\":\"西湖区\",\"city\":\"杭州市\",\"deliverId\":\"449201407\",\"fullName\":\"张示例\",\"mobile\":\"13800000000\",\"province\":\"浙江省\"},\"postage\":[{\"desc\":\"快递\",\"price\":\"10.0\",\"shipping\":\"-4\"},{\"desc\":\"EMS\",\"price\":\"20.0\",\"shipping\":\"-7\"}]}]}}";
    }

}
