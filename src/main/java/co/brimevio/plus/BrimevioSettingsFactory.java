/*
 * Dagger factory for BrimevioSettings over a PostOffice provider and an AppStorage provider.
 * create only forwards to the constructor; get() asks both providers anew on each call and returns
 * a new BrimevioSettings, holding no instance itself.
 */
package co.brimevio.plus;

import javax.inject.Provider;

import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.utils.AppStorage;
import dagger.internal.Factory;

/**
 * Each get() builds a new BrimevioSettings from its providers' current values.
 */
public final class BrimevioSettingsFactory implements Factory<BrimevioSettings> {

  private final Provider<PostOffice> postOfficeProvider;
  private final Provider<AppStorage> storageProvider;

  public BrimevioSettingsFactory(Provider<PostOffice> postOfficeProvider,
      Provider<AppStorage> storageProvider) {
    this.postOfficeProvider = postOfficeProvider;
    this.storageProvider = storageProvider;
  }

  public static BrimevioSettingsFactory create(Provider<PostOffice> postOfficeProvider,
      Provider<AppStorage> storageProvider) {
    return new BrimevioSettingsFactory(postOfficeProvider, storageProvider);
  }

  @Override
  public final BrimevioSettings get() {
    // Providers are asked in the constructor's order, post office first, then storage.
    return new BrimevioSettings(
        postOfficeProvider.get(),
        storageProvider.get());
  }
}
