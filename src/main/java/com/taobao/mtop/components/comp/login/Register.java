/*
 * Starts registration by opening the SMS composer with the text TB, addressed to a number read
 * from the app's Config. Operator codes 1, 2 and 3 select URL_MOBILE, URL_UNICOM and URL_TELCOM,
 * and any other code does nothing.
 */
package com.taobao.mtop.components.comp.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.domain.Config;
import com.taobao.mtop.components.system.util.ConfigReader;

/**
 * 注册流程封装
 * 
 */
public class Register {

	private final static String REGISTER_STRING = "TB";

	public static void register(TBSessionData sessionData, int operator) {
		Context context = sessionData.getContext();
		Config config = ConfigReader.readConfig(context);
		switch (operator) {
		case 1:
			showSMSWindow(config.URL_MOBILE, REGISTER_STRING, context);
			break;
		case 2:
			showSMSWindow(config.URL_UNICOM, REGISTER_STRING, context);
			break;
		case 3:
			showSMSWindow(config.URL_TELCOM, REGISTER_STRING, context);
			break;
		}
	}

	private static void showSMSWindow(String sendTo, String smsContent,
			Context context) {
		String uri = "sms:" + sendTo;
		// ACTION_SENDTO with an sms: URI opens a compose screen for the user. It does not send the
		// message itself, and the sms_body extra fills in the text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
		intent.putExtra("sms_body", smsContent);
		context.startActivity(intent);
	}
	
}
