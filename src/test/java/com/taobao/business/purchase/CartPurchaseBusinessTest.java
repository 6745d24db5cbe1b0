/*
 * Runs the cart purchase flow against the local server, with the test class itself as the
 * listener. Start returns the cart grouped by seller, and a delivery change updates the address
 * part. Paying sends the chosen address and shipping option with each seller's order, and a second
 * pay is refused without adding orders.
 */
package com.taobao.business.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartOrderInfo;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartOrderManifestPart;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartPurchaseData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TaobaoServer;

/** buying the cart: its lines from two sellers are confirmed, then one order is made per seller */
@RunWith(RobolectricTestRunner.class)
public class CartPurchaseBusinessTest implements CartPurchaseListener {

	/**
	 * Filled by the three callbacks in arrival order; answer() removes entries from the front.
	 */
	private final List<Object> answers = new ArrayList<Object>();

	public void startPurchaseReceived(Object result) {
		answers.add(result);
	}

	public void payReceived(Object result) {
		answers.add(result);
	}

	public void changeDeliverInfoReceived(Object result) {
		answers.add(result);
	}

	@SuppressWarnings("unchecked")
	private <T> T answer() throws InterruptedException {
		for (int i = 0; i < 250 && answers.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return (T) answers.remove(0);
	}

	@Test
	public void aCartOfTwoSellersBecomesOneOrderPerSellerOnce() throws Exception {
		TaobaoServer server = new TaobaoServer(8080);
		try {
			// The session id comes from the server for a user it knows and is sent with both start
			// and pay.
			String sid = server.taobaoSid("bob");
			CartPurchaseBusiness business = new CartPurchaseBusiness(RuntimeEnvironment.getApplication(), this);
			business.startPurchaseR(sid, "7001,7002,7003", "0", null, "ecode-bob");
			CartPurchaseData cart = answer();
			assertNull(cart.getErr_code());
			CartOrderManifestPart[] sellers = cart.getCartOrderManifestPartList();
			// Seller order in the answer is fixed: the first seller has two lines totalling
			// 248.80, the second one line of 168.00.
			assertEquals("文三路数码专营店 2 248.80, 西湖龙井茶庄 1 168.00", sellers[0].getCartconfig().getName() + " "
					+ sellers[0].getCartItemManifestPartList().length + " " + sellers[0].getCartOrderLevelPart().getCartOrderDisplayPart().orderTotalPrice
					+ ", " + sellers[1].getCartconfig().getName() + " " + sellers[1].getCartItemManifestPartList().length + " "
					+ sellers[1].getCartOrderLevelPart().getCartOrderDisplayPart().orderTotalPrice);
			assertEquals("手机壳 2", sellers[0].getCartItemManifestPartList()[1].getCartItemDisplayPart().title + " "
					+ sellers[0].getCartItemManifestPartList()[1].getCartItemDisplayPart().quantity);

			DeliveryInfo other = new DeliveryInfo();
			other.deliverId = "502";
			business.changeDeliverInfoR(other, "ecode-bob");
			cart = answer();
			assertEquals("502", cart.getAddressPart().getDeliverId());
			// Picks post option 1 for the first seller directly in the business's data before
			// paying. The orders below are expected with shipping -7 for that seller and -4 for
			// the other.
			business.mData.getCartOrderManifestPartList()[0].getCartOrderPostPart().setCurrentPostIndex(1);

			business.payR("1", sid, "ecode-bob");
			CartOrderInfo orders = answer();
			assertNull(orders.getErrCode());
			assertEquals(2, orders.getBizOrderIds().split(",").length);
			JSONObject first = server.orders().get(0);
			JSONObject second = server.orders().get(1);
			// First order: seller 90001, address 502 from the delivery change, shipping -7, anony
			// 1, two lines. Second order: seller 90002, shipping -4, one line.
			assertEquals("90001 502 -7 1 2, 90002 -4 1", first.getString("sellerId") + " " + first.getString("addressId") + " "
					+ first.getString("shipping") + " " + first.getString("anony") + " " + first.getJSONArray("lines").size() + ", "
					+ second.getString("sellerId") + " " + second.getString("shipping") + " " + second.getJSONArray("lines").size());
			assertEquals("2", first.getJSONArray("lines").getJSONObject(1).getString("quantity"));

			business.payR("1", sid, "ecode-bob");
			// The repeat pay must fail with ERR_ORDER_INFO, and the server must still hold only
			// two orders.
			assertEquals("ERR_ORDER_INFO", ((CartOrderInfo) answer()).getErrCode());
			assertEquals(2, server.orders().size());
		} finally {
			server.stop();
		}
	}
}
