/*
 * Result of a binding call, which also carries the action and user types copied back from the
 * request.
 */
package com.taobao.etaoshopping.account2;

import android.taobao.dataservice.ResultDataObject;

/**
 * 数据服务返回的result对象
 * 
 */
public class AccountResult extends ResultDataObject {
    private static final long serialVersionUID = 1L;
    
    public String actionType;//动作类型
    public String resUserType;//用户源类型
    public String targetUserType;//目的源类型
}
