package co.brimevio.plus.messaging.fcm;

import android.content.Context;

import javax.inject.Provider;

import co.brimevio.plus.AppInfo;
import dagger.internal.Factory;

/**
 * Each get() builds a new FcmManager from its providers' current values.
 */
public final class FcmManagerFactory implements Factory<FcmManager> {

  private final Provider<Context> contextProvider;
  private final Provider<AppInfo> appInfoProvider;

  public FcmManagerFactory(Provider<Context> contextProvider, Provider<AppInfo> appInfoProvider) {
    this.contextProvider = contextProvider;
    this.appInfoProvider = appInfoProvider;
  }

  public static FcmManagerFactory create(Provider<Context> contextProvider,
      Provider<AppInfo> appInfoProvider) {
    return new FcmManagerFactory(contextProvider, appInfoProvider);
  }

  @Override
  public final FcmManager get() {
    return new FcmManager(
        contextProvider.get(),
        appInfoProvider.get());
  }
}
