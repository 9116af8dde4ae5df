package co.brimevio.plus.messaging.fcm;

import javax.inject.Provider;

import co.brimevio.plus.internal.BrimevioInternal;
import co.brimevio.plus.messaging.PostOffice;
import dagger.internal.Factory;

/**
 * Each get() builds a new FcmMessageProcessor from its providers' current values.
 */
public final class FcmMessageProcessorFactory implements Factory<FcmMessageProcessor> {

  private final Provider<PostOffice> postOfficeProvider;
  private final Provider<BrimevioInternal> internalProvider;
  private final Provider<FcmParcelSender> parcelSenderProvider;
  private final Provider<FcmManager> fcmManagerProvider;

  public FcmMessageProcessorFactory(Provider<PostOffice> postOfficeProvider,
      Provider<BrimevioInternal> internalProvider, Provider<FcmParcelSender> parcelSenderProvider,
      Provider<FcmManager> fcmManagerProvider) {
    this.postOfficeProvider = postOfficeProvider;
    this.internalProvider = internalProvider;
    this.parcelSenderProvider = parcelSenderProvider;
    this.fcmManagerProvider = fcmManagerProvider;
  }

  public static FcmMessageProcessorFactory create(Provider<PostOffice> postOfficeProvider,
      Provider<BrimevioInternal> internalProvider, Provider<FcmParcelSender> parcelSenderProvider,
      Provider<FcmManager> fcmManagerProvider) {
    return new FcmMessageProcessorFactory(postOfficeProvider, internalProvider,
        parcelSenderProvider, fcmManagerProvider);
  }

  @Override
  public final FcmMessageProcessor get() {
    return new FcmMessageProcessor(
        postOfficeProvider.get(),
        internalProvider.get(),
        parcelSenderProvider.get(),
        fcmManagerProvider.get());
  }
}
