/*
 * Edits and posts a comment on a feed item. onCreate reads the feed id, the owner id and optional
 * prefilled text from the Intent, then init wires the editor, the remaining-character counter and
 * the clear button. afterTextChanged caps the input at MAX_COUNT characters and updates the
 * counter after each edit. The title's right button trims the text, strips angle brackets and
 * posts it with the session user's id through AddCommentTask. It then goes back at once without
 * waiting for a result.
 */
package com.taobao.etaoshopping;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.datalogic.Parameter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.addcomment.AddCommentTask;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.customview.ETaoTitleView;
import com.taobao.etaoshopping.panel.PanelManager;

/**
 * 评论
 * 
 */
public class AddCommentActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Counted in String length, that is UTF-16 units, as measured in afterTextChanged.
     */
    private final int MAX_COUNT = 140;

    public static final String PARAM_FEED_ID = "feedId";
    public static final String PARAM_FEED_OWNERID = "feedOwnerId";
    public static String PARAM_CONTENT = "content";

    private ImageView mDeleteView;
    private TextView mCounterView;
    private EditText mContentEditView;

    private String mFeedId;
    private String mFeedOwnerId;
    private String mContent;

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        return 21;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_addcomment);
        Intent intent = getIntent();
        if (intent != null) {
            mFeedId = intent.getStringExtra(PARAM_FEED_ID);
            mFeedOwnerId = intent.getStringExtra(PARAM_FEED_OWNERID);
            mContent = intent.getStringExtra(PARAM_CONTENT);
        }
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested on every resume, not just the first, so returning to this panel puts
        // the caret back in the editor.
        mContentEditView.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The watcher is removed before the view is torn down, so no callback runs against a
        // destroyed activity.
        mContentEditView.removeTextChangedListener(this);
        super.onDestroy();
    }

    private void init() {
        ETaoTitleView titleview = ((ETaoTitleView)findViewById(R.id.title_view));
        titleview.setRightOnClickListener(this);
        mContentEditView = (EditText) findViewById(R.id.edittext);
        mDeleteView = (ImageView) findViewById(R.id.delete);
        mCounterView = (TextView) findViewById(R.id.number);
        // The watcher is added before the prefilled text is set, so that text also passes through
        // the length cap. Example: 20 prefilled characters leave the counter at 120.
        mContentEditView.addTextChangedListener(this);
        if (!TextUtils.isEmpty(mContent)) {
            mContentEditView.setText(mContent);
            mCounterView.setText(String.valueOf(MAX_COUNT - mContent.length()));
        } else {
            mCounterView.setText(String.valueOf(MAX_COUNT));
        }
        mDeleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right :
                // Text is trimmed first. Empty or whitespace-only input shows a toast and returns
                // without sending anything or leaving the panel.
                String aContent = mContentEditView.getEditableText().toString().trim();
                if (TextUtils.isEmpty(aContent)) {
                    ToastUtil.showRightOrWrongToast(TaoApplication.context, "评论不能为空", false);
                    return;
                }
                // Angle brackets are removed before sending; for example "a<b>c" is posted as
                // "abc".
                aContent = aContent.replace("<", "").replace(">", "");
                Parameter paramter = new Parameter();
                paramter.a("feedId", mFeedId);
                paramter.a("feedOwnerId", mFeedOwnerId);
                paramter.a("content", aContent);
                paramter.a("commenterId", AccountManager.getInstance().getSessionInfo().tuiUserId);
                getBusinessProvider(AddCommentTask.class, false).a(paramter);
                // back2 runs right after the request starts, so this activity never handles the
                // request's outcome.
                PanelManager.getInstance().back2();
                break;
            case R.id.delete :
                // Setting null text fires afterTextChanged, which resets the counter to MAX_COUNT.
                mContentEditView.setText(null);
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = mContentEditView.getText().toString();
        // Example: pasting brings the text to 150 characters, so it is cut to 140 and the caret is
        // moved to the end. The setText call re-enters this method, which then sees length 140,
        // cuts nothing and stops. The counter ends at 0.
        if (text.length() > MAX_COUNT) {
            text = text.substring(0, MAX_COUNT);
            mContentEditView.setText(text);
            mContentEditView.setSelection(MAX_COUNT);
        }
        mCounterView.setText(String.valueOf(MAX_COUNT - text.length()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
