/*
 * Registration screen. It reads the phone number, password, verification code and optional profile
 * fields, lets the user pick an area from CountryCodes, and calls ApiService2 to send a code or to
 * register. Both requests report through ReplySubscriber, which shows the server's message; only a
 * successful register reply closes the screen. The spinner entries are built in the same order as
 * the CountryCodes list, so area() maps the selected position straight back to an AreaCode.
 */
package com.telmelor.cstd.app.cstd.regist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.login.CountryCodes;
import com.telmelor.cstd.lib.base.crypto.EncryptUtil;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 注册：手机号、密码、验证码、单位、姓名、国家或地区（区号）、邮箱
 */
public class RegistActivity extends BaseActivity {
    /** 验证码类型：注册 */
    private static final String CAPTCHA_TYPE = "1";
    /** 注册来源：安卓客户端 */
    private static final int SOURCE_APP = 1;

    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText captchaEdit;
    private EditText companyEdit;
    private EditText realnameEdit;
    private EditText emailEdit;
    private Spinner areaSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        usernameEdit = findViewById(R.id.regist_username);
        passwordEdit = findViewById(R.id.regist_password);
        captchaEdit = findViewById(R.id.regist_captcha);
        companyEdit = findViewById(R.id.regist_company);
        realnameEdit = findViewById(R.id.regist_realname);
        emailEdit = findViewById(R.id.regist_email);
        areaSpinner = findViewById(R.id.regist_area);

        // Entries are added in list order so that a spinner position indexes the same AreaCode in
        // area().
        List<String> areas = new ArrayList<>();
        for (CountryCodes.AreaCode code : CountryCodes.INSTANCE.getAreaCode()) {
            areas.add(code.getCountryName() + " +" + code.getIsoCode());
        }
        areaSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, areas));

        findViewById(R.id.regist_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone number is required to request a code; the area code comes from
                // the current spinner selection.
                if (TextUtils.isEmpty(text(usernameEdit))) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                // false: a reply to the code request only shows its message and never closes the
                // screen.
                ApiService2.getInstance().sendVerificationCode(area().getIsoCode(), text(usernameEdit), CAPTCHA_TYPE,
                        new ReplySubscriber(false));
            }
        });
        findViewById(R.id.regist_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these three fields are checked, after trimming; company, name and email may
                // be left empty.
                if (TextUtils.isEmpty(text(usernameEdit)) || TextUtils.isEmpty(text(passwordEdit))
                        || TextUtils.isEmpty(text(captchaEdit))) {
                    ToastUtils.show("输入不能为空");
                    return;
                }
                dialogUtils.showLoading();
                // The password is sent as EncryptUtil's SHA-256 hex digest rather than as typed.
                ApiService2.getInstance().register(text(usernameEdit), EncryptUtil.encrypt(text(passwordEdit)),
                        text(captchaEdit), text(companyEdit), text(realnameEdit), area().getCountryName(),
                        area().getIsoCode(), text(emailEdit), SOURCE_APP, 0, new ReplySubscriber(true));
            }
        });
    }

    private CountryCodes.AreaCode area() {
        // Relies on the spinner entries being built from this same list in the same order.
        return CountryCodes.INSTANCE.getAreaCode().get(areaSpinner.getSelectedItemPosition());
    }

    private static String text(EditText editText) {
        // Trimmed, so input made only of spaces counts as empty in the checks above.
        return editText.getText().toString().trim();
    }

    /**
     * 显示服务器的提示；注册成功后关闭页面
     */
    private class ReplySubscriber extends Subscriber<String> {
        /**
         * true for the register call and false for the code request; decides whether a successful
         * reply closes the screen.
         */
        private final boolean isRegister;

        ReplySubscriber(boolean isRegister) {
            this.isRegister = isRegister;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Every failure shows the same generic network error string.
            dialogUtils.dismiss();
            ToastUtils.show(getString(R.string.NetError));
        }

        @Override
        public void onNext(String result) {
            dialogUtils.dismiss();
            try {
                JSONObject object = new JSONObject(result);
                // optString and optBoolean give empty text and false for missing keys, so a reply
                // without success never closes the screen.
                ToastUtils.show(object.optString("message"));
                if (isRegister && object.optBoolean("success")) {
                    finish();
                }
            } catch (JSONException e) {
                // A body that is not a JSON object is reported like a network error.
                ToastUtils.show(getString(R.string.NetError));
            }
        }
    }
}
