/*
 * Installs itself as the process-wide uncaught exception handler and turns crashes into statistic
 * events, then ends the process or lets it continue. uncaughtException calls buildCrashArgs, which
 * hashes the stack trace with MD5 and extracts a short exception name. Crashes whose trace
 * mentions com.taobao.statistic are committed at once as event 6001; app crashes are committed as
 * event 1, and a listener may rewrite them first. Daemon-thread crashes can be absorbed by
 * listeners, which keeps the process alive. Every other crash marks the app as crashed in storage
 * and then exits, restarts, or falls back to the previous handler. Separately, recordError
 * collects non-fatal errors deduplicated by hash until reportPendingErrors sends them and clears
 * the store.
 */
package com.taobao.statistic.module.crash;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.taobao.statistic.ExitAction;
import com.taobao.statistic.AppStatus;
import com.taobao.statistic.CrashData;
import com.taobao.statistic.TBS;
import com.taobao.statistic.core.SdkContext;
import com.taobao.statistic.core.TBSLogger;
import com.taobao.statistic.core.storage.KeyValueStore;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import org.garnevio.android.utils.Md5Utils;
import org.garnevio.android.utils.StringUtils2;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Supplies the event recorder, storage, status, config and operator history; uncaughtException
     * and reportPendingErrors return early when it is null.
     */
    private SdkContext runtime = null;

    private TBS.CrashHandler.OnCrashCaughtListener crashListener = null;
    private TBS.CrashHandler.OnDaemonThreadCrashCaughtListener defaultDaemonListener = null;
    private TBS.CrashHandler.OnDaemonThreadCrashCaughtListener daemonCrashListener = null;
    /**
     * Maps a thread name to the listener run when that daemon thread crashes with an app-side
     * trace; lookup is by Thread.getName(), so threads sharing a name share a listener.
     */
    private HashMap<String, TBS.CrashHandler.OnDaemonThreadCrashCaughtListener> daemonListeners = new HashMap<String, TBS.CrashHandler.OnDaemonThreadCrashCaughtListener>();
    private Context appContext = null;
    /**
     * Upper bound on automatic restarts, compared in scheduleRestart against the CH_START counter
     * persisted in the key-value store.
     */
    private int maxRestartCount = 0;
    private PendingIntent restartIntent = null;
    /**
     * Milliseconds; a value of 0 or less suppresses both the toast and the wait before restarting.
     */
    private int toastDuration = 2000;
    /**
     * Milliseconds between the crash and the alarm that fires restartIntent.
     */
    private int restartDelay = 2000;
    private String restartToast = "程序开个小差，正在重新启动";
    private String exitToast = "程序开个小差，正在退出";

    /**
     * When set, showRestartToast uses the restart text even without a restartIntent.
     */
    private boolean restarting = false;
    /**
     * Pending non-fatal errors keyed by the MD5 of their trace text; a Hashtable, whose individual
     * operations are synchronized.
     */
    private Hashtable<String, ErrorInfo> errorRecords = new Hashtable<String, ErrorInfo>();
    /**
     * Default handler present when this object was built, kept for restoreSystemHandler and for
     * delegation.
     */
    private Thread.UncaughtExceptionHandler systemHandler = null;
    private boolean reported = false;
    private boolean captureDaemonCrashes=false;

    private ExitAction exitAction=null;

    private boolean showToast=true;
    /**
     * When true, a foreground crash skips the toast and the restart and is handed to systemHandler
     * instead.
     */
    private boolean delegateToSystem=false;
    /**
     * Constructor method
     */
    public CrashHandler(SdkContext runtime) {
        this.runtime = runtime;
        // Captured before init installs this instance, so the earlier handler is not lost.
        systemHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Upload the exception information which is not reported
     */
    public int reportPendingErrors() {
        // Returns the number of stored records, counted before the loop, so entries skipped for an
        // empty key are still included: 3 records, one with an empty key, send 2 events and return
        // 3.
        int count = 0;
        if (this.errorRecords == null || runtime == null) return 0;
        Enumeration<String> keys = this.errorRecords.keys();
        count = errorRecords.size();
        if(keys != null){
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                if(StringUtils2.isEmpty(key)) continue;
                ErrorInfo ei = errorRecords.get(key);
                if (ei != null) {
                    // Records whose trace mentions the SDK package go out as event 6002; all
                    // others go out as event 2 on Page_UsertrackUninit. Each event carries the
                    // repeat count, the trace and the operator history.
                    if(ei.getStackTrace()!=null&&ei.getStackTrace().contains("com.taobao.statistic")){
                        runtime.getEventRecorder().commitEvent("CrashHandler", 6002, key, ei.getExceptionName(), ei.getCount(),
                                "StackTrace=====>" + ei.getStackTrace(),
                                "OperatorHistory=====>" + ei.getHistory());
                    }else{
                        runtime.getEventRecorder().commitEvent("Page_UsertrackUninit", 2, key, ei.getExceptionName(), ei.getCount(),
                                "StackTrace=====>" + ei.getStackTrace(),
                                "OperatorHistory=====>" + ei.getHistory());
                    }
                }
            }
        }
        // Clearing after the loop makes each record go out once; the next call starts empty.
        this.errorRecords.clear();
        return count;
    }

    /**
     * Whether a crash has been reported.
     */
    public boolean isReported() {
        return this.reported;
    }

    /**
     * Set the default exception capture instance
     */
    public void restoreSystemHandler() {
        // Acts only when a handler existed at construction time; otherwise the current default
        // stays in place.
        if (this.systemHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(this.systemHandler);
        }
    }

    /**
     * Set the listener for crashes of the SDK's own daemon threads
     */
    public void setDaemonCrashListener(TBS.CrashHandler.OnDaemonThreadCrashCaughtListener listener) {
        this.daemonCrashListener = listener;
    }

    public CrashHandler init(Context globalContext, Activity mainActivityForRestart, int howLongToastShow,
                             int howLongAppRestart, String toastString, int howManyTimes){
        // Keeps the context that showRestartToast and scheduleRestart need, then becomes the
        // default handler, so uncaughtException runs for every thread that has no handler of its
        // own.
        this.appContext=globalContext;
        Thread.setDefaultUncaughtExceptionHandler(this);
        return this;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Without runtime there is nowhere to record the crash, so the method returns and the
        // previous default handler is not called.
        if (runtime == null || ex == null) return;

        // Null when the throwable has no stack frames; the crash then counts as an app crash but
        // sends no event.
        CrashArgWrapper argWrapper=buildCrashArgs(ex);
        //custom error interface reported
        if(argWrapper!=null&&argWrapper.isFromApp()&&argWrapper.args!=null){
            CrashData newArg=null;
            if(crashListener!=null){
                newArg=crashListener.onCrashCaught(argWrapper.args);
            }

            if(newArg!=null){
                runtime.getEventRecorder().commitEvent("CrashHandler", 1, newArg.getArg1(), newArg.getArg2(), newArg.getArg3(), newArg.getArgs());
            }else if(argWrapper.args!=null){
                runtime.getEventRecorder().commitEvent("CrashHandler", 1, argWrapper.args.getArg1(), argWrapper.args.getArg2(), argWrapper.args.getArg3(), argWrapper.args.getArgs());
            }
        }

        if (thread != null) {
            boolean isFromSDK=false;
            if(argWrapper!=null&&!argWrapper.isFromApp()) isFromSDK=true;

            // Returning from the daemon branches without exiting lets the rest of the process keep
            // running after that thread dies.
            if (thread.isDaemon()) {
                // An SDK daemon crash is absorbed and passed to daemonCrashListener whatever
                // captureDaemonCrashes says.
                if(isFromSDK){
                    if (runtime.getConfig().isForceDebug()) {
                        ex.printStackTrace();
                        TBSLogger.error(2, "Thread:Uncaugh Exception", "Usertrack has been captured, be sure to pay attention.");
                        ex.printStackTrace();
                    }

                    if (this.daemonCrashListener != null) {
                        this.daemonCrashListener.onDaemonThreadCrashCaught(thread);
                    }

                    return;
                }else if(captureDaemonCrashes){
                    if(runtime.getConfig().isDebug()){
                        TBSLogger.error(1, "Thread: Uncaugh Exception",
                                "Usertrack has been captured, be sure to pay attention.");
                        ex.printStackTrace();
                    }

                    boolean isCapture=false;

                    // A listener registered for this thread's name takes precedence;
                    // defaultDaemonListener runs only when none is found or the entry is null.
                    if(daemonListeners.containsKey(thread.getName())) {
                        TBS.CrashHandler.OnDaemonThreadCrashCaughtListener listener = daemonListeners.get(thread.getName());
                        if(listener != null) {
                            listener.onDaemonThreadCrashCaught(thread);
                            isCapture=true;
                        }
                    }

                    if(!isCapture && this.defaultDaemonListener != null) {
                        this.defaultDaemonListener.onDaemonThreadCrashCaught(thread);
                    }

                    return;
                }
            }

        }
        ex.printStackTrace();

        // The CRASHED status is stored and committed before any exit path, so the value is written
        // before the process ends.
        KeyValueStore ppc = runtime.getStorage().getKeyValueStore();

        if (ppc != null) {
            ppc.putString("APP_STATUS", AppStatus.CRASHED.toString());
            ppc.commit();
        }
        // Read before setCrashed. A backgrounded app runs exitAction and exits quietly; a
        // foreground one notifies TBS and then shows a toast, restarts or delegates.
        boolean isRunOnBackground = runtime.getStatus().isSwitchedBackground();
        runtime.getStatus().setCrashed(true);

        if(isRunOnBackground){
            if(exitAction!=null){
                exitAction.execute();
            }
        }else{
            TBS.onCrash();
        }

        if (isRunOnBackground) {
            try {
                // Waits 1.5 s after exitAction before calling exit(0).
                Thread.sleep(1500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            System.exit(0);
        } else {
            if(!delegateToSystem&&showToast){
                showRestartToast();
                // Keeps the crashing thread alive for toastDuration ms so the toast, shown on
                // another thread, is visible before the process ends.
                if (this.toastDuration > 0) {
                    try {
                        Thread.sleep(this.toastDuration);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            if (!delegateToSystem) {
                scheduleRestart(ppc);
            } else if(systemHandler != null){
                //delegate to the system processing
                Thread.setDefaultUncaughtExceptionHandler(systemHandler);
                // The default was reset to systemHandler just above, so any further uncaught
                // exception goes straight to it rather than back into this class.
                systemHandler.uncaughtException(thread, ex);
            } else {
                // With no handler to delegate to, the process is killed directly.
                Process.killProcess(Process.myPid());
                System.exit(1);
            }
        }
    }


    //=========================================PRIVATE FUNCTIONS==========
    private void showRestartToast() {
        // Shows the restart text when restarting is set or a restartIntent exists, and the exit
        // text otherwise. Nothing is shown without a context or with a duration of 0 or less.
        if (this.appContext != null && this.toastDuration > 0) {
            String toast=null;
            if (restarting) {
                toast = restartToast;
            } else {
                if(restartIntent != null) {
                    toast = restartToast;
                }else{
                    toast = exitToast;
                }
            }

            final String toastContent=toast;
            // Toast needs a thread with a prepared Looper, so a fresh thread prepares one and
            // loops indefinitely to display the toast while the crashing thread sleeps.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    if(appContext!=null){
                        try {
                            Toast.makeText(appContext, toastContent,
                                    Toast.LENGTH_LONG).show();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    Looper.loop();
                }
            }

                    .start();
        }
    }

    /**
     * The cause, when present, supplies the first-frame check and the short name. The logged trace
     * comes from ex itself, whose printStackTrace also prints the cause chain.
     */
    private CrashArgWrapper buildCrashArgs(Throwable ex) {
        if (ex == null) return null;
        Throwable te = ex.getCause();
        if (te == null) {
            te = ex;
        }
        if (te == null) return null;

        StackTraceElement[] stes = te.getStackTrace();
        if (stes.length > 0) {
            StackTraceElement ste = stes[0];
            if (ste == null) return null;
            String sException = te.toString();
            String message = "";
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            try {
                ex.printStackTrace(pw);
                message = sw.toString();
            } catch (Exception e) {

            } finally {
                try {
                    pw.close();
                    sw.close();
                } catch (Exception e) {
                }
            }
            // Newlines become '++' so the whole trace fits on one line in the event payload.
            if (!StringUtils2.isEmpty(message))
                message = message.replaceAll("\n", "++");
            // Consider 'java.lang.RuntimeException: Unable to start activity ComponentInfo{a/b.C}:
            // java.lang.NullPointerException': the text after '}:' gives
            // 'java.lang.NullPointerException'. Otherwise the text before the first ':' is kept,
            // so 'java.lang.IllegalStateException: bad' becomes 'java.lang.IllegalStateException'.
            int kPos = sException.indexOf("}:");


            if (kPos > 0) {
                sException = sException.substring(kPos + 2).trim();
            } else {
                kPos = sException.indexOf(":");
                if (kPos > 0) {
                    sException = sException.substring(0, kPos);
                }
            }

            // Capped before hashing, so traces equal in their first 25099 characters share one
            // hash; a 30000-character trace keeps characters 0 to 25098.
            if (message.length() > 25100) {
                message = message.substring(0, 25099);
            }
            String md5 = Md5Utils.md5(message);

            String history = runtime.getOperatorHistory().getContent();

            CrashArgWrapper argWrapper=null;
            String args=String.format("StackTrace=====>%sOperatorHistory=====>%s",message,history);
            // The package test decides ownership. SDK crashes are committed here immediately and
            // carry no CrashData; app crashes are wrapped for uncaughtException to send.
            if(message.contains("com.taobao.statistic")){
                runtime.getEventRecorder().commitEvent("CrashHandler", 6001, md5, sException, null,  new String[]{args});
                argWrapper=new CrashArgWrapper();
                argWrapper.setFromApp(false);
            }else{
                argWrapper=new CrashArgWrapper();
                argWrapper.setFromApp(true);
                argWrapper.setArgs(new CrashData(md5, sException, null,
                        args));
            }

            return argWrapper;
        }

        return null;
    }

    private void scheduleRestart(KeyValueStore ppc) {
        // Without an intent, a context or runtime there is nothing to schedule, so the process is
        // killed outright.
        if (this.restartIntent == null || this.appContext == null||runtime==null) {
            Process.killProcess(Process.myPid());
            System.exit(1);
            return;
        }
        int restartCount = 0;
        if (ppc != null) {
            // CH_START counts the restarts scheduled so far; without storage the count is treated
            // as already exhausted.
            restartCount = ppc.getInt("CH_START");
        } else {
            restartCount = this.maxRestartCount;
        }

        // With maxRestartCount 3, a stored count of 2 schedules the alarm and stores 3. The next
        // crash finds 3, clears the counter and just exits, so a later crash may restart again.
        if (restartCount < this.maxRestartCount) {
            AlarmManager mgr = (AlarmManager)this.appContext.getSystemService(Context.ALARM_SERVICE);

            // RTC fires on wall-clock time, restartDelay ms from now, after this process has
            // exited.
            mgr.set(AlarmManager.RTC,
                    System.currentTimeMillis() + this.restartDelay, this.restartIntent);

            if(ppc!=null){
                ppc.putInt("CH_START", restartCount + 1);
                ppc.commit();
            }
            System.exit(1);
        } else {
            if (ppc != null) {
                ppc.remove("CH_START");
                ppc.commit();
            }

            System.exit(1);
        }
    }

    /**
     * Add error data information
     */
    public void recordError(Throwable ex) {
        // Builds the key text from ex.toString() plus each frame of the cause (or ex), joined by
        // '++', e.g. 'java.io.IOException: x++a.B.c(B.java:5)'. Identical texts share one MD5
        // entry whose count is incremented; the stored name, trace and history stay those of the
        // first occurrence.
        if (ex != null) {
            Throwable te = ex.getCause();
            if (te == null) {
                te = ex;
            }
            if (te == null) return;
            StackTraceElement[] stes = null;
            try {
                stes = te.getStackTrace();
            } catch (Exception e1) {
                return;
            }
            if (stes != null && stes.length > 0) {
                String message = ex.toString();
                for (StackTraceElement steE : stes) {
                    message += "++" + steE.toString();
                }
                StackTraceElement ste = stes[0];
                if (ste == null) return;
                String sException = te.toString();
                if (sException != null) {
                    int kPos = sException.indexOf("}:");
                    if (kPos > 0) {
                        sException = sException.substring(kPos + 2).trim();
                    } else {
                        kPos = sException.indexOf(":");
                        if (kPos > 0) {
                            sException = sException.substring(0, kPos);
                        }
                    }

                }


                // Capped at 8499 characters before hashing, tighter than the 25099 used for fatal
                // crashes.
                if (message.length() > 8500) {
                    message = message.substring(0, 8499);
                }
                String md5 = Md5Utils.md5(message);
                String history = runtime.getOperatorHistory().getContent();

                // An empty hash cannot serve as a key, so the error is dropped.
                if (StringUtils2.isEmpty(md5)) return;
                if (this.errorRecords.containsKey(md5)) {
                    ErrorInfo ei = this.errorRecords.get(md5);
                    if (ei != null) {
                        ei.setCount(ei.getCount() + 1);
                    }
                } else {
                    ErrorInfo ei = new ErrorInfo(sException, message, history);
                    this.errorRecords.put(md5, ei);
                }
            }
        }
    }

    /**
     * Carries the classification from buildCrashArgs. args is set only for app crashes, and
     * fromApp false marks an SDK crash that was already committed.
     */
    static class CrashArgWrapper{
        private CrashData args=null;
        private boolean fromApp=false;

        public void setArgs(CrashData arg){
            this.args=arg;
        }

        public boolean isFromApp() {
            return fromApp;
        }

        public void setFromApp(boolean isApp) {
            this.fromApp = isApp;
        }
    }
}
