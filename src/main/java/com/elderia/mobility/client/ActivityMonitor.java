/*
 * Keeps a running count of started activities through lifecycle callbacks registered in the
 * constructor. onActivityStarted increments the count, onActivityStopped decrements it, and
 * isActivitiesInForeground compares it with zero. Activities started before construction are not
 * counted.
 */
package com.elderia.mobility.client;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the application's started activities, so that the application can tell whether any of
 * its activities is visible. It registers itself with the application when built.
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities between onStart and onStop. Changed on the main thread only, read from any
     * thread.
     */
    private volatile int mStartedActivities = 0;

    public ActivityMonitor(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * @return true when at least one activity of the application is started
     */
    public boolean isActivitiesInForeground() {
        return mStartedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When switching between two activities, the next one's onStart comes before the previous
        // one's onStop, so the count stays above zero throughout.
        mStartedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The floor at zero covers a stop for an activity that started before this monitor was
        // registered.
        if (mStartedActivities > 0) {
            mStartedActivities--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
