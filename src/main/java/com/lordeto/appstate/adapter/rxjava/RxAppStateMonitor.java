package com.lordeto.appstate.adapter.rxjava;

import android.app.Application;
import android.support.annotation.NonNull;

import com.lordeto.appstate.AppState;
import com.lordeto.appstate.adapter.rxjava.internal.AppStateEmitter;
import com.lordeto.appstate.internal.DefaultAppStateRecognizer;

import rx.Emitter;
import rx.Observable;

/**
 * An API providing the ability to monitor Application's foreground/background state
 * as {@link Observable}.
 * <p>
 * Typical usage might look like this:
 *
 * <pre>
 *     Subscription appState = RxAppStateMonitor.monitor(app).subscribe(new Action1&lt;AppState&gt;() {
 *         &#064;Override
 *         public void call(AppState appState) {
 *         }
 *     });
 * </pre>
 */
public final class RxAppStateMonitor {

    /**
     * Monitors Application foreground/background state without backpressure handling.
     *
     * @param app application instance.
     * @return an observable to subscribe to, encapsulating Application foreground/background state.
     */
    @NonNull
    public static Observable<AppState> monitor(@NonNull Application app) {
        return monitor(app, Emitter.BackpressureMode.NONE);
    }

    /**
     * Monitors Application foreground/background state.
     *
     * @param app          application instance.
     * @param backpressure {@link rx.Emitter.BackpressureMode mode} to deal with backpressure.
     * @return an observable to subscribe to, encapsulating the visibility state.
     */
    @NonNull
    public static Observable<AppState> monitor(@NonNull Application app, @NonNull Emitter.BackpressureMode backpressure) {
        return Observable.create(new AppStateEmitter(new DefaultAppStateRecognizer(app)), backpressure);
    }
}
