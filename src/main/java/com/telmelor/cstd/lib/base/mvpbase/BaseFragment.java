/*
 * Base fragment that, after super.onCreate, applies density using the host activity, registers
 * with EventBus and creates a dialog helper. onDestroy unregisters and dismisses the dialog before
 * super.onDestroy.
 */
package com.telmelor.cstd.lib.base.mvpbase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.telmelor.cstd.lib.base.util.DensityUtil;
import com.telmelor.cstd.lib.base.util.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Fragment 基类
 */
public class BaseFragment extends Fragment {
    public DialogUtils dialogUtils;

    /***
     * Acitivty 跳转
     */
    public void navigateTo(Context context, Class activityPage) {
        Intent intent = new Intent();
        intent.setClass(context, activityPage);
        // The activity is launched through the fragment, so the fragment must be attached to a
        // host; context only resolves the target class.
        startActivity(intent);
    }

    /**
     * 通用的session是否过期判断
     *
     * @param isCheckMode 为 true 时不做过期判断，始终返回 false
     */
    public boolean isSessionExpired(String data, boolean isCheckMode) {
        // Same rule as in BaseActivity: true only for success false with errorType 2 when
        // isCheckMode is false; missing keys read as false and 0, and bad JSON returns false.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtil.setDensity(getActivity(), BaseApplication.getInstance());
        // eventBus注册
        EventBus.getDefault().register(this);
        // getActivity() is passed here, so the helper is tied to the host activity rather than the
        // fragment.
        dialogUtils = new DialogUtils(getActivity());
    }


    @Override
    public void onDestroy() {
        // eventBus取消注册
        EventBus.getDefault().unregister(this);
        // dialogUtils exists only if onCreate ran, which the lifecycle ensures before onDestroy.
        dialogUtils.dismiss();
        super.onDestroy();
    }

}
