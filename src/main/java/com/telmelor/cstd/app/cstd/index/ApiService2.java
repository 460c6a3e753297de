package com.telmelor.cstd.app.cstd.index;

import com.telmelor.cstd.lib.base.net.ApiClient;

import rx.Subscriber;

/**
 * Singleton wrapper that sends each ApiService request through subscribeAsync and passes the
 * result to the callback.
 */
public class ApiService2 extends ApiClient {
    private static volatile ApiService2 instance;

    public static ApiService2 getInstance() {
        if (instance == null) {
            synchronized (ApiService2.class) {
                if (instance == null) {
                    instance = new ApiService2();
                }
            }
        }
        return instance;
    }

    private ApiService api;

    public ApiService2() {
        api = retrofit.create(ApiService.class);
    }

    /** 密码登录，password 已编码 */
    public void login(String username, String password, Subscriber<String> callback) {
        subscribeAsync(api.loginWithPassword(username, password), callback);
    }

    /** 验证码登录 */
    public void loginTwo(String username, String captcha, Subscriber<String> callback) {
        subscribeAsync(api.login(username, captcha), callback);
    }

    /** 账号是否已在别处登录 */
    public void checkLogin(String username, Subscriber<String> callback) {
        subscribeAsync(api.isLoggedIn(username), callback);
    }

    public void sendVerificationCode(String areaCode, String phone, String type, Subscriber<String> callback) {
        subscribeAsync(api.sendCaptcha(phone, areaCode, type), callback);
    }

    public void register(String username, String password, String captcha, String company, String realName,
                         String area, String areaCode, String email, int source, int incoUser,
                         Subscriber<String> callback) {
        subscribeAsync(api.registerUserFull(username, password, captcha, company, realName, area, areaCode,
                email, source, incoUser), callback);
    }

    public void logout(String username, Subscriber<String> callback) {
        subscribeAsync(api.logout(username), callback);
    }

    public void refreshToken(String username, Subscriber<String> callback) {
        subscribeAsync(api.getToken(username), callback);
    }
}
