package co.brimevio.plus.messaging.fcm;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Each get() builds a new FcmTopicSubscriber from its providers' current values.
 */
public final class FcmTopicSubscriberFactory implements Factory<FcmTopicSubscriber> {

  private final Provider<FcmManager> fcmManagerProvider;

  public FcmTopicSubscriberFactory(Provider<FcmManager> fcmManagerProvider) {
    this.fcmManagerProvider = fcmManagerProvider;
  }

  public static FcmTopicSubscriberFactory create(Provider<FcmManager> fcmManagerProvider) {
    return new FcmTopicSubscriberFactory(fcmManagerProvider);
  }

  @Override
  public final FcmTopicSubscriber get() {
    return new FcmTopicSubscriber(
        fcmManagerProvider.get());
  }
}
