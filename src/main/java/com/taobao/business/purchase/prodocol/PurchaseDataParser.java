/*
 * Converts the data object of a trade-query reply into an ItemQueryTradeInfo, one section at a
 * time. parseData reads each top-level section as text and passes it to a matching parse method,
 * which builds its own JSONObject or JSONArray from that text. Plain sections are copied key by
 * key into string fields. List-style sections turn each array element into an IPurchaseDynamicData
 * through DynamicDataParseFactory. The parse methods throw JSONException, and parseData turns any
 * failure into a single error result.
 */
package com.taobao.business.purchase.prodocol;

import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ChildInfo_DeliverList;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ChildInfo_ExtInfo;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ChildInfo_Hidden;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ChildInfo_ItemInfo;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ChildInfo_PayInfo;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ChildInfo_PromInfo;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ChildInfo_VirtualInfo;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ItemQueryTradeInfo;
import com.taobao.business.purchase.dataobject.dynamicdata.DynamicDataParseFactory;
import com.taobao.business.purchase.dataobject.dynamicdata.IPurchaseDynamicData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 先从第1层解析出各个标签，然后把各个标签再送给别的类
 */
public class PurchaseDataParser {

    /**
     * This value goes into the same errCode field that PurchaseConnectorHelper fills with server
     * error codes, so a client-side parse failure appears as an error code.
     */
    public static final String JSON_PARSE_ERROR = "json_parse_error";

