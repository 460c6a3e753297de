/*
 * Edits the user's nickname. The field starts from the stored "nickname", and the title's right
 * action trims and checks the text before saveNickname sends it through
 * ApiService2.updateNickname. A success reply stores the new name under "nickname" in the shared
 * editor and closes the screen. An expired session opens LoginActivity, and other replies or
 * errors show a toast.
 */
package com.telmelor.cstd.app.cstd.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.widget.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 修改昵称：保存到服务器，成功后存入 "userinfo" 的 nickname
 */
public class ChangeNickArctivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nick);
        final EditText nickEdit = findViewById(R.id.et_nickname);
        nickEdit.setText(DeviceUtil.getSharedString(this, "nickname"));
        TitleLayout titleLayout = findViewById(R.id.change_nick_title);
        titleLayout.setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setOnTitleRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = nickEdit.getText().toString().trim();
                // Trimming first means a name of only spaces is rejected here and never sent.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.show("昵称不能为空");
                } else {
                    saveNickname(nickname);
                }
            }
        });
    }

    private void saveNickname(final String nickname) {
        ApiService2.getInstance().updateNickname(nickname, DeviceUtil.getToken(this), DeviceUtil.getSecretKey(this), new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show("修改失败");
            }

            @Override
            public void onNext(String response) {
                // An expired session goes to login without a toast, and nothing is stored.
                if (isSessionExpired(response, false)) {
                    navigateTo(activityContext, LoginActivity.class);
                    return;
                }
                try {
                    // Only a success field that is true, as a JSON boolean or the string "true",
                    // counts; a missing field reads as false.
                    if (new JSONObject(response).optBoolean("success")) {
                        // Stored under the same "nickname" key that this screen and
                        // MineFragment.onResume read, so the new name shows on return.
                        editor.putString("nickname", nickname).commit();
                        ToastUtils.show(getString(R.string.changeSuccess));
                        finish();
                    } else {
                        // The response is parsed again to get the message; a reply without one
                        // gives an empty text.
                        ToastUtils.show(new JSONObject(response).optString("message"));
                    }
                } catch (JSONException e) {
                    ToastUtils.show("修改失败");
                }
            }
        });
    }
}
