package com.lordeto.appstate;

import android.app.Application;
import android.support.annotation.NonNull;

import com.lordeto.appstate.internal.AppStateRecognizer;
import com.lordeto.appstate.internal.DefaultAppStateRecognizer;

/**
 * An API providing the ability to monitor Application's foreground/background state.
 * <p>
 * Typical usage might look like this:
 *
 * <pre>
 *     AppStateMonitor appStateMonitor = AppStateMonitor.create(app);
 *     appStateMonitor.addListener(listener);
 *     appStateMonitor.start();
 * </pre>
 */
public final class AppStateMonitor {
    @NonNull
    private final AppStateRecognizer recognizer;

    private AppStateMonitor(@NonNull AppStateRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    @NonNull
    public static AppStateMonitor create(@NonNull Application app) {
        return new AppStateMonitor(new DefaultAppStateRecognizer(app));
    }

    public void addListener(@NonNull AppStateListener appStateListener) {
        recognizer.addListener(appStateListener);
    }

    public void start() {
        recognizer.start();
    }

    public boolean isAppInForeground() {
        return recognizer.getAppState() == AppState.FOREGROUND;
    }
}
