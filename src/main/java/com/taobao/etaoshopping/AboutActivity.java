/*
 * Shows the about screen, whose four rows each open the info panel with a title and a long text
 * taken from string resources. When AppConfig.debugSwitch is on, it also shows a radio group of
 * API environments and checks the button matching AppConfig.apiEnvironment.
 */
package com.taobao.etaoshopping;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.taobao.etaoshopping.image.AppConfig;
import com.taobao.etaoshopping.panel.PanelManager;

/**
 * 关于
 * 
 */
@SuppressLint("ResourceAsColor")
public class AboutActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Four clickable rows. In onClick, each row maps to one text resource and one fixed title.
     */
    private RelativeLayout shenming, falv, zhenche, xuke;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
        init();
    }

    private void init() {
        shenming = (RelativeLayout)findViewById(R.id.shenming);
        falv = (RelativeLayout)findViewById(R.id.falv);
        zhenche = (RelativeLayout)findViewById(R.id.zhenche);
        xuke = (RelativeLayout)findViewById(R.id.xuke);
        shenming.setOnClickListener(this);
        falv.setOnClickListener(this);
        zhenche.setOnClickListener(this);
        xuke.setOnClickListener(this);

        // Only when debugSwitch is set does this code make the setting group visible and register
        // this activity as its listener. If apiEnvironment is "m", "wapa" or "waptest", the
        // matching button is checked; any other value leaves every button unchecked.
        if (AppConfig.debugSwitch) {
            findViewById(R.id.setting).setVisibility(View.VISIBLE);
            if (AppConfig.apiEnvironment.equals("m")) {
                ((RadioButton)findViewById(R.id.m)).setChecked(true);
            } else if (AppConfig.apiEnvironment.equals("wapa")) {
                ((RadioButton)findViewById(R.id.wapa)).setChecked(true);
            } else if (AppConfig.apiEnvironment.equals("waptest")) {
                ((RadioButton)findViewById(R.id.waptest)).setChecked(true);
            }
            ((RadioGroup)findViewById(R.id.setting)).setOnCheckedChangeListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        return 9;
    }

    @Override
    public void onClick(View v) {
        // Each case builds the same kind of Bundle. It puts the resource text under
        // AboutInfoActivity.PARAM_TEXT and the title under PARAM_TITLE, then switches to panel 13.
        // That is the ID AboutInfoActivity returns from getPanelID, and it reads the two values
        // back from its Intent.
        switch (v.getId()) {
            case R.id.shenming :
                Bundle shenming = new Bundle();
                shenming.putString(AboutInfoActivity.PARAM_TEXT, TaoApplication.resources.getString(R.string.mianzheshengming));
                shenming.putString(AboutInfoActivity.PARAM_TITLE, "免责声明");
                PanelManager.getInstance().switchPanel2(13, shenming);
                break;
            case R.id.falv :
                Bundle falv = new Bundle();
                falv.putString(AboutInfoActivity.PARAM_TEXT, TaoApplication.resources.getString(R.string.falvshengming));
                falv.putString(AboutInfoActivity.PARAM_TITLE, "法律声明");
                PanelManager.getInstance().switchPanel2(13, falv);
                break;
            case R.id.zhenche :
                Bundle zhenche = new Bundle();
                zhenche.putString(AboutInfoActivity.PARAM_TEXT, TaoApplication.resources.getString(R.string.yinshiquan));
                zhenche.putString(AboutInfoActivity.PARAM_TITLE, "隐私权政策");
                PanelManager.getInstance().switchPanel2(13, zhenche);
                break;
            case R.id.xuke :
                Bundle xuke = new Bundle();
                xuke.putString(AboutInfoActivity.PARAM_TEXT, TaoApplication.resources.getString(R.string.xukexinxi));
                xuke.putString(AboutInfoActivity.PARAM_TITLE, "许可信息");
                PanelManager.getInstance().switchPanel2(13, xuke);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            default :
                break;
        }
    }

}
