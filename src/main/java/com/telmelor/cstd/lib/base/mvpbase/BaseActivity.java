/*
 * Base activity that wires each screen into shared services in onCreate. It applies density, sets
 * the status bar, opens the "userinfo" preferences, records itself in the application's activity
 * list, creates a dialog helper, and registers with ActivityWatcher and EventBus. onDestroy undoes
 * the list entry and the registrations. A connectivity receiver is registered on every resume and
 * unregistered on every pause. The receiver's posted events reach onNetworkChangeEvent, which
 * shows a toast only when the network is lost.
 */
package com.telmelor.cstd.lib.base.mvpbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.lib.base.R;
import com.telmelor.cstd.lib.base.event.NetworkChangeEvent;
import com.telmelor.cstd.lib.base.util.ActivityWatcher;
import com.telmelor.cstd.lib.base.util.DensityUtil;
import com.telmelor.cstd.lib.base.util.DialogUtils;
import com.telmelor.cstd.lib.base.util.NetworkUtils;
import com.telmelor.cstd.lib.base.util.StatusBarUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Activity基类，用于添加一些管理，共有数据和方法
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Holds this same activity, so the casts to Activity below always succeed.
     */
    public Context activityContext = this;
    // activity管理器
    private BaseApplication baseApplication;
    private IntentFilter intentFilter;
    private NetworkConnectChangedReceiver networkReceiver;
    public SharedPreferences sharedPreferences = null;
    public SharedPreferences.Editor editor = null;
    public DialogUtils dialogUtils;

    // 网络变化事件
    @Subscriber(mode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        // Runs on the main thread for every NetworkChangeEvent, including those posted by
        // NetworkConnectChangedReceiver.
        showNetworkToast(event.isConnected);
    }

    /**
     * 显示网络相关的 Toast
     */
    private void showNetworkToast(boolean isConnected) {

        // Only the disconnected state produces a toast; regaining the network is silent.
        if (!isConnected) {
            ToastUtils.show("当前手机无网络，请检查网络");
        }
    }

    /**
     * 设置状态栏
     */
    private void initStatusBar() {
        // SDK 版本大于等于 23 时才设置状态栏
        if (Build.VERSION.SDK_INT >= 23) {
            // In dark mode the background color from getStatusBarColor is not applied.
            if (isStatusBarDarkMode()) {
                StatusBarUtils.setDarkMode(this);
            } else {
                // 设置状态栏背景色
                StatusBarUtils.setColor(this, getStatusBarColor());
            }
            if (isStatusBarEnabled()) {
                // The dark-mode flag is passed again here so that the status bar mode matches the
                // branch chosen above.
                StatusBarUtils.setStatusBarMode(this, true, isStatusBarDarkMode());
            }
        }
    }

    /**
     * 是否使用 DarkMode 模式的状态栏
     * 决定状态栏字体的颜色和获取状态栏的颜色资源值
     */
    protected boolean isStatusBarDarkMode() {
        return false;
    }

    /**
     * 是否设置沉浸式状态栏，默认开启
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 获取状态栏背景色资源 ID，默认白色
     */
    protected int getStatusBarColor() {
        return R.color.wirte;
    }

    /**
     * activity 加入到容器中
     */
    public void addToActivityStack() {
        // baseApplication is only assigned in onCreate, so calling this or the two methods below
        // earlier dereferences null.
        baseApplication.addActivity((Activity) activityContext);
    }

    /**
     * 从容器中移除 activity
     */
    public void removeFromActivityStack() {
        // BaseApplication.removeActivity also calls finish() on the activity it removes.
        baseApplication.removeActivity((Activity) activityContext);
    }

    /**
     * 关闭所有activity
     */
    public void finishAllActivities() {
        baseApplication.finishAll();
    }


    /***
     * Acitivty 跳转
     */
    public void navigateTo(Context context, Class activityPage) {
        Intent intent = new Intent();
        intent.setClass(context, activityPage);
        // Started from this activity; context only resolves the target class.
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // dialogUtils is created in onCreate, so any dialog still showing is dismissed when the
        // screen finishes.
        dialogUtils.dismiss();
    }

    /**
     * 通用的session是否过期判断
     *
     * @param isCheckMode 为 true 时不做过期判断，始终返回 false
     */
    public boolean isSessionExpired(String data, boolean isCheckMode) {
        // Returns true only when isCheckMode is false, success is false and errorType is 2.
        // Missing keys read as false and 0. For example, {"success":false,"errorType":2} gives
        // true, while {"success":false} gives errorType 0 and therefore false. Unparseable text is
        // logged and yields false.
        try {
            JSONObject object = new JSONObject(data);
            boolean isSuccess = object.optBoolean("success");
            int errorType = object.optInt("errorType");

            if (!isCheckMode) {
                if (!isSuccess && errorType == 2) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            Log.e("TAG", "=================解析数据失败 SpecialLibsActivityu " + e.getLocalizedMessage());
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Density is set before super.onCreate and before any subclass inflates its content.
        DensityUtil.setDensity(this, BaseApplication.getInstance());
        super.onCreate(savedInstanceState);
        initStatusBar();
        sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        //进行了提交操作才进行保存
        editor = sharedPreferences.edit();
        // The application object must be a BaseApplication or this cast throws.
        if (baseApplication == null) {
            baseApplication = (BaseApplication) getApplication();
        }
        addToActivityStack();
        dialogUtils =new DialogUtils(activityContext);
        // eventBus注册
        ActivityWatcher.get(this).register(this);
        // Registration enables the @Subscriber method above; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        // The activity is removed from the application list after super.onDestroy.
        super.onDestroy();
        removeFromActivityStack();

        // eventBus取消注册
        ActivityWatcher.get(this).unregister(this);
        EventBus.getDefault().unregister(this);
        Log.i("TAG", "糟糕了。。。。我被销毁了。。。这个怎么办。。。");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume. The receiver object is kept so the
        // next resume reuses it.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 网络监听是否可用
        showNetworkToast(NetworkUtils.isNetworkConnected(activityContext));
        // 注册网络变化广播
        if (networkReceiver == null) {
            networkReceiver = new NetworkConnectChangedReceiver();
        }
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
        }
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter);
    }
}
