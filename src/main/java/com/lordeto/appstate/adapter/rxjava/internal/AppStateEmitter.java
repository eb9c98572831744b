/*
 * Bridges an AppStateRecognizer to an RxJava Emitter. Each subscription builds a listener that
 * forwards foreground and background callbacks as AppState values, registers that listener and
 * starts the recognizer. On cancellation it removes that listener and stops the recognizer.
 */
package com.lordeto.appstate.adapter.rxjava.internal;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.lordeto.appstate.AppState;
import com.lordeto.appstate.AppStateListener;
import com.lordeto.appstate.internal.AppStateRecognizer;

import rx.Emitter;
import rx.functions.Action1;
import rx.functions.Cancellable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AppStateEmitter implements Action1<Emitter<AppState>> {
    @NonNull
    private final AppStateRecognizer recognizer;

    public AppStateEmitter(@NonNull AppStateRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public void call(final Emitter<AppState> emitter) {
        final AppStateListener appStateListener = new AppStateListener() {
            @Override
            public void onAppDidEnterForeground() {
                emitter.onNext(AppState.FOREGROUND);
            }

            @Override
            public void onAppDidEnterBackground() {
                emitter.onNext(AppState.BACKGROUND);
            }
        };

        // The cancellation is set before the listener is added and the recognizer started, so
        // unsubscribing at any later point removes this listener and stops the recognizer.
        emitter.setCancellation(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                recognizer.removeListener(appStateListener);
                recognizer.stop();
            }
        });

        recognizer.addListener(appStateListener);
        recognizer.start();
    }
}
