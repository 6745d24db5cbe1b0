/*
 * Posts to Sina Weibo through the app's account layer. share first checks the data, then posts at
 * once if a Sina account is logged in, or else starts a login and posts from its callback on
 * success. The posted text joins the title, a space, the description and the url, and WeiboPoster
 * sends it with the image using the stored access token.
 */
package com.taobao.etaoshopping.sharebutton;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.dataservice.DataService;
import android.text.TextUtils;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.account.AbstractAccount;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.LoginResultListener;
import com.taobao.etaoshopping.account.SinaAccount;
import com.taobao.etaoshopping.account.SinaAccountInfo;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.business.weibo.WeiboPoster;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 微博.
 */
public class WeiboShareChannel extends ShareChannel {
 public WeiboShareChannel(Context context) {
  super(context);
 }

 /**
  * Weibo needs no app id, so the value is ignored.
  */
 @Override
 public void setAppId(String appId) {

 }

 @Override
 public boolean share(int scene, final String title,
   final String description, final String url, final Bitmap img) {
  boolean ret = false;
  // Needs a non-empty url plus a title or description; unlike WeChat, an image alone is not
  // enough.
  if (!TextUtils.isEmpty(url)
    && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(description))) {
   if (AccountManager.getInstance().isLoggedIn(SinaAccount.class)) {
    shareToWeibo(title, description, url, img);
    // True is returned as soon as the post call is made.
    ret = true;
   } else {
    AccountManager.getInstance().login(SinaAccount.class, context, new LoginResultListener() {
				@Override
				public void onLoginResult(Class<? extends AbstractAccount> type, 
						LoginResult result) {
					// On success the post goes out; FAIL shows a toast, and any other result does
					// nothing.
					if (result == LoginResult.SUCCESS) {
						shareToWeibo(title, description, url, img);
					} else if (result == LoginResult.FAIL) {
						ToastUtil.showRightOrWrongToast(context, "登录失败", false);
					}
				}
    	
    });
    // Returns true once login has started, before its outcome is known.
    ret = true;
   }
  } else {
   ToastUtil.showRightOrWrongToast(context, R.string.sharedata_empty,
     false);
  }
  return ret;
 }

 private void shareToWeibo(String title, String description, String url, Bitmap img) {
  final WeiboPoster poster = (WeiboPoster) DataService.getInstance().createProvider(WeiboPoster.class, this);
  
  // Reached only when logged in or right after a successful login, which is when the stored token
  // and expiry are read.
  SinaAccountInfo sinaAccountInfo = (SinaAccountInfo)AccountManager.getInstance().getAccountInfo(SinaAccount.class);
  Oauth2AccessToken token = new Oauth2AccessToken(sinaAccountInfo.accessToken, sinaAccountInfo.expiresIn);
  
  StringBuilder sb = new StringBuilder();
  if (null != title)
   sb.append(title);
  // Same layout as the SMS body: title, a space, the description, then the url with no separator.
  sb.append(" ");
  if (null != description)
   sb.append(description);
  if (null != url)
   sb.append(url);
  String content = sb.toString();
  
  poster.shareWithImage(token, content, img, null, null);
 }
}
