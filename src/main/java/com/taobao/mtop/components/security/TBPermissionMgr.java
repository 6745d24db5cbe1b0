package com.taobao.mtop.components.security;

/**
 * The class to manage user permissions.
 * 
 * @hide
 */
public class TBPermissionMgr
{
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static TBPermissionMgr permissionMgr = null;
    
    /**
     * @return the instance of TBPermissionMgr
     */
    public static TBPermissionMgr getInstance() {
        if(permissionMgr == null) {
            permissionMgr = new TBPermissionMgr();
        }
        
        return permissionMgr;
    }
    
    /**
     * Perform user authentication
     * 
     * @param authInfo authentication information
     * @param msgId the identifier of the requested component
     * @return true if the user pass the authentication, false otherwise
     * @see TBAuthInfo
     */
    public boolean authenticate(TBAuthInfo authInfo, String msgId) {
        // The result depends only on msgId matching one of these component names exactly. msgId
        // must be non-null, since equals is called on it.
        if(    msgId.equals("com.taobao.mtop.components.comp.login")
                || msgId.equals("com.taobao.mtop.components.comp.register")
                || msgId.equals("com.taobao.mtop.components.comp.order")
                || msgId.equals("com.taobao.mtop.components.comp.pay")
                || msgId.equals("com.taobao.mtop.components.comp.detail")
                || msgId.equals("com.taobao.mtop.components.comp.wangwang")
                || msgId.equals("com.taobao.mtop.components.comp.search")
                || msgId.equals("com.taobao.mtop.components.comp.cart")
                || msgId.equals("com.taobao.mtop.components.comp.logistics")
                || msgId.equals("com.taobao.mtop.components.comp.trade")
                || msgId.equals("com.taobao.mtop.components.comp.favorite")
                || msgId.equals("com.taobao.mtop.components.comp.ww")
                || msgId.equals("com.taobao.mtop.components.comp.topcart")
                || msgId.equals("com.taobao.mtop.components.comp.toplogin")) {
            // Both the login and register destinations used by TBLogin are in this list.
            return true;
        }
        else {
            return false;
        }
    }
}
