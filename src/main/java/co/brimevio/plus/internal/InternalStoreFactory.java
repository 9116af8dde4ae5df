/*
 * Dagger factory for InternalStore, holding a Context provider and a BrimevioInternal provider.
 * Each get() asks both again and builds a new InternalStore, so no instance is cached here.
 */
package co.brimevio.plus.internal;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Each get() builds a new InternalStore from its providers' current values.
 */
public final class InternalStoreFactory implements Factory<InternalStore> {

  private final Provider<Context> contextProvider;
  private final Provider<BrimevioInternal> internalProvider;

  public InternalStoreFactory(Provider<Context> contextProvider,
      Provider<BrimevioInternal> internalProvider) {
    this.contextProvider = contextProvider;
    this.internalProvider = internalProvider;
  }

  public static InternalStoreFactory create(Provider<Context> contextProvider,
      Provider<BrimevioInternal> internalProvider) {
    return new InternalStoreFactory(contextProvider, internalProvider);
  }

  @Override
  public final InternalStore get() {
    // Context comes first, then BrimevioInternal, the order of InternalStore's parameters.
    return new InternalStore(
        contextProvider.get(),
        internalProvider.get());
  }
}
