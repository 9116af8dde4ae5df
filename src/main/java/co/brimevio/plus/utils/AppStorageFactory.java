package co.brimevio.plus.utils;

import android.content.Context;

import javax.inject.Provider;

import co.brimevio.plus.internal.BrimevioInternal;
import dagger.internal.Factory;

/**
 * Each get() builds a new AppStorage from its providers' current values.
 */
public final class AppStorageFactory implements Factory<AppStorage> {

  private final Provider<BrimevioInternal> internalProvider;
  private final Provider<Context> contextProvider;

  public AppStorageFactory(Provider<BrimevioInternal> internalProvider,
      Provider<Context> contextProvider) {
    this.internalProvider = internalProvider;
    this.contextProvider = contextProvider;
  }

  public static AppStorageFactory create(Provider<BrimevioInternal> internalProvider,
      Provider<Context> contextProvider) {
    return new AppStorageFactory(internalProvider, contextProvider);
  }

  @Override
  public final AppStorage get() {
    return new AppStorage(
        internalProvider.get(),
        contextProvider.get());
  }
}
