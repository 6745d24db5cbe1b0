/*
 * Init-chain step that activates the lifecycle in debug mode, registers a connectivity receiver
 * once and starts the scheduler's sync thread with the network listener. It then starts the page
 * state and passes its listener input on as output.
 */
package com.taobao.statistic.core.init;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.SdkContext;

import org.garnevio.android.library.chain.ChainNode;
import org.garnevio.android.library.connection.ConnectionReceiver;

class NetworkReceiverTask extends ChainNode {
    private SdkContext runtime = null;

    public NetworkReceiverTask(SdkContext runtime) {
        super();
        this.runtime = runtime;
    }

    @Override
    public boolean handle(Object object) {
        return object != null && object instanceof TBS.OnInitFinishListener;
    }

    @Override
    public void execute() {
        Context context = runtime.getContext();
        if (runtime.getState().isDebugMode()) {
            runtime.getLifecycle().activate();
        }
        registerNetworkReceiver(context);
        runtime.getScheduler().setListener(runtime.getNetworkListener()).startSyncThread();
        runtime.getPageState().start();
        setOutput(getInput());
    }

    private ConnectionReceiver registerNetworkReceiver(Context context) {
        ConnectionReceiver receiver = null;
        // Guarded by the shared registered flag, so a repeat run adds no second receiver and
        // returns null; NetworkReceiverRemoveTask clears the flag.
        if (!runtime.getState().isReceiverRegistered()) {
            // The app uid goes to both the state and the traffic monitor before the monitor is
            // added as a listener.
            int uid = context.getApplicationInfo().uid;
            runtime.getState().setUid(uid);
            runtime.getTrafficMonitor().setUid(uid);
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new ConnectionReceiver();
            receiver.addListener(runtime.getNetworkListener());
            receiver.addListener(runtime.getTrafficMonitor());
            // Both listeners are attached before notifyConnection and registration, so they
            // receive the first notification.
            receiver.notifyConnection(context);
            context.registerReceiver(receiver, filter);
            runtime.getState().setConnectionReceiver(receiver);
            runtime.getState().setReceiverRegistered(true);
        }
        return receiver;
    }
}
