/*
 * Runs the login network calls through ApiService2 and reports each outcome by posting a string on
 * the EventBus under a tag, instead of returning a value. Password login uses LOGIN and
 * LOGIN_ERROR. Captcha login and the pre-login check use LOGIN_TWO and LOGIN_TWO_ERROR, and
 * verification codes use LOGIN_SEND_CODE and LOGIN_SEND_CODE_ERROR. checkLogin first asks the
 * server about the account. Its subscriber then either goes straight to login, or, on error type
 * 3, shows a confirm popup and logs in only after the user confirms.
 */
package com.telmelor.cstd.app.cstd.login;

import android.content.Context;
import android.util.Log;

import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.lib.base.mvpbase.BaseModel;
import com.telmelor.cstd.lib.base.util.DialogUtils;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import rx.Subscriber;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class LoginModel extends BaseModel {


    public void login(final String username,
                      final String password) {

        // The raw response text is posted without parsing; whoever receives the LOGIN tag
        // interprets it.
        ApiService2.getInstance().login(username, password, new Subscriber<String>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.w("TAG", "11============" + e.toString());
                // Only the throwable's string form is posted, not the throwable itself.
                EventBus.getDefault().post(e.toString(), "LOGIN_ERROR");
            }

            @Override
            public void onNext(String result) {
                Log.i("TAG", "11============");
                EventBus.getDefault().post(result, "LOGIN");
            }
        });
    }

    public void loginWithCaptcha(String username,
                                 String captcha) {

        ApiService2.getInstance().loginWithCaptcha(username, captcha, new Subscriber<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.i("TAG", "22============e::" + e.getLocalizedMessage());
                EventBus.getDefault().post(e.toString(), "LOGIN_TWO_ERROR");
            }

            @Override
            public void onNext(String result) {
                Log.i("TAG", "22============");
                EventBus.getDefault().post(result, "LOGIN_TWO");
            }
        });
    }


    /**
     * Carries what the follow-up login needs after the check: the model to call, the saved
     * credentials, the dialog helper and a context for the popup.
     */
    class LoginCheckSubscriber extends Subscriber<String> {

        final Context context;
        final String account;
        final String password;
        final DialogUtils dialogUtils;
        final LoginModel loginModel;


        LoginCheckSubscriber(LoginModel loginModel, DialogUtils dialogUtils, Context context, String account, String password) {
            this.loginModel = loginModel;
            this.dialogUtils = dialogUtils;
            this.context = context;
            this.account = account;
            this.password = password;
        }

        /**
         * Confirm handler for the popup: it shows the loading dialog again, then runs the password
         * login with the saved credentials.
         */
        class LoginDialogCallback implements OnConfirmListener {
            final LoginCheckSubscriber subscriber;

            LoginDialogCallback(LoginCheckSubscriber subscriber) {
                this.subscriber = subscriber;
            }

            @Override
            public void onConfirm() {
                subscriber.dialogUtils.showLoading();
                subscriber.loginModel.login(subscriber.account, subscriber.password);
            }
        }


        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            Log.i("TAG", "isLogin============e::" + e.getLocalizedMessage());
            // Check failures share the captcha-login error tag, so the presenter reports them the
            // same way.
            EventBus.getDefault().post(e.toString(), "LOGIN_TWO_ERROR");
        }


        @Override
        public void onNext(String result) {
            Log.i("TAG", "isLogin============" + result);
            try {
                JSONObject object = new JSONObject(result);
                // Missing fields read as false, an empty string and 0. For example, a reply with
                // no errorType gives 0, which fails the check below, so the login proceeds at
                // once.
                boolean success = object.optBoolean("success");
                String message = object.optString("message");
                int errorType = object.optInt("errorType");
                // errorType 3: the user confirms the message before the login goes on
                if (!success && errorType == 3) {
                    // The loading dialog is dismissed before the popup appears; confirming shows
                    // it again.
                    dialogUtils.dismiss();
                    new XPopup.Builder(context).asConfirm("", message,
                            new LoginDialogCallback(this)).show();

                } else {
                    loginModel.login(account, password);
                }
            } catch (JSONException e) {
                Log.e("TAG", "====================isLogin解析数据失败:" + e.getLocalizedMessage());
                // A reply that is not valid JSON is reported on the same error tag as a network
                // failure.
                EventBus.getDefault().post(e.toString(), "LOGIN_TWO_ERROR");
                e.printStackTrace();
            }
        }
    }


    /**
     * context and dialogUtils are used only when the check reply asks for confirmation.
     */
    public void checkLogin(String account, String password, Context context, DialogUtils dialogUtils) {

        ApiService2.getInstance().checkLogin(account, new LoginCheckSubscriber(this, dialogUtils, context, account, password));
    }


    public void sendVerificationCode(final String currentNationCode,
                                     final String phone,
                                     final String type) {
        Log.e("TAG", phone);
        ApiService2.getInstance().sendVerificationCode(currentNationCode, phone, type, new Subscriber<String>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("TAG", e.toString());
                // Network failures post a fixed message rather than the exception text.
                EventBus.getDefault().post("发送验证码失败", "LOGIN_SEND_CODE_ERROR");
            }

            @Override
            public void onNext(String result) {
                Log.i("TAG", "发送验证码：：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.optBoolean("success");
                    String message = jsonObject.optString("message");
                    // The server's own message is forwarded on the success or the error tag,
                    // depending on the success flag.
                    if (success) {
                        EventBus.getDefault().post(message, "LOGIN_SEND_CODE");
                    } else {
                        EventBus.getDefault().post(message, "LOGIN_SEND_CODE_ERROR");
                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed posts the same fixed message as a network
                    // failure.
                    EventBus.getDefault().post("发送验证码失败", "LOGIN_SEND_CODE_ERROR");
                    Log.e("TAG", "获取登录验证码解析数据失败：" + e.getLocalizedMessage());

                    e.printStackTrace();
                }
            }
        });
    }
}
