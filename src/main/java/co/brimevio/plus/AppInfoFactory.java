/*
 * Dagger factory for AppInfo: create is a static form of the constructor, and each get() asks the
 * NetworkUtils provider again and returns a fresh AppInfo, so no instance is cached here.
 */
package co.brimevio.plus;

import javax.inject.Provider;

import co.brimevio.plus.utils.NetworkUtils;
import dagger.internal.Factory;

/**
 * Each get() builds a new AppInfo from its providers' current values.
 */
public final class AppInfoFactory implements Factory<AppInfo> {

  private final Provider<NetworkUtils> networkUtilsProvider;

  public AppInfoFactory(Provider<NetworkUtils> networkUtilsProvider) {
    this.networkUtilsProvider = networkUtilsProvider;
  }

  public static AppInfoFactory create(Provider<NetworkUtils> networkUtilsProvider) {
    return new AppInfoFactory(networkUtilsProvider);
  }

  @Override
  public final AppInfo get() {
    return new AppInfo(
        networkUtilsProvider.get());
  }
}
