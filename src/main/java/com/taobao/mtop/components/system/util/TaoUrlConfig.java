/*
 * Resolves URL strings by string resource id. Results sit in a static map keyed by the id as text,
 * filled by addUrl overrides and by caching each resource lookup. getUrl prefers a non-empty map
 * entry only when the LoadUrlFromTms config flag is true; otherwise it reads the resource. The
 * first getUrl call creates the shared instance, and when the flag is set its constructor starts a
 * daemon thread that runs a connector built with UrlConfigConnectorHelper.
 */
package com.taobao.mtop.components.system.util;

import android.taobao.connector.ApiConnector;
import android.taobao.util.TaoLog;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.connectorhelper.UrlConfigConnectorHelper;
import com.taobao.mtop.components.util.TBResConfigReader;
import com.taobao.mtop.components.util.TBResUtils;

import java.util.HashMap;

/**
 * 服务器地址解析。
 * 
 *
 */
public final class TaoUrlConfig implements Runnable{
	private static TaoUrlConfig taoUrlConfig = null;
	/**
	 * Appending this to an int turns a resource id into its map key, so 2131 becomes "2131".
	 */
	private static final String nstring = "";//去掉null
	private static HashMap<String, String> urlconfigMap = new HashMap<String, String>();
	private TBSessionData session;
	private ApiConnector connector;
	private Thread urlConfigThread = null;

	/**
	 * UrlConfig构造函数。
	 * 
	 * @param sessiondata sessiondata实例。
	 */
	public TaoUrlConfig(TBSessionData sessiondata) {
		this.session = sessiondata;
		if (isLoadUrlFromTms(this.session)) {
			connector = new ApiConnector(this.session.getContext(),
					"anclient", new UrlConfigConnectorHelper(sessiondata), null);
			urlConfigThread = new Thread(this);// 开启线程来获取URL列表.
			urlConfigThread.setDaemon(true);
			urlConfigThread.start();
		}
	}

	/**
	 * 添加url自定义url，本地用。
	 * 
	 * @param sessiondata session信息。
	 * @param key 需要修改的资源名。
	 * @param value 自定义的url。
	 * 
	 */
	public static void addUrl(TBSessionData sessiondata,String key, String value) 
	{
		int resId = TBResUtils.getStringResId(sessiondata.getApplicationContext(), key);
		// The key is the resolved resource id, so an override replaces what getUrl returns for
		// that id while the flag is on.
		urlconfigMap.put(resId+nstring, value);
	}

	/**
	 * 清空所有从服务器端取到的url。
	 */
	public static void clearMap()
	{
		urlconfigMap.clear();
	}

	private static String getNativeUrl(TBSessionData sessiondata , int resId) 
	{
		String value = sessiondata.getApplicationContext().getResources().getString(resId);
		// Caches the resource value so that a later getServerUrl for the same id finds it.
		urlconfigMap.put(resId+nstring, value);
		return value;
	}
	private static String getServerUrl(TBSessionData sessiondata , int resId)
	{
		String value =  urlconfigMap.get(resId+nstring);
		if (value != null && value.length() > 0) {
			TaoLog.d("ServerUrl", value);
		} else {
			// An empty string counts as missing, which makes getUrl fall back to the resource.
			value = null;
		}
		
		return value;
	}

	/**
	 * 获取URL资源。
	 * <p>从服务器端获取的URL保存在内存中，如果内存中没有保存有该资源，则返回native中的资源。</p>
	 * 
	 * @param sessiondata session信息。
	 * @param resId 资源名字。
	 */
	public static String getUrl(TBSessionData sessiondata, int resId) {
		// The shared instance keeps the session from the first call; the sessiondata of later
		// calls is not used here.
		if (taoUrlConfig == null)
			taoUrlConfig = new TaoUrlConfig(sessiondata);
		String value = "";
		if (isLoadUrlFromTms(taoUrlConfig.session)) {
			value = getServerUrl(taoUrlConfig.session, resId);
			if (value == null) {//为空， 从native取
				value = getNativeUrl(taoUrlConfig.session, resId);
			}
		} else {
			// With the flag off the map is still written, but getUrl does not read it.
			value = getNativeUrl(taoUrlConfig.session, resId);
		}
		return value;
	}

	/**
	 * 判断是否从服务器加载url配置。
	 * 
	 * @param sessiondata session信息。
	 */
	public static boolean isLoadUrlFromTms(TBSessionData sessiondata) {
		return TBResConfigReader.getBoolean(sessiondata.getApplicationContext(),
				"LoadUrlFromTms");
	}

	/**
	 * 清空所有缓存的url。
	 */
	public static void onDestroy() {
		urlconfigMap.clear();
	}
	
	/**
	 * 线程运行方法。
	 * <p>向服务器请求配置信息。</p>
	 * 
	 */
	public void run() {
		connector.a((byte[]) null);
	}
}
