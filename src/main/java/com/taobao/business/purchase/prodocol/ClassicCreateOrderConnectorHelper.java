/*
 * Builds the URL that creates a single-item order and parses the reply into OrderInfo. Request
 * values come from a PayInfo supplied at construction, together with the session id and an ecode
 * value. getApiUrl copies whichever PayInfo fields are set into data parameters. syncPaser copies
 * each expected key from a successful reply only when present, so missing keys leave OrderInfo
 * fields unset rather than failing. On an error reply it stores and logs the server's code and
 * message.
 */
package com.taobao.business.purchase.prodocol;

import android.taobao.connector.ApiResponse;
import android.taobao.connector.ConnectorHelper;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.TaoLog;

import com.taobao.business.common.Constants;
import com.taobao.business.purchase.ClassicPurchaseBusiness;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.OrderInfo;

import org.json.JSONObject;

/**
 * 创建经典订单
 */
public class ClassicCreateOrderConnectorHelper implements ConnectorHelper{
	public static String baseurl=Constants.Api3BaseUrl;
	public final static String SID="sid";
	public final static String ITEMID="itemId";
	public final static String QUANTITY="quantity";
	public final static String TTID="ttid";
	public final static String POINT="point";
	public final static String ANONY="anony";
	public final static String TKS="tks";
	public final static String JHSKEY="jhsKey";
	public final static String OUTORDERID="outOrderId";
	public final static String ADDRESSID="addressId";
	public final static String MEMO="memo";
	public final static String SHIPPING="shipping";
	public final static String SKUID="skuId";
	public final static String CHECKCODE="checkCode";
	//优惠投放
	public final static String UMPITEMPROMID="umpItemPromId";
	//抵用卷投放
	public final static String UMPSHOPPROMID="umpShopPromId";
	//保价
	public final static String SECURITYPAY="securityPay";
	//代付
	public final static String HELPPAY="helpPay";
	private ClassicPurchaseBusiness.PayInfo payInfo;
	private String sid;
    private String mEncoder;

	public ClassicCreateOrderConnectorHelper(ClassicPurchaseBusiness.PayInfo payinfo,String sid,String encode){
		this.payInfo=payinfo;
		this.sid=sid;
		mEncoder = encode;
	}
	@Override
	public String getApiUrl() {
		
		
		TaoApiRequest request= new TaoApiRequest();
		// The version is sent as the literal "*".
		request.addParams("v", "*");
		request.addParams("api", "mtop.trade.createTradeOrder");
		if(!isEmpty(mEncoder))
		  request.addParams("ecode", mEncoder);
    	// With a null payInfo even sid is left out, and the URL carries only v, api and ecode.
    	if(payInfo!=null){
    		request.addDataParam(SID, sid);
    	    request.addDataParam(ITEMID, payInfo.itemId);
    	    request.addDataParam(OUTORDERID, payInfo.outOrderId);
		    request.addDataParam(QUANTITY, payInfo.quantity);
            // ttid is a fixed literal, not a value taken from payInfo.
            request.addDataParam(TTID, "taobaoandroidttidkey");
          // Shipping is sent only together with an address id. With no address id neither is sent,
          // even if shipping is set.
          if(payInfo.addressId!=null){
		     request.addDataParam(SHIPPING, payInfo.shipping);
		     request.addDataParam(ADDRESSID, payInfo.addressId);
          }
          if(payInfo.skuId!=null){
        	  request.addDataParam(SKUID, payInfo.skuId);
          }
          if(payInfo.jhsKey!=null){
        	  request.addDataParam(JHSKEY, payInfo.jhsKey);
          }
          if(payInfo.checkCode!=null){
        	  request.addDataParam(CHECKCODE, payInfo.checkCode);
          }
          // Each dynamic entry becomes its own data parameter named by its key, added in list
          // order after the fixed parameters. Entries with a null key are skipped, while a null
          // value is still passed through.
          if(payInfo.dynamicInfoList!=null){
        	  int size=payInfo.dynamicInfoList.size();
        	  for(int x=0;x<size;x++){
        		  ClassicPurchaseBusiness.DynamicInfo dynamicInfo=payInfo.dynamicInfoList.get(x);
        		  if(dynamicInfo.key!=null){
        			  request.addDataParam(dynamicInfo.key, dynamicInfo.value);
        		  }
        	  }
        	  
          }
		 
		}
    	return request.buildUrl(baseurl);
	}
	
	/**
	 * True for null or an empty string. Any other object counts as non-empty.
	 */
	public static Boolean isEmpty(Object object){
		if(object==null)
			return true;
		if((object instanceof String)&&(((String)object).equals("")))
			return true;
		return false;
}

	@Override
	public Object syncPaser(byte[] all) {
		if(all==null) return null;
		OrderInfo result=null;
		try{
			ApiResponse apiresult = new ApiResponse();
			String string = new String(all,"UTF-8");
			if(apiresult.parseResult(string).success){
				JSONObject json = apiresult.data;
				result=new OrderInfo();
				// Every field in the reply is optional. Absent keys leave the OrderInfo field null
				// instead of throwing.
				if(json.has("buyerNumId")){
				  result.setBuyerNumId(json.getString("buyerNumId"));
				}
				if(json.has("nextUrl")){
				  result.setNextUrl(json.getString("nextUrl"));
				}
				if(json.has("alipayOrderId")){
				  result.setAlipayOrderId(json.getString("alipayOrderId"));
				}
				if(json.has("bizOrderId")){
				   result.setBizOrderId(json.getString("bizOrderId"));
				}
				if(json.has("secrityPay")){
				  result.setSecrityPay(json.getString("secrityPay"));
				}
			}else{
				result=new OrderInfo();
				result.setErr_Code(apiresult.errCode);
				result.setErr_Str(apiresult.errInfo);
				// The error text is also logged under the Taobao tag.
				TaoLog.Logd("Taobao", "classicCreateOrder"+apiresult.errInfo);
			}
		}catch(Exception e){
			e.printStackTrace();
			// Null is kept for null bytes or an exception, which keeps it distinct from a server
			// error.
			result=null;
		}
		return result;
	}

}
