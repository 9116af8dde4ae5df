package co.brimevio.plus.utils;

import android.content.Context;

import javax.inject.Provider;

import co.brimevio.plus.AppInfo;
import dagger.internal.Factory;

/**
 * Each get() builds a new DeviceIdHelper from its providers' current values.
 */
public final class DeviceIdHelperFactory implements Factory<DeviceIdHelper> {

  private final Provider<Context> contextProvider;
  private final Provider<AppInfo> appInfoProvider;

  public DeviceIdHelperFactory(Provider<Context> contextProvider,
      Provider<AppInfo> appInfoProvider) {
    this.contextProvider = contextProvider;
    this.appInfoProvider = appInfoProvider;
  }

  public static DeviceIdHelperFactory create(Provider<Context> contextProvider,
      Provider<AppInfo> appInfoProvider) {
    return new DeviceIdHelperFactory(contextProvider, appInfoProvider);
  }

  @Override
  public final DeviceIdHelper get() {
    return new DeviceIdHelper(
        contextProvider.get(),
        appInfoProvider.get());
  }
}
