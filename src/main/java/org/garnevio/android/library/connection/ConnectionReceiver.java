/*
 * Turns connectivity broadcasts into calls on registered OnConnectionChangeListener objects,
 * passing the two strings from NetworkUtils.getConnectionInfo as type and extra; lastInfo holds
 * the pair last seen and is shared by both entry points.
 */
package org.garnevio.android.library.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Vector;

import org.garnevio.android.utils.NetworkUtils;

public class ConnectionReceiver extends BroadcastReceiver {

    private Vector<OnConnectionChangeListener> listeners = new Vector<OnConnectionChangeListener>();
    private String[] lastInfo = null;
    public ConnectionReceiver() {
    }

    /**
     * Null and already registered listeners are ignored; returns this so calls can be chained.
     */
    public ConnectionReceiver addListener(OnConnectionChangeListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        return this;
    }
    /**
     * Pushes the current pair to every listener whether or not it changed and stores it, so a
     * following broadcast with the same pair notifies no one.
     */
    public void notifyConnection(Context context){
        if (context != null){
            lastInfo = NetworkUtils.getConnectionInfo(context);
            if (lastInfo != null){
                for (OnConnectionChangeListener listener : listeners) {
                    listener.onConnectionChanged(context, lastInfo[0], lastInfo[1]);
                }
            }
        }
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        if(context!=null){
            if(NetworkUtils.isNetworkAvailable(context)){
                String[] info= NetworkUtils.getConnectionInfo(context);
                if(info!=null){
                    // Listeners fire only when nothing was seen yet or either string differs;
                    // lastInfo is replaced either way.
                    if(lastInfo==null||!lastInfo[0].equals(info[0])||!lastInfo[1].equals(info[1])){
                        for (OnConnectionChangeListener listener : listeners) {
                            listener.onConnectionChanged(context, info[0], info[1]);
                        }
                    }
                    lastInfo=info;
                }
            }
        }
    }

}
