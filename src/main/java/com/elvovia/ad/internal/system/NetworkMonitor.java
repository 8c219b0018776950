/*
 * Holds the connectivity service and a list of NetworkListener objects that want to hear when a
 * network is connected. notifyListeners calls each listener's onConnected. The list is read under
 * lock, which any code changing listeners should also hold. NetworkReceiver calls notifyListeners
 * after it finds an active, connected network.
 */
package com.elvovia.ad.internal.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.elvovia.ad.AdConfig;
import com.elvovia.ad.internal.util.ListenerList;

import java.util.List;

public class NetworkMonitor {

    /**
     * Guards listeners; notifyListeners holds it only while taking the snapshot.
     */
    @NonNull
    public final Object lock = new Object();

    @NonNull
    public final Context context;
    @NonNull
    public final ConnectivityManager connectivityManager;
    @NonNull
    public final AdConfig config;

    @NonNull
    public final ListenerList<NetworkListener> listeners = new ListenerList<>();

    @Nullable
    public BroadcastReceiver receiver;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Nullable
    public ConnectivityManager.NetworkCallback networkCallback;

    public NetworkMonitor(@NonNull Context context, @NonNull AdConfig config) {
        this.context = context;
        this.connectivityManager =
                // Context#CONNECTIVITY_SERVICE is guaranteed to be a ConnectivityManager
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.config = config;
    }

    /**
     * The callbacks run on the caller's thread after lock is released, so a slow listener never
     * keeps other threads waiting for the lock.
     */
    public final void notifyListeners() {
        List<NetworkListener> listeners;
        synchronized (lock) {
            listeners = this.listeners.snapshot();
        }
        for (NetworkListener listener : listeners) {
            listener.onConnected();
        }
    }
}
