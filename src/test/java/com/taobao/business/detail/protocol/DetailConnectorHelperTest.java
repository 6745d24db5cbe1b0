/*
 * Checks the item detail request end to end against the local server. The parsed object must hold
 * the item, seller, SKU properties and stock, promotions and trade flags, and an unknown item id
 * must give error code 1 with ERRCODE_QUERY_DETAIL_FAIL.
 */
package com.taobao.business.detail.protocol;

import static org.junit.Assert.assertEquals;

import android.taobao.connector.ApiConnector;

import com.taobao.business.detail.dataobject.DetailDataObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TaobaoServer;

@RunWith(RobolectricTestRunner.class)
public class DetailConnectorHelperTest {

	/**
	 * request(null) returns the parsed DetailDataObject directly, so the call does not return
	 * until the server has answered.
	 */
	private static DetailDataObject detail(String itemId) {
		return (DetailDataObject) new ApiConnector(RuntimeEnvironment.getApplication(), null,
				new DetailConnectorHelper(itemId, null), null).request(null);
	}

	@Test
	public void anItemComesWithItsSellerSkusPromotionsAndTradeAndAnUnknownItemIsAnError() throws Exception {
		TaobaoServer server = new TaobaoServer(8080);
		try {
			DetailDataObject item = detail("3001");
			assertEquals(0, item.errorCode);
			assertEquals("无线蓝牙耳机 199.00 5", item.item.title + " " + item.item.price + " " + item.item.quantity);
			assertEquals("文三路数码 12", item.seller.nick + " " + item.seller.credit_level);
			assertEquals("颜色: 白色, 黑色", item.sku.props[0].propName + ": " + item.sku.props[0].values[0].name + ", "
					+ item.sku.props[0].values[1].name);
			// The second SKU is expected with stock 0, so a sold-out variant still comes through.
			assertEquals("300102 1627207:28341 0", item.sku.skus[1].skuId + " " + item.sku.skus[1].ppath + " " + item.sku.skus[1].quantity);
			assertEquals("限时折扣 179.10", item.promotions.promotion[0].name + " " + item.promotions.promotion[0].price);
			assertEquals("true true", item.trade.buySupport + " " + item.trade.cartSupport);

			// Item 9999 is one the server does not know.
			DetailDataObject unknown = detail("9999");
			assertEquals(1, unknown.errorCode);
			assertEquals("ERRCODE_QUERY_DETAIL_FAIL", unknown.errStr);
		} finally {
			server.stop();
		}
	}
}
