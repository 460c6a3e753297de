/*
 * Connects LoginView to LoginModel. Public methods pass the user's actions on to the model.
 * Private methods marked as EventBus subscribers receive the tagged strings the model posts and
 * hand them to the view as a login success, an error or a verification-code result. parseUserInfo
 * is a static helper that flattens a login response into a map of strings.
 */
package com.telmelor.cstd.app.cstd.login;

import android.content.Context;

import com.telmelor.cstd.lib.base.mvpbase.BasePresenter;
import com.telmelor.cstd.lib.base.mvpbase.Contracts;
import com.telmelor.cstd.lib.base.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class LoginPresenter extends BasePresenter<LoginModel, LoginView> implements Contracts.ModelContract {
    public static Map<String, String> parseUserInfo(String result) {
        if (result == null) {
            return null;
        }
        try {
            Map<String, String> map = new HashMap<>();
            JSONObject jsonObject = new JSONObject(result);
            map.put("success", jsonObject.optString("success"));
            map.put("errorType", jsonObject.optString("errorType"));
            // errorType is compared as text, so both a JSON number 2 and the string "2" match.
            if (jsonObject.optString("errorType").equals("2")) {
                return null;
            } else {
                map.put("message", jsonObject.optString("message"));
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    map.put("totalIntegral", data.optString("totalIntegral"));
                    map.put("username", data.optString("username"));
                    map.put("token", data.optString("token"));
                    map.put("nickname", data.optString("nickname"));
                    map.put("userid", data.optString("userid"));
                    map.put("isFirst", data.optString("isFirst"));
                    map.put("score", data.optString("score"));
                    map.put("headUri", "http://" + data.optString("headUri"));
                    map.put("isSuccess", data.optString("isSuccess"));
                    map.put("company", data.optString("company"));
                    map.put("email", data.optString("email"));
                }
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void login(String account, String password) {
        model.login(account, password);
    }

    public void loginWithCaptcha(String account, String captcha) {
        model.loginWithCaptcha(account, captcha);

    }

    public void checkLogin(String account, String password, Context context,
                           DialogUtils dialogUtils) {
        model.checkLogin(account, password, context, dialogUtils);
    }

    /**
     * Password and captcha logins both end in loginSuccess with the raw response text.
     */
    @Subscriber(tag = "LOGIN")
    private void onLogin(String result) {
        getView().loginSuccess(result);
    }

    @Subscriber(tag = "LOGIN_TWO")
    private void onCaptchaLogin(String result) {
        getView().loginSuccess(result);
    }

    /**
     * The text shown is whatever the model posted: an exception's string form or a parse error.
     */
    @Subscriber(tag = "LOGIN_TWO_ERROR")
    private void onCaptchaLoginError(String result) {
        getView().showError(result);
    }

    @Subscriber(tag = "LOGIN_ERROR")
    private void onLoginError(String result) {
        getView().showError(result);
    }

    @Subscriber(tag = "LOGIN_SEND_CODE")
    private void onCodeSent(String result) {
        getView().showSendCodeSuccess(result);
    }

    /**
     * Receives either the server's message or the model's fixed failure text.
     */
    @Subscriber(tag = "LOGIN_SEND_CODE_ERROR")
    private void onCodeError(String error) {
        getView().showSendCodeError(error);
    }

    public void sendVerificationCode(String currentNationCode,
                                     String phone,
                                     String captchaCode) {
        model.sendVerificationCode(currentNationCode, phone, captchaCode);

    }
}
