/*
 * Lifecycle callbacks bound to one registry that deliver resume, pause and destroy events to the
 * listener sets the registry maps by activity. Other lifecycle events are ignored.
 */
package com.appbrain.a;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * ActivityLifecycleCallbacks that call the listener methods registered in the
 * registry.
 */
final class a$1 implements Application.ActivityLifecycleCallbacks {
  final a val$a;

  a$1(a registry) {
    this.val$a = registry;
  }

  @Override
  public final void onActivityCreated(Activity activity, Bundle bundle) { }

  @Override
  public final void onActivityDestroyed(Activity activity) {
    // Removing the entry means the activity's listeners receive no later events and the map stops
    // holding them.
    Set listeners = (Set) val$a.b.remove(activity);
    if (listeners != null) {
      for (Object listener : listeners) {
        ((a.a_2) listener).c();
      }
    }
  }

  @Override
  public final void onActivityPaused(Activity activity) {
    Collection listeners = (Set) val$a.b.get(activity);
    if (listeners == null) {
      // An activity with no registered listeners gets an empty pass.
      listeners = Collections.emptyList();
    } else {
      // Iterates over a copy, so a listener can register or unregister during the callback without
      // changing the set being looped over.
      listeners = new ArrayList(listeners);
    }
    for (Object listener : listeners) {
      ((a.a_2) listener).b();
    }
  }

  @Override
  public final void onActivityResumed(Activity activity) {
    Collection listeners = (Set) val$a.b.get(activity);
    if (listeners == null) {
      listeners = Collections.emptyList();
    } else {
      listeners = new ArrayList(listeners);
    }
    for (Object listener : listeners) {
      ((a.a_2) listener).a();
    }
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }

  @Override
  public final void onActivityStarted(Activity activity) { }

  @Override
  public final void onActivityStopped(Activity activity) { }
}
