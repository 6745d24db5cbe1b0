/*
 * Mutable profile record filled from lookup or registration results and persisted field by field
 * by TuituiLoginManager.
 */
package com.taobao.etaoshopping.account;

public class TuituiUserInfo {
    public String tuiUserId = null;
    public String tuiUserNick = null;
    public String headPic = null;
    public String description = null;
    public int followsCount;
    public int fansCount;
    public String type = null;
    public String canPublish = null;
}
