package com.uber.autodispose.rxlifecycle;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.uber.autodispose.ScopeProvider;

import io.reactivex.Maybe;

public final class RxLifecycleInterop {

  private static final Object NO_SCOPE = new Object();

  private RxLifecycleInterop() {
    throw new AssertionError("No Instances");
  }

  /**
   * Create scope from the provided {@link com.trello.rxlifecycle2.LifecycleProvider} base class,
   * bound to the last event.
   */
  public static <E> ScopeProvider from(final LifecycleProvider<E> provider) {
    return new ScopeProvider() {
      @Override
      public Maybe<?> requestScope() {
        return provider.lifecycle()
            .compose(provider.bindToLifecycle())
            .ignoreElements()
            .toMaybe()
            .defaultIfEmpty(NO_SCOPE);
      }
    };
  }

  /**
   * Create scope from the provided {@link com.trello.rxlifecycle2.LifecycleProvider} base class,
   * bound to the given event.
   */
  public static <E> ScopeProvider from(final LifecycleProvider<E> provider, final E event) {
    return new ScopeProvider() {
      @Override
      public Maybe<?> requestScope() {
        return provider.lifecycle()
            .compose(provider.bindUntilEvent(event))
            .ignoreElements()
            .toMaybe()
            .defaultIfEmpty(NO_SCOPE);
      }
    };
  }
}
