package com.dalvelor.lingceed.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the app's open activities, newest last. Screens add themselves in onCreate;
 * BaseActivity removes them in onDestroy.
 */
public class AppManager {

    /**
     * Created lazily; getInstance is synchronized, so only one instance is ever made.
     */
    private static AppManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Duplicates are ignored, so each activity is in the list once and a single remove drops
        // it completely.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Drops an activity from the stack without finishing it. */
    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes the activity and drops it; fine on one that is already finishing. */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        removeActivity(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every tracked activity (log out and exit). */
    public void finishActivity() {
        List<Activity> all;
        synchronized (this) {
            // The list is copied and cleared under the lock, and finish() runs outside it. Later
            // onDestroy callbacks then find nothing left to remove.
            all = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes every tracked instance of the class. */
    public void finishActivity(Class<?> cls) {
        List<Activity> all;
        synchronized (this) {
            // Iterates over a copy because finishActivity(activity) removes entries from the live
            // list.
            all = new ArrayList<>(activities);
        }
        for (Activity activity : all) {
            // Only an exact class match counts; subclasses of cls are left open.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /** The newest activity that is not finishing or destroyed, or null. */
    public synchronized Activity getLastActivity() {
        // Searches newest first and skips screens that are going away, so callers never get a
        // dying activity.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }
}
