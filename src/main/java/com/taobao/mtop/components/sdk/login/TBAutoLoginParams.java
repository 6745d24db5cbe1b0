package com.taobao.mtop.components.sdk.login;

/**
 * The class for auto login parameters.
 * 
 * @see TBAutoLoginParams#TBAutoLoginParams(String, String)
 * @see TBAutoLoginParams#TBAutoLoginParams()
 * @see TBLogin#autoLogin(Context, TBLoginObserver, TBAuthInfo, TBAutoLoginParams)
 */
public final class TBAutoLoginParams
{
    /**
     * Both fields start null and stay null under the default constructor. autoLogin checks only
     * that the params object is non-null, not these fields.
     */
    private String usernick = null;
    private String loginToken = null;
    
    /**
     * Default constructor. 
     */
    public TBAutoLoginParams() {}
    
    /**
     * Constructor for auto login parameters.
     * 
     * @param usernick user nick, you can get it from {@link TBLoginSuccess#getUsernick()}
     * @param loginToken the login token, you can get it from {@link TBLoginSuccess#getLoginToken()}
     */
    public TBAutoLoginParams(String usernick, String loginToken) {
        // Values are stored as given, with no null or empty check.
        this.usernick = usernick;
        this.loginToken = loginToken;
    }
    
    /**
     * @return the login token
     * @see TBAutoLoginParams#TBAutoLoginParams(String, String)
     */
    public String getLoginToken() {
        return loginToken;
    }
    
    /**
     * @return the user nick
     * @see TBAutoLoginParams#TBAutoLoginParams(String, String)
     */
    public String getUsernick() {
        return usernick;
    }
    
    /**
     * Set login token
     *
     * @param loginToken the token you want to set
     * @see TBAutoLoginParams#getLoginToken()
     * @see TBAutoLoginParams#TBAutoLoginParams(String, String)
     */
    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
    
    /**
     * Set user nick
     * 
     * @param usernick the user nick you want to set
     * @see TBAutoLoginParams
     * @see TBAutoLoginParams#getUsernick()
     * @see TBAutoLoginParams#TBAutoLoginParams(String, String)
     */
    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }
}
