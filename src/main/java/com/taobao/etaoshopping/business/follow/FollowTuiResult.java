/*
 * Result object that also carries the actionType and followIds of the request it answers.
 */
package com.taobao.etaoshopping.business.follow;

import android.taobao.dataservice.ResultDataObject;

public class FollowTuiResult extends ResultDataObject {
    private static final long serialVersionUID = 1L;

    public String actionType;
    public String followIds;
}
