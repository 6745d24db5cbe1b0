/*
 * Collects free-text complaint input and submits it through ComplainProvider, with a
 * non-cancelable progress dialog shown until a reply arrives. The static KEY is loaded from a
 * string resource in onCreate, and it caps typing at MAXLLENTH minus its length. The title bar's
 * right button trims the text, strips angle brackets and sends it as the content parameter.
 * Registering with DataService routes the reply to onBusinessSuccess or onBusinessFail, which
 * close the dialog and toast the returned message.
 */
package com.taobao.etaoshopping;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ResultDataObject;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taobao.etaoshopping.customview.ETaoTitleView;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.complain.ComplainProvider;

public class ComplainActivity extends BaseActivity {
	/**
	 * Overall character budget; the typing limit is this value minus the length of KEY.
	 */
	public static final int MAXLLENTH = 500;
	public static String KEY = "";

	private EditText edittext;
	private ProgressDialog progressDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);

		// 注册异步消息监听器
		DataService.getInstance().addListener(this);
		// KEY has to be set before any text watcher fires, because the limit depends on its
		// length.
		KEY = this.getResources().getString(R.string.complain_key);
		edittext = (EditText) findViewById(R.id.complainedit);
		int h = this.getWindowManager().getDefaultDisplay().getHeight();
		edittext.setMinHeight(h - 171);
		edittext.setFocusable(true);
		edittext.setFocusableInTouchMode(true);
		edittext.requestFocus();

		// 显示输入键盘
		InputMethodManager m = (InputMethodManager) edittext.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.showSoftInput(edittext, 0);

		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = edittext.getText().toString();
				// Compares the trimmed length but cuts the untrimmed text. Example: with a
				// 20-character KEY the cap is 480, so pasting 490 characters keeps the first 480
				// and puts the cursor at the end. setText calls this watcher again, and the
				// shorter text then passes.
				if (str.trim().length() > (MAXLLENTH - KEY.length())) {
					edittext.setText(str.substring(0, MAXLLENTH - KEY.length()));
					edittext.setSelection(MAXLLENTH - KEY.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		((ETaoTitleView) findViewById(R.id.title_view))
				.setRightOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String text = edittext.getText().toString();
						text = text.trim();
						// Whitespace-only input shows the notice_no_text toast and sends nothing.
						if (text.length() > 0) {
							text += KEY;
							progressDlg = new ProgressDialog(
									ComplainActivity.this);

							progressDlg.setTitle("提示");
							progressDlg.setMessage(TaoApplication.context
									.getResources().getString(
											R.string.notice_complaintip));
							// The user cannot dismiss the dialog; only the business callbacks
							// close it.
							progressDlg.setCancelable(false);
							progressDlg.show();
							Parameter p = new Parameter();
							// The content sent is read from the box again, trimmed, with every <
							// and > removed.
							String input = edittext.getText().toString().trim();
							input = input.replace("<", "");
							input = input.replace(">", "");
							p.putParam("content", input);
							getBusinessProvider(ComplainProvider.class)
									.execute(p);
						} else {
							showMessage(getResources().getString(
									R.string.notice_no_text));
						}
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showMessage(String str) {
		ToastUtil.showRightOrWrongToastForTime(TaoApplication.context, str,
				false, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 8;
	}

	@Override
	public void onBusinessSuccess(
			Class<? extends BusinessProvider> businessProviderClass,
			ResultDataObject object, Object originalRequest) {
		// Reacts only to ComplainProvider replies whose caller is this activity, and ignores every
		// other provider or caller.
		if (businessProviderClass.equals(ComplainProvider.class)
				&& this == originalRequest) {
			if (progressDlg != null)
				progressDlg.dismiss();
			// Toasts the message carried in the result's value, marked as success.
			ToastUtil.showRightOrWrongToast(TaoApplication.context, object.value, true);
		}
	}

	@Override
	public void onBusinessFail(
			Class<? extends BusinessProvider> businessProviderClass,
			ResultDataObject object, Object originalRequest) {
		if (businessProviderClass.equals(ComplainProvider.class)
				&& this == originalRequest) {
			if (progressDlg != null)
				progressDlg.dismiss();
			ToastUtil.showRightOrWrongToast(TaoApplication.context, object.value, false);
		}
	}
}
