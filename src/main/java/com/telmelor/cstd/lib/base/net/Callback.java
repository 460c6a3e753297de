/*
 * Result contract: the typed data on success, or a message string on failure.
 */
package com.telmelor.cstd.lib.base.net;

/**
 * 网络请求回调接口
 */
public interface Callback<T> {
    void onSuccess(T data);
    void onError(String msg);
}
