package co.brimevio.plus.utils;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Each get() builds a new NetworkUtils from its providers' current values.
 */
public final class NetworkUtilsFactory implements Factory<NetworkUtils> {

  private final Provider<Context> contextProvider;

  public NetworkUtilsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static NetworkUtilsFactory create(Provider<Context> contextProvider) {
    return new NetworkUtilsFactory(contextProvider);
  }

  @Override
  public final NetworkUtils get() {
    return new NetworkUtils(
        contextProvider.get());
  }
}
