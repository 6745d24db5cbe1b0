/*
 * Loads and stores the app's Config in the private SharedPreferences file named CONFIG and, as a
 * TimerTask, refreshes it from the server. readConfig builds a Config from the stored values and
 * falls back to the class defaults for any key not yet written. writeConfig saves pay_flow and
 * every non-null field, then commits synchronously. run asks the server through ApiConnector for
 * the smschannel and payflow settings and passes the returned Config straight to writeConfig, so
 * the next readConfig call sees the new values.
 */
package com.taobao.mtop.components.system.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.connector.ApiConnector;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.connectorhelper.ConfigConnHelper;
import com.taobao.mtop.components.system.domain.Config;

import java.util.TimerTask;

public class ConfigReader extends TimerTask {
	
	public static final String CONFIG = "CONFIG";
	/**
	 * Defaults used when a key is missing; the three carrier values are identical.
	 */
	private static final String URL_MOBILE = "1069099988";
	private static final String URL_UNICOM = "1069099988";
	private static final String URL_TELCOM = "1069099988";
	public static final String GOODSPID = "97";
	public static final String SHOPSPID = "98";
	public static final String TBS_INTERVAL = "300000";
	public static final String LBS_INTERVAL = "600000";
	public static final String TBS_SWITCHER = "true";
	public static final String LBS_SWITCHER = "true";
	public static final String TBS_UPSIZE = "5000";
	
	private TBSessionData session = null;
	
	public ConfigReader(TBSessionData session){
		this.session = session;
	}
	
	
	public static Config readConfig(Context context){
		Config config = new Config();
		// With no context, only the carrier and pid fields get defaults; pay_flow stays 0, and the
		// interval, switcher and upsize fields stay null.
		if(context==null){
			config.URL_MOBILE = URL_MOBILE;
			config.URL_UNICOM = URL_MOBILE;
			config.URL_TELCOM = URL_MOBILE;
			config.GOODSPID = GOODSPID;
			config.SHOPSPID = SHOPSPID;
		}else{
			SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG,
					Context.MODE_PRIVATE);
			// A missing payflow key reads as 0, the same as Config's own default.
			config.pay_flow = sharedPreferences.getInt("payflow", 0);
			
			config.URL_MOBILE = sharedPreferences.getString("cm", URL_MOBILE);
			config.URL_UNICOM = sharedPreferences.getString("uc", URL_UNICOM);
			config.URL_TELCOM = sharedPreferences.getString("ct", URL_TELCOM);
			config.GOODSPID = sharedPreferences.getString("goodpid", GOODSPID);
			config.SHOPSPID = sharedPreferences.getString("shoppid", SHOPSPID);
			config.LBS_INTERVAL = sharedPreferences.getString("lbs_interval", LBS_INTERVAL);
			config.TBS_INTERVAL = sharedPreferences.getString("tbs_interval", TBS_INTERVAL);
			
			config.TBS_SWITCHER = sharedPreferences.getString("tbs_switcher", TBS_SWITCHER);
			config.LBS_SWITCHER = sharedPreferences.getString("lbs_switcher", LBS_SWITCHER);
			
			config.TBS_UPSIZE = sharedPreferences.getString("tbs_upsize", TBS_UPSIZE);
		
		}
		return config;
	}
	
	/**
	 * session must supply a non-null Context, since its preferences are opened directly.
	 */
	public static void writeConfig(Config config,TBSessionData session){
		SharedPreferences sp = session.getContext().getSharedPreferences(CONFIG,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("payflow", config.pay_flow);
		
		// A null field is skipped and leaves any earlier stored value in place; payflow is written
		// every time because it is an int.
		if(config.URL_MOBILE!=null)
			editor.putString("cm", config.URL_MOBILE);
		if(config.URL_UNICOM!=null)
			editor.putString("uc", config.URL_UNICOM);
		if(config.URL_TELCOM!=null)
			editor.putString("ct", config.URL_TELCOM);
		if(config.GOODSPID!=null)
			editor.putString("goodpid", config.GOODSPID);
		if(config.SHOPSPID!=null)
			editor.putString("shoppid", config.SHOPSPID);
		if(config.LBS_INTERVAL!=null)
			editor.putString("lbs_interval", config.LBS_INTERVAL);
		if(config.LBS_SWITCHER!=null)
			editor.putString("lbs_switcher", config.LBS_SWITCHER);
		if(config.TBS_INTERVAL!=null)
			editor.putString("tbs_interval", config.TBS_INTERVAL);
		if(config.TBS_SWITCHER!=null)
			editor.putString("tbs_switcher", config.TBS_SWITCHER);
		if(config.TBS_UPSIZE!=null)
			editor.putString("tbs_upsize", config.TBS_UPSIZE);
		
		// commit writes synchronously, so run does not return until the file is saved.
		editor.commit();
	}

	/**
	 * 系统配置读取
	 */
	@Override
	public void run() {
		
		ApiConnector conn = new ApiConnector(session
				.getContext(), "anclient",
				new ConfigConnHelper(session, new String[] { "smschannel",
						"payflow" }), null);
		
		// The request is sent with no body, and the result is cast to Config on the expectation
		// that ConfigConnHelper produces one.
		Config config = (Config)conn.request((byte[]) null);
		writeConfig(config, session);
		
	}

}
