/*
 * Shows a title and a body text passed as Intent extras under PARAM_TITLE and PARAM_TEXT, the keys
 * AboutActivity fills. A long press on the text shows AppConfig.getTtid() in a short toast.
 */
package com.taobao.etaoshopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.etaoshopping.common.AppConfig;
import com.taobao.etaoshopping.customview.ETaoTitleView;

public class AboutInfoActivity extends BaseActivity implements View.OnLongClickListener {

    /**
     * These keys are shared with the bundles AboutActivity builds. Both fields are non-final
     * statics, so sender and receiver stay in step only while nothing reassigns them.
     */
    public static String PARAM_TITLE = "title";
    public static String PARAM_TEXT = "text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_aboutinfo);

        Intent mIntent = getIntent();
        // With no Intent, the title and text views keep their layout defaults and have no
        // long-click listener.
        if (mIntent != null) {
            ETaoTitleView title = (ETaoTitleView) this.findViewById(R.id.title_view);
            title.setTitle(mIntent.getStringExtra(PARAM_TITLE));
            TextView text = (TextView) this.findViewById(R.id.text);
            text.setText(mIntent.getStringExtra(PARAM_TEXT));
            text.setOnLongClickListener(this);
        }
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        return 13;
    }

    @Override
    public boolean onLongClick(View v) {
        Toast.makeText(this, AppConfig.getTtid(), Toast.LENGTH_SHORT).show();
        // Returning false leaves the long press unconsumed.
        return false;
    }

}
