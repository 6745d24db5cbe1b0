/*
 * Builds the URL that asks the server for order-confirmation data for a set of carts, and converts
 * the response into CartPurchaseData. The constructor stores the session id, the comma-joined cart
 * ids, an optional address id and an ecode value used by getApiUrl. syncPaser passes a successful
 * payload to CartPurchaseDataParser and otherwise records the error code and message.
 */
package com.taobao.business.purchase.prodocol;

import android.taobao.connector.ApiResponse;
import android.taobao.connector.ConnectorHelper;
import android.taobao.tutil.TaoApiRequest;

import com.taobao.business.common.Constants;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartPurchaseData;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartPurchaseDataParser;

public class CartPurchaseConnectorHelper implements ConnectorHelper {

	public static String baseurl = Constants.Api3BaseUrl;
	public final static String SID ="sid";
	public final static String CARTIDS = "cartIds";
	public final static String ADDRESSID ="addressId"; 
	public final static String CARTTYPE ="cartType"; 
	private String mSid;  //用访问的sid
	private String mCartids; //几个购物车id用逗号合成的字符串
	private String mAddressId;  //收货地址id
	private String mEcode;
	private String mCartType;
	
	
	/**
	 * 购物车购买前请求连接构建
	 * @param sid
	 * @param cartids 几个购物车id用逗号合成的字符串
	 * @param addressid 收货地址id
	 */
	public CartPurchaseConnectorHelper(String sid,String cartids,String addressid,String cartType,String encode){
		mSid = sid;
		mCartids = cartids;
		mAddressId = addressid;
		mCartType = cartType;
		mEcode = encode;
	}
	
	public String getApiUrl() {
		TaoApiRequest request= new TaoApiRequest();
		request.addParams("v", "3.0");
		request.addParams("api", "com.taobao.mtop.cart.buildConfirmOrderInfo");
		request.addDataParam(SID, mSid);
		// ecode is an outer parameter, added only when non-empty.
		if(!isEmpty(mEcode)){
			request.addParams("ecode", mEcode);
		}
		request.addDataParam(CARTIDS, mCartids);
		// Only a null address id is left out; an empty string is still sent.
		if(mAddressId != null){
			request.addDataParam(ADDRESSID, mAddressId);
		}
		
		return request.buildUrl(baseurl);
	}
    /**
     * Same rule as the other helpers: null or "" counts as empty, and anything else does not.
     */
    public static Boolean isEmpty(Object object){
			if(object==null)
				return true;
			if((object instanceof String)&&(((String)object).equals("")))
				return true;
			return false;
}
	public Object syncPaser(byte[] all) {
		if(all==null) return null;
		CartPurchaseData result=null;
		try{
			ApiResponse apiresult = new ApiResponse();
			String string = new String(all,"UTF-8");
			if(apiresult.parseResult(string).success){
				// Reading the payload is left to CartPurchaseDataParser. If it throws, the catch
				// returns null.
				result=CartPurchaseDataParser.parse(apiresult.data);
			}else{
				// Error responses still produce an object, so a caller can tell a server error
				// (error fields set) from unreadable bytes (null).
				result=new CartPurchaseData();
				result.setErr_code(apiresult.errCode);
				result.setErr_info(apiresult.errInfo);
			}
		}catch(Exception e){
			e.printStackTrace();
			result=null;
		}
		return result;
	}

}
