/*
 * Runnable that fetches one page through an ApiConnector. Its private headers map goes to the
 * request, and afterwards the method reads content-type from it and adds the URL and the decoded
 * HTML. The map goes to the listener along with the raw bytes and the token. With resource caching
 * on, run blocks until missing http JS/CSS are downloaded or 30 s pass. cancel, release and
 * setListener may come from other threads, so run reads connector and listener once into locals.
 */
package android.taobao.nativewebview;

import android.app.Application;
import android.taobao.connector.ApiConnector;
import android.taobao.util.TaoLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 取一个页面的 HTML：请求头由调用者给出，应答头(小写)、"url" 和 HTML_CONTENT(按应答的字符集解码)随 HTML 交给
 * listener.callback。允许资源缓存时，页面里不在缓存(或已过期)的 JS/CSS 先由 ResDownloaderMgr 下载进缓存，
 * 再交出页面，页面便能换用本地文件
 */
class HtmlDownloader implements Runnable {

	private final Application context;
	private final String userAgent;
	private final Map<String, String> headers;
	private final String url;
	private final int token;
	private final boolean enableResourceCache;
	private ApiConnector connector;
	private WebListener listener;

	HtmlDownloader(Application context, String userAgent, WebListener listener, Map<String, String> headers, String url,
			int token, boolean enableResourceCache) {
		this.context = context;
		this.userAgent = userAgent;
		this.listener = listener;
		// The caller's map is copied, so values written into it later never reach the caller's
		// map.
		this.headers = new HashMap<String, String>();
		if (headers != null) {
			this.headers.putAll(headers);
		}
		this.url = url;
		this.token = token;
		this.enableResourceCache = enableResourceCache;
		connector = new ApiConnector(context, userAgent, new WebViewHelper(url), null);
	}

	@Override
	public void run() {
		// Read once into a local, so a release during the run cannot null it out here.
		ApiConnector con = connector;
		if (con == null) {
			return;
		}
		byte[] html = (byte[]) con.request(null, headers, 3);
		// The URL is added even when html is null, so the listener learns which page failed.
		headers.put(NativeWebView.URL, url);
		if (html != null) {
			// Decodes with the content-type charset, or utf-8 when there is none. An unsupported
			// name falls back to the platform default charset.
			String charset = ResUtil.parseCharset(headers.get("content-type"));
			try {
				headers.put(NativeWebView.HTML_CONTENT, new String(html, charset != null ? charset : "utf-8"));
			} catch (UnsupportedEncodingException e) {
				headers.put(NativeWebView.HTML_CONTENT, new String(html));
			}
			if (enableResourceCache) {
				cacheResources(headers.get(NativeWebView.HTML_CONTENT));
			}
		}
		WebListener l = listener;
		if (l != null) {
			l.callback(html, headers, token);
		}
	}

	/** the page's JS and CSS that the cache lacks, downloaded into it (30 s at most) */
	private void cacheResources(String html) {
		CacheMgr.init(context);
		String[] urls = ResUtil.extractResUrls(html, ResUtil.filterJs | ResUtil.filterCss);
		if (urls == null) {
			return;
		}
		// One count per URL, so await returns once every URL is settled.
		final CountDownLatch done = new CountDownLatch(urls.length);
		for (String res : urls) {
			// Non-http URLs and URLs already cached count down at once, so the latch waits only on
			// real downloads.
			if (res.startsWith("http") && CacheMgr.getLocalRes(res) == null) {
				TaoLog.debug("HtmlDownloader", "cache " + res);
				ResDownloaderMgr.download(context, res, new WebListener() {
					public void callback(byte[] responseBytes, Map<String, String> headers, int id) {
						done.countDown();
					}
				});
			} else {
				done.countDown();
			}
		}
		try {
			// Waits at most 30 s; the page is delivered even if some downloads are unfinished.
			done.await(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}

	public void cancel() {
		ApiConnector con = connector;
		if (con != null) {
			con.cancel();
		}
	}

	public void release() {
		// After release, a run that has not started returns without calling the listener, and
		// cancel does nothing.
		connector = null;
	}

	public void setListener(WebListener listener) {
		this.listener = listener;
	}
}
