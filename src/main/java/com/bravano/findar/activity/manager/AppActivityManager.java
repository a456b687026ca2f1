package com.bravano.findar.activity.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the live activities; BaseActivity adds and removes itself.
 */
public class AppActivityManager {

    private static AppActivityManager instance;

    private Stack<Activity> activityStack = new Stack<>();

    private AppActivityManager() {
    }

    public static synchronized AppActivityManager getInstance() {
        if (instance == null) {
            instance = new AppActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every live activity and empties the stack. finish() only schedules onDestroy, so
     * the stack is not changed while it is walked.
     */
    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
