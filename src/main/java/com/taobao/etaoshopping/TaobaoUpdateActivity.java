/*
 * Shows an update prompt whose message is the update info held by the UpdateManager instance.
 * Choosing download starts that manager's download task on a background daemon thread and then
 * closes the activity. Cancel, dismissing the dialog, or the back key only closes it.
 */
package com.taobao.etaoshopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.taobao.etaoshopping.image.UpdateManager;

public class TaobaoUpdateActivity extends Activity {
    public static final String PARAM_URL = "etaoupdataurl";
    private Intent intent;
    private Bundle bunde = null;
    private String updateURL = null;
    private UpdateManager update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update);
        intent = getIntent();
        bunde = intent.getExtras();
        // Reads the extras without a null check, so the launching intent must carry extras.
        this.updateURL = bunde.getString(PARAM_URL);
        update = UpdateManager.getInstance(this);
        showSuccessMessage(update.updateInfo);
    }

    private void showSuccessMessage(String msg) {
        // With no manager, no dialog is shown and the activity stays open on its layout.
        if (update != null) {
            AlertDialog.Builder dialgoB = new AlertDialog.Builder(this).setTitle(
                    TaoApplication.resources.getString(R.string.promptingtext)).setMessage(msg)
                    .setPositiveButton(TaoApplication.resources.getString(R.string.download),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    try {
                                        // The thread is started before finish(), so the download
                                        // runs on after this activity closes. Being a daemon, it
                                        // does not keep the process alive. If the start throws,
                                        // the trace is printed and the activity still finishes.
                                        Thread thread_GetData = new Thread(update.downloadTask);
                                        thread_GetData.setDaemon(true);
                                        thread_GetData.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    finish();
                                }
                            }).setNegativeButton(
                            TaoApplication.resources.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    finish();
                                }
                            });
            // Dismissing the dialog without choosing a button closes the activity as well, so the
            // empty update screen is never left behind.
            dialgoB.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface paramDialogInterface) {
                    finish();
                }
            });
            dialgoB.show();
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Back closes the activity directly and consumes the key; all other keys get the default
        // handling.
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
