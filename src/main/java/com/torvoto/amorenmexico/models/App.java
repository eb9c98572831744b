/*
 * Parse model for the app's configuration row, looked up by Android identifier. Both the callback
 * API and the Rx API query the local datastore first and fall back to the server. Any row fetched
 * from the server is pinned locally so later lookups can be answered offline. The callback version
 * also refreshes and re-pins in the background after a local hit. The Rx version does not.
 */
package com.torvoto.amorenmexico.models;

import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import rx.bolts2.RxTask;

@ParseClassName("App")
public class App extends ParseObject {

    public static final String FIELD_ANDROID_IDENTIFIER = "androidIdentifier";
    public static final String FIELD_DEFAULT_PORTAL = "defaultPortal";
    public static final String FIELD_PORTALS = "portals";
    public static final String FIELD_BASE_SHARE_URL = "baseShareUrl";

    /**
     * The dotted includes fill in the portal and language pointers, so the getters below return
     * populated objects without further fetches.
     */
    private static ParseQuery<App> buildQuery(String androidIdentifier) {
        return ParseQuery.getQuery(App.class)
                .whereEqualTo(FIELD_ANDROID_IDENTIFIER, androidIdentifier)
                .include(FIELD_DEFAULT_PORTAL + ".language")
                .include(FIELD_PORTALS + ".language")
                .include(FIELD_PORTALS);
    }

    /**
     * `getFirst` reports an error when nothing matches, so an empty local datastore follows the
     * error branch and goes to the server.
     */
    public static void findAppByAndroidIdentifier(final String androidIdentifier, final GetCallback<App> callback) {
        ParseQuery<App> appParseQuery = buildQuery(androidIdentifier);
        appParseQuery.fromLocalDatastore();
        appParseQuery.getFirstInBackground(new GetCallback<App>() {
            @Override
            public void done(App object, ParseException e) {
                handleResult(object, e);
            }

            public void handleResult(App object, ParseException e) {
                if (e == null) {
                    callback.done(object, null);
                    // The result was already delivered, so the refresh passes a null callback and
                    // only re-pins the row.
                    App.fetchAndPin(androidIdentifier, null);
                } else {
                    App.fetchAndPin(androidIdentifier, callback);
                }
            }
        });
    }

    /**
     * When `callback` is null the result is dropped but still pinned on success. The callback is
     * invoked before pinning starts.
     */
    private static void fetchAndPin(String androidIdentifier, final GetCallback<App> callback) {
        App.buildQuery(androidIdentifier).getFirstInBackground(new GetCallback<App>() {
            @Override
            public void done(App object, ParseException e) {
                handleResult(object, e);
            }

            public void handleResult(App object, ParseException e) {
                if (callback != null) {
                    callback.done(object, e);
                }
                if (e == null) {
                    object.pinInBackground();
                }
            }
        });
    }

    public String getAndroidIdenfier() {
        return getString(FIELD_ANDROID_IDENTIFIER);
    }

    public Portal getDefaultPortal() {
        return (Portal) getParseObject(FIELD_DEFAULT_PORTAL);
    }

    public List<Portal> getPortals() {
        return getList(FIELD_PORTALS);
    }

    public String getBaseShareUrl() {
        return getString(FIELD_BASE_SHARE_URL);
    }

    public static Single<App> findAppByAndroidIdentifierAsync(final String androidIdentifier) {
        // Any error from the local lookup, including no match, is replaced by a server query. A
        // server error then reaches the subscriber.
        return RxTask.single(buildQuery(androidIdentifier).fromLocalDatastore().getFirstInBackground()).onErrorResumeNext(new Function<Throwable, SingleSource<? extends App>>() {
            @Override
            public SingleSource<? extends App> apply(Throwable throwable) throws Exception {
                return resumeWithRemote(throwable);
            }

            public SingleSource<? extends App> resumeWithRemote(Throwable throwable) throws Exception {
                return fetchRemoteAndPin(androidIdentifier);
            }
        });
    }

    private static Single<App> fetchRemoteAndPin(String androidIdentifier) {
        // Pinning runs as a side effect of success and does not delay the emitted `App`.
        return RxTask.single(buildQuery(androidIdentifier).getFirstInBackground()).doOnSuccess(new Consumer<App>() {
            @Override
            public void accept(App app) throws Exception {
                pinResult(app);
            }

            public void pinResult(App app) throws Exception {
                app.pinInBackground();
            }
        });
    }

}
