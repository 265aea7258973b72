package com.pellatro.goplay.manager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The app's activity stack: BaseActivity adds each activity in onCreate and removes it in
 * onDestroy, so the top is the latest activity that is still alive.
 */
public class ActivityManager {
    private final Stack<Activity> activityStack = new Stack<>();

    private static class Holder {
        public static ActivityManager instance = new ActivityManager();
    }

    public static ActivityManager getInstance() {
        return Holder.instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack and finishes it unless it is already finishing or
     * destroyed (BaseActivity calls this from onDestroy).
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        List<Activity> activities = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes the activities above the topmost one of class cls; with keepSelf false that one is
     * finished as well. Nothing happens when no activity of that class is in the stack.
     */
    public void finishToActivity(Class<?> cls, boolean keepSelf) {
        int index = -1;
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).getClass() == cls) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        int from = keepSelf ? index + 1 : index;
        for (int i = activityStack.size() - 1; i >= from; i--) {
            finishActivity(activityStack.get(i));
        }
    }

    /**
     * True when an activity of class cls is in the stack.
     */
    public boolean checkActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    /**
     * The latest activity added, or null when there is none.
     */
    public Activity getTopActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * True when the context's activity is finishing or destroyed (or there is no context); a
     * context with no activity behind it counts as alive.
     */
    public static boolean checkActivityDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
