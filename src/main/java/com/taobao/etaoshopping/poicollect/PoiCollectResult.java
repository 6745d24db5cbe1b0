/*
 * Result of a collect call, carrying the poi id and action type copied from the request.
 */
package com.taobao.etaoshopping.poicollect;

import android.taobao.dataservice.ResultDataObject;

/**
 * 数据服务返回的result对象
 * 
 */
public class PoiCollectResult extends ResultDataObject {
    private static final long serialVersionUID = 1L;
    
    public String poiId;//poiID
    
    public String actionType;//动作类型
}
