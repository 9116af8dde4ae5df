package co.brimevio.plus.messaging.fcm;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Each get() builds a new FcmHandlerImpl from its providers' current values.
 */
public final class FcmHandlerImplFactory implements Factory<FcmHandlerImpl> {

  private final Provider<FcmTokenStore> fcmTokenStoreProvider;
  private final Provider<FcmMessageProcessor> fcmMessageProcessorProvider;

  public FcmHandlerImplFactory(Provider<FcmTokenStore> fcmTokenStoreProvider,
      Provider<FcmMessageProcessor> fcmMessageProcessorProvider) {
    this.fcmTokenStoreProvider = fcmTokenStoreProvider;
    this.fcmMessageProcessorProvider = fcmMessageProcessorProvider;
  }

  public static FcmHandlerImplFactory create(Provider<FcmTokenStore> fcmTokenStoreProvider,
      Provider<FcmMessageProcessor> fcmMessageProcessorProvider) {
    return new FcmHandlerImplFactory(fcmTokenStoreProvider, fcmMessageProcessorProvider);
  }

  @Override
  public final FcmHandlerImpl get() {
    return new FcmHandlerImpl(
        fcmTokenStoreProvider.get(),
        fcmMessageProcessorProvider.get());
  }
}
