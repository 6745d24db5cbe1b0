/*
 * Drives a cart checkout in two steps: startPurchaseR (or changeDeliverInfoR) stores the cart
 * query, builds an ApiConnector and runs a confirm request through SingleTask, keeping a
 * successful CartPurchaseData in mData; payR then turns mData into a create-order request on that
 * same connector. Each result is handed to PostUIThread.post and delivered to the
 * CartPurchaseListener, with the request type choosing the callback. The connector and mData
 * fields are shared between the public methods and the tasks, so payR only sends a request after a
 * confirm has succeeded.
 */
package com.taobao.business.purchase;

import android.app.Application;
import android.taobao.connector.ApiConnector;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.TaoLog;

import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartItemManifestPart;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartOrderManifestPart;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartOrderPostPart;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartPurchaseData;
import com.taobao.business.purchase.prodocol.CartCreateOrderConnectorHelper;
import com.taobao.business.purchase.prodocol.CartPurchaseConnectorHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 购物车交易确认页面
 * 
 */
public class CartPurchaseBusiness {
	/**
	 * Last confirm result whose error code was null; it stays null until a confirm succeeds and
	 * keeps its old value when a later confirm returns null or an error code.
	 */
	public CartPurchaseData mData;
	
	//数据实体中没有保存,需要业务中保存
	public String mCartids;
	/**
	 * Together with mSid and mCartids, changeDeliverInfoR replays these values so that a new
	 * address reuses the same cart query.
	 */
	public String mCartType;
	public String mAddressId;
	public String mSid;	
	
	private CartPurchaseListener listener;
	/**
	 * Every startPurchase creates this anew, and payR swaps its helper and reuses it, so it is
	 * null until the first confirm starts.
	 */
	private ApiConnector connector;
	/**
	 * These request types are passed to CartTradeConfirmThread; its switch handles only
	 * PURCHASE_RECEIVED and CHANGE_DELIVERINFO_RECEIVED, so any other value produces no callback.
	 */
	public static final int PURCHASE_RECEIVED = 1;
	public static final int CREATEORDER_RECEIVED = 2;
	public static final int CHANGE_DELIVERINFO_RECEIVED = 3;
	
	public DeliveryInfo info;
	private Application mContext;
	public CartPurchaseBusiness(Application context,CartPurchaseListener listener){
		this.listener = listener;
		mContext = context;
	}
	/**
	 * 开始购物车交易
	 * @param mLoginEcode 如果是登录了的状态，需要传递用户的ecode。如果没有登录，传递“null”
	 */
	public void startPurchaseR(String sid, String cartids, String cartType,
			String deliveryId,String mLoginEcode) {
		startPurchase(PURCHASE_RECEIVED, sid, cartids, cartType, deliveryId,mLoginEcode);

	}

	/**
	 * Records the query so changeDeliverInfoR can repeat it, then builds a fresh connector for
	 * this confirm request.
	 */
	private void startPurchase(int Type,String sid, String cartids, String cartType,
			String deliveryId,String mLoginEcode) {
		mSid = sid;
		mCartids = cartids;
		mCartType = cartType;
		mAddressId = deliveryId;
		CartPurchaseConnectorHelper helper = new CartPurchaseConnectorHelper(
				sid, cartids, deliveryId,cartType,mLoginEcode);
		connector = new ApiConnector(mContext, null, null, null);
		connector.setHelper(helper);
        new SingleTask(new CartTradeConfirmThread(Type), 1).start();
	}

	private class CartTradeConfirmThread implements Runnable {
		private int type;
		CartTradeConfirmThread(int type) {
			this.type = type;
		}

		public void run() {
			TaoLog.Logd("Taobao", "TradeConfirmThread::startConfirmThread");
			TaoLog.Loge("Taobao", "CartPurchaseBusiness:CartTradeConfirmThread:"
					+ Thread.currentThread().getId());
			// Blocking request; the listener receives the result as it is, even when it is null or
			// carries an error code, while mData changes only when the error code is null.
			final Object info = connector.syncConnect(null);
			if (info != null) {
				CartPurchaseData data = (CartPurchaseData) info;
				if (data.getErr_code() == null) {
					mData = (CartPurchaseData) data;
				}
			}
			// Picks the callback by type: PURCHASE_RECEIVED goes to startPurchaseReceived and
			// CHANGE_DELIVERINFO_RECEIVED to changeDeliverInfoReceived.
			PostUIThread.post(new Runnable() {
				public void run() {
					if (listener == null) {
						TaoLog.Loge("Taobao", "listener = null");
					} else {
						switch (type) {
						case PURCHASE_RECEIVED:
							listener.startPurchaseReceived(info);
							break;
						case CHANGE_DELIVERINFO_RECEIVED:
							listener.changeDeliverInfoReceived(info);
							break;
						}
					}
				}
			});
		}

	}
	
