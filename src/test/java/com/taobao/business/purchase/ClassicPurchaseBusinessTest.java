/*
 * Drives ClassicPurchaseBusiness against a local server on port 8080, and each listener callback
 * pushes its reply into one shared list that answer() drains while pumping the main looper. A test
 * starts a purchase to get trade info, may change the delivery address or refresh the check code,
 * then pays with fields copied from that trade info. Results are checked three ways: on the
 * returned OrderInfo, on the orders the server recorded, and on the item stock read back through
 * the detail API. A new server and session id are made before each test and the server is stopped
 * after it.
 */
package com.taobao.business.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.taobao.connector.ApiConnector;

import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.detail.dataobject.DetailDataObject;
import com.taobao.business.detail.protocol.DetailConnectorHelper;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ItemQueryTradeInfo;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.OrderInfo;
import com.taobao.business.purchase.dataobject.dynamicdata.CascadeFormatData;
import com.taobao.business.purchase.dataobject.dynamicdata.CheckBoxFormatData;
import com.taobao.business.purchase.dataobject.dynamicdata.CheckRadioFormatData;
import com.taobao.business.purchase.dataobject.dynamicdata.IPurchaseDynamicData;
import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;
import com.taobao.business.purchase.dataobject.dynamicdata.SelectFormatData;
import com.taobao.business.purchase.dataobject.dynamicdata.validate.CompareValidator;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TaobaoServer;

/** buying one item: the trade info with its order form, another address, the order; the answers come on the main thread */
@RunWith(RobolectricTestRunner.class)
public class ClassicPurchaseBusinessTest implements ClassicPurchaseListener {

	/**
	 * Replies from all four callbacks land here in arrival order and answer() takes the oldest, so
	 * each request needs exactly one answer() before the next one is read, or a later read gets
	 * the wrong object.
	 */
	private final List<Object> answers = new ArrayList<Object>();
	private TaobaoServer server;
	private String sid;

