/*
 * Shows a four-slide onboarding intro built on AppIntro. open starts it for a result only if it
 * has not been shown before, unless forced. Skip and done both end in finishWithResult, which sets
 * RESULT_CLOSED, stores in shared preferences that the intro was shown, and finishes. Once that
 * flag is stored, later unforced open calls do nothing.
 */
package com.torvoto.amorenmexico.views.intro.welcome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.libs.SharedPreferencesHelper;
import com.github.paolorotolo.appintro.AppIntro;

public class WelcomeIntroActivity extends AppIntro {

    /**
     * Callers match the request code and the result code against these values in their own
     * onActivityResult.
     */
    public static int WELCOME_INTRO_REQUEST_CODE = 1004;
    public static int RESULT_CLOSED = 1005;

    public static void open(Activity activity) {
        open(activity, false);
    }

    /**
     * When force is true, the preference check is skipped and the intro always starts.
     */
    public static void open(Activity activity, boolean force) {
        if (force || !SharedPreferencesHelper.getInstance().isWelcomeIntroShown()) {
            activity.startActivityForResult(new Intent(activity, WelcomeIntroActivity.class), WELCOME_INTRO_REQUEST_CODE);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBar(false);
        // Every slide uses the same gray colour and pairs a string resource with its own
        // illustration.
        addSlide(WelcomeIntroFragment.Companion.newInstance(getString(R.string.find_out_if_you_like_someone_that_likes_you), Color.parseColor("#979797"), R.drawable.home_intro_welcome_swipe_match));
        addSlide(WelcomeIntroFragment.Companion.newInstance(getString(R.string.swipe_to_the_right_if_you_like_who_you_see), Color.parseColor("#979797"), R.drawable.home_intro_welcome_swipe_yes));
        addSlide(WelcomeIntroFragment.Companion.newInstance(getString(R.string.swipe_to_the_left_if_you_pass), Color.parseColor("#979797"), R.drawable.home_intro_welcome_swipe_no));
        addSlide(WelcomeIntroFragment.Companion.newInstance(getString(R.string.tap_on_a_user_photo_to_see_their_profile_and_learn_more_about_them), Color.parseColor("#979797"), R.drawable.home_intro_welcome_profile));
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finishWithResult();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        finishWithResult();
    }

    private void finishWithResult() {
        // The result is set before finish so that the caller receives it. The shown flag is
        // written only through this method.
        setResult(RESULT_CLOSED);
        SharedPreferencesHelper.getInstance().setIsWelcomeIntroShown(true);
        finish();
    }

}
