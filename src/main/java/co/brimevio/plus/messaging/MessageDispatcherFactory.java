/*
 * Dagger factory for MessageDispatcher over providers of BrimevioInternal, FcmManager,
 * FcmMessageProcessor and AppInfo. The constructor and the static create take them in that order,
 * and get() asks each again on every call and returns a new MessageDispatcher, keeping no instance
 * of its own.
 */
package co.brimevio.plus.messaging;

import javax.inject.Provider;

import co.brimevio.plus.AppInfo;
import co.brimevio.plus.internal.BrimevioInternal;
import co.brimevio.plus.messaging.fcm.FcmManager;
import co.brimevio.plus.messaging.fcm.FcmMessageProcessor;
import dagger.internal.Factory;

/**
 * Each get() builds a new MessageDispatcher from its providers' current values.
 */
public final class MessageDispatcherFactory implements Factory<MessageDispatcher> {

  private final Provider<BrimevioInternal> internalProvider;
  private final Provider<FcmManager> fcmManagerProvider;
  private final Provider<FcmMessageProcessor> fcmMessageProcessorProvider;
  private final Provider<AppInfo> appInfoProvider;

  public MessageDispatcherFactory(Provider<BrimevioInternal> internalProvider,
      Provider<FcmManager> fcmManagerProvider,
      Provider<FcmMessageProcessor> fcmMessageProcessorProvider,
      Provider<AppInfo> appInfoProvider) {
    this.internalProvider = internalProvider;
    this.fcmManagerProvider = fcmManagerProvider;
    this.fcmMessageProcessorProvider = fcmMessageProcessorProvider;
    this.appInfoProvider = appInfoProvider;
  }

  /**
   * A static shortcut that only forwards its four providers to the constructor.
   */
  public static MessageDispatcherFactory create(Provider<BrimevioInternal> internalProvider,
      Provider<FcmManager> fcmManagerProvider,
      Provider<FcmMessageProcessor> fcmMessageProcessorProvider,
      Provider<AppInfo> appInfoProvider) {
    return new MessageDispatcherFactory(internalProvider, fcmManagerProvider,
        fcmMessageProcessorProvider, appInfoProvider);
  }

  @Override
  public final MessageDispatcher get() {
    // Each provider's get() runs once per call, in parameter order; whether the same object comes
    // back each time depends on how that provider is scoped.
    return new MessageDispatcher(
        internalProvider.get(),
        fcmManagerProvider.get(),
        fcmMessageProcessorProvider.get(),
        appInfoProvider.get());
  }
}
