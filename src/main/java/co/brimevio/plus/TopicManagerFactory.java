/*
 * Dagger factory for TopicManager over four providers: an FcmTopicSubscriber, a PostOffice, an
 * AppInfo and an AppStorage. The constructor and the static create take them in that order, and
 * each get() asks all four again and builds a new TopicManager, so no instance is held here.
 */
package co.brimevio.plus;

import javax.inject.Provider;

import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.messaging.fcm.FcmTopicSubscriber;
import co.brimevio.plus.utils.AppStorage;
import dagger.internal.Factory;

/**
 * Each get() builds a new TopicManager from its providers' current values.
 */
public final class TopicManagerFactory implements Factory<TopicManager> {

  private final Provider<FcmTopicSubscriber> topicSubscriberProvider;
  private final Provider<PostOffice> postOfficeProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AppStorage> storageProvider;

  public TopicManagerFactory(Provider<FcmTopicSubscriber> topicSubscriberProvider,
      Provider<PostOffice> postOfficeProvider, Provider<AppInfo> appInfoProvider,
      Provider<AppStorage> storageProvider) {
    this.topicSubscriberProvider = topicSubscriberProvider;
    this.postOfficeProvider = postOfficeProvider;
    this.appInfoProvider = appInfoProvider;
    this.storageProvider = storageProvider;
  }

  /**
   * Only forwards to the constructor; the argument order must match it.
   */
  public static TopicManagerFactory create(Provider<FcmTopicSubscriber> topicSubscriberProvider,
      Provider<PostOffice> postOfficeProvider, Provider<AppInfo> appInfoProvider,
      Provider<AppStorage> storageProvider) {
    return new TopicManagerFactory(topicSubscriberProvider, postOfficeProvider, appInfoProvider,
        storageProvider);
  }

  @Override
  public final TopicManager get() {
    // Each provider is asked once per call, in this order, so two TopicManagers share a dependency
    // only if its provider returns the same object.
    return new TopicManager(
        topicSubscriberProvider.get(),
        postOfficeProvider.get(),
        appInfoProvider.get(),
        storageProvider.get());
  }
}
