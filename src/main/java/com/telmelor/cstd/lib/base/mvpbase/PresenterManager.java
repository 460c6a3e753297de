/*
 * Process-wide singleton that keeps models, presenters and views in one ConcurrentHashMap keyed by
 * fully qualified class name. Models and presenters are created by reflection on first request and
 * reused after that, so every caller gets the same instance per class. Views are put and removed
 * explicitly by MvpActivity and MvpFragment. getGenericClass reads type arguments so callers can
 * find their presenter or model class.
 */
package com.telmelor.cstd.lib.base.mvpbase;

import android.content.Context;

import java.lang.reflect.ParameterizedType;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/***
 *
 * 管理类，用于管理MVP的Model，View，Presenter。
 */
public class PresenterManager<M extends BaseModel, V extends BaseView, P extends BasePresenter> {

    //用于存储M，V，P层的单例对象，Key为对象的类名
    public Map<String, Object> cache;

    //应用上下文
    public Context appContext;

    private PresenterManager() {
    }

    /**
     * 使用单例模式缓存presenter
     */
    private static class SingletonHolder {
        /**
         * The holder class loads on the first getInstance call, which creates the single instance
         * lazily.
         */
        private static final PresenterManager INSTANCE = new PresenterManager<>();
    }

    public static PresenterManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化cache,使用cache 存储presenter和model
     */
    private void initCache() {
        //使用ConcurrentHashMap，解决非线程安全问题
        if (cache == null)
            cache = new ConcurrentHashMap<>();
    }

    /**
     * Returns null until setAppContext has been called.
     */
    public Context getAppContext() {
        return appContext;
    }

    /***
     * 获取尚未创建的Model 如果没有Model实列则创建
     */
    public M getModel(Class<M> modelClassName) {
        initCache();
        // If createModel fails it only prints the exception, so the lookup that follows returns
        // null.
        if (!cache.containsKey(modelClassName.getName())) {
            createModel(modelClassName);
        }
        return (M) cache.get(modelClassName.getName());
    }

    /**
     * 获取尚未创建的Presenter 如果没有Presenter实列则创建
     */
    public P getPresenter(Class<P> presenterClassName) {
        initCache();
        if (!cache.containsKey(presenterClassName.getName())) {
            createPresenter(presenterClassName);
        }
        // Returns null when reflection fails, which makes attachView in the callers throw.
        return (P) cache.get(presenterClassName.getName());
    }

    public V getView(Class<V> clazz) {
        if (cache == null) {
            return null;
        }
        // Lookup does not create the cache, so it returns null before any put or create.
        if (!cache.containsKey(clazz.getName())) {
            return null;
        }
        return (V) cache.get(clazz.getName());
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }


    /**
     * 创建 Model,并缓存
     *
     * @param clazz 入参，className
     */
    public void createModel(Class<M> clazz) {
        initCache();
        if (cache.containsKey(clazz.getName())) {
            return;
        }
        //采用 反射机制创建 实例
        try {
            // The class must have an accessible no-argument constructor. A class that is not a
            // BaseModel throws an uncaught ClassCastException.
            BaseModel model = (BaseModel) (Class.forName(clazz.getName())).newInstance();
            cache.put(clazz.getName(), model);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建Presenter,并缓存
     */
    public void createPresenter(Class<P> clazz) {
        initCache();
        if (cache.containsKey(clazz.getName())) {
            return;
        }
        try {
            // The same constructor rule applies here. Presenters are cached without a view, so
            // attachView binds it later.
            BasePresenter presenter = (BasePresenter) (Class.forName(clazz.getName()).newInstance());
            cache.put(clazz.getName(), presenter);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将View缓存
     *
     * @param clazz 类名
     * @param view  Mvp View
     */
    public void putView(Class<V> clazz, V view) {
        initCache();
        // The key is the class name, so a second instance of the same activity or fragment class
        // replaces the first.
        cache.put(clazz.getName(), view);
    }

    public void removeView(Class clazz) {
        if (cache == null) {
            return;
        }
        cache.remove(clazz.getName());
    }

    /**
     * @param o     要获取范型的 view
     * @param index 获取的范化位置
     */
    public static Class getGenericClass(Object o, int index) {
        // The object's direct superclass must be parameterized with concrete classes. For example,
        // FooPresenter extends BasePresenter<FooModel, FooView> gives FooModel at index 0. A raw
        // or non-generic superclass, or a type-variable argument, makes one of these casts throw.
        ParameterizedType parameterizedType = (ParameterizedType) o.getClass().getGenericSuperclass();
        return (Class) (parameterizedType.getActualTypeArguments()[index]);

    }

}
