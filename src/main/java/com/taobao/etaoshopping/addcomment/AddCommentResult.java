/*
 * Data returned by one add-comment call: the server's result text plus the request fields echoed
 * back.
 */
package com.taobao.etaoshopping.addcomment;

import android.taobao.dataservice.ResultDataObject;

public class AddCommentResult extends ResultDataObject {
    private static final long serialVersionUID = 1L;
    public String result;
    public String feedId;
    public String feedOwnerId;
    public String content;

}
