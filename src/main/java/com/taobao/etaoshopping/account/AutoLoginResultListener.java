/*
 * Callback contract for auto-login outcomes, tagged with the provider class that produced them.
 */
package com.taobao.etaoshopping.account;

public interface AutoLoginResultListener {
    enum AutoLoginResult{AUTO_SUCCESS,AUTO_FAIL};
    public void onAutoLoginResult(Class<? extends AbstractAccount> account,AutoLoginResult resultCode);
}
