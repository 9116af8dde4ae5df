/*
 * Dagger factory for MessageStore over providers of BrimevioInternal, InternalStore and Context.
 * create only forwards them to the constructor; each get() asks all three again and returns a new
 * MessageStore, so nothing is cached here.
 */
package co.brimevio.plus.messaging;

import android.content.Context;

import javax.inject.Provider;

import co.brimevio.plus.internal.BrimevioInternal;
import co.brimevio.plus.internal.InternalStore;
import dagger.internal.Factory;

/**
 * Each get() builds a new MessageStore from its providers' current values.
 */
public final class MessageStoreFactory implements Factory<MessageStore> {

  private final Provider<BrimevioInternal> internalProvider;
  private final Provider<InternalStore> internalStoreProvider;
  private final Provider<Context> contextProvider;

  public MessageStoreFactory(Provider<BrimevioInternal> internalProvider,
      Provider<InternalStore> internalStoreProvider, Provider<Context> contextProvider) {
    this.internalProvider = internalProvider;
    this.internalStoreProvider = internalStoreProvider;
    this.contextProvider = contextProvider;
  }

  public static MessageStoreFactory create(Provider<BrimevioInternal> internalProvider,
      Provider<InternalStore> internalStoreProvider, Provider<Context> contextProvider) {
    return new MessageStoreFactory(internalProvider, internalStoreProvider, contextProvider);
  }

  @Override
  public final MessageStore get() {
    // Providers are asked once per call in MessageStore's parameter order: internal state, then
    // internal store, then context.
    return new MessageStore(
        internalProvider.get(),
        internalStoreProvider.get(),
        contextProvider.get());
  }
}
