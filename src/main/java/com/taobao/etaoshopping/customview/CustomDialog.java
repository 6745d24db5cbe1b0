/*
 * Wraps an Android Dialog built on the TBDialog style and frame layout, filling in title, icon,
 * message or custom content and wiring an OK button, a cancel button and a close icon that each
 * run an optional caller listener and then dismiss. show, dismiss and back-key cancellation also
 * write a DIALOG_STATE value into the current panel's params via PanelManager: 1 on show and 2 on
 * dismiss or cancel. The shown flag pairs show with dismiss, so dismiss only acts once per show.
 * Setters may be called before or after show, and each one does nothing if the view it needs is
 * absent from the layout.
 */
package com.taobao.etaoshopping.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.taobao.util.TaoLog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.panel.PanelParams;

/**
 * 设置dialog样式
 * 
 */

public class CustomDialog {

    private Context context;
    /**
     * Set in both the normal and the failure path of the constructor, so later methods find a
     * dialog even when inflating the frame failed.
     */
    private Dialog dialog;

    private TextView titleView;
    private TextView messageView;
    private ImageView exitView;
    private LinearLayout buttonsLayout;
    private RelativeLayout customContainer;
    private Button okButton;
    private Button cancelButton;

    /**
     * The click wrappers read these listener fields at click time, so a later setter call replaces
     * the listener used by the same button.
     */
    private View.OnClickListener okListener;
    private View.OnClickListener cancelButtonListener;
    private View.OnClickListener exitListener;
    private View dialogView;
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Becomes true in show even if Dialog.show threw, and returns to false only through dismiss.
     */
    private boolean shown = false;

    public boolean isShowing() {
        // Prefers the dialog's own state; the flag is only consulted when there is no dialog.
        return dialog != null ? dialog.isShowing() : shown;
    }

    public CustomDialog(Context context) {
        // Icon id 0 means no icon in setIcon, and null title or message leave the layout's own
        // text.
        this(context, 0, null, null, null);
    }

    public CustomDialog(Context context, String title, String message) {
        this(context, 0, title, message, null);
    }

