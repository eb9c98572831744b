/*
 * Library-internal contract behind AppStateMonitor: listeners are registered, tracking is switched
 * on and off with start and stop, and the current AppState can be read at any time.
 */
package com.lordeto.appstate.internal;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.lordeto.appstate.AppState;
import com.lordeto.appstate.AppStateListener;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface AppStateRecognizer {

    void addListener(@NonNull AppStateListener appStateListener);

    void removeListener(@NonNull AppStateListener appStateListener);

    void start();

    void stop();

    @NonNull
    AppState getAppState();
}
