package co.brimevio.plus.messaging.fcm;

import javax.inject.Provider;

import co.brimevio.plus.messaging.PostOffice;
import dagger.internal.Factory;

/**
 * Each get() builds a new FcmParcelSender from its providers' current values.
 */
public final class FcmParcelSenderFactory implements Factory<FcmParcelSender> {

  private final Provider<PostOffice> postOfficeProvider;

  public FcmParcelSenderFactory(Provider<PostOffice> postOfficeProvider) {
    this.postOfficeProvider = postOfficeProvider;
  }

  public static FcmParcelSenderFactory create(Provider<PostOffice> postOfficeProvider) {
    return new FcmParcelSenderFactory(postOfficeProvider);
  }

  @Override
  public final FcmParcelSender get() {
    return new FcmParcelSender(
        postOfficeProvider.get());
  }
}
