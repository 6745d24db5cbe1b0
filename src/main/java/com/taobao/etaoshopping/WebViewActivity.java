/*
 * Shows the URL passed in the "url" extra inside an embedded WebView, with back, forward,
 * reload/stop and quit controls. PageClient keeps the toolbar in step with loading: onPageStarted
 * marks the load and shows progress, and onPageFinished clears it and enables back and forward
 * from the history. ChromeClient feeds the progress bar and asks the user about each geolocation
 * request. The back key steps back through page history before the panel handles it. WebView
 * timers follow pause and resume, and the view is destroyed with the activity.
 */
package com.taobao.etaoshopping;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import org.garnevio.android.utils.StringUtils2;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.statistic.TBS;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	public static String PARAM_URL = "url";
	
	private WebView webView;
	private ProgressBar mProgressBar;
	private String url;
	private CompoundButton mLoadOrStopButton;
	private View mGoForwardButton;
	private View mGoBackButton;
	private View mQuitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setFingBackEnable(false);

		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra(PARAM_URL);
		}

		webView = (WebView) findViewById(R.id.webview);
		mProgressBar = (ProgressBar) findViewById(R.id.web_progress);

		mGoBackButton = findViewById(R.id.web_back);
		mGoBackButton.setOnClickListener(this);
		mGoBackButton.setEnabled(false);
		mGoForwardButton = findViewById(R.id.web_forward);
		mGoForwardButton.setOnClickListener(this);
		mGoForwardButton.setEnabled(false);
		mLoadOrStopButton = (CompoundButton) findViewById(R.id.web_reload_or_stop);
		mLoadOrStopButton.setOnClickListener(this);
		
		mQuitButton = findViewById(R.id.web_cancel);
		mQuitButton.setOnClickListener(this);

		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setPluginsEnabled(true);
		ws.setSupportZoom(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		ws.setUseWideViewPort(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		// In the WebView API, a scale of 0 means the default scale, which combines with the wide
		// viewport set above.
		webView.setInitialScale(0);

		webView.setWebChromeClient(new ChromeClient());
		webView.setWebViewClient(new PageClient());

		// With no URL the page stays blank, reload is disabled and a toast is shown.
		if (!StringUtils2.isEmpty(url)) {
			webView.loadUrl(url);
		} else {
			mLoadOrStopButton.setEnabled(false);
			ToastUtil.showRightOrWrongToast(TaoApplication.context, "url不合法",
					false);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// WebView timers are process-wide, so they are paused in onPause and resumed here.
		webView.resumeTimers();
	}

	@Override
	protected void onPause() {
		webView.pauseTimers();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		destroyWebview();
		super.onDestroy();
	}

	private void destroyWebview() {
		if (webView != null) {
			// Detaches PageClient first so that its callbacks no longer touch the toolbar views
			// while the view is torn down.
			webView.setWebViewClient(null);
			webView.clearCache(false);
			webView.destroyDrawingCache();
			webView.destroy();
		}
	}

	class ChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgressBar.setProgress(newProgress);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			new AlertDialog.Builder(WebViewActivity.this)
					.setMessage("是否允许 " + origin + " 获取您的位置?")
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The third argument false means the choice is not retained,
									// so the origin is asked again next time.
									callback.invoke(origin, true, false);
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									callback.invoke(origin, false, false);
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						// Dismissing the dialog without choosing counts as a denial.
						@Override
						public void onCancel(DialogInterface dialog) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
		}
	}

	class PageClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// Only URLs under this prefix that end with the etaoshopping detail marker record a
			// page visit with TBS, using the full create, enter, leave and destroy sequence.
			if (url.startsWith("http://a.m.store.example/")
					&& url.endsWith("etaoshoppingdetail=etaoshopping")) {
				 TBS.Page.create("ETPage_Taobao_NearBy");
				 TBS.Page.enter("ETPage_Taobao_NearBy");
				 TBS.Page.leave("ETPage_Taobao_NearBy");
				 TBS.Page.destroy("ETPage_Taobao_NearBy");
			}

			// Checked means loading. A click flips it to unchecked, and onClick then stops the
			// load.
			mLoadOrStopButton.setChecked(true);
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String myurl) {
			super.onPageFinished(view, myurl);
			mLoadOrStopButton.setChecked(false); // 可再次点击重新加载
			mProgressBar.setVisibility(View.INVISIBLE);

			// Back and forward are enabled only after a load finishes and only when the history
			// allows the move.
			if (webView != null && webView.canGoBack()) {
				mGoBackButton.setEnabled(true);
			} else {
				mGoBackButton.setEnabled(false);
			}

			if (webView != null && webView.canGoForward()) {
				mGoForwardButton.setEnabled(true);
			} else {
				mGoForwardButton.setEnabled(false);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView, and returning true keeps it from being
			// handed to another app.
			view.loadUrl(url);
			return true;
		}

		@SuppressLint("NewApi")
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load, so the page does not open.
			handler.cancel();
		}
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// 返回键: 网页可后退时先在网页内后退
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				handled = true;
			}
		}
		// Returning false lets the panel handle the back key once the page has no history left.
		return handled;
	}

	@Override
	public int getPanelID() {
		return 5;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_back:
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.web_forward:
			if (webView != null && webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.web_reload_or_stop:
			if (webView != null) {
				// The button state has already flipped on click. It reads checked when the page
				// was idle, which means reload, and unchecked during a load, which means stop.
				if (mLoadOrStopButton.isChecked()) {
					webView.reload();
				} else {
					webView.stopLoading();
				}
			}
			break;
		case R.id.web_cancel:
			PanelManager.getInstance().back2();
			break;
		default:
			break;
		}
	}
}
