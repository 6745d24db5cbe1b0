/*
 * Callbacks for ClassicPurchaseBusiness: the confirm, address-change and check-code results arrive
 * as ItemQueryTradeInfo, while the create-order result arrives as a plain Object.
 */
package com.taobao.business.purchase;

import com.taobao.business.purchase.dataobject.apidata.classicapidata.ItemQueryTradeInfo;

public interface ClassicPurchaseListener {
	/**
	 * 开始经典版交易确认的回调函数
	 */
	public void startPurchaseReceived(ItemQueryTradeInfo info);
	/**
	 * 更新校验码回调函数
	 */
	public void updateCheckCodeReceived(ItemQueryTradeInfo info);
	/**
	 * 支付确认结果
	 */
	public void payReceived(Object result);
	/**
	 * 修改地址后刷新页面
	 */
	public void changeDeliverInfoReceived(ItemQueryTradeInfo result);
}
