/*
 * Sends app events to Firebase Analytics and Crashlytics Answers through one lazily created
 * instance. Every public method returns at once when no user is logged in, so nothing is recorded
 * for anonymous sessions. Screen views go through trackContentSelection, which logs a
 * "select_content" event to Firebase and then a content view to Answers. The two trackEvent
 * overloads log only to Firebase, while search, rating, sign-up and login events log only to
 * Answers. Each SDK call has its own try/catch, so a failure is written to Logger and never
 * reaches the caller, and a Firebase failure does not stop the Answers call after it.
 */
package com.torvoto.amorenmexico.base;

import android.content.Context;
import android.os.Bundle;

import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.models.User;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.RatingEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {
    private final Context context;
    private FirebaseAnalytics firebaseAnalytics;

    private static Analytics instance;

    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one instance. It is built from Application.Companion.getInstance(), so the application
     * object must already exist.
     */
    public synchronized static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics(Application.Companion.getInstance());
        }

        return instance;
    }

    private Analytics(Context context) {
        // Keeps the application context rather than the caller's, so this process-long instance
        // never holds on to an activity.
        this.context = context.getApplicationContext();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
    }

    private boolean isUserLogged() {
        return User.Companion.isLogged();
    }

    public void trackActivityScreenView(String screenName) {
        if (!isUserLogged()) {
            return;
        }

        trackContentSelection(screenName, "Activity");
    }

    public void trackFragmentScreenView(String screenName) {
        if (!isUserLogged()) {
            return;
        }

        trackContentSelection(screenName, "Fragment");
    }

    /**
     * The screen type goes in item_id and the screen name in item_name:
     * trackFragmentScreenView("Profile") logs item_id "Fragment" and item_name "Profile". The
     * login check repeats the one the callers already make.
     */
    private void trackContentSelection(String screenName, String screenType) {
        if (!isUserLogged()) {
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("item_id", screenType);
            bundle.putString("item_name", screenName);
            firebaseAnalytics.logEvent("select_content", bundle);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        // Uses its own try block, so Answers still gets the content view after Firebase throws.
        try {
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName(screenName)
                    .putContentType(screenType));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    public void trackEvent(String id, String label) {
        if (!isUserLogged()) {
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("item_id", id);
            bundle.putString("item_name", label);
            firebaseAnalytics.logEvent("select_content", bundle);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Uses the same keys as the two-argument overload and adds the type under "content_type".
     */
    public void trackEvent(String id, String label, String type) {
        if (!isUserLogged()) {
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("item_id", id);
            bundle.putString("item_name", label);
            bundle.putString("content_type", type);
            firebaseAnalytics.logEvent("select_content", bundle);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    public void trackSearch(String query) {
        if (!isUserLogged()) {
            return;
        }

        try {
            Answers.getInstance().logSearch(new SearchEvent()
                    .putQuery(query));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void trackRateUs(int rating) {
        if (!isUserLogged()) {
            return;
        }

        try {
            // Every rating is tagged with the fixed content name "RateUs", so ratings can be told
            // apart from other content.
            Answers.getInstance().logRating(new RatingEvent()
                    .putRating(rating)
                    .putContentName("RateUs"));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void trackGoogleSignUp(boolean success) {
        if (!isUserLogged()) {
            return;
        }

        try {
            // The method string is what separates Google from Facebook sign-ups, and the success
            // flag lets both outcomes be recorded.
            Answers.getInstance().logSignUp(new SignUpEvent()
                    .putMethod("Google")
                    .putSuccess(success));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void trackGoogleLogin(boolean success) {
        if (!isUserLogged()) {
            return;
        }

        try {
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("Google")
                    .putSuccess(success));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void trackFacebookSignUp(boolean success) {
        if (!isUserLogged()) {
            return;
        }

        try {
            Answers.getInstance().logSignUp(new SignUpEvent()
                    .putMethod("Facebook")
                    .putSuccess(success));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void trackFacebookLogin(boolean success) {
        if (!isUserLogged()) {
            return;
        }

        try {
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("Facebook")
                    .putSuccess(success));
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
