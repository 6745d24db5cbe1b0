/*
 * Fetches page content itself instead of letting the engine fetch it, then hands the result back
 * to the engine as data. loadUrl increments a shared token and runs an HtmlDownloader on a
 * SingleTask; the downloader reports through callback, which checks the token and MIME type and
 * posts a message to a main-looper handler. handleMessage follows redirects, stores cookies,
 * localizes resources, appends a pagestart=true marker to the base URL and calls
 * loadDataWithBaseURL. Navigation and stop calls cancel the downloader and bump the token so stale
 * results are dropped, and InnerWebViewClient forwards engine callbacks to the caller's client
 * while isAlive holds.
 */
package android.taobao.nativewebview;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.Base64;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class NativeWebView extends WebView implements Handler.Callback, WebListener{
	/**
	 * URL of the latest native download; getCurrentUrl returns it while loading, and
	 * InnerWebViewClient.onPageFinished uses it to hold back a callback.
	 */
	private String url;
	private boolean isLoading;
	/**
	 * True when loadUrl receives the same URL as the previous load; passed to
	 * doUpdateVisitedHistory instead of the engine's own flag.
	 */
	private boolean isReload;
	/**
	 * Internal message code sent from callback to handleMessage for a finished download.
	 */
	private final int HTML_FINSH = 200;
	/**
	 * Generation counter. Each native load, stopLoading, goBack and non-zero goBackOrForward
	 * increments it, and results carrying an older value are ignored. Example: load A runs with
	 * token 1, load B with token 2; A's callback then arrives with 1 and is dropped.
	 */
	private int token;
	/**
	 * Set in init and cleared only by destroy; most public entry points return early when it is
	 * false.
	 */
	private boolean isAlive;
	private HtmlDownloader htmlDownloader;
	/**
	 * Caller's client. The engine itself always keeps innerWebClient, so this field is only
	 * reached through forwarding.
	 */
	private WebViewClient client;
	/**
	 * Created on the main looper with this as callback, so handleMessage always runs on the UI
	 * thread.
	 */
	private Handler handler;
	private ResNativer resNativer;
	private boolean needDomReady;
	public static final int DOMREADY = 1016;
	private long beginTime = 0;
	/**
	 * Copy of the headers given with the last native load; reused by reload only while a load is
	 * still pending.
	 */
	private Map<String, String> requestHeaders = null;
	/**
	 * Application context; destroy writes it back into the view's mContext fields.
	 */
	private Application context;
	/**
	 * Makes the reflective context swap happen at most once, on the first load call, even if it
	 * failed.
	 */
	private boolean isContextInit = false;
	
	public static final String WEBVIEW_MIMETYPE = "webview_mimetype";
	public static final String URL = "url";
	public static final String MIMETYPE = "mimetype";
	public static final String CHARSET = "charset";
	public static final String HTML_CONTENT = "html_content";
	public static final String BASE64DATA = "base64_data";
	/**
	 * Bit flags passed to ResNativer.localize and ResUtil.extractResUrls to select script and
	 * stylesheet resources.
	 */
	public static final int RES2LOCAL = ResUtil.filterJs | ResUtil.filterCss;
	public static final int DOWNLOAD_RES_FAILED = -500;
	public static final int LOAD_BEGIN = 1011;
	public static final int LOAD_FINSH = 1012;
	public static final int LOAD_ERROR = 1013;
	public static final int URL_HITTED = 1014;
	public static final int PAGE_FINSH = 1015;
	/**
	 * Negative codes are passed as errorCode to onReceivedError so they stay apart from HTTP
	 * status codes.
	 */
	public static final int UNSUPPORTED_MIMETYPE = -400;
	public static final int UNSUPPORTED_CHARSET = -401;

	/**
	 * Substrings matched against the response content-type; the first match wins and becomes the
	 * MIMETYPE header. Example: "text/html; charset=utf-8" matches "text/html". init may replace
	 * it for the whole process.
	 */
	private static String[] SUPPORTED_MIMETYPE = new String[]{"text/plain",
			"text/html", "application/xhtml+xml", "application/xml", "image/gif",
			"image/jpeg", "image/png"};
	/**
	 * Semicolon-separated list read from SharedPreferences; it is reset to null when the stored
	 * value is empty, so the next instance reads it again.
	 */
	private static String[] SUPPORTED_MIMETYPE_CONFIG = null;

	public NativeWebView(Context context) {
		super(context);
		// The application context must be set before init, which reads SharedPreferences through
		// it; the cast assumes getApplicationContext returns an Application.
		this.context = (Application) context.getApplicationContext();
		init();
	}
	public NativeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Application) context.getApplicationContext();
		init();
	}
	public NativeWebView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = (Application)context.getApplicationContext();
		init();
	}

	/**
	 * Takes focus first if the view lacks it, then passes the event on; an exception from the
	 * superclass is printed and false is returned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		try {
			if (isFocused() == false) {
				requestFocus();
			}
			ret = super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		// On the first load call of any kind, the View's mContext field and, on API 16 and up, the
		// mContext of the WebView's mProvider object are replaced by the root view's context via
		// reflection. Any failure is printed and not retried, because isContextInit is already
		// true.
		if(isAlive == false) return;
		if(isContextInit == false){
			isContextInit = true;
			try {
				Field field = View.class.getDeclaredField("mContext");
				field.setAccessible(true);
				field.set(this, this.getRootView().getContext());
				TaoLog.logDebug("NativeWebView", "set Context");
				if (Build.VERSION.SDK_INT >= 16) {
					field = WebView.class.getDeclaredField("mProvider");
					field.setAccessible(true);
					Object mProvider = field.get(this);
					field = mProvider.getClass().getDeclaredField("mContext");
					field.setAccessible(true);
					field.set(mProvider, this.getRootView().getContext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.loadData(data, mimeType, encoding);
	}
	@Override
	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String failUrl) {
		// Same one-time context swap as loadData. handleMessage calls the superclass version
		// directly, so native loads do not pass through here.
		if(isAlive == false) return;
		if(isContextInit == false){
			isContextInit = true;
			try {
				Field field = View.class.getDeclaredField("mContext");
				field.setAccessible(true);
				field.set(this, this.getRootView().getContext());
				TaoLog.logDebug("NativeWebView", "set Context");
				if (Build.VERSION.SDK_INT >= 16) {
					field = WebView.class.getDeclaredField("mProvider");
					field.setAccessible(true);
					Object mProvider = field.get(this);
					field = mProvider.getClass().getDeclaredField("mContext");
					field.setAccessible(true);
					field.set(mProvider, this.getRootView().getContext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
	}
	
	/**
	 * Static, so it applies to all instances; handleMessage copies set-cookie headers into
	 * CookieManager only when it is true.
	 */
	private static boolean enableCookie = false;
	/**
	 * 是否支持cookie，默认不支持，对loadUrl有效
	 * @param isEnable
	 * @param ctx
	 */
	public static void setCookieEnable(Context ctx,boolean isEnable) {
		// createInstance runs before getInstance so the sync manager exists before cookies are
		// touched; the flag changes only when a CookieManager is returned.
		CookieSyncManager.createInstance(ctx.getApplicationContext());
		CookieManager cm = CookieManager.getInstance();
		if(cm != null){
			if (isEnable) {
				cm.setAcceptCookie(true);
			} else {
				cm.setAcceptCookie(false);
			}
			enableCookie = isEnable;
		}
	}

	/**
	 * 清空cookie
	 * @param ctx
	 */
	public static void clearCookie(Context ctx){
		// Removes all cookies and then syncs, so the removal is also persisted.
		CookieSyncManager.createInstance(ctx.getApplicationContext());
		CookieManager cm = CookieManager.getInstance();
		if(cm != null){
			cm.removeAllCookie();
		}
		CookieSyncManager.getInstance().sync();
	}
	public boolean isAlive(){
		return isAlive;
	}
	public String getCurrentUrl() {
		String retUrl = super.getUrl();
		//通过loadData等函数进行加载，url总是data数据，为了防止传入WebViewClient的url错误，这里做了处理
		if (isLoading == true || retUrl == null) {
			retUrl = url;
		}else{
			int index = retUrl.indexOf("&pagestart=true");
			if(index == -1){
				retUrl = super.getUrl();
			}else{
				retUrl = retUrl.substring(0, index);
			}
			
		}
		return retUrl;
	}
	@Override
	public String getUrl() {
		String ret = getCurrentUrl();
		return ret;
	}

	/**
	 * Runs from every constructor. It sets up the handler, the JavaScript bridge named
	 * GoBackAction (which exposes htmlFinsh to pages) and the inner client before any load can
	 * happen. super.setWebViewClient bypasses the override, so the client field stays null until
	 * the caller sets one.
	 */
	private void init(){
		token = 0;
		isAlive = true;
		needDomReady = true;
		handler = new SafeHandler(Looper.getMainLooper(), this);
		resNativer = new ResNativer();
		this.addJavascriptInterface(this, "GoBackAction");
		innerWebClient = new InnerWebViewClient();
		super.setWebViewClient(innerWebClient);
		setVerticalScrollBarEnabled(false);
		requestFocus();
		if(SUPPORTED_MIMETYPE_CONFIG == null){
			SharedPreferences wv_config = context.getSharedPreferences(WEBVIEW_MIMETYPE, 0);
			String mimeType = wv_config.getString(WEBVIEW_MIMETYPE, "");
			TaoLog.logDebug("NativeWebView", "support minitype:"+mimeType);
			SUPPORTED_MIMETYPE_CONFIG = mimeType.split(";");
			// Splitting an empty preference gives one empty element, so the length check on the
			// first element detects an unset value and keeps the built-in list.
			if(SUPPORTED_MIMETYPE_CONFIG != null && SUPPORTED_MIMETYPE_CONFIG.length > 0 && SUPPORTED_MIMETYPE_CONFIG[0].length() > 0)
				SUPPORTED_MIMETYPE = SUPPORTED_MIMETYPE_CONFIG;
			else
				SUPPORTED_MIMETYPE_CONFIG = null;
		}
		
		WebSettings setting = this.getSettings();
		setting.setAllowFileAccess(true);
		setting.setJavaScriptEnabled(true);
		
			// setGeolocationEnabled is looked up by reflection; any lookup or invocation failure
			// is printed and the rest of init is unaffected.
			try {
				Method m = WebSettings.class.getDeclaredMethod(
						"setGeolocationEnabled", boolean.class);
				m.invoke(setting, true);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
	}
	/**
	 * Returns true only when the view is alive and history allows going back; the overridden
	 * goBack does the work.
	 */
	public boolean back(){
		boolean ret = false;
		if(isAlive == true){
			if(canGoBack()){
				goBack();
				ret = true;
			}
		}
		return ret;
	}
	@Override
	public void loadUrl(String url) {
		if(isAlive == true){
			loadUrl(url, null, true);
		}
	}
	public void reload(boolean enableResourceCache) {
		if(isAlive == true){
			String post = super.getUrl();
			if(isLoading == true || post == null){
				loadUrl(url, requestHeaders, enableResourceCache);
				TaoLog.logDebug("NativeWebView", "reload & loading: "+url);
			}else{
				int index = post.indexOf("&pagestart=true");
				if(index == -1){
					super.reload();
					TaoLog.logDebug("NativeWebView", "reload & post： "+post);
				}else{
					post = post.substring(0, index);
					HashMap<String, String> forReLoad = null;
					TaoLog.logDebug("NativeWebView", "reload & get: "+post);
					loadUrl(post, forReLoad, enableResourceCache);
				}
			}
		}
	};
	@Override
	public void reload() {
		reload(false);
	}

	@Override
	public void goBack() {
		if(isAlive == true){
			token++;
			if(htmlDownloader != null){
				htmlDownloader.cancel();
				htmlDownloader.release();
				htmlDownloader.setListener(null);
			}
			if(isLoading == true){
				// isLoading is still true here, so getUrl() returns this.url; the inner client
				// treats that URL as its own and does not forward it to the caller.
				innerWebClient.onPageFinished(this, getUrl());
				String post = super.getUrl();
				if(post != null){
					int index = post.indexOf("&pagestart=true");
					if(index != -1){
						url = post.substring(0, index);
					}
					TaoLog.logDebug("NativeWebView", "goBack isloading: "+post);
				}
				isLoading = false;
				return;
			}
			if(canGoBack()){
				WebBackForwardList wbfl = copyBackForwardList();
				WebHistoryItem whi = wbfl.getItemAtIndex(wbfl.getCurrentIndex() - 1);
				String post = whi.getUrl();
				if(post != null){
					int index = post.indexOf("&pagestart=true");
					if(index != -1){
						url = post.substring(0, index);
					}
					TaoLog.logDebug("NativeWebView", "goBack: "+post);
					super.goBack();
				}
			}
		}
	}
	@Override
	public void goBackOrForward(int steps) {
		if(isAlive == true){
			if(steps != 0){
				token++;
			}
			if(htmlDownloader != null){
				htmlDownloader.cancel();
				htmlDownloader.release();
				htmlDownloader.setListener(null);
			}
			if(isLoading == true){
				if(steps < -1){
					steps++;
				}else if(steps >= 0){
					return;
				}else{
					innerWebClient.onPageFinished(this, super.getUrl());
				}
			}
			if(canGoBackOrForward(steps)){
				WebBackForwardList wbfl = copyBackForwardList();
				WebHistoryItem whi = wbfl.getItemAtIndex(wbfl.getCurrentIndex() + steps);
				String post = whi.getUrl();
				if(post != null){
					int index = post.indexOf("&pagestart=true");
					if(index != -1){
						url = post.substring(0, index);
					}
					TaoLog.logDebug("NativeWebView", "goBackOrForward: "+post);
				}
				
				super.goBackOrForward(steps);
			}
		}
	}

	@Override
	public void stopLoading() {
		if(isAlive == true){
			token++;
			if(htmlDownloader != null){
				htmlDownloader.cancel();
				htmlDownloader.release();
				htmlDownloader.setListener(null);
			}
			isLoading = false;
			super.stopLoading();
		}
	}

	/**
	 * data and javascript URLs go straight to the engine and leave token, url and the downloader
	 * untouched. All other URLs cancel the previous downloader, take a new token, save url and a
	 * copy of the headers, and start a downloader carrying that token. The caller's client gets
	 * onPageStarted here because the engine never sees this URL.
	 */
	private void loadUrl(String url,Map<String, String> header,boolean enableResourceCache) {
		if(isAlive == false) return;
		if(isContextInit == false){
			isContextInit = true;
			try {
				Field field = View.class.getDeclaredField("mContext");
				field.setAccessible(true);
				field.set(this, this.getRootView().getContext());
				TaoLog.logDebug("NativeWebView", "set Context");
				if (Build.VERSION.SDK_INT >= 16) {
					field = WebView.class.getDeclaredField("mProvider");
					field.setAccessible(true);
					Object mProvider = field.get(this);
					field = mProvider.getClass().getDeclaredField("mContext");
					field.setAccessible(true);
					field.set(mProvider, this.getRootView().getContext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Comparison happens before this.url is overwritten further down.
		if(url != null && url.equals(this.url)){
			isReload = true;
		}else{
			isReload = false;
		}
		
		// 离线内容交给WebView自己加载
		if(url != null && (url.toLowerCase().startsWith("data") || url.toLowerCase().startsWith("javascript"))){
			super.loadUrl(url);
		}else{
			if(htmlDownloader != null){
				htmlDownloader.cancel();
				htmlDownloader.release();
				htmlDownloader.setListener(null);
			}
			token++;
			this.url = url;
			isLoading = true;
			requestHeaders = null;
			if(header != null)
				requestHeaders = new HashMap<String, String>(header);
			// The token is passed in so callback can tell whether this download is still current.
			htmlDownloader = new HtmlDownloader(context, this.getSettings().getUserAgentString(), this, requestHeaders, url, token, enableResourceCache);
			SingleTask task = new SingleTask(htmlDownloader, 1);
			task.execute();
			if(client != null && isAlive == true){
				client.onPageStarted(this, url, null);
			}
			// Start time for the download and DOM-ready durations that are logged later.
			beginTime = System.currentTimeMillis();
		}
	}
	/**
	 * When disabled, handleMessage never injects the DOMContentLoaded script.
	 */
	public void enableDomReady(boolean enable){
		needDomReady = enable;
	}
	@Override
	public void setWebViewClient(WebViewClient client) {
		this.client = client;
	}
	
	@Override
	public void destroy() {
		if(isAlive == true){
			try {
				Field field = View.class.getDeclaredField("mContext");
				field.setAccessible(true);
				field.set(this, context);
				if(Build.VERSION.SDK_INT>=16){
					field = WebView.class.getDeclaredField("mProvider");
					field.setAccessible(true);
					Object mProvider = field.get(this);
					field = mProvider.getClass().getDeclaredField("mContext");
					field.setAccessible(true);
					field.set(mProvider, context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(htmlDownloader != null){
				htmlDownloader.setListener(null);
				htmlDownloader.release();
				htmlDownloader = null;
			}
			client = null;
			setWebChromeClient(null);
			setWebViewClient(null);
			isAlive = false;
			
			try {
				Class<?> clazz = NativeWebView.this.getClass();
				Method freeMemory = clazz.getMethod("freeMemory");
				freeMemory.invoke(this);
				TaoLog.logDebug("NativeWebView", "freeMemory");
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.destroy();
		}
	}
	/**
	 * Inserts a script before the first "</body>" that calls GoBackAction.htmlFinsh on
	 * DOMContentLoaded. The page is returned unchanged when it already contains the exact call
	 * string or has no lowercase "</body>".
	 */
	private String addDomReady(String html){
		String ret = "";
		String js = "window.GoBackAction.htmlFinsh();\n";
		int index = html.indexOf(js);//防止重复添加
		if(index != -1){
			return html;
		}
		String end = "</body>";
		index = html.indexOf(end);
		if(index != -1){
			StringBuffer domready = new StringBuffer();
			domready.append(html.substring(0,index));
			domready.append("<script type=\"text/javascript\">document.addEventListener( \"DOMContentLoaded\", function() { window.GoBackAction.htmlFinsh(); }, false ); </script>");
			domready.append(html.substring(index));
			ret = domready.toString();
		}else{
			ret = html;
		}
		return ret;
	}
	@JavascriptInterface
	public void htmlFinsh(){
		handler.sendEmptyMessage(DOMREADY);
		TaoLog.logInfo("NativeWebView", "dom ready time:"+(System.currentTimeMillis()-beginTime));
	}
	@Override
	public void callback(byte[] result, Map<String, String> header, int myToken) {
		if(myToken == token){
			Message msg = Message.obtain();
			msg.arg1 = myToken;
			String mimetype = header.get("content-type");
			boolean supported = false;
			if(mimetype != null && mimetype.length() > 0){
				for (int i = 0, size = SUPPORTED_MIMETYPE.length; i < size; i++) {
					if(mimetype.toLowerCase().contains(SUPPORTED_MIMETYPE[i])){ 
						header.put(MIMETYPE, SUPPORTED_MIMETYPE[i]);
						supported = true;
						break;
					}
				}
			}
			if(mimetype != null && !supported){
				TaoLog.logDebug("NativeWebView", "unsupport minitype:"+mimetype);
				msg.what = UNSUPPORTED_MIMETYPE;
				msg.obj = header.get(URL);
				handler.sendMessage(msg);
			}else{
				//使用base64传递数据
				if(mimetype != null && (mimetype.equalsIgnoreCase("image/gif") || mimetype.equalsIgnoreCase("image/jpeg") || mimetype.equalsIgnoreCase("image/png"))){
					header.put(BASE64DATA, new String(Base64.encode(result)));
				}
				msg.what = HTML_FINSH;
				msg.obj = header;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean ret = false;
		switch(msg.what){
		case HTML_FINSH:
		{
			isLoading = false;
			if(token == msg.arg1 && isAlive == true){
				Map<String, String> header = (Map<String, String>)msg.obj;
				String url = header.get(URL);
				int code = -1;
				if(header.containsKey("response-code")){
					code = Integer.parseInt(header.get("response-code"));
				}
				TaoLog.logInfo("NativeWebView", "html_code:"+code);
				if(code >= 300 && code < 400 && header.containsKey("location")){
					TaoLog.logInfo("NativeWebView", "redirect:"+code);
					innerWebClient.shouldOverrideUrlLoading(this, header.get("location"));
					return true;
				}
				
				String html = header.get(HTML_CONTENT);
				if(html != null && code != -1){
					//格式：mimetype/subtype
					//subtype:plain html xhtml xml
					String mimetype = header.get(MIMETYPE);
					if(mimetype != null){
						mimetype = mimetype.toLowerCase();
					}
					if(enableCookie == true){
						String cookie = header.get("set-cookie");
						if(cookie != null)
							CookieManager.getInstance().setCookie(url, cookie);
					}
					
					Uri U = Uri.parse(url);
					Uri.Builder UB = U.buildUpon();
					String path = U.getPath();
					if(path == null || path.length() == 0){
						UB.appendPath("");
					}
					//添加pagestart参数，用于识别由本地数据加载的页面
					UB.appendQueryParameter("pagestart", "true");
					url = UB.toString();
					// HTML has its scripts and styles localized first. If no script or stylesheet
					// URLs remain, the page counts as finished at once: the DOM-ready script is
					// injected when enabled, and the client gets onPageFinished with the marked
					// URL.
					if(mimetype != null && (mimetype.equalsIgnoreCase("text/html"))){
						if (this.resNativer != null) {
							html = resNativer.localize(html,
									RES2LOCAL, context);
						}
						String[] urls = ResUtil.extractResUrls(html, (ResUtil.filterJs | ResUtil.filterCss));
						if (this.needDomReady == true
								&& (urls == null || urls.length == 0)){
							html = this.addDomReady(html);
						}
						super.loadDataWithBaseURL(url, html, header.get(MIMETYPE),
								System.getProperty("file.encoding"), url);
						if((urls == null || urls.length == 0) && client != null && isAlive == true){
							client.onPageFinished(this, url);
						}
					}else if( mimetype != null && (mimetype.equalsIgnoreCase("image/gif") || mimetype.equalsIgnoreCase("image/jpeg") || mimetype.equalsIgnoreCase("image/png"))){
						String base64Data = header.get(BASE64DATA);
						if(base64Data == null){
							if(client != null && isAlive == true){
								client.onReceivedError(this, 400,
										"HTML下载失败", url);
							}
						}else{
							StringBuffer imgHtml = new StringBuffer();
							imgHtml.append("<img src=\"data:").append(mimetype).append(";base64,").append(new String(base64Data)).append("\"/>");
							super.loadDataWithBaseURL(url, imgHtml.toString(), "text/html",
									System.getProperty("file.encoding"), url);
						}
					}else{
						// Other types are loaded as they are, using the matched MIMETYPE, which
						// may be null.
						super.loadDataWithBaseURL(url, html, header.get(MIMETYPE),
								System.getProperty("file.encoding"), url);
					}
					TaoLog.logInfo("NativeWebView", "dom downloaded time:"+(System.currentTimeMillis()-beginTime));
				}else{
					if(client != null && isAlive == true){
						client.onReceivedError(this, 400,
								"HTML下载失败", url);
					}
				}
			}
			// Releasing happens after every finished message, stale or not; the redirect branch
			// returns before reaching it.
			if(htmlDownloader != null){
				htmlDownloader.release();
			}
		}
			break;
		// No token check here; the client receives the fixed URL "htmlfinsh:" so it can tell
		// DOM-ready apart from a real page finish.
		case DOMREADY:
			if(client != null && isAlive == true){
				client.onPageFinished(this, "htmlfinsh:");
			}
			break;
		// Error code -400 carries the downloaded URL; stale tokens only clear isLoading and
		// release the downloader.
		case UNSUPPORTED_MIMETYPE:
			isLoading = false;
			if(token == msg.arg1 && client != null && isAlive == true){
				client.onReceivedError(this, UNSUPPORTED_MIMETYPE,
						"unsupported mini type", (String)msg.obj);
			}
			if(htmlDownloader != null){
				htmlDownloader.release();
			}
			break;
		}
		
		return ret;
	}

	private InnerWebViewClient innerWebClient;
	/**
	 * Each engine callback goes to the caller's client when one is set and the view is alive, and
	 * otherwise falls back to the default WebViewClient behaviour.
	 */
	class InnerWebViewClient extends WebViewClient{
		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg,
				Message continueMsg) {
			if(client != null && isAlive == true){
				client.onTooManyRedirects(view, cancelMsg, continueMsg);
			}else{
				super.onTooManyRedirects(view, cancelMsg, continueMsg);
			}
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			if(client != null && isAlive == true){
				client.onFormResubmission(view, dontResend, resend);
			}else{
				super.onFormResubmission(view, dontResend, resend);
			}
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			if(client != null && isAlive == true){
				// The flag set by loadUrl replaces the engine's isReload argument.
				client.doUpdateVisitedHistory(view, url, NativeWebView.this.isReload);
			}else{
				super.doUpdateVisitedHistory(view, url, NativeWebView.this.isReload);
			}
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			if(client != null && isAlive == true){
				client.onReceivedHttpAuthRequest(view, handler, host, realm);
			}else{
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			boolean ret = false;
			if(client != null && isAlive == true){
				ret = client.shouldOverrideKeyEvent(view, event);
			}else{
				ret = super.shouldOverrideKeyEvent(view, event);
			}
			return ret;
		}

		@Override
		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
			if(client != null && isAlive == true){
				client.onUnhandledKeyEvent(view, event);
			}else{
				super.onUnhandledKeyEvent(view, event);
			}
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			if(client != null && isAlive == true){
				client.onScaleChanged(view, oldScale, newScale);
			}else{
				super.onScaleChanged(view, oldScale, newScale);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try{
			if(client != null && isAlive == true){
				boolean ret = client.shouldOverrideUrlLoading(view, url);
				if(ret == false){
					if(url.startsWith("mailto:") || url.startsWith("tel:")){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						view.getContext().startActivity(intent);
					}else if(url.startsWith("wtai://wp/mc")){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("wtai://wp/mc;", "tel:")));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						view.getContext().startActivity(intent);
					}else{
						NativeWebView.this.loadUrl(url);
					}
				}
			}else{
				if(url.startsWith("mailto:") || url.startsWith("tel:")){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					view.getContext().startActivity(intent);
				}else{
					NativeWebView.this.loadUrl(url);
				}
			}
			}catch(Exception e){
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// URLs containing "pagestart" are held back because loadUrl already reported
			// onPageStarted for the unmarked URL.
			if(client != null && !url.contains("pagestart") && isAlive == true){
				client.onPageStarted(view, url, favicon);
			}else{
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// A finish for exactly this.url is held back; this is the call that goBack makes while
			// a load is pending.
			if(client != null && isAlive == true && !url.equals(NativeWebView.this.url)){
				client.onPageFinished(view, url);
			}else{
				super.onPageFinished(view, url);
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			if(client != null && isAlive == true){
				client.onLoadResource(view, url);
			}else{
				super.onLoadResource(view, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (client != null && isAlive == true) {
				client.onReceivedError(view, errorCode, description, failingUrl);
			} else {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		}
	}

	/**
	 * disablePlatformNotifications and pauseTimers are static in WebView and affect all WebViews
	 * in the process; resume undoes both.
	 */
	public void pause() {
		TaoLog.logDebug("NativeWebView", "Activity call pause " + this.toString());
		WebView.disablePlatformNotifications();
		pauseTimers();
	}

	public void resume() {
		TaoLog.logDebug("NativeWebView", "Activity call resume " + this.toString());
		WebView.enablePlatformNotifications();
		resumeTimers();
	}
}
