/*
 * Holds the source feed of a forwarded feed. FeedDetailHelper fills it from resendDO and attaches
 * it to FeedData.resendData. toString writes each field on its own line with a "Resend." prefix.
 */
package com.taobao.etaoshopping.feed;

import java.io.Serializable;

public class ResendData implements Serializable{

	//转发详情
	public String feedContent;
	//转发详情-图片
	public String pics;
	//转发来源Feed-推荐昵称
	public String tuiUserNick;
	//转发来源Feed-推荐ID
	public String tuiUserId;
	//转发来源Feed-FeedID
	public String feedId;
	//转发来源Feed-宝贝ID
	public String itemId;
	//转发来源Feed-位置名
	public String poiName;
	//转发来源Feed-位置地址
    public String poiAddress;
    //转发来源Feed-位置分类
    public String poiCatPath;
    
	private static final long serialVersionUID=1L;
	
	/**
	 * feedId is not printed, so two sources that differ only in feedId give the same text.
	 */
	public String toString(){
    	String retVal="";
    	retVal+="[Resend.feedContent]:"+feedContent+"\n";
    	retVal+="[Resend.pics]:"+pics+"\n";
    	retVal+="[Resend.tuiUserNick]:"+tuiUserNick+"\n";
    	retVal+="[Resend.tuiUserId]:"+tuiUserId + "\n";
    	retVal+="[Resend.itemId]:" + itemId + "\n";
        retVal+="[Resend.poiName]:"+poiName+"\n";
        retVal+="[Resend.poiAddress]:"+poiAddress+"\n";
        retVal+="[Resend.poiCatPath]:"+poiCatPath+"\n";
    	return retVal;
    }
	
}
