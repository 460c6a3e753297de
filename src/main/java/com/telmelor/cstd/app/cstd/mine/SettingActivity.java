/*
 * Shows the settings screen, where the title's left action closes the screen, two rows open the
 * change-password and change-nickname screens, and a confirmed logout calls the logout API. Views
 * are looked up through findViewCached, which keeps a per-activity map of id to view. On a logout
 * response the stored login values are blanked and the user is sent to LoginActivity; on an error
 * only a network toast is shown and nothing is cleared.
 */
package com.telmelor.cstd.app.cstd.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.widget.TitleLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import rx.Subscriber;

import java.util.HashMap;

/**
 * 设置页面
 */
public final class SettingActivity extends BaseActivity {
    private void initView() {
        // Unlike the rows below, the title layout is used without a null check, so the layout must
        // contain setting_title.
        TitleLayout titleLayout = (TitleLayout) findViewCached(R.id.setting_title);
        titleLayout.setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SettingActivity.this.finish();
            }
        });

        LinearLayout changePasswordLayout = (LinearLayout) findViewCached(R.id.manage_changepassword);
        if (changePasswordLayout != null) {
            changePasswordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Intent intent = new Intent(SettingActivity.this.activityContext, ChangePasswordActivity.class);
                    SettingActivity.this.startActivity(intent);
                }
            });
        }

        LinearLayout changeNicknameLayout = (LinearLayout) findViewCached(R.id.manage_changenickname);
        if (changeNicknameLayout != null) {
            changeNicknameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Intent intent = new Intent(SettingActivity.this.activityContext, ChangeNickArctivity.class);
                    SettingActivity.this.startActivity(intent);
                }
            });
        }

        TextView logoutButton = (TextView) findViewCached(R.id.button_logout);
        if (logoutButton != null) {
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    (new XPopup.Builder(SettingActivity.this.activityContext)).asConfirm("是否退出登录?", "", new OnConfirmListener() {
                        @Override
                        public final void onConfirm() {
                            SettingActivity.this.logout();
                        }
                    }).show();
                }
            });
        }
    }

    private void logout() {
        // The stored username is read at call time and sent with the logout request; the result
        // arrives in the subscriber below.
        ApiService2.getInstance().logout(DeviceUtil.getSharedString(this.activityContext, "username"), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request leaves every stored credential in place and keeps this screen
                // open.
                ToastUtils.show(getString(R.string.NetError));
            }

            @Override
            public void onNext(String s) {
                // Token, username, nickname, password and head image are overwritten with empty
                // strings rather than removed, and commit writes them before LoginActivity starts.
                SettingActivity.this.editor.putString("token", "");
                SettingActivity.this.editor.putString("username", "");
                SettingActivity.this.editor.putString("nickname", "");
                SettingActivity.this.editor.putString("password", "");
                SettingActivity.this.editor.putString("headUri", "");
                SettingActivity.this.editor.commit();
                SettingActivity.this.startActivity(new Intent(SettingActivity.this.activityContext, LoginActivity.class));
                // Finishing removes settings from the back stack, so going back from login does
                // not return here.
                SettingActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        this.initView();
    }

    /**
     * Raw map from boxed view id to view, created lazily on first lookup and emptied by
     * clearFindViewCache.
     */
    private HashMap viewCache;

    public void clearFindViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null lookup is stored too, but since get then returns null the next call tries
        // findViewById again.
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }
}
