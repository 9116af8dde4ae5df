/*
 * Dagger factory for BrimevioConfig: create is a static form of the constructor, and each get()
 * asks the AppStorage provider again and returns a new BrimevioConfig, so no instance is kept
 * here.
 */
package co.brimevio.plus;

import javax.inject.Provider;

import co.brimevio.plus.utils.AppStorage;
import dagger.internal.Factory;

/**
 * Each get() builds a new BrimevioConfig from its providers' current values.
 */
public final class BrimevioConfigFactory implements Factory<BrimevioConfig> {

  private final Provider<AppStorage> storageProvider;

  public BrimevioConfigFactory(Provider<AppStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  public static BrimevioConfigFactory create(Provider<AppStorage> storageProvider) {
    return new BrimevioConfigFactory(storageProvider);
  }

  @Override
  public final BrimevioConfig get() {
    return new BrimevioConfig(
        storageProvider.get());
  }
}
