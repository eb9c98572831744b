/*
 * Stores and reads app flags and values in one private SharedPreferences file, through a single
 * shared instance. getInstance creates that instance on first use and, on every call, makes sure
 * the preferences object is loaded from the application context, so every accessor relies on the
 * object having come from getInstance. The boolean flags record which intro hints were shown,
 * whether the messenger shortcut was created and whether location permission was accepted, and
 * they read as false until written. Every write goes through an editor with apply, which updates
 * memory at once and writes to disk in the background.
 */
package com.torvoto.amorenmexico.libs;

import android.content.SharedPreferences;

import com.torvoto.amorenmexico.base.Application;

import java.util.Date;

/**
 * Shared preferences  manager and controller
 */
public class SharedPreferencesHelper {

  // SharedPreferences entry names
  private static final String PREFERENCES_NAME = "preferences";
  private static final String PREFERENCE_INTRO_WELCOME_SHOWN = "introWelcomeShown";
  private static final String PREFERENCE_INTRO_LIKE_OR_NOT_SWIPE_RIGHT_SHOWN = "introLikeOrNotSwipeRightShown";
  private static final String PREFERENCE_INTRO_LIKE_OR_NOT_SWIPE_LEFT_SHOWN = "introLikeOrNotSwipeLeftShown";
  private static final String PREFERENCE_INTRO_LIKE_OR_NOT_TAP_RIGHT_SHOWN = "introLikeOrNotTapRightShown";
  private static final String PREFERENCE_INTRO_LIKE_OR_NOT_TAP_LEFT_SHOWN = "introLikeOrNotTapLeftShown";
  private static final String PREFERENCE_LOCATION_PERMISSION_ACCEPTED = "locationPermissionAccepted";
  private static final String PREFERENCE_LIKE_OR_NOT_SWIPE_LEFT_FLING_ADAPTER_VIEW_CONTAINER_HEIGHT = "likeOrNotSwipeFlingAdapterViewContainerHeight";
  private static final String PREFERENCE_MESSENGER_SHORTCUT_CREATED = "messengerShortcutCreated";
  private static final String PREFERENCE_CONVERSATIONS_LIST_APP_OF_THE_DAY_SEEN_AT = "conversationsListAppOfTheDaySeenAt";

  /**
   * Created lazily by getInstance rather than when the class loads.
   */
  private static SharedPreferencesHelper instance;
  private SharedPreferences preferences;

  /**
   * Singleton pattern
   */
  public static SharedPreferencesHelper getInstance() {
    // initPreferences runs on both branches, so a preferences object that is still missing gets
    // loaded whichever branch is taken.
    if (instance == null) {
      instance = new SharedPreferencesHelper();
      instance.initPreferences();
      return instance;
    } else {
      instance.initPreferences();
      return instance;
    }
  }

  private void initPreferences() {
    // Loaded only once per instance. Mode 0 is Context.MODE_PRIVATE.
    if (preferences == null) {
      preferences = Application.Companion
        .getInstance()
        .getSharedPreferences(PREFERENCES_NAME, 0);
    }
  }

  public boolean isWelcomeIntroShown() {
    return preferences.getBoolean(PREFERENCE_INTRO_WELCOME_SHOWN, false);
  }

  public void setIsWelcomeIntroShown(boolean isShown) {
    final SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(PREFERENCE_INTRO_WELCOME_SHOWN, isShown);
    editor.apply();
  }

  public void setMessengerShortcutCreated() {
    final SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(PREFERENCE_MESSENGER_SHORTCUT_CREATED, true);
    editor.apply();
  }

  public boolean isMessengerShortcutAlreadyCreated() {
    return preferences.getBoolean(PREFERENCE_MESSENGER_SHORTCUT_CREATED, false);
  }

  public void setLocationPermissionAccepted() {
    final SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(PREFERENCE_LOCATION_PERMISSION_ACCEPTED, true);
    editor.apply();
  }

