/*
 * Holds a reply's integer code, success flag and typed payload; ApiClient.ResultFunc returns the
 * payload only when code is 1.
 */
package com.telmelor.cstd.lib.base.net;

/**
 * 网络请求返回封装类
 */
public class ApiResult <T> {

    private int code;
    private T data;
    private boolean success;
    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {return success;}

    public void setData(T data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSuccess(boolean success){
        this.success = success;
    }
}
