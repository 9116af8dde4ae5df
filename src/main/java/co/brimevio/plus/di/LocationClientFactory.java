package co.brimevio.plus.di;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocationClientFactory implements Factory {

  private final Provider<Context> contextProvider;

  private LocationClientFactory(ServiceFactory module, Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static LocationClientFactory create(ServiceFactory module,
      Provider<Context> contextProvider) {
    return new LocationClientFactory(module, contextProvider);
  }

  @Override
  public final Object get() {
    // BrimevioComponent uses this factory without DoubleCheck, so each get() makes a fresh call with
    // the current context. A null result throws NullPointerException.
    com.google.android.gms.location.FusedLocationProviderClient locationClient = ServiceFactory
        .getLocationClient(contextProvider.get());
    Preconditions.checkNotNull(locationClient, "Cannot return null from a non-@Nullable @Provides method");
    return locationClient;
  }
}