	@Before
	public void startServer() throws Exception {
		server = new TaobaoServer(8080);
		// Session id the server issues for this user, passed to every startPurchaseR and payR
		// call.
		sid = server.taobaoSid("alice");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Listener callbacks only queue what they get, without checking its type; answer() does the
	 * cast.
	 */
	public void startPurchaseReceived(ItemQueryTradeInfo info) {
		answers.add(info);
	}

	public void updateCheckCodeReceived(ItemQueryTradeInfo info) {
		answers.add(info);
	}

	public void payReceived(Object result) {
		answers.add(result);
	}

	public void changeDeliverInfoReceived(ItemQueryTradeInfo result) {
		answers.add(result);
	}

	@SuppressWarnings("unchecked")
	private <T> T answer() throws InterruptedException {
		// Polls up to 250 times at 20 ms, about 5 s, and idles the main looper each round so the
		// callbacks posted there run; if nothing came, remove(0) throws IndexOutOfBoundsException
		// and the test fails.
		for (int i = 0; i < 250 && answers.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Unchecked cast to whatever the caller assigns to, so a reply of the wrong kind fails
		// with ClassCastException at the call site.
		return (T) answers.remove(0);
	}

	private ItemQueryTradeInfo start(ClassicPurchaseBusiness business, String itemId, String skuId, String quantity) throws Exception {
		// Blocks on answer() until the trade info comes back; the fourth and sixth arguments are
		// left null.
		business.startPurchaseR(sid, itemId, skuId, null, quantity, null, "ecode-alice");
		return answer();
	}

	private OrderInfo pay(ClassicPurchaseBusiness business, ItemQueryTradeInfo info, String addressId, String checkCode) throws Exception {
		// Every field except addressId, shipping and checkCode comes from the hidden part of the
		// trade info, so pay refers to the same out order, item, sku and quantity the server
		// issued.
		ClassicPurchaseBusiness.PayInfo pay = new ClassicPurchaseBusiness.PayInfo();
		pay.itemId = info.getHidden().getItemId();
		pay.outOrderId = info.getHidden().getOutOrderId();
		pay.quantity = info.getHidden().getQuantity();
		pay.skuId = info.getHidden().getSkuId();
		pay.addressId = addressId;
		// Shipping is the second postage option of the first delivery entry; in the first test
		// that option is the one priced 25.00, and the server then records shipping as "-7".
		pay.shipping = info.getDeliverList()[0].getPostage()[1].getShipping();
		pay.checkCode = checkCode;
		// One dynamic field keyed "memo", which the server stores with the order under "memo".
		ClassicPurchaseBusiness.DynamicInfo memo = new ClassicPurchaseBusiness.DynamicInfo();
		memo.key = "memo";
		memo.value = "请周末送货";
		pay.dynamicInfoList.add(memo);
		business.payR(pay, sid, "ecode-alice");
		return answer();
	}

	private static String stock(String itemId) {
		// Synchronous ApiConnector request with a DetailConnectorHelper, bypassing the business
		// class; returns the item's quantity as a string.
		DetailDataObject detail = (DetailDataObject) new ApiConnector(RuntimeEnvironment.getApplication(), null,
				new DetailConnectorHelper(itemId, null), null).request(null);
		return detail.item.quantity;
	}

	@Test
	public void confirmsChangesTheAddressAndCreatesTheOrderAndTheStockGoesDown() throws Exception {
		ClassicPurchaseBusiness business = new ClassicPurchaseBusiness(RuntimeEnvironment.getApplication(), this);
		// Buys 2 of item 3001, sku 300101.
		ItemQueryTradeInfo info = start(business, "3001", "300101", "2");
		assertNull(info.getErrCode());
		assertEquals("无线蓝牙耳机 颜色:白色 199.00 179.10 2", info.getItemInfo().getTitle() + " " + info.getItemInfo().getSkuDesc() + " "
				+ info.getItemInfo().getPrice() + " " + info.getItemInfo().getPromPrice() + " " + info.getItemInfo().getQuantity());
		assertEquals("501 张三 快递 10.00 EMS 25.00", info.getDeliverList()[0].getAddress().getDeliverId() + " "
				+ info.getDeliverList()[0].getAddress().getFullName() + " " + info.getDeliverList()[0].getPostage()[0].getDesc() + " "
				+ info.getDeliverList()[0].getPostage()[0].getPrice() + " " + info.getDeliverList()[0].getPostage()[1].getDesc() + " "
				+ info.getDeliverList()[0].getPostage()[1].getPrice());
		assertEquals("securityPay helpPay", info.getPayInfo().getData()[0].getKey() + " " + info.getPayInfo().getData()[1].getKey());
		// The check code arrives as an image URL on the local server; the code to type is read
		// back with server.lastCheckCode().
		assertTrue(info.getExtInfo().getCheckCode().startsWith("http://127.0.0.1:8080/checkcode/"));

		DeliveryInfo other = new DeliveryInfo();
		// Only deliverId is set; the reply fills in the full address of 502 from the server.
		other.deliverId = "502";
		business.changeDeliverInfoR(other, "ecode-alice");
		info = answer();
		assertEquals("李四 上海市 徐汇区", info.getDeliverList()[0].getAddress().getFullName() + " "
				+ info.getDeliverList()[0].getAddress().getCity() + " " + info.getDeliverList()[0].getAddress().getArea());

		// Pays to the new address 502 with the code the server issued last.
		OrderInfo order = pay(business, info, "502", server.lastCheckCode());
		assertNull(order.getErr_Code());
		assertEquals(order.getBizOrderId(), server.orders().get(0).getString("bizOrderId"));
		assertEquals("alice 502 -7 请周末送货", server.orders().get(0).getString("buyer") + " " + server.orders().get(0).getString("addressId")
				+ " " + server.orders().get(0).getString("shipping") + " " + server.orders().get(0).getString("memo"));
		// Item 3001 starts with 5 in stock (the second test buys all 5 to reach "0"), so 5 - 2
		// gives "3".
		assertEquals("3", stock("3001"));
	}

	@Test
	public void aWrongCheckCodeOrStockThatIsGoneIsRefused() throws Exception {
		ClassicPurchaseBusiness first = new ClassicPurchaseBusiness(RuntimeEnvironment.getApplication(), this);
		ItemQueryTradeInfo info = start(first, "3001", "300101", "5");
		// The code "0000" is refused with ERR_CHECKCODE, and the stock is left alone, since the
		// same 5 are bought below.
		assertEquals("ERR_CHECKCODE", pay(first, info, "501", "0000").getErr_Code());

		// Takes no arguments and works on this business's current purchase; the reply is fresh
		// trade info with a new outOrderId, and lastCheckCode is read before the next start issues
		// another code.
		first.updateCheckCodeR();
		ItemQueryTradeInfo again = answer();
		String code = server.lastCheckCode();
		assertFalse(again.getHidden().getOutOrderId().equals(info.getHidden().getOutOrderId()));
		// A second business instance can still start a purchase for 5 because nothing has been
		// paid yet.
		ClassicPurchaseBusiness second = new ClassicPurchaseBusiness(RuntimeEnvironment.getApplication(), this);
		ItemQueryTradeInfo other = start(second, "3001", "300101", "5");
		// The first pay takes all 5, so the second one, with a valid code, gets
		// ERR_QUANTITY_NOT_ENOUGH and stock ends at "0".
		assertNull(pay(first, again, "501", code).getErr_Code());
		assertEquals("ERR_QUANTITY_NOT_ENOUGH", pay(second, other, "501", server.lastCheckCode()).getErr_Code());
		assertEquals("0", stock("3001"));

		// With the item at 0, even starting a purchase of 1 of sku 300102 is refused at the start
		// step.
		assertEquals("ERR_QUANTITY_NOT_ENOUGH", start(second, "3001", "300102", "1").getErrCode());
	}

	@Test
	public void theOrderFormsFieldsAndTheirValidatorsAcceptAndRefuseAsTheirRulesSay() throws Exception {
		// Item 3002 with no sku and a quantity of 1, whose trade info carries the order form.
		ItemQueryTradeInfo info = start(new ClassicPurchaseBusiness(RuntimeEnvironment.getApplication(), this), "3002", null, "1");
		IPurchaseDynamicData[] ext = info.getExtInfo().getExt();
		InputFormatData memo = (InputFormatData) ext[1];
		// A char[50] is all '\0', so replace fills it with 50 copies of one character; the
		// validator accepts 50 and refuses 51.
		assertTrue(memo.getValidator()[0].isValidate(new String(new char[50]).replace('\0', '茶')));
		assertFalse(memo.getValidator()[0].isValidate(new String(new char[51]).replace('\0', '茶')));
		InputFormatData date = (InputFormatData) ext[2];
		// The date field accepts a yyyy-MM-dd value and refuses "12/24".
		assertTrue(date.getValidator()[0].isValidate("2026-12-24"));
		assertFalse(date.getValidator()[0].isValidate("12/24"));
		assertEquals(3, ((CheckRadioFormatData) ext[3]).getCell().length);
		assertEquals("贺卡", ((CheckBoxFormatData) ext[4]).getCell()[1].getName());

		// The first virtual-info entry is a cascade whose subData at index 1 holds the fields
		// shown when its second option is chosen.
		CascadeFormatData toWho = (CascadeFormatData) info.getVirtualInfo().getData()[0];
		assertEquals("自己用 送朋友", toWho.getValue().get(0).getName() + " " + toWho.getValue().get(1).getName());
		IPurchaseDynamicData[] gift = toWho.subData.get(1);
		InputFormatData mobile = (InputFormatData) gift[0];
		assertTrue(mobile.getValidator()[0].isValidate("13812345678"));
		assertFalse(mobile.getValidator()[0].isValidate("12345"));
		// A CompareValidator names the field it must match, receiveMobile, and its two-argument
		// isValidate compares the value with that field's value.
		CompareValidator same = (CompareValidator) ((InputFormatData) gift[1]).getValidator()[0];
		assertEquals("receiveMobile", same.getEqualTo());
		assertTrue(same.isValidate("13812345678", "13812345678"));
		assertFalse(same.isValidate("13812345679", "13812345678"));
		// gift[2] is required: an empty value is refused and any name is accepted.
		assertFalse(((InputFormatData) gift[2]).getValidator()[0].isValidate(""));
		assertTrue(((InputFormatData) gift[2]).getValidator()[0].isValidate("小王"));
		assertEquals("祝你生日快乐!", ((SelectFormatData) gift[3]).getCell()[1].getName());
	}
}
