/*
 * Checks for and installs an app update: checkUpdate runs this class's run() on a daemon thread,
 * which fetches a status code, a description and a download URL and posts message 0 to a Handler
 * bound to the creating thread. handleMessage turns the status and the quiet flag into a toast, an
 * optional download dialog or a forced one; accepting starts DownloadTask on another thread behind
 * a progress dialog. DownloadTask saves the APK, posting message 2 per chunk and message 1 with
 * arg1 1 or 0 at the end, which leads to installation. The checking and downloading flags are
 * shared between these threads.
 */
package com.taobao.etaoshopping.image;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.taobao.connector.ApiConnector;
import android.taobao.util.MemoryMgr;
import android.taobao.util.NetWork;
import android.taobao.util.TaoLog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.garnevio.android.utils.StringUtils2;
import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.update.UpdateChecker;
import com.taobao.etaoshopping.notice.NotificationPoster;
import com.taobao.etaoshopping.notice.UpdateNotice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager implements Handler.Callback, Runnable {
    /**
     * The leading slash is needed because the name is appended straight onto a directory path. The
     * internal-storage write in DownloadTask opens the literal name etaoshopping.apk, so apkPath
     * only points at the written file while this stays /etaoshopping.apk.
     */
    public String apkFileName = "/etaoshopping.apk";
    /**
     * Filled by run() only for statuses "1" and "9", the two that lead to a download dialog; it is
     * checked with URLUtil.isNetworkUrl before any dialog or download.
     */
    public String apkUrl;
    public Handler handler;
    private Thread downloadThread = null;
    /**
     * Built once in the constructor; each accepted dialog starts a new Thread over this same
     * Runnable.
     */
    public Runnable downloadTask = null;

    public String updateInfo;
    /**
     * Status string from the update API, or "-1" set locally when the request throws or NetWork.a
     * reports false. handleMessage, showToast and the download-complete branch all read it.
     */
    private String updateStatus = "0";
    /**
     * While true, only statuses "1" and "9" produce any UI. handleMessage sets it back to true
     * after every check, so setQuiet(false) affects only the next check.
     */
    private boolean quiet = true;
    private Context context;
    /**
     * Written by DownloadTask just before it opens the output file and read by installApk
     * afterwards.
     */
    private String apkPath = "";
    private Toast toast;
    /**
     * Guards checkUpdate against overlapping checks; it is cleared only when handleMessage handles
     * message 0.
     */
    private boolean checking = false;
    /**
     * Set by DownloadTask and cleared by the progress dialog's cancel, by completion and by reset;
     * the copy loop stops as soon as it reads false.
     */
    private boolean downloading = false;

    /**
     * Written on the download thread and read on the handler thread when message 2 arrives.
     */
    private int progress = 0;
    private ProgressBar progressBar = null;
    private LayoutInflater inflater;
    private View updateView;
    private AlertDialog progressDialog;

    private ApiConnector apiConnector;
    private UpdateChecker apiClient;

    private static UpdateManager instance = null;

    private TextView percentText = null;

    /**
     * new Handler(this) binds to the looper of the calling thread, so the first getInstance call
     * must come from a thread with a looper, normally the UI thread. This is also the thread that
     * runs the dialogs and toasts from handleMessage.
     */
    protected UpdateManager(Context context) {
        this.context = context;
        toast = Toast.makeText(TaoApplication.context, "", 5000);
        toast.setGravity(Gravity.CENTER, 0, 0);
        apiConnector = new ApiConnector(TaoApplication.context, "anclient", new UpdateChecker(), null);
        apiClient = (UpdateChecker) apiConnector.b();
        handler = new Handler(this);
        downloadTask = new DownloadTask();
    }

    /**
     * The instance is reused, but its context is replaced on every call, so later dialogs are
     * built on the most recent caller's context while flags and progress carry over.
     */
    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null)
            instance = new UpdateManager(context);

        instance.context = context;

        return instance;
    }

    /**
     * Runs on the checking thread. Any exception sets status "-1" and still posts message 0, so
     * checking is always cleared. This includes a null result from apiConnector.a, since calling
     * equals on it throws.
     */
    @Override
    public void run() {
        try {
            updateStatus = (String) apiConnector.a((byte[]) null);
            updateInfo = apiClient.getDescription();
            if (updateStatus.equals("1") || updateStatus.equals("9")) {
                apkUrl = apiClient.getDownloadUrl();
            }

            Message mg = new Message();
            mg.what = 0;
            mg.obj = updateInfo;
            // The description travels in obj so the dialogs can use it as their message text.
            handler.sendMessage(mg);
        } catch (Exception e1) {
            updateStatus = "-1";
            handler.sendEmptyMessage(0);
        }
    }

    private void showToast(String str) {
        // Once reset() has cleared instance, this helper and every dialog helper return without
        // showing anything.
        if (instance == null) {
            return;
        }

        Toast toast = Toast.makeText(TaoApplication.context, str, 5000);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        //强制更新时出错dismiss
        if (updateStatus.equals("9"))
            dismissDialog();
    }

    /**
     * Accepting inflates the progress view, starts DownloadTask and opens the progress dialog.
     * Declining or backing out posts a status-bar update notification instead, so the user can
     * download later.
     */
    private void showDownloadDialog(String str) {
        
        if (instance == null) {
            return;
        }

        AlertDialog.Builder dialgoB = new AlertDialog.Builder(context)
                .setTitle(TaoApplication.resources.getString(R.string.promptingtext))
                .setMessage(str)
                .setPositiveButton(TaoApplication.resources.getString(R.string.download),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialoginterface, int i) {

                                try {
                                    inflater = LayoutInflater.from(context);
                                    // The view has to exist before showProgressDialog, which uses
                                    // updateView as its content. Keeping progressBar and
                                    // percentText in fields lets handleMessage update them on
                                    // message 2.
                                    updateView = inflater.inflate(R.layout.update_coerce, null);
                                    progressBar = (ProgressBar) updateView.findViewById(R.id.pb1);
                                    percentText = (TextView) updateView.findViewById(R.id.tvUpdatePercent);
                                    percentText.setText("0%");
                                    progressBar.setProgress(0);

                                    Thread thread_GetData = new Thread(downloadTask);

                                    // As a daemon thread, the download does not keep the process
                                    // alive on its own.
                                    thread_GetData.setDaemon(true);
                                    thread_GetData.start();
                                    showProgressDialog();
                                } catch (Exception e) {
                                    showToast("下载失败");
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(TaoApplication.resources.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialoginterface, int i) {
                                showUpdateNotification();
                                return;
                            }
                        });
        dialgoB.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                showUpdateNotification();
            }

        });
        dialgoB.show();
    }

    /**
     * Starts the download the same way as showDownloadDialog. Declining here only closes any
     * progress dialog and posts no notification.
     */
    private void showForceUpdateDialog(String str) {
        if (instance == null) {
            return;
        }

        AlertDialog.Builder dialgoB = new AlertDialog.Builder(context)
                .setTitle(TaoApplication.resources.getString(R.string.promptingtext))
                .setMessage(str)
                .setPositiveButton(TaoApplication.resources.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialoginterface, int i) {

                                try {
                                    inflater = LayoutInflater.from(context);
                                    updateView = inflater.inflate(R.layout.update_coerce, null);
                                    progressBar = (ProgressBar) updateView.findViewById(R.id.pb1);
                                    percentText = (TextView) updateView.findViewById(R.id.tvUpdatePercent);
                                    percentText.setText("0%");
                                    progressBar.setProgress(0);

                                    Thread thread_GetData = new Thread(downloadTask);

                                    thread_GetData.setDaemon(true);
                                    thread_GetData.start();
                                    showProgressDialog();
                                } catch (Exception e) {
                                    showToast("下载失败");
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(TaoApplication.resources.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialoginterface, int i) {
                                dismissDialog();
                            }
                        });
        dialgoB.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dismissDialog();
            }

        });
        dialgoB.show();
    }

    /**
     * Hands the file to the package installer as an APK-typed ACTION_VIEW intent, then closes the
     * progress dialog. If startActivity throws, the exception reaches the caller:
     * showInstallDialog catches it, but the direct call for status "9" in handleMessage does not.
     */
    private void installApk(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
        dismissDialog();
    }

    public void setQuiet(boolean q) {
        quiet = q;
    }

    /**
     * The check-and-set of checking inside a synchronized method makes a second call during a
     * running check do nothing. Any earlier APK is deleted before a new check starts.
     */
    public synchronized void checkUpdate() {
        if (!checking) {
            checking = true;
            if (NetWork.a(context)) {
                deleteOldApk();
                downloadThread = new Thread(UpdateManager.this);
                downloadThread.setDaemon(true);
                downloadThread.start();
            } else {
                updateStatus = "-1";
                Message mg = new Message();
                // A fresh Message has what 0, so handleMessage treats this as a finished check
                // with status "-1" and clears checking.
                handler.sendMessage(mg);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Message 2 mirrors the shared progress value into the bar and the percent label, once the
        // views exist.
        if (msg.what == 2 && progressBar != null) {
            progressBar.setProgress(progress);
            if(percentText != null){
                percentText.setText(progress + "%");
            }
        }

        if (msg.what == 0) {
            // 检查更新完成
            checking = false;
            // Statuses "1" and "9" are tested regardless of quiet, so they show a dialog even for
            // quiet checks. For example, quiet with status "2" shows nothing, while a non-quiet
            // check with "3", "4" or an unknown code shows the notice_errorupdate toast.
            if (!quiet && updateStatus.equals("2")) {
                showToast(context.getResources().getString(R.string.notice_noupdate));

            } else if (updateStatus.equals("1")) {
                // 提醒用户更新
                if(!URLUtil.isNetworkUrl(apkUrl)){
                    showToast("错误的URL");
                }else{
                    showDownloadDialog((String) msg.obj);
                }
            } else if (!quiet && (updateStatus.equals("-1") || updateStatus.equals("0"))) {
                // 检查更新出错
                showToast(context.getResources().getString(R.string.notice_errorupdate));
            } else if (updateStatus.equals("9")) {
                // 提醒用户马上更新
                if(!URLUtil.isNetworkUrl(apkUrl)){
                    showToast("错误的URL");
                }else{
                    showForceUpdateDialog((String) msg.obj);
                }
            } else if (!quiet && updateStatus.equals("3")) {
                showToast(context.getResources().getString(R.string.notice_errorupdate));
            } else if (!quiet && updateStatus.equals("4")) {
                showToast(context.getResources().getString(R.string.notice_errorupdate));
            } else if (!quiet) {
                // 其他情况
                showToast(context.getResources().getString(R.string.notice_errorupdate));
            }
            // Restoring quiet here makes setQuiet(false) a one-check setting.
            quiet = true;
        } else if (msg.what == 1) {
            // 下载应用完毕
            dismissProgressDialog();
            downloading = false;
            // arg1 is 1 only when DownloadTask counted exactly the Content-Length bytes. Status
            // "9" then installs without asking, and other statuses ask first.
            if (msg.arg1 == 1) {
                if (updateStatus.equals("9")) {
                    installApk(apkPath);
                } else {
                    showInstallDialog();
                }
            } else {
                showToast(context.getResources().getString(R.string.notice_errorupdate));
            }
        }

        // Returning false lets the Handler's own handleMessage run as well, which a plain Handler
        // leaves empty.
        return false;
    }

    /**
     * Looks only in external storage when it is mounted, otherwise only in the app files
     * directory, with the same paths DownloadTask builds from apkFileName.
     */
    public void deleteOldApk() {
        File temp = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            temp = new File(Environment.getExternalStorageDirectory() + apkFileName);
            if (temp.exists())
                temp.delete();
        } else {
            temp = new File(context.getFilesDir() + apkFileName);
            if (temp.exists())
                temp.delete();
        }

    }

    /**
     * Drops the singleton so the next getInstance builds a fresh manager. Clearing downloading
     * also ends a copy loop still running in this instance.
     */
    public void reset() {
        downloading = false;
        instance = null;
    }

    /**
     * OK installs from apkPath and reports a failure to open it by toast; Cancel leaves the
     * downloaded file where it is.
     */
    private void showInstallDialog() {
        if (instance == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(TaoApplication.resources.getString(R.string.promptingtext)).setMessage("更新已完成，请确认立即安装。")
                .setPositiveButton(TaoApplication.resources.getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            installApk(apkPath);
                        } catch (Exception e) {
                            showToast("打开安装包失败");
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(TaoApplication.resources.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog updateDialog = builder.create();
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        builder.show();
    }

    /**
     * Only the progress dialog is tracked, so this just closes it.
     */
    private void dismissDialog() {
        dismissProgressDialog();
    }

    public class DownloadTask implements Runnable {

        @Override
        public void run() {

            if (!URLUtil.isNetworkUrl(apkUrl)) {
                toast.setText("错误的URL");
                toast.show();
            } else {

                try {
                    // The flag is raised before connecting, so the progress dialog's cancel can
                    // stop the loop from the first chunk on.
                    downloading = true;
                    URL myURL = new URL(apkUrl);
                    TaoLog.c("Update", apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.connect();

                    // getContentLength returns -1 when the server sends no length. In that case
                    // tempApkSize never equals apksize and the download is reported as failed with
                    // arg1 0.
                    int apksize = conn.getContentLength();

                    InputStream is = conn.getInputStream();
                    if (is == null) {
                        throw new RuntimeException("stream is null");
                    }
                    File myTempFile = null;
                    FileOutputStream fos = null;
                    // External storage is used when it is mounted and MemoryMgr.c() exceeds
                    // apiClient.getFileSize(). Otherwise the file goes to the app files directory,
                    // unless MemoryMgr.b() is below that size. That early return posts no message
                    // 1.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                            && MemoryMgr.c() > apiClient.getFileSize()) {
                        apkPath = Environment.getExternalStorageDirectory() + apkFileName;
                        myTempFile = new File(apkPath);
                        fos = new FileOutputStream(myTempFile);
                    } else {
                        if (MemoryMgr.b() < apiClient.getFileSize()) {
                            showToast(TaoApplication.resources.getString(R.string.updatenomemory));
                            return;
                        }
                        apkPath = context.getFilesDir() + apkFileName;
                        // The file is opened readable by other apps, because the package installer
                        // reads it from apkPath in its own process.
                        fos = context.openFileOutput("etaoshopping" + ".apk", Context.MODE_WORLD_READABLE);
                    }

                    byte buf[] = new byte[2048];
                    int numread = 0;
                    int tempApkSize = 0;
                    boolean falg = true;

                    // Copies in 2048-byte chunks until read returns -1 or 0, or downloading is
                    // cleared. Each chunk updates progress and posts message 2, so a
                    // 5,000,000-byte APK means at least 2,442 reads and progress messages.
                    do {
                        numread = is.read(buf);
                        if (numread <= 0) {
                            break;
                        } else {
                            fos.write(buf, 0, numread);
                            tempApkSize += numread;
                            progress = StringUtils2.getPercent(tempApkSize, apksize);
                            TaoLog.c("Update", "tempApkSize" + tempApkSize + " , whole size " + apksize);
                            handler.sendEmptyMessage(2);
                        }
                    } while (falg && downloading);
                    // stopped from the progress dialog
                    if (!downloading) {
                        return;
                    }
                    // Runs chmod 666 on the finished file so the installer can read it from either
                    // location.
                    chmod("666", apkPath);
                    if (is != null)
                        try {
                            is.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    if (conn != null)
                        conn.disconnect();

                    // Success means the byte count matches Content-Length exactly; a short or
                    // over-long read is reported as failure.
                    if (tempApkSize == apksize) {
                        Message mg = new Message();
                        mg.what = 1;
                        mg.obj = updateInfo;
                        mg.arg1 = 1;
                        handler.sendMessage(mg);
                    } else {
                        Message mg = new Message();
                        mg.what = 1;
                        mg.obj = updateInfo;
                        mg.arg1 = 0;
                        handler.sendMessage(mg);
                    }
                } catch (Exception e) {
                    Message mg = new Message();
                    mg.what = 1;
                    mg.obj = updateInfo;
                    mg.arg1 = 0;
                    handler.sendMessage(mg);
                }
            }
        }
    }

    /**
     * Cancelling id 10 first replaces an earlier update notice rather than adding a second one;
     * the notice carries apkUrl.
     */
    private void showUpdateNotification() {
        NotificationManager nManager = (NotificationManager) 
        context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 10: id of the update notification
        nManager.cancel(10);
        NotificationPoster controller = new NotificationPoster(context.getApplicationContext(), nManager,
                new UpdateNotice(context, this.apkUrl), 10);
        controller.show();
    }

    public boolean isDownloading() {
        return downloading;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Runtime.exec starts the command and returns without waiting for it. Only a failure to start
     * it is caught, and that is just printed.
     */
    private void chmod(String permission, String path) {
        try {
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the Cancel button and backing out clear downloading. The copy loop then stops after its
     * current chunk and returns before sending message 1.
     */
    public void showProgressDialog() {
        AlertDialog.Builder priceDialog = new AlertDialog.Builder(context);
        priceDialog.setTitle("更新");
        priceDialog.setView(updateView);
        priceDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface d, int which) {
                downloading = false;
            }
        });
        
        priceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                downloading = false;
            }
        });
        
        // The shown dialog is kept so dismissProgressDialog can close it later.
        progressDialog = priceDialog.show();
    }

    public void dismissProgressDialog() {
        // Nulling the field after dismiss makes repeated calls from install, failure and showToast
        // harmless.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
