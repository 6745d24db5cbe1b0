/*
 * Reads app-wide flags and the API environment name once, at class initialisation, from string
 * resources via ConfigReader2, so TaoApplication.context must already be set when any field is
 * first used.
 */
package com.taobao.etaoshopping.image;

import com.taobao.etaoshopping.R;

public class AppConfig {
	
	public static final boolean userTrackEnabled = ConfigReader2.readBooleanConfig(R.string.userTrackEnabled);
	public static final boolean crashHandlerEnabled = ConfigReader2.readBooleanConfig(R.string.crashHandlerEnabled);
	public static final boolean printLogEnabled = ConfigReader2.readBooleanConfig(R.string.isprintlog);
	public static final boolean debugSwitch = ConfigReader2.readBooleanConfig(R.string.debugswitch);
	public static final String apiEnvironment = ConfigReader2.readStringConfig(R.string.apiEnvironment);
}
