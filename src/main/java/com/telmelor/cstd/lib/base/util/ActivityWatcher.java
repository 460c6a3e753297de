/*
 * Keeps one shared list of registered activities. get returns that single instance whatever
 * activity is passed, and register skips activities that are already in the list.
 */
package com.telmelor.cstd.lib.base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前存活的 activity
 */
public class ActivityWatcher {
    private static final ActivityWatcher INSTANCE = new ActivityWatcher();
    /**
     * Holds strong references, so a registered activity stays reachable until unregister is
     * called.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityWatcher get(Activity activity) {
        return INSTANCE;
    }

    public void register(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }
}