    /**
     * 解析接口返回的数据
     * 
     * @param jsonData data下的json
     */
    public ItemQueryTradeInfo parseData(JSONObject jsonData) {
        // Sections are optional: a missing key leaves the matching field unset. Null input throws
        // inside the try block and so yields the error result.
        ItemQueryTradeInfo info;
        try {
            info = new ItemQueryTradeInfo();
            JSONObject temp = jsonData;
            if (temp.has("needAddress")) {
                info.setNeedAddress(temp.getString("needAddress"));
            }
            if (temp.has("hidden")) {
                // The section is read as text, and parseHidden re-parses that text into its own
                // JSONObject.
                String childInfo_str = temp.getString("hidden");
                info.setHidden(parseHidden(childInfo_str));
            }
            if (temp.has("itemInfo")) {
                String childInfo_str = temp.getString("itemInfo");
                info.setItemInfo(parseItemfo(childInfo_str));
            }
            if (temp.has("deliverList")) {
                String childInfo_str = temp.getString("deliverList");
                info.setDeliverList(parseDeliverList(childInfo_str));
            }
            if (temp.has("payInfo")) {
                String childInfo_str = temp.getString("payInfo");
                info.setPayInfo(parsePayInfo(childInfo_str));
            }
            if (temp.has("promInfo")) {
                String childInfo_str = temp.getString("promInfo");
                info.setPromInfo(parsePromInfo(childInfo_str));
            }
            if (temp.has("extInfo")) {
                String childInfo_str = temp.getString("extInfo");
                info.setExtInfo(parseExtInfo(childInfo_str));
            }
            if (temp.has("virtualInfo")) {
                String childInfo_str = temp.getString("virtualInfo");
                info.setVirtualInfo(parseVirtualInfo(childInfo_str));
            }
        } catch (Exception e) {
            // Any failure in any section throws away the fields already parsed and returns a fresh
            // object whose only content is errCode JSON_PARSE_ERROR.
            info = new ItemQueryTradeInfo();
            info.setErrCode(JSON_PARSE_ERROR);
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 解析Hidden
     * 
     * @param jsonData Hidden下的json
     */
    public ChildInfo_Hidden parseHidden(String jsonData) throws JSONException {
        // Copies only the keys that are present, always as strings; a non-object input throws
        // JSONException, which reaches parseData.
        JSONObject temp = new JSONObject(jsonData);
        ChildInfo_Hidden hidden = new ChildInfo_Hidden();
        if (temp.has("insureData"))
            hidden.setInsureData(temp.getString("insureData"));
        if (temp.has("itemId"))
            hidden.setItemId(temp.getString("itemId"));
        if (temp.has("outOrderId"))
            hidden.setOutOrderId(temp.getString("outOrderId"));
        if (temp.has("quantity"))
            hidden.setQuantity(temp.getString("quantity"));
        if (temp.has("skuId"))
            hidden.setSkuId(temp.getString("skuId"));
        return hidden;
    }

    /**
     * 解析ItemInfo
     * 
     * @param jsonData ItemInfo下的json
     */
    public ChildInfo_ItemInfo parseItemfo(String jsonData) throws JSONException {
        // Works in the same key-by-key way as parseHidden: absent keys stay unset, and values are
        // read with getString.
        JSONObject temp = new JSONObject(jsonData);
        ChildInfo_ItemInfo itemInfo = new ChildInfo_ItemInfo();
        if (temp.has("picUrl"))
            itemInfo.setPicUrl(temp.getString("picUrl"));
        if (temp.has("price"))
            itemInfo.setPrice(temp.getString("price"));
        if (temp.has("promPrice"))
            itemInfo.setPromPrice(temp.getString("promPrice"));
        if (temp.has("quantity"))
            itemInfo.setQuantity(temp.getString("quantity"));
        if (temp.has("skuDesc"))
            itemInfo.setSkuDesc(temp.getString("skuDesc"));
        if (temp.has("title"))
            itemInfo.setTitle(temp.getString("title"));
        return itemInfo;
    }

    /**
     * 解析deliverList
     * 
     * @param jsonData deliverList下的json
     */
    public ChildInfo_DeliverList[] parseDeliverList(String jsonData) throws JSONException {
        // The output array has the same length and order as the JSON array, so [] gives a
        // zero-length array; an element that is not an object throws JSONException.
        JSONArray json = new JSONArray(jsonData);
        int length = json.length();
        ChildInfo_DeliverList[] deliverList = new ChildInfo_DeliverList[length];
        for (int i = 0; i < length; i++) {
            ChildInfo_DeliverList item = new ChildInfo_DeliverList();
            JSONObject temp = json.getJSONObject(i);
            // An entry without an address key leaves the item's address unset rather than holding
            // an empty DeliveryInfo.
            if (temp.has("address")) {
                DeliveryInfo address = new DeliveryInfo();
                JSONObject addrJson = temp.getJSONObject("address");
                if (addrJson.has("addressDetail"))
                    address.setAddressDetail(addrJson.getString("addressDetail"));
                if (addrJson.has("area"))
                    address.setArea(addrJson.getString("area"));
                if (addrJson.has("city"))
                    address.setCity(addrJson.getString("city"));
                if (addrJson.has("deliverId"))
                    address.setDeliverId(addrJson.getString("deliverId"));
                if (addrJson.has("fullName"))
                    address.setFullName(addrJson.getString("fullName"));
                if (addrJson.has("mobile"))
                    address.setMobile(addrJson.getString("mobile"));
                if (addrJson.has("province"))
                    address.setProvince(addrJson.getString("province"));
                item.setAddress(address);
            }
            // Postage options keep their JSON order. For example, two entries such as express and
            // EMS become a Postage[2] with index 0 for express.
            if (temp.has("postage")) {
                JSONArray postageArray = temp.getJSONArray("postage");
                int lengthPostage = postageArray.length();
                ChildInfo_DeliverList.Postage[] postage = new ChildInfo_DeliverList.Postage[lengthPostage];
                for (int x = 0; x < lengthPostage; x++) {
                    JSONObject postageJson = postageArray.getJSONObject(x);
                    ChildInfo_DeliverList.Postage postItem = new ChildInfo_DeliverList.Postage();
                    if (postageJson.has("desc"))
                        postItem.setDesc(postageJson.getString("desc"));
                    if (postageJson.has("price"))
                        postItem.setPrice(postageJson.getString("price"));
                    if (postageJson.has("shipping"))
                        postItem.setShipping(postageJson.getString("shipping"));
                    // Each slot is filled with a new object even when none of desc, price or
                    // shipping is present.
                    postage[x] = postItem;
                }
                item.setPostage(postage);
            }
            deliverList[i] = item;
        }
        return deliverList;
        
    }

    /**
     * 解析payInfo
     * 
     * @param jsonData payInfo下的json
     */
    public ChildInfo_PayInfo parsePayInfo(String jsonData) throws JSONException {
        // Each array element must be an object. Elements map one-to-one, by index, to the results
        // of DynamicDataParseFactory.
        ChildInfo_PayInfo payInfo = new ChildInfo_PayInfo();
        JSONArray temp = new JSONArray(jsonData);
        int length = temp.length();
        IPurchaseDynamicData[] dataArray = new IPurchaseDynamicData[length];
        for (int i=0; i<length ;i++){
            // The factory decides which IPurchaseDynamicData type each element becomes, so support
            // for a new element type is added there, not here.
            dataArray[i] = DynamicDataParseFactory.parse(temp.getJSONObject(i));
        }
        payInfo.setData(dataArray);
        return payInfo;
        
    }

    /**
     * 解析promInfo
     * 
     * @param jsonData promInfo下的json
     */
    public ChildInfo_PromInfo parsePromInfo(String jsonData) throws JSONException {
        // Works in the same way as parsePayInfo, wrapping the array in a ChildInfo_PromInfo.
        ChildInfo_PromInfo promInfoArray = new ChildInfo_PromInfo();
        JSONArray temp = new JSONArray(jsonData);
        int length = temp.length();
            IPurchaseDynamicData[] dataArray = new IPurchaseDynamicData[length];
            for (int i = 0; i < length; i++) {
            dataArray[i] = DynamicDataParseFactory.parse(temp.getJSONObject(i));
            }
        promInfoArray.setData(dataArray);
        return promInfoArray;
    }

    /**
     * 解析extInfo
     * 
     * @param jsonData extInfo下的json
     */
    public ChildInfo_ExtInfo parseExtInfo(String jsonData) throws JSONException {
        // Unlike the other list sections, extInfo is an object: checkCode is a plain string, and
        // the dynamic entries sit under its ext array.
        ChildInfo_ExtInfo extInfo = new ChildInfo_ExtInfo();
        JSONObject temp = new JSONObject(jsonData);
        if (temp.has("checkCode"))
            extInfo.setCheckCode(temp.getString("checkCode"));
        // Without an ext key, the object is returned with only checkCode, if present, and ext left
        // unset.
        if (temp.has("ext")) {
            JSONArray arrTemp = temp.getJSONArray("ext");
            int length = arrTemp.length();
            IPurchaseDynamicData[] dataArray = new IPurchaseDynamicData[length];
            for (int i = 0; i < length; i++) {
                JSONObject arrItem = arrTemp.getJSONObject(i);                
                    dataArray[i] = DynamicDataParseFactory.parse(arrItem);
                }
            extInfo.setExt(dataArray);
            return extInfo;
        }
        return extInfo;
    }

    /**
     * 解析virtual
     * 
     * @param jsonData virtual下的json
     */
    public ChildInfo_VirtualInfo parseVirtualInfo(String jsonData) throws JSONException {
        // Only the top-level array elements are passed to the factory, so any nesting inside an
        // element is left for the factory to handle.
        ChildInfo_VirtualInfo virtualInfoArray = new ChildInfo_VirtualInfo();
        JSONArray temp = new JSONArray(jsonData);
        int length = temp.length();
        IPurchaseDynamicData[] dataArray = new IPurchaseDynamicData[length];
        for (int i = 0; i < length; i++) {
            dataArray[i] = DynamicDataParseFactory.parse(temp.getJSONObject(i));
        }
        virtualInfoArray.setData(dataArray);
        return virtualInfoArray;
    }

}
