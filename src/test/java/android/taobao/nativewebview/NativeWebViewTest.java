/*
 * Drives the native web view against a local server on port 8080. The page reaches the WebView as
 * data, and its script and stylesheet come from a cache while fresh and are revalidated with
 * If-Modified-Since once stale. A script callback reports readiness, and an unsupported MIME type
 * is reported as an error. WebViewClient callbacks are recorded as text events for await to match.
 */
package android.taobao.nativewebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TaobaoServer;

@RunWith(RobolectricTestRunner.class)
public class NativeWebViewTest {

	private static final String PAGE = "http://127.0.0.1:8080/web/page.html";
	/**
	 * Copy-on-write, so callbacks can add events while await iterates the list.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();

	/** runs the main looper until an event starts with the text (10 s at most) */
	private void await(String text) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String event : events) {
				if (event.startsWith(text)) {
					// Clearing on a match means each await only sees events raised after the
					// previous match.
					events.clear();
					return;
				}
			}
		}
		throw new AssertionError("no " + text + " in " + events);
	}

	@Test
	public void thePageComesNativelyItsScriptAndStylesheetFromTheCacheWhileFreshAndDomReadyIsHeard() throws Exception {
		TaobaoServer server = new TaobaoServer(8080);
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			NativeWebView web = new NativeWebView(activity);
			activity.setContentView(web);
			web.setWebViewClient(new WebViewClient() {
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					events.add("started " + url);
				}

				public void onPageFinished(WebView view, String url) {
					events.add("finished " + url);
				}

				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					events.add("error " + errorCode + " " + failingUrl);
				}
			});

			web.loadUrl(PAGE);
			await("finished " + PAGE);
			String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
			assertTrue(html, html.contains("一淘") && html.contains("file://"));
			assertFalse(html, html.contains("/web/app.js") || html.contains("/web/app.css"));
			assertEquals(1, server.webFetches("app.js"));
			((NativeWebView) shadowOf(web).getJavascriptInterface("GoBackAction")).htmlFinsh();
			// Calling htmlFinsh on the interface registered as GoBackAction must lead to a
			// finished event for a htmlfinsh: URL.
			await("finished htmlfinsh:");

			web.loadUrl(PAGE);
			await("finished " + PAGE);
			assertEquals(2, server.webFetches("page.html"));
			// The stylesheet is still counted once, because the second load served it from the
			// cache while max-age held.
			assertEquals(1, server.webFetches("app.css"));

			// the cache's clock is the phone's: ten minutes on, max-age=600 has passed
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
			// No finished event is awaited here. Instead, a change in the identity of the last
			// load record shows that the third load has reached the WebView.
			Object before = shadowOf(web).getLastLoadDataWithBaseURL();
			web.loadUrl(PAGE);
			for (long end = System.currentTimeMillis() + 10000; shadowOf(web).getLastLoadDataWithBaseURL() == before
					&& System.currentTimeMillis() < end; Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(2, server.webFetches("app.css"));
			// Of the two stylesheet fetches, one carries If-Modified-Since: the revalidation of
			// the stale entry.
			assertEquals(1, server.webFetches("app.css if-modified-since"));

			web.loadUrl("http://127.0.0.1:8080/web/file.pdf");
			await("error " + NativeWebView.UNSUPPORTED_MIMETYPE);
		} finally {
			server.stop();
		}
	}
}
