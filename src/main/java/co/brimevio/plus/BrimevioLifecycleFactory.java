/*
 * Dagger factory for BrimevioLifecycle: the static create wraps a Context provider, and every
 * get() takes the provider's current Context and builds a new BrimevioLifecycle, keeping no
 * instance of its own.
 */
package co.brimevio.plus;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Each get() builds a new BrimevioLifecycle from its providers' current values.
 */
public final class BrimevioLifecycleFactory implements Factory<BrimevioLifecycle> {

  private final Provider<Context> contextProvider;

  public BrimevioLifecycleFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static BrimevioLifecycleFactory create(Provider<Context> contextProvider) {
    return new BrimevioLifecycleFactory(contextProvider);
  }

  @Override
  public final BrimevioLifecycle get() {
    return new BrimevioLifecycle(
        contextProvider.get());
  }
}
