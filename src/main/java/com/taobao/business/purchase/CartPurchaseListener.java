package com.taobao.business.purchase;

/**
 * 购物车交易回调函数
 */
public interface CartPurchaseListener {
	/**
	 * 开始购物车交易
	 */
	public void startPurchaseReceived(Object result);
	/**
	 * 生成交易版本结果
	 */
	public void payReceived(Object result);
	
	/**
	 * 地址等相关信息
	 */
	public void changeDeliverInfoReceived(Object result);
	
}
