package com.taobao.mtop.components.sdk.login;

/**
 * The class for login parameters.
 * 
 * @see TBLoginParams#TBLoginParams(String, String, String, String)
 * @see TBLoginParams#TBLoginParams()
 * @see TBLogin#login(Context, TBLoginObserver, TBAuthInfo, TBLoginParams)
 */
public final class TBLoginParams
{
    /**
     * All four fields start null, and the default constructor leaves them so. Nothing here
     * validates them, and login only checks that the params object is non-null.
     */
    private String username = null;
    private String password = null;
    private String checkCodeId = null;
    private String checkCode = null;
    
    /**
     * Default constructor.
     */
    public TBLoginParams() {}
    
    /**
     * Constructor for login parameters.
     * 
     * @param username the user name
     * @param password the password
     * @param checkCodeId the identifier of the check code
     * @param checkCode the check code
     */
    public TBLoginParams(String username, String password, String checkCodeId, String checkCode) {
        // Values are stored as given, and null is accepted for any of them.
        this.username = username;
        this.password = password;
        this.checkCodeId = checkCodeId;
        this.checkCode = checkCode;
    }
    
    /**
     * @return the check code.
     * @see TBLoginParams#TBLoginParams(String, String, String, String)
     */
    public String getCheckCode() {
        return checkCode;
    }
    
    /**
     * @return the identifier of the check code.
     * @see TBLoginParams#TBLoginParams(String, String, String, String)
     */
    public String getCheckCodeId() {
        return checkCodeId;
    }
    
    /**
     * @return the password.
     * @see TBLoginParams#TBLoginParams(String, String, String, String)
     */
    public String getPassword() {
        return password;
    }
    
    /**
     * @return the user name.
     * @see TBLoginParams#TBLoginParams(String, String, String, String)
     */
    public String getUsername() {
        return username;
    }
    
    /**
     * Set check code.
     * 
     * @param checkCode the check code you want to set
     * @see TBLoginParams#getCheckCode()
     * @see TBLoginParams#TBLoginParams(String, String, String, String)
     */
    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }
    
    /**
     * Set check code id
     *
     * @param checkCodeId the check code id you want to set
     * @see TBLoginParams#getCheckCodeId()
     * @see TBLoginParams#TBLoginParams(String, String, String, String)
     */
    public void setCheckCodeId(String checkCodeId) {
        this.checkCodeId = checkCodeId;
    }
    
    /**
     * Set password
     * 
     * @param password the password you want to set
     * @see TBLoginParams#getPassword()
     * @see TBLoginParams#TBLoginParams(String, String, String, String)
     */
    public void setPassword(String password) {
        this.password = password;
    }
    
    /**
     * Set user name
     * 
     * @param username the user name you want to set
     * @see TBLoginParams#getUsername()
     * @see TBLoginParams#TBLoginParams(String, String, String, String)
     */
    public void setUsername(String username) {
        this.username = username;
    }
}
