/*
 * Broadcast receiver that ignores the intent's contents and asks the monitor's ConnectivityManager
 * for the active network, waking the monitor's listeners only when that network is connected.
 */
package com.elvovia.ad.internal.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import com.elvovia.ad.LogUtil;

public class NetworkReceiver extends BroadcastReceiver {
    @NonNull
    public final NetworkMonitor monitor;

    public NetworkReceiver(@NonNull NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    // NetworkInfo#isConnected()
    @SuppressWarnings("deprecation")
    public void onReceive(final Context context, Intent intent) {
        // Any exception from the lookup or from a listener is logged, so it never leaves
        // onReceive.
        try {
            NetworkInfo info = monitor.connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                monitor.notifyListeners();
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }
}
