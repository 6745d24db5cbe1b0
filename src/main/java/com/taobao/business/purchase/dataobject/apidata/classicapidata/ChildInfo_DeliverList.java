/*
 * Holds one delivery option of a classic trade. It keeps a DeliveryInfo address, the postage
 * choices offered for it and the index of the chosen one. The nested Postage type is the
 * per-template record of region text, fee and carrier name, all kept as strings.
 */
package com.taobao.business.purchase.dataobject.apidata.classicapidata;

import com.taobao.business.delivery.dataobject.DeliveryInfo;

/**
 * 经典版交易中deliverList结构的dataobject
 * 
 */
public class ChildInfo_DeliverList {
	public static final String ADDRESS = "address";
	public static final String POSTAGE = "postage";
	/**
	 * 收获地址结构体
	 */
	private DeliveryInfo address;
	/**
	 * 模板运费列表
	 */
	private Postage[] postage;
	/**
	 * 所选择的运费模板下标
	 */
	private int sellectedPostageIndex = 0;

	public DeliveryInfo getAddress() {
		return address;
	}

	public void setAddress(DeliveryInfo address) {
		this.address = address;
	}

	public Postage[] getPostage() {
		return postage;
	}

	public void setPostage(Postage[] postage) {
		// The array is stored by reference, and replacing it does not reset sellectedPostageIndex,
		// so the old index then applies to the new array.
		this.postage = postage;
	}

	public int getSellectedPostageIndex() {
		return sellectedPostageIndex;
	}

	/**
	 * 设置选择的运费模板下标
	 * 
	 * @param sellectedPostageIndex
	 */
	public void setSellectedPostageIndex(int sellectedPostageIndex) {
		// No range check is made, so the index can exceed postage's length and postage can still
		// be null; anyone reading postage[index] must check both, and the default 0 means the
		// first entry.
		this.sellectedPostageIndex = sellectedPostageIndex;
	}

	/**
	 * 单个模板的postage的结构
	 * 
	 */
	public static class Postage {
		/**
		 * 区域名称 & 格式： [北京] [内蒙古自治区...] [东北三省]
		 */
		public static final String DESC = "desc";
		/**
		 * 费用
		 */
		public static final String PRICE = "price";
		/**
		 * 快递名称
		 */
		public static final String SHIPPING = "shipping";
		/**
		 * 区域名称 & 格式： [北京] [内蒙古自治区...] [东北三省]
		 */
		private String desc;
		/**
		 * 费用
		 */
		private String price;
		/**
		 * 快递名称
		 */
		private String shipping;

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getShipping() {
			return shipping;
		}

		public void setShipping(String shipping) {
			this.shipping = shipping;
		}
	}
}
