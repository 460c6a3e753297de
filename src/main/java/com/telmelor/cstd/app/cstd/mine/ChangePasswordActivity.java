/*
 * Lets a signed-in user set a new password. The title bar's left action closes the screen and its
 * right action runs changePassword. That method reads two text fields, checks that both are
 * non-empty and equal, then sends the encrypted password with the device token and secret key
 * through ApiService2. Only a response body containing the success flag stores the encrypted
 * password locally and closes the activity. View lookups go through a small id-keyed cache.
 */
package com.telmelor.cstd.app.cstd.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.lib.base.crypto.EncryptUtil;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.widget.TitleLayout;

import rx.Subscriber;

import java.util.HashMap;

public final class ChangePasswordActivity extends BaseActivity {

    /**
     * Wires the title bar actions; it runs after setContentView because getCachedView finds the
     * title by id in the inflated layout.
     */
    private void initView() {

        ((TitleLayout) getCachedView(R.id.changepassword_title)).setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.finish();
            }
        });

        ((TitleLayout) getCachedView(R.id.changepassword_title)).setOnTitleRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });

    }

    /**
     * Validation runs in a fixed order: the empty check comes first and shows a toast asking for
     * input, then the equality check shows a mismatch toast. A request is made only when both
     * checks pass.
     */
    private void changePassword() {//修改密码
        EditText passwordEdit = (EditText) getCachedView(R.id.changpassword_ed);
        EditText rePasswordEdit = (EditText) getCachedView(R.id.rechangpassword_ed);
        String password = String.valueOf(passwordEdit != null ? passwordEdit.getText() : null);
        String rePassword = String.valueOf(rePasswordEdit != null ? rePasswordEdit.getText() : null);
        if (! TextUtils.isEmpty(password)
                && ! TextUtils.isEmpty(rePassword)) {
            if (password.equals(rePassword)) {
                // The request carries the encrypted text, not the plain text. The callback runs
                // later, so onNext reads the field again rather than keeping a copy.
                ApiService2.getInstance().modifyPassword(
                        EncryptUtil.encrypt(passwordEdit.getText().toString()), DeviceUtil.getToken(activityContext),
                        DeviceUtil.getSecretKey(activityContext), new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.show("修改失败");
                            }

                            @Override
                            public void onNext(String s) {
                                // Success is a substring match on the raw body, so a body such as
                                // {"success":true,...} passes. Any body without that exact text
                                // leaves the screen open and shows no message.
                                if (s.contains("success\":true")) {
                                    ToastUtils.show(getString(R.string.changeSuccess));
                                    // Stores the encrypted new password under the key "password"
                                    // through the inherited editor. commit writes it before finish
                                    // closes the screen.
                                    editor.putString("password", EncryptUtil.encrypt(((EditText) getCachedView(R.id.changpassword_ed)).getText().toString()));
                                    editor.commit();
                                    ChangePasswordActivity.this.finish();
                                }

                            }
                        });

            } else {
                ToastUtils.show("两次输入密码不一致");
            }
        } else {
            ToastUtils.show("输入不能为空");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }



    private HashMap viewCache = new HashMap();

    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Looks up a view by id once and reuses it. A null lookup is also stored, but because the
     * stored value is null, the next call runs findViewById again.
     */
    public View getCachedView(int res) {
        View v = (View) viewCache.get(res);
        if (v == null) {
            v = findViewById(res);
            viewCache.put(res, v);
        }
        return v;
    }
}