    private CustomDialog(Context context, int iconId, String title, String message,
            View coustomView) {
        // If any step throws, the catch builds a bare dialog; show still needs dialogView, so it
        // does nothing when inflation itself failed.
        try {
            this.context = context;

            dialog = new Dialog(this.context, R.style.TBDialog);

            // TBDialog的容器
            dialogView = View.inflate(context, R.layout.tb_dialog_frame, null);

            // 以下控件均有可能不存在，需要ifview != null判断
            titleView = (TextView) dialogView.findViewById(R.id.TBDialog_title);
            messageView = (TextView) dialogView.findViewById(R.id.TBDialog_content_message);
            exitView = (ImageView) dialogView.findViewById(R.id.TBDialog_exit);
            customContainer = (RelativeLayout) dialogView.findViewById(R.id.TBDialog_content_coustom);
            buttonsLayout = (LinearLayout) dialogView.findViewById(R.id.TBDialog_buttons);
            okButton = (Button) dialogView.findViewById(R.id.TBDialog_buttons_OK);
            cancelButton = (Button) dialogView.findViewById(R.id.TBDialog_buttons_Cancel);

            // 特殊处理
            if (LocationState.accuracy > 800.0f) {
                // Replaces the custom container's layout params with margins derived from
                // LocationState.accuracy, left and bottom from 20 times it and right from 16 times
                // it; this runs only when accuracy exceeds 800.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins((int) (LocationState.accuracy * 20), 0, (int) (LocationState.accuracy * 16), (int) (-LocationState.accuracy * 20));
                customContainer.setLayoutParams(lp);
            }

            // setCustomView runs after setMessage so that a custom view, when given, hides the
            // message text.
            setIcon(iconId);
            setTitle(title);
            setMessage(message);
            setCustomView(coustomView);

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Runs when the dialog is cancelled rather than dismissed through this class,
                    // and records the same panel state 2 that dismiss records before handing off
                    // to cancelListener.
                    TaoLog.a("TBDialog", "onCancle");
                    if (PanelManager.getInstance().getCurrentPanel() != null) {
                        PanelParams panelParams = PanelManager.getInstance().getCurrentPanel()
                                .getPanelContext();
                        panelParams.putParam("DIALOG_STATE", Integer.valueOf(2));
                    }
                    if (cancelListener != null) {
                        cancelListener.onCancel(dialog);
                    }
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Repeated key events from a held key are consumed; only the first event
                    // returns false so the dialog's default key handling, such as back cancelling,
                    // still happens once.
                    if (event.getRepeatCount() > 0) {
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            this.context = context;
            dialog = new Dialog(this.context, R.style.TBDialog);
            e.printStackTrace();
        }
    }

    /**
     * 设置图标
     */
    public void setIcon(int iconId) {
        // The drawable goes to the left of the title text; id 0 or a missing title view leaves the
        // title as it is.
        if (iconId != 0 && titleView != null) {
            Drawable icon = context.getResources().getDrawable(iconId);
            titleView.setCompoundDrawables(icon, null, null, null);
        }
    }

    /**
     * 设置标题内容
     */
    public void setTitle(String title) {
        if (title != null && titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 设置内容
     */
    public void setMessage(String message) {
        // A null message leaves the message view's visibility and text unchanged.
        if (message != null && messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    /**
     * 设置自定义界面
     */
    public void setCustomView(View coustomView) {
        // Each call clears the container first, so only the most recent custom view is shown,
        // stretched to full width.
        if (coustomView != null && messageView != null && customContainer != null) {
            messageView.setVisibility(View.GONE);
            customContainer.removeAllViews();
            customContainer.addView(coustomView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 设置确定按钮个监听器
     */
    public void setOkListener(View.OnClickListener listener) {
        // The first call reveals the button bar and the OK button; a null listener is allowed, and
        // a click still dismisses.
        if (buttonsLayout != null && okButton != null) {
            buttonsLayout.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            this.okListener = listener;
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * 设置取消键及监听器
     */
    public void setCancelButtonListener(View.OnClickListener listener) {
        // Same pattern as setOkListener, for the cancel button.
        if (buttonsLayout != null && cancelButton != null) {
            buttonsLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            this.cancelButtonListener = listener;
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelButtonListener != null) {
                        cancelButtonListener.onClick(v);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * 设置叉键及监听器
     */
    public void setExitListener(View.OnClickListener listener) {
        // Same pattern for the close icon, which lives outside the button bar and so reveals only
        // itself.
        if (exitView != null) {
            exitView.setVisibility(View.VISIBLE);
            this.exitListener = listener;
            exitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exitListener != null) {
                        exitListener.onClick(v);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * 设置列表项
     */
    public void setItems(CharSequence[] array, AdapterView.OnItemClickListener listener) {
        // A null or empty array leaves the dialog unchanged.
        if (array != null && array.length > 0) {
            ListView listView = new ListView(context);
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, R.layout.tb_dialog_item, array);

            listView.setBackgroundColor(Color.TRANSPARENT);
            listView.setDivider(context.getResources().getDrawable(android.R.color.transparent));
            // Non-positive accuracy counts as 1, so the transparent gap is 20 px at accuracy 0 and
            // 30 px at accuracy 1.5.
            float accu = LocationState.accuracy <= 0.0f ? 1.0f : LocationState.accuracy;
            listView.setDividerHeight((int) (20 * accu));
            listView.setSelector(android.R.color.transparent);
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setAdapter(adapter);
            listView.setItemsCanFocus(true);
            listView.setOnItemClickListener(listener);
            // The list goes through setCustomView, replacing any earlier custom content and hiding
            // the message.
            setCustomView(listView);
        }
    }

    /**
     * 显示
     */
    public void show() {
        if (dialog != null && dialogView != null) {
            // The content view is attached on every show, so changes made by setters before this
            // call are shown.
            this.dialog.setContentView(dialogView);
            if (!this.dialog.isShowing()) {
                // The panel state is set to 1 only when the dialog was not already visible.
                if (PanelManager.getInstance().getCurrentPanel() != null) {
                    PanelParams panelParams = PanelManager.getInstance().getCurrentPanel()
                            .getPanelContext();
                    panelParams.putParam("DIALOG_STATE", Integer.valueOf(1));
                }
                // Any exception from Dialog.show is ignored, and shown still becomes true below.
                try {
                    this.dialog.show();
                } catch (Exception e) {
                }
            }
            shown = true;
        }
    }

    /**
     * 关闭
     */
    public void dismiss() {
        if (dialog != null) {
            // Without a preceding show this does nothing, so repeated dismiss calls, for example
            // from several buttons, write the panel state only once.
            if (shown) {
                if (PanelManager.getInstance().getCurrentPanel() != null) {
                    PanelParams panelParams = PanelManager.getInstance().getCurrentPanel()
                            .getPanelContext();
                    panelParams.putParam("DIALOG_STATE", Integer.valueOf(2));
                }
                try {
                    // Any exception from Dialog.dismiss is ignored, so shown is reset either way.
                    this.dialog.dismiss();
                } catch (Exception e) {

                }

                shown = false;
            }
        }
    }
}
