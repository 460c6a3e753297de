package com.telmelor.cstd.lib.base.mvpbase;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Mvp Activity 基类
 */
public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity implements BaseView {

    //创建 presenter 引用
    public P presenter;

    /**
     * 1.创建 presenetr
     * 2.presenter 绑定view（activity）
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the BaseActivity setup (stack, dialog, EventBus) is already
        // done.
        initPresenter();
    }

    /**
     * 返回绑定到 presenter 的 MvpView
     */
    public abstract MvpView getMvpView();

    /**
     * 初始化 presenter
     */
    public void initPresenter() {
        // The concrete activity must directly extend MvpActivity<SomePresenter>, since
        // getGenericClass reads type argument 0 of the direct superclass. Presenters are cached by
        // class name, so activities using the same presenter class share one instance.
        PresenterManager presenterManager = PresenterManager.getInstance();
        //缓存 类名和 绑定当前 View
        presenterManager.putView(getClass(), this);
        //获取 Presenter 实例
        presenter = (P) presenterManager.getPresenter(PresenterManager.getGenericClass(this, 0));
        //绑定 MvpView
        presenter.attachView(getMvpView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PresenterManager.getInstance().removeView(getClass());
        // Because the presenter is shared, this clears its view for every view that uses it.
        presenter.detachView();
    }
}
