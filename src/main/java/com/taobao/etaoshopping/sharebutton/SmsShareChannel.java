/*
 * Shares by opening the device's SMS composer with a message body made of the title, a space, the
 * description and the url, in that order.
 */
package com.taobao.etaoshopping.sharebutton;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.common.ToastUtil;

/**
 * 短信渠道.
 */
public class SmsShareChannel extends ShareChannel {

	public SmsShareChannel(Context context) {
		super(context);
	}

	/**
	 * SMS needs no app id, so the value is ignored.
	 */
	@Override
	public void setAppId(String appId) {
		
	}

	@Override
	public boolean share(int scene, String title, String description,
			String url, Bitmap img) {
		boolean ret = false;
		StringBuilder sb = new StringBuilder();
		if (null != title)
			sb.append(title);
		// For example, title "A", description "B" and url "u" give "A Bu", because the description
		// and url are joined with no separator.
		sb.append(" ");
		if (null != description)
			sb.append(description);
		if (null != url)
			sb.append(url);
		String content = sb.toString();
		if (!TextUtils.isEmpty(content)) {
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", content);
			// Returns true once the composer is launched, not when a message is actually sent.
			context.startActivity(intent);
			ret = true;
		} else {
			ToastUtil.showRightOrWrongToast(context, R.string.sharedata_empty,
					false);
		}
		return ret;
	}

}
