/*
 * Fragment base that, after BaseFragment's setup, opens the "userinfo" preferences from the host
 * activity and binds a presenter. The presenter is fetched from PresenterManager by the fragment's
 * first type argument and is shared through the cache with anything else using that presenter
 * class. The fragment also caches itself under its own class name.
 */
package com.telmelor.cstd.lib.base.mvpbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * P must be the first type argument of the class that directly extends MvpFragment, because
 * initPresenter reads index 0.
 */
public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment implements BaseView {
    public P presenter;
    public SharedPreferences sharedPreferences = null;
    public SharedPreferences.Editor editor = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a host activity, so this runs only while the fragment is attached.
        sharedPreferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        //进行了提交操作才进行保存
        editor = sharedPreferences.edit();
        // The presenter is bound last, after the EventBus registration and preferences have been
        // set up.
        initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 返回绑定到 presenter 的 MvpView
     */
    public abstract MvpView getMvpView();

    /**
     * 初始化 presenter
     */
    public void initPresenter() {
        // A null getMvpView result is wrapped as-is, and getView then returns null.
        PresenterManager presenterManager = PresenterManager.getInstance();
        //缓存 类名和 绑定当前 View
        presenterManager.putView(getClass(), this);
        //获取 Presenter 实例
        presenter = (P) presenterManager.getPresenter(PresenterManager.getGenericClass(this, 0));
        //绑定 MvpView
        presenter.attachView(getMvpView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PresenterManager.getInstance().removeView(getClass());
        // The cache entry is removed by class name, so it clears whichever instance of this class
        // was stored last.
        presenter.detachView();
    }
}