	/**
	 * 切换收货人地址
	 * @param info 代表了某个收货地址,如果为空,就切换到默认收货人地址
	 * @param mLoginEcode 如果是登录了的状态，需要传递用户的ecode。如果没有登录，传递“null”
	 */
	public void changeDeliverInfoR(DeliveryInfo info,String mLoginEcode){
		// Reissues the last confirm with only the address changed, using the sid, cart ids and
		// cart type saved by startPurchase.
		String deliverId = null;
		if(info!=null){
			deliverId = info.deliverId;
		}
		startPurchase(CHANGE_DELIVERINFO_RECEIVED, mSid, mCartids, mCartType, deliverId,mLoginEcode);
	}

	/**
	 * 生成订单版本
	 * @param annonyStr 匿名标示
	 */
	public void payR(String annonyStr,String sid,String encode) {
		
		// mData is assigned only inside the confirm task, after startPurchase has created the
		// connector, so a non-null mData means the connector reused below exists.
		if(mData != null){
			//获取购物车标示
			String cartIds =  mData.getManifestPart().getCartAllOrderHiddenData().getCartIds();
			
			//获取购物车OrderInfofString
			String orderInfoString =  mData.getManifestPart().getCartAllOrderHiddenData().getOrderInfoString();
			
			
			//收货地址
			String addressId = mData.getAddressPart().getDeliverId();
			// Flat map of per-order fields keyed by seller id and default post mode; for example,
			// seller 88 with default mode m1 gives the key 88:m1|post, which maps to the currently
			// chosen mode.
			Map<String,String> dynamicData = new HashMap<String,String>();
			for(int x = 0;x<mData.getCartOrderManifestPartList().length;x++){
				CartOrderManifestPart part = mData.getCartOrderManifestPartList()[x];
				
				//卖家Id
				String sellerID = part.getCartconfig().getId();
				CartOrderPostPart postPart = part.getCartOrderPostPart();
				// The current and default modes are looked up by index in the same post-info list;
				// the default mode goes into the key and the current mode becomes the value.
				String postMode = postPart.getOrderPostInfoPartList()[postPart.getCurrentPostIndex()].getMode();
				String defaulePostMode = postPart.getOrderPostInfoPartList()[postPart.getdefaultPostIndex()].getMode();
				//邮费算法
				dynamicData.put(String.format("%s:%s|post",sellerID,defaulePostMode), postMode);
				
				//统一订单标示
				dynamicData.put(String.format("%s:%s|seq",sellerID,defaulePostMode), part.getCartOrderLevelPart().getCartOrderHiddenData().getSeq());
				
				//是否匿名
				dynamicData.put(String.format("%s:%s|anony",sellerID,defaulePostMode), annonyStr);
				
				// Item hidden data and order dynamic data are merged with putAll, so a key
				// repeated across items or orders keeps the value written last.
				for(int i=0;i<part.getCartItemManifestPartList().length;i++){
					CartItemManifestPart.CartItemHiddenData hiddenData = part.getCartItemManifestPartList()[i].getCartItemHiddenData();
					if(hiddenData !=null){
						dynamicData.putAll(hiddenData.dataMap);
					}
				}
				//Order动态信息
				Map<String, String> orderProm = part.getCartOrderLevelPart().getCartOrderHiddenData().getDynamicHidden();
				if(orderProm != null){
					dynamicData.putAll(orderProm);
				}
			}
			// Outer shipping is always sent as "0" for cart orders.
			String outerShipping = "0";
			CartCreateOrderConnectorHelper helper = new CartCreateOrderConnectorHelper(sid,cartIds,addressId, orderInfoString, outerShipping,dynamicData,encode);
			// The create-order request reuses the confirm connector with a new helper; a later
			// startPurchase replaces that connector.
			connector.setHelper(helper);
			new SingleTask(new CreateOrderThread(), 1).start();
		}else{
			TaoLog.Loge("CartPurchaseBusiness","not call startPurchaseR() method frist or retrun error");
		}
	}
	private class CreateOrderThread implements Runnable {

		public void run() {
			TaoLog.Logd("Taobao", "CreateOrderThread::start Thread");

			final Object info = connector.syncConnect(null);
			PostUIThread.post(new Runnable() {
				public void run() {
					listener.payReceived(info);
				}
			});
		}
	}

}
