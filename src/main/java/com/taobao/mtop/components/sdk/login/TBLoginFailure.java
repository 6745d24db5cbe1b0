package com.taobao.mtop.components.sdk.login;

/**
 * The class for login failure information. It is passed in callback function when login fails.
 * 
 * @see TBLoginObserver#onLoginFail(TBLoginFailure)
 */
public final class TBLoginFailure
{
    /**
     * All fields start null and are filled only through the setters, so every getter may return
     * null.
     */
    private String errorInfo = null;
    private String checkCodeId = null;
    private String checkCodeUrl = null;
    
    /**
     * @return the identifier of the check code which is used to confirm that the user is a real man.
     */
    public String getCheckCodeId() {
        // The id and URL are separate fields, so either may be null while the other is set.
        return checkCodeId;
    }
    
    /**
     * @return the URL of the check code image.
     */
    public String getCheckCodeUrl() {
        return checkCodeUrl;
    }
    
    /**
     * @return The information about the error
     */
    public String getErrorInfo() {
        return errorInfo;
    }
    
    /**
     * Set check code id.
     *
     * @param checkCodeId the check code id you want to set
     * @see TBLoginFailure#getCheckCodeId()
     */
    public void setCheckCodeId(String checkCodeId) {
        this.checkCodeId = checkCodeId;
    }
    
    /**
     * Set check code URL.
     * 
     * @param checkCodeUrl the check code URL you want to set
     * @see TBLoginFailure
     * @see TBLoginFailure#getCheckCodeUrl()
     */
    public void setCheckCodeUrl(String checkCodeUrl) {
        this.checkCodeUrl = checkCodeUrl;
    }
    
    /**
     * Set error information.
     * 
     * @param errorInfo the error information you want to set
     * @see TBLoginFailure#getErrorInfo()
     */
    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
