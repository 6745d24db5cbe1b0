/*
 * Holds one feed entry as FeedDetailHelper fills it. The public fields are written directly, and
 * the inherited key and value carry the call's outcome. toString writes one "[name]:value" line
 * per field and appends the forwarded source only when resendData is set.
 */
package com.taobao.etaoshopping.feed;

import android.taobao.dataservice.ResultDataObject;

public class FeedData extends ResultDataObject{

	//Feed内容
	public String feedContent;
	//Feed发布时间
	public String publishTime;
	//Feed类型
	public String type;
	//Feed图片
	public String pics;
	//Feed发布者-推荐ID
	public String tuiUserId;
	//Feed发布者-推荐昵称
	public String tuiUserNick;
	//Feed发布者对应的推荐帐号头像
	public String tuiHeadImage;
	//Feed创建者类型
	public String createrType;
	//赞
	public String like;
	//赞总数
	public int likeCount;
	//转发数
	public int forwardCount;
	//回复数
	public int commentCount;
	//转发详情或者支持
	public String remark;
	//转发来源Feed ID
    public String sourceFeedId;
	//宝贝ID
    public String itemId;
    //位置名
    public String poiName;
    //位置地址
    public String poiAddress;
    //位置分类
    public String poiCatPath;
	//转发Feed时，转发来源的Feed
    public ResendData resendData;
    
    
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID=1L;

    /**
     * remark is not printed. Null fields print as "null", and resendData lines use their own
     * "Resend." prefix.
     */
    public String toString(){
    	String retVal="";
    	retVal+="[feedContent]:"+feedContent+"\n";
    	retVal+="[publishTime]:"+publishTime+"\n";
    	retVal+="[type]:"+type+"\n";
    	retVal+="[pics]:"+pics+"\n";
    	retVal+="[tuiUserId]:"+tuiUserId+"\n";
    	retVal+="[tuiUserNick]:"+tuiUserNick+"\n";
    	retVal+="[tuiHeadImage]:"+tuiHeadImage+"\n";
    	retVal+="[createrType]:"+createrType+"\n";
    	retVal+="[like]:"+like+"\n";
    	retVal+="[likeCount]:"+likeCount+"\n";
    	retVal+="[forwardCount]:"+forwardCount+"\n";
    	retVal+="[commentCount]:"+commentCount+"\n";
    	retVal+="[sourceFeedId]:"+sourceFeedId + "\n";
        retVal+="[itemId]:" +itemId + "\n";
        retVal+="[poiName]:"+poiName+"\n";
        retVal+="[poiAddress]:"+poiAddress+"\n";
        retVal+="[poiCatPath]:"+poiCatPath+"\n";
    	if(resendData!=null)
    	    retVal+="[resendData]:"+resendData.toString() + "\n";
    	return retVal;
    }
}
