/*
 * Exit-chain node that accepts any input and unregisters the connectivity receiver held in the
 * shared state, undoing NetworkReceiverTask's registration.
 */
package com.taobao.statistic.core.exit;

import android.content.Context;

import com.taobao.statistic.core.SdkContext;

import org.garnevio.android.library.chain.ChainNode;

public class NetworkReceiverRemoveTask extends ChainNode {
    private SdkContext runtime = null;

    public NetworkReceiverRemoveTask(SdkContext runtime) {
        super();
        this.runtime = runtime;
    }

    @Override
    public boolean handle(Object object) {
        return true;
    }

    @Override
    public void execute() {
        unregisterNetworkReceiver(runtime.getContext());
    }

    private void unregisterNetworkReceiver(Context context) {
        // Does nothing unless the registered flag is set and a receiver is stored; if
        // unregisterReceiver throws, the exception is printed and the flag stays true.
        if (runtime.getState().isReceiverRegistered() && runtime.getState().getConnectionReceiver() != null) {
            try {
                context.unregisterReceiver(runtime.getState().getConnectionReceiver());
                runtime.getState().setReceiverRegistered(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
