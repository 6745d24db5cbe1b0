/*
 * Runs a single-item purchase flow: startPurchaseR stores the item, sku, quantity, address and
 * tgKey, builds a query map and runs a confirm request through SingleTask on purchaseConnector.
 * changeDeliverInfoR and updateCheckCodeR repeat that query from the stored fields. payR sends a
 * create-order request built from a PayInfo on a separate orderConnector. Each blocking result is
 * handed to PostUIThread.post and delivered to the ClassicPurchaseListener. purchaseConnector
 * exists only after startPurchase, so startPurchase must run before updateCheckCodeR.
 */
package com.taobao.business.purchase;

import android.app.Application;
import android.taobao.connector.ApiConnector;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.TaoLog;

import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ItemQueryTradeInfo;
import com.taobao.business.purchase.prodocol.ClassicCreateOrderConnectorHelper;
import com.taobao.business.purchase.prodocol.PurchaseConnectorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 经典版的交易相关功能
 * 
 */
public class ClassicPurchaseBusiness {

	public String mSid;
	public String mItemId;
	public String mSkuId;
	public String mQuantity;
	public String mAddressId;
	public String mOldQuantity;
	public String mTgKey;
	public ItemQueryTradeInfo mItemQueryTradeInfo;
	private ClassicPurchaseListener listener;
	private ApiConnector orderConnector;
	private ApiConnector purchaseConnector;
	public static final int PURCHASE_RECEIVED = 1;
	public static final int CREATEORDER_RECEIVED = 2;
	public static final int CHECKCODE_RECEIVED = 3;
	/**
	 * These type values select the callback in TradeConfirmThread; CHECKCODE_RECEIVED and
	 * CREATEORDER_RECEIVED are not handled there.
	 */
	protected static final int CHANGE_DELIVERINFO_RECEIVED = 4;
	private Application mContext;
	public DeliveryInfo info;
	/**
	 * The whole order input is passed to ClassicCreateOrderConnectorHelper; every field starts
	 * null except dynamicInfoList, which starts empty.
	 */
	public static class PayInfo {
		public String itemId = null;
		public String outOrderId = null;
		public String quantity = null;
		public String skuId = null;
		public String addressId = null;
		public String shipping = null;
		public String checkCode = null;
		public String jhsKey = null;
		public List<DynamicInfo> dynamicInfoList = new ArrayList<DynamicInfo>();
	}
	
	/**
	 * Holds one extra key/value pair collected in PayInfo.dynamicInfoList.
	 */
	public static class DynamicInfo {
		public String key;
		public String value;
	}
	/**
	 * 
	 * @param context
	 * @param listener ClassicPurchaseListener的实现
	 */
	public ClassicPurchaseBusiness(Application context, ClassicPurchaseListener listener) {
		this.listener = listener;
		mContext = context;
	}
	
	/**
	 * 更新校验码
	 */
	public void updateCheckCodeR() {
		// Repeats the stored query with includeCheckCode set to true; unlike startPurchase, it
		// adds neither tgKey nor ecode.
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("sid", mSid);
		temp.put("itemId", mItemId);
		temp.put("skuId", mSkuId);
		temp.put("quantity", mQuantity);
		temp.put("address", mAddressId);
		temp.put("includeCheckCode", "true");

		PurchaseConnectorHelper helper = new PurchaseConnectorHelper(temp);

		// Reuses the connector built by the last startPurchase, so that call must come first.
		purchaseConnector.setHelper(helper);
		new SingleTask(new GetCheckCodeThread(), 1).start();
	}

	private class GetCheckCodeThread implements Runnable {

		public void run() {
			TaoLog.Logd("Taobao", "GetCheckCodeThread::startConfirmThread");

			// The result is cast to ItemQueryTradeInfo and passed to updateCheckCodeReceived even
			// when it is null.
			final ItemQueryTradeInfo info = (ItemQueryTradeInfo) purchaseConnector.syncConnect(null);
			PostUIThread.post(new Runnable() {
				public void run() {
					listener.updateCheckCodeReceived(info);
				}
			});
		}
	}

