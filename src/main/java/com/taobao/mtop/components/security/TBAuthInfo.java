package com.taobao.mtop.components.security;

/**
 * The class for authentication information. The information in the class is used for authentication by the underlying system.
 */
public class TBAuthInfo
{
    /**
     * The three values are fixed at construction. The class has no setters, so changing any of
     * them needs a new instance.
     */
    private String appKey;
    private String appSecret;
    private String ttid;
    
    /**
     * Constructor for authentication information.
     * 
     * @param appKey the application key
     * @param appSecret the application secret
     * @param ttid the Taoke ID
     */
    public TBAuthInfo(String appKey, String appSecret, String ttid) {
        // There is no null check here. TBLogin checks only that the TBAuthInfo itself is non-null.
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.ttid = ttid;
    }
    
    /**
     * @return the application key
     * @see TBAuthInfo#TBAuthInfo(String, String, String)
     */
    public String getAppKey() {
        return appKey;
    }
    
    /**
     * @return the application secret key
     * @see TBAuthInfo#TBAuthInfo(String, String, String)
     */
    public String getAppSecret() {
        return appSecret;
    }
    
    /**
     * @return the Taoke ID
     * @see TBAuthInfo#TBAuthInfo(String, String, String)
     */
    public String getTtid() {
        return ttid;
    }
}
