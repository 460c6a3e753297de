/*
 * Value object telling whether the network is connected; its field is public and mutable.
 */
package com.telmelor.cstd.lib.base.event;

/**
 * 网络变化事件
 */
public class NetworkChangeEvent {
    public boolean isConnected;

    public NetworkChangeEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
