/*
 * Keeps one shared helper that opens and closes the soft keyboard for a password field. Each
 * getInstance call rebinds the shared instance to the given edit field and activity, so show and
 * close act on the latest caller. destroy clears the shared instance and its references, and a
 * later getInstance builds a new one.
 */
package com.taobao.mtop.components.comp.login.input;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.taobao.mtop.components.security.TBSessionData;

/**
 * 登录界面的密码输入：为密码框打开输入法，关闭时收起
 */
public class ShowInputLayout {

    private static ShowInputLayout instance = null;

    /**
     * Records the last request made through show or close, not whether the keyboard is really on
     * screen.
     */
    public boolean isShow = false;
    private EditText edit;
    private Activity activity;

    public static synchronized ShowInputLayout getInstance(RelativeLayout layout, EditText edit, TBSessionData session,
            Activity activity) {
        if (instance == null) {
            instance = new ShowInputLayout();
        }
        instance.edit = edit;
        instance.activity = activity;
        return instance;
    }

    public void show() {
        inputMethod().showSoftInput(edit, 0);
        isShow = true;
    }

    public void close() {
        inputMethod().hideSoftInputFromWindow(edit.getWindowToken(), 0);
        isShow = false;
    }

    public void destroy() {
        synchronized (ShowInputLayout.class) {
            instance = null;
        }
        edit = null;
        activity = null;
    }

    private InputMethodManager inputMethod() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
