/*
 * Result of a like call, plus the feed id and like type copied from the request.
 */
package com.taobao.etaoshopping.feedlike;

import android.taobao.dataservice.ResultDataObject;

/**
 * 数据服务返回的result对象
 * 
 */
public class LikeResult extends ResultDataObject {
    private static final long serialVersionUID = 1L;
    
    public String feedId;//Feed的ID
    public String type;//赞的操作类型
}
