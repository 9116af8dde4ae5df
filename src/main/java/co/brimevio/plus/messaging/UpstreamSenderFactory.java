package co.brimevio.plus.messaging;

import javax.inject.Provider;

import co.brimevio.plus.internal.BrimevioInternal;
import dagger.internal.Factory;

/**
 * Each get() builds a new UpstreamSender from its providers' current values.
 */
public final class UpstreamSenderFactory implements Factory<UpstreamSender> {

  private final Provider<PostOffice> postOfficeProvider;
  private final Provider<MessageDispatcher> messageDispatcherProvider;
  private final Provider<BrimevioInternal> internalProvider;

  public UpstreamSenderFactory(Provider<PostOffice> postOfficeProvider,
      Provider<MessageDispatcher> messageDispatcherProvider,
      Provider<BrimevioInternal> internalProvider) {
    this.postOfficeProvider = postOfficeProvider;
    this.messageDispatcherProvider = messageDispatcherProvider;
    this.internalProvider = internalProvider;
  }

  public static UpstreamSenderFactory create(Provider<PostOffice> postOfficeProvider,
      Provider<MessageDispatcher> messageDispatcherProvider,
      Provider<BrimevioInternal> internalProvider) {
    return new UpstreamSenderFactory(postOfficeProvider, messageDispatcherProvider,
        internalProvider);
  }

  @Override
  public final UpstreamSender get() {
    return new UpstreamSender(
        postOfficeProvider.get(),
        messageDispatcherProvider.get(),
        internalProvider.get());
  }
}
