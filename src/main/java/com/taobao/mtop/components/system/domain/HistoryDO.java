/*
 * Carries one history entry, which is either an item (title, thumbnail bytes or URL, price, item
 * link, seller and seller location) or a search keyword with its goods or shop kind. The KEY_
 * constants name the storage column for each field. TYPE_ITEM and TYPE_KEYWORD are the values
 * meant for type, and KEYWORD_TYPE_GOODS and KEYWORD_TYPE_SHOP are meant for word_type. All fields
 * are private and are reached through getters and setters that store and return values unchanged.
 */
package com.taobao.mtop.components.system.domain;

public class HistoryDO {

	/** 搜索记录的扩展字段类型为宝贝 **/
	public static final String TYPE_ITEM = "1";
	/** 搜索记录的扩展字段类型为关键字搜索 **/
	public static final String TYPE_KEYWORD = "2";

	/** 历史记录id的key **/
	public static final String KEY_ID = "_id";
	/** 历史记录缩略图的key**/
	public static final String KEY_PIC_DATA = "picData";
	/** 历史记录的URL的key **/
	public static final String KEY_PIC_URL = "picUrl";
	/** 历史记录标题的key **/
	public static final String KEY_TITLE = "title";
	/** 历史记录生成时间的key **/
	public static final String KEY_GMT_GREATE = "gmt_create";
	/** 一口价key*/
	public static final String KEY_FEE = "fee";
	/** 商品链接key*/
	public static final String KEY_AUCTION_URL = "auction_url";
	/** 卖家key*/
	public static final String KEY_SELLER = "seller";
	/** 历史宝贝类型 */
	public static final String KEY_TYPE = "type";
	/** 搜索关键字*/
	public static final String KEY_WORD = "word";
	/** 搜索关键字类型*/
	public static final String KEY_WORD_TYPE = "word_type";
	/** 卖家所在地*/
	public static final String KEY_ADDRESS = "address";
	
	
	/** 类型为关键字这 **/
	public static final String KEYWORD_TYPE_GOODS = "1";
	/** 类型为关键字店铺 **/
	public static final String KEYWORD_TYPE_SHOP = "2";

	private String title;
	private byte[] picData;
	private String picUrl;
	private String gmt_create;
	/**
	 * Holds TYPE_ITEM or TYPE_KEYWORD as a String rather than a number, so compare it with equals.
	 */
	private String type;
	/**
	 * The price is kept as text, so no numeric parsing or formatting happens here.
	 */
	private String fee;
	private String auction_url;
	private String seller;
	/**
	 * Stays 0 until setId is called; it pairs with the KEY_ID column name.
	 */
	private int id;
	// 搜索关键字类型
	private String word_type;
	// 搜索关键字
	private String word;
	//卖家所在地地址
	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The accessors use camelCase (getWordType, setWordType) while the field and KEY_WORD_TYPE use
	 * word_type.
	 */
	public String getWordType() {
		return word_type;
	}

	public void setWordType(String wordType) {
		this.word_type = wordType;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getAuction_url() {
		return auction_url;
	}

	public String getFee() {
		return fee;
	}


	public String getSeller() {
		return seller;
	}
	


	public void setAuction_url(String auction_url) {
		this.auction_url = auction_url;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public int getId() {
		return id;
	}

	/** 宝贝的标题 */
	public String getTitle() {
		return title;
	}

	/** 宝贝的缩略图 */
	public byte[] getPicData() {
		return picData;
	}

	/** 宝贝缩略图的url */
	public String getPicUrl() {
		return picUrl;
	}

	/** 宝贝收藏时问 */
	public String getGmt_create() {
		return gmt_create;
	}

	/** 宝贝的类型,宝贝或者关键字 */
	public String getType() {
		return type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Stores the array reference itself, so later changes to the caller's array show through
	 * getPicData.
	 */
	public void setPicData(byte[] picData) {
		this.picData = picData;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setGmt_create(String gmt_create) {
		this.gmt_create = gmt_create;
	}

	public void setType(String type) {
		this.type = type;
	}

}
