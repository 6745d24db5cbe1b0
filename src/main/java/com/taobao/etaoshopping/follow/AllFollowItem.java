/*
 * A followed user in the friend picker, with type and selection flags kept as string constants and
 * pinyin data for grouping.
 */
package com.taobao.etaoshopping.follow;

import android.taobao.datalogic.ItemDataObject;

import java.util.ArrayList;

/**
 * 关注的人(选择好友)：最近联系的排在前面，其余按拼音首字母分组
 */
public class AllFollowItem extends ItemDataObject {

	/**
	 * itemType takes the TYPE_ values and status takes the STATUS_ values; both start at "0".
	 */
	public static final String TYPE_NORMAL = "0";
	public static final String TYPE_RECENT = "1";
	public static final String STATUS_NORMAL = "0";
	public static final String STATUS_SELECTED = "1";

	public String userId;
	public String nick;
	public String headPic;
	public String type;
	public String itemType = TYPE_NORMAL;
	public ArrayList<String> pinyinList;
	/** 昵称各字的拼音首字母 */
	public String initials = "";
	/** 一组的第一项显示的字母 */
	public String sectionLetter;
	public String status = STATUS_NORMAL;

}
