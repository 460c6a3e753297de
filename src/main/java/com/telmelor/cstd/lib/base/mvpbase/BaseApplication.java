/*
 * Keeps a static reference to the running application and a list of open activities. addActivity
 * ignores duplicates, removeActivity both removes and finishes, and finishAll finishes each entry
 * without clearing the list.
 */
package com.telmelor.cstd.lib.base.mvpbase;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Application 总基类
 */

public class BaseApplication extends Application {
    /**
     * Created in onCreate; the list methods dereference null before that.
     */
    private List<Activity> activities;
    private static BaseApplication instance;
    public static BaseApplication getInstance() {
        return instance;
    }
    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }


    public void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
            activity.finish();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activities = new ArrayList<>();
    }
}