  public boolean isLocationPermissionAccepted() {
    return preferences.getBoolean(PREFERENCE_LOCATION_PERMISSION_ACCEPTED, false);
  }

  public int getLikeOrNotSwipeFlingAdapterViewContainerHeight() {
    // Returns -1 when no height has been stored, so callers can tell an unset value from a real
    // height.
    return preferences.getInt(PREFERENCE_LIKE_OR_NOT_SWIPE_LEFT_FLING_ADAPTER_VIEW_CONTAINER_HEIGHT, -1);
  }

  public void setLikeOrNotSwipeFlingAdapterViewContainerHeight(int height) {
    final SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(PREFERENCE_LIKE_OR_NOT_SWIPE_LEFT_FLING_ADAPTER_VIEW_CONTAINER_HEIGHT, height);
    editor.apply();
  }

  public boolean getIntroLikeOrNotSwipeLeftShown() {
    return preferences.getBoolean(PREFERENCE_INTRO_LIKE_OR_NOT_SWIPE_LEFT_SHOWN, false);
  }

  public void setIntroLikeOrNotSwipeLeftShown(boolean shown) {
    final SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(PREFERENCE_INTRO_LIKE_OR_NOT_SWIPE_LEFT_SHOWN, shown);
    editor.apply();
  }

  public boolean getIntroLikeOrNotSwipeRightShown() {
    return preferences.getBoolean(PREFERENCE_INTRO_LIKE_OR_NOT_SWIPE_RIGHT_SHOWN, false);
  }

  public void setIntroLikeOrNotSwipeRightShown(boolean shown) {
    final SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(PREFERENCE_INTRO_LIKE_OR_NOT_SWIPE_RIGHT_SHOWN, shown);
    editor.apply();
  }

  public boolean getIntroLikeOrNotTapLeftShown() {
    return preferences.getBoolean(PREFERENCE_INTRO_LIKE_OR_NOT_TAP_LEFT_SHOWN, false);
  }

  public void setIntroLikeOrNotTapLeftShown(boolean shown) {
    final SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(PREFERENCE_INTRO_LIKE_OR_NOT_TAP_LEFT_SHOWN, shown);
    editor.apply();
  }

  public boolean getIntroLikeOrNotTapRightShown() {
    try {
      // If reading throws, the method returns true and treats the hint as already shown.
      return preferences.getBoolean(PREFERENCE_INTRO_LIKE_OR_NOT_TAP_RIGHT_SHOWN, false);
    } catch (Exception e) {
      return true;
    }
  }

  public void setIntroLikeOrNotTapRightShown(boolean shown) {
    final SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(PREFERENCE_INTRO_LIKE_OR_NOT_TAP_RIGHT_SHOWN, shown);
    editor.apply();
  }

  public void updateConversationsListAppOfTheDaySeenAt() {
    final SharedPreferences.Editor editor = preferences.edit();
    // Stores the current time as epoch milliseconds.
    editor.putLong(PREFERENCE_CONVERSATIONS_LIST_APP_OF_THE_DAY_SEEN_AT, new Date().getTime());
    editor.apply();
  }

  private Long getConversationsListAppOfTheDaySeenAt() {
    // -1 means the time was never recorded.
    return preferences.getLong(PREFERENCE_CONVERSATIONS_LIST_APP_OF_THE_DAY_SEEN_AT, -1);
  }

  public boolean mustShowConversationsListAppOfTheDay() {
    // If the time was never recorded, the app of the day is shown.
    if (getConversationsListAppOfTheDaySeenAt() == -1) {
      return true;
    }
    long diffTimeStamp = (new Date().getTime()) - (getConversationsListAppOfTheDaySeenAt());
    // 24 * 60 * 60000 = 86,400,000 ms. If the item was seen 25 hours ago, the difference is
    // 90,000,000 and the method returns true; after 23 hours it returns false. A stored time in
    // the future gives a negative difference, which also returns false.
    return diffTimeStamp >= (24 * 60 * 60000); // 24 hrs in milliseconds
  }

}
