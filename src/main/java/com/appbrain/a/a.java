package com.appbrain.a;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.appbrain.c.ad;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Registry of activity lifecycle listeners.
 */
@UiThread
public final class a {
  public interface a_2 {
    /**
     * Called when the activity this listener listens to is resumed.
     */
    void a();

    /**
     * Called when the activity this listener listens to is paused.
     */
    void b();

    /**
     * Called when the activity this listener listens to is destroyed.
     */
    void c();
  }

  WeakHashMap /* <Activity, Set<a_2>> */ b =
      new WeakHashMap();

  private static a a_4;

  /**
   * Register the given listener with the given activity. If activity is null,
   * a warning is logged and nothing else is done.
   */
  public static a_2 a(@Nullable Activity activity, a_2 listener) {
    String errorMsg = null;
    if (Build.VERSION.SDK_INT < 14) {
      errorMsg = "Can't register lifecycle listener on Android "
          + Build.VERSION.RELEASE + ". Mediated ads may not work optimally.";
    } else if (activity == null) {
      errorMsg = "Activity not found from Context, couldn't register "
          + "lifecycle listener. Mediated ads may not work optimally.";
    } else {
      if (a_4 == null) {
        a_4 = new a();
        activity.getApplication().registerActivityLifecycleCallbacks(
            new a$1(a_4));
      }

      a registry = a_4;
      if (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed()) {
        Set listeners = (Set) registry.b.get(activity);
        if (listeners == null) {
          listeners = new HashSet();
          registry.b.put(activity, listeners);
        }
        listeners.add(listener);
      }
    }

    if (errorMsg != null) {
      Log.println(Log.WARN, "AppBrain", errorMsg);
    }

    return listener;
  }

  public static a_2 a(
      View view, a_2 listener) {
    while (true) {
      Activity activity = ad.a(view.getContext());
      ViewParent parent = view.getParent();
      // Without an activity from the context, look for one up the view hierarchy.
      if (activity == null && parent instanceof View) {
        view = (View) parent;
        continue;
      }
      return a(activity, listener);
    }
  }

  /**
   * Unregister the given listener with all activities. This means that no
   * action is taken for it when any activities change state.
   */
  public static void a(a_2 listener) {
    a registry = a_4;
    if (registry == null) {
      return;
    }
    for (Set set : (Collection<Set>) registry.b.values()) {
      set.remove(listener);
    }
  }
}
