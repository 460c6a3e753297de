/*
 * Presenter base that, on attachView, takes the shared model instance from PresenterManager,
 * stores a weak reference to the view and picks up the application context. It registers itself
 * with EventBus on attach and unregisters on detach. attachView must come before getView, and
 * after detachView viewRef is null, so getView dereferences null.
 */
package com.telmelor.cstd.lib.base.mvpbase;

import android.content.Context;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.simple.eventbus.EventBus;

/**
 * MVP Presenter
 */

public class BasePresenter<M extends BaseModel, V extends MvpView> {

    public Reference<V> viewRef; // View接口类型的弱引用
    public M model;
    public Context context;


    /**
     * 解除绑定 View
     */
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            // Nulling viewRef makes a second detachView a no-op, so EventBus is unregistered only
            // once.
            viewRef = null;
            // eventBus取消注册
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 获取绑定 View
     */
    public V getView() {
        return viewRef.get();
    }

    /**
     * 绑定 View
     */
    public void attachView(V view) {
        // Index 0 is the first type argument of the concrete presenter's direct superclass, the M
        // in BasePresenter<M, V>.
        model = (M) PresenterManager.getInstance().getModel(PresenterManager.getGenericClass(this, 0));
        // eventBus注册
        EventBus.getDefault().register(this);
        viewRef = new WeakReference<V>(view);

        // This stays null unless setAppContext was called on the manager beforehand.
        context = PresenterManager.getInstance().getAppContext();
    }

}
