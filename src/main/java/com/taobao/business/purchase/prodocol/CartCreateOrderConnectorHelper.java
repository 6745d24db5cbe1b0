/*
 * Builds the request URL that creates an order from cart items and turns the response bytes into a
 * CartOrderInfo. The constructor's values are read only in getApiUrl, and syncPaser does not use
 * them. A parsed result carries either the order ids or the server's error code and message. Null
 * means the bytes were null or could not be read.
 */
package com.taobao.business.purchase.prodocol;

import android.taobao.connector.ApiResponse;
import android.taobao.connector.ConnectorHelper;
import android.taobao.tutil.TaoApiRequest;

import com.taobao.business.common.Constants;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartOrderInfo;

import java.util.Map;

import org.json.JSONObject;

public class CartCreateOrderConnectorHelper implements ConnectorHelper{

	/**
	 * Public and non-final, so reassigning it changes the endpoint for every later getApiUrl call
	 * on any instance.
	 */
	public static String baseurl=Constants.Api3BaseUrl;
	public final static String SID ="sid";
	public final static String CARTIDS ="cartIds";
	public final static String ADDRESSID ="addressId";
	public final static String CARTTYPE ="cartType";
	public final static String ORDERINFOSTRING ="orderInfoString";
	private String sid;
    private String cartIds;
    private String addressId;
    private String orderInfoString;
    private String cartType;
    private String mLoginEncode;
    private Map<String,String> dynamicData;
    
    /**
     * data holds extra data parameters, which are added as a whole map after the fixed ones.
     * loginEncode is sent as ecode only when it is non-empty.
     */
    public CartCreateOrderConnectorHelper(String sid,String cartIds,String addressId,String orderinfo,String carttype,Map<String,String>data,String loginEncode){
    	this.sid=sid;
    	this.cartIds=cartIds;
    	this.addressId= addressId;
    	this.orderInfoString=orderinfo;
    	this.cartType=carttype;
    	this.dynamicData=data;
    	mLoginEncode = loginEncode;
    }   
	public String getApiUrl() {
		TaoApiRequest request= new TaoApiRequest();
		request.addParams("v", "2.0");
		request.addParams("api", "com.taobao.mtop.cart.createCartOrder");
		
		// ecode goes into the outer parameters, not the data parameters, and is left out when null
		// or empty.
		if(!isEmpty(mLoginEncode))
			request.addParams("ecode", mLoginEncode);
		
    	request.addDataParam(SID, sid);
    	request.addDataParam(CARTIDS, cartIds);
    	request.addDataParam(ADDRESSID, addressId);
    	request.addDataParam(ORDERINFOSTRING, orderInfoString);
    	request.addDataParam(CARTTYPE, cartType);
    	request.addDataParam(dynamicData);
		return request.buildUrl(baseurl);
	}
	
	 /**
	  * True for null or an empty string. Any other object, including a whitespace string, counts
	  * as non-empty.
	  */
	 public static Boolean isEmpty(Object object){
			if(object==null)
				return true;
			if((object instanceof String) &&(((String)object).equals("")))
				return true;
			return false;
}
	public Object syncPaser(byte[] all) {
		if(all==null) return null;
		CartOrderInfo oder=null;
		try{
			ApiResponse result = new ApiResponse();
			String stringData = new String(all,"UTF-8");
			// On success the ids are read from the nested orderIds object. A missing orderIds,
			// alipayOrderIds or bizOrderIds throws JSONException, and the catch turns the whole
			// result into null.
			if(result.parseResult(stringData).success){
				JSONObject json = result.data;
				json = json.getJSONObject("orderIds");
				oder=new CartOrderInfo();
				oder.setAlipayOrderIds(json.getString("alipayOrderIds"));
				oder.setBizOrderIds(json.getString("bizOrderIds"));
				
			}else{
				// On failure, an otherwise empty CartOrderInfo carries the server's error code and
				// text.
				oder=new CartOrderInfo();
				oder.setErrCode(result.errCode);
				oder.setErrInfo(result.errInfo);
			}
		
		}catch(Exception e){
			e.printStackTrace();
			// Any exception, including an unsupported encoding or a malformed response, gives
			// null.
			oder=null;
		}
		return oder;
	}

}
