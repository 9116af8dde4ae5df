package co.brimevio.plus.utils;

import android.content.Context;

import javax.inject.Provider;

import co.brimevio.plus.AppInfo;
import com.google.android.gms.location.FusedLocationProviderClient;
import dagger.internal.Factory;

/**
 * Each get() builds a new GeoUtils from its providers' current values.
 */
public final class GeoUtilsFactory implements Factory<GeoUtils> {

  private final Provider<Context> contextProvider;
  private final Provider<FusedLocationProviderClient> locationClientProvider;
  private final Provider<AppInfo> appInfoProvider;

  public GeoUtilsFactory(Provider<Context> contextProvider,
      Provider<FusedLocationProviderClient> locationClientProvider,
      Provider<AppInfo> appInfoProvider) {
    this.contextProvider = contextProvider;
    this.locationClientProvider = locationClientProvider;
    this.appInfoProvider = appInfoProvider;
  }

  public static GeoUtilsFactory create(Provider<Context> contextProvider,
      Provider<FusedLocationProviderClient> locationClientProvider,
      Provider<AppInfo> appInfoProvider) {
    return new GeoUtilsFactory(contextProvider, locationClientProvider, appInfoProvider);
  }

  @Override
  public final GeoUtils get() {
    return new GeoUtils(
        contextProvider.get(),
        locationClientProvider.get(),
        appInfoProvider.get());
  }
}
