/*
 * Lets a user write plain text of up to 140 characters, prefilled from the PARAM_CONTENT extra,
 * and share it through WeiboPoster with the stored SinaAccount token. init attaches the watcher
 * and sets the counter; afterTextChanged enforces the limit. Submitting strips angle brackets,
 * posts the text and goes back.
 */
package com.taobao.etaoshopping;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.SinaAccount;
import com.taobao.etaoshopping.account.SinaAccountInfo;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.customview.ETaoTitleView;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.business.weibo.WeiboPoster;
import com.weibo.sdk.android.Oauth2AccessToken;

public class PublishWeiboActivity  extends BaseActivity implements TextWatcher, View.OnClickListener
{

	public static String PARAM_CONTENT = "content";

	private EditText mContentEditView;
	private TextView mCounterView;
	private ImageView mDeleteView;
	/**
	 * Shared by the counter and the truncation in afterTextChanged.
	 */
	private final int MAX_COUNT = 140;

	private String mContent;


	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public int getPanelID()
	{
		return 35;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publishweibo);

		Intent intent = getIntent();
		if (intent != null)
		{
			mContent = intent.getStringExtra(PARAM_CONTENT);
		}
		init();
	}

	@Override
	protected void onDestroy()
	{
		// Detaches the watcher that init added, so teardown cannot call back into this activity.
		mContentEditView.removeTextChangedListener(this);
		super.onDestroy();
	}

	private void init()
	{
		ETaoTitleView titleView = (ETaoTitleView) findViewById(R.id.title_view);
		titleView.setRightOnClickListener(this);

		mContentEditView = (EditText) findViewById(R.id.edittext);
		mDeleteView = (ImageView) findViewById(R.id.delete);
		mCounterView = (TextView) findViewById(R.id.number);
		mContentEditView.addTextChangedListener(this);
		// The watcher is already attached, so this setText runs afterTextChanged, which trims
		// over-long content.
		if (!TextUtils.isEmpty(mContent))
		{
			mContentEditView.setText(mContent);
			mCounterView.setText(String.valueOf(MAX_COUNT - mContent.length()));
		}
		else
		{
			mCounterView.setText(String.valueOf(MAX_COUNT));
		}

		mDeleteView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_right:
			String content = mContentEditView.getEditableText().toString().trim();
			if (TextUtils.isEmpty(content))
			{
				ToastUtil.showRightOrWrongToast(TaoApplication.context, "内容不能为空", false);
				return;
			}

			// Angle brackets are removed, not escaped: "<a>b" becomes "ab".
			content = content.replace("<", "").replace(">", "");

			// A stored SinaAccount info is required; its accessToken and expiresIn build the
			// OAuth2 token without a null check.
			SinaAccountInfo data = (SinaAccountInfo)(AccountManager.getInstance().getAccountInfo(SinaAccount.class));
			Oauth2AccessToken token = new Oauth2AccessToken(data.accessToken,data.expiresIn);
	        
	        WeiboPoster business = (WeiboPoster) getBusinessProvider(WeiboPoster.class, false);
	        
	        // Only the token and the text are passed; the three other arguments are null.
	        business.shareWithFilePath(token,content,null,null,null);

			PanelManager.getInstance().back2();
			break;

		case R.id.delete:
			// Clearing fires afterTextChanged, which resets the counter to 140.
			mContentEditView.setText(null);
			break;
		default:
			break;
		}

	}

	/**
	 * Input over the limit is cut to its first 140 characters, and the cursor moves to the end.
	 * Re-entry through setText then just shows 0 remaining. Example: 145 characters leave 140 and
	 * show 0.
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
		String content = mContentEditView.getText().toString();
		if (content.length() > MAX_COUNT)
		{
			content = content.substring(0, MAX_COUNT);
			mContentEditView.setText(content);
			mContentEditView.setSelection(MAX_COUNT);
		}
		// 计算剩余字数，更新剩余字数提示
		int last = MAX_COUNT - content.length();
		mCounterView.setText(String.valueOf(last));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

}