	/**
	 * 通过商品ID、商品属性ID、商品购买数量、收货地址ID和登录用户的Ecode 来进行交易确认
	 */
	public void startPurchaseR(String sid, String itemid, String skuid, String tgKey,String quantity,
			String addressId,String ecode) {
		startPurchase(PURCHASE_RECEIVED, sid, itemid, skuid,tgKey, quantity, addressId,ecode);
	}

	private void startPurchase(int type, String sid, String itemid, String skuid,String tgKey,
			String quantity, String addressId , String ecode) {
		TaoLog.Loge("Taobao",
				"[startPurchase]: " + Thread.currentThread().getId());
		mItemId = itemid;
		mSkuId = skuid;
		mSid = sid;
		mQuantity = quantity;
		mAddressId = addressId;
		mTgKey = tgKey;
		// Request parameters for PurchaseConnectorHelper; tgKey is added only when it is non-null,
		// while ecode is put even when it is null.
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("sid", sid);
		temp.put("itemId", itemid);
		temp.put("skuId", skuid);
		temp.put("quantity", quantity);
		temp.put("address", mAddressId);
		if(mTgKey != null){
			temp.put("tgKey", mTgKey);
		}
		temp.put("ecode",ecode);

		PurchaseConnectorHelper helper = new PurchaseConnectorHelper(temp);
		// Each confirm gets a new connector; orderConnector is kept separate, so payR never
		// replaces this one.
		purchaseConnector = new ApiConnector(mContext, "anclient", null, null);
		purchaseConnector.setHelper(helper);
		new SingleTask(new TradeConfirmThread(type), 1).start();
		TaoLog.Loge("TAG", "startPurchase");
	}

	private class TradeConfirmThread implements Runnable {
		private int type;

		public TradeConfirmThread(int type) {
			this.type = type;
		}

		public void run() {
			TaoLog.Logd("Taobao", "TradeConfirmThread::startConfirmThread");
			TaoLog.Loge("Taobao",
					"ClassicPurchaseBusiness:startConfirmThread:"
							+ Thread.currentThread().getId());
			// The result is cast to ItemQueryTradeInfo and passed on even when it is null.
			final ItemQueryTradeInfo info = (ItemQueryTradeInfo) purchaseConnector.syncConnect(null);
			PostUIThread.post(new Runnable() {
				public void run() {
					// PURCHASE_RECEIVED goes to startPurchaseReceived and
					// CHANGE_DELIVERINFO_RECEIVED to changeDeliverInfoReceived; any other type
					// gets no callback.
					switch (type) {
					case PURCHASE_RECEIVED:
						listener.startPurchaseReceived(info);
						break;
					case CHANGE_DELIVERINFO_RECEIVED:
						listener.changeDeliverInfoReceived(info);
						break;
					}
				}
			});

			TaoLog.Logd("Taobao", "startConfirmThread end");
		}
	}

	/**
	 * 选择收货地址
	 * @param deliveryInfo 代表了某个收货地址,如果为空,就切换到默认收货人地址
	 */
	public void changeDeliverInfoR(DeliveryInfo deliveryInfo ,String ecode){
		String mDeliverInfoId = null;
		if(deliveryInfo != null){
			mDeliverInfoId = deliveryInfo.deliverId;
		}
		// Reissues the confirm with the stored item fields and the new address id; the id is null
		// when no DeliveryInfo was given.
		startPurchase(CHANGE_DELIVERINFO_RECEIVED,mSid , mItemId , mSkuId, mTgKey,mQuantity, mDeliverInfoId ,ecode);
	}

	/**
	 * 生成订单
	 */
	public void payR(PayInfo payInfo , String sid,String mEncoder) {
		ClassicCreateOrderConnectorHelper helper = new ClassicCreateOrderConnectorHelper(payInfo,sid,mEncoder);
		// A separate connector, so an order request leaves purchaseConnector in place for
		// updateCheckCodeR.
		orderConnector = new ApiConnector(mContext, "anclient", null, null);
		orderConnector.setHelper(helper);

		new SingleTask(new CreateOrderThread(), 1).start();
	}

	private class CreateOrderThread implements Runnable {

		public void run() {
			TaoLog.Logd("Taobao", "CreateOrderThread::startConfirmThread");

			final Object info = orderConnector.syncConnect(null);
			PostUIThread.post(new Runnable() {
				public void run() {
					listener.payReceived(info);
				}
			});
		}
	}

}
