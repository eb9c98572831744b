/*
 * Keeps one AppState and one count of started activities, both changed only by the lifecycle
 * callbacks that start registers. Each onActivityStarted raises the count and tries the foreground
 * transition, and each onActivityStopped lowers it and tries the background transition once it
 * reaches zero. The two transition methods notify listeners only when the state actually flips, so
 * listeners hear foreground and background calls in strict alternation.
 */
package com.lordeto.appstate.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.lordeto.appstate.AppState;
import com.lordeto.appstate.AppStateListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import static com.lordeto.appstate.AppState.BACKGROUND;
import static com.lordeto.appstate.AppState.FOREGROUND;

/**
 * Tells foreground from background by counting the started activities: the first one started
 * brings the app to the foreground, the last one stopped sends it to the background, except when
 * it only stops to be recreated for a configuration change.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class DefaultAppStateRecognizer implements AppStateRecognizer {
    @NonNull
    private final Application app;
    @NonNull
    private final Set<AppStateListener> listeners = new CopyOnWriteArraySet<>();
    @NonNull
    private final Application.ActivityLifecycleCallbacks activityCallbacks = new ActivityCallbacks();
    /**
     * Starts as BACKGROUND, so the first started activity counts as a change and listeners hear
     * onAppDidEnterForeground.
     */
    @NonNull
    private AppState appState = BACKGROUND;
    private int startedActivities = 0;

    public DefaultAppStateRecognizer(@NonNull Application app) {
        this.app = app;
    }

    @Override
    public void addListener(@NonNull AppStateListener appStateListener) {
        listeners.add(appStateListener);
    }

    @Override
    public void removeListener(@NonNull AppStateListener appStateListener) {
        listeners.remove(appStateListener);
    }

    @Override
    public void start() {
        // Activities already started before this call are not counted; their later stops are
        // absorbed by the zero guard in onActivityStopped.
        app.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    @Override
    public void stop() {
        app.unregisterActivityLifecycleCallbacks(activityCallbacks);
        // Only the count is reset; appState keeps its last value, so after a later start a
        // transition is reported only if it differs from that value.
        startedActivities = 0;
    }

    @NonNull
    @Override
    public AppState getAppState() {
        return appState;
    }

    private void onAppDidEnterForeground() {
        // With two activities started, the second start finds FOREGROUND already set and notifies
        // no one.
        if (appState == FOREGROUND) {
            return;
        }
        appState = FOREGROUND;
        for (AppStateListener listener : listeners) {
            listener.onAppDidEnterForeground();
        }
    }

    private void onAppDidEnterBackground() {
        if (appState == BACKGROUND) {
            return;
        }
        appState = BACKGROUND;
        for (AppStateListener listener : listeners) {
            listener.onAppDidEnterBackground();
        }
    }

    private class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            onAppDidEnterForeground();
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Keeps the count from going below zero, for example when an activity started before
            // start() is stopped.
            if (startedActivities > 0) {
                startedActivities--;
            }
            // On rotation the stopping activity reports isChangingConfigurations, so the count
            // going from 1 to 0 sends no background event; the recreated activity then raises it
            // to 1 while the state is still FOREGROUND, so nothing is sent at all.
            if (startedActivities == 0 && !activity.isChangingConfigurations()) {
                onAppDidEnterBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
