/*
 * On each connectivity broadcast, reads the current network state and posts it as a
 * NetworkChangeEvent. BaseActivity registers this receiver in onResume and subscribes to the event
 * to show a toast.
 */
package com.telmelor.cstd.lib.base.mvpbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telmelor.cstd.lib.base.event.NetworkChangeEvent;
import com.telmelor.cstd.lib.base.util.NetworkUtils;

import org.simple.eventbus.EventBus;

/**
 * 网络变化广播接收者
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private static final String logTag = "NetworkConnectChanged";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is read from NetworkUtils instead of the intent's extras.
        boolean isConnected = NetworkUtils.isNetworkConnected(context);
        Log.d(logTag, "onReceive: 当前网络 " + isConnected);
        EventBus.getDefault().post(new NetworkChangeEvent(isConnected));
    }
}
