/*
 * At process start it initializes the toast utility, creates the WeChat API object with the
 * build's app id and registers it, then gives PresenterManager the application context.
 */
package com.telmelor.cstd.app.cstd.index;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.BuildConfig;
import com.telmelor.cstd.lib.base.mvpbase.BaseApplication;
import com.telmelor.cstd.lib.base.mvpbase.PresenterManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 应用入口
 */
public class MyApplication extends BaseApplication {
    // 微信分享
    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
        wxApi = WXAPIFactory.createWXAPI(this, BuildConfig.WX_APP_ID, true);
        // Registration uses the same app id the API object was created with. wxApi is static, so
        // other classes can reach it, but it is non-null only after onCreate has run.
        wxApi.registerApp(BuildConfig.WX_APP_ID);
        PresenterManager.getInstance().setAppContext(this);
    }
}
