package co.brimevio.plus.messaging.fcm;

import javax.inject.Provider;

import co.brimevio.plus.utils.AppStorage;
import dagger.internal.Factory;

/**
 * Each get() builds a new FcmTokenStore from its providers' current values.
 */
public final class FcmTokenStoreFactory implements Factory<FcmTokenStore> {

  private final Provider<FcmManager> fcmManagerProvider;
  private final Provider<AppStorage> storageProvider;

  public FcmTokenStoreFactory(Provider<FcmManager> fcmManagerProvider,
      Provider<AppStorage> storageProvider) {
    this.fcmManagerProvider = fcmManagerProvider;
    this.storageProvider = storageProvider;
  }

  public static FcmTokenStoreFactory create(Provider<FcmManager> fcmManagerProvider,
      Provider<AppStorage> storageProvider) {
    return new FcmTokenStoreFactory(fcmManagerProvider, storageProvider);
  }

  @Override
  public final FcmTokenStore get() {
    return new FcmTokenStore(
        fcmManagerProvider.get(),
        storageProvider.get());
  }
}
